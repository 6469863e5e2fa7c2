/*
 * Runs one recording attempt for a single corpus item: it records the user reading the prompt,
 * checks the recognized text against the prompt, and uploads the take as a WAV file. onCreateView
 * wires three listener sets: an ARSUtil completion listener, an AVSUtil status callback, and a
 * cue-sound player whose end starts the engine chosen by SqlUtils.getAudioEngine() (2 means the
 * iFlytek recognizer, any other value means AVSUtil). Recognized text reaches delayCheck or
 * delayCheckIFly, which run checkInvalid on an io thread and then upload on the main thread.
 * Prompts go through the UpFileDialogFragment singleton. The fields canBack, notCheck, speechType,
 * subscribe and mRecognizerResult are shared across these callbacks, and every listener must be
 * removed on dismiss, on cancel or in onDestroy.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.quavidex.phoneticacquisition.R;
import com.quavidex.phoneticacquisition.activity.DataListCollectionActivity;
import com.quavidex.phoneticacquisition.bean.EventBusMessage;
import com.quavidex.phoneticacquisition.bean.IFlyosBean;
import com.quavidex.phoneticacquisition.bean.RetBean;
import com.quavidex.phoneticacquisition.bean.ServerRequestResult;
import com.quavidex.phoneticacquisition.bean.VoiceCollectionBean;
import com.quavidex.phoneticacquisition.cloudhttp.callback.StringCallback;
import com.quavidex.phoneticacquisition.cloudhttp.manager.HttpReqManager;
import com.quavidex.phoneticacquisition.recorder.PcmToWav;
import com.quavidex.phoneticacquisition.util.AppUtils;
import com.quavidex.phoneticacquisition.util.Constants;
import com.quavidex.phoneticacquisition.util.FileUtils;
import com.quavidex.phoneticacquisition.util.PinyinUtils;
import com.quavidex.phoneticacquisition.util.RecordFileManager;
import com.quavidex.phoneticacquisition.util.RecordUtils;
import com.quavidex.phoneticacquisition.util.SqlUtils;
import com.quavidex.phoneticacquisition.util.ToastUI;
import com.quavidex.phoneticacquisition.widget.AudioTrackManager;
import com.quavidex.phoneticacquisition.widget.VoiceLineView;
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
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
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

public class RecordDialogFragment extends DialogFragment {
    static final String TAG = RecordDialogFragment.class.getSimpleName();

    /**
     * Created when the fragment is constructed and used only to poll playback state in
     * playRecording; dismiss and cancel drop all its pending callbacks.
     */
    private Handler mHandler = new Handler();
    @BindView(R.id.rerecord)
    TextView mRerecord;
    @BindView(R.id.iv_record)
    ImageView mRecord;
    @BindView(R.id.tv_time)
    TextView mTime;
    @BindView(R.id.cancel)
    public TextView mCancel;
    @BindView(R.id.tv_play)
    TextView mPlay;
    @BindView(R.id.voice_line_view)
    VoiceLineView mVoiceLineView;
    @BindView(R.id.tv_corpus)
    TextView mCorpus;
    @BindView(R.id.lay_recording)
    LinearLayout layRecording;
    @BindView(R.id.tv_record_tip)
    TextView tvRecordTip;
    @BindView(R.id.tv_record_tip_slowly)
    TextView tvRecordTipSlowly;
    /**
     * Returned by ButterKnife.bind; unbind sets the bound view fields back to null, which is why
     * nearly every view access below is null-checked.
     */
    private Unbinder bind;

    /**
     * Set only by the two-argument constructor. While it is null, every status and recognizer
     * callback returns before posting to the UI thread.
     */
    Activity mActivity;
    private SoundSinglePlayer mUiTouchPlayer;
    /**
     * Notified only from the cancel button, after the dialog has been dismissed.
     */
    private RecordListener mRecordListener;
    /**
     * Set false when a take's check begins. It becomes true again through updateNormalUI,
     * successUp or the status-code upload callback. dismiss refuses while recording and canBack is
     * true; cancel refuses while recording and canBack is false.
     */
    private boolean canBack = true;
    private VoiceCollectionBean.ContentBean mContentBean;
    /**
     * The one-second elapsed-time ticker started by startSpeech. It is disposed whenever a take
     * ends, the UI resets or the dialog closes.
     */
    Disposable subscribe;
    /**
     * True when the item's description contains English letters, a digit, or whatever
     * AppUtils.isHihtNum reports. In that case checkInvalid is skipped and every take is uploaded.
     */
    private boolean notCheck = false;
    /**
     * Set per speech type in initUI and passed to startRecordAfterVoiceTip when the cue sound
     * ends. delayFinish is 0 for every type.
     */
    private int delayFinish, sleepTime;

    /**
     * The item must be non-null: the discarded getProductCorpusId call dereferences it, so a null
     * bean throws here.
     */
    @SuppressLint("ValidFragment")
    public RecordDialogFragment(Activity activity, VoiceCollectionBean.ContentBean contentBean) {
        this.mActivity = activity;
        this.mContentBean = contentBean;
        mContentBean.getProductCorpusId();
    }

    /**
     * Leaves mActivity and mContentBean null, so initUI skips all item setup and the status
     * callbacks never reach the UI.
     */
    @SuppressLint("ValidFragment")
    public RecordDialogFragment(VoiceCollectionBean.ContentBean bean) {
    }

    /**
     * Binding must come before anything that touches views. Both engine listeners are registered
     * before initUI because initUI can start recording at once. The EventBus guard matters because
     * registering the same subscriber twice makes EventBus throw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_recording, container, false);
        bind = ButterKnife.bind(this, view);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.transparent));
        // Touches outside the dialog never close it. It closes only through the cancel button or
        // dismiss, each of which has its own guards.
        getDialog().setCanceledOnTouchOutside(false);
        ARSUtil.getInstatnce(getContext()).setOnCompletionListener(onCompletionListener);
        initPlay();
        initAVSTulingStatusListener();
        updateUI();
        initUI();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * An item without an audio URL hides the rerecord button and starts recording immediately. An
     * item with a URL shows the record and rerecord buttons and waits for a tap. speechType
     * selects the label and sleepTime: type 1 gives 20, types 3 and 4 give 10, and any other
     * value, type 2 included, uses the speech_two label with 10.
     */
    private void initUI() {
        if (mPlay != null) {
            mPlay.setVisibility(View.INVISIBLE);
            mPlay.setEnabled(true);
        }
        if (mContentBean != null) {
            if (TextUtils.isEmpty(mContentBean.getAudioFileUrl())) {
                if (mRerecord != null && mRecord != null) {
                    mRerecord.setVisibility(View.GONE);
                    mRecord.setVisibility(View.INVISIBLE);
                    togglePhoneRecord();
                }
            } else {
                if (mRerecord != null && mRecord != null) {
                    mRerecord.setVisibility(View.VISIBLE);
                    mRecord.setVisibility(View.VISIBLE);
                }
            }
            speechType = mContentBean.getType();
            String speechLabel = null;
            if (speechType == 1) {
                speechLabel = getActivity().getString(R.string.speech_one);
                delayFinish = 0;
                sleepTime = 20;
            } else if (speechType == 3) {
                speechLabel = getActivity().getString(R.string.speech_three);
                delayFinish = 0;
                sleepTime = 10;
            } else if (speechType == 4) {
                speechLabel = getActivity().getString(R.string.speech_four);
                delayFinish = 0;
                sleepTime = 10;
            } else {
                speechLabel = getActivity().getString(R.string.speech_two);
                delayFinish = 0;
                sleepTime = 10;
            }
            if (speechType == 1) {
                tvRecordTip.setText(getActivity().getString(R.string.record_tip_slowly, speechLabel));
            } else {
                tvRecordTip.setText(getActivity().getString(R.string.record_tip, speechLabel));
            }
            // Colours the label as if it starts at character 4 of the formatted tip. For example,
            // a 3-character label colours characters 4 to 6. If the tip is shorter than 4 plus the
            // label length, setSpan throws IndexOutOfBoundsException.
            SpannableString spannableString = new SpannableString(tvRecordTip.getText().toString());
            spannableString.setSpan(new Clickable(), 4, 4 + speechLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvRecordTip.setText(spannableString);
            // A ClickableSpan only receives taps with LinkMovementMethod. Clickable.onClick is
            // empty, so the only visible effect is the colour.
            tvRecordTip.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Unregisters unconditionally, mirroring the guarded registration in onCreateView. It also
     * clears the prompt singleton's instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        UpFileDialogFragment.getInstant().setInstant(null);
        // However the dialog went, the singletons drop the listeners that hold it.
        AVSUtil.getInstatnce(getContext()).removeAvsStatusListener(mAvsTulingStatusCallback);
        ARSUtil.getInstatnce(getContext()).setOnCompletionListener(null);
    }

    /**
     * Fragment re-creation by the platform uses this public no-argument constructor. It leaves the
     * activity and item null, exactly like the one-argument constructor.
     */
    public RecordDialogFragment() {
    }

    /**
     * Restores the corpus text, clock, notCheck and canBack through updateNormalUI. It then shows
     * an enabled idle record button and hides the play button.
     */
    private void updateUI() {
        updateNormalUI();
        if (mRecord != null) {
            mRecord.setImageResource(R.drawable.record_selector);
            mRecord.setEnabled(true);
            mRecord.setVisibility(View.VISIBLE);
        }
        if (mPlay != null) {
            mPlay.setVisibility(View.INVISIBLE);
            mPlay.setEnabled(true);
        }
    }

    @Override
    public void dismiss() {
        // While a take is running and canBack is true, the dialog stays open and a wait toast is
        // shown.
        if (RecordUtils.getInstance().isRecording() && canBack) {
            ToastUI.showLong(R.string.please_wait);
            return;
        }
        // If the iFlytek recognizer is still listening, this call only stops it and returns. A
        // later dismiss is needed to actually close.
        if (RecordUtils.getInstance().getIat() != null && RecordUtils.getInstance().getIat().isListening()) {
            ToastUI.showLong(R.string.please_wait);
            RecordUtils.getInstance().getIat().stopListening();
            return;
        }
        // The dialog closes first and teardown follows: unbind views, stop the ticker and handler,
        // stop phone recording, detach both engine listeners.
        super.dismiss();
        if (bind != null) {
            bind.unbind();
        }
        if (subscribe != null) {
            subscribe.dispose();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        RecordUtils.getInstance().stopPhoneRecord();
        AVSUtil.getInstatnce(getActivity()).removeAvsStatusListener(mAvsTulingStatusCallback);
        ARSUtil.getInstatnce(getActivity()).setOnCompletionListener(null);
    }

    /**
     * Callback for the AVSUtil engine. Each method hops to the UI thread through mActivity and
     * does nothing when it is null.
     */
    private AVSUtil.AvsStatusCallback mAvsTulingStatusCallback = new AVSUtil.AvsStatusCallback() {

        @Override
        public void startSpeechRecognition() {
            DebugLog.e("startSpeechRecognition");
        }

        @Override
        public void endSpeechRecognition() {
            logShow("endSpeechRecognition");
            if (mActivity == null) {
                return;
            }
            // Clears only the recording flag; the UI and the ticker are left as they are.
            mActivity.runOnUiThread(() -> RecordUtils.getInstance().setRecording(false));

        }

        @Override
        public void recordStart() {
            logShow("recordStart");
            if (mActivity == null) {
                return;
            }
            mActivity.runOnUiThread(() -> startSpeech());
        }

        @Override
        public void recordFinish() {
            logShow("recordFinish");
            if (mActivity == null) {
                return;
            }
            // Ends the take the same way onEndOfSpeech does, and also persists the audio. The
            // bytes buffered by AVSUtil are saved to the PCM file created in togglePhoneRecord,
            // then converted to the WAV at the fixed FILENAME_CROUP path. Only the first call
            // while the flag is set does this; the trailing setRecording(false) turns repeat calls
            // into no-ops. The check and the upload are not started here but from onTextRet.
            mActivity.runOnUiThread(() -> {
                if (RecordUtils.getInstance().isRecording()) {
                    RecordUtils.getInstance().setRecording(false);
                    onUpFileDialogFragment(R.string.effective_judgment, false);
                    if (null != mRecord) {
                        mRecord.setImageResource(R.drawable.record_selector);
                    }
                    if (null != subscribe) {
                        subscribe.dispose();
                    }
                    ByteArrayOutputStream pcmoriginalOs = AVSUtil.getInstatnce(getActivity()).getPcmoriginalOs();
                    if (pcmoriginalOs != null) {
                        byte[] datas = pcmoriginalOs.toByteArray();
                        RecordFileManager.getInstance().saveRecord(datas);
                        PcmToWav.makePCMFileToWAVFile(FileUtils.getPcmFileAbsolutePath(Constants.FILENAME_CROUP),
                                FileUtils.getWavFileAbsolutePath(Constants.FILENAME_CROUP), false);
                    }
                }
                RecordUtils.getInstance().setRecording(false);
            });
        }

        @Override
        public void thinking() {
            DebugLog.e("thinking");
            if (mActivity == null) {
                return;
            }
            mActivity.runOnUiThread(() -> {

            });
        }

        @Override
        public void speaking() {
            logShow("speaking");
            if (mActivity == null) {
                return;
            }
            mActivity.runOnUiThread(() -> {

            });
        }

        @Override
        public void error() {
            logShow("error");
            if (mActivity == null) {
                return;
            }
            mActivity.runOnUiThread(() -> {
                // Clears AVSUtil's start-record flag and shows the failure prompt with the play
                // button, so the user can replay the take or record again.
                AVSUtil.getInstatnce(getContext()).setStartRecord(false);
                onUpFileDialogFail();
            });
        }

        @Override
        public void recordRmsdb(float db) {
            if (mActivity == null) {
                return;
            }
            // The level is passed to setdb unscaled. The iFlytek path doubles its volume instead.
            mActivity.runOnUiThread(() -> setdb(db));
        }

        @Override
        public void vad2Stop() {

        }
    };
    private int speechType;

    /**
     * Paired with removeAvsStatusListener in dismiss, in the cancel branch and in onDestroy.
     */
    protected void initAVSTulingStatusListener() {
        AVSUtil.getInstatnce(getContext()).addAvsStatusListener(mAvsTulingStatusCallback);
    }

    /**
     * Listener for ARSUtil. Completion and error both clear AVSUtil's start-record flag. An error
     * also shows the failure prompt, and recognized text goes to delayCheck.
     */
    AllOnCompletionListener onCompletionListener = new AllOnCompletionListener() {
        @Override
        public void OnCompletion() {
            Log.e(TAG, "OnCompletion");
            AVSUtil.getInstatnce(getContext()).setStartRecord(false);
        }

        @Override
        public void error() {
            Log.e(TAG, "+AllOnCompletionListener+error");
            AVSUtil.getInstatnce(getContext()).setStartRecord(false);
            onUpFileDialogFail();
        }

        @Override
        public void onTextRet(String s) {
            logShow("onTextRet");
            delayCheck(s);
        }
    };
    /**
     * Used only when the audio engine is 2. RecordUtils.iflySpeech attaches it once the start cue
     * has finished playing.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            logShow("开始说话");
            if (mActivity == null) {
                return;
            }
            mActivity.runOnUiThread(() -> startSpeech());
        }

        @Override
        public void onError(SpeechError error) {
            // Any recognizer error ends the take with the failure prompt. The message is only
            // logged.
            logShow(error.getPlainDescription(true) + "\n请确认是否已开通翻译功能");
            Log.e(TAG, "++SpeechError+error");
            AVSUtil.getInstatnce(getContext()).setStartRecord(false);
            onUpFileDialogFail();
        }

        @Override
        public void onEndOfSpeech() {
            logShow("结束说话");
            if (mActivity == null) {
                return;
            }
            // Plays cue 9 and then closes the take on the UI thread.
            mActivity.runOnUiThread(() -> {
                stopPlay();
                RecordDialogFragment.this.onEndOfSpeech();
            });
        }

        // Partial results accumulate into mRecognizerResult. A result with sn 1 starts a new
        // utterance and clears the text; every w of every ws/cw entry is appended; the result with
        // ls true triggers delayCheckIFly. The field starts null, so the first result of a take
        // must carry sn 1 to reset it. For example, sn 1 with words "ab" then sn 2 with "cd" and
        // ls true gives "abcd".
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            String s = recognizerResult.getResultString();
            Gson gson = new Gson();
            IFlyosBean iFlyosBean = gson.fromJson(s, IFlyosBean.class);
            if (iFlyosBean.getSn() == 1) {
                mRecognizerResult = "";
            }
            List<IFlyosBean.WsBean> wsBeanList = iFlyosBean.getWs();
            for (IFlyosBean.WsBean wsBean : wsBeanList) {
                List<IFlyosBean.WsBean.CwBean> cwBeanList = wsBean.getCw();
                for (IFlyosBean.WsBean.CwBean cwBean : cwBeanList) {
                    mRecognizerResult = mRecognizerResult + cwBean.getW();
                }
            }

            if (iFlyosBean.isLs()) {
                delayCheckIFly();
            }
            logShow(recognizerResult.getResultString());
        }

        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            Log.d(TAG, "返回音频数据：" + bytes.length);
            if (mActivity == null) {
                return;
            }
            // The volume is doubled for the level view; for example, 15 is drawn as 30.
            mActivity.runOnUiThread(() -> setdb(volume * 2));
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };
    /**
     * Written by recognizer callbacks and read and cleared on the io thread in delayCheckIFly.
     */
    String mRecognizerResult;

    final void logShow(String s) {
        Log.e(TAG, s);
    }

    /**
     * 延时校验讯飞
     */
    final void delayCheckIFly() {
        // Runs on the io thread. It writes the PCM capture to the WAV before checkInvalid measures
        // it, then takes the accumulated text and clears it. The upload in onNext therefore sends
        // this take's WAV.
        Observable.create(emitter -> {
            // From here until the upload answers, canBack stays false, which blocks the cancel
            // button while recording.
            canBack = false;
            String text = mRecognizerResult;
            PcmToWav.makePCMFileToWAVFile(FileUtils.getPcmFileAbsolutePath(Constants.FILENAME_CROUP),
                    FileUtils.getWavFileAbsolutePath(Constants.FILENAME_CROUP), false);
            boolean checkResult;
            if (notCheck) {
                checkResult = true;
            } else {
                checkResult = checkInvalid(text);
            }
            mRecognizerResult = "";
            emitter.onNext(checkResult);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object o) {
                boolean checkResult = (boolean) o;
                if (checkResult) {
                    // Hides the record button and shows the uploading prompt before the request
                    // starts.
                    resetRecord();
                    onUpFileDialogFragment(R.string.up_loading, false);
                    // Without an item, the uploading prompt stays up and nothing is sent.
                    if (mContentBean == null) {
                        return;
                    }
                    SqlUtils.setShareAudioDetailId(mContentBean.getProductCorpusId());
                    // Uploads the fixed-path WAV under the item's corpusSpeedId. The product
                    // corpus id is stored first through SqlUtils.
                    HttpReqManager.getInstance().uploadAudio(FileUtils.getWavFileAbsolutePath(Constants.FILENAME_CROUP),
                            mContentBean.getCorpusSpeedId(), new StringCallback() {
                                @Override
                                public void onSuccess(int code, Response<ResponseBody> response, String s) {
                                    // The status-code success overload only re-enables back
                                    // navigation; it does not touch the UI.
                                    canBack = true;
                                }

                                @Override
                                public void onSuccess(ServerRequestResult result, Response<ResponseBody> response, String body) {
                                    // Storing the returned URL on the item makes later prompts
                                    // show the rerecord button for it.
                                    String url = result.getContent().getAudioFileUrl();
                                    if (mContentBean != null) {
                                        mContentBean.setAudioFileUrl(url);
                                    }
                                    successUp(View.INVISIBLE);
                                    // The success prompt's show flag is true only when this was
                                    // the last item. In that case checkAllComplete has also fired
                                    // the finish request.
                                    onUpFileDialogFragment(R.string.successful_upload, checkAllComplete());
                                }

                                @Override
                                public void onFail(int code, String error) {
                                    onUpFileDialogFail();
                                }
                            });
                } else {
                    // A failed check shows the play button and the save-failed prompt, so the user
                    // can listen to the take and record again.
                    onUpFileDialogFail();
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * The same flow as delayCheckIFly, but for ARSUtil text. It neither converts PCM to WAV nor
     * clears any accumulator, so it measures and uploads whatever WAV is at the fixed path, which
     * recordFinish writes on this engine's path.
     */
    private void delayCheck(String text) {
        Observable.create(emitter -> {
            canBack = false;
            boolean checkResult;
            if (notCheck) {
                checkResult = true;
            } else {
                checkResult = checkInvalid(text);
            }
            emitter.onNext(checkResult);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object o) {
                boolean checkResult = (boolean) o;
                if (checkResult) {
                    resetRecord();
                    onUpFileDialogFragment(R.string.up_loading, false);
                    if (mContentBean == null) {
                        return;
                    }
                    if (mContentBean != null) {
                        SqlUtils.setShareAudioDetailId(mContentBean.getProductCorpusId());
                    }
                    HttpReqManager.getInstance().uploadAudio(FileUtils.getWavFileAbsolutePath(Constants.FILENAME_CROUP),
                            mContentBean.getCorpusSpeedId(), new StringCallback() {
                                @Override
                                public void onSuccess(int code, Response<ResponseBody> response, String s) {
                                    canBack = true;
                                }

                                @Override
                                public void onSuccess(ServerRequestResult result, Response<ResponseBody> response, String body) {
                                    String url = result.getContent().getAudioFileUrl();
                                    if (mContentBean != null) {
                                        mContentBean.setAudioFileUrl(url);
                                    }
                                    successUp(View.INVISIBLE);
                                    onUpFileDialogFragment(R.string.successful_upload, checkAllComplete());
                                }

                                @Override
                                public void onFail(int code, String error) {
                                    onUpFileDialogFail();
                                }
                            });
                } else {
                    onUpFileDialogFail();
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * Decides whether the recognized text matches the prompt. The text is cut to 27 characters,
     * and for speech type 1 it passes through AppUtils.distinct. The corpus view's text has the
     * curly quotes from updateNormalUI removed. The lengths must match exactly: prompt "“abcd”"
     * gives 4 characters, so 5 recognized characters fail at once. If mCorpus is unbound, content
     * is empty and only empty text passes the length test.
     */
    private boolean checkInvalid(String text) {
        if (text.length() > 27) {
            text = text.substring(0, 27);
        }
        logShow("checkInvalid..speechType: " + speechType);
        if (speechType == 1) {
            text = AppUtils.distinct(text);
        }
        String content = "";
        if (mCorpus != null) {
            content = mCorpus.getText().toString().replaceAll("“", "").replaceAll("”", "");
        }
        if (content.length() == text.length()) {
            File file = new File(FileUtils.getWavFileAbsolutePath(Constants.FILENAME_CROUP));
            // An empty WAV fails even when the text matches, since an empty file would be
            // uploaded.
            if (file.length() == 0) {
                logShow("wav is null");
                return false;
            }
            text = AppUtils.checkNum(text);
            logShow("checkNum: " + text);
            // Each list pairs one full pinyin string with each variant from changeMulPinYin. A
            // prompt with two variants therefore yields two RetBeans sharing the same full pinyin.
            ArrayList<RetBean> ttsRets = new ArrayList<>();
            ArrayList<RetBean> ttsAvses = new ArrayList<>();
            String ttsRet = PinyinUtils.getPingYin(text);
            List<String> list = PinyinUtils.changeMulPinYin(text);
            for (String ary : list) {
                ttsRets.add(new RetBean(ttsRet, ary));
            }
            logShow("ttsRets: " + ttsRets);
            String ttsAvs = PinyinUtils.getPingYin(content);
            List<String> lists = PinyinUtils.changeMulPinYin(content);
            for (String ary : lists) {
                ttsAvses.add(new RetBean(ttsAvs, ary));
            }
            logShow("ttsAvses: " + ttsAvses);

            // The first pass succeeds on any exact string match between the full pinyin or variant
            // of the prompt and the full pinyin or variant of the recognized text.
            for (RetBean avses : ttsAvses) {
                for (RetBean rets : ttsRets) {
                    if (avses.getPinyin().equals(rets.getPinyin())
                            || avses.getMulPinYin().equals(rets.getPinyin())
                            || avses.getPinyin().equals(rets.getMulPinYin())
                            || avses.getMulPinYin().equals(rets.getMulPinYin())) {
                        logShow("success");
                        return true;
                    }
                }
            }
            // The second pass accepts a similarity ratio in [0.7, 1) for any of the four pairings.
            // For example, 0.75 passes while 0.65 and exactly 1 do not. Returns at the first pair
            // that qualifies.
            for (RetBean avses : ttsAvses) {
                for (RetBean rets : ttsRets) {
                    float similarityRatio = AppUtils.getSimilarityRatio(avses.getPinyin(), rets.getPinyin());
                    if (similarityRatio < 1f && similarityRatio >= 0.7f) {
                        logShow("success1: " + similarityRatio);
                        return true;
                    }
                    float ratio = AppUtils.getSimilarityRatio(avses.getPinyin(), rets.getMulPinYin());
                    if (ratio < 1f && ratio >= 0.7f) {
                        logShow("success2: " + ratio);
                        return true;
                    }
                    float similarityRatios1 = AppUtils.getSimilarityRatio(avses.getMulPinYin(), rets.getPinyin());
                    if (similarityRatios1 < 1f && similarityRatios1 >= 0.7f) {
                        logShow("success3: " + similarityRatios1);
                        return true;
                    }
                    float similarityRatios2 = AppUtils.getSimilarityRatio(avses.getMulPinYin(), rets.getMulPinYin());
                    if (similarityRatios2 < 1f && similarityRatios2 >= 0.7f) {
                        logShow("success4: " + similarityRatios2);
                        return true;
                    }
                }
            }
            logShow("fail");
        }
        return false;
    }

    /**
     * 设置分贝值
     */
    final void setdb(float db) {
        // The float is truncated toward zero, so 37.8 is drawn as 37. The call is ignored once the
        // views are unbound.
        if (mVoiceLineView != null) {
            mVoiceLineView.setVolume((int) db);
        }
    }

    /**
     * 停止播放声音
     */
    final void stopPlay() {
        if (null != mUiTouchPlayer) {
            // Plays cue index 9 of the shared SoundSinglePlayer; no playback is stopped here.
            mUiTouchPlayer.playSound(9);
        }
    }

    private void startPlay() {
        if (null != mUiTouchPlayer) {
            // On the iFlytek path, the end of this cue is what starts recognition, through the
            // completion listener set in initPlay.
            mUiTouchPlayer.playSound(8);
        }
    }

    private void initPlay() {
        // Runs once per fragment instance and hands the same player to AVSUtil. Both the end of a
        // cue and a player error start the engine: AVSUtil with delayFinish and sleepTime when the
        // engine is not 2, and the iFlytek recognizer with mRecognizerListener when it is.
        if (mUiTouchPlayer == null) {
            mUiTouchPlayer = SoundSinglePlayer.getInstance(getContext());
            AVSUtil.getInstatnce(getContext()).setUiTouchPlayer(mUiTouchPlayer);
            mUiTouchPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (SqlUtils.getAudioEngine() != 2) {
                        AVSUtil.getInstatnce(getContext()).startRecordAfterVoiceTip(delayFinish, sleepTime);
                    } else {
                        RecordUtils.getInstance().iflySpeech(mRecognizerListener);
                    }
                }
            });
            mUiTouchPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (SqlUtils.getAudioEngine() != 2) {
                        AVSUtil.getInstatnce(getContext()).startRecordAfterVoiceTip(delayFinish, sleepTime);
                    } else {
                        RecordUtils.getInstance().iflySpeech(mRecognizerListener);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Root view of the dialog; UpFileDialogFragment draws its prompts against it.
     */
    private View view;

    @OnClick({R.id.iv_record, R.id.cancel, R.id.tv_play})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_record:
                // The double-click guard keeps two quick taps from starting two takes. Playback is
                // stopped so the take does not record the replay.
                if (AppUtils.isDoubleClick()) {
                    return;
                }
                stopPlaying();
                if (null != mPlay) {
                    mPlay.setVisibility(View.INVISIBLE);
                    mPlay.setEnabled(true);
                }
                togglePhoneRecord();
                break;
            case R.id.cancel:
                // Cancel is the reverse of dismiss: it refuses while a take is running and its
                // check has begun.
                if (RecordUtils.getInstance().isRecording() && !canBack) {
                    ToastUI.showLong(R.string.please_wait);
                    return;
                }
                if (RecordUtils.getInstance().getIat() != null && RecordUtils.getInstance().getIat().isListening()) {
                    ToastUI.showLong(R.string.please_wait);
                    RecordUtils.getInstance().getIat().stopListening();
                    return;
                }
                if (bind != null) {
                    bind.unbind();
                }
                if (subscribe != null) {
                    subscribe.dispose();
                }
                stopPlaying();
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                RecordUtils.getInstance().stopPhoneRecord();
                AVSUtil.getInstatnce(getActivity()).removeAvsStatusListener(mAvsTulingStatusCallback);
                ARSUtil.getInstatnce(getActivity()).setOnCompletionListener(null);
                // dismissAllowingStateLoss does not go through the overridden dismiss, so this
                // branch repeats the whole teardown itself before closing.
                dismissAllowingStateLoss();
                if (mRecordListener != null) {
                    mRecordListener.onAccountComplete();
                }

                break;
            case R.id.tv_play:
                togglePlayRecording();
                break;
        }
    }

    private void togglePlayRecording() {
        // Only the path string is tested; a missing file surfaces later as FileNotFoundException
        // in playRecording.
        String filename = FileUtils.getPcmFileAbsolutePath(Constants.FILENAME_CROUP);
        if (TextUtils.isEmpty(filename)) {
            logShow("pcm null");
            return;
        }
        logShow("state: " + AudioTrackManager.getInstance().getState());
        // A stopped track starts a replay; in any other state, the tap stops it.
        if (AudioTrackManager.getInstance().getState() == AudioTrack.PLAYSTATE_STOPPED) {
            playRecording(filename);
        } else {
            stopPlaying();
        }
    }

    /**
     * 播放录音
     */
    private void playRecording(String fileName) {
        // Reads the whole PCM file into memory in 1 KB chunks and hands the bytes to
        // AudioTrackManager. The play button stays disabled until a main-thread poll every 200 ms
        // sees the track stopped. For example, a replay that stops at 3.1 s re-enables the button
        // at the 3.2 s poll.
        logShow("playRecording");
        if (null != mPlay) {
            mPlay.setEnabled(false);
        }
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            FileInputStream fileInputStream = new FileInputStream(fileName);
            byte[] buf = new byte[1024];
            int len = 0;
            try {
                while ((len = fileInputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, len);
                }
            } finally {
                fileInputStream.close();
            }
            AudioTrackManager.getInstance().write(outputStream.toByteArray());
            // Posting from the main thread keeps the polling runnable on mHandler. Each run
            // re-posts itself until the track is stopped.
            Observable.just("1").observeOn(AndroidSchedulers.mainThread()).subscribe((s -> {
                if (mHandler == null) {
                    return;
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AudioTrackManager.getInstance().getState() == AudioTrack.PLAYSTATE_STOPPED) {
                            if (null != mPlay) {
                                mPlay.setEnabled(true);
                            }
                        } else {
                            if (mHandler != null) {
                                mHandler.postDelayed(this, 200);
                            }
                        }
                    }
                }, 200);
            }));
        } catch (FileNotFoundException e) {
            logShow("FileNotFoundException: " + e);
            if (null != mPlay) {
                mPlay.setEnabled(true);
            }
        } catch (IOException e) {
            logShow("IOException: " + e);
            if (null != mPlay) {
                mPlay.setEnabled(true);
            }
        }
    }

    private void stopPlaying() {
        AudioTrackManager.getInstance().stopPlay();
    }

    public void setRecordListener(RecordListener recordListener) {
        mRecordListener = recordListener;
    }

    /**
     * 开始录音
     */
    private void togglePhoneRecord() {
        // The PCM file is created before the permission prompt. If permission is denied, only a
        // toast appears and no take starts.
        RecordFileManager.getInstance().createRecordFile(FileUtils.getPcmFileAbsolutePath(Constants.FILENAME_CROUP));
        new RxPermissions(getActivity())
                .requestEach(Manifest.permission.RECORD_AUDIO)
                .subscribe(permission -> {
                    if (permission.granted) {
                        phoneRecord();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.permissions_deniy), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 录音
     */
    private void phoneRecord() {
        // Hides cancel and record and resets the clock. After 100 ms on an io thread, it starts
        // the chosen engine.
        if (mCancel != null) {
            mCancel.setVisibility(View.INVISIBLE);
        }
        if (null != mRecord) {
            mRecord.setVisibility(View.INVISIBLE);
            mRecord.setImageResource(R.mipmap.ic_recording_start);
        }
        if (null != mTime) {
            mTime.setText("00:00:00");
            if (mTime != null) {
                mTime.setVisibility(View.VISIBLE);
            }
        }
        Observable.timer(100, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).subscribe(l -> {
            // Any engine other than 2 records through RecordUtils.startPhoneRecord.
            if (SqlUtils.getAudioEngine() != 2) {
                RecordUtils.getInstance().startPhoneRecord();
            } else {
                // With the iFlytek engine and no recognizer, nothing starts. If the recognizer is
                // already listening, this call stops it and ends the take instead; otherwise cue 8
                // plays, and its end starts recognition.
                if (RecordUtils.getInstance().getIat() != null) {
                    if (RecordUtils.getInstance().getIat().isListening()) {
                        RecordUtils.getInstance().getIat().stopListening();
                        if (mActivity == null) {
                            return;
                        }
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
     * 播放确认框
     */
    final void onUpFileDialogFragment(int resId, boolean show) {
        // Hides rerecord and record, then shows the prompt through the UpFileDialogFragment
        // singleton while the fragment is attached. The listener set below replaces any earlier
        // one. When the prompt reports true, it restores the idle record button, the rerecord
        // button (only for items with an audio URL) and the recording layout. When it reports
        // false, record stays disabled.
        setGoneRerecord();
        resetRecord();
        if (getContext() != null) {
            if (mRecord != null) {
                mRecord.setEnabled(false);
            }
            if (view != null) {
                UpFileDialogFragment.getInstant().onCread(getContext(), view, resId, show, speechType);
            }
        } else {
            if (mRecord != null) {
                mRecord.setEnabled(true);
            }
        }
        UpFileDialogFragment.getInstant().setAccountListener(new UpFileDialogFragment.AccountListener() {
            @Override
            public void onAccountComplete(boolean state) {
                if (null != mRecord) {
                    mRecord.setEnabled(state);
                }
                if (mRerecord != null && null != mContentBean && !TextUtils.isEmpty(mContentBean.getAudioFileUrl()) && state) {
                    mRerecord.setVisibility(View.VISIBLE);
                }
                if (null != mRecord && state) {
                    mRecord.setImageResource(R.drawable.record_selector);
                    mRecord.setEnabled(true);
                    mRecord.setVisibility(View.VISIBLE);
                }
                if (layRecording != null && state) {
                    layRecording.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 隐藏录音按钮
     */
    private void resetRecord() {
        // Only hides the record button; its image and enabled state are left unchanged.
        if (null != mRecord) {
            mRecord.setVisibility(View.INVISIBLE);
        }
    }

    private void setGoneRerecord() {
        // Acts only for items that already have audio; for other items, initUI left the button
        // gone.
        if (mRerecord != null && null != mContentBean && !TextUtils.isEmpty(mContentBean.getAudioFileUrl())) {
            mRerecord.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//ThreadMode是执行的线程，属于枚举类型，MAIN表示主线程
    public void getEventBus(EventBusMessage event) {
        String message = event.message;
        Log.e(TAG, "getEventBus: " + message);
        if (message.equals("timeout")) {
            onUpFileDialogFail();
        }
    }

    final void onUpFileDialogFail() {
        // Shows the play button so the take can be replayed, restores the idle state with canBack
        // true, hides the clock and recording layout, and opens the save-failed prompt with show
        // true.
        Log.e(TAG, "onUpFileDialogFail: ");
        if (null != mPlay) {
            mPlay.setVisibility(View.VISIBLE);
            mPlay.setEnabled(true);
        }
        updateNormalUI();
        if (mTime != null) {
            mTime.setVisibility(View.INVISIBLE);
        }
        if (layRecording != null) {
            layRecording.setVisibility(View.INVISIBLE);
        }
        onUpFileDialogFragment(R.string.save_failed_record, true);
    }

    public void updateNormalUI() {
        // Wraps the description in curly quotes, which checkInvalid removes again. notCheck is
        // recomputed from the description: "lesson 3" has a digit, so notCheck becomes true.
        if (subscribe != null) {
            subscribe.dispose();
        }
        if (null != mContentBean) {
            String corpus = mContentBean.getDescription();
            if (null != mCorpus) {
                mCorpus.setText("“" + corpus + "”");
            }
            char[] chars = corpus.toCharArray();
            boolean isNumeric = false;
            for (char aChar : chars) {
                String tmp = aChar + "";
                if ("0123456789".contains(tmp)) {
                    isNumeric = true;
                    break;
                }
            }
            notCheck = AppUtils.isENChar(corpus) || isNumeric || (AppUtils.isHihtNum(corpus));
            logShow("notCheck: " + notCheck);
        }

        if (null != mTime) {
            mTime.setText("00:00:00");
        }
        if (mCancel != null) {
            mCancel.setVisibility(View.VISIBLE);
        }
        // Any path through here re-enables the dismiss guard's wait behaviour and lets cancel
        // through.
        canBack = true;
    }

    final void startSpeech() {
        // Sets the shared recording flag that dismiss, cancel and both end-of-take paths test.
        RecordUtils.getInstance().setRecording(true);
        if (null != mRecord) {
            mRecord.setVisibility(View.INVISIBLE);
            mRecord.setImageResource(R.mipmap.ic_recording_start);
        }
        if (subscribe != null) {
            subscribe.dispose();
            subscribe = null;
        }
        // Any previous ticker is replaced by one that emits 0 to 19, once per second starting
        // immediately. Formatting in GMT turns the elapsed milliseconds into a duration, so 0
        // shows 00:00:00 and 19 shows 00:00:19. After 19 the clock stops updating even if
        // recording continues.
        subscribe = Flowable.intervalRange(0, 20, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).doOnNext(aLong -> {
                    logShow("aLong: " + aLong);
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                    TimeZone timeZone = TimeZone.getTimeZone("GMT+0");
                    formatter.setTimeZone(timeZone);
                    String date = formatter.format(aLong * 1000);
                    if (mTime != null) {
                        mTime.setText(date);
                    }
                }).subscribe();
    }

    /**
     * 录音结束
     */
    final void onEndOfSpeech() {
        // Only the first call while the flag is set shows the judging prompt and stops the ticker;
        // later calls just clear the flag again.
        if (RecordUtils.getInstance().isRecording()) {
            RecordUtils.getInstance().setRecording(false);
            onUpFileDialogFragment(R.string.effective_judgment, false);
            if (null != mRecord) {
                mRecord.setImageResource(R.drawable.record_selector);
            }
            if (null != subscribe) {
                subscribe.dispose();
            }
        }
        RecordUtils.getInstance().setRecording(false);
    }


    /**
     * Works like updateNormalUI, but also hides play and cancel, and sets the record button's
     * visibility from the argument. Both callers pass INVISIBLE.
     */
    private void successUp(int visibility) {
        if (subscribe != null) {
            subscribe.dispose();
        }
        if (null != mContentBean) {
            String corpus = mContentBean.getDescription();
            if (null != mCorpus) {
                mCorpus.setText("“" + corpus + "”");
            }
            char[] chars = corpus.toCharArray();
            boolean isNumeric = false;
            for (char aChar : chars) {
                String tmp = aChar + "";
                if ("0123456789".contains(tmp)) {
                    isNumeric = true;
                    break;
                }
            }
            notCheck = AppUtils.isENChar(corpus) || isNumeric || (AppUtils.isHihtNum(corpus));
            logShow("notCheck: " + notCheck);
        }
        logShow("notCheck: " + notCheck);

        if (null != mTime) {
            mTime.setText("00:00:00");
        }
        if (null != mPlay) {
            mPlay.setVisibility(View.INVISIBLE);
        }
        if (null != mRecord) {
            mRecord.setImageResource(R.drawable.record_selector);
            mRecord.setVisibility(visibility);
            mRecord.setEnabled(true);
        }
        if (mCancel != null) {
            mCancel.setVisibility(View.INVISIBLE);
        }
        canBack = true;
    }

    /**
     * Returns true only when the activity-wide result and this item are both marked last. It fires
     * the finish request and returns at once, before any response. The response, or a failure,
     * posts "updata" on EventBus.
     */
    private boolean checkAllComplete() {
        if (mContentBean != null && DataListCollectionActivity.mResultBean != null) {
            // The activity result marks its last item with the int 1, and the item marks it with a
            // boolean. Both must agree.
            if (DataListCollectionActivity.mResultBean.getLastCont() == 1 && mContentBean.isLastCont()) {
                HttpReqManager.getInstance().uploadAudioFinish(new Callback<ServerRequestResult>() {
                    @Override
                    public void onResponse(Call<ServerRequestResult> call, Response<ServerRequestResult> response) {
                        EventBus.getDefault().post(new EventBusMessage("updata"));
                    }

                    @Override
                    public void onFailure(Call<ServerRequestResult> call, Throwable t) {
                        EventBus.getDefault().post(new EventBusMessage("updata"));
                    }
                });
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Single callback, fired after the cancel button has closed the dialog.
     */
    public interface RecordListener {
        void onAccountComplete();
    }

    class Clickable extends ClickableSpan {
        @Override
        public void onClick(View widget) {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overriding without calling super drops ClickableSpan's default link styling, so the
            // label is coloured but not underlined.
            ds.setColor(getResources().getColor(R.color.color_ff5959));  //设置字体颜色
        }
    }
}
