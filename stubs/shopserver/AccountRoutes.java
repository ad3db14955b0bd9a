/*
 * 商城服务端替身(stands in for the shop's server, see ShopServer): accounts, i.e. SMS codes, register,
 * login by password / SMS code / stored token, user info and the IM (RongCloud) token.
 */
package shopserver;

import com.google.gson.JsonObject;

/**
 * 账号相关路径. 短信验证码不真的发出, 由 ShopState 按手机号保存(测试从 state().smsCode(手机号) 读).
 * 每次登录成功都开一个会话, 并以响应头 Set-Cookie: uctoken=… 带回(应用把它存为 Cookie).
 */
public final class AccountRoutes {

    private AccountRoutes() {
    }

    public static void register(final ShopServer s) {
        final ShopState state = s.state();

        // 验证码登录: 发送验证码(只发给已注册的手机号)
        s.route("/app/send_mobile.jhtml", req -> {
            String mobile = req.param("mobile", "");
            if (mobile.isEmpty()) {
                return Reply.error("手机号码不能为空");
            }
            if (state.userByName(mobile) == null) {
                return Reply.error("该手机号尚未注册");
            }
            state.sendCode(mobile);
            return Reply.success("验证码已发送", null);
        });

        // 注册: 发送验证码(只发给未注册的手机号)
        s.route("/app/register/send_mobile.jhtml", req -> {
            String mobile = req.param("mobile", "");
            if (mobile.isEmpty()) {
                return Reply.error("手机号码不能为空");
            }
            if (state.userByName(mobile) != null) {
                return Reply.error("该手机号已注册");
            }
            state.sendCode(mobile);
            return Reply.success("验证码已发送", null);
        });

        // 找回登录密码: 发送验证码(参数 username 为手机号)
        s.route("/app/password/send_mobile.jhtml", req -> {
            String mobile = req.param("username", "");
            if (state.userByName(mobile) == null) {
                return Reply.error("该手机号尚未注册");
            }
            state.sendCode(mobile);
            return Reply.success("验证码已发送", null);
        });

        // 支付密码: 给当前登录用户的手机号发送验证码
        s.route("/app/member/password/send_code.jhtml", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.error("请先登录");
            }
            state.sendCode(user.get("username").getAsString());
            return Reply.success("验证码已发送", null);
        });

        // 只带验证码的校验: 有手机号持有这个码即通过(真正的手机号与码的核对在登录/注册里)
        Route checkCaptcha = req -> state.isCodeKept(req.param("captcha"))
                ? Reply.success("验证码正确", null)
                : Reply.error("验证码错误");
        s.route("/app/check_captcha.jhtml", checkCaptcha);
        s.route("/app/register/check_captcha.jhtml", checkCaptcha);

        // 注册: mobile, password, captcha
        s.route("/app/register/register.jhtml", req -> {
            String mobile = req.param("mobile", "");
            String password = req.param("password", "");
            if (mobile.isEmpty() || password.isEmpty()) {
                return Reply.error("手机号码和密码不能为空");
            }
            if (state.userByName(mobile) != null) {
                return Reply.error("该手机号已注册");
            }
            if (!state.takeCode(mobile, req.param("captcha"))) {
                return Reply.error("验证码错误");
            }
            state.addUser(mobile, password);
            return Reply.success("注册成功", null);
        });

        // 密码登录第一步: 取一次性的随机串 auth
        s.route("/app/auth-get.jhtml", req -> Reply.success("成功", state.newAuth()));

        // 密码登录: username, password = Md5(Md5(明文) + auth + "YOUR_PASSWORD_SALT")
        s.route("/app/auth-login.jhtml", req -> {
            JsonObject user = state.userByName(req.param("username"));
            if (user == null || !state.checkPassword(user, req.param("password"))) {
                return Reply.error("用户名或密码错误");
            }
            return Reply.success("登录成功", null).session(state.login(user));
        });

        // 验证码登录: username, captcha
        s.route("/app/mobile_auth-login.jhtml", req -> {
            String mobile = req.param("username");
            JsonObject user = state.userByName(mobile);
            if (user == null) {
                return Reply.error("该手机号尚未注册");
            }
            if (!state.takeCode(mobile, req.param("captcha"))) {
                return Reply.error("验证码错误");
            }
            return Reply.success("登录成功", null).session(state.login(user));
        });

        // 取自动登录令牌: 正文整段 {id, username, timestamp, sign} 被应用保存; 未登录时正文为 "error"
        s.route("/app/token-get.jhtml", req -> {
            String uctoken = req.uctoken();
            return uctoken == null ? Reply.text("error") : Reply.json(state.issueToken(uctoken));
        });

        // 用保存的令牌自动登录: id, sign, timestamp, username; 回复的 type/content 在顶层
        s.route("/app/token-login.jhtml", req -> {
            String uctoken = state.tokenSession(req.param("id"), req.param("username"),
                    req.param("timestamp"), req.param("sign"));
            JsonObject reply = new JsonObject();
            if (uctoken == null) {
                reply.addProperty("type", "error");
                reply.addProperty("content", "登录已失效,请重新登录");
                return Reply.json(reply);
            }
            reply.addProperty("type", "success");
            reply.addProperty("content", "登录成功");
            return Reply.json(reply).session(uctoken);
        });

        // 当前用户资料; 未登录时是登录页(调用者忽略含 "</html>" 的回复)
        s.route("/app/member/view.jhtml", req -> {
            JsonObject user = req.user();
            return user == null ? Reply.loginPage() : Reply.success("成功", state.publicUser(user));
        });

        // 融云令牌: 按 mobile 找用户, 没有 mobile 时用会话里的用户
        s.route("/app/rongcloud/getToken.jhtml", req -> {
            String mobile = req.param("mobile");
            JsonObject user = mobile == null || mobile.isEmpty() ? req.user() : state.userByName(mobile);
            if (user == null) {
                return Reply.error("用户不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("token", state.imToken(user));
            return Reply.success("成功", data);
        });
    }
}
