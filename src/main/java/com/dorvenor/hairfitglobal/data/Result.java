/*
 * Envelope of every server response: {"code": 200, "message": "...", "data": T}. A code of 200
 * means success; data is what Gson fills in as T.
 */
package com.dorvenor.hairfitglobal.data;

import com.google.gson.annotations.SerializedName;

public class Result<T> {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
