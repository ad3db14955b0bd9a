/*
 * Tests the member account screens reached from the Mine tab: balances, withdrawal, recharge and
 * the paged records. Each test registers its own phone number, writes the server rows it needs
 * directly (wallet, pay password, returned points, recharge cards, records) and then drives the
 * screens. The wallet row returned by Steps.wallet is read again after a flow, so the checks see
 * the amounts the server left. Alipay is simulated through a static answerer on PayTask that each
 * test may replace.
 */
package com.ObteRa.obtera.groupbuy;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.AskCashActivity;
import com.ObteRa.obtera.activity.AskCashWaitActivity;
import com.ObteRa.obtera.activity.MyMemberActivity;
import com.ObteRa.obtera.activity.RechargeActivity;
import com.ObteRa.obtera.activity.RecordActivity;
import com.ObteRa.obtera.activity.TrueNameApproveActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import shopserver.WalletRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 我的账户: balances, withdrawal, recharge and the records, reached from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletTest {

    @After
    public void unpaid() {
        // alipayPays installs a static PayTask answerer, and it would carry into later tests
        // unless it is set back to unpaid here.
        Steps.alipayUnpaid();
    }

    @Test
    public void accountShowsBalanceWithdrawableMoneyPointsAndReturnedPoints() throws Exception {
        JsonObject user = Steps.logIn("13700001301", "钱包一");
        // 520.5 is the total, 300 the withdrawable part and 88 the points; the screen shows the
        // total both as allmoney and as canuse_money, and the withdrawable part as tixian_money.
        Steps.wallet(user, 520.5, 300, 88);
        // Two returned-points rows of 5 and 7, which the screen shows summed as 12.
        for (int integral : new int[]{5, 7}) {
            JsonObject returned = new JsonObject();
            returned.addProperty("memberId", user.get("id").getAsLong());
            returned.addProperty("integral", integral);
            Steps.state().insert("returnIntegrals", returned);
        }
        final MyMemberActivity member = Steps.open(Steps.fromMine(R.id.my_tv_member), MyMemberActivity.class);
        // The account loads asynchronously, so the test waits for the total, formatted with two
        // decimals (520.5 becomes "520.50").
        ShopTestSupport.waitUntil("the balance", () -> "520.50".equals(Steps.text(member, R.id.allmoney)));
        assertEquals("520.50", Steps.text(member, R.id.canuse_money));
        assertEquals("300.00", Steps.text(member, R.id.tixian_money));
        assertEquals("88", Steps.text(member, R.id.point_tv));
        assertEquals("12", Steps.text(member, R.id.point_tv2));
        ShopTestSupport.saveScreen(member, "groupbuy-member");
    }

    @Test
    public void withdrawalGoesToTheChosenBankAndShowsInTheWithdrawRecords() throws Exception {
        JsonObject user = Steps.user("13700001303");
        // The name and the passed real-name status are set on the server row before logging in;
        // the withdrawal screen shows the name in a field that can't be edited.
        user.addProperty("name", "张三");
        user.addProperty("authStatus", "success");
        payPassword(user, "135790");
        Steps.logIn("13700001303", "钱包三");
        // 500 in total and 300 withdrawable; a withdrawal of 300 takes both down by 300, to 200
        // and 0.
        JsonObject wallet = Steps.wallet(user, 500, 300, 0);

        AskCashActivity ask = askCash();
        assertEquals("张三", Steps.text(ask, R.id.et_memberName_ask));
        assertFalse(ask.findViewById(R.id.et_memberName_ask).isFocusable());
        Steps.type(ask, R.id.et_blockNumber_ask, "6222000011112222");
        ask.findViewById(R.id.et_bankName_ask).performClick();
        // Picker index 2 shows 中国农业银行, and the deposit row written for it holds bankId 3.
        Steps.pick(2);
        assertEquals("中国农业银行", Steps.text(ask, R.id.et_bankName_ask));
        // "All" fills in the withdrawable part (300), not the total (500).
        ask.findViewById(R.id.get_all).performClick();
        assertEquals("300.00", Steps.text(ask, R.id.et_askMoney_ask));
        Steps.type(ask, R.id.et_payPassword_ask, "135790");
        ShopTestSupport.saveScreen(ask, "groupbuy-ask-cash");
        ask.findViewById(R.id.bt_ask_cash).performClick();
        Steps.waitToast("提现申请已提交,请等待审核");
        assertTrue(ask.isFinishing());
        assertEquals("0.00", Steps.money(wallet, "balance"));
        assertEquals("200.00", Steps.money(wallet, "clearBalance"));

        AskCashWaitActivity waiting = Steps.open(ShopTestSupport.started(ask), AskCashWaitActivity.class);
        assertEquals("300.00", Steps.text(waiting, R.id.price));
        ShopTestSupport.saveScreen(waiting, "groupbuy-ask-wait");
        waiting.findViewById(R.id.lookrecord).performClick();
        RecordActivity records = Steps.open(ShopTestSupport.started(waiting), RecordActivity.class);
        assertEquals("提现记录", Steps.text(records, R.id.tv_base_title));
        final ListView list = ((PullToRefreshListView) records.findViewById(R.id.lv_record_records)).getRefreshableView();
        ShopTestSupport.waitUntil("the record", () -> Steps.rows(list) == 1);
        ShopTestSupport.saveScreen(records, "groupbuy-withdraw-records");
        // Keeps the last deposits row that belongs to this member.
        JsonObject record = null;
        for (JsonObject row : Steps.state().table("deposits")) {
            if (row.get("memberId").getAsLong() == user.get("id").getAsLong()) {
                record = row;
            }
        }
        assertEquals("6222000011112222", record.get("account").getAsString());
        assertEquals(3, record.get("bankId").getAsInt());
    }

    @Test
    public void withdrawalChecksEachFieldThenTheServerAsksForRealNameAndPassword() throws Exception {
        JsonObject user = Steps.logIn("13700001304", "钱包四");
        payPassword(user, "246802");
        Steps.wallet(user, 100, 100, 0);
        AskCashActivity ask = askCash();
        // Each step fills in one more field and then submits, so the toast names the first check
        // that still fails: name, card number, bank, amount, minimum amount, pay password. 9.99 is
        // below the minimum of 10, and 50 passes.
        String[][] steps = {
                {"", "亲,开户名称不能为空!"},
                {"et_memberName_ask:李四", "亲,提现卡号不能为空!"},
                {"et_blockNumber_ask:6222000033334444", "亲,开户银行不能为空!"},
                {"bank", "亲,提现金额不能为空!"},
                {"et_askMoney_ask:9.99", "亲,提现金额不能少于10元!"},
                {"et_askMoney_ask:50", "亲,支付密码不能为空!"},
        };
        for (String[] step : steps) {
            // "bank" stands for opening the bank picker and choosing its first entry.
            if (step[0].equals("bank")) {
                ask.findViewById(R.id.et_bankName_ask).performClick();
                Steps.pick(0);
            } else if (!step[0].isEmpty()) {
                // An "id:value" step is resolved by resource name, so the table can name fields as
                // plain strings.
                String[] field = step[0].split(":");
                Steps.type(ask, ask.getResources().getIdentifier(field[0], "id", ask.getPackageName()), field[1]);
            }
            ask.findViewById(R.id.bt_ask_cash).performClick();
            assertEquals(step[1], Steps.toast());
        }

        // The password is right, but the user has no authStatus, so the server refuses and the
        // screen shows the real-name popup.
        Steps.type(ask, R.id.et_payPassword_ask, "246802");
        ask.findViewById(R.id.bt_ask_cash).performClick();
        Steps.waitToast("没有通过实名认证的账户不能提现");
        PopupWindow realName = Steps.popup();
        assertTrue(realName.isShowing());
        // The popup's negative button leads to the real-name screen.
        realName.getContentView().findViewById(R.id.negativeButton_isdeleter).performClick();
        assertEquals(TrueNameApproveActivity.class.getName(), ShopTestSupport.started(ask).getComponent().getClassName());

        // Setting authStatus on the server row passes the real-name check, so the wrong password
        // becomes the next error and the screen stays open.
        user.addProperty("authStatus", "success");
        Steps.type(ask, R.id.et_payPassword_ask, "000000");
        ask.findViewById(R.id.bt_ask_cash).performClick();
        Steps.waitToast("支付密码不正确");
        assertFalse(ask.isFinishing());
    }

    @Test
    public void rechargeFromTheLackOfBalancePopupAddsOnlyWhatAlipayPaid() throws Exception {
        JsonObject user = Steps.user("13700001302");
        user.addProperty("name", "王五");
        user.addProperty("authStatus", "success");
        payPassword(user, "112233");
        Steps.logIn("13700001302", "钱包二");
        // Asking for 100 with only 20 withdrawable shows the lack-of-balance popup, whose positive
        // button opens recharge.
        JsonObject wallet = Steps.wallet(user, 20, 20, 0);

        AskCashActivity ask = askCash();
        Steps.type(ask, R.id.et_blockNumber_ask, "6222000055556666");
        ask.findViewById(R.id.et_bankName_ask).performClick();
        Steps.pick(0);
        Steps.type(ask, R.id.et_askMoney_ask, "100");
        Steps.type(ask, R.id.et_payPassword_ask, "112233");
        ask.findViewById(R.id.bt_ask_cash).performClick();
        Steps.waitToast("账户可提现余额不足");
        Steps.popup().getContentView().findViewById(R.id.positiveButton_lack).performClick();

        RechargeActivity recharge = Steps.open(ShopTestSupport.started(ask), RechargeActivity.class);
        Steps.type(recharge, R.id.money, "50");
        recharge.findViewById(R.id.zhifu_ll).performClick();
        ShopTestSupport.saveScreen(recharge, "groupbuy-recharge");
        recharge.findViewById(R.id.pay).performClick();
        // While the answerer stays unpaid the payment fails and the balance stays at 20.
        Steps.waitToast("支付失败");
        assertEquals("20.00", Steps.money(wallet, "clearBalance"));
        assertFalse(recharge.isFinishing());

        // From now on PayTask tells the server the money arrived and returns resultStatus 9000.
        // The total becomes 20 + 50 = 70, while the withdrawable part stays at 20.
        Steps.alipayPays();
        recharge.findViewById(R.id.pay).performClick();
        Steps.waitToast("支付成功");
        assertTrue(recharge.isFinishing());
        assertEquals("70.00", Steps.money(wallet, "clearBalance"));
        assertEquals("20.00", Steps.money(wallet, "balance"));
    }

    @Test
    public void rechargeChecksAmountAndWayAndTakesAPrepaidCardOnce() throws Exception {
        JsonObject user = Steps.logIn("13700001305", "钱包五");
        JsonObject wallet = Steps.wallet(user, 0, 0, 0);
        JsonObject card = new JsonObject();
        card.addProperty("cardNo", "8800130501");
        card.addProperty("password", "864200");
        card.addProperty("amount", 30);
        card.addProperty("used", false);
        Steps.state().insert("rechargeCards", card);
        // The recharge screen is built directly here, not reached from the account screen.
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();

        // In this mode the pay button checks, in order, an empty amount, an amount below 10 (9.5)
        // and a missing way to pay, then refuses WeChat because no client is installed.
        recharge.findViewById(R.id.radio_ll01).performClick();
        recharge.findViewById(R.id.pay).performClick();
        assertEquals("请输入充值金额", Steps.toast());
        Steps.type(recharge, R.id.money, "9.5");
        recharge.findViewById(R.id.pay).performClick();
        assertEquals("亲,充值金额不能少于10元噢", Steps.toast());
        Steps.type(recharge, R.id.money, "10");
        recharge.findViewById(R.id.pay).performClick();
        assertEquals("请选择支付方式", Steps.toast());
        recharge.findViewById(R.id.weixin_ll).performClick();
        recharge.findViewById(R.id.pay).performClick();
        assertEquals("请先安装微信客户端", Steps.toast());

        // In the card mode both the card number and the password are needed. A wrong password is
        // refused, the right one adds the card's 30, and a second use of the card is refused as
        // already used.
        recharge.findViewById(R.id.radio_ll02).performClick();
        recharge.findViewById(R.id.pay).performClick();
        assertEquals("请输入充值卡号及密码", Steps.toast());
        Steps.type(recharge, R.id.et_cardNumber_recharge, "8800130501");
        Steps.type(recharge, R.id.et_cardPassword_recharge, "111111");
        recharge.findViewById(R.id.pay).performClick();
        Steps.waitToast("充值卡号或密码错误");
        Steps.type(recharge, R.id.et_cardPassword_recharge, "864200");
        recharge.findViewById(R.id.pay).performClick();
        Steps.waitToast("充值成功");
        assertEquals("30.00", Steps.money(wallet, "clearBalance"));
        recharge.findViewById(R.id.pay).performClick();
        Steps.waitToast("该充值卡已使用");
    }

    @Test
    public void recordsComeTenAPageWhilePullingUpAndConsumeRecordsShowWhatWasBought() throws Exception {
        JsonObject user = Steps.logIn("13700001306", "钱包六");
        long id = user.get("id").getAsLong();
        MyMemberActivity member = Steps.open(Steps.fromMine(R.id.my_tv_member), MyMemberActivity.class);
        ShopTestSupport.settle();
        member.findViewById(R.id.rl_consumeRecord_member).performClick();
        Steps.open(ShopTestSupport.started(member), RecordActivity.class);
        // A new member has no records yet, so the empty list only shows a toast.
        Steps.waitToast("亲,暂无记录噢!");

        // 12 withdraw records of 11 to 22, more than one page of 10.
        for (int i = 1; i <= 12; i++) {
            WalletRoutes.record(Steps.state(), id, "withdraw", 10 + i, "success", "");
        }
        // 100 in total covers the spends below: ten of 1 and one of 39.9, eleven consume records
        // in all.
        Steps.wallet(user, 100, 0, 0);
        for (int i = 2; i <= 11; i++) {
            WalletRoutes.spend(Steps.state(), id, 1, "订单2017063000" + (10 + i));
        }
        WalletRoutes.spend(Steps.state(), id, 39.9, "订单201706300001");
        member.findViewById(R.id.rl_askRecord_member).performClick();
        RecordActivity withdraws = Steps.open(ShopTestSupport.started(member), RecordActivity.class);
        PullToRefreshListView pull = (PullToRefreshListView) withdraws.findViewById(R.id.lv_record_records);
        final ListView list = pull.getRefreshableView();
        // First page of 10, then a pull up loads the remaining 2; one more pull finds nothing new,
        // and the count stays at 12.
        ShopTestSupport.waitUntil("page 1", () -> Steps.rows(list) == 10);
        Steps.pull(pull, true);
        ShopTestSupport.waitUntil("page 2", () -> Steps.rows(list) == 12);
        Steps.pull(pull, true);
        Steps.waitToast("亲,没有更多数据了...");
        assertEquals(12, Steps.rows(list));

        member.findViewById(R.id.rl_consumeRecord_member).performClick();
        RecordActivity consumes = Steps.open(ShopTestSupport.started(member), RecordActivity.class);
        PullToRefreshListView consumePull = (PullToRefreshListView) consumes.findViewById(R.id.lv_record_records);
        final ListView consumed = consumePull.getRefreshableView();
        ShopTestSupport.waitUntil("the consume records", () -> Steps.rows(consumed) == 10);
        Steps.pull(consumePull, true);
        // 11 consume records: one page of 10 plus 1.
        ShopTestSupport.waitUntil("the last consume record", () -> Steps.rows(consumed) == 11);
        assertEquals("消费记录", Steps.text(consumes, R.id.tv_base_title));
        // Builds the first data row, skipping the list's header, straight from the adapter. The
        // last spend made appears here.
        android.view.View row = consumed.getAdapter().getView(consumed.getHeaderViewsCount(), null, consumed);
        assertEquals("订单201706300001", ((android.widget.TextView) row.findViewById(R.id.tv_recharge_cardNumber)).getText().toString());
        assertEquals("消费成功", ((android.widget.TextView) row.findViewById(R.id.tv_recharge_finish)).getText().toString());
        ShopTestSupport.saveScreen(consumes, "groupbuy-consume-records");
    }

    /** 提现 on 我的账户, once the account and bank list are in. */
    private static AskCashActivity askCash() throws Exception {
        // The account screen, with its withdraw button tapped and the withdrawal screen it starts
        // opened.
        MyMemberActivity member = Steps.open(Steps.fromMine(R.id.my_tv_member), MyMemberActivity.class);
        ShopTestSupport.settle();
        member.findViewById(R.id.allmoney_tixian).performClick();
        Intent intent = ShopTestSupport.started(member);
        return Steps.open(intent, AskCashActivity.class);
    }

    /** The pay password as the app's pay-password screen leaves it on the server. */
    private static void payPassword(JsonObject user, String password) {
        // A payPasswords row keyed by the user's id, as the pay-password screen would write it.
        JsonObject row = new JsonObject();
        row.addProperty("id", user.get("id").getAsLong());
        row.addProperty("password", password);
        Steps.state().insert("payPasswords", row);
    }
}
