/*
 * Lists places near the saved position so the user can pick one as the city name. initData reads
 * the stored coordinates and calls a reverse-geocoding service that answers with JSON wrapped in a
 * callback. It parses the reply into LocationBean and fills the list with its points of interest.
 * Tapping a row stores that place's name under "cityName" and closes the screen. The list mPois is
 * shared: the response callback sets it, and the click listener reads it by row index.
 */
package com.ObteRa.obtera.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.LocationBean;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.List;

/**
 * 当前地址列表
 */
public class CurrentLocationEntry extends BaseActivity{
    private ImageView mIv_back;
    private TextView mTv_title;
    private List<LocationBean.ResultEntity.PoisEntity> mPois;//地址列表
    private ListView mCurrentlocation_lv;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_current_address);
        mIv_back= (ImageView) findViewById(R.id.iv_base_back);
        mTv_title= (TextView) findViewById(R.id.tv_base_title);
        mCurrentlocation_lv = (ListView) findViewById(R.id.currentlocation_lv);
    }

    @Override
    protected void initData() {
        mTv_title.setText("当前地址列表");
        // With no stored "position", no request is made and the list stays empty.
        String position = (String) SPUtils.get(CurrentLocationEntry.this,"position","");
        if(!TextUtils.isEmpty(position)){
            String url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&callback=renderReverse&location=" + position + "&output=json&pois=1&mcode=YOUR_MCODE";
            OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils.showShort(UIUtils.getContext(), UIUtils.getString(R.string.error));
                }

                @Override
                public void onResponse(String response) {
                    // Strips the callback wrapper requested by callback=renderReverse. Text before
                    // the first "(" and after the last ")" is cut, so renderReverse({...}) becomes
                    // {...}.
                    String json = response.substring(response.indexOf("(")+1,response.lastIndexOf(")"));
                    Gson gson = new Gson();
                    LocationBean locationEntry = gson.fromJson(json, LocationBean.class);
                    // A null parse or a missing result shows the generic error and leaves the list
                    // as it was.
                    if(locationEntry == null || locationEntry.getResult() == null){
                        ToastUtils.showShort(UIUtils.getContext(), UIUtils.getString(R.string.error));
                        return;
                    }
                    mPois = locationEntry.getResult().getPois();
                    // Without pois no adapter is set, so the list shows no rows and cannot be
                    // clicked.
                    if(mPois != null){
                        mCurrentlocation_lv.setAdapter(new MyBaseAdapter(mPois));
                    }
                }
            });
        }
    }

    @Override
    protected void initEvent() {
        mIv_back.setOnClickListener(this);
        mCurrentlocation_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows can only be tapped once an adapter built from mPois is set, so the row
                // index matches an entry in mPois.
                LocationBean.ResultEntity.PoisEntity poisEntity = mPois.get(position);
                String name = poisEntity.getName();
                // Saves the chosen place name through SPUtils under "cityName", then closes; no
                // result is set on the activity.
                SPUtils.put(CurrentLocationEntry.this,"cityName",name);
                finish();
            }
        });
    }

    /**
     * Adapter over a fixed list of places. A null list counts as empty and gives zero rows.
     */
    private class MyBaseAdapter extends BaseAdapter{
        private List<LocationBean.ResultEntity.PoisEntity> pois;

        public MyBaseAdapter(List<LocationBean.ResultEntity.PoisEntity> pois){
            this.pois = pois;
        }

        @Override
        public int getCount() {
            return pois != null ? pois.size() : 0;
        }

        @Override
        public LocationBean.ResultEntity.PoisEntity getItem(int position) {
            return pois != null ? pois.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row and its tagged ViewHolder when one is given, so findViewById
            // runs only when a row is first inflated.
            ViewHolder holder = null;
            if(convertView==null){
                holder=new ViewHolder();
                convertView=View.inflate(CurrentLocationEntry.this, R.layout.currentlocation_lv_item,null);
                holder.mTv_name= (TextView) convertView.findViewById(R.id.address_tv_name);
                holder.mTv_address= (TextView) convertView.findViewById(R.id.address_tv_address);
                convertView.setTag(holder);
            }else{
                holder= (ViewHolder) convertView.getTag();
            }

            LocationBean.ResultEntity.PoisEntity poisEntity = getItem(position);
            // Each row shows the place name and its address.
            holder.mTv_name.setText(poisEntity.getName());
            holder.mTv_address.setText(poisEntity.getAddr());
            return convertView;
        }
    }

    /**
     * Holds the two text views of one row and is attached to that row as its tag.
     */
    private class ViewHolder{
        private TextView mTv_name;
        private TextView mTv_address;
    }
}
