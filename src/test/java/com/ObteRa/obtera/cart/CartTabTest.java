/*
 * Exercises the cart tab against the test server. Each test logs a member in, seeds his cart lines
 * through CartSteps, opens the tab and acts on the rows. It then checks labels, toasts and the
 * server's cart table. The list shows the newest line first while the server table keeps insertion
 * order, so a row index and a table index point at opposite lines. Waiting goes through rows,
 * which blocks until the list both reports and lays out the expected count.
 */
package com.ObteRa.obtera.cart;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.OrderFormActivity;
import com.ObteRa.obtera.bean.ShoppingGoodsBean;
import com.ObteRa.obtera.fragment.ShoppingFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import shopserver.CartRoutes;
import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart tab: the member's cart from the server, selection and totals, quantities, deleting, checking out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartTabTest {

    @Test
    public void listsTheMembersCartAndTotalsTheSelection() throws Exception {
        JsonObject user = CartSteps.logIn("13710000001");
        CartSteps.inCart(user, 101, 2);
        CartSteps.inCart(user, 102, 1);
        ShoppingFragment cart = CartSteps.cartTab();
        View tab = cart.getView();
        ListView list = rows(tab, 2);
        // 新加的在前
        assertEquals("纯棉四件套 1.8米床", text(list.getChildAt(0), R.id.shopping_tv_name));
        // Row 0 is product 102, one piece at 199.00; row 1 is product 101 with quantity 2.
        assertEquals("¥ 199.00", text(list.getChildAt(0), R.id.shopping_tv_money));
        assertEquals("2", text(list.getChildAt(1), R.id.shopping_tv_number));
        assertEquals("40积分", text(list.getChildAt(1), R.id.shopping_tv_count));

        // Checking only the 101 line gives 2 on the button, a count of pieces not lines, and a
        // total of 79.80.
        list.getChildAt(1).findViewById(R.id.shopping_cb).performClick();
        assertEquals("结算(2)", text(tab, R.id.shopping_tv_goodsnumber));
        assertEquals("￥ 79.80", text(tab, R.id.shopping_tv_summation));
        // Select all adds the 199.00 line: 79.80 + 199.00 = 278.80, and 2 + 1 = 3 pieces.
        tab.findViewById(R.id.shopping_cb_all).performClick();
        assertEquals("结算(3)", text(tab, R.id.shopping_tv_goodsnumber));
        assertEquals("￥ 278.80", text(tab, R.id.shopping_tv_summation));
        ShopTestSupport.saveScreen(cart.getActivity(), "cart-tab");
        // A second tap clears every box; the empty total is printed as "￥ 0.0", one decimal,
        // unlike the two-decimal totals above.
        tab.findViewById(R.id.shopping_cb_all).performClick();
        assertEquals("￥ 0.0", text(tab, R.id.shopping_tv_summation));
    }

    @Test
    public void plusAndMinusChangeTheQuantityOnTheServerButNotBelowOne() throws Exception {
        JsonObject user = CartSteps.logIn("13710000002");
        CartSteps.inCart(user, 101, 1);
        View tab = CartSteps.cartTab().getView();
        ListView list = rows(tab, 1);
        list.getChildAt(0).findViewById(R.id.shopping_bt_add).performClick();
        // Each step waits first for the server quantity and then for the reloaded row. settle lets
        // the remaining work finish, so the next tap acts on the reloaded row.
        ShopTestSupport.waitUntil("quantity 2 on the server", () -> CartSteps.cart(user).get(0).get("quantity").getAsInt() == 2);
        ShopTestSupport.waitUntil("the reload", () -> "2".equals(firstRow(tab, R.id.shopping_tv_number)));
        ShopTestSupport.settle();

        // The list is looked up again through rows because the reload may have rebuilt the row
        // views.
        rows(tab, 1).getChildAt(0).findViewById(R.id.shopping_bt_subtract).performClick();
        ShopTestSupport.waitUntil("quantity 1 on the server", () -> CartSteps.cart(user).get(0).get("quantity").getAsInt() == 1);
        ShopTestSupport.waitUntil("the reload", () -> "1".equals(firstRow(tab, R.id.shopping_tv_number)));
        ShopTestSupport.settle();
        // At quantity 1, minus is expected to leave the row at 1, and the check runs straight
        // after the tap.
        rows(tab, 1).getChildAt(0).findViewById(R.id.shopping_bt_subtract).performClick();
        assertEquals("1", text(rows(tab, 1).getChildAt(0), R.id.shopping_tv_number));
    }

    @Test
    public void deleteAfterTheConfirmRemovesTheLine() throws Exception {
        JsonObject user = CartSteps.logIn("13710000003");
        CartSteps.inCart(user, 101, 1);
        CartSteps.inCart(user, 102, 1);
        View tab = CartSteps.cartTab().getView();
        // Row 0 is the newest line, product 102; the delete icon only opens a confirm popup, and
        // its negativeButton_isdeleter button is the one that deletes.
        rows(tab, 2).getChildAt(0).findViewById(R.id.shopping_iv_iv_delete).performClick();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("是否删除该商品", text(confirm.getContentView(), R.id.message_lack));
        confirm.getContentView().findViewById(R.id.negativeButton_isdeleter).performClick();

        // Waiting for one row shows the list reloaded; afterwards only product 101 remains, on the
        // server and on screen.
        rows(tab, 1);
        assertEquals("删除成功", CartSteps.toast());
        assertEquals(1, CartSteps.cart(user).size());
        assertEquals(101, CartSteps.cart(user).get(0).get("productId").getAsInt());
        assertEquals("有机红富士苹果 5斤装", text(rows(tab, 1).getChildAt(0), R.id.shopping_tv_name));
    }

    @Test
    public void checkoutNeedsASelectionThenSendsItAndOpensTheOrderForm() throws Exception {
        JsonObject user = CartSteps.logIn("13710000004");
        CartSteps.inCart(user, 101, 2);
        CartSteps.inCart(user, 102, 1);
        ShoppingFragment cart = CartSteps.cartTab();
        View tab = cart.getView();
        ListView list = rows(tab, 2);
        // With nothing checked, 结算 only toasts and starts nothing.
        tab.findViewById(R.id.shopping_tv_goodsnumber).performClick();
        assertEquals("请选择结算的商品", CartSteps.toast());

        list.getChildAt(1).findViewById(R.id.shopping_cb).performClick();
        tab.findViewById(R.id.shopping_tv_goodsnumber).performClick();
        Intent form = CartSteps.waitForStart(cart.getActivity(), OrderFormActivity.class);
        List<JsonObject> lines = CartSteps.cart(user);
        // Table order is insertion order, so index 0 is product 101, the line just checked, and
        // index 1 is the unchecked 102.
        assertTrue(lines.get(0).get("isSelect").getAsBoolean());
        assertFalse(lines.get(1).get("isSelect").getAsBoolean());

        List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> items =
                (List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity>) form.getSerializableExtra("orderForm");
        assertEquals(1, items.size());
        assertEquals(101, items.get(0).getProductId());
        // The money extra is the selected total without the currency sign, keeping its leading
        // space.
        assertEquals(" 79.80", form.getStringExtra("money"));
        assertEquals("shop", form.getStringExtra("status"));
        // The form gets the cart token the server holds for this member at this moment.
        assertEquals(CartSteps.cartToken(user), form.getStringExtra("token"));
    }

    @Test
    public void checkoutAfterSelectAllMarksEveryLineSelectedOnTheServer() throws Exception {
        JsonObject user = CartSteps.logIn("13710000006");
        CartSteps.inCart(user, 101, 1);
        CartSteps.inCart(user, 102, 1);
        ShoppingFragment cart = CartSteps.cartTab();
        View tab = cart.getView();
        rows(tab, 2);
        tab.findViewById(R.id.shopping_cb_all).performClick();
        tab.findViewById(R.id.shopping_tv_goodsnumber).performClick();
        CartSteps.waitForStart(cart.getActivity(), OrderFormActivity.class);
        for (JsonObject line : CartSteps.cart(user)) {
            assertTrue(line.get("isSelect").getAsBoolean());
        }
    }

    @Test
    public void aLineLeftSelectedOnTheServerIsCheckedAndCountedOnlyOnceChosenHere() throws Exception {
        JsonObject user = CartSteps.logIn("13710000007");
        CartSteps.inCart(user, 101, 2);
        ShopState state = CartSteps.state();
        // The last inserted line is flagged selected directly on the server, under the same lock
        // CartSteps takes on the state.
        synchronized (state) {
            List<JsonObject> lines = state.table(CartRoutes.TABLE);
            lines.get(lines.size() - 1).addProperty("isSelect", true);
        }
        View tab = CartSteps.cartTab().getView();
        CheckBox box = (CheckBox) rows(tab, 1).getChildAt(0).findViewById(R.id.shopping_cb);
        // The box ignores the server flag, and the total counts the line, 79.80, only after the
        // tap here.
        assertFalse(box.isChecked());
        box.performClick();
        assertEquals("￥ 79.80", text(tab, R.id.shopping_tv_summation));
    }

    @Test
    public void anEmptyCartShowsTheEmptyView() throws Exception {
        CartSteps.logIn("13710000005");
        View tab = CartSteps.cartTab().getView();
        // Both conditions are waited on together: the empty view shown and the cart area gone.
        ShopTestSupport.waitUntil("the empty view", () -> tab.findViewById(R.id.shopping_empty).getVisibility() == View.VISIBLE
                && tab.findViewById(R.id.shopping_all).getVisibility() == View.GONE);
        assertEquals(0, ((ListView) tab.findViewById(R.id.shopping_lv)).getAdapter().getCount());
    }

    @Test
    public void notLoggedInTheServerGivesNoCartAndTheTabStaysEmpty() throws Exception {
        // No logIn here, so the tab is checked at once, without waiting for rows.
        ShoppingFragment cart = CartSteps.cartTab();
        View tab = cart.getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.shopping_empty).getVisibility());
        assertEquals(0, ((ListView) tab.findViewById(R.id.shopping_lv)).getAdapter().getCount());
        ShopTestSupport.saveScreen(cart.getActivity(), "cart-tab-empty");
    }

    /** The cart list once it shows this many rows (laid out), else null. */
    static ListView rows(View tab, int count) throws Exception {
        ListView list = (ListView) tab.findViewById(R.id.shopping_lv);
        // Both the adapter count and the laid-out child count must match, so getChildAt on the
        // returned list reaches real row views.
        ShopTestSupport.waitUntil(count + " rows", () -> list.getAdapter().getCount() == count && list.getChildCount() == count);
        return list;
    }

    /** A text of the first row shown, or null while there is none. */
    static String firstRow(View tab, int id) {
        ListView list = (ListView) tab.findViewById(R.id.shopping_lv);
        // Gives null instead of failing while the list is empty during a reload, so it can be
        // polled inside waitUntil.
        return list.getChildCount() == 0 ? null : text(list.getChildAt(0), id);
    }

    static String text(View view, int id) {
        // The id must belong to a TextView under view; any other view type fails the cast.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
