package com.tds.common.net;

import serial.JsonKey;

/**
 * The server's envelope: whether the call succeeded, and its data.
 */
public class ResponseBean<T> {

    @JsonKey("success")
    public boolean success;

    @JsonKey("data")
    public T data;
}
