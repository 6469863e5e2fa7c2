/*
 * Checks the ambient-noise screen end to end: a click asks for storage and microphone permissions,
 * counts down while recording, and either uploads the take and moves on to the main screen or
 * hands the start button back. The tests share `activity`, which `startRecording` builds after
 * granting every permission, and the logged-in user id set before each test. Tests that reach the
 * network read back what the server received and what `SqlUtils` stored. The last test checks
 * `PcmToWavUtil` directly, writing a stereo 8-bit header.
 */
package com.quavidex.phoneticacquisition;

import android.Manifest;
import android.app.Activity;
import android.media.AudioFormat;
import android.os.Looper;
import android.widget.TextView;

import com.demo.sisyphus.hellorobot.Util.PcmToWavUtil;
import com.quavidex.phoneticacquisition.activity.AmbientNoiseActivity;
import com.quavidex.phoneticacquisition.activity.MainActivity;
import com.quavidex.phoneticacquisition.util.SqlUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AmbientNoiseActivity records 10 s of ambient noise, uploads the WAV and stores its id. */
public class NoiseTest extends JobBase {

    /**
     * Set by `startRecording` or by a test itself, and read by `button` and `text`, so those
     * helpers work only after one of these has run.
     */
    private Activity activity;

    @Before
    public void loggedIn() {
        SqlUtils.setShareUserid("u1001");
    }

    private TextView button() {
        return activity.findViewById(R.id.btn_start_recording);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void startRecording() {
        // Granting all three permissions before the activity is built means the click starts
        // recording with no permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        activity = Robolectric.buildActivity(AmbientNoiseActivity.class).setup().get();
        button().performClick();
        // The button is disabled at once on click, before the label changes to the recording text.
        assertFalse(button().isEnabled());
        waitUntil("recording", () -> activity.getString(R.string.recording).equals(button().getText().toString()));
    }

    @Test
    public void noiseRecordedUploadedAndIdStored() throws Exception {
        // 2000 ms of input here, against 0 in the quiet tests, is what brings up the loud-noise
        // toast checked below.
        speak(2000);
        startRecording();
        String loud = activity.getString(R.string.the_ambient_noise);
        waitUntil("loud-noise toast", () -> ShadowToast.showedToast(loud));
        waitUntil("upload and move on", activity::isFinishing);

        // The countdown label reads 0 once the full recording has run.
        assertEquals("0", text(R.id.time));
        assertTrue(server.requests().contains("audio/noise/upload"));
        assertEquals("n1", SqlUtils.getShareNoiseFileId());
        // Fetches the file the server now holds under the id "n1" that the app stored, to check
        // what was really uploaded.
        try (InputStream in = new URL(server.url() + "noise/n1.wav").openStream()) {
            byte[] wav = in.readAllBytes();
            assertEquals("RIFF", new String(Arrays.copyOf(wav, 4), "US-ASCII"));
            // The threshold is 44 + 16000 * 2 / 2 = 16044 bytes: the 44-byte header plus 16000
            // bytes of samples.
            assertTrue(wav.length > 44 + 16000 * 2 / 2);
            // Only the low byte of the little-endian block-align field at offset 32 is read.
            assertEquals(2, wav[32]); // block align of one 16-bit channel
        }
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quietRecordingWithUploadFailureBringsButtonBack() {
        speak(0);
        serverDown();
        startRecording();
        waitUntil("network error", () -> activity.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));

        // With no input, the loud-noise toast must never appear, even though the take was still
        // sent.
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.the_ambient_noise)));
        assertEquals(activity.getString(R.string.start_recording), button().getText().toString());
        assertTrue(button().isEnabled());
        // After the failed upload the countdown label is back at 10, so a second attempt starts
        // from the top.
        assertEquals("10", text(R.id.time));
        assertEquals("", SqlUtils.getShareNoiseFileId());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void errorPageInsteadOfAnswerBringsButtonBack() {
        speak(0);
        // Makes the upload endpoint return a page rather than the expected answer, which the app
        // must handle as a network error.
        server.answerPage("audio/noise/upload");
        startRecording();
        waitUntil("network error", () -> activity.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(button().isEnabled());
        assertEquals(activity.getString(R.string.start_recording), button().getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deniedPermissionsBringButtonBack() {
        // No permissions are granted here, so the click leads to a permission request and not to
        // recording.
        activity = Robolectric.buildActivity(AmbientNoiseActivity.class).setup().get();
        button().performClick();
        // Runs whatever the click posted so that the permission request exists before it is read
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        // -1 is `PackageManager.PERMISSION_DENIED`, so every permission asked for is refused.
        Arrays.fill(denied, -1);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, denied);

        assertEquals(activity.getString(R.string.permissions_deniy), ShadowToast.getTextOfLatestToast());
        assertTrue(button().isEnabled());
        assertEquals(activity.getString(R.string.start_recording), button().getText().toString());
        // A refusal must not reach the network at all.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void stereoEightBitHeaderFollowsItsFormat() throws Exception {
        File pcm = File.createTempFile("noise", ".pcm");
        File wav = File.createTempFile("noise", ".wav");
        // 800 zero bytes give a payload of known size, so the file length and header fields can be
        // worked out exactly.
        Files.write(pcm.toPath(), new byte[800]);
        new PcmToWavUtil(8000, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_8BIT).pcmToWav(pcm.getPath(), wav.getPath());
        ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // 44 header bytes + 800 payload bytes = 844.
        assertEquals(844, header.capacity());
        assertEquals(2, header.getShort(22)); // channels
        // Byte rate = 8000 Hz * 2 channels * 1 byte = 16000; block align = 2 channels * 1 byte =
        // 2.
        assertEquals(16000, header.getInt(28)); // byte rate
        assertEquals(2, header.getShort(32)); // block align
        assertEquals(8, header.getShort(34)); // bits per sample
    }
}
