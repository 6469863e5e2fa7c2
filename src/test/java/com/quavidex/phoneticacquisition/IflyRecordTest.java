/*
 * Drives the recording flow end to end with audio engine 2. Each test sets what the recogniser
 * hears through the speech.heard property and feeds the microphone a tone with speak. It then
 * calls record, which walks from a product screen through the sentence list to a variant and so
 * opens the RecordDialogFragment. Assertions poll the dialog's panels and the StubServer's data
 * and request log through waitUntil. iflytekChosen must run before any screen opens, since the
 * screens read the user, noise file and engine it stores in SqlUtils. closeScreens cancels the
 * recogniser and then tears the screens down newest first.
 */
package com.quavidex.phoneticacquisition;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavidex.phoneticacquisition.activity.DataDetailCollectionActivity;
import com.quavidex.phoneticacquisition.activity.SingleDetailCollectionActivity;
import com.quavidex.phoneticacquisition.bean.ServerContent;
import com.quavidex.phoneticacquisition.dialog.RecordDialogFragment;
import com.quavidex.phoneticacquisition.util.RecordUtils;
import com.quavidex.phoneticacquisition.util.SqlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A take recorded with the iFlytek engine. The sentence "播放轻音乐" (c10112, three variants,
 * none recorded) is opened from its product's sentence list; tapping a variant opens the record
 * dialog, which plays the prompt tone and starts the recogniser at once.
 */
public class IflyRecordTest extends JobBase {

    /**
     * Every controller that start builds, in opening order, so closeScreens can pause, stop and
     * destroy them in reverse.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The variant list screen from the latest record call; dialog() and the count checks search
     * it, so it is null until record has run.
     */
    SingleDetailCollectionActivity variants;

    @Before
    public void iflytekChosen() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any screen opens, so the record dialog starts with microphone permission
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SqlUtils.setShareUserid("u1001");
        SqlUtils.setShareNoiseFileId("n0");
        // what MainActivity leaves: the engine from audio/engine, the recogniser made
        server.setEngine(2);
        SqlUtils.setAudioEngine(2);
        // RecordUtils is a singleton; init makes the recogniser that closeScreens later reaches
        // through getIat().
        RecordUtils.getInstance().init(app);
        // the prompt tone plays for 300 ms
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.start_tone),
                new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void closeScreens() {
        // The recogniser is cancelled before any screen goes, so a take still running does not
        // outlive the test.
        RecordUtils.getInstance().getIat().cancel();
        // Newest first, so each screen closes before the one that opened it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    @Test
    public void matchingTakeIsUploadedAndCounted() {
        System.setProperty("speech.heard", "播放青音乐"); // the sentence's pinyin
        // 800 ms of tone is 16000 * 2 * 800 / 1000 = 25600 bytes of samples, then silence.
        speak(800);
        // Index 1 in the variant list; the server checks below read variant s101122.
        View dialog = record(1);
        TextView count = variants.findViewById(R.id.tv_Right);
        // Read while the take is still running, so none of the 3 variants counts yet.
        assertEquals("0/3", count.getText().toString());
        TextView status = dialog.findViewById(R.id.status_name);
        // Both parts must hold: the status row visible and its text equal to the successful_upload
        // string.
        waitUntil("success", () -> shown(dialog, R.id.lay_item_status)
                && variants.getString(R.string.successful_upload).equals(status.getText().toString()));
        // The server stored the upload under a name that begins with the variant's id.
        assertTrue(variant("s101122").get("audioFileUrl").getAsString().startsWith("takes/s101122-"));
        // The take is judged without any request to the StubServer's TULING_PATH.
        assertFalse(server.requests().contains(stubserver.StubServer.TULING_PATH));
        // The count changes only after the upload has been answered, so it is polled rather than
        // asserted at once.
        waitUntil("recount", () -> "1/3".equals(count.getText().toString()));
        // dialog() skips fragments without a view, so null here means the dialog has closed.
        assertNull(dialog());
    }

    @Test
    public void mismatchingTakeShowsFailPanel() {
        System.setProperty("speech.heard", "打开客厅灯"); // as long as the sentence, other pinyin
        speak(800);
        View dialog = record(1);
        waitUntil("fail panel", () -> shown(dialog, R.id.lay_fail));
        assertTrue(shown(dialog, R.id.tv_normal));
        assertTrue(shown(dialog, R.id.tv_play));
        // A mismatch never sends the upload, so the variant's audioFileUrl stays empty on the
        // server.
        assertFalse(server.requests().contains("audio/upload"));
        assertEquals("", variant("s101122").get("audioFileUrl").getAsString());
    }

    @Test
    public void nothingRecognisedShowsFailPanel() {
        speak(800); // speech.heard unset: the recogniser answers with an error
        // Variant 0, so the fail panel must offer the slow-speech hint.
        View dialog = record(0);
        waitUntil("fail panel", () -> shown(dialog, R.id.lay_fail));
        assertTrue(shown(dialog, R.id.tv_slowly)); // variant 0 is the slow one
        assertFalse(server.requests().contains("audio/upload"));
    }

    @Test
    public void lostServerShowsFailPanel() {
        // The sentence's exact text, so recognition itself passes and the failure must come from
        // the lost server.
        System.setProperty("speech.heard", "播放轻音乐");
        speak(800);
        View dialog = record(1);
        // Stopped only after the dialog is up: the take is recorded, but every request from then
        // on fails to connect.
        serverDown();
        waitUntil("fail panel", () -> shown(dialog, R.id.lay_fail));
        assertEquals("", variant("s101122").get("audioFileUrl").getAsString());
    }

    /**
     * Opens product pp1011's sentences, taps "播放轻音乐" and then the given variant; returns the
     * record dialog's view.
     */
    View record(int variant) {
        // A bare Activity serves only as the context that launches the sentence list.
        Activity products = start(Activity.class, null);
        DataDetailCollectionActivity.startActivity(products, new Gson().fromJson(
                "{\"projectProductId\":\"pp1011\",\"totalCorpusCount\":6}", ServerContent.ResultBean.class), "");
        // Robolectric does not start launched activities on its own, so the intent recorded by the
        // previous screen is built and set up by start.
        Activity sentences = start(DataDetailCollectionActivity.class, shadowOf(products).getNextStartedActivity());
        // Row 1 of the sentence list; tap waits first, because the list fills only when the server
        // answers.
        tap(sentences.findViewById(R.id.list_detail), 1);
        variants = start(SingleDetailCollectionActivity.class, shadowOf(sentences).getNextStartedActivity());
        tap(variants.findViewById(R.id.list_detail), variant);
        // The dialog appears only after queued work runs on the looper, so it is polled.
        waitUntil("record dialog", () -> dialog() != null);
        return dialog().getView();
    }

    /**
     * The first RecordDialogFragment that still has a view; a dismissed one has none and counts as
     * gone, which is how the tests detect closing.
     */
    RecordDialogFragment dialog() {
        for (Fragment f : variants.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecordDialogFragment && f.getView() != null) {
                return (RecordDialogFragment) f;
            }
        }
        return null;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume; keeping the controller lets
        // closeScreens tear it down.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static void tap(ListView list, int position) {
        // Waits until the adapter holds the row, since a click past its count would have nothing
        // to click.
        waitUntil("list", () -> list.getAdapter().getCount() > position);
        shadowOf(list).performItemClick(position);
    }
}
