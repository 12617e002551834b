/*
 * Shows a one-button message dialog in the kr_DialogTheme style, with title, body and button text
 * taken from the constructor. initView looks up the view ids by resource name, routes the button's
 * clicks to this class and fills the views through setViews. An empty or null string keeps the
 * layout's own text. Clicking the button dismisses the dialog.
 */
package com.kr.android.channel.ysdk.use;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kr.android.base.tool.ResourcesUtils;
import com.kr.android.base.view.dialog.common.CommonDialog;

public class YsdkWarningDialog extends CommonDialog implements View.OnClickListener {

    private String title, content, ok;
    private TextView tv_title, tv_content;
    private Button bt_ok;

    public YsdkWarningDialog(Context context, String title, String content, String ok) {
        super(context, ResourcesUtils.getStyleId(context, "kr_DialogTheme"));
        this.title = title;
        this.content = content;
        this.ok = ok;
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtils.getLayoutId(getContext(), "dialog_ysdk_warning");
    }

    /**
     * Ids resolved in initView and kept so that onClick can match the clicked view against
     * bt_ok_id.
     */
    public int tv_title_id, tv_content_id, bt_ok_id;

    @Override
    protected void initData() {

    }

    //初始化界面类
    @Override
    protected void initView() {
        tv_title_id = ResourcesUtils.getIdId(getContext(), "tv_ysdk_warning_title");
        tv_content_id = ResourcesUtils.getIdId(getContext(), "tv_ysdk_warning_content");
        bt_ok_id = ResourcesUtils.getIdId(getContext(), "btn_ysdk_warning_ok");

        tv_title = findViewById(tv_title_id);
        tv_content = findViewById(tv_content_id);
        bt_ok = findViewById(bt_ok_id);

        bt_ok.setOnClickListener(this);

        setViews();
    }

    //设置界面类
    public void setViews() {
        // Each text is applied only when non-empty, so a null or "" title leaves whatever the
        // layout already shows.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            tv_content.setText(content);
        }
        if (!TextUtils.isEmpty(ok)) {
            bt_ok.setText(ok);
        }
    }

    /**
     * The setters only store text; it reaches the views when setViews runs again, as it does from
     * initView.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOk(String ok) {
        this.ok = ok;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == bt_ok_id) {
            // Only the OK button is wired to this listener, so this check matches every click that
            // arrives here.
            dismissDialog();
        }
    }
}
