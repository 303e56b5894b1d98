/*
 * Sets up process-wide state when the app starts: preferences, a Retrofit REST client for the
 * server endpoint, empty lookup lists, a location provider and a logged-out flag. All of these are
 * held in static fields so any class can reach them through App. Because they are assigned in
 * onCreate, the static getters return null before the application object is created. Coordinates
 * passed to setCurrentLocation are stored as text in latitude and longitude for other code to
 * read.
 */
package com.bradarex.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;

import com.bradarex.utils.SPManager;
import com.bradarex.utils.UserLocationProvider;
import com.bradarex.ws.RetroInterface;
import com.bradarex.ws.models.Category;
import com.bradarex.ws.models.Partner;
import com.bradarex.ws.models.Region;
import com.bradarex.ws.models.ValueLabelClass;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;

public class App extends Application{

	private static SharedPreferences sp;
	public  static SharedPreferences getPreferences(){
		return sp;
	}
	
	public static List<String> base64ImageList;
	
	private static RestAdapter restAdapter;
	public static String deviceId = null;
	private static App instance;
	
	private static RetroInterface retroInterface;

	public static final String BASE_URL = "http://www.marketplace.example/mobileversion/ws_new";
	public static final String TAG = "BradaRex";
	
	
	public static ArrayList<Category> categoryList;
	public static ArrayList<Region> regionList;
	public static ArrayList<Partner> partnerList;
	public static ArrayList<ValueLabelClass> countryList;
	public static ArrayList<ValueLabelClass> groupList;
	public static ArrayList<ValueLabelClass> tradieTypeList;
	
	public static UserLocationProvider locationProvider = null;
	/**
	 * These stay empty strings until setCurrentLocation records a fix.
	 */
	public static String latitude = "", longitude="";
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		restAdapter = new RestAdapter.Builder().setEndpoint(BASE_URL).build();
		restAdapter.setLogLevel(RestAdapter.LogLevel.BASIC); // request lines only: bodies carry passwords and user data
		// The interface is built from the adapter assigned just above, so these lines must stay in
		// this order.
		retroInterface = App.getRestAdapter().create(RetroInterface.class);
		
		categoryList = new ArrayList<Category>();
		regionList = new ArrayList<Region>();
		partnerList = new ArrayList<Partner>();
		countryList = new ArrayList<ValueLabelClass>();
		groupList = new ArrayList<ValueLabelClass>();
		tradieTypeList = new ArrayList<ValueLabelClass>();
		// Every process start clears the logged-in flag, so the user must sign in again after the
		// app is relaunched.
		SPManager.saveBoolean("LOGGED_IN", false);

		base64ImageList = new ArrayList<String>();
		
		
		locationProvider = UserLocationProvider.getInstance(getApplicationContext());
	}
	
	public static final App getInstance() {
		return instance;
	}
	
	public static RestAdapter getRestAdapter() {
		return restAdapter;
	}
	
	public static RetroInterface getRetroInterfaceInstance(){
		return retroInterface;
	}
	
	Display mDisplay;
	/**
	 * Logging out only clears the LOGGED_IN flag; other stored values are left as they are.
	 */
	public static void logout(){
		SPManager.saveBoolean("LOGGED_IN",false);
	}

	/**
	 * The location must be non-null. Its coordinates become strings by concatenation with "", and
	 * stopLocations is then called on the shared provider.
	 */
	public static void setCurrentLocation(Location location) {
		latitude = location.getLatitude() + "";
		longitude = location.getLongitude() + "";
		App.locationProvider.stopLocations();
		Log.d(App.TAG, "Inside setCurrentLocation lat/long = " + App.latitude + "/" + App.longitude);
	}
}
