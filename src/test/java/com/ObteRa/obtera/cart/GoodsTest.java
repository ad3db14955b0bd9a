/*
 * Robolectric tests that drive the goods web page, the category picker and the customer-order
 * screen, then check which screen each step starts and what the member's server-side cart holds,
 * as read through CartSteps. Each test logs in its own phone number, so carts and orders never
 * overlap between tests. Web pages are not really rendered: a test either calls the page's
 * JavaScript bridge object directly or hands a URL to the WebViewClient, the same path a tapped
 * link takes. The helpers at the end wait for asynchronous lists before any row is read.
 */
package com.ObteRa.obtera.cart;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.DetailsActivity;
import com.ObteRa.obtera.activity.MyLoginActivity;
import com.ObteRa.obtera.activity.OrderFormActivity;
import com.ObteRa.obtera.activity.OtherActivity;
import com.ObteRa.obtera.activity.ShoppingActivity;
import com.ObteRa.obtera.activity.TempletActivity;
import com.ObteRa.obtera.activity.WebGoosActivity;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.jsinteraction.ShareJs;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Goods: the goods page (a web page in OtherActivity) and its bridge, the category page that adds
 * goods for the customer order (WebGoosActivity for DetailsActivity), and the customer order itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsTest {

    /**
     * Goods page URL; goodsPage() passes it as the ShoppingURL extra, so every OtherActivity built
     * here starts on it.
     */
    private static final String GOODS_PAGE = "https://www.mall.example/wap/product/content/102.jhtml";

    @Test
    public void buyNowOnTheGoodsPageOpensTheOrderFormForTheChosenSpec() throws Exception {
        // Logging in first matters: the add call below and the order form both use this member's
        // session and cart token.
        JsonObject user = CartSteps.logIn("13730000001");
        OtherActivity page = goodsPage();
        // 网页上选好规格和数量, 加入购物车
        String added = OkHttpClientManager.postAsString("https://www.mall.example/app/cart/add.jhtml",
                new OkHttpClientManager.Param("id", "10201"), new OkHttpClientManager.Param("quantity", "2"));
        // The add call returns the server's raw JSON; passing it as the message shows the full
        // response whenever the add is refused.
        assertTrue(added, added.contains("\"success\""));
        // The page registers its bridge under the JavaScript name "webView"; calling it here
        // stands in for the page's script after a spec is chosen.
        ShareJs bridge = (ShareJs) shadowOf(webView(page)).getJavascriptInterface("webView");
        bridge.SpecProductId("10201");

        // 应用在启动后清空了它放进 orderForm 的列表; 手机上启动时已序列化, 这里看不到其中的商品
        Intent form = CartSteps.waitForStart(page, OrderFormActivity.class);
        // 378.0 is the total for the quantity of 2 added above, formatted as a plain double
        // string.
        assertEquals("378.0", form.getStringExtra("money"));
        // The cart is read back from the server because the list extra has already been emptied.
        assertEquals(10201, CartSteps.cart(user).get(0).get("productId").getAsInt());
        assertEquals(2, CartSteps.cart(user).get(0).get("quantity").getAsInt());
        assertEquals("shop", form.getStringExtra("status"));
        // The form gets the same cart token the server issued for this member's cart.
        assertEquals(CartSteps.cartToken(user), form.getStringExtra("token"));
    }

    @Test
    public void theCartLinkOnTheGoodsPageOpensTheCartOrTheLoginScreen() throws Exception {
        OtherActivity page = goodsPage();
        // While logged out, the cart link is caught by the WebViewClient and opens the login
        // screen rather than loading in the page.
        shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), "https://www.mall.example/wap/cart/list.jhtml");
        assertEquals(MyLoginActivity.class.getName(), ShopTestSupport.started(page).getComponent().getClassName());

        JsonObject user = CartSteps.logIn("13730000002");
        CartSteps.inCart(user, 101, 1);
        // A new page is built after login so its client sees the logged-in state.
        page = goodsPage();
        shadowOf(webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), "https://www.mall.example/wap/cart/list.jhtml");
        Intent cartIntent = ShopTestSupport.started(page);
        assertEquals(ShoppingActivity.class.getName(), cartIntent.getComponent().getClassName());

        // The cart is built from the exact intent the page started, so it gets the same extras.
        ShoppingActivity cart = Robolectric.buildActivity(ShoppingActivity.class, cartIntent).setup().get();
        final ListView list = (ListView) cart.findViewById(R.id.shopping_lv);
        // The list fills after a server reply, so the test waits until exactly one row is laid
        // out.
        ShopTestSupport.waitUntil("the cart", () -> list.getChildCount() == 1);
        assertEquals("有机红富士苹果 5斤装", ((TextView) list.getChildAt(0).findViewById(R.id.shopping_tv_name)).getText().toString());
        // Select-all ticks the only line; the goods-number control then checks out and starts the
        // order form.
        cart.findViewById(R.id.shopping_cb_all).performClick();
        cart.findViewById(R.id.shopping_tv_goodsnumber).performClick();
        Intent form = CartSteps.waitForStart(cart, OrderFormActivity.class);
        // The expected text keeps the leading space exactly as the cart puts it into the money
        // extra.
        assertEquals(" 39.90", form.getStringExtra("money"));

        // The line is now selected on the server; the cart opened again counts nothing yet, so it shows no tick.
        ShoppingActivity again = Robolectric.buildActivity(ShoppingActivity.class, cartIntent).setup().get();
        final ListView lines = (ListView) again.findViewById(R.id.shopping_lv);
        ShopTestSupport.waitUntil("the cart again", () -> lines.getChildCount() == 1);
        assertFalse(((CheckBox) lines.getChildAt(0).findViewById(R.id.shopping_cb)).isChecked());
    }

    @Test
    public void addGoodsFromTheCategoryPageThenTheCustomerOrderShowsThem() throws Exception {
        JsonObject user = CartSteps.logIn("13730000003");
        // With no intent extras the customer order opens empty; the add_goods menu item opens the
        // category picker.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        shadowOf(details).clickMenuItem(R.id.add_goods);
        Intent pick = ShopTestSupport.started(details);
        assertEquals(WebGoosActivity.class.getName(), pick.getComponent().getClassName());

        WebGoosActivity category = Robolectric.buildActivity(WebGoosActivity.class, pick).setup().get();
        // The category page's URL is the shop host followed by the classify string resource.
        assertEquals("https://www.shop.example" + category.getString(R.string.classify), shadowOf(webView(category)).getLastLoadedUrl());
        shadowOf(webView(category)).getWebViewClient().shouldOverrideUrlLoading(webView(category),
                "https://www.shop.example/wap/product/content/index.html?id=101");
        // Following a product link adds that product to the cart on the server, and the picker
        // then finishes itself once the reply arrives.
        ShopTestSupport.waitUntil("the goods added", category::isFinishing);
        // 68 is the result code the picker sets after a successful add; it is fed back to the
        // customer order below.
        assertEquals(68, shadowOf(category).getResultCode());
        assertEquals(1, CartSteps.cart(user).size());

        // Delivering result 68 makes the customer order reload and show the one line now in the
        // cart.
        shadowOf(details).receiveResult(pick, 68, null);
        RecyclerView rows = rows(details, 1);
        assertEquals("有机红富士苹果 5斤装", text(rows.getChildAt(0), R.id.content_textView));
        // The price row shows the yuan sign and two decimals for the single unit.
        assertEquals("¥39.90", text(rows.getChildAt(0), R.id.price_textView));
        ShopTestSupport.saveScreen(details, "customer-order");
    }

    @Test
    public void theCustomerOrderChangesQuantitiesAndOrdersTheSelection() throws Exception {
        JsonObject user = CartSteps.logIn("13730000004");
        // The cart starts with one unit of product 101, so the customer order opens with one row.
        CartSteps.inCart(user, 101, 1);
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        // The add control on the row raises that line's quantity on the server from 1 to 2.
        rows(details, 1).getChildAt(0).findViewById(R.id.add_textView).performClick();
        ShopTestSupport.waitUntil("quantity 2 on the server", () -> CartSteps.cart(user).get(0).get("quantity").getAsInt() == 2);
        // The screen reloads after the change, behind the shared progress dialog; waiting for it
        // to hide keeps the later taps off a half-loaded list.
        ShopTestSupport.waitUntil("the reload", () -> !ProgressHelper.getInstance().isShow());

        details.findViewById(R.id.toOutMy_linearlyaout).performClick();
        // Checking out with nothing selected only shows this toast and starts nothing.
        assertEquals("请选择一样商品", CartSteps.toast());
        details.findViewById(R.id.all_select_linearlayout).performClick();
        // After select-all the sum is 2 × 39.90 = 79.80, recomputed once the selection is counted.
        ShopTestSupport.waitUntil("the sum", () -> "合计：¥79.80".equals(text(details.getWindow().getDecorView(), R.id.sumation_textView)));
        // The count shows the selected quantity, 2, not the number of rows.
        assertEquals("(2)", text(details.getWindow().getDecorView(), R.id.goosNumber_TextView));
        details.findViewById(R.id.toOutMy_linearlyaout).performClick();
        // With a selection, checking out starts the order form straight away.
        Intent form = ShopTestSupport.started(details);
        assertEquals(OrderFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("79.80", form.getStringExtra("money"));
        assertEquals(CartSteps.cartToken(user), form.getStringExtra("token"));

        // 订单付了款回来, 清单清空
        shadowOf(details).receiveResult(form, 512, null);
        // Result 512 is what the order form sends back after payment; the customer order hides its
        // list and resets the sum to 0.00.
        assertEquals(View.GONE, details.findViewById(R.id.manifest_recycler).getVisibility());
        ShopTestSupport.waitUntil("the sum cleared", () -> "合计：¥0.00".equals(text(details.getWindow().getDecorView(), R.id.sumation_textView)));
    }

    @Test
    public void aComboTemplatePutsItsGoodsIntoTheCustomerOrder() throws Exception {
        JsonObject user = CartSteps.logIn("13730000006");
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        // The select_module menu item opens the template screen.
        shadowOf(details).clickMenuItem(R.id.select_module);
        Intent pick = ShopTestSupport.started(details);
        assertEquals(TempletActivity.class.getName(), pick.getComponent().getClassName());

        // 在模板页选了套餐 1(四件套两套、苹果一箱)
        shadowOf(details).receiveResult(pick, 102, new Intent().putExtra("comboId", 1));
        // Two rows means the combo's two products both reached the cart and the list.
        rows(details, 2);
        // Quantities are summed per product over all lines, so the check holds however the server
        // splits or merges lines.
        int bedding = 0;
        int apples = 0;
        for (JsonObject line : CartSteps.cart(user)) {
            bedding += line.get("productId").getAsInt() == 102 ? line.get("quantity").getAsInt() : 0;
            apples += line.get("productId").getAsInt() == 101 ? line.get("quantity").getAsInt() : 0;
        }
        // Combo 1 is expected to add two units of product 102 and one of 101.
        assertEquals(2, bedding);
        assertEquals(1, apples);
    }

    @Test
    public void addingFailsWhenLoggedOutOrOffTheShelfAndTheBindPageOpensLogin() throws Exception {
        // Built with no extras and before any login, so the add call has no member session.
        WebGoosActivity category = Robolectric.buildActivity(WebGoosActivity.class).setup().get();
        WebViewClient links = shadowOf(webView(category)).getWebViewClient();
        // The link is refused and the picker stays open; the toast comes from the server's reply,
        // hence the wait.
        links.shouldOverrideUrlLoading(webView(category), "https://www.shop.example/wap/product/content/index.html?id=101");
        ShopTestSupport.waitUntil("the refusal", () -> "加入购物车失败".equals(CartSteps.toast()));
        // The server's bind page is caught at onPageStarted and replaced by the login screen.
        links.onPageStarted(webView(category), "https://www.shop.example/wap/bound/index.jhtml?redirectUrl=/wap/product/content/101.jhtml", null);
        assertEquals(MyLoginActivity.class.getName(), ShopTestSupport.started(category).getComponent().getClassName());

        JsonObject user = CartSteps.logIn("13730000005");
        // Clearing toasts keeps the refusal from the logged-out attempt from satisfying the wait
        // below.
        ShadowToast.reset();
        // Product 103 is refused even with a member logged in.
        links.shouldOverrideUrlLoading(webView(category), "https://www.shop.example/wap/product/content/index.html?id=103");
        ShopTestSupport.waitUntil("the refusal", () -> "加入购物车失败".equals(CartSteps.toast()) && CartSteps.cart(user).isEmpty());
        // A refused add leaves the picker open; only a successful add finishes it with result 68.
        assertEquals(false, category.isFinishing());
    }

    /** The goods page as the category and home pages open it. */
    private static OtherActivity goodsPage() {
        // The category and home pages pass the goods URL to OtherActivity in the ShoppingURL
        // extra.
        Intent intent = new Intent().putExtra("ShoppingURL", GOODS_PAGE);
        return Robolectric.buildActivity(OtherActivity.class, intent).setup().get();
    }

    private static WebView webView(android.app.Activity activity) {
        // OtherActivity and WebGoosActivity both hold their WebView under R.id.web.
        return (WebView) activity.findViewById(R.id.web);
    }

    /** The customer order's list once it shows this many rows. */
    private static RecyclerView rows(DetailsActivity details, int count) throws Exception {
        final RecyclerView list = (RecyclerView) details.findViewById(R.id.manifest_recycler);
        // Both counts are checked: the adapter may know the items before the rows are laid out,
        // and callers read rows through getChildAt.
        ShopTestSupport.waitUntil(count + " rows", () -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return list;
    }

    private static String text(View view, int id) {
        // Looks the id up under the given view, so it works on a row or on the window's decor
        // view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
