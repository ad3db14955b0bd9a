/*
 * 商城服务端替身(stands in for the shop's server, see ShopServer): live rooms, i.e. the room list,
 * a room's info, the goods of a room and the anchor's choice of them, following an anchor, gifts
 * tipped to an anchor and the specs of a room's goods.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;


/**
 * 直播相关路径(还有直播间的封面、头像图片). 直播间在表 rooms(数据文件里的 rooms), 房间的商品是 productIds(逗号分隔的 goods id);
 * 礼物的价格(积分)在表 gifts; 商品的规格是表 goods 里带 mainProductId(主商品 id)、color、size 的行;
 * 关注记录在表 anchorFollows {memberId, anchorId}; 打赏从钱包(WalletRoutes)的积分扣, 记进贡献榜 contributions.
 * 关注和打赏以会话里的用户为准.
 */
public final class LiveRoutes {

    private LiveRoutes() {
    }

    public static void register(final ShopServer s) {
        final ShopState state = s.state();

        // 直播列表: 全部直播间(在播的和没在播的), 在播的在前
        s.route("/app/live/getOnAirList.jhtml", req -> {
            JsonArray rooms = new JsonArray();
            for (boolean onAir : new boolean[]{true, false}) {
                for (JsonObject room : state.table("rooms")) {
                    if ("1".equals(str(room, "status")) == onAir) {
                        rooms.add(room.deepCopy());
                    }
                }
            }
            return Reply.success("成功", rooms);
        });

        // 主播的直播间: memberId 为主播的会员 id; data 为 ZhuboBean
        s.route("/app/live/getLiveVideoRoomInfo.jhtml", req -> {
            JsonObject room = state.findBy("rooms", "memberId", req.param("memberId", ""));
            if (room == null) {
                return Reply.error("该主播还没有直播间");
            }
            JsonObject anchor = state.find("users", str(room, "memberId"));
            JsonObject data = new JsonObject();
            data.addProperty("anchorName", anchor == null || str(anchor, "nickName").isEmpty()
                    ? str(room, "nickName") : str(anchor, "nickName"));
            data.addProperty("anchorTitle", str(room, "videoTitle"));
            data.addProperty("openTime", str(room, "createDate"));
            data.addProperty("closeTime", str(room, "endDate"));
            data.addProperty("productIds", str(room, "productIds"));
            data.addProperty("fansCount", str(room, "fansCount"));
            data.addProperty("followCount", str(room, "followCount"));
            data.addProperty("videoRoomNo", str(room, "videoRoomNo"));
            data.addProperty("videoRoomId", str(room, "videoRoomId"));
            data.addProperty("anchorImg", anchor == null || str(anchor, "headImg").isEmpty()
                    ? str(room, "headImg") : str(anchor, "headImg"));
            data.addProperty("memberId", str(room, "memberId"));
            data.addProperty("shareUrl", str(room, "shareUrl"));
            data.addProperty("pullUrl", str(room, "pullUrl"));
            data.addProperty("anchorLevel", anchor == null ? ""
                    : anchor.getAsJsonObject("memberRank").get("name").getAsString());
            data.addProperty("videoImg", str(room, "videoImg"));
            data.addProperty("pushUrl", str(room, "pushUrl"));
            data.addProperty("status", str(room, "status"));
            data.addProperty("tenantId", "");
            return Reply.success("成功", data);
        });

        // 直播间的商品: 房间选中的(按 productIds 的顺序)和其余上架的商品
        s.route("/app/product/vedioProductList.jhtml", req -> {
            JsonObject room = state.findBy("rooms", "videoRoomId", req.param("videoRoomId", ""));
            if (room == null) {
                return Reply.error("直播间不存在");
            }
            List<String> ids = ids(str(room, "productIds"));
            JsonArray selected = new JsonArray();
            for (String id : ids) {
                JsonObject goods = state.find("goods", id);
                if (goods != null) {
                    selected.add(shopBean(goods));
                }
            }
            JsonArray others = new JsonArray();
            for (JsonObject goods : state.table("goods")) {
                if (!ids.contains(str(goods, "id")) && "true".equals(str(goods, "isMarketable"))
                        && str(goods, "mainProductId").isEmpty()) {
                    others.add(shopBean(goods));
                }
            }
            JsonObject data = new JsonObject();
            data.add("selectProductList", selected);
            data.add("notSelectProductList", others);
            return Reply.success("成功", data);
        });

        // 主播选择直播间的商品: videoRoomId, productIds(逗号分隔); 只有房间的主播可以改
        s.route("/app/live/selectProduct.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.loginPage();
            }
            JsonObject room = state.findBy("rooms", "videoRoomId", req.param("videoRoomId", ""));
            if (room == null) {
                return Reply.error("直播间不存在");
            }
            if (!str(user, "id").equals(str(room, "memberId"))) {
                return Reply.error("只有主播可以选择直播间的商品");
            }
            List<String> chosen = new ArrayList<>();
            for (String id : ids(req.param("productIds", ""))) {
                if (state.find("goods", id) != null && !chosen.contains(id)) {
                    chosen.add(id);
                }
            }
            room.addProperty("productIds", String.join(",", chosen));
            return Reply.success("保存成功", str(room, "productIds"));
        });

        // 是否已关注主播: anchorId, memberId; data 1 已关注, 0 未关注
        s.route("/app/live/isFavoriteAnchor.jhtml", req -> {
            JsonObject user = req.user();
            String memberId = user != null ? str(user, "id") : req.param("memberId", "");
            return Reply.success("成功", follows(state, memberId, req.param("anchorId", "")) ? 1 : 0);
        });

        // 关注主播: anchorId, memberId, type=0; 关注者是会话里的用户; data 1 为已关注
        s.route("/app/live/favoriteAnchor.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.loginPage();
            }
            String anchorId = req.param("anchorId", "");
            if (state.find("users", anchorId) == null) {
                return Reply.error("主播不存在", 0);
            }
            if (anchorId.equals(str(user, "id"))) {
                return Reply.error("不能关注自己", 0);
            }
            if (!follows(state, str(user, "id"), anchorId)) {
                JsonObject follow = new JsonObject();
                follow.addProperty("memberId", str(user, "id"));
                follow.addProperty("anchorId", anchorId);
                state.insert("anchorFollows", follow);
                JsonObject room = state.findBy("rooms", "memberId", anchorId);
                if (room != null) {
                    room.addProperty("fansCount", String.valueOf(Long.parseLong(str(room, "fansCount").isEmpty()
                            ? "0" : str(room, "fansCount")) + 1));
                }
            }
            return Reply.success("关注成功", 1);
        });

        // 打赏主播: memberId, anchorId, giftId; 从会话里的用户积分扣掉礼物的价格, 记进贡献榜; data "success"
        s.route("/app/member/membertipping.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.loginPage();
            }
            JsonObject gift = state.find("gifts", req.param("giftId", ""));
            if (gift == null) {
                return Reply.error("礼物不存在");
            }
            String anchorId = req.param("anchorId", "");
            if (state.find("users", anchorId) == null) {
                return Reply.error("主播不存在");
            }
            int point = gift.get("point").getAsInt();
            long memberId = user.get("id").getAsLong();
            if (!WalletRoutes.spendPoints(state, memberId, point)) {
                return Reply.error("积分不足");
            }
            JsonObject row = new JsonObject();
            row.addProperty("memberId", memberId);
            row.addProperty("hostId", Long.parseLong(anchorId));
            row.addProperty("point", point);
            row.addProperty("product_quantity", 0);
            row.addProperty("whether", follows(state, String.valueOf(memberId), anchorId) ? "1" : "0");
            row.addProperty("giftId", gift.get("id").getAsLong());
            row.addProperty("createDate", System.currentTimeMillis());
            state.table("contributions").add(row);
            return Reply.success("打赏成功", "success");
        });

        // 商品的规格: mainProductId; 规格是表 goods 里 mainProductId 指向主商品的行(可以单独加进购物车);
        // data 为 SpecBean 数组, 没有规格时为空数组
        s.route("/wap/product/findAllSpecByMainId.jhtml", req -> {
            String mainId = req.param("mainProductId", "");
            JsonArray specs = new JsonArray();
            for (JsonObject goods : state.table("goods")) {
                if (!mainId.isEmpty() && mainId.equals(str(goods, "mainProductId"))) {
                    JsonObject spec = new JsonObject();
                    for (String key : new String[]{"id", "color", "size", "stock", "price", "marketPrice", "cost", "wholePrice"}) {
                        spec.addProperty(key, str(goods, key));
                    }
                    spec.addProperty("goodImage", str(goods, "image"));
                    specs.add(spec);
                }
            }
            return Reply.success("成功", specs);
        });

        // 直播间的封面和主播头像(rooms 的 videoImg、headImg): 分享直播间时下载作分享图; 每张图一种颜色
        s.pictures(state.table("rooms"), "videoImg", "headImg");
    }

    /** 是否 memberId 已关注 anchorId */
    static boolean follows(ShopState state, String memberId, String anchorId) {
        for (JsonObject f : state.table("anchorFollows")) {
            if (str(f, "memberId").equals(memberId) && str(f, "anchorId").equals(anchorId)) {
                return true;
            }
        }
        return false;
    }

    /** 商品给直播间的样子(ShopBean) */
    private static JsonObject shopBean(JsonObject goods) {
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"id", "name", "image", "price", "marketPrice", "point", "stock", "isMarketable"}) {
            bean.addProperty(key, str(goods, key));
        }
        return bean;
    }

    /** 逗号分隔的 id, 去掉空白和空项 */
    static List<String> ids(String joined) {
        List<String> ids = new ArrayList<>();
        for (String id : joined.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** 字段的文字, 没有或为 null 时为 "" */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
