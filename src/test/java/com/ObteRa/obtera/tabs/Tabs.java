package com.ObteRa.obtera.tabs;

import android.support.v4.app.Fragment;
import android.view.View;

import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.MainActivity;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.time.Duration;


import static org.robolectric.Shadows.shadowOf;

/** The tabs area's test steps: start the main screen, pick a tab, log in as the login screen leaves it. */
final class Tabs {
    private Tabs() {
    }

    /** MainActivity after the start image and countdown (5 s) are over. */
    static MainActivity startMain() throws Exception {
        ShopTestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return main;
    }

    /**
     * Taps a tab as a user does. The app ignores a second tap within 500 ms of wall-clock time, so
     * the tap is repeated until the tab's fragment shows.
     */
    static <T extends Fragment> T tab(final MainActivity main, int tabId, final Class<T> fragmentClass) throws Exception {
        final View tab = main.findViewById(tabId);
        ShopTestSupport.waitUntil(fragmentClass.getSimpleName(), () -> {
            if (visible(main) != null && fragmentClass.isInstance(visible(main))) {
                return true;
            }
            tab.performClick();
            return false;
        });
        return fragmentClass.cast(visible(main));
    }

    /** The one fragment the tab container shows, or null. */
    static Fragment visible(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                if (shown != null) {
                    throw new AssertionError("two tabs visible: " + shown + ", " + f);
                }
                shown = f;
            }
        }
        return shown;
    }

    /**
     * Logs a user of the shop server in as the login screens leave it: SP "Cookie" holds the
     * uctoken header value and "islogin" is true. The user is registered first when new.
     */
    static JsonObject logIn(String phone, String nickName) {
        JsonObject user = ShopTestSupport.logIn(phone, "pw" + phone);
        user.addProperty("nickName", nickName);
        return user;
    }
}
