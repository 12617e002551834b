/*
 * Tests payment from HeroSdKAgent.pay through order creation, the YSDK recharge dialog and
 * settlement on the server. The balance each test sets on the server decides whether the dialog
 * asks the player to recharge a shortfall. The tests then check game messages, tracker events, the
 * balance that remains, and that the dialog's static reference is cleared on close.
 */
package com.cynetia.herousdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.kr.android.channel.ysdk.use.YsdkRechargeDialog;
import com.kr.android.channel.ysdk.use.YsdkRechargeListener;
import com.kr.android.core.manager.KRManager;
import com.kr.android.core.model.KROrderInfo;
import com.kr.android.core.model.pay.OrderInfo;
import com.kr.android.core.model.user.RoleInfo;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends SdkTestBase {

    /**
     * Set by signInAndPay so tests can read and change this user's balance on the server.
     */
    private String uid;

    /**
     * Signs in, sets the balance to coins, then pays a 6.0 order for gem_60 as role r1 on server
     * s1. The dialog appears asynchronously afterwards.
     */
    private void signInAndPay(String cpOrderId, int coins) {
        signIn(ePlatform.QQ, "qq_pay");
        uid = KRManager.getInstance().getUserInfo().getUid();
        server.setBalance(uid, coins);
        OrderInfo order = new OrderInfo();
        order.setCpOrderId(cpOrderId);
        order.setProduct_id("gem_60");
        order.setGoodsName("60钻石");
        order.setPrice(6.0);
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setServerId("s1");
        HeroSdKAgent.pay(order, role);
    }

    private void waitForDialog() {
        // The dialog is reached through its static rechargeDialog field, which is null before it
        // shows and after it closes.
        waitFor(() -> YsdkRechargeDialog.rechargeDialog != null && YsdkRechargeDialog.rechargeDialog.isShowing());
    }

    private static String text(String idName) {
        return ((TextView) UiDriver.find(idName)).getText().toString();
    }

    @Test
    public void tooFewCoinsRechargesTheShortfallAndTheUnpaidAnswerCancels() throws Exception {
        signInAndPay("c1", 0);
        waitForDialog();
        assertEquals(1, tracked("create_order").size());
        assertEquals("c1", new JSONObject(tracked("create_order_succ").get(0)).optString("game_order"));
        assertEquals("60钻石", text("tv_name"));
        // The price of 6.0 is shown as 60 coins. With a balance of 0, the button asks to recharge
        // the full 60.
        assertEquals("60游戏币", text("tv_price"));
        assertEquals("0游戏币", text("tv_balance"));
        assertEquals("立即充值60元", text("tv_to_pay"));

        // By default the YSDK recharge comes back unpaid. The game then gets OnPayCancel, pay_fail
        // is tracked, the dialog reference clears and the order is reported failed. The value
        // passed to YSDK is the shortfall of 60.
        UiDriver.click("tv_to_pay");
        waitFor(() -> !tracked("pay_fail").isEmpty());
        assertEquals("60", YSDKApi.lastRechargeValue());
        assertEquals(1, messages("OnPayCancel").size());
        assertTrue(messages("OnPaySuccess").isEmpty());
        assertNull(YsdkRechargeDialog.rechargeDialog);
        waitFor(() -> logged("order reported failed: KR"));
    }

    @Test
    public void enoughCoinsSettlesThroughTheReceipt() {
        signInAndPay("c2", 100);
        waitForDialog();
        // A balance of 100 covers the 60, so the recharge asked is 0, and settling leaves 100 − 60
        // = 40.
        assertEquals("立即充值0元", text("tv_to_pay"));
        UiDriver.click("tv_to_pay");
        waitFor(() -> YsdkRechargeDialog.rechargeDialog == null);
        assertEquals(40, server.getBalance(uid));
        assertTrue(messages("OnPayCancel").isEmpty());
    }

    @Test
    public void aPaidRechargeTellsTheGameAndSendsTheReceipt() throws Exception {
        YSDKApi.setRechargePaid(true);
        signInAndPay("c3", 0);
        waitForDialog();
        // The balance is raised to 60 after the dialog shows, so settling the paid order brings it
        // down to 0. The success JSON carries the game's order id and an SDK order id starting
        // with KR.
        server.setBalance(uid, 60);
        UiDriver.click("tv_to_pay");
        waitFor(() -> server.getBalance(uid) == 0);
        JSONObject paid = new JSONObject(messages("OnPaySuccess").get(0));
        assertEquals("c3", paid.getString("cpOrderId"));
        assertTrue(paid.getString("sdkOrderId").startsWith("KR"));
        assertEquals(1, tracked("pay_succ").size());
    }

    @Test
    public void closingTheDialogOnlyReportsTheOrderFailed() {
        signInAndPay("c4", 0);
        waitForDialog();
        // Closing sends neither a cancel nor a failure to the game; only the order is reported
        // failed.
        UiDriver.click("rl_close");
        waitFor(() -> logged("order reported failed: KR"));
        assertNull(YsdkRechargeDialog.rechargeDialog);
        assertTrue(messages("OnPayCancel").isEmpty());
        assertTrue(messages("OnPayFailed").isEmpty());
    }

    @Test
    public void anOrderWithoutAWholePriceIsGivenUpWithoutADialog() {
        MainActivity game = launch();
        int[] closed = {0};
        YsdkRechargeListener listener = new YsdkRechargeListener() {
            @Override
            public void toPay(int difference) {
            }

            @Override
            public void toClose() {
                closed[0]++;
            }
        };
        KROrderInfo order = new KROrderInfo();
        order.data = new KROrderInfo.Data();
        // 6.5 is not a whole price. toShow gives up on it, and on the null order too, by calling
        // toClose without showing a dialog, so closed reaches 2.
        order.data.saveValue = "6.5";
        YsdkRechargeDialog.toShow(game, order, listener);
        YsdkRechargeDialog.toShow(game, null, listener);
        assertEquals(2, closed[0]);
        assertNull(YsdkRechargeDialog.rechargeDialog);
    }

    @Test
    public void anUnreachableServerCancelsWithTheError() {
        signIn(ePlatform.QQ, "qq_down");
        // With the server stopped, order creation fails with the network error text. The finally
        // block restarts the server because it is started only once per class, and later tests in
        // the class need it.
        server.stop();
        try {
            OrderInfo order = new OrderInfo();
            order.setCpOrderId("c5");
            order.setPrice(1.0);
            HeroSdKAgent.pay(order, null);
            waitFor(() -> !messages("OnPayCancel").isEmpty());
            assertEquals("网络异常，请重试", messages("OnPayCancel").get(0));
            assertEquals("网络异常，请重试", ShadowToast.getTextOfLatestToast());
        } finally {
            try {
                server.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
