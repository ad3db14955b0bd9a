package com.ObteRa.obtera.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.MyLoginActivity;
import com.ObteRa.obtera.fragment.MyFragment;
import com.ObteRa.obtera.utils.SPUtils;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The account area's test steps: from the main screen to the Mine tab and on, typing and tapping as a user does. */
final class Account {
    private Account() {
    }

    static ShopState state() {
        return ShopTestSupport.server().state();
    }

    /** A user of the shop server (registered first when new) with this password. */
    static JsonObject user(String phone, String password) {
        JsonObject user = state().userByName(phone);
        if (user == null) {
            user = state().addUser(phone, password);
        }
        user.addProperty("password", password);
        return user;
    }

    /** Taps an entry of the Mine page and opens the screen it starts. */
    static <T extends Activity> ActivityController<T> entry(MyFragment mine, int id, Class<T> screen) {
        mine.getView().findViewById(id).performClick();
        return open(mine.getActivity(), screen);
    }

    /** Opens (created, started, resumed) the screen that the activity started last. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        assertNotNull("nothing started from " + from, intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Logs in through the login screen (password mode) as a user does, from the Mine tab. */
    static MyFragment logIn(String phone, String password) throws Exception {
        user(phone, password);
        MyFragment mine = ShopTestSupport.mine();
        final MyLoginActivity login = entry(mine, R.id.my_ll_head, MyLoginActivity.class).get();
        tap(login, R.id.password_login);
        type(login, R.id.login_et_inputNumber, phone);
        type(login, R.id.login_password, password);
        tap(login, R.id.login_mm);
        ShopTestSupport.waitUntil("the user fetched", () -> login.isFinishing()
                && SPUtils.readProduct(RuntimeEnvironment.getApplication(), "user") != null);
        return mine;
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a button that refuses taps within 500 ms of the last tap anywhere (UIUtils.isFastDoubleClick,
     * wall-clock time), after that time has passed.
     */
    static void tapSlowly(Activity screen, int id) throws InterruptedException {
        Thread.sleep(600);
        tap(screen, id);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits until the latest toast says this. */
    static void toast(final String expected) throws Exception {
        ShopTestSupport.waitUntil("toast " + expected, () -> expected.equals(lastToast()));
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the SMS code the server "sent" to this phone is there, and returns it. */
    static String smsCode(final String phone) throws Exception {
        ShopTestSupport.waitUntil("the code for " + phone, () -> state().smsCode(phone) != null);
        return state().smsCode(phone);
    }
}
