/*
 * 商城服务端替身(stands in for the shop's server, see ShopServer): group buying (参团) and combo templates,
 * i.e. an activity's details, whether I joined it, paying to join (Alipay / WeChat), my joined list, cancelling
 * an unpaid join, deleting a finished one, and the combo list and a combo's goods.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 参团和套餐模板.
 * <ul>
 * <li>表 activeLogs: 参团活动 {id, name, logoPath, singlePrice, freight, periodNo, totalNum, leaveNum(还差几人),
 * status("0" 参团中 | "1" 即将揭晓 | "2" 开奖计算中 | "3" 已开奖 | "4" 参团失败), productId(奖品, 表 goods 的 id),
 * color, specification_value, activeStartTime(毫秒; 数据文件里为空时取服务端启动时), activeTimePeriod(天), createDate}.</li>
 * <li>表 payRecords: 我的参团 {id, payNo, memberId, activeLogId, userOrderId(付款后才有), payStatus("0" 未付款 |
 * "1" 已付款 | "-1" 已取消 | "3" 过期未付: 未付款超过 5 分钟), payTime(毫秒, 发起付款时), createDate, closed(已删除)}.</li>
 * <li>表 userOrders: 付款参团后的订单 {id, memberId, activeLogId, buyNum, status("0" 未付邮费 | "1" 已付邮费), win,
 * buyUserAddressId, productId{id, specification_value}, createDate}. 中奖后的邮费由 JoinPayActivity 下一个带 userOrderId
 * 的订单(OrderRoutes)付: 那个订单付了款, 这里就算已付邮费, 收货地址取订单的 receiverId.</li>
 * <li>表 combos: 套餐模板 {comboId, comboImage, comboRemark, items[{goodsId, goodsCount, installFee}]}, 商品名称、价格、图片取自表 goods.</li>
 * </ul>
 * 参团付款记在 WalletRoutes 的 walletPayments(kind "groupbuy", sn 为 payNo), 款到时 WalletRoutes.payNotify 交给 {@link #paid}.
 * 活动和套餐的图片地址由本类按路径给出一张 PNG(分享时应用会下载活动图).
 */
public final class GroupBuyRoutes {

    /** 套餐列表每页个数 */
    public static final int COMBO_PAGE_SIZE = 6;

    /** 未付款的参团保留 5 分钟(与应用的付款倒计时相同) */
    public static final long PAY_WINDOW = 5 * 60 * 1000L;

    private GroupBuyRoutes() {
    }

    public static void register(final ShopServer s) {
        final ShopState state = s.state();
        long now = System.currentTimeMillis();
        for (JsonObject active : state.table("activeLogs")) {
            if (text(active, "activeStartTime").isEmpty()) {
                active.addProperty("activeStartTime", String.valueOf(now));
            }
        }

        // 活动详情: data {activeLog, pros{color}}
        s.route("/wap/activeLog/findid.jhtml", req -> {
            JsonObject active = state.find("activeLogs", req.param("id", ""));
            if (active == null) {
                return Reply.error("活动不存在");
            }
            JsonObject data = new JsonObject();
            data.add("activeLog", activeView(active));
            JsonObject pros = new JsonObject();
            pros.addProperty("color", text(active, "color"));
            data.add("pros", pros);
            return Reply.success("成功", data);
        });

        // 我是否已参加(已付款)该活动: id; data 为 true/false
        s.route("/app/payRecord/findExBoolan.jhtml", req -> {
            JsonObject user = req.user();
            return Reply.success("成功", user != null && joined(state, WalletRoutes.id(user), req.param("id", "")));
        });

        // 参团付款: buyNum, paymentMethodId, paymentPluginId, payNo(再次支付时为原单号, 新参团为空), sn(活动 id)
        s.route("/app/payment/paymentForPg.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            long memberId = WalletRoutes.id(user);
            JsonObject active = state.find("activeLogs", req.param("sn", ""));
            if (active == null) {
                return Reply.error("活动不存在");
            }
            if (!"0".equals(text(active, "status"))) {
                return Reply.error("该活动已结束");
            }
            String plugin = req.param("paymentPluginId", "");
            if (!"alipayNativePlugin".equals(plugin) && !"weiXinMobilePayPlugin".equals(plugin)) {
                return Reply.error("不支持的支付方式");
            }
            String payNo = req.param("payNo", "");
            JsonObject record;
            if (payNo.isEmpty()) {
                // 新参团时沿用我在这个活动上还没付款的那一笔
                JsonObject unpaid = unpaid(state, memberId, text(active, "id"));
                payNo = unpaid == null ? "" : text(unpaid, "payNo");
            }
            if (payNo.isEmpty()) {
                if (active.get("leaveNum").getAsInt() <= 0) {
                    return Reply.error("参团人数已满");
                }
                if (joined(state, memberId, text(active, "id"))) {
                    return Reply.error("您已经参加过该活动");
                }
                record = new JsonObject();
                record.addProperty("id", state.nextId("payRecords"));
                record.addProperty("payNo", "PG" + System.currentTimeMillis() + record.get("id").getAsLong());
                record.addProperty("memberId", memberId);
                record.addProperty("activeLogId", active.get("id").getAsLong());
                record.add("userOrderId", null);
                record.addProperty("createDate", String.valueOf(System.currentTimeMillis()));
                record.addProperty("closed", false);
                state.insert("payRecords", record);
            } else {
                record = record(state, memberId, payNo);
                if (record == null) {
                    return Reply.error("订单不存在");
                }
                if ("1".equals(text(record, "payStatus"))) {
                    return Reply.error("该订单已支付");
                }
            }
            record.addProperty("payStatus", "0");
            record.addProperty("payTime", String.valueOf(System.currentTimeMillis()));
            record.addProperty("paymentMethodId", req.param("paymentMethodId", ""));
            JsonObject payment = state.findBy("walletPayments", "sn", text(record, "payNo"));
            if (payment == null) {
                payment = WalletRoutes.newPayment(state, memberId, "groupbuy", WalletRoutes.decimal(active, "singlePrice"),
                        plugin, text(record, "payNo"));
            } else {
                payment.addProperty("plugin", plugin);
            }
            return WalletRoutes.payReply(payment, text(active, "name"));
        });

        // 我的参团: pageSize, pageNumber; data {content[](没有任何参团时为 null), total, totalPages, pageNumber, pageSize}
        s.route("/app/payRecord/findMyOrder.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.loginPage();
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject record : state.table("payRecords")) {
                if (WalletRoutes.id(user) == record.get("memberId").getAsLong() && !record.get("closed").getAsBoolean()) {
                    mine.add(record);
                }
            }
            Collections.reverse(mine);
            int size = Math.max(1, number(req.param("pageSize"), 20));
            int page = Math.max(1, number(req.param("pageNumber"), 1));
            JsonObject data = new JsonObject();
            if (mine.isEmpty()) {
                data.add("content", null);
            } else {
                JsonArray content = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
                    content.add(recordView(state, mine.get(i)));
                }
                data.add("content", content);
            }
            data.addProperty("total", mine.size());
            data.addProperty("pageSize", size);
            data.addProperty("pageNumber", page);
            data.addProperty("totalPages", (mine.size() + size - 1) / size);
            return Reply.success("成功", data);
        });

        // 删除参团记录: payNo; 未付款/已取消/过期、参团失败、未中奖的可以删; 成功 data "1"
        s.route("/app/payRecord/updPayStatusToClose.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录", "0");
            }
            JsonObject record = record(state, WalletRoutes.id(user), req.param("payNo", ""));
            if (record == null) {
                return Reply.error("订单不存在", "0");
            }
            expire(record);
            JsonObject active = state.find("activeLogs", record.get("activeLogId").getAsString());
            JsonObject order = userOrder(state, record);
            boolean finished = "4".equals(text(active, "status"))
                    || ("3".equals(text(active, "status")) && order != null && !order.get("win").getAsBoolean());
            if ("1".equals(text(record, "payStatus")) && !finished) {
                return Reply.error("该订单不能删除", "0");
            }
            record.addProperty("closed", true);
            return Reply.success("删除成功", "1");
        });

        // 取消支付: payNo; 只有未付款的可以取消
        s.route("/app/payment/paymentCancelForPg.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            JsonObject record = record(state, WalletRoutes.id(user), req.param("payNo", ""));
            if (record == null) {
                return Reply.error("订单不存在");
            }
            expire(record);
            if (!"0".equals(text(record, "payStatus"))) {
                return Reply.error("该订单不能取消支付");
            }
            record.addProperty("payStatus", "-1");
            JsonObject payment = state.findBy("walletPayments", "sn", text(record, "payNo"));
            if (payment != null && "wait".equals(text(payment, "status"))) {
                payment.addProperty("status", "cancel");
            }
            return Reply.success("取消成功", "1");
        });

        // 套餐列表: pageIndex, sortStyle("default"); {data[]{comboId, comboImage, comboRemark, totalSum}, hasMore}
        // hasMore: 后面还有时为空串, 到最后一页时为 "false"(应用把空的 hasMore 当作还有)
        s.route("/combo/getComboList.jhtml", req -> {
            List<JsonObject> combos = state.table("combos");
            int page = Math.max(1, number(req.param("pageIndex"), 1));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * COMBO_PAGE_SIZE; i < Math.min(combos.size(), page * COMBO_PAGE_SIZE); i++) {
                JsonObject combo = combos.get(i);
                JsonObject one = new JsonObject();
                one.addProperty("comboId", combo.get("comboId").getAsInt());
                one.addProperty("comboImage", text(combo, "comboImage"));
                one.addProperty("comboRemark", text(combo, "comboRemark"));
                one.addProperty("totalSum", totalSum(state, combo));
                list.add(one);
            }
            JsonObject message = new JsonObject();
            message.addProperty("type", "success");
            message.addProperty("content", "成功");
            JsonObject root = new JsonObject();
            root.add("message", message);
            root.add("data", list);
            root.addProperty("hasMore", page * COMBO_PAGE_SIZE < combos.size() ? "" : "false");
            return Reply.json(root);
        });

        // 套餐的商品: comboId; data {comboDetailsList[]{comboId, goodsId, goodsName, goodsImage, goodsPrice, goodsCount,
        // installFee, select}, totalSum}
        s.route("/combo/getComboById.jhtml", req -> {
            JsonObject combo = state.findBy("combos", "comboId", req.param("comboId", ""));
            if (combo == null) {
                return Reply.error("套餐不存在");
            }
            JsonArray details = new JsonArray();
            for (JsonElement e : combo.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject goods = state.find("goods", item.get("goodsId").getAsString());
                JsonObject one = new JsonObject();
                one.addProperty("comboId", combo.get("comboId").getAsInt());
                one.addProperty("goodsId", item.get("goodsId").getAsInt());
                one.addProperty("goodsName", goods == null ? "" : text(goods, "fullName"));
                one.addProperty("goodsImage", goods == null ? "" : text(goods, "image"));
                one.addProperty("goodsPrice", goods == null ? BigDecimal.ZERO : WalletRoutes.decimal(goods, "price"));
                one.addProperty("goodsCount", item.get("goodsCount").getAsInt());
                one.addProperty("installFee", WalletRoutes.decimal(item, "installFee"));
                one.addProperty("select", true);
                details.add(one);
            }
            JsonObject data = new JsonObject();
            data.add("comboDetailsList", details);
            data.addProperty("totalSum", totalSum(state, combo));
            return Reply.success("成功", data);
        });

        // 活动图和套餐图
        s.pictures(state.table("activeLogs"), "logoPath");
        s.pictures(state.table("combos"), "comboImage");
    }

    /**
     * 参团的款到了(WalletRoutes.payNotify 交来的 kind 为 groupbuy 的单子): 记为已付款, 生成参团订单,
     * 活动少一个名额; 名额满了活动进入"即将揭晓".
     */
    static void paid(ShopState state, JsonObject payment) {
        JsonObject record = record(state, payment.get("memberId").getAsLong(), text(payment, "sn"));
        if (record == null || "1".equals(text(record, "payStatus"))) {
            return;
        }
        JsonObject active = state.find("activeLogs", record.get("activeLogId").getAsString());
        record.addProperty("payStatus", "1");
        record.addProperty("payTime", String.valueOf(System.currentTimeMillis()));
        JsonObject order = new JsonObject();
        order.addProperty("memberId", record.get("memberId").getAsLong());
        order.addProperty("activeLogId", active.get("id").getAsLong());
        order.addProperty("buyNum", "1");
        order.addProperty("status", "0");
        order.addProperty("win", false);
        order.addProperty("buyUserAddressId", 0);
        JsonObject product = new JsonObject();
        product.addProperty("id", text(active, "productId"));
        product.addProperty("specification_value", text(active, "specification_value"));
        order.add("productId", product);
        order.addProperty("createDate", String.valueOf(System.currentTimeMillis()));
        state.insert("userOrders", order);
        record.addProperty("userOrderId", order.get("id").getAsLong());
        int leave = Math.max(0, active.get("leaveNum").getAsInt() - 1);
        active.addProperty("leaveNum", leave);
        if (leave == 0) {
            active.addProperty("status", "1");
        }
    }

    // ---------------------------------------------------------------- 内部

    /** 会员的单号为 payNo 的参团记录(已删除的也算), 没有时为 null */
    private static JsonObject record(ShopState state, long memberId, String payNo) {
        for (JsonObject record : state.table("payRecords")) {
            if (record.get("memberId").getAsLong() == memberId && text(record, "payNo").equals(payNo)) {
                return record;
            }
        }
        return null;
    }

    private static JsonObject unpaid(ShopState state, long memberId, String activeId) {
        for (JsonObject record : state.table("payRecords")) {
            if (record.get("memberId").getAsLong() == memberId && activeId.equals(text(record, "activeLogId"))
                    && !record.get("closed").getAsBoolean()) {
                expire(record);
                if ("0".equals(text(record, "payStatus"))) {
                    return record;
                }
            }
        }
        return null;
    }

    private static boolean joined(ShopState state, long memberId, String activeId) {
        for (JsonObject record : state.table("payRecords")) {
            if (record.get("memberId").getAsLong() == memberId && activeId.equals(text(record, "activeLogId"))
                    && "1".equals(text(record, "payStatus"))) {
                return true;
            }
        }
        return false;
    }

    /** 未付款超过 5 分钟的记为过期 */
    private static void expire(JsonObject record) {
        if ("0".equals(text(record, "payStatus"))
                && Long.parseLong(text(record, "payTime")) + PAY_WINDOW <= System.currentTimeMillis()) {
            record.addProperty("payStatus", "3");
        }
    }

    /**
     * 参团订单; 已中奖时看 JoinPayActivity 下的带 userOrderId 的订单(OrderRoutes 的表 orders)是否已付款:
     * 付了就是已付邮费, 收货地址为那个订单的.
     */
    private static JsonObject userOrder(ShopState state, JsonObject record) {
        JsonElement id = record.get("userOrderId");
        if (id == null || id.isJsonNull()) {
            return null;
        }
        JsonObject order = state.find("userOrders", id.getAsString());
        if (order != null && order.get("win").getAsBoolean() && "0".equals(text(order, "status"))) {
            for (JsonObject postage : state.table(OrderRoutes.TABLE)) {
                if (id.getAsString().equals(text(postage, "userOrderId")) && "true".equals(text(postage, "paid"))) {
                    order.addProperty("status", "1");
                    order.addProperty("buyUserAddressId", number(text(postage, "receiverId"), 0));
                }
            }
        }
        return order;
    }

    /** 参团订单 userOrderId 那个活动的邮费; 不是参团订单时为 null. */
    static BigDecimal freight(ShopState state, String userOrderId) {
        JsonObject order = userOrderId.isEmpty() ? null : state.find("userOrders", userOrderId);
        return order == null ? null : new BigDecimal(text(state.find("activeLogs", order.get("activeLogId").getAsString()), "freight"));
    }

    private static JsonObject recordView(ShopState state, JsonObject record) {
        expire(record);
        JsonObject active = state.find("activeLogs", record.get("activeLogId").getAsString());
        JsonObject view = new JsonObject();
        view.addProperty("id", record.get("id").getAsLong());
        view.addProperty("payNo", text(record, "payNo"));
        view.addProperty("payStatus", text(record, "payStatus"));
        view.addProperty("payTime", text(record, "payTime"));
        view.addProperty("createDate", text(record, "createDate"));
        view.add("activeLogId", activeView(active));
        JsonObject order = userOrder(state, record);
        if (order == null) {
            view.add("userOrderId", null);
        } else {
            JsonObject o = order.deepCopy();
            o.remove("memberId");
            o.remove("activeLogId");
            view.add("userOrderId", o);
        }
        JsonObject period = new JsonObject();
        period.addProperty("activeStartTime", text(active, "activeStartTime"));
        period.addProperty("activeTimePeriod", text(active, "activeTimePeriod"));
        view.add("ygProductId", period);
        return view;
    }

    private static JsonObject activeView(JsonObject active) {
        JsonObject view = active.deepCopy();
        view.remove("color");
        view.remove("specification_value");
        view.remove("activeTimePeriod");
        return view;
    }

    private static BigDecimal totalSum(ShopState state, JsonObject combo) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonElement e : combo.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject goods = state.find("goods", item.get("goodsId").getAsString());
            if (goods != null) {
                sum = sum.add(WalletRoutes.decimal(goods, "price").multiply(BigDecimal.valueOf(item.get("goodsCount").getAsInt())));
            }
        }
        return sum;
    }

    private static int number(String value, int def) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String text(JsonObject row, String field) {
        return row == null ? "" : WalletRoutes.text(row, field);
    }
}
