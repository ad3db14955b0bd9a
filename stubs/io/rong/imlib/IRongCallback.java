/*
 * Stand-in for RongCloud IMLib's callback interfaces (io.rong.imlib.IRongCallback), written for
 * this project.
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {

    interface ISendMessageCallback {
        /** 消息已存入本地 */
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
