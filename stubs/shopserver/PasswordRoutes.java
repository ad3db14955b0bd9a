/*
 * 商城服务端替身(stands in for the shop's server, see ShopServer): passwords, i.e. resetting the
 * login password with an SMS code, and setting / changing / finding the pay password.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.util.regex.Pattern;

/**
 * 密码相关路径. 验证码由 AccountRoutes 的发送路径按手机号存在 ShopState 里.
 * 表 passwordResets: 通过了 send_captcha 的手机号 {id: 手机号}, 一次 update 用掉.
 * 表 payPasswords: 支付密码 {id: 用户 id, password: 明文}.
 */
public final class PasswordRoutes {

    /** 登录密码的规则, 与应用相同 */
    private static final Pattern LOGIN_PASSWORD = Pattern.compile("[A-Za-z0-9]{6,12}");

    private PasswordRoutes() {
    }

    public static void register(final ShopServer s) {
        final ShopState state = s.state();

        // 找回/修改登录密码第一步: username(手机号), captcha; 通过后该手机号可以设置一次新密码
        s.route("/app/password/send_captcha.jhtml", req -> {
            String mobile = req.param("username", "");
            if (state.userByName(mobile) == null) {
                return Reply.error("该手机号尚未注册");
            }
            if (!state.takeCode(mobile, req.param("captcha"))) {
                return Reply.error("验证码错误");
            }
            if (state.find("passwordResets", mobile) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("id", mobile);
                state.insert("passwordResets", row);
            }
            return Reply.success("验证码正确", null);
        });

        // 设置新的登录密码: iphone, newPass; 只给刚通过验证码的手机号
        s.route("/app/password/update.jhtml", req -> {
            String mobile = req.param("iphone", "");
            String newPass = req.param("newPass", "");
            JsonObject user = state.userByName(mobile);
            JsonObject reset = state.find("passwordResets", mobile);
            if (user == null || reset == null) {
                return Reply.error("请先验证手机号");
            }
            if (!LOGIN_PASSWORD.matcher(newPass).matches()) {
                return Reply.error("密码必须是6-12位 数字和字母");
            }
            state.table("passwordResets").remove(reset);
            user.addProperty("password", newPass);
            return Reply.success("密码修改成功", null);
        });

        // 设置(找回)支付密码: username, captcha(发到当前用户手机的验证码), newPass
        s.route("/app/member/password/retrieve.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.loginPage();
            }
            String username = user.get("username").getAsString();
            if (!username.equals(req.param("username"))) {
                return Reply.error("用户信息有误");
            }
            if (!state.takeCode(username, req.param("captcha"))) {
                return Reply.error("验证码错误");
            }
            String newPass = req.param("newPass", "");
            if (newPass.length() < 6) {
                return Reply.error("支付密码不能少于6位");
            }
            setPayPassword(state, user, newPass);
            return Reply.success("支付密码设置成功", null);
        });

        // 修改支付密码: oldPass, newPass
        s.route("/app/member/password/payment/update.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.loginPage();
            }
            JsonObject pay = state.find("payPasswords", user.get("id").getAsLong());
            if (pay == null) {
                return Reply.error("您还未设置支付密码");
            }
            if (!pay.get("password").getAsString().equals(req.param("oldPass"))) {
                return Reply.error("原支付密码错误");
            }
            String newPass = req.param("newPass", "");
            if (newPass.length() < 6) {
                return Reply.error("支付密码不能少于6位");
            }
            pay.addProperty("password", newPass);
            return Reply.success("支付密码修改成功", null);
        });
    }

    private static void setPayPassword(ShopState state, JsonObject user, String password) {
        JsonObject pay = state.find("payPasswords", user.get("id").getAsLong());
        if (pay == null) {
            pay = new JsonObject();
            pay.addProperty("id", user.get("id").getAsLong());
            state.insert("payPasswords", pay);
        }
        pay.addProperty("password", password);
    }
}
