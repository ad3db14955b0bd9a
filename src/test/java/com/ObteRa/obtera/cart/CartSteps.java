package com.ObteRa.obtera.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.MainActivity;
import com.ObteRa.obtera.activity.OrderFormActivity;
import com.ObteRa.obtera.bean.AddressBean;
import com.ObteRa.obtera.fragment.ShoppingFragment;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.okhttp.Dispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import shopserver.CartRoutes;
import shopserver.OrderRoutes;
import shopserver.ShopState;
import shopserver.WalletRoutes;

import static org.robolectric.Shadows.shadowOf;

/** The cart area's test steps: a member logged in on the phone, his cart on the server, the cart tab. */
final class CartSteps {
    private CartSteps() {
    }

    static ShopState state() {
        return ShopTestSupport.server().state();
    }

    /**
     * The member with this phone (registered if new) logged in as the login screens leave it: the
     * session cookie, "islogin" and the stored token.
     */
    static JsonObject logIn(String phone) {
        JsonObject user = ShopTestSupport.logIn(phone, "pw123456");
        String cookie = (String) SPUtils.get(RuntimeEnvironment.getApplication(), "Cookie", "");
        String uctoken = cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';'));
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", state().issueToken(uctoken).toString());
        return user;
    }

    /** Puts goods into the member's cart on the server, as adding on the goods page leaves it. */
    static void inCart(JsonObject user, long productId, int quantity) {
        ShopState state = state();
        synchronized (state) {
            JsonObject line = new JsonObject();
            line.addProperty("memberId", user.get("id").getAsLong());
            line.addProperty("productId", productId);
            line.addProperty("quantity", quantity);
            line.addProperty("isSelect", false);
            state.insert(CartRoutes.TABLE, line);
        }
    }

    /** The member's wallet on the server: balance, points and the pay password he set. */
    static void wallet(JsonObject user, double balance, int points, String payPassword) {
        ShopState state = state();
        synchronized (state) {
            JsonObject wallet = WalletRoutes.wallet(state, user.get("id").getAsLong());
            wallet.addProperty("clearBalance", balance);
            wallet.addProperty("balance", balance);
            wallet.addProperty("point", points);
            user.addProperty("payPassword", payPassword);
        }
    }

    /** The member's wallet row on the server. */
    static JsonObject wallet(JsonObject user) {
        ShopState state = state();
        synchronized (state) {
            return WalletRoutes.wallet(state, user.get("id").getAsLong()).deepCopy();
        }
    }

    /** The member's cart lines on the server. */
    static List<JsonObject> cart(JsonObject user) {
        ShopState state = state();
        synchronized (state) {
            List<JsonObject> lines = new ArrayList<>();
            for (JsonObject row : state.table(CartRoutes.TABLE)) {
                if (row.get("memberId").getAsLong() == user.get("id").getAsLong()) {
                    lines.add(row.deepCopy());
                }
            }
            return lines;
        }
    }

    /** The member's orders on the server. */
    static List<JsonObject> orders(JsonObject user) {
        ShopState state = state();
        synchronized (state) {
            List<JsonObject> orders = new ArrayList<>();
            for (JsonObject row : state.table(OrderRoutes.TABLE)) {
                if (row.get("memberId").getAsLong() == user.get("id").getAsLong()) {
                    orders.add(row.deepCopy());
                }
            }
            return orders;
        }
    }

    /** A delivery address chosen on the address screen, as it leaves it in SP "address". */
    static void chooseAddress() {
        AddressBean.DataEntity address = new Gson().fromJson("{\"id\":7,\"consignee\":\"王小明\",\"phone\":\"13812345678\","
                + "\"address\":\"科技园路1号\",\"provinceArea\":{\"name\":\"广东省\"},\"cityArea\":{\"name\":\"深圳市\"},"
                + "\"area\":{\"id\":3,\"name\":\"南山区\"}}", AddressBean.DataEntity.class);
        SPUtils.saveProduct(RuntimeEnvironment.getApplication(), "address", address);
    }

    /** The main screen after its start image, with the cart tab tapped. */
    static ShoppingFragment cartTab() throws Exception {
        ShopTestSupport.server();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        final View tab = main.findViewById(R.id.shopping_linearLayout);
        ShopTestSupport.waitUntil("the cart tab", () -> {
            Fragment cart = main.getSupportFragmentManager().findFragmentByTag(ShoppingFragment.class.getName());
            if (cart != null && cart.isVisible()) {
                return true;
            }
            tab.performClick();
            return false;
        });
        return (ShoppingFragment) main.getSupportFragmentManager().findFragmentByTag(ShoppingFragment.class.getName());
    }

    /**
     * Checks out the whole cart from the cart tab (select all, 结算) and returns the order form's
     * intent the tab started.
     */
    static Intent checkOut(JsonObject user) throws Exception {
        final int lines = cart(user).size();
        ShoppingFragment cart = cartTab();
        final View tab = cart.getView();
        final ListView list = (ListView) tab.findViewById(R.id.shopping_lv);
        ShopTestSupport.waitUntil("the cart", () -> list.getAdapter().getCount() == lines);
        tab.findViewById(R.id.shopping_cb_all).performClick();
        tab.findViewById(R.id.shopping_tv_goodsnumber).performClick();
        return waitForStart(cart.getActivity(), OrderFormActivity.class);
    }

    /** The order form opened with this intent, once it has the payment ways. */
    static OrderFormActivity orderForm(Intent intent) throws Exception {
        final OrderFormActivity form = Robolectric.buildActivity(OrderFormActivity.class, intent).setup().get();
        final TextView payMethod = (TextView) form.findViewById(R.id.tv_payMethod);
        ShopTestSupport.waitUntil("the payment ways", () -> payMethod.getText().length() > 0);
        // 配送方式也要先到(界面上看不出来): 等应用的请求都回来
        final Dispatcher requests = OkHttpClientManager.getInstance().getOkHttpClient().getDispatcher();
        ShopTestSupport.waitUntil("the shipping ways", () -> requests.getRunningCallCount() + requests.getQueuedCallCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    /** Picks an option in the option picker the screen shows, and confirms it. */
    static void pick(String option) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker wheel = find(dialog.getWindow().getDecorView(), NumberPicker.class);
        String[] names = wheel.getDisplayedValues();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(option)) {
                wheel.setValue(i);
            }
        }
        textView(dialog.getWindow().getDecorView(), "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Same, for starts made through the application context. */
    static Intent startedFromApp() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Waits until the screen has started an activity of this class, and returns its intent. */
    static Intent waitForStart(final Activity activity, final Class<? extends Activity> screen) throws Exception {
        final Intent[] found = new Intent[1];
        try {
            ShopTestSupport.waitUntil(screen.getSimpleName(), () -> {
                Intent next = ShopTestSupport.started(activity);
                if (next != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
                return found[0] != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " (last toast: " + toast() + ")");
        }
        return found[0];
    }

    /** The token of the member's cart as the server gives it now. */
    static String cartToken(JsonObject user) {
        ShopState state = state();
        synchronized (state) {
            return CartRoutes.token(state, user.get("id").getAsLong());
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView textView(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
