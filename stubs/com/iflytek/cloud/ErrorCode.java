// Stand-in for iFlytek MSC's com.iflytek.cloud.ErrorCode (the SDK is not served on Maven Central).
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** No audio data: nothing was said. */
    public static final int MSP_ERROR_NO_DATA = 10118;
    /** A session is already running. */
    public static final int MSP_ERROR_BUSY = 10123;
    /** The microphone could not be opened. */
    public static final int ERROR_AUDIO_RECORD = 20006;
}
