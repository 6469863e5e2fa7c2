// Stand-in for Umeng's com.umeng.analytics.MobclickAgent (its jars fail JVM verification under Robolectric).
// Counts page visits per activity class and logs each resume and pause.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static final Map<String, Integer> sVisits = new HashMap<>();
    private static final Map<String, Long> sResumedAt = new HashMap<>();

    /**
     * Unlike Umeng's agent, nothing is sent to a server; visits are only counted in memory and
     * logged.
     */
    public static synchronized void onResume(Context context) {
        String page = context.getClass().getName();
        Integer visits = sVisits.get(page);
        sVisits.put(page, visits == null ? 1 : visits + 1);
        sResumedAt.put(page, System.currentTimeMillis());
        Log.i(TAG, "resume " + page + " visit " + sVisits.get(page));
    }

    public static synchronized void onPause(Context context) {
        String page = context.getClass().getName();
        Long resumedAt = sResumedAt.remove(page);
        if (resumedAt != null) {
            Log.i(TAG, "pause " + page + " after " + (System.currentTimeMillis() - resumedAt) + " ms");
        }
    }
}
