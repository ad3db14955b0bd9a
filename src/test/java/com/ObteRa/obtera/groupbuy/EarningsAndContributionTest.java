/*
 * Robolectric tests for three screens reached from the Mine tab: earnings from the distribution
 * centre, the gift-contribution rankings and the scan screen from the member page. Each test logs
 * a member in through Steps, puts rows straight into the server state, then clicks through the
 * app. Each following screen is opened from the Intent the previous one started. Loading is
 * awaited with ShopTestSupport.waitUntil or settle before any value is read.
 */
package com.ObteRa.obtera.groupbuy;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.ContributionActivity;
import com.ObteRa.obtera.activity.MyDisributionsActivity;
import com.ObteRa.obtera.activity.MyEarningsActivity;
import com.ObteRa.obtera.activity.MyMemberActivity;
import com.ObteRa.obtera.activity.OtherActivity;
import com.ObteRa.obtera.activity.ScanActivity;
import com.ObteRa.obtera.bean.ContributBean;
import com.ObteRa.obtera.fragment.BalanceFrag;
import com.ObteRa.obtera.fragment.JiFenFrag;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;

import static org.junit.Assert.assertEquals;

/** 我的收益 (from the distribution centre), the contribution lists and 扫一扫 (from 我的账户). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EarningsAndContributionTest {

    @Test
    public void earningsSumUpTheMembersProfits() throws Exception {
        JsonObject user = Steps.logIn("13700001307", "收益七");
        // Four profit rows. The total of 51.30 is 12.5 + 30 + 8.8, with the "refund" row left out.
        // 30.00 is the largest amount, 8.80 the waiting row and 4.00 the refunded one.
        Object[][] profits = {{12.5, "finish"}, {30, "finish"}, {8.8, "wait"}, {4, "refund"}};
        for (Object[] p : profits) {
            JsonObject row = new JsonObject();
            row.addProperty("memberId", user.get("id").getAsLong());
            // Casting through Number accepts both the doubles and the boxed ints (30, 4) in the
            // table.
            row.addProperty("amount", ((Number) p[0]).doubleValue());
            row.addProperty("status", (String) p[1]);
            Steps.state().insert("profits", row);
        }
        MyDisributionsActivity distribution = Steps.open(Steps.fromMine(R.id.my_tv_distribution), MyDisributionsActivity.class);
        distribution.findViewById(R.id.liner_02).performClick();
        final MyEarningsActivity earnings = Steps.open(ShopTestSupport.started(distribution), MyEarningsActivity.class);
        // The total is awaited as the sign that the figures have arrived; the other three fields
        // are then read directly.
        ShopTestSupport.waitUntil("the sum", () -> "￥51.30".equals(Steps.text(earnings, R.id.tv_maxEarn_earning)));
        assertEquals("￥30.00", Steps.text(earnings, R.id.tv_maxMoney_earning));
        assertEquals("￥8.80", Steps.text(earnings, R.id.tv_ordersWait_earning));
        assertEquals("￥4.00", Steps.text(earnings, R.id.tv_ordersFinsh_earning));
        ShopTestSupport.saveScreen(earnings, "groupbuy-earnings");
    }

    @Test
    public void contributionListsRankTheAnchorsOfThisMonthOrOfAllTime() throws Exception {
        JsonObject user = Steps.logIn("13700001308", "贡献八");
        JsonObject anchorA = Steps.user("13700001381");
        anchorA.addProperty("nickName", "主播甲");
        JsonObject anchorB = Steps.user("13700001382");
        anchorB.addProperty("nickName", "主播乙");
        // Two gifts dated now and one 400 days back. The 400L keeps the millisecond product in
        // long arithmetic.
        long now = System.currentTimeMillis();
        contribution(user, anchorA, 20, now);
        contribution(user, anchorB, 50, now);
        // This month anchor 乙 leads with 50 against 甲's 20. Over all time 甲 leads with 20 + 90 =
        // 110. Each view has 2 rows, one per anchor.
        contribution(user, anchorA, 90, now - 400L * 24 * 3600 * 1000);

        MyMemberActivity member = Steps.open(Steps.fromMine(R.id.my_tv_member), MyMemberActivity.class);
        // Lets the member page finish loading before its entries are clicked.
        ShopTestSupport.settle();
        member.findViewById(R.id.contri_ll).performClick();
        ContributionActivity contribution = Steps.open(ShopTestSupport.started(member), ContributionActivity.class);
        final ViewPager pager = (ViewPager) contribution.findViewById(R.id.viewpager);
        final ListView balance = (ListView) page(contribution, BalanceFrag.class).findViewById(R.id.listview);
        ShopTestSupport.waitUntil("this month", () -> balance.getCount() == 2);
        assertEquals("主播乙", ((ContributBean) balance.getItemAtPosition(0)).hostname);
        ShopTestSupport.saveScreen(contribution, "groupbuy-contribution");

        // all_ctrol switches the same balance list to all-time totals, so the wait is on the first
        // row's name changing rather than on the count.
        page(contribution, BalanceFrag.class).findViewById(R.id.all_ctrol).performClick();
        ShopTestSupport.waitUntil("all time", () -> "主播甲".equals(((ContributBean) balance.getItemAtPosition(0)).hostname));
        assertEquals(2, balance.getCount());

        // The second tab header moves the pager to page 1 and shows its underline, viewBar2.
        contribution.findViewById(R.id.topLL2).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, contribution.findViewById(R.id.viewBar2).getVisibility());
        final ListView points = (ListView) page(contribution, JiFenFrag.class).findViewById(R.id.listview);
        ShopTestSupport.waitUntil("the points list", () -> points.getCount() == 2);
    }

    /**
     * The scan screen's open button needs text. Plain text comes back as a toast. An http(s)
     * address opens OtherActivity with the address in the "ShoppingURL" extra.
     */
    @Test
    public void scanOpensAWebAddressAndShowsOtherText() throws Exception {
        Steps.logIn("13700001309", "扫码九");
        MyMemberActivity member = Steps.open(Steps.fromMine(R.id.my_tv_member), MyMemberActivity.class);
        ShopTestSupport.settle();
        member.findViewById(R.id.erwei_ll).performClick();
        ScanActivity scan = Steps.open(ShopTestSupport.started(member), ScanActivity.class);
        scan.findViewById(R.id.scan_bt_open).performClick();
        assertEquals("请输入扫描内容", Steps.toast());
        Steps.type(scan, R.id.scan_et_result, "YQ100001");
        scan.findViewById(R.id.scan_bt_open).performClick();
        assertEquals("扫描结果:YQ100001", Steps.toast());
        Steps.type(scan, R.id.scan_et_result, "https://www.shop.example/appdownload.html?visitCode=YQ100001");
        scan.findViewById(R.id.scan_bt_open).performClick();
        Intent web = ShopTestSupport.started(scan);
        assertEquals(OtherActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.shop.example/appdownload.html?visitCode=YQ100001", web.getStringExtra("ShoppingURL"));
    }

    /**
     * Returns the view of the first attached fragment of the given class. It fails with an
     * AssertionError if the pager has no such page.
     */
    private static View page(ContributionActivity activity, Class<?> type) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A gift the member gave an anchor, as the live room records it. */
    private static void contribution(JsonObject member, JsonObject anchor, int point, long when) {
        // The row is appended straight to the contributions table's list; point is the gift's
        // value that the rankings add up.
        JsonObject row = new JsonObject();
        row.addProperty("memberId", member.get("id").getAsLong());
        row.addProperty("hostId", anchor.get("id").getAsLong());
        row.addProperty("point", point);
        row.addProperty("product_quantity", 0);
        row.addProperty("whether", "0");
        row.addProperty("createDate", when);
        Steps.state().table("contributions").add(row);
    }
}
