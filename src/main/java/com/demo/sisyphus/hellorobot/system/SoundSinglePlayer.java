/*
 * Singleton that plays one raw-resource start tone, one player at a time. start releases any
 * current player before anything else, so every request also acts as a stop. The completion and
 * error callbacks pass through finished, which forwards an event only for the player that is still
 * current, releasing it first. A tone that was stopped or replaced therefore reports nothing. The
 * outer listeners are called after the lock is released.
 */
package com.demo.sisyphus.hellorobot.system;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.demo.sisyphus.hellorobot.R;

/**
 * Plays the prompt tone, one at a time. Sound 8 plays the start tone; its end (or its failure)
 * reaches the listeners set here. Any other sound (9) stops the tone without reaching them.
 */
public class SoundSinglePlayer {
    private static final String TAG = "SoundSinglePlayer";
    /**
     * Only this sound id creates a player; every other id just releases the current one.
     */
    private static final int SOUND_START = 8;
    private static SoundSinglePlayer mInstance;
    private final Context mContext;
    private MediaPlayer mPlayer;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;

    private SoundSinglePlayer(Context context) {
        // The application context keeps the singleton from holding on to the activity that first
        // asked for it.
        mContext = context.getApplicationContext();
    }

    public static synchronized SoundSinglePlayer getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SoundSinglePlayer(context);
        }
        return mInstance;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void playSound(int sound) {
        Log.d(TAG, "playSound: " + sound);
        // start returns false only when the tone could not be created; the error listener then
        // gets a null player and MEDIA_ERROR_UNKNOWN.
        if (!start(sound) && mOnErrorListener != null) {
            mOnErrorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Stops the current tone and starts the one asked for; false if the start tone cannot be
     * played.
     */
    private synchronized boolean start(int sound) {
        // Always stops the previous tone first, so a sound other than 8, such as 9, acts purely as
        // a stop.
        release();
        if (sound != SOUND_START) {
            return true;
        }
        // MediaPlayer.create returns an already prepared player or null on failure, so start can
        // follow directly.
        MediaPlayer player = MediaPlayer.create(mContext, R.raw.start_tone);
        if (player == null) {
            return false;
        }
        mPlayer = player;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A late completion from a player already stopped or replaced is dropped.
                if (!finished(mp)) {
                    return;
                }
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // finished also releases the player, so an error leaves no player behind.
                if (finished(mp) && mOnErrorListener != null) {
                    mOnErrorListener.onError(mp, what, extra);
                }
                // handled here, so MediaPlayer does not report a completion as well
                return true;
            }
        });
        player.start();
        return true;
    }

    /**
     * Releases mp if it is still the current tone; false if it was stopped or replaced meanwhile.
     */
    private synchronized boolean finished(MediaPlayer mp) {
        // Identity check against the current player, synchronized with start so a replacement
        // cannot interleave with it.
        if (mp != mPlayer) {
            return false;
        }
        release();
        return true;
    }

    /**
     * Called only while the instance lock is held; a failing stop is logged and the player is
     * still released.
     */
    private void release() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "stop: " + e);
            }
            mPlayer.release();
            mPlayer = null;
        }
    }
}
