package com.kr.android.core.listener;

/**
 * Told when the account is taken offline; code 0 means signed out by the server.
 */
public interface IKickListener {

    void onKick(int code, String msg);
}
