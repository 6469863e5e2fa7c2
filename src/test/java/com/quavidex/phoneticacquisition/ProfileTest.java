/*
 * Tests the profile form in two modes. In the first-time mode a confirm button saves the profile
 * and opens the ambient-noise screen; in the edit mode, opened from the main screen's drawer, a
 * right-hand title action saves and a left-hand one cancels. Each test fills fields, picks a place
 * through the province/city dialog, saves, and then checks three things: the user record held by
 * the test server, the values kept by `SqlUtils`, and which activity starts next. The static
 * helpers walk view trees and dialogs by hand, because the picker's views have no ids the test can
 * use.
 */
package com.quavidex.phoneticacquisition;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quavidex.phoneticacquisition.activity.AmbientNoiseActivity;
import com.quavidex.phoneticacquisition.activity.MainActivity;
import com.quavidex.phoneticacquisition.activity.WriteInformationActivity;
import com.quavidex.phoneticacquisition.util.SqlUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.wheelpicker.entity.ProvinceEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First profile and edit profile: WriteInformationActivity → user/modify → saved. */
public class ProfileTest extends JobBase {

    /** What LoginActivity stores for the data.json user u1001. */
    private static void loggedInAsU1001() {
        SqlUtils.setShareUserid("u1001");
        SqlUtils.setShareName("张晓明");
        SqlUtils.setShareAge("28");
        SqlUtils.setShareSex("男");
        SqlUtils.setShareProvince("浙江省");
        SqlUtils.setShareCity("杭州市");
    }

    /**
     * Linear search of the server's `users` array by `userId`. It returns null if no entry
     * matches, and callers then fail with a NullPointerException rather than an assertion.
     */
    private static JsonObject serverUser(String id) {
        for (com.google.gson.JsonElement e : server.data().getAsJsonArray("users")) {
            if (id.equals(e.getAsJsonObject().get("userId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Depth-first, pre-order collection that includes the root itself. Children are visited in
     * index order, so in the picker the province list comes before the city list.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Taps the view and lets the main looper run what the tap posted (ButterKnife re-enables clicks by a post). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tapping the place field opens the picker, so the latest dialog Robolectric saw is taken to
     * be it.
     */
    private static Dialog openPicker(Activity activity) {
        click(activity.findViewById(R.id.native_place));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        return picker;
    }

    /**
     * `contentEquals` compares against the view's `CharSequence` as it stands. Only the first
     * match is tapped, and an `AssertionError` is thrown if no `TextView` in the dialog shows the
     * text.
     */
    private static void clickText(Dialog dialog, String text) {
        for (TextView v : views(dialog.getWindow().getDecorView(), TextView.class)) {
            if (text.contentEquals(v.getText())) {
                click(v);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Taps a province and a city in the picker's two lists and confirms. */
    private static void pick(Activity activity, int province, int city) {
        Dialog picker = openPicker(activity);
        List<ListView> lists = views(picker.getWindow().getDecorView(), ListView.class);
        // `performItemClick` is passed a null view, with the same index as both position and id.
        // The province must be picked first so that the city list holds that province's cities.
        lists.get(0).performItemClick(null, province, province);
        lists.get(1).performItemClick(null, city, city);
        // Taps the dialog's confirm label; the picker must close once it is confirmed.
        clickText(picker, "确定");
        assertFalse(picker.isShowing());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstProfileSavedThenAmbientNoise() {
        SqlUtils.setShareUserid("u1001");
        Activity activity = Robolectric.buildActivity(WriteInformationActivity.class).setup().get();
        // The confirm button is shown only in first-time mode; edit mode hides it (see the edit
        // test).
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_determine).getVisibility());
        type(activity, R.id.account_name, "李华");
        click(activity.findViewById(R.id.female));
        type(activity, R.id.age, "30");
        // Index 1 in each list ends up as the province and city asserted below.
        pick(activity, 1, 1);
        // Confirm becomes enabled only after name, age and place are filled in.
        assertTrue(activity.findViewById(R.id.btn_determine).isEnabled());
        click(activity.findViewById(R.id.btn_determine));
        waitUntil("saved", activity::isFinishing);

        JsonObject user = serverUser("u1001");
        assertEquals("李华", user.get("fullName").getAsString());
        assertEquals("30", user.get("age").getAsString());
        // Choosing the female option reaches the server as gender 2, while `SqlUtils` keeps the
        // option's label instead.
        assertEquals(2, user.get("gender").getAsInt());
        assertEquals("广东省", user.get("province").getAsString());
        assertEquals("深圳市", user.get("city").getAsString());
        assertEquals("李华", SqlUtils.getShareName());
        assertEquals("30", SqlUtils.getShareAge());
        assertEquals(activity.getString(R.string.female), SqlUtils.getShareSex());
        // The province is stored locally as a serialised `ProvinceEntity`, so it is read back
        // through Gson.
        assertEquals("广东省", new Gson().fromJson(SqlUtils.getShareProvince(), ProvinceEntity.class).getName());
        // A saved first profile moves the auth state on to 3.
        assertEquals(3, SqlUtils.getAuthStates());
        assertEquals(AmbientNoiseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickerFillsPlaceAndReopensOnChoice() {
        SqlUtils.setShareUserid("u1001");
        Activity activity = Robolectric.buildActivity(WriteInformationActivity.class).setup().get();
        pick(activity, 2, 1);
        // The place field shows province and city joined by a tab.
        assertEquals("浙江省\t宁波市", text(activity, R.id.native_place));
        assertEquals(View.GONE, activity.findViewById(R.id.hand_translucent).getVisibility());

        Dialog again = openPicker(activity);
        List<ListView> lists = views(again.getWindow().getDecorView(), ListView.class);
        // Reopening the picker must preselect the earlier choice in both lists.
        assertEquals("浙江省", lists.get(0).getItemAtPosition(lists.get(0).getCheckedItemPosition()));
        assertEquals("宁波市", lists.get(1).getItemAtPosition(lists.get(1).getCheckedItemPosition()));
    }

    @Test
    public void ageKeptWithinZeroToHundred() {
        SqlUtils.setShareUserid("u1001");
        Activity activity = Robolectric.buildActivity(WriteInformationActivity.class).setup().get();
        type(activity, R.id.account_name, "李华");
        pick(activity, 1, 1);
        View confirm = activity.findViewById(R.id.btn_determine);

        EditText age = activity.findViewById(R.id.age);
        // Typing digit by digit checks the limit as the user types: "1" and "10" are accepted, but
        // the third digit would make 101 and is dropped.
        for (char c : "101".toCharArray()) {
            age.append(String.valueOf(c));
        }
        // Confirm is enabled here even though no gender was tapped.
        assertEquals("10", text(activity, R.id.age));
        assertTrue(confirm.isEnabled());
        // A negative value is cleared entirely, and an empty age disables confirm again.
        type(activity, R.id.age, "-1");
        assertEquals("", text(activity, R.id.age));
        assertFalse(confirm.isEnabled());
        // 100 is the largest age accepted.
        type(activity, R.id.age, "100");
        assertEquals("100", text(activity, R.id.age));
        assertTrue(confirm.isEnabled());
    }

    @Test
    public void editFromDrawerSavesAndRefreshesDrawer() {
        loggedInAsU1001();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("张晓明", text(main, R.id.user_name));
        // Tapping the drawer's user name launches the editor, and that intent is replayed below to
        // open it in edit mode.
        click(main.findViewById(R.id.user_name));
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity edit = Robolectric.buildActivity(WriteInformationActivity.class, intent).setup().get();
        assertEquals(View.GONE, edit.findViewById(R.id.btn_determine).getVisibility());
        // In edit mode the place comes from the stored province and city strings.
        assertEquals("浙江省\t杭州市", text(edit, R.id.native_place));

        type(edit, R.id.account_name, "张小明");
        click(edit.findViewById(R.id.tv_Right));
        waitUntil("saved", edit::isFinishing);

        assertEquals("张小明", serverUser("u1001").get("fullName").getAsString());
        // Only the name was changed, so the server keeps the stored age of 28.
        assertEquals("28", serverUser("u1001").get("age").getAsString());
        assertEquals("张小明", SqlUtils.getShareName());
        // The drawer in the still-open main activity shows the new name after the save.
        assertEquals("张小明", text(main, R.id.user_name));
        // A save in edit mode just finishes, with no ambient-noise step afterwards.
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void failedSavesStayOnScreenUntilCancel() {
        loggedInAsU1001();
        // Empty place values make the place check fail once the name is valid.
        SqlUtils.setShareProvince("");
        SqlUtils.setShareCity("");
        // The presence of a `"type"` extra is what opens the edit mode here without going through
        // the drawer.
        Intent intent = new Intent().putExtra("type", "type");
        Activity edit = Robolectric.buildActivity(WriteInformationActivity.class, intent).setup().get();
        View confirm = edit.findViewById(R.id.tv_Right);

        type(edit, R.id.account_name, "");
        click(confirm);
        assertEquals(edit.getString(R.string.name_isempty), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.account_name, "张小明");
        click(confirm);
        assertEquals(edit.getString(R.string.please_enter_your_real_place), ShadowToast.getTextOfLatestToast());
        // Both local checks stop the save before any request is sent.
        assertTrue(server.requests().isEmpty());

        pick(edit, 1, 1);
        // Removing `users[0]`, the u1001 record, makes the server answer with an error message,
        // which the app shows as a toast as it stands.
        server.data().getAsJsonArray("users").remove(0); // the account is gone on the server: ret -1
        click(confirm);
        waitUntil("server message", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));

        serverDown();
        click(confirm);
        waitUntil("network error", () -> edit.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        assertEquals("张晓明", SqlUtils.getShareName());
        // Only the first `user/modify` is recorded; the one sent while the server is down never
        // arrives.
        assertEquals(java.util.Collections.singletonList("user/modify"), server.requests());

        click(edit.findViewById(R.id.tv_Left));
        assertTrue(edit.isFinishing());
        // Cancelling after the failed saves leaves the stored name unchanged.
        assertEquals("张晓明", SqlUtils.getShareName());
    }
}
