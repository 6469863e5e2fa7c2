// Stand-in for the module's MQTT client (a broker connection). Nothing in this app opens that
// connection, so this keeps only the state ARSUtil reads and never connects.
package com.demo.sisyphus.hellorobot.mqtt;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class MqttClientManager {
    private static final String TAG = "MqttClientManager";
    private static MqttClientManager mInstance;
    private Context mContext;
    private Handler mReceiveHandler;
    private boolean mConnected;

    /**
     * The what codes of messages handed to the receive handler.
     */
    public enum Message {
        MUSIC
    }

    public static synchronized MqttClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new MqttClientManager();
        }
        return mInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void connect() {
        Log.i(TAG, "connect: no broker in this app, staying disconnected");
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void disconnect() {
        mConnected = false;
    }

    public void setReceiveHandler(Handler handler) {
        mReceiveHandler = handler;
    }
}
