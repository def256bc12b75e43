/*
 * Reads strings from the SDK's private preferences file, reached through the stored application
 * Context, via one shared instance.
 */
package com.weltatra.android.sdk.util;

import android.content.Context;

public class SettingsStore {
    private static final String PREFS_NAME = "weltatra_settings";
    private static final SettingsStore INSTANCE = new SettingsStore();

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    public String getString(String key, String defaultValue) {
        // Opens the preferences on each call and returns defaultValue when the key is absent.
        return ActivityHelper.getGlobalApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
