/*
 * 商城服务端替身(stands in for the shop's server, see ShopServer): what the app fetches at start,
 * i.e. the start image, the newest version info and its install file.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * 启动时的路径: 启动图(数据文件的 startAd)、最新版本信息(数据文件的 version)和它的安装包.
 */
public final class StartRoutes {

    private StartRoutes() {
    }

    public static void register(final ShopServer s) {
        final ShopState state = s.state();

        // 启动图: data 为 LoadingIma{id, createDate, modifyDate, iosimg, edition, isjump, url, startdate, endtdate, androidimg}
        s.route("/app/StrarAD.jhtml", req -> {
            JsonObject ad = state.object("startAd");
            return ad == null ? Reply.error("暂无启动图") : Reply.success("成功", ad);
        });

        // 最新版本: data 为 {version(版本号, 与 versionCode 比较), versionName, url(安装包地址), content(更新说明)}
        s.route("/app/updateInfo/maxUpdateInfo.jhtml", req -> {
            JsonObject version = state.object("version");
            return version == null ? Reply.error("暂无版本信息") : Reply.success("成功", version);
        });

        // 安装包(version.url 的路径): 替身没有真的安装包, 给出一个写着版本名的小文件
        final JsonObject version = state.object("version");
        if (version != null) {
            s.route(URI.create(version.get("url").getAsString()).getRawPath(), req -> Reply.bytes("application/vnd.android.package-archive",
                    ("ObteRa " + version.get("versionName").getAsString()).getBytes(StandardCharsets.UTF_8)));
        }
    }
}
