/*
 * Turns the outcome of a Retrofit call into calls on three abstract hooks, each delivered 300 ms
 * later through a Handler. A successful HTTP response has its body read as text and parsed by Gson
 * into an AppBean, which goes to the AppBean onSuccess overload along with the response and the
 * raw text. A non-2xx status, a missing or empty body, a read error, bad JSON or a null parse each
 * call onFail with code -101 and an empty message. A transport failure calls onFail with -101 and
 * a localized network-error string.
 */
package com.quavidex.phoneticacquisition.cloudhttp.callback;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.quavidex.phoneticacquisition.App;
import com.quavidex.phoneticacquisition.R;
import com.quavidex.phoneticacquisition.bean.AppBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ObjectCallback implements Callback<ResponseBody> {
    private final static String TAG = "ObjectCallback";

    public abstract void onSuccess(int code, Response<ResponseBody> response, String result);

    public abstract void onSuccess(AppBean result, Response<ResponseBody> response, String successResult);

    /**
     * Every failure path here passes -101; the message is empty except after a transport failure.
     */
    public abstract void onFail(int code, String failResult);

    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull final Response<ResponseBody> response) {
        // new Handler() binds to the Looper of the thread running this callback, so the hooks run
        // on that thread after 300 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            // string() reads and consumes the whole body, so it can be read only
                            // once.
                            String result = body.string();
                            if (!TextUtils.isEmpty(result)) {
                                AppBean appBean = new Gson().fromJson(result, AppBean.class);
                                // Gson returns null when the text is the JSON literal null.
                                if (appBean != null) {
                                    onSuccess(appBean, response, result);
                                } else {
                                    logShow("loginResult is null");
                                    onFail(-101, "");
                                }
                            } else {
                                logShow("result is null");
                                onFail(-101, "");
                            }
                        } catch (IOException | JsonSyntaxException e) {
                            logShow("IOException: " + e);
                            onFail(-101, "");
                        }
                    } else {
                        logShow("body is null");
                        onFail(-101, "");
                    }
                } else {
                    logShow("response isn't successful");
                    onFail(-101, "");
                }
            }
        }, 300);
    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
        Log.e(TAG, "onFailure: " + t);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the message from the application's resources through its App singleton.
                String failResult = App.getInstance().getResources().getString(R.string.network_error);
                onFail(-101, failResult);
            }
        }, 300);
    }

    private void logShow(String s) {
        Log.e(TAG, s);
    }
}
