/*
 * Static helpers shared by screens: a connectivity check, email and blank-string checks, and two
 * ways to turn an image into Base64 text. getOtherInfo fills the static lists in App from two web
 * service calls.
 */
package com.bradarex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.util.Patterns;

import com.bradarex.app.App;
import com.bradarex.ws.models.CustomerGroup;
import com.bradarex.ws.models.ValueLabelClass;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Methods {

	public static boolean isDeviceConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which the next line counts
		// as not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isValidEmail(CharSequence email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean isStringEmpty(String string) {
		// Whitespace-only text counts as empty, so "   " gives true, as does null.
		return string == null || string.trim().length() == 0;
	}

	// Base64 of the bitmap as JPEG
	public static String BitMapToString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail, at the cost of a longer Base64 string.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	// Base64 of the image file (the cropped JPEG) the uri points at
	public static String imageUriToString(Uri uri) {
		try {
			InputStream in = new FileInputStream(uri.getPath());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read returns -1 at the end of the file.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
		} catch (IOException e) {
			e.printStackTrace();
			// On a read failure the caller gets an empty string instead of an exception.
			return "";
		}
	}

	// Loads the customer groups, tradie types and countries the register screen offers
	public static void getOtherInfo() {
		// The two requests run asynchronously and independently, so either set of lists may be
		// filled first; on failure, a list keeps whatever it held before.
		App.getRetroInterfaceInstance().getCustomerGroup("YOUR_API_SIGNATURE", new Callback<CustomerGroup>() {
			@Override
			public void success(CustomerGroup result, Response response) {
				// Each list is cleared before refilling, so repeated calls replace entries instead
				// of appending duplicates.
				App.groupList.clear();
				App.groupList.addAll(result.getGroup_id());
				App.tradieTypeList.clear();
				App.tradieTypeList.addAll(result.getTradie_type());
			}

			@Override
			public void failure(RetrofitError err) {
				err.printStackTrace();
			}
		});
		App.getRetroInterfaceInstance().getCountries("YOUR_API_SIGNATURE", new Callback<ArrayList<ValueLabelClass>>() {
			@Override
			public void success(ArrayList<ValueLabelClass> result, Response response) {
				App.countryList.clear();
				App.countryList.addAll(result);
			}

			@Override
			public void failure(RetrofitError err) {
				err.printStackTrace();
			}
		});
	}
}
