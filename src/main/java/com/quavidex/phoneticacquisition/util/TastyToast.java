/*
 * Keeps one Toast and reuses it, changing text and duration, so rapid calls replace the message
 * instead of queueing new toasts.
 */
package com.quavidex.phoneticacquisition.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast, shown again for every call, so a warning repeated for each audio buffer does not
 * queue up toasts.
 */
public class TastyToast {

    private static TastyToast mInstance;
    private Toast mToast;

    public static TastyToast getInstance() {
        if (mInstance == null) {
            mInstance = new TastyToast();
        }
        return mInstance;
    }

    /**
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public void show(Context context, int resId, int duration) {
        if (mToast == null) {
            // Application context, so the kept toast holds no activity; later calls ignore the
            // context passed in.
            mToast = Toast.makeText(context.getApplicationContext(), resId, duration);
        } else {
            mToast.setText(resId);
            mToast.setDuration(duration);
        }
        mToast.show();
    }
}
