/*
 * Declares the Retrofit endpoints; HttpReqManager creates the implementation through createService
 * and enqueues each returned Call. Most methods are form-encoded POSTs whose @Field names are the
 * server's parameter names, which in places differ from the Java names, for example ageRange sent
 * as age and audioHdrId taken from id. Gson parses the replies into ServerRequestResult,
 * VoiceCollectionBean or AppBean, while the two multipart uploads return a raw ResponseBody for
 * StringCallback to parse. postAppUrl takes a full address through @Url and so ignores the base.
 */
package com.quavidex.phoneticacquisition.cloudhttp.manager;

import com.quavidex.phoneticacquisition.bean.AppBean;
import com.quavidex.phoneticacquisition.bean.ServerRequestResult;
import com.quavidex.phoneticacquisition.bean.VoiceCollectionBean;

import java.math.BigDecimal;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Each method is a request template: calling it only builds the Call from the annotations, and
 * nothing is sent until the Call is enqueued or executed.
 */
public interface RequestServices {

    /*********************** SERVICES ***********************/
    /**
     * POST请求
     * user/add
     * @return
     */
    @FormUrlEncoded
    @POST(HttpUrls.USER_ADD)
    Call<ServerRequestResult> postUserAdd(@Field("gender") int gender,
                                          @Field("age") String ageRange,
                                          @Field("deviceId") String deviceId);

    /**
     * POST请求
     * user/checkCode
     * @return
     */
    @FormUrlEncoded
    @POST(HttpUrls.USER_CHECK_CODE)
    Call<ServerRequestResult> postCheckCode(@Field("mobile") String mobile);


    /**
     * POST请求
     * user/registerOrLogin
     */
    @FormUrlEncoded
    @POST(HttpUrls.USER_REGISTER_LOGIN)
    Call<ServerRequestResult> postRegisterLogin(@Field("mobile") String mobile,
                                                @Field("checkCode") String checkCode);

    /**
     * POST请求
     * user/modify
     */
    @FormUrlEncoded
    @POST(HttpUrls.USER_MODIFY)
    Call<ServerRequestResult> postUserModify(@Field("userId") String userId,
                                             @Field("fullName") String fullname,
                                             @Field("gender") int gender,
                                             @Field("age") String ageRange,
                                             @Field("province") String province,
                                             @Field("city") String city);

    /**
     * POST请求
     * audio/project
     */
    @FormUrlEncoded
    @POST(HttpUrls.AUDIO_PROJECT)
    Call<ServerRequestResult> postAudioProject(@Field("status") int status,
                                               @Field("userId") String userId);

    /**
     * POST请求
     * audio/product
     */
    @FormUrlEncoded
    @POST(HttpUrls.AUDIO_PRODUCT)
    Call<ServerRequestResult> postAudioProduct(@Field("audioProjectId") String audioProjectId);

    /**
     * POST请求
     * audio/corpus
     */
    @FormUrlEncoded
    @POST(HttpUrls.AUDIO_CORPUS)
    Call<VoiceCollectionBean> postAudioCorpus(@Field("projectProductId") String projectProductId);

    /**
     * POST请求
     * audio/corpusHdr
     */
    @FormUrlEncoded
    @POST(HttpUrls.AUDIO_CORPUSHDR)
    Call<VoiceCollectionBean> postAudioCorpusHdr(@Field("projectProductId") String projectProductId);

    /**
     * POST请求
     * audio/corpusDetail
     */
    @FormUrlEncoded
    @POST(HttpUrls.AUDIO_CORPUSDETAIL)
    Call<VoiceCollectionBean> postAudioCorpusDetail(@Field("productCorpusId") String productCorpusId);

    /**
     * POST请求
     * audio/list
     */
    @FormUrlEncoded
    @POST(HttpUrls.AUDIO_LIST)
    Call<ServerRequestResult> postAudioList(@Field("status") int status,
                                            @Field("userId") String userId);

    /**
     * Paged form of the audio/list endpoint. Both overloads post to the same path and differ only
     * by the pageNo and pageSize fields.
     */
    @FormUrlEncoded
    @POST(HttpUrls.AUDIO_LIST)
    Call<ServerRequestResult> postAudioList(@Field("status") int status,
                                            @Field("userId") String userId,
                                            @Field("pageNo") int pageNo,
                                            @Field("pageSize") int pageSize);

    /**
     * POST请求
     * audio/search
     */
    @FormUrlEncoded
    @POST(HttpUrls.AUDIO_SEARCH)
    Call<ServerRequestResult> postAudioSearch(@Field("userId") String userId,
                                              @Field("keyword") String keywords);

    /**
     * Paged search on the same path as the two-field overload, with pageNo and pageSize added.
     */
    @FormUrlEncoded
    @POST(HttpUrls.AUDIO_SEARCH)
    Call<ServerRequestResult> postAudioSearch(@Field("userId") String userId,
                                              @Field("keyword") String keywords,
                                              @Field("pageNo") int pageNo,
                                              @Field("pageSize") int pageSize);

    /**
     * POST请求
     * audio/detail
     */
    @FormUrlEncoded
    @POST(HttpUrls.AUDIO_DETAIL)
    Call<VoiceCollectionBean> postAudioDetail(@Field("audioHdrId") String id);

    /**
     * POST请求
     * audio/finish
     */
    @FormUrlEncoded
    @POST(HttpUrls.AUDIO_FINISH)
    Call<ServerRequestResult> uploadAudioFinish(@Field("audioProjectId") String id);

    /**
     * POST请求
     * audio/engine
     */
    @FormUrlEncoded
    @POST(HttpUrls.AUDIO_ENGINE)
    Call<ServerRequestResult> postEngine(@Field("os") int os);

    /**
     * Multipart upload made of a part named description, the file part and four query parameters.
     * HttpReqManager passes its detail id as corpusSpeedId, the BigDecimal coordinates are written
     * in their string form, and a null id is left out of the query.
     */
    @Multipart
    @POST(HttpUrls.AUDIO_UPLOAD)
    Call<ResponseBody> uploadAudio(
            @Part("description") RequestBody description,
            @Part MultipartBody.Part file,
            @Query("corpusSpeedId") String corpusSpeedId,
            @Query("noiseFileId") String noiseFileId,
            @Query("lat") BigDecimal lat,
            @Query("lng") BigDecimal lng);

    /**
     * 上传环境噪声
     */
    @Multipart
    @POST(HttpUrls.AUDIO_NOISE_UPLOAD)
    Call<ResponseBody> uploadAudioNoise(@Part("description") RequestBody description,
                                        @Part MultipartBody.Part file,
                                        @Query("lat") BigDecimal lat,
                                        @Query("lng") BigDecimal lng);

    /**
     * App update info
     */
    @POST
    Call<AppBean> postAppUrl(@Url String url);

}
