package com.kr.android.common.route.service.net.exception.base;

/**
 * Error of a server call, with the server's (or a local) code and message.
 */
public class KrDefaultException extends Exception {

    private final int code;

    public KrDefaultException(String msg) {
        this(-1, msg);
    }

    public KrDefaultException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    /** The error code; -1 when none was given. */
    public int getCode() {
        return code;
    }
}
