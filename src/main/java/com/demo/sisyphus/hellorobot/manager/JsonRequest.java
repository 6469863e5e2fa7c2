/*
 * Builds the JSON request bodies, returned as strings, that TulingManager posts. The two audio
 * builders read the API key, secret, uid and token from the TulingManager singleton, so the key
 * and secret must be set on it first. settextToTts instead takes the key and uid as arguments and
 * wraps its payload in the key-and-timestamp envelope from getJSONObject. The private helpers each
 * build one small object or array for the public builders to nest.
 */
package com.demo.sisyphus.hellorobot.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.demo.sisyphus.hellorobot.Util.Cts;
import com.demo.sisyphus.hellorobot.uidmethod.AESUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest {
    /**
     * Body for an audio upload. It holds ak, the uid encrypted by AESUtils with the secret and the
     * first 16 characters of the API key, fixed asr 0, tts 3, flag 3 and realTime 1, and then the
     * caller's index and identify and the stored token. The API key needs at least 16 characters,
     * or substring throws StringIndexOutOfBoundsException.
     */
    public static String sendAudioRequestEx(long index, String identify, Context context) {
        JSONObject message = null;
        try {
            message = new JSONObject();
            message.put("ak", TulingManager.getInstance(context).getApiKey());
            message.put("uid", AESUtils.aesEncrypt(TulingManager.getInstance(context).getUid(),
                    TulingManager.getInstance(context).getmSecret(), TulingManager.getInstance(context).getApiKey().substring(0, 16)));
            message.put("asr", 0);
            message.put("tts", 3);
            message.put("flag", 3);
            message.put("realTime", 1);
            message.put("index", index);
            message.put("identify", identify);
            // The token is the manager's current value, an empty string until setToken is called.
            message.put("token", TulingManager.getInstance(context).getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message.toString();
    }

    /**
     * @param textStr 控制语句
     */
    public static String setAudioOperateState(String textStr, Context context) {
        JSONObject message = null;
        try {
            message = new JSONObject();
            message.put("ak", TulingManager.getInstance(context).getApiKey());
            message.put("uid", AESUtils.aesEncrypt(TulingManager.getInstance(context).getUid(),
                    TulingManager.getInstance(context).getmSecret(), TulingManager.getInstance(context).getApiKey().substring(0, 16)));
            message.put("asr", 0);
            message.put("tts", 3);
            message.put("flag", 3);
            message.put("type", 5);
            message.put("textStr", textStr);
            message.put("token", TulingManager.getInstance(context).getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message.toString();
    }


    /**
     * For text "hi" and uid "u1" this yields {key, timestamp, data:{content:[{data:"hi"}],
     * userInfo:{uniqueId:"u1", useCodes:[50101]}}}. Here content and userInfo are nested objects,
     * not serialized strings.
     */
    public static String settextToTts(String text, String mApiKey, String uid) {
        JSONObject json = null;
        try {
            JSONObject jsonObject_data = new JSONObject();
            JSONArray jsonArray_content = getJSONArray_content(getJSONObject_arraydata(text));
            jsonObject_data.put("content", jsonArray_content);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(50101);
            JSONObject jsonObject_userinfo = new JSONObject();
            jsonObject_userinfo.put("uniqueId", uid);
            jsonObject_userinfo.put("useCodes", jsonArray);
            jsonObject_data.put("userInfo", jsonObject_userinfo);
            json = getJSONObject(mApiKey, jsonObject_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @NonNull
    private static JSONObject getJSONObject_array(String data, JSONObject array) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("data", data);
        jsonObject.put("type", 2);
        jsonObject.put("message", array);
        return jsonObject;
    }

    @NonNull
    private static JSONObject getJSONObject_userinfo(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uniqueId", data);
        return jsonObject;
    }

    private static JSONObject getJSONObject_arraydata(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("data", data);
        return jsonObject;
    }

    /**
     * Nests the two codes one level down as {appState:{code, operateState}}.
     */
    private static JSONObject getJSONObject_clientInfo(int code, int operateState) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject_clientinfo = new JSONObject();
        jsonObject_clientinfo.put("code", code);
        jsonObject_clientinfo.put("operateState", operateState);
        jsonObject.put("appState", jsonObject_clientinfo);
        return jsonObject;
    }

    private static JSONObject getJSONObject_Data(JSONObject userInfo,
                                                 JSONArray jsonArray_content, JSONObject clientInfo
    ) throws JSONException {
        JSONObject jsonObject_Data = new JSONObject();
        jsonObject_Data.put("content", jsonArray_content);
        jsonObject_Data.put("userInfo", userInfo);
        jsonObject_Data.put("clientInfo", clientInfo);
        return jsonObject_Data;
    }


    @NonNull
    private static JSONObject getJSONObject(String mApiKey, JSONObject jsonObject_content) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("key", mApiKey);
        jsonObject.put("timestamp", String.valueOf(System.currentTimeMillis()));
        jsonObject.put("data", jsonObject_content);
        return jsonObject;
    }

    @NonNull
    private static JSONObject getJSONObject_data(JSONObject userInfo, JSONArray jsonArray) throws JSONException {
        JSONObject jsonObject_content = new JSONObject();
        jsonObject_content.put("content", jsonArray);
        jsonObject_content.put("userInfo", userInfo);
        return jsonObject_content;
    }

    @NonNull
    private static JSONArray getJSONArray_content(JSONObject JSONObject_data) {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(JSONObject_data);
        return jsonArray;
    }


    @NonNull
    private static JSONObject getJSONObject_message(long index) throws JSONException {
        JSONObject message = new JSONObject();
        message.put("realTime", 1);
        message.put("index", index);
        message.put("identify", Cts.identify);
        message.put("asrFormat", 0);
        message.put("asr_lan", 0);
        return message;
    }
}
