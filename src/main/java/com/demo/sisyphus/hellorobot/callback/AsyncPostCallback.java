/*
 * Generic listener used by HttpUtils.post, where T is the String reply body and E is Exception.
 */
package com.demo.sisyphus.hellorobot.callback;

import com.demo.sisyphus.hellorobot.manager.TulingManager;

/**
 * Hears one post: start before it is sent, success with the reply body and the request type,
 * failure with the error, complete after either.
 */
public interface AsyncPostCallback<T, E> {
    void start();

    void success(T result, TulingManager.PostTypeMessage type);

    void complete();

    void failure(E error);
}
