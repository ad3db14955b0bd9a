/*
 * Takes the freshest location that any provider has cached, without asking for a new fix, and
 * saves it in two steps. The coordinates are stored at once on the calling thread; the geocoded
 * city and area text is stored later on a pool thread. getLastLocation picks the location and
 * saveAddress turns it into the stored strings; the two share only the Context and the Location
 * passed between them. Each construction repeats the whole sequence and overwrites whatever values
 * it manages to produce.
 */
package com.ObteRa.obtera.helper;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.ObteRa.obtera.factory.ThreadPoolProxyFactory;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.UIUtils;

import java.util.List;
import java.util.Locale;

/**
 * 定位:创建时取系统记下的最近一次位置(LocationManager 的 last known location),
 * 存 SP "position"("纬度,经度",当前地址列表用);再在线程池里把它转成地址,
 * 存 SP "city"(市名,首页显示)和 "area"("省 市 区",新增地址界面读取)。
 * 没有位置或转不出地址时不写,读的一方按定位失败处理
 */
public class LocationHelpers {

    public LocationHelpers() {
        // Captured as final so the pool task can still use it after the constructor returns.
        final Context context = UIUtils.getContext();
        final Location location = getLastLocation(context);
        if (location == null) {
            LogUtils.i("LocationHelpers", "没有可用的位置");
            return;
        }
        // Latitude then longitude, joined by a comma, each in Java's default double form.
        SPUtils.put(context, "position", location.getLatitude() + "," + location.getLongitude());
        // 地址解析可能要联网,放到线程池里
        ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
            @Override
            public void run() {
                saveAddress(context, location);
            }
        });
    }

    /**
     * 所有定位方式里时间最新的一次位置;没有权限或都没有位置时为 null
     */
    private Location getLastLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        // Every provider is tried; a provider that fails only logs, so one denied provider does
        // not stop the others.
        for (String provider : manager.getAllProviders()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                // A strictly newer time wins; when times are equal, the provider found first
                // stays.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                LogUtils.e("LocationHelpers", "没有定位权限 " + e);
            } catch (IllegalArgumentException e) {
                LogUtils.e("LocationHelpers", provider + " " + e);
            }
        }
        return best;
    }

    private void saveAddress(Context context, Location location) {
        // Without a geocoder backend nothing more is stored, so only "position" is written.
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            Address address = addresses.get(0);
            String province = address.getAdminArea();
            // 直辖市没有 locality 时市名同省名
            String city = TextUtils.isEmpty(address.getLocality()) ? province : address.getLocality();
            String area = address.getSubLocality();
            // city is written even without a district, while area needs both province and
            // district, so "city" can be newer than "area".
            if (!TextUtils.isEmpty(city)) {
                SPUtils.put(context, "city", city);
            }
            if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(area)) {
                SPUtils.put(context, "area", province + " " + city + " " + area);
            }
        } catch (Exception e) {
            LogUtils.e("LocationHelpers", "地址解析失败 " + e);
        }
    }
}
