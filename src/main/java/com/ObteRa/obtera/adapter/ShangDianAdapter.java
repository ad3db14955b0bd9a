/*
 * Backs a ListView with a private copy of RecordInfo records, inflating shangdian_item rows and
 * reusing them through a ViewHolder kept in each row's tag; getView only caches the row's views
 * and strikes through the old-price text.
 */
package com.ObteRa.obtera.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.bean.RecordInfo;

import java.util.ArrayList;

public class ShangDianAdapter extends BaseAdapter{

	private ArrayList<RecordInfo> recordInfolist;
	
	private Context context;

	public ShangDianAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * A null list is ignored and the current data kept; otherwise the ArrayList is cloned
	 * (shallow, so records are shared), and later changes to the caller's list reach the adapter
	 * only through another setData.
	 */
	public void setData(ArrayList<RecordInfo> recordInfolist){
		if (recordInfolist != null) {
			this.recordInfolist = (ArrayList<RecordInfo>) recordInfolist.clone();
			this.notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		return recordInfolist == null ? 0 : recordInfolist.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null, e.g. position 3 with 3 items; negative positions
		// are not guarded.
		return position < getCount() ? recordInfolist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already holds its ViewHolder in its tag, so the findViewById lookups run
		// only on first inflation.
		if(convertView!=null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			convertView = LayoutInflater.from(context).inflate(R.layout.shangdian_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.old_price = (TextView) convertView.findViewById(R.id.old_price);
			convertView.setTag(holder);
		}
		holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
		return convertView;
	}
	
	
	private class ViewHolder{
		 ImageView ivIcon;
		 TextView price;
		 TextView tv_content;
		 TextView old_price;
	}

}
