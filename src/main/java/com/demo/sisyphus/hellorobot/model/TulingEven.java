/*
 * Getter-only reply holder; code reads 0, and text and token read null, when the parsed reply
 * lacks them.
 */
package com.demo.sisyphus.hellorobot.model;

/**
 * Reply of the speech service: code 220 carries the recognised text; token is sent back with the
 * next request.
 */
public class TulingEven {
    private int code;
    private String text;
    private String token;

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public String getToken() {
        return token;
    }
}
