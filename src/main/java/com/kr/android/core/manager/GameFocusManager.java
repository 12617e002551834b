package com.kr.android.core.manager;

import com.kr.android.core.listener.IGameWindowStatusListener;

/**
 * Hands the game window's focus changes to the game's window status listener.
 */
public class GameFocusManager {

    private GameFocusManager() {
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        IGameWindowStatusListener listener = KRManager.getInstance().getGameWindowStatusListener();
        if (listener != null) {
            listener.onWindowFocusChanged(hasFocus);
        }
    }
}
