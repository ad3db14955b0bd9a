/*
 * 商城服务端替身(stands in for the shop's server, see ShopServer): the member's profile, i.e.
 * nickname / sex / head image / area, the e-mail binding and the real-name approval.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.regex.Pattern;

/**
 * 个人资料相关路径(都要登录, 未登录时回登录页). 图片由 /app/file/upload.jhtml 上传(表 uploads).
 * 表 emailCodes: 发出的邮箱验证码 {id: 用户 id, code}(不真的发邮件, 测试从这里读).
 * 表 idcards: 实名认证的提交 {id: 用户 id, name, idCard, pathFront, pathBack};
 * 提交后用户的 authStatus 为 "wait"(等待审核), 审核通过为 "success".
 */
public final class ProfileRoutes {

    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    private static final Pattern ID_CARD = Pattern.compile("\\d{17}[\\dXx]|\\d{15}");
    private static final SecureRandom RANDOM = new SecureRandom();

    private ProfileRoutes() {
    }

    public static void register(final ShopServer s) {
        final ShopState state = s.state();

        // 修改资料: nickName, sex("0" 男 / "1" 女), headImg(空串表示不改), address("省 市")
        s.route("/app/member/update.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.loginPage();
            }
            String nickName = req.param("nickName", "").trim();
            if (!nickName.isEmpty()) {
                user.addProperty("nickName", nickName);
            }
            String sex = req.param("sex", "");
            if ("0".equals(sex) || "1".equals(sex)) {
                user.addProperty("gender", "1".equals(sex) ? "female" : "male");
            }
            String headImg = req.param("headImg", "");
            if (!headImg.isEmpty()) {
                user.addProperty("headImg", headImg);
            }
            String address = req.param("address");
            if (address != null) {
                user.addProperty("address", address.trim().isEmpty() ? "" : address.trim());
            }
            return Reply.success("保存成功", null);
        });

        // 实名认证的状态: 顶层的 type/content(应用按 Message 读, 显示 content)
        s.route("/ajax/member/checkIsRealName.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.loginPage();
            }
            String status = user.has("authStatus") ? user.get("authStatus").getAsString() : "";
            JsonObject reply = new JsonObject();
            if ("success".equals(status)) {
                reply.addProperty("type", "success");
                reply.addProperty("content", "已实名");
            } else if ("wait".equals(status)) {
                reply.addProperty("type", "error");
                reply.addProperty("content", "已提交,请等待审核");
            } else {
                reply.addProperty("type", "error");
                reply.addProperty("content", "未实名认证");
            }
            return Reply.json(reply);
        });

        // 提交实名认证: name, idCard, pathFront(正面照地址), pathBack(反面照地址)
        s.route("/app/member/idcard/save.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.loginPage();
            }
            String name = req.param("name", "").trim();
            String idCard = req.param("idCard", "").trim();
            String pathFront = req.param("pathFront", "");
            String pathBack = req.param("pathBack", "");
            if (name.isEmpty() || idCard.isEmpty()) {
                return Reply.error("请填写名字或者身份证号码");
            }
            if (!ID_CARD.matcher(idCard).matches()) {
                return Reply.error("身份证号码格式不正确");
            }
            if (state.findBy("uploads", "url", pathFront) == null
                    || state.findBy("uploads", "url", pathBack) == null) {
                return Reply.error("请先上传身份证照片");
            }
            long id = user.get("id").getAsLong();
            JsonObject row = state.find("idcards", id);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("id", id);
                state.insert("idcards", row);
            }
            row.addProperty("name", name);
            row.addProperty("idCard", idCard);
            row.addProperty("pathFront", pathFront);
            row.addProperty("pathBack", pathBack);
            user.addProperty("authStatus", "wait");
            return Reply.success("提交成功,请等待审核", null);
        });

        // 发送绑定邮箱的验证码(请求不带邮箱): 按当前用户保存
        s.route("/app/member/send_email.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.loginPage();
            }
            long id = user.get("id").getAsLong();
            JsonObject row = state.find("emailCodes", id);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("id", id);
                state.insert("emailCodes", row);
            }
            row.addProperty("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
            return Reply.success("验证码已发送", null);
        });

        // 绑定邮箱: captcha, email
        s.route("/app/member/email/bind.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.loginPage();
            }
            String email = req.param("email", "").trim();
            if (!EMAIL.matcher(email).matches()) {
                return Reply.error("邮箱格式不正确");
            }
            JsonObject row = state.find("emailCodes", user.get("id").getAsLong());
            if (row == null || !row.get("code").getAsString().equals(req.param("captcha"))) {
                return Reply.error("验证码错误");
            }
            state.table("emailCodes").remove(row);
            user.addProperty("bindEmail", email);
            return Reply.success("绑定成功", null);
        });
    }
}
