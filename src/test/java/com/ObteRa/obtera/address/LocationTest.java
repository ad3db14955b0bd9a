/*
 * Drives the app's location features under Robolectric with a fixed device position. setUp plants
 * a last known GPS fix and the one address the geocoder shadow returns. Each test then opens a
 * screen and checks what it does with them. The new-address flow runs from the Mine tab through
 * saving and is checked against the server's receivers table. The nearby places screen and the
 * home tab's city picker are checked through their lists and the values they leave in SPUtils.
 */
package com.ObteRa.obtera.address;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.AddAddressActivity;
import com.ObteRa.obtera.activity.CurrentLocationEntry;
import com.ObteRa.obtera.activity.MainActivity;
import com.ObteRa.obtera.activity.MyAddressActivity;
import com.ObteRa.obtera.activity.SelectCityActivity;
import com.ObteRa.obtera.helper.LocationHelpers;
import com.ObteRa.obtera.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import static com.ObteRa.obtera.ShopTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the app does with the device's location (Robolectric's location manager, and a geocoder
 * answering for where the device is): "定位" on a new address, the nearby places list, and the
 * home tab's city picked from the city list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceGeocoder.class)
public class LocationTest {

    @Before
    public void setUp() {
        ShopTestSupport.server();
        Flows.clearPicks();
        // The fix planted here is what the screens read as the device position; the first test
        // expects it back as "22.5335,113.9305", latitude then longitude joined by a comma.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5335);
        here.setLongitude(113.9305);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) Flows.app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // HERE is cleared before the add, so the geocoder shadow holds exactly this one address;
        // its admin area, locality and sub-locality come back joined by single spaces as "广东省 深圳市
        // 南山区".
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("深圳市");
        address.setSubLocality("南山区");
        DeviceGeocoder.HERE.clear();
        DeviceGeocoder.HERE.add(address);
    }

    @Test
    public void locateMeFillsTheAreaOfANewAddress() throws Exception {
        JsonObject user = Flows.login("13700007011");
        MyAddressActivity list = Flows.start(Flows.openFromMine(R.id.my_tv_address), MyAddressActivity.class).get();
        list.findViewById(R.id.add_address).performClick();
        final AddAddressActivity add = Flows.start(Flows.next(list), AddAddressActivity.class).get();
        // Opening the add screen locates by itself, so area and position are in SPUtils before any
        // tap; the wait is on the stored area, not on a view.
        waitUntil("the located area", () -> "广东省 深圳市 南山区".equals(SPUtils.get(add, "area", "")));
        assertEquals("22.5335,113.9305", SPUtils.get(add, "position", ""));

        // Tapping 定位 repeats the lookup, toasts success and puts the same three names in the area
        // field.
        add.findViewById(R.id.address_getlocation).performClick();
        waitUntil("定位成功", () -> "定位成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("广东省 深圳市 南山区", ((TextView) add.findViewById(R.id.tv_address)).getText().toString());
        ((EditText) add.findViewById(R.id.et_address_name)).setText("王小二");
        ((EditText) add.findViewById(R.id.et_address_phone)).setText("13700007011");
        ((EditText) add.findViewById(R.id.et_address_doorplate)).setText("桃园路2号");
        // the area ids come back from the server after "定位成功"; saving sends them
        ShopTestSupport.settle();
        // The test treats the screen finishing as the sign the save went through, then checks the
        // server's table directly.
        add.findViewById(R.id.tv_base_complete).performClick();
        waitUntil("the saved address", add::isFinishing);

        // Exactly one receivers row for this member shows a single save; its areaId is the id the
        // server supplied, not anything typed on screen.
        List<JsonObject> saved = Flows.rows("receivers", "memberId", user.get("id"));
        assertEquals(1, saved.size());
        assertEquals(440305, saved.get(0).get("areaId").getAsInt());
    }

    @Test
    public void currentLocationEntryListsNearbyPlacesAndKeepsThePickedName() throws Exception {
        new LocationHelpers();
        CurrentLocationEntry places = Robolectric.buildActivity(CurrentLocationEntry.class).setup().get();
        final ListView list = (ListView) places.findViewById(R.id.currentlocation_lv);
        // The adapter is only set once the places arrive, so a non-null adapter is the readiness
        // signal.
        waitUntil("the nearby places", () -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        ShopTestSupport.saveScreen(places, "address-current-location");
        assertEquals("南山区政府", ((TextView) Flows.row(list, 0).findViewById(R.id.address_tv_name)).getText().toString());
        assertEquals("深圳市南山区桃园路2号", ((TextView) Flows.row(list, 0).findViewById(R.id.address_tv_address)).getText().toString());

        // Tapping row 1 stores that place's name, 南山书城, under SP "cityName" and closes the screen.
        Flows.tapRow(list, 1);
        assertEquals("南山书城", SPUtils.get(places, "cityName", ""));
        assertTrue(places.isFinishing());
    }

    @Test
    public void homeTabShowsTheCityPickedFromTheCityList() throws Exception {
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        main.findViewById(R.id.home_tv_city).performClick();
        SelectCityActivity cities = Flows.start(Flows.next(main), SelectCityActivity.class).get();
        ListView list = (ListView) cities.findViewById(R.id.select_city_lv);
        ShopTestSupport.saveScreen(cities, "address-select-city");
        // Starts at -1 and ends as the index of the row whose item equals 深圳市; if several matched,
        // the last would win.
        int shenzhen = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("深圳市".equals(list.getAdapter().getItem(i))) {
                shenzhen = i;
            }
        }
        Flows.tapRow(list, shenzhen);
        assertTrue(cities.isFinishing());
        assertEquals("深圳市", SPUtils.get(main, "city", ""));

        // The label is read only after a pause and resume, the point where this test expects the
        // home tab to show the stored city.
        mainScreen.pause().resume();
        assertEquals("深圳市", ((TextView) main.findViewById(R.id.home_tv_city)).getText().toString());
    }
}
