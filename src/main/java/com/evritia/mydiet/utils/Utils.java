/*
 * Static helpers that ask the platform about the device: logging under the app's tag,
 * connectivity, whether a given package is installed and enabled, screen size, plus a random
 * number in a closed range. None of them keeps state between calls.
 */
package com.evritia.mydiet.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Random;

public class Utils {

    private static final String PACKAGE_GOOGLE_PLAY = "com.android.vending";
    private static final String PACKAGE_GOOGLE_PLAY_SERVICES = "com.google.android.gms";

    public static void logI(String message) {
        Log.i(Constants.APP_NAME, message);
    }

    public static void logE(String message) {
        Log.e(Constants.APP_NAME, message);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline, as does a network that exists but
        // is not connected.
        return info != null && info.isConnected();
    }

    public static boolean isGooglePlayInstalled(Context context) {
        return isPackageEnabled(context, PACKAGE_GOOGLE_PLAY);
    }

    public static boolean isGooglePlayServiceEnabled(Context context) {
        return isPackageEnabled(context, PACKAGE_GOOGLE_PLAY_SERVICES);
    }

    // installed and enabled
    private static boolean isPackageEnabled(Context context, String packageName) {
        try {
            // A package that is installed but disabled gives false through its enabled flag; one
            // that is not installed throws NameNotFoundException, caught below as false.
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @return {width, height} of the display in pixels
     */
    public static int[] getDisplaySize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[] { dm.widthPixels, dm.heightPixels };
    }

    /**
     * @return a number from min to max, both included
     */
    public static int getRandomNumber(int min, int max) {
        // The bound is the count of values in the range. With min 2 and max 5 the call is
        // nextInt(4), giving 0 to 3, shifted to 2 to 5. If max is below min the bound is zero or
        // negative, which nextInt rejects with an IllegalArgumentException.
        return new Random().nextInt(max - min + 1) + min;
    }

}
