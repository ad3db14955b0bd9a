/*
 * Robolectric tests for the group-buy (参团) flow: joining an offer from the home web page, paying
 * with the Alipay stub, sharing, the paged list of my offers, cancelling and deleting, and paying
 * the postage of a won offer. The nested Offers helper seeds activeLogs, payRecords and userOrders
 * rows and reads the offers list back. The row objects it returns are the server's own rows: the
 * tests assert on them after the app has acted, and they change them to make the server refuse.
 * The Alipay stub declines until Steps.alipayPays() is called, and the @After step puts it back to
 * declining.
 */
package com.ObteRa.obtera.groupbuy;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.GoodsDetails;
import com.ObteRa.obtera.activity.JoinPayActivity;
import com.ObteRa.obtera.activity.JoinTeamDetail;
import com.ObteRa.obtera.activity.MainActivity;
import com.ObteRa.obtera.activity.MyAddressActivity;
import com.ObteRa.obtera.activity.MyOfferedActivity;
import com.ObteRa.obtera.activity.OrderMainActivity;
import com.ObteRa.obtera.activity.OrderOfferActivity;
import com.ObteRa.obtera.base.BaseWebFragment;
import com.ObteRa.obtera.jsinteraction.ShareJs;
import com.ObteRa.obtera.view.NumberSeekBar;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 参团: an offer opened from the web page, paying to join, my offers, and paying the postage of a win. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupBuyTest {

    @After
    public void unpaid() {
        // Puts the payment stub back to declining, so a test that enabled paying does not leave it
        // on for the next one.
        Steps.alipayUnpaid();
    }

    @Test
    public void offerFromTheWebPageIsPaidWithAlipayThenSharedAndListed() throws Exception {
        JsonObject user = Steps.logIn("13700000901", "参团一");
        // An open offer (status "0") with 10 places and 4 left.
        JsonObject active = Offers.activity("保温杯 1元参团", "0", 10, 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Six seconds of idling let the home page's web fragment load and register its JavaScript
        // interface.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Calls the "webView" JavaScript interface the way the web page would, asking it to join
        // the offer with this id.
        ShareJs page = (ShareJs) shadowOf(BaseWebFragment.mFragmentWebView).getJavascriptInterface("webView");
        page.pintuan(active.get("id").getAsString());

        final OrderOfferActivity offer = Steps.open(ShopTestSupport.started(main), OrderOfferActivity.class);
        ShopTestSupport.waitUntil("the offer", () -> "保温杯 1元参团".equals(Steps.text(offer, R.id.order_tv_name)));
        ShopTestSupport.settle();
        // The colour line is built from the activity's color field, "银色".
        assertEquals("颜色银色", Steps.text(offer, R.id.color_tv));
        // singlePrice "1.00" is shown as "¥1.0".
        assertEquals("¥1.0", Steps.text(offer, R.id.orderForm_tv_realMoney));
        assertEquals("支付宝", Steps.text(offer, R.id.tv_payMethod));
        ShopTestSupport.saveScreen(offer, "groupbuy-order-offer");

        // With the stub declining, the first payment fails, yet a pay record is already written
        // with payStatus "0".
        offer.findViewById(R.id.payment_bt_goPay).performClick();
        Steps.waitToast("支付失败");
        JsonObject record = Offers.record(user, active);
        assertEquals("0", record.get("payStatus").getAsString());

        // Once the stub pays, the same record turns to "1", the places left drop from 4 to 3 and
        // the screen sets result code 512.
        Steps.alipayPays();
        offer.findViewById(R.id.payment_bt_goPay).performClick();
        Steps.waitToast("支付成功");
        assertEquals("1", record.get("payStatus").getAsString());
        assertEquals(3, active.get("leaveNum").getAsInt());
        assertEquals(512, shadowOf(offer).getResultCode());

        // After payment a share popup appears, showing the price line "1元参团".
        PopupWindow share = Steps.popup();
        assertTrue(share.isShowing());
        assertEquals("1元参团", ((android.widget.TextView) share.getContentView().findViewById(R.id.price)).getText().toString());
        int shared = ShareAction.recordedShares().size();
        // The count is taken before the click, and the share is recorded asynchronously, so the
        // wait is for the list to grow.
        share.getContentView().findViewById(R.id.wechat01).performClick();
        ShopTestSupport.waitUntil("the share", () -> ShareAction.recordedShares().size() > shared);
        ShareAction last = ShareAction.recordedShares().get(ShareAction.recordedShares().size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN, last.getPlatform());
        // The share title starts with the member's nickname, and the link carries the offer id and
        // "share=" plus the member's id followed by "_".
        assertEquals("参团一 向你发起参团邀请", last.getWeb().getTitle());
        String link = last.getWeb().toUrl();
        assertTrue(link, link.contains("download.jhtml?id=" + active.get("id").getAsString() + "&share=" + user.get("id").getAsString() + "_"));
        // A second popup replaces the share popup. Its back_ll2 button leads to the member's
        // offers list.
        ShopTestSupport.waitUntil("the success popup", () -> Steps.popup() != share && Steps.popup().isShowing());
        Steps.popup().getContentView().findViewById(R.id.back_ll2).performClick();
        assertEquals(MyOfferedActivity.class.getName(), ShopTestSupport.started(offer).getComponent().getClassName());
    }

    @Test
    public void payChoicesLeaveOutBalanceAndPointsWeChatIsNotInstalledAndAJoinedOfferIsRefused() throws Exception {
        JsonObject user = Steps.logIn("13700000908", "参团八");
        JsonObject active = Offers.activity("苹果 1元参团", "0", 10, 9);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrderOfferActivity.class);
        intent.putExtra("string_id", active.get("id").getAsString());
        OrderOfferActivity offer = Robolectric.buildActivity(OrderOfferActivity.class, intent).setup().get();
        ShopTestSupport.settle();
        offer.findViewById(R.id.show_paymode).performClick();
        // The pay-mode wheel offers only Alipay and WeChat, with no balance or points choice.
        android.widget.NumberPicker wheel = Steps.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                android.widget.NumberPicker.class);
        assertEquals(java.util.Arrays.asList("支付宝", "微信支付"), java.util.Arrays.asList(wheel.getDisplayedValues()));
        // Picking entry 1 selects WeChat. No WeChat client is installed under Robolectric, so
        // paying stops with a toast and writes no record.
        Steps.pick(1);
        offer.findViewById(R.id.payment_bt_goPay).performClick();
        assertEquals("请先安装微信客户端", Steps.toast());
        assertTrue(Offers.records(user).isEmpty());

        // Once the member holds a paid join of this activity, a fresh offer screen refuses to pay
        // again.
        Offers.joined(user, active, "1", false);
        offer = Robolectric.buildActivity(OrderOfferActivity.class, intent).setup().get();
        ShopTestSupport.settle();
        offer.findViewById(R.id.payment_bt_goPay).performClick();
        assertEquals("您已经参加过该活动", Steps.toast());
    }

    @Test
    public void myOffersComeTwentyAPageAndPullingDownStartsAgain() throws Exception {
        JsonObject user = Steps.logIn("13700000902", "参团二");
        JsonObject active = Offers.activity("四件套 2元参团", "0", 50, 50);
        // 23 paid joins. The first page shows 20, pulling with true adds the remaining 3 (23), and
        // pulling with false starts again from page 1 (20).
        for (int i = 0; i < 23; i++) {
            Offers.joined(user, active, "1", false);
        }
        MyOfferedActivity offers = Steps.open(Steps.fromMine(R.id.my_tv_offered), MyOfferedActivity.class);
        final GridView list = (GridView) offers.findViewById(R.id.listview);
        ShopTestSupport.waitUntil("page 1", () -> list.getCount() == 20);
        PullToRefreshScrollView pull = (PullToRefreshScrollView) offers.findViewById(R.id.refresh);
        Steps.pull(pull, true);
        ShopTestSupport.waitUntil("page 2", () -> list.getCount() == 23);
        Steps.pull(pull, false);
        ShopTestSupport.waitUntil("page 1 again", () -> list.getCount() == 20);
        assertEquals(View.GONE, offers.findViewById(R.id.LLNull_order).getVisibility());

        // Logging in as a new member without any joins makes the same screen show its empty view.
        Steps.logIn("13700000912", "参团无");
        MyOfferedActivity none = Steps.open(Steps.fromMine(R.id.my_tv_offered), MyOfferedActivity.class);
        ShopTestSupport.settle();
        assertEquals(View.VISIBLE, none.findViewById(R.id.LLNull_order).getVisibility());
    }

    @Test
    public void anUnpaidOfferIsCancelledThenDeletedAndTheServerCanRefuseBoth() throws Exception {
        JsonObject user = Steps.logIn("13700000903", "参团三");
        JsonObject active = Offers.activity("苹果 1元参团", "0", 10, 10);
        JsonObject unpaid = Offers.joined(user, active, "0", false);
        MyOfferedActivity offers = Steps.open(Steps.fromMine(R.id.my_tv_offered), MyOfferedActivity.class);
        final GridView list = (GridView) offers.findViewById(R.id.listview);
        ShopTestSupport.waitUntil("the unpaid offer", () -> list.getCount() == 1);
        ShopTestSupport.saveScreen(offers, "groupbuy-my-offers");

        // Cancelling an unpaid join sets its payStatus to "-1" on the server and relabels the row
        // "已取消支付".
        Offers.row(list, 0).findViewById(R.id.pay_cancel).performClick();
        Steps.waitToast("支付取消成功");
        assertEquals("-1", unpaid.get("payStatus").getAsString());
        ShopTestSupport.waitUntil("the cancelled row", () -> "已取消支付".equals(Offers.status(list, 0)));

        // On a cancelled row the same button deletes it: the server marks it closed and the list
        // empties.
        Offers.row(list, 0).findViewById(R.id.bt_applyForAfterSales).performClick();
        Steps.waitToast("订单删除成功");
        ShopTestSupport.waitUntil("an empty list", () -> list.getCount() == 0);
        assertTrue(unpaid.get("closed").getAsBoolean());

        JsonObject later = Offers.joined(user, active, "0", false);
        // The list is left and reopened so that the new unpaid join is loaded.
        offers.findViewById(R.id.iv_base_back).performClick();
        offers = Steps.open(Steps.fromMine(R.id.my_tv_offered), MyOfferedActivity.class);
        final GridView again = (GridView) offers.findViewById(R.id.listview);
        ShopTestSupport.waitUntil("the new offer", () -> again.getCount() == 1);
        // Rewriting the live row to paid makes the server refuse the cancel that follows.
        later.addProperty("payStatus", "1");
        Offers.row(again, 0).findViewById(R.id.pay_cancel).performClick();
        Steps.waitToast("支付取消失败");
        // Setting it back to cancelled and pulling to refresh shows the row as cancelled, so the
        // delete button becomes available.
        later.addProperty("payStatus", "-1");
        Steps.pull((PullToRefreshScrollView) offers.findViewById(R.id.refresh), false);
        ShopTestSupport.waitUntil("the cancelled row", () -> "已取消支付".equals(Offers.status(again, 0)));
        // Marking it paid again before deleting makes the server refuse the delete, and the row
        // stays open.
        later.addProperty("payStatus", "1");
        Offers.row(again, 0).findViewById(R.id.bt_applyForAfterSales).performClick();
        Steps.waitToast("订单删除失败");
        assertFalse(later.get("closed").getAsBoolean());
    }

    @Test
    public void anUnpaidOfferIsPaidAgainUnderItsOwnNumber() throws Exception {
        JsonObject user = Steps.logIn("13700000904", "参团四");
        JsonObject active = Offers.activity("保温杯 1元参团", "0", 10, 10);
        JsonObject unpaid = Offers.joined(user, active, "0", false);
        MyOfferedActivity offers = Steps.open(Steps.fromMine(R.id.my_tv_offered), MyOfferedActivity.class);
        final GridView list = (GridView) offers.findViewById(R.id.listview);
        ShopTestSupport.waitUntil("the unpaid offer", () -> list.getCount() == 1);
        Offers.row(list, 0).findViewById(R.id.pay_agint).performClick();
        // Paying again passes an empty "string_id", yet the payment below settles the existing
        // record instead of adding a second one.
        Intent intent = ShopTestSupport.started(offers);
        assertEquals("", intent.getStringExtra("string_id"));

        OrderOfferActivity offer = Steps.open(intent, OrderOfferActivity.class);
        ShopTestSupport.settle();
        Steps.alipayPays();
        offer.findViewById(R.id.payment_bt_goPay).performClick();
        Steps.waitToast("支付成功");
        assertEquals("1", unpaid.get("payStatus").getAsString());
        assertEquals(1, Offers.records(user).size());
    }

    @Test
    public void aJoinedOfferShowsItsDetailsProgressAndCountdownAndIsShared() throws Exception {
        JsonObject user = Steps.logIn("13700000905", "参团五");
        // 10 places with 3 left gives 7 joined: the progress bar's max is 10 and its progress 7.
        JsonObject active = Offers.activity("四件套 2元参团", "0", 10, 3);
        Offers.joined(user, active, "1", false);
        MyOfferedActivity offers = Steps.open(Steps.fromMine(R.id.my_tv_offered), MyOfferedActivity.class);
        final GridView list = (GridView) offers.findViewById(R.id.listview);
        ShopTestSupport.waitUntil("the offer", () -> list.getCount() == 1);
        assertEquals("参团中", Offers.status(list, 0));

        Offers.row(list, 0).findViewById(R.id.Linll).performClick();
        final GoodsDetails details = Steps.open(ShopTestSupport.started(offers), GoodsDetails.class);
        assertEquals("参团中", Steps.text(details, R.id.tv01));
        ShopTestSupport.waitUntil("the countdown", () -> Steps.text(details, R.id.tv02).endsWith("秒后开奖"));
        // The activity started an hour ago and lasts 3 days, so 72 − 1 = 71 hours remain, less the
        // seconds the test has taken, which reads as 70 hours and some minutes.
        assertTrue(Steps.text(details, R.id.tv02), Steps.text(details, R.id.tv02).startsWith("70小时"));
        ShopTestSupport.saveScreen(details, "groupbuy-goods-details");
        details.findViewById(R.id.share_ll).performClick();
        // Counted after the popup opens and before the WeChat button, so the wait checks only the
        // new share.
        int shared = ShareAction.recordedShares().size();
        Steps.popup().getContentView().findViewById(R.id.wechat02).performClick();
        ShopTestSupport.waitUntil("the share", () -> ShareAction.recordedShares().size() > shared);

        // On a joined row this button opens the team detail screen.
        Offers.row(list, 0).findViewById(R.id.order_bt_cancel).performClick();
        final JoinTeamDetail team = Steps.open(ShopTestSupport.started(offers), JoinTeamDetail.class);
        NumberSeekBar progress = (NumberSeekBar) team.findViewById(R.id.bar0);
        assertEquals(10, progress.getMax());
        assertEquals(7, progress.getProgress());
        assertEquals("进行中", Steps.text(team, R.id.tv_base_title));
        assertEquals(View.VISIBLE, team.findViewById(R.id.share_tv).getVisibility());
        assertTrue(Steps.text(team, R.id.hour).startsWith("70"));
        ShopTestSupport.saveScreen(team, "groupbuy-join-team");
    }

    @Test
    public void aWonOfferPaysItsPostageThroughAnOrderAndThenShowsTheAddress() throws Exception {
        JsonObject user = Steps.logIn("13700000906", "参团六");
        // A drawn offer (status "3") that the member won. With the default freight of "10.00", the
        // pay screen asks for ¥10.
        JsonObject active = Offers.activity("苹果 1元参团", "3", 10, 0);
        Offers.joined(user, active, "1", true);
        // A verified default address for the member, which the address picker will list.
        JsonObject receiver = new JsonObject();
        receiver.addProperty("memberId", user.get("id").getAsLong());
        receiver.addProperty("consignee", "赵六");
        receiver.addProperty("phone", "13700000906");
        receiver.addProperty("address", "科技园1号");
        receiver.addProperty("areaId", 440305);
        receiver.addProperty("zipCode", "000000");
        receiver.addProperty("idCard", "");
        receiver.addProperty("isVerify", true);
        receiver.addProperty("isDefault", true);
        Steps.state().insert("receivers", receiver);

        MyOfferedActivity offers = Steps.open(Steps.fromMine(R.id.my_tv_offered), MyOfferedActivity.class);
        final GridView list = (GridView) offers.findViewById(R.id.listview);
        ShopTestSupport.waitUntil("the won offer", () -> list.getCount() == 1);
        assertEquals("恭喜中奖", Offers.status(list, 0));
        Offers.row(list, 0).findViewById(R.id.order_bt_pay).performClick();
        Intent toPay = ShopTestSupport.started(offers);
        assertEquals(JoinPayActivity.class.getName(), toPay.getComponent().getClassName());
        ActivityController<JoinPayActivity> payScreen = Robolectric.buildActivity(JoinPayActivity.class, toPay).setup();
        JoinPayActivity pay = payScreen.get();
        assertEquals("支付邮费（￥10）", Steps.text(pay, R.id.money));
        // Confirming without an address is refused locally with a toast.
        pay.findViewById(R.id.sure_ll).performClick();
        assertEquals("请选择收货地址", Steps.toast());

        pay.findViewById(R.id.address_ll).performClick();
        Intent choose = ShopTestSupport.started(pay);
        // isClickItem puts the address list into picking mode, where tapping a row selects it for
        // the pay screen.
        assertTrue(choose.getBooleanExtra("isClickItem", false));
        final MyAddressActivity addresses = Steps.open(choose, MyAddressActivity.class);
        final android.widget.ListView rows = (android.widget.ListView) Steps.find(addresses.getWindow().getDecorView(), android.widget.ListView.class);
        ShopTestSupport.waitUntil("the address", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Pausing and resuming the pay screen makes it show the chosen address, whose line starts
        // with the consignee.
        payScreen.pause().resume();
        assertTrue(Steps.text(pay, R.id.phone_tv).startsWith("赵六"));

        ShopTestSupport.settle();
        pay.findViewById(R.id.zhifubao_ll).performClick();
        ShopTestSupport.saveScreen(pay, "groupbuy-join-pay");
        // The stub still declines: the failure toast is followed by the orders screen on tab index
        // 2.
        pay.findViewById(R.id.sure_ll).performClick();
        Steps.waitToast("支付失败");
        Intent orders = ShopTestSupport.started(pay);
        assertEquals(OrderMainActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(2, orders.getIntExtra("index", 0));

        // A fresh pay screen with the stub now paying. Success opens the orders screen on index 3
        // and records a 10.00 wallet payment.
        pay = Steps.open(new Intent(pay, JoinPayActivity.class), JoinPayActivity.class);
        ShopTestSupport.settle();
        pay.findViewById(R.id.zhifubao_ll).performClick();
        Steps.alipayPays();
        pay.findViewById(R.id.sure_ll).performClick();
        Steps.waitToast("支付成功");
        assertEquals(3, ShopTestSupport.started(pay).getIntExtra("index", 0));
        // The amount is compared as a double with a 0.001 tolerance.
        assertEquals(10, Steps.state().findBy("walletPayments", "memberId", user.get("id").getAsString()).get("amount").getAsDouble(), 0.001);

        offers = Steps.open(Steps.fromMine(R.id.my_tv_offered), MyOfferedActivity.class);
        final GridView paid = (GridView) offers.findViewById(R.id.listview);
        ShopTestSupport.waitUntil("the paid offer", () -> paid.getCount() == 1);
        Offers.row(paid, 0).findViewById(R.id.Linll).performClick();
        final GoodsDetails details = Steps.open(ShopTestSupport.started(offers), GoodsDetails.class);
        // After postage is paid, the details screen shows the waiting title and the chosen
        // address.
        assertEquals("邮费已付，请耐心等待", Steps.text(details, R.id.title_tv));
        ShopTestSupport.waitUntil("the address", () -> "赵六".equals(Steps.text(details, R.id.name_tv1)));
        assertTrue(Steps.text(details, R.id.address_tv).endsWith("科技园1号"));
    }

    @Test
    public void aWonOffersPostageKeepsItsCentsOnTheListThePayScreenAndTheDetails() throws Exception {
        JsonObject user = Steps.logIn("13700000907", "参团七");
        JsonObject active = Offers.activity("梨 1元参团", "3", 10, 0);
        // Freight "12.80" is shown as 12.8 on the list, the pay screen and the details. The
        // details total of 13.8 is the 1.00 single price plus 12.80.
        active.addProperty("freight", "12.80");
        Offers.joined(user, active, "1", true);

        MyOfferedActivity offers = Steps.open(Steps.fromMine(R.id.my_tv_offered), MyOfferedActivity.class);
        final GridView list = (GridView) offers.findViewById(R.id.listview);
        ShopTestSupport.waitUntil("the won offer", () -> list.getCount() == 1);
        assertEquals("需支付12.8元邮费", ((android.widget.TextView) Offers.row(list, 0).findViewById(R.id.tv02)).getText().toString());
        Offers.row(list, 0).findViewById(R.id.order_bt_pay).performClick();
        JoinPayActivity pay = Steps.open(ShopTestSupport.started(offers), JoinPayActivity.class);
        assertEquals("支付邮费（￥12.8）", Steps.text(pay, R.id.money));

        Offers.row(list, 0).findViewById(R.id.Linll).performClick();
        GoodsDetails details = Steps.open(ShopTestSupport.started(offers), GoodsDetails.class);
        assertEquals("¥12.8", Steps.text(details, R.id.yunfei_tv));
        assertEquals("¥13.8", Steps.text(details, R.id.price_all));
    }

    /** The group-buy rows these tests put on the shop server, and reading my offers list. */
    static final class Offers {
        private Offers() {
        }

        /** An activity of the shop: status "0" 参团中 … "3" 已开奖; started an hour ago, open 3 days. */
        static JsonObject activity(String name, String status, int total, int leave) {
            JsonObject active = new JsonObject();
            active.addProperty("name", name);
            active.addProperty("logoPath", "https://www.shop.example/upload/image/groupbuy_1.png");
            active.addProperty("singlePrice", "1.00");
            active.addProperty("freight", "10.00");
            active.addProperty("periodNo", "201706101");
            active.addProperty("totalNum", total);
            active.addProperty("leaveNum", leave);
            active.addProperty("status", status);
            active.addProperty("productId", "101");
            active.addProperty("color", "银色");
            active.addProperty("specification_value", "银色 500ml");
            active.addProperty("activeStartTime", String.valueOf(System.currentTimeMillis() - 3600 * 1000));
            active.addProperty("activeTimePeriod", "3");
            active.addProperty("createDate", String.valueOf(System.currentTimeMillis()));
            return Steps.state().insert("activeLogs", active);
        }

        /** My join of the activity, paid ("1", then with its order) or not ("0"); won or not. */
        static JsonObject joined(JsonObject user, JsonObject active, String payStatus, boolean win) {
            long now = System.currentTimeMillis();
            JsonObject record = new JsonObject();
            record.addProperty("payNo", "PGT" + now + Steps.state().nextId("payRecords"));
            record.addProperty("memberId", user.get("id").getAsLong());
            record.addProperty("activeLogId", active.get("id").getAsLong());
            record.addProperty("payStatus", payStatus);
            record.addProperty("payTime", String.valueOf(now));
            record.addProperty("createDate", String.valueOf(now));
            record.addProperty("closed", false);
            // Gson's add with null stores a JSON null, so unpaid joins keep an explicit empty
            // userOrderId.
            record.add("userOrderId", null);
            if ("1".equals(payStatus)) {
                JsonObject order = new JsonObject();
                order.addProperty("memberId", user.get("id").getAsLong());
                order.addProperty("activeLogId", active.get("id").getAsLong());
                order.addProperty("buyNum", "1");
                order.addProperty("status", "0");
                order.addProperty("win", win);
                order.addProperty("buyUserAddressId", 0);
                JsonObject product = new JsonObject();
                product.addProperty("id", "101");
                product.addProperty("specification_value", "银色 500ml");
                order.add("productId", product);
                order.addProperty("createDate", String.valueOf(now));
                Steps.state().insert("userOrders", order);
                record.addProperty("userOrderId", order.get("id").getAsLong());
            }
            return Steps.state().insert("payRecords", record);
        }

        /**
         * Every pay record of the member, in table order; an empty list if he has none.
         */
        static List<JsonObject> records(JsonObject user) {
            List<JsonObject> mine = new java.util.ArrayList<>();
            for (JsonObject row : Steps.state().table("payRecords")) {
                if (row.get("memberId").getAsLong() == user.get("id").getAsLong()) {
                    mine.add(row);
                }
            }
            return mine;
        }

        /** My only join of the activity. */
        static JsonObject record(JsonObject user, JsonObject active) {
            JsonObject found = null;
            for (JsonObject row : records(user)) {
                if (row.get("activeLogId").getAsLong() == active.get("id").getAsLong()) {
                    assertNull("one join only", found);
                    found = row;
                }
            }
            return found;
        }

        /** The list's row view at a position, laid out as the screen shows it. */
        static View row(GridView list, int position) {
            // Idling first lets the list finish laying out any data that just arrived.
            shadowOf(Looper.getMainLooper()).idle();
            // Child views are indexed from the first visible position: with the list scrolled to
            // position 4, position 5 is child 1.
            View shown = list.getChildAt(position - list.getFirstVisiblePosition());
            // A position that is off screen gets a detached row from the adapter, which still
            // carries the row's texts and click handlers.
            return shown != null ? shown : list.getAdapter().getView(position, null, list);
        }

        /**
         * The status text of the row at that position, such as "参团中" or "恭喜中奖".
         */
        static String status(GridView list, int position) {
            return ((android.widget.TextView) row(list, position).findViewById(R.id.tv_staus)).getText().toString();
        }
    }
}
