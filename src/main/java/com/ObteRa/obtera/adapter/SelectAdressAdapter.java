/*
 * Shows ProvinceBean.DataEntity entries as one text row each, displaying only the entry's name.
 * setData keeps the given list itself rather than a copy and refreshes the view. A null list is
 * ignored, so the previous data stays.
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
import com.ObteRa.obtera.bean.ProvinceBean;

import java.util.List;

public class SelectAdressAdapter extends BaseAdapter {

    private Context context;
    private List<ProvinceBean.DataEntity> provinceList;

    public SelectAdressAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ProvinceBean.DataEntity> provinceList) {
        if (provinceList != null) {
            // The caller's list is kept by reference, so its later changes show up at the next
            // refresh.
            this.provinceList = provinceList;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return provinceList == null ? 0 : provinceList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past getCount return null instead of throwing.
        return position < getCount() ? provinceList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Rows are inflated only when no recycled view is offered; a recycled view brings its
            // holder through the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.select_adress_item, null);
            holder = new ViewHolder();
            holder.tv_name=(TextView)convertView.findViewById(R.id.adress_tv);
            convertView.setTag(holder);
        }
        // Reads provinceList directly, so getView relies on getCount having limited position to
        // the list's size.
        String name = provinceList.get(position).getName();
        holder.tv_name.setText(name);
        return convertView;
    }

    private class ViewHolder {
        ImageView ivIcon;
        TextView tv_name;
        TextView count;
    }
}
