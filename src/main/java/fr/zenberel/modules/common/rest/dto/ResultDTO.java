package fr.zenberel.modules.common.rest.dto;

import android.support.annotation.Nullable;

/**
 * Envelope of every CMS answer: {"code": 0, "message": null, "data": ...}; code 0 means success.
 */
public class ResultDTO<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public T getData() {
        return data;
    }
}
