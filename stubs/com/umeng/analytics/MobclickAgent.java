/*
 * Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent), written for this
 * project. Nothing is uploaded: events and page visits are recorded in memory.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {

    private static final List<String> sEvents = new ArrayList<>();
    private static final List<String> sPages = new ArrayList<>();
    private static String sResumedPage;

    /** 记录一次事件 */
    public static synchronized void onEvent(Context context, String eventId) {
        sEvents.add(eventId);
    }

    /** 页面开始 */
    public static synchronized void onResume(Context context) {
        sResumedPage = context.getClass().getName();
    }

    /** 页面结束：记下一次页面访问 */
    public static synchronized void onPause(Context context) {
        String page = context.getClass().getName();
        if (page.equals(sResumedPage)) {
            sPages.add(page);
            sResumedPage = null;
        }
    }

    /** 已记录的事件 id，按发生顺序 */
    public static synchronized List<String> recordedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(sEvents));
    }

    /** 已结束的页面访问（类名），按发生顺序 */
    public static synchronized List<String> recordedPages() {
        return Collections.unmodifiableList(new ArrayList<>(sPages));
    }
}
