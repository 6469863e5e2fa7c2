/*
 * Handles raw ResponseBody replies: it reads the body as text, parses it with Gson into
 * ServerRequestResult and calls the hooks after a 300 ms delay. When ret is 0, both onSuccess
 * overloads run, the parsed-result one first, and each also gets the raw string. Any other ret
 * goes to onFail with the server's msg. A non-2xx status, a missing body, a failed read and bad
 * JSON all become onFail(-101, ""). A transport failure passes a localised network-error message,
 * and unlike BaseCallback, a cancelled call still reaches onFail.
 */
package com.quavidex.phoneticacquisition.cloudhttp.callback;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.quavidex.phoneticacquisition.App;
import com.quavidex.phoneticacquisition.R;
import com.quavidex.phoneticacquisition.bean.ServerRequestResult;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class StringCallback implements Callback<ResponseBody> {

    private static final String TAG = StringCallback.class.getSimpleName();

    public abstract void onSuccess(int code, Response<ResponseBody> response, String result);

    public abstract void onSuccess(ServerRequestResult requestResult, Response<ResponseBody> response, String result);

    public abstract void onFail(int code, String msg);

    @Override
    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull final Response<ResponseBody> response) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (null != body) {
                        try {
                            // string() consumes the body stream, so the text is kept in result and
                            // handed to the hooks rather than read again.
                            String result = body.string();
                            if (!TextUtils.isEmpty(result)) {
                                // The input can be non-empty yet blank, for example "   ". That
                                // passes TextUtils.isEmpty, but Gson returns null for an empty
                                // document, which is why the null check below is needed.
                                ServerRequestResult requestResult = new Gson().fromJson(result, ServerRequestResult.class);
                                if (null != requestResult) {
                                    if (requestResult.getRet() == 0) {
                                        // Both overloads fire, in this order, for the same
                                        // response. A subclass that does work in both sees the
                                        // success twice.
                                        onSuccess(requestResult, response, result);
                                        onSuccess(requestResult.getRet(), response, result);
                                    } else {
                                        onFail(requestResult.getRet(), requestResult.getMsg());
                                    }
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
        }, 300); //take a rest of 300ms
    }

    @Override
    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable e) {
        // The throwable is logged at once, and the failure is delivered after the same 300 ms
        // delay used for responses.
        Log.e(TAG, "onFailure: " + e);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String errorMsg = App.getInstance().getResources().getString(R.string.network_error);
                onFail(-101, errorMsg);
            }
        }, 300); //take a rest of 300ms
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }

}
