/*
 * Thin wrappers that send debug, error and info messages to the Android log under one fixed tag.
 */
package com.demo.sisyphus.hellorobot.Util;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
