/*
 * Shows the agreement layout and handles its four views. The two links open SDK web pages, titled
 * and with URLs taken from KRConfig. Agree and refuse close the dialog and pass the choice to
 * ProtocolManager. CommonDialog.onCreate calls getLayoutId before initView, so the views exist by
 * the time listeners are attached.
 */
package com.kr.android.core.dialog.protocol;

import android.app.Activity;
import android.view.View;

import com.kr.android.base.tool.ResourcesUtils;
import com.kr.android.base.view.dialog.common.CommonDialog;
import com.kr.android.core.dialog.web.IWebViewBinderCall;
import com.kr.android.core.dialog.web.OpenKrWebViewUtil;
import com.kr.android.core.manager.ProtocolManager;
import com.kr.android.core.model.KRConfig;

/**
 * The privacy agreement dialog: agree, refuse, and links to the user agreement and privacy pages.
 */
public class ProtocolDialog extends CommonDialog {

    private final Activity activity;

    public ProtocolDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // With cancel turned off, the back key cannot close the dialog, so the user must press
        // agree or refuse.
        setCancelable(false);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtils.getLayoutId(getContext(), "kr_dialog_agreement");
    }

    @Override
    protected void initView() {
        // Each id must exist in kr_dialog_agreement. Otherwise findViewById returns null and
        // setOnClickListener throws.
        findViewById(ResourcesUtils.getIdId(getContext(), "tv_user_agreement")).setOnClickListener(this);
        findViewById(ResourcesUtils.getIdId(getContext(), "tv_privacy")).setOnClickListener(this);
        findViewById(ResourcesUtils.getIdId(getContext(), "btn_agree")).setOnClickListener(this);
        findViewById(ResourcesUtils.getIdId(getContext(), "btn_refuse")).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on every click and compared with the same four names that
        // initView used. A click on any other view does nothing.
        int id = v.getId();
        if (id == ResourcesUtils.getIdId(getContext(), "tv_user_agreement")) {
            OpenKrWebViewUtil.openAgreementNormalKrWebView(activity, "用户协议",
                    KRConfig.getInstance().getUserAgreementUrl(), IWebViewBinderCall.INTENT_TYPE_AGREEMENT);
        } else if (id == ResourcesUtils.getIdId(getContext(), "tv_privacy")) {
            OpenKrWebViewUtil.openAgreementNormalKrWebView(activity, "隐私政策",
                    KRConfig.getInstance().getPrivacyUrl(), IWebViewBinderCall.INTENT_TYPE_AGREEMENT);
        } else if (id == ResourcesUtils.getIdId(getContext(), "btn_agree")) {
            // The dialog, and through CommonDialog.dismiss its loading spinner, is dismissed
            // before ProtocolManager is told of the choice.
            dismiss();
            ProtocolManager.getInstance().agree();
        } else if (id == ResourcesUtils.getIdId(getContext(), "btn_refuse")) {
            dismiss();
            ProtocolManager.getInstance().refuse();
        }
    }
}
