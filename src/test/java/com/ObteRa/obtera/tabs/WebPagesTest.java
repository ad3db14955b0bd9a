/*
 * Tests of the web screens, both the tab fragments and the web activities. Robolectric's `WebView`
 * loads nothing, so `assertPage` reads the last loaded address and the two registered bridges, and
 * routing is checked by calling the `WebViewClient`'s `shouldOverrideUrlLoading` and
 * `onPageStarted` directly. A return of true means the app handled the address itself, often by
 * starting a screen that `ShopTestSupport.started` then takes. Cookies are checked against the
 * first part of the stored "Cookie" preference. Cart data is put straight into the server's state
 * by `addToCart`, which `JsBridgeTest` also calls.
 */
package com.ObteRa.obtera.tabs;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.JifenActivity;
import com.ObteRa.obtera.activity.LikeActivity;
import com.ObteRa.obtera.activity.MainActivity;
import com.ObteRa.obtera.activity.MyCollectActivity;
import com.ObteRa.obtera.activity.MyLoginActivity;
import com.ObteRa.obtera.activity.MyMemberActivity;
import com.ObteRa.obtera.activity.OrderFormActivity;
import com.ObteRa.obtera.activity.OtherActivity;
import com.ObteRa.obtera.activity.SelectCityActivity;
import com.ObteRa.obtera.activity.ShopActivity;
import com.ObteRa.obtera.activity.ShoppingActivity;
import com.ObteRa.obtera.base.BaseWebActivity1;
import com.ObteRa.obtera.base.BaseWebFragment;
import com.ObteRa.obtera.base.BaseWebFragment1;
import com.ObteRa.obtera.fragment.ClassifyFragment;
import com.ObteRa.obtera.fragment.FindFragment;
import com.ObteRa.obtera.fragment.MyFragment;
import com.ObteRa.obtera.fragment.ShoppingFragment;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.CartRoutes;
import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web pages: each loads its address with the stored cookie and the JS bridges, and routes its
 * links (Robolectric's WebView loads nothing, so the tests call the WebViewClient as a page would).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPagesTest {
    /**
     * The address the home tab loads; with "?page=2" it stands for a later page in the same web
     * view.
     */
    private static final String HOME = "https://www.shop.example/wap/index.jhtml";

    @Test
    public void homeAndClassifyLoadTheirPagesWithTheCookieAndTheBridges() throws Exception {
        Tabs.logIn("13700000411", "四一一");
        // Keeps the text before the first ";" of the stored "Cookie" value, and that text must
        // appear in the `CookieManager` cookie for the page address.
        String cookie = ((String) SPUtils.get(RuntimeEnvironment.getApplication(), "Cookie", "")).split(";")[0];
        MainActivity main = Tabs.startMain();
        assertPage(BaseWebFragment.mFragmentWebView, HOME);
        assertTrue(CookieManager.getInstance().getCookie(HOME).contains(cookie));

        Tabs.tab(main, R.id.class_linearLayout, ClassifyFragment.class);
        String classify = "https://www.shop.example/wap/product_category/list.jhtml";
        assertPage(BaseWebFragment1.mFragmentWebView, classify);
        assertTrue(CookieManager.getInstance().getCookie(classify).contains(cookie));
    }

    @Test
    public void homeLinksLeaveThePageForOtherActivityAndMarkTheWebHistory() throws Exception {
        MainActivity main = Tabs.startMain();
        WebView web = BaseWebFragment.mFragmentWebView;
        WebViewClient client = shadowOf(web).getWebViewClient();

        String product = "https://www.shop.example/wap/product/content/101.jhtml";
        // A product page is handled by the app (true) and opens in `OtherActivity`, with the
        // address in "ShoppingURL".
        assertTrue(client.shouldOverrideUrlLoading(web, product));
        Intent other = ShopTestSupport.started(main);
        assertEquals(OtherActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(product, other.getStringExtra("ShoppingURL"));
        // The delivery list is handled too, yet, like the in-page address below, it starts no
        // screen, as the null check shows.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.shop.example/wap/delivery/list.jhtml"));
        assertFalse(client.shouldOverrideUrlLoading(web, HOME + "?page=2"));
        assertNull(ShopTestSupport.started(main));

        // Any start other than the exact home address sets `isBack`, and returning to `HOME`
        // clears it.
        client.onPageStarted(web, HOME + "?page=2", null);
        assertTrue(BaseWebFragment.isBack);
        client.onPageStarted(web, HOME, null);
        assertFalse(BaseWebFragment.isBack);

        // `OtherActivity`'s web view is read from the static `BaseWebActivity1.mActicirtyWebView`.
        OtherActivity page = Robolectric.buildActivity(OtherActivity.class, other).setup().get();
        assertPage(BaseWebActivity1.mActicirtyWebView, product);
        ShopTestSupport.saveScreen(page, "web-other");
    }

    @Test
    public void classifyKeepsArticleListsInThePageAndOpensOtherLinksInOtherActivity() throws Exception {
        MainActivity main = Tabs.startMain();
        Tabs.tab(main, R.id.class_linearLayout, ClassifyFragment.class);
        WebView web = BaseWebFragment1.mFragmentWebView;
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Article lists stay in the classify page (false), while a product list opens
        // `OtherActivity`.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.shop.example/wap/article/list/2.jhtml"));
        assertNull(ShopTestSupport.started(main));
        String category = "https://www.shop.example/wap/product/list/12.jhtml";
        assertTrue(client.shouldOverrideUrlLoading(web, category));
        Intent other = ShopTestSupport.started(main);
        assertEquals(OtherActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(category, other.getStringExtra("ShoppingURL"));
    }

    @Test
    public void homeHeaderSearchesInThePageShowsTheCityAndPicksAnother() throws Exception {
        // The header city is read from the "city" preference.
        SPUtils.put(RuntimeEnvironment.getApplication(), "city", "深圳市");
        MainActivity main = Tabs.startMain();
        assertEquals("深圳市", ((android.widget.TextView) main.findViewById(R.id.home_tv_city)).getText().toString());
        EditText search = (EditText) main.findViewById(R.id.home_et_search);
        search.setText(" 苹果 100% ");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The text is trimmed and then form-encoded as UTF-8: 苹果 becomes %E8%8B%B9%E6%9E%9C, the
        // inner space becomes "+" and "%" becomes %25. The search loads on the search host, not
        // the shop host.
        assertEquals("http://search.partner.example/wap/product/search.jhtml?keyword=%E8%8B%B9%E6%9E%9C+100%25",
                shadowOf(BaseWebFragment.mFragmentWebView).getLastLoadedUrl());
        // The field is emptied after the search.
        assertEquals("", search.getText().toString());

        main.findViewById(R.id.home_tv_city).performClick();
        assertEquals(SelectCityActivity.class.getName(), ShopTestSupport.started(main).getComponent().getClassName());
    }

    @Test
    public void aSearchLoadsInTheShownHomePageAfterASecondMainScreenCloses() throws Exception {
        ShopTestSupport.server();
        org.robolectric.android.controller.ActivityController<MainActivity> first =
                Robolectric.buildActivity(MainActivity.class).setup();
        first.pause().stop();
        // A second main screen is created and destroyed while the first is stopped; the search
        // below must still load into the first screen's own web view.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        first.restart().start().resume();
        EditText search = (EditText) first.get().findViewById(R.id.home_et_search);
        search.setText("苹果");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The web view is found through the first screen's layout, not a static field, so this
        // passes only if the search loaded there.
        assertEquals("http://search.partner.example/wap/product/search.jhtml?keyword=%E8%8B%B9%E6%9E%9C",
                shadowOf((WebView) first.get().findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void homeShareNeedsALoginThenSharesTheShop() throws Exception {
        MainActivity main = Tabs.startMain();
        main.findViewById(R.id.home_iv_share).performClick();
        // Logged out, the share button shows the "请先登录" toast and then opens login.
        ShopTestSupport.waitUntil("login asked", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MyLoginActivity.class.getName(), ShopTestSupport.started(main).getComponent().getClassName());

        Tabs.logIn("13700000412", "四一二");
        final int before = ShareAction.recordedShares().size();
        main.findViewById(R.id.home_iv_share).performClick();
        ShopTestSupport.waitUntil("the share", () -> ShareAction.recordedShares().size() > before);
        ShareAction share = ShareAction.recordedShares().get(before);
        assertEquals("http://www.shop.example/wap/index.jhtml", share.getWeb().toUrl());
        assertEquals("示例直播导购平台", share.getWeb().getTitle());
    }

    @Test
    public void favouritesAndPointsFromMineLoadWithTheCookieAndBridgesAndTheCoverCloses() throws Exception {
        Tabs.logIn("13700000413", "四一三");
        String cookie = ((String) SPUtils.get(RuntimeEnvironment.getApplication(), "Cookie", "")).split(";")[0];
        MainActivity main = Tabs.startMain();
        MyFragment mine = Tabs.tab(main, R.id.mine_linearLayout, MyFragment.class);
        mine.getView().findViewById(R.id.my_tv_collect).performClick();
        // The collect screen is built from the intent the Mine tab started, so it gets the same
        // extras.
        MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class, ShopTestSupport.started(main)).setup().get();
        String url = "https://www.mall.example/wap/member/favorite/list.jhtml";
        WebView web = (WebView) collect.findViewById(R.id.web);
        assertPage(web, url);
        assertTrue(CookieManager.getInstance().getCookie(url).contains(cookie));
        ShopTestSupport.saveScreen(collect, "web-collect");

        // The cover image closes the favourites screen.
        collect.findViewById(R.id.iv_iscover).performClick();
        assertTrue(collect.isFinishing());

        mine.getView().findViewById(R.id.my_tv_member).performClick();
        MyMemberActivity member = Robolectric.buildActivity(MyMemberActivity.class, ShopTestSupport.started(main)).setup().get();
        // The points page is two screens deep: Mine, then member, then the "rl_point" row.
        member.findViewById(R.id.rl_point).performClick();
        JifenActivity points = Robolectric.buildActivity(JifenActivity.class, ShopTestSupport.started(member)).setup().get();
        assertPage((WebView) points.findViewById(R.id.web), "https://www.shop.example/wap/member/intergral/integralSubsidiary.jhtml");
    }

    @Test
    public void findPageOpensTheShopAndFavouritePages() throws Exception {
        // Nothing in the app hosts FindFragment (the 直播 tab shows the live list); MainActivity's
        // tab class list names it for the third tab, so it is put into the tab container here.
        MainActivity main = Tabs.startMain();
        FindFragment find = new FindFragment();
        // `commitNow` attaches the fragment at once, so its view can be clicked right away.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, find).commitNow();
        ShopTestSupport.saveScreen(main, "web-find");

        find.getView().findViewById(R.id.find_ll_shop).performClick();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, ShopTestSupport.started(main)).setup().get();
        assertPage((WebView) shop.findViewById(R.id.web), "https://www.shop.example/wap/shop/index.jhtml");
        find.getView().findViewById(R.id.find_ll_like).performClick();
        LikeActivity like = Robolectric.buildActivity(LikeActivity.class, ShopTestSupport.started(main)).setup().get();
        assertPage((WebView) like.findViewById(R.id.web), "https://www.shop.example/wap/member/like/list.jhtml");
    }

    @Test
    public void webScreenRoutesLoginRedirectCartAndOrderInfo() throws Exception {
        JsonObject user = Tabs.logIn("13700000414", "四一四");
        // The cart holds goods 102 with quantity 2, so the order form's money should be twice that
        // goods' price.
        addToCart(user, 102, 2);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LikeActivity.class);
        start.putExtra("ShoppingURL", "https://www.shop.example/wap/product/list.jhtml");
        LikeActivity like = Robolectric.buildActivity(LikeActivity.class, start).setup().get();
        WebView web = (WebView) like.findViewById(R.id.web);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A "bound" address carrying a redirectUrl sends the user to the login screen.
        client.onPageStarted(web, "https://www.shop.example/wap/bound/index.jhtml?redirectUrl=/wap/product/content/102.jhtml", null);
        assertEquals(MyLoginActivity.class.getName(), ShopTestSupport.started(like).getComponent().getClassName());

        client.onPageStarted(web, "https://www.shop.example/wap/product/content/102.jhtml", null);
        // Starting the order info page builds an order form from the cart ("shop" status, a List
        // as "orderForm"); the form arrives asynchronously.
        client.onPageStarted(web, "https://www.shop.example/wap/member/order/info.jhtml", null);
        ShopTestSupport.waitUntil("the order form", () -> shadowOf(like).peekNextStartedActivity() != null);
        Intent form = ShopTestSupport.started(like);
        assertEquals(OrderFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("shop", form.getStringExtra("status"));
        assertTrue(form.getSerializableExtra("orderForm") instanceof List);
        double price = ShopTestSupport.server().state().find("goods", "102").get("price").getAsDouble();
        assertEquals(price * 2, Double.parseDouble(form.getStringExtra("money")), 0.001);

        client.onPageStarted(web, "https://www.shop.example/wap/cart/list.jhtml", null);
        Intent cart = ShopTestSupport.started(like);
        assertEquals(MainActivity.class.getName(), cart.getComponent().getClassName());
        // The cart page goes back to `MainActivity` with "select" = 3, which shows the cart tab.
        assertEquals(3, cart.getIntExtra("select", 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, cart).setup().get();
        assertTrue(Tabs.visible(main) instanceof ShoppingFragment);
        // `Config.current` reads 0 once that main screen has started.
        assertEquals(0, Config.current);
        ShopTestSupport.settle();

        shadowOf(web).setCanGoBack(true);
        client.onPageStarted(web, "https://www.shop.example/wap/product/list.jhtml?page=2", null);
        // With history and a non-start page, back steps back in the web view once.
        like.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void otherActivityRoutesLoginRedirectsCartAndProductsByLogin() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OtherActivity.class);
        start.putExtra("ShoppingURL", "https://www.mall.example/wap/activeLog/list.jhtml");
        OtherActivity page = Robolectric.buildActivity(OtherActivity.class, start).setup().get();
        WebView web = BaseWebActivity1.mActicirtyWebView;
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Logged out, each of these four addresses opens login and sets `Config.isreload`.
        for (String login : new String[]{"https://www.mall.example/wap/login.jhtml",
                "https://www.mall.example/wap/bound/index.jhtml?redirectUrl=/wap/product/content/101.jhtml",
                "https://www.mall.example/wap/cart/list.jhtml",
                "https://www.mall.example/wap/register/register.jhtml"}) {
            // The flag is cleared on each pass, so every address must set it again.
            Config.isreload = false;
            assertTrue(client.shouldOverrideUrlLoading(web, login));
            // The address is the failure message, so a failing assertion names the address.
            assertEquals(login, MyLoginActivity.class.getName(), ShopTestSupport.started(page).getComponent().getClassName());
            assertTrue(Config.isreload);
        }

        Tabs.logIn("13700000415", "四一五");
        // Once logged in, the login address is still handled (true) but starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.mall.example/wap/login.jhtml"));
        assertNull(ShopTestSupport.started(page));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.mall.example/wap/cart/list.jhtml"));
        assertEquals(ShoppingActivity.class.getName(), ShopTestSupport.started(page).getComponent().getClassName());
        String product = "https://www.mall.example/wap/product/content/103.jhtml";
        assertTrue(client.shouldOverrideUrlLoading(web, product));
        Intent next = ShopTestSupport.started(page);
        assertEquals(OtherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(product, next.getStringExtra("ShoppingURL"));

        shadowOf(web).setCanGoBack(true);
        client.onPageStarted(web, product, null);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // The bare "/wap" address is handled by finishing the screen.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.mall.example/wap"));
        assertTrue(page.isFinishing());
    }

    /**
     * Package-private so `JsBridgeTest` can use it; it inserts one selected row for the user's id,
     * a goods id and a quantity into the server's cart table.
     */
    static void addToCart(JsonObject user, long goodsId, int quantity) {
        ShopState state = ShopTestSupport.server().state();
        JsonObject row = new JsonObject();
        row.addProperty("memberId", user.get("id").getAsLong());
        row.addProperty("productId", goodsId);
        row.addProperty("quantity", quantity);
        row.addProperty("isSelect", true);
        state.insert(CartRoutes.TABLE, row);
    }

    private static void assertPage(WebView web, String url) {
        // The page must have loaded exactly this address and registered both the address bridge
        // and the share bridge.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("androidNativeAdress") instanceof NativeAdress);
        assertTrue(shadowOf(web).getJavascriptInterface("webView") instanceof ShareJs);
    }
}
