package com.kr.android.base.view.dialog.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.kr.android.base.view.dialog.pop.ActivityPop;

/**
 * A full-screen page shown over its Activity in a Dialog window. The subclass gives the root
 * (viewLayout()) and the layout inflated into it (getLayoutId()), and is told when it is shown
 * and dismissed.
 */
public abstract class CommonPop {

    protected Context context;
    protected Activity mActivity;

    private Dialog mDialog;
    private FrameLayout mRootView;
    private LoadingDialog mLoadingDialog;
    private ActivityPop mPop;
    private boolean mDismissed;
    private Runnable mOnPopDismissListener;

    public CommonPop(Activity activity) {
        this.context = activity;
        this.mActivity = activity;
    }

    protected abstract FrameLayout viewLayout();

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initView();

    /**
     * Builds the window, inflates the layout, shows it, then calls initView(), initData() and
     * onShowListener(..). The window is up before initView(), so a loading spinner that
     * initView() shows stays above the page.
     */
    public void show() {
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        mDismissed = false;
        mDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mRootView = viewLayout();
        LayoutInflater.from(mActivity).inflate(getLayoutId(), mRootView, true);
        mDialog.setContentView(mRootView);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Also covers the back key, which cancels the dialog. A late notice of an older window is
        // ignored.
        mDialog.setOnDismissListener(dialog -> {
            if (dialog == mDialog) {
                onPopDismissed();
            }
        });
        mDialog.show();
        initView();
        initData();
        mPop = new ActivityPop();
        onShowListener(mPop);
    }

    public View findViewById(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    /** The loading spinner of this pop, created on first use. */
    public Dialog getChannelLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mActivity);
        }
        return mLoadingDialog;
    }

    public void showLoading() {
        Dialog loading = getChannelLoadingDialog();
        if (!loading.isShowing() && !mActivity.isFinishing()) {
            loading.show();
        }
    }

    public void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void dismissDialog() {
        dismissLoading();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        onPopDismissed();
    }

    /** Runs once after onDismissListener(..) when the pop goes away, e.g. to finish the Activity. */
    public void setOnPopDismissListener(Runnable listener) {
        mOnPopDismissListener = listener;
    }

    protected boolean onShowListener(ActivityPop pop) {
        return true;
    }

    protected boolean onDismissListener(ActivityPop pop) {
        return true;
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    private void onPopDismissed() {
        if (mDismissed || mDialog == null) {
            return;
        }
        mDismissed = true;
        dismissLoading();
        onDismissListener(mPop);
        if (mOnPopDismissListener != null) {
            mOnPopDismissListener.run();
        }
    }
}
