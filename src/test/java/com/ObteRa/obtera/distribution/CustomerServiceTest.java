/*
 * A Robolectric test of the customer-service chat opened from the home page's JavaScript bridge.
 * It logs in through Mine, then calls the bridge's customer() before and after a RongIM
 * connection, checking that the chat intent resolves to ConversationActivity and that its screen
 * opens and closes.
 */
package com.ObteRa.obtera.distribution;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.ConversationActivity;
import com.ObteRa.obtera.activity.MainActivity;
import com.ObteRa.obtera.activity.MyLoginActivity;
import com.ObteRa.obtera.jsinteraction.ShareJs;
import com.ObteRa.obtera.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Customer service: the web page's customer() bridge call opens the chat screen through RongIM
 * once the app is connected to it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomerServiceTest {

    @Test
    public void webBridgeOpensTheCustomerServiceChatOnceConnected() throws Exception {
        // Config.isLoginRongyun is static, so it is reset before the first call.
        Config.isLoginRongyun = false;
        Mine.logIn(ShopTestSupport.server().state(), "13714000201", "客服测试");
        MainActivity main = Mine.openMine();
        WebView home = (WebView) main.findViewById(R.id.web_view);
        ShareJs bridge = (ShareJs) shadowOf(home).getJavascriptInterface("webView");

        // not connected to RongIM yet: the call opens nothing
        bridge.customer();
        assertNull(Mine.nextStarted(main));

        // getRongIMToken connects to RongIM and sets the flag once connected; the wait below
        // depends on that.
        MyLoginActivity.getRongIMToken("13714000201", main);
        ShopTestSupport.waitUntil("the RongIM connection", () -> Config.isLoginRongyun);
        bridge.customer();

        Intent chat = Mine.nextStarted(main);
        // The chat is opened by a URI whose title query parameter carries the conversation title.
        assertEquals("客服", chat.getData().getQueryParameter("title"));
        // The intent is resolved through the package manager, so the match depends on
        // ConversationActivity's manifest intent filter.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(chat, 0);
        assertEquals(ConversationActivity.class.getName(), target.activityInfo.name);
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        // The screen shows its own title text, not the title from the URI.
        assertEquals("在线客服", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ShopTestSupport.saveScreen(screen, "customer-service");
        // The finish control in the title bar closes the chat.
        screen.findViewById(R.id.finishLinearLayout).performClick();
        assertTrue(screen.isFinishing());
    }
}
