/*
 * Holds a single msg string from the server, and nothing else.
 */
package com.lorverel.photoa.bean.customserver;

public class ServerMessageBean {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
