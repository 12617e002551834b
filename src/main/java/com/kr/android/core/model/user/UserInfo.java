/*
 * Immutable account record set in the constructor. getNickname and getUserName both return the
 * same userName field.
 */
package com.kr.android.core.model.user;

/**
 * The signed-in account, as the SDK's server answered it.
 */
public class UserInfo {

    private final String uid;
    private final String token;
    private final String userName;

    public UserInfo(String uid, String token, String userName) {
        this.uid = uid;
        this.token = token;
        this.userName = userName;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return userName;
    }

    public String getUserName() {
        return userName;
    }
}
