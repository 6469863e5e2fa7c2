/*
 * Walks the browse chain from search to products, a product's sentences, a sentence's speed
 * variants and the record dialog, plus the refused, offline and recreated cases. Screens are
 * opened the way the app opens them, through each activity's static startActivity helper, then
 * built from the intent the shadow application recorded, so each step checks both the target class
 * and what the intent and static mResultBean carry. Loads are awaited with waitUntil and read back
 * through the adapters' own row views.
 */
package com.quavidex.phoneticacquisition;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavidex.phoneticacquisition.activity.DataDetailCollectionActivity;
import com.quavidex.phoneticacquisition.activity.DataListCollectionActivity;
import com.quavidex.phoneticacquisition.activity.SearchActivity;
import com.quavidex.phoneticacquisition.activity.SingleDetailCollectionActivity;
import com.quavidex.phoneticacquisition.bean.EventBusMessage;
import com.quavidex.phoneticacquisition.bean.ServerContent;
import com.quavidex.phoneticacquisition.bean.VoiceCollectionBean;
import com.quavidex.phoneticacquisition.dialog.RecordDialogFragment;
import com.quavidex.phoneticacquisition.dialog.RecordingGuideDialogFragment;
import com.quavidex.phoneticacquisition.util.SqlUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, products, corpus sentences and speed variants. */
public class BrowseTest extends JobBase {

    // Rows as the screen before hands them on (its list row, from the server's answer).
    private static final String PROJECT = "{\"audioProjectId\":\"p101\",\"projectName\":\"日常用语采集\",\"status\":0,"
            + "\"totalCorpusCount\":10,\"commitCorpusCount\":2}";
    /**
     * A product row: 2 of 6 committed, the count the sentences header keeps when their load fails.
     */
    private static final String PRODUCT = "{\"audioProjectId\":\"p101\",\"projectProductId\":\"pp1011\","
            + "\"productName\":\"智能音箱\",\"totalCorpusCount\":6,\"commitCorpusCount\":2}";
    /**
     * A sentence row with 2 of 3 committed, which the variants header keeps when their load fails.
     */
    private static final String SENTENCE = "{\"productCorpusId\":\"c10111\",\"description\":\"打开客厅的灯\","
            + "\"totalCorpusCount\":3,\"commitCorpusCount\":2}";

    /**
     * Parses a list row the way the screen before would have received it from the server.
     */
    private static ServerContent.ResultBean row(String json) {
        return new Gson().fromJson(json, ServerContent.ResultBean.class);
    }

    private static VoiceCollectionBean.ContentBean sentence(String json) {
        return new Gson().fromJson(json, VoiceCollectionBean.ContentBean.class);
    }

    /** The screen before, as far as the startActivity helpers need it: an activity to start from. */
    private static Activity before() {
        // Only a context to start from; the helpers under test do the starting.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds the screen the app just started, from the intent it started it with. */
    private static <T extends Activity> T started(Class<T> cls) {
        // Consumes the next recorded intent, so each call sees the next started screen; a call
        // with none pending fails on the null intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Built with that intent so the screen reads the extras it was actually given.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Each row's texts, as the app's adapter shows them, joined by spaces. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh row per position with a null convertView, so rows from earlier bindings are
            // not reused.
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder text = new StringBuilder(((TextView) row.findViewById(R.id.name)).getText());
            for (int id : new int[]{R.id.speed, R.id.input_num}) {
                TextView v = row.findViewById(id);
                // Missing, hidden or empty views are left out: a product row gives "智能音箱 2/6", a
                // row without those views gives the name alone.
                if (v != null && v.getVisibility() == View.VISIBLE && v.length() > 0) {
                    text.append(' ').append(v.getText());
                }
            }
            rows.add(text.toString());
        }
        return rows;
    }

    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only an added fragment counts, so null serves both as "not shown yet" and "closed".
            if (cls.isInstance(f) && f.isAdded()) {
                return cls.cast(f);
            }
        }
        return null;
    }

    private static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // True while any ProgressDialog ever shown is still on screen.
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static String header(Activity activity) {
        // The header's count text, such as "3/6".
        return ((TextView) activity.findViewById(R.id.tv_Right)).getText().toString();
    }

    @Test
    public void searchAsYouTypeOpensProductsClearsAndCloses() {
        // A user the server knows; the next test uses one it refuses.
        SqlUtils.setShareUserid("u1001");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText query = search.findViewById(R.id.edit_query);
        ListView list = search.findViewById(R.id.list_search);
        // Typing alone starts a search; no submit is pressed.
        query.setText("家");
        waitUntil("results for 家", () -> rows(list).equals(List.of("家居控制")));
        // The clear icon appears once there is text.
        assertEquals(View.VISIBLE, search.findViewById(R.id.img_delete).getVisibility());
        // Three quick edits: the earlier searches are replaced, only 问候's results show, and no
        // toast reports the dropped requests.
        query.setText("家问");
        query.setText("问");
        query.setText("问候");
        waitUntil("results for 问候", () -> rows(list).equals(List.of("问候语")));
        assertNull("no error for the replaced searches", ShadowToast.getTextOfLatestToast());

        // Choosing a result opens the products screen, storing the project id in preferences and
        // the row in the static mResultBean.
        shadowOf(list).performItemClick(0);
        started(DataListCollectionActivity.class);
        assertEquals("p103", SqlUtils.getShareAudioProjectId());
        assertEquals("问候语", DataListCollectionActivity.mResultBean.getProjectName());

        // Clearing empties both the query and the list and hides the icon again, as INVISIBLE.
        search.findViewById(R.id.img_delete).performClick();
        assertEquals("", query.getText().toString());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.img_delete).getVisibility());
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes clicks again after a post
        // Cancel closes the search.
        search.findViewById(R.id.btn_cancel).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchRefusedOrFailedShowsMessage() {
        SqlUtils.setShareUserid("nobody");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText query = search.findViewById(R.id.edit_query);
        query.setText("家");
        // The server's own message for the refused user is shown as the toast.
        waitUntil("server message", () -> ShadowToast.showedToast("用户不存在"));
        serverDown();
        // With the server down the next edit ends in the app's network error, and no rows appear.
        query.setText("家居");
        waitUntil("network error", () -> ShadowToast.showedToast(search.getString(R.string.network_error)));
        assertEquals(0, ((ListView) search.findViewById(R.id.list_search)).getAdapter().getCount());
    }

    @Test
    public void productsWithCountsGuideOnceThenSentences() {
        // The project id as search would have stored it.
        SqlUtils.setShareAudioProjectId("p101");
        DataListCollectionActivity.startActivity(before(), row(PROJECT), "");
        DataListCollectionActivity products = started(DataListCollectionActivity.class);
        ListView list = products.findViewById(R.id.list_all);
        waitUntil("products", () -> list.getAdapter().getCount() == 2);
        // Rows read name and committed/total; the title comes from the project row.
        assertEquals(List.of("智能音箱 2/6", "车载助手 0/4"), rows(list));
        assertEquals("日常用语采集", ((TextView) products.findViewById(R.id.tvTitle)).getText().toString());

        // The recording guide on the first visit: "don't show again" is kept.
        RecordingGuideDialogFragment guide = shown(products, RecordingGuideDialogFragment.class);
        assertNotNull(guide);
        guide.getDialog().findViewById(R.id.lay_check).performClick();
        guide.getDialog().findViewById(R.id.btn_start).performClick();
        waitUntil("guide closed", () -> shown(products, RecordingGuideDialogFragment.class) == null);
        // The ticked box was saved, which is why the second visit below shows no guide.
        assertTrue(SqlUtils.isHideGuideDialog());

        // The second product opens its sentences with pp1012, so the click maps position 1 to the
        // second server row.
        shadowOf(list).performItemClick(1);
        started(DataDetailCollectionActivity.class);
        assertEquals("pp1012", DataDetailCollectionActivity.mResultBean.getProjectProductId());

        // Same project again: products load but the guide stays hidden.
        DataListCollectionActivity.startActivity(before(), row(PROJECT), "");
        DataListCollectionActivity again = started(DataListCollectionActivity.class);
        waitUntil("products again", () -> ((ListView) again.findViewById(R.id.list_all)).getAdapter().getCount() == 2);
        assertNull(shown(again, RecordingGuideDialogFragment.class));
    }

    @Test
    public void sentencesWithCountsAndHeaderSumOpenVariants() {
        // Sets variant s101121's audioFileUrl before the sentences load.
        variant("s101121").addProperty("audioFileUrl", "takes/s101121.wav");
        DataDetailCollectionActivity.startActivity(before(), row(PRODUCT), "type");
        DataDetailCollectionActivity sentences = started(DataDetailCollectionActivity.class);
        ListView list = sentences.findViewById(R.id.list_detail);
        waitUntil("sentences", () -> list.getAdapter().getCount() == 2);
        // Sentence texts in curly quotes with each row's committed/total.
        assertEquals(List.of("\u201c打开客厅的灯\u201d 2/3", "\u201c播放轻音乐\u201d 1/3"), rows(list));
        // Not the product row's 2/6: the header is recounted from the loaded rows, whose commits
        // add to 2 + 1.
        assertEquals("3/6", header(sentences));
        assertEquals("智能音箱", ((TextView) sentences.findViewById(R.id.tvTitle)).getText().toString());

        // Position 1 opens the variants of c10112, the second sentence.
        shadowOf(list).performItemClick(1);
        started(SingleDetailCollectionActivity.class);
        assertEquals("c10112", SingleDetailCollectionActivity.mResultBean.getProductCorpusId());
    }

    @Test
    public void variantsWithSpeedRecordedIconAndHeaderOpenRecordDialog() {
        // An empty audioFileUrl for variant s101112; the header below reads 1/3 where the sentence
        // row said 2/3.
        variant("s101112").addProperty("audioFileUrl", "");
        SingleDetailCollectionActivity.startActivity(before(), sentence(SENTENCE), "type");
        SingleDetailCollectionActivity variants = started(SingleDetailCollectionActivity.class);
        ListView list = variants.findViewById(R.id.list_detail);
        waitUntil("variants", () -> list.getAdapter().getCount() == 3);
        // One row per speed, slow, normal, fast, in that order, each repeating the sentence.
        assertEquals(List.of("\u201c打开客厅的灯\u201d (慢速)", "\u201c打开客厅的灯\u201d (正常语速)", "\u201c打开客厅的灯\u201d (快速)"),
                rows(list));
        int[] icons = new int[3];
        for (int i = 0; i < 3; i++) {
            ImageView status = list.getAdapter().getView(i, null, list).findViewById(R.id.image_status);
            // The resource each status icon was created from, so recorded and unrecorded variants
            // can be told apart.
            icons[i] = shadowOf(status.getDrawable()).getCreatedFromResId();
        }
        // Only the first variant shows as recorded.
        assertEquals(R.mipmap.ic_already_recording, icons[0]);
        assertEquals(R.mipmap.ic_recording, icons[1]);
        assertEquals(R.mipmap.ic_recording, icons[2]);
        assertEquals("1/3", header(variants));

        // Tapping a variant opens the record dialog on the same screen rather than a new activity.
        shadowOf(list).performItemClick(0);
        waitUntil("record dialog", () -> shown(variants, RecordDialogFragment.class) != null);
        assertTrue(shown(variants, RecordDialogFragment.class).getDialog().isShowing());
    }

    @Test
    public void browseScreensRefusedOrOfflineStopLoadingAndStayEmpty() {
        // A project the server refuses.
        DataListCollectionActivity.startActivity(before(),
                row("{\"audioProjectId\":\"p999\",\"projectName\":\"x\"}"), "");
        DataListCollectionActivity products = started(DataListCollectionActivity.class);
        // Waits for the products request to reach the server and the progress dialog to close; the
        // list stays empty.
        waitUntil("refused", () -> server.requests().contains("audio/product") && !loading());
        assertEquals(0, ((ListView) products.findViewById(R.id.list_all)).getAdapter().getCount());

        serverDown();
        DataDetailCollectionActivity.startActivity(before(), row(PRODUCT), "type");
        DataDetailCollectionActivity sentences = started(DataDetailCollectionActivity.class);
        // The progress dialog is up as soon as the screen is created, before the failed load
        // returns.
        assertTrue(loading());
        waitUntil("sentences failed", () -> !loading());
        assertEquals(0, ((ListView) sentences.findViewById(R.id.list_detail)).getAdapter().getCount());
        // The header keeps the product row's count.
        assertEquals("2/6", header(sentences));

        SingleDetailCollectionActivity.startActivity(before(), sentence(SENTENCE), "type");
        SingleDetailCollectionActivity variants = started(SingleDetailCollectionActivity.class);
        assertTrue(loading());
        waitUntil("variants failed", () -> !loading());
        assertEquals(0, ((ListView) variants.findViewById(R.id.list_detail)).getAdapter().getCount());
        // Again the row's own count, since no variants arrived.
        assertEquals("2/3", header(variants));
    }

    @Test
    public void variantsScreenRecreatedWithoutItsRowTakesARecount() {
        // After process death the row handed over in a static is gone.
        SingleDetailCollectionActivity.mResultBean = null;
        // Built with no intent and no row, as after the process restarts.
        Robolectric.buildActivity(SingleDetailCollectionActivity.class).setup();
        // What the upload panel posts after a take; EventBus logs what its handler throws.
        EventBus.getDefault().post(new EventBusMessage("updetail"));
        // Runs anything the post queued on the main thread; no EventBus log lines means the
        // handler threw nothing without the row.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), ShadowLog.getLogsForTag("EventBus"));
    }
}
