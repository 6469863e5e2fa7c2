/*
 * Passes each OkHttp logging-interceptor message to Logcat at debug level, tagged HttpLogInfo.
 */
package com.demo.sisyphus.hellorobot.Util;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String s) {
        Log.d("HttpLogInfo",s);
    }
}
