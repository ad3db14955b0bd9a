/*
 * Stand-in for RongCloud IMLib's message body base class (io.rong.imlib.model.MessageContent),
 * written for this project. A message class carries @MessageTag, turns itself into bytes in
 * encode() and is rebuilt from those bytes by its public (byte[]) constructor.
 */
package io.rong.imlib.model;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageContent {

    private UserInfo userInfo;

    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /** 发送者的信息，随消息一起发出 */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The sender as JSON: "id", "name" and "portrait" ("" when unknown); null when the message
     * carries no sender.
     */
    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", userInfo.getUserId());
            json.put("name", userInfo.getName() == null ? "" : userInfo.getName());
            json.put("portrait", userInfo.getPortraitUri() == null ? "" : userInfo.getPortraitUri().toString());
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    /** 从 "user" JSON 还原发送者 */
    public UserInfo parseJsonToUserInfo(JSONObject json) {
        if (json == null || TextUtils.isEmpty(json.optString("id"))) {
            return null;
        }
        return new UserInfo(json.optString("id"), json.optString("name"), Uri.parse(json.optString("portrait")));
    }
}
