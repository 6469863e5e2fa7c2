/*
 * Read-only server msg text and ret code. BaseCallback treats a ret of 0 as success.
 */
package com.quavidex.phoneticacquisition.bean;

public class HttpBaseBean {
    private String msg;
    private Integer ret;

    public String getMsg() {
        return msg;
    }

    public Integer getRet() {
        return ret;
    }
}
