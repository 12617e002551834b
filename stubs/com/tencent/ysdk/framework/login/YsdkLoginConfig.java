/** Stand-in for the YSDK sign-in and billing service: the sign-in screen's options. */
package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.framework.common.ePlatform;

public class YsdkLoginConfig {
    public boolean autoLogin;
    public boolean skipAntiAddiction;
    public boolean antiAddictionDialog;
    public ePlatform[] platforms;
    public boolean showCloseButton;
    public boolean showLoginFailToast;
    public YsdkLoginUiOrientation orientation;

    public enum YsdkLoginUiOrientation {
        SENSOR_LANDSCAPE
    }

    public static class Builder {
        private final YsdkLoginConfig config = new YsdkLoginConfig();

        public Builder() {
        }

        public Builder configYsdkAutoLogin(boolean value) {
            config.autoLogin = value;
            return this;
        }

        public Builder configSkipYsdkAntiAddiction(boolean value) {
            config.skipAntiAddiction = value;
            return this;
        }

        public Builder configYsdkAntiAddictionDialog(boolean value) {
            config.antiAddictionDialog = value;
            return this;
        }

        public Builder configLoginPlatform(ePlatform... value) {
            config.platforms = value;
            return this;
        }

        public Builder configShowCloseButton(boolean value) {
            config.showCloseButton = value;
            return this;
        }

        public Builder configShowLoginFailToast(boolean value) {
            config.showLoginFailToast = value;
            return this;
        }

        public Builder configLoginUiOrientation(YsdkLoginUiOrientation value) {
            config.orientation = value;
            return this;
        }

        public YsdkLoginConfig create() {
            return config;
        }
    }
}
