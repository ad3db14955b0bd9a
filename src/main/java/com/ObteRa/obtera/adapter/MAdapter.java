/*
 * Fills product rows from ManifestBean entries with the line total, the goods name and the goods
 * image loaded through Picasso, or a placeholder when no image address is set.
 */
package com.ObteRa.obtera.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.bean.ManifestBean;
import com.ObteRa.obtera.utils.UIUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MAdapter extends BaseQuickAdapter<ManifestBean, BaseViewHolder> {

    public MAdapter(int layoutResId, List<ManifestBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ManifestBean item) {
        try {
            // The line total is price times count rounded to two places, e.g. 12.5 × 3 gives
            // "¥37.50"; the goods name goes to both the name and description views.
            helper .a(R.id.price_name_textView, "¥" + String.format("%.2f", item.getGoodsPrice() * item.getGoodsCount()))
                    .a(R.id.goods_name_textView, item.getGoodsName())
                     .a(R.id.describe_name_textView, item.getGoodsName())
                    ;
            if (!TextUtils.isEmpty(item.getGoodsImage())) {

                Picasso.with(UIUtils.getContext())
                        .load(item.getGoodsImage())
                        .error(R.mipmap.ic_launcher).into((ImageView) helper.e(R.id.image_imageView));
            } else {
                // Rows are recycled, so any Picasso load still pending for this ImageView is
                // cancelled before the placeholder is set; otherwise an earlier image could arrive
                // later and replace it.
                ImageView imageView = (ImageView) helper.e(R.id.image_imageView);
                Picasso.with(UIUtils.getContext()).cancelRequest(imageView);
                imageView.setImageResource(R.mipmap.place_holder);
            }


        } catch (Exception e) {
            // An exception during binding is only logged, leaving the row with whatever was set
            // before it.
            e.printStackTrace();
        }

    }


}
