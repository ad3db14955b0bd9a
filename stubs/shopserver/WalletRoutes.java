/*
 * 商城服务端替身(stands in for the shop's server, see ShopServer): the member's wallet, i.e. the balance,
 * the withdrawable part, points and returned points, the bank list and withdrawals, recharges (online and
 * by prepaid card), the recharge / withdraw / consume records, the earnings summary and the contribution
 * ranking.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 钱包相关路径.
 * <ul>
 * <li>表 wallets: 每个会员一行 {memberId, clearBalance(账户余额), balance(其中可提现的部分), point(积分)};
 * 没有行的会员第一次用到时得到全 0 的一行. 充值只加 clearBalance; 提现从两者中扣; 消费从 clearBalance 扣,
 * 可提现部分不超过余额.</li>
 * <li>表 returnIntegrals {memberId, integral, createDate, endDate}: 返还积分.</li>
 * <li>表 deposits {id, memberId, kind(recharge|withdraw|consume), amount, status(success|wait|failure), account,
 * memo, createDate(毫秒)}: 充值、提现、消费记录, 每页 10 条, 新的在前.</li>
 * <li>表 banks {id, depositBank}: 可提现的银行. 表 rechargeCards {cardNo, password, amount, used}: 充值卡.</li>
 * <li>表 walletPayments {sn, memberId, kind, amount, plugin, status(wait|paid), ...}: 等第三方(支付宝/微信)付款的单子.
 * 第三方付款的结果不经过应用: 付款方通知服务端时调用 {@link #payNotify}(测试里由付了款的 PayTask.answerer 调用).</li>
 * <li>表 profits {memberId, amount, status(wait|finish|refund)}: 分销收益. 表 contributions {memberId, hostId, point,
 * product_quantity, whether, createDate(毫秒)}: 贡献榜.</li>
 * </ul>
 * 支付密码见 {@link #payPasswordMatches(ShopState, JsonObject, String)}; 实名认证通过是用户行的 authStatus 为 "success".
 * 其他路由类(余额/积分付订单)用 {@link #wallet}、{@link #payPasswordMatches(ShopState, JsonObject, String)}、{@link #spend}、{@link #spendPoints}.
 */
public final class WalletRoutes {

    /** 记录每页条数(RecordActivity 以满 10 条为还有下一页). */
    public static final int RECORD_PAGE_SIZE = 10;

    /** 最低提现、充值金额 */
    public static final double LOWEST_AMOUNT = 10;

    private WalletRoutes() {
    }

    public static void register(final ShopServer s) {
        final ShopState state = s.state();

        // 账户: data {balance(可提现), clearBalance(余额), point(积分), returnIntegralList[]}; 未登录时是登录页
        s.route("/app/member/cash/gold.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.loginPage();
            }
            long memberId = id(user);
            JsonObject wallet = wallet(state, memberId);
            JsonObject data = new JsonObject();
            data.addProperty("balance", money(wallet, "balance"));
            data.addProperty("clearBalance", money(wallet, "clearBalance"));
            data.addProperty("point", wallet.get("point").getAsInt());
            JsonArray returns = new JsonArray();
            for (JsonObject row : state.table("returnIntegrals")) {
                if (memberId == row.get("memberId").getAsLong()) {
                    JsonObject one = row.deepCopy();
                    one.remove("memberId");
                    returns.add(one);
                }
            }
            data.add("returnIntegralList", returns);
            return Reply.success("成功", data);
        });

        // 可提现的银行: data.data[] {id, depositBank}
        s.route("/app/member/cash/bank_list.jhtml", req -> {
            if (req.user() == null) {
                return Reply.error("请先登录");
            }
            JsonArray banks = new JsonArray();
            for (JsonObject bank : state.table("banks")) {
                banks.add(bank.deepCopy());
            }
            JsonObject data = new JsonObject();
            data.add("data", banks);
            return Reply.success("成功", data);
        });

        // 提现: bankId, payer(开户名), account(卡号), method, amount, password(支付密码)
        s.route("/app/member/cash/save.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            if (!"success".equals(text(user, "authStatus"))) {
                return Reply.error("没有通过实名认证的账户不能提现");
            }
            JsonObject bank = state.find("banks", req.param("bankId", ""));
            if (bank == null) {
                return Reply.error("请选择开户银行");
            }
            String payer = req.param("payer", "");
            String account = req.param("account", "");
            if (payer.isEmpty() || account.isEmpty()) {
                return Reply.error("开户名称和卡号不能为空");
            }
            BigDecimal amount = amount(req.param("amount"));
            if (amount == null || amount.doubleValue() < LOWEST_AMOUNT) {
                return Reply.error("提现金额不能少于10元");
            }
            if (!payPasswordMatches(state, user, req.param("password"))) {
                return Reply.error("支付密码不正确");
            }
            long memberId = id(user);
            JsonObject wallet = wallet(state, memberId);
            if (amount.compareTo(decimal(wallet, "balance")) > 0) {
                return Reply.error("账户可提现余额不足");
            }
            wallet.addProperty("balance", decimal(wallet, "balance").subtract(amount));
            wallet.addProperty("clearBalance", decimal(wallet, "clearBalance").subtract(amount));
            JsonObject record = record(state, memberId, "withdraw", amount.doubleValue(), "wait", "");
            record.addProperty("account", account);
            record.addProperty("payer", payer);
            record.addProperty("bankId", bank.get("id").getAsLong());
            record.addProperty("method", req.param("method", "general"));
            return Reply.success("提现申请已提交,请等待审核", null);
        });

        // 在线充值: paymentPluginId(alipayNativePlugin|weiXinMobilePayPlugin), amount; 付款成功后(payNotify)才加到余额
        s.route("/app/member/cashier/submit.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            BigDecimal amount = amount(req.param("amount"));
            if (amount == null || amount.doubleValue() < LOWEST_AMOUNT) {
                return Reply.error("充值金额不能少于10元");
            }
            JsonObject payment = newPayment(state, id(user), "recharge", amount, req.param("paymentPluginId", ""));
            if (payment == null) {
                return Reply.error("不支持的支付方式");
            }
            return payReply(payment, "账户充值");
        });

        // 充值卡充值: cardNo, password
        s.route("/app/cardCoupons/recharge.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            JsonObject card = state.findBy("rechargeCards", "cardNo", req.param("cardNo", ""));
            if (card == null || !text(card, "password").equals(req.param("password", ""))) {
                return Reply.error("充值卡号或密码错误");
            }
            if (card.get("used").getAsBoolean()) {
                return Reply.error("该充值卡已使用");
            }
            card.addProperty("used", true);
            BigDecimal amount = decimal(card, "amount");
            credit(state, id(user), amount);
            record(state, id(user), "recharge", amount.doubleValue(), "success", "充值卡充值");
            return Reply.success("充值成功", null);
        });

        // 充值、提现、消费记录: pageNumber; data.data {content[], total, pageSize, pageNumber, totalPages}
        s.route("/app/deposit/decharge.jhtml", req -> records(state, req, "recharge"));
        s.route("/app/deposit/withdraw.jhtml", req -> records(state, req, "withdraw"));
        s.route("/app/deposit/consume.jhtml", req -> records(state, req, "consume"));

        // 我的收益: data {sumMoney(累计收益), oneOrder.memo(单笔最高), oneProfit.memo(待结算), oneRefundProfit.memo(退款扣回)}
        s.route("/app/member/profit/myIncome.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.loginPage();
            }
            BigDecimal sum = BigDecimal.ZERO;
            BigDecimal max = BigDecimal.ZERO;
            BigDecimal wait = BigDecimal.ZERO;
            BigDecimal refund = BigDecimal.ZERO;
            for (JsonObject row : state.table("profits")) {
                if (id(user) != row.get("memberId").getAsLong()) {
                    continue;
                }
                BigDecimal amount = decimal(row, "amount");
                String status = text(row, "status");
                if ("refund".equals(status)) {
                    refund = refund.add(amount);
                    continue;
                }
                sum = sum.add(amount);
                max = max.max(amount);
                if ("wait".equals(status)) {
                    wait = wait.add(amount);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("sumMoney", sum);
            data.add("oneOrder", memo(max.toPlainString()));
            JsonObject oneProfit = new JsonObject();
            oneProfit.addProperty("memo", wait);
            data.add("oneProfit", oneProfit);
            data.add("oneRefundProfit", memo(refund.toPlainString()));
            return Reply.success("成功", data);
        });

        // 贡献榜: hostID(空), monstatus(yyyy-MM, 空为全部), memberID; data.hostmss[] 按积分从高到低
        s.route("/app/member/order/findHostid.jhtml", req -> {
            String memberId = req.param("memberID", "");
            String month = req.param("monstatus", "");
            Map<String, JsonObject> byHost = new LinkedHashMap<>();
            for (JsonObject row : state.table("contributions")) {
                if (!memberId.equals(text(row, "memberId"))
                        || (!month.isEmpty() && !month.equals(month(row.get("createDate").getAsLong())))) {
                    continue;
                }
                String hostId = text(row, "hostId");
                JsonObject one = byHost.get(hostId);
                if (one == null) {
                    JsonObject host = state.find("users", hostId);
                    one = new JsonObject();
                    one.addProperty("hostid", hostId);
                    one.addProperty("hostname", host == null ? "" : text(host, "nickName"));
                    one.addProperty("user_picture", host == null ? "" : text(host, "headImg"));
                    one.addProperty("point", "0");
                    one.addProperty("product_quantity", "0");
                    byHost.put(hostId, one);
                }
                // 关注状态取最近一条
                one.addProperty("whether", text(row, "whether"));
                one.addProperty("point", String.valueOf(Long.parseLong(text(one, "point")) + row.get("point").getAsLong()));
                one.addProperty("product_quantity", String.valueOf(Long.parseLong(text(one, "product_quantity"))
                        + row.get("product_quantity").getAsLong()));
            }
            List<JsonObject> ranking = new ArrayList<>(byHost.values());
            ranking.sort((a, b) -> Long.compare(Long.parseLong(text(b, "point")), Long.parseLong(text(a, "point"))));
            JsonArray hostmss = new JsonArray();
            for (JsonObject one : ranking) {
                hostmss.add(one);
            }
            JsonObject data = new JsonObject();
            data.add("hostmss", hostmss);
            return Reply.success("成功", data);
        });
    }

    // ---------------------------------------------------------------- 给其他路由类用的钱包操作

    /** 会员的钱包行 {memberId, clearBalance, balance, point}; 没有时加一行全 0 的. */
    public static JsonObject wallet(ShopState state, long memberId) {
        JsonObject wallet = state.findBy("wallets", "memberId", String.valueOf(memberId));
        if (wallet == null) {
            wallet = new JsonObject();
            wallet.addProperty("memberId", memberId);
            wallet.addProperty("clearBalance", 0);
            wallet.addProperty("balance", 0);
            wallet.addProperty("point", 0);
            state.table("wallets").add(wallet);
        }
        return wallet;
    }

    /**
     * 支付密码是否正确: 应用里设置的支付密码在 PasswordRoutes 的表 payPasswords {id: 用户 id, password},
     * 没有那一行时看用户行的 payPassword; 都没设时总是不对.
     */
    public static boolean payPasswordMatches(ShopState state, JsonObject user, String password) {
        JsonObject row = state.find("payPasswords", id(user));
        String pay = row != null ? text(row, "password") : text(user, "payPassword");
        return !pay.isEmpty() && pay.equals(password);
    }

    /** 用余额付款: 余额够时扣掉、记一条消费记录并返回 true, 否则什么也不改并返回 false. */
    public static boolean spend(ShopState state, long memberId, double amount, String memo) {
        BigDecimal value = BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP);
        JsonObject wallet = wallet(state, memberId);
        BigDecimal clear = decimal(wallet, "clearBalance");
        if (value.signum() < 0 || value.compareTo(clear) > 0) {
            return false;
        }
        clear = clear.subtract(value);
        wallet.addProperty("clearBalance", clear);
        wallet.addProperty("balance", decimal(wallet, "balance").min(clear));
        record(state, memberId, "consume", value.doubleValue(), "success", memo);
        return true;
    }

    /** 用积分付款: 积分够时扣掉并返回 true, 否则返回 false. */
    public static boolean spendPoints(ShopState state, long memberId, int points) {
        JsonObject wallet = wallet(state, memberId);
        int have = wallet.get("point").getAsInt();
        if (points < 0 || points > have) {
            return false;
        }
        wallet.addProperty("point", have - points);
        return true;
    }

    /** 加一条充值/提现/消费记录, 返回这一行. */
    public static JsonObject record(ShopState state, long memberId, String kind, double amount, String status, String memo) {
        JsonObject row = new JsonObject();
        row.addProperty("memberId", memberId);
        row.addProperty("kind", kind);
        row.addProperty("amount", BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP));
        row.addProperty("status", status);
        row.addProperty("account", "");
        row.addProperty("memo", memo);
        long now = System.currentTimeMillis();
        row.addProperty("createDate", now);
        row.addProperty("modifyDate", now);
        return state.insert("deposits", row);
    }

    // ---------------------------------------------------------------- 第三方付款

    /**
     * 记下一笔等第三方付款的单子, sn 为付款单号(订单信息里的 out_trade_no); 支付方式不认识时返回 null.
     * kind: recharge(充值), OrderRoutes 的 order(订单, 另带 orderSn), GroupBuyRoutes 的 groupbuy(参团).
     */
    static JsonObject newPayment(ShopState state, long memberId, String kind, BigDecimal amount, String plugin) {
        return newPayment(state, memberId, kind, amount, plugin, "P" + System.currentTimeMillis() + state.nextId("walletPayments"));
    }

    static JsonObject newPayment(ShopState state, long memberId, String kind, BigDecimal amount, String plugin, String sn) {
        if (!"alipayNativePlugin".equals(plugin) && !"weiXinMobilePayPlugin".equals(plugin)) {
            return null;
        }
        JsonObject payment = new JsonObject();
        payment.addProperty("id", state.nextId("walletPayments"));
        payment.addProperty("sn", sn);
        payment.addProperty("memberId", memberId);
        payment.addProperty("kind", kind);
        payment.addProperty("amount", amount.setScale(2, RoundingMode.HALF_UP));
        payment.addProperty("plugin", plugin);
        payment.addProperty("status", "wait");
        return state.insert("walletPayments", payment);
    }

    /**
     * 调起第三方付款的回复: 支付宝 data 为订单信息串(out_trade_no=单号&total_amount=金额&subject=…),
     * 微信 data 为 APP 支付参数 {appid, partnerid, prepayid, package, noncestr, timestamp, sign}.
     */
    static Reply payReply(JsonObject payment, String subject) {
        String sn = text(payment, "sn");
        if ("alipayNativePlugin".equals(text(payment, "plugin"))) {
            // The order string holds only out_trade_no, total_amount and subject. It has no
            // app_id, biz_content, sign_type or sign, unlike the signed order string the Alipay
            // SDK takes to start an app payment.
            return Reply.success("成功", "out_trade_no=" + sn + "&total_amount=" + decimal(payment, "amount").toPlainString()
                    + "&subject=" + subject);
        }
        JsonObject data = new JsonObject();
        data.addProperty("appid", "YOUR_WECHAT_APP_ID");
        data.addProperty("partnerid", "YOUR_WECHAT_PARTNER_ID");
        // The prepayid is the payment sn itself. With WeChat Pay, prepayid is the id that WeChat's
        // unified order call returns.
        data.addProperty("prepayid", sn);
        data.addProperty("package", "Sign=WXPay");
        data.addProperty("noncestr", ShopState.md5(sn).substring(0, 16));
        data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is only the MD5 of the sn followed by the amount. WeChat Pay's app call expects
        // a signature made over the sorted call parameters together with the merchant key, which
        // this stub does not compute.
        data.addProperty("sign", ShopState.md5(sn + money(payment, "amount")));
        return Reply.success("成功", data);
    }

    /**
     * 第三方付款成功的通知: orderInfo 为回复里的订单信息串(或单号本身). 单子仍在等付款时记为已付并生效
     * (充值加余额; 订单交给 OrderRoutes, 参团交给 GroupBuyRoutes), 返回 true; 找不到或已付过时返回 false.
     */
    public static boolean payNotify(ShopState state, String orderInfo) {
        synchronized (state) {
            String sn = orderInfo;
            for (String pair : orderInfo.split("&")) {
                if (pair.startsWith("out_trade_no=")) {
                    sn = pair.substring("out_trade_no=".length());
                }
            }
            JsonObject payment = state.findBy("walletPayments", "sn", sn);
            if (payment == null || !"wait".equals(text(payment, "status"))) {
                return false;
            }
            payment.addProperty("status", "paid");
            long memberId = payment.get("memberId").getAsLong();
            BigDecimal amount = decimal(payment, "amount");
            if ("recharge".equals(text(payment, "kind"))) {
                credit(state, memberId, amount);
                record(state, memberId, "recharge", amount.doubleValue(), "success", "在线充值");
            } else if ("order".equals(text(payment, "kind"))) {
                OrderRoutes.paid(state, payment);
            } else {
                GroupBuyRoutes.paid(state, payment);
            }
            return true;
        }
    }

    // ---------------------------------------------------------------- 内部

    private static Reply records(ShopState state, Req req, String kind) {
        JsonObject user = req.user();
        if (user == null) {
            return Reply.error("请先登录");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject row : state.table("deposits")) {
            if (id(user) == row.get("memberId").getAsLong() && kind.equals(text(row, "kind"))) {
                mine.add(row);
            }
        }
        Collections.reverse(mine);
        int page = Math.max(1, number(req.param("pageNumber"), 1));
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * RECORD_PAGE_SIZE; i < Math.min(mine.size(), page * RECORD_PAGE_SIZE); i++) {
            JsonObject one = mine.get(i).deepCopy();
            one.remove("memberId");
            one.remove("kind");
            content.add(one);
        }
        JsonObject pageData = new JsonObject();
        pageData.addProperty("total", mine.size());
        pageData.addProperty("pageSize", RECORD_PAGE_SIZE);
        pageData.addProperty("pageNumber", page);
        pageData.addProperty("totalPages", (mine.size() + RECORD_PAGE_SIZE - 1) / RECORD_PAGE_SIZE);
        pageData.add("content", content);
        JsonObject data = new JsonObject();
        data.add("data", pageData);
        return Reply.success("成功", data);
    }

    private static void credit(ShopState state, long memberId, BigDecimal amount) {
        JsonObject wallet = wallet(state, memberId);
        wallet.addProperty("clearBalance", decimal(wallet, "clearBalance").add(amount));
    }

    private static JsonObject memo(String value) {
        JsonObject o = new JsonObject();
        o.addProperty("memo", value);
        return o;
    }

    private static String month(long millis) {
        return new SimpleDateFormat("yyyy-MM").format(new Date(millis));
    }

    /** 金额参数: 不是正数时为 null */
    private static BigDecimal amount(String value) {
        try {
            BigDecimal amount = new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP);
            return amount.signum() > 0 ? amount : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static BigDecimal decimal(JsonObject row, String field) {
        JsonElement v = row.get(field);
        return v == null || v.isJsonNull() ? BigDecimal.ZERO : new BigDecimal(v.getAsString()).setScale(2, RoundingMode.HALF_UP);
    }

    private static double money(JsonObject row, String field) {
        return decimal(row, field).doubleValue();
    }

    private static int number(String value, int def) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static long id(JsonObject user) {
        return user.get("id").getAsLong();
    }

    static String text(JsonObject row, String field) {
        JsonElement v = row.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
