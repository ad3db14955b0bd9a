/*
 * 商城服务端替身(stands in for the shop's server, see ShopServer): a reply and the shapes the app reads.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个回复: 状态码、类型、正文和附加的响应头.
 * 常用形状 {"message":{"type":"success"|"error","content":"…"},"data":…} 由 success/error 生成.
 */
public final class Reply {

    /** 回复里的 JSON 一律用它写出(保留 null, 不转义 = & < >). */
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static final String JSON = "application/json;charset=UTF-8";

    private final int status;
    private final String contentType;
    private final byte[] body;
    private final List<String[]> headers = new ArrayList<>();

    private Reply(int status, String contentType, String body) {
        this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** {"message":{"type":"success","content":content},"data":data} */
    public static Reply success(String content, Object data) {
        return message("success", content, data);
    }

    /** {"message":{"type":"error","content":content},"data":null} */
    public static Reply error(String content) {
        return message("error", content, null);
    }

    /** {"message":{"type":"error","content":content},"data":data} */
    public static Reply error(String content, Object data) {
        return message("error", content, data);
    }

    /** 常用形状, type 为 "success" 或 "error". */
    public static Reply message(String type, String content, Object data) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("content", content);
        JsonObject root = new JsonObject();
        root.add("message", message);
        root.add("data", toTree(data));
        return json(root);
    }

    /** 任意 JSON(对象、bean、Map、列表), 用于不走常用形状的路径. */
    public static Reply json(Object value) {
        return new Reply(200, JSON, GSON.toJson(toTree(value)));
    }

    /** 纯文本正文, 如 token-get 未登录时的 "error". */
    public static Reply text(String text) {
        return new Reply(200, "text/plain;charset=UTF-8", text);
    }

    /** 二进制正文, 如图片. */
    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    /** HTML 页面. */
    public static Reply html(String html) {
        return new Reply(200, "text/html;charset=UTF-8", html);
    }

    /**
     * 未登录时会员页面给出的登录页. 读会员数据的调用者把含 "</html>" 的回复当作没拿到数据.
     */
    public static Reply loginPage() {
        return html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>会员登录</title></head>"
                + "<body><p>请先登录</p></body></html>");
    }

    /** 未知路径: 404 和错误消息. */
    public static Reply notFound(String path) {
        return withStatus(404, message("error", "未找到: " + path, null));
    }

    /** 同一正文和响应头换一个状态码. */
    public static Reply withStatus(int status, Reply reply) {
        Reply r = new Reply(status, reply.contentType, reply.body);
        r.headers.addAll(reply.headers);
        return r;
    }

    /** 加一个响应头, 可链式调用. */
    public Reply header(String name, String value) {
        headers.add(new String[]{name, value});
        return this;
    }

    /** 登录成功时带上会话: 应用把含 "uctoken" 的响应头的值存为 Cookie, 之后原样放进 Cookie 请求头. */
    public Reply session(String uctoken) {
        return header("Set-Cookie", Req.SESSION_COOKIE + "=" + uctoken + "; Path=/");
    }

    void send(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        for (String[] h : headers) {
            exchange.getResponseHeaders().add(h[0], h[1]);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static JsonElement toTree(Object value) {
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        return GSON.toJsonTree(value);
    }
}
