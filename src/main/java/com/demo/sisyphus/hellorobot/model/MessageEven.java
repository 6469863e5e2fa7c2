/*
 * Plain data holder for a media message: a numeric type plus a nested MessageBean with a media id,
 * an argument, an operation code, an address and a tip text. Values are put in through setters.
 * Numbers left unset stay 0 and strings stay null.
 */
package com.demo.sisyphus.hellorobot.model;

/**
 * A media message: its type and the media it names.
 */
public class MessageEven {
    private int type;
    private MessageBean message;

    public void setType(int type) {
        this.type = type;
    }

    public MessageBean getMessage() {
        return message;
    }

    public void setMessage(MessageBean message) {
        this.message = message;
    }

    /**
     * Static nested class, so it can be created and filled without an enclosing MessageEven.
     */
    public static class MessageBean {
        private int mediaId;
        private String arg;
        private int operate;
        private String url;
        private String tip;

        public int getMediaId() {
            return mediaId;
        }

        public void setMediaId(int mediaId) {
            this.mediaId = mediaId;
        }

        public String getArg() {
            return arg;
        }

        public void setArg(String arg) {
            this.arg = arg;
        }

        public int getOperate() {
            return operate;
        }

        public void setOperate(int operate) {
            this.operate = operate;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }
    }
}
