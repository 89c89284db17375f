package com.galmetix.tronfaucet.prefsManager;

import android.content.Context;
import android.content.SharedPreferences;

/*
 * SharedPreferences manager to handle preferences.
 *
 */

public class PrefsManager {
    // Pref file name
    private static final String PREF_NAME = "tron_faucet";

    // @pref file
    private final SharedPreferences pref;

    // @editor to handle preferences
    private final SharedPreferences.Editor editor;

    /**
     * Class istance constructor.
     *
     * @param context application context
     */
    public PrefsManager(Context context) {
        // instantiate pref file and editor in private mode
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // One editor is created and reused by every setter. Each commit writes to disk
        // synchronously before returning.
        editor = pref.edit();
    }

    /**
     * Set a String preference.
     *
     * @param key   preference identifier
     * @param value preference value
     */
    public void setString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Retrieve a String preference.
     *
     * @param key preference identifier
     */
    public String getString(String key) {
        // A missing key yields "" rather than null, so callers can concatenate without a null
        // check.
        if (pref.contains(key)) return pref.getString(key, null);
        else return "";
    }

    /**
     * Set an Int preference.
     *
     * @param key   preference identifier
     * @param value preference value
     */
    public void setInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Retrieve an Int preference.
     *
     * @param key preference identifier
     */
    public int getInt(String key) {
        // A missing key and a stored 0 both return 0, so callers cannot tell them apart.
        if (pref.contains(key)) return pref.getInt(key, 0);
        else return 0;
    }

    /**
     * Set a Float preference.
     *
     * @param key   preference identifier
     * @param value preference value
     */
    public void setFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * Retrieve a Float preference.
     *
     * @param key preference identifier
     */
    public float getFloat(String key) {
        // A missing key returns 0.0f, the same as a stored zero.
        if (pref.contains(key)) return pref.getFloat(key, 0.0f);
        else return 0.0f;
    }
}
