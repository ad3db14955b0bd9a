/*
 * Sets up a ListView for chat. Rows stack from the bottom and the list always scrolls to the
 * newest row when data changes. Dividers are removed, and the cache colour hint and the item
 * selector are made transparent, so only the rows themselves are drawn.
 */
package com.ObteRa.obtera.zhibo.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 直播间聊天列表:透明、无分割线,新消息到来时总是滚到最底部
 */
public class ChatListView extends ListView {

    public ChatListView(Context context) {
        super(context);
        init();
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTranscriptMode(TRANSCRIPT_MODE_ALWAYS_SCROLL);
        setStackFromBottom(true);
        setDivider(null);
        setCacheColorHint(Color.TRANSPARENT);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
    }
}
