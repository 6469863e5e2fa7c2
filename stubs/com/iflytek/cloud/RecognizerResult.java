// Stand-in for iFlytek MSC's com.iflytek.cloud.RecognizerResult (the SDK is not served on Maven Central).
package com.iflytek.cloud;

public class RecognizerResult {

    private final String mResult;

    public RecognizerResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
