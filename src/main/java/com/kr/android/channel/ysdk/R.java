package com.kr.android.channel.ysdk;

public final class R {

    public static final class drawable {
        public static final int bg_dialog_btn = 0x7f0800ec;
        public static final int bg_dialog_pay = 0x7f0800ed;
        public static final int bg_ysdk_button_shape = 0x7f0800ee;
        public static final int bg_ysdk_dialog_shape = 0x7f0800ef;
        public static final int com_tencent_ysdk_icon_h5_close_button = 0x7f080104;
        public static final int iv_qq_login = 0x7f08011b;
        public static final int iv_window_close = 0x7f08011c;
        public static final int iv_wx_login = 0x7f08011d;
        public static final int sample_yuanbao = 0x7f08011f;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_ysdk_warning_ok = 0x7f09026e;
        public static final int iv_close = 0x7f09032e;
        public static final int iv_qq_login = 0x7f09032f;
        public static final int iv_wx_login = 0x7f090330;
        public static final int pop_window_close = 0x7f09033f;
        public static final int pop_window_webview = 0x7f090340;
        public static final int rl_close = 0x7f090343;
        public static final int tv_balance = 0x7f090350;
        public static final int tv_balance_title = 0x7f090351;
        public static final int tv_cancel = 0x7f090352;

        public static final int tv_confirm = 0x7f090353;
        public static final int tv_name = 0x7f090354;
        public static final int tv_name_title = 0x7f090355;
        public static final int tv_price = 0x7f090356;
        public static final int tv_price_title = 0x7f090357;
        public static final int tv_tip_price = 0x7f090358;
        public static final int tv_tips = 0x7f090359;
        public static final int tv_title = 0x7f09035a;
        public static final int tv_title_tips = 0x7f09035b;
        public static final int tv_to_pay = 0x7f09035c;

        // ysdk realname warning
        public static final int tv_ysdk_warning_content = 0x7f09035d;
        public static final int tv_ysdk_warning_title = 0x7f09035e;

        private id() {
        }
    }

    public static final class layout {
        public static final int dialog_ysdk_exit = 0x7f0c0098;
        public static final int dialog_ysdk_login = 0x7f0c0099;
        public static final int dialog_ysdk_recharge = 0x7f0c009a;
        public static final int dialog_ysdk_warning = 0x7f0c009b;
        public static final int dialog_ysdk_white = 0x7f0c009c;
        public static final int pop_window_web_layout = 0x7f0c009d;

        private layout() {
        }
    }

    private R() {
    }

    public static final class string {
        public static final int ok = 0x7f1002b9;
        public static final int real_name_warning = 0x7f1002ba;
        public static final int warning = 0x7f1002bb;

        private string() {
        }
    }

}
