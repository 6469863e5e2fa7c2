/*
 * Static helpers that read and write the system brightness settings through the context's content
 * resolver.
 */
package com.demo.sisyphus.hellorobot.system;

import android.content.Context;
import android.provider.Settings;

/**
 * Screen brightness through the system settings (writing needs WRITE_SETTINGS).
 */
public class ScreenManager {

    /**
     * Current brightness, 0..255.
     */
    public static int getScreenBrightness(Context context) {
        // 255, the full value, is returned when the setting cannot be found.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * 0 = manual, 1 = automatic.
     */
    public static void setScreenMode(Context context, int mode) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }

    public static void setScreenBrightness(Context context, int brightness) {
        // No range check is done here; the value is written exactly as given.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }
}
