/*
 * Tests of the Mine tab (`MyFragment`): what it shows and starts when logged out, the same when
 * logged in, and how it refreshes after a profile save. The logged-in user comes from the shop
 * server and is kept in shared preferences under "user" as a `UserInfoBean`. The nickname label
 * fills in asynchronously, so the tests poll it. A profile save is signalled through two
 * preference keys and the static flag `MyFragment.isSetSPUpdateUserName`; the tab reads them when
 * it is shown again and clears them after fetching the user.
 */
package com.ObteRa.obtera.tabs;

import android.content.Intent;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.activity.MainActivity;
import com.ObteRa.obtera.activity.MyAddressActivity;
import com.ObteRa.obtera.activity.MyAppSetActivity;
import com.ObteRa.obtera.activity.MyCollectActivity;
import com.ObteRa.obtera.activity.MyCouponActivity;
import com.ObteRa.obtera.activity.MyDisributionsActivity;
import com.ObteRa.obtera.activity.MyLoginActivity;
import com.ObteRa.obtera.activity.MyMemberActivity;
import com.ObteRa.obtera.activity.MyMessageActivity;
import com.ObteRa.obtera.activity.MyOfferedActivity;
import com.ObteRa.obtera.activity.OrderMainActivity;
import com.ObteRa.obtera.activity.PersonalDataActivity;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.fragment.ClassifyFragment;
import com.ObteRa.obtera.fragment.MyFragment;
import com.ObteRa.obtera.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The Mine tab: the user shown (or the way to log in) and the entries to the member screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest {

    @Test
    public void loggedOutItOffersLoginAndEveryEntryButSettingsGoesThere() throws Exception {
        MainActivity main = Tabs.startMain();
        MyFragment mine = Tabs.tab(main, R.id.mine_linearLayout, MyFragment.class);
        // Logged out, the nickname label shows the login/register text.
        assertEquals("登录/注册", text(mine, R.id.my_tv_nickname));

        // The head and the order entries need a login, so they start `MyLoginActivity`; settings
        // opens without one.
        mine.getView().findViewById(R.id.my_ll_head).performClick();
        assertEquals(MyLoginActivity.class.getName(), ShopTestSupport.started(main).getComponent().getClassName());
        mine.getView().findViewById(R.id.my_tv_order_all).performClick();
        assertEquals(MyLoginActivity.class.getName(), ShopTestSupport.started(main).getComponent().getClassName());
        mine.getView().findViewById(R.id.my_tv_set).performClick();
        assertEquals(MyAppSetActivity.class.getName(), ShopTestSupport.started(main).getComponent().getClassName());
    }

    @Test
    public void loggedInItShowsTheServersUserAndEachEntryOpensItsScreen() throws Exception {
        // The login happens before the main screen starts, so the tab sees it the first time it is
        // shown.
        JsonObject user = Tabs.logIn("13700000401", "四零一");
        MainActivity main = Tabs.startMain();
        final MyFragment mine = Tabs.tab(main, R.id.mine_linearLayout, MyFragment.class);
        // The nickname is filled in only after the server's answer arrives, so the test polls for
        // it.
        ShopTestSupport.waitUntil("the user", () -> "四零一".equals(text(mine, R.id.my_tv_nickname)));
        UserInfoBean saved = (UserInfoBean) SPUtils.readProduct(RuntimeEnvironment.getApplication(), "user");
        // The two ids are compared as text; `getId() + ""` turns the bean's id into a string,
        // whatever its numeric type.
        assertEquals(user.get("id").getAsString(), saved.getData().getId() + "");
        ShopTestSupport.saveScreen(main, "mine-logged-in");

        // Each row gives a view id and the screen it should start, plus, for the five order
        // entries, the expected "index" extra from 1 to 5.
        Object[][] entries = {
                {R.id.my_ll_head, PersonalDataActivity.class},
                {R.id.my_tv_personal, PersonalDataActivity.class},
                {R.id.my_tv_order_all, OrderMainActivity.class, 1},
                {R.id.my_tv_order_unpaid, OrderMainActivity.class, 2},
                {R.id.my_tv_order_unshipped, OrderMainActivity.class, 3},
                {R.id.my_tv_order_shipped, OrderMainActivity.class, 4},
                {R.id.my_tv_order_unreview, OrderMainActivity.class, 5},
                {R.id.my_tv_member, MyMemberActivity.class},
                {R.id.my_tv_coupon, MyCouponActivity.class},
                {R.id.my_tv_distribution, MyDisributionsActivity.class},
                {R.id.my_tv_offered, MyOfferedActivity.class},
                {R.id.my_tv_message, MyMessageActivity.class},
                {R.id.my_tv_address, MyAddressActivity.class},
                {R.id.my_tv_collect, MyCollectActivity.class},
                {R.id.my_tv_set, MyAppSetActivity.class},
        };
        for (Object[] entry : entries) {
            // Every click must start exactly the listed screen; `started` takes its intent, so the
            // next row sees only its own.
            mine.getView().findViewById((Integer) entry[0]).performClick();
            Intent intent = ShopTestSupport.started(main);
            assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
            if (entry.length > 2) {
                // `entry[2]` is a boxed `Integer` and the int extra is boxed too, so a missing
                // extra (default 0) fails the comparison.
                assertEquals(entry[2], intent.getIntExtra("index", 0));
            }
            // The personal data and distribution screens also receive the user bean as "mInfo",
            // with the logged-in nickname.
            if (entry[1] == PersonalDataActivity.class || entry[1] == MyDisributionsActivity.class) {
                assertEquals("四零一", ((UserInfoBean) intent.getSerializableExtra("mInfo")).getData().getNickName());
            }
        }
    }

    @Test
    public void aSavedProfileShowsItsNewNameAndTheUserIsFetchedAgain() throws Exception {
        JsonObject user = Tabs.logIn("13700000402", "四零二");
        MainActivity main = Tabs.startMain();
        final MyFragment mine = Tabs.tab(main, R.id.mine_linearLayout, MyFragment.class);
        ShopTestSupport.waitUntil("the user", () -> "四零二".equals(text(mine, R.id.my_tv_nickname)));

        // What PersonalDataActivity leaves after a confirmed save (the server took the new name).
        user.addProperty("nickName", "新四零二");
        SPUtils.put(RuntimeEnvironment.getApplication(), "nickNameUpdate", "新四零二");
        SPUtils.put(RuntimeEnvironment.getApplication(), "updateUserInfo", true);
        // The static flag together with the two preference values tells the tab that a save
        // happened.
        MyFragment.isSetSPUpdateUserName = true;

        // Switching away and back makes the tab show itself again, which is when it reads those
        // values.
        Tabs.tab(main, R.id.class_linearLayout, ClassifyFragment.class);
        Tabs.tab(main, R.id.mine_linearLayout, MyFragment.class);
        // The new name shows at once, taken from "nickNameUpdate", before any fetch.
        assertEquals("新四零二", text(mine, R.id.my_tv_nickname));
        // The tab clears the flag once it has fetched the user again.
        ShopTestSupport.waitUntil("the user fetched again", () -> !MyFragment.isSetSPUpdateUserName);
        // The default of true passed to get means the check fails if "updateUserInfo" was removed
        // rather than set to false.
        assertFalse((Boolean) SPUtils.get(RuntimeEnvironment.getApplication(), "updateUserInfo", true));
        UserInfoBean saved = (UserInfoBean) SPUtils.readProduct(RuntimeEnvironment.getApplication(), "user");
        assertEquals("新四零二", saved.getData().getNickName());
        assertEquals("新四零二", text(mine, R.id.my_tv_nickname));
    }

    private static String text(MyFragment mine, int id) {
        // Reads a `TextView`'s current text from the fragment's own view.
        return ((TextView) mine.getView().findViewById(id)).getText().toString();
    }
}
