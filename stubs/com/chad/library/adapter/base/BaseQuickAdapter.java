// Small stand-in replacement for the BaseRecyclerViewAdapterHelper library (com.chad.library), written for this project.
package com.chad.library.adapter.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类：每条数据用 layoutResId 布局，子类在 convert() 里填充。
 * 设置了加载更多监听并开启加载更多时，列表末尾多一行“加载更多”，这一行显示出来就回调 e.onLoadMoreRequested()。
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** 加载更多那一行的 viewType */
    public static final int LOADING_VIEW = 0x00000222;

    private static final int STATUS_DEFAULT = 1;
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_FAIL = 3;
    private static final int STATUS_END = 4;

    private static final int ALPHAIN = 1;
    private static final int SCALEIN = 2;
    private static final int SLIDEIN_BOTTOM = 3;
    private static final int SLIDEIN_LEFT = 4;
    private static final int SLIDEIN_RIGHT = 5;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected int mLayoutResId;
    protected List<T> mData;

    private e mRequestLoadMoreListener;
    private RecyclerView mRecyclerView;
    private boolean mLoadMoreEnable = false;
    private boolean mLoading = false;
    private int mLoadMoreStatus = STATUS_DEFAULT;

    private int mAnimationType = 0;
    private int mLastAnimatedPosition = -1;

    /**
     * 加载更多的监听
     */
    public interface e {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    protected abstract void convert(K helper, T item);

    @Override
    public int getItemCount() {
        return mData.size() + getLoadMoreViewCount();
    }

    /**
     * Data rows always get type 0, and there are no header, footer or empty views: the library's
     * getDefItemViewType hook and its extra view kinds have no counterpart here.
     */
    @Override
    public int getItemViewType(int position) {
        return position >= mData.size() ? LOADING_VIEW : 0;
    }

    /**
     * Always builds a plain BaseViewHolder and casts it to K, while the library creates the
     * adapter's own K subclass by reflection, so a subclass holder type is not honoured here.
     */
    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        View view;
        if (viewType == LOADING_VIEW) {
            view = createLoadMoreView(mContext);
        } else {
            view = mLayoutInflater.inflate(mLayoutResId, parent, false);
        }
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == LOADING_VIEW) {
            bindLoadMoreView(holder);
            return;
        }
        convert(holder, mData.get(position));
    }

    /**
     * Only records the RecyclerView. The library also installs a span-size lookup on a
     * GridLayoutManager so that its special rows span the full width; without it, the load-more
     * row in a grid fills a single cell.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mRecyclerView == null) {
            mRecyclerView = recyclerView;
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getItemViewType() != LOADING_VIEW) {
            startLoadAnimation(holder);
        }
    }

    // ------------------------------------------------------------------ 加载更多

    /**
     * 设置加载更多监听并开启加载更多
     */
    public void setOnLoadMoreListener(e requestLoadMoreListener, RecyclerView recyclerView) {
        this.mRequestLoadMoreListener = requestLoadMoreListener;
        this.mRecyclerView = recyclerView;
        this.mLoadMoreEnable = true;
        this.mLoading = false;
        this.mLoadMoreStatus = STATUS_DEFAULT;
    }

    /**
     * 开启或关闭加载更多，末尾那一行随之加上或去掉
     */
    public void setEnableLoadMore(boolean enable) {
        int oldCount = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        int newCount = getLoadMoreViewCount();
        if (oldCount == 1 && newCount == 0) {
            notifyItemRemoved(getLoadMoreViewPosition());
        } else if (oldCount == 0 && newCount == 1) {
            mLoading = false;
            mLoadMoreStatus = STATUS_DEFAULT;
            notifyItemInserted(getLoadMoreViewPosition());
        }
    }

    /**
     * 这一页加载完成，还可以继续加载
     */
    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mLoadMoreStatus = STATUS_DEFAULT;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /**
     * 没有更多数据了
     */
    public void loadMoreEnd() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mLoadMoreStatus = STATUS_END;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    /**
     * 加载失败，点击末尾那一行重试
     */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        mLoading = false;
        mLoadMoreStatus = STATUS_FAIL;
        notifyItemChanged(getLoadMoreViewPosition());
    }

    private int getLoadMoreViewCount() {
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable || mData.isEmpty()) {
            return 0;
        }
        return 1;
    }

    private int getLoadMoreViewPosition() {
        return mData.size();
    }

    /**
     * A bare TextView with fixed texts stands in for the library's replaceable LoadMoreView
     * layout, and nothing here corresponds to setLoadMoreView.
     */
    private View createLoadMoreView(Context context) {
        TextView view = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void bindLoadMoreView(final K holder) {
        TextView view = (TextView) holder.itemView;
        switch (mLoadMoreStatus) {
            case STATUS_FAIL:
                view.setText("加载失败，点击重试");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLoadMoreStatus == STATUS_FAIL) {
                            mLoadMoreStatus = STATUS_DEFAULT;
                            notifyItemChanged(getLoadMoreViewPosition());
                        }
                    }
                });
                return;
            case STATUS_END:
                view.setText("没有更多了");
                view.setOnClickListener(null);
                return;
            default:
                view.setText("正在加载...");
                view.setOnClickListener(null);
                break;
        }
        // 末尾这一行显示出来了：请求下一页
        if (mLoadMoreStatus == STATUS_DEFAULT && !mLoading) {
            mLoadMoreStatus = STATUS_LOADING;
            mLoading = true;
            Runnable request = new Runnable() {
                @Override
                public void run() {
                    if (mRequestLoadMoreListener != null) {
                        mRequestLoadMoreListener.onLoadMoreRequested();
                    }
                }
            };
            // 不在绑定过程中回调，调用方会在回调里刷新列表
            if (mRecyclerView != null) {
                mRecyclerView.post(request);
            } else {
                holder.itemView.post(request);
            }
        }
    }

    // ------------------------------------------------------------------ 条目动画

    /**
     * 条目第一次出现时的动画：1 渐显，2 缩放，3 从底部，4 从左边，5 从右边滑入
     */
    public void openLoadAnimation(int animationType) {
        this.mAnimationType = animationType;
    }

    private void startLoadAnimation(K holder) {
        if (mAnimationType == 0) {
            return;
        }
        int position = holder.getLayoutPosition();
        if (position <= mLastAnimatedPosition) {
            return;
        }
        mLastAnimatedPosition = position;
        View view = holder.itemView;
        Animator[] animators;
        switch (mAnimationType) {
            case ALPHAIN:
                animators = new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
                break;
            case SCALEIN:
                animators = new Animator[]{ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f),
                        ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f)};
                break;
            case SLIDEIN_BOTTOM:
                animators = new Animator[]{ObjectAnimator.ofFloat(view, "translationY",
                        view.getMeasuredHeight(), 0f)};
                break;
            case SLIDEIN_LEFT:
                animators = new Animator[]{ObjectAnimator.ofFloat(view, "translationX",
                        -view.getRootView().getWidth(), 0f)};
                break;
            case SLIDEIN_RIGHT:
                animators = new Animator[]{ObjectAnimator.ofFloat(view, "translationX",
                        view.getRootView().getWidth(), 0f)};
                break;
            default:
                return;
        }
        for (Animator animator : animators) {
            animator.setDuration(300);
            // Decelerating here, while the library's default interpolator is linear.
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }
    }
}
