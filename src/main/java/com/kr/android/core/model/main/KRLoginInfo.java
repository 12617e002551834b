/*
 * Public fields filled straight from the reply: code, msg and data.
 */
package com.kr.android.core.model.main;

/**
 * The SDK server's answer to a channel sign-in.
 */
public class KRLoginInfo {

    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public long id;
        public String token;
        public boolean firstLgn;
        public String cuid;
        public String username;

        @Override
        public String toString() {
            // Prints only id and firstLgn, leaving out token, cuid and username.
            return "{id=" + id + ", firstLgn=" + firstLgn + "}";
        }
    }
}
