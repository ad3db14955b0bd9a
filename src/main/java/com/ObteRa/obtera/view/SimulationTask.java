/*
 * Ends the refresh indicator of one of five refreshable views after a one-second background pause.
 * The constructor chosen decides which single field is set. execute runs doInBackground off the
 * main thread, and AsyncTask then runs onPostExecute on the UI thread, which clears the indicator
 * of whichever field is non-null. The three pull-to-refresh views are told directly, while the two
 * swipe layouts get the change posted to their message queue.
 */
package com.ObteRa.obtera.view;

import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;

import com.ObteRa.obtera.view.flush.SwipyRefreshLayout;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * 模拟异步刷新任务的类
 */
public class SimulationTask extends AsyncTask<Void, Void, String>
{
    /**
     * Each constructor fills only one of these five fields. The fields left null are the ones
     * onPostExecute skips.
     */
    private PullToRefreshGridView gridView;
    
    private PullToRefreshListView listView;
    
    private PullToRefreshScrollView scrollView;
    
    private SwipeRefreshLayout swipeLayout;
    
    private SwipyRefreshLayout mSwipyLayout;
    
    /**
     * 构造方法
     * 
     * @param listView 需要刷新的PullToRefreshListView
     *
     */
    public SimulationTask(PullToRefreshListView listView)
    {
        this.listView = listView;
    }
    
    /**
     * 构造方法
     * 
     * @param scrollView 需要更新的scrollview
     *
     */
    public SimulationTask(PullToRefreshScrollView scrollView)
    {
        this.scrollView = scrollView;
    }
    
    public SimulationTask(PullToRefreshGridView gridView)
    {
        this.gridView = gridView;
    }
    
    public SimulationTask(SwipeRefreshLayout swipeLayout)
    {
        this.swipeLayout = swipeLayout;
    }
    
    public SimulationTask(SwipyRefreshLayout mSwipyLayout)
    {
        this.mSwipyLayout = mSwipyLayout;
    }
    
    @Override
    protected String doInBackground(Void... params)
    {
        try
        {
            // Simulates a background job.
            Thread.sleep(1000);
        }
        catch (InterruptedException e)
        {
            // An interrupted sleep only prints the stack trace. The task still returns, so the
            // indicator stops sooner than one second.
            e.printStackTrace();
        }
        // The empty string is never read; returning it only moves the task on to onPostExecute.
        return "";
    }
    
    @Override
    protected void onPostExecute(String result)
    {
        if (null != scrollView)
        {
            // Done...Notify spinning end
            scrollView.onRefreshComplete();
        }
        if (null != listView)
        {
            // Done...Notify spinning end
            listView.onRefreshComplete();
        }
        if (null != gridView)
        {
            // Done...Notify spinning end
            gridView.onRefreshComplete();
        }
        if (null != swipeLayout)
        {
            // setRefreshing(false) is posted as a Runnable instead of being called at once. It
            // runs on a later pass of the view's message loop rather than inside this callback.
            swipeLayout.post(new Runnable()
            {
                @Override
                public void run()
                {
                    swipeLayout.setRefreshing(false);
                }
            });
        }
        if (null != mSwipyLayout)
        {
            // This is the same posted stop as for swipeLayout, applied to the SwipyRefreshLayout,
            // which has its own post and setRefreshing.
            mSwipyLayout.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mSwipyLayout.setRefreshing(false);
                }
            });
        }
    }
}
