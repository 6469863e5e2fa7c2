/*
 * Shared setup for the Robolectric job tests. One StubServer is started lazily in a static field
 * and kept for the whole run: its settings become system properties, and Retrofit is rebuilt once
 * to use them. Every test then resets the server and clears speech.heard. serverDown stops the
 * server and raises a flag, so the next setup restarts it on the same port, which keeps the stored
 * addresses valid. waitUntil advances the main looper's clock in steps while real time passes, and
 * speak installs the microphone source that recordings read until clearMicrophone removes it.
 */
package com.quavidex.phoneticacquisition;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Common ground of the job tests: one stand-in server for the whole run (the app keeps its Retrofit
 * service in statics), reset before each test; the app's addresses pointed at it; a microphone fed
 * from the test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobBase {

    /**
     * Shared by every test class in the run; null only before the first setup.
     */
    protected static StubServer server;
    /**
     * Raised by serverDown and read by the next setup to bring the server back.
     */
    private static boolean down;

    @Before
    public void startServer() throws Exception {
        // ButterKnife re-enables clicks through a post that an ended test never runs.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The receiver is null because the field is static.
        enabled.setBoolean(null, true);
        // A fresh event bus, so that screens left open by an earlier test receive nothing.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Clearing defaultInstance makes the next EventBus.getDefault() build a new bus.
        bus.set(null, null);
        // Only the first test of the run starts the server; port 0 lets the system pick a free
        // one.
        if (server == null) {
            server = StubServer.start(0);
            for (Map.Entry<String, String> e : server.settings().entrySet()) {
                // Each of the server's settings becomes a system property of the same name.
                System.setProperty(e.getKey(), e.getValue());
            }
            // This test's App.onCreate built Retrofit before the settings existed.
            com.quavidex.phoneticacquisition.cloudhttp.manager.HttpReqManager.initRetrofit();
        }
        if (down) {
            // Restarted on the old port, because Retrofit and the system properties still hold
            // that address.
            server = StubServer.start(java.net.URI.create(server.url()).getPort());
            down = false;
        }
        // Clears the server between tests, so request checks such as requests().isEmpty() see only
        // the current test's calls.
        server.reset();
        // With speech.heard unset the recogniser hears nothing, which
        // nothingRecognisedShowsFailPanel relies on.
        System.clearProperty("speech.heard");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    @After
    public void clearMicrophone() {
        // The source provider set by speak is static, so without this the next test's microphone
        // would still read this test's tone.
        ShadowAudioRecord.clearSource();
    }

    /** Takes the server off the network until the next test: every request fails to connect. */
    protected static void serverDown() {
        server.stop();
        down = true;
    }

    /** Runs the main looper (its clock too) until the condition holds, for up to 20 s of real time. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // 100 ms of looper clock per 10 ms of sleep, so the looper clock runs about ten times
        // faster than real time.
        waitUntil(what, condition, 100, 10);
    }

    /**
     * The same with the looper's clock at about real time, for a take paced by the microphone
     * while the dialog's timeouts run on the looper clock.
     */
    protected static void waitInRealTime(String what, BooleanSupplier condition) {
        // 20 ms of clock per 20 ms of sleep keeps the two clocks roughly in step.
        waitUntil(what, condition, 20, 20);
    }

    private static void waitUntil(String what, BooleanSupplier condition, long clockStepMillis, long sleepMillis) {
        // The deadline is in wall time, not looper time, so a condition that never holds fails
        // after 20 s whatever the clock step.
        long end = System.currentTimeMillis() + 20000;
        // Checked before the first step, so a condition that already holds returns without running
        // the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockStepMillis));
            try {
                // The sleep lets background threads, such as network calls, make progress between
                // looper steps.
                Thread.sleep(sleepMillis);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static boolean shown(View root, int id) {
        // An id missing from root gives a NullPointerException rather than false.
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The server's project with that id. */
    protected static JsonObject project(String id) {
        // Returns the element inside server.data() itself, so properties added to it change what
        // the server answers later.
        for (JsonElement p : server.data().getAsJsonArray("projects")) {
            if (p.getAsJsonObject().get("audioProjectId").getAsString().equals(id)) {
                return p.getAsJsonObject();
            }
        }
        // No match fails the test with the missing id as its message.
        throw new AssertionError(id);
    }

    /** The server's speed variant with that corpusSpeedId. */
    protected static JsonObject variant(String id) {
        // Walks projects, products, corpus and variants in order; the first corpusSpeedId match
        // wins.
        for (JsonElement p : server.data().getAsJsonArray("projects")) {
            for (JsonElement d : p.getAsJsonObject().getAsJsonArray("products")) {
                for (JsonElement c : d.getAsJsonObject().getAsJsonArray("corpus")) {
                    for (JsonElement v : c.getAsJsonObject().getAsJsonArray("variants")) {
                        if (v.getAsJsonObject().get("corpusSpeedId").getAsString().equals(id)) {
                            return v.getAsJsonObject();
                        }
                    }
                }
            }
        }
        throw new AssertionError(id);
    }

    /** Feeds every microphone a 440 Hz tone for the given time, then silence. */
    protected static void speak(int toneMillis) {
        // 16 kHz 16-bit mono is 32 bytes per ms, so 800 ms gives 25600 bytes.
        final long toneBytes = 16000L * 2 * toneMillis / 1000;
        // Robolectric asks the provider on every read: each microphone keeps its own source.
        final Map<Object, ShadowAudioRecord.AudioRecordSource> sources = new java.util.concurrent.ConcurrentHashMap<>();
        // Keyed by the recording instance, so each microphone starts its own position at zero.
        ShadowAudioRecord.setSourceProvider(record -> sources.computeIfAbsent(record, r -> new ShadowAudioRecord.AudioRecordSource() {
            long position;

            private short next() {
                // position counts bytes, so position / 2 is the sample index; an amplitude of 8000
                // stays well inside the short range.
                short sample = position < toneBytes
                        ? (short) (8000 * Math.sin(2 * Math.PI * 440 * (position / 2) / 16000.0)) : 0;
                // Keeps advancing past the tone, so every later read stays silent.
                position += 2;
                return sample;
            }

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Writes little-endian, low byte first; an odd final byte is left untouched.
                for (int i = 0; i + 1 < sizeInBytes; i += 2) {
                    short sample = next();
                    audioData[offsetInBytes + i] = (byte) sample;
                    audioData[offsetInBytes + i + 1] = (byte) (sample >> 8);
                }
                // Always even, e.g. a request for 7 bytes reports 6.
                return sizeInBytes - sizeInBytes % 2;
            }

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] = next();
                }
                return sizeInShorts;
            }
        }));
    }
}
