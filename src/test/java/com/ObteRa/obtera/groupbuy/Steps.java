package com.ObteRa.obtera.groupbuy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.MainActivity;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.fragment.MyFragment;
import com.ObteRa.obtera.utils.SPUtils;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import shopserver.ShopState;
import shopserver.WalletRoutes;

import static org.robolectric.Shadows.shadowOf;

/**
 * The group-buy and wallet tests' steps: log in as the login screens leave it, reach a screen from
 * the Mine tab, follow the screen a click started, pull a list, and pay as Alipay would.
 */
final class Steps {
    private Steps() {
    }

    static ShopState state() {
        return ShopTestSupport.server().state();
    }

    /**
     * A logged-in user of the shop server, as the login screens leave it: SP "Cookie" holds the
     * uctoken, "islogin" is true and "user" holds the member view. New phone numbers are registered.
     */
    static JsonObject logIn(String phone, String nickName) {
        ShopState state = state();
        JsonObject user = ShopTestSupport.logIn(phone, "pw" + phone);
        user.addProperty("nickName", nickName);
        Application app = RuntimeEnvironment.getApplication();
        JsonObject view = new JsonObject();
        view.add("data", state.publicUser(user));
        SPUtils.saveProduct(app, "user", new Gson().fromJson(view, UserInfoBean.class));
        return user;
    }

    /** The shop server's user with this phone number, registered when new. */
    static JsonObject user(String phone) {
        JsonObject user = state().userByName(phone);
        return user != null ? user : state().addUser(phone, "pw" + phone);
    }

    /** The user's wallet row with the given balance, withdrawable part and points. */
    static JsonObject wallet(JsonObject user, double clearBalance, double balance, int point) {
        JsonObject wallet = WalletRoutes.wallet(state(), user.get("id").getAsLong());
        wallet.addProperty("clearBalance", clearBalance);
        wallet.addProperty("balance", balance);
        wallet.addProperty("point", point);
        return wallet;
    }

    /** A money field of a server row with two decimals, e.g. "70.00". */
    static String money(JsonObject row, String field) {
        return new java.math.BigDecimal(row.get(field).getAsString()).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    /** MainActivity past its start image, on the Mine tab; the entry with the given id is tapped. */
    static Intent fromMine(int entryId) throws Exception {
        MyFragment mine = ShopTestSupport.mine();
        mine.getView().findViewById(entryId).performClick();
        return ShopTestSupport.started(mine.getActivity());
    }

    /** Builds the activity an intent names (created, started, resumed, visible). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent, Class<T> type) throws Exception {
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected a start of " + type.getSimpleName() + " but was " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** In the option picker now shown, turns the wheel to the index and taps 确定. */
    static void pick(int index) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        find(root, android.widget.NumberPicker.class).setValue(index);
        for (View v : all(root)) {
            if (v instanceof android.widget.TextView && "确定".contentEquals(((android.widget.TextView) v).getText())) {
                v.performClick();
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static <T extends View> T find(View root, Class<T> type) {
        for (View v : all(root)) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static java.util.List<View> all(View root) {
        java.util.List<View> views = new java.util.ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof android.view.ViewGroup) {
                android.view.ViewGroup g = (android.view.ViewGroup) views.get(i);
                for (int j = 0; j < g.getChildCount(); j++) {
                    views.add(g.getChildAt(j));
                }
            }
        }
        return views;
    }

    /** The rows a list shows, without the pull-to-refresh header and footer. */
    static int rows(android.widget.ListView list) {
        return list.getAdapter() == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((android.widget.TextView) activity.findViewById(id)).setText(text);
    }

    /** The popup window shown last. */
    static android.widget.PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the latest toast reads text. */
    static void waitToast(final String text) throws Exception {
        ShopTestSupport.waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Once the view's last refresh has ended, scrolls it to its end (toEnd) or start and drags it as a
     * finger does: from its middle up (toEnd) or down, and lets go.
     */
    static void pull(final com.handmark.pulltorefresh.library.PullToRefreshBase<?> view, boolean toEnd) throws Exception {
        ShopTestSupport.waitUntil("the last refresh to end", () -> !view.isRefreshing());
        View inner = view.getRefreshableView();
        if (inner instanceof android.widget.AbsListView) {
            ((android.widget.AbsListView) inner).setSelection(toEnd ? ((android.widget.AbsListView) inner).getCount() - 1 : 0);
        } else if (inner instanceof android.widget.ScrollView) {
            inner.scrollTo(0, toEnd ? ((android.widget.ScrollView) inner).getChildAt(0).getHeight() : 0);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        float x = view.getWidth() / 2f;
        float from = view.getHeight() / 2f;
        float step = (toEnd ? -1 : 1) * view.getHeight() / 8f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + i * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, from + 4 * step, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Alipay as the tests run it: the payer pays, and Alipay tells the shop server the money came. */
    static void alipayPays() {
        PayTask.answerer = (activity, orderInfo) -> {
            WalletRoutes.payNotify(state(), orderInfo);
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            result.put("memo", "");
            return result;
        };
    }

    /** Back to the unpaid Alipay. */
    static void alipayUnpaid() {
        PayTask.answerer = PayTask.UNPAID;
    }
}
