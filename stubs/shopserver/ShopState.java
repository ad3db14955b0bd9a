/*
 * 商城服务端替身(stands in for the shop's server, see ShopServer): the shop's state, in memory.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 商城的内存状态. 由数据文件 shop-data.json(资源 /shopserver/shop-data.json)播种:
 * 文件里每个对象数组是一张表(users、goods、rooms、…), 每个对象是一个单项(startAd、version、…).
 * 账号部分: 用户、按 uctoken 的会话、按手机号保存的短信验证码(测试从这里读, 不真的发短信)、
 * 登录用的随机 auth 串、token-get 发出的令牌、融云(IM)令牌.
 * 所有方法都在本对象的锁内执行; 服务端处理一个请求时也持有这把锁.
 */
public final class ShopState {

    /** 默认数据文件(类路径资源). */
    public static final String DATA_RESOURCE = "/shopserver/shop-data.json";

    /** 与应用一致的登录密码加盐占位串: password = Md5(Md5(明文) + auth + SALT). */
    public static final String PASSWORD_SALT = "YOUR_PASSWORD_SALT";

    private static final SecureRandom RANDOM = new SecureRandom();

    private final JsonObject seed;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, JsonObject> objects = new HashMap<>();

    /** uctoken → 用户 id */
    private final Map<String, Long> sessions = new HashMap<>();
    /** 手机号 → 最近一次发出的短信验证码 */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** auth-get 发出、尚未用过的随机串 */
    private final Set<String> auths = new HashSet<>();
    /** token-get 发出的令牌: sign → {id, username, timestamp, sign, uctoken} */
    private final Map<String, JsonObject> tokens = new HashMap<>();
    /** 融云令牌 → 用户 id */
    private final Map<String, Long> imTokens = new HashMap<>();

    public ShopState(JsonObject seed) {
        this.seed = seed;
    }

    /** 从默认数据文件载入. */
    public static ShopState load() {
        InputStream in = ShopState.class.getResourceAsStream(DATA_RESOURCE);
        if (in == null) {
            throw new IllegalStateException("缺少数据文件 " + DATA_RESOURCE);
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new ShopState(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("读取数据文件失败 " + DATA_RESOURCE, e);
        }
    }

    // ---------------------------------------------------------------- 表和单项

    /**
     * 一张表(可改的列表), 首次使用时从数据文件同名数组复制; 文件里没有时为空表.
     */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            JsonElement e = seed.get(name);
            if (e != null && e.isJsonArray()) {
                for (JsonElement row : e.getAsJsonArray()) {
                    rows.add(row.getAsJsonObject().deepCopy());
                }
            }
            tables.put(name, rows);
        }
        return rows;
    }

    /** 表中 id 等于给定值(按字符串比较)的行, 没有时为 null. */
    public synchronized JsonObject find(String table, Object id) {
        return findBy(table, "id", String.valueOf(id));
    }

    /** 表中某字段(按字符串比较)等于给定值的第一行, 没有时为 null. */
    public synchronized JsonObject findBy(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            JsonElement v = row.get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** 表中下一个 id: 现有最大数字 id + 1. */
    public synchronized long nextId(String table) {
        long max = 0;
        for (JsonObject row : table(table)) {
            JsonElement v = row.get("id");
            if (v != null && v.isJsonPrimitive()) {
                try {
                    max = Math.max(max, v.getAsLong());
                } catch (NumberFormatException ignored) {
                    // 非数字 id 不参与
                }
            }
        }
        return max + 1;
    }

    /** 把一行加进表(没有 id 时先给它下一个 id), 返回这一行. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", nextId(table));
        }
        table(table).add(row);
        return row;
    }

    /** 一个单项(可改的对象), 首次使用时从数据文件同名对象复制; 文件里没有时为 null. */
    public synchronized JsonObject object(String name) {
        JsonObject o = objects.get(name);
        if (o == null) {
            JsonElement e = seed.get(name);
            if (e == null || !e.isJsonObject()) {
                return null;
            }
            o = e.getAsJsonObject().deepCopy();
            objects.put(name, o);
        }
        return o;
    }

    // ---------------------------------------------------------------- 用户

    /** 用户名(手机号)对应的用户, 没有时为 null. */
    public synchronized JsonObject userByName(String username) {
        return username == null ? null : findBy("users", "username", username);
    }

    /** 按 id 找用户, 没有时为 null. */
    public synchronized JsonObject user(long id) {
        return find("users", id);
    }

    /**
     * 注册一个用户: 数据文件里的 userTemplate 加上 id、username、password(明文保存)、bindMobile.
     */
    public synchronized JsonObject addUser(String mobile, String password) {
        JsonObject user = new JsonObject();
        user.addProperty("id", nextId("users"));
        user.addProperty("username", mobile);
        user.addProperty("password", password);
        JsonObject template = object("userTemplate");
        if (template != null) {
            for (Map.Entry<String, JsonElement> e : template.entrySet()) {
                user.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        user.addProperty("bindMobile", mobile);
        return insert("users", user);
    }

    /** 给客户端看的用户资料: 去掉密码的副本. */
    public synchronized JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    // ---------------------------------------------------------------- 会话

    /** 为用户开一个会话, 返回它的 uctoken. */
    public synchronized String login(JsonObject user) {
        String uctoken = randomHex(16);
        sessions.put(uctoken, user.get("id").getAsLong());
        return uctoken;
    }

    /** 会话里的用户, 未知会话为 null. */
    public synchronized JsonObject sessionUser(String uctoken) {
        Long id = uctoken == null ? null : sessions.get(uctoken);
        return id == null ? null : user(id);
    }

    // ---------------------------------------------------------------- 短信验证码

    /** "发送"短信验证码: 生成 6 位数字并按手机号保存(替代真实短信), 返回该码. */
    public synchronized String sendCode(String phone) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        smsCodes.put(phone, code);
        return code;
    }

    /** 最近发给该手机号、尚未用掉的验证码, 没有时为 null. 测试从这里读验证码. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** 是否有某个手机号持有这个验证码(只带验证码的校验路径用). */
    public synchronized boolean isCodeKept(String code) {
        return code != null && smsCodes.containsValue(code);
    }

    /** 手机号与验证码相符时用掉该码并返回 true. */
    public synchronized boolean takeCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    // ---------------------------------------------------------------- 密码登录

    /** 发出一个随机 auth 串(auth-get.jhtml), 供一次密码登录使用. */
    public synchronized String newAuth() {
        String auth = randomHex(16);
        auths.add(auth);
        return auth;
    }

    /**
     * 检查密码登录: 对每个未用过的 auth 算 Md5(Md5(明文) + auth + SALT), 与 hash 相符时用掉该 auth 并返回 true.
     */
    public synchronized boolean checkPassword(JsonObject user, String hash) {
        JsonElement plain = user.get("password");
        if (hash == null || plain == null || plain.isJsonNull()) {
            return false;
        }
        String inner = md5(plain.getAsString());
        for (Iterator<String> it = auths.iterator(); it.hasNext(); ) {
            String auth = it.next();
            if (md5(inner + auth + PASSWORD_SALT).equalsIgnoreCase(hash)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- 令牌(自动登录)

    /** 为会话发出令牌 {id, username, timestamp, sign}(token-get.jhtml), 应用整段保存, 启动时拿来 token-login. */
    public synchronized JsonObject issueToken(String uctoken) {
        JsonObject user = sessionUser(uctoken);
        JsonObject token = new JsonObject();
        token.addProperty("id", user.get("id").getAsLong());
        token.addProperty("username", user.get("username").getAsString());
        token.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        token.addProperty("sign", randomHex(16));
        JsonObject record = token.deepCopy();
        record.addProperty("uctoken", uctoken);
        tokens.put(token.get("sign").getAsString(), record);
        return token;
    }

    /** 令牌四项都与发出的一致、会话仍在时返回该会话的 uctoken, 否则 null. */
    public synchronized String tokenSession(String id, String username, String timestamp, String sign) {
        JsonObject record = sign == null ? null : tokens.get(sign);
        if (record == null
                || !record.get("id").getAsString().equals(id)
                || !record.get("username").getAsString().equals(username)
                || !record.get("timestamp").getAsString().equals(timestamp)) {
            return null;
        }
        String uctoken = record.get("uctoken").getAsString();
        return sessions.containsKey(uctoken) ? uctoken : null;
    }

    // ---------------------------------------------------------------- 融云(IM)令牌

    /** 用户的融云令牌 "用户id:随机串", 每个用户一个, 首次请求时生成. */
    public synchronized String imToken(JsonObject user) {
        long id = user.get("id").getAsLong();
        for (Map.Entry<String, Long> e : imTokens.entrySet()) {
            if (e.getValue() == id) {
                return e.getKey();
            }
        }
        String token = id + "@" + randomHex(16);
        imTokens.put(token, id);
        return token;
    }

    // ---------------------------------------------------------------- 工具

    /** 小写十六进制 MD5(与应用的 StringUtils.Md5 相同). */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
