/*
 * Backs the live-room chat list with an in-memory list of IM message contents that callers append
 * in arrival order. For each row, getView asks LiveKit which BaseMsgView subclass is registered
 * for the message's runtime class. It reuses the recycled row only when that row is exactly that
 * class; otherwise it builds a new view through the class's public Context constructor. It then
 * hands the view the message to render.
 */
package com.ObteRa.obtera.zhibo.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ObteRa.obtera.zhibo.LiveKit;
import com.ObteRa.obtera.zhibo.message.BaseMsgView;

import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间聊天列表:每条消息用 LiveKit 为它的类型登记的 View 显示
 */
public class ChatListAdapter extends BaseAdapter {
    /**
     * Grows only through addMessage and no code here removes entries, so positions stay stable and
     * also serve as item IDs.
     */
    private List<MessageContent> msgList = new ArrayList<>();

    public ChatListAdapter() {
    }

    /**
     * 加到列表末尾,调用方随后 notifyDataSetChanged
     */
    public void addMessage(MessageContent msg) {
        msgList.add(msg);
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public Object getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageContent msgContent = msgList.get(position);
        Class<? extends BaseMsgView> viewClass = LiveKit.getRegisterMessageView(msgContent.getClass());
        if (viewClass == null) {
            throw new IllegalArgumentException("没有登记显示 " + msgContent.getClass().getName() + " 的 View");
        }
        BaseMsgView msgView;
        // 只复用同一种消息的 View
        if (convertView != null && convertView.getClass() == viewClass) {
            msgView = (BaseMsgView) convertView;
        } else {
            msgView = newMsgView(viewClass, parent.getContext());
        }
        msgView.setContent(msgContent);
        return msgView;
    }

    private BaseMsgView newMsgView(Class<? extends BaseMsgView> viewClass, Context context) {
        try {
            // Every registered view class needs a public (Context) constructor; any reflective
            // failure, such as a missing or throwing constructor, surfaces as
            // IllegalStateException with the cause attached.
            return viewClass.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalStateException("无法创建 " + viewClass.getName(), e);
        }
    }
}
