/*
 * Shows ShopBean entries, each row with an image, name, price and a delete area, using a shallow
 * clone of the list given to setData. A click on the delete area is passed with the row's position
 * to the listener set through setonMClickListener, which is typed as ShopAdapter.onMClickListener.
 */
package com.ObteRa.obtera.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.bean.ShopBean;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SeleltAdapter extends BaseAdapter {

    private static String TAG = "RecordAdapter";
    private Context context;
    private Activity mActivity;
    private ArrayList<ShopBean> mDatas;
    private int resourceId;

    public SeleltAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<ShopBean> datas) {
        if(datas!=null){
            // ArrayList.clone is shallow: the adapter's list is independent, but the ShopBean
            // objects are shared. A null list is ignored and the old data kept.
            mDatas = (ArrayList<ShopBean>) datas.clone();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return position < getCount() ? mDatas.get(position) : null;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_select_item, null);
            holder = new ViewHolder();
            holder.iamge = (ImageView) convertView.findViewById(R.id.iamge);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.delete = (LinearLayout) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        }

        ShopBean item = mDatas.get(position);

        // An empty image URL shows the defaltshop drawable directly; a non-empty URL loads through
        // Picasso with the same drawable on error.
        if(!StringTools.isEmpty(item.image)){
            Picasso.with(UIUtils.getContext()).load(item.image+"").error(R.drawable.defaltshop).into(holder.iamge);
        }else {
            //没有填默认的
            holder.iamge.setImageResource(R.drawable.defaltshop);
        }
        if(!StringTools.isEmpty(item.name)){
            holder.title.setText(item.name);
        }else {
            // An empty name is written as "" so a recycled row does not keep the previous title.
            holder.title.setText("");
        }

        if(!StringTools.isEmpty(item.price)){
            // Float.parseFloat throws NumberFormatException for non-numeric text. The float result
            // is concatenated after "¥", so Java's float-to-string formatting decides the digits,
            // unlike the fixed "¥0.00" of the empty case.
            holder.price.setText("¥"+StringTools.getFloatTo(Float.parseFloat(item.price),2).floatValue());
        }else {
            holder.price.setText("¥0.00");
        }


        // A new listener is set on every bind and captures the current position, so a recycled row
        // reports its newest position.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, clicks on the delete area are ignored.
                if (mListener != null)
                    mListener.onMClickClick(v, position);
            }
        });

        return convertView;
    }


    private class ViewHolder {
        public ImageView iamge;
        public TextView title;
        public TextView price;
        public LinearLayout delete;

    }



    /**
     * Holds the delete-click callback; null until setonMClickListener is called.
     */
    private ShopAdapter.onMClickListener mListener = null;
    public void setonMClickListener(ShopAdapter.onMClickListener listener) {
        this.mListener = listener;
    }

    public interface onMClickListener {
        void onMClickClick(View v, int position);
    }

}
