package com.ObteRa.obtera.address;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.utils.Config;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The steps the address and coupon tests share: a logged-in user, the Mine tab's entries, the
 * screen an activity starts, rows of a ListView.
 */
final class Flows {
    private Flows() {
    }

    static ShopState state() {
        return ShopTestSupport.server().state();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The picks SelectAdress leaves in Config live as long as the process; each test starts without. */
    static void clearPicks() {
        Config.address = null;
        Config.provincebean = null;
        Config.mCitybean = null;
        Config.neighborhoodbean = null;
        Config.current = 0;
    }

    /**
     * Logs the phone's user in (registering it first if needed): the server opens a session and the
     * app's SP gets islogin and the session Cookie, as the login screen stores them.
     */
    static JsonObject login(String phone) {
        return ShopTestSupport.logIn(phone, "abc123");
    }

    /** Starts the app's main screen, opens the Mine tab, taps one of its entries; returns the Intent it sent. */
    static Intent openFromMine(int entryId) throws Exception {
        Activity main = ShopTestSupport.mine().getActivity();
        main.findViewById(entryId).performClick();
        return next(main);
    }

    /** The Intent the activity sent last. */
    static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return intent;
    }

    /** Starts the screen the Intent names, as the system would. */
    static <T extends Activity> ActivityController<T> start(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Row views of a ListView, made by its own adapter. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a ListView row. */
    static void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    /** The table rows whose field holds the value. */
    static List<JsonObject> rows(String table, String field, Object value) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (state()) {
            for (JsonObject row : state().table(table)) {
                if (row.has(field) && row.get(field).getAsString().equals(String.valueOf(value))) {
                    found.add(row);
                }
            }
        }
        return found;
    }
}
