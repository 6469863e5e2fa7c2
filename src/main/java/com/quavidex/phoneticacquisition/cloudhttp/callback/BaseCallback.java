/*
 * Adapts Retrofit's Callback, for bodies that extend HttpBaseBean, into two hooks: onSuccess when
 * the body's ret is 0 and onFail otherwise. Both responses and failures are posted 300 ms later on
 * a new Handler, so the hooks run after a fixed pause on the looper of the thread that delivered
 * the callback. A non-2xx status and an empty body both map to ret -101 with an empty message.
 */
package com.quavidex.phoneticacquisition.cloudhttp.callback;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.quavidex.phoneticacquisition.App;
import com.quavidex.phoneticacquisition.R;
import com.quavidex.phoneticacquisition.bean.HttpBaseBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallback<T extends HttpBaseBean> implements Callback<T> {

    private static final String TAG = BaseCallback.class.getSimpleName();

    public abstract void onSuccess(int ret, Response<T> response);

    public abstract void onFail(int ret, String msg);

    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull final Response<T> response) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    T result = response.body();
                    if (null != result) {
                        int code = result.getRet();
                        // Success requires ret to be exactly 0. Any other code is passed to onFail
                        // together with the body's msg.
                        if (code == 0) {
                            onSuccess(result.getRet(), response);
                        } else {
                            onFail(result.getRet(), result.getMsg());
                        }
                    } else {
                        logShow("result is null");
                        // -101 is the code this class uses for every client-side failure; here it
                        // carries an empty message.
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
    public void onFailure(@NonNull Call<T> call, @NonNull Throwable e) {
        // A cancelled call ends silently: neither onSuccess nor onFail runs, so a caller that
        // cancels must not wait for a hook.
        if (call.isCanceled()) return; // replaced by a newer call (SearchActivity): no network error
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The network-error text is read from app resources through the App singleton, so
                // App must already exist when a failure is delivered.
                String errorMsg = App.getInstance().getResources().getString(R.string.network_error);
                onFail(-101, errorMsg);
            }
        }, 300); //take a rest of 300ms
    }

    private void logShow(String msg) {
        Log.e(TAG, msg);
    }

}
