/*
 * Stops the refresh spinner of a pull-to-refresh grid, list or scroll view after a one-second
 * pause run off the main thread. A caller builds the task with the view that is refreshing and
 * calls execute. doInBackground sleeps, then AsyncTask runs onPostExecute on the UI thread, which
 * tells the stored view that refreshing is over.
 */
package com.ObteRa.obtera.view;

import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * 模拟异步刷新任务的类
 */
public class SimulationHeadTask extends AsyncTask<Void, Void, String>
{
    /**
     * Each constructor sets only one of these three fields. The other two stay null, and
     * onPostExecute skips them.
     */
    private PullToRefreshGridView gridView;
    
    private PullToRefreshListView listView;
    
    private PullToRefreshScrollView scrollView;
    
    /**
     * 构造方法
     * 
     * @param listView 需要刷新的PullToRefreshListView
     *
     */
    public SimulationHeadTask(PullToRefreshListView listView)
    {
        this.listView = listView;
    }
    
    /**
     * 构造方法
     * 
     * @param scrollView 需要更新的scrollview
     *
     */
    public SimulationHeadTask(PullToRefreshScrollView scrollView)
    {
        this.scrollView = scrollView;
    }
    
    public SimulationHeadTask(PullToRefreshGridView gridView)
    {
        this.gridView = gridView;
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
            // An interrupted sleep is only logged, so the task still returns and the spinner stops
            // sooner than one second.
            e.printStackTrace();
        }
        // The empty result carries no data; returning it only leads to onPostExecute.
        return "";
    }
    
    @Override
    protected void onPostExecute(String result)
    {
        // Only the non-null field gets onRefreshComplete, so the view passed to the constructor is
        // the one released.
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
        super.onPostExecute(result);
    }
}
