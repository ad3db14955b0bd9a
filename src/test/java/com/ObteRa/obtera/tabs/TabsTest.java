/*
 * Tests of `MainActivity`'s tab bar: taps switch fragments and the same fragment objects come
 * back, a "tolovefrag" broadcast picks a tab by name, and the back key either steps back in the
 * home page or asks to quit. Visible fragments are read through `Tabs.visible`, and broadcasts are
 * delivered by idling the main looper. The quit path ends in `System.exit`, so that test installs
 * a `SecurityManager` that turns the exit into an `ExitCalled` exception and puts the previous
 * manager back afterwards. Static state touched by a test (`BaseWebFragment.isBack`,
 * `Config.zhuboBean`) is set or reset inside the test.
 */
package com.ObteRa.obtera.tabs;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.MainActivity;
import com.ObteRa.obtera.base.BaseWebFragment;
import com.ObteRa.obtera.fragment.ClassifyFragment;
import com.ObteRa.obtera.fragment.FragmentLiveList;
import com.ObteRa.obtera.fragment.HomeFragment;
import com.ObteRa.obtera.fragment.MyFragment;
import com.ObteRa.obtera.fragment.ShoppingFragment;
import com.ObteRa.obtera.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's tab bar: tabs open on a tap and keep their state, the tolovefrag broadcast, the back key. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabsTest {

    @Test
    public void eachTabOpensOnATapAndKeepsItsStateWhenShownAgain() throws Exception {
        MainActivity main = Tabs.startMain();
        // Right after start the home fragment is the one visible.
        HomeFragment home = (HomeFragment) Tabs.visible(main);
        ShopTestSupport.saveScreen(main, "tabs-home");

        ClassifyFragment classify = Tabs.tab(main, R.id.class_linearLayout, ClassifyFragment.class);
        ShopTestSupport.saveScreen(main, "tabs-classify");
        FragmentLiveList live = Tabs.tab(main, R.id.find_linearLayout, FragmentLiveList.class);
        ShoppingFragment cart = Tabs.tab(main, R.id.shopping_linearLayout, ShoppingFragment.class);
        // Showing the cart tab sets `Config.isshop`.
        assertTrue(Config.isshop);
        MyFragment mine = Tabs.tab(main, R.id.mine_linearLayout, MyFragment.class);
        ShopTestSupport.saveScreen(main, "tabs-mine");
        // The selected Mine tab's label takes the accent colour.
        assertEquals(main.getResources().getColor(R.color.colorAccent), ((TextView) main.findViewById(R.id.my_textView)).getCurrentTextColor());

        // The views are saved before the round trip so the `assertSame` checks prove that
        // fragments and their views are reused, not rebuilt.
        View classifyPage = classify.getView();
        View minePage = mine.getView();
        assertSame(home, Tabs.tab(main, R.id.home_linearLayout, HomeFragment.class));
        assertSame(classify, Tabs.tab(main, R.id.class_linearLayout, ClassifyFragment.class));
        assertSame(classifyPage, classify.getView());
        assertSame(live, Tabs.tab(main, R.id.find_linearLayout, FragmentLiveList.class));
        assertSame(cart, Tabs.tab(main, R.id.shopping_linearLayout, ShoppingFragment.class));
        assertSame(mine, Tabs.tab(main, R.id.mine_linearLayout, MyFragment.class));
        assertSame(minePage, mine.getView());
    }

    @Test
    public void theToloveFragBroadcastSwitchesToTheTabItNames() throws Exception {
        MainActivity main = Tabs.startMain();
        // The tab bar is hidden first so the test can see that "shopfrag" makes it visible again.
        main.mySetvisible(View.GONE);

        send(main, "shopfrag");
        assertTrue(Tabs.visible(main) instanceof ShoppingFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_contain_linearLayout).getVisibility());
        send(main, "applive");
        assertTrue(Tabs.visible(main) instanceof FragmentLiveList);
        send(main, "zixun");
        assertTrue(Tabs.visible(main) instanceof ClassifyFragment);
        // An unknown name leaves the current tab, here classify, in place.
        send(main, "other");
        assertTrue(Tabs.visible(main) instanceof ClassifyFragment);
    }

    private static void send(MainActivity main, String what) {
        // The receiver matches this action and reads the tab name from the "string_data" extra.
        Intent intent = new Intent("com.ObteRa.obtera.activity.tolovefrag");
        intent.putExtra("string_data", what);
        main.sendBroadcast(intent);
        // The broadcast is delivered only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backKeyOnHomeWithWebHistoryGoesBackInThePage() throws Exception {
        MainActivity main = Tabs.startMain();
        WebView web = BaseWebFragment.mFragmentWebView;
        // The page went on to another address in the same web view.
        shadowOf(web).setCanGoBack(true);
        // Starting a page other than the home address marks web history in
        // `BaseWebFragment.isBack`; together with `canGoBack` this makes back step within the
        // page.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.shop.example/wap/index.jhtml?page=2", null);
        try {
            // `onKeyDown` returns false here, calls `goBack` exactly once and shows no quit popup.
            assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals(1, shadowOf(web).getGoBackInvocations());
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup == null || !popup.isShowing());
        } finally {
            // `isBack` is static, so it is reset to keep later tests from seeing it.
            BaseWebFragment.isBack = false;
        }
    }

    @Test
    public void backKeyWithoutWebHistoryAsksToQuitAndQuitsOnConfirm() throws Exception {
        MainActivity main = Tabs.startMain();
        Tabs.tab(main, R.id.mine_linearLayout, MyFragment.class);
        // A non-null anchor bean is set so the test can see that quitting clears it.
        Config.zhuboBean = new com.ObteRa.obtera.bean.ZhuboBean();

        PopupWindow popup = pressBack(main);
        assertEquals("是否要退出示例商城?", ((TextView) popup.getContentView().findViewById(R.id.message_lack)).getText().toString());
        ShopTestSupport.saveScreen(main, "tabs-quit-asked");
        // The positive button only closes the popup; the screen keeps running.
        popup.getContentView().findViewById(R.id.positiveButton_isdeleter).performClick();
        assertFalse(popup.isShowing());
        assertFalse(main.isFinishing());

        popup = pressBack(main);
        // The current manager is kept so it can be put back in `finally`, whatever the click does.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new NoExit());
        try {
            popup.getContentView().findViewById(R.id.negativeButton_isdeleter).performClick();
            // Reaching this line means the click returned without calling `System.exit`; the
            // `AssertionError` is not caught by the handler below.
            throw new AssertionError("System.exit was not called");
        } catch (ExitCalled expected) {
            // The app exits with status 0.
            assertEquals(0, expected.status);
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
        // Quitting cleared `Config.zhuboBean`.
        assertEquals(null, Config.zhuboBean);
    }

    private static PopupWindow pressBack(MainActivity main) {
        // With no web history, `onKeyDown` consumes the key and shows the quit popup.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Stops System.exit so the test JVM lives on; everything else is allowed. */
    private static final class NoExit extends SecurityManager {
        /**
         * Every permission check is allowed, including the one for putting the previous manager
         * back.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // Throws in place of ending the JVM, so the exit surfaces as an exception from
            // `performClick`.
            throw new ExitCalled(status);
        }
    }

    /**
     * Unchecked because it extends `SecurityException`; it carries the exit status so the test can
     * check it.
     */
    private static final class ExitCalled extends SecurityException {
        final int status;

        ExitCalled(int status) {
            super("exit " + status);
            this.status = status;
        }
    }
}
