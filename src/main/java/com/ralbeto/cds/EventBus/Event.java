/*
 * Pairs an int code with a payload of type T; it has no setters, and subscribers check the code
 * before using data.
 */
package com.ralbeto.cds.EventBus;

/**
 * EventBus 事件，code 区分事件类型
 */
public class Event<T> {
    private int code;
    private T data;

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
