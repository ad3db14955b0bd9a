/*
 * Shows a ranked contribution list where row order is the rank: the first three rows get medal
 * images and the rest show their number. setData takes a shallow copy of the given list and
 * refreshes. getView reuses rows through a tagged holder and fills the host name, the rank, a
 * follow-state background and an avatar. The background is chosen from the whether field, and the
 * avatar is loaded with Picasso or replaced by a default background.
 */
package com.ObteRa.obtera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.bean.ContributBean;
import com.ObteRa.obtera.utils.StringUtils;
import com.ObteRa.obtera.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ContribAdapter extends BaseAdapter {
    ArrayList<ContributBean> contributBeenlist = new ArrayList<>();
    private Context context;

    public ContribAdapter(Context context) {
        this.context = context;
    }

    //获取数据集,主要是更新用
    public void setData(ArrayList<ContributBean> couponDatas) {
        if (couponDatas != null) {
            // clone makes a shallow copy, so later changes to the caller's list do not reach the
            // adapter until setData runs again, though the beans themselves are shared; a null
            // argument keeps the current data.
            this.contributBeenlist = (ArrayList<ContributBean>) couponDatas.clone();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return (contributBeenlist == null) ? 0 : contributBeenlist.size();
    }

    @Override
    public Object getItem(int i) {
        return (i < getCount()) ? contributBeenlist.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.contrib_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = (CircleImageView) view.findViewById(R.id.ivIcon);
            viewHolder.tv_vip = (TextView) view.findViewById(R.id.tv_vip);
            viewHolder.img_vip = (ImageView) view.findViewById(R.id.img_vip);
            viewHolder.count = (TextView) view.findViewById(R.id.count);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.gz_status = (TextView) view.findViewById(R.id.gz_status);
            view.setTag(viewHolder);
        }

        ContributBean contributBean = contributBeenlist.get(i);
        if (contributBean != null) {
            if (!StringUtils.isEmpty(contributBean.hostname)) {
                viewHolder.tv_name.setText(contributBean.hostname);
            } else {
                viewHolder.tv_name.setText("");
            }

            // 前三名显示图标，其余显示名次
            if (i == 0) {
                viewHolder.tv_vip.setVisibility(View.GONE);
                viewHolder.img_vip.setVisibility(View.VISIBLE);
                viewHolder.img_vip.setBackground(context.getResources().getDrawable(R.drawable.vip01));
            } else if (i == 1) {
                viewHolder.tv_vip.setVisibility(View.GONE);
                viewHolder.img_vip.setVisibility(View.VISIBLE);
                viewHolder.img_vip.setBackground(context.getResources().getDrawable(R.drawable.vip02));
            } else if (i == 2) {
                viewHolder.tv_vip.setVisibility(View.GONE);
                viewHolder.img_vip.setVisibility(View.VISIBLE);
                viewHolder.img_vip.setBackground(context.getResources().getDrawable(R.drawable.vip03));
            } else {
                // Both views get their visibility in every branch because a recycled row may come
                // from a top-three position; e.g. index 3 shows the text "4".
                viewHolder.tv_vip.setVisibility(View.VISIBLE);
                viewHolder.img_vip.setVisibility(View.GONE);
                viewHolder.tv_vip.setText((i + 1) + "");
            }

            // whether must be non-null since equals is called on it; "0" selects the gz03
            // background, any other value gz_no.
            if (contributBean.whether.equals("0")) {
                viewHolder.gz_status.setBackground(context.getResources().getDrawable(R.drawable.gz03));
            } else {
                viewHolder.gz_status.setBackground(context.getResources().getDrawable(R.drawable.gz_no));
            }

            if (!StringUtils.isEmpty(contributBean.user_picture)) {
                // If the download fails, Picasso puts defaltshop in the avatar instead.
                Picasso.with(context)
                        .load(contributBean.user_picture)
                        .error(R.drawable.defaltshop)
                        .into(viewHolder.ivIcon);
            } else {
                // Cancels any pending Picasso load for this reused view so a previous row's avatar
                // cannot arrive later, then clears the image and shows the default as background.
                Picasso.with(context).cancelRequest(viewHolder.ivIcon);
                viewHolder.ivIcon.setImageDrawable(null);
                viewHolder.ivIcon.setBackground(context.getResources().getDrawable(R.drawable.defaltshop));
            }
        }

        return view;
    }

    private class ViewHolder {
        TextView count, tv_vip;
        CircleImageView ivIcon;
        TextView tv_name, gz_status;
        ImageView img_vip;
    }
}
