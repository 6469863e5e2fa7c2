/*
 * Tests the main screen's two project lists, its update prompt and its side drawer against the
 * StubServer. open stores the user id in SqlUtils and then builds MainActivity, whose start-up
 * loads both lists, sends a finish for any project whose takes are all committed, and checks for
 * an update. Helpers read what the screen shows: names renders each adapter row, prompt finds a
 * live PromptDialogFragment, count tallies requests by path, and pull performs a pull-to-refresh.
 * project and variant edit the server's data in place, before open or before a pull, to shape what
 * the next load returns.
 */
package com.quavidex.phoneticacquisition;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavidex.phoneticacquisition.activity.DataListCollectionActivity;
import com.quavidex.phoneticacquisition.activity.LoginActivity;
import com.quavidex.phoneticacquisition.activity.MainActivity;
import com.quavidex.phoneticacquisition.activity.WebViewActivity;
import com.quavidex.phoneticacquisition.dialog.PromptDialogFragment;
import com.quavidex.phoneticacquisition.util.SqlUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Project lists, update prompt, drawer: all on the main screen. */
public class MainTest extends JobBase {

    private MainActivity main;

    /** The main screen as AmbientNoiseActivity / LoginActivity leave it: a signed-in user. */
    private MainActivity open(String userId) {
        // Set before the activity is built, because the lists load during setup with this user id.
        SqlUtils.setShareUserid(userId);
        return main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ListView list(int id) {
        return main.findViewById(id);
    }

    /** Each row's project name, as the app's adapter shows it. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh, with no view to reuse, so its text is exactly what the
            // adapter shows for that position.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private PromptDialogFragment prompt() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // isAdded rather than a view check: a dismissed prompt is no longer added and stops
            // counting.
            if (f instanceof PromptDialogFragment && f.isAdded()) {
                return (PromptDialogFragment) f;
            }
        }
        return null;
    }

    /**
     * A user's pull on the visible list: down, a long drag, up. The spinner then ends its animation,
     * which reaches the refresh listener; Robolectric draws no frames, so that end is called here.
     */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // Every event shares one timestamp; only the y coordinate moves.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // From y 30 to 800 in steps of 20; the assertion after the release confirms this is far
        // enough to start a refresh.
        for (int y = 30; y <= 800; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 800, 0));
        assertTrue("spinner started", layout.isRefreshing());
        // View.onAnimationEnd is protected, so it is reached by reflection and called on every
        // child except the list, the spinner among them.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (!(layout.getChildAt(i) instanceof ListView)) {
                end.invoke(layout.getChildAt(i));
            }
        }
        // Once the animation ends, the refresh listener has run and the spinner is off.
        assertFalse("spinner stopped", layout.isRefreshing());
    }

    @Test
    public void tabsFilledFullyCommittedProjectFinishedAndRefreshed() throws Exception {
        // The server answers with engine 2; the check further down shows the screen saving it in
        // SqlUtils.
        server.setEngine(2);
        open("u1001");
        // p102 has every take committed: it is finished, and both lists reload with it completed.
        waitUntil("p102 finished and lists reloaded", () -> names(list(R.id.list_completed)).size() == 2
                && names(list(R.id.list_uncompleted)).size() == 2);
        assertTrue(server.requests().contains("audio/finish"));
        assertEquals(1, project("p102").get("status").getAsInt());
        assertEquals(List.of("日常用语采集", "问候语"), names(list(R.id.list_uncompleted)));
        // containsAll, because the order of the completed list is not asserted.
        assertTrue(names(list(R.id.list_completed)).containsAll(List.of("天气问答", "家居控制")));
        assertEquals(2, SqlUtils.getAudioEngine());
        assertEquals(View.GONE, main.findViewById(R.id.empty_off).getVisibility());

        // A project opens its products, its id kept for the recording screens.
        shadowOf(list(R.id.list_uncompleted)).performItemClick(0);
        assertEquals(DataListCollectionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("p101", SqlUtils.getShareAudioProjectId());

        // Switching to the completed tab shows lay_refresh_on and hides lay_refresh.
        main.findViewById(R.id.btn_completed).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lay_refresh_on).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lay_refresh).getVisibility());

        // Pull to refresh shows what changed on the server.
        project("p101").addProperty("status", 1);
        pull(main.findViewById(R.id.refresh_on));
        waitUntil("refreshed", () -> names(list(R.id.list_completed)).size() == 3
                && names(list(R.id.list_uncompleted)).size() == 1);
        assertEquals(List.of("问候语"), names(list(R.id.list_uncompleted)));
    }

    private static long count(String path) {
        // The request log holds one entry per call, so counting matches gives the number of calls.
        return server.requests().stream().filter(path::equals).count();
    }

    /** Runs the screen a second more, for any further request to show. */
    private static void settle() {
        // A second of wall time, during which waitUntil runs roughly ten seconds of looper clock.
        long until = System.currentTimeMillis() + 1000;
        waitUntil("a second more", () -> System.currentTimeMillis() > until);
    }

    @Test
    public void refusedFinishesAreSentOnceAndResentOnlyOnPull() throws Exception {
        project("p102").addProperty("refuseFinish", true);
        project("p103").addProperty("refuseFinish", true);
        // Giving s103113 a take leaves p103 fully committed as well, so start-up sends two
        // finishes and both are refused.
        variant("s103113").addProperty("audioFileUrl", "takes/s103113.wav");
        open("u1001");
        // Two refusals: two reloads of both lists, and no finish sent again.
        waitUntil("reloads after the refusals", () -> count("audio/project") >= 6);
        // settle gives time for a seventh load or a third finish to appear; the counts below show
        // neither does.
        settle();
        assertEquals(2, count("audio/finish"));
        assertEquals(6, count("audio/project"));
        // Refused projects stay in the uncompleted list.
        assertEquals(List.of("日常用语采集", "家居控制", "问候语"), names(list(R.id.list_uncompleted)));

        pull(main.findViewById(R.id.refresh));
        // A pull sends both finishes again, 2 + 2 = 4, and with two more refusals six more loads,
        // so at least 12.
        waitUntil("finishes sent again", () -> count("audio/finish") == 4 && count("audio/project") >= 12);
        settle();
        assertEquals(4, count("audio/finish"));
    }

    @Test
    public void emptyRefusedAndFailedLoadsLeaveEmptyViews() throws Exception {
        // An empty projects array leaves both lists with nothing to show.
        server.data().add("projects", new JsonArray());
        open("u1001");
        int[] answered = new int[1];
        // Counts adapter change notifications; an empty result adds no rows to wait for, so two
        // notifications mean both lists have had their answer.
        DataSetObserver seen = new DataSetObserver() {
            @Override
            public void onChanged() {
                answered[0]++;
            }
        };
        list(R.id.list_uncompleted).getAdapter().registerDataSetObserver(seen);
        list(R.id.list_completed).getAdapter().registerDataSetObserver(seen);
        waitUntil("both lists answered", () -> answered[0] == 2);
        View emptyOff = main.findViewById(R.id.empty_off);
        View emptyOn = main.findViewById(R.id.empty_on);
        assertEquals(View.VISIBLE, emptyOff.getVisibility());
        assertEquals(main.getString(R.string.no_outstanding_projects), ((TextView) emptyOff.findViewById(R.id.tv_emp)).getText().toString());
        assertEquals(main.getString(R.string.no_completed_projects_yet), ((TextView) emptyOn.findViewById(R.id.tv_emp)).getText().toString());
        // An empty answer is not an error, so no toast is shown.
        assertNull(ShadowToast.getTextOfLatestToast());

        // The server refuses an unknown user: its message is shown.
        SqlUtils.setShareUserid("nobody");
        pull(main.findViewById(R.id.refresh));
        waitUntil("server message", () -> ShadowToast.showedToast("用户不存在"));

        serverDown();
        pull(main.findViewById(R.id.refresh));
        waitUntil("network error", () -> ShadowToast.showedToast(main.getString(R.string.network_error)));
        // A failed load leaves the empty view showing.
        assertEquals(View.VISIBLE, emptyOff.getVisibility());
    }

    @Test
    public void newerVersionPromptOpensDownloadInBrowser() {
        open("u1001");
        waitUntil("update prompt", () -> prompt() != null);
        assertEquals("1. 优化录音流程\n2. 修复已知问题",
                ((TextView) prompt().getDialog().findViewById(R.id.tv_content)).getText().toString());
        prompt().getDialog().findViewById(R.id.tv_sure).performClick();
        // The browser is started through the application rather than main, so the intent is read
        // from the application's shadow.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.url() + "upgrade/download.html", browser.getDataString());
        // Tapping sure also closes the prompt.
        waitUntil("prompt closed", () -> prompt() == null);

        // The version row opens it again.
        main.findViewById(R.id.lay_version).performClick();
        waitUntil("prompt again", () -> prompt() != null);
    }

    @Test
    public void sameVersionNameGivesNoPrompt() {
        // Entry 1 is the entry whose fields decide the prompt in these tests.
        JsonObject entry = server.data().getAsJsonObject("update").getAsJsonArray("updates").get(1).getAsJsonObject();
        // The installed version name (the manifest's), with a higher build code: not newer.
        entry.addProperty("versionName", "1.0.0");
        entry.addProperty("versionCode", "99");
        open("u1001");
        waitUntil("lists loaded", () -> names(list(R.id.list_completed)).size() == 2);
        // The update check did run, so the missing prompt means the entry was judged not newer.
        assertTrue(server.requests().contains(StubServer.UPDATE_PATH));
        assertNull(prompt());
        main.findViewById(R.id.lay_version).performClick();
        // idle runs the pending work at the current clock, so a prompt opened by the version row
        // would already be there.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(prompt());
    }

    @Test
    public void drawerShowsUserOpensPagesAndLogsOut() {
        SqlUtils.setShareName("张晓明");
        SqlUtils.setShareSex("女");
        SqlUtils.setShareAge("28");
        open("u1001");
        assertEquals("张晓明", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        assertEquals("女", ((TextView) main.findViewById(R.id.user_sex)).getText().toString());
        assertEquals("28", ((TextView) main.findViewById(R.id.user_age)).getText().toString());
        // The women's icon matches the sex 女 stored before open.
        assertEquals(R.mipmap.ic_women, shadowOf(((ImageView) main.findViewById(R.id.user_photo)).getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.using_help).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, help).setup().get();
        // Pages load from app.files.url, a property copied from the server's settings.
        assertEquals(System.getProperty("app.files.url") + "help/index.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        main.findViewById(R.id.about_us).performClick();
        Intent about = shadowOf(main).getNextStartedActivity();
        page = Robolectric.buildActivity(WebViewActivity.class, about).setup().get();
        assertEquals(System.getProperty("app.files.url") + "about/index.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Logging out opens the login screen, finishes main and sets auth state 1.
        main.findViewById(R.id.login_out).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(1, SqlUtils.getAuthStates());
    }
}
