/*
 * Stand-in for RongCloud IMKit's conversation list item (io.rong.imkit.model.UIConversation),
 * written for this project.
 */
package io.rong.imkit.model;

public class UIConversation {

    private final long uiConversationTime;

    public UIConversation(long uiConversationTime) {
        this.uiConversationTime = uiConversationTime;
    }

    /** 会话最后一条消息的时间（毫秒） */
    public long getUIConversationTime() {
        return uiConversationTime;
    }
}
