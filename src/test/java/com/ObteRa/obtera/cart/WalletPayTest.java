/*
 * Robolectric tests of paying from the order form with the member's balance or points on the
 * pay-password screen, RemainderActivity. Each test sets the wallet through CartSteps.wallet(user,
 * balance, points, password), checks out, picks the way to pay, and types the password; success is
 * judged from the toast, the orders screen that starts, and the server's order and wallet data.
 * payWith() opens the pay screen from the form, remainder() waits until the screen shows the
 * wallet amount loaded from the server, and chooser(), chooseCoupon() and backTo() mimic picking a
 * coupon and returning to the form. Tests that pay first chooseAddress(), as the order needs an
 * address.
 */
package com.ObteRa.obtera.cart;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.MyCouponActivity;
import com.ObteRa.obtera.activity.OrderFormActivity;
import com.ObteRa.obtera.activity.OrderMainActivity;
import com.ObteRa.obtera.activity.OtherActivity;
import com.ObteRa.obtera.activity.RemainderActivity;
import com.ObteRa.obtera.bean.ShoppingGoodsBean;
import com.ObteRa.obtera.jsinteraction.ShareJs;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.Serializable;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying with the balance or points and the pay password (RemainderActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletPayTest {

    @Test
    public void theBalancePaysTheNewOrderWithThePayPassword() throws Exception {
        JsonObject user = CartSteps.logIn("13740000001");
        CartSteps.inCart(user, 101, 1);
        CartSteps.chooseAddress();
        // Balance 100, no points, and pay password 123456.
        CartSteps.wallet(user, 100, 0, "123456");
        OrderFormActivity form = CartSteps.orderForm(CartSteps.checkOut(user));
        Intent balance = payWith(form, "余额支付");
        // The balance screen receives the order total, one unit at 39.90, in its remainderMoney
        // extra.
        assertEquals("39.90", balance.getStringExtra("remainderMoney"));

        // The pay screen first shows the balance read from the server; remainder() waits for that
        // text.
        RemainderActivity pay = remainder(balance, "￥ 100.0");
        // The amount to pay is shown as a plain double, so 39.90 appears as 39.9.
        assertEquals("￥ 39.9", text(pay, R.id.remainder_tv_payMoney));
        ShopTestSupport.saveScreen(pay, "balance-pay");
        ((EditText) pay.findViewById(R.id.remainder_et_password)).setText("123456");
        pay.findViewById(R.id.remainder_bt_goPay).performClick();

        // After paying, the orders screen opens on tab index 3, the tab the unshipped order now
        // sits in.
        Intent orders = CartSteps.waitForStart(pay, OrderMainActivity.class);
        assertEquals("支付成功", CartSteps.toast());
        assertEquals(3, orders.getIntExtra("index", 0));
        assertTrue(pay.isFinishing());
        // The pay screen also finishes the order form with result 512, the code the customer order
        // treats as paid.
        assertEquals(512, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());
        JsonObject order = CartSteps.orders(user).get(0);
        assertEquals("unshipped", order.get("status").getAsString());
        assertEquals("balance", order.get("paidBy").getAsString());
        // The balance drops by the order total: 100 − 39.90 = 60.1.
        assertEquals(60.1, CartSteps.wallet(user).get("clearBalance").getAsDouble(), 0.001);
        // Paying empties the cart of the goods just ordered.
        assertEquals(0, CartSteps.cart(user).size());
    }

    @Test
    public void tooLittleBalanceNoPasswordOrAWrongOneIsRefused() throws Exception {
        JsonObject user = CartSteps.logIn("13740000002");
        CartSteps.inCart(user, 101, 1);
        CartSteps.chooseAddress();
        // A balance of 10 is below the 39.90 total.
        CartSteps.wallet(user, 10, 0, "123456");
        Intent balance = payWith(CartSteps.orderForm(CartSteps.checkOut(user)), "余额支付");
        RemainderActivity pay = remainder(balance, "￥ 10.0");
        ((EditText) pay.findViewById(R.id.remainder_et_password)).setText("123456");
        pay.findViewById(R.id.remainder_bt_goPay).performClick();
        // The shortfall is refused before any order is made.
        assertEquals("余额不足请充值", CartSteps.toast());

        // The balance is raised, and a new pay screen is opened from the same intent so it loads
        // the new 100.0.
        CartSteps.wallet(user, 100, 0, "123456");
        pay = remainder(balance, "￥ 100.0");
        // Tapping pay with the password field empty is refused at once, with no server call.
        pay.findViewById(R.id.remainder_bt_goPay).performClick();
        assertEquals("支付密码不能为空", CartSteps.toast());
        ((EditText) pay.findViewById(R.id.remainder_et_password)).setText("654321");
        pay.findViewById(R.id.remainder_bt_goPay).performClick();
        // A wrong password is refused by the server, so the toast arrives later and the test waits
        // for it.
        ShopTestSupport.waitUntil("the refusal", () -> "支付密码错误".equals(CartSteps.toast()));
        assertFalse(pay.isFinishing());
        // After all three refusals no order exists and the balance is still 100.
        assertEquals(0, CartSteps.orders(user).size());
        assertEquals(100, CartSteps.wallet(user).get("clearBalance").getAsDouble(), 0.001);
    }

    @Test
    public void anUnpaidOrderFromMyOrdersIsPaidAgainWithTheBalance() throws Exception {
        JsonObject user = CartSteps.logIn("13740000003");
        CartSteps.inCart(user, 102, 1);
        CartSteps.chooseAddress();
        OrderFormActivity first = CartSteps.orderForm(CartSteps.checkOut(user));
        // Tapping pay with no way to pay chosen still places the order and opens the orders
        // screen, leaving the order unpaid.
        first.findViewById(R.id.payment_bt_goPay).performClick();
        CartSteps.waitForStart(first, OrderMainActivity.class);
        JsonObject unpaid = CartSteps.orders(user).get(0);
        assertEquals("unpaid", unpaid.get("status").getAsString());
        // The balance is set only after the unpaid order exists.
        CartSteps.wallet(user, 500, 0, "123456");

        // 我的订单里"去付款"打开确认订单页的方式
        Intent again = new Intent().putExtra("orderForm", (Serializable) new ArrayList<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity>())
                .putExtra("money", unpaid.get("amount").getAsDouble() + "")
                .putExtra("sn", unpaid.get("sn").getAsString())
                .putExtra("id", unpaid.get("id").getAsString())
                .putExtra("status", "shop")
                .putExtra("orgin", "OrderMainActivity");
        // The form rebuilt from the unpaid order's sn and id pays that order rather than checking
        // out the cart again.
        OrderFormActivity form = CartSteps.orderForm(again);
        Intent balance = payWith(form, "余额支付");
        // The pay screen receives the unpaid order's sn, so the payment is booked against it.
        assertEquals(unpaid.get("sn").getAsString(), balance.getStringExtra("sn"));
        RemainderActivity pay = remainder(balance, "￥ 500.0");
        ((EditText) pay.findViewById(R.id.remainder_et_password)).setText("123456");
        pay.findViewById(R.id.remainder_bt_goPay).performClick();

        CartSteps.waitForStart(pay, OrderMainActivity.class);
        assertEquals("支付成功", CartSteps.toast());
        assertEquals("unshipped", CartSteps.orders(user).get(0).get("status").getAsString());
        // 500 − 301 = 199, the amount of the unpaid order for product 102.
        assertEquals(301, CartSteps.wallet(user).get("clearBalance").getAsDouble(), 0.001);
    }

    @Test
    public void pointsGoodsFromTheGoodsPageArePaidWithPoints() throws Exception {
        JsonObject user = CartSteps.logIn("13740000004");
        CartSteps.chooseAddress();
        // No balance and 500 points.
        CartSteps.wallet(user, 0, 500, "123456");
        OtherActivity page = Robolectric.buildActivity(OtherActivity.class,
                new Intent().putExtra("ShoppingURL", "https://www.mall.example/wap/product/content/101.jhtml")).setup().get();
        OkHttpClientManager.postAsString("https://www.mall.example/app/cart/add.jhtml",
                new OkHttpClientManager.Param("id", "101"), new OkHttpClientManager.Param("quantity", "1"));
        ShareJs bridge = (ShareJs) shadowOf((android.webkit.WebView) page.findViewById(R.id.web)).getJavascriptInterface("webView");
        // ProductId, unlike SpecProductId, starts the order form with status jifen, which makes it
        // a points order.
        bridge.ProductId("101");
        Intent jifen = CartSteps.waitForStart(page, OrderFormActivity.class);
        assertEquals("jifen", jifen.getStringExtra("status"));
        // 手机上启动时 orderForm 已序列化; 这里的列表被应用随后清空, 照它当时的内容放回
        jifen.putExtra("orderForm", cartAsTheAppSawIt());

        OrderFormActivity form = CartSteps.orderForm(jifen);
        // A points order shows its total in points and preselects points as the way to pay.
        assertEquals("39.9积分", text(form, R.id.orderForm_tv_realMoney));
        assertEquals("积分支付", text(form, R.id.tv_payMethod));
        form.findViewById(R.id.payment_bt_goPay).performClick();
        // With points preselected, the pay button goes straight to the pay screen without a
        // choice.
        Intent points = ShopTestSupport.started(form);
        assertEquals("积分支付", points.getStringExtra("type"));
        RemainderActivity pay = remainder(points, "500积分");
        // The pay screen shows whole points: 39.9 becomes 39.
        assertEquals("39积分", text(pay, R.id.remainder_tv_payMoney));
        ((EditText) pay.findViewById(R.id.remainder_et_password)).setText("123456");
        pay.findViewById(R.id.remainder_bt_goPay).performClick();

        CartSteps.waitForStart(pay, OrderMainActivity.class);
        assertEquals("支付成功", CartSteps.toast());
        assertEquals("points", CartSteps.orders(user).get(0).get("paidBy").getAsString());
        // 500 − 39 = 461 points left.
        assertEquals(461, CartSteps.wallet(user).get("point").getAsInt());
    }

    @Test
    public void aChosenCouponTakesItsFaceValueOffOnceAndOnlyWhenTheOrderReachesItsMinimum() throws Exception {
        JsonObject user = CartSteps.logIn("13740000005");
        CartSteps.inCart(user, 101, 1);
        // The order is one unit of 101 at 39.90 plus two of 103, 157.90 in all before any coupon.
        CartSteps.inCart(user, 103, 2);
        CartSteps.chooseAddress();
        CartSteps.wallet(user, 200, 0, "123456");
        // Receives coupons 1 and 2 for this member, so the chooser lists both.
        for (String coupon : new String[]{"1", "2"}) {
            OkHttpClientManager.postAsString("https://www.shop.example/app/member/couponCode/receive.jhtml",
                    new OkHttpClientManager.Param("cid", coupon));
        }
        OrderFormActivity form = CartSteps.orderForm(CartSteps.checkOut(user));
        // No coupon is applied until one is chosen.
        assertEquals("", text(form, R.id.orderForm_tv_coupon));

        chooseCoupon(form, 1);
        // The coupon in row 1 takes 30 off: 157.90 − 30 = 127.90.
        assertEquals("-￥ 30.0", text(form, R.id.orderForm_tv_coupon));
        assertEquals("￥ 127.90", text(form, R.id.orderForm_tv_realMoney));
        RemainderActivity pay = remainder(payWith(form, "余额支付"), "￥ 200.0");
        ((EditText) pay.findViewById(R.id.remainder_et_password)).setText("123456");
        pay.findViewById(R.id.remainder_bt_goPay).performClick();
        // The server refuses it because the order's 157.90 is below that coupon's 199 minimum.
        ShopTestSupport.waitUntil("the refusal", () -> "订单满199元才能使用该优惠券".equals(CartSteps.toast()));

        chooseCoupon(form, 0);
        ShopTestSupport.saveScreen(form, "order-form-coupon");
        // The coupon in row 0 takes 10 off: 157.90 − 10 = 147.90.
        assertEquals("￥ 147.90", text(form, R.id.orderForm_tv_realMoney));
        Intent balance = payWith(form, "余额支付");
        pay = remainder(balance, "￥ 200.0");
        assertEquals("￥ 147.9", text(pay, R.id.remainder_tv_payMoney));
        ((EditText) pay.findViewById(R.id.remainder_et_password)).setText("123456");
        pay.findViewById(R.id.remainder_bt_goPay).performClick();
        CartSteps.waitForStart(pay, OrderMainActivity.class);
        // 200 − 147.9 = 52.1, so the 10 comes off once, not again at payment.
        assertEquals(52.1, CartSteps.wallet(user).get("clearBalance").getAsDouble(), 0.001);
        assertEquals(147.9, CartSteps.orders(user).get(0).get("amount").getAsDouble(), 0.001);

        // 用过的那张不再可选, 再拿它下单也不行
        CartSteps.inCart(user, 101, 3);
        CartSteps.wallet(user, 200, 0, "123456");
        form = CartSteps.orderForm(CartSteps.checkOut(user));
        assertEquals("￥ 119.70", text(form, R.id.orderForm_tv_realMoney));
        MyCouponActivity chooser = chooser(form);
        // Only the unused coupon is listed; the spent one is gone from the chooser.
        assertEquals(1, ((ListView) chooser.findViewById(R.id.coupon_my_conpon)).getAdapter().getCount());
        // The spent coupon's value and id are written where a chooser pick leaves them, and
        // backTo() shows the form again so it takes them up.
        SPUtils.put(form, "COUPON", "10.0");
        SPUtils.put(form, "codeid", balance.getStringExtra("couponId"));
        backTo(form);
        pay = remainder(payWith(form, "余额支付"), "￥ 200.0");
        ((EditText) pay.findViewById(R.id.remainder_et_password)).setText("123456");
        pay.findViewById(R.id.remainder_bt_goPay).performClick();
        // The server refuses the spent coupon, so no second order is made.
        ShopTestSupport.waitUntil("the refusal", () -> "该优惠券已使用".equals(CartSteps.toast()));
        assertEquals(1, CartSteps.orders(user).size());
    }

    /** Taps the form's coupon row and the coupon in this row of the usable ones; back on the form. */
    private static void chooseCoupon(OrderFormActivity form, int row) throws Exception {
        MyCouponActivity chooser = chooser(form);
        ListView list = (ListView) chooser.findViewById(R.id.coupon_my_conpon);
        // getView builds a fresh row for the given position, so the tap works even before the list
        // has laid out its children.
        list.getAdapter().getView(row, null, list).findViewById(R.id.re_ll).performClick();
        // A pick closes the chooser; backTo() then lets the form apply the coupon on resume.
        assertTrue(chooser.isFinishing());
        backTo(form);
    }

    /** The form shown again after another screen. */
    private static void backTo(OrderFormActivity form) {
        // Pause followed by resume is how the form sees a return from another screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(form);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(form);
    }

    /** The usable-coupon screen the form's coupon row opens, once it has loaded. */
    private static MyCouponActivity chooser(OrderFormActivity form) throws Exception {
        form.findViewById(R.id.orderForm_coupon).performClick();
        Intent intent = ShopTestSupport.started(form);
        // This flag marks the coupon screen as opened from the order form.
        assertTrue(intent.getBooleanExtra("isIntentToShooping", false));
        final MyCouponActivity chooser = Robolectric.buildActivity(MyCouponActivity.class, intent).setup().get();
        final ListView list = (ListView) chooser.findViewById(R.id.coupon_my_conpon);
        // Coupons load from the server; the list is used only once it has any.
        ShopTestSupport.waitUntil("the usable coupons", () -> list.getAdapter().getCount() > 0);
        return chooser;
    }

    /** Picks the way to pay on the order form and taps 去支付; returns the pay-password screen's intent. */
    private static Intent payWith(OrderFormActivity form, String way) {
        form.findViewById(R.id.show_paymode).performClick();
        // CartSteps.pick chooses the named way to pay in the dialog show_paymode opens.
        CartSteps.pick(way);
        form.findViewById(R.id.payment_bt_goPay).performClick();
        Intent intent = ShopTestSupport.started(form);
        assertEquals(RemainderActivity.class.getName(), intent.getComponent().getClassName());
        // The pay screen is told which way was chosen in its type extra.
        assertEquals(way, intent.getStringExtra("type"));
        return intent;
    }

    /** The pay-password screen once it shows the balance (or points) from the server. */
    private static RemainderActivity remainder(Intent intent, final String shown) throws Exception {
        final RemainderActivity pay = Robolectric.buildActivity(RemainderActivity.class, intent).setup().get();
        // The balance or points text is filled from the server, so the screen is returned only
        // once it matches.
        ShopTestSupport.waitUntil(shown, () -> shown.equals(text(pay, R.id.remainder_tv_remainderMoney)));
        return pay;
    }

    /** The member's cart as the app read it from the server. */
    private static ArrayList<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> cartAsTheAppSawIt() throws Exception {
        // Reads the cart from the server and parses it with the app's own bean, giving the items
        // in the form the order form expects.
        ShoppingGoodsBean cart = new Gson().fromJson(OkHttpClientManager.getAsString("https://www.shop.example/app/cart/list.jhtml"),
                ShoppingGoodsBean.class);
        // A new ArrayList, since the extra must be Serializable.
        return new ArrayList<>(cart.getData().getCart().getCartItems());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
