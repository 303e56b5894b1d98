/*
 * Reads and writes single string, int and boolean values in the app's shared preferences. Each
 * save commits at once, before returning, and a key that was never saved reads back as "", 0 or
 * false.
 */
package com.bradarex.utils;

import com.bradarex.app.App;

/**
 * Keeps the user's settings in the app's shared preferences
 */
public class SPManager {

	public static void save(String key, String value) {
		App.getPreferences().edit().putString(key, value).commit();
	}

	public static String retrive(String key) {
		return App.getPreferences().getString(key, "");
	}

	public static void saveInt(String key, int value) {
		App.getPreferences().edit().putInt(key, value).commit();
	}

	public static int retriveInt(String key) {
		// A missing key answers 0, so a caller can't tell an unsaved value from a saved 0.
		return App.getPreferences().getInt(key, 0);
	}

	public static void saveBoolean(String key, boolean value) {
		App.getPreferences().edit().putBoolean(key, value).commit();
	}

	public static boolean retriveBoolean(String key) {
		return App.getPreferences().getBoolean(key, false);
	}
}
