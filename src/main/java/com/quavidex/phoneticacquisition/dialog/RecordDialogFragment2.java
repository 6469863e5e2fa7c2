/*
 * Runs one voice take for a single corpus entry in a dialog, starting capture as soon as the view
 * is created and showing a running timer and volume line while audio comes in. Capture follows one
 * of two paths chosen by SqlUtils.getAudioEngine(): AVSUtil status callbacks when the setting is
 * not 2, or a speech RecognizerListener through RecordUtils when it is 2. Recognized text is
 * compared with the shown corpus by pinyin, and on a match the WAV file is uploaded and the bean
 * gets the returned URL. The RecordUtils recording flag and the AVSUtil, ARSUtil and
 * AudioTrackManager singletons carry state between callbacks, so listeners are attached in
 * onCreateView and detached in dismiss or onDestroy.
 */
package com.quavidex.phoneticacquisition.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavidex.phoneticacquisition.R;
import com.quavidex.phoneticacquisition.bean.EventBusMessage;
import com.quavidex.phoneticacquisition.bean.IFlyosBean;
import com.quavidex.phoneticacquisition.bean.RetBean;
import com.quavidex.phoneticacquisition.bean.ServerRequestResult;
import com.quavidex.phoneticacquisition.bean.VoiceCollectionBean;
import com.quavidex.phoneticacquisition.cloudhttp.callback.StringCallback;
import com.quavidex.phoneticacquisition.cloudhttp.manager.HttpReqManager;
import com.quavidex.phoneticacquisition.util.Constants;
import com.quavidex.phoneticacquisition.util.FileUtils;
import com.quavidex.phoneticacquisition.util.PinyinUtils;
import com.quavidex.phoneticacquisition.util.RecordFileManager;
import com.quavidex.phoneticacquisition.util.RecordUtils;
import com.quavidex.phoneticacquisition.util.SqlUtils;
import com.quavidex.phoneticacquisition.util.ToastUI;
import com.quavidex.phoneticacquisition.weidge.VoiceLineView;
import com.quavidex.phoneticacquisition.widget.AudioTrackManager;
import com.quavidex.phoneticacquisition.widget.recorder.PcmToWav;
import com.demo.sisyphus.hellorobot.Util.ARSUtil;
import com.demo.sisyphus.hellorobot.Util.AVSUtil;
import com.demo.sisyphus.hellorobot.Util.DebugLog;
import com.demo.sisyphus.hellorobot.callback.AllOnCompletionListener;
import com.demo.sisyphus.hellorobot.system.SoundSinglePlayer;
import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each instance serves one ContentBean. Progress and result messages are shown through
 * UpFileDialogFragment, and at most one of those is open at a time because every new message
 * closes the previous one first.
 */
public class RecordDialogFragment2 extends DialogFragment {

    static final String TAG = RecordDialogFragment2.class.getSimpleName();
    /**
     * Only the argument constructor sets this field. updateNormalUI and successUp check it for
     * null before reading the description.
     */
    VoiceCollectionBean.ContentBean mContentBean;
    @BindView(R.id.tv_corpus)
    TextView mCorpus;
    @BindView(R.id.tv_time)
    TextView mTime;
    @BindView(R.id.iv_record)
    ImageView mRecord;
    @BindView(R.id.cancel)
    TextView mCancel;
    @BindView(R.id.tv_play)
    TextView mPlay;
    @BindView(R.id.voice_line_view)
    VoiceLineView mVoiceLineView;
    /**
     * Holds the per-second timer created in startSpeech. It is disposed whenever a take ends, the
     * controls reset, an upload succeeds, or the dialog goes away.
     */
    Disposable subscribe;
    private int dialeTitle;
    /**
     * Used only for the play-button polling in playRecording. dismiss and onDestroy remove every
     * pending callback on it.
     */
    private Handler mHandler = new Handler();
    private RecordListener mRecordListener;
    private Unbinder bind;
    private SoundSinglePlayer mUiTouchPlayer;
    /**
     * Gathers the words of partial recognizer results in arrival order. It is reset when a result
     * has sn equal to 1 and again right after each check in delayCheckIFly.
     */
    String mRecognizerResult;
    /**
     * Cleared while a recognition check and upload are running, and set again when the controls
     * reset or a raw-body upload reply arrives. The cancel click and dismiss both read it before
     * letting the dialog close.
     */
    boolean canBack = true;
    /**
     * Set in onAttach. The engine and recognizer callbacks use it to move view work onto the UI
     * thread.
     */
    Activity mActivity;
    /**
     * Receives status events from AVSUtil while the engine setting is not 2. Every event that
     * touches views is posted through mActivity.runOnUiThread.
     */
    private AVSUtil.AvsStatusCallback mAvsTulingStatusCallback = new AVSUtil.AvsStatusCallback() {

        @Override
        public void recordStart() {
            logShow("recordStart");
            // Sets the shared recording flag and starts the on-screen timer for the take.
            mActivity.runOnUiThread(() -> startSpeech());
        }

        @Override
        public void recordFinish() {
            logShow("recordFinish");
            mActivity.runOnUiThread(() -> {
                // This block runs only while the shared flag is still set. If endSpeechRecognition
                // has already cleared the flag, the save and the WAV conversion are skipped, and
                // the flag is only cleared again.
                if (RecordUtils.getInstance().isRecording()) {
                    RecordUtils.getInstance().setRecording(false);
                    onUpFileDialogFragment(R.string.effective_judgment, false);
                    mRecord.setImageResource(R.drawable.record_selector);
                    if (subscribe != null)
                        subscribe.dispose();
                    // Takes the raw PCM bytes that AVSUtil buffered and hands them to
                    // RecordFileManager. After that, the file named by Constants.FILENAME is
                    // converted to WAV, and that WAV path is the one the upload later sends.
                    byte[] byteArray = AVSUtil.getInstatnce(getActivity()).getPcmoriginalOs().toByteArray();
                    RecordFileManager.getInstance().saveRecord(byteArray);
                    PcmToWav.makePCMFileToWAVFile(FileUtils.getPcmFileAbsolutePath(Constants.FILENAME),
                            FileUtils.getWavFileAbsolutePath(Constants.FILENAME),
                            false);
                    mRecord.setVisibility(View.VISIBLE);
                }
                RecordUtils.getInstance().setRecording(false);
            });
        }

        @Override
        public void thinking() {
            DebugLog.e("thinking");
            mActivity.runOnUiThread(() -> {

            });
        }

        @Override
        public void vad2Stop() {
        }


        @Override
        public void startSpeechRecognition() {
            DebugLog.e("startSpeechRecognition");
        }


        @Override
        public void endSpeechRecognition() {
            logShow("endSpeechRecognition");
            mActivity.runOnUiThread(() -> {
                RecordUtils.getInstance().setRecording(false);
            });

        }

        @Override
        public void speaking() {
            logShow("speaking");
            mActivity.runOnUiThread(() -> {

            });
        }

        @Override
        public void error() {
            logShow("error");
            mActivity.runOnUiThread(() -> {
            });
        }

        @Override
        public void recordRmsdb(float rmsdB) {
            mActivity.runOnUiThread(() -> {
                setdb(rmsdB);
            });
        }

    };

    /**
     * A record tap stops any playback and hides the play button before a new take starts. A play
     * tap toggles playback of the last PCM file. A cancel tap closes the dialog unless a take is
     * still in progress.
     */
    @OnClick({R.id.iv_record, R.id.tv_play, R.id.cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_record:
                stopPlaying();
                mPlay.setVisibility(View.INVISIBLE);
                mPlay.setEnabled(true);
                togglePhoneRecord();
                break;
            case R.id.tv_play:
                togglePlayRecording();
                break;
            case R.id.cancel:
                // Closing is refused while recording with canBack false, or while the recognizer
                // is still listening. In the listening case the recognizer is also stopped, so its
                // end-of-speech callbacks can finish the take before the next tap.
                if (RecordUtils.getInstance().isRecording() && !canBack) {
                    ToastUI.showLong(R.string.please_wait);
                    return;
                } else if (RecordUtils.getInstance().getIat() != null
                        && RecordUtils.getInstance().getIat().isListening()) {
                    ToastUI.showLong(R.string.please_wait);
                    RecordUtils.getInstance().getIat().stopListening();
                    return;
                }
                // dismissAllowingStateLoss does not go through the dismiss() override below, so
                // that method's guards are not applied on this path; onDestroy stops the timer and
                // polling and drops the listeners.
                dismissAllowingStateLoss();
                // The host is told only after the dialog has been asked to close.
                if (null != mRecordListener)
                    mRecordListener.onAccountComplete();
                break;
        }
    }

    /**
     * Keeps the activity for later UI-thread posting. The callbacks need it, so they must not
     * arrive before the fragment is attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;

    }

    /**
     * This constructor is the one the system uses when it recreates the fragment. It leaves
     * mContentBean null.
     */
    public RecordDialogFragment2() {
        super();
    }

    /**
     * Constructors with arguments are skipped when the system recreates a fragment, which is why
     * this one carries the lint suppression.
     */
    @SuppressLint("ValidFragment")
    public RecordDialogFragment2(VoiceCollectionBean.ContentBean contentBean) {
        mContentBean = contentBean;
        contentBean.getProductCorpusId();

    }


    /**
     * Toggles playback of the PCM file named by Constants.FILENAME. Nothing happens when FileUtils
     * returns an empty path.
     */
    private void togglePlayRecording() {

        String pcmFileAbsolutePath = FileUtils.getPcmFileAbsolutePath(Constants.FILENAME);
        if (TextUtils.isEmpty(pcmFileAbsolutePath)) {
            logShow("pcm null");
            return;
        }
        logShow("state: " + AudioTrackManager.getInstance().getState());
        // A tap starts playback only when playback is stopped. Any other state stops playback
        // instead.
        if (AudioTrackManager.getInstance().getState() == AudioTrack.PLAYSTATE_STOPPED) {
            playRecording(pcmFileAbsolutePath);
        } else {
            stopPlaying();
        }
    }

    /**
     * Reads the whole PCM file into memory in 1024-byte chunks and hands the bytes to
     * AudioTrackManager.write. The play button stays disabled until the track reports the stopped
     * state again.
     */
    private void playRecording(String path) {
        logShow("playRecording");
        mPlay.setEnabled(false);
        FileInputStream in;

        ByteArrayOutputStream out;
        try {
            out = new ByteArrayOutputStream();
            in = new FileInputStream(path);
            byte[] buffer = new byte[1024];
            int len;
            try {
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            AudioTrackManager.getInstance().write(out.toByteArray());
            // Re-enable the play button once playback has returned to the idle state
            Observable.just("1")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // The same Runnable reposts itself every 200 ms until playback stops.
                            // For example, about 3 s of audio gives roughly 15 checks.
                            // removeCallbacksAndMessages in dismiss and onDestroy ends the
                            // polling.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (AudioTrackManager.getInstance().getState() == AudioTrack.PLAYSTATE_STOPPED) {
                                        mPlay.setEnabled(true);
                                    } else {
                                        mHandler.postDelayed(this, 200);
                                    }
                                }
                            }, 200);
                        }
                    });
        } catch (FileNotFoundException e) {
            // No poll has been scheduled when reading fails, so the button has to be re-enabled
            // here.
            logShow("FileNotFoundException: " + e);
            mPlay.setEnabled(true);
        } catch (IOException e) {
            logShow("IOException: " + e);
            mPlay.setEnabled(true);
        }
    }

    /**
     * Stops AudioTrackManager playback, which returns it to the stopped state that
     * togglePlayRecording and the polling check for.
     */
    private void stopPlaying() {
        AudioTrackManager.getInstance().stopPlay();
    }

    /**
     * The listener is called only from the cancel path after dismissAllowingStateLoss.
     */
    public void setRecordListener(RecordListener recordListener) {
        mRecordListener = recordListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // However the dialog went, the timer and polling stop and the singletons drop the
        // listeners that hold it.
        if (subscribe != null)
            subscribe.dispose();
        mHandler.removeCallbacksAndMessages(null);
        AVSUtil.getInstatnce(getContext()).removeAvsStatusListener(mAvsTulingStatusCallback);
        ARSUtil.getInstatnce(getContext()).setOnCompletionListener(null);
    }

    /**
     * Views are bound first because every later step touches them. The ARSUtil and AVSUtil
     * listeners are attached before togglePhoneRecord, so callbacks from the take that starts here
     * reach this dialog. EventBus is registered behind an isRegistered check, because registering
     * the same subscriber twice makes EventBus throw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_recording, container, false);
        bind = ButterKnife.bind(this, rootView);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow()
                .setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.transparent));


        getDialog().setCanceledOnTouchOutside(false);
        ARSUtil.getInstatnce(getContext())
                .setOnCompletionListener(onCompletionListener);
        initPlay();

        initAVSTulingStatusListener();

        updateUI();

        // Runs the same reset as a record tap and then starts recording at once, so opening the
        // dialog begins a take.
        stopPlaying();
        mPlay.setVisibility(View.INVISIBLE);
        mPlay.setEnabled(true);
        togglePhoneRecord();
        // The record button stays hidden during the take. recordFinish, onEndOfSpeech,
        // updateNormalUI and successUp decide when it shows again.
        mRecord.setVisibility(View.INVISIBLE);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    /**
     * Resets the controls to idle and hides the play button, since no take exists yet when the
     * dialog opens.
     */
    private void updateUI() {
        updateNormalUI();
        mPlay.setVisibility(View.INVISIBLE);
        mPlay.setEnabled(true);
    }

    /**
     * The guards keep the dialog open during an active take. When they pass, the teardown unbinds
     * the views, stops the timer and polling, stops phone recording, closes the progress dialog
     * and detaches both engine listeners.
     */
    @Override
    public void dismiss() {
        if (RecordUtils.getInstance().isRecording() && canBack) {
            ToastUI.showLong(R.string.please_wait);
            return;
        } else if (RecordUtils.getInstance().getIat() != null
                && RecordUtils.getInstance().getIat().isListening()) {
            ToastUI.showLong(R.string.please_wait);
            RecordUtils.getInstance().getIat().stopListening();
            return;
        }
        super.dismiss();
        // ButterKnife's unbind sets the bound view fields back to null, and setdb and
        // updateNormalUI check for that.
        bind.unbind();
        if (subscribe != null)
            subscribe.dispose();
        mHandler.removeCallbacksAndMessages(null);
        RecordUtils.getInstance().stopPhoneRecord();

        UpFiledismiss();

        AVSUtil.getInstatnce(getActivity()).removeAvsStatusListener(mAvsTulingStatusCallback);
        ARSUtil.getInstatnce(getActivity())
                .setOnCompletionListener(null);

    }

    /**
     * Registered once per onCreateView. onDestroy and dismiss remove the same instance.
     */
    protected void initAVSTulingStatusListener() {
        AVSUtil.getInstatnce(getContext()).addAvsStatusListener(mAvsTulingStatusCallback);
    }

    /**
     * Receives results from ARSUtil. OnCompletion closes the progress dialog, error goes to the
     * failure path, and onTextRet passes the returned text to delayCheck, which waits 5 s before
     * comparing it.
     */
    AllOnCompletionListener onCompletionListener = new AllOnCompletionListener() {
        @Override
        public void OnCompletion() {
            Log.e(TAG, "OnCompletion");
            AVSUtil.getInstatnce(getContext())
                    .setStartRecord(false);
            UpFiledismiss();
        }

        @Override
        public void error() {
            Log.e(TAG, "error");
            AVSUtil.getInstatnce(getContext())
                    .setStartRecord(false);
            onUpFileDialogFail();
        }

        @Override
        public void onTextRet(String ttsRet) {
            logShow("onTextRet");
            delayCheck(ttsRet);
        }
    };

    /**
     * Builds the prompt player only once and shares it with AVSUtil. When a prompt finishes or
     * fails, capture starts: AVSUtil.startRecordAfterVoiceTip when the engine setting is not 2,
     * otherwise RecordUtils.iflySpeech with mRecognizerListener.
     */
    private void initPlay() {
        if (mUiTouchPlayer == null) {
            mUiTouchPlayer = new SoundSinglePlayer(getContext());
            AVSUtil.getInstatnce(getContext()).setUiTouchPlayer(mUiTouchPlayer);
            mUiTouchPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (SqlUtils.getAudioEngine() != 2) {
                        AVSUtil.getInstatnce(getContext()).startRecordAfterVoiceTip();
                    } else {
                        RecordUtils.getInstance().iflySpeech(mRecognizerListener);
                    }
                }
            });
            mUiTouchPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (SqlUtils.getAudioEngine() != 2) {
                        AVSUtil.getInstatnce(getContext()).startRecordAfterVoiceTip();
                    } else {
                        RecordUtils.getInstance().iflySpeech(mRecognizerListener);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Used while the engine setting is 2. The volume is doubled before drawing, so 15 becomes a
     * level of 30.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            logShow("当前正在说话，音量大小：" + volume);
            Log.d(TAG, "返回音频数据：" + bytes.length);
            mActivity.runOnUiThread(() -> setdb(volume * 2));
        }

        @Override
        public void onBeginOfSpeech() {
            logShow("开始说话");
            mActivity.runOnUiThread(() -> startSpeech());
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            logShow("结束说话");
            // Plays the end prompt and runs the shared end-of-speech handling on the UI thread,
            // because both touch views.
            mActivity.runOnUiThread(() -> {
                stopPlay();
                RecordDialogFragment2.this.onEndOfSpeech();
            });
        }

        // Each result is JSON parsed into IFlyosBean, and every cw word in every ws entry is
        // appended in order. For example, results "你" and then "好" build "你好". When ls is set,
        // delayCheckIFly runs the comparison.
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            String text = results.getResultString();
            IFlyosBean iFlyosBean = new Gson().fromJson(text, IFlyosBean.class);
            if (iFlyosBean.getSn() == 1)
                mRecognizerResult = "";
            List<IFlyosBean.WsBean> ws = iFlyosBean.getWs();
            for (IFlyosBean.WsBean wsBean : ws) {
                List<IFlyosBean.WsBean.CwBean> cw = wsBean.getCw();
                for (IFlyosBean.WsBean.CwBean cwBean : cw) {
                    mRecognizerResult += cwBean.getW();
                }

            }
            if (iFlyosBean.isLs()) {
                delayCheckIFly();
            }
            logShow(results.getResultString());
        }

        @Override
        public void onError(SpeechError error) {
            // Clears the AVSUtil start flag and shows the failure state so a new take can be made.
            logShow(error.getPlainDescription(true) + "\n请确认是否已开通翻译功能");
            Log.e(TAG, "error");
            AVSUtil.getInstatnce(getContext()).setStartRecord(false);
            onUpFileDialogFail();
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
        }
    };

    final void logShow(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Returns the controls to idle after a successful upload. Both callers pass INVISIBLE, so the
     * record button stays hidden until the next reset.
     */
    final void successUp(int visibility) {
        if (subscribe != null)
            subscribe.dispose();
        if (mContentBean != null)
            mCorpus.setText("“" + mContentBean.getDescription() + "”");
        mTime.setText("00:00:00");
        mPlay.setVisibility(View.INVISIBLE);
        mRecord.setImageResource(R.drawable.record_selector);
        mRecord.setVisibility(visibility);
        mRecord.setEnabled(true);
        mCancel.setVisibility(View.VISIBLE);
        canBack = true;
    }

    /**
     * 通知后台上传完成，之后发送刷新事件
     *
     * @return 始终为 true
     */
    final boolean checkAllComplete() {
        // The true it returns is passed straight into onUpFileDialogFragment, so the success
        // message is shown with that flag set before this request replies. Both outcomes post the
        // same EventBus message.
        HttpReqManager.getInstance()
                .uploadAudioFinish(new Callback<ServerRequestResult>() {
                    @Override
                    public void onResponse(Call<ServerRequestResult> call, Response<ServerRequestResult> response) {
                        EventBus.getDefault()
                                .post(new EventBusMessage("updata"));
                    }

                    @Override
                    public void onFailure(Call<ServerRequestResult> call, Throwable t) {
                        // The lists reload from the server on a failure too.
                        EventBus.getDefault()
                                .post(new EventBusMessage("updata"));
                    }
                });
        return true;
    }

    /**
     * Waits 1 s after the last recognizer result, then closes the progress dialog and blocks
     * closing while the accumulated text is checked. The text is cleared right after the check so
     * the next take starts empty. On a match the product corpus id is stored and the WAV is
     * uploaded.
     */
    final void delayCheckIFly() {
        Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        UpFiledismiss();
                        canBack = false;
                        boolean checkResult = checkInvalid(mRecognizerResult);
                        mRecognizerResult = "";
                        if (checkResult) {
                            mRecord.setVisibility(View.INVISIBLE);
                            onUpFileDialogFragment(R.string.up_loading, false);

                            SqlUtils.setShareAudioDetailId(mContentBean.getProductCorpusId());
                            HttpReqManager.getInstance()
                                    .uploadAudio(FileUtils.getWavFileAbsolutePath(Constants.FILENAME),
                                            new StringCallback() {
                                                @Override
                                                public void onSuccess(int resultCode, Response<ResponseBody> response,
                                                                      String body) {
                                                    UpFiledismiss();
                                                    canBack = true;
                                                }

                                                @Override
                                                public void onSuccess(ServerRequestResult result, Response<ResponseBody> response,
                                                                      String resultMsg) {

                                                    // Writes the server's URL into the shared bean, then
                                                    // resets the controls and shows the success message.
                                                    String audioFileUrl = result.getContent()
                                                            .getAudioFileUrl();
                                                    mContentBean.setAudioFileUrl(audioFileUrl);

                                                    successUp(View.INVISIBLE);
                                                    onUpFileDialogFragment(R.string.successful_upload, checkAllComplete());
                                                }

                                                @Override
                                                public void onFail(int resultCode, String error_msg) {
                                                    onUpFileDialogFail();
                                                }
                                            });


                        } else {
                            onUpFileDialogFail();
                        }
                    }
                });
    }

    /**
     * Follows the same check-and-upload flow as delayCheckIFly, but for text delivered by ARSUtil.
     * It waits 5 s, and the text arrives as a parameter, so there is no field to clear.
     */
    private void delayCheck(String ttsRet) {
        Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    UpFiledismiss();
                    canBack = false;
                    boolean checkResult = checkInvalid(ttsRet);
                    if (checkResult) {
                        mRecord.setVisibility(View.INVISIBLE);
                        onUpFileDialogFragment(R.string.up_loading, false);

                        SqlUtils.setShareAudioDetailId(mContentBean.getProductCorpusId());
                        HttpReqManager.getInstance().uploadAudio(FileUtils.getWavFileAbsolutePath(Constants.FILENAME), new StringCallback() {

                            @Override
                            public void onSuccess(int resultCode, Response<ResponseBody> response,
                                                  String body) {
                                UpFiledismiss();
                                canBack = true;
                            }

                            @Override
                            public void onSuccess(ServerRequestResult result, Response<ResponseBody> response,
                                                  String resultMsg) {

                                String audioFileUrl = result.getContent().getAudioFileUrl();
                                mContentBean.setAudioFileUrl(audioFileUrl);

                                successUp(View.INVISIBLE);
                                onUpFileDialogFragment(R.string.successful_upload, checkAllComplete());
                            }

                            @Override
                            public void onFail(int resultCode, String error_msg) {
                                onUpFileDialogFail();
                            }
                        });


                    } else {
                        onUpFileDialogFail();
                    }


                });
    }

    /**
     * Returns true when the spoken text and the corpus text share a pinyin form. Each side becomes
     * one RetBean per changeMulPinYin entry, each paired with the getPingYin of the whole string,
     * and any of four cross comparisons between a pair counts as a match. With two and three
     * entries, up to six pairings are tried. An empty list on either side gives false.
     */
    private boolean checkInvalid(String ttsRet) {
        ArrayList<RetBean> ttsRets = new ArrayList<>();
        ArrayList<RetBean> ttsAvses = new ArrayList<>();

        String headPinYin = PinyinUtils.getPingYin(ttsRet);
        List<String> chinaMulPingYin = PinyinUtils.changeMulPinYin(ttsRet);
        for (String s : chinaMulPingYin) {
            ttsRets.add(new RetBean(headPinYin, s));
        }
        logShow("ttsRets: " + ttsRets);

        String ttsAvs = mCorpus.getText().toString();
        // Removes the curly quotes that updateNormalUI and successUp wrap around the description.
        String corpus = ttsAvs.replaceAll("“", "").replaceAll("”", "");
        String headPinYin1 = PinyinUtils.getPingYin(corpus);
        List<String> chinaMulPingYin1 = PinyinUtils.changeMulPinYin(corpus);
        for (String s : chinaMulPingYin1) {
            ttsAvses.add(new RetBean(headPinYin1, s));
        }
        logShow("ttsAvses: " + ttsAvses);
        for (RetBean avsesRet : ttsAvses) {
            for (RetBean ret : ttsRets) {
                if (avsesRet.getPinyin()
                        .equals(ret.getPinyin()) ||
                        avsesRet.getMulPinYin()
                                .equals(ret.getPinyin()) ||
                        avsesRet.getPinyin()
                                .equals(ret.getMulPinYin()) ||
                        avsesRet.getMulPinYin()
                                .equals(ret.getMulPinYin())) {
                    logShow("success");
                    return true;
                }
            }
        }
        logShow("fail");
        return false;
    }


    /**
     * The view field is null after unbind, and volume callbacks can still arrive then.
     */
    final void setdb(float db) {
        if (mVoiceLineView != null) {
            mVoiceLineView.setVolume((int) db);

        }
    }

    final void stopPlay() {
        if (mUiTouchPlayer != null) {
            mUiTouchPlayer.playSound(9);
        }
    }

    private void startPlay() {
        if (mUiTouchPlayer != null) {
            mUiTouchPlayer.playSound(8);
        }
    }

    /**
     * Asks for RECORD_AUDIO on every call. A grant starts phoneRecord. A denial only shows a toast
     * and leaves the controls as the caller set them.
     */
    private void togglePhoneRecord() {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions.requestEach(Manifest.permission.RECORD_AUDIO)
                .subscribe(permission -> {
                    if (permission.granted) {
                        phoneRecord();
                    } else {
                        Toast.makeText(getActivity(),
                                getString(R.string.permissions_deniy),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * Shows the recording state, then after 100 ms on an io thread either starts phone recording
     * or toggles the recognizer. A listening recognizer is stopped and the take is ended. An idle
     * one triggers the start prompt, and initPlay's completion listener then starts recognition.
     * Nothing happens if the recognizer is null.
     */
    private void phoneRecord() {
        mCancel.setVisibility(View.INVISIBLE);
        mRecord.setImageResource(R.mipmap.ic_recording_start);
        Observable.timer(100, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .subscribe(aLong -> {
                    if (SqlUtils.getAudioEngine() != 2) {
                        RecordUtils.getInstance().startPhoneRecord();
                    } else {
                        if (RecordUtils.getInstance().getIat() != null) {
                            if (RecordUtils.getInstance().getIat()
                                    .isListening()) {
                                RecordUtils.getInstance().getIat()
                                        .stopListening();
                                mActivity.runOnUiThread(() -> {
                                    stopPlay();
                                    onEndOfSpeech();
                                });

                            } else {
                                startPlay();
                            }
                        }
                    }
                });

    }

    /**
     * Any open progress dialog is closed first, so only one is ever shown. Nothing opens while the
     * fragment is detached.
     */
    final void onUpFileDialogFragment(int showText, boolean showAllShow) {
        UpFiledismiss();
        if (mActivity != null)
            UpFileDialogFragment.startActivity(mActivity, showText, showAllShow);
    }


    /**
     * Calls finish() on the stored instance and clears it, so repeated calls find null and do
     * nothing.
     */
    final void UpFiledismiss() {
        if (UpFileDialogFragment.getInstant() != null) {
            logShow("UpFiledismiss");
            UpFileDialogFragment.getInstant().finish();
            UpFileDialogFragment.getInstant().setInstant(null);
        }
    }

    /**
     * 更新具体页面UI
     */
    public void updateNormalUI() {
        // Resets the controls to idle: timer stopped, corpus text refreshed, time at zero, record
        // button visible and enabled, cancel visible, canBack true.
        if (subscribe != null)
            subscribe.dispose();
        if (mContentBean != null)
            mCorpus.setText("“" + mContentBean.getDescription() + "”");
        if (mTime != null)
            mTime.setText("00:00:00");
        if (mRecord != null) {
            mRecord.setImageResource(R.drawable.record_selector);
            mRecord.setEnabled(true);
            mRecord.setVisibility(View.VISIBLE);
        }
        mCancel.setVisibility(View.VISIBLE);
        canBack = true;
    }

    /**
     * Marks the shared flag as recording and starts a timer that ticks 20 times, once a second,
     * from 0 with no initial delay.
     */
    final void startSpeech() {
        RecordUtils.getInstance().setRecording(true);
        mRecord.setImageResource(R.mipmap.ic_recording_start);
        subscribe = Flowable.intervalRange(0, 20, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> {
                    logShow("aLong: " + aLong);
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                    // Formatting in GMT+0 turns a tick count into elapsed time. Tick 7 becomes
                    // 7000 ms and shows "00:00:07", and the last tick shows "00:00:19".
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                    String hms = formatter.format(aLong * 1000);
                    mTime.setText(hms);
                })
                .subscribe();
    }

    /**
     * Ends a take only while the shared flag is set. The "effective judgment" message appears only
     * if some text was recognized, the timer stops, and the PCM is converted to the WAV that the
     * upload sends. The flag is then cleared in every case.
     */
    final void onEndOfSpeech() {
        if (RecordUtils.getInstance().isRecording()) {
            RecordUtils.getInstance().setRecording(false);
            if (!TextUtils.isEmpty(mRecognizerResult))
                onUpFileDialogFragment(R.string.effective_judgment, false);
            mRecord.setImageResource(R.drawable.record_selector);
            if (subscribe != null)
                subscribe.dispose();

            PcmToWav.makePCMFileToWAVFile(FileUtils.getPcmFileAbsolutePath(Constants.FILENAME),
                    FileUtils.getWavFileAbsolutePath(Constants.FILENAME),
                    false);
            mRecord.setVisibility(View.VISIBLE);
        }
        RecordUtils.getInstance().setRecording(false);
    }


    /**
     * Implemented by the host to react after the dialog is cancelled.
     */
    public interface RecordListener {
        void onAccountComplete();
    }

    /**
     * Only a "timeout" message leads to the failure path. Every other message is only logged,
     * including the one checkAllComplete posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBus(EventBusMessage eventBusMessage) {
        String message = eventBusMessage.message;
        Log.e(TAG, "getEventBus: " + message);
        if (message.equals("timeout")) {
            onUpFileDialogFail();
        }
    }

    /**
     * Shows the play button so the failed take can be replayed, resets the controls, and opens the
     * save-failed message with its flag set to true.
     */
    final void onUpFileDialogFail() {
        mPlay.setVisibility(View.VISIBLE);
        mPlay.setEnabled(true);
        updateNormalUI();
        onUpFileDialogFragment(R.string.save_failed_record, true);
    }
}
