/*
 * Renders a notification row as the sender's name, a space and the notification text; the cast to
 * InformationNotificationMessage means it must only be registered for that type.
 */
package com.ObteRa.obtera.zhibo.message;

import android.content.Context;

import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;

/**
 * 聊天列表里的通知(进入房间、送礼物、关注、房间公告):"昵称 通知文字"
 */
public class InfoMsgView extends BaseMsgView {

    public InfoMsgView(Context context) {
        super(context);
    }

    @Override
    public void setContent(MessageContent msgContent) {
        show(msgContent, " ", ((InformationNotificationMessage) msgContent).getMessage());
    }
}
