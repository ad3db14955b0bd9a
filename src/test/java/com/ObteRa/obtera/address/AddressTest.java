/*
 * Drives the delivery-address screens against the test server. receiver inserts rows straight into
 * the server's receivers table, Flows opens screens from the intents the app sends, and the
 * assertions read rendered rows, server rows and the address stored in SP. setUp clears the area
 * picks that SelectAdress leaves in static Config fields. Loads and saves are asynchronous and are
 * polled with waitUntil. Returning to a screen is simulated with pause().resume() on its
 * controller, after which the tests expect fresh data.
 */
package com.ObteRa.obtera.address;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.AddAddressActivity;
import com.ObteRa.obtera.activity.MyAddressActivity;
import com.ObteRa.obtera.activity.OrderFormActivity;
import com.ObteRa.obtera.activity.SelectAdress;
import com.ObteRa.obtera.bean.AddressBean;
import com.ObteRa.obtera.bean.ProvinceBean;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.ObteRa.obtera.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Delivery addresses: the list (Mine → 收货地址) with set-default and delete, adding one with the
 * area picked from the server's area tree, editing one, the form's checks, and picking one for an
 * order.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddressTest {

    @Before
    public void setUp() {
        // Called first in every test so the screens below have the test server to talk to.
        ShopTestSupport.server();
        // Picks left in Config by an earlier test would otherwise prefill the area on the add
        // form.
        Flows.clearPicks();
    }

    @Test
    public void listShowsMyAddressesSetsDefaultAndDeletesAfterConfirm() throws Exception {
        JsonObject user = Flows.login("13700007001");
        // Inserted directly with their area ids. Each row later shows the province, city and
        // district names for its id, followed by the street text.
        JsonObject home = receiver(user, "张三", 110105, true, "建国路88号");
        JsonObject office = receiver(user, "李四", 440305, false, "科技园1号");
        MyAddressActivity screen = Flows.start(Flows.openFromMine(R.id.my_tv_address), MyAddressActivity.class).get();
        final ListView list = (ListView) screen.findViewById(R.id.address_lv);
        // Rows arrive asynchronously, so the wait needs both an adapter and a count of two.
        waitUntil("the addresses", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ShopTestSupport.saveScreen(screen, "address-list");

        // AddressComparator orders by id: the older address first, whichever is the default
        View first = Flows.row(list, 0);
        assertEquals("张三", text(first, R.id.address_tv_name));
        assertEquals("北京市 北京市 朝阳区 建国路88号", text(first, R.id.address_tv_area));
        assertEquals("广东省 深圳市 南山区 科技园1号", text(Flows.row(list, 1), R.id.address_tv_area));

        // Setting row 1 as default flips isDefault on both server rows and stores that address in
        // SP under "address".
        Flows.row(list, 1).findViewById(R.id.ll_setDefult_address).performClick();
        waitUntil("the new default", () -> "修改默认地址成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(office.get("isDefault").getAsBoolean());
        assertFalse(home.get("isDefault").getAsBoolean());
        assertEquals(office.get("id").getAsInt(), ((AddressBean.DataEntity) SPUtils.readProduct(screen, "address")).getId());

        Flows.row(list, 0).findViewById(R.id.address_bt_delete).performClick();
        // Deleting asks first through a popup; nothing is removed until negativeButton_isdeleter
        // is tapped.
        PopupWindow confirm = shadowOf(Flows.app()).getLatestPopupWindow();
        assertTrue(confirm.isShowing());
        confirm.getContentView().findViewById(R.id.negativeButton_isdeleter).performClick();
        waitUntil("the list without it", () -> list.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Checks the server too: the member has one receiver row left.
        assertEquals(1, Flows.rows("receivers", "memberId", user.get("id")).size());
        assertEquals("李四", text(Flows.row(list, 0), R.id.address_tv_name));
    }

    @Test
    public void addAddressWithAreaPickedFromTheServersTree() throws Exception {
        JsonObject user = Flows.login("13700007002");
        ActivityController<MyAddressActivity> listScreen = Flows.start(Flows.openFromMine(R.id.my_tv_address), MyAddressActivity.class);
        final MyAddressActivity screen = listScreen.get();
        // With no addresses the empty view shows. Waiting for it proves the first load finished
        // before adding.
        waitUntil("the empty list", () -> screen.findViewById(R.id.ll_host_leave).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.add_address).performClick();
        ActivityController<AddAddressActivity> addScreen = Flows.start(Flows.next(screen), AddAddressActivity.class);
        final AddAddressActivity add = addScreen.get();
        assertEquals("新增收货地址", text(add, R.id.tv_base_title));
        type(add, R.id.et_address_name, "王小二");
        type(add, R.id.et_address_phone, "13700007002");
        type(add, R.id.et_address_doorplate, "科技园1号");

        add.findViewById(R.id.address_addre).performClick();
        final SelectAdress picker = Flows.start(Flows.next(add), SelectAdress.class).get();
        final ListView areas = (ListView) picker.findViewById(R.id.listview);
        // The picker opens at the top of the area tree, where the test server has four entries.
        waitUntil("the provinces", () -> areas.getAdapter().getCount() == 4);
        tapArea(areas, "广东省");
        // The name check confirms the list now holds the cities of the tapped province, not a
        // stale list.
        waitUntil("the cities", () -> areas.getAdapter().getCount() == 2 && "广州市".equals(name(areas, 0)));
        // Completing with only a province and city picked is refused with a toast, and the picker
        // stays open.
        picker.findViewById(R.id.tv_base_complete).performClick();
        assertEquals("请选择所在区域", ShadowToast.getTextOfLatestToast());
        tapArea(areas, "深圳市");
        waitUntil("the districts", () -> "罗湖区".equals(name(areas, 0)));
        tapArea(areas, "南山区");
        ShopTestSupport.saveScreen(picker, "address-select-area");
        picker.findViewById(R.id.tv_base_complete).performClick();
        assertTrue(picker.isFinishing());
        // The pick reaches the form only through the static Config.address, with the names joined
        // by single spaces.
        assertEquals("广东省 深圳市 南山区", Config.address);

        // Pausing and resuming the form mimics coming back from the picker; the form then shows
        // Config.address.
        addScreen.pause().resume();
        assertEquals("广东省 深圳市 南山区", text(add, R.id.tv_address));
        add.findViewById(R.id.cb_address_setDefault).performClick();
        ShopTestSupport.saveScreen(add, "address-add");
        add.findViewById(R.id.tv_base_complete).performClick();
        waitUntil("the saved address", add::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> saved = Flows.rows("receivers", "memberId", user.get("id"));
        assertEquals(1, saved.size());
        // The server row stores the district's id (440305), the deepest level picked, not the
        // province or city.
        assertEquals(440305, saved.get(0).get("areaId").getAsInt());
        assertEquals("王小二", saved.get(0).get("consignee").getAsString());
        assertTrue(saved.get(0).get("isDefault").getAsBoolean());

        // Resuming the list screen makes it reload and show the newly saved row.
        listScreen.pause().resume();
        final ListView list = (ListView) screen.findViewById(R.id.address_lv);
        waitUntil("the new address listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("广东省 深圳市 南山区 科技园1号", text(Flows.row(list, 0), R.id.address_tv_area));
    }

    @Test
    public void editAddressFillsTheFormAndUpdatesIt() throws Exception {
        JsonObject user = Flows.login("13700007003");
        JsonObject office = receiver(user, "李四", 440305, true, "科技园1号");
        MyAddressActivity screen = Flows.start(Flows.openFromMine(R.id.my_tv_address), MyAddressActivity.class).get();
        final ListView list = (ListView) screen.findViewById(R.id.address_lv);
        waitUntil("the address", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        Flows.row(list, 0).findViewById(R.id.address_bt_revise).performClick();
        // Editing is started for a result, so the intent is read with
        // getNextStartedActivityForResult and not with Flows.next.
        Intent revise = shadowOf(screen).getNextStartedActivityForResult().intent;
        AddAddressActivity edit = Flows.start(revise, AddAddressActivity.class).get();
        assertEquals("修改收货地址", text(edit, R.id.tv_base_title));
        assertEquals("李四", text(edit, R.id.et_address_name));
        // The form is filled from the tapped row, including area names derived from its areaId.
        assertEquals("广东省 深圳市 南山区", text(edit, R.id.tv_address));
        type(edit, R.id.et_address_doorplate, "科技园2号");
        edit.findViewById(R.id.tv_base_complete).performClick();
        waitUntil("the update", edit::isFinishing);

        // Only the street text changed: areaId and the default flag are kept, and the SP copy
        // under "address" carries the new text.
        assertEquals("科技园2号", office.get("address").getAsString());
        assertEquals(440305, office.get("areaId").getAsInt());
        assertTrue(office.get("isDefault").getAsBoolean());
        assertEquals("科技园2号", ((AddressBean.DataEntity) SPUtils.readProduct(edit, "address")).getAddress());
    }

    @Test
    public void addFormChecksEachFieldAndTheServerWantsAnArea() throws Exception {
        Flows.login("13700007004");
        // Built directly, with no area picked, so once every local check passes the save still
        // reaches the server without an area.
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        View save = add.findViewById(R.id.tv_base_complete);

        save.performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        // A name of only spaces is treated like an empty one.
        type(add, R.id.et_address_name, "  ");
        save.performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_address_name, "王小二");
        save.performClick();
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        // A well-formed 11-digit string that fails the phone check gets its own message, separate
        // from the empty case.
        type(add, R.id.et_address_phone, "12345678901");
        save.performClick();
        assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_address_phone, "13700007004");
        save.performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());

        // All local checks pass now. The missing area is caught only by the server, whose message
        // arrives asynchronously while the form stays open.
        type(add, R.id.et_address_doorplate, "科技园1号");
        save.performClick();
        waitUntil("the server's answer", () -> "请选择所在地区".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
    }

    @Test
    public void orderPicksAnAddressFromTheList() throws Exception {
        JsonObject user = Flows.login("13700007005");
        receiver(user, "张三", 110105, true, "建国路88号");
        JsonObject office = receiver(user, "李四", 440305, false, "科技园1号");
        // Opened directly, as from checkout, with a status and an amount extra.
        Intent cart = new Intent(Flows.app(), OrderFormActivity.class);
        cart.putExtra("status", "shop");
        cart.putExtra("money", "39.90");
        ActivityController<OrderFormActivity> orderScreen = Robolectric.buildActivity(OrderFormActivity.class, cart).setup();
        OrderFormActivity order = orderScreen.get();

        order.findViewById(R.id.orderform_address).performClick();
        Intent pick = Flows.next(order);
        // The order form marks the request with isClickItem; in this mode tapping a row picks that
        // address and closes the list.
        assertTrue(pick.getBooleanExtra("isClickItem", false));
        MyAddressActivity screen = Flows.start(pick, MyAddressActivity.class).get();
        final ListView list = (ListView) screen.findViewById(R.id.address_lv);
        waitUntil("the addresses", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        Flows.tapRow(list, 1);
        assertTrue(screen.isFinishing());
        assertEquals(office.get("id").getAsInt(), ((AddressBean.DataEntity) SPUtils.readProduct(screen, "address")).getId());

        // On resume the order form shows the picked address. The names are joined by two spaces
        // here, unlike the single spaces in the list.
        orderScreen.pause().resume();
        assertEquals("广东省  深圳市  南山区  科技园1号", text(order, R.id.orderForm_tv_address));
    }

    /**
     * Inserts a receivers row for the user directly into server state, using the username as the
     * phone, and returns the stored object. Tests later read that object to see what the server
     * changed.
     */
    private static JsonObject receiver(JsonObject user, String consignee, long areaId, boolean isDefault, String address) {
        JsonObject row = new JsonObject();
        row.addProperty("memberId", user.get("id").getAsLong());
        row.addProperty("consignee", consignee);
        row.addProperty("phone", user.get("username").getAsString());
        row.addProperty("address", address);
        row.addProperty("zipCode", "000000");
        row.addProperty("idCard", "");
        row.addProperty("isVerify", true);
        row.addProperty("isDefault", isDefault);
        row.addProperty("areaId", areaId);
        return Flows.state().insert("receivers", row);
    }

    /**
     * Taps the row with the given area name on the current level; fails the test if no row has
     * that name.
     */
    private static void tapArea(ListView areas, String name) {
        for (int i = 0; i < areas.getAdapter().getCount(); i++) {
            if (name.equals(name(areas, i))) {
                Flows.tapRow(areas, i);
                return;
            }
        }
        throw new AssertionError("no area " + name);
    }

    /**
     * At every level (province, city, district), the picker's items are ProvinceBean.DataEntity.
     */
    private static String name(ListView areas, int position) {
        return ((ProvinceBean.DataEntity) areas.getAdapter().getItem(position)).getName();
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Variant for row views made by Flows.row, which are not attached to the activity.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
