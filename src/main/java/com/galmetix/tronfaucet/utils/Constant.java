package com.galmetix.tronfaucet.utils;

import android.content.Context;

import com.galmetix.tronfaucet.prefsManager.PrefsManager;

/*
 * Shared preferences constant.
 */

public class Constant {

    /**
     * This single instance is created lazily by the first accessor call. The context passed then
     * is kept for all later calls, and later contexts are ignored.
     */
    public static PrefsManager prefManager = null;

    /**
     * Retrieve a String preference.
     *
     * @param context application context
     * @param key     preference identifier
     */
    public static String getString(Context context, String key) {
        // All accessors go through the same instance, so they read and write one preferences file.
        if (prefManager == null) prefManager = new PrefsManager(context);
        return prefManager.getString(key);
    }

    /**
     * Set a String preference.
     *
     * @param context application context
     * @param key     preference identifier
     * @param value   preference value
     */
    public static void setString(Context context, String key, String value) {
        if (prefManager == null) prefManager = new PrefsManager(context);
        prefManager.setString(key, value);
    }

    /**
     * Retrieve a Int preference.
     *
     * @param context application context
     * @param key     preference identifier
     */
    public static int getInt(Context context, String key) {
        if (prefManager == null) prefManager = new PrefsManager(context);
        return prefManager.getInt(key);
    }

    /**
     * Set a Int preference.
     *
     * @param context application context
     * @param key     preference identifier
     * @param value   preference value
     */
    public static void setInt(Context context, String key, int value) {
        if (prefManager == null) prefManager = new PrefsManager(context);
        prefManager.setInt(key, value);
    }

    /**
     * Retrieve a Float preference.
     *
     * @param context application context
     * @param key     preference identifier
     */
    public static float getFloat(Context context, String key) {
        if (prefManager == null) prefManager = new PrefsManager(context);
        return prefManager.getFloat(key);
    }

    /**
     * Set a Float preference.
     *
     * @param context application context
     * @param key     preference identifier
     * @param value   preference value
     */
    public static void setFloat(Context context, String key, float value) {
        if (prefManager == null) prefManager = new PrefsManager(context);
        prefManager.setFloat(key, value);
    }
}
