/*
 * Builds the spinner dialog that CommonDialog and CommonPop show while they work. Everything is
 * set in the constructor, so an instance can be shown as soon as it exists.
 */
package com.kr.android.base.view.dialog.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import com.kr.android.base.tool.ResourcesUtils;

/**
 * A title-less dialog showing only a centred progress spinner; touches outside do not close it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Window features must be requested before any content is set; Android throws if this
        // comes after setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = ResourcesUtils.getLayoutId(context, "kr_loading_dialog");
        // The id is 0 when the app has no kr_loading_dialog layout. In that case a bare
        // ProgressBar is used, so a spinner still shows.
        if (layoutId != 0) {
            setContentView(layoutId);
        } else {
            setContentView(new ProgressBar(context));
        }
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the spinner visible, with no dialog
            // frame behind it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
    }
}
