package com.kr.android.base.view.dialog.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kr.android.base.tool.ResourcesUtils;
import com.kr.android.base.view.manager.FontManager;

/**
 * Base of the SDK's dialogs: on creation it sets the layout from getLayoutId() and calls
 * initView() then initData(). It can show a loading spinner over itself.
 */
public abstract class CommonDialog extends Dialog implements View.OnClickListener {

    private LoadingDialog mLoadingDialog;

    /** Uses the kr_DialogTheme style. */
    public CommonDialog(Context context) {
        this(context, ResourcesUtils.getStyleId(context, "kr_DialogTheme"));
    }

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
        applyFont(getWindow().getDecorView());
    }

    /** The game's font, when it set one, on every text of the dialog. */
    private static void applyFont(View view) {
        Typeface typeface = FontManager.getTypeface();
        if (typeface == null) {
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyFont(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void dismissDialog() {
        dismissLoading();
        dismiss();
    }

    /** The loading spinner belongs to this dialog, so it goes away with it. */
    @Override
    public void dismiss() {
        dismissLoading();
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
    }
}
