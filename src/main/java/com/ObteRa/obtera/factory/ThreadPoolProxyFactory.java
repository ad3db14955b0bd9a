/*
 * Lazily creates two shared fixed-size pools, five threads for ordinary tasks and three for
 * downloads, and returns the same instance to every caller.
 */
package com.ObteRa.obtera.factory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池:普通任务和下载任务各一个
 */
public class ThreadPoolProxyFactory {
    private static ExecutorService mNormalThreadPool;
    private static ExecutorService mDownloadThreadPool;

    /**
     * synchronized, so two first callers arriving at once cannot each build a separate pool.
     */
    public static synchronized ExecutorService getNormalThreadPoll() {
        if (mNormalThreadPool == null) {
            mNormalThreadPool = Executors.newFixedThreadPool(5);
        }
        return mNormalThreadPool;
    }

    public static synchronized ExecutorService getDownloadThreadPool() {
        if (mDownloadThreadPool == null) {
            mDownloadThreadPool = Executors.newFixedThreadPool(3);
        }
        return mDownloadThreadPool;
    }
}
