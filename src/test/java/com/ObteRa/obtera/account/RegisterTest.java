/*
 * Walks through registration reached from the login screen: typing the phone, requesting and
 * typing the SMS code, and setting a password. Local checks are asserted in the order the screen
 * applies them, and server refusals with Account.toast. Success or failure is confirmed by looking
 * the phone up among the server's users. The last test follows the service-agreement link and
 * checks the page its WebView loaded.
 */
package com.ObteRa.obtera.account;

import android.webkit.WebView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.MyLoginActivity;
import com.ObteRa.obtera.activity.MyRegisterActivity;
import com.ObteRa.obtera.activity.ServiceaAreementActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.ObteRa.obtera.account.Account.lastToast;
import static com.ObteRa.obtera.account.Account.tap;
import static com.ObteRa.obtera.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Registering from the login screen: phone, SMS code and password, the input checks and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {

    private static MyRegisterActivity openRegister() throws Exception {
        MyLoginActivity login = Account.entry(ShopTestSupport.mine(), R.id.my_ll_head, MyLoginActivity.class).get();
        // top_tv_col_num on the login screen leads to the registration screen.
        tap(login, R.id.top_tv_col_num);
        return Account.open(login, MyRegisterActivity.class).get();
    }

    @Test
    public void registerWithPhoneCodeAndPasswordStoresTheUser() throws Exception {
        final MyRegisterActivity register = openRegister();
        assertEquals("注册", Account.text(register, R.id.title));
        type(register, R.id.login_et_inputNumber, "13710000001");
        // Requests the code so that Account.smsCode has one to return for this phone.
        tap(register, R.id.iv_password);
        String code = Account.smsCode("13710000001");
        type(register, R.id.login_yanzhen, code);
        type(register, R.id.login_password, "abc123");
        ShopTestSupport.saveScreen(register, "account-register");
        tap(register, R.id.login_yz);

        ShopTestSupport.waitUntil("registered", register::isFinishing);
        Account.toast("注册成功");
        JsonObject user = Account.state().userByName("13710000001");
        assertEquals("abc123", user.get("password").getAsString());
    }

    @Test
    public void eachEmptyOrWrongFieldIsToldBeforeAnythingIsSent() throws Exception {
        MyRegisterActivity register = openRegister();
        // Both the submit button and the code request check the phone first. Each gives the same
        // toast while the number is empty, and again when "12345" is too short.
        tap(register, R.id.login_yz);
        assertEquals("手机号码不能为空", lastToast());
        tap(register, R.id.iv_password);
        assertEquals("手机号码不能为空", lastToast());

        type(register, R.id.login_et_inputNumber, "12345");
        tap(register, R.id.login_yz);
        assertEquals("请输入正确的手机号码！", lastToast());
        tap(register, R.id.iv_password);
        assertEquals("请输入正确的手机号码！", lastToast());

        type(register, R.id.login_et_inputNumber, "13710000002");
        tap(register, R.id.login_yz);
        // With a valid phone, the submit check moves to the password before the code. An empty
        // password is refused, then five characters, an underscore and thirteen characters, each
        // outside the 6–12 letters-and-digits rule.
        assertEquals("密码不能为空！", lastToast());
        for (String bad : new String[]{"abc12", "abc_123", "abcdefgh12345"}) {
            type(register, R.id.login_password, bad);
            tap(register, R.id.login_yz);
            assertEquals("密码必须是6-12位 数字和字母", lastToast());
        }
        type(register, R.id.login_password, "abc123");
        tap(register, R.id.login_yz);
        // Only a valid password lets the check reach the empty code, and no user has been stored.
        assertEquals("验证码不能为空！", lastToast());
        assertNull(Account.state().userByName("13710000002"));
    }

    @Test
    public void theServerRefusesAWrongCodeAndAPhoneAlreadyRegistered() throws Exception {
        Account.user("13710000003", "abc123");
        MyRegisterActivity register = openRegister();
        type(register, R.id.login_et_inputNumber, "13710000003");
        // The server refuses a number that is already registered as soon as a code is requested.
        tap(register, R.id.iv_password);
        Account.toast("该手机号已注册");

        type(register, R.id.login_et_inputNumber, "13710000004");
        type(register, R.id.login_password, "abc123");
        // A five-digit code that was never issued is refused by the server. The screen stays open
        // and no user exists for the new number.
        type(register, R.id.login_yanzhen, "12345");
        tap(register, R.id.login_yz);
        Account.toast("验证码输入有误");
        assertFalse(register.isFinishing());
        assertNull(Account.state().userByName("13710000004"));
    }

    @Test
    public void theServiceAgreementOpensFromRegister() throws Exception {
        MyRegisterActivity register = openRegister();
        tap(register, R.id.server);
        ServiceaAreementActivity agreement = Account.open(register, ServiceaAreementActivity.class).get();
        assertEquals("服务协议", Account.text(agreement, R.id.tv_base_title));
        WebView web = (WebView) agreement.findViewById(R.id.agreement_web);
        // The WebView's last loaded URL, read through its shadow, must be the agreement page with
        // type=1.
        assertEquals("https://www.shop.example/wap/agreement.jhtml?type=1", shadowOf(web).getLastLoadedUrl());
    }
}
