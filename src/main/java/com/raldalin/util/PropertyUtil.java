package com.raldalin.util;

import android.content.Context;

/**
 * The adapters' settings, which the game puts in the shared preferences file "raldalin_settings".
 */
public class PropertyUtil {
    public static final String SETTINGS_NAME = "raldalin_settings";

    public static String getPropertyDefault(Context context, String key, String defaultValue) {
        // The default comes back when the file or key is absent; a non-string value under the key
        // throws ClassCastException.
        return context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
