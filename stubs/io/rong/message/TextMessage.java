/*
 * Stand-in for RongCloud's text message (io.rong.message.TextMessage), written for this project.
 */
package io.rong.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISCOUNTED)
public class TextMessage extends MessageContent {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private String content;

    private TextMessage(String content) {
        this.content = content;
    }

    /** 由 encode() 的结果还原 */
    public TextMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, UTF_8));
            content = json.optString("content", null);
            if (json.has("user")) {
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("不是文本消息", e);
        }
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        // Only the text and the sender are written into the JSON. RongCloud's TextMessage also
        // encodes an extra field, which this stub neither keeps nor sends.
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
            if (getJSONUserInfo() != null) {
                json.put("user", getJSONUserInfo());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(UTF_8);
    }
}
