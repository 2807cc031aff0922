package com.telrelix.PaymentSdkV2.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's shared preferences, one file for the game and its SDK screens.
 */
public class SharePrefUtil {
    private static final String PREF_NAME = "joy_sdk_preferences";
    private SharedPreferences mPreferences;

    /**
     * Private mode keeps the file to this app. All wrappers use one name, so they share the same
     * preferences.
     */
    private SharePrefUtil(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns a new wrapper on every call. Nothing is cached here, so any context will do.
     */
    public static SharePrefUtil getInstance(Context context) {
        return new SharePrefUtil(context);
    }

    public SharedPreferences getPreferences() {
        return mPreferences;
    }
}
