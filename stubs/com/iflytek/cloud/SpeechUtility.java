// Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechUtility (the SDK is not served on Maven Central).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility sUtility;

    private SpeechUtility() {
    }

    /**
     * Registers the application ("appid=...") once per process; later calls return the first
     * instance. Recognizers can be created only after this.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        // Ignores context and params, unlike iFlytek MSC, which initializes its engine with them.
        if (sUtility == null) {
            sUtility = new SpeechUtility();
        }
        return sUtility;
    }

    static synchronized SpeechUtility getUtility() {
        return sUtility;
    }
}
