// Small stand-in replacement for the XRecyclerView library (com.jcodecraeer.xrecyclerview), written for this project.
package com.jcodecraeer.xrecyclerview;

/**
 * 只用到它的刷新/加载更多监听接口
 */
public class XRecyclerView {

    /**
     * 下拉刷新与加载更多的监听
     */
    public interface c {
        void onRefresh();

        void onLoadMore();
    }
}
