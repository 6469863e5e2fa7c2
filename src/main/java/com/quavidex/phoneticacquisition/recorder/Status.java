/*
 * Recorder states and the two WAV outcomes that RecordStreamListener.onToWavFile receives.
 */
package com.quavidex.phoneticacquisition.recorder;

/**
 * The recorder's state, and the result of the WAV conversion reported to the listener.
 */
public enum Status {
    STATUS_NO_READY,
    STATUS_READY,
    STATUS_START,
    STATUS_STOP,
    STATUS_SUCCESS,
    STATUS_FAIL
}
