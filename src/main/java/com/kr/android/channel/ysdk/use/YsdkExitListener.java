/*
 * Callback that receives the user's confirm choice from the exit dialog.
 */
package com.kr.android.channel.ysdk.use;

public interface YsdkExitListener {
    void confirm();
}
