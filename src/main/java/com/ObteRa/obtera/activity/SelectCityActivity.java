/*
 * Builds a flat list of every city under every province in assets/city.json once in initData, and
 * shows it with a plain ArrayAdapter. Picking a row stores the name and closes the page.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市(首页左上角的城市进入):列出 assets 里 city.json 的所有城市,
 * 点一个城市存到 SP "city"(首页 onResume 时显示)并关闭
 */
public class SelectCityActivity extends BaseActivity {

    private ImageView mIv_back;
    private TextView mTv_title;
    private ListView mListView;
    private List<String> mCities = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_select_city);
        mIv_back = (ImageView) findViewById(R.id.iv_base_back);
        mTv_title = (TextView) findViewById(R.id.tv_base_title);
        mListView = (ListView) findViewById(R.id.select_city_lv);
    }

    @Override
    protected void initData() {
        mTv_title.setText("选择城市");
        // readCities returns a list even when reading fails, so the screen then shows an empty
        // list.
        mCities.addAll(readCities());
        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mCities));
    }

    @Override
    protected void initEvent() {
        mIv_back.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mCities directly, because the adapter wraps that same list.
                SPUtils.put(SelectCityActivity.this, "city", mCities.get(position));
                finish();
            }
        });
    }

    @Override
    protected void setOnButtonClickListener(View v) {
        switch (v.getId()) {
            case R.id.iv_base_back:
                finish();
                break;
        }
    }

    /**
     * city.json:[{"areaName":"广东省","cities":[{"areaName":"深圳市",…}]}],按文件顺序取出每个省下的市名
     */
    private List<String> readCities() {
        List<String> cities = new ArrayList<>();
        try {
            InputStream is = getAssets().open("city.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads the whole asset in 4 KB chunks before parsing, since the JSON is parsed as a
            // single string.
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            is.close();
            JSONArray provinces = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < provinces.length(); i++) {
                JSONArray cityArray = provinces.getJSONObject(i).optJSONArray("cities");
                // A province with no cities array is skipped.
                if (cityArray == null) {
                    continue;
                }
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject city = cityArray.getJSONObject(j);
                    // optString yields an empty string when areaName is missing, which shows as a
                    // blank row.
                    cities.add(city.optString("areaName"));
                }
            }
        } catch (Exception e) {
            // Cities collected before the error are kept and returned.
            LogUtils.e("SelectCityActivity", "读取城市列表失败 " + e);
        }
        return cities;
    }
}
