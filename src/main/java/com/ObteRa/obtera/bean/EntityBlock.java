/*
 * Untyped data plus a hasMore flag held as a String, not a boolean, so callers compare its text.
 */
package com.ObteRa.obtera.bean;

/**
 * 套餐接口的返回: 任意 data 和是否还有更多 hasMore
 */
public class EntityBlock {

    private Object data;
    private String hasMore;

    public Object getData() {
        return data;
    }

    public String getHasMore() {
        return hasMore;
    }
}
