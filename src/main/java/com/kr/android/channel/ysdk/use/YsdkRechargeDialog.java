/*
 * Shows a recharge dialog for one order and reports the user's choice to a YsdkRechargeListener.
 * The dialog lists the product name, the price in game coins and the player's coin balance.
 * Callers use the static toShow, toDismiss and toDismissLoading, which all share the single static
 * rechargeDialog instance. toShow checks the price before building or re-showing the dialog, and
 * toDismiss clears the instance so the next toShow builds a new one. The balance difference
 * computed in initView is both displayed and passed to toPay, and the close button calls toClose
 * before dismissing.
 */
package com.kr.android.channel.ysdk.use;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kr.android.base.tool.ResourcesUtils;
import com.kr.android.base.view.dialog.common.CommonDialog;
import com.kr.android.core.model.KROrderInfo;

/**
 * 应用宝充值弹框
 */
public class YsdkRechargeDialog extends CommonDialog implements View.OnClickListener {

    /**
     * Receives toPay from the pay button, and toClose from the close button or from toShow when
     * the order is rejected.
     */
    private final YsdkRechargeListener listener;

    /**
     * Order whose data.productName, data.saveValue and data.balance fill the views; initView reads
     * it without a null check.
     */
    private final KROrderInfo mKrOrderInfo;

    public YsdkRechargeDialog(Context context, KROrderInfo krOrderInfo,YsdkRechargeListener listener) {
        super(context);
        this.listener = listener;
        this.mKrOrderInfo = krOrderInfo;
        if(mKrOrderInfo == null){
            return;
        }
        if(mKrOrderInfo.data.balance <= 0){
            return;
        }
        if(mKrOrderInfo.data.saveValue == null){
            return;
        }
        if(TextUtils.isEmpty(mKrOrderInfo.data.saveValue)){
            return;
        }
        isShow = false;
    }

    private boolean isShow = false;

    /**
     * Single shared instance, non-null from the first toShow until toDismiss or the dismiss
     * listener clears it.
     */
    public static YsdkRechargeDialog rechargeDialog;

    public static void toShow(Context context, KROrderInfo krOrderInfo, YsdkRechargeListener listener) {
        // An order without a whole-number price can't be shown; it is given up as if closed.
        if(krOrderInfo == null || !isWholeNumber(krOrderInfo.data.saveValue)){
            listener.toClose();
            return;
        }
        // An existing dialog is shown again as it is, so the krOrderInfo and listener passed to
        // this call are ignored until toDismiss has cleared the instance.
        if(rechargeDialog != null){
            rechargeDialog.show();
        }else{
            rechargeDialog = new YsdkRechargeDialog(context,krOrderInfo,listener);
            rechargeDialog.show();
        }
    }

    /**
     * Returns true only when Integer.parseInt accepts the string: "100" and "-5" pass, while
     * "9.9", "", null and values beyond the int range throw NumberFormatException and return
     * false.
     */
    private static boolean isWholeNumber(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void toDismiss() {
        if(rechargeDialog != null){
            rechargeDialog.dismiss();
            // Clearing the reference makes the next toShow build a fresh dialog with the new order
            // and listener.
            rechargeDialog = null;
        }
    }

    //隐藏充值加载进度
    public static void toDismissLoading() {
        if(rechargeDialog != null){
            // Ends the loading indicator that the pay button starts; does nothing when no dialog
            // exists.
            rechargeDialog.dismissLoading();
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtils.getLayoutId(getContext(), "dialog_ysdk_recharge");
    }

    private TextView tvName;
    private TextView tvPrice;
    private TextView tvTips;
    private TextView tvToPay;
    private TextView tvBalance;
    private TextView tvTipPrice;
    private RelativeLayout rlClose;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        if(rechargeDialog != null){
            rechargeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isShow = false;
                    rechargeDialog = null;
                }
            });
        }

        tvName = findViewById(ResourcesUtils.getIdId(getContext(), "tv_name"));
        tvPrice = findViewById(ResourcesUtils.getIdId(getContext(), "tv_price"));
        tvTips = findViewById(ResourcesUtils.getIdId(getContext(), "tv_tips"));
        tvBalance = findViewById(ResourcesUtils.getIdId(getContext(), "tv_balance"));
        tvTipPrice = findViewById(ResourcesUtils.getIdId(getContext(), "tv_tip_price"));
        tvToPay = findViewById(ResourcesUtils.getIdId(getContext(), "tv_to_pay"));
        rlClose = findViewById(ResourcesUtils.getIdId(getContext(), "rl_close"));
        // 商品名称
        tvName.setText(mKrOrderInfo.data.productName);
        //所需游戏币
        tvPrice.setText(mKrOrderInfo.data.saveValue + "游戏币");
        //可用游戏币
        tvBalance.setText(mKrOrderInfo.data.balance + "游戏币");

        // saveValue is a decimal integer string, as toShow checks. Example: balance 30 with
        // saveValue "100" gives -70, shown as "立即充值70元". Balance 120 gives 20, shown as 0元.
        int difference = mKrOrderInfo.data.balance - Integer.parseInt(mKrOrderInfo.data.saveValue);
            // A zero difference, such as balance 100 with saveValue "100", takes the else branch,
            // showing "立即充值0元" and making the tip views visible.
            if(difference > 0){
                //可用游戏币>所需游戏币，提示+充值0元
                tvToPay.setText("立即充值0元");
                tvTipPrice.setText(mKrOrderInfo.data.saveValue + "游戏币");
            }else{
                //充值差价
                tvToPay.setText("立即充值" + (difference * -1) + "元");
                tvTipPrice.setText((difference * -1) + "元");
                tvTips.setVisibility(View.VISIBLE);
                tvTipPrice.setVisibility(View.VISIBLE);
            }

        //商品定价
        tvPrice.setText(mKrOrderInfo.data.saveValue + "游戏币");

        //立即充值
        tvToPay.setOnClickListener((view) -> {
            if(rechargeDialog != null){
                showLoading();
            }
            // The listener gets the signed difference, which is negative when coins are short, not
            // the positive amount shown on the button.
            listener.toPay(difference);
        });
        //关闭按钮
        rlClose.setOnClickListener((view) -> {
            // toClose runs before toDismiss, while the static instance still exists.
            listener.toClose();
            toDismiss();
        });
    }

    @Override
    public void onClick(View v) {

    }
}
