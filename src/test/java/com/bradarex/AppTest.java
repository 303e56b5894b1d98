package com.bradarex;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.bradarex.R;
import com.bradarex.app.App;
import com.bradarex.stub.WebServiceStub;
import com.bradarex.utils.SPManager;
import com.bradarex.ws.models.Products;
import com.bradarex.ws.models.WsResult;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Runs each test against a fresh web service stand-in that the app reaches through the proxy settings */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Replaced before each test, so no data carries over from one test to the next.
     */
    protected WebServiceStub stub;

    /** The device's geocoder, answering the address a test sets for any place, and noting whether the main thread asked */
    @Implements(Geocoder.class)
    public static class AddressGeocoder {
        /**
         * Static so the test and the shadow instance the framework creates share them; placeDevice
         * sets the address before the app looks it up.
         */
        static Address address;
        static boolean onMainThread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Recorded on every lookup, so the value reflects the most recent call.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            return Collections.singletonList(address);
        }
    }

    @Before
    public void startStub() throws Exception {
        stub = new WebServiceStub(0);
        // Plain HTTP connections honour these proxy properties, so the app's requests reach the
        // test service whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Runs the main looper until the condition holds, while the app's requests come back */
    protected static void waitFor(BooleanSupplier condition) {
        // Fails after 15 seconds. Each round advances the main looper 50 ms, then sleeps 20 ms of
        // real time so background threads can finish.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Grants the location permission, puts the device at the place and answers the address its geocoder gives */
    protected static Address placeDevice(double latitude, double longitude, String state, String suburb) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // A fresh address on every call; callers may set more fields on the returned one before
        // the app asks for it.
        AddressGeocoder.address = new Address(Locale.getDefault());
        AddressGeocoder.address.setAdminArea(state);
        AddressGeocoder.address.setSubAdminArea(suburb);
        return AddressGeocoder.address;
    }

    /** Sends a request through the app's RetroInterface and answers what came back */
    @SuppressWarnings("unchecked")
    protected static <T> T call(Consumer<Callback<T>> request) {
        // An array cell lets the anonymous callback hand the result out, since it can only capture
        // effectively final locals.
        final Object[] answer = new Object[1];
        request.accept(new Callback<T>() {
            public void success(T result, Response response) {
                answer[0] = result;
            }

            public void failure(RetrofitError error) {
                // A failed call throws from the callback; a success with a null result only ends
                // in a timeout.
                throw error;
            }
        });
        // waitFor runs the main looper, which lets callbacks posted to it be delivered.
        waitFor(() -> answer[0] != null);
        return (T) answer[0];
    }

    /** Registers a user on the stand-in and answers its user id */
    protected static int register(String email, String password) {
        // Every user registers as Jo Citizen of Parramatta, New South Wales; the account tests
        // check these values.
        WsResult result = call(callback -> App.getRetroInterfaceInstance().doRegister("Jo", "Citizen", email, password,
                1, 0, "0400000000", "", "0290000000", "1 George St", "Parramatta", "New South Wales", "2150", "13",
                "KEY", callback));
        return result.userid;
    }

    /** The first page of the user's own listings on the stand-in */
    protected static Products myListings(int userId) {
        return call(callback -> App.getRetroInterfaceInstance().getProductListing(userId, 0, callback));
    }

    /** Lists an item of the user's for $25.00 and answers its product id */
    protected static String addListing(int userId, String name, String categoryId, String subcategoryId,
            String stateId, String suburb, String mobile) {
        WsResult result = call(callback -> App.getRetroInterfaceInstance().addListing(categoryId, subcategoryId,
                "" + userId, name, name + " in good order", "$25.00", stateId, suburb, "Used", "Cash", mobile,
                callback));
        return result.product_id;
    }

    /** Registers a user and leaves the app signed in as SignInActivity leaves it */
    protected static int signedIn(String email) {
        int userId = register(email, "secret");
        // The same keys SignInActivity stores, so screens see a signed-in user without going
        // through sign-in.
        SPManager.saveInt("USERID", userId);
        SPManager.saveBoolean("LOGGED_IN", true);
        return userId;
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        // setup() takes the activity through create, start and resume, and makes it visible.
        return controller.setup().get();
    }

    /** The activity that the given one started, opened as the system would open it */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        // Fails unless the next started activity is of the expected class. Each call consumes one
        // started intent.
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return open(type, intent);
    }

    protected static void click(Activity activity, int id) {
        // performClick() returns false when no click listener is set, so this also checks that one
        // is attached.
        assertTrue(activity.findViewById(id).performClick());
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly without key events, though text watchers still fire.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The list of the picker dialog shown last */
    protected static ListView picker() {
        // Assumes the picker is the latest alert dialog.
        return (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.search_lv);
    }

    /** Picks the item of the picker dialog shown last whose label is given */
    protected static void pick(String label) {
        ListView list = picker();
        // Matches on each item's toString(), the same text the row shows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(label)) {
                // Clicks by position with no view, which is enough for a listener that reads only
                // the position.
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail("no " + label + " to pick");
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
