/*
 * Smoke run of the app's start: BeforeClass starts StubServer and copies its settings into system
 * properties, the single test builds the launcher activity named in the manifest, and print walks
 * its view tree depth first, writing each visible TextView's text.
 */
package com.quavidex.phoneticacquisition;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Starts the app in Robolectric, its host: the stand-in server first, the app pointed at it,
 * App created from the manifest, then the launcher activity; prints what that screen shows.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        // Runs once before any test, so the properties are set before the activity is built.
        server = StubServer.start(0);
        for (java.util.Map.Entry<String, String> setting : server.settings().entrySet()) {
            System.setProperty(setting.getKey(), setting.getValue());
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher's class name, taken from the manifest, resolved and checked to be an
        // Activity; asSubclass throws ClassCastException otherwise.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume, as on a real launch.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        System.out.println("== " + cls.getSimpleName() + " (" + activity.getApplication().getClass().getSimpleName() + ") ==");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible or gone view is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Button is a TextView, so it is printed here, as "[登录]" for a button labelled 登录.
            System.out.println((view instanceof android.widget.Button ? "[" : "") + ((TextView) view).getText()
                    + (view instanceof android.widget.Button ? "]" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
