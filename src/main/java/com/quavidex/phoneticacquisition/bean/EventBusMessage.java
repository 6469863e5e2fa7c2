/*
 * Carries a string message and an optional value object as one payload. The one-argument
 * constructor leaves value null, and toString prints both fields for logging.
 */
package com.quavidex.phoneticacquisition.bean;

public class EventBusMessage {
    //消息
    public String message;
    public Object value;

    public EventBusMessage(String message, Object value) {
        this.message = message;
        this.value = value;
    }

    public EventBusMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "EventBusMessage{" +
                "value=" + value +
                ", message='" + message + '\'' +
                '}';
    }
}
