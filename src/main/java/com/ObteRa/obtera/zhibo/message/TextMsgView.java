/*
 * Renders a text row as the sender's name, then ": ", then the message body; a message without a
 * name shows the body alone.
 */
package com.ObteRa.obtera.zhibo.message;

import android.content.Context;

import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/**
 * 聊天列表里的文字消息:"昵称: 内容"
 */
public class TextMsgView extends BaseMsgView {

    public TextMsgView(Context context) {
        super(context);
    }

    @Override
    public void setContent(MessageContent msgContent) {
        show(msgContent, ": ", ((TextMessage) msgContent).getContent());
    }
}
