/*
 * 商城服务端替身(stands in for the shop's server, see ShopServer): the logged-in member's cart,
 * i.e. add goods, list, change a quantity, delete a line and record the checkout selection.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 购物车. 表 cartItems 的一行是一个会员购物车里的一种商品:
 * {id, memberId, productId, quantity, isSelect}
 * 商品取自表 goods {id, fullName, thumbnail, price, point(每件送的积分), stock, isMarketable}.
 * 列表的 data = {token, cart: {id, effectiveQuantity, effectivePoint, effectivePrice, cartItems: [
 * {id, productId, fullName, unit, thumbnail, quantity, price, subTotal, discount, stock, isMarketable, isSelect, point}]}};
 * token 由购物车的内容(条目、商品、数量)算出, 创建订单时(OrderRoutes)以 cartToken 核对.
 * 每条路径都要登录, 未登录回错误 "请先登录".
 */
public final class CartRoutes {

    public static final String TABLE = "cartItems";

    private CartRoutes() {
    }

    public static void register(final ShopServer s) {
        final ShopState state = s.state();

        // 购物车列表
        s.route("/app/cart/list.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            return Reply.success("成功", cartData(state, memberId(user)));
        });

        // 加入购物车: id(商品), quantity; 已在购物车里的商品加上数量
        s.route("/app/cart/add.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            JsonObject goods = state.find("goods", req.param("id", "").trim());
            if (goods == null) {
                return Reply.error("商品不存在");
            }
            if (!"true".equals(goods.get("isMarketable").getAsString())) {
                return Reply.error("该商品已下架");
            }
            int quantity = quantity(req.param("quantity", "1"));
            if (quantity < 1) {
                return Reply.error("数量有误");
            }
            long uid = memberId(user);
            JsonObject line = null;
            for (JsonObject row : lines(state, uid)) {
                if (row.get("productId").getAsLong() == goods.get("id").getAsLong()) {
                    line = row;
                }
            }
            int total = quantity + (line == null ? 0 : line.get("quantity").getAsInt());
            if (total > goods.get("stock").getAsInt()) {
                return Reply.error("库存不足");
            }
            if (line == null) {
                line = new JsonObject();
                line.addProperty("memberId", uid);
                line.addProperty("productId", goods.get("id").getAsLong());
                line.addProperty("isSelect", false);
                state.insert(TABLE, line);
            }
            line.addProperty("quantity", total);
            return Reply.success("加入购物车成功", null);
        });

        // 修改数量: id(购物车条目), quantity
        s.route("/app/cart/edit.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            JsonObject line = line(state, memberId(user), req.param("id", ""));
            if (line == null) {
                return Reply.error("购物车中没有该商品");
            }
            int quantity = quantity(req.param("quantity", ""));
            if (quantity < 1) {
                return Reply.error("数量有误");
            }
            if (quantity > goods(state, line).get("stock").getAsInt()) {
                return Reply.error("库存不足");
            }
            line.addProperty("quantity", quantity);
            return Reply.success("修改成功", null);
        });

        // 删除条目: id(购物车条目)
        s.route("/app/cart/delete.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            JsonObject line = line(state, memberId(user), req.param("id", ""));
            if (line == null) {
                return Reply.error("购物车中没有该商品");
            }
            state.table(TABLE).remove(line);
            return Reply.success("删除成功", null);
        });

        // 结算的选择: ids 未选中的条目, ids2 选中的条目(逗号分隔, 可带空格); 先处理 ids 再处理 ids2
        s.route("/app/cart/upSelet.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            long uid = memberId(user);
            select(state, uid, req.param("ids", ""), false);
            select(state, uid, req.param("ids2", ""), true);
            return Reply.success("成功", null);
        });
    }

    static long memberId(JsonObject user) {
        return user.get("id").getAsLong();
    }

    /** 会员购物车的条目, 按 id 顺序 */
    public static List<JsonObject> lines(ShopState state, long memberId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : state.table(TABLE)) {
            if (row.get("memberId").getAsLong() == memberId) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** 会员购物车里 id 为给定值的条目, 没有时为 null */
    static JsonObject line(ShopState state, long memberId, String id) {
        for (JsonObject row : lines(state, memberId)) {
            if (row.get("id").getAsString().equals(id.trim())) {
                return row;
            }
        }
        return null;
    }

    static JsonObject goods(ShopState state, JsonObject line) {
        return state.find("goods", line.get("productId").getAsLong());
    }

    /** 把条目从购物车里去掉(订单创建后) */
    static void remove(ShopState state, List<JsonObject> rows) {
        for (Iterator<JsonObject> it = state.table(TABLE).iterator(); it.hasNext(); ) {
            if (rows.contains(it.next())) {
                it.remove();
            }
        }
    }

    /** 客户端看到的一个条目: 条目加上商品的名称、图片、价格等, subTotal = 价格 × 数量 */
    static JsonObject itemView(ShopState state, JsonObject line) {
        JsonObject goods = goods(state, line);
        int quantity = line.get("quantity").getAsInt();
        double price = goods.get("price").getAsDouble();
        JsonObject item = new JsonObject();
        item.addProperty("id", line.get("id").getAsLong());
        item.addProperty("productId", goods.get("id").getAsLong());
        item.addProperty("fullName", goods.get("fullName").getAsString());
        item.addProperty("unit", "件");
        item.addProperty("thumbnail", goods.get("thumbnail").getAsString());
        item.addProperty("quantity", quantity);
        item.addProperty("price", price);
        item.addProperty("subTotal", money(price * quantity));
        item.addProperty("discount", 0);
        item.addProperty("stock", goods.get("stock").getAsString());
        item.addProperty("isMarketable", goods.get("isMarketable").getAsString());
        item.addProperty("isSelect", line.get("isSelect").getAsBoolean());
        item.addProperty("point", goods.get("point").getAsLong());
        return item;
    }

    /** 列表回复的 data: 令牌和购物车 */
    static JsonObject cartData(ShopState state, long memberId) {
        JsonArray items = new JsonArray();
        int quantity = 0;
        long point = 0;
        double price = 0;
        for (JsonObject line : lines(state, memberId)) {
            JsonObject item = itemView(state, line);
            items.add(item);
            quantity += item.get("quantity").getAsInt();
            point += item.get("point").getAsLong() * item.get("quantity").getAsInt();
            price += item.get("subTotal").getAsDouble();
        }
        JsonObject cart = new JsonObject();
        cart.addProperty("id", memberId);
        cart.addProperty("effectiveQuantity", quantity);
        cart.addProperty("effectivePoint", point);
        cart.addProperty("effectivePrice", money(price));
        cart.add("cartItems", items);
        JsonObject data = new JsonObject();
        data.addProperty("token", token(state, memberId));
        data.add("cart", cart);
        return data;
    }

    /** 购物车令牌: 条目 id、商品和数量的摘要, 购物车一变就不同 */
    public static String token(ShopState state, long memberId) {
        StringBuilder sb = new StringBuilder("cart-" + memberId);
        for (JsonObject line : lines(state, memberId)) {
            sb.append(';').append(line.get("id").getAsString())
                    .append(':').append(line.get("productId").getAsString())
                    .append(':').append(line.get("quantity").getAsString());
        }
        return ShopState.md5(sb.toString());
    }

    /** 两位小数的金额 */
    static double money(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static int quantity(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void select(ShopState state, long memberId, String ids, boolean selected) {
        for (String id : ids.split(",")) {
            JsonObject line = id.trim().isEmpty() ? null : line(state, memberId, id);
            if (line != null) {
                line.addProperty("isSelect", selected);
            }
        }
    }
}
