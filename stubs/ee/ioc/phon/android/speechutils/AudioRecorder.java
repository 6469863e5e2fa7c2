// Stand-in for speechutils' ee.ioc.phon.android.speechutils.AudioRecorder (the library is not served on Maven Central).
package ee.ioc.phon.android.speechutils;

public interface AudioRecorder {

    enum State {
        // recorder is ready, but not yet recording
        READY,
        // recorder is recording
        RECORDING,
        // error occurred, reconstruction needed
        ERROR,
        // recorder stopped
        STOPPED
    }

    void start();

    void release();

    State getState();

    /** Returns the audio recorded since the previous call, and moves past it. */
    byte[] consumeRecording();

    /** Level of the latest 20 ms: 10 * log10 of its RMS amplitude, 0 for silence. */
    float getRmsdb();

    /** True once speech has been followed by a pause. */
    boolean isPausing();
}
