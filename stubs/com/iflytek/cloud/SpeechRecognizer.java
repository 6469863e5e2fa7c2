// Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechRecognizer (the SDK is not served on Maven Central).
// It captures from the microphone and finds where speech begins and ends, but recognises nothing:
// the text it reports for captured speech is the system property speech.heard.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private static final String TAG = "SpeechRecognizer";
    private static final String HEARD_PROPERTY = "speech.heard";
    /** A buffer whose RMS amplitude reaches this counts as speech. */
    private static final double SPEECH_RMS = 300;
    /** Reads that deliver nothing for this long end the capture. */
    private static final long NO_DATA_TIMEOUT_MS = 1000;

    private static SpeechRecognizer sRecognizer;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();
    private volatile Session mSession;

    private SpeechRecognizer() {
    }

    /**
     * Returns the process-wide recognizer, or null before SpeechUtility.createUtility. The
     * listener hears onInit(SUCCESS) on the main thread.
     */
    public static synchronized SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        if (sRecognizer == null) {
            sRecognizer = new SpeechRecognizer();
        }
        if (listener != null) {
            sRecognizer.mMainHandler.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return sRecognizer;
    }

    /**
     * Every key is stored, but this stub reads only SAMPLE_RATE, VAD_BOS, VAD_EOS,
     * KEY_SPEECH_TIMEOUT and ASR_AUDIO_PATH. LANGUAGE, ACCENT, ASR_PTT and AUDIO_FORMAT change
     * nothing here, whereas the SDK applies them to the language, accent and punctuation of what
     * it recognises and to the saved file.
     */
    public synchronized boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            mParams.clear();
        } else if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    /**
     * Starts a session on a background thread; every listener call arrives on the main thread.
     */
    public synchronized int startListening(RecognizerListener listener) {
        if (isListening()) {
            return ErrorCode.MSP_ERROR_BUSY;
        }
        Session session = new Session(listener, new HashMap<>(mParams));
        mSession = session;
        new Thread(session, TAG).start();
        return ErrorCode.SUCCESS;
    }

    /** Ends the capture; the session still reports its end and its result, and listens till then. */
    public void stopListening() {
        Session session = mSession;
        if (session != null) {
            session.mCapturing = false;
        }
    }

    /** Ends the session with no further listener calls. */
    public void cancel() {
        Session session = mSession;
        if (session != null) {
            session.mCanceled = true;
            session.mCapturing = false;
            session.mEnded = true;
        }
    }

    /** True from startListening until the session's result or error has been delivered. */
    public boolean isListening() {
        Session session = mSession;
        return session != null && !session.mEnded;
    }

    public boolean destroy() {
        cancel();
        synchronized (SpeechRecognizer.class) {
            if (sRecognizer == this) {
                sRecognizer = null;
            }
        }
        return true;
    }

    private class Session implements Runnable {
        private final RecognizerListener mListener;
        private final Map<String, String> mSessionParams;
        volatile boolean mCapturing = true;
        volatile boolean mCanceled;
        volatile boolean mEnded;

        Session(RecognizerListener listener, Map<String, String> params) {
            mListener = listener;
            mSessionParams = params;
        }

        private int param(String key, int def) {
            String value = mSessionParams.get(key);
            return TextUtils.isEmpty(value) ? def : Integer.parseInt(value);
        }

        /** Posts the session's last call: the session ends as it is delivered. */
        private void end(Runnable call) {
            post(() -> {
                mEnded = true;
                call.run();
            });
        }

        private void post(Runnable call) {
            mMainHandler.post(() -> {
                if (!mCanceled) {
                    call.run();
                }
            });
        }

        @Override
        public void run() {
            int rate = param(SpeechConstant.SAMPLE_RATE, 16000);
            long bytesPerSecond = rate * 2L;
            long bosBytes = bytesPerSecond * param(SpeechConstant.VAD_BOS, 5000) / 1000;
            long eosBytes = bytesPerSecond * param(SpeechConstant.VAD_EOS, 1500) / 1000;
            long maxBytes = bytesPerSecond * param(SpeechConstant.KEY_SPEECH_TIMEOUT, 60000) / 1000;
            int minSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            byte[] buffer = new byte[rate / 25 * 2]; // 40 ms
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, buffer.length * 4));
            if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                record.startRecording();
            }
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                record.release();
                mCapturing = false;
                end(() -> mListener.onError(new SpeechError(ErrorCode.ERROR_AUDIO_RECORD, "录音失败")));
                return;
            }
            post(mListener::onBeginOfSpeech);
            FileOutputStream file = openAudioFile();
            boolean speechHeard = false;
            long total = 0;
            long silence = 0;
            long start = System.nanoTime();
            long lastData = start;
            while (mCapturing) {
                int read = record.read(buffer, 0, buffer.length);
                long now = System.nanoTime();
                if (read <= 0) {
                    if (now - lastData > NO_DATA_TIMEOUT_MS * 1000000L || !pause(10)) {
                        break;
                    }
                    continue;
                }
                lastData = now;
                total += read;
                // A microphone yields audio in real time; a source that answers at once is paced
                // to it.
                long ahead = (start + total * 1000000000L / bytesPerSecond - now) / 1000000L;
                if (ahead > 0 && !pause(ahead)) {
                    break;
                }
                byte[] data = new byte[read];
                System.arraycopy(buffer, 0, data, 0, read);
                write(file, data);
                double rms = rms(data);
                if (rms >= SPEECH_RMS) {
                    speechHeard = true;
                    silence = 0;
                } else {
                    silence += read;
                }
                int volume = rms <= 1 ? 0 : (int) Math.min(30, 20 * Math.log10(rms) / 3);
                post(() -> mListener.onVolumeChanged(volume, data));
                if (speechHeard ? silence >= eosBytes : total >= bosBytes) {
                    break;
                }
                if (total >= maxBytes) {
                    break;
                }
            }
            mCapturing = false;
            record.stop();
            record.release();
            close(file);
            post(mListener::onEndOfSpeech);
            String heard = System.getProperty(HEARD_PROPERTY);
            if (!speechHeard || TextUtils.isEmpty(heard)) {
                end(() -> mListener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦")));
            } else {
                RecognizerResult result = new RecognizerResult(toResultJson(heard));
                end(() -> mListener.onResult(result, true));
            }
        }

        /**
         * The file always receives raw PCM with no WAV header, whatever AUDIO_FORMAT says, unlike
         * the SDK, which writes a WAV file when audio_format is wav.
         */
        private FileOutputStream openAudioFile() {
            String path = mSessionParams.get(SpeechConstant.ASR_AUDIO_PATH);
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            try {
                return new FileOutputStream(path);
            } catch (IOException e) {
                Log.e(TAG, "audio file: " + e);
                return null;
            }
        }

        private void write(FileOutputStream file, byte[] data) {
            if (file != null) {
                try {
                    file.write(data);
                } catch (IOException e) {
                    Log.e(TAG, "audio file: " + e);
                }
            }
        }

        private void close(FileOutputStream file) {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    Log.e(TAG, "audio file: " + e);
                }
            }
        }
    }

    /** Sleeps; false when interrupted. */
    private static boolean pause(long millis) {
        try {
            Thread.sleep(millis);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /** RMS amplitude of little-endian 16-bit samples. */
    private static double rms(byte[] data) {
        double sum = 0;
        int samples = data.length / 2;
        for (int i = 0; i + 1 < data.length; i += 2) {
            short sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            sum += sample * sample;
        }
        return samples == 0 ? 0 : Math.sqrt(sum / samples);
    }

    /** iFlytek's dictation JSON: one ws entry, holding one candidate word, per character. */
    private static String toResultJson(String text) {
        try {
            JSONArray ws = new JSONArray();
            for (int i = 0; i < text.length(); ) {
                int end = text.offsetByCodePoints(i, 1);
                JSONObject word = new JSONObject().put("w", text.substring(i, end));
                ws.put(new JSONObject().put("cw", new JSONArray().put(word)));
                i = end;
            }
            return new JSONObject().put("sn", 1).put("ls", true).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
