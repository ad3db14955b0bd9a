/*
 * Drives the app's start screens under Robolectric with native graphics, against the shop server
 * running in this process. One test walks a first run from the guide pages to MainActivity's
 * countdown and through all four tabs, saving a PNG of each step. The other starts with saved
 * login state that the server rejects, and checks that the app clears islogin and opens
 * MainActivity only once. Taps that the app may drop are retried inside ShopTestSupport.waitUntil,
 * which keeps idling the main looper.
 */
package com.ObteRa.obtera;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ObteRa.obtera.activity.MainActivity;
import com.ObteRa.obtera.activity.SplashActivity;
import com.ObteRa.obtera.fragment.ClassifyFragment;
import com.ObteRa.obtera.fragment.FragmentLiveList;
import com.ObteRa.obtera.fragment.MyFragment;
import com.ObteRa.obtera.fragment.ShoppingFragment;
import com.ObteRa.obtera.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start as a phone runs it: the launcher activity, the two-page guide on a first run, then
 * MainActivity with its start image and countdown, then the tab bar. Each screen is saved under
 * target/screens/. Also the README's start command: mvn test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void firstRunShowsGuideThenMainScreenWithTabs() throws Exception {
        ShopTestSupport.server();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The guide layout is shown only after SplashActivity has checked the stored first-run
        // flag, so the test waits rather than asserting at once.
        ShopTestSupport.waitUntil("the guide", () -> splash.findViewById(R.id.frist_login).getVisibility() == View.VISIBLE);
        ShopTestSupport.saveScreen(splash, "01-guide-page1");

        ViewPager pager = (ViewPager) splash.findViewById(R.id.vp);
        // Turning the page without smooth scrolling and then idling lays out page two with no
        // scroll animation to drive.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        ShopTestSupport.saveScreen(splash, "02-guide-page2");
        // The enter button is looked up inside the pager's second child view, because the layout
        // id alone is not unique across pages.
        View enter = pager.getChildAt(1).findViewById(R.id.ll);
        enter.performClick();

        // The tap must store isfristlogin, start MainActivity and finish the splash before the
        // assertions below can pass.
        assertEquals(true, SPUtils.get(splash, "isfristlogin", false));
        Intent next = ShopTestSupport.started(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // MainActivity is built from the intent the splash started, so it gets exactly what a real
        // launch would pass.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShopTestSupport.saveScreen(main, "03-main-start-image");
        // After one second the countdown is visible; five more seconds, six in all, end it and
        // hide count_ll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.count_ll).getVisibility());
        ShopTestSupport.saveScreen(main, "04-main-countdown");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, main.findViewById(R.id.count_ll).getVisibility());
        ShopTestSupport.saveScreen(main, "05-main-home");

        // The three arrays are parallel: entry i of each belongs to the same tab.
        int[] tabs = {R.id.class_linearLayout, R.id.find_linearLayout, R.id.shopping_linearLayout, R.id.mine_linearLayout};
        Class<?>[] fragments = {ClassifyFragment.class, FragmentLiveList.class, ShoppingFragment.class, MyFragment.class};
        String[] names = {"06-tab-classify", "07-tab-live", "08-tab-cart", "09-tab-mine"};
        for (int i = 0; i < tabs.length; i++) {
            final View tab = main.findViewById(tabs[i]);
            final Class<?> fragment = fragments[i];
            // A second tap within 500 ms of wall-clock time is dropped, so tap until the tab shows.
            ShopTestSupport.waitUntil(names[i], () -> {
                // visibleFragment also fails the test if more than one fragment is visible at the
                // same moment.
                if (fragment.isInstance(visibleFragment(main))) {
                    return true;
                }
                tab.performClick();
                return false;
            });
            ShopTestSupport.saveScreen(main, names[i]);
        }
    }

    @Test
    public void aLaterStartOpensTheMainScreenOnceAndALoginTheServerRefusesIsDropped() throws Exception {
        ShopTestSupport.server();
        final android.app.Application app = RuntimeEnvironment.getApplication();
        // The first-run flag is already set, so the guide is skipped, and the stored token carries
        // a sign the server refuses.
        SPUtils.put(app, "isfristlogin", true);
        SPUtils.put(app, "islogin", true);
        SPUtils.put(app, "token", "{\"id\":1,\"username\":\"13700000001\",\"timestamp\":\"1\",\"sign\":\"old\"}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The app sets islogin to false once the server refuses the login; the default of true
        // keeps this waiting until that write happens.
        ShopTestSupport.waitUntil("the refused login", () -> !(boolean) SPUtils.get(app, "islogin", true));
        ShopTestSupport.settle();
        assertEquals(MainActivity.class.getName(), ShopTestSupport.started(splash).getComponent().getClassName());
        // A second call that returns null proves MainActivity was started only once.
        assertNull(ShopTestSupport.started(splash));
    }

    /** The one fragment the tab container shows. */
    private static Fragment visibleFragment(MainActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertEquals(null, shown);
                shown = f;
            }
        }
        return shown;
    }

}
