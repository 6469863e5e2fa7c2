/*
 * Tests the record dialog's follow-up actions (replay, rerecord and cancel) after a take that the
 * recogniser rejects. Setup, teardown and opening the dialog are borrowed from an `IflyRecordTest`
 * instance, so both classes set up the same state. The `speech.heard` system property, set before
 * each recording, decides what the recogniser is made to hear.
 */
package com.quavidex.phoneticacquisition;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavidex.phoneticacquisition.util.Constants;
import com.quavidex.phoneticacquisition.util.FileUtils;
import com.quavidex.phoneticacquisition.widget.AudioTrackManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Replay, rerecord and cancel in the record dialog, after an iFlytek take of "播放轻音乐"
 * (IflyRecordTest opens it).
 */
public class ReplayTest extends JobBase {

    private final IflyRecordTest take = new IflyRecordTest();

    @Before
    public void iflytekChosen() {
        take.iflytekChosen();
    }

    @After
    public void closeScreens() {
        take.closeScreens();
    }

    @Test
    public void replayPlaysLastTakeAndRerecordUploadsNewOne() throws Exception {
        // The heard phrase differs from the one the later rerecord uses, and this take ends on the
        // fail panel.
        System.setProperty("speech.heard", "打开客厅灯");
        speak(800);
        View dialog = take.record(1);
        waitUntil("fail panel", () -> shown(dialog, R.id.lay_fail));

        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // The listener may be called off the test thread, so both the writes and the final read
        // lock on `played`.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            synchronized (played) {
                played.write(data, 0, data.length);
            }
        });
        TextView play = dialog.findViewById(R.id.tv_play);
        play.performClick();
        assertFalse(play.isEnabled());
        waitUntil("replay", play::isEnabled);
        assertEquals(1, AudioTrackManager.getInstance().getState());
        byte[] last = Files.readAllBytes(Paths.get(FileUtils.getPcmFileAbsolutePath(Constants.FILENAME_CROUP)));
        assertTrue(last.length > 16000 * 2); // 0.8 s of tone and 2 s of silence
        synchronized (played) {
            // Equal bytes mean replay played the whole last PCM file, unchanged and in order.
            assertArrayEquals(last, played.toByteArray());
        }

        System.setProperty("speech.heard", "播放轻音乐");
        speak(800);
        dialog.findViewById(R.id.btn_rerecord).performClick();
        // Rerecord swaps the fail panel back to the record button, with no upload yet.
        assertFalse(shown(dialog, R.id.lay_fail));
        assertTrue(shown(dialog, R.id.iv_record));
        dialog.findViewById(R.id.iv_record).performClick();
        // The new take is judged acceptable and uploaded under the variant's id, which replaces
        // the file URL.
        waitUntil("upload", () -> variant("s101122").get("audioFileUrl").getAsString().startsWith("takes/s101122-"));
        // The replay control stays hidden after a successful take.
        assertFalse(shown(dialog, R.id.tv_play));
    }

    @Test
    public void cancelRefusedWhileTakeIsJudged() {
        System.setProperty("speech.heard", "打开客厅灯");
        speak(800);
        View dialog = take.record(1);
        TextView status = dialog.findViewById(R.id.status_name);
        View cancel = dialog.findViewById(R.id.cancel);
        // a task at a time, so that the recogniser's answer is not yet delivered
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Steps the main looper one task at a time, with a 20 s deadline, so the test can stop
        // while the judging panel shows.
        long end = System.currentTimeMillis() + 20000;
        while (!(shown(dialog, R.id.lay_item_status)
                && dialog.getContext().getString(R.string.effective_judgment).equals(status.getText().toString()))) {
            assertTrue("timed out waiting for the judging panel", System.currentTimeMillis() < end);
            main.runOneTask();
            sleep();
        }
        // The cancel view is hidden during judging, but a direct `performClick` still runs its
        // handler.
        assertFalse(shown(dialog, R.id.cancel));
        cancel.performClick(); // as the variants screen does when it closes the dialog
        // While judging, cancel only shows a wait toast and the dialog stays open.
        assertTrue(ShadowToast.showedToast(dialog.getContext().getString(R.string.please_wait)));
        assertNotNull(take.dialog());

        waitUntil("fail panel", () -> shown(dialog, R.id.lay_fail));
        assertTrue(shown(dialog, R.id.cancel));
        // Once the fail panel is up, cancel closes the dialog.
        cancel.performClick();
        waitUntil("closed", () -> take.dialog() == null);
        assertNull(take.dialog());
    }

    private static void sleep() {
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
