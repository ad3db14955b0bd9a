/*
 * 商城服务端替身(stands in for the shop's server, see ShopServer): my messages, i.e. the list, deleting
 * one and viewing one (which marks it read).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息相关路径. 表 messages 的每行是发给会员 memberId 的一条消息:
 * {id, memberId, title, content, create_date(毫秒), read, receiver, picImage, productName, quantity, price, orderStatus}.
 * 列表按时间从新到旧, 每页 PAGE_SIZE 条.
 */
public final class MessageRoutes {

    public static final int PAGE_SIZE = 10;

    private MessageRoutes() {
    }

    public static void register(final ShopServer s) {
        final ShopState state = s.state();

        // 消息列表: page(从 1 开始)
        s.route("/app/member/message/list.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject row : state.table("messages")) {
                if (isOwner(row, user)) {
                    mine.add(row);
                }
            }
            mine.sort((a, b) -> Long.compare(b.get("create_date").getAsLong(), a.get("create_date").getAsLong()));
            String page = req.param("page", "1");
            int from = (page.matches("\\d{1,6}") ? Math.max(Integer.parseInt(page), 1) - 1 : 0) * PAGE_SIZE;
            JsonArray data = new JsonArray();
            for (int i = from; i < mine.size() && i < from + PAGE_SIZE; i++) {
                JsonObject row = mine.get(i);
                JsonObject one = new JsonObject();
                for (String field : new String[]{"id", "title", "content", "create_date", "read"}) {
                    one.add(field, row.get(field));
                }
                data.add(one);
            }
            return Reply.success("成功", data);
        });

        // 删除我的一条消息: id
        s.route("/app/member/message/delete.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            JsonObject row = state.find("messages", req.param("id", ""));
            if (row == null || !isOwner(row, user)) {
                return Reply.error("消息不存在");
            }
            state.table("messages").remove(row);
            return Reply.success("删除成功", null);
        });

        // 查看我的一条消息: id; 查看后记为已读
        s.route("/app/member/message/view.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            JsonObject row = state.find("messages", req.param("id", ""));
            if (row == null || !isOwner(row, user)) {
                return Reply.error("消息不存在");
            }
            row.addProperty("read", true);
            JsonObject data = row.deepCopy();
            data.remove("memberId");
            return Reply.success("成功", data);
        });
    }

    private static boolean isOwner(JsonObject row, JsonObject user) {
        JsonElement owner = row.get("memberId");
        return owner != null && owner.getAsLong() == user.get("id").getAsLong();
    }
}
