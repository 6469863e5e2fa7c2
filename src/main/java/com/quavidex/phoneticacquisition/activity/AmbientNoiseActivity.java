/*
 * Runs a timed ambient-noise recording and uploads it. A tap on the start button asks for storage
 * and audio permissions, then record() starts the recorder and the countdown runnable, which stops
 * recording when it reaches zero. The recorder listener drives the volume view and a noise warning
 * while recording, then either restores the button or uploads the WAV file once the file result
 * arrives. The upload callback stores the returned noise file id and moves on to MainActivity, or
 * restores the button on failure. The button text doubles as state: only the start_recording text
 * lets a tap through.
 */
package com.quavidex.phoneticacquisition.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.quavidex.phoneticacquisition.R;
import com.quavidex.phoneticacquisition.bean.ServerRequestResult;
import com.quavidex.phoneticacquisition.cloudhttp.callback.StringCallback;
import com.quavidex.phoneticacquisition.recorder.AudioRecorder;
import com.quavidex.phoneticacquisition.recorder.RecordStreamListener;
import com.quavidex.phoneticacquisition.recorder.Status;
import com.quavidex.phoneticacquisition.util.Constants;
import com.quavidex.phoneticacquisition.util.FileUtils;
import com.quavidex.phoneticacquisition.util.SqlUtils;
import com.quavidex.phoneticacquisition.util.TastyToast;
import com.quavidex.phoneticacquisition.util.ToastUI;
import com.quavidex.phoneticacquisition.widget.VoiceLineView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class AmbientNoiseActivity extends BaseActivity {

    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.voice_line_view)
    VoiceLineView mVoiceLineView;
    @BindView(R.id.btn_start_recording)
    TextView mStartRecording;

    private Handler mHandler;
    /**
     * Seconds left on the countdown shown in mTime; the runnable puts it back to 10 once it
     * reaches 0.
     */
    private int time = 10;
    private AudioRecorder audioRecorder;
    private Toast toast;

    /**
     * Ticks once a second after the post in record(). The first run is immediate, so the display
     * goes 9, 8 … 0 and recording stops about nine seconds after it started. mTime is null-checked
     * because the views are unbound in onDestroy.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            time--;
            if (mTime != null) {
                mTime.setText(time + "");
            }
            if (time > 0) {
                mHandler.postDelayed(this, 1000);
            } else {
                mHandler.removeCallbacks(this);
                stopRecord();
                time = 10;
            }
        }
    };
    RecordStreamListener mRecordStreamListener = new RecordStreamListener() {
        @Override
        public void finishRecord() {

        }

        @Override
        public void onRecording(final byte[] data, final float value, int len) {
            // The reported value is shifted down by 20; for example 35.7 gives 15.7, which passes
            // the 12 threshold and shows the noise warning, and the view gets 15 after the int
            // cast.
            final double db = value - 20;
            // View updates must happen on the main thread, so the warning and the volume update
            // are posted through runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (db >= 12) {
                        TastyToast.getInstance().show(AmbientNoiseActivity.this, R.string.the_ambient_noise, Toast.LENGTH_SHORT);
                    }
                    if (mVoiceLineView != null) {
                        mVoiceLineView.setVolume((int) db);
                    }
                }
            });
        }

        @Override
        public void onToWavFile(final Status status) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Status.STATUS_FAIL == status) {
                        onFail();
                    } else if (Status.STATUS_SUCCESS == status) {
                        uploadAudioNoise();
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarLightMode(true);
        mHandler = new Handler();
        mStartRecording.setSelected(false);
        audioRecorder = AudioRecorder.getInstance();
        // Registering the listener here routes level and file-result callbacks to this screen;
        // onDestroy removes it again.
        audioRecorder.setListener(mRecordStreamListener);
    }

    private void uploadAudioNoise() {
        showDialog();
        // The path comes from Constants.FILENAME, the same name record() passes to
        // createDefaultAudio, and the progress dialog stays up until the callback dismisses it.
        mHttpReqManager.uploadAudioNoise(FileUtils.getWavFileAbsolutePath(Constants.FILENAME), getNoiseCallback());
    }

    /**
     * The button stays disabled from the click until onFail enables it again, success finishes
     * the activity, or record() cannot start a recording.
     */
    private void stopRecord() {
        audioRecorder.stopRecord();
        mStartRecording.setText(R.string.uploading);
        mStartRecording.setSelected(false);
    }

    private StringCallback getNoiseCallback() {
        return new StringCallback() {

            @Override
            public void onSuccess(ServerRequestResult result, Response<ResponseBody> response, String object) {
                // mContext is cleared in BaseActivity.onDestroy, so a reply that arrives after the
                // screen is gone is dropped instead of touching released views.
                if (mContext == null) return;
                dismissDialog();
                AmbientNoiseActivity.this.onSuccess(result);
            }

            @Override
            public void onSuccess(int code, Response<ResponseBody> response, String result) {
            }

            @Override
            public void onFail(int code, String msg) {
                if (mContext == null) return;
                dismissDialog();
                // A null or empty server message falls back to the network error string.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUI.showShort(msg);
                } else {
                    ToastUI.showShort(R.string.network_error);
                }
                AmbientNoiseActivity.this.onFail();
            }
        };
    }

    private void onFail() {
        // Restores the start_recording text, which onViewClicked compares against, so another tap
        // can start a new recording.
        mStartRecording.setEnabled(true);
        mStartRecording.setText(R.string.start_recording);
        if (mTime != null) {//需要判断
            mTime.setText(time + "");
        }
    }

    private void onSuccess(ServerRequestResult result) {
        // Saves the server's noise file id through SqlUtils, then opens MainActivity and finishes
        // so back does not return here.
        SqlUtils.setShareNoiseFileId(result.getContent().getNoiseFileId());
        startActivity(this, MainActivity.class);
        finish();
    }

    @OnClick(R.id.btn_start_recording)
    public void onViewClicked() {
        // While the text reads recording or uploading, taps are ignored; disabling the button
        // before the permission request blocks a second tap while the request is pending.
        if (getString(R.string.start_recording).equals(mStartRecording.getText().toString())) {
            mStartRecording.setEnabled(false);
            initPermission();
        }

    }

    private void record() {
        try {
            // Any status other than STATUS_NO_READY stops the current recording instead of
            // starting another one; the button comes back then, and when starting fails.
            if (audioRecorder.getStatus() == Status.STATUS_NO_READY) {
                audioRecorder.createDefaultAudio(Constants.FILENAME);
                audioRecorder.startRecord();
                // post rather than postDelayed runs the first tick at once, so the display drops
                // straight from 10 to 9.
                mHandler.post(mRunnable);
                mStartRecording.setText(R.string.recording);
                mStartRecording.setSelected(true);
            } else {
                audioRecorder.stopRecord();
                mStartRecording.setEnabled(true);
            }
        } catch (IllegalStateException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            // Back to STATUS_NO_READY, so that the next tap starts afresh.
            audioRecorder.release();
            mStartRecording.setEnabled(true);
        }
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_ambient_noise;
    }

    @Override
    protected void onDestroy() {
        // The listener is detached and the recorder released before super.onDestroy unbinds the
        // views and clears mContext; the countdown is removed afterwards, on the same main thread,
        // so it cannot reach stopRecord on the nulled recorder.
        if (audioRecorder != null) {
            audioRecorder.setListener(null);
            audioRecorder.release();
            audioRecorder = null;
        }
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
        dismissDialog();
    }

    @SuppressLint("CheckResult")
    private void initPermission() {
        final AmbientNoiseActivity activity = AmbientNoiseActivity.this;
        new RxPermissions(this).
                request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO).
                subscribe(granted -> {
                    if (granted) {
                        new Handler().postDelayed(activity::record, 200);
                    } else {
                        // Oups permission denied
                        Toast.makeText(AmbientNoiseActivity.this, getString(R.string.permissions_deniy), Toast.LENGTH_SHORT).show();
                        mStartRecording.setEnabled(true);
                    }
                });
    }
}
