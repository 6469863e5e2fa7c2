// Stand-in for speechutils' ee.ioc.phon.android.speechutils.Log (the library is not served on Maven Central).
package ee.ioc.phon.android.speechutils;

public class Log {

    private static final String LOG_TAG = "speechutils";

    public static void i(String msg) {
        // Always logs, unlike speechutils, which logs only in debug builds.
        android.util.Log.i(LOG_TAG, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(LOG_TAG, tag + ": " + msg);
    }
}
