/*
 * Binds audience members to rows of a BaseQuickAdapter, loading only each member's avatar through
 * LoadImageUtil.
 */
package com.ObteRa.obtera.adapter;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.bean.AudienceBean;
import com.ObteRa.obtera.utils.LoadImageUtil;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.view.CircleImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AudienceAdapter1 extends BaseQuickAdapter<AudienceBean, BaseViewHolder> {
    public AudienceAdapter1(int layoutResId, List<AudienceBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AudienceBean audience) {
        // With a portrait URI the image is loaded from it; when StringTools.isEmpty reports it
        // empty, a fixed drawable URI is loaded instead, so every row gets a load call.
        if (!StringTools.isEmpty(audience.portraitUri)) {
            LoadImageUtil.getInstance().load(audience.portraitUri, (CircleImageView) helper.e(R.id.crvheadimage));
        } else {
            LoadImageUtil.getInstance().load("drawable://2130837687".toString(), (CircleImageView) helper.e(R.id.crvheadimage));
        }
    }


}
