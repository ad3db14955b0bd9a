/*
 * 商城服务端替身(stands in for the shop's server, see ShopServer): coupons, i.e. the coupons a member
 * can draw, drawing one, my coupons, those I can use now, and using one on a new order.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券相关路径. 表 coupons 的每行 {id, name, introduction, amount(面额), minimumPrice(满多少可用),
 * startDate, endDate(毫秒), receiveTimes(每人可领张数), isEnabled} 是一种优惠券;
 * 表 couponCodes 的每行 {id, code, couponId, memberId, isUsed, createDate} 是会员领到的一张.
 */
public final class CouponRoutes {

    /** 可领优惠券每页条数. */
    private static final int PAGE_SIZE = 10;

    private CouponRoutes() {
    }

    public static void register(final ShopServer s) {
        final ShopState state = s.state();

        // 可领取的优惠券(启用的), 按页: pagerNumbher 从 1 起; 未登录时是登录页
        s.route("/app/member/couponCode/allCoupons.jhtml", req -> {
            if (req.user() == null) {
                return Reply.loginPage();
            }
            int page = Math.max(1, parseInt(req.param("pagerNumbher"), 1));
            List<JsonObject> enabled = new ArrayList<>();
            for (JsonObject coupon : state.table("coupons")) {
                if (coupon.get("isEnabled").getAsBoolean()) {
                    enabled.add(coupon);
                }
            }
            JsonArray data = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(enabled.size(), page * PAGE_SIZE); i++) {
                data.add(enabled.get(i).deepCopy());
            }
            return Reply.success("成功", data);
        });

        // 领取: cid. 过期的、领满每人张数的都不能领
        s.route("/app/member/couponCode/receive.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            JsonObject coupon = state.find("coupons", req.param("cid", ""));
            if (coupon == null || !coupon.get("isEnabled").getAsBoolean()) {
                return Reply.error("优惠券不存在");
            }
            if (coupon.get("endDate").getAsLong() < now()) {
                return Reply.error("该优惠券已过期");
            }
            int drawn = 0;
            for (JsonObject code : codes(state, user)) {
                if (code.get("couponId").getAsLong() == coupon.get("id").getAsLong()) {
                    drawn++;
                }
            }
            int limit = coupon.get("receiveTimes").getAsInt();
            if (drawn >= limit) {
                return Reply.error("该优惠券每人限领" + limit + "张,您已领完");
            }
            JsonObject code = new JsonObject();
            long id = state.nextId("couponCodes");
            code.addProperty("id", id);
            code.addProperty("code", "YHQ" + coupon.get("id").getAsLong() + "-" + id);
            code.addProperty("couponId", coupon.get("id").getAsLong());
            code.addProperty("memberId", user.get("id").getAsLong());
            code.addProperty("isUsed", false);
            code.addProperty("createDate", now());
            state.insert("couponCodes", code);
            return Reply.success("领取成功", null);
        });

        // 我的优惠券(全部, 含已用和过期的): data[] = {id, code, isUsed, couponModel}; 未登录时是登录页
        s.route("/app/member/couponCode/list.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.loginPage();
            }
            JsonArray data = new JsonArray();
            for (JsonObject code : codes(state, user)) {
                JsonObject row = new JsonObject();
                row.add("id", code.get("id"));
                row.add("code", code.get("code"));
                row.add("isUsed", code.get("isUsed"));
                row.add("couponModel", state.find("coupons", code.get("couponId").getAsString()).deepCopy());
                data.add(row);
            }
            return Reply.success("成功", data);
        });

        // 现在能用的优惠券(未用、在有效期内): data[] = 优惠券各项, id 为优惠券 id, codeid 为领到的那张的 id
        s.route("/app/member/couponCode/available.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.loginPage();
            }
            long now = now();
            JsonArray data = new JsonArray();
            for (JsonObject code : codes(state, user)) {
                JsonObject coupon = state.find("coupons", code.get("couponId").getAsString());
                if (code.get("isUsed").getAsBoolean()
                        || coupon.get("startDate").getAsLong() > now || coupon.get("endDate").getAsLong() < now) {
                    continue;
                }
                JsonObject row = coupon.deepCopy();
                row.addProperty("isUsed", false);
                row.addProperty("codeid", code.get("id").getAsString());
                data.add(row);
            }
            return Reply.success("成功", data);
        });
    }

    /**
     * 下单时用优惠券(codeId 为会员领到的那张的 id): 是会员的、未用、在有效期内且订单满最低金额时, 从订单金额里
     * 减去面额并记下那张(couponCodeId), 返回 null; 否则返回原因.
     */
    static String apply(ShopState state, long memberId, String codeId, JsonObject order) {
        JsonObject code = state.find("couponCodes", codeId);
        if (code == null || code.get("memberId").getAsLong() != memberId) {
            return "优惠券不存在";
        }
        if (code.get("isUsed").getAsBoolean()) {
            return "该优惠券已使用";
        }
        JsonObject coupon = state.find("coupons", code.get("couponId").getAsString());
        if (coupon.get("startDate").getAsLong() > now() || coupon.get("endDate").getAsLong() < now()) {
            return "该优惠券不在有效期内";
        }
        double amount = order.get("amount").getAsDouble();
        if (amount < coupon.get("minimumPrice").getAsDouble()) {
            return "订单满" + coupon.get("minimumPrice").getAsString() + "元才能使用该优惠券";
        }
        order.addProperty("amount", CartRoutes.money(Math.max(0, amount - coupon.get("amount").getAsDouble())));
        order.addProperty("couponCodeId", code.get("id").getAsLong());
        return null;
    }

    /** 订单用的优惠券记为已用. */
    static void use(ShopState state, JsonObject order) {
        if (order.has("couponCodeId")) {
            state.find("couponCodes", order.get("couponCodeId").getAsString()).addProperty("isUsed", true);
        }
    }

    /** 会员领到的优惠券, 按领取先后. */
    private static List<JsonObject> codes(ShopState state, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        String memberId = user.get("id").getAsString();
        for (JsonObject code : state.table("couponCodes")) {
            if (code.get("memberId").getAsString().equals(memberId)) {
                rows.add(code);
            }
        }
        return rows;
    }

    /** 真实的当前时间(毫秒); 不用 System.currentTimeMillis, 测试里它可能是模拟的时钟. */
    private static long now() {
        return Instant.now().toEpochMilli();
    }

    private static int parseInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
