/*
 * Drives the recording flow end to end under Robolectric against the shared StubServer. signedIn
 * seeds the user, noise file, audio engine and speech-helper settings that the screens read, and
 * registers the prompt tone with ShadowMediaPlayer. Each recording test sets what the server hears
 * and the length passed to speak. variants() then starts the products, sentences and variants
 * activities in turn, each from the intent the screen before it started, and take() taps a row and
 * returns the RecordDialogFragment's view once it exists. Assertions read the dialog panels, the
 * tv_Right counter, the server's request log and its stored project and variant data, waiting
 * through waitInRealTime wherever the outcome comes from another thread.
 */
package com.quavidex.phoneticacquisition;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.demo.sisyphus.hellorobot.Util.ARSUtil;
import com.demo.sisyphus.hellorobot.manager.TulingManager;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quavidex.phoneticacquisition.activity.DataDetailCollectionActivity;
import com.quavidex.phoneticacquisition.activity.DataListCollectionActivity;
import com.quavidex.phoneticacquisition.activity.SingleDetailCollectionActivity;
import com.quavidex.phoneticacquisition.bean.ServerContent;
import com.quavidex.phoneticacquisition.dialog.RecordDialogFragment;
import com.quavidex.phoneticacquisition.util.PinyinUtils;
import com.quavidex.phoneticacquisition.util.SqlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A take recorded with the Tuling engine. The variants screen is reached the way a user gets
 * there (project → products → sentences → variants); tapping a variant that has no take yet opens
 * the record dialog, which plays the prompt tone and records at once. A file upload goes to the same
 * speech service.
 */
public class TulingRecordTest extends JobBase {

    /**
     * Every controller built by start(), in start order, so closeScreens can pause, stop and
     * destroy each one, newest first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The variants screen from the last variants() call; dialog() and the counter checks read from
     * it, so it stays null until a test has walked that far.
     */
    private SingleDetailCollectionActivity variants;

    @Before
    public void signedIn() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any screen starts, because the dialog starts recording as soon as it
        // opens.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SqlUtils.setShareUserid("u1001");
        SqlUtils.setShareNoiseFileId("n0");
        // The engine choice comes from the stub server's data, so which speech path the screens
        // take is set there and not in this test.
        SqlUtils.setAudioEngine(server.data().get("audioEngine").getAsInt());
        // what MainActivity.onCreate gives the speech helpers
        ARSUtil.getInstatnce(app).setDefaultANDROID_ID(app);
        TulingManager.getInstance(app).setUid(ARSUtil.getInstatnce(app).getPhoneDevice(app));
        TulingManager.getInstance(app).setmApiKey(true);
        // the prompt tone plays for 300 ms
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.start_tone),
                new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void closeScreens() {
        // Newest first, so each screen is torn down before the screen that started it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    @Test
    public void matchingTakeIsUploadedAndCounted() {
        server.setHeard("播放青音乐。"); // same pinyin as the sentence 播放轻音乐, with punctuation
        speak(800);
        View dialog = record("p101", 0, 1, 1);
        TextView count = variants.findViewById(R.id.tv_Right);
        // Read before any wait: the counter must still show 0 of 3 while the take is judged, so a
        // later 1/3 can only come from this take.
        assertEquals("0/3", count.getText().toString());
        TextView status = dialog.findViewById(R.id.status_name);
        waitInRealTime("success", () -> variants.getString(R.string.successful_upload).equals(status.getText().toString())
                && shown(dialog, R.id.lay_item_status));
        assertTrue(server.requests().contains(StubServer.TULING_PATH));
        // The stored URL proves the upload reached the server and was recorded against this
        // variant, s101122.
        assertTrue(variant("s101122").get("audioFileUrl").getAsString().startsWith("takes/s101122-"));
        // Waited on separately, because the counter is redrawn only after the success status
        // appears.
        waitInRealTime("recount", () -> "1/3".equals(count.getText().toString()));
    }

    @Test
    public void mismatchingTakeShowsFailPanelAndUploadsNothing() {
        server.setHeard("打开客厅灯"); // as long as 播放轻音乐, other pinyin
        speak(800);
        View dialog = record("p101", 0, 1, 1);
        waitInRealTime("fail panel", () -> shown(dialog, R.id.lay_fail));
        assertTrue(shown(dialog, R.id.tv_normal));
        assertTrue(server.requests().contains(StubServer.TULING_PATH));
        assertFalse(server.requests().contains("audio/upload"));
        // The variant's stored URL stays empty, since no upload request was made.
        assertEquals("", variant("s101122").get("audioFileUrl").getAsString());
        assertEquals("0/3", ((TextView) variants.findViewById(R.id.tv_Right)).getText().toString());
    }

    @Test
    public void lastTakeOfLastProductFinishesProject() {
        server.setHeard("早上好");
        speak(600);
        // The test relies on variant 2 of the first sentence of p103 being the last take that
        // project still lacks, so completing it must trigger audio/finish and set the project
        // status to 1.
        View dialog = record("p103", 0, 0, 2);
        waitInRealTime("success panel", () -> shown(dialog, R.id.lay_success));
        waitInRealTime("finish", () -> server.requests().contains("audio/finish"));
        assertEquals(1, project("p103").get("status").getAsInt());
        assertFalse(variant("s103113").get("audioFileUrl").getAsString().isEmpty());
    }

    @Test
    public void silentTakeEndsAfter15SecondsAndIsRefused() {
        speak(0);
        View dialog = record("p101", 0, 1, 1);
        // The clock is advanced only once streaming has begun, so a 15 s timeout posted when
        // streaming starts is already pending when the looper jumps.
        waitInRealTime("streaming", () -> server.requests().contains(StubServer.TULING_PATH));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        waitInRealTime("fail panel", () -> shown(dialog, R.id.lay_fail));
        assertFalse(server.requests().contains("audio/upload"));
    }

    @Test
    public void unreachableSpeechServiceGivesRecordButtonBackAfterTimeout() {
        speak(800);
        // The list is loaded while the server still answers; the server goes down only afterwards,
        // so only the speech request fails.
        ListView list = variants("p101", 0, 1);
        waitInRealTime("variants", () -> list.getAdapter().getCount() == 3);
        serverDown();
        View dialog = take(list, 1);
        TextView status = dialog.findViewById(R.id.status_name);
        waitInRealTime("judging", () -> variants.getString(R.string.effective_judgment).equals(status.getText().toString())
                && shown(dialog, R.id.lay_item_status));
        // While the take is being judged, the record button must stay disabled so that a second
        // take cannot start.
        assertFalse(dialog.findViewById(R.id.iv_record).isEnabled());
        // Ten seconds of looper time must be enough to give the enabled record button back, so the
        // app's give-up delay may not exceed that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(shown(dialog, R.id.iv_record));
        assertTrue(dialog.findViewById(R.id.iv_record).isEnabled());
        assertFalse(server.requests().contains("audio/upload"));
    }

    /** The pinyin keys that a take is judged by. */
    @Test
    public void pinyinKeysKeepEveryReading() {
        // 和 read HU is a substring of HUO, and still a reading of its own
        assertTrue(PinyinUtils.changeMulPinYin("我和").contains("WOHU"));
        // N- and L- initials fold together, the final nasal stays: 年 (NIAN) as 连 (LIAN)
        assertEquals(PinyinUtils.changeMulPinYin("连"), PinyinUtils.changeMulPinYin("年"));
        // a character that the dictionary has no reading for is copied
        assertEquals("wo\u4e5b", PinyinUtils.getPingYin("我\u4e5b"));
    }

    @Test
    public void uploadedFileReachesTheSpeechService() throws Exception {
        File take = File.createTempFile("take", ".wav");
        Files.write(take.toPath(), new byte[]{1, 2, 3, 4, 5});
        String answer = TulingManager.getInstance(RuntimeEnvironment.getApplication()).uploadFile(take);
        String mediaId = JsonParser.parseString(answer).getAsJsonObject().get("mediaId").getAsString();
        try (InputStream in = new URL(server.url() + "media/" + mediaId).openStream()) {
            // The server must return exactly the five bytes written, under the mediaId the upload
            // answered with, so the file body reached it unchanged.
            assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, in.readAllBytes());
        }
    }

    /**
     * All indexes are zero-based list positions: record("p101", 0, 1, 1) opens the first product,
     * its second sentence and that sentence's second variant.
     */
    private View record(String projectId, int product, int sentence, int variant) {
        return take(variants(projectId, product, sentence), variant);
    }

    /**
     * Opens the project's products as MainActivity opens them, taps the product, then the sentence;
     * the variants list.
     */
    private ListView variants(String projectId, int product, int sentence) {
        // A plain Activity serves as the launcher, since only the intent it is asked to start is
        // read from it.
        Activity main = start(Activity.class, null);
        SqlUtils.setShareAudioProjectId(projectId);
        DataListCollectionActivity.startActivity(main,
                new Gson().fromJson("{\"audioProjectId\":\"" + projectId + "\"}", ServerContent.ResultBean.class), "");
        // Each screen is built from the intent the previous screen actually started, so the test
        // uses the app's own navigation extras.
        Activity products = start(DataListCollectionActivity.class, shadowOf(main).getNextStartedActivity());
        tap(products.findViewById(R.id.list_all), product);
        Activity sentences = start(DataDetailCollectionActivity.class, shadowOf(products).getNextStartedActivity());
        tap(sentences.findViewById(R.id.list_detail), sentence);
        variants = start(SingleDetailCollectionActivity.class, shadowOf(sentences).getNextStartedActivity());
        return variants.findViewById(R.id.list_detail);
    }

    /** Taps the variant; the record dialog's view. */
    private View take(ListView list, int variant) {
        tap(list, variant);
        // The dialog counts only once its view exists, so this wait also covers the time the
        // fragment takes to inflate.
        waitInRealTime("record dialog", () -> dialog() != null);
        return dialog().getView();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, as a
        // normal launch would.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static void tap(ListView list, int position) {
        // The lists fill asynchronously, so the code waits until the row exists. For example,
        // position 1 needs a count of at least 2.
        waitInRealTime("list", () -> list.getAdapter().getCount() > position);
        shadowOf(list).performItemClick(position);
    }

    private RecordDialogFragment dialog() {
        for (Fragment f : variants.getSupportFragmentManager().getFragments()) {
            // A fragment without a view is either not created yet or already torn down, so it is
            // not treated as the open dialog.
            if (f instanceof RecordDialogFragment && f.getView() != null) {
                return (RecordDialogFragment) f;
            }
        }
        // Null until the dialog is showing; take() waits for this to change.
        return null;
    }
}
