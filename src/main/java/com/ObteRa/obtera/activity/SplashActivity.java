/*
 * The launch screen for the app. It reads the saved "isfristlogin" flag. When the flag is set it
 * opens MainActivity straight away; otherwise it shows a two-page guide whose indicator dot slides
 * with the swipe. At the same time initData has a pooled thread post messages 1–3 to a main-thread
 * Handler: 1 retries login with the saved token, 2 registers the user's IM profile and connects to
 * RongIM, and 3 fetches the launch image. These steps share state only through SPUtils keys
 * ("token", "islogin", "user", "userName", "rongyun_token_<name>") and static Config fields.
 * Handler messages 4 and 5 run a one-second-step countdown that ends in MainActivity.
 */
package com.ObteRa.obtera.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.bean.DataBlock;
import com.ObteRa.obtera.bean.LoadingIma;
import com.ObteRa.obtera.bean.TokenBean;
import com.ObteRa.obtera.bean.TokenMsgBean;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.factory.ThreadPoolProxyFactory;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.JSONHelper;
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
import com.squareup.okhttp.Request;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements RongIM.UserInfoProvider {

    /**
     * Container for the first-launch guide; onCreate hides it, and initData reveals it on the main
     * thread when the flag is false.
     */
    private RelativeLayout frist_login;
    private ImageView lan_Iv, lan_Iv1,lan_Iv2;
    private LinearLayout linearLayout,count_ll;
    private Button btn;
    private ViewPager viewPager;
    private List<ImageView> iamgeList;
    private List<View> views;
    /**
     * Pixel distance between the left edges of the first two indicator dots, measured after
     * layout; it is the step the moving dot lan_Iv travels per page.
     */
    private int pointWidth;
    /**
     * Only the length is read: it sets how many indicator dots are built and which page index
     * counts as the last one (1).
     */
    private int[] images = new int[]{R.drawable.nbg1, R.drawable.nbg2};
    private int position = 0;
    /**
     * Becomes true once the user taps through the last guide page or MyCount finishes; both store
     * it under the same SPUtils key.
     */
    boolean isfristlogin = false;
    private TextView count;
    /**
     * Static, so it is shared by every instance and every call to connectRongIMs; it counts token
     * refetches after onTokenIncorrect and is not reset anywhere in this class.
     */
    private static int index = 0;
    MyCount countTimer;
    /**
     * Seconds left on the handler countdown; message 5 decrements it once per second.
     */
    int tv_count = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws when the content
        // is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        setContentView(R.layout.splash_activity);
        // The default of false makes a fresh install show the guide.
        isfristlogin = (boolean) SPUtils.get(UIUtils.getContext(), "isfristlogin", false);
        frist_login = (RelativeLayout) findViewById(R.id.frist_login);
        lan_Iv1 = (ImageView) findViewById(R.id.lan_Iv1);
        count = (TextView) findViewById(R.id.count);
        count_ll = (LinearLayout) findViewById(R.id.count_ll);
        lan_Iv2 = (ImageView) findViewById(R.id.lan_Iv2);
        initView();
        // Start with the guide hidden and the first splash image showing, so nothing flickers
        // before initData decides which to reveal.
        frist_login.setVisibility(View.GONE);
        lan_Iv1.setVisibility(View.VISIBLE);
        MobclickAgent.onEvent(this, UmengConfig.buu_app_start);
        //检测是否第一次登录

        //如果不是第一次登录则直接进入主页面
        if (isfristlogin) {
            // onCreate keeps running after this, so initData and the permission request still
            // execute; initData's worker checks isFinishing so MainActivity is not opened twice.
            startActivity(new Intent(this, MainActivity.class));
            finish();

        }

        initData();
        toCheckPermission();
        // Tapping the countdown area skips the remaining seconds and opens the main screen at
        // once.
        count_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    private void initView() {
        lan_Iv = (ImageView) findViewById(R.id.lan_Iv);
        linearLayout = (LinearLayout) findViewById(R.id.ll);
        btn = (Button) findViewById(R.id.btn);
        viewPager = (ViewPager) findViewById(R.id.vp);
        iamgeList = new ArrayList<>();
        views = new ArrayList<>();
        // Two guide pages; only the second page's "ll" child leads on to the main screen.
        View v = View.inflate(this, R.layout.viewpager1, null);
        View v2 = View.inflate(this, R.layout.viewpager2, null);
        LinearLayout ll_go = (LinearLayout) v2.findViewById(R.id.ll);
        views.add(v);
        views.add(v2);
        ll_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the flag here makes every later launch skip the guide.
                SPUtils.put(UIUtils.getContext(), "isfristlogin", true);
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();

            }
        });
        // One dot per entry in images. The 40 px left margin is set on the LayoutParams object
        // already attached to the dot, so it still applies when the dot is added.
        for (int i = 0; i < images.length; i++) {
            //直接new一个ImageView对象，添加到list中
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            iamgeList.add(imageView);
            ImageView point = new ImageView(this);
            point.setImageResource(R.drawable.bt02);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            point.setLayoutParams(layoutParams);
            if (i > 0) {
                layoutParams.leftMargin = 40;
            }
            linearLayout.addView(point);
        }


        // Positions are only valid after layout, so the width is read in a global-layout callback;
        // it needs at least two dots, which the two-entry images array provides.
        lan_Iv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //得到第一个原点和第二个原点的左边距，两者相减即得到图片滑动的宽度
                pointWidth = linearLayout.getChildAt(1).getLeft() - linearLayout.getChildAt(0).getLeft();
                System.out.println(pointWidth);
            }
        });
        //设置引导页中的viewpager
        viewPager.setAdapter(new MyAdapter());
        //设置viewpager的滑动改变监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //滑动会有偏移量，设置小灰点的leftMargin，向右滑动逐渐增加
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lan_Iv.getLayoutParams();
                // Example with pointWidth 60: halfway from page 0 to page 1 (position 0, offset
                // 0.5) gives leftMargin 30; resting on page 1 gives 60.
                params.leftMargin = (int) (pointWidth * positionOffset + pointWidth * position);
                lan_Iv.setLayoutParams(params);
                System.out.println("当前滑动的百分比   " + positionOffset);
            }

            //根据选择的是哪个界面，设置
            @Override
            public void onPageSelected(int position) {
                // On the last page the dot row and moving dot are hidden; any other page hides btn
                // and shows them again.
                if (position == images.length - 1) {
                    linearLayout.setVisibility(View.GONE);
                    lan_Iv.setVisibility(View.GONE);
                } else {
                    btn.setVisibility(View.GONE);
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        linearLayout.setVisibility(View.VISIBLE);
                        lan_Iv.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * A CountDownTimer variant: each tick swaps the first splash image for the second, and when it
     * ends it stores the first-launch flag and opens the main screen.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Setting the flag here makes the next launch skip the guide, as if the user had
            // tapped through it.
            SPUtils.put(UIUtils.getContext(), "isfristlogin", true);

            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();


        }

        @Override
        public void onTick(long millisUntilFinished) {
            long adb = millisUntilFinished / 1000;
            lan_Iv2.setVisibility(View.VISIBLE);
            lan_Iv1.setVisibility(View.GONE);
        }


    }

    /**
     * 设置viewpager的适配器
     */
    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The page count comes from views, not images.
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page View itself as its key, so an identity check is
            // enough to match them.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same View objects are reused, so destroyItem must remove each one; otherwise
            // re-adding it would fail because it would still have a parent.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }
    }

    // 自动登录、融云连接、获取启动图和倒计时
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler was built with no Looper while the activity was being created on the
            // main thread, so these cases run on the main thread even when posted from the pool
            // thread.
            switch (msg.what) {
                case 1: {
                    // The token is stored as a JSON TokenBean string; empty or "error" skips the
                    // automatic login entirely.
                    String token = (String) SPUtils.get(UIUtils.getContext(), "token", "");
                    LogUtils.i("检测登录  匹配Token", "" + !TextUtils.isEmpty(token));
                    if (!TextUtils.isEmpty(token) && !"error".equals(token)) {
                        // The id, sign, timestamp and username fields from the saved token become
                        // the form parameters of the token-login POST.
                        TokenBean tokenBean = new Gson().fromJson(token, TokenBean.class);
                        Map params = new HashMap<>();
                        params.put("id", "" + tokenBean.getId());
                        params.put("sign", tokenBean.getSign());
                        params.put("timestamp", tokenBean.getTimestamp());
                        params.put("username", tokenBean.getUsername());
                        OkHttpClientManager.postAsyn("https://www.shop-server.example/app/token-login.jhtml", new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                ToastUtils.showShort(UIUtils.getContext(), "请检查您的网络连接");
                                // A network failure clears the login flag, as does a reply whose
                                // type is not "success" below.
                                SPUtils.put(UIUtils.getContext(), "islogin", false);
                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    // A "success" type marks the user logged in and asks for a
                                    // profile refresh. A reply that is not JSON throws
                                    // JSONException, which leaves both flags as they were.
                                    if ("success".equals(new JSONObject(response).getString("type"))) {
                                        SPUtils.put(UIUtils.getContext(), "islogin", true);
                                        SPUtils.put(UIUtils.getContext(), "updateUserInfo", true);
                                    } else {
                                        SPUtils.put(UIUtils.getContext(), "islogin", false);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, params);
                    }
                    break;
                }
                case 2:
                    // The saved profile is a serialized UserInfoBean under "user"; it is null when
                    // nobody has logged in.
                    UserInfoBean user = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
                    if (user != null) {
                        final String id = "" + user.getData().getId();
                        final String name = (String) user.getData().getNickName();
                        final String url = user.getData().getHeadImg();
                        // Only this user's own id gets the nickname and avatar; other ids are
                        // left to the IM kit.
                        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                            @Override
                            public UserInfo getUserInfo(String s) {
                                return id.equals(s) ? new UserInfo(s, name, Uri.parse(url)) : null;
                            }
                        }, true);

                    }
                    String mobile = (String) SPUtils.get(UIUtils.getContext(), "userName", "");
                    // Message 1's login reply arrives asynchronously, so the flag read here is
                    // normally the one stored during an earlier session rather than this launch's
                    // result.
                    boolean isLogin = (boolean) SPUtils.get(UIUtils.getContext(), "islogin", false);
                    // 若用户处于登录的和账号都不未空的状态就登陆融云
                    if (isLogin && !"".equals(mobile) && user != null) {
                        getRongIMToken(mobile, SplashActivity.this);
                    }

                    break;
                case 3:
                    // Fetches the launch image; see getData.
                    getData();
                    break;

                case 4:
                    // Shows the second splash image and the countdown, then schedules the first
                    // tick one second later.
                    lan_Iv2.setVisibility(View.VISIBLE);
                    lan_Iv1.setVisibility(View.GONE);
                    count_ll.setVisibility(View.VISIBLE);
                    handler.sendMessageDelayed(handler.obtainMessage(5), 1000);
                    break;
                case 5:
                    // Trace from 3: the ticks show 2, 1 and 0 one second apart, and the next tick,
                    // about four seconds after message 4, opens the main screen.
                    if (tv_count > 0){
                        tv_count--;
                        count.setText(tv_count+"");
                        handler.sendMessageDelayed(handler.obtainMessage(5), 1000);
                    }else {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }


    };

    @Override
    public UserInfo getUserInfo(String s) {
        UserInfoBean user = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
        final String id;
        final String name;
        final String url;
        if (user != null) {
            id = "" + user.getData().getId();
            name = (String) user.getData().getNickName();
            url = user.getData().getHeadImg();
        } else {
            id = "";
            name = "";
            url = "";
        }
        UserInfo userInfo = new UserInfo(id, name, Uri.parse(url));
        return userInfo;
    }

    private void initData() {
        /**
         * 标记缓存中的个人信息需要更新
         */
        SPUtils.put(UIUtils.getContext(), "updateUserInfo", true);
        // The runnable runs on a pool thread, but sendToTarget queues messages 1, 2 and 3 on the
        // main-thread Handler, which handles them in that order.
        ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(1).sendToTarget();
                handler.obtainMessage(2).sendToTarget();
                handler.obtainMessage(3).sendToTarget();
                if (isfristlogin) {
                    // onCreate has already opened MainActivity and finished this screen.
                    if (!isFinishing()) {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }
                } else {
                    // View changes must happen on the main thread, so revealing the guide is
                    // posted back with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            frist_login.setVisibility(View.VISIBLE);
                            lan_Iv1.setVisibility(View.GONE);
                        }
                    });
                }


            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 获取融云的token和用户信息
     * <p>
     * 1.先通过对应要登录或注册的账号的手机号码向服务器申请 token，
     * <p>
     * 2.得到token后再通过融云的 connection 方法来连接融云服务器
     */
    public static void getRongIMToken(final String userName, final Context context) {
        // An empty userName does nothing. The IM token is cached per user under
        // "rongyun_token_<userName>", where "-1" means none is stored: a cached token connects
        // directly, otherwise one is fetched from the server, stored, and then used to connect.
        if (!TextUtils.isEmpty(userName)) {
            Log.i("Infoss", "mobile--->:"+userName);
            if (SPUtils.get(UIUtils.getContext(), "rongyun_token_" + userName, "-1").equals("-1")) {
                String rongyun_Token_address = "https://www.shop-server.example/app/rongcloud/getToken.jhtml?mobile=" + userName;
                NetRequest.asynGet(rongyun_Token_address, new NetCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) throws IOException {
                        if (!TextUtils.isEmpty(response)) {
                            DataBlock dataBlock = JsonUtils.parserJson(response, DataBlock.class);
                            // The data field is first parsed generically, then turned back into
                            // JSON and parsed again as TokenMsgBean so its token can be read.
                            dataBlock.setData(JsonUtils.parserJson(JsonUtils.translateToJson(dataBlock.getData()), TokenMsgBean.class));

                            TokenMsgBean tokenMsgBean = (TokenMsgBean) dataBlock.getData();
                            // The token is stored before connecting so later launches can reuse it
                            // without another request.
                            SPUtils.put(UIUtils.getContext(), "rongyun_token_" + userName, tokenMsgBean.getToken());
                            connectRongIMs(tokenMsgBean.getToken() + "", userName, context);
                        }
                    }
                });
            } else {
                String tokens = SPUtils.get(UIUtils.getContext(), "rongyun_token_" + userName, "-1").toString();
                connectRongIMs(tokens, userName, context);
            }
        }

    }

    /**
     * Connects the IM client with token. On a rejected token it clears the cache and fetches a
     * fresh one; on success it marks Config.isLoginRongyun and publishes the saved user to
     * LiveKit; errors are only logged.
     */
    public static void connectRongIMs(String token, String userName, final Context context) {
        LogUtils.i("开始连接融云");
        final String RongUserName = userName;
        UserInfoBean user;
        user = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.i("Infoss", "RongIM_connectConnect Token 失效的状态处理，需要重新获取 Token");
                // Resetting the cache to "-1" makes getRongIMToken request a new token. Since
                // index starts at 0 and the check is <= 3, at most four refetches happen per
                // process.
                if (index <= 3) {
                    index++;
                    SPUtils.put(UIUtils.getContext(), "rongyun_token_" + RongUserName, "-1");
                    getRongIMToken(RongUserName, context);
                }
            }

            @Override
            public void onSuccess(String s) {
                Log.i("Infoss", "RongIM_connect——onSuccess— -" + s);
                // Other screens can read this static flag to know the IM connection is up.
                Config.isLoginRongyun = true;
                // 设置共用的userInfo
                try {
                    if (RongIM.getInstance() != null) {
                        UserInfoBean user = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
                        final CSCustomServiceInfo.Builder csBuilder = new CSCustomServiceInfo.Builder();
                        //nickName这里的值，开发者可以随便填，但是请不要不填或者填null
                        if (!StringUtils.isEmpty(user.getData().getNickName() + "")) {
                            CSCustomServiceInfo customerService = csBuilder.nickName(user.getData().getNickName() + "")
                                    .userId(user.getData().getId() + "").portraitUrl(user.getData().getHeadImg()).build();
                        }
                        if (user != null) {
                            String id = "" + user.getData().getId();
                            if (!StringUtils.isEmpty(id)) {
                                // The display name is the member-rank name followed by the
                                // nickname. Without a nickname a random number from 1000 to 9999
                                // is inserted instead; for example, Math.random() of 0.5 gives
                                // 5500, producing rank + "商城5500会员".
                                String name = user.getData().getMemberRank().getName();
                                if (!StringUtils.isEmpty(user.getData().getNickName())) {
                                    name = name + user.getData().getNickName();
                                } else {
                                    int i = (int) (Math.random() * 9000 + 1000);
                                    name = name + "商城" + i + "会员";
                                }
                                String headImg = user.getData().getHeadImg();
                                // An empty avatar becomes "" so Uri.parse always receives a
                                // string.
                                if (StringUtils.isEmpty(user.getData().getHeadImg())) {
                                    headImg = "";
                                }
                                // LiveKit receives the composed id, name and avatar as the current
                                // user.
                                LiveKit.setCurrentUser(new UserInfo(id, name, Uri.parse(headImg)));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // The failure is only logged; the cached token is kept, and no retry happens here.
                Log.i("Infoss", "RongIM_connect——onError— -" + e.getMessage() + "  value:" + e.getValue());

                /**
                 * 连接融云失败
                 */
            }
        });
    }

    /**
     * 动态申请权限
     */
    private void toCheckPermission() {
        new RxPermissions(this)
                .c(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .I();
    }

    private void applyPermision(String[] permissionArr) {

    }

    /**
     * 获取启动图片
     */
    public void getData() {
        // Network errors are silently ignored, so Config.loadingIma keeps whatever value it
        // already held.
        OkHttpClientManager.getAsyn("https://www.shop-server.example/app/StrarAD.jhtml", new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                // Empty replies and bodies containing "</html>" (an HTML page instead of JSON) are
                // skipped. Otherwise the "data" object becomes a LoadingIma in Config.loadingIma;
                // a null parse result leaves the previous value.
                if (!TextUtils.isEmpty(response) && !response.contains("</html>")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject object = jsonObject.getJSONObject("data");
                        LoadingIma loadingIma = JSONHelper.parseObject(object, LoadingIma.class);
                        if (loadingIma != null) Config.loadingIma = loadingIma;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


}
