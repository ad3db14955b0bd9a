/*
 * 商城服务端替身(stands in for the shop's server, see ShopServer): what the web pages' native side
 * asks the server, i.e. the share authorization of the home page and the page bridge, and the goods
 * pictures a page hands the bridge as a share logo.
 */
package shopserver;

import com.google.gson.JsonObject;



/**
 * 网页相关路径. 网页本身由 WebView 打开(Robolectric 里不加载), 这里只有原生代码请求的路径.
 */
public final class WebRoutes {

    private WebRoutes() {
    }

    public static void register(final ShopServer s) {
        final ShopState state = s.state();

        // 分享前的授权: 已登录时 data 为 CodeAppIdBean.data {visitCode(我的邀请码), appid}; 未登录时 type 为 error
        s.route("/app/authorize.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            JsonObject data = new JsonObject();
            data.addProperty("visitCode", DistributionRoutes.distributor(state, user.get("id").getAsLong())
                    .get("visitCode").getAsString());
            data.addProperty("appid", "YOUR_WECHAT_APP_ID");
            return Reply.success("成功", data);
        });

        // 商品图(goods 的 image、thumbnail): 网页分享商品时把它交给原生下载作分享图; 每张图一种颜色
        s.pictures(state.table("goods"), "image", "thumbnail");
    }
}
