/*
 * Robolectric tests that drive the app's order screens against a local ShopServer. Each test logs
 * in a fresh user through OrdersTestSupport.loginNewUser, which copies the seeded orders under
 * order numbers prefixed with the tail of that user's phone number, so tests sharing one server
 * never see each other's orders. A test opens the order screen from the Mine tab and waits until a
 * tab's first page has arrived. It then taps rows or mutates server state and checks row counts,
 * toasts, started intents and the server's stored orders. Expected counts come from entries(),
 * which counts one row per order item, plus one for the load-more footer.
 */
package com.ObteRa.obtera.orders;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.LogisticsMessageActivity;
import com.ObteRa.obtera.activity.OrderFormActivity;
import com.ObteRa.obtera.activity.OrderGoodsItme;
import com.ObteRa.obtera.activity.OrderMainActivity;
import com.ObteRa.obtera.fragment.AllOrderFragment;
import com.ObteRa.obtera.fragment.ReceivingFragment;
import com.ObteRa.obtera.fragment.WaitEvalutionFragment;
import com.ObteRa.obtera.fragment.WaitPaymentFragment;
import com.ObteRa.obtera.fragment.WaitSendGoodsFragment;
import com.ObteRa.obtera.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import shopserver.OrderListRoutes;
import shopserver.ShopServer;
import shopserver.WalletRoutes;

import static com.ObteRa.obtera.orders.OrdersTestSupport.entries;
import static com.ObteRa.obtera.orders.OrdersTestSupport.inRow;
import static com.ObteRa.obtera.orders.OrdersTestSupport.lastToast;
import static com.ObteRa.obtera.orders.OrdersTestSupport.list;
import static com.ObteRa.obtera.orders.OrdersTestSupport.nextStarted;
import static com.ObteRa.obtera.orders.OrdersTestSupport.openFromMine;
import static com.ObteRa.obtera.orders.OrdersTestSupport.order;
import static com.ObteRa.obtera.orders.OrdersTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My orders from the Mine tab: the five tabs with the server's orders, refresh and paging, the
 * actions of an order row, and the logistics of an order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderListTest {

    /**
     * The statuses summed to get the All tab's total; passing them all to entries() gives the
     * number of item rows once every page has loaded.
     */
    private static final String[] ALL = {"unpaid", "unshipped", "shipped", "returning", "received", "completed", "cancelled"};

    /**
     * Visits the five tabs in turn by tapping their headers; each assertion compares the adapter's
     * count with the server-side item count for that tab's statuses.
     */
    @Test
    public void eachTabListsTheServersOrdersOfItsStatus() throws Exception {
        ShopServer server = ShopTestSupport.server();
        // The distinct phone number keeps this user's copied orders apart from those of every
        // other test on the shared server.
        JsonObject user = OrdersTestSupport.loginNewUser(server, "13700010001", true);

        OrderMainActivity orders = openFromMine(R.id.my_tv_order_unpaid);
        RecyclerView unpaid = list(orders, WaitPaymentFragment.class);
        ShopTestSupport.saveScreen(orders, "orders-unpaid");
        // one row per item, and the load-more row at the end
        assertEquals(entries(server, user, "unpaid") + 1, unpaid.getAdapter().getItemCount());
        // The first unpaid row shows the unpaid status label read from its status TextView.
        assertEquals("未付款", text(inRow(unpaid, 0, R.id.tv_staus)));

        orders.findViewById(R.id.all_ll).performClick();
        // The All tab holds only the first page, PAGE_SIZE item rows plus the footer, because the
        // seeded orders exceed one page, as loadMoreAtTheEndFetchesTheNextPageThenEnds asserts.
        assertEquals(OrderListRoutes.PAGE_SIZE + 1, list(orders, AllOrderFragment.class).getAdapter().getItemCount());
        ShopTestSupport.saveScreen(orders, "orders-all");
        orders.findViewById(R.id.nosendshop_ll).performClick();
        assertEquals(entries(server, user, "unshipped") + 1, list(orders, WaitSendGoodsFragment.class).getAdapter().getItemCount());
        orders.findViewById(R.id.nogetshop_ll).performClick();
        RecyclerView shipped = list(orders, ReceivingFragment.class);
        // The receiving tab lists both shipped and returning orders, so entries sums the items of
        // the two statuses.
        assertEquals(entries(server, user, "shipped", "returning") + 1, shipped.getAdapter().getItemCount());
        // On this tab the pay-button slot reads confirm receipt instead of pay.
        assertEquals("确认收货", text(inRow(shipped, 0, R.id.order_bt_pay)));
        ShopTestSupport.saveScreen(orders, "orders-shipped");
        orders.findViewById(R.id.say_ll).performClick();
        assertEquals(entries(server, user, "received") + 1, list(orders, WaitEvalutionFragment.class).getAdapter().getItemCount());
    }

    /**
     * Changes an order on the server behind the app's back, then checks that a refresh picks up
     * the change and that a failed refresh leaves the list untouched.
     */
    @Test
    public void pullToRefreshShowsTheServersNewState() throws Exception {
        ShopServer server = ShopTestSupport.server();
        JsonObject user = OrdersTestSupport.loginNewUser(server, "13700010002", true);
        OrderMainActivity orders = openFromMine(R.id.my_tv_order_unpaid);
        final RecyclerView unpaid = list(orders, WaitPaymentFragment.class);
        final int before = unpaid.getAdapter().getItemCount();

        // Cancelling order 1002 removes it from the unpaid tab; the wait below expects exactly one
        // fewer row, so this order has a single item.
        order(server, user, 1002).addProperty("status", "cancelled");
        OrdersTestSupport.pullDown(unpaid);
        // Shows that the drawn-out gesture reached the SwipeRefreshLayout that wraps the list and
        // started its spinner.
        assertTrue(((SwipeRefreshLayout) unpaid.getParent()).isRefreshing());
        refresh(orders);
        // the refresh hides the load-more row at once, so the list counts as refreshed once the spinner stops
        ShopTestSupport.waitUntil("the refreshed list", () -> !((SwipeRefreshLayout) unpaid.getParent()).isRefreshing()
                && unpaid.getAdapter().getItemCount() == before - 1);

        // a refresh that cannot reach the server stops its spinner and keeps the list
        System.setProperty(ShopServer.SERVER_PROPERTY, "http://127.0.0.1:1");
        // Port 1 on localhost refuses connections, so the refresh fails; the finally restores the
        // real address even if the wait times out, so later tests still reach the server.
        try {
            ((SwipeRefreshLayout) unpaid.getParent()).setRefreshing(true);
            // Calls the listener directly, because Robolectric never completes the spinner
            // animation that would otherwise call it.
            refresh(orders);
            ShopTestSupport.waitUntil("the failed refresh", () -> !((SwipeRefreshLayout) unpaid.getParent()).isRefreshing());
        } finally {
            System.setProperty(ShopServer.SERVER_PROPERTY, server.baseUrl());
        }
        // The failed refresh kept the count from the successful one.
        assertEquals(before - 1, unpaid.getAdapter().getItemCount());
    }

    /**
     * Only the unpaid page's listener is called, since that is the tab this test refreshes; every
     * attached WaitPaymentFragment receives the call.
     */
    private static void refresh(OrderMainActivity orders) {
        // the spinner calls its listener when its animation ends on a drawn frame, which
        // Robolectric does not draw: the call it would make
        for (Fragment page : orders.getSupportFragmentManager().getFragments()) {
            if (page instanceof WaitPaymentFragment) {
                ((SwipeRefreshLayout.OnRefreshListener) page).onRefresh();
            }
        }
    }

    /**
     * Scrolling to the footer makes the list fetch the next page; with more pages than that, the
     * second check would not hold.
     */
    @Test
    public void loadMoreAtTheEndFetchesTheNextPageThenEnds() throws Exception {
        ShopServer server = ShopTestSupport.server();
        JsonObject user = OrdersTestSupport.loginNewUser(server, "13700010003", true);
        // For example, with a PAGE_SIZE of 10 and 14 items in total, the list grows from 11 rows
        // to 15.
        final int total = entries(server, user, ALL);
        // Precondition: there is more than one page, so the footer is a real load-more trigger.
        assertTrue(total > OrderListRoutes.PAGE_SIZE);

        final RecyclerView all = list(openFromMine(R.id.my_tv_order_all), AllOrderFragment.class);
        // The last adapter position is the footer; bringing it on screen triggers the fetch.
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        ShopTestSupport.waitUntil("the second page", () -> all.getAdapter().getItemCount() == total + 1);
        // The footer sits at position total, after every item row; NO_ID returns the whole row,
        // which text() reads as a TextView.
        ShopTestSupport.waitUntil("the end of the list", () -> "没有更多了".equals(text(inRow(all, total, View.NO_ID))));
    }

    /**
     * A user without orders gets the empty view in place of rows.
     */
    @Test
    public void anEmptyListShowsTheEmptyView() throws Exception {
        OrdersTestSupport.loginNewUser(ShopTestSupport.server(), "13700010004", false);
        OrderMainActivity orders = openFromMine(R.id.my_tv_order_all);
        RecyclerView all = list(orders, AllOrderFragment.class);
        // Climbs from the list through its refresh layout to the page view, which holds the empty
        // view.
        View page = (View) all.getParent().getParent();
        assertEquals(View.VISIBLE, page.findViewById(R.id.LLNull_order).getVisibility());
        // No footer row is added when there are no items.
        assertEquals(0, all.getAdapter().getItemCount());
    }

    /**
     * Taps the cancel button of the first unpaid row and checks both the list and the server's
     * record.
     */
    @Test
    public void cancelAnUnpaidOrderFromItsRow() throws Exception {
        ShopServer server = ShopTestSupport.server();
        JsonObject user = OrdersTestSupport.loginNewUser(server, "13700010005", true);
        final RecyclerView unpaid = list(openFromMine(R.id.my_tv_order_unpaid), WaitPaymentFragment.class);
        final int before = unpaid.getAdapter().getItemCount();

        View cancel = inRow(unpaid, 0, R.id.order_bt_cancel);
        assertEquals("取消", text(cancel));
        // tap sends touch events at the button's screen position, since the list resolves the
        // tapped button by coordinates rather than by click listeners.
        tap(cancel);
        // The list is hidden while reloading, so the wait needs it visible again and one row
        // shorter.
        ShopTestSupport.waitUntil("the list without it", () -> unpaid.getVisibility() == View.VISIBLE
                && unpaid.getAdapter().getItemCount() == before - 1);
        // The first unpaid row belongs to seeded order 1001, whose stored status is now cancelled.
        assertEquals("cancelled", order(server, user, 1001).get("status").getAsString());
    }

    @Test
    public void payOpensTheOrderFormWithTheOrder() throws Exception {
        ShopServer server = ShopTestSupport.server();
        JsonObject user = OrdersTestSupport.loginNewUser(server, "13700010006", true);
        OrderMainActivity orders = openFromMine(R.id.my_tv_order_unpaid);
        RecyclerView unpaid = list(orders, WaitPaymentFragment.class);

        // Paying only starts OrderFormActivity; the test checks the extras that identify the
        // order.
        tap(inRow(unpaid, 0, R.id.order_bt_pay));
        Intent pay = nextStarted(orders);
        assertEquals(OrderFormActivity.class.getName(), pay.getComponent().getClassName());
        JsonObject order = order(server, user, 1001);
        assertEquals(order.get("sn").getAsString(), pay.getStringExtra("sn"));
        // The money extra is the amount formatted as a double by string concatenation, for example
        // 25 becomes "25.0".
        assertEquals(order.get("amount").getAsDouble() + "", pay.getStringExtra("money"));
        assertEquals("shop", pay.getStringExtra("status"));
    }

    @Test
    public void confirmReceiptTellsThePointsAndMovesTheOrderOn() throws Exception {
        ShopServer server = ShopTestSupport.server();
        JsonObject user = OrdersTestSupport.loginNewUser(server, "13700010007", true);
        final RecyclerView shipped = list(openFromMine(R.id.my_tv_order_shipped), ReceivingFragment.class);
        final int before = shipped.getAdapter().getItemCount();

        // second row: order 1006, 3 apples with 120 points
        tap(inRow(shipped, 1, R.id.order_bt_pay));
        // The toast reports half of the 120 points returned now and the other 60 returned after 60
        // days.
        ShopTestSupport.waitUntil("the points message", () -> "已返回60积分,剩余60积分60天后自动返回".equals(lastToast()));
        assertEquals("received", order(server, user, 1006).get("status").getAsString());
        // The immediate half shows up in the user's wallet balance.
        assertEquals(60, WalletRoutes.wallet(server.state(), user.get("id").getAsLong()).get("point").getAsInt());
        // The deferred half is stored as a returnIntegrals record for this member.
        assertEquals(60, server.state().findBy("returnIntegrals", "memberId", user.get("id").getAsString()).get("integral").getAsInt());
        ShopTestSupport.waitUntil("the list without it", () -> shipped.getVisibility() == View.VISIBLE
                && shipped.getAdapter().getItemCount() == before - 1);
    }

    /**
     * Two presses with no idle in between let the app's own throttle answer the second press
     * before the server's reply to the first one arrives.
     */
    @Test
    public void remindingTheSellerIsThrottled() throws Exception {
        ShopServer server = ShopTestSupport.server();
        JsonObject user = OrdersTestSupport.loginNewUser(server, "13700010008", true);
        RecyclerView unshipped = list(openFromMine(R.id.my_tv_order_unshipped), WaitSendGoodsFragment.class);
        View remind = inRow(unshipped, 0, R.id.order_bt_pay);
        assertEquals("提醒发货", text(remind));

        OrdersTestSupport.press(remind);
        OrdersTestSupport.press(remind);
        assertEquals("提醒次数不能过多", lastToast());
        ShopTestSupport.waitUntil("the server's answer", () -> "已提醒卖家尽快发货".equals(lastToast()));
        // The server counted a single reminder, so the throttled press never reached it.
        assertEquals(1, order(server, user, 1003).get("noticeCount").getAsInt());
    }

    @Test
    public void customerServiceOpensTheServiceChat() throws Exception {
        OrdersTestSupport.loginNewUser(ShopTestSupport.server(), "13700010009", true);
        OrderMainActivity orders = openFromMine(R.id.my_tv_order_unreview);
        RecyclerView received = list(orders, WaitEvalutionFragment.class);
        // The tap happens only after the app has saved the "user" entry through SPUtils.
        ShopTestSupport.waitUntil("the user's data", () -> SPUtils.readProduct(RuntimeEnvironment.getApplication(), "user") != null);

        View service = inRow(received, 0, R.id.order_bt_pay);
        assertEquals("客服", text(service));
        tap(service);
        // The chat is started through a data URI, which nextStarted accepts even without a
        // component; the path and the title query identify the service chat.
        Uri chat = nextStarted(orders).getData();
        assertEquals("/conversation/customer_service", chat.getPath());
        assertEquals("客服", chat.getQueryParameter("title"));
    }

    /**
     * Robolectric only records started activities, so the test builds OrderGoodsItme itself from
     * the recorded intent.
     */
    @Test
    public void tappingTheGoodsOpensTheOrdersGoods() throws Exception {
        ShopServer server = ShopTestSupport.server();
        JsonObject user = OrdersTestSupport.loginNewUser(server, "13700010010", true);
        OrderMainActivity orders = openFromMine(R.id.my_tv_order_all);
        RecyclerView all = list(orders, AllOrderFragment.class);

        tap(inRow(all, 0, R.id.ll_goods_item));
        Intent goods = nextStarted(orders);
        assertEquals(OrderGoodsItme.class.getName(), goods.getComponent().getClassName());
        JsonObject order = order(server, user, 1001);
        assertEquals(order.get("sn").getAsString(), goods.getStringExtra("OrderGoodsItmeSN"));
        final OrderGoodsItme screen = Robolectric.buildActivity(OrderGoodsItme.class, goods).setup().get();
        final ViewGroup rows = (ViewGroup) screen.findViewById(R.id.orderGoods_ll_goods);
        // Seeded order 1001 has a single item, so the goods list fills to one row.
        ShopTestSupport.waitUntil("the goods", () -> rows.getChildCount() == 1);
        ShopTestSupport.saveScreen(screen, "orders-goods");
        assertEquals(order.getAsJsonArray("items").get(0).getAsJsonObject().get("name").getAsString(),
                text(rows.getChildAt(0).findViewById(R.id.rog_lv_tv_name)));
    }

    /**
     * Opens logistics from the first shipped row, seeded order 1005, and checks the header lines
     * and the number of timeline entries.
     */
    @Test
    public void logisticsShowsTheCarrierAndTheTimeline() throws Exception {
        ShopServer server = ShopTestSupport.server();
        JsonObject user = OrdersTestSupport.loginNewUser(server, "13700010011", true);
        OrderMainActivity orders = openFromMine(R.id.my_tv_order_shipped);
        RecyclerView shipped = list(orders, ReceivingFragment.class);

        // On a shipped row, the cancel-button slot holds the logistics action.
        View logistics = inRow(shipped, 0, R.id.order_bt_cancel);
        assertEquals("物流动态", text(logistics));
        tap(logistics);
        Intent intent = nextStarted(orders);
        assertEquals(LogisticsMessageActivity.class.getName(), intent.getComponent().getClassName());
        final LogisticsMessageActivity screen = Robolectric.buildActivity(LogisticsMessageActivity.class, intent).setup().get();
        final ListView timeline = (ListView) screen.findViewById(R.id.lm_lv);
        JsonObject shipping = order(server, user, 1005).getAsJsonObject("shipping");
        // The timeline has one entry more than the server's tracks, counted from the order's
        // shipping object.
        ShopTestSupport.waitUntil("the timeline", () -> timeline.getAdapter().getCount() == 1 + shipping.getAsJsonArray("tracks").size());
        assertEquals("快递公司 : " + shipping.get("deliveryCorp").getAsString(), text(screen.findViewById(R.id.lm_tv_name)));
        assertEquals("快递单号 : " + shipping.get("trackingNo").getAsString(), text(screen.findViewById(R.id.lm_tv_number)));
        // The status line is checked against a fixed in-transit text rather than a value from the
        // order.
        assertEquals("快递状态 : 在途中", text(screen.findViewById(R.id.lm_tv_type)));
        ShopTestSupport.saveScreen(screen, "orders-logistics");
    }

    /**
     * Throws ClassCastException if the view is not a TextView, which fails the test at that point.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
