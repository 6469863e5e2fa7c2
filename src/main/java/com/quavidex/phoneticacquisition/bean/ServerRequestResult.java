/*
 * Server answer whose content is parsed into a ServerContent, on top of HttpBaseBean's fields.
 */
package com.quavidex.phoneticacquisition.bean;

public class ServerRequestResult extends HttpBaseBean {
    private ServerContent content;

    public ServerContent getContent() {
        return content;
    }
}
