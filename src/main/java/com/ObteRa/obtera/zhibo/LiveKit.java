/*
 * Holds process-wide chat room state in static fields: the current user, the current room id and a
 * list of Handlers. A static block runs once, on first use of the class, and registers the gift
 * message type, the message-view map and a receive listener. That listener and the send callbacks
 * both go through handleEvent, which posts an android.os.Message to each registered Handler, so
 * each event is handled on that Handler's own thread. joinChatRoom must set the room before
 * incoming messages are accepted, and sendMessage sends to whichever room was last joined.
 */
package com.ObteRa.obtera.zhibo;

import android.os.Handler;

import com.ObteRa.obtera.zhibo.message.BaseMsgView;
import com.ObteRa.obtera.zhibo.message.GiftMessage;
import com.ObteRa.obtera.zhibo.message.GiftMsgView;
import com.ObteRa.obtera.zhibo.message.InfoMsgView;
import com.ObteRa.obtera.zhibo.message.TextMsgView;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播间聊天室:记住当前用户和所在的聊天室,发消息,并把聊天室里的事件以 android.os.Message
 * 发给 addEventHandler 注册的 Handler(直播间的 handleMessage):
 * <ul>
 * <li>what 0:别人发的消息到了,obj 是消息内容 MessageContent</li>
 * <li>what 1:自己的消息已发出,obj 是发出的 MessageContent</li>
 * <li>what -1:发送失败,obj 是 RongIMClient.ErrorCode</li>
 * </ul>
 */
public class LiveKit {
    private static final int MESSAGE_ARRIVED = 0;
    private static final int MESSAGE_SENT = 1;
    private static final int MESSAGE_SEND_ERROR = -1;

    /** 消息类型 → 聊天列表里显示它的 View */
    private static final Map<Class<? extends MessageContent>, Class<? extends BaseMsgView>> msgViewMap = new HashMap<>();
    /**
     * Handlers registered by screens that want chat events; duplicates are not added.
     */
    private static final List<Handler> eventHandlers = new ArrayList<>();
    /** 随每条消息发出的当前用户 */
    private static UserInfo currentUser;
    /** 当前所在的聊天室 */
    private static String currentRoomId;

    static {
        RongIMClient.registerMessageType(GiftMessage.class);
        msgViewMap.put(TextMessage.class, TextMsgView.class);
        msgViewMap.put(InformationNotificationMessage.class, InfoMsgView.class);
        msgViewMap.put(GiftMessage.class, GiftMsgView.class);
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                // Messages for any other room, or arriving while no room is joined, are ignored.
                if (currentRoomId == null || !currentRoomId.equals(message.getTargetId())) {
                    return false;
                }
                // 自己发的消息在发送成功时已经交给界面(what 1),这里不再重复
                String userId = RongIMClient.getInstance().getCurrentUserId();
                if (userId != null && userId.equals(message.getSenderUserId())) {
                    return false;
                }
                handleEvent(MESSAGE_ARRIVED, message.getContent());
                return false;
            }
        });
    }

    public static void setCurrentUser(UserInfo user) {
        currentUser = user;
    }

    /**
     * 加入聊天室,defMessageCount 为进入时拉取的最近消息条数
     */
    public static void joinChatRoom(String roomId, int defMessageCount, RongIMClient.OperationCallback callback) {
        // Set before the join call, so messages for this room are accepted as soon as they arrive,
        // even before the callback runs.
        currentRoomId = roomId;
        RongIMClient.getInstance().joinChatRoom(roomId, defMessageCount, callback);
    }

    /**
     * 退出当前所在的聊天室
     */
    public static void quitChatRoom(RongIMClient.OperationCallback callback) {
        // Cleared first, so no further messages for the room are passed on while leaving.
        String roomId = currentRoomId;
        currentRoomId = null;
        RongIMClient.getInstance().quitChatRoom(roomId, callback);
    }

    /**
     * 以当前用户的身份把消息发到当前聊天室;结果以 what 1 / -1 交给注册的 Handler
     */
    public static void sendMessage(final MessageContent msgContent) {
        // Attached to the content so receivers see who sent it.
        msgContent.setUserInfo(currentUser);
        Message msg = Message.obtain(currentRoomId, Conversation.ConversationType.CHATROOM, msgContent);
        RongIMClient.getInstance().sendMessage(msg, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                // Posts the original content rather than the returned Message, the same type that
                // is delivered for arrived messages.
                handleEvent(MESSAGE_SENT, msgContent);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                handleEvent(MESSAGE_SEND_ERROR, errorCode);
            }
        });
    }

    public static void addEventHandler(Handler handler) {
        if (!eventHandlers.contains(handler)) {
            eventHandlers.add(handler);
        }
    }

    public static void removeEventHandler(Handler handler) {
        eventHandlers.remove(handler);
    }

    /**
     * 聊天列表里显示这种消息的 View 类,没有登记的类型为 null
     */
    public static Class<? extends BaseMsgView> getRegisterMessageView(Class<? extends MessageContent> msgType) {
        // Looks up the exact class, so a subclass of a registered type gets null.
        return msgViewMap.get(msgType);
    }

    private static void handleEvent(int what, Object obj) {
        // 复制一份再发:Handler 收到事件时可能把自己移除
        for (Handler handler : new ArrayList<>(eventHandlers)) {
            // Obtains a message targeted at this handler; sendMessage queues it on that handler's
            // looper.
            android.os.Message message = android.os.Message.obtain(handler, what, obj);
            handler.sendMessage(message);
        }
    }
}
