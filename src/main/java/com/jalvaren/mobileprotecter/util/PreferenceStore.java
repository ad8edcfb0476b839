/*
 * Wraps one SharedPreferences file, "protect_flow.xml", behind a process-wide singleton. Reads
 * pass straight through with defaults, and each put writes a single value synchronously with
 * commit.
 */
package com.jalvaren.mobileprotecter.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private static PreferenceStore instance;

    private Context context;
    private SharedPreferences preferences;

    /**
     * Keeps the application context, so the singleton does not hold on to the activity or fragment
     * that created it.
     */
    private PreferenceStore(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences("protect_flow.xml", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls create only one instance; the context passed on later
     * calls is ignored.
     */
    public synchronized static PreferenceStore getInstance(Context context) {
        if (null == instance)
            instance = new PreferenceStore(context);
        return instance;
    }


    public long getLong(String key, long defaultValue) {
        return this.preferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return this.preferences.getString(key, defaultValue);
    }

    /**
     * Forwards registration to SharedPreferences, which invokes the listener when a value in this
     * file changes.
     */
    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return this.preferences.getBoolean(key, defaultValue);
    }

    public void putLong(String key, long value) {
        // commit writes to disk before returning, so a value read right after a put already
        // reflects it; the boolean result is discarded.
        this.preferences.edit().putLong(key, value).commit();
    }

    public void putString(String key, String value) {
        this.preferences.edit().putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        this.preferences.edit().putBoolean(key, value).commit();
    }
}
