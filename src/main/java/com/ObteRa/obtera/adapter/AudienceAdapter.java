/*
 * Shows a list of audience members, each as a round avatar and a name, in a ListView-style widget.
 * setData swaps in a new list by reference and triggers a refresh, and getView reuses rows through
 * a holder tagged on the view. Avatars with a URI load through Picasso, with a default image on
 * error; without one, LoadImageUtil loads a fixed drawable URI instead.
 */
package com.ObteRa.obtera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.bean.AudienceBean;
import com.ObteRa.obtera.utils.LoadImageUtil;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AudienceAdapter extends BaseAdapter {
    List<AudienceBean> audienceBeen = new ArrayList<>();
    private Context mContext;

    public AudienceAdapter(Context context) {
        this.mContext = context;
    }

    //获取数据集,主要是更新用
    public void setData(List<AudienceBean> audienceBeen) {
        // A null list is ignored, so the previous data stays shown.
        if (audienceBeen != null) {
            this.audienceBeen = audienceBeen;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return (audienceBeen == null) ? 0 : audienceBeen.size();
    }

    @Override
    public Object getItem(int i) {
        return (i < getCount()) ? audienceBeen.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gz, null);
            holder = new ViewHolder();
            holder.crvheadimage = (CircleImageView) convertView.findViewById(R.id.crvheadimage);
            holder.name = (TextView) convertView.findViewById(R.id.gz_name);
            convertView.setTag(holder);
        }
        final AudienceBean audience = audienceBeen.get(position);
        // Each branch issues a load into the avatar view, so a recycled row is reloaded for the
        // new member.
        if (!StringTools.isEmpty(audience.portraitUri)) {
            Picasso.with(mContext)
                    .load(audience.portraitUri)
                    .error(R.drawable.defaltshop)
                    .into(holder.crvheadimage);
        } else {
            LoadImageUtil.getInstance().load("drawable://2130837687".toString(), holder.crvheadimage);
        }
        if (!StringTools.isEmpty(audience.name)) {
            // Surrounding spaces are trimmed; an empty or missing name clears the text so a reused
            // row shows nothing stale.
            holder.name.setText(audience.name.trim() + "");
        } else {
            holder.name.setText("");
        }

        return convertView;
    }

    private class ViewHolder {
        CircleImageView crvheadimage;
        TextView name;
    }
}
