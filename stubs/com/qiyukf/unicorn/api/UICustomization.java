/** Stand-in for the QiYu customer-service chat: the chat screen's look. */
package com.qiyukf.unicorn.api;

public class UICustomization {
    public int screenOrientation;
    public boolean isFullScreen;
    public boolean disableKeyboardOnEnterConsult;
    public boolean isRobotMessageFold;
}
