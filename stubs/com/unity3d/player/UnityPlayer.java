/** Stand-in for the Unity engine's message bridge: prints each message to the game and keeps it. */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    private static final List<String[]> MESSAGES = new ArrayList<>();

    /**
     * 发给游戏脚本的消息：打印一行并保留 {obj, method, payload}。
     */
    public static void UnitySendMessage(String obj, String method, String payload) {
        synchronized (MESSAGES) {
            MESSAGES.add(new String[]{obj, method, payload});
        }
        System.out.println("UnitySendMessage " + obj + "." + method + " " + payload);
    }

    /**
     * Messages kept so far, oldest first (a copy).
     */
    public static List<String[]> messages() {
        synchronized (MESSAGES) {
            return new ArrayList<>(MESSAGES);
        }
    }

    public static void clear() {
        synchronized (MESSAGES) {
            MESSAGES.clear();
        }
    }
}
