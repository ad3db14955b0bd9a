/*
 * Defines a custom IM message content, tagged LIVE:GiftMsg, that carries a gift type and display
 * text. It converts itself to and from UTF-8 JSON with the keys type, content and an optional
 * user. encode and the byte[] constructor mirror each other, so a key added to one must be added
 * to the other.
 */
package com.ObteRa.obtera.zhibo.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 直播间礼物消息:type 为礼物类型("1" 为点赞),content 为显示的文字
 */
@MessageTag("LIVE:GiftMsg")
public class GiftMessage extends MessageContent {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private String type;
    private String content;

    public GiftMessage(String type, String content) {
        this.type = type;
        this.content = content;
    }

    /**
     * 由 encode() 的结果还原
     */
    public GiftMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, UTF_8));
            // The null fallback keeps absent keys as null rather than an empty string, matching
            // what encode would have written for null fields.
            type = json.optString("type", null);
            content = json.optString("content", null);
            if (json.has("user")) {
                // Sender info travels inside the payload, so a gift row can show a name only if
                // user info was set before encode.
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("不是礼物消息", e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("content", content);
            if (getJSONUserInfo() != null) {
                json.put("user", getJSONUserInfo());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(UTF_8);
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
