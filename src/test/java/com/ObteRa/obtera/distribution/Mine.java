package com.ObteRa.obtera.distribution;

import android.app.Activity;
import android.content.Intent;

import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.MainActivity;
import com.ObteRa.obtera.utils.SPUtils;
import com.google.gson.JsonObject;


import shopserver.ShopState;

import static org.robolectric.Shadows.shadowOf;

/**
 * The way this area's tests come in: a member logged in on the phone, the app's main screen, its
 * Mine tab and one of the tab's entries.
 */
final class Mine {
    private Mine() {
    }

    /** The member with this phone (registered if new), logged in as login leaves it: session cookie and flag. */
    static JsonObject logIn(ShopState state, String phone, String nickName) {
        boolean isNew = state.userByName(phone) == null;
        JsonObject user = ShopTestSupport.logIn(phone, "pw123456");
        if (isNew) {
            user.addProperty("nickName", nickName);
        }
        return user;
    }

    /** Another member who gave this invite code as his superior's; returns him. */
    static JsonObject addDistributor(ShopState state, String phone, String nickName, String visitCode, String superiorCode) {
        synchronized (state) {
            JsonObject user = state.addUser(phone, "pw123456");
            user.addProperty("nickName", nickName);
            setCodes(state, user, visitCode, superiorCode);
            return user;
        }
    }

    /** Gives a member his own invite code and his superior's. */
    static void setCodes(ShopState state, JsonObject user, String visitCode, String superiorCode) {
        synchronized (state) {
            JsonObject row = new JsonObject();
            row.addProperty("memberId", user.get("id").getAsLong());
            row.addProperty("visitCode", visitCode);
            row.addProperty("superiorCode", superiorCode);
            state.insert("distributors", row);
        }
    }

    /** Starts the main screen and opens its Mine tab, which fetches the member's data. */
    static MainActivity openMine() throws Exception {
        final MainActivity main = (MainActivity) ShopTestSupport.mine().getActivity();
        ShopTestSupport.waitUntil("the member's data", () -> SPUtils.readProduct(main, "user") != null);
        return main;
    }

    /** Opens the Mine tab, taps the entry and returns the screen it starts. */
    static Intent openFromMine(int entryId) throws Exception {
        MainActivity main = openMine();
        main.findViewById(entryId).performClick();
        return nextStarted(main);
    }

    /** The next screen the activity started (past requests without a target such as permissions). */
    static Intent nextStarted(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null && intent.getData() == null);
        return intent;
    }
}
