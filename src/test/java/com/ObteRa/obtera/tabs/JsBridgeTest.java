/*
 * Robolectric tests that call the app's JS bridge objects directly, as a page script would, and
 * check what follows: the next started screen, toasts, entries in `ShareAction.recordedShares()`
 * and fields on `Config`. Each test gets the `ShareJs` object that the home tab's web view
 * registers as "webView", through `bridge`. Login state comes from `Tabs.logIn`. Server data comes
 * from `ShopTestSupport.server()`. Shares and room lookups finish asynchronously, so the tests
 * poll with `waitUntil` before they assert. Several `Config` statics are shared across tests, so a
 * test sets each one it depends on before the call.
 */
package com.ObteRa.obtera.tabs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.ActivityReplay;
import com.ObteRa.obtera.activity.LikeActivity;
import com.ObteRa.obtera.activity.LiveLookActivity;
import com.ObteRa.obtera.activity.MainActivity;
import com.ObteRa.obtera.activity.MyLoginActivity;
import com.ObteRa.obtera.activity.MyOfferedActivity;
import com.ObteRa.obtera.activity.OrderFormActivity;
import com.ObteRa.obtera.activity.OrderOfferActivity;
import com.ObteRa.obtera.base.BaseWebFragment;
import com.ObteRa.obtera.fragment.FragmentLiveList;
import com.ObteRa.obtera.fragment.MyFragment;
import com.ObteRa.obtera.jsinteraction.NativeAdress;
import com.ObteRa.obtera.jsinteraction.ShareJs;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.SPUtils;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pages' JS bridge: the objects registered as "webView" (ShareJs) and "androidNativeAdress"
 * (NativeAdress), called as the page's script calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void shareAsksForALoginThenSharesTheShopAndProducts() throws Exception {
        // `startMain` starts the shop server and idles the main looper past the start countdown,
        // so the home tab and its web view exist before the bridge is fetched.
        MainActivity main = Tabs.startMain();
        ShareJs js = bridge(BaseWebFragment.mFragmentWebView);
        // With no login stored, the share call starts the login screen instead of sharing.
        js.showAlertViewControllerWithShare();
        assertEquals(MyLoginActivity.class.getName(), ShopTestSupport.started(main).getComponent().getClassName());

        Tabs.logIn("13700000421", "四二一");
        // Each share call adds one entry to the recorded list, so the three shares below are found
        // at positions before, before + 1 and before + 2.
        int before = ShareAction.recordedShares().size();
        js.showAlertViewControllerWithShare();
        ShareAction shop = nextShare(before);
        // The shop share uses an http address, while the product shares below use https.
        assertEquals("http://www.shop.example/wap/index.jhtml", shop.getWeb().toUrl());
        assertNotNull(shop.getWeb().getThumbImage());

        // The two-argument form builds the product page address from the id, so "101" gives
        // .../wap/product/content/101.jhtml, and it uses the name as the share title.
        js.shareProduce("有机红富士苹果", "101");
        ShareAction product = nextShare(before + 1);
        assertEquals("https://www.shop.example/wap/product/content/101.jhtml", product.getWeb().toUrl());
        assertEquals("有机红富士苹果", product.getWeb().getTitle());

        // The three-argument form also takes a logo address, and the share then carries a thumb
        // image.
        js.shareProduce("有机红富士苹果", "101", "https://www.shop.example/upload/image/goods_101_thumb.jpg");
        ShareAction withLogo = nextShare(before + 2);
        assertEquals("https://www.shop.example/wap/product/content/101.jhtml", withLogo.getWeb().toUrl());
        assertNotNull(withLogo.getWeb().getThumbImage());
    }

    @Test
    public void groupBuyBridgeOpensTheOfferMyOffersAndSharesTheOffer() throws Exception {
        MainActivity main = Tabs.startMain();
        ShareJs js = bridge(BaseWebFragment.mFragmentWebView);
        // `pintuan` hands the id to `OrderOfferActivity` as the "string_id" extra.
        js.pintuan("1");
        Intent offer = ShopTestSupport.started(main);
        assertEquals(OrderOfferActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("1", offer.getStringExtra("string_id"));
        // An empty id shows the "数据获取失败" toast.
        js.pintuan("");
        assertEquals("数据获取失败", ShadowToast.getTextOfLatestToast());
        // Logged out, `myoffere` starts nothing, so `started` returns null.
        js.myoffere();
        assertNull(ShopTestSupport.started(main));

        Tabs.logIn("13700000422", "四二二");
        js.myoffere();
        assertEquals(MyOfferedActivity.class.getName(), ShopTestSupport.started(main).getComponent().getClassName());

        // The stored user (the Mine tab fetches it) names the inviter.
        Tabs.tab(main, R.id.mine_linearLayout, MyFragment.class);
        // `pintuanshare` reads the inviter's nickname from the stored "user" entry, which only the
        // Mine tab's fetch writes, so the test waits for that entry first.
        ShopTestSupport.waitUntil("the user", () -> SPUtils.readProduct(RuntimeEnvironment.getApplication(), "user") != null);
        int before = ShareAction.recordedShares().size();
        js.pintuanshare("1");
        ShareAction share = nextShare(before);
        JsonObject active = ShopTestSupport.server().state().find("activeLogs", "1");
        assertEquals("四二二 向你发起参团邀请", share.getWeb().getTitle());
        assertEquals("https://www.shop.example/wap/activeLog/download.jhtml?id=1", share.getWeb().toUrl());
        // The description is built from server row "1" of "activeLogs": its singlePrice and name
        // placed into fixed Chinese text.
        assertEquals("太刺激了，" + active.get("singlePrice").getAsString() + "元挑战" + active.get("name").getAsString()
                + "，不中退还现金，快来参团吧~", share.getWeb().getDescription());
    }

    @Test
    public void liveBridgeShowsTheLiveTabAReplayAndAnAnchorsRoom() throws Exception {
        MainActivity main = Tabs.startMain();
        ShareJs js = bridge(BaseWebFragment.mFragmentWebView);
        js.appLive();
        // `appLive` switches tabs through posted work, so the looper is idled before the visible
        // fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Tabs.visible(main) instanceof FragmentLiveList);

        // The three arguments arrive at `ActivityReplay` as the extras "playurl", "img" and
        // "content".
        js.clickPlayback("http://www.shop.example/replay/1.m3u8", "http://www.shop.example/replay/1.jpg", "果园直播回放");
        Intent replay = ShopTestSupport.started(main);
        assertEquals(ActivityReplay.class.getName(), replay.getComponent().getClassName());
        assertEquals("http://www.shop.example/replay/1.m3u8", replay.getStringExtra("playurl"));
        assertEquals("http://www.shop.example/replay/1.jpg", replay.getStringExtra("img"));
        assertEquals("果园直播回放", replay.getStringExtra("content"));

        // With `isfristlogin` set and no user logged in, opening a room starts the login screen.
        Config.isfristlogin = true;
        js.clickLivingRoom("1");
        assertEquals(MyLoginActivity.class.getName(), ShopTestSupport.started(main).getComponent().getClassName());
        // An empty room id shows the "数据有误" toast.
        js.clickLivingRoom("");
        assertEquals("数据有误", ShadowToast.getTextOfLatestToast());

        Tabs.logIn("13700000423", "四二三");
        // Clearing `zhuboBean` means the later checks pass only if this call fetched the anchor
        // again.
        Config.zhuboBean = null;
        js.clickLivingRoom("1");
        // The room data comes back from the server asynchronously, so the test waits until a
        // screen is queued.
        ShopTestSupport.waitUntil("the room", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LiveLookActivity.class.getName(), ShopTestSupport.started(main).getComponent().getClassName());
        assertEquals("1001", Config.zhuboBean.videoRoomId);
        // `kaibobean` and `zhuboBean` must be the very same object, not equal copies.
        assertTrue(Config.kaibobean == Config.zhuboBean);
        assertNotNull(SPUtils.readProduct(RuntimeEnvironment.getApplication(), "user"));
    }

    @Test
    public void productBridgeOpensTheOrderFormForTheCartLineAsPointsOrGoods() throws Exception {
        JsonObject user = Tabs.logIn("13700000424", "四二四");
        // Two cart rows are put straight into the server's state before the main screen starts:
        // goods 101 with quantity 1 and goods 103 with quantity 3.
        WebPagesTest.addToCart(user, 101, 1);
        WebPagesTest.addToCart(user, 103, 3);
        MainActivity main = Tabs.startMain();
        ShareJs js = bridge(BaseWebFragment.mFragmentWebView);

        // For goods 103 the bridge opens a points order ("jifen") that carries a token.
        js.ProductId("103");
        ShopTestSupport.waitUntil("the order form", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent points = ShopTestSupport.started(main);
        assertEquals(OrderFormActivity.class.getName(), points.getComponent().getClassName());
        assertEquals("jifen", points.getStringExtra("status"));
        assertNotNull(points.getStringExtra("token"));

        // For goods 101 the order is a goods order ("shop"), and its money is goods 101's price
        // times quantity 1.
        js.SpecProductId("101");
        ShopTestSupport.waitUntil("the order form", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent goods = ShopTestSupport.started(main);
        assertEquals("shop", goods.getStringExtra("status"));
        double price = ShopTestSupport.server().state().find("goods", "101").get("price").getAsDouble();
        // "money" arrives as text, so it is parsed and compared with a small tolerance.
        assertEquals(price, Double.parseDouble(goods.getStringExtra("money")), 0.001);
    }

    @Test
    public void goBackClosesTheWebScreenByBroadcastOrDirectlyAndTheAddressBridgeOpensThePicker() throws Exception {
        // `LikeActivity` is built directly, not through `startMain`, so the server is started
        // here.
        ShopTestSupport.server();
        LikeActivity first = Robolectric.buildActivity(LikeActivity.class).setup().get();
        // This `goBack` takes effect only after the main looper is idled.
        bridge((WebView) first.findViewById(R.id.web)).goBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());

        LikeActivity second = Robolectric.buildActivity(LikeActivity.class).setup().get();
        WebView web = (WebView) second.findViewById(R.id.web);
        ((NativeAdress) shadowOf(web).getJavascriptInterface("androidNativeAdress")).openAdressSelect();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // `goBack1` finishes the screen at once, with no looper idle, even while the picker is
        // showing.
        bridge(web).goBack1();
        assertTrue(second.isFinishing());
    }

    @Test
    public void customerServiceBridgeOpensTheChatOnlyWithAnImConnection() throws Exception {
        MainActivity main = Tabs.startMain();
        ShareJs js = bridge(BaseWebFragment.mFragmentWebView);
        // Without an IM connection `customer` starts nothing; `getNextStartedActivity` also
        // removes the entry it returns.
        Config.isLoginRongyun = false;
        js.customer();
        assertNull(shadowOf(main).getNextStartedActivity());

        Config.isLoginRongyun = true;
        // The flag is put back in `finally`, so a throw from `customer` cannot leave it set for
        // later tests.
        try {
            js.customer();
        } finally {
            Config.isLoginRongyun = false;
        }
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The chat is opened by an `ACTION_VIEW` intent whose data path names the customer service
        // conversation.
        assertEquals("/conversation/customer_service", chat.getData().getPath());
    }

    private static ShareJs bridge(WebView web) {
        // The cast fails if a different object is registered under "webView".
        return (ShareJs) shadowOf(web).getJavascriptInterface("webView");
    }

    private static ShareAction nextShare(final int index) throws Exception {
        // The wait ends once the list is longer than index; the entry at index is then the share
        // made by the call under test.
        ShopTestSupport.waitUntil("share " + index, () -> ShareAction.recordedShares().size() > index);
        return ShareAction.recordedShares().get(index);
    }
}
