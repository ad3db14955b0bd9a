/*
 * Drives the combo template picker end to end, starting from a logged-in user on DetailsActivity
 * whose select_module menu item starts TempletActivity for a result. The test follows the grid's
 * paging, first when it scrolls past the end and again when it is re-sorted by sales. It then
 * opens one combo's goods in ManifestActivity and finally picks a combo, which ends the picker
 * with a result. The private tap helper sends touch events through the window's root view, so each
 * parent's dispatch decides which view is hit, as it would for a finger.
 */
package com.ObteRa.obtera.groupbuy;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.DetailsActivity;
import com.ObteRa.obtera.activity.ManifestActivity;
import com.ObteRa.obtera.activity.TempletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 套餐模板: the paged grid opened from the customer order's menu, a combo's goods, and picking one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TempletTest {

    @Test
    public void theGridPagesOnScrollShowsACombosGoodsAndAPickReturnsTheComboId() throws Exception {
        Steps.logIn("13700000907", "模板七");
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        shadowOf(details).clickMenuItem(R.id.select_module);
        org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(details).getNextStartedActivityForResult();
        // The picker must be started for a result, with request code 51, so that the result it
        // sets when it finishes goes back to the details screen.
        assertEquals(51, open.requestCode);
        final TempletActivity templet = Steps.open(open.intent, TempletActivity.class);
        final RecyclerView grid = (RecyclerView) templet.findViewById(R.id.main_goods_recycleview);
        // Advances the main looper a full second so work delayed after start-up has run before the
        // grid is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first page holds 7 combos; the null check covers the time before the adapter is set.
        ShopTestSupport.waitUntil("page 1", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 7);
        ShopTestSupport.saveScreen(templet, "groupbuy-templets");

        // Scrolls to the last loaded item (index 6), and the extra 10-pixel scroll produces a
        // scroll event, which loads the next page; 9 items means page 2 added 2.
        grid.scrollToPosition(6);
        grid.scrollBy(0, 10);
        ShopTestSupport.waitUntil("page 2", () -> grid.getAdapter().getItemCount() == 9);
        // Sorting by sales reloads from page 1, so the count falls back from 9 to 7.
        templet.findViewById(R.id.sales_textView).performClick();
        ShopTestSupport.waitUntil("page 1 by sales", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 7);

        // After returning to the top and letting layout run, child 1 is the second row, whose
        // image opens the goods list for combo id 2.
        grid.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        tap(grid, grid.getChildAt(1).findViewById(R.id.image_preview_imageView));
        Intent list = ShopTestSupport.started(templet);
        assertEquals(ManifestActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("comboId", -1));
        final ManifestActivity manifest = Steps.open(list, ManifestActivity.class);
        final RecyclerView goods = (RecyclerView) manifest.findViewById(R.id.mContentRecyclerView);
        ShopTestSupport.waitUntil("the combo's goods", () -> goods.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("模板清单", Steps.text(manifest, R.id.title_TextView));
        View first = goods.getChildAt(0);
        assertEquals("不锈钢保温杯 500ml", ((android.widget.TextView) first.findViewById(R.id.goods_name_textView)).getText().toString());
        assertEquals("¥177.00", ((android.widget.TextView) first.findViewById(R.id.price_name_textView)).getText().toString());
        ShopTestSupport.saveScreen(manifest, "groupbuy-manifest");

        // The select label on the first row returns that row's combo id (1) with result code 102
        // and finishes the picker.
        tap(grid, grid.getChildAt(0).findViewById(R.id.select_id_textView));
        assertTrue(templet.isFinishing());
        assertEquals(102, shadowOf(templet).getResultCode());
        assertEquals(1, shadowOf(templet).getResultIntent().getIntExtra("comboId", -1));
    }

    /** A finger tap on a view of the screen, dispatched from the window as a touch is. */
    private static void tap(RecyclerView grid, View target) {
        // Window coordinates of the target's centre; for example, a 100×40 view at (20, 300) is
        // tapped at (70, 320).
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        View window = grid.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP event comes 50 ms after DOWN at the same point, so it reads as a tap and not a
        // drag or a long press.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work the touch posted, so a click has taken effect before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
