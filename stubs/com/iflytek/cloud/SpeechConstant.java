// Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechConstant (the SDK is not served on Maven Central).
package com.iflytek.cloud;

public class SpeechConstant {
    /** A null value clears every parameter. */
    public static final String PARAMS = "params";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String TYPE_CLOUD = "cloud";
    public static final String RESULT_TYPE = "result_type";
    public static final String LANGUAGE = "language";
    public static final String ACCENT = "accent";
    public static final String SAMPLE_RATE = "sample_rate";
    /** Milliseconds of silence at the start before the session ends with no speech. */
    public static final String VAD_BOS = "vad_bos";
    /** Milliseconds of silence after speech that end the session. */
    public static final String VAD_EOS = "vad_eos";
    /** Longest session in milliseconds. */
    public static final String KEY_SPEECH_TIMEOUT = "speech_timeout";
    public static final String ASR_PTT = "asr_ptt";
    public static final String AUDIO_FORMAT = "audio_format";
    /** File the captured audio is saved to (16-bit mono PCM). */
    public static final String ASR_AUDIO_PATH = "asr_audio_path";
}
