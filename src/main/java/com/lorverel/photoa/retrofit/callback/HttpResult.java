/*
 * Generic reply envelope holding a status code, a message and a typed payload. Callers such as
 * ResultSub subscribers check isSucess before reading data, which may be null.
 */
package com.lorverel.photoa.retrofit.callback;

/** The backend's reply envelope: status 0 = success. */
public class HttpResult<T> {
    private int status;
    private String message;
    private T data;

    /**
     * Any non-zero status counts as failure, including negative values.
     */
    public boolean isSucess() {
        return status == 0;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
