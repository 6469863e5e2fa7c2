/*
 * Runs a singleton voice-interaction session. Audio comes either from a RawAudioRecorder on the
 * device or from PCM chunks pushed through addVoicePCMData. A sender thread streams it every 400
 * ms to TulingManager.sendAudioRequestEx under one random session id with rising indexes, and
 * PlayRecord closes the session with a marker sent at the negated next index together with a
 * result callback. A watcher thread ends the session on a pause, and a 15-second main-thread
 * timeout ends it regardless; both go through stopListening, which releases the recorder or clears
 * mStartRecording so the sender drains and sends the marker. The result reaches the stored
 * AsyncCallback through a main-thread Handler, stages reach at most one AvsStatusCallback through
 * setState, and Bluetooth buttons first bring up SCO audio before recognition starts.
 */
package com.demo.sisyphus.hellorobot.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.demo.sisyphus.hellorobot.callback.AsyncCallback;
import com.demo.sisyphus.hellorobot.callback.AsyncPostCallback;
import com.demo.sisyphus.hellorobot.callback.MainAsyncCallback;
import com.demo.sisyphus.hellorobot.manager.TulingManager;
import com.demo.sisyphus.hellorobot.system.ScreenManager;
import com.demo.sisyphus.hellorobot.system.SoundPlayerEx;
import com.demo.sisyphus.hellorobot.system.SoundSinglePlayer;

import ee.ioc.phon.android.speechutils.AudioRecorder;
import ee.ioc.phon.android.speechutils.RawAudioRecorder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Implements MainAsyncCallback only to receive, through onAsyncCallback, the AsyncCallback that
 * later gets the final result; getMainAsyncCallback hands out this same instance.
 */
public class AVSUtil implements MainAsyncCallback {


    /**
     * Player for the session cues: sound 8 from startListening and sound 9 when stopListening
     * releases a recorder; while null, no cue plays.
     */
    public void setUiTouchPlayer(SoundSinglePlayer mUiTouchPlayer) {
        this.mUiTouchPlayer = mUiTouchPlayer;
    }

    private static final String TAG = AVSUtil.class.getSimpleName();
    private MainAsyncCallback mCallback;
    private AudioManager mAm;
    private static final int BT_DEVICE_SPEECH_RECOGNITION = 0;
    private static final int BT_DEVICE_PRESSLONG_SPEECH_RECOGNITION = 1;
    private static final int BT_DEVICE_INTERNAL_SPEECH_RECOGNITION = 2;
    private static final int BT_DEVICE_SPEECH_RECOGNITION_NONE = -1;
    /**
     * Which Bluetooth trigger asked for SCO. SCOReceiver reads it once SCO connects to choose the
     * recognition call, the timeout and the microphone watcher drop SCO only for the single-press
     * value, and only NONE lets startListening play its cue.
     */
    private int mBtDeviceSpeechType = BT_DEVICE_SPEECH_RECOGNITION_NONE;
    private ConnectivityManager mConnectivityManager;
    private TulingManager tulingManager;
    private SoundSinglePlayer mUiTouchPlayer;
    /**
     * Codes passed to setState; a code with no case there does nothing. STATE_RECORD_FINISHED
     * further down doubles as a Handler message code.
     */
    private static final int STATE_INTERACTION_START = 1;
    private static final int STATE_INTERACTION_FINISH = 2;
    private static final int STATE_INTERACTION_SPEAKING = 6;
    private static final int STATE_RECORD_START = 4;
    private static final int STATE_RECORD_FINISH = 5;
    private static final int STATE_VAD2STOP = 10;
    private static final int STATE_RECORD_RMSDB = 9;
    private static final int STATE_INTERACTION_THINKING = 8;
    private static final int STATE_INTERACTION_ERROR = 7;

    /**
     * Delay in ms after a long-press release before the Handler sets waitingVoiceReplyComplete and
     * reports speaking, unless setWaitingVoiceReplyComplete2True cancels it first.
     */
    private static final int WAITING_VOICE_REPLY_COMPLETE_TIME = 15000;
    private static final int WHAT_WAITING_VOICE_REPLY_COMPLETE_TIME = 2;
    private static final int WHAT_PLAYBACKSTARTEDEVENT = 3;

    /**
     * Holds the application context rather than the caller's one, because the singleton lives as
     * long as the process.
     */
    private final Context mAppContext;


    private static AVSUtil mInstatnce;
    private SoundPlayerEx mSoundPlayerEx;
    private MainAsyncCallback mMainAsyncCallback;
    private AsyncCallback mAsynccallback;

    /**
     * Holds every chunk sent in the current session; a new stream is created at each session
     * start, so a reference taken earlier keeps the previous session's audio.
     */
    public ByteArrayOutputStream getPcmoriginalOs() {
        return pcmoriginalOs;
    }

    /**
     * isStartRecord is set when a session starts and cleared when PlayRecord sends the end marker;
     * mAsyncPostCallback hands a result on only while it is false.
     */
    public void setStartRecord(boolean startRecord) {
        isStartRecord = startRecord;
    }


    public boolean isStartRecord() {
        return isStartRecord;
    }

    public SoundPlayerEx getSoundPlayerEx() {
        return mSoundPlayerEx;
    }

    public MainAsyncCallback getMainAsyncCallback() {
        return mMainAsyncCallback;
    }

    private File mFile;

    /**
     * Starts a microphone session unless a recorder already exists: PlayRecord(0, false) marks
     * recording and stops playback, then the recorder and the watcher thread start, a fresh
     * utterance stream and the 15-second timeout are set, and a sender thread streams the audio.
     * delayFinish and sleepTime pass straight to startVAD.
     */
    public void startRecordAfterVoiceTip(int delayFinish, int sleepTime){
        PlayRecord(0, false);
        if (recorder == null) {
            recorder = new RawAudioRecorder(AUDIO_RATE);
            recorder.start();
            startVAD(delayFinish,sleepTime);         //开始录音
            pcmoriginalOs = new ByteArrayOutputStream();
            mHandler.removeMessages(WHAT_RECORD_TIMEOUT);
            mHandler.sendEmptyMessageDelayed(WHAT_RECORD_TIMEOUT, RECORD_TIMEOUT_MILLIS);
            // Reset before the sender thread starts, because its loop exits at once while this is
            // still true from an earlier timeout.
            isRecordTimeout = false;
            new Thread() {
                @Override
                public void run() {
                 try {
                        getRadioRequestBody();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A write failure ends the session through ARSUtil.setOnComplete instead
                        // of sending the end marker.
                        ARSUtil.getInstatnce(mAppContext).setOnComplete();
                    }
                }
            }.start();
        }
    }

    //语音识别会话超时（15s未检测到VAD结束）
    private static final long RECORD_TIMEOUT_MILLIS = 15 * 1000;
    //录音超时
    private static final int WHAT_RECORD_TIMEOUT = 0;
    /**
     * Set only by the timeout message; it ends the microphone sender loop on its next check.
     */
    private boolean isRecordTimeout;
    private static final int RECORD_UPDATE_INTERVAL_TIME = 400;
    private byte[] mData3;
    /**
     * Bound to the main looper, so timeout handling, the delayed reply flag and result delivery
     * all run on the main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // Timeout after 15 s without an end: single-press SCO is dropped, then stopListening
            // releases the recorder or clears mStartRecording, so whichever sender thread runs
            // finishes and sends the end marker.
            if(msg.what == WHAT_RECORD_TIMEOUT){
                isRecordTimeout = true;
                if(mBtDeviceSpeechType == BT_DEVICE_SPEECH_RECOGNITION){
                    mBtDeviceSpeechType = BT_DEVICE_SPEECH_RECOGNITION_NONE;
                    stopBluetoothSCO();
                }
                stopListening(0, true);
            }else if(msg.what == WHAT_WAITING_VOICE_REPLY_COMPLETE_TIME){
                // Reached only if no cancel came within 15 s of a long-press release.
                waitingVoiceReplyComplete = true;
                setState(STATE_INTERACTION_SPEAKING);

            }else if (msg.what == WHAT_PLAYBACKSTARTEDEVENT){
                // playback-started events are ignored
            }else if (msg.what == STATE_RECORD_FINISHED){
                // mTexttts was set by mAsyncPostCallback just before this message was sent.
                Log.e(TAG, "STATE_RECORD_FINISHED");
                mAsynccallback.complete(mTexttts);
            }
        }
    };
    private int mInteractionState = STATE_INTERACTION_FINISH;


    private boolean mForbidInteraction = false;


    /**
     * Holds at most one listener, because addAvsStatusListener clears the list before adding.
     */
    private final List<AvsStatusCallback> mAvsStatusCallback = new ArrayList<>();
    /**
     * Loop flag of the microphone watcher in startVAD; the delayed pause timer sets it to true.
     */
    boolean stop = true;


    private AVSUtil(Context context) {
        mAppContext = context.getApplicationContext();
        initAlexaAndroid();
    }

    /**
     * Only the BLE watcher from startVADEx is stored here; the microphone watcher from startVAD
     * ends through stop or the recorder instead.
     */
    private Thread mVadThread;
    private static final int AUDIO_RATE = 16000;
    private static final int STATE_RECORD_FINISHED = 12;
    private boolean waitingVoiceReplyComplete;
    private boolean isStartRecord;
    /**
     * Non-null only while a microphone session runs; the toggle methods treat that as session
     * active, and stopListening releases and nulls it under this object's lock.
     */
    private RawAudioRecorder recorder;
    ByteArrayOutputStream pcmoriginalOs;
    /**
     * Holds first the return value of the end-marker send, then the result string delivered to
     * mAsyncPostCallback.
     */
    private String mTexttts;
    /**
     * Count of chunks sent this session: chunks go out as 1, 2, 3 and so on, the end marker at the
     * negated next value, and zero means no marker is due.
     */
    private int mIndex;
    /**
     * Random 32-digit lowercase hex id carried by every chunk and the end marker of one session.
     */
    private String identify;
    private static final int STATE_SAVE_RECORD_FILE = 100;

    /**
     * Creates the instance on the first call; later calls ignore the context they pass.
     */
    public static AVSUtil getInstatnce(Context context) {
        if (mInstatnce == null) {
            mInstatnce = new AVSUtil(context);
        }
        return mInstatnce;
    }


    private void initAlexaAndroid() {
        mMainAsyncCallback = this;
        tulingManager = TulingManager.getInstance(mAppContext);
        mSoundPlayerEx = SoundPlayerEx.getInstance(mAppContext);
        mAm = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        mConnectivityManager = (ConnectivityManager) mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }


    /**
     * Relative change by perc percent of the stream maximum.
     */
    private void setVoulme(long perc, boolean isUp) {
        setVolume(perc, true, isUp);
    }

    /**
     * When relative, adds or subtracts val percent of the maximum with integer division and clamps
     * to 0..max; otherwise sets val percent of the maximum. Example with max 15: current 5, val
     * 20, up gives 5 + 300 / 100 = 8; current 2, val 20, down gives 2 - 3 = -1, clamped to 0.
     */
    private void setVolume(long val, boolean relative, boolean isUp) {
        AudioManager audio = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        long curVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        long vol = curVolume;
        if (relative) {
            if (isUp) {
                // Already at the maximum (or at 0 when lowering), vol keeps the current value, so
                // the same volume is written back and the volume UI still shows.
                if (curVolume < maxVolume) {
                    vol = curVolume + val * maxVolume / 100;
                    if (vol >= maxVolume) {
                        vol = maxVolume;
                    }
                }
            } else {
                if (curVolume > 0) {
                    vol = curVolume - val * maxVolume / 100;
                    if (vol <= 0) {
                        vol = 0;
                    }
                }
            }

        } else {
            vol = val * maxVolume / 100;
        }
                DebugLog.d("[zys-->setVolume] vol=" + vol);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC,
                (int) vol, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Sets the music stream to its maximum and shows the volume UI.
     */
    private void setMaxVolume() {
        AudioManager audio = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Mutes the music stream by setting its volume to 0.
     */
    private void setMinVolume() {
        AudioManager audio = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
    }

    //语音交互按钮
    public void speechRecognition() {
        // Toggle for the talk button. No Wi-Fi or mobile link reports an error and changes
        // nothing. A running recorder means this press ends the session; otherwise it clears
        // leftover state, stops playback and calls startListening, which only plays the start cue,
        // so no recorder starts here.
        if (!checkNetWork()) {
            setState(STATE_INTERACTION_ERROR);
            return;
        }
        mForbidInteraction = false;
        if (recorder != null) {
            stopListening(1, false);
            setWaitingVoiceReplyComplete2True();
        } else {
            stopListening(2, false);
            stopSound();
            startListening();
        }
    }


    private void stopSound() {
        if (mSoundPlayerEx != null) mSoundPlayerEx.stopSound();
    }

    /**
     * Ends whatever session runs and may be called repeatedly, later calls only reporting finish
     * again. It reports record and interaction finish, cancels the timeout, interrupts the BLE
     * watcher, clears mStartRecording so the BLE sender drains, and releases the microphone
     * recorder; where only labels the log line.
     */
    private void stopListening(int where, boolean stopVad) {
            synchronized (this) {
                Log.e(TAG, "stopListening: " + where);

                setState(STATE_RECORD_FINISH);
                setState(STATE_INTERACTION_FINISH);
                mHandler.removeMessages(WHAT_RECORD_TIMEOUT);
                if (mVadThread != null) {
                    mVadThread.interrupt();
                    mVadThread = null;
                }
                if (mStartRecording) {
                    mStartRecording = false;
                }
                // The nested lock is on the same monitor and is re-entrant, so it never waits.
                synchronized (this) {
                    if (recorder != null) {
                        recorder.release();
                        recorder = null;
                        // The stop cue plays only when a recorder was actually released, so BLE
                        // sessions and repeated calls play nothing.
                        if (null != mUiTouchPlayer)
                            mUiTouchPlayer.playSound(9);
                    }
                }

            }
    }


    /**
     * Cancels the pending long-press message, so speaking is not reported by it, and sets the flag
     * at once.
     */
    private void setWaitingVoiceReplyComplete2True() {
        DebugLog.d("[zys-->setWaitingVoiceReplyComplete2True]");
        mHandler.removeMessages(WHAT_WAITING_VOICE_REPLY_COMPLETE_TIME);
        waitingVoiceReplyComplete = true;
    }

    /**
     * Plays start cue 8 only when no Bluetooth trigger is active; it starts no recording.
     */
    public synchronized void startListening() {
        Log.e(TAG, "mUiTouchPlayer==" + mUiTouchPlayer + ",,mBtDeviceSpeechType==" + mBtDeviceSpeechType);
        if (null != mUiTouchPlayer && mBtDeviceSpeechType == BT_DEVICE_SPEECH_RECOGNITION_NONE)
            mUiTouchPlayer.playSound(8);

    }

    /**
     * Watches the microphone recorder on a new thread: every sleepTime ms it reports the
     * recorder's level, and once the recorder reports a pause a main-thread timer sets stop after
     * delayFinish ms. The loop ends on stop, when the recorder is released or when it leaves
     * RECORDING.
     */
    private void startVAD(int delayFinish, int sleepTime) {
        stop = false;
        setState(STATE_RECORD_START);
        setState(STATE_INTERACTION_START);
        new Thread() {
            @Override
            public void run() {
                waitingVoiceReplyComplete = false;
                while (recorder != null
                        && recorder.getState() == AudioRecorder.State.RECORDING
                        && stop == false) {
                    synchronized (AVSUtil.this) {
                        if (recorder != null) {
                            boolean isPausing = recorder.isPausing();
                            recorder.getRmsdb();
                            setState(STATE_RECORD_RMSDB, recorder.getRmsdb());

                            // A new timer is scheduled on every paused pass and none is cancelled,
                            // so speech resuming within delayFinish does not keep the session
                            // open.
                            if (isPausing) {
                                Observable.timer(delayFinish, TimeUnit.MILLISECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Consumer<Long>() {
                                            @Override
                                            public void accept(Long aLong) throws Exception {
                                                stop = true;
                                            }
                                        });
                            }
                        }
                    }
                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Single-press Bluetooth sessions drop SCO here; long-press sessions drop it on
                // key release.
                if (mBtDeviceSpeechType == BT_DEVICE_SPEECH_RECOGNITION) {
                    mBtDeviceSpeechType = BT_DEVICE_SPEECH_RECOGNITION_NONE;
                    stopBluetoothSCO();
                }
                setState(STATE_INTERACTION_THINKING);
                // Releasing the recorder ends the loop in getRadioRequestBody, which then sends
                // the end marker.
                stopListening(3, true);

            }
        }.start();
    }


    /**
     * Lets outside code report that the reply is playing.
     */
    public void isSpeeking() {
        setState(STATE_INTERACTION_SPEAKING);
    }

    /**
     * Lets outside code report that the interaction has finished.
     */
    public void isComplete() {
        setState(STATE_INTERACTION_FINISH);
    }


    /**
     * Sender loop for the microphone: every 400 ms it takes the audio recorded since the last
     * pass, appends it to pcmoriginalOs and sends it with the next index and no callback. It stops
     * when the recorder is released, leaves RECORDING or the timeout fires, then reports thinking
     * and sends the end marker through PlayRecord.
     */
    private void getRadioRequestBody() throws IOException {
        //录音内容
        mIndex = 0;
        identify = UUID.randomUUID().toString().replace("-", "").toLowerCase();
        // Read once per pass: the VAD thread or the timeout may release and null the field meanwhile.
        RawAudioRecorder rec;
            while ((rec = recorder) != null && rec.getState() == AudioRecorder.State.RECORDING && isRecordTimeout == false) {
                final byte[] buffer = rec.consumeRecording();
                pcmoriginalOs.write(buffer);
                mIndex++;
                tulingManager.sendAudioRequestEx(buffer,mIndex,identify,null);
                try {
                    Thread.sleep(RECORD_UPDATE_INTERVAL_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            setState(STATE_INTERACTION_THINKING);
            mHandler.removeMessages(WHAT_RECORD_TIMEOUT);
        PlayRecord(2,true);
    }

    /**
     * Keeps only the latest callback; the main-thread Handler calls it with the result.
     */
    @Override
    public void onAsyncCallback(AsyncCallback callback) {
        mAsynccallback = callback;
    }



    /**
     * false starts a session: sets isStartRecord, stops playback and reports finish. true ends
     * one: clears isStartRecord so a result is accepted, stops listening and, if any chunk went
     * out, sends the end marker with mAsyncPostCallback. Example: chunks 1, 2 and 3 were sent, so
     * mIndex becomes 4 and the marker goes with index -4.
     */
    public void PlayRecord(int where, boolean isStartRecording){
        Log.e(TAG, "PlayRecord: " + where);
        isStartRecord = !isStartRecording;
        if (!isStartRecording) {
            if (!isStartRecording)
                stopSound();
            setState(STATE_INTERACTION_FINISH);
        } else {
            stopListening(4, true);
            if(mIndex != 0){
                try {
                    mIndex++;
                    mTexttts = tulingManager.sendAudioRequestEx("AAAAAAAAAAAAAAAAAAAA".getBytes(),-mIndex,identify,mAsyncPostCallback);
                    Log.e(TAG, "mIndex: " + mIndex);
                } catch (Throwable throwable) {
                    ARSUtil.getInstatnce(mAppContext).setOnComplete();
                    Log.e("cxj", "播放失败 ");
                }
                // Reset so a second end call for the same session sends no second marker.
                mIndex = 0;
            }

        }
    }


    /** 跟踪蓝牙SCO设备连接情况，是否可以播放**/
    boolean mBtDeviceConnected = false;

    /**
     * A disconnect also drops SCO and any receiver still waiting for it.
     */
    public void setBtDeviceConnectState(boolean connected) {
        mBtDeviceConnected = connected;
        if (!connected)
            stopBluetoothSCO();
    }


    //语音交互按钮
    public void btDeviceSpeechRecognition() {
        // Toggle for the Bluetooth button. A press while recording ends the session and drops SCO.
        // A first press only requests SCO; SCOReceiver calls speechRecognition once the link
        // connects.
        if (!checkNetWork()) {
            setState(STATE_INTERACTION_ERROR);
            return;
        }
        stopSound();
        mForbidInteraction = false;
        if (recorder != null) {
            mBtDeviceSpeechType = BT_DEVICE_SPEECH_RECOGNITION_NONE;
            stopBluetoothSCO();
            stopListening(5, false);
            setWaitingVoiceReplyComplete2True();
        } else {
            mBtDeviceSpeechType = BT_DEVICE_SPEECH_RECOGNITION;
            startBluetoothSCO();
        }
    }



    //蓝牙设备长按按钮
    public void btDevicePressLongSpeechRecognition(boolean isKeyDown) {
        // Key down requests SCO, and SCOReceiver calls pressLongSpeechRecognition(true) once it
        // connects. Key up drops SCO, reports thinking, stops listening and starts the 15-second
        // reply timer.
        if (!checkNetWork()) {
            setState(STATE_INTERACTION_ERROR);
            return;
        }

        if (isKeyDown) {
            stopSound();
            mBtDeviceSpeechType = BT_DEVICE_PRESSLONG_SPEECH_RECOGNITION;
            startBluetoothSCO();
        } else {
            mBtDeviceSpeechType = BT_DEVICE_SPEECH_RECOGNITION_NONE;
            stopBluetoothSCO();
            mHandler.removeMessages(WHAT_WAITING_VOICE_REPLY_COMPLETE_TIME);
            mHandler.sendEmptyMessageDelayed(WHAT_WAITING_VOICE_REPLY_COMPLETE_TIME, WAITING_VOICE_REPLY_COMPLETE_TIME);
            setState(STATE_INTERACTION_THINKING);
            stopListening(6, false);
        }
    }

    SCOReceiver mSCOReceiver = null;


    /**
     * Waits for the SCO link requested by startBluetoothSCO and starts recognition when it
     * connects.
     */
    private class SCOReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // SCO_AUDIO_STATE_ERROR is the default when the extra is missing. It, any intermediate
            // state and the sticky last state delivered on registering as disconnected leave the
            // receiver registered.
            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
            Log.e(TAG, "onReceive: " + state);

            if (AudioManager.SCO_AUDIO_STATE_CONNECTED == state) {
                // Routes audio through the headset before recognition starts.
                mAm.setBluetoothScoOn(true);
                if (mBtDeviceSpeechType == BT_DEVICE_SPEECH_RECOGNITION
                        || mBtDeviceSpeechType == BT_DEVICE_INTERNAL_SPEECH_RECOGNITION) {
                    speechRecognition();
                    Log.e(TAG, "onReceive: speechRecognition");
                } else if (mBtDeviceSpeechType == BT_DEVICE_PRESSLONG_SPEECH_RECOGNITION) {
                    pressLongSpeechRecognition(true);
                }
                // Unregisters and clears itself after one connect, so the next startBluetoothSCO
                // can register a new receiver.
                mAppContext.unregisterReceiver(this);
                mSCOReceiver = null;
            } else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED && !isInitialStickyBroadcast()) {
                isStartRecord = false;
                mAppContext.unregisterReceiver(this);
                mSCOReceiver = null;
                // A drop after registration clears isStartRecord, removes the receiver and ends
                // the session through ARSUtil.
                ARSUtil.getInstatnce(mAppContext).setOnComplete();
                Log.e(TAG, "onReceive: SCO_AUDIO_STATE_DISCONNECTED" );
            }

        }
    }

    /**
     * Requests SCO and listens for its state; it does nothing while a receiver is already waiting,
     * so repeated presses register only one. stopBluetoothSCO first drops any SCO link still on.
     */
    private void startBluetoothSCO() {

        if (mAm != null && mSCOReceiver == null) {
            isStartRecord = true;
            stopBluetoothSCO();
            mAm.startBluetoothSco();
            mSCOReceiver = new SCOReceiver();
            IntentFilter filter = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            mAppContext.registerReceiver(mSCOReceiver, filter);
            // Right after the request SCO may not report on yet; isStartRecord is then cleared.
            if (mAm != null && !mAm.isBluetoothScoOn()) {
                isStartRecord = false;
                Log.e(TAG, "startBluetoothSCO: ");
            }

            DebugLog.i("[zys-->startBluetoothSCO]");
        }
    }

    /**
     * Turns SCO off and restores normal audio mode only when SCO is on, and removes any pending
     * receiver either way, so it also cancels an unfinished start.
     */
    private void stopBluetoothSCO() {
        if (mAm != null && mAm.isBluetoothScoOn()) {
            mAm.setBluetoothScoOn(false);
            mAm.stopBluetoothSco();
            mAm.setMode(AudioManager.MODE_NORMAL);
            DebugLog.i("[zys-->stopBluetoothSCO]");
        }
        if (mSCOReceiver != null) {
            mAppContext.unregisterReceiver(mSCOReceiver);
            mSCOReceiver = null;
        }
    }

    /**
     * Moves brightness by delta on the 0 to 255 scale and clamps it; for example 250 up by 10
     * gives 260, written as 255. Manual mode is set first so the written value is the one the
     * screen uses.
     */
    private void setBrightness(int delta, boolean isUp) {
        int nowBrightnessValue = ScreenManager.getScreenBrightness(mAppContext);
        int maxBrightness = 255;
        int brightness;
        if (isUp) {
            brightness = nowBrightnessValue + delta;
        } else {
            brightness = nowBrightnessValue - delta;
        }
        if (brightness >= maxBrightness) {
            brightness = 255;
        } else if (brightness <= 0) {
            brightness = 0;
        }
        ScreenManager.setScreenMode(mAppContext, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        ScreenManager.setScreenBrightness(mAppContext, brightness);
    }

    //长按说话按钮
    public void pressLongSpeechRecognition(boolean isKeyDown) {
        // Key down with a recorder running stops it and reports thinking; otherwise, and on key
        // up, it only stops listening. It starts no recorder itself.
        if (!checkNetWork()) {
            setState(STATE_INTERACTION_ERROR);
            return;
        }
        mForbidInteraction = false;
        if (isKeyDown) {
            if (recorder != null) {
                stopListening(7, false);
                setState(STATE_INTERACTION_THINKING);
            } else {
                stopListening(8, false);
            }

        } else {
            stopListening(9, false);
        }
    }

    /**
     * True when Wi-Fi or mobile data reports CONNECTED; a network type the device lacks yields
     * null and counts as not connected.
     */
    private boolean checkNetWork() {
        boolean isWifitrue;
        boolean isGprstrue;

        //wifi
        NetworkInfo wifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        isWifitrue = (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
        //gprs
        NetworkInfo gprs = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        isGprstrue = (gprs != null && gprs.getState() == NetworkInfo.State.CONNECTED);
        Log.e("[zys-->] isWifitrue=", isWifitrue + ", isGprstrue=" + isGprstrue);

        if (!isWifitrue && !isGprstrue) {
            return false;
        }


        return true;
    }

    /**
     * Replaces any earlier listener, so only the latest one is notified.
     */
    public void addAvsStatusListener(AvsStatusCallback callback) {
        mAvsStatusCallback.clear();
        mAvsStatusCallback.add(callback);

    }

    /**
     * Removes every listener, whatever is passed.
     */
    public void removeAvsStatusListener(AvsStatusCallback callback) {
        mAvsStatusCallback.clear();
    }

    private void setState(int state) {
        setState(state, null);
    }

    /**
     * Calls listeners synchronously on the caller's thread, which can be the main thread, a
     * watcher thread or a sender thread, so a listener may run off the main thread. Only some
     * codes update mInteractionState.
     */
    private void setState(int state, Object obj) {
        switch (state) {
            case STATE_INTERACTION_FINISH:
                mInteractionState = STATE_INTERACTION_FINISH;
                for (AvsStatusCallback c : mAvsStatusCallback) {
                    c.endSpeechRecognition();
                }
                break;
            case STATE_INTERACTION_START:
                for (AvsStatusCallback c : mAvsStatusCallback) {
                    c.startSpeechRecognition();
                }
                break;
            case STATE_RECORD_START:
                mInteractionState = STATE_RECORD_START;
                for (AvsStatusCallback c : mAvsStatusCallback) {
                    c.recordStart();
                }
                break;
            case STATE_RECORD_FINISH:
                for (AvsStatusCallback c : mAvsStatusCallback) {
                    c.recordFinish();
                }
                break;
            case STATE_INTERACTION_ERROR:
                mInteractionState = STATE_INTERACTION_ERROR;
                for (AvsStatusCallback c : mAvsStatusCallback) {
                    c.error();
                }
                break;
            case STATE_INTERACTION_SPEAKING:
                mInteractionState = STATE_INTERACTION_SPEAKING;
                for (AvsStatusCallback c : mAvsStatusCallback) {
                    c.speaking();
                }
                break;
            case STATE_RECORD_RMSDB:
                mInteractionState = STATE_RECORD_RMSDB;
                // A level update without a value notifies nobody; obj must be a Float, which
                // getRmsdb's float boxes to.
                if (null != obj) {
                    for (AvsStatusCallback c : mAvsStatusCallback) {
                        c.recordRmsdb((Float) obj);
                    }
                }
                break;
            case STATE_INTERACTION_THINKING:
                mInteractionState = STATE_INTERACTION_THINKING;
                for (AvsStatusCallback c : mAvsStatusCallback) {
                    c.thinking();
                }
                break;
            case STATE_VAD2STOP:
                for (AvsStatusCallback c : mAvsStatusCallback) {
                    c.vad2Stop();
                }
                break;
        }
    }

    /**
     * Receives session stages from setState, possibly on background threads.
     */
    public interface AvsStatusCallback {
        void startSpeechRecognition();

        void endSpeechRecognition();

        void recordStart();

        void recordFinish();

        void recordRmsdb(float rms);

        void error();

        void speaking();

        void vad2Stop();

        void thinking();
    }


    /**
     * Passed only with the end marker. A result is kept only while isStartRecord is false, so one
     * arriving after a new session began is dropped; a kept result goes to the main thread.
     */
    AsyncPostCallback<String,Exception> mAsyncPostCallback = new AsyncPostCallback<String, Exception>() {
        @Override
        public void success(String result, TulingManager.PostTypeMessage type) {
            Log.e(TAG, "success");
            if (!isStartRecord){
                mTexttts = result;
                // Removing first leaves at most one pending delivery, and it reads the latest
                // mTexttts.
                mHandler.removeMessages(STATE_RECORD_FINISHED);
                mHandler.sendEmptyMessage(STATE_RECORD_FINISHED);
            }
        }
        @Override
        public void failure(Exception error) {
            Log.e("cxj", "last index===" + error.getMessage());
        }
        @Override
        public void complete() {
        }
        @Override
        public void start() {

        }
    };


    /**
     * Fixed BLE audio buffer of 16000 * 7 * 10 = 1,120,000 bytes, refilled from the start each
     * session and read by the watcher and sender threads.
     */
    private final byte[] mRecording = new byte[AUDIO_RATE * 7 * 10];
    /**
     * A frame is 640 bytes, 320 16-bit samples; after stop, both BLE loops keep running while at
     * least one whole frame is unsent.
     */
    private static final int SEND_SIZE = 640; // 640 bytes per frame

    /**
     * mRecordedLength is the write end of mRecording and mConsumedLength how far the sender has
     * read; both rewind to zero per session.
     */
    private int mRecordedLength = 0;
    private int mConsumedLength = 0;
    /**
     * True from BLE session start until stopListening; it gates addVoicePCMData and keeps both BLE
     * loops running.
     */
    private boolean mStartRecording = false;


    public void addVoicePCMData(byte[] voice) {
        // A chunk that does not fit in the remaining space is dropped whole, so once the buffer is
        // full, later audio is lost rather than truncated. Audio after the session has stopped is
        // dropped too, so the sender drains what is left and then sends the end marker.
        if (mStartRecording && (mRecording.length - mRecordedLength) >= voice.length) {
            System.arraycopy(voice, 0, mRecording, mRecordedLength, voice.length);
            mRecordedLength += voice.length;
        }
    }

    /**
     * Starts the BLE pause watcher, kept in mVadThread so stopListening can interrupt it. Roughly
     * every 10 ms it reports the last frame's level and checks isPausing, and a pause ends the
     * session; it also exits when interrupted, or when recording has stopped and less than a frame
     * is unsent.
     */
    private void startVADEx() {
        // speech start event
        setState(STATE_RECORD_START);
        setState(STATE_INTERACTION_START);

        mVadThread = new Thread() {

            @Override
            public void run() {

                    Log.e(TAG, "[zys-->] startVAD");
                    // Fresh peak per session, so quiet speech is not compared with an earlier,
                    // louder session.
                    highestRMS = 0;
                    boolean isPausing = false;
                    while (!Thread.currentThread().isInterrupted()
                            && (mStartRecording || (mRecordedLength - mConsumedLength) >= SEND_SIZE)) {
                        isPausing = isPausing();
                        setState(STATE_RECORD_RMSDB, getRmsdb());
                        if (isPausing) {
                            // speech end
                            setState(STATE_VAD2STOP);
                            setState(STATE_SAVE_RECORD_FILE);
                            // Clears mStartRecording, so the sender thread sends what is left and
                            // then the end-of-utterance marker; stopListening also interrupts this
                            // thread, so the break only makes the exit immediate.
                            stopListening(3, true);
                            break;
                        } else {
                            try {
                                sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // Catching InterruptedException clears the flag, so it is set
                                // again for the loop condition to see.
                                this.interrupt();
                            }
                        }

                    }
                    // Runs only after a pause: the repeated stopListening just reports finish
                    // again, then thinking is reported.
                    if (isPausing) {
                        stopListening(10, true);
                        setState(STATE_INTERACTION_THINKING);
                    }

                    Log.e(TAG, "[zys-->] endVAD");
                }

        };
        mVadThread.start();
    }

    /**
     * Starts a session fed by addVoicePCMData: PlayRecord(5, false) marks recording and stops
     * playback, the single-press type lets the timeout drop SCO, then the sender thread, the
     * 15-second timeout and the watcher start. A failed network check reports error and finish and
     * starts nothing.
     */
    public void speechRecognitionFromBleAccessory() {
        Log.e(TAG, "speechRecognitionFromBleAccessory");
        PlayRecord(5, false);
        mBtDeviceSpeechType = BT_DEVICE_SPEECH_RECOGNITION;
        if (!checkNetWork()) {
            Log.e(TAG, "checkNetWork error");
            setState(STATE_INTERACTION_ERROR);
            setState(STATE_INTERACTION_FINISH);
            return;
        }
        // Both counters and the session's copy of the audio are rewound before the sender and VAD
        // threads start, so those threads read and keep only this session's audio. mStartRecording
        // keeps both loops running until stopListening clears it.
        mStartRecording = true;
        mRecordedLength = 0;
        mConsumedLength = 0;
        pcmoriginalOs = new ByteArrayOutputStream();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getDataRequestBodyFromBleAccessory();
                } catch (IOException e) {
                    ARSUtil.getInstatnce(mAppContext).setOnComplete();
                    Log.e(TAG, "getDataRequestBodyFromBleAccessory: " + e);
                }
            }
        }).start();
        mHandler.removeMessages(WHAT_RECORD_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(WHAT_RECORD_TIMEOUT, RECORD_TIMEOUT_MILLIS);

        startVADEx();
    }

    /**
     * Same loop as getRadioRequestBody, but over mRecording: each 400 ms pass sends every byte
     * added since the last one, even none, as the next chunk. After stop it goes on while 640 or
     * more bytes are unsent; for example 1,500 unsent bytes go out in one pass and the loop ends,
     * while a remainder under 640 stays unsent.
     */
    private void getDataRequestBodyFromBleAccessory() throws IOException {
        //录音内容
        mIndex = 0;
        identify = UUID.randomUUID().toString().replace("-", "").toLowerCase();
        while (mStartRecording || (mRecordedLength - mConsumedLength) >= SEND_SIZE) {
            final byte[] buffer = consumeRecording();
            pcmoriginalOs.write(buffer);
            mIndex++;
            tulingManager.sendAudioRequestEx(buffer,mIndex,identify,null);
            try {
                Thread.sleep(RECORD_UPDATE_INTERVAL_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        setState(STATE_INTERACTION_THINKING);
        mHandler.removeMessages(WHAT_RECORD_TIMEOUT);
        // Sent after the last chunk, however the loop ended (pause, timeout or stop).
        PlayRecord(3, true);
    }


    /**
     * Quiet checks needed in a row before a pause is declared.
     */
    private static final int RMS_COUNT_MAX = 150;
    double highestRMS = 0;
    int rmsCount = 0;

    /**
     * Energy is the sum of squares over the last 50 frames (32,000 bytes). A new peak resets the
     * count, energy under half the peak counts one quiet call, and anything between resets it; the
     * 151st quiet call in a row returns true and resets the count. Example: peak 1e9, then 4e8
     * counts and 6e8 resets. With the 10 ms sleeps that is at least about 1.5 s of quiet.
     */
    public boolean isPausing() {
        double rms = getRms(mRecordedLength, 50 * SEND_SIZE);  //last 50 frames

        if (rms > highestRMS) {  ///保存最大值 并清零计数器
            highestRMS = rms;
            rmsCount = 0;
        } else {
            if (rms < highestRMS * 0.5) {      ///如果当前更小则进入，计数器累加 并判断当前计数器
                if (rmsCount < RMS_COUNT_MAX) {
                    rmsCount++;
                } else {
                    rmsCount = 0;
                    return true;  ///判断超过一段时间的停止发声 就停止识别
                }
            } else {
                rmsCount = 0;
            }
        }
        return false;
    }

    // sum of squared 16-bit samples in [offset - length, offset)
    private double getRms(int offset, int length) {
        // start is clamped to 0 and moved to an even byte so pairs stay on sample boundaries.
        // Example: offset 1000, length 640 gives start 360 and 320 samples; offset 300 gives start
        // 0 and 150 samples.
        int start = offset - length;
        if (start < 0) {
            start = 0;
        }
        if (start % 2 != 0) {
            start++;
        }
        double rms = 0;
        for (int i = start; i < offset; i += 2) {
            short sh = getShort(mRecording[i], mRecording[i + 1]);
            rms += (sh * sh);
        }
        return rms;
    }


    /**
     * Divides the last frame's energy by a fixed 320 samples, takes the square root, then 10 times
     * its log10. Example: every sample 1000 gives 3.2e8 / 320 = 1e6, root 1000, result 30. A root
     * of 1 or less, as in silence or an empty buffer, gives 0.
     */
    public float getRmsdb() {
        float rmsdb = 0;
        double rms = getRms(mRecordedLength, SEND_SIZE * 1);
        rms = rms / 320;
        rms = Math.sqrt(rms);

        if (rms > 1) {
            rmsdb = (float) (10 * Math.log10(rms));
        }
        return rmsdb;
    }


    /**
     * Get the pcm data which not used yet.
     */
    public byte[] consumeRecording() {
        // Returns everything between the consumed and recorded marks, or an empty array when
        // nothing is new, then moves the consumed mark past the bytes returned.
        final byte[] fullyConsumedBuffer = getCurrentRecording(mConsumedLength);
        mConsumedLength += fullyConsumedBuffer.length;
        return fullyConsumedBuffer;
    }

    /**
     * Get pcm data from index.
     */
    protected byte[] getCurrentRecording(final int index) {
        // An index equal to mRecordedLength yields an empty array; an index past it gives a
        // negative size and throws NegativeArraySizeException.
        final int recordingSize = getLength() - index;
        final byte[] recording = new byte[recordingSize];
        System.arraycopy(mRecording, index, recording, 0, recordingSize);
        ee.ioc.phon.android.speechutils.Log.i("Copied from: " + index + ": " + recording.length + " bytes");
        return recording;
    }

    /**
     * Bytes stored so far in mRecording this session.
     */
    public int getLength() {
        return mRecordedLength;
    }

    /**
     * Little-endian: the low byte is masked to 0..255 and the high byte keeps its sign. Example:
     * 0x34, 0x12 gives 0x1234 = 4660; 0xFF, 0xFF gives -1.
     */
    private static short getShort(byte lowByte, byte highByte) {
        return (short) ((lowByte & 0xff) | (highByte << 8));
    }
}
