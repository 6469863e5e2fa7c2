/*
 * Process-wide holder of the speech recognizer and the take-in-progress flag. init must run first:
 * it stores the application context that startPhoneRecord and stopPhoneRecord pass to AVSUtil, and
 * creates and configures the recognizer that iflySpeech and getIat use, which is null before then.
 * The recognizer records 16000 Hz PCM, matching PcmToWav and AudioTrackManager.
 */
package com.quavidex.phoneticacquisition.util;

import android.content.Context;
import android.util.Log;

import com.demo.sisyphus.hellorobot.Util.AVSUtil;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * The two capture engines of a take: the Tuling engine through AVSUtil (startPhoneRecord,
 * stopPhoneRecord) and the iFlytek recognizer (iflySpeech, getIat), plus the flag the recording
 * dialog keeps while a take is being spoken.
 */
public class RecordUtils {

    private static final String TAG = "RecordUtils";

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile RecordUtils mInstance;

    private Context mContext;
    private SpeechRecognizer mIat;
    /**
     * volatile so a write from one thread is seen at once by readers on another.
     */
    private volatile boolean isRecording;

    private RecordUtils() {
    }

    public static RecordUtils getInstance() {
        if (mInstance == null) {
            synchronized (RecordUtils.class) {
                if (mInstance == null) {
                    mInstance = new RecordUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Creates the iFlytek recognizer once; SpeechUtility must have been created before.
     */
    public void init(Context context) {
        // Refreshed on every call, but the recognizer below is created only once; the application
        // context keeps no activity alive.
        mContext = context.getApplicationContext();
        if (mIat != null) {
            return;
        }
        // A failing init code is only logged.
        mIat = SpeechRecognizer.createRecognizer(mContext, code -> {
            if (code != ErrorCode.SUCCESS) {
                Log.e(TAG, "SpeechRecognizer init: " + code);
            }
        });
        mIat.setParameter(SpeechConstant.PARAMS, null);
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
        // Must match the 16000 Hz that PcmToWav and AudioTrackManager assume for the saved PCM.
        mIat.setParameter(SpeechConstant.SAMPLE_RATE, "16000");
        // Slow takes are read word by word, so a pause of up to 2 s does not end the take.
        mIat.setParameter(SpeechConstant.VAD_BOS, "5000");
        mIat.setParameter(SpeechConstant.VAD_EOS, "2000");
        // No punctuation: the text is compared with the sentence character by character.
        mIat.setParameter(SpeechConstant.ASR_PTT, "0");
        // Saved audio is raw PCM, matching the .pcm path iflySpeech sets.
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "pcm");
    }

    public SpeechRecognizer getIat() {
        return mIat;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    /**
     * Starts an iFlytek take; its events go to listener.
     */
    public void iflySpeech(RecognizerListener listener) {
        // The take is saved where the dialog converts, replays and uploads it now.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, FileUtils.getPcmFileAbsolutePath(Constants.FILENAME_CROUP));
        // A failing start code is only logged; the caller is not told.
        int code = mIat.startListening(listener);
        if (code != ErrorCode.SUCCESS) {
            Log.e(TAG, "startListening: " + code);
        }
    }

    /**
     * Starts a Tuling take: the prompt tone plays, and its end starts AVSUtil's capture.
     */
    public void startPhoneRecord() {
        AVSUtil.getInstatnce(mContext).speechRecognition();
    }

    /**
     * Ends AVSUtil's capture, if one is running.
     */
    public void stopPhoneRecord() {
        AVSUtil.getInstatnce(mContext).pressLongSpeechRecognition(false);
    }
}
