/*
 * Shows the item list of one combo ("模板清单") in a RecyclerView. initView binds the views with
 * ButterKnife, builds MAdapter over mData, and passes the intent's "comboId" to fetchCombo, where
 * -1 means no request. showCombo parses the response in stages: the body into EntityBlock, its
 * data re-serialized and parsed as Combo, and that combo's detail list re-serialized and parsed as
 * ManifestBean items. These items are appended to mData before the adapter is notified.
 */
package com.ObteRa.obtera.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.adapter.MAdapter;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.Combo;
import com.ObteRa.obtera.bean.EntityBlock;
import com.ObteRa.obtera.bean.ManifestBean;
import com.ObteRa.obtera.utils.JsonUtils;
import com.ObteRa.obtera.utils.NetCallback;
import com.ObteRa.obtera.utils.NetRequest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManifestActivity extends BaseActivity {
    @InjectView(R.id.connect_window_imageview)
    ImageView mConnectWindowImageview;
    @InjectView(R.id.title_TextView)
    TextView mTitleTextView;
    @InjectView(R.id.mContentRecyclerView)
    RecyclerView mMContentRecyclerView;

    private BaseQuickAdapter mBaseQuickAdapter;

    /**
     * The adapter is built on this same list object, so new rows must be added to it in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<ManifestBean> mData = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_manifest);
        // Must follow setContentView, because the annotated views are looked up in the layout that
        // was just set.
        ButterKnife.inject(this);
        mTitleTextView.setText("模板清单");
        mBaseQuickAdapter = new MAdapter(R.layout.recyclerview_item_tmp, mData);
        mMContentRecyclerView.setAdapter(mBaseQuickAdapter);
        // Rows stack vertically with the default LinearLayoutManager orientation.
        mMContentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mConnectWindowImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Log.i("Infoss", "  comboId:" + getIntent().getIntExtra("comboId", -1));
        fetchCombo(getIntent().getIntExtra("comboId", -1));
    }

    private void fetchCombo(int comboId) {
        // -1 is the default read from the intent when no "comboId" extra was passed, so the screen
        // then stays empty.
        if (comboId != -1) {
            Map map = new HashMap();
            // The id is sent as a string value in the request parameters.
            map.put("comboId", "" + comboId);
            NetRequest.getTemplet(map, "https://www.mall.example/combo/getComboById.jhtml", new NetCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // A failure is only logged; the list simply stays empty.
                    Log.i("Infoss", "  getMessage ---  >" + e.getMessage());
                }

                @Override
                public void onResponse(String response) throws IOException {
                    Log.i("Infoss", "response:" + response);
                    showCombo(response);
                }
            });
        }

    }

    /*
    显示模板清单
     */
    private void showCombo(String response) {
        // A null or empty body is ignored.
        if (!TextUtils.isEmpty(response)) {
            EntityBlock parserJson = JsonUtils.parserJson(response, EntityBlock.class);
            // Round trip: the loosely typed data field is written back to JSON and read again as a
            // Combo.
            Combo combo = JsonUtils.parserJson(JsonUtils.translateToJson(parserJson.getData()), Combo.class);
            List<ManifestBean> mDataBean = JsonUtils.fromJsonList(JsonUtils.translateToJson(combo.getComboDetailsList()), ManifestBean.class);
            Log.i("Infoss", "mDataBean:" + JsonUtils.translateToJson(mDataBean));
            if (mDataBean != null && mDataBean.size() > 0) {
                // Appends rather than replaces, so each call adds rows after those already shown.
                mData.addAll(mDataBean);
                mBaseQuickAdapter.notifyDataSetChanged();
            }
        }
    }

}
