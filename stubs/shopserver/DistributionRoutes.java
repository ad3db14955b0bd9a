/*
 * 商城服务端替身(stands in for the shop's server, see ShopServer): distribution, i.e. my visit code
 * and my superior member, the promotion link of my card, my team of lower-level members, and the
 * application to become a live-stream anchor.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 分销相关路径. 表 distributors 的每行 {memberId, visitCode, superiorCode} 是一个会员的邀请码和
 * 上级的邀请码; 会员第一次用到时若没有这一行, 就给他一个邀请码 "YQ" + (100000 + id)、上级为空.
 * 我的团队 = superiorCode 等于我的邀请码的会员. 主播申请记入表 anchorApplications.
 */
public final class DistributionRoutes {

    /** 推广链接(名片二维码的内容), 后接邀请码. */
    public static final String SHARE_URL = "https://www.shop.example/appdownload.html?visitCode=";

    private DistributionRoutes() {
    }

    public static void register(final ShopServer s) {
        final ShopState state = s.state();

        // 分销中心: data.visitCode 是我的邀请码, data.member 是我的上级会员(没有上级时为 null)
        s.route("/app/member/profit/parentMember.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            JsonObject mine = distributor(state, user.get("id").getAsLong());
            JsonObject data = new JsonObject();
            data.addProperty("visitCode", mine.get("visitCode").getAsString());
            JsonObject superior = byVisitCode(state, mine.get("superiorCode").getAsString());
            if (superior == null) {
                data.add("member", null);
            } else {
                JsonObject member = new JsonObject();
                member.addProperty("id", superior.get("memberId").getAsLong());
                member.addProperty("visitCode", superior.get("visitCode").getAsString());
                member.addProperty("superiorCode", superior.get("superiorCode").getAsString());
                data.add("member", member);
            }
            return Reply.success("成功", data);
        });

        // 推广名片: 带我的邀请码的推广链接
        s.route("/app/member/profit/expand.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            JsonObject data = new JsonObject();
            data.addProperty("url", SHARE_URL + distributor(state, user.get("id").getAsLong()).get("visitCode").getAsString());
            return Reply.success("成功", data);
        });

        // 我的团队: 以我的邀请码为上级的会员的昵称和头像
        s.route("/wap/member/findLowerLevelDistributor.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            String code = distributor(state, user.get("id").getAsLong()).get("visitCode").getAsString();
            JsonArray team = new JsonArray();
            for (JsonObject row : state.table("distributors")) {
                if (code.equals(text(row, "superiorCode"))) {
                    JsonObject member = state.user(row.get("memberId").getAsLong());
                    if (member != null) {
                        JsonObject one = new JsonObject();
                        one.addProperty("id", member.get("id").getAsLong());
                        one.addProperty("nickName", text(member, "nickName"));
                        one.addProperty("headImg", text(member, "headImg"));
                        team.add(one);
                    }
                }
            }
            return Reply.success("成功", team);
        });

        // 申请成为主播: memberId, visitCode(邀请码, 须是某个会员的邀请码), anchor_title, share_url; 回复 data 为结果文字
        s.route("/app/live/applyAnchor.jhtml", req -> {
            String memberId = req.param("memberId", "");
            JsonObject user = memberId.matches("\\d+") ? state.user(Long.parseLong(memberId)) : null;
            if (user == null) {
                return Reply.error("用户不存在");
            }
            String visitCode = req.param("visitCode", "");
            if (byVisitCode(state, visitCode) == null) {
                return Reply.error("邀请码不正确", "邀请码不正确");
            }
            JsonObject application = new JsonObject();
            application.addProperty("memberId", user.get("id").getAsLong());
            application.addProperty("visitCode", visitCode);
            application.addProperty("anchorTitle", req.param("anchor_title", ""));
            application.addProperty("shareUrl", req.param("share_url", ""));
            application.addProperty("status", "待审核");
            state.insert("anchorApplications", application);
            return Reply.success("成功", "申请成功");
        });
    }

    /** 会员的分销行; 没有时生成邀请码并加一行. */
    public static JsonObject distributor(ShopState state, long memberId) {
        JsonObject row = state.findBy("distributors", "memberId", String.valueOf(memberId));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("memberId", memberId);
            row.addProperty("visitCode", "YQ" + (100000 + memberId));
            row.addProperty("superiorCode", "");
            state.insert("distributors", row);
        }
        return row;
    }

    /** 邀请码所属会员的分销行; 还没有行的会员按生成规则 "YQ" + (100000 + id) 认出. */
    private static JsonObject byVisitCode(ShopState state, String visitCode) {
        if (visitCode == null || visitCode.isEmpty()) {
            return null;
        }
        JsonObject row = state.findBy("distributors", "visitCode", visitCode);
        if (row == null && visitCode.matches("YQ\\d{6,}")) {
            long memberId = Long.parseLong(visitCode.substring(2)) - 100000;
            if (state.user(memberId) != null && state.findBy("distributors", "memberId", String.valueOf(memberId)) == null) {
                row = distributor(state, memberId);
            }
        }
        return row;
    }

    private static String text(JsonObject row, String field) {
        JsonElement v = row.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
