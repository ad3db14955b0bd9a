/*
 * Stand-in for RongCloud's small grey notice message (io.rong.message.InformationNotificationMessage),
 * written for this project.
 */
package io.rong.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:InfoNtf", flag = MessageTag.ISPERSISTED)
public class InformationNotificationMessage extends MessageContent {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private String message;
    private String extra;

    private InformationNotificationMessage(String message) {
        this.message = message;
    }

    /** 由 encode() 的结果还原 */
    public InformationNotificationMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, UTF_8));
            message = json.optString("message", null);
            extra = json.optString("extra", null);
            if (json.has("user")) {
                setUserInfo(parseJsonToUserInfo(json.getJSONObject("user")));
            }
        } catch (JSONException e) {
            // Throws on bytes that are not JSON; the library class logs the parse error and leaves
            // the fields empty instead.
            throw new IllegalArgumentException("不是通知消息", e);
        }
    }

    public static InformationNotificationMessage obtain(String message) {
        return new InformationNotificationMessage(message);
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("message", message);
            if (extra != null) {
                json.put("extra", extra);
            }
            if (getJSONUserInfo() != null) {
                json.put("user", getJSONUserInfo());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(UTF_8);
    }
}
