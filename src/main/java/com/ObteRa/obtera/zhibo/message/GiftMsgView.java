/*
 * Renders a gift row as the sender's name, a space and the gift's content; setContent casts to
 * GiftMessage, so it only works for that type.
 */
package com.ObteRa.obtera.zhibo.message;

import android.content.Context;

import io.rong.imlib.model.MessageContent;

/**
 * 聊天列表里的礼物消息:"昵称 礼物文字"
 */
public class GiftMsgView extends BaseMsgView {

    public GiftMsgView(Context context) {
        super(context);
    }

    @Override
    public void setContent(MessageContent msgContent) {
        show(msgContent, " ", ((GiftMessage) msgContent).getContent());
    }
}
