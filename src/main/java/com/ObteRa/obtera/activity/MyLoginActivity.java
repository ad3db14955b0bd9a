/*
 * Runs the login screen, which offers SMS-code login and password login over HTTP, plus a WeChat
 * authorization path through the Umeng share SDK. Text watchers keep mPhoneNum, mCode and
 * mPassWord in step with the inputs and enable the login button of the current mode, which isyz
 * selects; myonclic dispatches every click by view id. Both login paths first clear stored session
 * data, then on a pool thread call the server, keep the uctoken header as the cookie, fetch and
 * save a token, post a login_in event and finish. getUserData then stores the profile and hands
 * off to getRongIMToken and connectRongIMs, which cache a per-user Rong IM token and connect with
 * it.
 */
package com.ObteRa.obtera.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.CheckLogin;
import com.ObteRa.obtera.bean.DataBlock;
import com.ObteRa.obtera.bean.LoginBean;
import com.ObteRa.obtera.bean.MessageEvent;
import com.ObteRa.obtera.bean.TokenMsgBean;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.factory.ThreadPoolProxyFactory;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.JsonUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.NetCallback;
import com.ObteRa.obtera.utils.NetRequest;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.StringUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.ObteRa.obtera.utils.UmengConfig;
import com.ObteRa.obtera.zhibo.LiveKit;
import com.google.gson.Gson;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.IOException;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts in code-login mode because isyz is initialised to true. The injected view fields below
 * are null until ButterKnife.inject runs in initView.
 */
public class MyLoginActivity extends BaseActivity {
    /**
     * Holds the latest countdown started by sendProving so onDestroy can cancel it; each send
     * replaces it with a new timer.
     */
    private MyCount myCount;
    @InjectView(R.id.login_et_inputNumber)
    EditText input_phone;//手机号码
    @InjectView(R.id.iv_delete_inputNumber)
    ImageView phone_delet;
    @InjectView(R.id.yz_ll)
    LinearLayout yz_ll;                         //验证码ll
    @InjectView(R.id.login_yanzhen)
    EditText yanzheng_password;//验证码密码
    @InjectView(R.id.iv_password)
    TextView iv_password;      //获取验证码
    @InjectView(R.id.mm_ll)
    LinearLayout mm_ll;           ///密码框ll
    @InjectView(R.id.login_password)
    EditText input_password;//登录密码
    @InjectView(R.id.iv_mm)
    ImageView mima_delet;
    @InjectView(R.id.login_yz)
    TextView login_yz;         //验证码登录
    @InjectView(R.id.login_mm)
    TextView login_mm;               //密码登录
    @InjectView(R.id.password_ll)
    LinearLayout password_ll;
    @InjectView(R.id.password_login)
    TextView password_login;//用密码登录
    @InjectView(R.id.yanzheng_ll)
    LinearLayout yanzheng_ll;
    @InjectView(R.id.yanzheng_login)
    TextView yanzheng_login;//验证码登录
    @InjectView(R.id.foget_password)
    TextView foget_password;
    /**
     * These three mirror the input texts through the watchers in initData and are read later by
     * the login runnables on pool threads. They stay null until the user types.
     */
    private String mPhoneNum;
    private String mPassWord;
    private String mCode;
    /**
     * true selects code login and false selects password login. Only the phone watcher reads it,
     * and myonclic flips it when a mode link is tapped.
     */
    private boolean isyz = true;
    private String uid;
    @Override
    protected void initView() {
        // The layout must be set before ButterKnife.inject, because the injector looks views up in
        // the content view.
        setContentView(R.layout.activity_my_login);
        ButterKnife.inject(this);
        // isfinish stays false until a successful login sets it to true.
        Config.isfinish = false;
        Config.isfrush = true;
    }

    @Override
    protected void initData() {
       // Phone edits matter to both modes, so this is the only watcher that checks isyz to decide
       // which login button to refresh.
       input_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mPhoneNum=editable.toString();
                // The clear icon shows only while the number has text.
                if (TextUtils.isEmpty(mPhoneNum)){
                    phone_delet.setVisibility(View.GONE);
                    }else {
                    phone_delet.setVisibility(View.VISIBLE);
                }
                if (isyz){//验证码
                    // Example: phone typed but code empty, so login_yz gets the icon_bg7_dd
                    // background and is disabled. Typing one code digit re-enables it through the
                    // code watcher.
                    if (TextUtils.isEmpty(mPhoneNum)||TextUtils.isEmpty(mCode)){
                        login_yz.setBackground(getResources().getDrawable(R.drawable.icon_bg7_dd));
                        login_yz.setEnabled(false);
                    } else {
                        login_yz.setBackground(getResources().getDrawable(R.drawable.icon_bgf_r4_dd42));
                        login_yz.setEnabled(true);

                    }
                }else {//密码

                    // In password mode only login_mm is refreshed; login_yz keeps whatever state
                    // it had when the mode changed.
                    if (TextUtils.isEmpty(mPhoneNum)||TextUtils.isEmpty(mPassWord)){
                        login_mm.setBackground(getResources().getDrawable(R.drawable.icon_bg7_dd));
                        login_mm.setEnabled(false);
                    }else {
                        login_mm.setBackground(getResources().getDrawable(R.drawable.icon_bgf_r4_dd42));
                        login_mm.setEnabled(true);
                    }
                }
            }
        });
        // Always refreshes login_yz, whatever the mode, because the code field only feeds code
        // login.
        yanzheng_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mCode = editable.toString();
                if (TextUtils.isEmpty(mPhoneNum)||TextUtils.isEmpty(mCode)){
                    login_yz.setBackground(getResources().getDrawable(R.drawable.icon_bg7_dd));
                    login_yz.setEnabled(false);

                }else {
                    login_yz.setBackground(getResources().getDrawable(R.drawable.icon_bgf_r4_dd42));
                    login_yz.setEnabled(true);
                }
            }
        });
        // Same pattern for the password field: it toggles the field's clear icon and refreshes
        // only login_mm.
        input_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mPassWord=editable.toString();
                if (TextUtils.isEmpty(mPassWord)){
                    mima_delet.setVisibility(View.GONE);
                    }else {
                    mima_delet.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(mPhoneNum)||TextUtils.isEmpty(mPassWord)){
                    login_mm.setBackground(getResources().getDrawable(R.drawable.icon_bg7_dd));
                    login_mm.setEnabled(false);

                }else {
                    login_mm.setBackground(getResources().getDrawable(R.drawable.icon_bgf_r4_dd42));
                    login_mm.setEnabled(true);
                }
            }
        });
    }

    @OnClick({R.id.iv_delete_inputNumber, R.id.iv_mm, R.id.iv_password, R.id.login_yz,
            R.id.login_mm, R.id.foget_password,R.id.password_login,R.id.yanzheng_login
            ,R.id.wechat_ll,R.id.alipay_ll,R.id.btnback,R.id.top_tv_col_num

    })
    public void myonclic(View view) {
        // Each case matches one id listed in @OnClick and in MyLoginActivity$$ViewInjector; an id
        // with no case here does nothing.
        switch (view.getId()) {
            case R.id.iv_delete_inputNumber://手机号删除
                input_phone.setText("");
                break;
            // Tapping the get-code view sends the SMS code request; validation and the countdown
            // live in sendProving.
            case R.id.iv_password:
                sendProving();
                break;
            case R.id.iv_mm://密码删除
                input_password.setText("");
                break;
            case R.id.login_yz:
                // The analytics event is recorded before any validation, so it counts taps rather
                // than successful logins.
                MobclickAgent.onEvent(this,UmengConfig.buu_login);
                yzlogin();
                break;
            case R.id.login_mm:
                MobclickAgent.onEvent(this,UmengConfig.buu_login);
                mmlogin();
                break;
            // Switches to code mode: shows the code row and code button, hides the password row
            // and button, swaps which mode link is visible, and sets isyz so the phone watcher
            // refreshes login_yz.
            case R.id.yanzheng_login://调到验证码界面
                password_ll.setVisibility(View.VISIBLE);
                yanzheng_ll.setVisibility(View.GONE);
                mm_ll.setVisibility(View.GONE);
                yz_ll.setVisibility(View.VISIBLE);
                login_mm.setVisibility(View.GONE);
                login_yz.setVisibility(View.VISIBLE);
                isyz=true;
                break;
            case R.id.foget_password:
                startActivity(new Intent(UIUtils.getContext(), GetPasswordActivity.class));
                break;
            // Mirror of the case above, for password mode.
            case R.id.password_login://调到密码登录界面
                password_ll.setVisibility(View.GONE);
                yanzheng_ll.setVisibility(View.VISIBLE);
                mm_ll.setVisibility(View.VISIBLE);
                yz_ll.setVisibility(View.GONE);
                login_mm.setVisibility(View.VISIBLE);
                login_yz.setVisibility(View.GONE);
                isyz = false;
                break;
            // Authorization needs the WeChat app installed; without it the case shows a toast and
            // returns instead of calling login().
            case R.id.wechat_ll://微信授权
                /**
                 * 没有安装微信的，进行提示
                 */
                if(!UMShareAPI.get(MyLoginActivity.this).isInstall(this,SHARE_MEDIA.WEIXIN)){
                    Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_LONG).show();
                    return;
                }
                login();
                break;
            // This entry removes the stored WeChat authorization through logout().
            case R.id.alipay_ll://解除授权
                logout();
                break;
            case R.id.btnback:
              this.onBackPressed();
                break;
            case R.id.top_tv_col_num:
                startActivity(new Intent(UIUtils.getContext(), MyRegisterActivity.class));
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the activity result to the Umeng SDK, which uses it to complete authorization
        // flows started from this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    //授权
    private void login() {
        // Starts WeChat OAuth. On completion, a non-empty unionid leads to getUserInfo and an
        // empty one shows a failure toast. Cancelling does nothing, and nothing here signs the
        // user into the app's own account.
        UMShareAPI.get(this).doOauthVerify(this,  SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                //授权开始的回调

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Toast.makeText(MyLoginActivity.this, "授权完成1", Toast.LENGTH_LONG).show();

                // A missing unionid key gives null, which TextUtils.isEmpty treats as empty.
                String openid = data.get("unionid");//unionid为用户的唯一标识
                if (!TextUtils.isEmpty(openid)){
                    //获取用户信息
                   getUserInfo();
                }else {
                    Toast.makeText(MyLoginActivity.this, "授权失败11...", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(MyLoginActivity.this, "授权失败111:" + t.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Fetches the WeChat profile and only shows the returned map in a toast; nothing is
        // stored.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (data != null) {
                    Toast.makeText(MyLoginActivity.this,  data.toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(MyLoginActivity.this, "授权失败2" + t.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Toast.makeText(MyLoginActivity.this, "取消了", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 删除授权
     */
    private void logout() {
        // Deletes the WeChat authorization; both success and error only show toasts.
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                String res = "解除" + SHARE_MEDIA.WEIXIN.toString() + "平台授权成功";
                Toast.makeText(MyLoginActivity.this, res, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(MyLoginActivity.this, "授权失败logout:" + t.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls, which would otherwise update
        // iv_password after the activity is gone.
        if (myCount != null) {
            myCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * A non-static inner class, so its callbacks can reach iv_password and the resources of the
     * enclosing activity. It is created on the UI thread in sendProving, which is why its
     * callbacks may touch views.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button once the 60 seconds run out, so a new code can be requested.
            iv_password.setText("重新获取");
            iv_password.setBackground(getResources().getDrawable(R.drawable.icon_bg10));
            iv_password.setEnabled(true);
            iv_password.setTextColor(getResources().getColor(R.color.white));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps the button disabled on every tick. Integer division turns the remaining
            // milliseconds into whole seconds: for example, 59500 / 1000 = 59, shown as 59s.
            iv_password.setEnabled(false);
            String string= millisUntilFinished / 1000 + "s后重发";
            iv_password.setText(string);

        }
    }
    /**
     * 发送验证码
     */
    private void sendProving() {
        // Checks run in order, empty number first and then the mobile-format test. Either failure
        // returns before any timer starts or request is sent.
        if (TextUtils.isEmpty(mPhoneNum)) {
            ToastUtils.showShort(UIUtils.getContext(), "手机号码不能为空");
            return;
        } else if (!StringUtils.isMobile(mPhoneNum)) {
            ToastUtils.showShort(UIUtils.getContext(), "请输入正确的手机号码！");
            return;
        } else {
            // The button is restyled and the countdown started before the request goes out, so a
            // failed request still locks the button for the full minute.
            iv_password.setBackground(getResources().getDrawable(R.drawable.icon_bg9));
            //设置按下时的文字颜色
            iv_password.setTextColor(getResources().getColor(R.color.tv_back));
            // 1000 * 60 = 60000 ms in total, with a tick every 1000 ms.
            myCount = new MyCount(1000*60, 1000);//单位为毫秒（60s）
            myCount.start();
            // The HTTP call runs on a pool thread, so toasts from it go through uiThreadShowShort
            // to reach the UI thread.
            ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String s = OkHttpClientManager.postAsString("https://www.mall.example/app/send_mobile.jhtml", new OkHttpClientManager.Param("mobile", mPhoneNum));
                        // An empty body is reported as a server error. Any other body is only
                        // logged, and its content is not checked.
                        if ("".equals(s)){
                            ToastUtils.uiThreadShowShort(UIUtils.getContext(),"服务器异常");
                        }else {
                            //获取到数据
                            LogUtils.s(s);
                        }
                    } catch (IOException e) {
                        ToastUtils.uiThreadShowShort(UIUtils.getContext(),"请检查您的网络连接");
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * 验证码登录
     */
    private void yzlogin() {
        // The progress dialog opens before validation, which is why each early return below must
        // cancel it.
        ProgressHelper.getInstance().show(this,true);
        if (TextUtils.isEmpty(mPhoneNum)) {
            ToastUtils.showShort(UIUtils.getContext(), "手机号码不能为空");
            ProgressHelper.getInstance().cancel();
            return;
        } else if (!StringUtils.isMobile(mPhoneNum)) {
            ToastUtils.showShort(UIUtils.getContext(), "请输入正确的手机号码！");
            ProgressHelper.getInstance().cancel();
            return;
        }else if (TextUtils.isEmpty(mCode)) {
            ToastUtils.showShort(UIUtils.getContext(), "验证码不能为空！");
            ProgressHelper.getInstance().cancel();
            return;
        }else {
            // Stored session state is wiped before any request: token, login flag, WebView session
            // cookie, saved cookie, address and profile. If the login then fails, the user stays
            // logged out.
            SPUtils.put(MyLoginActivity.this, "token", "");//最开始通知后台，退出消息推送
            SPUtils.put(MyLoginActivity.this, "islogin", false);//最开始通知后台，退出消息推送

            CookieManager.getInstance().removeSessionCookie();//首先清除cookie中值
            SPUtils.put(UIUtils.getContext(), "Cookie", "");//清空Cookie
            SPUtils.saveProduct(UIUtils.getContext(),"address",null);//清除收货地址
            SPUtils.saveProduct(UIUtils.getContext(),"user",null);//清除个人信息

            SPUtils.put(UIUtils.getContext(),"updateUserInfo",true);//设置个人信息更新标记
            ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The captcha is verified first. An empty reply makes gsonData return
                        // null, and an unparsable one makes it throw; in both cases the catch
                        // below only dismisses the dialog and shows no toast.
                        String s = OkHttpClientManager.postAsString("https://www.mall.example/app/check_captcha.jhtml", new OkHttpClientManager.Param("captcha", mCode));
                        if ("error".equals(gsonData(s).getMessage().getType())){
                            ProgressHelper.getInstance().cancel();
                            ToastUtils.uiThreadShowShort(UIUtils.getContext(),"验证码输入有误");
                        }else {
                            //获取到登录数据
                            Response response=OkHttpClientManager.getInstance()._getAsyn("https://www.mall.example/app/mobile_auth-login.jhtml?username="+mPhoneNum+"&captcha="+mCode);
                            // Each header value containing uctoken is saved whole as the Cookie,
                            // so when several match, the last one wins.
                            Headers headers=response.headers();
                            for (int i=0;i<headers.size();i++){
                                LogUtils.s(headers.value(i));
                                if (headers.value(i).contains("uctoken")){
                                    SPUtils.put(UIUtils.getContext(), "Cookie", headers.value(i));
                                }
                            }
                            String string = response.body().string();//解析内容
                            LoginBean bean = new Gson().fromJson(string, LoginBean.class);
                            // On success the token is fetched with a second call and saved before
                            // islogin is set. Then getUserData runs, the login_in event is posted
                            // and the activity finishes, all still on the pool thread.
                            if ("success".equals(bean.getMessage().getType())){
                                ProgressHelper.getInstance().cancel();
                                ToastUtils.uiThreadShowShort(UIUtils.getContext(),"登陆成功");
                                SPUtils.put(UIUtils.getContext(), "userName", mPhoneNum);//保存用户名
                                /**
                                 * 获取token,保存
                                 */
                                String token = OkHttpClientManager.getAsString("https://www.mall.example/app/token-get.jhtml");
                                SPUtils.put(UIUtils.getContext(), "token", token);
                                Config.isfinish = true;
                                SPUtils.put(UIUtils.getContext(), "islogin", true);
                                SPUtils.put(UIUtils.getContext(),"updateUserInfo",true);
                                SPUtils.put(UIUtils.getContext(), "phone", mPhoneNum);
                               getUserData();
                                Config.isfristlogin = false;//登录后就false
                                /**
                                 * 登录成功，发送登录消息
                                 */
                                MessageEvent messageEvent =new MessageEvent("universal",null,"login_in");
                                EventBus.getDefault().post(messageEvent);
                                MyLoginActivity.this.finish();
                            }else if ("error".equals(bean.getMessage().getType())){
                                ProgressHelper.getInstance().cancel();
                                ToastUtils.uiThreadShowShort(UIUtils.getContext(),bean.getMessage().getContent());
                            }
                        }

                    } catch (Exception e) {
                        ProgressHelper.getInstance().cancel();
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 密码登录
     */
    public void mmlogin() {
        // As in yzlogin, the dialog is shown first and cancelled on each early return. Here only
        // emptiness is checked, not the mobile format.
        ProgressHelper.getInstance().show(this,true);
        if (TextUtils.isEmpty(mPhoneNum)) {
            ToastUtils.showShort(UIUtils.getContext(), "手机号码不能为空");
            ProgressHelper.getInstance().cancel();
            return;
        }else if (TextUtils.isEmpty(mPassWord)) {
            ToastUtils.showShort(UIUtils.getContext(), "密码不能为空！");
            ProgressHelper.getInstance().cancel();
            return;
        } else {
            ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The first call fetches the value that login() mixes into the password
                        // hash; the reply's data field is passed on as auth.
                        String data = OkHttpClientManager.getAsString("https://www.mall.example/app/auth-get.jhtml");
                        if (!TextUtils.isEmpty(data)){//获取data。开始登录
                            LogUtils.s(" data   "+data);
                            JSONObject jsonObject=new JSONObject(data);
                            String data2=jsonObject.getString("data");
                            // login() queues a second runnable on the pool, so this thread returns
                            // while the login request is still pending.
                            login(data2,mPhoneNum);
                        }else {
                            ProgressHelper.getInstance().cancel();
                            ToastUtils.uiThreadShowShort(UIUtils.getContext(),"服务器异常");
                        }
                    } catch (IOException e) {
                        ProgressHelper.getInstance().cancel();
                        ToastUtils.uiThreadShowShort(UIUtils.getContext(),"请检查您的网络连接");
                        e.printStackTrace();
                    } catch (JSONException e) {
                        ProgressHelper.getInstance().cancel();
                        ToastUtils.uiThreadShowShort(UIUtils.getContext(),"服务器异常");
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * Repeats the session wipe of yzlogin, then sends a hashed password. The hash is
     * Md5(Md5(password) + auth + salt), so the plain password never appears in the URL and the
     * hash depends on the auth value fetched in mmlogin.
     */
    private void login(final String auth, final String phone) {

        SPUtils.put(MyLoginActivity.this, "token", "");//最开始通知后台，退出消息推送
        SPUtils.put(MyLoginActivity.this, "islogin", false);//最开始通知后台，退出消息推送

        CookieManager.getInstance().removeSessionCookie();//首先清除cookie中值
        SPUtils.put(UIUtils.getContext(), "Cookie", "");//清空Cookie
        SPUtils.saveProduct(UIUtils.getContext(),"address",null);//清除收货地址
        SPUtils.saveProduct(UIUtils.getContext(),"user",null);//清除个人信息

        SPUtils.put(UIUtils.getContext(),"updateUserInfo",true);//设置个人信息更新标记

        ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
            @Override
            public void run() {
                /**
                 * 登陆密码加密
                 */
                final String password = StringUtils.Md5((StringUtils.Md5(mPassWord))+ auth + "YOUR_PASSWORD_SALT");
                // The query uses the field mPhoneNum, while the saved phone below uses the phone
                // parameter; both hold the same value at the moment mmlogin calls this method.
                String Url = "https://www.mall.example/app/auth-login.jhtml" + "?username=" + mPhoneNum+ "&password=" + password;
                String result = "";
                Response response = null;
                try {
                    response=OkHttpClientManager.getInstance()._getAsyn(Url);//正式登陆
                    Headers headers = response.headers();
                    for (int i=0;i<headers.size();i++){
                        LogUtils.s(headers.value(i));
                        if (headers.value(i).contains("uctoken")){
                            SPUtils.put(UIUtils.getContext(), "Cookie", headers.value(i));
                        }
                    }
                    // Header handling matches yzlogin: the last header value containing uctoken
                    // becomes the stored Cookie.
                    result = response.body().string();//拿到后台返回的result登录数据
                    Log.i("Infoss","result:"+result);
                    final LoginBean bean = new Gson().fromJson(result, LoginBean.class);
                    // The dialog is closed as soon as the reply is parsed, before its type is
                    // checked.
                    ProgressHelper.getInstance().cancel();
                    if (bean != null) {

                        // On success, unlike yzlogin, islogin is set before the token fetch. The
                        // rongyun_token entry is then cleared and login_in is posted, and
                        // getUserData starts before the activity finishes.
                        if ("success".equals(bean.getMessage().getType())){//登陆成功
                            ToastUtils.uiThreadShowShort(UIUtils.getContext(),"登陆成功");
                            Config.isfristlogin=false;//登录后就false
                            SPUtils.put(UIUtils.getContext(), "userName", mPhoneNum);
                            /**
                             * 获取token,保存
                             */
                            SPUtils.put(UIUtils.getContext(), "islogin", true);
                            String token = OkHttpClientManager.getAsString("https://www.mall.example/app/token-get.jhtml");
                            SPUtils.put(UIUtils.getContext(), "token", token);
                            Config.isfinish = true;
                            ProgressHelper.getInstance().cancel();
                            SPUtils.put(UIUtils.getContext(),"updateUserInfo",true);
                            SPUtils.put(UIUtils.getContext(), "phone", phone);
                            SPUtils.put(UIUtils.getContext(), "rongyun_token", "");
                            MessageEvent messageEvent =new MessageEvent("universal",null,"login_in");
                            EventBus.getDefault().post(messageEvent);
                            getUserData();
                            MyLoginActivity.this.finish();
                        }else  if ("error".equals(bean.getMessage().getType())){
                            ProgressHelper.getInstance().cancel();
                            LogUtils.i("login_error",bean.getMessage().getContent());
                            ToastUtils.uiThreadShowShort(UIUtils.getContext(), bean.getMessage().getContent());
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including a bean whose message is null, shows the generic
                    // load-error string.
                    ProgressHelper.getInstance().cancel();
                    ToastUtils.uiThreadShowShort(UIUtils.getContext(), UIUtils.getString(R.string.error));//数据加载失败
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 获取个人信息
     */
    public void getUserData() {
        // Asynchronous GET of the member profile; if the request fails, the activity is finished.
        OkHttpClientManager.getAsyn("https://www.mall.example/app/member/view.jhtml", new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        MyLoginActivity.this.finish();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.i("用户信息", response);
                        // An empty reply, or one containing </html>, is taken as an HTML page
                        // rather than profile JSON and skipped.
                        if (!TextUtils.isEmpty(response) && !response.contains("</html>")) {
                            LogUtils.i("解析用户数据json");
                            UserInfoBean bean = new Gson().fromJson(response, UserInfoBean.class);
                            // The parsed profile is stored under user, which connectRongIMs later
                            // reads back.
                            SPUtils.saveProduct(UIUtils.getContext(), "user", bean);
                            /**
                             * 这里设置融云的用户信息
                             */
                            //设置用户id
                            String id = bean.getData().getId() + "";
                            //设置用户头像
                            String headImg;
                            //设置昵称
                            String nickName;
                            //拿到用户等级名
                            String name = bean.getData().getMemberRank().getName();
                            // The nickname is the rank name plus the user's nickname. When none is
                            // set, it is the rank name plus 商城, a random number from 1000 to 9999,
                            // and 会员. For example, Math.random() = 0.5 gives (int) 4500.0 + 1000 =
                            // 5500.
                            if (!StringUtils.isEmpty(bean.getData().getNickName()))
                                nickName = name + bean.getData().getNickName();
                            else
                                nickName = name + "商城" + ((int) (Math.random() * 9000.0) + 1000) + "会员";
                            // An absent head image becomes an empty string before it is parsed as
                            // the avatar Uri.
                            if (!StringUtils.isEmpty(bean.getData().getHeadImg()))
                                headImg = bean.getData().getHeadImg();
                            else
                                headImg = "";
                            LiveKit.setCurrentUser(new UserInfo(id, nickName, Uri.parse(headImg)));//设置用户信息
                            // The field mPhoneNum, the number typed at login, serves as the key of
                            // the cached Rong IM token.
                            getRongIMToken(mPhoneNum, MyLoginActivity.this);
                        }
                    }
                }
        );
    }
    /***
     * 封装获取融云token的方法
     */
    public static void getRongIMToken(final String userName, final Context context) {
        // Static, so it works with any phone number and context. The entry
        // rongyun_token_<userName> holds -1 when no token is cached; in that case a token is
        // fetched, cached and used, otherwise the cached value is used directly. An empty userName
        // does nothing.
        if (!TextUtils.isEmpty(userName)) {
            Log.i("Infoss", "mobile--->:" + userName);
            if (SPUtils.get(UIUtils.getContext(), "rongyun_token_" + userName, "-1").equals("-1")) {
                NetRequest.asynGet("https://www.mall.example/app/rongcloud/getToken.jhtml?mobile=" + userName, new NetCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) throws IOException {
                        if (!TextUtils.isEmpty(response)) {
                            DataBlock dataBlock = JsonUtils.parserJson(response, DataBlock.class);
                            // data arrives as a generic parsed object. It is turned back into JSON
                            // and parsed again into TokenMsgBean so that getToken can be called on
                            // it.
                            dataBlock.setData(JsonUtils.parserJson(JsonUtils.translateToJson(dataBlock.getData()), TokenMsgBean.class));
                            //拿到了data
                            TokenMsgBean tokenMsgBean = (TokenMsgBean) dataBlock.getData();
                            SPUtils.put(UIUtils.getContext(), "rongyun_token_" + userName, tokenMsgBean.getToken());
                            // Appending "" turns a null token into the string "null" instead of
                            // passing null.
                            connectRongIMs(tokenMsgBean.getToken() + "", userName, context);
                        }
                    }
                });
            } else {
                // The cached value is read again here; the -1 check above has already ruled out
                // the default.
                String rongyun_token = SPUtils.get(UIUtils.getContext(), "rongyun_token_" + userName, "-1").toString();
                connectRongIMs(rongyun_token, userName, context);
            }
        }
    }
    /**
     * Counts token refetches triggered by onTokenIncorrect across all users and instances. It is
     * static and never reset in this class, so at most four refetches happen per process: index
     * values 0, 1, 2 and 3 pass the check, after which it reaches 4.
     */
    private static int index = 0;
    /**
     * 连接融云
     *
     * @param token
     * @param userName
     * @param context
     */
    public static void connectRongIMs(String token, final String userName, final Context context) {
        // Connects with the given token. On success it sets Config.isLoginRongyun and rebuilds the
        // current user from the stored profile, using the nickname rules of getUserData but
        // drawing its own random suffix. Exceptions from a missing profile are caught and printed.
        LogUtils.i("开始连接");
        final UserInfoBean bean = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
                //更新成功
                Log.i("Infoss", "RongIM_connect——onSuccess— -" + s);
                //要调用获取用户信息
                Config.isLoginRongyun = true;
                try {
                    if (RongIM.getInstance() != null) {
                        UserInfoBean bean = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
                        //设置用户id
                        String id = bean.getData().getId() + "";
                        //设置用户头像
                        String headImg;
                        //设置昵称
                        String nickName;
                        //拿到用户等级名
                        String name = bean.getData().getMemberRank().getName();
                        if (!StringUtils.isEmpty(bean.getData().getNickName()))
                            nickName = name + bean.getData().getNickName();
                        else
                            nickName = name + "商城" + ((int) (Math.random() * 9000.0) + 1000) + "会员";
                        if (!StringUtils.isEmpty(bean.getData().getHeadImg()))
                            headImg = bean.getData().getHeadImg();
                        else
                            headImg = "";
                        LiveKit.setCurrentUser(new UserInfo(id, nickName, Uri.parse(headImg)));//设置用户信息
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.i("Infoss", "RongIM_connect——onError— -" + errorCode.getMessage() + "  value:" + errorCode.getValue());
            }

            @Override
            public void onTokenIncorrect() {
                // Resetting the cache to -1 makes getRongIMToken fetch a new token instead of
                // reusing the rejected one.
                Log.i("Infoss", "RongIM_connectConnect Token 失效的状态处理，需要重新获取 Token");
                //Token失效的状态处理，需要重新获取Token
                if (index <= 3) {
                    index++;
                    SPUtils.put(UIUtils.getContext(), "rongyun_token_" + userName, "-1");
                    getRongIMToken(userName, context);
                }
            }
        });
    }

    /**
     * Parses the captcha-check reply. Gson returns null for empty input, and yzlogin then
     * dereferences the result inside its try block.
     */
    private CheckLogin gsonData(String result) {
        return new Gson().fromJson(result, CheckLogin.class);
    }

}
