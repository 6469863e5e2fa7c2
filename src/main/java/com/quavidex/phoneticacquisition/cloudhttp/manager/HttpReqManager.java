/*
 * Central entry point for the app's HTTP calls: a lazily created singleton wraps a
 * Retrofit-generated RequestServices, and each wrapper enqueues one call with the caller's
 * callback. initRetrofit builds a shared OkHttp client with 10 s timeouts and basic logging. It
 * must run before the first getInstance, because the service is created only once there, and a
 * null retrofit then falls back to a client without those settings. Several wrappers fill in the
 * user, detail, noise-file or project id from SqlUtils, and every upload first sets lat and lng
 * before it sends a multipart file.
 */
package com.quavidex.phoneticacquisition.cloudhttp.manager;

import android.annotation.SuppressLint;
import android.provider.Settings;

import com.quavidex.phoneticacquisition.App;
import com.quavidex.phoneticacquisition.bean.AppBean;
import com.quavidex.phoneticacquisition.bean.ServerRequestResult;
import com.quavidex.phoneticacquisition.bean.VoiceCollectionBean;
import com.quavidex.phoneticacquisition.util.SqlUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpReqManager {
    /**
     * Created once in getInstance and then shared by every wrapper; it is static, so it outlives
     * any one instance.
     */
    private static RequestServices service;
    private static Retrofit retrofit;
    private static OkHttpClient okHttpClient;
    private static HttpReqManager mIntance;
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Written by getLocationlatOrLong before each upload and sent as the lat and lng query
     * parameters. Each upload overwrites this shared instance state.
     */
    private BigDecimal lat, lng;

    public static void initRetrofit() {
        okHttpClient = new OkHttpClient();
        OkHttpClient.Builder builder = okHttpClient.newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // BASIC level logs only the request and response lines, without headers or bodies, so the
        // audio payloads are not dumped to the log.
        builder.addInterceptor(interceptor);

        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("app.host.url", HttpUrls.HOST_URL_BASE))
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Cancels every queued and running call on the shared dispatcher. Any exception is printed and
     * swallowed, including the null client left when initRetrofit never ran.
     */
    public void cancel() {
        try {
            // newBuilder shares the original client's dispatcher, so cancelling through
            // okHttpClient also reaches calls made by the client built in initRetrofit.
            okHttpClient.dispatcher().cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancel(Object tag) {
        try {
            for (Call call : okHttpClient.dispatcher().queuedCalls()) {
                // The match is a substring test on the tag's string form, so the tag "Search" also
                // cancels calls tagged "SearchActivity". Queued calls are scanned before running
                // ones, and an exception stops the scan.
                if (call.request().tag().toString().contains(tag.toString())) {
                    call.cancel();
                }
            }
            for (Call call : okHttpClient.dispatcher().runningCalls()) {
                if (call.request().tag().toString().contains(tag.toString())) {
                    call.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the configured Retrofit when initRetrofit has run. Otherwise it builds a one-off
     * Retrofit with the same base URL and Gson converter but Retrofit's own default client, which
     * lacks the timeouts and logging and cannot be reached by cancel.
     */
    public static <T> T createService(Class<T> clz) {
        if (retrofit != null)
            return retrofit.create(clz);

        Retrofit r = new Retrofit.Builder()
                .baseUrl(System.getProperty("app.host.url", HttpUrls.HOST_URL_BASE))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return r.create(clz);
    }

    /**
     * Not synchronized: the null check and the assignment assume that all first calls come from
     * one thread.
     */
    public static HttpReqManager getInstance() {
        if (mIntance == null) {
            mIntance = new HttpReqManager();
            service = HttpReqManager.createService(RequestServices.class);
        }
        return mIntance;
    }

    /**
     * user/add
     *
     * @param gender
     * @param ageRange
     * @param callBack
     */
    public void postUserAdd(int gender, String ageRange, Callback<ServerRequestResult> callBack) {
        // The device id is the Settings.Secure ANDROID_ID, read at the moment of the call.
        postUserAdd(gender, ageRange, getAndroidId(), callBack);
    }

    /**
     * user/checkCode
     *
     * @param mobile
     * @param callBack
     */
    public void postCheckCode(String mobile, Callback<ServerRequestResult> callBack) {
        service.postCheckCode(mobile).enqueue(callBack);
    }

    /**
     * user/registerOrLogin
     *
     * @param mobile
     * @param code
     * @param callBack
     */
    public void postRegisterLogin(String mobile, String code, Callback<ServerRequestResult> callBack) {
        service.postRegisterLogin(mobile, code).enqueue(callBack);
    }

    /**
     * user/modify
     *
     * @param fullName
     * @param gender
     * @param ageRange
     * @param province
     * @param city
     * @param callBack
     */
    public void postUserModify(String fullName, int gender, String ageRange, String province, String city, Callback<ServerRequestResult> callBack) {
        // The user id is whatever SqlUtils holds when this runs; it is not cached here.
        String userId = SqlUtils.getShareUserid();
        service.postUserModify(userId, fullName, gender, ageRange, province, city).enqueue(callBack);
    }

    /**
     * audio/project
     *
     * @param status
     * @param callBack
     */
    public void postAudioProject(int status, Callback<ServerRequestResult> callBack) {
        String userId = SqlUtils.getShareUserid();
        service.postAudioProject(status, userId).enqueue(callBack);
    }

    /**
     * audio/product
     *
     * @param projectId
     * @param callBack
     */
    public void postAudioProduct(String projectId, Callback<ServerRequestResult> callBack) {
        service.postAudioProduct(projectId).enqueue(callBack);
    }

    /**
     * audio/corpus
     *
     * @param productId
     * @param callBack
     */
    public void postAudioCorpus(String productId, Callback<VoiceCollectionBean> callBack) {
        service.postAudioCorpus(productId).enqueue(callBack);
    }

    /**
     * audio/corpusHdr
     *
     * @param productId
     * @param callBack
     */
    public void postAudioCorpusHdr(String productId, Callback<VoiceCollectionBean> callBack) {
        service.postAudioCorpusHdr(productId).enqueue(callBack);
    }

    /**
     * audio/corpusDetail
     *
     * @param corpusHdrId
     * @param callBack
     */
    public void postAudioCorpusDetail(String corpusHdrId, Callback<VoiceCollectionBean> callBack) {
        service.postAudioCorpusDetail(corpusHdrId).enqueue(callBack);
    }

    public void postUserAdd(int gender, String ageRange, String deviceId, Callback<ServerRequestResult> callBack) {
        service.postUserAdd(gender, ageRange, deviceId).enqueue(callBack);
    }

    @SuppressLint("HardwareIds")
    private String getAndroidId() {
        return Settings.Secure.getString(App.getInstance().getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public void uploadAudioNoise(String filepath, Callback<ResponseBody> callback) {
        File file = new File(filepath);
        // lat and lng are read when the call is built, so they must be set first.
        getLocationlatOrLong();
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The form name is "file" and the filename is the file's own name. The file is read only
        // when the request body is written, so a missing file surfaces later as the callback's
        // onFailure.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(),
                fileBody);
        service.uploadAudioNoise(fileBody, filePart, lat, lng).enqueue(callback);

    }

    /**
     * audio/list
     *
     * @param status
     * @param callBack
     */
    public void postAudioList(int status, Callback<ServerRequestResult> callBack) {
        String userId = SqlUtils.getShareUserid();
        service.postAudioList(status, userId).enqueue(callBack);
    }

    public void postAudioList(int status, String userId, int pageNo, int pageSize, Callback<ServerRequestResult> callBack) {
        // pageNo and pageSize are passed through unchanged; nothing here checks their range.
        service.postAudioList(status, userId, pageNo, pageSize).enqueue(callBack);
    }

    /**
     * audio/search
     *
     * @param keywords
     * @param callBack
     * @return
     */
    public retrofit2.Call<ServerRequestResult> postAudioSearch(String keywords, Callback<ServerRequestResult> callBack) {
        String userId = SqlUtils.getShareUserid();
        // The Call is returned so the caller can cancel an older search when a new one starts.
        // BaseCallback then suppresses both hooks for the cancelled call.
        retrofit2.Call<ServerRequestResult> call = service.postAudioSearch(userId, keywords);
        call.enqueue(callBack);
        return call;
    }

    public void postAudioSearch(String userId, String keyword, int pageNo, int pageSize, Callback<ServerRequestResult> callBack) {
        service.postAudioSearch(userId, keyword, pageNo, pageSize).enqueue(callBack);
    }

    /**
     * audio/detail
     *
     * @param id
     * @param callBack
     */
    public void postAudioDetail(String id, Callback<VoiceCollectionBean> callBack) {
        service.postAudioDetail(id).enqueue(callBack);
    }

    /**
     * audio/upload
     *
     * @param filepath
     */
    public void uploadAudio(String filepath, Callback<ResponseBody> callback) {
        getLocationlatOrLong();
        File file = new File(filepath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part filePart =
                MultipartBody.Part.createFormData("file", file.getName(),
                        requestBody);
        // The detail id and noise file id stored in SqlUtils at call time are sent as
        // corpusSpeedId and noiseFileId.
        service.uploadAudio(requestBody, filePart, SqlUtils.getShareAudioDetailId(), SqlUtils.getShareNoiseFileId(), lat, lng).enqueue(callback);
    }

    /**
     * Same as the two-argument uploadAudio, except that corpusSpeedId comes from detailId instead
     * of SqlUtils.
     */
    public void uploadAudio(String filepath, String detailId, Callback<ResponseBody> callback) {
        getLocationlatOrLong();
        File file = new File(filepath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part filePart =
                MultipartBody.Part.createFormData("file", file.getName(),
                        requestBody);
        service.uploadAudio(requestBody, filePart, detailId, SqlUtils.getShareNoiseFileId(), lat, lng).enqueue(callback);
    }

    /**
     * audio/finish
     */
    public void uploadAudioFinish(Callback<ServerRequestResult> callback) {
        // The project id comes from SqlUtils and is sent as audioProjectId.
        service.uploadAudioFinish(SqlUtils.getShareAudioProjectId()).enqueue(callback);
    }

    public void uploadAudioFinish(String projectId, Callback<ServerRequestResult> callback) {
        service.uploadAudioFinish(projectId).enqueue(callback);
    }

    public void postAppUrl(Callback<AppBean> callBack) {
        // The update URL can be overridden with the app.update.url system property. Because it is
        // passed through @Url, it replaces the base URL for this call.
        service.postAppUrl(System.getProperty("app.update.url", HttpUrls.APP_URL_BASE)).enqueue(callBack);
    }

    public void postEngine(Callback<ServerRequestResult> callback) {
        // The os field is always sent as 1 from here.
        service.postEngine(1).enqueue(callback);
    }

    /**
     * Sets lat and lng to BigDecimal 1 on every call, so each upload sends lat=1 and lng=1. The
     * latitude and longitude fields are not touched.
     */
    private void getLocationlatOrLong( ) {
            lat = new BigDecimal(1);
            lng = new BigDecimal(1);
    }
}
