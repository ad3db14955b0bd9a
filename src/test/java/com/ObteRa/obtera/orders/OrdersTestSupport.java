package com.ObteRa.obtera.orders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.MainActivity;
import com.ObteRa.obtera.activity.OrderMainActivity;
import com.ObteRa.obtera.utils.SPUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import shopserver.ShopServer;
import shopserver.ShopState;

import static org.robolectric.Shadows.shadowOf;

/**
 * The orders tests' shared steps: a logged-in user of their own holding a copy of the seeded orders
 * and after-sales requests of the data file's first user, the way from the Mine tab to my orders,
 * and taps at a view's place on the screen (the order lists find the tapped button by coordinates).
 */
final class OrdersTestSupport {

    private OrdersTestSupport() {
    }

    /**
     * Registers the phone number as a new user (orders: a copy of user 1's seeded orders, with new
     * ids and numbers; none when withOrders is false) and logs the app in as that user.
     */
    static JsonObject loginNewUser(ShopServer server, String phone, boolean withOrders) {
        ShopState state = server.state();
        JsonObject user = state.addUser(phone, "abc123");
        if (withOrders) {
            ShopState seed = ShopState.load();
            long itemId = 900000 + state.table("orders").size() * 10L;
            for (JsonObject original : seed.table("orders")) {
                JsonObject order = original.deepCopy();
                String oldSn = order.get("sn").getAsString();
                order.remove("id");
                order.addProperty("memberId", user.get("id").getAsLong());
                order.addProperty("sn", phone.substring(3) + oldSn);
                for (JsonElement item : order.getAsJsonArray("items")) {
                    long oldItem = item.getAsJsonObject().get("id").getAsLong();
                    item.getAsJsonObject().addProperty("id", ++itemId);
                    for (JsonObject refund : seed.table("refunds")) {
                        if (refund.get("itemId").getAsLong() == oldItem) {
                            JsonObject copy = refund.deepCopy();
                            copy.remove("id");
                            copy.addProperty("memberId", user.get("id").getAsLong());
                            copy.addProperty("orderSn", order.get("sn").getAsString());
                            copy.addProperty("itemId", itemId);
                            state.insert("refunds", copy);
                        }
                    }
                }
                state.insert("orders", order);
            }
        }
        SPUtils.put(RuntimeEnvironment.getApplication(), "islogin", true);
        SPUtils.put(RuntimeEnvironment.getApplication(), "Cookie", "uctoken=" + state.login(user));
        return user;
    }

    /** The user's order with the given seeded order id (1001..1013). */
    static JsonObject order(ShopServer server, JsonObject user, int seededId) {
        String prefix = user.get("username").getAsString().substring(3);
        for (JsonObject order : ShopState.load().table("orders")) {
            if (order.get("id").getAsInt() == seededId) {
                return server.state().findBy("orders", "sn", prefix + order.get("sn").getAsString());
            }
        }
        throw new AssertionError("no seeded order " + seededId);
    }

    /** The user's orders the server lists under a type (one entry per item), counted from its state. */
    static int entries(ShopServer server, JsonObject user, String... statuses) {
        int n = 0;
        for (JsonObject order : server.state().table("orders")) {
            if (user.get("id").toString().equals(String.valueOf(order.get("memberId")))) {
                for (String status : statuses) {
                    if (status.equals(order.get("status").getAsString())) {
                        n += order.getAsJsonArray("items").size();
                    }
                }
            }
        }
        return n;
    }

    /** MainActivity → Mine tab → one of its order entries; returns the order screen that opens. */
    static OrderMainActivity openFromMine(int entryId) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the tab bar ignores a tap within 500 ms of the one before (UIUtils.isFastDoubleClick)
        Thread.sleep(510);
        main.findViewById(R.id.mine_linearLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(entryId).performClick();
        Intent intent = nextStarted(main);
        if (!OrderMainActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("opened " + intent);
        }
        return Robolectric.buildActivity(OrderMainActivity.class, intent).setup().get();
    }

    /** The list of the order page of the given class, once its first page has arrived. */
    static RecyclerView list(final OrderMainActivity activity, final Class<? extends Fragment> page) throws Exception {
        final RecyclerView[] list = new RecyclerView[1];
        ShopTestSupport.waitUntil(page.getSimpleName() + " list", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null) {
                    list[0] = (RecyclerView) f.getView().findViewById(R.id.order_lv);
                    return list[0].getVisibility() == View.VISIBLE
                            || f.getView().findViewById(R.id.LLNull_order).getVisibility() == View.VISIBLE;
                }
            }
            return false;
        });
        return list[0];
    }

    /** The view with the id in the list's row at the position (scrolled into sight first; NO_ID: the row). */
    static View inRow(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return id == View.NO_ID ? holder.itemView : holder.itemView.findViewById(id);
    }

    /** A finger tap at the middle of the view, sent to its window as the screen delivers it. */
    static void tap(View view) {
        press(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tap alone: what runs later on the main thread (e.g. network answers) still waits. */
    static void press(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** A finger drawn down over the list from its top, as a pull to refresh. */
    static void pullDown(View list) {
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        float x = at[0] + list.getWidth() / 2f;
        float y = at[1] + 20;
        View root = list.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 20, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, x, y + 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The next activity the screen started (skipping intents without a component). */
    static Intent nextStarted(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null && intent.getData() == null);
        if (intent == null) {
            throw new AssertionError("nothing started");
        }
        return intent;
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A small PNG in the app's cache folder, as a picked photo. */
    static String photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
