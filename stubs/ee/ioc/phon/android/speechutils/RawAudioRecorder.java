// Stand-in for speechutils' ee.ioc.phon.android.speechutils.RawAudioRecorder (the library is not served on Maven Central).
package ee.ioc.phon.android.speechutils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records 16-bit mono PCM from the microphone on a background thread into a buffer of up to
 * 35 seconds; recording stops when the buffer is full.
 */
public class RawAudioRecorder implements AudioRecorder {

    private static final int MAX_SECONDS = 35;
    /** A 20 ms frame whose RMS amplitude reaches this counts as speech. */
    private static final double SPEECH_RMS = 300;
    private static final int PAUSE_MILLIS = 1500;
    /** Reads that deliver nothing for this long end the recording. */
    private static final long NO_DATA_TIMEOUT_MS = 1000;

    private final int mSampleRate;
    private final int mFrameBytes;
    private final byte[] mRecording;
    private final AudioRecord mRecorder;
    private volatile State mState;
    private int mRecordedLength;
    private int mConsumedLength;
    private boolean mSpeechHeard;
    private int mSilentBytes;

    public RawAudioRecorder(int sampleRate) {
        mSampleRate = sampleRate;
        mFrameBytes = sampleRate / 50 * 2;
        mRecording = new byte[sampleRate * 2 * MAX_SECONDS];
        int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mRecorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, mFrameBytes * 8));
        mState = mRecorder.getState() == AudioRecord.STATE_INITIALIZED ? State.READY : State.ERROR;
    }

    @Override
    public void start() {
        if (mState != State.READY) {
            return;
        }
        mRecorder.startRecording();
        if (mRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            mState = State.ERROR;
            return;
        }
        mState = State.RECORDING;
        new Thread("RawAudioRecorder") {
            @Override
            public void run() {
                record();
            }
        }.start();
    }

    private void record() {
        byte[] frame = new byte[mFrameBytes];
        long bytesPerSecond = mSampleRate * 2L;
        long total = 0;
        long start = System.nanoTime();
        long lastData = start;
        while (mState == State.RECORDING) {
            int read = mRecorder.read(frame, 0, frame.length);
            long now = System.nanoTime();
            if (read <= 0) {
                if (now - lastData > NO_DATA_TIMEOUT_MS * 1000000L || !pause(10)) {
                    break;
                }
                continue;
            }
            lastData = now;
            total += read;
            // A microphone yields audio in real time; a source that answers at once is paced to it.
            long ahead = (start + total * 1000000000L / bytesPerSecond - now) / 1000000L;
            // Unlike speechutils, which relies on the blocking read alone, this sleep holds a fast
            // source to real time.
            if (ahead > 0 && !pause(ahead)) {
                break;
            }
            if (!add(frame, read)) {
                break;
            }
        }
        synchronized (this) {
            if (mState == State.RECORDING) {
                mState = State.STOPPED;
            }
            mRecorder.stop();
            mRecorder.release();
        }
    }

    private synchronized boolean add(byte[] frame, int length) {
        if (mRecording.length - mRecordedLength < length) {
            return false;
        }
        System.arraycopy(frame, 0, mRecording, mRecordedLength, length);
        mRecordedLength += length;
        if (rms(mRecordedLength - length, mRecordedLength) >= SPEECH_RMS) {
            mSpeechHeard = true;
            mSilentBytes = 0;
        } else {
            mSilentBytes += length;
        }
        return true;
    }

    /** Stops recording and frees the microphone; the recorded audio stays readable. */
    @Override
    public synchronized void release() {
        if (mState == State.RECORDING) {
            // the recording thread stops and releases the microphone
            mState = State.STOPPED;
        } else if (mState == State.READY || mState == State.ERROR) {
            mState = State.STOPPED;
            mRecorder.release();
        }
    }

    @Override
    public State getState() {
        return mState;
    }

    @Override
    public synchronized byte[] consumeRecording() {
        byte[] bytes = new byte[mRecordedLength - mConsumedLength];
        System.arraycopy(mRecording, mConsumedLength, bytes, 0, bytes.length);
        mConsumedLength = mRecordedLength;
        return bytes;
    }

    @Override
    public synchronized float getRmsdb() {
        double rms = rms(Math.max(0, mRecordedLength - mFrameBytes), mRecordedLength);
        return rms > 1 ? (float) (10 * Math.log10(rms)) : 0;
    }

    @Override
    public synchronized boolean isPausing() {
        return mSpeechHeard && mSilentBytes >= mSampleRate * 2L * PAUSE_MILLIS / 1000;
    }

    /** RMS amplitude of the little-endian 16-bit samples in [from, to) of the recording. */
    private double rms(int from, int to) {
        double sum = 0;
        int samples = 0;
        for (int i = from; i + 1 < to; i += 2) {
            short sample = (short) ((mRecording[i] & 0xff) | (mRecording[i + 1] << 8));
            sum += sample * sample;
            samples++;
        }
        return samples == 0 ? 0 : Math.sqrt(sum / samples);
    }

    private static boolean pause(long millis) {
        try {
            Thread.sleep(millis);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }
}
