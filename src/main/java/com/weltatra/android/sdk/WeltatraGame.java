package com.weltatra.android.sdk;

import android.app.Activity;

import com.weltatra.android.sdk.util.ActivityHelper;

/**
 * The SDK's start: the game calls init with its Activity before it builds any request.
 */
public class WeltatraGame {
    private static final WeltatraGame INSTANCE = new WeltatraGame();
    private static int screen_orientation;

    public static WeltatraGame getInstance() {
        return INSTANCE;
    }

    // The requested orientation of the Activity given to init, as ActivityInfo's SCREEN_ORIENTATION_* values
    public static int getScreen_orientation() {
        return screen_orientation;
    }

    public void init(Activity activity) {
        ActivityHelper.setGlobalApplicationContext(activity.getApplicationContext());
        screen_orientation = activity.getRequestedOrientation();
    }
}
