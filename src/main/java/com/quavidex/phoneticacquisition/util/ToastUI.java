/*
 * Shows a fresh short or long toast per call using App's context, so no activity is needed; unlike
 * TastyToast, quick calls queue one after another.
 */
package com.quavidex.phoneticacquisition.util;

import android.widget.Toast;

import com.quavidex.phoneticacquisition.App;

public class ToastUI {

    public static void showShort(int resId) {
        Toast.makeText(App.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(String text) {
        Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(int resId) {
        Toast.makeText(App.getInstance(), resId, Toast.LENGTH_LONG).show();
    }

    public static void showLong(String text) {
        Toast.makeText(App.getInstance(), text, Toast.LENGTH_LONG).show();
    }
}
