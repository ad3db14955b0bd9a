/*
 * Shows ShopBean entries in a RecyclerView, numbering rows from 1 and sending taps on each row's
 * delete text to the registered onMClickListener with the row position. setData swaps the list and
 * redraws everything. onCreateViewHolder caches the row's views in the holder, and
 * onBindViewHolder fills them from the item, falling back to a default image and "¥0.00" when
 * fields are empty.
 */
package com.ObteRa.obtera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.bean.ShopBean;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.ViewHolder> {
    private boolean dataChange = false;
    private ListView listView = null;
    private LayoutInflater mInflater;
    private ArrayList<ShopBean> mDatas = new ArrayList<ShopBean>();
    ShopBean shopBean;
    private onMClickListener mListener = null;
    private Context context;
    public ShopAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so after changing it the caller must call
     * setData again; null is allowed and yields zero items.
     */
    public void setData(ArrayList<ShopBean> datas) {
        mDatas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.shop_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.delet_tv = (TextView) view.findViewById(R.id.delet_tv);
        holder.imgview = (ImageView) view.findViewById(R.id.iamge);
        holder.title = (TextView) view.findViewById(R.id.title);
        holder.price = (TextView) view.findViewById(R.id.price);
        holder.shop_order = (TextView) view.findViewById(R.id.shop_order);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final ShopBean item = mDatas.get(position);
        if (!StringTools.isEmpty(item.image)) {
            // A non-empty image still falls back to the default drawable when Picasso fails to
            // load it.
            Picasso.with(UIUtils.getContext()).load(""+item.image).error(R.drawable.defaltshop).into(viewHolder.imgview);
        }else {
            viewHolder.imgview.setImageResource(R.drawable.defaltshop);
        }
        // An empty name clears the title text.
        if (!StringTools.isEmpty(item.name)) {
            viewHolder.title.setText(item.name);
        }else {
            viewHolder.title.setText("");
        }
        if (!StringTools.isEmpty(item.price)) {
                // price must parse as a float; text such as "abc" throws NumberFormatException
                // during binding.
                viewHolder.price.setText("¥"+StringTools.getFloatTo(Float.parseFloat(item.price),2).floatValue());
        }else {
            viewHolder.price.setText("¥0.00");
        }
        // The displayed number is position plus one, so the first row shows "1".
        viewHolder.shop_order.setText(""+(position+1));
        viewHolder.delet_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // There is no null check here, so setonMClickListener must be called
                        // before any delete tap; the position is the one captured when this row
                        // was bound.
                        mListener.onMClickClick(view, position);
                    }
                });

    }


    @Override
    public int getItemCount() {
        return  mDatas == null   ?0: mDatas.size();
    }

    public  class ViewHolder extends  RecyclerView.ViewHolder  {
        ImageView imgview;
        TextView title;
        TextView price;
        TextView delet_tv;
        TextView shop_order;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }
    public void setonMClickListener(onMClickListener listener) {
        this.mListener = listener;
    }

    public interface onMClickListener {
        void onMClickClick(View v, int position);
    }

}
