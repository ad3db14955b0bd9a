/*
 * Shows ImageItem thumbnails in a grid and lets the user toggle selection by tapping a cell. It
 * tracks this session's picks as a running count in selectTotal and as paths, in pick order, in
 * map. The limit check adds the size of Bimp.drr to selectTotal, so images added earlier count
 * against the same cap. Each toggle flips the item's own isSelected flag, updates the check mark
 * and reports the new total through the optional TextCallback.
 */
package com.ObteRa.obtera.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.bean.ImageItem;
import com.ObteRa.obtera.utils.Bimp;
import com.ObteRa.obtera.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册里的图片网格:点一张图片选中或取消。已添加的(Bimp.drr)加上本次选中的最多3张,
 * 超过时给 mHandler 发消息 0(提示最多选择3张图片)
 */
public class ImageGridAdapter extends BaseAdapter {

    /**
     * 已选和可选的总数上限
     */
    private static final int MAX_COUNT = 3;

    /**
     * Stays null until setTextCallback is called; the click handler checks for null before
     * notifying.
     */
    private TextCallback textcallback = null;
    private Activity act;
    private List<ImageItem> dataList;
    /**
     * 本次选中的图片:图片路径 -> 图片路径,按选中的顺序
     */
    public Map<String, String> map = new LinkedHashMap<String, String>();
    private Handler mHandler;
    /**
     * Counts picks made by tapping cells in this adapter; it rises and falls in step with entries
     * added to and removed from map.
     */
    private int selectTotal = 0;

    /**
     * 选中的张数变化时回调
     */
    public interface TextCallback {
        void onListen(int count);
    }

    public void setTextCallback(TextCallback listener) {
        textcallback = listener;
    }

    public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler) {
        this.act = act;
        this.dataList = list;
        this.mHandler = mHandler;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = View.inflate(act, R.layout.item_image_grid, null);
            holder = new Holder();
            holder.iv = (ImageView) convertView.findViewById(R.id.image);
            holder.selected = (TextView) convertView.findViewById(R.id.isselected);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ImageItem item = dataList.get(position);
        int size = UIUtils.dp2px(100);
        // Every thumbnail is decoded to the same 100dp square and center-cropped, whatever the
        // source size.
        Picasso.with(act).load(new File(item.thumbnailPath)).resize(size, size).centerCrop().into(holder.iv);
        // Visibility is set on every bind because a recycled cell may still show the previous
        // item's mark.
        holder.selected.setVisibility(item.isSelected ? View.VISIBLE : View.INVISIBLE);

        // A fresh listener is attached on each bind so that it captures this position's item and
        // holder, not those of the item the recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a new selection is blocked at the cap; deselecting always goes through.
                // Example: with 2 paths in Bimp.drr and 1 picked here, 2 + 1 = 3 >= 3, so the next
                // tap on an unselected cell is refused and message 0 goes to mHandler.
                if (!item.isSelected && Bimp.drr.size() + selectTotal >= MAX_COUNT) {
                    // 已满3张
                    mHandler.sendEmptyMessage(0);
                    return;
                }
                item.isSelected = !item.isSelected;
                if (item.isSelected) {
                    selectTotal++;
                    // The path is both key and value, so the same path is kept once, and removing
                    // it drops that single entry.
                    map.put(item.imagePath, item.imagePath);
                } else {
                    selectTotal--;
                    map.remove(item.imagePath);
                }
                holder.selected.setVisibility(item.isSelected ? View.VISIBLE : View.INVISIBLE);
                if (textcallback != null) {
                    // The reported total covers only picks made here, not the entries in Bimp.drr.
                    textcallback.onListen(selectTotal);
                }
            }
        });
        return convertView;
    }

    private class Holder {
        private ImageView iv;
        private TextView selected;
    }
}
