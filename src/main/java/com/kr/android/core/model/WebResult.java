package com.kr.android.core.model;

/**
 * Why a web page failed to show: the error code and message, sent to the binder as JSON.
 */
public class WebResult {

    private int errorCode;
    private String msg;

    public WebResult() {
    }

    public WebResult(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
