/*
 * Drives the after-sales screens of my orders under Robolectric with native graphics, against the
 * test shop server, checking what the screens show and what the server stores. Each test logs in a
 * new member by phone through OrdersTestSupport and opens the order pages from the mine screen.
 * Robolectric only records started intents, so each next activity is built from the intent the
 * previous one started. Helpers reach the return form from 待收货, the review screen from 待评价 and the
 * after-sales page by jumping the pager, and answer popups and the image selector by hand. Server
 * answers are awaited through ShopTestSupport.waitUntil on visible state, toasts or a finishing
 * screen.
 */
package com.ObteRa.obtera.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.AppraiseActivity;
import com.ObteRa.obtera.activity.LogisticsActivity;
import com.ObteRa.obtera.activity.OrderGoodsItme;
import com.ObteRa.obtera.activity.OrderMainActivity;
import com.ObteRa.obtera.activity.ReturnAllActivity;
import com.ObteRa.obtera.activity.ReturnOfGoodsActivity;
import com.ObteRa.obtera.activity.ReturnSuccessAcrivirt;
import com.ObteRa.obtera.fragment.ReceivingFragment;
import com.ObteRa.obtera.fragment.RefundFragment;
import com.ObteRa.obtera.fragment.WaitEvalutionFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

import shopserver.ShopServer;

import static com.ObteRa.obtera.orders.OrdersTestSupport.inRow;
import static com.ObteRa.obtera.orders.OrdersTestSupport.lastToast;
import static com.ObteRa.obtera.orders.OrdersTestSupport.list;
import static com.ObteRa.obtera.orders.OrdersTestSupport.nextStarted;
import static com.ObteRa.obtera.orders.OrdersTestSupport.openFromMine;
import static com.ObteRa.obtera.orders.OrdersTestSupport.order;
import static com.ObteRa.obtera.orders.OrdersTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After-sales from my orders: the return/refund request, the after-sales list (the page after
 * 待评价) with its detail pages and the send-back form, and reviews of received goods.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AfterSalesTest {

    @Test
    public void aReturnWithReasonTextAndPhotosIsSentAndTheOrderAwaitsTheReturn() throws Exception {
        ShopServer server = ShopTestSupport.server();
        JsonObject user = OrdersTestSupport.loginNewUser(server, "13700020001", true);
        ReturnOfGoodsActivity form = openReturnForm();
        ShopTestSupport.saveScreen(form, "aftersales-return-form");

        // Position 2 of the reasons the server supplies is the entry shown as 质量问题.
        pickFromPopup(form, R.id.backgoods_rl_popup, 2);
        assertEquals("质量问题", text(form, R.id.backgoods_rl_popup_tv));
        type(form, R.id.rog_et_returnMoney, "100");
        type(form, R.id.rog_et_explain, "四件套起球");
        type(form, R.id.rog_et_name, "小乐");
        type(form, R.id.rog_et_number, "13700020001");
        GridView photos = (GridView) form.findViewById(R.id.noScrollgridview);
        pickPhotos(form, photos, OrdersTestSupport.photo("return1"), OrdersTestSupport.photo("return2"));
        // The add cell stays last in the grid, so two picked photos give a count of three.
        assertEquals(3, photos.getAdapter().getCount());

        // The test waits for the form to finish, which happens only once the server has answered,
        // before it reads the toast and the stored rows.
        form.findViewById(R.id.rog_bt).performClick();
        ShopTestSupport.waitUntil("the request sent", form::isFinishing);
        assertEquals("申请售后成功", lastToast());
        // The refund is found by the sn of order 1005, the order whose 待收货 row opened the form.
        JsonObject order = order(server, user, 1005);
        JsonObject refund = server.state().findBy("refunds", "orderSn", order.get("sn").getAsString());
        assertEquals("returns", refund.get("type").getAsString());
        assertEquals("uncomfirm", refund.get("status").getAsString());
        assertEquals("质量问题", refund.get("reason").getAsString());
        assertEquals(100.0, refund.get("amount").getAsDouble(), 0);
        assertEquals(2, refund.getAsJsonArray("images").size());
        // Storing the request also moves the order itself to returning.
        assertEquals("returning", order.get("status").getAsString());
    }

    @Test
    public void theReturnFormChecksItsFieldsAndTheServerTheAmount() throws Exception {
        ShopServer server = ShopTestSupport.server();
        OrdersTestSupport.loginNewUser(server, "13700020002", true);
        ReturnOfGoodsActivity form = openReturnForm();

        // Each submit stops at the first check that fails, in the order amount, reason, contact
        // name, contact phone; each step fills just that field so the next check is reached.
        submitAndExpect(form, R.id.rog_bt, "请输入退款金额");
        // 99999 passes the form's own checks and is turned down only by the server, whose message
        // is the last toast awaited.
        type(form, R.id.rog_et_returnMoney, "99999");
        submitAndExpect(form, R.id.rog_bt, "请选择退货原因");
        pickFromPopup(form, R.id.backgoods_rl_popup, 0);
        submitAndExpect(form, R.id.rog_bt, "请输入联系人姓名");
        type(form, R.id.rog_et_name, "小乐");
        submitAndExpect(form, R.id.rog_bt, "请输入联系人电话");
        type(form, R.id.rog_et_number, "13700020002");
        submitAndExpect(form, R.id.rog_bt, "退款金额不能大于订单金额");
        // The refused request leaves the form open.
        assertFalse(form.isFinishing());
    }

    @Test
    public void theRefundListShowsEachRequestAndOpensItsPage() throws Exception {
        ShopServer server = ShopTestSupport.server();
        JsonObject user = OrdersTestSupport.loginNewUser(server, "13700020003", true);
        OrderMainActivity orders = openFromMine(R.id.my_tv_order_unreview);
        RecyclerView refunds = refundList(orders);
        ShopTestSupport.saveScreen(orders, "aftersales-refund-list");
        // rowButton finds each row by its button label, so the order of the rows does not matter
        // to the taps below.
        assertEquals(4, refunds.getAdapter().getItemCount());

        tap(rowButton(refunds, "退款中"));
        // The recorded intent is turned into a running screen so its title and sections can be
        // read.
        Activity refunding = Robolectric.buildActivity(ReturnAllActivity.class, nextStarted(orders)).setup().get();
        assertEquals("退款中", text(refunding, R.id.tv_base_title));
        assertEquals(View.VISIBLE, refunding.findViewById(R.id.return_out_money).getVisibility());

        tap(rowButton(refunds, "退货成功"));
        Activity done = Robolectric.buildActivity(ReturnSuccessAcrivirt.class, nextStarted(orders)).setup().get();
        // For this row ok_out_all shows while ok_out_money stays hidden.
        assertEquals(View.VISIBLE, done.findViewById(R.id.ok_out_all).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.ok_out_money).getVisibility());
        ShopTestSupport.saveScreen(done, "aftersales-return-success");

        tap(rowButton(refunds, "物流中"));
        Intent intent = nextStarted(orders);
        // The 物流中 row belongs to order 1013, and that order's sn travels to the tracking screen in
        // the LogisticsSN extra.
        assertEquals(order(server, user, 1013).get("sn").getAsString(), intent.getStringExtra("LogisticsSN"));
        LogisticsActivity logistics = Robolectric.buildActivity(LogisticsActivity.class, intent).setup().get();
        final ListView tracks = (ListView) logistics.findViewById(R.id.la_lv);
        // The tracks load from the server asynchronously; the adapter ends with one row beyond the
        // two tracks of this return.
        ShopTestSupport.waitUntil("the return's tracks", () -> tracks.getAdapter().getCount() == 1 + 2);
        ShopTestSupport.saveScreen(logistics, "aftersales-return-logistics");
        assertTrue(((TextView) tracks.getAdapter().getView(1, null, tracks).findViewById(R.id.logistic_tv))
                .getText().toString().startsWith("●"));
    }

    @Test
    public void theSendBackFormChecksItsFieldsThenSendsTheParcel() throws Exception {
        ShopServer server = ShopTestSupport.server();
        JsonObject user = OrdersTestSupport.loginNewUser(server, "13700020004", true);
        OrderMainActivity orders = openFromMine(R.id.my_tv_order_unreview);
        tap(rowButton(refundList(orders), "提交单号"));
        Intent intent = nextStarted(orders);
        // The 提交单号 row starts ReturnAllActivity with ReturnSelector 0, the mode titled 寄回商品.
        assertEquals(0, intent.getIntExtra("ReturnSelector", -1));
        ReturnAllActivity form = Robolectric.buildActivity(ReturnAllActivity.class, intent).setup().get();
        assertEquals("寄回商品", text(form, R.id.tv_base_title));

        // The checks run courier first, then tracking number; the popup entry at position 1 is the
        // courier stored as 中通快递.
        submitAndExpect(form, R.id.ra_bt, "请选择物流公司");
        pickFromPopup(form, R.id.ra_rl_popup, 1);
        submitAndExpect(form, R.id.ra_bt, "请输入物流订单号");
        type(form, R.id.ra_et_number, "ZT1234567890");
        ShopTestSupport.saveScreen(form, "aftersales-send-back");
        form.findViewById(R.id.ra_bt).performClick();
        // The form finishes once the server has answered; the refund for order 1011 then holds
        // status transit and the courier and number given.
        ShopTestSupport.waitUntil("the parcel sent", form::isFinishing);
        JsonObject refund = server.state().findBy("refunds", "orderSn", order(server, user, 1011).get("sn").getAsString());
        assertEquals("transit", refund.get("status").getAsString());
        assertEquals("中通快递", refund.get("expressName").getAsString());
        assertEquals("ZT1234567890", refund.get("expressNo").getAsString());
    }

    @Test
    public void aReviewWithStarsTextAndAPhotoCompletesTheOrder() throws Exception {
        ShopServer server = ShopTestSupport.server();
        JsonObject user = OrdersTestSupport.loginNewUser(server, "13700020005", true);
        AppraiseActivity review = openReview();
        ((ViewGroup) review.findViewById(R.id.ProperRatingBar1)).getChildAt(3).performClick();
        assertEquals("4分", text(review, R.id.ProperRatingBar_tv1));
        type(review, R.id.appreise_et_content, "很甜, 下次还买");
        pickPhotos(review, (GridView) review.findViewById(R.id.noScrollgridview), OrdersTestSupport.photo("review1"));
        ShopTestSupport.saveScreen(review, "aftersales-review");

        review.findViewById(R.id.appreise_bt_submit).performClick();
        ShopTestSupport.waitUntil("the review sent", review::isFinishing);
        assertEquals("评价成功", lastToast());
        // Before finishing, the review screen starts OrderMainActivity with index 1.
        Intent back = nextStarted(review);
        assertEquals(OrderMainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("index", 0));
        JsonObject order = order(server, user, 1008);
        JsonObject saved = server.state().findBy("reviews", "itemId",
                order.getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsString());
        // Only the first bar was changed, so describe is 4 while score, left untouched, is 5.
        assertEquals(4, saved.get("describe").getAsInt());
        assertEquals(5, saved.get("score").getAsInt());
        assertEquals("很甜, 下次还买", saved.get("content").getAsString());
        assertEquals(1, saved.getAsJsonArray("images").size());
        // A stored review completes order 1008.
        assertEquals("completed", order.get("status").getAsString());
    }

    @Test
    public void aPhotoThatFailsToUploadStopsTheReviewFromBeingSent() throws Exception {
        ShopServer server = ShopTestSupport.server();
        JsonObject user = OrdersTestSupport.loginNewUser(server, "13700020007", true);
        AppraiseActivity review = openReview();
        type(review, R.id.appreise_et_content, "很甜");
        // A path with no file behind it makes the photo upload fail.
        pickPhotos(review, (GridView) review.findViewById(R.id.noScrollgridview), "/no/such/photo.png");

        review.findViewById(R.id.appreise_bt_submit).performClick();
        ShopTestSupport.waitUntil("the failed upload", () -> "上传图片失败".equals(lastToast()));
        // The pause and the idle give any late callback time to run, so the checks below see that
        // nothing was sent after the failure.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(review.isFinishing());
        assertNull(server.state().findBy("reviews", "itemId",
                order(server, user, 1008).getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsString()));
    }

    @Test
    public void aReviewNeedsItsTextAndClearingResetsTheStars() throws Exception {
        OrdersTestSupport.loginNewUser(ShopTestSupport.server(), "13700020006", true);
        AppraiseActivity review = openReview();
        // With no text typed, the submit is refused on the spot with this toast.
        review.findViewById(R.id.appreise_bt_submit).performClick();
        assertEquals("亲,请确认评价信息...", lastToast());

        ((ViewGroup) review.findViewById(R.id.ProperRatingBar3)).getChildAt(1).performClick();
        type(review, R.id.appreise_et_content, "一般");
        review.findViewById(R.id.appreise_bt_clean).performClick();
        assertEquals("", text(review, R.id.appreise_et_content));
        // Clearing empties the text and puts the third bar back to 5.
        assertEquals(5, ((io.techery.properratingbar.ProperRatingBar) review.findViewById(R.id.ProperRatingBar3)).getRating());
        assertFalse(review.isFinishing());
    }

    /** 待收货 → the first order's 申请售后 → the request form with its reasons loaded. */
    private static ReturnOfGoodsActivity openReturnForm() throws Exception {
        OrderMainActivity orders = openFromMine(R.id.my_tv_order_shipped);
        RecyclerView shipped = list(orders, ReceivingFragment.class);
        final View apply = inRow(shipped, 0, R.id.bt_applyForAfterSales);
        // The button reads 申请售后 only after the row's after-sales state has loaded, so the tap
        // waits for that label.
        ShopTestSupport.waitUntil("the after-sales state", () -> "申请售后".equals(((TextView) apply).getText().toString()));
        tap(apply);
        Intent intent = nextStarted(orders);
        assertEquals(ReturnOfGoodsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ReturnOfGoodsActivity.class, intent).setup().get();
    }

    /** 待评价 → the third row (order 1008, one item)'s 评价 → its goods → the review screen. */
    private static AppraiseActivity openReview() throws Exception {
        OrderMainActivity orders = openFromMine(R.id.my_tv_order_unreview);
        // Row 2 is order 1008, whose button in the order_bt_cancel slot reads 评价.
        View appraise = inRow(list(orders, WaitEvalutionFragment.class), 2, R.id.order_bt_cancel);
        assertEquals("评价", ((TextView) appraise).getText().toString());
        tap(appraise);
        OrderGoodsItme goods = Robolectric.buildActivity(OrderGoodsItme.class, nextStarted(orders)).setup().get();
        final ViewGroup rows = (ViewGroup) goods.findViewById(R.id.orderGoods_ll_goods);
        // The goods screen fills its rows from the server; order 1008 has exactly one item.
        ShopTestSupport.waitUntil("the goods", () -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();
        Intent intent = nextStarted(goods);
        assertEquals(AppraiseActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AppraiseActivity.class, intent).setup().get();
    }

    /** The after-sales page: a swipe on from 待评价 (the page in place at once). */
    private static RecyclerView refundList(OrderMainActivity orders) throws Exception {
        ((ViewPager) orders.findViewById(R.id.vp_container)).setCurrentItem(5, false);
        // setCurrentItem without smooth scrolling jumps to page 5 at once; idling runs the pending
        // fragment work so RefundFragment's list exists when looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return list(orders, RefundFragment.class);
    }

    /** The action button of the after-sales row showing the label. */
    private static View rowButton(RecyclerView list, String label) {
        // Each row is bound through the adapter and its order_bt_pay button is compared by label;
        // a label no row shows fails the test.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View button = inRow(list, i, R.id.order_bt_pay);
            if (label.equals(((TextView) button).getText().toString())) {
                return button;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Opens the drop-down under the row and picks the entry once the server's entries are in. */
    private static void pickFromPopup(Activity screen, int row, int position) throws Exception {
        screen.findViewById(row).performClick();
        // The popup opens as its own window, so it is found through the application shadow as the
        // latest one shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final ListView entries = (ListView) popup.getContentView().findViewById(R.id.popup_backgoods_lv);
        // The entries come from the server, so the wait needs more entries than the position to be
        // picked.
        ShopTestSupport.waitUntil("the entries", () -> entries.getAdapter() != null && entries.getAdapter().getCount() > position);
        entries.performItemClick(null, position, 0);
        // Picking an entry must also close the popup.
        assertFalse(popup.isShowing());
    }

    /** Taps the add cell of the photo grid and answers the image selector with the files. */
    private static void pickPhotos(Activity screen, GridView grid, String... files) {
        // The add cell is the last grid entry.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        Intent selector = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The answer carries the file paths under select_result, the extra the screen reads the
        // selection from.
        Intent result = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(files)));
        shadowOf(screen).receiveResult(selector, Activity.RESULT_OK, result);
        // Idling lets the screen handle the result and refresh its grid before the caller counts
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void submitAndExpect(Activity screen, int button, final String toast) throws Exception {
        screen.findViewById(button).performClick();
        // Some of these toasts come back from the server, so the check waits for the text rather
        // than reading it at once.
        ShopTestSupport.waitUntil(toast, () -> toast.equals(lastToast()));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
