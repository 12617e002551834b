/*
 * Shows one shared exit-confirmation dialog, kept in a static field, and reports a confirm tap to
 * a YsdkExitListener. Both buttons close it through toDismiss, and a dismiss listener also clears
 * the field, so the next toShow builds a fresh dialog.
 */
package com.kr.android.channel.ysdk.use;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kr.android.base.tool.ResourcesUtils;
import com.kr.android.base.view.dialog.common.CommonDialog;

public class YsdkExitDialog extends CommonDialog implements View.OnClickListener {

    private final YsdkExitListener listener;

    /**
     * Null means the next toShow builds a new dialog from the context and listener passed at that
     * time.
     */
    private static YsdkExitDialog exitDialog;

    private TextView tvConfirm,tvCancel;
    private boolean isShow;

    public YsdkExitDialog(Context context, YsdkExitListener listener) {
        super(context);
        this.listener = listener;
        isShow = false;
    }

    /**
     * If an instance is already held, the context and listener given here are ignored and that
     * dialog is shown again.
     */
    public static void toShow(Context context, YsdkExitListener listener) {
        if (exitDialog != null) {
            exitDialog.show();
        } else {
            exitDialog = new YsdkExitDialog(context, listener);
            exitDialog.show();
        }
    }

    public static void toDismiss() {
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtils.getLayoutId(getContext(),"dialog_ysdk_exit");
    }

    @Override
    protected void initView() {
        // The dismiss listener is attached only if the static field is set at this point; toShow
        // assigns the field before it calls show.
        if(exitDialog !=null){
            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isShow = false;
                    exitDialog = null;
                }
            });
        }
        tvConfirm = findViewById(ResourcesUtils.getIdId(getContext(),"tv_confirm"));
        tvCancel = findViewById(ResourcesUtils.getIdId(getContext(),"tv_cancel"));
        // Confirm calls the listener first and then closes the dialog; cancel only closes it, so
        // the listener is never called.
        tvConfirm.setOnClickListener(view -> {
            listener.confirm();
            YsdkExitDialog.toDismiss();
        });
        tvCancel.setOnClickListener(view -> {
            YsdkExitDialog.toDismiss();
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
