/*
 * 商城服务端替身(stands in for the shop's server, see ShopServer): after-sales, i.e. return reasons,
 * the return/refund request, the courier companies and the tracking number of a returned parcel,
 * my after-sales list, image upload and goods reviews.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 售后与评价的路径. 数据文件的 returnsReasons、expressCompanies 是可选的退货原因和快递公司.
 * 售后申请在表 "refunds":
 * <pre>
 * {id, memberId, orderSn, itemId, type("returns" 退货退款 / "refund" 仅退款),
 *  status("uncomfirm" 待处理, "transit" 退货寄回中, "comfirm" 已完成), createDate, amount(退款金额),
 *  quantity, description, reason, images[], contacts, phone,
 *  expressId, expressName, expressNo, tracks:[{time, context}]}   (寄回后才有)
 * </pre>
 * 上传的图片在表 "uploads"{id, fileName, contentType, size, url}, 评价在表 "reviews".
 */
public final class AfterSalesRoutes {

    private AfterSalesRoutes() {
    }

    public static void register(final ShopServer s) {
        final ShopState state = s.state();

        // 退货原因: data = {returnsReasons: [{id, name}]}
        s.route("/app/member/order/getReturnsReason.jhtml", req -> {
            JsonObject data = new JsonObject();
            data.add("returnsReasons", rows(state, "returnsReasons"));
            return Reply.success("成功", data);
        });

        // 申请退货/退款: type("returns" 或 "" 仅退款), id(订单项 id), refundAmount, description, reason(原因 id),
        // tradeApplyId, local(图片地址的 JSON 数组, 可无), contacts, iphone
        s.route("/app/member/order/return.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            JsonObject[] found = OrderListRoutes.orderAndItem(state, user, req.param("id", ""));
            JsonObject order = found[0];
            JsonObject item = found[1];
            if (order == null) {
                return Reply.error("订单不存在");
            }
            String status = OrderListRoutes.status(order);
            if (!"unshipped".equals(status) && !"shipped".equals(status) && !"received".equals(status)
                    && !"completed".equals(status)) {
                return Reply.error("该订单不能申请售后");
            }
            for (JsonObject refund : refundsOfOrder(state, order.get("sn").getAsString())) {
                if (item.get("id").getAsString().equals(OrderListRoutes.str(refund, "itemId"))
                        && !"comfirm".equals(OrderListRoutes.str(refund, "status"))) {
                    return Reply.error("该商品已申请售后");
                }
            }
            double amount;
            try {
                amount = Double.parseDouble(req.param("refundAmount", ""));
            } catch (NumberFormatException e) {
                return Reply.error("请输入正确的退款金额");
            }
            if (amount <= 0 || amount > order.get("amount").getAsDouble()) {
                return Reply.error("退款金额不能大于订单金额");
            }
            JsonObject reason = state.find("returnsReasons", req.param("reason", ""));
            if (reason == null) {
                return Reply.error("请选择退货原因");
            }
            if (req.param("contacts", "").isEmpty() || req.param("iphone", "").isEmpty()) {
                return Reply.error("请填写联系人和电话");
            }
            boolean returns = "returns".equals(req.param("type"));
            JsonObject refund = new JsonObject();
            refund.addProperty("memberId", user.get("id").getAsLong());
            refund.addProperty("orderSn", order.get("sn").getAsString());
            refund.addProperty("itemId", item.get("id").getAsLong());
            refund.addProperty("type", returns ? "returns" : "refund");
            refund.addProperty("status", "uncomfirm");
            refund.addProperty("createDate", System.currentTimeMillis());
            refund.addProperty("amount", amount);
            refund.addProperty("quantity", item.get("quantity").getAsInt());
            refund.addProperty("description", req.param("description", ""));
            refund.addProperty("reason", reason.get("name").getAsString());
            refund.add("images", req.param("local", "").isEmpty()
                    ? new JsonArray() : JsonParser.parseString(req.param("local")).getAsJsonArray());
            refund.addProperty("contacts", req.param("contacts"));
            refund.addProperty("phone", req.param("iphone"));
            state.insert("refunds", refund);
            // 已发货的订单申请退货: 订单变为待退货
            if (returns && "shipped".equals(status)) {
                order.addProperty("status", "returning");
            }
            return Reply.success("申请售后成功", null);
        });

        // 退货可选的快递公司: data = {data: [{id, name}]}
        s.route("/app/refunds/getExpressList.jhtml", req -> {
            JsonObject data = new JsonObject();
            data.add("data", rows(state, "expressCompanies"));
            return Reply.success("成功", data);
        });

        // 寄回退货: refundsId(售后申请 id, 或申请所对应的订单项 id), expressId, expressNo
        s.route("/app/refunds/modify.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            JsonObject refund = refundOf(state, user, req.param("refundsId", ""));
            if (refund == null) {
                return Reply.error("售后申请不存在");
            }
            if (!"returns".equals(OrderListRoutes.str(refund, "type"))
                    || !"uncomfirm".equals(OrderListRoutes.str(refund, "status"))) {
                return Reply.error("该申请不需要寄回商品");
            }
            JsonObject express = state.find("expressCompanies", req.param("expressId", ""));
            if (express == null) {
                return Reply.error("请选择物流公司");
            }
            String expressNo = req.param("expressNo", "");
            if (expressNo.isEmpty()) {
                return Reply.error("请输入物流订单号");
            }
            refund.addProperty("status", "transit");
            refund.addProperty("expressId", express.get("id").getAsLong());
            refund.addProperty("expressName", express.get("name").getAsString());
            refund.addProperty("expressNo", expressNo);
            JsonObject track = new JsonObject();
            track.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            track.addProperty("context", "买家已寄出退货, " + express.get("name").getAsString() + " 运单号 " + expressNo);
            JsonArray tracks = new JsonArray();
            tracks.add(track);
            refund.add("tracks", tracks);
            return Reply.success("提交成功", null);
        });

        // 我的售后: data = [{id, type, status, createDate, order:{sn, quantity, amount},
        // tradeApply:{description, orderItem}}], 新的在前
        s.route("/app/member/refunds/list.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.loginPage();
            }
            JsonArray data = new JsonArray();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject refund : state.table("refunds")) {
                if (user.get("id").getAsString().equals(OrderListRoutes.str(refund, "memberId"))) {
                    mine.add(refund);
                }
            }
            Collections.sort(mine, (a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
            for (JsonObject refund : mine) {
                JsonObject order = OrderListRoutes.order(state, user, OrderListRoutes.str(refund, "orderSn"));
                JsonObject item = order == null ? null
                        : OrderListRoutes.orderAndItem(state, user, OrderListRoutes.str(refund, "itemId"))[1];
                JsonObject o = new JsonObject();
                o.addProperty("sn", OrderListRoutes.str(refund, "orderSn"));
                o.addProperty("quantity", refund.get("quantity").getAsInt());
                o.addProperty("amount", refund.get("amount").getAsDouble());
                JsonObject apply = new JsonObject();
                apply.addProperty("description", OrderListRoutes.str(refund, "description"));
                apply.addProperty("orderItem", item == null ? "" : OrderListRoutes.str(item, "name"));
                JsonObject e = new JsonObject();
                e.addProperty("id", refund.get("id").getAsLong());
                e.addProperty("type", OrderListRoutes.str(refund, "type"));
                e.addProperty("status", OrderListRoutes.str(refund, "status"));
                e.addProperty("createDate", refund.get("createDate").getAsLong());
                e.add("order", o);
                e.add("tradeApply", apply);
                data.add(e);
            }
            return Reply.success("成功", data);
        });

        // 上传图片: multipart 的文件部分, 或直接 POST 的图片字节; data 为图片地址
        s.route("/app/file/upload.jhtml", req -> {
            String fileName;
            String contentType;
            byte[] bytes;
            if (!req.files().isEmpty()) {
                Req.Upload upload = req.files().get(0);
                fileName = upload.fileName;
                contentType = upload.contentType;
                bytes = upload.bytes;
            } else {
                fileName = "image.png";
                contentType = req.header("Content-Type");
                bytes = req.body();
            }
            if (bytes == null || bytes.length == 0) {
                return Reply.error("请选择图片");
            }
            long id = state.nextId("uploads");
            String name = fileName == null || fileName.isEmpty() ? "image.png" : fileName;
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("fileName", name);
            row.addProperty("contentType", contentType);
            row.addProperty("size", bytes.length);
            row.addProperty("url", "https://www.shop.example/upload/image/" + id + "_" + name);
            state.insert("uploads", row);
            return Reply.success("上传成功", row.get("url").getAsString());
        });

        // 评价: tradeId(订单项 id), score, describe, assistant(1-5 分), content, image1..3(上传得到的地址;
        // 未用的位置是占位串, 不算图片). 已收货的订单才能评价; 订单的商品都评价后订单完成
        s.route("/app/review/save.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.loginPage();
            }
            JsonObject[] found = OrderListRoutes.orderAndItem(state, user, req.param("tradeId", ""));
            JsonObject order = found[0];
            JsonObject item = found[1];
            if (order == null) {
                return Reply.error("商品不存在");
            }
            if (item.has("reviewed") && item.get("reviewed").getAsBoolean()) {
                return Reply.error("该商品已评价");
            }
            if (!"received".equals(OrderListRoutes.status(order))) {
                return Reply.error("收货后才能评价");
            }
            if (req.param("content", "").trim().isEmpty()) {
                return Reply.error("请填写评价内容");
            }
            JsonObject review = new JsonObject();
            review.addProperty("memberId", user.get("id").getAsLong());
            review.addProperty("itemId", item.get("id").getAsLong());
            review.addProperty("productName", OrderListRoutes.str(item, "name"));
            for (String f : new String[]{"score", "describe", "assistant"}) {
                int v;
                try {
                    v = Integer.parseInt(req.param(f, ""));
                } catch (NumberFormatException e) {
                    v = 0;
                }
                if (v < 1 || v > 5) {
                    return Reply.error("评分应为1到5分");
                }
                review.addProperty(f, v);
            }
            review.addProperty("content", req.param("content"));
            JsonArray images = new JsonArray();
            for (String f : new String[]{"image1", "image2", "image3"}) {
                String url = req.param(f, "");
                if (state.findBy("uploads", "url", url) != null) {
                    images.add(url);
                }
            }
            review.add("images", images);
            review.addProperty("createDate", System.currentTimeMillis());
            state.insert("reviews", review);
            item.addProperty("reviewed", true);
            boolean all = true;
            for (JsonElement e : order.getAsJsonArray("items")) {
                JsonObject i = e.getAsJsonObject();
                all &= i.has("reviewed") && i.get("reviewed").getAsBoolean();
            }
            if (all) {
                order.addProperty("status", "completed");
            }
            return Reply.success("评价成功", null);
        });
    }

    /** 订单的售后申请 */
    static List<JsonObject> refundsOfOrder(ShopState state, String orderSn) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject refund : state.table("refunds")) {
            if (orderSn.equals(OrderListRoutes.str(refund, "orderSn"))) {
                list.add(refund);
            }
        }
        return list;
    }

    /** 用户的售后申请: 按申请 id, 没有时按所对应的订单项 id(取最新的) */
    private static JsonObject refundOf(ShopState state, JsonObject user, String id) {
        JsonObject byItem = null;
        String userId = user.get("id").getAsString();
        for (JsonObject refund : state.table("refunds")) {
            if (!userId.equals(OrderListRoutes.str(refund, "memberId"))) {
                continue;
            }
            if (id.equals(OrderListRoutes.str(refund, "id"))) {
                return refund;
            }
            if (id.equals(OrderListRoutes.str(refund, "itemId"))) {
                byItem = refund;
            }
        }
        return byItem;
    }

    private static JsonArray rows(ShopState state, String table) {
        JsonArray array = new JsonArray();
        for (JsonObject row : state.table(table)) {
            array.add(row.deepCopy());
        }
        return array;
    }
}
