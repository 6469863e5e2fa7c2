/*
 * Application subclass that stores a static reference to itself when onCreate runs and keeps a
 * registry of activities keyed by class. Callers add and remove entries, query whether one is
 * still alive, and close all tracked activities or all but MainActivity, in insertion order.
 */
package com.quavidex.phoneticacquisition;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.quavidex.phoneticacquisition.activity.MainActivity;
import com.quavidex.phoneticacquisition.cloudhttp.manager.HttpReqManager;
import com.iflytek.cloud.SpeechUtility;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class App extends Application {

    private static final String TAG = "App";

    private static App mInstance;
    /**
     * LinkedHashMap keeps registration order, so the finish loops close the oldest activities
     * first; each class keeps one entry, and a second put replaces the first.
     */
    public HashMap<Class<?>, Activity> activities = new LinkedHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until the framework calls onCreate.
        mInstance = this;

        HttpReqManager.initRetrofit();
        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
    }

    public static synchronized App getInstance() {
        return mInstance;
    }

    public void addActivity(Activity activity, Class<?> cls) {
        activities.put(cls, activity);
    }

    /**
     * Removal is by the runtime class, and only while this instance is still stored.
     */
    public void removeActivity(Activity activity) {
        if (activities.containsValue(activity)) {
            activities.remove(activity.getClass());
        }
    }

    public void finishActivity() {
        for (Class<?> cls : activities.keySet()) {
            Activity activity = activities.get(cls);
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public void finishActivityNoMain() {
        for (Class<?> cls : activities.keySet()) {
            Activity activity = activities.get(cls);
            // Every tracked activity but MainActivity is finished.
            if (activity != null && cls != MainActivity.class) {
                activity.finish();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public <T extends Activity> boolean isActivityExist(Class<T> cls) {
        Activity activity = getActivity(cls);
        // isDestroyed needs API 17, hence the annotation; a finishing or destroyed instance still
        // in the map counts as absent.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private <T extends Activity> T getActivity(Class<T> cls) {
        return (T) activities.get(cls);
    }


    public void logShow(String log) {
        Log.e(TAG, log);
    }
}
