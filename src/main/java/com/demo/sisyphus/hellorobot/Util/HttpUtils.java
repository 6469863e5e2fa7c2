/*
 * Sends POST requests through one shared OkHttp client and returns the reply body as a string.
 * Each public send method only builds a request body and hands it to post. That body is empty,
 * JSON, a multipart form with text parameters and optional PCM audio, or a ready form. post drives
 * the callback sequence: start, then success or failure, then complete in every case. The client
 * is created lazily on first use and shared by all instances, so its timeouts and header logging
 * apply to every request, and each call blocks the calling thread.
 */
package com.demo.sisyphus.hellorobot.Util;

import com.demo.sisyphus.hellorobot.callback.AsyncPostCallback;
import com.demo.sisyphus.hellorobot.manager.TulingManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Synchronous posts to the Tuling service: call them off the main thread. Each returns the reply
 * body and hands it to the callback (if any) with the request type; a failure reaches the
 * callback's failure and is thrown on to the caller.
 */
public class HttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType AUDIO = MediaType.parse("application/octet-stream");
    /**
     * Created once by getClient and then reused; being static, it is shared by every HttpUtils
     * instance.
     */
    private static OkHttpClient sClient;

    /**
     * Synchronized so two threads asking for the first time together cannot build two clients.
     */
    private static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLogger());
            // HEADERS logs request and response lines and headers but not bodies, so audio chunks
            // never end up in the log.
            interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            // Connect and read each time out after 10 seconds; a timeout surfaces as an
            // IOException from execute.
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
                    .build();
        }
        return sClient;
    }

    /**
     * Posts an empty body to the address.
     */
    public String sendPost(String url) throws IOException {
        // No callback and no type, so post only performs the request and then returns or throws.
        return post(url, RequestBody.create(null, new byte[0]), null, null);
    }

    /**
     * Posts the JSON text as the body.
     */
    public String sendPost(String url, String json, AsyncPostCallback<String, Exception> callback,
                           TulingManager.PostTypeMessage type) throws IOException {
        return post(url, RequestBody.create(JSON, json), callback, type);
    }

    /**
     * Text request to the speech service: a multipart form with the JSON parameters only.
     */
    public String sendTextToVoicePost(String url, String parameters, AsyncPostCallback<String, Exception> callback,
                                      TulingManager.PostTypeMessage type) throws IOException {
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("parameters", parameters)
                .build();
        return post(url, body, callback, type);
    }

    /**
     * One audio chunk (16 kHz mono 16-bit PCM) as the "speech" part, with its JSON parameters.
     */
    public String sendRecordPost(String url, byte[] datas, String parameters, AsyncPostCallback<String, Exception> callback,
                                 TulingManager.PostTypeMessage type) throws IOException {
        // The audio part is named speech with file name speech.pcm and sent as raw octet-stream
        // bytes.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("parameters", parameters)
                .addFormDataPart("speech", "speech.pcm", RequestBody.create(AUDIO, datas))
                .build();
        return post(url, body, callback, type);
    }

    /**
     * Posts a form (the device bind requests).
     */
    public String sendBindPost(String url, RequestBody formBody, AsyncPostCallback<String, Exception> callback,
                               TulingManager.PostTypeMessage type) throws IOException {
        return post(url, formBody, callback, type);
    }

    /**
     * Common path for every send method: start runs before the request is sent, success only after
     * a 2xx body has been read, failure on any IOException, and complete always last.
     */
    private String post(String url, RequestBody body, AsyncPostCallback<String, Exception> callback,
                        TulingManager.PostTypeMessage type) throws IOException {
        if (callback != null) {
            callback.start();
        }
        Request request = new Request.Builder().url(url).post(body).build();
        // try-with-resources closes the response, freeing its connection, whether the body was
        // read or an exception was thrown.
        try (Response response = getClient().newCall(request).execute()) {
            // A non-2xx status becomes an IOException so it takes the same failure path as a
            // network error; a 404, for example, gives HTTP 404 followed by the address.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            // A missing body yields an empty string rather than null, so the callback and the
            // caller always get a non-null result.
            String result = response.body() != null ? response.body().string() : "";
            // A runtime exception thrown by success skips failure, but complete still runs and the
            // exception reaches the caller.
            if (callback != null) {
                callback.success(result, type);
            }
            return result;
        } catch (IOException e) {
            if (callback != null) {
                callback.failure(e);
            }
            // Rethrown after failure so the blocking caller sees the error too.
            throw e;
        } finally {
            // Runs after success, after failure, and after any exception the catch above does not
            // take.
            if (callback != null) {
                callback.complete();
            }
        }
    }
}
