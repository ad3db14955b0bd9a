/*
 * Checks, under Robolectric against the test shop server, that OkHttpClientManager.prepare moves a
 * request of any host onto the server's base URL, keeping path and query and adding the saved
 * Cookie header. It also checks that the URL is left untouched while the server property is
 * cleared, and that SPUtils returns stored objects and maps and clears an object saved as null.
 */
package com.ObteRa.obtera.manager;

import com.ObteRa.obtera.ShopTestSupport;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.utils.SPUtils;
import com.squareup.okhttp.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules every job rests on: the server setting, the saved Cookie, and SPUtils' stored objects. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSettingTest {

    @Test
    public void theSettingMovesEveryHostToTheServerKeepingPathQueryAndCookie() throws Exception {
        ShopServer server = ShopTestSupport.server();
        // prepare copies this saved value into the request's Cookie header as it is, Path
        // attribute included.
        SPUtils.put(RuntimeEnvironment.getApplication(), "Cookie", "uctoken=abc; Path=/");
        Request request = OkHttpClientManager.prepare(new Request.Builder()
                .url("https://www.mall.example/app/StrarAD.jhtml?a=1").build());
        assertEquals(server.baseUrl() + "/app/StrarAD.jhtml?a=1", request.urlString());
        assertEquals("uctoken=abc; Path=/", request.header("Cookie"));
        // getAsString goes through the same rewrite, so a different host still reaches the test
        // server's start-image route, whose answer contains androidimg.
        assertTrue(OkHttpClientManager.getAsString("https://www.vendor.example/app/StrarAD.jhtml").contains("androidimg"));

        // With the server property cleared prepare keeps the URL; the finally puts the property
        // back so later tests in the same JVM still reach the server.
        System.clearProperty(ShopServer.SERVER_PROPERTY);
        try {
            assertEquals("https://www.mall.example/x.jhtml", OkHttpClientManager.prepare(
                    new Request.Builder().url("https://www.mall.example/x.jhtml").build()).urlString());
        } finally {
            System.setProperty(ShopServer.SERVER_PROPERTY, server.baseUrl());
        }
    }

    @Test
    public void savedObjectsAndMapsComeBackAndNullClearsThem() {
        UserInfoBean user = new UserInfoBean();
        SPUtils.saveProduct(RuntimeEnvironment.getApplication(), "user", user);
        assertTrue(SPUtils.readProduct(RuntimeEnvironment.getApplication(), "user") instanceof UserInfoBean);
        // Saving null under a key makes readProduct return null for that key afterwards.
        SPUtils.saveProduct(RuntimeEnvironment.getApplication(), "user", null);
        assertNull(SPUtils.readProduct(RuntimeEnvironment.getApplication(), "user"));

        Map<String, String> map = new HashMap<>();
        map.put("nickName", "小乐");
        SPUtils.put(RuntimeEnvironment.getApplication(), "userInfoMap", map);
        // The map comes back equal by content, so the null default is not what get returned.
        assertEquals(map, SPUtils.get(RuntimeEnvironment.getApplication(), "userInfoMap", null));
    }
}
