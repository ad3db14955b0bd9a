/*
 * Adapts a list of ImageBucket records for an AdapterView, one row per bucket. Each row's layout
 * is inflated only when no recycled view is offered, and its three child views are cached in a
 * Holder stored as the view tag. getView fills in the name and count, then loads the first image's
 * thumbnail file through Picasso, center-cropped to an 80dp square.
 */
package com.ObteRa.obtera.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.bean.ImageBucket;
import com.ObteRa.obtera.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * 相册文件夹列表:每格显示文件夹第一张图片、文件夹名和图片张数
 */
public class ImageBucketAdapter extends BaseAdapter {

    private Activity act;
    /**
     * 图片文件夹列表
     */
    private List<ImageBucket> dataList;

    public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
        this.act = act;
        this.dataList = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the view never asks getItem or getView for a position.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = View.inflate(act, R.layout.item_image_bucket, null);
            holder = new Holder();
            holder.iv = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ImageBucket item = dataList.get(position);
        holder.name.setText(item.bucketName);
        // Appending an empty string turns the int into text; passing the bare int to setText would
        // be taken as a string resource id.
        holder.count.setText(item.count + "");
        // 封面用文件夹里的第一张图片
        if (item.imageList != null && item.imageList.size() > 0) {
            String path = item.imageList.get(0).thumbnailPath;
            int size = UIUtils.dp2px(80);
            Picasso.with(act).load(new File(path)).resize(size, size).centerCrop().into(holder.iv);
        } else {
            // Clearing the image matters because a recycled row would otherwise keep the previous
            // bucket's cover.
            holder.iv.setImageBitmap(null);
        }
        return convertView;
    }

    private class Holder {
        private ImageView iv;
        private TextView name;
        private TextView count;
    }
}
