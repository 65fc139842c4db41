package com.melnolio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's session and settings, kept in one SharedPreferences file.
 */
public class AppPreferences {
    private static final String PREFS_NAME = "app_preferences";
    private static AppPreferences instance;
    private final Context appContext;
    public SharedPreferences mPrefs;

    public AppPreferences(Context context) {
        appContext = context.getApplicationContext();
        mPrefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** One instance per application (a new one if the application object changed, as between test runs). */
    public static synchronized AppPreferences getPrefs(Context context) {
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    /** Returns "" for a key never set. */
    public String getStringValue(String key) {
        return mPrefs.getString(key, "");
    }

    public void setStringValue(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public boolean getBooleanValue(String key) {
        return mPrefs.getBoolean(key, false);
    }

    public void setBooleanValue(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }
}
