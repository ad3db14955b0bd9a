/*
 * Drives the settings screen under Robolectric against the test server. Each test reaches
 * MyAppSetActivity through the Mine tab's entry, taps a row, and checks toasts, popups, shared
 * preferences, Config flags and the intents started. Confirm popups are answered through confirm,
 * which reads the newest PopupWindow and then idles the main looper so the click's work is done
 * before any assertion. Asynchronous steps, such as the IM connection or the update download, are
 * polled with ShopTestSupport.waitUntil. The last test raises the server's version number and
 * restores it in finally, so later tests see the original value.
 */
package com.ObteRa.obtera.account;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.AboutAppActivity;
import com.ObteRa.obtera.activity.MainActivity;
import com.ObteRa.obtera.activity.MyAppSetActivity;
import com.ObteRa.obtera.activity.MyLoginActivity;
import com.ObteRa.obtera.fragment.MyFragment;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.SPUtils;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import io.rong.imlib.RongIMClient;

import static com.ObteRa.obtera.account.Account.lastToast;
import static com.ObteRa.obtera.account.Account.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen: cache, about, sharing the app, logging out; and the update check at the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /**
     * The application Robolectric set up for the test; popups and preferences are read through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps a button of the confirm popup the screen showed last. */
    private void confirm(String message, int button) {
        // Only the most recent popup is examined, so this must run right after the tap that shows
        // it, or the message check fails against an older popup.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertEquals(message, ((TextView) popup.getContentView().findViewById(R.id.message_lack)).getText().toString());
        // Every caller here passes negativeButton_isdeleter, the button that carries out the
        // action (clearing or logging out).
        popup.getContentView().findViewById(button).performClick();
        // Runs the work the click posted, such as deleting files, toasting or finishing, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clearTheCacheShowsItsSizeThenSaysWhenThereIsNone() throws Exception {
        // A 2048-byte file makes the shown size exactly 2.00KB (2048 / 1024 = 2, two decimals).
        // After clearing, the size reads 0B.
        File cached = new File(app.getCacheDir(), "page.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        MyAppSetActivity settings = Account.entry(ShopTestSupport.mine(), R.id.my_tv_set, MyAppSetActivity.class).get();
        assertEquals("2.00KB", Account.text(settings, R.id.cache));
        ShopTestSupport.saveScreen(settings, "account-settings");

        tap(settings, R.id.rl_clear_appset);
        confirm("缓存大小为:2.00KB,是否清理缓存?", R.id.negativeButton_isdeleter);
        assertFalse(cached.exists());
        assertEquals("已清理2.00KB", lastToast());
        assertEquals("0B", Account.text(settings, R.id.cache));

        // A second clear with nothing cached still asks first, then only toasts that there is
        // nothing to clear.
        tap(settings, R.id.rl_clear_appset);
        confirm("缓存大小为:0B,是否清理缓存?", R.id.negativeButton_isdeleter);
        assertEquals("亲,暂无缓存可清理!", lastToast());
    }

    @Test
    public void aboutShowsTheVersionAndCallsSupportButNeedsALogin() throws Exception {
        // When logged out, About does not open AboutAppActivity; it sends the user to the login
        // screen instead.
        MyAppSetActivity loggedOut = Account.entry(ShopTestSupport.mine(), R.id.my_tv_set, MyAppSetActivity.class).get();
        tap(loggedOut, R.id.rl_about_appset);
        Account.open(loggedOut, MyLoginActivity.class);

        MyFragment mine = Account.logIn("13710000301", "abc123");
        MyAppSetActivity settings = Account.entry(mine, R.id.my_tv_set, MyAppSetActivity.class).get();
        tap(settings, R.id.rl_about_appset);
        AboutAppActivity about = Account.open(settings, AboutAppActivity.class).get();
        assertEquals("V1.3.5", Account.text(about, R.id.verson));
        ShopTestSupport.saveScreen(about, "account-about");
        tap(about, R.id.phone);
        // ACTION_CALL is only recorded by Robolectric, so the test can read the tel: URI without
        // dialing.
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0755-00000000", call.getDataString());
    }

    @Test
    public void shareTheAppGoesToTheUmengStandIn() throws Exception {
        MyAppSetActivity settings = Account.entry(ShopTestSupport.mine(), R.id.my_tv_set, MyAppSetActivity.class).get();
        // Counting before the tap keeps the check independent of shares recorded earlier in the
        // process.
        int before = ShareAction.recordedShares().size();
        tap(settings, R.id.rl_share_appset);
        List<ShareAction> shares = ShareAction.recordedShares();
        assertEquals(before + 1, shares.size());
        // The newest record is the one this tap made.
        ShareAction shared = shares.get(shares.size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        assertEquals("https://www.mall.example/appdownload.html", shared.getWeb().toUrl());
        assertEquals("好物家", shared.getWeb().getTitle());
        assertEquals("加入我们好物家大家庭吧~~", shared.getWeb().getDescription());
    }

    @Test
    public void logOutClearsTheLoginAndTheImConnection() throws Exception {
        MyFragment mine = Account.logIn("13710000302", "abc123");
        final String id = Account.state().userByName("13710000302").get("id").getAsString();
        // The IM connection completes asynchronously. Waiting for the client's user id to equal
        // the server id makes the final null check prove that logout disconnected it.
        ShopTestSupport.waitUntil("IM connected", () -> id.equals(RongIMClient.getInstance().getCurrentUserId()));
        MyAppSetActivity settings = Account.entry(mine, R.id.my_tv_set, MyAppSetActivity.class).get();
        // Set beforehand so the check below proves that logout resets it.
        Config.isAnchor = true;

        tap(settings, R.id.appSet_bt_login);
        confirm("是否退出登录?", R.id.negativeButton_isdeleter);
        assertTrue(settings.isFinishing());
        // The defaults differ from the expected values (true, "x"), so each assertion proves the
        // key was written and not merely missing.
        assertEquals(false, SPUtils.get(app, "islogin", true));
        assertEquals("", SPUtils.get(app, "token", "x"));
        assertEquals("", SPUtils.get(app, "Cookie", "x"));
        assertNull(SPUtils.readProduct(app, "user"));
        assertFalse(Config.isLoginRongyun);
        assertTrue(Config.isfristlogin);
        assertFalse(Config.isAnchor);
        assertNull(RongIMClient.getInstance().getCurrentUserId());
    }

    @Test
    public void theStartOffersAnUpdateWhenTheServerHasANewerVersion() throws Exception {
        JsonObject version = Account.state().object("version");
        int current = version.get("version").getAsInt();
        // One above the server's current number is enough for the start-up check to offer an
        // update.
        version.addProperty("version", current + 1);
        try {
            final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShopTestSupport.waitUntil("the update offer", () -> newVersionDialog() != null);
            newVersionDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            final Intent[] install = new Intent[1];
            // The download is asynchronous. The lambda stores the intent in a one-element array,
            // because a lambda can capture only effectively final locals.
            ShopTestSupport.waitUntil("the install view", () -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // A non-empty file at the intent's path shows the package was downloaded before the
            // installer view was opened.
            assertTrue(new File(install[0].getData().getPath()).length() > 0);
        } finally {
            version.addProperty("version", current);
        }
    }

    /**
     * Returns the latest AlertDialog only when its title is the new-version title, so unrelated
     * dialogs cannot satisfy the wait.
     */
    private static AlertDialog newVersionDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && "发现新版本".equals(shadowOf(dialog).getTitle().toString()) ? dialog : null;
    }
}
