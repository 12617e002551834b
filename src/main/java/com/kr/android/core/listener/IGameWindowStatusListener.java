package com.kr.android.core.listener;

/**
 * Told when the game window gains or loses focus.
 */
public interface IGameWindowStatusListener {

    void onWindowFocusChanged(boolean hasFocus);
}
