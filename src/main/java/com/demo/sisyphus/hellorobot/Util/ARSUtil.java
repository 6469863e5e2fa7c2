/*
 * Singleton that runs a voice and chat session on top of AVSUtil, TulingManager, SoundPlayerEx and
 * MqttClientManager. Requests go out through TulingManager with the shared mAsyncPostCallback. Its
 * success method sends each reply, by its PostTypeMessage, to a parser in this class. Recognized
 * speech arrives through complete and is parsed by readJSON, which reports to the
 * AllOnCompletionListener. Device binding and the MQTT topic and client-id lookup are polled by
 * mHandlerARS on the main looper, re-sent every TIMEOUT_MILLIS until a parser removes the pending
 * message; results reach callers only through setOnCompletionListener and setHandler.
 */
package com.demo.sisyphus.hellorobot.Util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.demo.sisyphus.hellorobot.R;
import com.demo.sisyphus.hellorobot.callback.AllOnCompletionListener;
import com.demo.sisyphus.hellorobot.callback.AsyncCallback;
import com.demo.sisyphus.hellorobot.callback.AsyncPostCallback;
import com.demo.sisyphus.hellorobot.manager.TulingManager;
import com.demo.sisyphus.hellorobot.model.MessageEven;
import com.demo.sisyphus.hellorobot.model.ParentsEven;
import com.demo.sisyphus.hellorobot.model.TulingEven;
import com.demo.sisyphus.hellorobot.mqtt.MqttClientManager;
import com.demo.sisyphus.hellorobot.system.SoundPlayerEx;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ARSUtil implements AsyncCallback{
    /**
     * Lazily created by getInstatnce without synchronization, so the first call should come from a
     * single thread.
     */
    private static ARSUtil mInstatnce;
    private final Context mAppContext;
    private AllOnCompletionListener mAllOnCompletionListener;
    private boolean longSpeech;
    private String text;
    private boolean isComplete;
    private String mVoice;
    private AVSUtil mAVSUtil;
    private SoundPlayerEx mSoundPlayerEx;
    /**
     * Queue of audio URLs that playTts plays in order, with id_play as the index of the current
     * one; if the list is null, playTts ends playback at once.
     */
    private ArrayList<String> mTtsUrls;
    /**
     * Time of the last accepted startClickSpeech; it starts at 0, so the first call always passes
     * the 3 s check.
     */
    private long lastDeviceTime;
    public String getClientId() {
        return mClientId;
    }

    public void setTopic(String mTopic) {
        this.mTopic = mTopic;
    }

    private String mClientId;
    private String mTopic;

    public void setClientId(String mClientId) {
        this.mClientId = mClientId;
    }

    public String getTopic() {
        return mTopic;
    }
    private ConnectivityManager mConnectivityManager;
    private ARSUtil(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold an Activity.
        mAppContext = context.getApplicationContext();
        initAlexaAndroid();
    }

    public String getTuling_web_id() {
        return tuling_web_id;
    }

    public void setTuling_web_id(String tuling_web_id) {
        this.tuling_web_id = tuling_web_id;
    }

    private String tuling_web_id;
    private Handler mHandler;
    public boolean isMusicInfo() {
        return isMusicInfo;
    }
    private boolean isMusicInfo=false;
    private String android_ID;
    public void setMusicInfo(boolean musicInfo) {
        isMusicInfo = musicInfo;
    }

    public void setOnCompletionListener(AllOnCompletionListener allOnCompletionListener) {
        mAllOnCompletionListener = allOnCompletionListener;
    }
    /**
     * Delay before a pending bind or topic request is retried; each attempt re-arms it, so retries
     * repeat every 5 s until removed.
     */
    private static final long TIMEOUT_MILLIS = 5000;
    private static final int SET_BIND_DEVICE = 13;
    private static final int GET_TOPIC_CLIENTID = 12;

    /**
     * Cancels both retry loops; a request already sent can still deliver its reply to
     * mAsyncPostCallback.
     */
    public void clearBindDeviceHandler() {
        mHandlerARS.removeMessages(SET_BIND_DEVICE);
        mHandlerARS.removeMessages(GET_TOPIC_CLIENTID);
    }

    /**
     * Ignores its argument and returns the id last stored by setDefaultANDROID_ID or
     * setANDROID_ID, or null if neither has run.
     */
    public String getUid(Context mainActivity){
        return android_ID;
    }
    public void setDefaultANDROID_ID(Context mainActivity){
        android_ID = Settings.Secure.getString(mainActivity
                .getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.e("cxj", "ANDROID_ID==" + android_ID);
    }

    /**
     * Reads the platform id afresh on each call and leaves android_ID unchanged.
     */
    public String getPhoneDevice(Context mainActivity){
        return Settings.Secure.getString(mainActivity
                .getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    public void setANDROID_ID(String android_ID_) {
        android_ID = android_ID_;
    }

    public String getUrl() {
        return TulingManager.getInstance(mAppContext).getLoginUrl();
    }

    private void initAlexaAndroid() {
        mAVSUtil = AVSUtil.getInstatnce(mAppContext);
        // Registers this object so that AVSUtil recognition results reach complete; the completion
        // listener set below is what chains queued clips.
        mAVSUtil.getMainAsyncCallback().onAsyncCallback(this);
        mSoundPlayerEx = AVSUtil.getInstatnce(mAppContext).getSoundPlayerEx();
        mSoundPlayerEx.setOnCompletionListener(onCompletionListener);
        mConnectivityManager = (ConnectivityManager)mAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }


    /**
     * Only the first call's context is used; later arguments are ignored once the instance exists.
     */
    public static ARSUtil getInstatnce(Context context) {
        if (mInstatnce == null) {
            mInstatnce = new ARSUtil(context);
        }
        return mInstatnce;
    }

    /**
     * Shortcut to setAudioOperateState with the state fixed at 1100.
     */
    public void startTexts(String text,int operate) {
        setAudioOperateState(text,operate,1100);
    }
    /**
     * Stops playback and empties the queue, then keeps whatever TulingManager.setData returns in
     * text; no mAsyncPostCallback is passed here.
     */
    public void startTexts(String text) {
        stopSound();
        clearTTs();
        try {
            this.text = TulingManager.getInstance(mAppContext).setData(text);
            Log.e("cxj", "startTexts: " + this.text);
        } catch (Exception e) {
            Log.e("IOException", e.toString());
        }
    }

    /**
     * Stops playback and empties the queue before sending; the reply comes back as
     * AUDIOOPERATESTATE and is handed to readJSON.
     */
    public void setAudioOperateState(String text,int operate,int state) {
        stopSound();
        clearTTs();
        try {
            this.text = TulingManager.getInstance(mAppContext).setAudioOperateState(text,operate,state,mAsyncPostCallback);
            Log.e("cxj", "setAudioOperateState: " + this.text );
        } catch (Exception e) {
            Log.e("IOException", e.toString());
        }
    }

    public void stopSound() {
        if (mSoundPlayerEx != null) {
            AVSUtil.getInstatnce(mAppContext).isComplete();
            mSoundPlayerEx.stopSound();
        }
    }

    public void pauseSound() {
        if (mSoundPlayerEx != null) {
            mSoundPlayerEx.pauseSound();
        }
    }

    public void pauseStart() {
        if (mSoundPlayerEx != null) {
            mSoundPlayerEx.pauseStart();
        }
    }

    public boolean isPause() {
        if (mSoundPlayerEx != null) {
             return mSoundPlayerEx.isPause();
        }
        return  false;
    }

    /**
     * Sends one bind-status query and arms the next one. The timer is set before the network
     * check, so an offline device still retries every 5 s. The loop ends when
     * setBindDevice(String) or resultBind removes SET_BIND_DEVICE, when clearBindDeviceHandler
     * runs, or when android_ID lacks the ai00 prefix as the timer fires.
     */
    public void setBindDevice() {
        try {
            mHandlerARS.removeMessages(SET_BIND_DEVICE);
            mHandlerARS.sendEmptyMessageDelayed(SET_BIND_DEVICE,TIMEOUT_MILLIS);
            if (!checkNetWork()){
                return;
            }
            String string = TulingManager.getInstance(mAppContext).setBindDeviceStatus(mAsyncPostCallback);
            text = string;
            Log.e("cxj", "setBindDevicestring: " + string);
        } catch (Exception e) {
            Log.e("IOException", e.toString());
        }
    }

    /**
     * One-shot request with no retry; its UNBINDDEVICE reply is only logged.
     */
    public void unbindDevice() {
        try {
            String string = TulingManager.getInstance(mAppContext).setUnBindDevice(mAsyncPostCallback);
            Log.e("cxj", "setUnBindDevicestring: " + string);
        } catch (Exception e) {
            Log.e("IOException", e.toString());
        }
    }

    /**
     * Follows the same retry pattern as setBindDevice for the MQTT topic and client id;
     * readJSONMqtt cancels it once both values are non-empty.
     */
    public void getTopicClientId() {
        try {
            mHandlerARS.removeMessages(GET_TOPIC_CLIENTID);
            mHandlerARS.sendEmptyMessageDelayed(GET_TOPIC_CLIENTID,TIMEOUT_MILLIS);
            if (!checkNetWork()){
                return;
            }
            String string = TulingManager.getInstance(mAppContext).getTopicClientId(mAsyncPostCallback);
            text = string;
            Log.e("cxj", "stringgetTopicClientId: " + string);
        } catch (Exception e) {
            Log.e("IOException", e.toString());
        }
    }
    /**
     * Arms the same retry but sends the first query with a null callback; any retry fired by
     * mHandlerARS goes through getTopicClientId and so does pass mAsyncPostCallback.
     */
    public void getMqttTopicClientId() {
        try {
            mHandlerARS.removeMessages(GET_TOPIC_CLIENTID);
            mHandlerARS.sendEmptyMessageDelayed(GET_TOPIC_CLIENTID,TIMEOUT_MILLIS);
            if (!checkNetWork()){
                return;
            }
            text = TulingManager.getInstance(mAppContext).getTopicClientId(null);
        } catch (Exception e) {
            Log.e("IOException", e.toString());
        }
    }

    /**
     * Empty or null input returns early and leaves the retry armed.
     */
    private void readJSONMqtt(String strResult) {
        if (TextUtils.isEmpty(strResult)){
            return;
        }
        Gson gson = new Gson();
        Log.e("cxj", "readJSONMqtt: " + strResult );
        ParentsEven parentsEven = gson.fromJson(strResult, ParentsEven.class);
        if (parentsEven != null) {
            if (parentsEven.getPayload() != null){
                ParentsEven.PayloadBean payload = parentsEven.getPayload();
                mClientId = payload.getClientId();
                Log.e("cxj", "mClientId: " + mClientId );
                mTopic = payload.getTopic();
                // Polling stops only when both values are non-empty; if either is missing, the
                // fields are still overwritten and the 5 s retry stays pending.
                if (!TextUtils.isEmpty(mClientId) && !TextUtils.isEmpty(mTopic)){
                    mHandlerARS.removeMessages(GET_TOPIC_CLIENTID);
                    // Disconnects first, so that the connect below starts from a disconnected
                    // client.
                    if (MqttClientManager.getInstance().isConnected()){
                        MqttClientManager.getInstance().disconnect();
                    }
                    // new Handler() binds to the calling thread's looper, so this must run on a
                    // thread that has one; init and connect run 500 ms after the disconnect.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MqttClientManager.getInstance().init(mAppContext);
                            MqttClientManager.getInstance().connect();
                        }
                    },500);
                }
            }
        }
    }

    /**
     * Runs retries on the main looper. GET_TOPIC_CLIENTID always re-queries and re-arms.
     * SET_BIND_DEVICE re-queries only for ids starting with "ai00", so for any other id polling
     * stops after one round.
     */
    Handler mHandlerARS = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == GET_TOPIC_CLIENTID){
                getTopicClientId();
            }else if (SET_BIND_DEVICE == what){
                if (android_ID.startsWith("ai00")){
                    setBindDevice();
                }
            }
        }
    };

    /**
     * Reports a playback state for a media item; the AUDIOSTATE reply is only logged.
     */
    public void setAudioState(MessageEven messageEven, int state) {
        try {
            text = TulingManager.getInstance(mAppContext).setAudioState(messageEven, state,mAsyncPostCallback);
        } catch (Exception e) {
            Log.e("IOException", e.toString());
        }
    }

    private void reset() {
        clearTTs();
        mVoice = "";
        text = "";
    }

    /**
     * Compiles the pattern on every call and returns true if str contains any listed ASCII or
     * full-width punctuation, a space, a newline, a carriage return or a tab; for example, "hi,
     * there" matches at ','.
     */
    private static boolean isSpecialChar(String str) {
        String regEx = "[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * Removes listed characters from the "text" field before mapping, so "hi, there!" becomes
     * "hithere". If the first JSON parse throws, the original string still goes to Gson. A reply
     * with code 220 sends its text to onTextRet, any other code calls error, and input Gson cannot
     * map calls OnCompletion.
     */
    public void readJSON(String text) {
        Log.e("wsw", "strJson1: " + text);
        try {
            JSONObject json = new JSONObject(text);
            String rawText = json.getString("text");
            boolean specialChar = isSpecialChar(rawText);
            if (specialChar) {
                String cleanText = rawText;
                // Indexes the original rawText, so positions stay valid while cleanText shrinks; each
                // replace removes every occurrence of that character.
                for (int i = 0; i < rawText.length(); i++) {
                    if (isSpecialChar(String.valueOf(rawText.charAt(i)))) {
                        cleanText = cleanText.replace(String.valueOf(rawText.charAt(i)), "");
                    }
                }
                json.put("text", cleanText);
                text = json.toString();
            }
            Log.e("wsw", "strJson2: " + text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        TulingEven tulingEven = null;
        try {
            tulingEven = gson.fromJson(
                    text,
                    TulingEven.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (tulingEven != null) {
            // Stores the token from every mapped reply, before the code is checked.
            TulingManager.getInstance(mAppContext).setToken(tulingEven
                    .getToken());
            if (tulingEven.getCode() == 220) {
                if (mAllOnCompletionListener != null) {
                    mAllOnCompletionListener.onTextRet(tulingEven.getText());
                }
            } else {
                if (mAllOnCompletionListener != null) {
                    mAllOnCompletionListener.error();
                }
            }
        } else {
            if (mAllOnCompletionListener != null) {
                mAllOnCompletionListener.OnCompletion();
            }
        }
    }

    public void setOnComplete() {
        if (mAllOnCompletionListener != null) {
            mAllOnCompletionListener.OnCompletion();
        }
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
        MqttClientManager.getInstance().setReceiveHandler(mHandler);
    }
    /**
     * reset runs on every call, but recognition starts only if more than 3000 ms have passed since
     * the last accepted call; for example, an accepted call at T means T+2000 is dropped and
     * T+3500 starts recognition.
     */
    public void startClickSpeech() {
        reset();
        long currentTimeMillis = System.currentTimeMillis();
        long timed = 3000;
        if (currentTimeMillis - lastDeviceTime > timed) {
            longSpeech = false;
            mAVSUtil.speechRecognition();
            lastDeviceTime = currentTimeMillis;
        }
    }

    /**
     * Moves to the main looper, so readJSON and the listener callbacks run there whichever thread
     * AVSUtil calls from.
     */
    @Override
    public void complete(final String text) {
        mHandlerARS.post(new Runnable() {
            @Override
            public void run() {
                isComplete = true;
                Log.e("ARSUtil", "onTextRet>>>readJSON");
                readJSON(text);
            }
        });
    }

    /**
     * Plays the URL at index i; when i is past the end or the queue is null, it stops, clears the
     * queue and fires OnCompletion. With two URLs, completions advance the index 0→1→2, and index
     * 2 ends the sequence.
     */
    private void playTts(int i) {
        if (mTtsUrls != null && mTtsUrls.size() > i) {
            String url = mTtsUrls.get(i);
            mSoundPlayerEx.playSound(url);
        } else {
            stopSound();
            clearTTs();
            setOnComplete();
            Log.e("cxj", "playTts:setOnComplete " );
        }
    }

    /**
     * id_play is reset only when the list exists.
     */
    private void clearTTs() {
        if (mTtsUrls != null) {
            mTtsUrls.clear();
            id_play = 0;
        }
    }
    int id_play = 0;
    /**
     * Each finished clip advances id_play and plays the next, so the sequence runs without a loop
     * in the caller.
     */
    MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.e("cxj", "onCompletion: " );
            id_play++;
            playTts(id_play);
            Log.e("cxj", "onCompletion: " + id_play);
        }
    };
    /**
     * Requests media information for id; the AUDIOMESSAGE reply is handled by
     * readJSONAudioMessage.
     */
    public void getAudioResources(int id) {
        try {
            this.text = TulingManager.getInstance(mAppContext).getAudioMessage(id,mAsyncPostCallback);
            Log.e("cxj", "getAudioResources: " + text);
        } catch (Exception e) {
            Log.e("IOException", e.toString());
        }
    }

    /**
     * Turns a reply with a non-empty url into a MessageEven of type 1 with operate 1, reports it
     * through setAudioState and posts it to mHandler as a MUSIC message. Replies without a payload
     * or url are dropped, and Gson syntax errors are not caught here.
     */
    private void readJSONAudioMessage(String text) {
        Gson gson = new Gson();
        ParentsEven parentsEven = gson.fromJson(text, ParentsEven.class);
        Log.e("cxj", "parentsEven: " + parentsEven);
        if (parentsEven != null) {
            if (parentsEven.getPayload() != null){
                ParentsEven.PayloadBean payload = parentsEven.getPayload();
                String url = payload.getUrl();
                if (!TextUtils.isEmpty(url)){
                    MessageEven messageEven = new MessageEven();
                    messageEven.setType(1);
                    MessageEven.MessageBean messageBean = new MessageEven.MessageBean();
                    messageBean.setMediaId(payload.getId());
                    messageBean.setArg(payload.getName());
                    messageBean.setOperate(1);
                    messageBean.setUrl(url);
                    messageBean.setTip(payload.getTip());
                    messageEven.setMessage(messageBean);
                    setAudioState(messageEven,messageBean.getOperate());
                    // mHandler is used without a null check, so setHandler must have run before
                    // this reply arrives.
                    Message msg = mHandler.obtainMessage();
                    msg.what = MqttClientManager.Message.MUSIC.ordinal();
                    msg.obj = messageEven;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Shared callback for every TulingManager request in this class; only success does any work,
     * so a failed request produces nothing here and the bind and topic loops depend on their
     * timers to retry.
     */
    AsyncPostCallback<String, Exception> mAsyncPostCallback = new AsyncPostCallback<String, Exception>() {
        @Override
        public void start() {

        }

        @Override
        public void success(String result, TulingManager.PostTypeMessage type) {
            if (type == TulingManager.PostTypeMessage.AUDIOMESSAGE) {
                readJSONAudioMessage(result);
            }else if (type == TulingManager.PostTypeMessage.AUDIOOPERATESTATE){
                isComplete = false;
                readJSON(result);
            }else if (type == TulingManager.PostTypeMessage.AUDIOSTATE){
                Log.e("cxj", "TulingManager.PostTypeMessage.AUDIOSTATE==" + result);
            }else if (type == TulingManager.PostTypeMessage.TOPICCLIENTID){
                readJSONMqtt(result);
            }else if (type == TulingManager.PostTypeMessage.BINDDEVICESTATUS){
                setBindDevice(result);
            }else if (type == TulingManager.PostTypeMessage.BINDDEVICE){
                resultBind(result);
            }else if (type == TulingManager.PostTypeMessage.UNBINDDEVICE){
                Log.e("cxj", "TulingManager.PostTypeMessage.UNBINDDEVICE" );
            }


        }

        @Override
        public void complete() {

        }

        @Override
        public void failure(Exception e) {

        }
    };

    /**
     * Only a desc of exactly "success" ends the bind loop and broadcasts action.replacefragment;
     * any other desc leaves the retry armed, and a missing desc throws a JSONException that is
     * printed.
     */
    private void resultBind(String result) {
        try {
            JSONObject json = new JSONObject(result);
            String desc = json.getString("desc");
            Log.e("cxj", "run: " + desc );
            if (desc.equals("success")){
                mHandlerARS.removeMessages(SET_BIND_DEVICE);
                mAppContext.sendBroadcast(new Intent("action.replacefragment"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles the bind-status reply: payload 0 sends the bind request, which resultBind answers;
     * payload 1 ends the loop; any other value leaves the timer running.
     */
    private void setBindDevice(String result) {
        Log.e("cxj", "setBindDevicestring123: " + result );
        try {
            JSONObject json = new JSONObject(result);
            int payload = json.getInt("payload");
            if (payload == 0){
                this.text = TulingManager.getInstance(mAppContext).setBindDevice(mAsyncPostCallback);
            }else if (payload == 1){
                //取消定时任务
                mHandlerARS.removeMessages(SET_BIND_DEVICE);
                // Sends the same broadcast as a successful resultBind.
                mAppContext.sendBroadcast(new Intent("action.replacefragment"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when Wi-Fi or mobile data reports CONNECTED; otherwise it shows the network
     * toast and returns false, so other transports count as offline.
     */
    private boolean checkNetWork() {
        //检查网络连接，没有网络连接时提示
        NetworkInfo wifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo gprs = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isWifitrue = wifi != null && wifi.getState()== NetworkInfo.State.CONNECTED ;
        boolean isGprstrue = gprs != null && gprs.getState()== NetworkInfo.State.CONNECTED ;
        if (!isWifitrue && !isGprstrue) {
            Toast.makeText(mAppContext, R.string.network, Toast.LENGTH_LONG).show();
        }
        Log.e("[zys-->] isWifitrue=", isWifitrue + ", isGprstrue=" + isGprstrue);
        return isWifitrue || isGprstrue;
    }

}
