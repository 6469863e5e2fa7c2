/*
 * Singleton wrapper around one MediaPlayer for streamed audio. playSound stops and releases any
 * current player, then prepares a new one asynchronously and starts it once prepared. stopSound,
 * pauseSound and pauseStart act on the current player and keep mPause in step. All player-changing
 * methods synchronize on the instance, and every clip ends through the one shared completion
 * listener.
 */
package com.demo.sisyphus.hellorobot.system;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one audio URL at a time (the service's speech replies). The end of a clip, or a clip that
 * cannot be played, reaches the completion listener.
 */
public class SoundPlayerEx {
    private static final String TAG = "SoundPlayerEx";
    private static SoundPlayerEx mInstance;
    private MediaPlayer mPlayer;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    /**
     * True only between a pauseSound that actually paused and the next pauseStart or stopSound.
     */
    private boolean mPause;

    /**
     * The context argument is not used; one instance serves the whole process.
     */
    public static synchronized SoundPlayerEx getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SoundPlayerEx();
        }
        return mInstance;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public synchronized void playSound(String url) {
        // Releases the previous clip first, so only one player exists; this also clears mPause.
        stopSound();
        final MediaPlayer player = new MediaPlayer();
        // Stored before preparation so a stop during asynchronous preparation still releases this
        // player.
        mPlayer = player;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starts as soon as preparation ends; preparation runs in the background, so the
                // caller is not blocked on the network.
                mp.start();
            }
        });
        // An error is left unhandled, so MediaPlayer reports it as a completion.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "playSound " + url + ": " + e);
            // A bad address or source is reported as a completion as well, so the listener gets
            // the same end signal for every clip.
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(player);
            }
        }
    }

    public synchronized void stopSound() {
        mPause = false;
        if (mPlayer != null) {
            try {
                // stop can throw in states where it is not allowed, such as before preparation has
                // finished; the player is released and cleared anyway.
                mPlayer.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "stopSound: " + e);
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    public synchronized void pauseSound() {
        // Only a playing clip is paused, so calling this twice, or before playback starts, does
        // nothing.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPause = true;
        }
    }

    public synchronized void pauseStart() {
        if (mPlayer != null && mPause) {
            mPlayer.start();
            mPause = false;
        }
    }

    public boolean isPause() {
        return mPause;
    }
}
