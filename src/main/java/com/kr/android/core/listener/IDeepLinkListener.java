package com.kr.android.core.listener;

/**
 * Told of a deep link that launched or re-entered the game.
 */
public interface IDeepLinkListener {

    void onDeepLink(String link);
}
