/*
 * Parses a JSON array of provinces once, in the constructor, into an ordered map from each
 * province name to its city names. Only the areaName of each level is kept, and counties are
 * skipped. Both getters return fresh copies, so callers can change the lists freely.
 */
package com.ObteRa.obtera.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 省市数据源:解析 assets 里 province.json 的文本
 * ([{"areaId":"…","areaName":"广东省","cities":[{"areaId":"…","areaName":"深圳市","counties":[…]}]}]),
 * 给 AreaPicker 提供省列表和某个省的市列表
 */
public class AreaHelper {

    /**
     * 省名 -> 市名列表,按文件里的顺序
     */
    private final LinkedHashMap<String, ArrayList<String>> mProvinceCities = new LinkedHashMap<String, ArrayList<String>>();

    /**
     * @param json province.json 的内容;解析失败时没有任何省
     */
    public AreaHelper(String json) {
        // A JSONException partway through keeps the provinces already put, so a bad entry late in
        // the array leaves the earlier ones usable.
        try {
            JSONArray provinces = new JSONArray(json);
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject province = provinces.getJSONObject(i);
                ArrayList<String> cities = new ArrayList<String>();
                // optJSONArray gives null when the cities key is missing, which leaves that
                // province with an empty list instead of failing.
                JSONArray cityArray = province.optJSONArray("cities");
                if (cityArray != null) {
                    for (int j = 0; j < cityArray.length(); j++) {
                        cities.add(cityArray.getJSONObject(j).optString("areaName"));
                    }
                }
                // Keyed by name, so two provinces with the same areaName leave one entry: it keeps
                // the first one's position and holds the later one's cities.
                mProvinceCities.put(province.optString("areaName"), cities);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 所有省的名称
     */
    public ArrayList<String> getAllProvince() {
        return new ArrayList<String>(mProvinceCities.keySet());
    }

    /**
     * 某个省下的所有市;没有这个省时为空表
     */
    public ArrayList<String> getCityFromProvince(String province) {
        ArrayList<String> cities = mProvinceCities.get(province);
        return cities == null ? new ArrayList<String>() : new ArrayList<String>(cities);
    }
}
