/*
 * Singleton recorder with a three-step cycle. createDefaultAudio opens the microphone, startRecord
 * starts capture and a worker thread, and stopRecord or release ends capture by changing the
 * volatile status the worker polls. Once recording starts, only the worker uses the AudioRecord:
 * it writes buffers to the PCM file at real-time pace, then releases the microphone, calls
 * finishRecord and converts the file to WAV. All listener calls come from that worker thread.
 */
package com.quavidex.phoneticacquisition.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.quavidex.phoneticacquisition.util.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records 16000 Hz mono 16-bit PCM from the microphone into FileUtils' PCM path on a thread of its
 * own, reporting each buffer with its level. After stopRecord the thread converts the file to WAV,
 * sets the status back to STATUS_NO_READY and reports the result, so a new recording can follow.
 */
public class AudioRecorder {

    private static final String TAG = "AudioRecorder";

    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * 16000 samples of 2 bytes each, so 32000 bytes per second; used to pace the reads.
     */
    private static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance.
     */
    private static volatile AudioRecorder audioRecorder;

    private AudioRecord audioRecord;
    private int bufferSizeInBytes;
    private String fileName;
    /**
     * Written by the caller's thread and read by the worker's loop; volatile makes a stop visible
     * at the next loop check.
     */
    private volatile Status status = Status.STATUS_NO_READY;
    private volatile RecordStreamListener listener;

    private AudioRecorder() {
    }

    public static AudioRecorder getInstance() {
        if (audioRecorder == null) {
            synchronized (AudioRecorder.class) {
                if (audioRecorder == null) {
                    audioRecorder = new AudioRecorder();
                }
            }
        }
        return audioRecorder;
    }

    public void setListener(RecordStreamListener listener) {
        this.listener = listener;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * @param fileName the name given to FileUtils for the PCM and WAV paths
     */
    public void createDefaultAudio(String fileName) {
        // The minimum buffer size also sets the read size, so each onRecording call carries at
        // most that many bytes.
        bufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSizeInBytes);
        this.fileName = fileName;
        status = Status.STATUS_READY;
    }

    public void startRecord() {
        if (status != Status.STATUS_READY) {
            // Starting twice, or without createDefaultAudio first, throws instead of opening a
            // second capture.
            throw new IllegalStateException("The recorder is not ready");
        }
        // The worker keeps its own reference, because the field is cleared when the recording
        // ends.
        final AudioRecord record = audioRecord;
        record.startRecording();
        status = Status.STATUS_START;
        new Thread(() -> writeDataToFile(record), TAG).start();
    }

    /**
     * Does nothing unless recording; the recording thread then finishes the file.
     */
    public void stopRecord() {
        if (status == Status.STATUS_START) {
            // Only flips the status; the file is finished asynchronously, so the WAV is ready only
            // once onToWavFile arrives.
            status = Status.STATUS_STOP;
        }
    }

    /**
     * A running recording is stopped and its thread releases the microphone.
     */
    public void release() {
        // While recording, this acts like stopRecord and the worker frees the microphone; when
        // only ready, the microphone is freed here; otherwise nothing happens.
        if (status == Status.STATUS_START) {
            status = Status.STATUS_STOP;
        } else if (status == Status.STATUS_READY) {
            audioRecord.release();
            audioRecord = null;
            status = Status.STATUS_NO_READY;
        }
    }

    private void writeDataToFile(AudioRecord record) {
        // The PCM file is truncated and rewritten from the start on every recording.
        String pcmPath = FileUtils.getPcmFileAbsolutePath(fileName);
        byte[] buffer = new byte[bufferSizeInBytes];
        long written = 0;
        long start = System.nanoTime();
        try (FileOutputStream fos = new FileOutputStream(pcmPath)) {
            // The loop ends within one read after status leaves STATUS_START.
            while (status == Status.STATUS_START) {
                int len = record.read(buffer, 0, buffer.length);
                if (len <= 0) {
                    // Nothing from the microphone: wait for more until stopped.
                    pause(20);
                    continue;
                }
                // Only the len bytes actually read are written, since a read may fill the buffer
                // partly.
                fos.write(buffer, 0, len);
                // Feeds the pacing below: after 64000 bytes the audio covers 2000 ms, so if only
                // 1500 ms have passed the thread sleeps 500 ms.
                written += len;
                // Copied to a local, so a listener cleared by another thread between the check and
                // the call cannot cause a NullPointerException.
                RecordStreamListener l = listener;
                if (l != null) {
                    // The listener gets the reused buffer, which the next read overwrites, so it
                    // must copy any bytes it keeps.
                    l.onRecording(buffer, getDb(buffer, len), len);
                }
                // A microphone that answers faster than real time is read at real-time pace.
                pause(written * 1000 / BYTES_PER_SECOND - (System.nanoTime() - start) / 1000000);
            }
        } catch (IOException e) {
            Log.e(TAG, "writeDataToFile: " + e);
        }
        // Reached after a stop or a file error; either way the microphone is stopped and released
        // here.
        record.stop();
        record.release();
        audioRecord = null;
        // finishRecord comes before the conversion, so the listener learns that capture has ended
        // even while the WAV is still being written.
        RecordStreamListener l = listener;
        if (l != null) {
            l.finishRecord();
        }
        boolean converted = PcmToWav.makePCMFileToWAVFile(pcmPath, FileUtils.getWavFileAbsolutePath(fileName), true);
        // Set after conversion but before onToWavFile, so that callback may start a new cycle with
        // createDefaultAudio.
        status = Status.STATUS_NO_READY;
        l = listener;
        if (l != null) {
            l.onToWavFile(converted ? Status.STATUS_SUCCESS : Status.STATUS_FAIL);
        }
    }

    /**
     * 10 * log10 of the mean square of the 16-bit samples; 0 for silence.
     */
    private static float getDb(byte[] data, int len) {
        double sum = 0;
        // Samples are little-endian: the low byte is masked to 0..255 and the high byte keeps its
        // sign; an odd trailing byte is skipped.
        for (int i = 0; i + 1 < len; i += 2) {
            short sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            // The square is at most 32768 squared, 1073741824, which fits in an int; the sum is a
            // double.
            sum += sample * sample;
        }
        // A constant sample of 100 gives mean 10000 and 40 dB, and 32767 gives about 90.3 dB; a
        // one-byte read gives 0/0, NaN, which fails the test below.
        double mean = sum / (len / 2);
        // Mean squares of 1 or less, silence included, give 0 rather than a negative or infinite
        // level.
        return mean > 1 ? (float) (10 * Math.log10(mean)) : 0;
    }

    private static void pause(long millis) {
        // Negative waits, when reading has fallen behind real time, are skipped, because
        // Thread.sleep throws on a negative value.
        if (millis <= 0) {
            return;
        }
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the loop still runs until the status changes.
            Thread.currentThread().interrupt();
        }
    }
}
