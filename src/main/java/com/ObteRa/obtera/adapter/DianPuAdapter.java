/*
 * ListView-style adapter over RecordInfo entries using the dianpu_item layout. setData installs a
 * shallow copy and refreshes. getView inflates a row and caches its cover image, count and name
 * views in a holder tagged on the view, or returns a reused row as it is.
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
import com.ObteRa.obtera.bean.RecordInfo;

import java.util.ArrayList;

public class DianPuAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until setData is first called with a list, so getCount reports 0 and no rows are drawn
     * before that.
     */
    private ArrayList<RecordInfo> recordInfolist;

    public DianPuAdapter(Context context) {
        this.context = context;
    }

    //获取数据集,主要是更新用
    public void setData(ArrayList<RecordInfo> couponDatas) {
        if (couponDatas != null) {
            // Shallow copy, so the caller may change its own list afterwards without affecting the
            // rows; a null argument is ignored.
            this.recordInfolist = (ArrayList<RecordInfo>) couponDatas.clone();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return (recordInfolist == null) ? 0 : recordInfolist.size();
    }

    @Override
    public Object getItem(int i) {
        return (i < getCount()) ? recordInfolist.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A reused view already carries its holder in the tag, so the lookups below run only once
        // per inflated row.
        ViewHolder viewHolder = null;
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.dianpu_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = (ImageView) view.findViewById(R.id.cover);
            viewHolder.count = (TextView) view.findViewById(R.id.count);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(viewHolder);
        }
        return view;
    }

    private class ViewHolder {
        TextView count;
        ImageView ivIcon;
        TextView tv_name;
    }
}
