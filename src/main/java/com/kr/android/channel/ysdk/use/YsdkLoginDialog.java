/*
 * Shows one shared login dialog with two icons, qq and wx, and forwards the tapped choice to a
 * YsdkLoginListener. A tap shows the loading state and calls the matching listener method, but the
 * dialog stays open. Callers then hide the loading state with toDismissLoading or close the dialog
 * with toDismiss. The instance is kept in a static field, which is cleared on dismissal.
 */
package com.kr.android.channel.ysdk.use;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.kr.android.base.tool.ResourcesUtils;
import com.kr.android.base.view.dialog.common.CommonDialog;

public class YsdkLoginDialog extends CommonDialog implements View.OnClickListener{

    private final YsdkLoginListener listener;

    /**
     * Null after dismissal, so toDismissLoading then does nothing and toShow builds a new dialog.
     */
    private static YsdkLoginDialog loginDialog;
    private boolean isShow;

    private ImageView ivQqLogin;
    private ImageView ivWxLogin;

    public YsdkLoginDialog(Context context, YsdkLoginListener listener) {
        super(context);
        this.listener = listener;
        isShow = false;
    }

    /**
     * An instance that is already held is shown again as it is, keeping its original context and
     * listener.
     */
    public static void toShow(Context context, YsdkLoginListener listener) {
        if (loginDialog != null) {
            loginDialog.show();
        } else {
            loginDialog = new YsdkLoginDialog(context, listener);
            loginDialog.show();
        }
    }

    public static void toDismiss() {
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
    }

    /**
     * Hides only the loading state; the dialog itself stays open.
     */
    public static void toDismissLoading() {
        if (loginDialog != null) {
            loginDialog.dismissLoading();
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtils.getLayoutId(getContext(),"dialog_ysdk_login");
    }

    @Override
    protected void initView() {
        // The dismiss listener is attached only if the static field is already set; toShow assigns
        // the field before it calls show.
        if(loginDialog !=null){
            loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isShow = false;
                    loginDialog = null;
                }
            });
        }
        ivQqLogin = findViewById(ResourcesUtils.getIdId(getContext(),"iv_qq_login"));
        ivWxLogin = findViewById(ResourcesUtils.getIdId(getContext(),"iv_wx_login"));

        // Loading is shown only while a shared instance is held, but the listener is called either
        // way, and the dialog is not closed here.
        ivQqLogin.setOnClickListener(v -> {
            if (loginDialog != null) {
                showLoading();
            }
            listener.qqLogin();
        });
        ivWxLogin.setOnClickListener(v -> {
            if (loginDialog != null) {
                showLoading();
            }
            listener.wxLogin();
        });

    }

    @Override
    protected void initData() {

    }

}
