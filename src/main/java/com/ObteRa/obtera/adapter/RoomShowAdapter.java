/*
 * Feeds ZhiboBean entries to a BaseAdapter and keeps three lists indexed by row position: the
 * ViewHolder last bound there, a Handler and a Timer. getView pads each list with nulls up to the
 * position and stores the holder there. It creates the Handler and then the Timer for a position
 * only the first time that position is seen. Each Timer posts message 1 after 500 ms and then
 * every second; its Handler calls addFavor only if the holder stored at its index still reports
 * that position. All handlers share one counter cycling through 0 to 6.
 */
package com.ObteRa.obtera.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.bean.ZhiboBean;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.UIUtils;
import com.ObteRa.obtera.view.customviews.HeartLayout;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * List adapter for live rooms. Besides cover, title and host, each row position gets its own
 * Handler and Timer that keep calling addFavor on the row's HeartLayout until cancelTimers.
 */
public class RoomShowAdapter extends BaseAdapter {

    private static String TAG = "LiveShowAdapter";
    private Context context;
    private ArrayList<ZhiboBean> mDatas;
    private int resourceId;
    /**
     * Shared by every position's handler: each message passes the current value to addFavor and
     * then advances it, so values run 0,1,…,6,0 across all rows together.
     */
    int count = 0;
    /**
     * handlerlist, timerlist and holderlist are parallel lists indexed by row position and may
     * contain null gaps.
     */
    ArrayList<Handler> handlerlist = new ArrayList<>();
    ArrayList<Timer> timerlist = new ArrayList<>();
    ArrayList<ViewHolder> holderlist = new ArrayList<>();
    public RoomShowAdapter(Context context) {
        this.context = context;
        handlerlist.clear();
        timerlist.clear();
    }
    public void setData(ArrayList<ZhiboBean> datas) {
        if(datas!=null){
            // ArrayList.clone is a shallow copy: later adds or removes on the caller's list do not
            // reach the adapter, but the ZhiboBean objects are shared. A null argument is ignored
            // and the old data kept.
            mDatas = (ArrayList<ZhiboBean>) datas.clone();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past getCount return null instead of throwing.
        return position < getCount() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row carries its ViewHolder as the view tag, so the findViewById lookups run
        // only when a row is first inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_liveshow, null);
            holder = new ViewHolder();
            holder.ivCover = (ImageView) convertView.findViewById(R.id.cover);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.live_title);
            holder.tvHost = (TextView) convertView.findViewById(R.id.host_name);
            holder.heart_layout = (HeartLayout) convertView.findViewById(R.id.heart_layout);
            convertView.setTag(holder);
        }
        final ZhiboBean item = mDatas.get(position);
        if(item != null){
            // Cover fallback order: videoImg, then headImg, then the defaltshop drawable decoded
            // directly; both Glide loads also show defaltshop on error.
            if(!TextUtils.isEmpty(item.videoImg)){
                Glide.with(context)
                        .load(item.videoImg)
                        .error(R.drawable.defaltshop)
                        .into(holder.ivCover);
            }else {
                if(!StringTools.isEmpty(item.headImg)){
                    Glide.with(context)
                            .load(item.headImg)
                            .error(R.drawable.defaltshop)
                            .into(holder.ivCover);
                }else {
                    //没有填默认的
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.defaltshop);
                    holder.ivCover.setImageBitmap(bitmap);
                }
            }
            // The title is passed through UIUtils.getLimitString with a limit of 10.
            holder.tvTitle.setText(UIUtils.getLimitString(item.videoTitle, 10));
            if(!TextUtils.isEmpty(item.nickName)){
                //nickName
                holder.tvHost.setText(item.nickName);
            }else {
                // An empty nickname is written explicitly so a recycled row does not keep the
                // previous host's name.
                holder.tvHost.setText("");
            }

            // Pads with nulls so set(position) is valid; e.g. size 2 and position 4 adds three
            // nulls, at indices 2, 3 and 4.
            while(holderlist.size()<=position) {
                holderlist.add(null);
            }
            // A recycled holder moving from position 3 to 8 is stored at index 8 and now reports
            // 8; index 3 still refers to it, so the handler for 3 sees a mismatch and skips
            // addFavor.
            holder.position = position;
            holderlist.set(position, holder);
            while(handlerlist.size()<=position) {
                handlerlist.add(null);
            }
            // A handler is created once per position and never replaced, and it captures that
            // position for its lookups.
            if(handlerlist.get(position)==null) {
                @SuppressLint("HandlerLeak") Handler favorHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case 1:
                                ViewHolder bound = holderlist.get(position);
                                if (bound != null && bound.position == position) {
                                    bound.heart_layout.addFavor(count, 6, 70, 70);
                                }
                                // Wraps after 6, so addFavor receives values from 0 through 6 in
                                // turn.
                                if (count == 6) {
                                    count = 0;
                                } else {
                                    count++;
                                }
                                break;
                        }
                    }
                };
                handlerlist.set(position, favorHandler);
            }
            while(timerlist.size()<=position){
                timerlist.add(null);
            }
            // One timer per position: first message after 500 ms, then one every 1000 ms, until
            // cancelTimers runs.
            if(timerlist.get(position)==null){
                Timer mTimer = new Timer();
                // Read by index, so the handler for this position must already be in handlerlist.
                // Both lists are indexed by position.
                final Handler timerHandler=handlerlist.get(position);
                mTimer.schedule(new TimerTask() {
                    public void run() {
                        Message msg = new Message();
                        msg.what = 1;
                        timerHandler.sendMessage(msg);
                    }
                }, 500, 1000);
                timerlist.set(position, mTimer);
            }

        }
        return convertView;
    }

    /** Stops every row's heart timer; the list's screen calls it when it is destroyed. */
    public void cancelTimers() {
        // Only timers are cancelled; handlers and holders stay. Because timerlist is emptied, a
        // later getView for a position pads the list again and starts a new Timer there.
        for (Timer timer : timerlist) {
            if (timer != null) {
                timer.cancel();
            }
        }
        timerlist.clear();
    }

    /**
     * position records the row this holder was last bound to; the handlers compare it against
     * their own position.
     */
    private class ViewHolder {
        ImageView ivCover;
        TextView tvTitle;
        TextView tvHost;
        HeartLayout heart_layout;
        int position;
    }


}
