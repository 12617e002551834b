package com.kr.android.base.view.dialog.pop;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Root views for pops.
 */
public class BaseViewShow {

    private BaseViewShow() {
    }

    /** An empty FrameLayout that fills its parent. */
    public static FrameLayout emptyMatchParent(Context context) {
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }
}
