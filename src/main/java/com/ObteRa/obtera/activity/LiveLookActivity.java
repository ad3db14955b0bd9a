/*
 * Runs a viewer's screen for a live shopping stream: it plays the room's pull URL through a
 * KSYMediaPlayer drawn on a SurfaceView, joins the room's chat through LiveKit, and turns incoming
 * chat messages into chat rows, audience avatars, gift animations and shopper banners. Room fields
 * come from whichever of Config.kaibozhubobean or Config.kaibobean is set, read in initData and
 * again in onResume. getdata then loads the room's products, which feed the rotating product card,
 * the product list and the buy popup with its colour and size choices. Sending gifts, following
 * the anchor, reading the points balance and adding to the cart are asynchronous HTTP calls whose
 * callbacks update the views. Most timed UI steps are messages on mHandler, and a Timer retires
 * idle gift rows; onDestroy nulls the handlers, so the gift callbacks check mHandler for null
 * before they touch anything.
 */
package com.ObteRa.obtera.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.adapter.AudienceAdapter;
import com.ObteRa.obtera.adapter.AudienceAdapter1;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.AudienceBean;
import com.ObteRa.obtera.bean.CashBean;
import com.ObteRa.obtera.bean.ShopBean;
import com.ObteRa.obtera.bean.ShoppingGoodsBean;
import com.ObteRa.obtera.bean.SpecBean;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.common.CardComparable;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.popup.IsOutPopup;
import com.ObteRa.obtera.popup.IsSuccessPopup;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.DnakeUtils;
import com.ObteRa.obtera.utils.HttpUtilGetBitmap;
import com.ObteRa.obtera.utils.ImageUtils;
import com.ObteRa.obtera.utils.JSONHelper;
import com.ObteRa.obtera.utils.LoadImageUtil;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.RongIMUtil;
import com.ObteRa.obtera.utils.Rotate3dAnimation;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.ScreenHelper;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.StringUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.ObteRa.obtera.view.CircleImageView;
import com.ObteRa.obtera.view.FluidLayout;
import com.ObteRa.obtera.view.GifView;
import com.ObteRa.obtera.view.MagicTextView;
import com.ObteRa.obtera.view.MarqueTextView;
import com.ObteRa.obtera.view.customviews.HeartLayout;
import com.ObteRa.obtera.zhibo.LiveKit;
import com.ObteRa.obtera.zhibo.controller.ChatListAdapter;
import com.ObteRa.obtera.zhibo.fragment.BottomPanelFragment;
import com.ObteRa.obtera.zhibo.message.GiftMessage;
import com.ObteRa.obtera.zhibo.message.GiftMsgView;
import com.ObteRa.obtera.zhibo.message.InfoMsgView;
import com.ObteRa.obtera.zhibo.widget.ChatListView;
import com.ObteRa.obtera.zhibo.widget.EmojiBoard;
import com.ObteRa.obtera.zhibo.widget.InputPanel;
import com.google.gson.Gson;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.squareup.okhttp.Request;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that `handler`, built with this activity as its callback and
 * registered with LiveKit in myinitdata, delivers chat-room events to handleMessage on the main
 * thread. The View.OnClickListener side serves the back button that myinitdata binds to this
 * activity.
 */
public class LiveLookActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
    private ImageView obtera_icon;
    private ImageView head_image;
    private TextView name_tv,shop_color,shop_stock,shop_price1,shop_price;
    private LinearLayout head_ll,zhibo_shop_layout,ll_host_leave1;
    private ImageView shop_icon,shop_image;
    private ListView shop_listview,gzlistview;
    private RecyclerView hlvaudience;

    private SurfaceView surfaceView;
    private Timer mVideoTimer, mHearBeatTimer;
    private PopupWindow popCouponview,songCouponview,inputpop,popgzview,popshopbuyview;
    private LinearLayout size_ll;
    private String nickname = "",headimg,anhorIma,anhorid,userhead="";
    private String userid = "";

    private LinearLayout lw_ll;
    private RelativeLayout lw01, lw02, lw03, lw04, lw05, lw06, lw07, lw08;
    private Button shopping_bt_subtract, shopping_bt_add,shop_jian,shop_jia;
    private ImageView emojiBtn,img_fengmian1;
    private TextView  dashan,jifen_tv,delet_tv02,wechat011,wechat012,roomId,room_count,
            title_name,shopbuy,counttv,shop_who,mytv,room_name;
    /**
     * Points balance, held in a static field. getcash overwrites it with the server value, sendgif
     * subtracts each successful gift's price locally until the next getcash, and the gift send
     * button compares it with quantity times price before any request goes out.
     */
    public static int cashmoney = 0;
    private TextView  tvstatus;
    private CircleImageView mHeadIcon;
    private SurfaceHolder surfaceHolder;
    private View  songview,other,rldlgview,gzotherview,gmotherview;
    private FrameLayout gz_ll,zhibo_fenxian_ll,gm_ll,good_show;
    /**
     * Pivot and depth handed to Rotate3dAnimation in initImage; the pivot is the centre of a 30 dp
     * square view.
     */
    float centerX,centerY,depthZ;
    private ShopListAdapter shopListAdapter;
    private AudienceAdapter gzadapter;
    ImageView image1,image2;
    Rotate3dAnimation rotate3dAnimationX;
    /**
     * what code 3. lamp posts the literal 3 five seconds after the lamp banner finishes sliding
     * in, which lands in mHandler's TO_SERVER case and slides it out again.
     */
    private static final int TO_SERVER = 3;
    private static final int UPDAT_WALL_TIME_TIMER_TASK = 1;
    /**
     * Random base audience figure, set in initData to 200..300. room_count shows it added to the
     * real size of audienceBeen, and a randAudience notice raises it by one.
     */
    int ramcount = 0;
    private long mSecond = 0;
    private long admireTime = 0;
    /**
     * Video layout state read by MoveActivity: 0 is full screen, 1 means the shop button has asked
     * for the small window, 2 means the video is shrunk. While it is 2, handleMessage suppresses
     * the browsing and buying banners and a back press restores full screen.
     */
    private int ismove=0;
    private Timer timer, myTimer;
    private String shoptitle="";
    /**
     * False only until the first onResume finishes; it keeps onResume from starting the stream a
     * second time right after myinitdata has already called playShow.
     */
    boolean isfristin=false;
    private ImageView lamp_iv;
    private AnimationDrawable animBabyShake;
    private FrameLayout mFullControllerUi;
    private MarqueTextView lamp_tv;
    private LinearLayout lamp_ll;
    private InputMethodManager imm;
    private ImageView  img_erwei;
    private LinearLayout  btnback;
    private TranslateAnimation inAnim,inleftAnim ;
    private TranslateAnimation outAnim,outrightAnim ;
    private GifView bigivgift;
    Animation animLampLL,animshopll,anoutLampLL,anoutshopll;
    private ViewGroup  inputBar;
    private TextView  sendBtn,confirmBtn;
    private EditText  textEditor;
    private EmojiBoard  emojiBoard;
    /**
     * Viewers seen in the chat room. audienceAdapter wraps this very list and gzlistner hands it
     * to the popup adapter, so both reflect additions after notifyDataSetChanged.
     */
    public List<AudienceBean> audienceBeen = new ArrayList<>();
    private LinearLayout  llgiftcontent ;
    /**
     * Pool of gift row views that have been detached from the window; addGiftView takes from it
     * before inflating a new row.
     */
    private List<View> giftViewCollection = new ArrayList<>();
    /**
     * Bumps the count label of a gift row; a single instance serves every row.
     */
    private NumAnim giftNumAnim;
    private HeartLayout  heartLayout;
    private LinearLayout btnGift,btnHeart,btnShare,btnShop,shop_ll;
    private RelativeLayout mInView,live_start,re_ll;
    private LinearLayout mHostLeaveLayout;
    private ChatListView  chatListView;
    private ChatListAdapter chatListAdapter;
    private AudienceAdapter1 audienceAdapter;
    private BottomPanelFragment bottomPanel;
    private HeartLayout mHeartLayout;
    private int isone = 1;
    /**
     * Shows one face of the two-image flip card driven by initImage; after either helper exactly
     * one of image1 and image2 is visible.
     */
    private void showImage1() {
        image1.setVisibility(View.VISIBLE);
        image2.setVisibility(View.GONE);
    }

    private void showImage2() {
        image1.setVisibility(View.GONE);
        image2.setVisibility(View.VISIBLE);
    }
    /**
     * what codes for messages posted to mHandler, alongside UPDAT_WALL_TIME_TIMER_TASK,
     * TIMEOUT_INVITE and TO_SERVER.
     */
    public static final int IMAGE1 = 111;
    public static final int IMAGE2 = 112;
    public static final int ROBTIME = 113;
    public static final int GIFSHOW = 135;
    public static final int INVISIBLE = 132;
    public static final int SHOPSHOW = 136;
    public static final int SHOP01 = 121;
    public static final int SHOP02 = 122;
    /**
     * Runs the product card carousel through hhrunnable; onDestroy clears its queue and sets it to
     * null.
     */
    Handler hhhandler = new Handler();
    /**
     * True while MoveActivity has the video shrunk; the carousel skips its body then but still
     * reschedules itself.
     */
    boolean ischage = false;
    /**
     * Every 5 s this toggles good_show between hidden and showing a product, and advances position
     * through hasselect on every tick, hidden or shown, wrapping to 0 after the last item. With
     * three products, position 0 and the card visible, the ticks give position 1 (hide), 2 (show
     * item 2), 0 (hide), 1 (show item 1), 2 (hide), 0 (show item 0). An empty list keeps the card
     * hidden.
     */
    Runnable hhrunnable = new Runnable() {
        public void run() {
            // Rescheduling before the body keeps the 5 s loop going whichever branch runs and
            // whether or not ischage is set; only removeCallbacksAndMessages in onDestroy ends it.
            hhhandler.postDelayed(this, 5000);//在ms后执行此Runnable，重复利用
            if (!ischage) {
                if(hasselect.size()!=0){
                    if (position<hasselect.size()-1) {
                        position++;
                    }else{
                        position = 0;
                    }
                    if(good_show.getVisibility()==View.VISIBLE){
                          good_show.setVisibility(View.GONE);
                    }else{
                        good_show.setVisibility(View.VISIBLE);
                        ShopBean shopBean =hasselect.get(position);
                        if(!StringTools.isEmpty(shopBean.price)){
                            // The price must be a numeric string, since Float.parseFloat throws
                            // NumberFormatException otherwise; StringTools.getFloatTo formats it
                            // to two places.
                            shop_price.setText(""+StringTools.getFloatTo(Float.parseFloat(shopBean.price),2));
                        }else{
                            shop_price.setText("");
                        }
                        if (!TextUtils.isEmpty(shopBean.image)) {
                            // NO_CACHE and NO_STORE make Picasso neither read nor write its memory
                            // cache for this load, so every rotation fetches the image again;
                            // defaltshop is shown if the load fails.
                            Picasso.with(UIUtils.getContext()).load("" + shopBean.image)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(R.drawable.defaltshop).into(shop_icon);
                        } else {
                            shop_icon.setImageResource(R.drawable.defaltshop);
                        }
                    }
                }else{
                    good_show.setVisibility(View.GONE);
                }
            }
        }
    };

    private Handler doActionHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {


                default:
                    break;
            }
        }
    };

    /**
     * Fires once prepareAsync in playShow has prepared the stream: hides the cover image and the
     * host-left layout, shows live_start, applies video scaling mode 2 and full volume on both
     * channels, then starts playback. Nothing plays before this callback.
     */
    private IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            head_image.setVisibility(View.GONE);
            ll_host_leave1.setVisibility(View.GONE);
            live_start.setVisibility(View.VISIBLE);
            ksyMediaPlayer.setVideoScalingMode(2);
            ksyMediaPlayer.setVolume(1.0f, 1.0f);
            ksyMediaPlayer.start();
        }
    };

    /**
     * Shows the load-failure toast and the host-left layout in place of the video; returning false
     * reports the error as not handled back to the player.
     */
    private IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            ToastUtils.show(LiveLookActivity.this, "加载直播失败", Toast.LENGTH_SHORT);
            ll_host_leave1.setVisibility(View.VISIBLE);
            live_start.setVisibility(View.GONE);
            head_image.setVisibility(View.GONE);
            return false;
        }
    };
    /**
     * Ties the player's output to the SurfaceView's lifetime. surfaceCreated attaches the holder,
     * surfaceDestroyed detaches it so the player stops drawing to a surface that is gone, and
     * surfaceChanged reapplies scaling mode 2 while playing. Each method checks for a null player
     * because onDestroy nulls it.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            if (ksyMediaPlayer != null && ksyMediaPlayer.isPlaying()) {
                ksyMediaPlayer.setVideoScalingMode(2);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (ksyMediaPlayer != null) {
                ksyMediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder arg0) {
            if (ksyMediaPlayer != null) {
                ksyMediaPlayer.setDisplay(null);
            }
        }
    };
    /**
     * Created in myinitdata, stopped in onPause and quitchatroom, released and set to null in
     * onDestroy.
     */
    private KSYMediaPlayer ksyMediaPlayer;
    /**
     * Main-thread handler whose callback is this activity's handleMessage. myinitdata registers it
     * with LiveKit and quitchatroom unregisters it once leaving the room succeeds or fails;
     * joinChatRoom also posts a local notice through it.
     */
    private Handler handler = new Handler(this);
    /**
     * Seconds left on the flip-card countdown; initImage resets it to 10 and each ROBTIME message
     * lowers it by one.
     */
    int robtime = 10;
    private LinearLayout rob_ll;
    private TextView rob_tv,rob_time;
    IsOutPopup isOutPopup;
    private IsSuccessPopup isSuccessPopup;
    /**
     * Click handler given to the popups. Only negativeButton_isdeleter acts: it dismisses
     * isOutPopup, leaves the chat room, calls Config.beanclear and finishes; any other id does
     * nothing.
     */
    View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.negativeButton_isdeleter:
                    isOutPopup.dismiss();
                    quitchatroom();
                    Config.beanclear();
                    finish();
                default:
                    break;
            }
        }
    };
    /**
     * Main-thread handler for timed UI steps: the lamp banner, the flip card and its countdown,
     * the big gift animation, gift requests and the shopper banner. onDestroy removes its pending
     * messages and sets it to null, so sendgif, giftReplied and showGif test it for null before
     * using it.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDAT_WALL_TIME_TIMER_TASK:
                    updateWallTime();
                    break;
                case TIMEOUT_INVITE: {
                    String obj = "" + msg.obj;
                    break;
                }
                // Slides the lamp banner out and hides it when the animation ends. Attaching the
                // listener after startAnimation still works because only its end callback does
                // anything.
                case TO_SERVER:
                    if (anoutLampLL == null) {
                        anoutLampLL = AnimationUtils.loadAnimation(LiveLookActivity.this, R.anim.lamp_out_from_top);
                    }
                    lamp_ll.startAnimation(anoutLampLL);
                    anoutLampLL.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            lamp_ll.setVisibility(View.GONE);
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    break;
                // Re-runs the 2 s flip on whichever face the rotation listener in initImage has
                // just made visible. That listener posts these codes 2 s after each flip, so each
                // face rests 2 s between flips.
                case IMAGE1:
                    image1.startAnimation(rotate3dAnimationX);
                    break;
                case IMAGE2:
                    image2.startAnimation(rotate3dAnimationX);
                    break;
                // One tick per second. With robtime starting at 10, ticks one to ten show 00:09
                // down to 00:00; the "00:0" prefix fits because robtime is at most 9 after the
                // decrement. The next four ticks (robtime -1 to -4) hide the timer and show
                // rob_tv, and at -5 the strip is hidden and the image animations cleared, so
                // rob_tv is offered for about four seconds.
                case ROBTIME:
                    robtime--;
                    if (robtime >= 0) {
                        rob_time.setText("00:0" + robtime);
                        Message robmsg = mHandler.obtainMessage();
                        robmsg.what = ROBTIME;
                        mHandler.sendMessageDelayed(robmsg, 1000);
                    } else if (robtime > -5 && robtime < 0) {
                        rob_time.setVisibility(View.GONE);
                        rob_tv.setVisibility(View.VISIBLE);
                        Message robmsg = mHandler.obtainMessage();
                        robmsg.what = ROBTIME;
                        mHandler.sendMessageDelayed(robmsg, 1000);
                    } else {
                        rob_ll.setVisibility(View.GONE);
                        image1.setAnimation(null);
                        image2.setAnimation(null);
                    }
                    break;
                // Posted 4 s after a big gift animation starts; pauses the GIF and hides it. Each
                // gift posts its own INVISIBLE, and the first one to arrive hides the view.
                case INVISIBLE:
                    bigivgift.setPaused(true);
                    bigivgift.setVisibility(View.GONE);
                    break;
                // Each GIFSHOW sends one gift request; the send button queues one per gift in the
                // chosen quantity.
                case GIFSHOW:
                    sendgif();
                    break;
                // Toggles the shopper banner tobuy_ll. If it is showing, it slides out and is
                // hidden at the end; otherwise it slides in, stamping shopTime and setting its
                // text at the start, and 2 s after the slide-in ends another SHOPSHOW takes the
                // first branch and slides it out. One incoming notice therefore shows the banner
                // for the slide-in time plus about 2 s.
                case SHOPSHOW:
                    if (tobuy_ll.getVisibility() == View.VISIBLE) {
                        tobuy_ll.startAnimation(outrightAnim);
                        outrightAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                tobuy_ll.setVisibility(View.GONE);
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    } else {
                        tobuy_ll.setVisibility(View.VISIBLE);
                        tobuy_ll.startAnimation(inleftAnim);
                        inleftAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // handleMessage ignores new browsing or buying notices until 2500
                                // ms past this stamp, so a banner is not restarted while it is
                                // showing.
                                shopTime = System.currentTimeMillis();
                                shop_who.setText(shoptitle);
                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // hide the banner again after two seconds
                                Message shopmsg = mHandler.obtainMessage();
                                shopmsg.what = SHOPSHOW;
                                mHandler.sendMessageDelayed(shopmsg, 2000);
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Resets and starts the flip-card strip: shows rob_ll with a 10 s countdown, flips image1
     * about the X axis from 0 to -180 degrees over 2 s around the centre of a 30 dp view, and
     * posts the first ROBTIME tick 1 s later. The rotation listener swaps faces after every flip
     * and schedules the next through IMAGE1 or IMAGE2, so the card keeps turning on its own
     * schedule apart from the countdown.
     */
    private void initImage() {
        // Half of dp2px(30) is the centre of the view; at a density of 3 that is 90 px, so the
        // pivot is (45, 45).
        centerX = UIUtils.dp2px(30) / 2.0f;
        centerY = UIUtils.dp2px(30) / 2.0f;
        depthZ = 0.0f;
        rob_ll.setVisibility(View.VISIBLE);
        rob_time.setVisibility(View.VISIBLE);
        rob_tv.setVisibility(View.GONE);
        robtime = 10;
        rob_time.setText("00:10");
        //构造出需要的参数
        rotate3dAnimationX = new Rotate3dAnimation(0, -180, centerX, centerY, depthZ, Rotate3dAnimation.ROTATE_X_AXIS, false);
        // Each flip lasts 2 s; the listener attached a few lines below is in place well before
        // this first flip ends.
        rotate3dAnimationX.setDuration(2000);
        showImage1();
        image1.startAnimation(rotate3dAnimationX);
        Message msg = mHandler.obtainMessage();
        msg.what = ROBTIME;
        mHandler.sendMessageDelayed(msg, 1000);
        rotate3dAnimationX.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After a flip on image1, image2 is shown and flipped 2 s later through IMAGE2,
                // and the other way round; the finished animation is detached from the face being
                // hidden before the swap.
                if (image1.getVisibility() == View.VISIBLE) {
                    image1.setAnimation(null);
                    showImage2();
                    Message msg = Message.obtain();
                    msg.what = IMAGE2;
                    mHandler.sendMessageDelayed(msg, 2000);
                } else {
                    image2.setAnimation(null);
                    showImage1();
                    Message msg = Message.obtain();
                    msg.what = IMAGE1;
                    mHandler.sendMessageDelayed(msg, 2000);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Claiming hides the strip and shows the success popup centred on the root; its buttons
        // report to itemsOnClick.
        rob_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rob_ll.setVisibility(View.GONE);
                isSuccessPopup = new IsSuccessPopup(LiveLookActivity.this, itemsOnClick, "恭喜您获得了100优币，可在我的账户查询");
                //显示窗口
                isSuccessPopup.showAtLocation(mInView, Gravity.CENTER, 0, 0); //设置layout在PopupWindow中显示的位置
            }
        });
    }

    /**
     * Binds the activity's views from activity_live, sets up the audience strip over audienceBeen,
     * loads the gift and shopper banner animations, starts the gift-row sweep timer and wires the
     * bottom panel buttons. Only views and listeners are set here; room data, chat and playback
     * start in initData.
     */
    @Override
    protected void initView() {
        // Keeps the display awake for the whole screen, apart from the player's own
        // setScreenOnWhilePlaying.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live);
        isone = 1;
        mInView = (RelativeLayout) findViewById(R.id.re_ll);
        chatListView = (ChatListView) findViewById(R.id.chat_listview);
        shop_listview = (ListView) findViewById(R.id.shop_listview);
        hlvaudience = (RecyclerView) findViewById(R.id.hlvaudience);
        // Horizontal strip of viewer avatars; handleMessage scrolls it to the entry it has just
        // added.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(LiveLookActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hlvaudience.setLayoutManager(linearLayoutManager);
        audienceAdapter = new AudienceAdapter1(R.layout.item_audienceadapter, audienceBeen);
        hlvaudience.setAdapter(audienceAdapter);

        room_count = (TextView) findViewById(R.id.room_count);
        // Placeholder; initData replaces it with the random base count.
        room_count.setText(audienceBeen.size() + "人");
        heartLayout = (HeartLayout) findViewById(R.id.heart_layout);
        surfaceView = (SurfaceView) findViewById(R.id.player_surface);
        obtera_icon = (ImageView) findViewById(R.id.obtera_icon);
        head_image = (ImageView) findViewById(R.id.head_image);
        name_tv = (TextView) findViewById(R.id.name_tv);
        head_ll = (LinearLayout) findViewById(R.id.head_ll);
        concern_ll = (LinearLayout) findViewById(R.id.concern_ll);
        zhibo_shop_layout = (LinearLayout) findViewById(R.id.zhibo_shop_layout);
        ll_host_leave1 = (LinearLayout) findViewById(R.id.ll_host_leave1);
        good_show = (FrameLayout) findViewById(R.id.good_show);

        shop_icon = (ImageView) findViewById(R.id.shop_icon);
        shop_price = (TextView) findViewById(R.id.shop_price);
        live_start = (RelativeLayout) findViewById(R.id.live_start);
        mHostLeaveLayout = (LinearLayout) findViewById(R.id.ll_host_leave);
        tvstatus = (TextView) findViewById(R.id.tvstatus);
        mHeartLayout = (HeartLayout) findViewById(R.id.heart_layout);
        room_name = (TextView) findViewById(R.id.room_name);
        mHeadIcon=(CircleImageView) findViewById(R.id.head_icon);
        mytv=(TextView) findViewById(R.id.mytv);
        roomId=(TextView) findViewById(R.id.room_id);
        shop_ll=(LinearLayout) findViewById(R.id.shop_ll);

        mFullControllerUi = (FrameLayout) findViewById(R.id.controll_ui);
        btnback = (LinearLayout) findViewById(R.id.btn_back);
        lamp_iv= (ImageView) findViewById(R.id.lamp_iv);
        lamp_ll = (LinearLayout) findViewById(R.id.lamp_ll);
        lamp_tv = (MarqueTextView) findViewById(R.id.lamp_tv);

        rob_ll = (LinearLayout) findViewById(R.id.rob_ll);
        image1 = (ImageView) findViewById(R.id.iamge1);
        image2 = (ImageView) findViewById(R.id.iamge2);
        rob_time = (TextView) findViewById(R.id.rob_time);
        rob_tv = (TextView) findViewById(R.id.rob_tv);

        bigivgift=(GifView) findViewById(R.id.bigivgift);
        llgiftcontent=(LinearLayout) findViewById(R.id.llgiftcontent);
        inAnim = (TranslateAnimation) AnimationUtils.loadAnimation(LiveLookActivity.this,
                R.anim.gift_in);
        outAnim = (TranslateAnimation) AnimationUtils.loadAnimation(LiveLookActivity.this,
                R.anim.gift_out);
        giftNumAnim = new NumAnim();
        // Starts the 3 s sweep that retires gift rows idle for 10 s; it also creates `timer`,
        // which onDestroy cancels.
        clearTiming();

        tobuy_ll=(LinearLayout) findViewById(R.id.tobuy_ll);
        shop_who=(TextView) findViewById(R.id.shop_who);

        // Slide-in and slide-out for the shopper banner, used by the SHOPSHOW case of mHandler.
        inleftAnim = (TranslateAnimation) AnimationUtils.loadAnimation(LiveLookActivity.this,
                R.anim.in_from_left80);
        outrightAnim = (TranslateAnimation) AnimationUtils.loadAnimation(LiveLookActivity.this,
                R.anim.out_from_left80);

        // The bottom bar is a fragment in the layout; its view is searched once here for the gift,
        // like, share and shop buttons.
        bottomPanel = (BottomPanelFragment) getSupportFragmentManager()
                .findFragmentById(R.id.bottom_bar);
        btnGift = (LinearLayout) bottomPanel.getView().findViewById(R.id.member_menu_more);
        btnHeart = (LinearLayout) bottomPanel.getView().findViewById(R.id.member_fullscreen_btn);
        btnShare = (LinearLayout) bottomPanel.getView().findViewById(R.id.member_message_input);
        btnShop = (LinearLayout) bottomPanel.getView().findViewById(R.id.member_send_good);

        // Text entered in the bottom panel goes to the room as a TextMessage.
        bottomPanel.setInputPanelListener(new InputPanel.InputPanelListener() {
            @Override
            public void onSendClick(String content) {
                LiveKit.sendMessage(TextMessage.obtain(content));
            }
        });
        // Every tap floats a heart locally, but a like GiftMessage of type 1 goes out at most once
        // per 2000 ms, timed with exitTime. Ten taps within one second give ten hearts and one
        // message. exitTime is shared with the 500 ms throttle on incoming likes in handleMessage,
        // so each can delay the other.
        btnHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHeartLayout.addFavor();
                if (System.currentTimeMillis() - exitTime > 2000) {
                    exitTime = System.currentTimeMillis();
                    LiveKit.sendMessage(new GiftMessage("1", "给主播点赞"));
                }
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCouponWindow();
            }
        });
        // Records the request for the small window and enables mytv as the tap target for coming
        // back, then lets MoveActivity change the layout.
        btnShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ismove=1;
                mytv.setEnabled(true);
                mytv.setClickable(true);
                MoveActivity();
            }
        });
        btnGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SongCouponWindow();
            }
        });

        // A tap on the bare root calls bottomPanel.onBackAction.
        mInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomPanel.onBackAction();
            }
        });

        concern_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteAnchor();
            }
        });

        // The audience count opens the viewer list popup.
        room_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showgzWindow();
            }
        });

        // The empty listener makes shop_ll clickable, so taps on it are consumed there instead of
        // falling through to views behind it.
        shop_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Loads what the session needs in an order the later steps rely on: the member id and points,
     * the 5 s timer, the room fields from whichever shared bean is set, the follow state (which
     * needs anhorid and memberId), the viewer's identity for LiveKit, the cover image, the product
     * list, then myinitdata, which joins the chat room and plays liveUrl. It ends by choosing the
     * random audience base and starting the product carousel 5 s later.
     */
    @Override
    protected void initData() {
        checkPermission();
        // memberId stays empty when no user is saved and is sent like that in the follow,
        // follow-check and gift requests.
        UserInfoBean userInfo = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
        if (userInfo != null) {
            memberId = userInfo.getData().getId() + "";
        }
        getcash();
        myTimer = new Timer();
        setTimerTask();
        // kaibozhubobean wins when both are set. roomNum here comes from videoRoomNo and is the
        // chat room myinitdata joins; an empty anchor name falls back to a fixed platform name.
        if (null != Config.kaibozhubobean) {
            roomNum = Config.kaibozhubobean.videoRoomNo;
            liveUrl = Config.kaibozhubobean.pullUrl;
            headimg=Config.kaibozhubobean.videoImg;
            anhorIma=Config.kaibozhubobean.headImg;
            anhorid=Config.kaibozhubobean.memberId;
            if(!StringUtils.isEmpty(Config.kaibozhubobean.nickName)){
                roomname=Config.kaibozhubobean.nickName;
            }else{
                roomname="星品导购平台";
            }
        } else if (Config.kaibobean != null) {
            roomNum = Config.kaibobean.videoRoomNo;
            liveUrl = Config.kaibobean.pullUrl;
            headimg=Config.kaibobean.videoImg;
            anhorIma=Config.kaibobean.anchorImg;
            anhorid=Config.kaibobean.memberId;
            if(!StringUtils.isEmpty(Config.kaibobean.anchorName)){
                roomname=Config.kaibobean.anchorName;
            }else{
                roomname="星品导购平台";
            }
        }
        isFavoriteAnchor();
        head_image.setVisibility(View.VISIBLE);

        // The chat nickname is the member rank name followed by the nickname, or, without one, by
        // a fixed word and a random number: Math.random() * 9000 + 1000 truncated gives
        // 1000..9999, so 0.5 yields 5500.
        UserInfoBean userInfo1 = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
        if (userInfo1 != null) {
            if (userInfo1 != null) {
                userid = userInfo1.getData().getId() + "";
                String rankname =userInfo1.getData().getMemberRank().getName();
                if(!StringUtils.isEmpty(userInfo1.getData().getNickName())){
                    nickname=rankname+ userInfo1.getData().getNickName();
                }else{
                    int chars = (int) (Math.random() * 9000 + 1000);
                    nickname=rankname+"星品"+chars+"会员";
                }
                if (!StringUtils.isEmpty(userInfo1.getData().getHeadImg())) {
                    userhead=userInfo1.getData().getHeadImg();
                } else {
                    userhead ="";
                }
                // Hands this viewer's id, nickname and portrait to LiveKit as the current user;
                // with no head image the portrait URI is parsed from an empty string.
                // handleMessage reads portrait, name and id back from the user info of incoming
                // notices.
                LiveKit.setCurrentUser(new UserInfo(userid, nickname, Uri.parse(userhead)));
            }
        }

        // The cover shown before playback prefers the room's video image over the anchor's head
        // image; onPrepared hides it.
        if(!StringTools.isEmpty(headimg)){
            LoadImageUtil.getInstance().load(headimg, head_image);
        }else if(!StringTools.isEmpty(anhorIma)){
            LoadImageUtil.getInstance().load(anhorIma, head_image);
        }
        ll_host_leave1.setVisibility(View.GONE);
        // getdata's reply fills shopListAdapter, which myinitdata creates on the next line, so the
        // adapter has to exist by the time that asynchronous reply is handled.
        getdata();
        myinitdata();

        // (int)(Math.random() * 101) is 0..100, so the base is 200..300; room_count shows it plus
        // the real viewer count from here on.
        ramcount= (int) (Math.random() * 101) + 200;
        room_count.setText(ramcount+"观众");

        anoutshopll = AnimationUtils.loadAnimation(LiveLookActivity.this, R.anim.lamp_out_from_top);
        animshopll = AnimationUtils.loadAnimation(LiveLookActivity.this, R.anim.lamp_in_from_top);
        // First carousel tick 5 s from now; hhrunnable then reposts itself every 5 s.
        hhhandler.postDelayed(hhrunnable, 5000);

    }

    /**
     * On the Timer's own thread, posts UPDAT_WALL_TIME_TIMER_TASK to doActionHandler every 5 s
     * after a 5 s delay. The field is copied to a local and checked because onDestroy sets
     * doActionHandler to null while this thread may still fire; onDestroy also cancels myTimer.
     */
    private void setTimerTask() {
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = UPDAT_WALL_TIME_TIMER_TASK;
                Handler actionHandler = doActionHandler;
                if (actionHandler != null) {
                    actionHandler.sendMessage(msg);
                }
            }
        }, 5000, 5000);
    }
    /**
     * On the first resume this only sets isfristin, since myinitdata has already started playback.
     * On later resumes, after onPause stopped the player, playShow restarts from the liveUrl held
     * so far; the room fields are then re-read from the shared beans, which affects getdata and
     * the next resume. getdata runs on every resume to refresh the products.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(!StringTools.isEmpty(liveUrl)){
            if(isfristin){
                playShow(liveUrl);
            }
        }
        isfristin=true;
        if (null != Config.kaibozhubobean) {
            roomNum = Config.kaibozhubobean.videoRoomId;
            liveUrl = Config.kaibozhubobean.pullUrl;
            headimg=Config.kaibozhubobean.videoImg;
            anhorIma=Config.kaibozhubobean.headImg;
            anhorid=Config.kaibozhubobean.memberId;
            if(!StringUtils.isEmpty(Config.kaibozhubobean.nickName)){
                roomname=Config.kaibozhubobean.nickName;
            }else{
                roomname="星品导购平台";
            }
        } else if (Config.kaibobean != null) {
            roomNum = Config.kaibobean.videoRoomId;
            liveUrl = Config.kaibobean.pullUrl;
            headimg=Config.kaibobean.videoImg;
            anhorIma=Config.kaibobean.anchorImg;
            anhorid=Config.kaibobean.memberId;
            if(!StringUtils.isEmpty(Config.kaibobean.anchorName)){
                roomname=Config.kaibobean.anchorName;
            }else{
                roomname="星品导购平台";
            }
        }
        getdata();
    }

    /**
     * Sets up chat, products, the header and the player, and ends by joining the room and starting
     * playback. The LiveKit event handler is added and chatListAdapter created before
     * joinChatRoom, because joining posts a notice that handleMessage adds to chatListAdapter. The
     * player is built and its listeners set before playShow calls prepareAsync.
     */
    public void myinitdata() {
        // 0 marks full-screen viewing; MoveActivity sets 1 while shrunk and onDestroy sets -1.
        Config.ISback = 0;
        Message msg = new Message();
        msg.what = 2;
        doActionHandler.sendMessage(msg);
        Message msg02 = Message.obtain();
        msg02.what = SHOP01;
        mHandler.sendMessageDelayed(msg02, 5000);
        LiveKit.addEventHandler(handler);
        chatListAdapter = new ChatListAdapter();
        chatListView.setAdapter(chatListAdapter);

        shopListAdapter=new ShopListAdapter(this);
        shop_listview.setAdapter(shopListAdapter);
        // Tapping a product announces browsing to the room and, when the product has an id, opens
        // LikeActivity on a product page URL built from that id. position indexes hasselect
        // because getdata and MoveActivity give the adapter that list.
        shopListAdapter.setonMClickListener(new ShopListAdapter.onMClickListener() {
            @Override
            public void onMClickClick(View v, int position) {
                ShopBean shangpin = hasselect.get(position);
                LiveKit.sendMessage(
                        InformationNotificationMessage.obtain("正在浏览商品"));
                if(!StringTools.isEmpty(shangpin.id)){
                    String Url="https://www.liveshop.example/wap/product/content/"+shangpin.id+ ".jhtml";
                    Intent intentshop = new Intent(UIUtils.getContext(), LikeActivity.class);
                    intentshop.putExtra("ShoppingURL", Url);
                    startActivity(intentshop);
                }
            }
        });
        // The buy button opens the spec and quantity popup for that product.
        shopListAdapter.setMbuyListener(new ShopListAdapter.onBuyClickListener() {
            @Override
            public void onBuyClickClick(View v, int position) {
                ShopBean shangpin = hasselect.get(position);
                if(shangpin!=null){
                    showshopbuyWindow(shangpin);
                }
            }
        });

        good_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getdata can replace hasselect with a shorter list while position still holds an
                // index from before, so the bound is checked before reading.
                if (position<hasselect.size()) {
                    ShopBean shangpin = hasselect.get(position);
                    if(!StringTools.isEmpty(shangpin.id)){
                        String Url="https://www.liveshop.example/wap/product/content/"+shangpin.id+ ".jhtml";
                        Intent intentshop = new Intent(UIUtils.getContext(), LikeActivity.class);
                        intentshop.putExtra("ShoppingURL", Url);
                        startActivity(intentshop);
                    }
                }
            }
        });

        // Without a room name the title shows a fixed word with a random 1000..9999 number.
        if (!StringTools.isEmpty(roomname)) {
            room_name.setText(roomname);
        } else {
            int chars = (int) (Math.random() * 9000 + 1000);
            room_name.setText("星品"+chars+"会员");
        }

        // The header avatar prefers the anchor's head image, the reverse of the cover image's
        // order.
        if (!StringTools.isEmpty(anhorIma)) {
            LoadImageUtil.getInstance().load(anhorIma, mHeadIcon);
        }else if(!StringTools.isEmpty(headimg)){
            LoadImageUtil.getInstance().load(headimg, mHeadIcon);
        }

        // mytv takes taps only while the video is shrunk; MoveActivity turns it on and off, and
        // tapping it restores full screen.
        mytv.setEnabled(false);
        mytv.setClickable(false);
        btnback.setOnClickListener(this);
        mytv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoveActivity();
            }
        });

        // Player settings: keep the screen on while playing, at most 5 s of buffering, and timeout
        // values 6 and 100 as the library takes them.
        ksyMediaPlayer = new KSYMediaPlayer.Builder(this).build();
        ksyMediaPlayer.setOnPreparedListener(onPreparedListener);
        ksyMediaPlayer.setOnErrorListener(onErrorListener);
        ksyMediaPlayer.setScreenOnWhilePlaying(true);
        ksyMediaPlayer.setBufferTimeMax(5.0f);
        ksyMediaPlayer.setTimeout(6, 100);
        joinChatRoom(roomNum);
        playShow(liveUrl);
    }
    /**
     * Reads the room id from whichever shared bean is set and returns at once when neither is. The
     * reply's selectProductList becomes hasselect, feeding the list adapter, the carousel and the
     * first card; an empty or null list hides the card and shows mHostLeaveLayout instead.
     * notSelectProductList replaces selectdata, and JSON errors are only logged.
     */
    public void getdata(){
        if (null != Config.kaibozhubobean) {
            videoRoomId = Config.kaibozhubobean.videoRoomId;
        } else if (Config.kaibobean != null) {
            videoRoomId = Config.kaibobean.videoRoomId;
        }else{
            return;
        }
        String itemsinfo = "https://www.liveshop.example/app/product/vedioProductList.jhtml?" + "videoRoomId=" + videoRoomId;
        OkHttpClientManager.getAsyn(itemsinfo, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                e.printStackTrace();
            }

            @Override
            public void onResponse(String jsonData) {
                // ProgressHelper is cancelled before parsing, on success and on error alike.
                ProgressHelper.getInstance().cancel();
                try {
                    JSONObject object1 = new JSONObject(jsonData);
                    JSONObject dataobj = object1.getJSONObject("data");
                    if (!dataobj.isNull("selectProductList")) {
                        JSONArray selectProductList=dataobj.getJSONArray("selectProductList");
                        ShopBean[] shopBean=JSONHelper.parseArray(selectProductList,ShopBean.class);
                        // Clearing and refilling keeps the same list object that the adapter and
                        // the carousel hold; the cast on the next line works because hasselect is
                        // an ArrayList.
                        hasselect.clear();
                        hasselect.addAll(Arrays.asList(shopBean));
                        shopListAdapter.setData((ArrayList<ShopBean>) hasselect );
                        if(hasselect.size()!=0){
                            // The first product goes on the card straight away instead of waiting
                            // for the carousel's first tick.
                            ShopBean shopBean1 =hasselect.get(0);
                            good_show.setVisibility(View.VISIBLE);
                            mHostLeaveLayout.setVisibility(View.GONE);
                            if(!StringTools.isEmpty(shopBean1.price)){
                                shop_price.setText(""+StringTools.getFloatTo(Float.parseFloat(shopBean1.price),2));
                            }else{
                                shop_price.setText("");
                            }
                            if (!TextUtils.isEmpty(shopBean1.image)) {
                                Picasso.with(UIUtils.getContext()).load("" + shopBean1.image)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(R.drawable.defaltshop).into(shop_icon);
                            } else {
                                shop_icon.setImageResource(R.drawable.defaltshop);
                            }
                        }else{
                            // With no chosen products, the empty-state layout replaces the card.
                            mHostLeaveLayout.setVisibility(View.VISIBLE);
                            good_show.setVisibility(View.GONE);
                        }
                    }else{
                        good_show.setVisibility(View.GONE);
                        mHostLeaveLayout.setVisibility(View.VISIBLE);
                    }
                    if (!dataobj.isNull("notSelectProductList")) {
                        JSONArray notShopList=dataobj.getJSONArray("notSelectProductList");
                        ShopBean[] shopBean=JSONHelper.parseArray(notShopList,ShopBean.class);
                        selectdata.clear();
                        selectdata.addAll(Arrays.asList(shopBean));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * On the first attempt only (logincount 0) posts the community notice to this activity's own
     * handleMessage as a what 0 message, so it shows locally and is not sent to the room; its
     * extra is set to notice. A successful join sends an entered-room notice, whose text the what
     * 0 branch of handleMessage turns into an audience entry. Each failure with logincount 0, 1 or
     * 2 retries, so there are four attempts in all before the failure toast.
     */
    private void joinChatRoom(final String mTargetId) {
        Message msg = Message.obtain();
        InformationNotificationMessage informationNotificationMessage =
                InformationNotificationMessage.obtain("星品倡导绿色直播，封面和直播内容涉及色情、低俗、暴力、引诱、暴露等都将被封停账号，同时禁止直播闹事，集会。文明直播，从我做起【网警24小时在线巡查】\n" +
                        "星品安全提示：若涉及本系统以外的交易操作，请一定要先核实对方身份，谨防受骗！");
        informationNotificationMessage.setExtra("notice");
        msg.what = 0;
        msg.obj = informationNotificationMessage;
        if (logincount == 0) {
            handler.sendMessage(msg);
        }
        LiveKit.joinChatRoom(mTargetId, 1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                LiveKit.sendMessage(
                        InformationNotificationMessage.obtain("进入房间"));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (logincount <= 2) {
                    logincount++;
                    // Resets Config.isLoginRongyun and calls RongIMUtil.connRongIm before joining
                    // again.
                    Config.isLoginRongyun = false;
                    RongIMUtil.connRongIm(LiveLookActivity.this);
                    joinChatRoom(mTargetId);
                } else {
                    Toast.makeText(LiveLookActivity.this, "聊天室加入失败，请重新进入直播间", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Restarts the player on path: reset returns it to idle whatever state it was in, prepareAsync
     * returns at once, and onPreparedListener starts playback once prepared. The surface callback
     * is registered afterwards so the display is attached when the surface is created; an
     * IOException from setDataSource is only logged and nothing plays.
     */
    private void playShow(String path) {

        try {
            ksyMediaPlayer.reset();
            ksyMediaPlayer.setDataSource(path);
            ksyMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
    }

    /**
     * Slides the lamp banner in from the top, and 5 s after the slide-in ends posts what 3
     * (TO_SERVER) so mHandler slides it out. The slide-in animation is loaded once and reused. The
     * icon's drawable is cast to AnimationDrawable, so lamp_anim has to be a frame animation; it
     * is cached on the first call and started each time.
     */
    public void lamp() {
        if (animLampLL == null) {
            animLampLL = AnimationUtils.loadAnimation(LiveLookActivity.this, R.anim.lamp_in_from_top);
        }
        lamp_ll.startAnimation(animLampLL);
        animLampLL.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                Message msg = Message.obtain();
                msg.what = 3;
                mHandler.sendMessageDelayed(msg, 5000);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        lamp_iv.setImageResource(R.drawable.lamp_anim);
        if(animBabyShake==null){
            animBabyShake = (AnimationDrawable) lamp_iv.getDrawable();
        }
        animBabyShake.start();
        lamp_tv.setText("星品直播导购平台");
    }

    /**
     * Dispatches chat events by what. -1 asks for a reconnect. 1 and 0 both carry a MessageContent
     * whose registered view class picks the branch: 1 files gift and entry notices as chat rows
     * and appends entrants to the audience without a duplicate check, while 0 turns gift notices
     * into animations, entrants into deduplicated audience entries at the front and control
     * notices into actions. Returning false also lets the Handler's own handleMessage run.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                Config.isLoginRongyun = false;
                RongIMUtil.connRongIm(LiveLookActivity.this);
                break;
            case 1:
                MessageContent messageContent44 = (MessageContent) msg.obj;

                Class messageWarp44 = LiveKit.getRegisterMessageView(messageContent44.getClass());
                if (messageWarp44 == InfoMsgView.class) {
                    // Sender portrait and name come from the notice's user info JSON; a missing
                    // key is logged and leaves them empty.
                    InformationNotificationMessage mMessage = (InformationNotificationMessage) messageContent44;
                    String portrait = "";
                    String name = "";
                    try {
                        if (!StringTools.isEmpty(mMessage.getJSONUserInfo().getString("portrait"))) {
                            portrait = mMessage.getJSONUserInfo().getString("portrait");
                        } else {
                            portrait = "";
                        }
                        name = mMessage.getJSONUserInfo().getString("name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // In this branch every gift notice and ordinary notice becomes a chat row,
                    // while browsing and buying notices are dropped.
                    if (mMessage.getMessage() != null) {
                        if (mMessage.getMessage().contains("送了666")) {
                            chatListAdapter.addMessage(messageContent44);
                        } else if (mMessage.getMessage().contains("送了棒棒糖")) {
                            chatListAdapter.addMessage(messageContent44);
                        } else if (mMessage.getMessage().contains("送了爱心")) {
                            chatListAdapter.addMessage(messageContent44);
                        } else if (mMessage.getMessage().contains("送了玫瑰")) {
                            chatListAdapter.addMessage(messageContent44);
                        } else if (mMessage.getMessage().contains("送了么么哒")) {
                            chatListAdapter.addMessage(messageContent44);
                        } else if (mMessage.getMessage().contains("送了萌萌哒")) {
                            chatListAdapter.addMessage(messageContent44);
                        } else if (mMessage.getMessage().contains("送了甜甜圈")) {
                            chatListAdapter.addMessage(messageContent44);
                        } else if (mMessage.getMessage().contains("送了女神称号")) {
                            chatListAdapter.addMessage(messageContent44);
                        } else if (mMessage.getMessage().contains("进入房间")) {
                            chatListAdapter.addMessage(messageContent44);
                            try {
                                // Entrants are appended in arrival order, repeats included, and
                                // the strip scrolls to the end.
                                AudienceBean bean = new AudienceBean(name, messageContent44.getJSONUserInfo().getString(
                                        "id"), portrait);
                                audienceBeen.add(bean);
                                audienceAdapter.notifyDataSetChanged();
                                room_count.setVisibility(View.VISIBLE);
                                // The figure is the random base plus real viewers: a base of 250
                                // with 3 viewers shows 253.
                                room_count.setText(ramcount+audienceBeen.size()+"观众");
                                hlvaudience.scrollToPosition(audienceBeen.size()-1);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (mMessage.getMessage().contains("正在浏览商品")) {
                        } else if (mMessage.getMessage().contains("正在购买")) {
                        } else {
                            chatListAdapter.addMessage(messageContent44);
                        }
                    } else {
                        chatListAdapter.addMessage(messageContent44);
                    }
                } else if (messageWarp44 == GiftMsgView.class) {
                    GiftMessage mMessage = (GiftMessage) messageContent44;
                    // Likes (type 1) are dropped in this branch; other gift messages become chat
                    // rows.
                    if (mMessage.getType().equals("1")) {
                    } else {
                        chatListAdapter.addMessage(messageContent44);
                    }
                }else{
                    chatListAdapter.addMessage(messageContent44);
                }
                break;
            case 0:
                MessageContent messageContent = (MessageContent) msg.obj;
                Class messageWarp = LiveKit.getRegisterMessageView(messageContent.getClass());
                if (messageWarp == InfoMsgView.class) {
                    InformationNotificationMessage mMessage = (InformationNotificationMessage) messageContent;
                    String portrait = "";
                    String name = "";
                    if (mMessage.getJSONUserInfo() != null) {
                        try {
                            if (!StringTools.isEmpty(mMessage.getJSONUserInfo().getString("portrait"))) {
                                portrait = mMessage.getJSONUserInfo().getString("portrait");
                            } else {
                                portrait = "";
                            }
                            name = mMessage.getJSONUserInfo().getString("name");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(mMessage.getMessage()!=null){
                            // Gift notices play the big animation and add or bump the sender's
                            // gift row instead of a chat row. The gift number 1..8 matches the one
                            // sendgif uses for prices and resources, and the order of these
                            // contains checks decides which gift wins if a text matches several.
                            if (mMessage.getMessage().contains("送了666")) {
                                showGif(1);
                                showGift("1", 1, portrait, name);
                            } else if (mMessage.getMessage().contains("送了棒棒糖")) {
                                showGif(2);
                                showGift("2", 2, portrait, name);
                            } else if(mMessage.getMessage().contains("送了爱心")){
                                showGif(3);
                                showGift("3", 3, portrait, name);
                            } else if(mMessage.getMessage().contains("送了玫瑰")){
                                showGif(4);
                                showGift("4", 4, portrait, name);
                            } else if(mMessage.getMessage().contains("送了么么哒")){
                                showGif(5);
                                showGift("5", 5, portrait, name);
                            } else if(mMessage.getMessage().contains("送了萌萌哒")){
                                showGif(6);
                                showGift("6", 6, portrait, name);
                            } else if(mMessage.getMessage().contains("送了甜甜圈")){
                                showGif(7);
                                showGift("7", 7, portrait, name);
                            } else if(mMessage.getMessage().contains("送了女神称号")){
                                showGif(8);
                                showGift("8", 8, portrait, name);
                            } else if(mMessage.getExtra() == null&&mMessage.getMessage().contains("进入房间")){
                            chatListAdapter.addMessage(messageContent);
                            try {
                                AudienceBean bean = new AudienceBean(name, messageContent.getJSONUserInfo().getString(
                                        "id"), portrait);
                                if(canAdd(bean.id)){
                                    audienceBeen.add(0,bean);
                                    audienceAdapter.notifyDataSetChanged();
                                    room_count.setText(ramcount+audienceBeen.size()+"观众");
                                    // New viewers go at the front, so the strip scrolls back to
                                    // position 0.
                                    hlvaudience.scrollToPosition(0);
                                    if(gzadapter!=null){
                                        gzadapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else if(mMessage.getMessage().contains("refreshProduct")){
                                getdata();
                            }else if(mMessage.getExtra() != null&&mMessage.getExtra().contains("randAudience")){
                            chatListAdapter.addMessage(messageContent);
                            ramcount++;
                            room_count.setText(ramcount+audienceBeen.size()+"观众");
                        }else if(mMessage.getMessage().contains("endLive")){
                                liveOut();
                            } else if (mMessage.getMessage().contains("正在浏览商品")) {
                                if (ismove != 2) {
                                    if (System.currentTimeMillis() - shopTime > 2500) {
                                        shoptitle = name + " 正在浏览商品";
                                        Message shopmsg = mHandler.obtainMessage();
                                        shopmsg.what =SHOPSHOW;
                                        mHandler.sendMessageDelayed(shopmsg, 10);
                                    }
                                }
                            } else if (mMessage.getMessage().contains("正在购买")) {
                                if (ismove != 2) {
                                    if (System.currentTimeMillis() - shopTime > 2500) {
                                        shoptitle = name + " 正在购买";
                                        Message shopmsg = mHandler.obtainMessage();
                                        shopmsg.what = SHOPSHOW;
                                        mHandler.sendMessageDelayed(shopmsg, 10);
                                    }
                                }
                            } else {
                                chatListAdapter.addMessage(messageContent);
                            }
                        }else{
                            chatListAdapter.addMessage(messageContent);
                        }
                    } else {
                        chatListAdapter.addMessage(messageContent);
                    }
                } else if (messageWarp == GiftMsgView.class) {
                    GiftMessage mMessage = (GiftMessage) messageContent;
                    // Incoming likes float a heart at most once per 500 ms, using the same
                    // exitTime as the like button's 2000 ms send throttle.
                    if (mMessage.getType().equals("1")) {
                        if (System.currentTimeMillis() - exitTime > 500) {
                            exitTime = System.currentTimeMillis();
                            mHeartLayout.addFavor();
                        }
                    } else {
                        chatListAdapter.addMessage(messageContent);
                    }
                }else{
                    chatListAdapter.addMessage(messageContent);
                }
                break;
            default:
                break;
        }
        // Runs after every message, whichever branch added rows.
        chatListAdapter.notifyDataSetChanged();
        return false;
    }
    /**
     * Returns true when no viewer in audienceBeen has this id, by a full scan compared with
     * equals; an empty list returns true at once. With ids [a, b], canAdd(b) is false and
     * canAdd(c) is true.
     */
    public boolean canAdd(String id){
        boolean isIn = false;
        if(audienceBeen.size()!=0){
            for(int i = 0; i<audienceBeen.size();i++){
                if(audienceBeen.get(i).id.equals(id)){
                    isIn=true;
                }
            }
            if(isIn){
                return false;
            }else{
                return true;
            }
        }else{
            return true;
        }
    }
    /**
     * Switches between full-screen video and a 150 x 250 dp window for shopping. From state 1 it
     * shrinks the SurfaceView, pauses the carousel through ischage, hides chat, hearts, the shop
     * layout and the bottom bar, shows mHostLeaveLayout when there are no products, refreshes the
     * product list, and makes mytv, sized to the small window, the tap target for coming back; the
     * state becomes 2. From state 2 it restores the screen's pixel size, shows the hidden views,
     * disables mytv and returns to state 0. In state 0 it does nothing.
     */
    public void MoveActivity(){
        if(ismove==1){
            ischage=true;
            // Fixed 150 x 250 dp window; dp2px converts to pixels for this screen.
            ViewGroup.LayoutParams surfaceparams = (ViewGroup.LayoutParams) surfaceView.getLayoutParams();
            surfaceparams.width=UIUtils.dp2px(150);
            surfaceparams.height=UIUtils.dp2px(250);
            surfaceView.setLayoutParams(surfaceparams);
            ismove=2;
            surfaceView.invalidate();
            // 8 is View.GONE; setVisibile also calls bottomPanel.onBackAction and hides the
            // shopper banner.
            setVisibile(8);
            if(hasselect.size()==0){
                mHostLeaveLayout.setVisibility(View.VISIBLE);
            }else{
                mHostLeaveLayout.setVisibility(View.GONE);
            }
            shopListAdapter.setData((ArrayList<ShopBean>) hasselect);
            ViewGroup.LayoutParams tvparams = (ViewGroup.LayoutParams) mytv.getLayoutParams();
            tvparams.width=UIUtils.dp2px(150);
            tvparams.height=UIUtils.dp2px(250);
            mytv.setLayoutParams(tvparams);
            mytv.invalidate();
            bottomPanel.setVisible(8);
            mytv.setEnabled(true);
            mytv.setClickable(true);
            // Config.ISback = 1 records the shrunk state in Config.
            isRealFinish = true;
            Config.ISback = 1;
        }else if(ismove==2){
            ischage=false;
            ViewGroup.LayoutParams surfaceparams = (ViewGroup.LayoutParams) surfaceView.getLayoutParams();
            // Full size uses the screen's pixel width and height from ScreenHelper.
            surfaceparams.width=ScreenHelper.getScreenWidthPix(LiveLookActivity.this);
            surfaceparams.height=ScreenHelper.getScreenHeightPix(LiveLookActivity.this);;
            surfaceView.setLayoutParams(surfaceparams);
            ismove=0;
            Config.ISback = 0;
            backable = false;
            surfaceView.invalidate();
            // 0 is View.VISIBLE.
            setVisibile(0);
            bottomPanel.setVisible(0);
            ViewGroup.LayoutParams tvparams = (ViewGroup.LayoutParams) mytv.getLayoutParams();
            tvparams.width=UIUtils.dp2px(150);
            tvparams.height=UIUtils.dp2px(250);
            mytv.setLayoutParams(tvparams);
            mytv.invalidate();
            isRealFinish=false;
            mytv.setEnabled(false);
            mytv.setClickable(false);
        }
    }
    /**
     * Stops playback whenever the activity leaves the foreground; onResume restarts it through
     * playShow, whose reset clears the stopped state.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ksyMediaPlayer.stop();
    }

    /**
     * Splits mSecond into two-digit hour, minute and second strings: 3725 gives 01, 02 and 05, and
     * hours of 100 or more keep all their digits.
     */
    private void updateWallTime() {

        long hour = mSecond / 3600;
        long minute = (mSecond % 3600) / 60;
        long second = (mSecond % 3600) % 60;
        String hour_str;
        String min_str;
        String sec_str;
        if (hour < 10) {
            hour_str = "0" + hour;
        } else {
            hour_str = "" + hour;
        }
        if (minute < 10) {
            min_str = "0" + minute;
        } else {
            min_str = "" + minute;
        }
        if (second < 10) {
            sec_str = "0" + second;
        } else {
            sec_str = "" + second;
        }
    }

    private final static int REFRESH_LISTVIEW = 5;
    private final static int TIMEOUT_INVITE = 2;
    /**
     * Time of the last like sent or accepted; shared by the 2000 ms send throttle and the 500 ms
     * receive throttle.
     */
    private long exitTime=0;
    /**
     * Start time of the current shopper banner, set in its slide-in listener.
     */
    private long shopTime=0;
    /**
     * Set while the video is shrunk and cleared when restoring and on every path that leaves the
     * room.
     */
    boolean isRealFinish = false;

    /**
     * Tears down in an order later callbacks depend on. Config.beanclear runs, then each handler's
     * pending work is removed and the handler fields nulled, so the gift callbacks that check
     * mHandler stop; both Timers are cancelled and the player released. Config.ISback and
     * Config.isform are set to -1 here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHearBeatTimer!=null){
            mHearBeatTimer.cancel();
            mHearBeatTimer=null;
        }
        if (mVideoTimer!=null){
            mVideoTimer.cancel();
            mVideoTimer=null;
        }
        Config.beanclear();
        // removeCallbacksAndMessages(null) on the next line drops every pending runnable, this
        // post included, which ends the carousel before the field is nulled.
        hhhandler.postDelayed(hhrunnable, 0);
        hhhandler.removeCallbacksAndMessages(null);
        hhhandler=null;
        Config.ISback = -1;
        Config.isform = -1;
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        doActionHandler.removeCallbacksAndMessages(null);
        doActionHandler = null;
        // `timer` was created by clearTiming in initView.
        myTimer.cancel();
        timer.cancel();
        ksyMediaPlayer.release();
        ksyMediaPlayer = null;
    }

    boolean backable = false;

    /**
     * Takes a View visibility constant, 0 or 8 as its callers pass. Chat, hearts and the shop
     * layout follow it and bottomPanel.onBackAction is called; the shopper banner is only forced
     * hidden, never shown, because the SHOPSHOW case owns its showing.
     */
    private void setVisibile(int VISIBLE){
        zhibo_shop_layout.setVisibility(VISIBLE);
        bottomPanel.onBackAction();
        mHeartLayout.setVisibility(VISIBLE);
        chatListView.setVisibility(VISIBLE);
        if(VISIBLE==8){
            tobuy_ll.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides or shows the whole overlay; for 8 the logo and name use INVISIBLE, keeping their space
     * in the layout, while the rest take the given value.
     */
    private void setVisibileall(int VISIBLE){
        if(VISIBLE==8){
            obtera_icon.setVisibility(View.INVISIBLE);
            name_tv.setVisibility(View.INVISIBLE);
        }else{
            obtera_icon.setVisibility(VISIBLE);
            name_tv.setVisibility(VISIBLE);
        }
        chatListView.setVisibility(VISIBLE);
        zhibo_shop_layout.setVisibility(VISIBLE);
        head_ll.setVisibility(VISIBLE);
        mHeartLayout.setVisibility(VISIBLE);
    }

    /**
     * The back button clears isRealFinish, leaves the room, calls Config.beanclear and finishes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                isRealFinish = false;
                quitchatroom();
                Config.beanclear();
                finish();
                break;
        }
    }
    /**
     * Stops the player and leaves the chat room. The LiveKit event handler is removed in both the
     * success and the error callback, so once the call completes handleMessage gets no more room
     * events either way.
     */
    public void quitchatroom() {
        ksyMediaPlayer.stop();
        LiveKit.quitChatRoom(new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                LiveKit.removeEventHandler(handler);
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LiveKit.removeEventHandler(handler);
            }
        });
    }
    /**
     * On API 23 and above, gathers which of camera, audio recording, wake lock and audio settings
     * permissions are not yet granted.
     */
    void checkPermission() {
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasPerm;
            hasPerm = checkSelfPermission(Manifest.permission.CAMERA);
            if (hasPerm != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.CAMERA);

            hasPerm = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (hasPerm != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.RECORD_AUDIO);

            hasPerm = checkSelfPermission(Manifest.permission.WAKE_LOCK);
            if (hasPerm != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.WAKE_LOCK);

            hasPerm = checkSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS);
            if (hasPerm != PackageManager.PERMISSION_GRANTED)
                permissions.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);

            if (permissions.size() != 0){
            }
        }
    }
    /**
     * When bottomPanel.onBackAction returns false, back leaves the room, calls Config.beanclear
     * and finishes. When it returns true the press stops there, and in state 2 the video is also
     * restored to full screen.
     */
    @Override
    public void onBackPressed() {
        if (!bottomPanel.onBackAction()) {
            isRealFinish = false;
            quitchatroom();
            Config.beanclear();
            finish();
        }else{
            if(ismove==2){
            MoveActivity();
            }
        }
    }

    private String roomNum;
    private String liveUrl;
    /**
     * Chat room join retries so far; joinChatRoom shows its local notice only while this is 0.
     */
    private int logincount = 0;
    private LinearLayout concern_ll;
    /**
     * Toggles a bottom input popup, built once from widget_input_panel: full width, wrap-content
     * height, focusable so the keyboard can target it, and given a background so outside taps can
     * dismiss it. The second setSoftInputMode call replaces the first, leaving adjust-resize. A
     * call while showing animates the panel out and dismisses it.
     */
    private void InputPopupwindow() {
        if (inputpop == null) {
            View contentView = LayoutInflater.from(LiveLookActivity.this).inflate(R.layout.widget_input_panel, null);
            inputpop = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, true);
            inputpop.setBackgroundDrawable(new BitmapDrawable());
            inputpop.setOutsideTouchable(true);
            inputpop.setFocusable(true);
            inputpop.setOutsideTouchable(true);
            inputpop.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            inputpop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            inputBar = (ViewGroup) contentView.findViewById(R.id.input_bar);
            textEditor = (EditText) contentView.findViewById(R.id.input_editor);
            emojiBtn = (ImageView) contentView.findViewById(R.id.input_emoji_btn);
            sendBtn = (TextView) contentView.findViewById(R.id.input_send);
            emojiBoard = (EmojiBoard) contentView.findViewById(R.id.input_emoji_board);
            rldlgview = (LinearLayout) contentView.findViewById(R.id.rl_inputdlg_view);
            other=contentView.findViewById(R.id.other);
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            setPopListener();
        }
        if(inputpop.isShowing()){
            rldlgview.startAnimation(AnimationUtils.loadAnimation(LiveLookActivity.this, R.anim.out_from_bottom));
            inputpop.dismiss();
        }else{
            rldlgview.startAnimation(AnimationUtils.loadAnimation(LiveLookActivity.this, R.anim.in_from_bottom));
            inputpop.showAtLocation(mInView, Gravity.BOTTOM, 0, 0);
        }

    }
    /**
     * Height hidden below the visible frame at the last layout pass, taken as the keyboard height;
     * 0 when no keyboard is up.
     */
    private int mLastDiff = 0;
    private void setPopListener(){
        // Tapping outside the input clears it and closes the popup; the show-then-hide pair leaves
        // the keyboard hidden either way.
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.showSoftInput(textEditor, InputMethodManager.SHOW_FORCED);
                imm.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
                textEditor.setText("");
                InputPopupwindow();
            }
        });

        // Sends non-empty text as a TextMessage, then clears and closes; empty text only shows a
        // toast.
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textEditor.getText().length() > 0) {
                    imm.showSoftInput(textEditor, InputMethodManager.SHOW_FORCED);
                    imm.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
                    LiveKit.sendMessage(TextMessage.obtain(textEditor.getText().toString()));
                    textEditor.setText("");
                    InputPopupwindow();
                } else {
                    Toast.makeText(LiveLookActivity.this, "input can not be empty!", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
        emojiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The emoji button's selected state mirrors whether the board is open.
                emojiBoard.setVisibility(emojiBoard.getVisibility()== View.VISIBLE? View.GONE: View.VISIBLE);
                emojiBtn.setSelected(emojiBoard.getVisibility()==View.VISIBLE);
            }
        });
        emojiBoard.setItemClickListener(new EmojiBoard.OnEmojiItemClickListener() {
            @Override
            public void onClick(String emoji) {
                // /DEL is the board's delete key: it is replayed as a backspace key press so the
                // editor removes one character at the cursor; any other item is inserted at the
                // selection start.
                if (emoji.equals("/DEL")) {
                    textEditor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                } else {
                    textEditor.getText().insert(textEditor.getSelectionStart(), emoji);
                }
            }
        });
        textEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                inputBar.setSelected(b);
                emojiBtn.setSelected(emojiBoard.getVisibility()==View.VISIBLE);
            }
        });

        textEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Only key-up events are handled. Enter with text clears it and closes the popup without
        // sending, and with no text shows the empty-input toast; both are consumed. Sending
        // happens through sendBtn.
        textEditor.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                boolean keyboardListenerHandled = false;
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    switch (i) {
                        case KeyEvent.KEYCODE_D:
                            Toast.makeText(LiveLookActivity.this, "input can not be empty!", Toast.LENGTH_LONG)
                                    .show();
                            keyboardListenerHandled = true;
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                            if (textEditor.getText().length() > 0) {
                                imm.showSoftInput(textEditor, InputMethodManager.SHOW_FORCED);
                                imm.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
                                textEditor.setText("");
                                InputPopupwindow();
                            } else {
                                Toast.makeText(LiveLookActivity.this, "input can not be empty!", Toast.LENGTH_LONG)
                                        .show();
                            }
                            keyboardListenerHandled = true;
                            break;
                        default:
                            break;
                    }
                }
                return keyboardListenerHandled;
            }
        });


        // Closes the popup when the keyboard goes away. heightDifference is the root height minus
        // the bottom of the visible frame: with a 1920 px root and the keyboard reaching up to y
        // 1100 it is 820; when the keyboard closes it falls to 0, and since mLastDiff was above 0
        // the popup is closed once.
        rldlgview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                mInView.getWindowVisibleDisplayFrame(r);
                int screenHeight = mInView.getRootView().getHeight();
                int heightDifference = screenHeight - (r.bottom);
                if (heightDifference <= 0 && mLastDiff > 0) {
                    imm.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
                    InputPopupwindow();
                }
                mLastDiff = heightDifference;
            }
        });
        rldlgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(textEditor.getWindowToken(), 0);
                InputPopupwindow();
            }
        });

    }

    /**
     * Whether a gift tile has been chosen; setview sets it.
     */
    private boolean ischeck = false;
    /**
     * Chosen gift number 1..8, with 0 meaning none. sendgif reads it when each GIFSHOW is handled,
     * not when the batch is queued.
     */
    private int gifid = 0;
    /**
     * Quantity chosen in the gift popup, 1..6; giftReplied closes the popup after this many
     * replies.
     */
    int count = 1;
    /**
     * Gift replies received so far for the current batch.
     */
    int servecount = 0;
    /**
     * Toggles the gift popup, built once from live_song. Opening resets the quantity to 1, clears
     * the chosen gift number and shows the current points; closing animates the gift panel out and
     * dismisses.
     */
    private void SongCouponWindow() {
        if (songCouponview == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View contentView = inflater.inflate(R.layout.live_song, null);
            songCouponview = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            songCouponview.setBackgroundDrawable(new ColorDrawable(0));
            songCouponview.setFocusable(true);
            songCouponview.setOutsideTouchable(true);
            songCouponview.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            songCouponview.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            lw_ll=(LinearLayout) contentView.findViewById(R.id.lw_ll);
            lw01=(RelativeLayout) contentView.findViewById(R.id.lw1);
            lw02=(RelativeLayout) contentView.findViewById(R.id.lw2);
            lw03=(RelativeLayout) contentView.findViewById(R.id.lw3);
            lw04=(RelativeLayout) contentView.findViewById(R.id.lw4);
            lw05=(RelativeLayout) contentView.findViewById(R.id.lw5);
            lw06=(RelativeLayout) contentView.findViewById(R.id.lw6);
            lw07=(RelativeLayout) contentView.findViewById(R.id.lw7);
            lw08=(RelativeLayout) contentView.findViewById(R.id.lw8);

            dashan=(TextView) contentView.findViewById(R.id.dashan);
            jifen_tv=(TextView) contentView.findViewById(R.id.jifen_tv);
            jifen_tv.setText("" + cashmoney);

            shopping_bt_subtract = (Button)contentView.findViewById(R.id.shopping_bt_subtract);
            shopping_bt_add = (Button)contentView.findViewById(R.id.shopping_bt_add);
            counttv = (TextView) contentView.findViewById(R.id.shopping_tv_number);

            songview=contentView.findViewById(R.id.other);
            songlistener();
        }
        if(songCouponview.isShowing()){
            lw_ll.startAnimation(AnimationUtils.loadAnimation(LiveLookActivity.this, R.anim.out_from_bottom));
            songCouponview.dismiss();
        }else{
            jifen_tv.setText("" + cashmoney);
            counttv.setText("1");
            gifid=0;
            lw_ll.startAnimation(AnimationUtils.loadAnimation(LiveLookActivity.this, R.anim.in_from_bottom));
            songCouponview.showAtLocation(mInView, Gravity.CENTER, 0, 0);
        }
    }
    /**
     * Wires the gift popup once, right after it is built.
     */
    private void songlistener(){
        shopping_bt_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity never goes below 1.
                count = Integer.parseInt(counttv.getText().toString());
                if (count >= 2) {
                    count--;
                    counttv.setText("" + count);
                }
            }
        });
        shopping_bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count = Integer.parseInt(counttv.getText().toString());
                // Caps the quantity at 6 per send; at 6, add only shows the limit toast.
                if (count < 6) {
                    count++;
                    counttv.setText("" + count);
                }else{
                    Toast.makeText(LiveLookActivity.this, "一次最多送出6个礼物", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
        // Tapping outside resets every tile through setview, clears the gift number and closes the
        // popup.
        songview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifid=0;
                ischeck=false;
                setview();
                SongCouponWindow();
            }
        });
        // Each tile resets all tiles through setview, which marks a gift as chosen, records its
        // number and highlights itself.
        lw01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifid=1;
                setview();
                lw01.setBackground(getResources().getDrawable(R.drawable.icon_bg20));
            }
        });
        lw02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifid=2;
                setview();
                lw02.setBackground(getResources().getDrawable(R.drawable.icon_bg20));
            }
        });
        lw03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifid=3;
                setview();
                lw03.setBackground(getResources().getDrawable(R.drawable.icon_bg20));
            }
        });
        lw04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifid=4;
                setview();
                lw04.setBackground(getResources().getDrawable(R.drawable.icon_bg20));
            }
        });
        lw05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifid=5;
                setview();
                lw05.setBackground(getResources().getDrawable(R.drawable.icon_bg20));
            }
        });
        lw06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifid=6;
                setview();
                lw06.setBackground(getResources().getDrawable(R.drawable.icon_bg20));
            }
        });
        lw07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifid=7;
                setview();
                lw07.setBackground(getResources().getDrawable(R.drawable.icon_bg20));
            }
        });
        lw08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifid=8;
                setview();
                lw08.setBackground(getResources().getDrawable(R.drawable.icon_bg20));
            }
        });
        // Sends the chosen gift count times. Prices for gifts 1 to 8 are 1, 2, 5, 10, 20, 30, 50
        // and 100 points, and the balance must cover price times count: gift 4 three times needs
        // 30 points. When it does, count GIFSHOW messages are queued, all due 500 ms from now,
        // each becoming one sendgif request. Nothing is sent without an anchor id or with gift
        // number 0.
        dashan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ischeck) {
                    if(!StringTools.isEmpty(anhorid)){
                        count = Integer.parseInt(counttv.getText().toString());
                        if (gifid == 1) {
                            if (LiveLookActivity.cashmoney >= count * 1) {
                                for (int i = 0;i<count;i++){
                                    Message msg = mHandler.obtainMessage();
                                    msg.what =GIFSHOW;
                                    mHandler.sendMessageDelayed(msg, 500);
                                }
                            }else{
                                Toast.makeText(LiveLookActivity.this, "您的积分不足，请充值", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }else if(gifid == 2) {
                            if (LiveLookActivity.cashmoney >= count * 2) {
                                for (int i = 0;i<count;i++){
                                    Message msg = mHandler.obtainMessage();
                                    msg.what =GIFSHOW;
                                    mHandler.sendMessageDelayed(msg, 500);
                                }
                            }else{
                                Toast.makeText(LiveLookActivity.this, "您的积分不足，请充值", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }else if(gifid == 3) {
                            if (LiveLookActivity.cashmoney >= count * 5) {
                                for (int i = 0;i<count;i++){
                                    Message msg = mHandler.obtainMessage();
                                    msg.what =GIFSHOW;
                                    mHandler.sendMessageDelayed(msg, 500);
                                }
                            }else{
                                Toast.makeText(LiveLookActivity.this, "您的积分不足，请充值", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }else if(gifid == 4) {
                            if (LiveLookActivity.cashmoney >= count * 10) {
                                for (int i = 0;i<count;i++){
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = GIFSHOW;
                                    mHandler.sendMessageDelayed(msg, 500);
                                }
                            }else{
                                Toast.makeText(LiveLookActivity.this, "您的积分不足，请充值", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }else if(gifid == 5) {
                            if (LiveLookActivity.cashmoney >= count * 20) {
                                for (int i = 0;i<count;i++){
                                    Message msg = mHandler.obtainMessage();
                                    msg.what =GIFSHOW;
                                    mHandler.sendMessageDelayed(msg, 500);
                                }
                            }else{
                                Toast.makeText(LiveLookActivity.this, "您的积分不足，请充值", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }else if(gifid == 6) {
                            if (LiveLookActivity.cashmoney >= count * 30) {
                                for (int i = 0;i<count;i++){
                                    Message msg = mHandler.obtainMessage();
                                    msg.what =GIFSHOW;
                                    mHandler.sendMessageDelayed(msg, 500);
                                }
                            }else{
                                Toast.makeText(LiveLookActivity.this, "您的积分不足，请充值", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }else if(gifid == 7) {
                            if (LiveLookActivity.cashmoney >= count * 50) {
                                for (int i = 0;i<count;i++){
                                    Message msg = mHandler.obtainMessage();
                                    msg.what =GIFSHOW;
                                    mHandler.sendMessageDelayed(msg, 500);
                                }
                            }else{
                                Toast.makeText(LiveLookActivity.this, "您的积分不足，请充值", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }else if(gifid == 8) {
                            if (LiveLookActivity.cashmoney >= count * 100) {
                                for (int i = 0;i<count;i++){
                                    Message msg = mHandler.obtainMessage();
                                    msg.what =GIFSHOW;
                                    mHandler.sendMessageDelayed(msg, 500);
                                }
                            }else{
                                Toast.makeText(LiveLookActivity.this, "您的积分不足，请充值", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    }
                }else{
                    Toast.makeText(LiveLookActivity.this, "您还未选择礼物", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
    }
    /**
     * Returns all eight tiles to the unselected background, sets ischeck and gives the send button
     * its active look; the tile listeners then highlight their own tile.
     */
    public void setview(){
        ischeck=true;
        lw01.setBackground(getResources().getDrawable(R.drawable.icon_bg2));
        lw02.setBackground(getResources().getDrawable(R.drawable.icon_bg2));
        lw03.setBackground(getResources().getDrawable(R.drawable.icon_bg2));
        lw04.setBackground(getResources().getDrawable(R.drawable.icon_bg2));
        lw05.setBackground(getResources().getDrawable(R.drawable.icon_bg2));
        lw06.setBackground(getResources().getDrawable(R.drawable.icon_bg2));
        lw07.setBackground(getResources().getDrawable(R.drawable.icon_bg2));
        lw08.setBackground(getResources().getDrawable(R.drawable.icon_bg2));
        dashan.setTextColor(getResources().getColor(R.color.white));
        dashan.setBackground(getResources().getDrawable(R.drawable.icon_bg10));
    }
    /**
     * Posts one gift from this member to the anchor using the current gifid. A data value of
     * success charges the gift's price to the local balance, plays the big animation (switching it
     * to this gift if one is showing) and hides it 4 s later, adds the viewer's own gift row,
     * sends the matching gift notice to the room and updates the points label. Every outcome,
     * network error, bad JSON and failure included, ends in giftReplied so the batch count
     * completes.
     */
    public void sendgif(){
        String itemsinfo = "https://www.liveshop.example/app/member/membertipping.jhtml";
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("memberId", memberId);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("anchorId", anhorid);
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("giftId", ""+gifid);
        OkHttpClientManager.postAsyn(itemsinfo, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                e.printStackTrace();
                giftReplied();
            }

            @Override
            public void onResponse(String jsonData) {
                ProgressHelper.getInstance().cancel();
                // The activity has been destroyed, so its views and handler are no longer used.
                if (mHandler == null) {
                    return;
                }
                // An empty body or an HTML page counts as failure.
                if (TextUtils.isEmpty(jsonData) || jsonData.contains("</html>")) {
                    ToastUtils.show(LiveLookActivity.this, "礼物赠送失败", Toast.LENGTH_SHORT);
                    giftReplied();
                } else {
                    JSONObject object1 = null;
                    try {
                        object1 = new JSONObject(jsonData);
                        // Only a data string exactly equal to success counts; any other value
                        // shows the failure toast.
                        if (object1.getString("data").equals("success")){
                            InformationNotificationMessage msg=null;
                            if(gifid==1){
                                msg=InformationNotificationMessage.obtain("送了666");
                                cashmoney=cashmoney-1;
                                // A big animation that is already showing is paused, switched and
                                // resumed, so the newest gift replaces it.
                                if (bigivgift.getVisibility() == View.VISIBLE) {
                                    bigivgift.setPaused(true);
                                    bigivgift.setMovieResource(R.raw.g1);
                                    bigivgift.setPaused(false);
                                } else {
                                    bigivgift.setVisibility(View.VISIBLE);
                                    bigivgift.setMovieResource(R.raw.g1);
                                    bigivgift.setPaused(false);
                                }
                                Message msg02 = mHandler.obtainMessage();
                                msg02.what = INVISIBLE;
                                mHandler.sendMessageDelayed(msg02, 4000);
                                showGift("1", 1, userhead, nickname);
                            }else if(gifid==2){
                                msg=InformationNotificationMessage.obtain("送了棒棒糖");
                                cashmoney=cashmoney-2;
                                if (bigivgift.getVisibility() == View.VISIBLE) {
                                    bigivgift.setPaused(true);
                                    bigivgift.setMovieResource(R.raw.g2);
                                    bigivgift.setPaused(false);
                                } else {
                                    bigivgift.setVisibility(View.VISIBLE);
                                    bigivgift.setMovieResource(R.raw.g2);
                                    bigivgift.setPaused(false);
                                }
                                Message msg02 = mHandler.obtainMessage();
                                msg02.what = INVISIBLE;
                                mHandler.sendMessageDelayed(msg02, 4000);
                                showGift("2", 2, userhead, nickname);
                            }else if(gifid==3){
                                msg=InformationNotificationMessage.obtain("送了爱心");
                                cashmoney=cashmoney-5;
                                if (bigivgift.getVisibility() == View.VISIBLE) {
                                    bigivgift.setPaused(true);
                                    bigivgift.setMovieResource(R.raw.gg3);
                                    bigivgift.setPaused(false);
                                } else {
                                    bigivgift.setVisibility(View.VISIBLE);
                                    bigivgift.setMovieResource(R.raw.gg3);
                                    bigivgift.setPaused(false);
                                }
                                Message msg02 = mHandler.obtainMessage();
                                msg02.what = INVISIBLE;
                                mHandler.sendMessageDelayed(msg02, 4000);
                                showGift("3", 3, userhead, nickname);
                            }else if(gifid==4){
                                msg=InformationNotificationMessage.obtain("送了玫瑰");
                                cashmoney=cashmoney-10;
                                if (bigivgift.getVisibility() == View.VISIBLE) {
                                    bigivgift.setPaused(true);
                                    bigivgift.setMovieResource(R.raw.gg4);
                                    bigivgift.setPaused(false);
                                } else {
                                    bigivgift.setVisibility(View.VISIBLE);
                                    bigivgift.setMovieResource(R.raw.gg4);
                                    bigivgift.setPaused(false);
                                }
                                Message msg02 = mHandler.obtainMessage();
                                msg02.what = INVISIBLE;
                                mHandler.sendMessageDelayed(msg02, 4000);
                                showGift("4", 4, userhead, nickname);
                            }else if(gifid==5){
                                msg=InformationNotificationMessage.obtain("送了么么哒");
                                cashmoney=cashmoney-20;
                                if (bigivgift.getVisibility() == View.VISIBLE) {
                                    bigivgift.setPaused(true);
                                    bigivgift.setMovieResource(R.raw.gg5);
                                    bigivgift.setPaused(false);
                                } else {
                                    bigivgift.setVisibility(View.VISIBLE);
                                    bigivgift.setMovieResource(R.raw.gg5);
                                    bigivgift.setPaused(false);
                                }
                                Message msg02 = mHandler.obtainMessage();
                                msg02.what = INVISIBLE;
                                mHandler.sendMessageDelayed(msg02, 4000);
                                showGift("5", 5, userhead, nickname);
                            }else if(gifid==6){
                                msg=InformationNotificationMessage.obtain("送了萌萌哒");
                                cashmoney=cashmoney-30;
                                if (bigivgift.getVisibility() == View.VISIBLE) {
                                    bigivgift.setPaused(true);
                                    bigivgift.setMovieResource(R.raw.gg6);
                                    bigivgift.setPaused(false);
                                } else {
                                    bigivgift.setVisibility(View.VISIBLE);
                                    bigivgift.setMovieResource(R.raw.gg6);
                                    bigivgift.setPaused(false);
                                }
                                Message msg02 = mHandler.obtainMessage();
                                msg02.what = INVISIBLE;
                                mHandler.sendMessageDelayed(msg02, 4000);
                                showGift("6", 6, userhead, nickname);
                            }else if(gifid==7){
                                msg=InformationNotificationMessage.obtain("送了甜甜圈");
                                cashmoney=cashmoney-50;
                                if (bigivgift.getVisibility() == View.VISIBLE) {
                                    bigivgift.setPaused(true);
                                    bigivgift.setMovieResource(R.raw.gg7);
                                    bigivgift.setPaused(false);
                                } else {
                                    bigivgift.setVisibility(View.VISIBLE);
                                    bigivgift.setMovieResource(R.raw.gg7);
                                    bigivgift.setPaused(false);
                                }
                                Message msg02 = mHandler.obtainMessage();
                                msg02.what = INVISIBLE;
                                mHandler.sendMessageDelayed(msg02, 4000);
                                showGift("7", 7, userhead, nickname);
                            }else if(gifid==8){
                                msg=InformationNotificationMessage.obtain("送了女神称号");
                                cashmoney=cashmoney-100;
                                if (bigivgift.getVisibility() == View.VISIBLE) {
                                    bigivgift.setPaused(true);
                                    bigivgift.setMovieResource(R.raw.gg8);
                                    bigivgift.setPaused(false);
                                } else {
                                    bigivgift.setVisibility(View.VISIBLE);
                                    bigivgift.setMovieResource(R.raw.gg8);
                                    bigivgift.setPaused(false);
                                }
                                Message msg02 = mHandler.obtainMessage();
                                msg02.what = INVISIBLE;
                                mHandler.sendMessageDelayed(msg02, 4000);
                                showGift("8", 8, userhead, nickname);
                            }
                            // Its text matches the contains checks in the what 0 branch of
                            // handleMessage.
                            LiveKit.sendMessage(msg);
                            jifen_tv.setText("" + cashmoney);
                            giftReplied();
                        }else{
                            ToastUtils.show(LiveLookActivity.this, "礼物赠送失败", Toast.LENGTH_SHORT);
                            giftReplied();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        giftReplied();
                    }
                }
            }
        }, param1, param2,param3);
    }

    /**
     * Counts replies for the current batch. When servecount reaches count it resets, resets the
     * tiles through setview, toggles the gift popup (closing it when open) and reloads the
     * balance; with count 3, the third reply closes the popup. Nothing runs after onDestroy.
     */
    private void giftReplied() {
        if (mHandler == null) {
            return;
        }
        servecount++;
        if(servecount==count){
            servecount=0;
            ischeck=false;
            setview();
            SongCouponWindow();
            getcash();
        }
    }
    /**
     * Plays the big animation for gift number 1..8 only when none is showing, so a gift that
     * arrives during another leaves the current one playing.
     */
    public void showGif(int gifsize){
        if (mHandler == null) {
            return;
        }
        if (bigivgift.getVisibility() != View.VISIBLE) {
            if(gifsize==1){
                if (bigivgift.getVisibility() == View.VISIBLE) {
                    bigivgift.setPaused(true);
                    bigivgift.setMovieResource(R.raw.g1);
                    bigivgift.setPaused(false);
                } else {
                    bigivgift.setVisibility(View.VISIBLE);
                    bigivgift.setMovieResource(R.raw.g1);
                    bigivgift.setPaused(false);
                }
            }else if(gifsize==2){
                if (bigivgift.getVisibility() == View.VISIBLE) {
                    bigivgift.setPaused(true);
                    bigivgift.setMovieResource(R.raw.g2);
                    bigivgift.setPaused(false);
                } else {
                    bigivgift.setVisibility(View.VISIBLE);
                    bigivgift.setMovieResource(R.raw.g2);
                    bigivgift.setPaused(false);
                }
            }else if(gifsize==3){
                if (bigivgift.getVisibility() == View.VISIBLE) {
                    bigivgift.setPaused(true);
                    bigivgift.setMovieResource(R.raw.gg3);
                    bigivgift.setPaused(false);
                } else {
                    bigivgift.setVisibility(View.VISIBLE);
                    bigivgift.setMovieResource(R.raw.gg3);
                    bigivgift.setPaused(false);
                }
            }else if(gifsize==4){
                if (bigivgift.getVisibility() == View.VISIBLE) {
                    bigivgift.setPaused(true);
                    bigivgift.setMovieResource(R.raw.gg4);
                    bigivgift.setPaused(false);
                } else {
                    bigivgift.setVisibility(View.VISIBLE);
                    bigivgift.setMovieResource(R.raw.gg4);
                    bigivgift.setPaused(false);
                }
            }else if(gifsize==5){
                if (bigivgift.getVisibility() == View.VISIBLE) {
                    bigivgift.setPaused(true);
                    bigivgift.setMovieResource(R.raw.gg5);
                    bigivgift.setPaused(false);
                } else {
                    bigivgift.setVisibility(View.VISIBLE);
                    bigivgift.setMovieResource(R.raw.gg5);
                    bigivgift.setPaused(false);
                }
            }else if(gifsize==6){
                if (bigivgift.getVisibility() == View.VISIBLE) {
                    bigivgift.setPaused(true);
                    bigivgift.setMovieResource(R.raw.gg6);
                    bigivgift.setPaused(false);
                } else {
                    bigivgift.setVisibility(View.VISIBLE);
                    bigivgift.setMovieResource(R.raw.gg6);
                    bigivgift.setPaused(false);
                }
            }else if(gifsize==7){
                if (bigivgift.getVisibility() == View.VISIBLE) {
                    bigivgift.setPaused(true);
                    bigivgift.setMovieResource(R.raw.gg7);
                    bigivgift.setPaused(false);
                } else {
                    bigivgift.setVisibility(View.VISIBLE);
                    bigivgift.setMovieResource(R.raw.gg7);
                    bigivgift.setPaused(false);
                }
            }else if(gifsize==8){
                if (bigivgift.getVisibility() == View.VISIBLE) {
                    bigivgift.setPaused(true);
                    bigivgift.setMovieResource(R.raw.gg8);
                    bigivgift.setPaused(false);
                } else {
                    bigivgift.setVisibility(View.VISIBLE);
                    bigivgift.setMovieResource(R.raw.gg8);
                    bigivgift.setPaused(false);
                }
            }
        }
        // Posted even when nothing new started, so the animation on screen is hidden 4 s after
        // this gift at the latest.
        Message msg02 = mHandler.obtainMessage();
        msg02.what = INVISIBLE;
        mHandler.sendMessageDelayed(msg02, 4000);
    }
    /**
     * Plays a short scale bump on a gift count label, from 1.3 times back to normal on both axes
     * over 200 ms with an overshoot. lastAnimator is shared by all rows, so starting a bump on one
     * row ends the one still running on another.
     */
    public class NumAnim {
        /**
         * 属性动画
         */
        private Animator lastAnimator = null;

        public void start(View view) {
            //释放对象
            if (lastAnimator != null) {
                // Listeners are removed before end so ending the previous set does not run them.
                lastAnimator.removeAllListeners();
                lastAnimator.end();
                lastAnimator.cancel();
            }
            //执行动画
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", 1.3f, 1);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 1.3f, 1);
            AnimatorSet animSet = new AnimatorSet();
            lastAnimator = animSet;
            animSet.setDuration(200);
            animSet.setInterpolator(new OvershootInterpolator());
            animSet.playTogether(anim1, anim2);
            animSet.start();
        }
    }
    private String roomname;
    String memberId = "";
    /**
     * Last bitmap fetched for sharing.
     */
    Bitmap shareBitmap = null;
    /**
     * Toggles the share popup, built once from live_share. The cover and the greeting with
     * roomname are filled only when it is built, so later changes to those fields do not reach it;
     * couponlistener wires its buttons.
     */
    private void showCouponWindow() {
        if (popCouponview == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View contentView = inflater.inflate(R.layout.live_share, null);
            popCouponview = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popCouponview.setBackgroundDrawable(new ColorDrawable(0));
            popCouponview.setFocusable(true);
            popCouponview.setOutsideTouchable(true);
            popCouponview.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            popCouponview.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            zhibo_fenxian_ll=(FrameLayout) contentView.findViewById(R.id.zhibo_fenxian_ll);

            img_fengmian1=(ImageView) contentView.findViewById(R.id.img_fengmian1);
            // Cover order: the video image, then the anchor's head, then the default drawable.
            if(!StringTools.isEmpty(headimg)){
                Picasso.with(this).load(headimg)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(R.drawable.defaltshop).into(img_fengmian1);
            }else if(!StringTools.isEmpty(anhorIma)){
                Picasso.with(this).load(anhorIma)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(R.drawable.defaltshop).into(img_fengmian1);
            }else{
                img_fengmian1.setImageResource(R.drawable.defaltshop);
            }
            img_erwei=(ImageView) contentView.findViewById(R.id.img_erwei);
            title_name=(TextView) contentView.findViewById(R.id.title_name);
            if (!StringTools.isEmpty(roomname)) {
                title_name.setText("大家好！我是" +roomname + "、识别二维码来看我的直播吧~");
            } else {
                title_name.setText("大家好！我在星品导购平台直播、识别二维码来看我的直播吧~");
            }
            wechat011=(TextView) contentView.findViewById(R.id.TV_wechat011);
            wechat012=(TextView) contentView.findViewById(R.id.TV_wechat021);
            delet_tv02=(TextView) contentView.findViewById(R.id.delet_tv02);

            couponlistener();
        }
        if(popCouponview.isShowing()){
            zhibo_fenxian_ll.startAnimation(AnimationUtils.loadAnimation(LiveLookActivity.this, R.anim.out_from_bottom));
            popCouponview.dismiss();
        }else{
            zhibo_fenxian_ll.startAnimation(AnimationUtils.loadAnimation(LiveLookActivity.this, R.anim.in_from_bottom));
            popCouponview.showAtLocation(mInView, Gravity.CENTER, 0, 0);
        }
    }
    /**
     * Both share buttons do the same: fetch the anchor's head image, or else the video image,
     * through HttpUtilGetBitmap, pass the Bitmap through ImageUtils.ImageCompressL and call
     * UIUtils.showShare with a fixed title, link and text; with neither image showShare is called
     * without a picture. The popup is toggled closed right away, before the bitmap arrives.
     */
    public void couponlistener(){
        wechat011.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StringTools.isEmpty(anhorIma)){
                    HttpUtilGetBitmap.getbitmap(anhorIma, new HttpUtilGetBitmap.OnResponse() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            shareBitmap=bitmap;
                            Bitmap bitmapimage= ImageUtils.ImageCompressL(shareBitmap);
                            UIUtils.showShare(LiveLookActivity.this,"大家好！我是"+roomname+"、我正在直播","https://www.liveshop.example/appdownload.html","过来聊聊吧、等你来哦~",bitmapimage);
                        }
                    });
                }else if(!StringTools.isEmpty(headimg)){
                    HttpUtilGetBitmap.getbitmap(headimg, new HttpUtilGetBitmap.OnResponse() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            shareBitmap=bitmap;
                            Bitmap bitmapimage= ImageUtils.ImageCompressL(shareBitmap);
                            UIUtils.showShare(LiveLookActivity.this,"大家好！我是"+roomname+"、我正在直播","https://www.liveshop.example/appdownload.html","过来聊聊吧、等你来哦~",bitmapimage);
                        }
                    });
                }else{
                    UIUtils.showShare(LiveLookActivity.this,"大家好！我是"+roomname+"、我正在直播","https://www.liveshop.example/appdownload.html","过来聊聊吧、等你来哦~");
                }
                showCouponWindow();
            }
        });
        wechat012.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StringTools.isEmpty(anhorIma)){
                    HttpUtilGetBitmap.getbitmap(anhorIma, new HttpUtilGetBitmap.OnResponse() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            shareBitmap=bitmap;
                            Bitmap bitmapimage= ImageUtils.ImageCompressL(shareBitmap);
                            UIUtils.showShare(LiveLookActivity.this,"大家好！我是"+roomname+"、我正在直播","https://www.liveshop.example/appdownload.html","过来聊聊吧、等你来哦~",bitmapimage);
                        }
                    });
                }else if(!StringTools.isEmpty(headimg)){
                    HttpUtilGetBitmap.getbitmap(headimg, new HttpUtilGetBitmap.OnResponse() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            shareBitmap=bitmap;
                            Bitmap bitmapimage= ImageUtils.ImageCompressL(shareBitmap);
                            UIUtils.showShare(LiveLookActivity.this,"大家好！我是"+roomname+"、我正在直播","https://www.liveshop.example/appdownload.html","过来聊聊吧、等你来哦~",bitmapimage);
                        }
                    });
                }else{
                    UIUtils.showShare(LiveLookActivity.this,"大家好！我是"+roomname+"、我正在直播","https://www.liveshop.example/appdownload.html","过来聊聊吧、等你来哦~");
                }
                showCouponWindow();
            }
        });
        delet_tv02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCouponWindow();
            }
        });

    }

    /**
     * Loads the points balance into cashmoney and shows it if the gift popup has been built;
     * network errors leave the old value and JSON errors are only logged.
     */
    public  void getcash(){
        String itemsinfo = "https://www.liveshop.example/app/member/cash/gold.jhtml";
        OkHttpClientManager.getAsyn(itemsinfo, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String jsonData) {
                LogUtils.i("用户信息", jsonData);
                try {
                    JSONObject cashbeen = new JSONObject(jsonData);
                    JSONObject dataobj = cashbeen.getJSONObject("data");
                    CashBean cashBean = JSONHelper.parseObject(dataobj, CashBean.class);
                    cashmoney = cashBean.point;
                    if (jifen_tv != null) {
                        jifen_tv.setText("" + cashmoney);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Follows the anchor by posting the anchor and member ids with type 0. A nonzero data value
     * hides the follow button and announces the follow to the room; zero keeps it visible and
     * shows the failure toast, as does an empty or HTML reply.
     */
    public  void favoriteAnchor(){
        String itemsinfo = "https://www.liveshop.example/app/live/favoriteAnchor.jhtml";
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("anchorId", anhorid);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("memberId", memberId);
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("type", "0");
        OkHttpClientManager.postAsyn(itemsinfo, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                LogUtils.i("用户信息", response);
                if (TextUtils.isEmpty(response) || response.contains("</html>")) {
                    ToastUtils.show(LiveLookActivity.this, "关注失败", Toast.LENGTH_SHORT);
                } else {
                    JSONObject object1 = null;
                    try {
                        object1 = new JSONObject(response);
                        // data is read as an int; a non-numeric value throws JSONException, which
                        // is only logged.
                        int json = object1.getInt("data");
                        if (json != 0) {
                            ToastUtils.show(LiveLookActivity.this, "关注成功", Toast.LENGTH_SHORT);
                            concern_ll.setVisibility(View.GONE);
                            concern_ll.setEnabled(false);
                            concern_ll.setFocusable(false);
                            LiveKit.sendMessage(
                                    InformationNotificationMessage.obtain("关注了主播"));
                        }else{
                            concern_ll.setVisibility(View.VISIBLE);
                            concern_ll.setEnabled(true);
                            concern_ll.setFocusable(true);
                            concern_ll.setBackground(getResources().getDrawable(R.drawable.gz_yes));
                            ToastUtils.show(LiveLookActivity.this, "关注失败", Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, param1, param2, param3);
    }

    /**
     * Checks the follow state with the anchor and member ids in the query; data 1 hides the follow
     * button and any other value shows it. initData calls it after both ids are set.
     */
    public  void isFavoriteAnchor(){
        String itemsinfo = "https://www.liveshop.example/app/live/isFavoriteAnchor.jhtml" + "?anchorId=" +anhorid+"&memberId=" + memberId ;

        OkHttpClientManager.getAsyn(itemsinfo, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                LogUtils.i("用户信息", response);
                try {
                    JSONObject object1 = new JSONObject(response);
                    int json = object1.getInt("data");
                    if (json == 1) {
                            concern_ll.setVisibility(View.GONE);
                            concern_ll.setEnabled(false);
                            concern_ll.setFocusable(false);
                            concern_ll.setBackground(getResources().getDrawable(R.drawable.gz_no));
                    } else {
                        concern_ll.setVisibility(View.VISIBLE);
                        concern_ll.setEnabled(true);
                        concern_ll.setFocusable(true);
                        concern_ll.setBackground(getResources().getDrawable(R.drawable.gz_yes));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Single entry under the literal key username, holding the gift number of the most recently
     * created or replaced gift row, whoever sent it.
     */
    HashMap<String, Integer> map = new HashMap<>();
    /**
     * Shows a gift in llgiftcontent, one row per sender name, held as the row's tag. With no row
     * for the name, a new row is added. With a row and a gift number equal to the one in map, that
     * row's count goes up by one. Otherwise the row is removed and rebuilt for the new gift
     * through the five-argument removeGiftView.
     */
    private void showGift(String giftId,int giftType,String portrait,String name){

        View giftview = llgiftcontent.findViewWithTag(name);
        if (giftview == null) {
            map.put("username",giftType);
            LogUtils.d("giftview_null");
            // With four or more rows, one of the first three is evicted: the one whose head image
            // tag, the last refresh time as a Long, is oldest. With tags 1000, 900 and 1200, index
            // 1 goes.
            if (llgiftcontent.getChildCount() > 3) {
                long HeaImageTag1 = (long)((CircleImageView)(llgiftcontent.getChildAt(0).findViewById(R.id.crvheadimage))).getTag();
                long HeaImageTag2 = (long)((CircleImageView)(llgiftcontent.getChildAt(1).findViewById(R.id.crvheadimage))).getTag();
                long HeaImageTag3 = (long)((CircleImageView)(llgiftcontent.getChildAt(2).findViewById(R.id.crvheadimage))).getTag();
                Long[] tagarr = new Long[]{HeaImageTag1,HeaImageTag2,HeaImageTag3};
                // remove the view that was refreshed longest ago
                int indexMin = 0;
                for (int i = 1; i < tagarr.length; i++) {
                    if (tagarr[i] < tagarr[indexMin]) {
                        indexMin = i;
                    }
                }
                removeGiftView(indexMin);
            }
            // findViewWithTag uses this name tag to find the sender's row next time.
            View giftViewItem = addGiftView();
            giftViewItem.setTag(name);
            TextView username = (TextView) giftViewItem.findViewById(R.id.username);
            username.setText(name);
            TextView giftype = (TextView)giftViewItem.findViewById(R.id.giftype);
            CircleImageView headImage = (CircleImageView)giftViewItem.findViewById(R.id.crvheadimage);
            if (!StringTools.isEmpty(portrait)) {
                Picasso.with(this).load(portrait)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(R.drawable.defaltshop).into(headImage);
            } else {
                headImage.setBackground(getResources().getDrawable(R.drawable.defaltshop));
            }
            MagicTextView giftNum = (MagicTextView)giftViewItem.findViewById(R.id.giftNum);
            GifView gifView = (GifView)giftViewItem.findViewById(R.id.ivgift);
            // Row GIFs use g1..g8, while the big animation uses g1, g2 and gg3..gg8.
            if (giftType == 1) {
                gifView.setMovieResource(R.raw.g1);
                giftype.setText("送了【666】");
            } else if(giftType == 2){
                gifView.setMovieResource(R.raw.g2);
                giftype.setText("送了【棒棒糖】");
            }else if(giftType == 3){
                gifView.setMovieResource(R.raw.g3);
                giftype.setText("送了【爱心】");
            }else if(giftType == 4){
                gifView.setMovieResource(R.raw.g4);
                giftype.setText("送了【玫瑰】");
            }else if(giftType == 5){
                gifView.setMovieResource(R.raw.g5);
                giftype.setText("送了【么么哒】");
            }else if(giftType == 6){
                gifView.setMovieResource(R.raw.g6);
                giftype.setText("送了【萌萌哒】");
            }else if(giftType == 7){
                gifView.setMovieResource(R.raw.g7);
                giftype.setText("送了【甜甜圈】");
            }else if(giftType == 8){
                gifView.setMovieResource(R.raw.g8);
                giftype.setText("送了【女神称号】");
            }

            // A new row starts at x1. giftNum's tag keeps the count as an Integer and the head
            // image's tag the refresh time, which eviction and clearTiming read.
            giftNum.setText("x" + 1);
            headImage.setTag(System.currentTimeMillis());
            giftNum.setTag(1);
            llgiftcontent.addView(giftViewItem);
            llgiftcontent.invalidate();
            giftViewItem.startAnimation(inAnim);
            // inAnim is shared by all rows, so when it ends the count label captured by the most
            // recently set listener is bumped.
            inAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    giftNumAnim.start(giftNum);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else if (map.get("username") == giftType) {
            LogUtils.d("giftview_has");
            CircleImageView circleImageView = (CircleImageView) giftview.findViewById(R.id.crvheadimage);
            MagicTextView tvNum = (MagicTextView)giftview.findViewById(R.id.giftNum);
            int showNum = (int)tvNum.getTag();
            showNum = showNum + 1;
            tvNum.setText("x" + showNum);
            tvNum.setTag(showNum);
            circleImageView.setTag(System.currentTimeMillis());
            giftNumAnim.start(tvNum);
        } else {
            LogUtils.d("giftview_changeview");
            // Different gift from a sender already shown: the row's index is found, and after
            // removal the sender has no row, so the nested showGift builds a new one.
            int index = 0;
            map.put("username",giftType);
            for (int i = 0;i < llgiftcontent.getChildCount(); i++) {
                if (llgiftcontent.getChildAt(i) == giftview) {
                    index = i;
                }
            }
            removeGiftView(index,giftId,giftType,portrait,name);
        }
    }

    /**
     * Reuses a pooled row when one exists, unpausing its GIF, else inflates item_gift with a 10 px
     * top margin. New rows get an attach-state listener that returns them to giftViewCollection
     * when detached, so each row removed from llgiftcontent lands back in the pool.
     */
    private View addGiftView() {
        View giftview;
        if (giftViewCollection.size() > 0) {
            giftview = giftViewCollection.get(0);
            giftViewCollection.remove(giftview);
            ((GifView) giftview.findViewById(R.id.ivgift)).setPaused(false);
        } else {
            giftview = LayoutInflater.from(this).inflate(R.layout.item_gift, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = 10;
            giftview.setLayoutParams(params);
            giftview.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    giftViewCollection.add(v);
                }
            });
        }
        return giftview;
    }

    /**
     * Slides the row at index out and, when the animation ends, pauses its GIF and removes the
     * child at that index. outAnim and its listener are shared, so the listener of the latest call
     * is the one that runs.
     */
    private void removeGiftView(final int index){
        final View giftview = llgiftcontent.getChildAt(index);
        final GifView gifView = (GifView) giftview.findViewById(R.id.ivgift);
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                gifView.setPaused(true);
                // Removing the row detaches it, and its attach listener puts it back into the
                // pool.
                llgiftcontent.removeViewAt(index);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The start goes through runOnUiThread, which runs it at once when called on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                giftview.startAnimation(outAnim);
            }
        });
    }

    /**
     * Replaces a sender's row at once: the old row leaves the list straight away, showGift builds
     * the new one, and the old row's slide-out then plays with its GIF paused when it ends.
     */
    private void removeGiftView(final int index,final String giftId,final int giftType,final String portrait,final String name){
        final View giftview = llgiftcontent.getChildAt(index);
        final GifView gifView = (GifView) giftview.findViewById(R.id.ivgift);
        // Detaching here triggers the row's attach listener, which adds it to the pool.
        llgiftcontent.removeViewAt(index);
        // Still sliding out, so it must not come back from the pool as the new row.
        giftViewCollection.remove(giftview);
        showGift(giftId,giftType,portrait,name);
         outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                gifView.setPaused(true);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
         });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                giftview.startAnimation(outAnim);
            }
        });
    }

    /**
     * Every 3 s from now, on a Timer thread, posts a sweep to the UI thread that finds the first
     * row whose refresh time is 10 s or more in the past and slides it out. The break limits the
     * sweep to one row per tick, so two rows both past 10 s leave on consecutive ticks, 3 s apart.
     */
    private void clearTiming(){
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int giftCount = llgiftcontent.getChildCount();
                        for (int i = 0; i < giftCount; i++) {
                            CircleImageView HeaImage = (CircleImageView) llgiftcontent.getChildAt(i).findViewById(R.id.crvheadimage);
                            long headImagetag = (long)HeaImage.getTag();

                            long currentTag = System.currentTimeMillis();
                            // A row refreshed at 5 000 ms qualifies on the first tick at or after
                            // 15 000 ms.
                            if (currentTag - headImagetag >= 1000*10) {
                                removeGiftView(i);
                                break;
                            }
                        }
                    }
                });

            }
        };
        timer = new Timer();
        timer.schedule(task, 0,3*1000);
    }
    /**
     * Shown when the anchor ends the stream. Confirming leaves the room, calls Config.beanclear
     * and finishes; the dialog is cancelable, and cancelling keeps the viewer on the page.
     */
    private void liveOut() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle("主播已结束直播")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                isRealFinish = false;
                                quitchatroom();
                                Config.beanclear();
                                LiveLookActivity.this.finish();
                            }
                        }).show();
    }

    /**
     * Toggles the viewer list popup, built once from gz_layout with an AudienceAdapter. gzlistner
     * runs on every call so the adapter is rebound to audienceBeen before showing; once built,
     * gzadapter is non-null and handleMessage refreshes it for each new viewer.
     */
    private void showgzWindow() {
        if (popgzview == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View contentView = inflater.inflate(R.layout.gz_layout, null);
            popgzview = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popgzview.setBackgroundDrawable(new ColorDrawable(0));
            popgzview.setFocusable(true);
            popgzview.setOutsideTouchable(true);
            popgzview.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            popgzview.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            gz_ll = (FrameLayout) contentView.findViewById(R.id.zhibo_fenxian_ll);

            gzlistview = (ListView) contentView.findViewById(R.id.gzlistview);
            gzadapter = new AudienceAdapter(LiveLookActivity.this);

            gzotherview = contentView.findViewById(R.id.other);
            gzlistview.setAdapter(gzadapter);
        }
        gzlistner();
        if (popgzview.isShowing()) {
            gz_ll.startAnimation(AnimationUtils.loadAnimation(LiveLookActivity.this, R.anim.out_from_right80));
            popgzview.dismiss();
        } else {
            gz_ll.startAnimation(AnimationUtils.loadAnimation(LiveLookActivity.this, R.anim.in_from_right80));
            popgzview.showAtLocation(mInView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Points the popup adapter at audienceBeen and makes the outside area toggle the popup closed;
     * item taps do nothing.
     */
    private void gzlistner(){
        gzadapter.setData(audienceBeen);
        gzlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        gzotherview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showgzWindow();
            }
        });

    }
    /**
     * Room products not chosen for display, filled by getdata.
     */
    List<ShopBean> selectdata = new ArrayList<>();
    /**
     * Products chosen for the room; the list, the carousel card and the buy flow all index into
     * it.
     */
    List<ShopBean> hasselect = new ArrayList<>();
    String videoRoomId="";
    /**
     * Carousel index into hasselect.
     */
    int position = 0;
    private TextView shopcount;
    /**
     * Whether the chosen spec is complete enough to add to the cart; a colour with sizes needs a
     * size tap first.
     */
    boolean canbuy = false;
    private LinearLayout tobuy_ll;
    /**
     * Toggles the buy popup for one product. It is built once from shopbuy_layout and is neither
     * focusable nor dismissed by outside taps, so it closes through gmotherview or the close text.
     * Opening resets the quantity to 1, hides the size row, shows the product's image, price and
     * stock, and loads its specs through getGoodsInfo; closing animates the card out.
     */
    private void showshopbuyWindow(ShopBean shopBean) {
        if (popshopbuyview == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View contentView = inflater.inflate(R.layout.shopbuy_layout, null);
            popshopbuyview = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popshopbuyview.setBackgroundDrawable(new ColorDrawable(0));
            popshopbuyview.setFocusable(false);
            popshopbuyview.setOutsideTouchable(false);
            popshopbuyview.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            popshopbuyview.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            gm_ll = (FrameLayout) contentView.findViewById(R.id.zhibo_fenxian_ll);
            fluidLayout = (FluidLayout)contentView.findViewById(R.id.fluid_layout) ;
            fluidSize = (FluidLayout)contentView.findViewById(R.id.fluid_layout2) ;
            gmotherview = contentView.findViewById(R.id.other);
            shop_delet = (TextView) contentView.findViewById(R.id.delet_tv02);
            shopbuy = (TextView) contentView.findViewById(R.id.shopbuy);
            size_ll = (LinearLayout) contentView.findViewById(R.id.size_ll);

            shop_image=(ImageView) contentView.findViewById(R.id.shop_icon);
            shop_price1=(TextView) contentView.findViewById(R.id.shop_price);
            shop_stock=(TextView) contentView.findViewById(R.id.shop_stock);
            shop_color=(TextView) contentView.findViewById(R.id.shop_color);
            shop_jian = (Button) contentView.findViewById(R.id.shopping_bt_subtract);
            shop_jia = (Button) contentView.findViewById(R.id.shopping_bt_add);
            shopcount = (TextView) contentView.findViewById(R.id.shopping_tv_number);
        }
        if(popshopbuyview.isShowing()){
            gm_ll.startAnimation(AnimationUtils.loadAnimation(LiveLookActivity.this, R.anim.out_from_bottom));
            popshopbuyview.dismiss();
        }else{
            shopnumber=1;
            shopcount.setText("" + shopnumber);
            size_ll.setVisibility(View.GONE);
            // 上一件商品的规格不带到这一件
            useItem = null;
            // Empty fields fall back to a price of 0.0 and a stock of 0.
            fluidLayout.removeAllViews();
            LoadImageUtil.getInstance().load(shopBean.image, shop_image);
            if(!StringTools.isEmpty(shopBean.price)){
                shop_price1.setText("¥ "+StringTools.getFloatTo(Float.parseFloat(shopBean.price),2));
            }else{
                shop_price1.setText("¥ 0.0");
            }
            if(!StringTools.isEmpty(shopBean.stock)){
                shop_stock.setText("库存:" + shopBean.stock+"件");
            }else{
                shop_stock.setText("库存:0件");
            }
            shop_color.setText("请选择商品规格");
            // 每次打开都绑定这一件商品:数量上限和加入购物车都按它
            tvlistener(shopBean);
            getGoodsInfo(shopBean);
            gm_ll.startAnimation(AnimationUtils.loadAnimation(LiveLookActivity.this, R.anim.in_from_bottom));
            popshopbuyview.showAtLocation(mInView, Gravity.CENTER, 0, 0);
        }
    }
    private int shopnumber = 1;
    private TextView shop_delet;
    /**
     * Minus stops at 1. Plus allows up to the chosen spec's stock, or the product's stock with no
     * spec chosen; stock strings are parsed as float and truncated, so a stock of 3.0 lets the
     * quantity go 1, 2, 3 and the next tap shows the stock toast.
     */
    private void tvlistener(ShopBean shopBean){
        shop_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(shopnumber>1){
                    shopnumber--;
                    shopcount.setText("" + shopnumber);
                }
            }
        });
        shop_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(useItem!=null){
                    int count = (int) Float.parseFloat(useItem.stock);
                    if(shopnumber<count){
                        shopnumber++;
                        shopcount.setText("" + shopnumber);
                    }else{
                        ToastUtils.show(LiveLookActivity.this, "库存只有"+useItem.stock+"件", Toast.LENGTH_SHORT);
                    }
                }else if(shopBean != null){
                    int count = (int) Float.parseFloat(shopBean.stock);
                    if(shopnumber<count){
                        shopnumber++;
                        shopcount.setText("" + shopnumber);
                    }else{
                        ToastUtils.show(LiveLookActivity.this, "库存只有"+shopBean.stock+"件", Toast.LENGTH_SHORT);
                    }
                }else{
                    ToastUtils.show(LiveLookActivity.this, "请选择商品规格", Toast.LENGTH_SHORT);
                }

            }
        });
        gmotherview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showshopbuyWindow(shopBean);
            }
        });
        shop_delet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showshopbuyWindow(shopBean);
            }
        });
        // Buying needs canbuy: it announces buying to the room and adds the chosen spec's id, or
        // the product's id with no spec, to the cart. Ids are parsed as float and truncated to
        // int.
        shopbuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(canbuy){
                    if(useItem!=null){
                        if(canbuy){
                            LiveKit.sendMessage(
                                    InformationNotificationMessage.obtain("正在购买"));
                            addshop((int) Float.parseFloat(useItem.id));
                        }
                    }else{
                        LiveKit.sendMessage(
                                InformationNotificationMessage.obtain("正在购买"));
                        addshop((int) Float.parseFloat(shopBean.id));
                    }
                }else{
                    ToastUtils.show(LiveLookActivity.this, "请选择尺寸", Toast.LENGTH_SHORT);
                }
            }
        });
        // The empty listener makes the card itself clickable, so taps on it are consumed by the
        // card.
        gm_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }
    /**
     * Colour tiles and size tiles of the buy popup.
     */
    private FluidLayout fluidLayout,fluidSize;
    /**
     * One spec per distinct colour, the first met for each.
     */
    ArrayList<SpecBean> specColorList = new ArrayList<>();
    /**
     * Colour to the specs of that colour with distinct, non-empty sizes, built by getlist.
     */
    HashMap<String,ArrayList<SpecBean>> specmap = new HashMap<>();
    /**
     * Every spec of the current product, as returned.
     */
    ArrayList<SpecBean> specBeenlist = new ArrayList<>();
    /**
     * Working copy of the specs that getlist uses up as it files them by colour.
     */
    ArrayList<SpecBean> speclist = new ArrayList<>();
    /**
     * One spec per distinct size across all colours; size tiles are built from it in this order.
     */
    ArrayList<SpecBean> specSizelist = new ArrayList<>();
    /**
     * Spec whose id goes to the cart and whose stock caps the quantity; null until a spec is
     * known.
     */
    SpecBean useItem = null;
    /**
     * Scratch flag for the matching loops; it carries no meaning between calls.
     */
    boolean flag = false;
    /**
     * Text of the chosen colour; spectsize appends the chosen size after a space.
     */
    String spect="";
    String spectsize="";
    /**
     * Builds one unselected tile per colour. Tapping a tile selects it, makes its spec useItem,
     * shows its image, price and stock, and shows the size row with canbuy false when that
     * colour's specmap entry is non-empty and starts with a colour; otherwise the size row is
     * hidden and canbuy becomes true. Called from getGoodsInfo while specmap is still empty, so
     * the i == 0 branch hides sizes and sets canbuy true, and getGoodsInfo settles the first
     * colour afterwards.
     */
    private void addTv(ArrayList<SpecBean> specColorList){
        fluidLayout.removeAllViews();
        fluidLayout.setGravity(Gravity.TOP);
        for (int i = 0; i < specColorList.size(); i++) {
            final SpecBean item = specColorList.get(i);
            final TextView tv = new TextView(this);
            tv.setText(specColorList.get(i).color);
            tv.setTextSize(13);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initTV();
                    useItem = item;
                    tv.setTextColor(getResources().getColor(R.color.dd42));
                    tv.setBackgroundResource(R.drawable.icon_bgn_r4_dd42);
                    spect=tv.getText().toString().trim();
                    shop_color.setText("已选择 "+spect);
                    LoadImageUtil.getInstance().load(item.goodImage, shop_image);
                    if(!StringTools.isEmpty(item.price)){
                        shop_price1.setText("¥ "+StringTools.getFloatTo(Float.parseFloat(item.price),2));
                    }else{
                        shop_price1.setText("¥ 0.0");
                    }
                    if(!StringTools.isEmpty(item.stock)){
                        shop_stock.setText("库存:" + item.stock+"件");
                    }else{
                        shop_stock.setText("库存:0件");
                    }
                    // specmap has an entry for every colour tile, since getGoodsInfo puts one per
                    // entry of specColorList.
                    if(specmap.get(tv.getText().toString().trim()).size()!=0){
                        if(!StringTools.isEmpty(specmap.get(tv.getText().toString().trim()).get(0).color)){
                            size_ll.setVisibility(View.VISIBLE);
                            canbuy = false;
                            addsizeTv(specmap.get(tv.getText().toString().trim()));
                        }else{
                            size_ll.setVisibility(View.GONE);
                            canbuy = true;
                        }
                    }else{
                        size_ll.setVisibility(View.GONE);
                        canbuy = true;
                    }
                }
            });
            if(i==0){
                if(specmap.size()!=0){
                    if(specmap.get(tv.getText().toString().trim()).size()!=0){
                        size_ll.setVisibility(View.VISIBLE);
                        canbuy = false;
                        addsizeTv(specmap.get(tv.getText().toString().trim()));
                    }else{
                        size_ll.setVisibility(View.GONE);
                        canbuy = true;
                    }
                }else{
                    size_ll.setVisibility(View.GONE);
                    canbuy = true;
                }

            }
            tv.setBackgroundResource(R.drawable.icon_bg25);
            tv.setTextColor(getResources().getColor(R.color.b99));
            FluidLayout.LayoutParams layoutParams = new FluidLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(20, 12, 20, 12);
            fluidLayout.addView(tv, layoutParams);
        }
    }

    /**
     * Lays out one tile for every size in specSizelist and enables only those this colour has.
     * Specs red S, red M and blue S give sizes S and M; for blue, M is greyed out and disabled,
     * and a disabled view performs no click. A tap makes the matching spec of this colour useItem,
     * sets canbuy, and shows colour plus size with that spec's image, price and stock.
     */
    private void addsizeTv(final ArrayList<SpecBean> mybeenList) {
        fluidSize.removeAllViews();
        fluidSize.setGravity(Gravity.TOP);
        for (int i = 0; i < specSizelist.size(); i++) {
            final SpecBean item = specSizelist.get(i);
            final TextView tv = new TextView(this);
            tv.setTextSize(13);
            tv.setText(item.size);
            flag = false;
            SpecBean specbean = null;
            // Linear search for this size among the colour's specs; the break leaves the matching
            // spec in specbean.
            for (int j = 0; j < mybeenList.size(); j++) {
                specbean = mybeenList.get(j);
                if (item.size.equals(specbean.size)) {
                    flag = true;
                    break;
                }
            }
            if(flag){
                tv.setEnabled(true);
                tv.setClickable(true);
                tv.setBackgroundResource(R.drawable.icon_bg25);
                tv.setTextColor(getResources().getColor(R.color.b99));
            }else{
                tv.setEnabled(false);
                tv.setClickable(false);
                tv.setBackgroundResource(R.drawable.icon_bg26);
                tv.setTextColor(getResources().getColor(R.color.gray_DDDDDD));
            }
            // After the search, specbean is the spec of this colour with this size, captured for
            // the tap.
            final SpecBean finalSpecbean = specbean;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initTV2(mybeenList);
                    useItem = finalSpecbean;
                    canbuy = true;
                    tv.setTextColor(getResources().getColor(R.color.dd42));
                    tv.setBackgroundResource(R.drawable.icon_bgn_r4_dd42);
                    spectsize=spect;
                    spectsize=spectsize+" " + tv.getText().toString().trim();
                    shop_color.setText("已选择 "+spectsize);
                    LoadImageUtil.getInstance().load(finalSpecbean.goodImage, shop_image);
                    if(!StringTools.isEmpty(finalSpecbean.price)){
                        shop_price1.setText("¥ "+StringTools.getFloatTo(Float.parseFloat(finalSpecbean.price),2));
                    }else{
                        shop_price1.setText("¥ 0.0");
                    }
                    if(!StringTools.isEmpty(finalSpecbean.stock)){
                        shop_stock.setText("库存:" + finalSpecbean.stock+"件");
                    }else{
                        shop_stock.setText("库存:0件");
                    }
                }
            });
            FluidLayout.LayoutParams layoutParams = new FluidLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(20, 12, 20, 12);
            fluidSize.addView(tv, layoutParams);
        }
    }
    /**
     * Returns every colour tile to the unselected look before one is highlighted.
     */
    public void initTV(){
        for (int j = 0; j < fluidLayout.getChildCount(); j++) {
            TextView childView = (TextView) fluidLayout.getChildAt(j);
            childView.setBackground(getResources().getDrawable(R.drawable.icon_bg25));
            childView.setTextColor(getResources().getColor(R.color.b99));
        }
    }
    /**
     * Restores each size tile to the enabled or greyed look for the given colour's specs. Child j
     * is matched with specSizelist entry j, which holds because addsizeTv added one tile per entry
     * in that order.
     */
    public void initTV2(ArrayList<SpecBean> spectsize){
        for (int j = 0; j < fluidSize.getChildCount(); j++) {
            TextView childView = (TextView) fluidSize.getChildAt(j);
            flag = false;
            for (int k = 0; k < spectsize.size(); k++) {
                SpecBean specbean = spectsize.get(k);
                if (specSizelist.get(j).size.equals(specbean.size)) {
                    flag = true;
                }
            }
            if (flag) {
                childView.setBackground(getResources().getDrawable(R.drawable.icon_bg25));
                childView.setTextColor(getResources().getColor(R.color.b99));
            }else{
                childView.setBackground(getResources().getDrawable(R.drawable.icon_bg26));
                childView.setTextColor(getResources().getColor(R.color.gray_DDDDDD));
            }
        }
    }
    /**
     * Loads the product's specs and rebuilds the colour and size choices. All spec lists are
     * cleared first so nothing carries over from the previous product. An empty body, an HTML page
     * or an empty list means no specs: the product's stock shows and canbuy is true. Otherwise the
     * first colour is preselected, with the size row shown and canbuy false when that colour has
     * sizes.
     */
    private void getGoodsInfo(final ShopBean bean) {
        OkHttpClientManager.getAsyn("https://www.liveshop.example/wap/product/findAllSpecByMainId.jhtml?mainProductId=" + bean.id,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ProgressHelper.getInstance().cancel();
                        LogUtils.i("获取购物车数据异常", e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        specColorList.clear();
                        specmap.clear();
                        specBeenlist.clear();
                        speclist.clear();
                        specSizelist.clear();
                        if (TextUtils.isEmpty(response) || response.contains("</html>")) {
                            shop_color.setText("暂无规格");
                            if(!StringTools.isEmpty(bean.stock)){
                                shop_stock.setText("库存:" + bean.stock+"件");
                            }else{
                                shop_stock.setText("库存:0件");
                            }
                            size_ll.setVisibility(View.GONE);
                            canbuy=true;
                        } else {
                            try {
                                JSONObject object1 = new JSONObject(response);
                                // data must be a JSON array of specs.
                                JSONArray json = object1.getJSONArray("data");
                                SpecBean[] beans = JSONHelper.parseArray(json, SpecBean.class);
                                specBeenlist.addAll(Arrays.asList(beans));

                                // Distinct colours and sizes keep the first spec met for each.
                                // Specs red S, red M and blue S give colours [red S, blue S] and
                                // sizes [red S, red M].
                                if(specBeenlist.size()!=0){
                                    if (!StringTools.isEmpty(specBeenlist.get(0).color)) {
                                        specColorList.add(specBeenlist.get(0));
                                    }
                                    if (!StringTools.isEmpty(specBeenlist.get(0).size)) {
                                        specSizelist.add(specBeenlist.get(0));
                                    }
                                    if (specBeenlist.size() > 1) {
                                        for (int i = 1; i < specBeenlist.size(); i++) {
                                            flag = false;
                                            SpecBean specbean = specBeenlist.get(i);
                                            for (int j = 0; j < specColorList.size(); j++) {
                                                if (specbean.color.equals(specColorList.get(j).color)) {
                                                    flag = true;
                                                }
                                            }
                                            if (!flag) {
                                                specColorList.add(specbean);
                                            }
                                            flag = false;
                                            for (int j = 0; j < specSizelist.size(); j++) {
                                                if (StringTools.isEmpty(specSizelist.get(j).size)) {

                                                } else {
                                                    if (specbean.size.equals(specSizelist.get(j).size)) {
                                                        flag = true;
                                                    }
                                                }
                                            }
                                            if (!flag) {
                                                specSizelist.add(specbean);
                                            }
                                        }
                                    }
                                    // addTv builds the tiles, then speclist is filled and specmap
                                    // built colour by colour; getlist removes specs from speclist
                                    // as it goes. For the example, red maps to [red S, red M] and
                                    // blue to [blue S].
                                    if (specColorList.size() != 0) {
                                        addTv(specColorList);
                                        speclist.addAll(specBeenlist);
                                        for (int i = 0; i < specColorList.size(); i++) {
                                            SpecBean specbean = specColorList.get(i);
                                            ArrayList<SpecBean> mybeenList = new ArrayList<>();
                                            mybeenList = getlist(specbean, mybeenList);
                                            specmap.put(specbean.color, mybeenList);
                                        }
                                        // Preselects the first colour: its tile is highlighted,
                                        // its stock shown and it becomes useItem.
                                        TextView childView = (TextView) fluidLayout.getChildAt(0);
                                        spect=specColorList.get(0).color;
                                        shop_color.setText("已选择 "+spect);
                                        useItem=specColorList.get(0);
                                        if(!StringTools.isEmpty(specColorList.get(0).stock)){
                                            shop_stock.setText("库存:" + specColorList.get(0).stock+"件");
                                        }else{
                                            shop_stock.setText("库存:0件");
                                        }
                                        childView.setBackground(getResources().getDrawable(R.drawable.icon_bgn_r4_dd42));
                                        childView.setTextColor(getResources().getColor(R.color.dd42));
                                        if(!StringTools.isEmpty(specColorList.get(0).color)){
                                            if(specmap.size()!=0){
                                                if(specmap.get(specColorList.get(0).color).size()!=0){
                                                    size_ll.setVisibility(View.VISIBLE);
                                                    canbuy = false;
                                                    addsizeTv(specmap.get(specColorList.get(0).color));
                                                }else{
                                                    canbuy = true;
                                                }
                                            }else{
                                                canbuy = true;
                                            }
                                        }else{
                                            canbuy = true;
                                        }
                                    }else{
                                        canbuy = true;
                                    }
                                }else{
                                    shop_color.setText("暂无规格");
                                    if(!StringTools.isEmpty(bean.stock)){
                                        shop_stock.setText("库存:" + bean.stock+"件");
                                    }else{
                                        shop_stock.setText("库存:0件");
                                    }
                                    size_ll.setVisibility(View.GONE);
                                    canbuy=true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    /**
     * Collects into mybeen the specs in speclist that share specbean's colour and have a non-empty
     * size not already present. Each accepted spec is removed from speclist and the scan restarts
     * by recursion, so the next colour sees only what is left. Returns the filled mybeen.
     */
    public ArrayList<SpecBean> getlist(SpecBean specbean, ArrayList<SpecBean> mybeen) {
        if (speclist.size() != 0) {
            for (int j = 0; j < speclist.size(); j++) {
                SpecBean specbean1 = speclist.get(j);
                if (specbean.color.equals(specbean1.color) && !StringTools.isEmpty(specbean1.size)) {
                        if (mybeen.size() == 0) {
                            mybeen.add(specbean1);
                            speclist.remove(specbean1);
                            getlist(specbean, mybeen);
                        } else {
                        flag = false;
                        for (int i = 0; i < mybeen.size(); i++) {
                            if (mybeen.get(i).size.equals(specbean1.size)) {
                                flag = true;
                            }
                        }
                        if (!flag) {
                            mybeen.add(specbean1);
                            speclist.remove(specbean1);
                            getlist(specbean, mybeen);
                        }

                    }
                }
            }
        }
        return mybeen;
    }
    /**
     * Adds goodsId to the cart with the chosen quantity, package unit 1 and the anchor as host.
     * The ProgressHelper indicator shown here stays up through the cart read and is cancelled by
     * isSelect's reply or by any failure. On success the cart is read back by getGoodsInfo(int) to
     * build the order.
     */
    private void addshop(final int goodsId) {
        if (!ProgressHelper.getInstance().isShow()) {
            ProgressHelper.getInstance().show(this, true);
        }
        String itemsinfo = "https://www.liveshop.example/app/cart/add.jhtml";
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("id", goodsId + "");
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("quantity", shopnumber + ""); // 添加商品数量
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("packagUnitId", "1");
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("hostid", anhorid);
        OkHttpClientManager.postAsyn(itemsinfo, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                e.printStackTrace();
            }

            @Override
            public void onResponse(String jsonData) {
                try {
                    JSONObject object2 = new JSONObject(jsonData);
                    JSONObject object1 = object2.getJSONObject("message");
                    String json = object1.getString("type");
                    // Success means message.type equals success; anything else cancels the
                    // indicator and shows the failure toast.
                    if (json.equals("success")) {
                        getGoodsInfo(goodsId);
                    } else {
                        ProgressHelper.getInstance().cancel();
                        ToastUtils.show(LiveLookActivity.this, "加入购物车失败", Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    ProgressHelper.getInstance().cancel();
                    e.printStackTrace();
                }
            }
        }, param1, param2, param3, param4);
    }
    /**
     * Key read through SPUtils while the cart is processed.
     */
    private static final String ACCESS_TOKEN_LABEL = "token";
    /**
     * Cart token from the last cart read, passed on to the order form.
     */
    private String mToken;
    /**
     * Reads the cart and picks out the item for product id. Items are sorted with CardComparable,
     * passed with the previous mList and mData to DnakeUtils.compareSelectId, and become the new
     * mList. Items for other products go into onSelect by cart item id, while the matching item
     * goes into mData with its subtotal and cart id, and isSelect sends the selection. A parse
     * error or a non-success type cancels the indicator and shows the failure toast.
     */
    private void getGoodsInfo(final int id) {
        OkHttpClientManager.getAsyn("https://www.liveshop.example/app/cart/list.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ProgressHelper.getInstance().cancel();
                        LogUtils.i("获取购物车数据异常", e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                Log.i("Infoss", "cancel response: " + response);
                                Gson gson = new Gson();
                                ShoppingGoodsBean inforBean = gson.fromJson(response, ShoppingGoodsBean.class);
                                if ("success".equals(inforBean.getMessage().getType())) {
                                    mData.clear();
                                    mToken = inforBean.getData().getToken();
                                    List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> data = inforBean.getData().getCart().getCartItems();
                                    if (data != null) {
                                        Collections.sort(data, new CardComparable());
                                        LogUtils.i("Infoss", "购物差:" + mList.size());
                                        LogUtils.s("token  " + mList.size());
                                        String a = (String) SPUtils.get(UIUtils.getContext(), ACCESS_TOKEN_LABEL, "");
                                        DnakeUtils.compareSelectId(mList, data, mData);
                                        mList.clear();
                                        mList.addAll(data);
                                        onSelect.clear();
                                        String id1 = "";
                                        String subTotal = "";
                                        for (int i = 0; i< mList.size(); i++) {
                                            if(mList.get(i).getProductId()!=id){
                                                onSelect.add(mList.get(i).getId() + "");
                                            }else{
                                                subTotal= mList.get(i).getSubTotal()+"";
                                                id1=mList.get(i).getId() + "";
                                                ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity mBean = mList.get(i);
                                                mData.add(mBean);
                                            }
                                        }
                                        // List.toString gives a bracketed list such as [12, 15];
                                        // isSelect strips the brackets to send 12, 15, and an
                                        // empty list sends an empty string.
                                        String ids = onSelect.toString();
                                        isSelect(subTotal, id1, ids);
                                    }
                                } else {
                                    ProgressHelper.getInstance().cancel();
                                    ToastUtils.show(LiveLookActivity.this, "加入购物车失败", Toast.LENGTH_SHORT);
                                    LogUtils.i("获取购物车数据是非success", inforBean.getMessage().getType());
                                }
                            } catch (Exception e) {
                                ProgressHelper.getInstance().cancel();
                                ToastUtils.show(LiveLookActivity.this, "加入购物车失败", Toast.LENGTH_SHORT);
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    private List<String> select = new ArrayList<>();
    private List<String> onSelect = new ArrayList<>();
    /**
     * Posts the other cart items as ids and this item as ids2. Any reply cancels the indicator and
     * opens the order form without parsing the body; a network error only cancels the indicator.
     */
    private void isSelect(final String money, String id, String ids) {
        final String itemsinfo1 = "https://www.liveshop.example/app/cart/upSelet.jhtml";
        OkHttpClientManager.postAsyn(itemsinfo1, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                e.printStackTrace();
            }
            @Override
            public void onResponse(String jsonData) {
                Log.i("Infoss", "选中状态响应 response:" + jsonData);
                ProgressHelper.getInstance().cancel();
                pay(money);
            }
        }, new OkHttpClientManager.Param("ids", ids.substring(1,ids.length()-1)),
                new OkHttpClientManager.Param("ids2", id));
    }
    /**
     * Cart items from the last read, sorted.
     */
    private List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> mList = new ArrayList<>();
    /**
     * Items to order, handed to the order form.
     */
    private List<ShoppingGoodsBean.DataEntity.CartEntity.CartItemsEntity> mData = new ArrayList<>();
    /**
     * Opens OrderFormActivity with the items to order, the subtotal, the status shop and the cart
     * token; the list goes into the intent as a Serializable ArrayList.
     */
    private void pay(String money) {
        Intent intent = new Intent(UIUtils.getContext(), OrderFormActivity.class);
        intent.putExtra("orderForm", (Serializable) mData);
        intent.putExtra("money", money);
        intent.putExtra("status", "shop");
        intent.putExtra("token", mToken);
        Log.i("Infoss", "money: " + (money.isEmpty() ? money : money.substring(1)) + "   orderForm:" + mData);
        startActivity(intent);
    }
}
