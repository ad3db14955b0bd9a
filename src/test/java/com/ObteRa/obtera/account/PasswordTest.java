/*
 * Drives the app's two login-password flows through Robolectric screens and checks the result in
 * the server state reached through Account. The forgot flow starts from the Mine tab's head view
 * and goes through the login screen's forgot link. It requests an SMS code, then submits the
 * phone, the code and a new password. The change flow logs in first and goes through the settings
 * screen. Each test uses its own phone number, asserts local input checks with lastToast and
 * server answers with Account.toast, and finally reads the stored password row.
 */
package com.ObteRa.obtera.account;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.GetPasswordActivity;
import com.ObteRa.obtera.activity.MyAppSetActivity;
import com.ObteRa.obtera.activity.MyLoginActivity;
import com.ObteRa.obtera.activity.SetPasswordActivity;
import com.ObteRa.obtera.fragment.MyFragment;
import com.ObteRa.obtera.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static com.ObteRa.obtera.account.Account.lastToast;
import static com.ObteRa.obtera.account.Account.tap;
import static com.ObteRa.obtera.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The login password: found again with an SMS code from the login screen, and changed from the settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasswordTest {

    /**
     * Reaches the forgot-password screen the way a user does: the Mine tab's head view, then the
     * forgot link on the login screen.
     */
    private static GetPasswordActivity openForgot() throws Exception {
        MyLoginActivity login = Account.entry(ShopTestSupport.mine(), R.id.my_ll_head, MyLoginActivity.class).get();
        tap(login, R.id.foget_password);
        return Account.open(login, GetPasswordActivity.class).get();
    }

    private static SetPasswordActivity openChange(String phone) throws Exception {
        // Logs in with "abc123", the password the failure test later expects to find unchanged on
        // the server.
        MyFragment mine = Account.logIn(phone, "abc123");
        MyAppSetActivity settings = Account.entry(mine, R.id.my_tv_set, MyAppSetActivity.class).get();
        tap(settings, R.id.parsona_rl_updatePassword);
        return Account.open(settings, SetPasswordActivity.class).get();
    }

    @Test
    public void forgotPasswordSetsANewOneAfterTheSmsCode() throws Exception {
        Account.user("13710000201", "abc123");
        final GetPasswordActivity forgot = openForgot();
        assertEquals("忘记密码", Account.text(forgot, R.id.title));
        type(forgot, R.id.login_et_inputNumber, "13710000201");
        // The code is requested here, before Account.smsCode reads it for this phone.
        tap(forgot, R.id.iv_password);
        type(forgot, R.id.login_yanzhen, Account.smsCode("13710000201"));
        type(forgot, R.id.login_password, "new456");
        ShopTestSupport.saveScreen(forgot, "account-forgot-password");
        tap(forgot, R.id.login_yz);

        // Success closes the screen, so waiting for isFinishing marks the end of the server round
        // trip before the stored row is checked.
        ShopTestSupport.waitUntil("password set", forgot::isFinishing);
        Account.toast("密码修改成功");
        assertEquals("new456", Account.state().userByName("13710000201").get("password").getAsString());
        // After the reset, the stored login-password preference reads back as the empty default.
        assertEquals("", SPUtils.get(RuntimeEnvironment.getApplication(), "oldLoginPassword", ""));
    }

    @Test
    public void forgotPasswordChecksThePhoneTheCodeAndTheNewPassword() throws Exception {
        Account.user("13710000202", "abc123");
        GetPasswordActivity forgot = openForgot();
        tap(forgot, R.id.iv_password);
        assertEquals("手机号码不能为空", lastToast());
        // Ten digits, one fewer than the numbers accepted in these tests, so the phone format
        // check fires before the code is looked at.
        type(forgot, R.id.login_et_inputNumber, "1371000020");
        tap(forgot, R.id.login_yz);
        assertEquals("请输入正确的手机号码！", lastToast());
        type(forgot, R.id.login_et_inputNumber, "13710000202");
        tap(forgot, R.id.login_yz);
        assertEquals("验证码不能为空！", lastToast());

        // Five digits get past the local checks but are not the issued code, so only the server
        // can refuse them.
        type(forgot, R.id.login_yanzhen, "12345");
        tap(forgot, R.id.login_yz);
        Account.toast("验证码错误");

        tap(forgot, R.id.iv_password);
        type(forgot, R.id.login_yanzhen, Account.smsCode("13710000202"));
        // The code is valid this time, but the underscore breaks the letters-and-digits rule. The
        // new password is refused and the stored one stays "abc123".
        type(forgot, R.id.login_password, "new_456");
        tap(forgot, R.id.login_yz);
        Account.toast("密码必须是6-12位 数字和字母");
        assertEquals("abc123", Account.state().userByName("13710000202").get("password").getAsString());
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void aSignedInUserChangesTheLoginPasswordWithAnSmsCode() throws Exception {
        final SetPasswordActivity change = openChange("13710000203");
        assertEquals("修改登录密码", Account.text(change, R.id.tv_base_title));
        assertEquals("13710000203", Account.text(change, R.id.phone));
        tap(change, R.id.get_code);
        type(change, R.id.ed_code, Account.smsCode("13710000203"));
        type(change, R.id.new_password, "new789");
        ShopTestSupport.saveScreen(change, "account-change-password");
        tap(change, R.id.tv_yes);

        ShopTestSupport.waitUntil("password changed", change::isFinishing);
        Account.toast("密码修改成功");
        assertEquals("new789", Account.state().userByName("13710000203").get("password").getAsString());
        assertEquals("", SPUtils.get(RuntimeEnvironment.getApplication(), "oldLoginPassword", ""));
    }

    @Test
    public void changingChecksTheCodeLengthAndTheServerChecksTheCode() throws Exception {
        SetPasswordActivity change = openChange("13710000204");
        type(change, R.id.new_password, "new789");
        // Three digits and then seven fall on each side of the 5–6 length the toast asks for. Five
        // digits then pass locally and are refused by the server.
        type(change, R.id.ed_code, "123");
        tap(change, R.id.tv_yes);
        assertEquals("请输入5~6位的验证码", lastToast());
        type(change, R.id.ed_code, "1234567");
        tap(change, R.id.tv_yes);
        assertEquals("请输入5~6位的验证码", lastToast());
        type(change, R.id.ed_code, "12345");
        tap(change, R.id.tv_yes);
        Account.toast("验证码错误");
        assertEquals("abc123", Account.state().userByName("13710000204").get("password").getAsString());
    }
}
