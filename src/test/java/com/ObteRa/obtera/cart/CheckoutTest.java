/*
 * Walks checkout from the cart into the order form and its pay button. CartSteps seeds a logged-in
 * member, his cart and sometimes a stored address. checkOut drives the cart tab to start the form,
 * and orderForm waits until its payment and shipping requests are done. Each test then presses pay
 * under a different payment answer or setup. It checks the toast, the orders screen started, the
 * form's result code and the server's orders and cart.
 */
package com.ObteRa.obtera.cart;

import android.content.Intent;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.MyAddressActivity;
import com.ObteRa.obtera.activity.OrderFormActivity;
import com.ObteRa.obtera.activity.OrderMainActivity;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shopserver.WalletRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order form from the cart: address, goods and money, paying by Alipay or WeChat (stand-ins: unpaid). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckoutTest {

    @Test
    public void alipayAnswersUnpaidSoTheOrderWaitsForPaymentAndLeavesTheCart() throws Exception {
        JsonObject user = CartSteps.logIn("13720000001");
        CartSteps.inCart(user, 101, 2);
        CartSteps.chooseAddress();
        OrderFormActivity form = CartSteps.orderForm(CartSteps.checkOut(user));
        // chooseAddress stored 王小明 and 13812345678; the form joins name and phone with six spaces
        // and the address parts with two.
        assertEquals("王小明      13812345678", text(form, R.id.orderForm_tv_name));
        assertEquals("广东省  深圳市  南山区  科技园路1号", text(form, R.id.orderForm_tv_address));
        // Two pieces of product 101 give 79.80, and Alipay is the way shown when the form opens.
        assertEquals("￥ 79.80", text(form, R.id.orderForm_tv_realMoney));
        assertEquals("支付宝", text(form, R.id.tv_payMethod));
        ShopTestSupport.saveScreen(form, "order-form");

        // With the default answer the order still exists, unpaid, for the full 79.8, and the cart
        // is emptied; the form finishes with result 136 and opens the orders screen at index 2.
        form.findViewById(R.id.payment_bt_goPay).performClick();
        Intent orders = CartSteps.waitForStart(form, OrderMainActivity.class);
        assertEquals("支付失败", CartSteps.toast());
        assertEquals(2, orders.getIntExtra("index", 0));
        assertEquals(136, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());
        List<JsonObject> made = CartSteps.orders(user);
        assertEquals(1, made.size());
        assertEquals("unpaid", made.get(0).get("status").getAsString());
        assertEquals(79.8, made.get(0).get("amount").getAsDouble(), 0.001);
        assertEquals(0, CartSteps.cart(user).size());
    }

    @Test
    public void alipayPaidInTestCodeMakesThePaidOrderShowInMyOrders() throws Exception {
        JsonObject user = CartSteps.logIn("13720000002");
        CartSteps.inCart(user, 102, 1);
        CartSteps.chooseAddress();
        OrderFormActivity form = CartSteps.orderForm(CartSteps.checkOut(user));
        // The answerer notifies the server first and then reports resultStatus 9000, so the order
        // is already paid on the server when the app handles the answer.
        PayTask.answerer = (activity, orderInfo) -> {
            // 支付宝收了款, 通知服务端
            WalletRoutes.payNotify(CartSteps.state(), orderInfo);
            Map<String, String> paid = new HashMap<>();
            paid.put("resultStatus", "9000");
            paid.put("result", orderInfo);
            return paid;
        };
        try {
            form.findViewById(R.id.payment_bt_goPay).performClick();
            Intent orders = CartSteps.waitForStart(form, OrderMainActivity.class);
            assertEquals("支付成功", CartSteps.toast());
            // A paid order opens the orders screen at index 3, with result code 512 instead of
            // 136.
            assertEquals(3, orders.getIntExtra("index", 0));
            assertEquals(512, shadowOf(form).getResultCode());
        } finally {
            // Restored in finally, so a failed assertion still leaves the unpaid answer for later
            // tests.
            PayTask.answerer = PayTask.UNPAID;
        }
        JsonObject order = CartSteps.orders(user).get(0);
        assertEquals("unshipped", order.get("status").getAsString());
        assertEquals(0, CartSteps.cart(user).size());
        // Reads the unshipped order list through the app's own HTTP client; the new order's sn
        // must appear in it.
        String paidList = OkHttpClientManager.getAsString("https://www.shop.example/app/member/order/list.jhtml?type=unshipped&pageNumber=1");
        assertTrue(paidList, paidList.contains(order.get("sn").getAsString()));
    }

    @Test
    public void wechatIsNotInstalledSoTheAppSaysSoAndMakesNoOrder() throws Exception {
        JsonObject user = CartSteps.logIn("13720000003");
        CartSteps.inCart(user, 101, 1);
        CartSteps.chooseAddress();
        OrderFormActivity form = CartSteps.orderForm(CartSteps.checkOut(user));
        // The pay mode row opens a wheel picker; pick sets 微信支付 and confirms with 确定.
        form.findViewById(R.id.show_paymode).performClick();
        CartSteps.pick("微信支付");
        assertEquals("微信支付", text(form, R.id.tv_payMethod));
        // Without WeChat installed the tap only toasts: no order is made and the single cart line
        // stays.
        form.findViewById(R.id.payment_bt_goPay).performClick();
        assertEquals("请先安装微信客户端", CartSteps.toast());
        assertEquals(0, CartSteps.orders(user).size());
        assertEquals(1, CartSteps.cart(user).size());
    }

    @Test
    public void withoutAnAddressItAsksForOneAndOffersMyAddresses() throws Exception {
        JsonObject user = CartSteps.logIn("13720000004");
        CartSteps.inCart(user, 101, 1);
        OrderFormActivity form = CartSteps.orderForm(CartSteps.checkOut(user));
        assertEquals("请选择收货地址", text(form, R.id.orderForm_tv_address));
        form.findViewById(R.id.payment_bt_goPay).performClick();
        assertEquals("请选择收货地址", CartSteps.toast());
        assertEquals(0, CartSteps.orders(user).size());

        // The address row starts MyAddressActivity with isClickItem set to true.
        form.findViewById(R.id.orderform_address).performClick();
        Intent pick = ShopTestSupport.started(form);
        assertEquals(MyAddressActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("isClickItem", false));
    }

    static String text(OrderFormActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }
}
