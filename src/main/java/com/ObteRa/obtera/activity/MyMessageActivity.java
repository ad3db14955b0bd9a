/*
 * Lists the member's messages in a RecyclerView, deletes a message on the server when its row is
 * swiped away, and opens a detail screen when a row is tapped. initData builds the adapter over
 * mDataEntities, attaches an ItemTouchHelper for swiping and requests page 1; the response appends
 * its entries to mDataEntities and refreshes the adapter. A tap marks the entry read in
 * mDataEntities and the redraw in onResume shows that on return. The swipe listener and the tap
 * handler both look entries up in mDataEntities by adapter position.
 */
package com.ObteRa.obtera.activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.adapter.ItemDragAdapter;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.MessageBean;
import com.ObteRa.obtera.listener.RecyclerItemListener;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.UIUtils;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends BaseActivity {
    @InjectView(R.id.lv_my_message)
    RecyclerView mLv_message;
    @InjectView(R.id.iv_base_back)
    ImageView mIv_back;
    @InjectView(R.id.tv_base_title)
    TextView mTv_title;
    @InjectView(R.id.message_tv_no)
    TextView mTv_no;
    /**
     * Grows by appending each non-empty page of messages and is handed to ItemDragAdapter when
     * initData builds it.
     */
    private List<MessageBean.DataEntity> mDataEntities = new ArrayList<>();//数据集合
    ItemDragAdapter mItemDragAdapter = null;
    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Next page to request: fetchData(page++) sends 1 and leaves page at 2.
     */
    private int page=1;
    /**
     * Null until a response of type "success" arrives; the tap handler checks it before marking a
     * message read.
     */
    private List<MessageBean.DataEntity> data;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_message);
        ButterKnife.inject(this);
        // The 1500 ms wait runs on a worker thread, and the label change is posted through
        // UIUtils.post rather than made from that thread; an interrupt during the sleep leaves the
        // label hidden.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                    UIUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            mTv_no.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void deleteItem(int i) {
        // Sends the id as a query parameter, e.g. id 42 gives .../delete.jhtml?id=42; the callback
        // is null, so no result is handled here.
        OkHttpClientManager.getAsyn("https://www.shop.example/app/member/message/delete.jhtml"+"?id="+i,null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mItemDragAdapter!=null)mItemDragAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        mLv_message.setLayoutManager(new LinearLayoutManager(this));
        mItemDragAdapter = new ItemDragAdapter(mDataEntities);
        mLv_message.setAdapter(mItemDragAdapter);
        // The touch helper is built from the callback, which wraps the adapter, and is then
        // attached to the list so swipe gestures on rows reach the adapter.
        mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mItemDragAdapter);
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemDragAdapter.enableSwipeItem();
        mItemTouchHelper.attachToRecyclerView(mLv_message);
        mItemDragAndSwipeCallback.b(ItemTouchHelper.START | ItemTouchHelper.END);
        mTv_title.setText("我的消息");
        fetchData(page++);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(20);
        paint.setColor(Color.BLACK);
        OnItemSwipeListener listener = new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
                BaseViewHolder mHolder = (BaseViewHolder) viewHolder;
            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
                BaseViewHolder mHolder = (BaseViewHolder) viewHolder;
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {
                Log.i("Infoss", "View Swiped: " + String.valueOf(mDataEntities));
                // Deletes on the server the message at the swiped position, taking its id from
                // mDataEntities.
                deleteItem(mDataEntities.get(pos).getId());
            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
                // Fills the canvas with red_ff0000 on every move frame while a row is being
                // swiped.
                canvas.drawColor(ContextCompat.getColor(MyMessageActivity.this, R.color.red_ff0000));
            }
        };
        mItemDragAdapter.setOnItemSwipeListener(listener);
    }

    //请求网络数据并且刷新列表
    private void fetchData(int p) {
        // p is sent as the "page" parameter of the list request.
        OkHttpClientManager.getAsyn("https://www.shop.example/app/member/message/list.jhtml",new OkHttpClientManager.ResultCallback<MessageBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("MyMessageActivity", "message list request failed", e);
                Toast.makeText(MyMessageActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(MessageBean response) {
                // Any type other than "success" is ignored and leaves the list unchanged.
                if ("success".equals(response.getMessage().getType())) {
                    // data holds only the most recently fetched page.
                    data = response.getData();
                    // An empty page neither changes the list nor triggers a redraw.
                    if(!data.isEmpty()) {
                        mDataEntities.addAll(data);
                        mItemDragAdapter.notifyDataSetChanged();
                    }
                }
            }
        },new OkHttpClientManager.Param("page",""+p));
    }


    @Override
    protected void initEvent() {
        mIv_back.setOnClickListener(this);
        // Each tap opens MyMessageDetailsActivity; the message id is attached only once a page has
        // loaded, i.e. data is non-null.
        mLv_message.addOnItemTouchListener(new RecyclerItemListener(mLv_message){
            @Override
            public void OnItemClickListener(RecyclerView.ViewHolder vh, MotionEvent e) {
                super.OnItemClickListener(vh, e);
                Intent intent = new Intent(MyMessageActivity.this, MyMessageDetailsActivity.class);
                if (data != null) {
                    // Marks the message read locally, and onResume then redraws the list. The row
                    // is looked up in the shown list, which swiped-away messages have left.
                    mDataEntities.get(vh.getAdapterPosition()).setRead(true);
                    intent.putExtra("MessageID", mDataEntities.get(vh.getAdapterPosition()).getId());
                }
                startActivity(intent);
            }
        });
    }

    /**
     * List-view adapter over a message list that recycles row views through a ViewHolder kept as
     * each view's tag.
     */
    private class MyBaseAdapter extends BaseAdapter {
        List<MessageBean.DataEntity> datas;

        public MyBaseAdapter(List<MessageBean.DataEntity> datas) {
            this.datas = datas;
        }


        @Override
        public int getCount() {
            return datas != null ? datas.size() : 10;
        }

        @Override
        public MessageBean.DataEntity getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and its three text views looked up once; a recycled row reuses
            // the holder from its tag, so findViewById is not repeated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(MyMessageActivity.this, R.layout.item_message_lv, null);
                holder.mTv_msg_content = (TextView) convertView.findViewById(R.id.tv_msg_content);
                holder.mTv_msg_type = (TextView) convertView.findViewById(R.id.tv_msg_type);
                holder.mTv_msg_date = (TextView) convertView.findViewById(R.id.tv_msg_date);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MessageBean.DataEntity dataEntity = getItem(position);
            holder.mTv_msg_content.setText(dataEntity.getContent());
            holder.mTv_msg_type.setText(dataEntity.getTitle());
            // The creation timestamp is turned into a string and formatted for display by
            // UIUtils.timestampToDate.
            holder.mTv_msg_date.setText(UIUtils.timestampToDate("" + dataEntity.getCreate_date()));
            return convertView;
        }
    }

    /**
     * 缓存类
     */
    private class ViewHolder {
        private TextView mTv_msg_content;
        private TextView mTv_msg_type;
        private TextView mTv_msg_date;
    }
}
