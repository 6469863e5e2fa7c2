/*
 * Singleton client for a remote chatbot and device service that holds the API key, secret, uid,
 * device id and token. It turns each operation (text chat, text-to-speech, audio upload, device
 * binding, status notification, topic lookup) into an HTTP post through HttpUtils. Callers must
 * pick the key pair with setmApiKey or setWifiApiKey, and set uid, deviceId and token as needed,
 * before issuing requests, because JsonRequest and the form builders read these fields. Most
 * methods take an AsyncPostCallback and tag the post with a PostTypeMessage so replies can be told
 * apart, and each returns the string HttpUtils returns.
 */
package com.demo.sisyphus.hellorobot.manager;

import android.content.Context;

import com.demo.sisyphus.hellorobot.R;
import com.demo.sisyphus.hellorobot.Util.ARSUtil;
import com.demo.sisyphus.hellorobot.Util.HttpUtils;
import com.demo.sisyphus.hellorobot.callback.AsyncPostCallback;
import com.demo.sisyphus.hellorobot.model.MessageEven;

import ee.ioc.phon.android.speechutils.Log;

import java.io.File;
import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TulingManager {


    public void setmSecret(String mSecret) {
        this.mSecret = mSecret;
    }

    public String getmSecret() {
        return mSecret;
    }

    /**
     * JsonRequest uses this as the encryption key for the uid. setmApiKey replaces it together
     * with the API key.
     */
    private String mSecret; //秘钥Secret
    /**
     * Starts as an empty string, so requests built before setToken carry "" as the token.
     */
    private String token = "";


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Null until setUid runs. Only the bind, bind-status and unbind forms send this value; the
     * other requests read the uid from ARSUtil.
     */
    private String uid;
    /**
     * Null until setDeviceId runs; only the three binding requests send it.
     */
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Null until setmApiKey or setWifiApiKey runs. JsonRequest calls substring on it, so it must
     * be set before any audio request.
     */
    private String mApiKey;

    /**
     * Fixed at construction; this is the default endpoint for chat, audio, upload and message
     * posts.
     */
    private final String mUrl;
    private final Context mContext;
    private final HttpUtils httpUtils;

    public String getApiKey() {
        return mApiKey;
    }

    public String getUrl() {
        return mUrl;
    }

    Context getContext() {
        return this.mContext;
    }


    /**
     * Picks the test or production key and secret from string resources as a matched pair. This
     * overwrites any key set by setWifiApiKey.
     */
    public void setmApiKey(boolean isTestEnvironment) {
        if (isTestEnvironment){
            this.mApiKey = mContext.getString(R.string.tuling_apikey_test);
            mSecret = mContext.getString(R.string.tuling_secret_test);
        }else {
            this.mApiKey = mContext.getString(R.string.tuling_apikey);
            mSecret = mContext.getString(R.string.tuling_secret);
        }
    }

    /**
     * Replaces only the key. mSecret keeps whatever setmApiKey last stored, or null if it never
     * ran.
     */
    public void setWifiApiKey(String ApiKey) {
        this.mApiKey =ApiKey;
    }

    /**
     * Builds the login page address from the current key and the web id kept by ARSUtil; it issues
     * no request.
     */
    public String getLoginUrl(){
        String uid = ARSUtil.getInstatnce(mContext).getTuling_web_id();
        return "http://iot-ai.tuling123.com/jump/app/source?apiKey="+mApiKey+"&uid="+uid+"&client=android";
    }

    /**
     * Creates the single instance on the first call. Later calls return that instance and ignore
     * their context argument.
     */
    public static TulingManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TulingManager(context);
        }
        return mInstance;
    }

    private TulingManager(Context context) {
        // Holding the application context rather than the one passed in keeps the long-lived
        // singleton from holding an activity.
        mContext = context.getApplicationContext();
        // A tuling.api.url system property, when set, overrides the endpoint from the tuling_api
        // string resource.
        mUrl = System.getProperty("tuling.api.url", mContext.getString(R.string.tuling_api));
        // Only sendAudioRequestEx uses this instance; every other method creates a new HttpUtils
        // per call.
        httpUtils = new HttpUtils();
    }

    public enum PostTypeMessage {
        DATA,//发送文字
        AUDIOOPERATESTATE,//语音控制状态
        AUDIOREQUESTEX,//语音请求
        TOPICCLIENTID,//获取topic
        NOTIFYSTATUS,//通知服务端更新播放状态
        AUDIOSTATE,//播放语音
        AUDIOMESSAGE,//语音提示消息接收
        BINDDEVICESTATUS,//查询设备是否绑定状态
        BINDDEVICE,//设备绑定
        UNBINDDEVICE,//设备解绑

        ;

        /**
         * Maps an ordinal back to its constant and returns null outside 0..9. For example,
         * valueOf(2) gives AUDIOREQUESTEX and valueOf(10) gives null. Reordering the constants
         * changes these mappings.
         */
        public static PostTypeMessage valueOf(int ordinal) {
            if (ordinal < 0 || ordinal >= values().length) {
                return null;
            }
            return values()[ordinal];
        }
    }

    /**
     * Shared by getInstance and never reset, so the first context and the fields set on the
     * instance last for the process.
     */
    private static TulingManager mInstance = null;

    /**
     * 发送数据
     *
     * @param data
     * @return
     * @throws Exception
     */

    public String setData(String data) throws Exception {
        // Takes the uid from ARSUtil, not from the uid field.
        String uid = ARSUtil.getInstatnce(mContext).getUid(mContext);
        JSONObject contentItem = new JSONObject();
        contentItem.put("data", String.valueOf(data));
        JSONArray contentArray = new JSONArray();
        contentArray.put(contentItem);
        JSONObject userInfo = new JSONObject();
        userInfo.put("uniqueId", String.valueOf(uid));
        JSONObject dataObject = new JSONObject();
        dataObject.put("content", contentArray);
        dataObject.put("userInfo", userInfo);
        // Unlike JsonRequest.settextToTts, this serializes the data object first, so the outer
        // body holds it as an escaped string rather than as a nested object.
        String dataStr = dataObject.toString();
        String timestamp = String.valueOf(System.currentTimeMillis());

        final JSONObject jsonObjectTuling = new JSONObject();
        try {
            jsonObjectTuling.put("key", mApiKey);
            jsonObjectTuling.put("timestamp", timestamp);
            jsonObjectTuling.put("data", dataStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = new HttpUtils().sendPost(mUrl, jsonObjectTuling.toString(), null, PostTypeMessage.DATA);
        return result;
    }

    /**
     * 发送控制文字请求
     *
     * @param textStr           控制语句
     * @param callback
     * @throws Exception
     */
    public String setAudioOperateState(String textStr, int asr, int tts,
                                       AsyncPostCallback<String, Exception> callback) throws Exception {
        // The body comes from JsonRequest and depends on the singleton's key, secret, uid and
        // token.
        String audioParam = JsonRequest.setAudioOperateState(textStr, mContext);
        String result = new HttpUtils().sendTextToVoicePost(mUrl, audioParam, callback, PostTypeMessage.AUDIOOPERATESTATE);
        return result;
    }

    /**
     * 发送文字转语音请求
     *
     * @param text
     * @return
     * @throws Exception
     */
    public String textChangeTts(String text, AsyncPostCallback<String, Exception> callback) throws Exception {
        String uid = ARSUtil.getInstatnce(mContext).getUid(mContext);
        String textParam = JsonRequest.settextToTts(text, mApiKey, uid);
        // Posted to mUrl under the AUDIOOPERATESTATE tag, the same tag setAudioOperateState uses.
        String result = new HttpUtils().sendPost(mUrl, textParam, callback, PostTypeMessage.AUDIOOPERATESTATE);
        return result;
    }

    /**
     * 发送语音请求
     *
     * @param datas
     * @param index
     * @param identify
     * @param callback
     * @return
     * @throws IOException
     */
    public String sendAudioRequestEx(byte[] datas, long index, String identify,
                                     AsyncPostCallback<String, Exception> callback) throws IOException {
        // The audio bytes are passed to HttpUtils separately from the JSON parameters. Index and
        // identify go into the parameters unchanged.
        String audioParam = JsonRequest.sendAudioRequestEx(index, identify, mContext);
        String result = httpUtils. sendRecordPost(mUrl, datas, audioParam, callback, PostTypeMessage.AUDIOREQUESTEX);
        return result;
    }


    /**
     * 控制页面url 打开显示
     *
     * @return
     * @throws Exception
     */
    public String setControll() throws Exception {
        String uid = ARSUtil.getInstatnce(mContext).getUid(mContext);
        // Uses the same address form as getLoginUrl, but with the uid from getUid instead of the
        // web id, and posts it through the single-argument sendPost.
        String loginUrl = "http://iot-ai.tuling123.com/jump/app/source?apiKey="+mApiKey+"&uid="+uid+"&client=android";
        String result = new HttpUtils().sendPost(loginUrl);
        return result;
    }

    /**
     * 查询设备绑定状态
     */
    public String setBindDeviceStatus(AsyncPostCallback<String, Exception> callback) throws Exception {
        ARSUtil.getInstatnce(mContext).getUid(mContext);
        String urlBindDeviceStatus = "http://iot-ai.tuling123.com/app-author/bind_status";
        // Form-encoded body with apiKey, uid and deviceId. setUid and setDeviceId must be called
        // first, since the form builder rejects a null value.
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("apiKey", mApiKey);
        // The form sends the uid field set through setUid, not a value from ARSUtil.
        formBody.add("uid", this.uid);
        formBody.add("deviceId", deviceId);
        FormBody requestBody = formBody.build();
        // Logs the uid and deviceId at error level under the robot tag.
        Log.e("robot", "setBindDeviceStatus uid=="+this.uid+",deviceId=="+deviceId);
        String result = new HttpUtils().sendBindPost(urlBindDeviceStatus, requestBody, callback, PostTypeMessage.BINDDEVICESTATUS);
        return result;
    }

    /**
     * 设备绑定
     */
    public String setBindDevice(AsyncPostCallback<String, Exception> callback) throws Exception {
        ARSUtil.getInstatnce(mContext).getUid(mContext);
        String urlBindDevice = "http://iot-ai.tuling123.com/app-author/bind";
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("apiKey", mApiKey);
        formBody.add("uid", this.uid);
        formBody.add("deviceId", deviceId);
        // Adds a fixed display name and image address to the three fields the status query sends.
        formBody.add("name", "123456");
        formBody.add("imageUrl", "http://turing-appstore.oss-cn-beijing.aliyuncs.com/cdn/pic/88.jpg");
        FormBody requestBody = formBody.build();
        Log.e("robot", "setBindDevice uid=="+this.uid+",deviceId=="+deviceId);
        String result = new HttpUtils().sendBindPost(urlBindDevice, requestBody, callback, PostTypeMessage.BINDDEVICE);
        return result;
    }

    /**
     * 设备解绑
     */
    public String setUnBindDevice(AsyncPostCallback<String, Exception> callback) throws Exception {
        ARSUtil.getInstatnce(mContext).getUid(mContext);
        String urlUnBindDevice = "http://iot-ai.tuling123.com/app-author/unbind";
        // Builds the same form as the status query, posted to the unbind address and tagged
        // UNBINDDEVICE.
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("apiKey", mApiKey);
        formBody.add("uid", this.uid);
        formBody.add("deviceId", deviceId);
        FormBody requestBody = formBody.build();
        Log.e("robot", "setUnBindDevice uid==" + this.uid + ",deviceId==" + deviceId);
        String result = new HttpUtils().sendBindPost(urlUnBindDevice, requestBody, callback, PostTypeMessage.UNBINDDEVICE);
        return result;
    }


    /**
     * 获取订阅topicId
     *
     * @param callback
     * @return
     * @throws Exception
     */
    public String getTopicClientId(AsyncPostCallback<String, Exception> callback) throws Exception {
        String uid = ARSUtil.getInstatnce(mContext).getUid(mContext);
        final JSONObject jsonObjectTuling = new JSONObject();
        try {
            jsonObjectTuling.put("apiKey", mApiKey);
            // The deviceId field carries the ARSUtil uid, not the value set through setDeviceId.
            jsonObjectTuling.put("deviceId", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = new HttpUtils().sendPost("http://iot-ai.tuling123.com/iot/mqtt/topic", jsonObjectTuling.toString(), callback, PostTypeMessage.TOPICCLIENTID);
        //返回：String
        return result;
    }

    /**
     * 更新播放状态
     *
     * @param status
     * @param callback
     * @return
     * @throws Exception
     */
    public String setNotifyStatus(int type, JSONObject status, AsyncPostCallback<String, Exception> callback, PostTypeMessage message) throws Exception {
        String uid = ARSUtil.getInstatnce(mContext).getUid(mContext);

        final JSONObject jsonObjectTuling = new JSONObject();
        try {
            jsonObjectTuling.put("apiKey", mApiKey);
            jsonObjectTuling.put("deviceId", uid);
            // type and status are sent as given, with status kept as a nested object; the caller
            // chooses the PostTypeMessage tag.
            jsonObjectTuling.put("type", type);
            jsonObjectTuling.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = new HttpUtils().sendPost("http://iot-ai.tuling123.com/iot/status/notify", jsonObjectTuling.toString(), callback, message);
        //返回：String
        return result;
    }

    /**
     * 上报播放状态
     *
     * @param even
     * @param status
     * @return
     * @throws Exception
     */
    public String setAudioState(MessageEven even, int status, AsyncPostCallback<String, Exception> callback) throws Exception {
        // For status 1 and a message with arg "Song" and mediaId "m1", this sends type 1 with
        // status {play:1, title:"Song", mediaId:"m1"}. even.getMessage() must be non-null.
        JSONObject jsonObjectStatus = new JSONObject();
        jsonObjectStatus.put("play", status);
        jsonObjectStatus.put("title", even.getMessage().getArg());
        jsonObjectStatus.put("mediaId", even.getMessage().getMediaId());
        String result = setNotifyStatus(1, jsonObjectStatus, callback, PostTypeMessage.AUDIOSTATE);
        return result;
    }


    /**
     * 音频文件上传
     *
     * @return
     * @throws Exception
     */
    public String uploadFile(File Speech) throws Exception {

        final JSONObject jsonObjectTuling = new JSONObject();
        try {
            jsonObjectTuling.put("apiKey", mApiKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Multipart form with a parameters part holding the JSON text and a speech part that
        // streams the file as application/octet-stream under its own file name.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("parameters", jsonObjectTuling.toString())
                .addFormDataPart("speech", Speech.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), Speech))
                .build();
        // Posted to mUrl with neither a callback nor a message type.
        String result = new HttpUtils().sendBindPost(mUrl, requestBody, null, null);
        return result;
    }


    /**
     * 数据消息发送
     *
     * @param type
     * @return
     * @throws Exception
     */
    public String sendMessage(int type) throws Exception {

        // Every field except apiKey and type is a fixed literal.
        final JSONObject jsonObjectTuling = new JSONObject();
        try {
            jsonObjectTuling.put("apiKey", mApiKey);
            jsonObjectTuling.put("type", type);
            jsonObjectTuling.put("toUsers", " \"toUsers\":[\n" +
                    "        \"to_user_id_1\",\n" +
                    "        \"to_user_id_2\",\n" +
                    "        \"to_user_id_3\"\n" +
                    "    ]");
            JSONObject jsonObjectMessage = new JSONObject();
            jsonObjectMessage.put("mediaId", "\"先使用文件上传接口获取mediaId\"");
            jsonObjectTuling.put("message", jsonObjectMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted to mUrl with neither a callback nor a message type.
        String result = new HttpUtils().sendPost(mUrl, jsonObjectTuling.toString(), null, null);
        return result;
    }

    /**
     * 获取语音提示消息
     *
     * @param type
     * @param callback
     * @return
     * @throws Exception
     */
    public String getAudioMessage(int type, AsyncPostCallback<String, Exception> callback) throws Exception {
        String uid = ARSUtil.getInstatnce(mContext).getUid(mContext);
        final JSONObject jsonObjectTuling = new JSONObject();
        try {
            jsonObjectTuling.put("apiKey", mApiKey);
            jsonObjectTuling.put("type", type);
            // Sent to the audio prompt address with the caller's type and the ARSUtil uid as
            // deviceId, tagged AUDIOMESSAGE.
            jsonObjectTuling.put("deviceId", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = new HttpUtils().sendPost("http://iot-ai.tuling123.com/v2/iot/audio", jsonObjectTuling.toString(), callback, PostTypeMessage.AUDIOMESSAGE);
        return result;
    }

    /**
     * 消息采集
     *
     * @param type
     * @return
     * @throws Exception
     */
    public String getCollectAudio(int type) throws Exception {
        String uid = ARSUtil.getInstatnce(mContext).getUid(mContext);
        final JSONObject jsonObjectTuling = new JSONObject();
        try {
            jsonObjectTuling.put("apiKey", mApiKey);
            jsonObjectTuling.put("deviceId", uid);
            // The body holds the key, the ARSUtil uid as deviceId and a fixed id of 123. It is
            // posted to mUrl without a callback or tag.
            jsonObjectTuling.put("id", 123);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = new HttpUtils().sendPost(mUrl, jsonObjectTuling.toString(), null, null);
        return result;
    }

    /**
     * 消息接收
     *
     * @param type
     * @return
     * @throws Exception
     */
    public String getMessage(int type) throws Exception {
        String uid = ARSUtil.getInstatnce(mContext).getUid(mContext);
        final JSONObject jsonObjectTuling = new JSONObject();
        try {
            jsonObjectTuling.put("apiKey", mApiKey);
            // Posts only the key and the ARSUtil uid as deviceId to mUrl, without a callback or
            // tag.
            jsonObjectTuling.put("deviceId", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = new HttpUtils().sendPost(mUrl, jsonObjectTuling.toString(), null, null);
        return result;
    }


}
