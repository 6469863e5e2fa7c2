package com.quavidex.phoneticacquisition.recorder;

/**
 * Called on the recorder's thread.
 */
public interface RecordStreamListener {

    /**
     * Capture has ended; the WAV conversion follows.
     */
    void finishRecord();

    /**
     * One buffer of PCM: the first len bytes of data, and its level in dB.
     */
    void onRecording(byte[] data, float value, int len);

    /**
     * STATUS_SUCCESS when the WAV holds the recording, STATUS_FAIL when nothing was captured.
     */
    void onToWavFile(Status status);
}
