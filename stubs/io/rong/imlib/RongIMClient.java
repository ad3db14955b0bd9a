/*
 * Stand-in for the RongCloud IM client (io.rong.imlib.RongIMClient), written for this project.
 * The IM server is not on this machine. This client keeps, inside this process:
 * - the connection: a token names its user as "<userId>@<issuer>" (the shop server's
 *   rongcloud/getToken.jhtml hands such tokens out); connect answers with that user id;
 * - chat rooms: who has joined which room, and the recent messages of each room;
 * - delivery: a message sent to a room is encoded, decoded again as its registered type and handed
 *   to the receive listener of this process while this client's user is in that room.
 * Every answer is posted to the main Looper, as the real client does.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

public class RongIMClient {

    /** 聊天室里保留的最近消息条数 */
    private static final int ROOM_HISTORY_MAX = 50;
    /** joinChatRoom 传 0 时拉取的条数 */
    private static final int ROOM_HISTORY_DEFAULT = 10;

    private static final RongIMClient INSTANCE = new RongIMClient();

    private static final Map<String, Class<? extends MessageContent>> sTypesByName = new HashMap<>();
    private static final Map<Class<? extends MessageContent>, String> sNamesByType = new HashMap<>();
    /** 聊天室 id → 在室的用户 id */
    private static final Map<String, Set<String>> sRoomMembers = new HashMap<>();
    /** 聊天室 id → 最近的消息 */
    private static final Map<String, LinkedList<Message>> sRoomHistory = new HashMap<>();

    private static OnReceiveMessageListener sReceiveMessageListener;

    private String currentUserId;

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(InformationNotificationMessage.class);
    }

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Registers a message class so it can travel: it needs a @MessageTag and a public constructor
     * taking the bytes its encode() gives.
     */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        try {
            type.getConstructor(byte[].class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName() + " has no public (byte[]) constructor");
        }
        synchronized (RongIMClient.class) {
            sTypesByName.put(tag.value(), type);
            sNamesByType.put(type, tag.value());
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    /**
     * Connects as the user the token names. A null or empty token answers onError, a token that
     * names no user answers onTokenIncorrect.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final String userId = userIdOf(token);
        post(new Runnable() {
            @Override
            public void run() {
                if (userId != null) {
                    synchronized (RongIMClient.class) {
                        if (!userId.equals(INSTANCE.currentUserId)) {
                            INSTANCE.leaveAllRooms();
                            INSTANCE.currentUserId = userId;
                        }
                    }
                }
                if (callback == null) {
                    return;
                }
                if (token == null || token.isEmpty()) {
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                } else if (userId == null) {
                    callback.onTokenIncorrect();
                } else {
                    callback.onSuccess(userId);
                }
            }
        });
        return INSTANCE;
    }

    private static String userIdOf(String token) {
        if (token == null) {
            return null;
        }
        int at = token.indexOf('@');
        if (at <= 0 || token.substring(0, at).trim().isEmpty()) {
            return null;
        }
        return token.substring(0, at);
    }

    /** 当前连接的用户 id，未连接时为 null */
    public String getCurrentUserId() {
        synchronized (RongIMClient.class) {
            return currentUserId;
        }
    }

    /** 断开连接，并退出所有聊天室 */
    public void logout() {
        synchronized (RongIMClient.class) {
            leaveAllRooms();
            currentUserId = null;
        }
    }

    private void leaveAllRooms() {
        if (currentUserId == null) {
            return;
        }
        for (Set<String> members : sRoomMembers.values()) {
            members.remove(currentUserId);
        }
    }

    /**
     * Joins a chat room. defMessageCount: -1 pulls no earlier messages, 0 pulls 10, n pulls the
     * last n (at most 50); they reach the receive listener after onSuccess.
     */
    public void joinChatRoom(final String chatRoomId, int defMessageCount, final OperationCallback callback) {
        final ErrorCode error;
        final List<Message> recent = new ArrayList<>();
        synchronized (RongIMClient.class) {
            if (currentUserId == null) {
                error = ErrorCode.NOT_CONNECTED;
            } else if (chatRoomId == null || chatRoomId.isEmpty()) {
                error = ErrorCode.PARAMETER_ERROR;
            } else {
                error = null;
                Set<String> members = sRoomMembers.get(chatRoomId);
                if (members == null) {
                    members = new HashSet<>();
                    sRoomMembers.put(chatRoomId, members);
                }
                members.add(currentUserId);
                int count = defMessageCount == 0 ? ROOM_HISTORY_DEFAULT : Math.min(defMessageCount, ROOM_HISTORY_MAX);
                LinkedList<Message> history = sRoomHistory.get(chatRoomId);
                if (history != null && count > 0) {
                    recent.addAll(history.subList(Math.max(0, history.size() - count), history.size()));
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (error == null) {
                        callback.onSuccess();
                    } else {
                        callback.onError(error);
                    }
                }
                for (int i = 0; i < recent.size(); i++) {
                    deliver(recent.get(i), recent.size() - 1 - i);
                }
            }
        });
    }

    public void quitChatRoom(String chatRoomId, final OperationCallback callback) {
        synchronized (RongIMClient.class) {
            Set<String> members = chatRoomId == null ? null : sRoomMembers.get(chatRoomId);
            if (members != null && currentUserId != null) {
                members.remove(currentUserId);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Sends a message. To a chat room the sender must have joined; the room keeps it and hands a
     * decoded copy to the receive listener while this client's user is in the room.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        ErrorCode error = null;
        Message copy = null;
        synchronized (RongIMClient.class) {
            if (message == null || message.getContent() == null || message.getTargetId() == null
                    || message.getConversationType() == null) {
                error = ErrorCode.PARAMETER_ERROR;
            } else if (currentUserId == null) {
                error = ErrorCode.NOT_CONNECTED;
            } else if (message.getConversationType() == Conversation.ConversationType.CHATROOM
                    && !isMember(message.getTargetId(), currentUserId)) {
                error = ErrorCode.NOT_IN_CHATROOM;
            } else {
                MessageContent decoded = transfer(message.getContent());
                if (decoded == null) {
                    error = ErrorCode.PARAMETER_ERROR;
                } else {
                    message.setSenderUserId(currentUserId);
                    message.setSentTime(System.currentTimeMillis());
                    copy = Message.obtain(message.getTargetId(), message.getConversationType(), decoded);
                    copy.setSenderUserId(currentUserId);
                    copy.setSentTime(message.getSentTime());
                    if (message.getConversationType() == Conversation.ConversationType.CHATROOM) {
                        LinkedList<Message> history = sRoomHistory.get(message.getTargetId());
                        if (history == null) {
                            history = new LinkedList<>();
                            sRoomHistory.put(message.getTargetId(), history);
                        }
                        history.add(copy);
                        if (history.size() > ROOM_HISTORY_MAX) {
                            history.removeFirst();
                        }
                    }
                }
            }
        }
        final ErrorCode sendError = error;
        final Message received = message != null
                && message.getConversationType() == Conversation.ConversationType.CHATROOM ? copy : null;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (sendError != null) {
                        callback.onError(message, sendError);
                    } else {
                        callback.onAttached(message);
                        callback.onSuccess(message);
                    }
                }
                if (received != null) {
                    deliver(received, 0);
                }
            }
        });
    }

    private static boolean isMember(String chatRoomId, String userId) {
        Set<String> members = sRoomMembers.get(chatRoomId);
        return members != null && members.contains(userId);
    }

    /** encode() and then decode through the registered type, as the bytes would travel */
    private static MessageContent transfer(MessageContent content) {
        String name = sNamesByType.get(content.getClass());
        Class<? extends MessageContent> type = name == null ? null : sTypesByName.get(name);
        if (type == null) {
            return null;
        }
        try {
            Constructor<? extends MessageContent> constructor = type.getConstructor(byte[].class);
            return constructor.newInstance((Object) content.encode());
        } catch (Exception e) {
            return null;
        }
    }

    private static void deliver(Message message, int left) {
        OnReceiveMessageListener listener = sReceiveMessageListener;
        boolean inRoom;
        synchronized (RongIMClient.class) {
            inRoom = INSTANCE.currentUserId != null && isMember(message.getTargetId(), INSTANCE.currentUserId);
        }
        if (listener != null && inRoom) {
            listener.onReceived(message, left);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** 收到消息的监听 */
    public interface OnReceiveMessageListener {
        /**
         * @param left 这一批里还有几条没有送到
         */
        boolean onReceived(Message message, int left);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        /** token 无效，需要重新获取 token */
        public abstract void onTokenIncorrect();
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public enum ErrorCode {
        NOT_CONNECTED(30001, "尚未连接"),
        NOT_IN_CHATROOM(23406, "不在该聊天室中"),
        PARAMETER_ERROR(33003, "参数错误");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }
}
