/*
 * Robolectric tests of the WeChat entry points: WXPayEntryActivity receiving a pay result, and the
 * AppRegister receiver. deliver() builds a PayResp with a chosen error code, writes it into intent
 * extras with the SDK's own toBundle, and starts the entry activity, standing in for WeChat. The
 * entry then tells an open order form the outcome, or handles a recharge when the isRecharge
 * preference is set.
 */
package com.ObteRa.obtera.cart;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.ObteRa.obtera.activity.AppRegister;
import com.ObteRa.obtera.activity.OrderFormActivity;
import com.ObteRa.obtera.activity.OrderMainActivity;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The WeChat parts: the pay result WeChat delivers to WXPayEntryActivity, and AppRegister. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    @Test
    public void aPayResultDeliveredToTheEntryReachesTheOrderForm() throws Exception {
        JsonObject user = CartSteps.logIn("13750000001");
        CartSteps.inCart(user, 101, 1);
        CartSteps.inCart(user, 102, 1);
        OrderFormActivity form = CartSteps.orderForm(CartSteps.checkOut(user));

        // -2 is reported as a failure: a toast, the entry closes, and the open form moves on.
        WXPayEntryActivity cancelled = deliver(-2);
        assertEquals("支付失败", CartSteps.toast());
        assertTrue(cancelled.isFinishing());
        // A failed payment sends the form to the orders screen on tab index 2 and finishes it with
        // result 136.
        assertEquals(2, CartSteps.waitForStart(form, OrderMainActivity.class).getIntExtra("index", 0));
        assertEquals(136, shadowOf(form).getResultCode());

        form = CartSteps.orderForm(CartSteps.checkOut(user));
        // errCode 0 is success: tab index 3 and result 512, as after a balance payment.
        WXPayEntryActivity paid = deliver(0);
        assertEquals("支付成功", CartSteps.toast());
        assertTrue(paid.isFinishing());
        assertEquals(3, CartSteps.waitForStart(form, OrderMainActivity.class).getIntExtra("index", 0));
        assertEquals(512, shadowOf(form).getResultCode());
    }

    @Test
    public void aRechargeResultIsToldApartAndLeftToTheRecharge() throws Exception {
        JsonObject user = CartSteps.logIn("13750000002");
        CartSteps.inCart(user, 101, 1);
        OrderFormActivity form = CartSteps.orderForm(CartSteps.checkOut(user));
        Application app = RuntimeEnvironment.getApplication();
        // With this preference set, the next pay result is taken as a recharge.
        SPUtils.put(app, "isRecharge", "recharge");

        deliver(0);
        assertEquals("充值成功", CartSteps.toast());
        // The entry clears the flag, so a later pay result goes to an order again.
        assertEquals("", SPUtils.get(app, "isRecharge", ""));
        // A recharge result leaves the open order form alone.
        assertFalse(form.isFinishing());
    }

    @Test
    public void appRegisterGetsWeChatsRefreshBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // Exactly one receiver is registered for WeChat's refresh action, and it is AppRegister.
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(refresh);
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof AppRegister);
        app.sendBroadcast(refresh);
        // Idling the main looper delivers the broadcast; the test passes if AppRegister handles it
        // without throwing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** WeChat handing a pay result with this code to the app's entry screen. */
    private static WXPayEntryActivity deliver(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        // The SDK's own toBundle writes the extras, so the entry activity reads them as it would
        // from WeChat.
        resp.toBundle(extras);
        return Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(extras)).setup().get();
    }
}
