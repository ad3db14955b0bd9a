/*
 * Robolectric tests for the member's message list, opened from the Mine tab, and the detail screen
 * it leads to. openMessages seeds three messages on the shop server with different dates and read
 * flags, then waits until the RecyclerView shows all three. swipeAway feeds synthetic touch events
 * to the list, which makes the app delete the top message on the server. The second test swipes
 * one away first, then taps the new top row to open its details. The tests check both the screens
 * and the server rows in ShopState.
 */
package com.ObteRa.obtera.distribution;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.MyMessageActivity;
import com.ObteRa.obtera.activity.MyMessageDetailsActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My messages (Mine → 我的消息): the list, swiping one away, opening one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageTest {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000. The long literal keeps the product
     * out of int arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private ShopState state;

    @Before
    public void setUp() {
        state = ShopTestSupport.server().state();
    }

    /** Logs the member in with three messages, the newest unread, and opens the list from the Mine tab. */
    private ActivityController<MyMessageActivity> openMessages(String phone, long firstId) throws Exception {
        JsonObject me = Mine.logIn(state, phone, "消息" + phone.substring(7));
        // The three inserts are held under the state's monitor, as the Mine helpers do, so code
        // that locks the same object sees all three rows or none.
        synchronized (state) {
            // Dates are the base plus 1, 3 and 2 days. Newest first, the list is therefore
            // firstId+1 "订单发货通知", then firstId+2 "优惠活动", then firstId "系统通知". Only firstId is
            // already read.
            message(me, firstId, "系统通知", "欢迎加入", 1, true);
            message(me, firstId + 1, "订单发货通知", "您的订单已发货", 3, false);
            message(me, firstId + 2, "优惠活动", "满99减10", 2, false);
        }
        Intent intent = Mine.openFromMine(R.id.my_tv_message);
        assertEquals(MyMessageActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MyMessageActivity> list = Robolectric.buildActivity(MyMessageActivity.class, intent).setup();
        final RecyclerView rows = (RecyclerView) list.get().findViewById(R.id.lv_my_message);
        // Waiting for three child views means the list has loaded and laid itself out before the
        // test touches it.
        ShopTestSupport.waitUntil("the messages", () -> rows.getChildCount() == 3);
        return list;
    }

    /**
     * Builds one server message row for the member. Its create_date is a fixed base plus whole
     * days: day 3 gives base + 259,200,000 ms. The product fields are what the detail screen
     * shows.
     */
    private void message(JsonObject me, long id, String title, String content, int day, boolean read) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("memberId", me.get("id").getAsLong());
        row.addProperty("title", title);
        row.addProperty("content", content);
        // day is an int, but multiplying it by the long DAY gives a long, so the sum cannot
        // overflow.
        row.addProperty("create_date", 1496275200000L + day * DAY);
        row.addProperty("read", read);
        row.addProperty("receiver", me.get("nickName").getAsString());
        row.addProperty("picImage", "");
        row.addProperty("productName", "纯棉四件套 1.8米床");
        row.addProperty("quantity", 2);
        row.addProperty("price", "199.00");
        row.addProperty("orderStatus", "已发货");
        state.insert("messages", row);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Builds a single-pointer event with meta state 0, dispatches it to the view and recycles it,
     * because obtained events come from a shared pool.
     */
    private static void touch(View view, int action, float x, float y, long downTime, long eventTime) {
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger drags the row across the list to the right. */
    private static void swipeAway(RecyclerView rows, int index) {
        // The drag runs along the row's vertical middle, so every event lands on that row.
        View row = rows.getChildAt(index);
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(rows, MotionEvent.ACTION_DOWN, 10, y, down, down);
        // Ten moves, 100 ms apart, each a twelfth of the list's width further to the right. With a
        // width of 1200 the finger goes 110, 210, … 1010. The lift comes at the same x as the last
        // move, 1100 ms after the press.
        for (int i = 1; i <= 10; i++) {
            touch(rows, MotionEvent.ACTION_MOVE, 10 + i * rows.getWidth() / 12f, y, down, down + i * 100);
        }
        touch(rows, MotionEvent.ACTION_UP, 10 + rows.getWidth() * 10 / 12f, y, down, down + 1100);
        // Idling the main looper for a second lets the swipe animation and its callbacks,
        // including the delete request, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void listShowsNewestFirstAndASwipeDeletesTheMessageOnTheServer() throws Exception {
        MyMessageActivity activity = openMessages("13714000101", 9101).get();
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.lv_my_message);
        ShopTestSupport.saveScreen(activity, "messages-list");
        // The newest message (day 3) is at the top.
        assertEquals("订单发货通知", text(rows.getChildAt(0), R.id.tv_msg_type));
        // tv_msg_descript follows the read flag: it is shown on the unread top row and hidden on
        // the bottom row, the read "系统通知".
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.tv_msg_descript).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.tv_msg_descript).getVisibility());

        swipeAway(rows, 0);
        // 9102 is firstId+1, the newest message, which was swiped away. Its row disappearing from
        // the server proves the delete was sent.
        ShopTestSupport.waitUntil("the delete", () -> state.find("messages", 9102) == null);
        // The adapter has already dropped the row, while the child views only catch up after
        // layout, hence the separate wait below.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertNotNull(state.find("messages", 9101));
        ShopTestSupport.waitUntil("the rows", () -> rows.getChildCount() == 2);
        // The next newest message, "优惠活动" (day 2), moves to the top.
        assertEquals("优惠活动", text(rows.getChildAt(0), R.id.tv_msg_type));
    }

    @Test
    public void openingAMessageShowsItsDetailsAndMarksItRead() throws Exception {
        ActivityController<MyMessageActivity> list = openMessages("13714000102", 9201);
        final RecyclerView rows = (RecyclerView) list.get().findViewById(R.id.lv_my_message);
        // the newest is swiped away first: the row then at the top is the one that opens
        swipeAway(rows, 0);
        ShopTestSupport.waitUntil("the rows", () -> rows.getChildCount() == 2);

        View first = rows.getChildAt(0);
        float y = first.getTop() + first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // A press and release at the same point, 50 ms apart, reads as a tap rather than a swipe,
        // so it opens the row.
        touch(rows, MotionEvent.ACTION_DOWN, 40, y, down, down);
        touch(rows, MotionEvent.ACTION_UP, 40, y, down, down + 50);
        Intent intent = Mine.nextStarted(list.get());
        assertEquals(MyMessageDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // After 9202 was swiped away, the top row is firstId+2 = 9203, "优惠活动", and its id travels
        // as the "MessageID" extra.
        assertEquals(9203, intent.getIntExtra("MessageID", 0));

        final MyMessageDetailsActivity details = Robolectric.buildActivity(MyMessageDetailsActivity.class, intent).setup().get();
        ShopTestSupport.waitUntil("the details", () -> "优惠活动".equals(text(details.getWindow().getDecorView(), R.id.tv_type)));
        View screen = details.getWindow().getDecorView();
        assertEquals("满99减10", text(screen, R.id.tv_info));
        assertEquals("纯棉四件套 1.8米床", text(screen, R.id.tv_goodaName));
        // The quantity 2 is shown as "x2" and the price "199.00" gets "元" appended.
        assertEquals("x2", text(screen, R.id.tv_goodsNumber));
        assertEquals("199.00元", text(screen, R.id.tv_goodsMoney));
        assertEquals("已发货", text(screen, R.id.tv_status));
        // Loading the details marks the message read on the server.
        assertTrue(state.find("messages", 9203).get("read").getAsBoolean());
        ShopTestSupport.saveScreen(details, "messages-details");

        // After the list resumes and the looper runs, the top row is now read, so its
        // tv_msg_descript is hidden.
        list.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.tv_msg_descript).getVisibility());
    }
}
