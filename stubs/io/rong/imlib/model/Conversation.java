/*
 * Stand-in for RongCloud IMLib's conversation kinds (io.rong.imlib.model.Conversation), written
 * for this project.
 */
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        CHATROOM,
        CUSTOMER_SERVICE
    }
}
