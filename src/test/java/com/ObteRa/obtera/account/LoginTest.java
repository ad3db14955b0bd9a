/*
 * Checks MyLoginActivity, opened from the Mine tab, against the in-process shop server, by SMS
 * code and by password. Each test registers its own phone number with the server and drives the
 * screen with the Account helpers, which type into fields and tap, then idle the main looper. An
 * Events subscriber stays registered on the default EventBus for the length of each test and
 * records the posted MessageEvents. assertLoggedIn then checks everything a successful login has
 * to leave behind.
 */
package com.ObteRa.obtera.account;

import android.app.Application;
import android.view.View;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.MyLoginActivity;
import com.ObteRa.obtera.bean.MessageEvent;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imlib.RongIMClient;

import static com.ObteRa.obtera.account.Account.lastToast;
import static com.ObteRa.obtera.account.Account.tap;
import static com.ObteRa.obtera.account.Account.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Logging in from the Mine tab, by SMS code and by password, and what a login leaves behind. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    /** The login events the app posts. */
    public static class Events {
        /**
         * Synchronized because subscribers with the default thread mode run on the thread that
         * posts, which need not be the test thread.
         */
        final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

        @Subscribe
        public void on(MessageEvent event) {
            // Stored as target/event so a test can look for one event with a single contains call.
            seen.add(event.getTarget() + "/" + event.getEvent());
        }
    }

    private final Events events = new Events();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void listen() {
        EventBus.getDefault().register(events);
    }

    @After
    public void stopListening() {
        // The default bus is shared by the whole process, so each test's subscriber is removed and
        // does not record events from later tests.
        EventBus.getDefault().unregister(events);
    }

    private static MyLoginActivity openLogin() throws Exception {
        // Goes through MainActivity and the Mine page's header, as a user reaches the login
        // screen.
        return Account.entry(ShopTestSupport.mine(), R.id.my_ll_head, MyLoginActivity.class).get();
    }

    /** What every login leaves: SPs, the user fetched, the login event and the IM connection. */
    private void assertLoggedIn(final MyLoginActivity login, JsonObject user) throws Exception {
        String phone = user.get("username").getAsString();
        final String id = user.get("id").getAsString();
        // The login finishes the screen first; the user fetch and the IM connect complete later,
        // so all three are polled together.
        ShopTestSupport.waitUntil("the user and IM", () -> login.isFinishing()
                && SPUtils.readProduct(app, "user") != null
                && id.equals(RongIMClient.getInstance().getCurrentUserId()));
        assertEquals("登陆成功", lastToast());
        assertEquals(true, SPUtils.get(app, "islogin", false));
        assertEquals(phone, SPUtils.get(app, "userName", ""));
        assertEquals(phone, SPUtils.get(app, "phone", ""));
        // The session cookie returned by the server is stored under the name uctoken.
        assertTrue(((String) SPUtils.get(app, "Cookie", "")).startsWith("uctoken="));
        JsonObject token = JsonParser.parseString((String) SPUtils.get(app, "token", "")).getAsJsonObject();
        assertEquals(phone, token.get("username").getAsString());
        UserInfoBean saved = (UserInfoBean) SPUtils.readProduct(app, "user");
        // The saved bean's id is numeric, so it is joined with an empty string to compare it with
        // the server row's id as text.
        assertEquals(id, saved.getData().getId() + "");
        assertTrue(events.seen.contains("universal/login_in"));
        assertTrue(Config.isLoginRongyun);
    }

    @Test
    public void logInWithPhoneAndSmsCode() throws Exception {
        // Account.user registers the phone with password abc123 if the server does not know it
        // yet.
        JsonObject user = Account.user("13710000101", "abc123");
        MyLoginActivity login = openLogin();
        type(login, R.id.login_et_inputNumber, "13710000101");
        // This tap asks the server for a code, and Account.smsCode waits until the server state
        // holds the code for this phone.
        tap(login, R.id.iv_password);
        type(login, R.id.login_yanzhen, Account.smsCode("13710000101"));
        ShopTestSupport.saveScreen(login, "account-login-code");
        tap(login, R.id.login_yz);
        assertLoggedIn(login, user);
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        JsonObject user = Account.user("13710000102", "abc123");
        MyLoginActivity login = openLogin();
        tap(login, R.id.password_login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.mm_ll).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.yz_ll).getVisibility());
        type(login, R.id.login_et_inputNumber, "13710000102");
        type(login, R.id.login_password, "abc123");
        ShopTestSupport.saveScreen(login, "account-login-password");
        tap(login, R.id.login_mm);
        assertLoggedIn(login, user);
        // A password login leaves oldLoginPassword unset, so the default empty string comes back.
        assertEquals("", SPUtils.get(app, "oldLoginPassword", ""));
    }

    @Test
    public void aWrongCodeOrPasswordShowsTheServersMessage() throws Exception {
        Account.user("13710000103", "abc123");
        MyLoginActivity login = openLogin();
        type(login, R.id.login_et_inputNumber, "13710000103");
        // 12345 is not a code the server sent to this phone, so the server's rejection message is
        // shown as a toast.
        type(login, R.id.login_yanzhen, "12345");
        tap(login, R.id.login_yz);
        Account.toast("验证码输入有误");

        tap(login, R.id.password_login);
        // abc124 differs by one character from the registered abc123.
        type(login, R.id.login_password, "abc124");
        tap(login, R.id.login_mm);
        Account.toast("用户名或密码错误");
        assertFalse(login.isFinishing());
        // The default here is true, so reading false proves the app stored islogin as false.
        assertEquals(false, SPUtils.get(app, "islogin", true));
    }

    @Test
    public void theInputsAreCheckedBeforeAnythingIsSent() throws Exception {
        // None of these taps reaches the server: an empty phone, a seven-digit phone, a missing
        // code and a missing password are each refused on the screen with its own toast.
        MyLoginActivity login = openLogin();
        tap(login, R.id.iv_password);
        assertEquals("手机号码不能为空", lastToast());
        tap(login, R.id.login_yz);
        assertEquals("手机号码不能为空", lastToast());
        type(login, R.id.login_et_inputNumber, "1371000");
        tap(login, R.id.iv_password);
        assertEquals("请输入正确的手机号码！", lastToast());
        tap(login, R.id.login_yz);
        assertEquals("请输入正确的手机号码！", lastToast());
        type(login, R.id.login_et_inputNumber, "13710000104");
        tap(login, R.id.login_yz);
        assertEquals("验证码不能为空！", lastToast());

        tap(login, R.id.password_login);
        tap(login, R.id.login_mm);
        assertEquals("密码不能为空！", lastToast());
        assertEquals(false, SPUtils.get(app, "islogin", false));
    }

    @Test
    public void theWeChatButtonsReachTheWeChatStandIns() throws Exception {
        MyLoginActivity login = openLogin();
        // Both third-party login buttons only show a toast in this environment, and each test
        // checks the text of the latest one.
        tap(login, R.id.wechat_ll);
        assertEquals("您还未安装微信客户端", lastToast());
        tap(login, R.id.alipay_ll);
        assertEquals("解除WEIXIN平台授权成功", lastToast());
    }
}
