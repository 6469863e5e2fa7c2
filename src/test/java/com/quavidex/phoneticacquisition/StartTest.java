/*
 * Starts the app the way the launcher would, under the manifest's own `App` application, and
 * checks that each way out of the start screen leads to login or stays put. Each test builds a
 * fresh launch activity through `launch` and presses one of its two buttons. Permissions are
 * either granted beforehand or refused by sending a denial result directly to the activity.
 */
package com.quavidex.phoneticacquisition;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.quavidex.phoneticacquisition.activity.LoginActivity;
import com.quavidex.phoneticacquisition.util.SqlUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher from the manifest, started with the manifest's App, routes to the login screen. */
public class StartTest extends JobBase {

    /**
     * Resolves the launcher activity from the package manager's launch intent and builds that
     * class by name, so the test follows whatever the manifest declares. The `instanceof` check
     * confirms the manifest's application class is in use.
     */
    private Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void skipRoutesToLogin() throws Exception {
        Activity activity = launch();
        activity.findViewById(R.id.btn_jump_over).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Skipping sets the auth state to 1 and closes the start screen.
        assertEquals(1, SqlUtils.getAuthStates());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedStartNowRoutesToLogin() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        Activity activity = launch();
        activity.findViewById(R.id.btn_start_now).performClick();
        // Routing happens after the click returns, so the test waits for the activity to finish.
        waitUntil("routing", activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedStartNowStaysWithToast() throws Exception {
        // No permissions are granted here, so the button's click records a permission request.
        Activity activity = launch();
        activity.findViewById(R.id.btn_start_now).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, -1);
        // A denial code for every permission asked for, delivered straight to the activity, stands
        // for the user refusing.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, denied);
        waitUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.permissions_deniy), ShadowToast.getTextOfLatestToast());
        // After a refusal the start screen stays open, so the user can try again.
        assertFalse(activity.isFinishing());
    }
}
