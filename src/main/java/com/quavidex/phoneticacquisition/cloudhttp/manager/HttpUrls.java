/*
 * Holds the server addresses and the relative endpoint paths shared by RequestServices and
 * HttpReqManager. The paths have no leading slash, so Retrofit resolves them under the host base,
 * or under the app.host.url override.
 */
package com.quavidex.phoneticacquisition.cloudhttp.manager;

public class HttpUrls {

    /**
     * Base for all endpoint paths; HttpReqManager uses it only when the app.host.url system
     * property is absent.
     */
    public static final String HOST_URL_BASE = "https://api-host.example:8446";
    public static final String APP_URL_BASE = "http://203.0.113.10/upgrade/update.json";

    public static final String URl = "http://files-host.example:8080/files/audiocollect/";
    public static final String URL_AGREEMENT = "http://files-host.example:8080/files/common/agreement/index.html";
    public static final String URL_PRIVACY = "http://files-host.example:8080/files/common/privacy/index.html";
    /*****************  接口  *****************/

    /**
     * user
     */
    public static final String USER_ADD = "user/add";
    public static final String USER_CHECK_CODE = "user/checkCode";
    public static final String USER_REGISTER_LOGIN = "user/registerOrLogin";
    public static final String USER_MODIFY = "user/modify";
    /**
     * audio
     */
    public static final String AUDIO_PROJECT = "audio/project";
    public static final String AUDIO_PRODUCT = "audio/product";
    public static final String AUDIO_CORPUS = "audio/corpus";
    public static final String AUDIO_CORPUSHDR = "audio/corpusHdr";
    public static final String AUDIO_CORPUSDETAIL = "audio/corpusDetail";
    public static final String AUDIO_LIST = "audio/list";
    public static final String AUDIO_SEARCH = "audio/search";
    public static final String AUDIO_DETAIL = "audio/detail";
    public static final String AUDIO_UPLOAD = "audio/upload";
    public static final String AUDIO_FINISH = "audio/finish";
    /**
     * A nested path that resolves to audio/noise/upload under the base.
     */
    public static final String AUDIO_NOISE_UPLOAD = "audio/noise/upload";
    public static final String AUDIO_ENGINE = "audio/engine";


}
