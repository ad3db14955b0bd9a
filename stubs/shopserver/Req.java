/*
 * 商城服务端替身(stands in for the shop's server, see ShopServer): one request as the routes read it.
 */
package shopserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一个请求: 方法、路径、查询参数、表单字段(urlencoded 或 multipart)、上传的文件, 以及会话里的用户.
 */
public final class Req {

    /** 会话 Cookie 的名字, 登录时由 Reply.session 写出. */
    public static final String SESSION_COOKIE = "uctoken";

    private static final Pattern DISPOSITION_PARAM = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^;\\s]*))");

    private final ShopState state;
    private final String method;
    private final String path;
    private final Map<String, List<String>> headers = new LinkedHashMap<>();
    private final Map<String, List<String>> query = new LinkedHashMap<>();
    private final Map<String, List<String>> form = new LinkedHashMap<>();
    private final Map<String, Upload> files = new LinkedHashMap<>();
    private final byte[] body;

    /** 一个上传的文件(multipart 中带 filename 的部分). */
    public static final class Upload {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private Req(ShopState state, HttpExchange exchange) throws IOException {
        this.state = state;
        this.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        this.path = exchange.getRequestURI().getRawPath();
        for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
            for (String v : e.getValue()) {
                add(headers, e.getKey().toLowerCase(Locale.ROOT), v);
            }
        }
        this.body = readAll(exchange.getRequestBody());
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), query);
        String type = header("Content-Type");
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        } else if (lower.startsWith("multipart/")) {
            parseMultipart(type);
        }
    }

    static Req read(ShopState state, HttpExchange exchange) throws IOException {
        return new Req(state, exchange);
    }

    public ShopState state() {
        return state;
    }

    /** "GET"、"POST" 等(大写). */
    public String method() {
        return method;
    }

    /** 请求路径(不含查询串). */
    public String path() {
        return path;
    }

    /** 参数: 先看表单字段, 再看查询参数; 没有时为 null. */
    public String param(String name) {
        List<String> values = form.get(name);
        if (values == null || values.isEmpty()) {
            values = query.get(name);
        }
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** 参数, 没有或为空串时给 def. */
    public String param(String name, String def) {
        String v = param(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** 同名参数的全部值(表单在前, 查询在后). */
    public List<String> params(String name) {
        List<String> all = new ArrayList<>();
        if (form.containsKey(name)) {
            all.addAll(form.get(name));
        }
        if (query.containsKey(name)) {
            all.addAll(query.get(name));
        }
        return all;
    }

    /** 请求头(名字不分大小写), 没有时为 null. */
    public String header(String name) {
        List<String> values = headers.get(name.toLowerCase(Locale.ROOT));
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** Cookie 请求头里的一个值, 没有时为 null. */
    public String cookie(String name) {
        List<String> values = headers.get("cookie");
        if (values == null) {
            return null;
        }
        for (String header : values) {
            String v = cookieValue(header, name);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** 上传的文件(按表单字段名), 没有时为 null. */
    public Upload file(String field) {
        return files.get(field);
    }

    /** 全部上传的文件. */
    public List<Upload> files() {
        return Collections.unmodifiableList(new ArrayList<>(files.values()));
    }

    /** 原始请求体(例如直接 POST 的图片字节). */
    public byte[] body() {
        return body;
    }

    /**
     * 请求带来的会话令牌: Cookie 里的 uctoken, 或 uctoken 请求头, 或 token 参数; 只认状态里有的会话.
     */
    public String uctoken() {
        String[] candidates = {cookie(SESSION_COOKIE), uctokenHeader(), param("token")};
        for (String t : candidates) {
            if (t != null && state.sessionUser(t) != null) {
                return t;
            }
        }
        return null;
    }

    /** 会话里的用户, 未登录时为 null. */
    public JsonObject user() {
        String t = uctoken();
        return t == null ? null : state.sessionUser(t);
    }

    private String uctokenHeader() {
        String h = header(SESSION_COOKIE);
        if (h == null) {
            return null;
        }
        String v = cookieValue(h, SESSION_COOKIE);
        return v != null ? v : h.trim();
    }

    private static String cookieValue(String header, String name) {
        for (String pair : header.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                return pair.substring(eq + 1).trim();
            }
        }
        return null;
    }

    private static void add(Map<String, List<String>> map, String key, String value) {
        List<String> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        list.add(value);
    }

    private static void parseUrlEncoded(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            add(into, decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart(String contentType) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring("boundary=".length());
                if (boundary.length() > 1 && boundary.startsWith("\"") && boundary.endsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            if (start < body.length && body[start] == '\r') {
                start++;
            }
            if (start < body.length && body[start] == '\n') {
                start++;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end - 1 >= start && body[end - 1] == '\n') {
                end--;
            }
            if (end - 1 >= start && body[end - 1] == '\r') {
                end--;
            }
            int split = indexOf(body, headerEnd, start);
            if (split >= 0 && split <= end) {
                readPart(new String(body, start, split - start, StandardCharsets.UTF_8),
                        Arrays.copyOfRange(body, split + headerEnd.length, Math.max(end, split + headerEnd.length)));
            }
            pos = next;
        }
    }

    private void readPart(String partHeaders, byte[] data) {
        String name = null;
        String fileName = null;
        String type = null;
        for (String line : partHeaders.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-disposition")) {
                Matcher m = DISPOSITION_PARAM.matcher(value);
                while (m.find()) {
                    String v = m.group(2) != null ? m.group(2) : m.group(3);
                    if (m.group(1).equalsIgnoreCase("name")) {
                        name = v;
                    } else if (m.group(1).equalsIgnoreCase("filename")) {
                        fileName = v;
                    }
                }
            } else if (key.equals("content-type")) {
                type = value;
            }
        }
        if (name == null) {
            return;
        }
        if (fileName != null) {
            files.put(name, new Upload(name, fileName, type, data));
        } else {
            add(form, name, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
