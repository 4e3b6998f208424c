package com.evritia.mydiet;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
