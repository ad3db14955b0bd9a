/*
 * Shows a two-column grid of combos loaded page by page from a server, with a footer row that
 * shows a loading or no-more state, and lets the user pick a combo to hand back or open its
 * details. initData sets up the spinner, grid and listeners, then loads page 1 after a delay.
 * Scrolling to the footer calls toLoadingMore, and tapping a different sort header clears the list
 * and fetches again. fetchTemplet sends pageIndex and sortStyle, and its callback passes the
 * parsed page to responseResult, which appends to mDatas and then builds a new adapter or notifies
 * the inserted rows. currentPager, isLoading and hasMore are shared by the scroll listener, the
 * click handler and the network callback.
 */
package com.ObteRa.obtera.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.base.BaseApplication;
import com.ObteRa.obtera.bean.EntityBlock;
import com.ObteRa.obtera.bean.TempletBean;
import com.ObteRa.obtera.listener.RecyclerItemListener;
import com.ObteRa.obtera.utils.JsonUtils;
import com.ObteRa.obtera.utils.NetCallback;
import com.ObteRa.obtera.utils.NetRequest;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TempletActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @InjectView(R.id.back_toolbar)
    FrameLayout mBackToolbar;
    @InjectView(R.id.cph_textView)
    TextView mCphTextView;
    @InjectView(R.id.sales_textView)
    TextView mSalesTextView;
    @InjectView(R.id.main_goods_recycleview)
    RecyclerView mMainGoodsRecycleview;
    @InjectView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.title_toolbar_text)
    AppCompatTextView mTitleToolbarText;

    /**
     * Set before each scroll-triggered request and cleared when that request finishes, so the
     * scroll listener never starts a second page while one is pending.
     */
    private boolean isLoading = false;
    /**
     * Sent as sortStyle; the header clicks set it to "default" or "sales".
     */
    private String currentSort = "default";
    /**
     * Backs the adapter, which shows one extra footer row, so the footer always sits at index
     * mDatas.size().
     */
    private List<TempletBean> mDatas = new ArrayList<>();
    /**
     * Next page to request; each caller post-increments it, and every failure or empty page
     * decrements it back, e.g. requesting page 3 leaves 4, a failure restores 3.
     */
    private Integer currentPager = 1;
    /**
     * Read by the scroll listener: "false" shows the no-more text, "noMore" hides the footer, any
     * other value, including the initial "-1", shows the loading layout.
     */
    private String hasMore = "-1";
    /**
     * Main-thread handler used for the delayed spinner, first fetch and refresh posts.
     */
    private Handler mDeliver = new Handler(Looper.getMainLooper());
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Null until the first page arrives, so responseResult skips notifications before then.
     */
    private TempletAdapter mAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_templet);
        // Runs after setContentView because inject finds the views in the content just set.
        ButterKnife.inject(this);
    }

    @Override
    protected void initData() {

        mSwipeRefreshLayout.setColorSchemeResources(R.color.red_FFe4007f);  //设置旋转颜色
        mSwipeRefreshLayout.setOnRefreshListener(this);  //添加监听器
        // The spinner appears after 200 ms and the first fetch runs after 1000 ms; both run after
        // the grid and listeners below are set up.
        mDeliver.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }, 200);

        mDeliver.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData_();   //获取网络数据
            }
        }, 1000);

        Log.i("Infoss", "max:" + mDatas.size());
        //初始化列表
        mRecyclerView = (RecyclerView) findViewById(R.id.main_goods_recycleview);
        mGridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // 设置 SpanSizeLookup
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // The footer sits at position mDatas.size() and spans both columns, e.g. with 6 items
            // position 6 returns 2 and positions 0 to 5 return 1.
            @Override
            public int getSpanSize(int position) {
                //position 为 footerview 的位置时占两列
                return position == mDatas.size() ? 2 : 1;
            }
        });

        // 给 RecyclerView 添加 点击事件
        mRecyclerView.addOnItemTouchListener(new RecyclerItemListener(mRecyclerView) {

            @Override
            public void OnItemClickListener(RecyclerView.ViewHolder holder, MotionEvent e) {
                super.OnItemClickListener(holder, e);
                // handleEvent decides from the touch coordinates whether the select label or the
                // rest of the row was hit.
                handleEvent(e, holder);
            }
        });

        //为recyclerview设置滚动监听，用来判断上拉刷新
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skips upward scrolls and any scroll while a page is pending.
                if (isLoading || dy < 0) {
                    return;
                }
                //获取最后一个可见的item的位置
                int currentPosition = mGridLayoutManager.findLastVisibleItemPosition();
                // With an empty mDatas the footer itself is at position 0, so this keeps an empty
                // list from asking for more.
                if (currentPosition == 0)
                    return;
                //根据最后一个可见的item的位置判断是否需要加载更多
                if (currentPosition == mDatas.size()) {
                    // The last visible item is the footer, e.g. with 10 items position 10; its
                    // child views are set from hasMore before the next page is requested.
                    View v = mGridLayoutManager.findViewByPosition(currentPosition);
                    Log.i("Infoss", "perform loading more");
                    v.setVisibility(View.VISIBLE);
                    View noMoreTextView = v.findViewById(R.id.noMore_TextView);
                    View loadMoreLayout = v.findViewById(R.id.loadMore_linearLayout);
                    if (hasMore.equals("false")) {
                        noMoreTextView.setVisibility(View.VISIBLE);
                        loadMoreLayout.setVisibility(View.GONE);
                    }
                    else {
                        if ("noMore".equals(hasMore)) {  // 这里是当获取的数据太少时，屏幕此时显示的明明是noMore布局，但是 设置此布局不可见
                            v.setVisibility(View.GONE);
                        }
                        else {
                            noMoreTextView.setVisibility(View.GONE);
                            loadMoreLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    // The request is made in all three hasMore branches, including "false".
                    toLoadingMore(v);
                }
            }
        });
    }

    //处理点击事件：点中选择按钮时带着 comboId 返回，否则打开套餐详情
    private void handleEvent(MotionEvent e, RecyclerView.ViewHolder viewHolder) {

        // Only data rows react; touches on the footer holder are ignored.
        if (viewHolder instanceof TempletAdapter.MyViewHolder) {
            TempletAdapter.MyViewHolder holder = (TempletAdapter.MyViewHolder) viewHolder;
            View view = holder.itemView.findViewById(R.id.select_id_textView); // RecyclerView item 布局中定义的选择ID
            int location[] = new int[2];
            // getLocationOnScreen gives screen coordinates comparable with getRawX and getRawY;
            // the bounds test below excludes the edges.
            view.getLocationOnScreen(location);
            Log.i("Infoss", "rawX:" + e.getRawX() + "   y:" + e.getRawX() + "    x:" + location[0] + "  y  :" + location[1]);
            if ((int) e.getRawX() > location[0] && (int) e.getRawX() < location[0] + view.getWidth() &&
                    (int) e.getRawY() > location[1] && (int) e.getRawY() < location[1] + view.getHeight()) {

                //go back with comboID
                Intent i = new Intent();
                i.putExtra("comboId", holder.comboId);
                // Result code 102 carries the comboId back to the activity that started this one.
                setResult(102, i);
                finish();
            }

            else {
                // Any other touch on a data row opens ManifestActivity; comboId is -1 if the row
                // was never bound.
                Intent i = new Intent(this, ManifestActivity.class);
                i.putExtra("comboId", holder.comboId);
                startActivity(i);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void toLoadingMore(View v) {
        isLoading = true;
        // Requests the current page with the current sort and advances currentPager for the next
        // call.
        fetchTemplet(currentPager++, currentSort);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void fetchTemplet(Integer pageIndex, final String sort) {

        Map<String, String> values = new HashMap<>();
        values.put("pageIndex", "" + pageIndex);
        // A null or empty sort becomes "default", which is how initData_ passing null still sends
        // a sort.
        values.put("sortStyle", TextUtils.isEmpty(sort) ? "default" : sort);

        NetRequest.getTemplet(values, "https://api.shop.example/combo/getComboList.jhtml", new NetCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Timeouts get their own message; every other IOException shows a generic error.
                if (e instanceof SocketTimeoutException) {
                    ToastUtils.show(UIUtils.getContext(), " 连接超时 ...", Toast.LENGTH_SHORT);
                }
                else
                    ToastUtils.show(UIUtils.getContext(), "出错", Toast.LENGTH_SHORT);
                // The null check covers a callback that arrives after the injected fields were
                // cleared.
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                isLoading = false;
                // Undoes the caller's post-increment so the same page is requested next time.
                currentPager--;
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) throws IOException {

                // The spinner stops on every response, before parsing.
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (response != null && response.length() > 0) {
                    try {
                        Log.i("Infoss", "jsonString:" + response);
                        final EntityBlock entityBlock = JsonUtils.parserJson(response, EntityBlock.class);
                        // An empty hasMore value from the server maps to "true"; any non-empty
                        // value maps to "false".
                        if (TextUtils.isEmpty(entityBlock.getHasMore())) {
                            hasMore = "true";
                        } else
                            hasMore = "false";

                        // The data field is turned back into JSON text and then parsed as a list
                        // of TempletBean.
                        List<TempletBean> templetBeans = JsonUtils.<TempletBean>fromJsonList(JsonUtils.translateToJson(entityBlock.getData()), TempletBean.class);
                        // Runs before isLoading is cleared, so the list is updated before
                        // scrolling can ask for another page. If parsing throws, isLoading is
                        // cleared and the page is rolled back.
                        responseResult(templetBeans);

                        isLoading = false;

                    } catch (Exception e) {
                        e.printStackTrace();
                        isLoading = false;
                        currentPager--;
                        ToastUtils.show(UIUtils.getContext(), "出错", Toast.LENGTH_SHORT);
                    }
                } else {
                    // An empty body is treated like a failure but shows no toast.
                    isLoading = false;
                    currentPager--;
                }
            }
        });
    }

    private void responseResult(List<TempletBean> templetBeans) {
        // A null or empty page only rolls currentPager back; the caller clears isLoading.
        if (templetBeans != null && templetBeans.size() > 0) {
            Log.i("Infoss", "tempSize:" + templetBeans.size());

            // The sizes before and after appending give the inserted range, e.g. 10 and 20 insert
            // 10 rows starting at index 10.
            int oldSize = mDatas.size();
            mDatas.addAll(templetBeans);
            int newSize = mDatas.size();

            Log.i("Infoss", "currentPager:" + (currentPager - 1));
            // currentPager was already advanced, so currentPager - 1 is the page just fetched;
            // page 1 gets a fresh adapter, which also happens after a sort switch resets to page
            // 1.
            if (currentPager - 1 == 1) {
                // mDatas is non-empty here because a non-empty page was just added, so a new
                // adapter is always set.
                mRecyclerView.setAdapter(mDatas.size() > 0 ? mAdapter = new TempletAdapter() : null);

                Log.i("Infoss", "newSize:" + newSize);
                // Up to 4 items sets "noMore" and hides the last visible view if one is laid out;
                // 5 to 19 sets "false"; 20 or more keeps the value set from the response.
                if (newSize <= 4) {
                    hasMore = "noMore";
                    int lastPosition = mGridLayoutManager.findLastVisibleItemPosition();
                    View v = mGridLayoutManager.findViewByPosition(lastPosition);
                    if (v != null) {
                        v.setVisibility(View.GONE);
                    }
                }
                else if (newSize > 4 && newSize < 20) {
                    hasMore = "false";
                }
            }
            else {
                if (mAdapter != null) {
                    // 提醒数据改变
                    mAdapter.notifyItemRangeInserted(oldSize, newSize - oldSize);
                }
            }
        }
        else {
            // An empty page is treated like a failure: the page number is rolled back.
            currentPager--;
        }
    }

    protected void initData_() {
        // Fetches page 1 with no sort, which fetchTemplet sends as "default", and leaves
        // currentPager at 2.
        fetchTemplet(currentPager++, null);
    }

    @Override
    public void onRefresh() {

        // The pull gesture only shows the spinner for 2 seconds; this method sends no request.
        mDeliver.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);  //2 秒后停止刷新动画
            }
        }, 2 * 1000);
    }

    @Override
    @OnClick({R.id.back_toolbar, R.id.title_toolbar_text, R.id.cph_textView, R.id.sales_textView})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_toolbar:
                finish();
                break;
            case R.id.title_toolbar_text:
                ToastUtils.show(BaseApplication.getContext(), " 点击搜索  .. ", Toast.LENGTH_SHORT);
                break;
            case R.id.cph_textView:
                // isClickOneSelf returns false only when the other header is chosen, after it has
                // already reset the list and page, so this fetch starts again at page 1.
                if (!isClickOneSelf("cph")) {
                    mCphTextView.setTextColor(UIUtils.getContext().getResources().
                            getColor(R.color.navigation_color));
                    currentSort = "default";
                    // currentPager is 1 after the reset, so page 1 is requested and responseResult
                    // builds a new adapter for it.
                    fetchTemplet(currentPager++, currentSort);
                }
                break;
            case R.id.sales_textView:
                if (!isClickOneSelf("sales")) {
                    mSalesTextView.setTextColor(UIUtils.getContext().getResources().
                            getColor(R.color.navigation_color));
                    currentSort = "sales";
                    fetchTemplet(currentPager++, currentSort);
                }
                break;
        }
    }

    private void toWhiteColor() {
         // Both headers go back to the same grey before onClick recolors the chosen one.
         mCphTextView.setTextColor(Color.parseColor("#393939"));
         mSalesTextView.setTextColor(Color.parseColor("#393939"));
    }

    /**
     * Last chosen header; starting as "cph" means the first tap on cph fetches nothing.
     */
    private String currentItem = "cph";
    /**
     * The parameter shadows the field; this.currentItem is the stored choice and is compared with
     * the tapped one.
     */
    private boolean isClickOneSelf(String currentItem){
          boolean isClickOneSelf = false;
          if(!this.currentItem.equals(currentItem)){
              isClickOneSelf = false;
              mSwipeRefreshLayout.setRefreshing(true);
              // Clearing the data, the laid-out views and the adapter removes the old footer, so
              // the next response is handled as a first page.
              mDatas.clear();
              mRecyclerView.getLayoutManager().removeAllViews();
              mRecyclerView.setAdapter(null);
              toWhiteColor();
              this.currentItem = currentItem;
              currentPager = 1;
              hasMore = "true";
          }else
             isClickOneSelf = true;

        return isClickOneSelf;
    }

    class TempletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * getItemViewType returns one of these two values, and onCreateViewHolder inflates a
         * layout for each.
         */
        public static final int LOADING_MORE = 2;  //加载更多
        public static final int TEMPLET_DATA_BEAN = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Stays null for any other view type; getItemViewType never produces one.
            RecyclerView.ViewHolder holder = null;
            View view;
            if (viewType == TEMPLET_DATA_BEAN) {
                view = LayoutInflater.from(TempletActivity.this).inflate(R.layout.layout_templet_body, parent, false);
                holder = new MyViewHolder(view);
            }
            if (viewType == LOADING_MORE) {
                View footerView = LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.recyerview_load_more, parent, false);
                holder = new LoadMoreHolder(footerView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The position guard leaves the footer row unbound.
            if (holder instanceof MyViewHolder && position <= mDatas.size() - 1) {
                MyViewHolder myHolder = (MyViewHolder) holder;
                Picasso.with(UIUtils.getContext()).load(mDatas.get(position).getComboImage())
                        .placeholder(R.mipmap.place_holder).error(R.mipmap.place_holder).into(myHolder.previewImageView);

                myHolder.content.setText(mDatas.get(position).getComboRemark());
                double totalSum = mDatas.get(position).getTotalSum();
                // Two decimals are always shown, e.g. 12.5 becomes "¥12.50"; String.format uses
                // the default locale for the separator.
                myHolder.priceTextView.setText("¥" + String.format("%.2f", totalSum));
                myHolder.comboId = mDatas.get(position).getComboId();
            }
        }

        @Override
        public int getItemCount() {
            // One more than the data for the footer, so even an empty list has one row.
            return mDatas.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {

            // With 6 items, positions 0 to 5 are data rows and position 6 is the footer.
            return position < mDatas.size() ? TEMPLET_DATA_BEAN : LOADING_MORE;
        }

        //套餐列表 布局正文
        class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView previewImageView;
            TextView content;    //套餐说明
            TextView priceTextView;

            /**
             * Stays -1 until onBindViewHolder copies the combo id from mDatas.
             */
            public int comboId = -1;

            public MyViewHolder(View itemView) {
                super(itemView);
                previewImageView = (ImageView) itemView.findViewById(R.id.image_preview_imageView);
                content = (TextView) itemView.findViewById(R.id.content_TextView);
                priceTextView = (TextView) itemView.findViewById(R.id.price_show_textView);
            }
        }

        /**
         * Holds no view references; the scroll listener finds the footer's child views by id.
         */
        class LoadMoreHolder extends RecyclerView.ViewHolder {

            public LoadMoreHolder(View itemView) {
                super(itemView);
            }
        }

    }


}
