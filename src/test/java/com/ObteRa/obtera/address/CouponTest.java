/*
 * Drives the coupon screens against the test server. code inserts coupon codes held by a user
 * straight into the couponCodes table, and draw opens the drawing screen and returns the toast it
 * ends with. MyCouponActivity is opened either from the Mine tab or with checkout extras. The mode
 * sets the title, whether the draw button shows, and whether tapping a coupon leads to the home
 * tab or picks it for payment. Results are checked in rendered rows, server rows, and the SP keys
 * the screen writes: isHaveCoupon, COUPON, couponid and codeid.
 */
package com.ObteRa.obtera.address;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.DrawCouponActivity;
import com.ObteRa.obtera.activity.MainActivity;
import com.ObteRa.obtera.activity.MyCouponActivity;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.ObteRa.obtera.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Coupons: my coupons (Mine → 我的优惠券), drawing coupons (去领取), and choosing a usable coupon as
 * a checkout screen asks for one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponTest {

    @Before
    public void setUp() {
        ShopTestSupport.server();
        // Resets Config.current among the other picks, since the home-tab check below depends on
        // it starting at 0.
        Flows.clearPicks();
    }

    @Test
    public void myCouponsShowTheEmptyViewThenMineAndARowLeadsToTheHomeTab() throws Exception {
        JsonObject user = Flows.login("13700007021");
        ActivityController<MyCouponActivity> couponScreen = Flows.start(Flows.openFromMine(R.id.my_tv_coupon), MyCouponActivity.class);
        final MyCouponActivity screen = couponScreen.get();
        assertEquals("全部优惠券", text(screen, R.id.tv_base_title));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_base_complete).getVisibility());
        waitUntil("the empty view", () -> screen.findViewById(R.id.ll_host_leave).getVisibility() == View.VISIBLE);
        // With no coupons the screen stores isHaveCoupon as false. Reading with the default true
        // proves the key was written.
        assertEquals(false, SPUtils.get(screen, "isHaveCoupon", true));

        // Inserting a code and then resuming makes the list reload with it.
        code(user, 1, false);
        couponScreen.pause().resume();
        final ListView list = (ListView) screen.findViewById(R.id.coupon_my_conpon);
        waitUntil("my coupon", () -> list.getAdapter().getCount() == 1);
        assertEquals(true, SPUtils.get(screen, "isHaveCoupon", false));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_host_leave).getVisibility());
        ShopTestSupport.saveScreen(screen, "coupon-mine");
        View row = Flows.row(list, 0);
        assertEquals("新人专享券", text(row, R.id.mTv_couponMoney));
        // My Coupons shows the amount as 10, while the draw screen shows the same coupon as 10.0.
        assertEquals("10", text(row, R.id.tv_money));
        assertEquals("满99元可用", text(row, R.id.tv_minimumPrice_coupon));

        row.findViewById(R.id.re_ll).performClick();
        // Tapping the row body outside checkout sets Config.current to 1 and sends an intent.
        // Starting MainActivity with that intent consumes the request and sets it back to 0.
        Intent home = Flows.next(screen);
        assertEquals(1, Config.current);
        Robolectric.buildActivity(MainActivity.class, home).setup();
        assertEquals("the home tab was asked for once", 0, Config.current);
    }

    @Test
    public void drawnCouponAppearsInMyCoupons() throws Exception {
        JsonObject user = Flows.login("13700007022");
        ActivityController<MyCouponActivity> couponScreen = Flows.start(Flows.openFromMine(R.id.my_tv_coupon), MyCouponActivity.class);
        final MyCouponActivity screen = couponScreen.get();
        waitUntil("the empty view", () -> screen.findViewById(R.id.ll_host_leave).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.tv_base_complete).performClick();
        final DrawCouponActivity draw = Flows.start(Flows.next(screen), DrawCouponActivity.class).get();
        final ListView offers = (ListView) draw.findViewById(R.id.coupon_my_conpon);
        // The test server offers three coupons. Row 0 is coupon id 1, as the saved code's couponId
        // confirms below.
        waitUntil("the coupons to draw", () -> offers.getAdapter().getCount() == 3);
        ShopTestSupport.saveScreen(draw, "coupon-draw");
        View first = Flows.row(offers, 0);
        assertEquals("10.0", text(first, R.id.tv_money));
        assertEquals("满99元可用", text(first, R.id.canUseTextView));
        assertEquals("1", text(first, R.id.count));

        first.findViewById(R.id.lingqu).performClick();
        // The draw screen closes after the server's answer, then the toast is read.
        waitUntil("the draw", draw::isFinishing);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> mine = Flows.rows("couponCodes", "memberId", user.get("id"));
        assertEquals(1, mine.size());
        assertEquals(1, mine.get(0).get("couponId").getAsInt());

        couponScreen.pause().resume();
        final ListView list = (ListView) screen.findViewById(R.id.coupon_my_conpon);
        waitUntil("the drawn coupon", () -> list.getAdapter().getCount() == 1);
        assertEquals("新人专享券", text(Flows.row(list, 0), R.id.mTv_couponMoney));
        assertEquals(true, SPUtils.get(screen, "isHaveCoupon", false));
    }

    @Test
    public void drawingTwiceOrAnExpiredCouponShowsTheServersMessage() throws Exception {
        JsonObject user = Flows.login("13700007023");
        // Row 0 is drawn twice: the second draw hits the server's one-per-person limit, and row 2
        // is refused as expired. Only the first draw adds a code.
        assertEquals("领取成功", draw(0));
        assertEquals("该优惠券每人限领1张,您已领完", draw(0));
        assertEquals("该优惠券已过期", draw(2));
        assertEquals(1, Flows.rows("couponCodes", "memberId", user.get("id")).size());
    }

    @Test
    public void checkoutChoosesOnlyACouponTheAmountCovers() throws Exception {
        JsonObject user = Flows.login("13700007024");
        // Four held codes: coupon 1, coupon 2, coupon 1 already used, and coupon 3. The list shows
        // two of them, because the used one and the expired one are left out.
        JsonObject ten = code(user, 1, false);
        code(user, 2, false);
        code(user, 1, true);
        code(user, 3, false);
        Intent checkout = new Intent(Flows.app(), MyCouponActivity.class);
        checkout.putExtra("isIntentToShooping", true);
        checkout.putExtra("canBeUserdAmount", "20");
        final MyCouponActivity screen = Robolectric.buildActivity(MyCouponActivity.class, checkout).setup().get();
        assertEquals("可用优惠券", text(screen, R.id.tv_base_title));
        // In checkout mode the draw button is hidden and the title changes.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_base_complete).getVisibility());
        final ListView list = (ListView) screen.findViewById(R.id.coupon_my_conpon);
        // neither the used one nor the expired one can be used
        waitUntil("the usable coupons", () -> list.getAdapter().getCount() == 2);

        // Tapping row 1's body is refused with a toast and the screen stays open.
        Flows.row(list, 1).findViewById(R.id.re_ll).performClick();
        assertEquals("亲,暂未能使用优惠券...", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Row 0's use button stores its value, coupon id and code id in SP, then closes the
        // screen.
        Flows.row(list, 0).findViewById(R.id.to_use).performClick();
        assertEquals("10.0", SPUtils.get(screen, "COUPON", ""));
        assertEquals("1", SPUtils.get(screen, "couponid", ""));
        // codeid holds the server id of the held code, while couponid holds the coupon's id (1).
        assertEquals(ten.get("id").getAsString(), SPUtils.get(screen, "codeid", ""));
        assertTrue(screen.isFinishing());
    }

    /** Draws the row's coupon on the draw screen; returns what the screen says. */
    private static String draw(int row) throws Exception {
        // A fresh draw screen is built on each call. It finishes after the server answers, whether
        // the draw succeeded or not, so waiting for isFinishing covers every outcome.
        final DrawCouponActivity draw = Robolectric.buildActivity(DrawCouponActivity.class).setup().get();
        final ListView offers = (ListView) draw.findViewById(R.id.coupon_my_conpon);
        waitUntil("the coupons to draw", () -> offers.getAdapter().getCount() == 3);
        Flows.row(offers, row).findViewById(R.id.lingqu).performClick();
        waitUntil("the draw", draw::isFinishing);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A coupon the user holds. */
    private static JsonObject code(JsonObject user, long couponId, boolean used) {
        JsonObject row = new JsonObject();
        // The code string joins the user id and the coupon id: user 5 with coupon 1 gives "T5-1".
        // Inserting the same pair twice, as the checkout test does for coupon 1, yields equal code
        // strings.
        row.addProperty("code", "T" + user.get("id").getAsLong() + "-" + couponId);
        row.addProperty("couponId", couponId);
        row.addProperty("memberId", user.get("id").getAsLong());
        row.addProperty("isUsed", used);
        row.addProperty("createDate", 1496304000000L);
        // Returns the stored object, whose id the checkout test compares with the codeid saved in
        // SP.
        return Flows.state().insert("couponCodes", row);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Variant for row views made by Flows.row, which are not attached to the activity.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
