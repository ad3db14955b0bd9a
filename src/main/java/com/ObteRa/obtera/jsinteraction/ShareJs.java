/*
 * Bridges page JavaScript into native screens of the shopping and live app. The
 * @JavascriptInterface methods read the saved islogin flag, start or finish activities, send
 * broadcasts, show toasts, open the share board or launch async HTTP requests whose callbacks do
 * the same. Sharing paths load or download a bitmap, shrink it with ImageUtils.ImageCompressL and
 * pass title, link, text and image to UIUtils.showShare. Live-room entry fetches the host record,
 * publishes it through Config, then takes the member profile from SPUtils or, when none is saved,
 * from getUserData before opening LiveLookActivity. Checkout shares mData and isStartOnce across
 * calls so that only the first cart item matching a product id reaches OrderFormActivity.
 */
package com.ObteRa.obtera.jsinteraction;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.activity.ActivityReplay;
import com.ObteRa.obtera.activity.LiveLookActivity;
import com.ObteRa.obtera.activity.MyLoginActivity;
import com.ObteRa.obtera.activity.MyOfferedActivity;
import com.ObteRa.obtera.activity.OrderFormActivity;
import com.ObteRa.obtera.activity.OrderOfferActivity;
import com.ObteRa.obtera.bean.CodeAppIdBean;
import com.ObteRa.obtera.bean.OfferBean;
import com.ObteRa.obtera.bean.ProsBean;
import com.ObteRa.obtera.bean.ShoppingGoodsBean;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.bean.ZhuboBean;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.HttpUtilGetBitmap;
import com.ObteRa.obtera.utils.ImageUtils;
import com.ObteRa.obtera.utils.JSONHelper;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.RongIMUtil;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.StringUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.ObteRa.obtera.utils.UmengConfig;
import com.ObteRa.obtera.zhibo.LiveKit;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.ShareBoardlistener;

import io.rong.imlib.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareJs {
    /**
     * Group-buy record from the latest getdata response; the no-profile share callback reads its
     * name when the image arrives, so a newer response can change what an older pending callback
     * shows.
     */
    OfferBean offerBean;
    /**
     * Host record from the latest getzhuboData response, also copied into Config.zhuboBean and
     * Config.kaibobean.
     */
    ZhuboBean zhuboBean;
    /**
     * Login flag read only in getzhuboData, and only on the call that finds Config.isfristlogin
     * still set.
     */
    boolean isLogin = false;

    /**
     * Reusable list that carries the one matched cart item into the OrderFormActivity intent; it
     * is cleared right after the screen starts, so the next match begins from an empty list.
     */
    private List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> mData = new ArrayList<>();
    /**
     * Reset to true on each toRequestData call and set to false on the first matching cart item,
     * so later items with the same product id open nothing.
     */
    boolean isStartOnce = true;

    /**
     * Activity that starts screens, sends broadcasts and hosts the share board, including from
     * network callbacks.
     */
    public Activity mActivity;
    /**
     * Set only by the two-argument constructor; the one-argument constructor leaves it null.
     */
    ShareBoardlistener shareBoardlistener;

    public ShareJs(Activity activity) {
        mActivity = activity;
    }

    public ShareJs(Activity activity, ShareBoardlistener shareBoardlistener) {
        mActivity = activity;
        this.shareBoardlistener = shareBoardlistener;
    }


    @JavascriptInterface
    public void showAlertViewControllerWithShare() {

        // SPUtils returns false when no islogin value was ever saved, so a fresh install counts as
        // logged out.
        boolean islogin = (boolean) SPUtils.get(UIUtils.getContext(), "islogin", false);


        Log.i("Infoss", "js  showAlertViewControllerWithShare");
        // A logged-in user goes on to the authorize request; otherwise the login screen is started
        // from UIUtils.getContext() instead of the activity, which is why FLAG_ACTIVITY_NEW_TASK
        // is added.
        if (islogin) {
            toRequestId();
        } else {
            Intent intent = new Intent(UIUtils.getContext(), MyLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UIUtils.getContext().startActivity(intent);
        }


    }


    /**
     * Requests the authorize endpoint first; any successful response leads to sharing the fixed
     * home page link with the bundled lepar image, while errors are only logged and nothing is
     * shown.
     */
    private void toRequestId() {

        // 首先获取code,appid
        OkHttpClientManager.getAsyn("https://www.shop.example/app/authorize.jhtml", new OkHttpClientManager.ResultCallback<CodeAppIdBean>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.i("Infoss", " e:" + e.getMessage());
                e.printStackTrace();
            }
            @Override
            public void onResponse(CodeAppIdBean response) {

                // The cast to BitmapDrawable requires the lepar mipmap to be a bitmap resource,
                // otherwise a ClassCastException is thrown inside the callback.
                Bitmap drawable = ((BitmapDrawable) UIUtils.getResources().getDrawable(R.mipmap.lepar)).getBitmap();
                int i = drawable.getWidth() * drawable.getHeight() / 1024;
                drawable = ImageUtils.ImageCompressL(drawable);
                int i1 = drawable.getWidth() * drawable.getHeight() / 1024;
                UIUtils.showShare(mActivity, "乐淘淘直播导购平台", "http://www.shop.example/wap/index.jhtml", "邀你一起玩耍", drawable);
            }
        });
    }

    /**
     * The share board opens only inside the HttpUtilGetBitmap callback, so nothing is shown until
     * the logo at logourl has been downloaded and compressed.
     */
    @JavascriptInterface
    public void shareProduce(String title, String id, String logourl) {

        // Uri.encode escapes reserved characters in the id, so "a/b" becomes "a%2Fb" and cannot
        // add extra path segments to the product link.
        final String url = "https://www.shop.example/wap/product/content/" + Uri.encode(id) + ".jhtml";

        HttpUtilGetBitmap.getbitmap(logourl, new HttpUtilGetBitmap.OnResponse() {

            @Override
            public void onResponse(Bitmap response) {

                Bitmap drawables = response;
                int i = drawables.getWidth() * drawables.getHeight() / 1024;
                drawables = ImageUtils.ImageCompressL(drawables);
                int i1 = drawables.getWidth() * drawables.getHeight() / 1024;
                UIUtils.showShare(mActivity, title, url, "乐淘淘直播导购平台,过来看看吧", drawables);
            }
        });



    }




    /**
     * Builds the same product link as the three-argument form but shares at once, with the bundled
     * lepar image instead of a downloaded logo.
     */
    @JavascriptInterface
    public void shareProduce(String title, String id) {
        //创建分享内容
        final String url = "https://www.shop.example/wap/product/content/" + Uri.encode(id) + ".jhtml";
        Bitmap drawable = ((BitmapDrawable) UIUtils.getResources().getDrawable(R.mipmap.lepar)).getBitmap();


        drawable = ImageUtils.ImageCompressL(drawable);

        UIUtils.showShare(mActivity, title, url, "乐淘淘直播导购平台,过来看看吧", drawable);
    }


    /**
     * Opens OrderOfferActivity with the id under the string_id extra; an empty id only shows a
     * failure toast.
     */
    @JavascriptInterface
    public void pintuan(String id){

        Log.i("Infoss", id);

        if (!StringTools.isEmpty(id)) {
            Intent intent = new Intent(mActivity, OrderOfferActivity.class);
            intent.putExtra("string_id", id);
            mActivity.startActivity(intent);
        } else {
            ToastUtils.show(mActivity, "数据获取失败", Toast.LENGTH_LONG);
        }


    }


    /**
     * Checks the id the same way as pintuan, then hands it to getdata, which fetches the group-buy
     * record and opens the share board.
     */
    @JavascriptInterface
    public void pintuanshare(String id){

        Log.i("Infoss", id);
        if (!StringTools.isEmpty(id)) {
            getdata(id);
        } else {
            ToastUtils.show(mActivity, "数据获取失败", Toast.LENGTH_LONG);
        }


    }


    /**
     * Opens MyOfferedActivity only when the saved islogin flag is true; otherwise the call returns
     * without any message.
     */
    @JavascriptInterface
    public void myoffere() {
        boolean islogin = (boolean) SPUtils.get(UIUtils.getContext(), "islogin", false);
        if (islogin) {
            Intent intent = new Intent(mActivity, MyOfferedActivity.class);
            mActivity.startActivity(intent);
        }

    }


    @JavascriptInterface
    public void appLive() {

        Log.i("Infoss", "zhibo");
        // Sends a broadcast with action tolovefrag and string_data "applive" instead of starting a
        // screen itself.
        Intent broadcastIntent = new Intent();
        broadcastIntent.putExtra("string_data", "applive");
        broadcastIntent.setAction("com.ObteRa.obtera.activity.tolovefrag");
        mActivity.sendBroadcast(broadcastIntent);
    }


    @JavascriptInterface
    public void clickPlayback(String playUrl, String picUrl, String picTxt) {
        Log.i("Infoss", "zhibo");

        // Passes the three values on under the playurl, img and content extras without checking
        // them.
        Intent intent = new Intent(mActivity, ActivityReplay.class);
        intent.putExtra("playurl", playUrl);
        intent.putExtra("img", picUrl);
        intent.putExtra("content", picTxt);
        mActivity.startActivity(intent);

    }

    /**
     * Starts checkout for this product with status "jifen" (isjump true).
     */
    @JavascriptInterface
    public void ProductId(String id) {
        toRequestData(id, true);
    }

    /**
     * Same checkout flow as ProductId, but the order screen receives status "shop".
     */
    @JavascriptInterface
    public void SpecProductId(String id) {

        toRequestData(id, false);
    }


    @JavascriptInterface
    public void goBack() {
        Log.i("Infoss", "back");


        // Leaves back handling to a receiver of the goback broadcast instead of finishing this
        // activity, unlike goBack1.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.ObteRa.obtera.activity.goback");
        mActivity.sendBroadcast(broadcastIntent);
    }

    @JavascriptInterface
    public void customer() {
        // The customer service chat opens only after Config.isLoginRongyun has been set; otherwise
        // the call is ignored.
        if (Config.isLoginRongyun) {
            io.rong.imkit.RongIM.getInstance().startCustomerServiceChat(mActivity, "CUSTOMER_SERVICE_ID_PLACEHOLDER", "客服", null);//指定客服
        }
    }

    @JavascriptInterface
    public void goBack1() {
        // Finishes the host activity directly, with no broadcast.
        mActivity.finish();
    }

    // 直播间
    @JavascriptInterface
    public void clickLivingRoom(String id) {

        // RongIM connection and the analytics event both happen before the id is checked, so they
        // run even when the id is empty and only the error toast follows.
        RongIMUtil.connRongIm(mActivity);
        MobclickAgent.onEvent(mActivity, UmengConfig.buu_clk_chl_lsRoom);

        if (!StringTools.isEmpty(id)) {
            getzhuboData(id);
        } else {
            ToastUtils.show(mActivity, "数据有误", Toast.LENGTH_SHORT);
        }
    }


    /**
     * Checks login only while Config.isfristlogin is set, and clears that flag first, so a user
     * sent to the login screen is not checked again on later calls; then fetches the host's live
     * room info and opens LiveLookActivity.
     */
    public void getzhuboData(final String id) {

        if (Config.isfristlogin) {
            Config.isfristlogin = false;
            isLogin = (boolean) SPUtils.get(UIUtils.getContext(), "islogin", false);
            if (!isLogin) {
                Intent intent1 = new Intent(UIUtils.getContext(), MyLoginActivity.class);
                mActivity.startActivity(intent1);
                return;
            }
        }
        // The member id is URI-encoded so characters such as & or = cannot add extra query
        // parameters.
        final String url = "https://www.shop.example/app/live/getLiveVideoRoomInfo.jhtml?memberId=" + Uri.encode(id);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {

                LogUtils.i("用户信息", response);
                // Closes any progress dialog still open from ProgressHelper before the body is
                // checked.
                ProgressHelper.getInstance().cancel();

                // An empty body, or one containing "</html>" and so HTML rather than JSON, is
                // rejected with a toast before parsing.
                if (TextUtils.isEmpty(response) || response.contains("</html>") == true) {

                    ToastUtils.show(mActivity, "用户信息获取有误", Toast.LENGTH_SHORT);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONObject throws JSONException when "data" is missing or not an object;
                    // the catch below only prints it, so no screen opens.
                    JSONObject data = jsonObject.getJSONObject("data");
                    ZhuboBean bean = JSONHelper.parseObject(data, ZhuboBean.class);

                    if (bean != null) {
                        zhuboBean = bean;
                        // The globals are set before any screen starts, so they hold this host
                        // even if the user profile check below fails.
                        Config.zhuboBean = zhuboBean;
                        Config.kaibobean = zhuboBean;
                        Config.isform = 1;

                        // Reads the profile under the same "user" key that getUserData writes;
                        // when nothing is saved, getUserData fetches it and opens the live screen
                        // itself.
                        UserInfoBean bean1 = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
                        if (bean1 != null) {

                            String id = bean1.getData().getId() + "";
                            if (!StringUtils.isEmpty(id)) {

                                // Display names start with the member rank name, so rank "VIP" and
                                // nickname "Tom" give "VIPTom".
                                String id_level = bean1.getData().getMemberRank().getName();
                                String user_name = "";
                                if (!StringUtils.isEmpty(bean1.getData().getNickName())) {
                                    user_name = bean1.getData().getNickName();
                                    user_name = id_level + user_name;
                                } else {

                                    // Without a nickname a number from 1000 to 9999 is used:
                                    // Math.random() in [0,1) gives (r*9+1)*1000 in [1000,10000),
                                    // and r=0.5 gives 5500.
                                    user_name = id_level + "乐淘淘" + (int) ((Math.random() * 9 + 1) * 1000) + "会员";
                                }

                                String user_photo = "";
                                if (!StringUtils.isEmpty(bean1.getData().getHeadImg())) {
                                    user_photo = bean1.getData().getHeadImg();
                                }

                                // user_photo defaults to an empty string when no head image is
                                // set, so Uri.parse always receives a non-null value.
                                LiveKit.setCurrentUser(new UserInfo(id, user_name, Uri.parse(user_photo)));
                                Intent intent = new Intent(mActivity, LiveLookActivity.class);
                                mActivity.startActivity(intent);
                            } else {
                                ToastUtils.show(mActivity, "用户信息获取有误", Toast.LENGTH_SHORT);
                            }
                        } else {

                            getUserData();
                        }
                    } else {

                        // A null bean clears Config.zhuboBean, so no earlier host stays published.
                        Config.zhuboBean = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Fetches the member profile, opens LiveLookActivity with it as in getzhuboData, then caches
     * the parsed bean under "user" so later getzhuboData calls can skip this request.
     */
    public void getUserData() {


        String url = "https://www.shop.example/app/member/view.jhtml";
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {

                LogUtils.i("用户信息", response);

                // A rejected body also saves islogin as false, so the login checks in this class
                // then treat the user as logged out.
                if (TextUtils.isEmpty(response) || response.contains("</html>") == true) {

                    ToastUtils.show(mActivity, "用户信息获取有误", Toast.LENGTH_SHORT);
                    SPUtils.put(UIUtils.getContext(), "islogin", false);
                    return;
                }

                LogUtils.i("解析用户数据json");
                Gson gson = new Gson();
                // Unlike getzhuboData, the whole body is mapped by Gson straight onto
                // UserInfoBean.
                UserInfoBean bean = gson.fromJson(response, UserInfoBean.class);
                if (bean != null) {

                    String id = bean.getData().getId() + "";
                    if (!StringUtils.isEmpty(id)) {
                        String id_level = bean.getData().getMemberRank().getName();
                        String user_name = "";
                        if (!StringUtils.isEmpty(bean.getData().getNickName())) {
                            user_name = bean.getData().getNickName();
                            user_name = id_level + user_name;
                        } else {

                            user_name = id_level + "乐淘淘" + (int) ((Math.random() * 9 + 1) * 1000) + "会员";
                        }

                        String user_photo = "";
                        if (!StringUtils.isEmpty(bean.getData().getHeadImg())) {
                            user_photo = bean.getData().getHeadImg();
                        }

                        LiveKit.setCurrentUser(new UserInfo(id, user_name, Uri.parse(user_photo)));
                        Intent intent = new Intent(mActivity, LiveLookActivity.class);
                        mActivity.startActivity(intent);
                    } else {
                        ToastUtils.show(mActivity, "用户信息获取有误", Toast.LENGTH_SHORT);
                    }
                }
                //存起来
                SPUtils.saveProduct(UIUtils.getContext(), "user", bean);

            }
        });
    }


    /**
     * Loads the cart and opens OrderFormActivity for the first item whose product id equals id,
     * passing that item, its subtotal and the cart token; the status extra is "jifen" when isjump
     * is true, else "shop".
     */
    private void toRequestData(final String id, final boolean isjump) {

        // Needed because the flag is a field: without the reset, one earlier match would block
        // every later checkout.
        isStartOnce = true;
        final String url = "https://www.shop.example/app/cart/list.jhtml";

        // 开启加载框
        ProgressHelper.getInstance().show(mActivity, true);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<ShoppingGoodsBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // The loading dialog opened above is closed on failure too, but no message is
                // shown.
                ProgressHelper.getInstance().cancel();
            }

            @Override
            public void onResponse(ShoppingGoodsBean response) {

                ProgressHelper.getInstance().cancel();
                ShoppingGoodsBean.DataEntity data = response.getData();

                // A missing data object shows a toast asking the user to reload the page data.
                if (data == null) {
                    ToastUtils.showShort(UIUtils.getContext(), "请重新获取网页数据");
                    return;
                }
                List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> cartItems = data.getCart().getCartItems();

                for (int i = 0; i < cartItems.size(); i++) {

                    // productId is compared as text: "" + productId turns 42 into "42" so it can
                    // be matched against the id string from JavaScript.
                    LogUtils.i("不明白的id", "" + cartItems.get(i).getProductId());
                    // 只对第一个匹配传入id的商品跳转订单页
                    if (id.equals("" + cartItems.get(i).getProductId()) && isStartOnce) {
                        isStartOnce = false;
                        mData.add(cartItems.get(i));
                        LogUtils.i("orderForm的集合中的元素", cartItems.get(i).toString());
                        Intent intent = new Intent(UIUtils.getContext(), OrderFormActivity.class);
                        // The list is cast to Serializable, which holds because mData is an
                        // ArrayList.
                        intent.putExtra("orderForm", (Serializable) mData);
                        intent.putExtra("money", "" + cartItems.get(i).getSubTotal());
                        intent.putExtra("token", data.getToken());

                        if (isjump) {
                            intent.putExtra("status", "jifen");
                        } else {
                            intent.putExtra("status", "shop");
                        }
                        // Started for result with request code 0, so the host activity gets the
                        // outcome back.
                        mActivity.startActivityForResult(intent, 0);

                        // 清空集合
                        mData.clear();
                    }
                }
            }
        });
    }


    /**
     * Fetches a group-buy record by id and shares a download link for it; the text uses
     * singlePrice and name, and the image is the user's head image, or the offer logo when there
     * is no head image or no saved profile.
     */
    private void getdata(final String id) {

        ProgressHelper.getInstance().show(mActivity, true);
        OkHttpClientManager.getAsyn("https://www.shop.example/wap/activeLog/findid.jhtml?id=" + Uri.encode(id), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
            }

            @Override
            public void onResponse(String response) {
                ProgressHelper.getInstance().cancel();


                //解析
                if (TextUtils.isEmpty(response) || response.contains("</html>") == true || response == null) {

                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");

                    ProsBean bean;
                    // pros is optional: isNull is true for a missing key or a JSON null, and then
                    // no color is copied onto the offer.
                    if (!data.isNull("pros")) {
                        JSONObject pros = data.getJSONObject("pros");
                        bean = JSONHelper.parseObject(pros, ProsBean.class);
                    } else {
                        bean = null;
                    }
                    // Without activeLog nothing is shared.
                    if (!data.isNull("activeLog")) {
                        JSONObject activeLog = data.getJSONObject("activeLog");
                        offerBean = JSONHelper.parseObject(activeLog, OfferBean.class);
                        if (bean != null && offerBean != null) {
                            offerBean.productColor = bean.color;
                        }
                        // 成功获取到数据
                        if (offerBean != null) {
                            UserInfoBean bean1 = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
                            String finalName;
                            // time holds the download page link for this id and is passed as the
                            // share URL.
                            final String time = "https://www.shop.example/wap/activeLog/download.jhtml?id=" + Uri.encode(id);


                            // With singlePrice 1 and name "Phone" this gives
                            // "太刺激了，1元挑战Phone，不中退还现金，快来参团吧~".
                            final String content = "太刺激了，" + offerBean.singlePrice + "元挑战" + offerBean.name + "，不中退还现金，快来参团吧~";

                            if (bean1 != null) {

                                String imgpath = bean1.getData().getHeadImg();
                                int i1 = (int) (0 + Math.random() * (3 - 0 + 1));

                                // A saved nickname goes into the invitation title; otherwise a
                                // generic friend title is used.
                                if (!StringTools.isEmpty(bean1.getData().getNickName())) {
                                    finalName = bean1.getData().getNickName() + " 向你发起参团邀请";
                                } else {
                                    finalName = "好友 向你发起参团邀请";
                                }

                                // The user's head image is preferred as the share picture; an
                                // empty path falls back to the offer logo.
                                if (!StringTools.isEmpty(imgpath)) {
                                    HttpUtilGetBitmap.getbitmap(imgpath, new HttpUtilGetBitmap.OnResponse() {
                                        @Override
                                        public void onResponse(Bitmap response) {
                                            Bitmap drawables = response;
                                            drawables = ImageUtils.ImageCompressL(drawables);

                                            // finalName is assigned exactly once on each branch,
                                            // which keeps it effectively final and usable inside
                                            // this callback.
                                            UIUtils.showShare(mActivity, finalName, time, content, drawables);
                                        }
                                    });
                                } else {
                                    HttpUtilGetBitmap.getbitmap(offerBean.logoPath, new HttpUtilGetBitmap.OnResponse() {
                                        @Override
                                        public void onResponse(Bitmap response) {
                                            Bitmap drawables = response;
                                            drawables = ImageUtils.ImageCompressL(drawables);

                                            UIUtils.showShare(mActivity, finalName, time, content, drawables);
                                        }
                                    });
                                }
                            } else {


                                // Without a saved profile the offer name becomes the share title
                                // instead of an invitation line.
                                HttpUtilGetBitmap.getbitmap(offerBean.logoPath, new HttpUtilGetBitmap.OnResponse() {
                                    @Override
                                    public void onResponse(Bitmap response) {
                                        Bitmap drawables = response;
                                        drawables = ImageUtils.ImageCompressL(drawables);

                                        UIUtils.showShare(mActivity, offerBean.name, time, content, drawables);
                                    }
                                });
                            }
                        }
                    }
                } catch (JSONException e) {

                    // JSON errors are only printed, so the user sees nothing and no share board
                    // opens.
                    e.printStackTrace();

                }
            }
        });
    }

}
