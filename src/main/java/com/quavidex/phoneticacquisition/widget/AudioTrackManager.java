/*
 * Keeps at most one playing AudioTrack, swapped under the object's monitor: write stops the
 * previous track, starts a new one, and hands the bytes to a thread that stops the track when
 * done, unless stopPlay or a newer write has taken its place.
 */
package com.quavidex.phoneticacquisition.widget;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays 16000 Hz mono 16-bit PCM through a streaming AudioTrack. write starts playback at once
 * and feeds the data on a worker thread; the track stops by itself when the data has played.
 */
public class AudioTrackManager {

    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL = AudioFormat.CHANNEL_OUT_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private static volatile AudioTrackManager mInstance;

    private AudioTrack mAudioTrack;

    private AudioTrackManager() {
    }

    public static AudioTrackManager getInstance() {
        if (mInstance == null) {
            synchronized (AudioTrackManager.class) {
                if (mInstance == null) {
                    mInstance = new AudioTrackManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Stops what is playing and plays data.
     */
    public synchronized void write(final byte[] data) {
        stopPlay();
        // The smallest buffer the device allows, so the worker's write blocks until playback
        // drains it.
        int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
        final AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, CHANNEL, ENCODING,
                bufferSize, AudioTrack.MODE_STREAM);
        // Started before data is written, so samples play as they arrive.
        audioTrack.play();
        mAudioTrack = audioTrack;
        new Thread(() -> {
            // Returns early if stopPlay releases the track meanwhile.
            audioTrack.write(data, 0, data.length);
            synchronized (AudioTrackManager.this) {
                // A newer write or stopPlay may have replaced and released this track; stopping a
                // released track throws, so the worker only touches the current one.
                if (mAudioTrack == audioTrack) {
                    // In stream mode stop lets the written data play to its end.
                    audioTrack.stop();
                }
            }
        }).start();
    }

    public synchronized void stopPlay() {
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    /**
     * The play state of the last track: AudioTrack.PLAYSTATE_STOPPED (1) when nothing plays.
     */
    public synchronized int getState() {
        return mAudioTrack == null ? AudioTrack.PLAYSTATE_STOPPED : mAudioTrack.getPlayState();
    }
}
