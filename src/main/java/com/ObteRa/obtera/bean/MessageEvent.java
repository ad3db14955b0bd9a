/*
 * Immutable EventBus payload; subscribers filter on target and event.
 */
package com.ObteRa.obtera.bean;

/**
 * EventBus 事件: 接收方 target ("universal" 表示所有页面), 附带的数据和事件名 event
 */
public class MessageEvent {

    private String target;
    /**
     * data is stored but has no getter here, so subscribers can read only target and event.
     */
    private Object data;
    private String event;

    public MessageEvent(String target, Object data, String event) {
        this.target = target;
        this.data = data;
        this.event = event;
    }

    public String getTarget() {
        return target;
    }

    public String getEvent() {
        return event;
    }
}
