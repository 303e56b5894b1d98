package com.app.bradarex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
