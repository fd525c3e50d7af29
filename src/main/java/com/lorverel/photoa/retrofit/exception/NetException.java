/*
 * Runtime exception that wraps the cause of a request failure under one fixed message, which
 * toastMsg also exposes.
 */
package com.lorverel.photoa.retrofit.exception;

/** A failed request, with the message to show the user. */
public class NetException extends RuntimeException {
    public String toastMsg = "网络不给力";

    public NetException(Throwable cause) {
        super("网络不给力", cause);
    }
}
