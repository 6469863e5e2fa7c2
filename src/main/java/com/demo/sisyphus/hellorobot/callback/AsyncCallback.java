/*
 * One-method interface, so a lambda can serve as the text receiver.
 */
package com.demo.sisyphus.hellorobot.callback;

/**
 * Receives the recognised reply of a finished speech session.
 */
public interface AsyncCallback {
    void complete(String text);
}
