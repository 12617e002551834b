/*
 * Callbacks for the two login choices, qq and wx, made in the login dialog.
 */
package com.kr.android.channel.ysdk.use;

public interface YsdkLoginListener {

    void qqLogin();

    void wxLogin();
}
