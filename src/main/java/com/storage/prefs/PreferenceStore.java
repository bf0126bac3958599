/*
 * Wraps one private preferences file named "kanale24_config"; every read and write goes through
 * the handle that init opens.
 */
package com.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference file, which holds the remote config, the server status and the user's
 * IP data. A key that was never stored reads as "".
 */
public class PreferenceStore {

    private final Context context;
    private SharedPreferences prefs;

    public PreferenceStore(Context context) {
        this.context = context;
        init();
    }

    /**
     * Public so the handle can be reopened; the constructor already calls it, so callers don't
     * need to.
     */
    public void init() {
        prefs = context.getSharedPreferences("kanale24_config", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply changes the in-memory values at once and writes the file in the background, so a
        // read right after sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
