/*
 * 商城服务端替身(stands in for the shop's server, see ShopServer): making an order from the cart and
 * paying it, i.e. payment and shipping methods, order creation (optionally paid at once with the
 * balance or points and the pay password), the Alipay / WeChat pay request for an order, and paying
 * an existing order with the balance or points.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 下单与付款. 表 orders 的一行(订单列表等别的路由也读它):
 * {id, sn, memberId,
 *  status: "unpaid"(待付款) | "unshipped"(待发货, 付款后); 之后的状态(shipped 已发货等)由 OrderListRoutes 改,
 *  paid: 是否已付款, paidBy: "alipayNativePlugin" | "weiXinMobilePayPlugin" | "balance" | "points" | "",
 *  amount: 商品合计减去优惠券面额(元; 积分支付时按积分数扣), couponCodeId: 用的优惠券(没有时无此项), quantity: 件数合计, point: 订单完成后返还的积分合计,
 *  createDate: 毫秒, receiverId, paymentMethodId, paymentMethodName, shippingMethodId, shippingMethodName, userOrderId,
 *  items: [{id(全局唯一), productId, name, fullName, thumbnail, price, quantity, subTotal, point}]}
 * 支付宝/微信付款的单子记在 WalletRoutes 的表 walletPayments(kind "order", 另带 orderSn), 付款方的通知
 * (WalletRoutes.payNotify, 测试里由付了款的 PayTask.answerer 调用)经 {@link #paid} 把订单记为已付.
 * 余额、积分和支付密码见 WalletRoutes(表 wallets, 用户行的 payPassword).
 * 支付方式(表 paymentMethods)和配送方式(表 shippingMethods)来自数据文件.
 * 创建订单的回复: 成功时 message = {type: success, content: success}, data = 订单号;
 * 失败时 type = error, content 和 data 都是原因(余额支付页面把 data 提示出来).
 */
public final class OrderRoutes {

    public static final String TABLE = "orders";

    private OrderRoutes() {
    }

    public static void register(final ShopServer s) {
        final ShopState state = s.state();

        // 支付方式
        s.route("/app/member/order/getPaymentMethods.jhtml", req -> {
            JsonObject data = new JsonObject();
            data.add("paymentMethods", rows(state, "paymentMethods"));
            return Reply.success("成功", data);
        });

        // 配送方式
        s.route("/app/member/order/getShippingMethods.jhtml", req -> {
            JsonObject data = new JsonObject();
            data.add("shippingMethods", rows(state, "shippingMethods"));
            return Reply.success("成功", data);
        });

        // 创建订单: cartToken, receiverId, paymentMethodId, shippingMethodId, isInvoice, invoiceTitle, code(优惠券, 会员领到的那张的 id; 见 CouponRoutes.apply),
        // useBalance("2" 余额付款 / "3" 积分付款 / 其他: 稍后付款), enPassword(支付密码), userOrderId(团购),
        // cartItemIds(要结算的购物车条目, 逗号分隔; 没有时结算购物车里选中的条目)
        s.route("/app/member/order/create.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return fail("请先登录");
            }
            long uid = CartRoutes.memberId(user);
            List<JsonObject> lines = chosenLines(state, uid, req.param("cartItemIds", ""));
            if (lines.isEmpty()) {
                return fail("请选择要结算的商品");
            }
            if (!CartRoutes.token(state, uid).equals(req.param("cartToken", ""))) {
                return fail("购物车已更新,请重新结算");
            }
            if (req.param("receiverId", "").isEmpty()) {
                return fail("请选择收货地址");
            }
            JsonObject payment = state.find("paymentMethods", req.param("paymentMethodId", ""));
            if (payment == null) {
                return fail("请选择支付方式");
            }
            JsonObject shipping = state.find("shippingMethods", req.param("shippingMethodId", ""));
            if (shipping == null) {
                return fail("请选择配送方式");
            }
            JsonObject order = newOrder(state, uid, lines);
            String code = req.param("code", "");
            String refusedCoupon = code.isEmpty() ? null : CouponRoutes.apply(state, uid, code, order);
            if (refusedCoupon != null) {
                return fail(refusedCoupon);
            }
            String useBalance = req.param("useBalance", "0");
            String paidBy = "2".equals(useBalance) ? "balance" : "3".equals(useBalance) ? "points" : "";
            if (!paidBy.isEmpty()) {
                String refused = payFromWallet(state, user, order, paidBy, req.param("enPassword", ""));
                if (refused != null) {
                    return fail(refused);
                }
            }
            order.addProperty("receiverId", req.param("receiverId"));
            order.addProperty("paymentMethodId", payment.get("id").getAsLong());
            order.addProperty("paymentMethodName", payment.get("name").getAsString());
            order.addProperty("shippingMethodId", shipping.get("id").getAsLong());
            order.addProperty("shippingMethodName", shipping.get("name").getAsString());
            order.addProperty("userOrderId", req.param("userOrderId", ""));
            if (!paidBy.isEmpty()) {
                markPaid(order, paidBy);
            }
            state.insert(TABLE, order);
            CouponRoutes.use(state, order);
            CartRoutes.remove(state, lines);
            return Reply.message("success", "success", order.get("sn").getAsString());
        });

        // 给订单发起支付宝/微信支付(确认订单页, 以及参团付邮费 JoinPayActivity 的订单):
        // sn, paymentPluginId, paymentMethodId, amount(不用, 金额取订单的; 参团订单的是那个活动的邮费), type, userOrderId
        s.route("/app/payment/paymentFreight.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            JsonObject order = order(state, CartRoutes.memberId(user), req.param("sn", ""));
            if (order == null) {
                return Reply.error("订单不存在");
            }
            if (order.get("paid").getAsBoolean()) {
                return Reply.error("订单已支付");
            }
            BigDecimal freight = GroupBuyRoutes.freight(state, order.has("userOrderId") ? order.get("userOrderId").getAsString() : "");
            JsonObject payment = WalletRoutes.newPayment(state, CartRoutes.memberId(user), "order",
                    freight != null ? freight : BigDecimal.valueOf(order.get("amount").getAsDouble()), req.param("paymentPluginId", ""));
            if (payment == null) {
                return Reply.error("不支持的支付方式");
            }
            payment.addProperty("orderSn", order.get("sn").getAsString());
            return WalletRoutes.payReply(payment, order.getAsJsonArray("items").get(0).getAsJsonObject().get("name").getAsString());
        });

        // 用余额付已有的订单: sn, password, paymentMethodId, amount
        s.route("/app/payment/wallet.jhtml", req -> payOrder(state, req, "balance"));

        // 用积分付已有的订单: sn, couponId, password, paymentMethodId, amount; 成功时 content 为 "success"
        s.route("/app/payment/pointspay.jhtml", req -> payOrder(state, req, "points"));
    }

    /** 会员的订单号为 sn 的订单, 没有时为 null */
    static JsonObject order(ShopState state, long memberId, String sn) {
        for (JsonObject row : state.table(TABLE)) {
            if (row.get("memberId").getAsLong() == memberId && row.get("sn").getAsString().equals(sn)) {
                return row;
            }
        }
        return null;
    }

    /** 支付宝/微信的款到了(WalletRoutes.payNotify 交来的 kind 为 order 的单子): 订单记为已付 */
    static void paid(ShopState state, JsonObject payment) {
        JsonObject order = order(state, payment.get("memberId").getAsLong(), payment.get("orderSn").getAsString());
        if (order != null && !order.get("paid").getAsBoolean()) {
            markPaid(order, payment.get("plugin").getAsString());
        }
    }

    private static Reply fail(String reason) {
        return Reply.error(reason, reason);
    }

    private static JsonArray rows(ShopState state, String table) {
        JsonArray array = new JsonArray();
        for (JsonObject row : state.table(table)) {
            array.add(row.deepCopy());
        }
        return array;
    }

    /** 要结算的条目: 给了 cartItemIds 时是这些条目, 否则是购物车里选中的条目 */
    private static List<JsonObject> chosenLines(ShopState state, long memberId, String ids) {
        List<JsonObject> lines = new ArrayList<>();
        if (!ids.trim().isEmpty()) {
            for (String id : ids.split(",")) {
                JsonObject line = CartRoutes.line(state, memberId, id);
                if (line != null && !lines.contains(line)) {
                    lines.add(line);
                }
            }
            return lines;
        }
        for (JsonObject line : CartRoutes.lines(state, memberId)) {
            if (line.get("isSelect").getAsBoolean()) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** 由购物车条目算出的新订单(未付款, 尚未放进表里) */
    private static JsonObject newOrder(ShopState state, long memberId, List<JsonObject> lines) {
        long id = state.nextId(TABLE);
        String sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
        long itemId = nextItemId(state);
        JsonArray items = new JsonArray();
        double amount = 0;
        int quantity = 0;
        long point = 0;
        for (JsonObject line : lines) {
            JsonObject view = CartRoutes.itemView(state, line);
            JsonObject item = new JsonObject();
            item.addProperty("id", itemId++);
            item.addProperty("productId", view.get("productId").getAsLong());
            item.addProperty("name", CartRoutes.goods(state, line).get("name").getAsString());
            item.addProperty("fullName", view.get("fullName").getAsString());
            item.addProperty("thumbnail", view.get("thumbnail").getAsString());
            item.addProperty("price", view.get("price").getAsDouble());
            item.addProperty("quantity", view.get("quantity").getAsInt());
            item.addProperty("subTotal", view.get("subTotal").getAsDouble());
            item.addProperty("point", view.get("point").getAsLong() * view.get("quantity").getAsInt());
            items.add(item);
            amount += item.get("subTotal").getAsDouble();
            quantity += item.get("quantity").getAsInt();
            point += item.get("point").getAsLong();
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("sn", sn);
        order.addProperty("memberId", memberId);
        order.addProperty("status", "unpaid");
        order.addProperty("paid", false);
        order.addProperty("paidBy", "");
        order.addProperty("amount", CartRoutes.money(amount));
        order.addProperty("quantity", quantity);
        order.addProperty("point", point);
        order.addProperty("createDate", System.currentTimeMillis());
        order.add("items", items);
        return order;
    }

    private static long nextItemId(ShopState state) {
        long max = 0;
        for (JsonObject order : state.table(TABLE)) {
            for (JsonElement item : order.getAsJsonArray("items")) {
                max = Math.max(max, item.getAsJsonObject().get("id").getAsLong());
            }
        }
        return max + 1;
    }

    private static void markPaid(JsonObject order, String paidBy) {
        order.addProperty("paid", true);
        order.addProperty("paidBy", paidBy);
        order.addProperty("status", "unshipped");
    }

    /**
     * 用钱包付订单的金额: 核对支付密码和余额(或积分), 够时扣掉并返回 null, 否则返回原因. 积分按金额的整数部分扣(付款页显示的).
     */
    private static String payFromWallet(ShopState state, JsonObject user, JsonObject order, String paidBy, String password) {
        if (!WalletRoutes.payPasswordMatches(state, user, password)) {
            return "支付密码错误";
        }
        double amount = order.get("amount").getAsDouble();
        if ("points".equals(paidBy)) {
            return WalletRoutes.spendPoints(state, CartRoutes.memberId(user), (int) amount) ? null : "积分不足";
        }
        return WalletRoutes.spend(state, CartRoutes.memberId(user), amount, "订单" + order.get("sn").getAsString()) ? null : "余额不足";
    }

    /** 用余额或积分付已有的订单 */
    private static Reply payOrder(ShopState state, Req req, String paidBy) {
        JsonObject user = req.user();
        if (user == null) {
            return fail("请先登录");
        }
        JsonObject order = order(state, CartRoutes.memberId(user), req.param("sn", ""));
        if (order == null) {
            return fail("订单不存在");
        }
        if (order.get("paid").getAsBoolean()) {
            return fail("订单已支付");
        }
        String refused = payFromWallet(state, user, order, paidBy, req.param("password", ""));
        if (refused != null) {
            return fail(refused);
        }
        JsonObject payment = state.find("paymentMethods", req.param("paymentMethodId", ""));
        if (payment != null) {
            order.addProperty("paymentMethodId", payment.get("id").getAsLong());
            order.addProperty("paymentMethodName", payment.get("name").getAsString());
        }
        markPaid(order, paidBy);
        return Reply.message("success", "success", "支付成功");
    }
}
