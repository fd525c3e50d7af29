/*
 * Carries a single msg string back from a call.
 */
package com.lorverel.photoa.bean.login;

public class ResultBean {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
