/*
 * Getter-only holder with no setters or constructor, so only reflection-based parsing can fill its
 * fields.
 */
package com.demo.sisyphus.hellorobot.model;

/**
 * Reply whose payload holds either the MQTT client id and topic or an audio prompt.
 */
public class ParentsEven {
    private PayloadBean payload;

    public PayloadBean getPayload() {
        return payload;
    }

    /**
     * Fields absent from the parsed payload read null for the strings and 0 for id.
     */
    public static class PayloadBean {
        private String clientId;
        private String topic;
        private int id;
        private String name;
        private String url;
        private String tip;

        public String getClientId() {
            return clientId;
        }

        public String getTopic() {
            return topic;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getTip() {
            return tip;
        }
    }
}
