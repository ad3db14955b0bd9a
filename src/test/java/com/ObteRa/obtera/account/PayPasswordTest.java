/*
 * Covers the pay-password screen opened from settings, which hosts three forms. One sets the pay
 * password with an SMS code, one changes it with the old pay password, and one finds it again with
 * an SMS code. Each test logs in, opens the screen, may seed an existing pay password straight
 * into the server state, then fills one form and taps its button. Local checks are asserted one at
 * a time by filling fields in the order the screen validates them. The outcome is read back from
 * the payPasswords rows keyed by user id.
 */
package com.ObteRa.obtera.account;

import android.view.View;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.MyAppSetActivity;
import com.ObteRa.obtera.activity.PaywordEditSetActivity;
import com.ObteRa.obtera.fragment.MyFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.ObteRa.obtera.account.Account.lastToast;
import static com.ObteRa.obtera.account.Account.tap;
import static com.ObteRa.obtera.account.Account.tapSlowly;
import static com.ObteRa.obtera.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The pay password screen from the settings: set it with an SMS code, change it with the old one
 * (UpdatePayPasswordFragment), find it again with an SMS code (FindPayPasswordFragment).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayPasswordTest {

    /**
     * Account.logIn runs first, so a user row exists for payPassword and hasPayPassword to look up
     * by phone.
     */
    private static PaywordEditSetActivity openPayPassword(String phone) throws Exception {
        MyFragment mine = Account.logIn(phone, "abc123");
        MyAppSetActivity settings = Account.entry(mine, R.id.my_tv_set, MyAppSetActivity.class).get();
        tap(settings, R.id.parsona_rl_payword);
        return Account.open(settings, PaywordEditSetActivity.class).get();
    }

    /**
     * Returns null when the user has no payPasswords row, which the failure tests use to show that
     * nothing was stored.
     */
    private static String payPassword(String phone) {
        JsonObject row = Account.state().find("payPasswords", Account.state().userByName(phone).get("id").getAsLong());
        return row == null ? null : row.get("password").getAsString();
    }

    /** A pay password the user set earlier. */
    private static void hasPayPassword(String phone, String password) {
        // Writes the row directly into the server state under the user's id, the same key
        // payPassword reads, so no UI flow is needed to have an old password.
        JsonObject row = new JsonObject();
        row.addProperty("id", Account.state().userByName(phone).get("id").getAsLong());
        row.addProperty("password", password);
        Account.state().insert("payPasswords", row);
    }

    @Test
    public void setThePayPasswordWithAnSmsCode() throws Exception {
        final PaywordEditSetActivity pay = openPayPassword("13710000501");
        assertEquals("设置支付密码", Account.text(pay, R.id.tv_base_title));
        assertEquals("13710000501", Account.text(pay, R.id.phone));
        tapSlowly(pay, R.id.get_code);
        type(pay, R.id.ed_code, Account.smsCode("13710000501"));
        type(pay, R.id.new_password, "654321");
        ShopTestSupport.saveScreen(pay, "account-pay-password");
        tap(pay, R.id.tv_yes);

        ShopTestSupport.waitUntil("set", pay::isFinishing);
        assertEquals("支付密码设置成功", lastToast());
        assertEquals("654321", payPassword("13710000501"));
    }

    @Test
    public void settingChecksTheCodeAndTheSixDigits() throws Exception {
        PaywordEditSetActivity pay = openPayPassword("13710000502");
        // With every field empty the code check answers first. Filling one field at a time then
        // moves the check on: an empty new password, a length below six, and finally the server's
        // code check.
        tap(pay, R.id.tv_yes);
        assertEquals("验证码输入不能为空!", lastToast());
        type(pay, R.id.ed_code, "123456");
        tap(pay, R.id.tv_yes);
        assertEquals("新密码输入不能为空！", lastToast());
        // Five digits, one short of the six required.
        type(pay, R.id.new_password, "12345");
        tap(pay, R.id.tv_yes);
        assertEquals("请输入6位的新密码", lastToast());
        type(pay, R.id.new_password, "123456");
        tap(pay, R.id.tv_yes);
        Account.toast("验证码错误");
        // The refused code left no payPasswords row behind.
        assertNull(payPassword("13710000502"));
    }

    @Test
    public void changeThePayPasswordWithTheOldOne() throws Exception {
        final PaywordEditSetActivity pay = openPayPassword("13710000503");
        // Seeded after the screen opened but before any tap, so the server already holds "111111"
        // when the form is submitted.
        hasPayPassword("13710000503", "111111");
        type(pay, R.id.old_payPassword, "111111");
        type(pay, R.id.new_payPassword, "222222");
        type(pay, R.id.new_agian_payPassword, "222222");
        ((View) pay.findViewById(R.id.tv_yes).getParent().getParent()).scrollTo(0, 300);
        // Just before this screenshot, the view two levels above tv_yes is scrolled to a y offset
        // of 300 pixels.
        ShopTestSupport.saveScreen(pay, "account-pay-password-change");
        tap(pay, R.id.bt_keep_payPassword);

        ShopTestSupport.waitUntil("changed", pay::isFinishing);
        assertEquals("支付密码修改成功", lastToast());
        assertEquals("222222", payPassword("13710000503"));
    }

    @Test
    public void changingChecksTheInputsAndTheServerChecksTheOldOne() throws Exception {
        PaywordEditSetActivity pay = openPayPassword("13710000504");
        hasPayPassword("13710000504", "111111");
        // Each tap reveals the next missing or wrong field in turn. The order is an empty old
        // password, an empty new password, a new password equal to the old, fewer than six digits,
        // an empty repeat, and a repeat that differs in its last digit.
        tap(pay, R.id.bt_keep_payPassword);
        assertEquals("原密码输入为空!", lastToast());
        type(pay, R.id.old_payPassword, "111111");
        tap(pay, R.id.bt_keep_payPassword);
        assertEquals("新密码输入不能为空！", lastToast());
        type(pay, R.id.new_payPassword, "111111");
        tap(pay, R.id.bt_keep_payPassword);
        assertEquals("新密码输入不能为原密码！", lastToast());
        type(pay, R.id.new_payPassword, "22222");
        tap(pay, R.id.bt_keep_payPassword);
        assertEquals("新密码输入不能少于6位！", lastToast());
        type(pay, R.id.new_payPassword, "222222");
        tap(pay, R.id.bt_keep_payPassword);
        assertEquals("请重复输入您的新密码！", lastToast());
        type(pay, R.id.new_agian_payPassword, "222223");
        tap(pay, R.id.bt_keep_payPassword);
        // The expected text ends in a space, and assertEquals compares it exactly.
        assertEquals("两次密码输入必须一致! ", lastToast());

        // A wrong old password that still passes every local check, since it differs from the new
        // one and the repeat now matches. Only the server rejects it, and the seeded "111111"
        // survives.
        type(pay, R.id.old_payPassword, "333333");
        type(pay, R.id.new_agian_payPassword, "222222");
        tap(pay, R.id.bt_keep_payPassword);
        Account.toast("原支付密码错误");
        assertFalse(pay.isFinishing());
        assertEquals("111111", payPassword("13710000504"));
    }

    @Test
    public void findThePayPasswordAgainWithAnSmsCode() throws Exception {
        final PaywordEditSetActivity pay = openPayPassword("13710000505");
        hasPayPassword("13710000505", "111111");
        // The find form uses its own code button and fields, the ids with the _find suffix,
        // separate from the set form's ids.
        tapSlowly(pay, R.id.bt_getProving_find);
        type(pay, R.id.et_getProving_find, Account.smsCode("13710000505"));
        type(pay, R.id.new_payPassword_find, "333333");
        type(pay, R.id.new_agian_payPassword_find, "333333");
        tap(pay, R.id.bt_keep_payPassword_find);

        ShopTestSupport.waitUntil("found", pay::isFinishing);
        assertEquals("支付密码设置成功", lastToast());
        assertEquals("333333", payPassword("13710000505"));
    }

    @Test
    public void findingChecksTheCodeLengthAndMatch() throws Exception {
        PaywordEditSetActivity pay = openPayPassword("13710000506");
        tap(pay, R.id.bt_keep_payPassword_find);
        assertEquals("验证码输入不能为空!", lastToast());
        // A six-digit code gets past the empty check while the new password has five digits. Then
        // a six-digit password is paired with a repeat differing in its last digit.
        type(pay, R.id.et_getProving_find, "123456");
        type(pay, R.id.new_payPassword_find, "33333");
        tap(pay, R.id.bt_keep_payPassword_find);
        assertEquals("新密码输入不能少于6位！", lastToast());
        type(pay, R.id.new_payPassword_find, "333333");
        type(pay, R.id.new_agian_payPassword_find, "333334");
        tap(pay, R.id.bt_keep_payPassword_find);
        assertEquals("两次密码输入必须一致! ", lastToast());
        assertNull(payPassword("13710000506"));
    }
}
