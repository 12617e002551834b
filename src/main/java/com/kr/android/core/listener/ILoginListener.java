/*
 * Receives the outcome of a sign-in: success with the account, cancel, or failure.
 */
package com.kr.android.core.listener;

import com.kr.android.core.model.user.UserInfo;

/**
 * Result of a sign-in.
 */
public interface ILoginListener {

    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String msg);
}
