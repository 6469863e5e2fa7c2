/*
 * One-method interface through which an object hands over its AsyncCallback receiver.
 */
package com.demo.sisyphus.hellorobot.callback;

/**
 * Registers the receiver of speech-session replies.
 */
public interface MainAsyncCallback {
    void onAsyncCallback(AsyncCallback callback);
}
