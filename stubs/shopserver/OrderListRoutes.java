/*
 * 商城服务端替身(stands in for the shop's server, see ShopServer): my orders, i.e. the order list by
 * status (paged), cancel, confirm receipt, remind delivery, whether an order has an after-sales
 * request, and the logistics of an order and of a returned parcel.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 我的订单的路径. 订单在表 "orders"(下单见 OrderRoutes), 一行是一个订单:
 * <pre>
 * {id, sn, memberId(用户 id), status, paid, paidBy, amount, point, quantity(件数), createDate(毫秒),
 *  items: [{id, sn(商品编号), productId, name, fullName, thumbnail, price, quantity, subTotal, point, reviewed}],
 *  shipping: {sn(发货单号), deliveryCorp, deliveryCorpCode, trackingNo, state("0".."4"), createDate,
 *             tracks: [{time, context}]},     (发货后才有)
 *  noticeCount(提醒发货次数), receivedDate}
 * </pre>
 * status: unpaid 待付款, unshipped 已付款待发货, shipped 已发货, returning 已发货且申请了退货,
 * received 已收货待评价, completed 已评价, cancelled 已取消.
 * 售后申请在表 "refunds"(见 AfterSalesRoutes).
 */
public final class OrderListRoutes {

    /** 每页的条目数(一条是订单里的一件商品) */
    public static final int PAGE_SIZE = 10;

    private OrderListRoutes() {
    }

    public static void register(final ShopServer s) {
        final ShopState state = s.state();

        // 订单列表: type 为 ""(全部)、unpaid、unshipped、shipped、unreview; pageNumber 从 1 起.
        // data = {totalPages, content: [一件商品连同所属订单 order 和状态 finalOrderStatus]}
        s.route("/app/member/order/list.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.loginPage();
            }
            String type = req.param("type", "");
            int page = Math.max(1, intParam(req.param("pageNumber"), 1));
            List<JsonObject> entries = new ArrayList<>();
            for (JsonObject order : orders(state, user)) {
                if (inType(order, type)) {
                    for (JsonElement item : order.getAsJsonArray("items")) {
                        entries.add(entry(order, item.getAsJsonObject()));
                    }
                }
            }
            int totalPages = (entries.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            JsonArray content = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(entries.size(), page * PAGE_SIZE); i++) {
                content.add(entries.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("pageNumber", page);
            data.addProperty("pageSize", PAGE_SIZE);
            data.addProperty("total", entries.size());
            data.addProperty("totalPages", totalPages);
            data.add("content", content);
            return Reply.success("成功", data);
        });

        // 取消订单: sn; 只有待付款的订单能取消. 回复的 type/content 在顶层
        s.route("/app/member/order/cancel.jhtml", req -> {
            JsonObject order = order(state, req.user(), req.param("sn"));
            if (order == null) {
                return plain("error", "订单不存在");
            }
            if (!"unpaid".equals(status(order))) {
                return plain("error", "该订单不能取消");
            }
            order.addProperty("status", "cancelled");
            return plain("success", "订单已取消");
        });

        // 确认收货: sn(订单号); 只有已发货的订单. 订单积分的一半(取整)现在记进积分, 其余记进 returnIntegrals,
        // 60 天后返回(见 WalletRoutes). 回复的 type/content 在顶层
        s.route("/app/member/order/confirm.jhtml", req -> {
            JsonObject order = order(state, req.user(), req.param("sn"));
            if (order == null) {
                return plain("error", "订单不存在");
            }
            if (!"shipped".equals(status(order)) && !"returning".equals(status(order))) {
                return plain("error", "该订单不能确认收货");
            }
            order.addProperty("status", "received");
            order.addProperty("receivedDate", System.currentTimeMillis());
            long point = order.get("point").getAsLong();
            if (point > 0) {
                JsonObject wallet = WalletRoutes.wallet(state, order.get("memberId").getAsLong());
                wallet.addProperty("point", wallet.get("point").getAsLong() + point / 2);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                JsonObject later = new JsonObject();
                later.addProperty("memberId", order.get("memberId").getAsLong());
                later.addProperty("integral", point - point / 2);
                later.addProperty("createDate", format.format(new Date()));
                later.addProperty("modifyDate", later.get("createDate").getAsString());
                later.addProperty("endDate", format.format(new Date(System.currentTimeMillis() + 60L * 24 * 60 * 60 * 1000)));
                state.insert("returnIntegrals", later);
            }
            return plain("success", "确认收货成功");
        });

        // 提醒卖家发货: id 为订单里一件商品的 id; 只有已付款待发货的订单. data 为提示
        s.route("/app/member/order/shippingNotice.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            JsonObject order = orderOfItem(state, user, req.param("id"));
            if (order == null) {
                return Reply.error("订单不存在");
            }
            if (!"unshipped".equals(status(order))) {
                return Reply.error("该订单不需要提醒发货");
            }
            int count = order.has("noticeCount") ? order.get("noticeCount").getAsInt() : 0;
            order.addProperty("noticeCount", count + 1);
            return Reply.success("成功", "已提醒卖家尽快发货");
        });

        // 订单是否已申请售后: sn(订单号); data 为 "true" / "false"
        s.route("/app/refunds/isRefunds.jhtml", req -> {
            JsonObject order = order(state, req.user(), req.param("sn"));
            if (order == null) {
                return Reply.error("订单不存在");
            }
            boolean applied = !AfterSalesRoutes.refundsOfOrder(state, order.get("sn").getAsString()).isEmpty();
            return Reply.success("成功", String.valueOf(applied));
        });

        // 订单的发货单: sn(订单号); data = {id, sn(发货单号), trackingNo, deliveryCorp, deliveryCorpCode, createDate}
        s.route("/app/member/order/findShipping.jhtml", req -> {
            JsonObject order = order(state, req.user(), req.param("sn"));
            if (order == null) {
                return Reply.error("订单不存在");
            }
            JsonObject shipping = order.getAsJsonObject("shipping");
            if (shipping == null) {
                return Reply.error("该订单还没有发货");
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", order.get("id").getAsLong());
            for (String f : new String[]{"sn", "trackingNo", "deliveryCorp", "deliveryCorpCode", "createDate"}) {
                if (shipping.has(f)) {
                    data.add(f, shipping.get(f));
                }
            }
            return Reply.success("成功", data);
        });

        // 快递跟踪: sn(发货单号); data.data 是一段 JSON 字符串 {message, state, data:[{time, context}]}(新的在前)
        s.route("/app/member/order/delivery_query.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.loginPage();
            }
            String shipmentSn = req.param("sn", "");
            for (JsonObject order : orders(state, user)) {
                JsonObject shipping = order.getAsJsonObject("shipping");
                if (shipping != null && shipmentSn.equals(str(shipping, "sn"))) {
                    JsonArray tracks = shipping.has("tracks") ? shipping.getAsJsonArray("tracks") : new JsonArray();
                    JsonObject query = new JsonObject();
                    query.addProperty("message", tracks.size() == 0 ? "暂无物流信息" : "ok");
                    query.addProperty("state", str(shipping, "state"));
                    query.add("data", tracks);
                    JsonObject data = new JsonObject();
                    data.addProperty("data", Reply.GSON.toJson(query));
                    return Reply.success("成功", data);
                }
            }
            return Reply.error("发货单不存在");
        });

        // 退货物流: sn(订单号); 回复即 {message, state, data:[{time, context}]}, 是该订单已寄回的退货包裹的轨迹
        s.route("/app/member/order/query_refunds.jhtml", req -> {
            JsonObject order = order(state, req.user(), req.param("sn"));
            JsonArray tracks = new JsonArray();
            String trackState = "";
            if (order != null) {
                for (JsonObject refund : AfterSalesRoutes.refundsOfOrder(state, order.get("sn").getAsString())) {
                    if (refund.has("tracks")) {
                        tracks.addAll(refund.getAsJsonArray("tracks"));
                        trackState = "comfirm".equals(str(refund, "status")) ? "3" : "0";
                    }
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("message", tracks.size() == 0 ? "暂无物流信息" : "ok");
            reply.addProperty("state", trackState);
            reply.add("data", tracks);
            return Reply.json(reply);
        });
    }

    // ---------------------------------------------------------------- 订单(AfterSalesRoutes 也用)

    /** 用户的订单, 新的在前 */
    static List<JsonObject> orders(ShopState state, JsonObject user) {
        List<JsonObject> mine = new ArrayList<>();
        String userId = user.get("id").getAsString();
        for (JsonObject order : state.table("orders")) {
            if (userId.equals(str(order, "memberId"))) {
                mine.add(order);
            }
        }
        Collections.sort(mine, (a, b) -> {
            int byDate = Long.compare(num(b, "createDate"), num(a, "createDate"));
            return byDate != 0 ? byDate : Long.compare(num(b, "id"), num(a, "id"));
        });
        return mine;
    }

    /** 用户的订单号为 sn 的订单; 未登录或没有时为 null */
    static JsonObject order(ShopState state, JsonObject user, String sn) {
        if (user == null || sn == null) {
            return null;
        }
        for (JsonObject order : orders(state, user)) {
            if (sn.equals(str(order, "sn"))) {
                return order;
            }
        }
        return null;
    }

    /** 含有这件商品(订单项 id)的用户订单; 没有时为 null */
    static JsonObject orderOfItem(ShopState state, JsonObject user, String itemId) {
        return user == null || itemId == null ? null : orderAndItem(state, user, itemId)[0];
    }

    /** {订单, 订单项}, 都可能为 null */
    static JsonObject[] orderAndItem(ShopState state, JsonObject user, String itemId) {
        for (JsonObject order : orders(state, user)) {
            for (JsonElement e : order.getAsJsonArray("items")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(itemId)) {
                    return new JsonObject[]{order, e.getAsJsonObject()};
                }
            }
        }
        return new JsonObject[]{null, null};
    }

    static String status(JsonObject order) {
        return str(order, "status");
    }

    /** 列表里一条: 订单里的一件商品 */
    private static JsonObject entry(JsonObject order, JsonObject item) {
        JsonObject o = new JsonObject();
        o.addProperty("id", order.get("id").getAsLong());
        o.addProperty("sn", str(order, "sn"));
        o.addProperty("amount", order.get("amount").getAsDouble());
        o.addProperty("quantity", order.get("quantity").getAsInt());
        o.addProperty("point", order.has("point") ? order.get("point").getAsDouble() : 0);
        JsonObject status = new JsonObject();
        status.addProperty("desc", desc(order));
        JsonArray finalOrderStatus = new JsonArray();
        finalOrderStatus.add(status);
        JsonObject e = new JsonObject();
        e.addProperty("id", item.get("id").getAsLong());
        e.addProperty("sn", str(item, "sn"));
        e.addProperty("name", str(item, "name"));
        e.addProperty("preThumbnail", str(item, "thumbnail"));
        e.addProperty("price", item.get("price").getAsDouble());
        e.addProperty("quantity", item.get("quantity").getAsInt());
        e.addProperty("createDate", num(order, "createDate"));
        e.add("order", o);
        e.add("finalOrderStatus", finalOrderStatus);
        return e;
    }

    /** 订单状态对应的按钮文字(应用按它决定显示哪些按钮) */
    private static String desc(JsonObject order) {
        switch (status(order)) {
            case "unpaid":
                return "去付款";
            case "unshipped":
                return "提醒发货";
            case "shipped":
                return "确认收货";
            case "returning":
                return "待退货";
            case "received":
                return "申请售后";
            case "completed":
                return "已完成";
            default:
                return "已取消";
        }
    }

    private static boolean inType(JsonObject order, String type) {
        String status = status(order);
        switch (type) {
            case "":
                return true;
            case "unpaid":
            case "unshipped":
                return type.equals(status);
            case "shipped":
                return "shipped".equals(status) || "returning".equals(status);
            case "unreview":
                return "received".equals(status);
            default:
                return false;
        }
    }

    /** 顶层 {type, content} 的回复 */
    private static Reply plain(String type, String content) {
        JsonObject reply = new JsonObject();
        reply.addProperty("type", type);
        reply.addProperty("content", content);
        return Reply.json(reply);
    }

    static String str(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static long num(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? 0 : v.getAsLong();
    }

    private static int intParam(String value, int def) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
