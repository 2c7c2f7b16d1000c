package com.tds.common.net;

import com.google.gson.annotations.SerializedName;

/**
 * The server's envelope: whether the call succeeded, and its data.
 */
public class ResponseBean<T> {

    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public T data;
}
