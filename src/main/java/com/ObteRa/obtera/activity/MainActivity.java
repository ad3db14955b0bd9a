/*
 * Hosts a bottom-tab screen whose five tab layouts switch between fragments kept in one container,
 * hidden and shown rather than replaced, while a splash overlay with a countdown covers the screen
 * at startup. Every switch path (tab clicks in onFastClick, broadcasts through ToLiveFrag,
 * one-shot requests through Config.current in onResume, and state restore) follows the same order:
 * begin a transaction, reset all tabs with hideAllFragment, add the target fragment under its
 * class-name tag if it is new, style the status bar, highlight the tab, record it in current, show
 * and commit. onKeyDown then uses current to decide whether back steps a web view back or opens
 * the exit popup, and the broadcast receivers live only between onResume and onPause.
 */
package com.ObteRa.obtera.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.base.BaseWebFragment;
import com.ObteRa.obtera.base.BaseWebFragment1;
import com.ObteRa.obtera.fragment.ClassifyFragment;
import com.ObteRa.obtera.fragment.FindFragment;
import com.ObteRa.obtera.fragment.FragmentLiveList;
import com.ObteRa.obtera.fragment.HomeFragment;
import com.ObteRa.obtera.fragment.MyFragment;
import com.ObteRa.obtera.fragment.ShoppingFragment;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.popup.IsDeleterPopup;
import com.ObteRa.obtera.service.HomeWatcherReceiver;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.LoadImageUtil;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.ObteRa.obtera.utils.UmengConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import ezy.boost.update.p;

public class MainActivity extends BaseActivity {
    /**
     * Static reference to the running activity, assigned in initView, so other code can reach it
     * without holding an instance.
     */
    public static Context context;
    private static final String PAGE_HOME = "首页";
    private static final String PAGE_CLASSIFY = "分类";
    private static final String PAGE_MY = "我的";
    private static final String FIND = "发现";
    private static final String PAGE_SHOPPING = "购物车";
    private FragmentManager mFragmentManager;
    private LinearLayout mTabContainerLinearLayout;
    private ToLiveFrag toLiveFrag = null;
    /**
     * Starts true and is cleared whenever the home tab is shown; isHideTab(boolean) lets other
     * code set it again.
     */
    private boolean isHideTab = true;
    /**
     * Static so the static register and unregister helpers can share it; each onResume stores a
     * new receiver here, and the matching onPause unregisters it.
     */
    private static HomeWatcherReceiver mHomeKeyReceiver = null;
    /**
     * Read only by switchhome on API 21 and later: true gives a transparent status bar, false the
     * b3a color.
     */
    public static boolean istransparent = false;

    private static TabHost.TabSpec mTabSpec;
    @InjectView(R.id.home_imageView)
    ImageView mHomeImageView;
    @InjectView(R.id.home_textView)
    TextView mHomeTextView;
    @InjectView(R.id.classify_imageView)
    ImageView mClassifyImageView;
    @InjectView(R.id.zhibo_image)
    ImageView zhibo_image;
    @InjectView(R.id.zhibo_textView)
    TextView zhibo_textView;
    @InjectView(R.id.classify_textView)
    TextView mClassifyTextView;
    @InjectView(R.id.shopping_imageView)
    ImageView mShoppingImageView;
    @InjectView(R.id.shopping_textView)
    TextView mShoppingTextView;
    @InjectView(R.id.my_imageView)
    ImageView mMyImageView;
    @InjectView(R.id.my_textView)
    TextView mMyTextView;

    @InjectView(R.id.tab_01)
    ImageView tab_01;
    @InjectView(R.id.lan_Iv1)
    ImageView lan_Iv1;
    @InjectView(R.id.lan_Iv2)
    ImageView lan_Iv2;
    @InjectView(R.id.count_ll)
    RelativeLayout count_ll;

    @InjectView(R.id.count)
    TextView count;
    private LinearLayout mHomeLinearLayout;
    private LinearLayout mClassLinearLayout;
    private LinearLayout mFindLinearLayout;
    private LinearLayout mShoppingLinearLayout;
    private LinearLayout mMineLinearLayout;
    public LinearLayout getCardLinearlayout() {
        return mShoppingLinearLayout;
    }
    public LinearLayout getmClassLinearLayout() {
        return mClassLinearLayout;
    }
    public LinearLayout getTabContainerLinearLayout() {
        return mTabContainerLinearLayout;
    }
    /**
     * Parallel to mTabIcon, indexed 0 to 4 in tab order.
     */
    private String[] mTabNames = {PAGE_HOME, PAGE_CLASSIFY, FIND, PAGE_SHOPPING, PAGE_MY};
    /**
     * Indexed by getIndicatorView, so any index passed there must be between 0 and 4.
     */
    private int[] mTabIcon = { R.drawable.home_selector,
            R.drawable.classify_selector, R.drawable.find_selector,
            R.drawable.shopping_selector,
            R.drawable.my_selector };

    private Class[] mFragments = { HomeFragment.class,
            ClassifyFragment.class, FindFragment.class,
            ShoppingFragment.class,
            MyFragment.class
    };

    /**
     * Each tab fragment stays null until its tab is first shown, then is kept and reused. The
     * third tab is filled with a FragmentLiveList, not with a FindFragment.
     */
    private HomeFragment mHomeFragment = null;
    private ClassifyFragment mClassifyFragment = null;
    private FindFragment mFindFragment = null;
    private FragmentLiveList fragmentLiveList =null;
    private ShoppingFragment mShoppingFragment = null;
    private MyFragment mMyFragment = null;
    public FrameLayout mFrameLayout;
    /**
     * One of the five tab layouts, compared by identity in onKeyDown. Home from startup on.
     */
    private View current;
    private IsDeleterPopup mIsDeleterPopup;

    @Override
    protected void initData() {
    }
    /**
     * 点击事件监听
     */
    View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.positiveButton_isdeleter:
                    mIsDeleterPopup.dismiss();
                    break;
                case R.id.negativeButton_isdeleter:
                    mIsDeleterPopup.dismiss();
                    Config.beanclear();
                    finish();
                    System.exit(0);
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Inflates a fresh tab view from main_tab and puts the icon at index i of mTabIcon on its
     * iv_tab_icon image.
     */
    private View getIndicatorView(int i) {
        View mTabContainerView = View.inflate(this, R.layout.main_tab, null);
        LogUtils.s(mTabContainerView.toString());
        ImageView mImageView = (ImageView) mTabContainerView
                .findViewById(R.id.iv_tab_icon);
        mImageView.setImageResource(mTabIcon[i]);
        return mTabContainerView;
    }

    @Override
    @RequiresApi(api = 21)
    protected void initView() {
        // The layout has to be set before the ButterKnife inject and the findViewById lookups
        // below, since both search this layout.
        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);
        // True while the splash overlay is up; both the skip button and the end of the countdown
        // set it back to false.
        Config.isstart=true;
        setFitSystemWindow(false);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        mFrameLayout = (FrameLayout) findViewById(R.id.realtabcontent);
        // Home is the first tab shown, so the status bar starts transparent, matching the home
        // branch of onFastClick.
        context = this;
        mTabContainerLinearLayout = (LinearLayout) findViewById(R.id.tab_contain_linearLayout);
        mHomeLinearLayout = (LinearLayout) findViewById(R.id.home_linearLayout);
        mClassLinearLayout = (LinearLayout) findViewById(R.id.class_linearLayout);
        mFindLinearLayout = (LinearLayout) findViewById(R.id.find_linearLayout);
        mShoppingLinearLayout = (LinearLayout) findViewById(R.id.shopping_linearLayout);
        mMineLinearLayout = (LinearLayout) findViewById(R.id.mine_linearLayout);
        // The activity itself is the click listener; onFastClick switches on these same five
        // layout ids.
        mHomeLinearLayout.setOnClickListener(this);
        mClassLinearLayout.setOnClickListener(this);
        mFindLinearLayout.setOnClickListener(this);
        mShoppingLinearLayout.setOnClickListener(this);
        mMineLinearLayout.setOnClickListener(this);

        mFragmentManager = getSupportFragmentManager();

          // Fragments are looked up by their class-name tag first, so after the activity is
          // recreated the fragments the FragmentManager kept are reused rather than added a second
          // time.
          FragmentTransaction transaction = mFragmentManager.beginTransaction();
            mHomeFragment = (HomeFragment) mFragmentManager.findFragmentByTag(HomeFragment.class.getName());
            mClassifyFragment = (ClassifyFragment) mFragmentManager.findFragmentByTag(ClassifyFragment.class.getName());
            fragmentLiveList = (FragmentLiveList) mFragmentManager.findFragmentByTag(FragmentLiveList.class.getName());
            mShoppingFragment = (ShoppingFragment) mFragmentManager.findFragmentByTag(ShoppingFragment.class.getName());
            mMyFragment = (MyFragment) mFragmentManager.findFragmentByTag(MyFragment.class.getName());
            // Any restored non-home fragment is hidden so that only home is visible at startup.
            if (mClassifyFragment != null) transaction.hide(mClassifyFragment);
            if (fragmentLiveList != null) transaction.hide(fragmentLiveList);
            if (mShoppingFragment != null) transaction.hide(mShoppingFragment);
            if (mMyFragment != null) transaction.hide(mMyFragment);
            if (mHomeFragment == null) {
                mHomeFragment = new HomeFragment();
                transaction.add(R.id.realtabcontent, mHomeFragment, HomeFragment.class.getName());
            }
            transaction.show(mHomeFragment).commit();
            // Keeps current in step with the fragment just shown, since onKeyDown and
            // onRestoreInstanceState both rely on it.
            current = mHomeLinearLayout;

        // Created once and reused; onKeyDown shows it anchored to the bottom of the tab bar.
        mIsDeleterPopup = new IsDeleterPopup(this, itemsOnClick, "是否要退出示例商城?");
        setSwipeBackEnable(false);
        // Skip button of the splash. It does the same as the end of the countdown: clear isstart,
        // show the progress dialog unless Config.isshowfi is set, and hide both splash images and
        // the counter.
        count_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Config.isshowfi) {
                    ProgressHelper.getInstance().show(MainActivity.this, true);
                }
                Config.isstart=false;
                 lan_Iv1.setVisibility(View.GONE);
                lan_Iv2.setVisibility(View.GONE);
                count_ll.setVisibility(View.GONE);
            }
        });
        // Starts the splash with lan_Iv1 visible; message 4, due one second later, swaps in
        // lan_Iv2 and the counter.
        lan_Iv2.setVisibility(View.GONE);
        lan_Iv1.setVisibility(View.VISIBLE);
        handler.sendMessageDelayed(handler.obtainMessage(4), 1000);

        p.d(this).a("https://www.shop.example/app/updateInfo/maxUpdateInfo.jhtml").a();
    }

    public void isHideTab(boolean isHideTab) {
        this.isHideTab = isHideTab;
    }

    /**
     * Shows or hides the whole tab bar together with tab_01 and zhibo_image, using a View
     * visibility constant such as VISIBLE or GONE.
     */
    public void mySetvisible(int visible) {
        mTabContainerLinearLayout.setVisibility(visible);
        tab_01.setVisibility(visible);
        zhibo_image.setVisibility(visible);

    }

    @Override
    @RequiresApi(api = 21)
    public void onFastClick(View v) {
        super.onFastClick(v);
        FragmentTransaction mFragmentTransaction = mFragmentManager
                .beginTransaction();
        hideAllFragment(mFragmentTransaction, mFragmentManager);
        Log.i("Infoss", "onFastClick:" + v);
        // Cleared for every tab and set back to true only in the shopping branch, so after a
        // switch it is true exactly when the cart is showing.
        Config.isshop=false;
        switch (v.getId()) {

            case R.id.home_linearLayout:
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    mFragmentTransaction.add(R.id.realtabcontent,
                            mHomeFragment, HomeFragment.class.getName());
                }

                // Home and My use a full-screen, transparent status bar; Classify, live list and
                // Shopping fit the system window under a b3a-colored bar. Below API 21 the
                // base-class helpers do the styling.
                setFitSystemWindow(false);
                if (Build.VERSION.SDK_INT >= 21) {
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                } else {
                    setStatusBarFullTransparent();
                }
                mHomeImageView.setImageResource(R.mipmap.home_pressed);
                mHomeTextView.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
                mFragmentTransaction.show(mHomeFragment);
                if (isHideTab) {
                    isHideTab = false;
                }
                current = mHomeLinearLayout;
                // When the home web fragment has recorded back history, returning to the home tab
                // reloads the home page in its web view through the static
                // HomeFragment.mFragmentWebView.
                if (BaseWebFragment.isBack) {
                    HomeFragment.mFragmentWebView.loadUrl("https://www.shop.example" + UIUtils.getString(R.string.home));
                }
                break;
            case R.id.class_linearLayout:

                if (mClassifyFragment == null) {
                    mClassifyFragment = new ClassifyFragment();
                    mFragmentTransaction.add(R.id.realtabcontent,
                            mClassifyFragment, ClassifyFragment.class.getName());
                }

                setFitSystemWindow(true);
                if (Build.VERSION.SDK_INT >= 21) {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.b3a));
                } else {
                    setHalfTransparent();
                }
                current = mClassLinearLayout;
                mClassifyImageView.setImageResource(R.mipmap.seek_pressed);
                mClassifyTextView.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
                mFragmentTransaction.show(mClassifyFragment);

                break;
            case R.id.find_linearLayout:
                if (fragmentLiveList == null) {
                    fragmentLiveList = new FragmentLiveList();
                    mFragmentTransaction.add(R.id.realtabcontent,fragmentLiveList, FragmentLiveList.class.getName());

                }
                setFitSystemWindow(true);
                if (Build.VERSION.SDK_INT >= 21) {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.b3a));
                } else {
                    setHalfTransparent();
                }
                current = mFindLinearLayout;
                zhibo_image.setImageResource(R.mipmap.zhibo_pressed);
                zhibo_textView.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
                mFragmentTransaction.show(fragmentLiveList);
                break;
            case R.id.shopping_linearLayout:

                if (mShoppingFragment == null) {
                    mShoppingFragment = new ShoppingFragment();
                    mFragmentTransaction.add(R.id.realtabcontent,
                            mShoppingFragment, ShoppingFragment.class.getName());

                }
                Config.isshop=true;
                setFitSystemWindow(true);
                if (Build.VERSION.SDK_INT >= 21) {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.b3a));
                } else {
                    setHalfTransparent();
                }
                current = mShoppingLinearLayout;
                // Runs on every switch to the cart, including the first one right after the
                // fragment is created.
                mShoppingFragment.onFragmentClick();
                mShoppingImageView.setImageResource(R.mipmap.shopping_pressed);
                mShoppingTextView.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
                mFragmentTransaction.show(mShoppingFragment);
                break;
            case R.id.mine_linearLayout:
                MobclickAgent.onEvent(MainActivity.this, UmengConfig.buu_clk_chl_my);
                if (mMyFragment == null) {
                    mMyFragment = new MyFragment();
                    mFragmentTransaction.add(R.id.realtabcontent,
                            mMyFragment, MyFragment.class.getName());
                }
                setFitSystemWindow(false);
                if (Build.VERSION.SDK_INT >= 21) {
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                } else {
                    setStatusBarFullTransparent();
                }
                current = mMineLinearLayout;
                mMyImageView.setImageResource(R.mipmap.my_pressed);
                mMyTextView.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
                mFragmentTransaction.show(mMyFragment);
                break;
            default:
                break;
        }

        // Nothing above is applied until this commit, so every add, hide and show of the switch
        // takes effect together.
        mFragmentTransaction.commit();

    }
    /**
     * 隐藏所有的Fragment，避免fragment混乱
     */
    private void hideAllFragment(FragmentTransaction fragmentTransaction,
                                 FragmentManager fm) {
        // Gray used for every unselected tab label; the selected tab is then set to colorAccent by
        // the caller.
        int color= Color.parseColor("#666666");
        // Hides only fragments that already exist; tabs that were never opened have nothing to
        // hide.
        if (mHomeFragment != null) {
            fragmentTransaction.hide(mHomeFragment);

        }if (mClassifyFragment != null) {
            fragmentTransaction.hide(mClassifyFragment);

        }
        if (fragmentLiveList != null) {
            fragmentTransaction.hide(fragmentLiveList);

        }
        if (mShoppingFragment != null) {
            fragmentTransaction.hide(mShoppingFragment);

        }
        if (mMyFragment != null) {
            fragmentTransaction.hide(mMyFragment);

        }

        // Every icon is reset to its normal image, so the caller only has to set the pressed image
        // of one tab.
        mHomeImageView.setImageResource(R.mipmap.home_normal);
        mHomeTextView.setTextColor(color);
        mClassifyImageView.setImageResource(R.mipmap.seek_normal);
        mClassifyTextView.setTextColor(color);
        zhibo_image.setImageResource(R.mipmap.zhibo_normal);
        zhibo_textView.setTextColor(color);
        mShoppingImageView.setImageResource(R.mipmap.shopping_normal);
        mShoppingTextView.setTextColor(color);
        mMyImageView.setImageResource(R.mipmap.my_normal);
        mMyTextView.setTextColor(color);
    }

    /**
     * 点击返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean k;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only shows a toast; since this key is not back, the same event also goes on to the
            // base class below.
            if (keyCode == KeyEvent.KEYCODE_HOME) {
                ToastUtils.show(this, "home", Toast.LENGTH_SHORT);

            }
            //点击回退键监听
            if (keyCode == KeyEvent.KEYCODE_BACK) {//判定回退键
                if (current == mHomeLinearLayout) {

                    // Home uses BaseWebFragment's static flag and web view, classify uses
                    // BaseWebFragment1's, so the two tabs keep separate back histories.
                    if (!BaseWebFragment.isBack) {
                        LogUtils.s("finish");
                        mIsDeleterPopup
                                .showAtLocation(mTabContainerLinearLayout, Gravity.BOTTOM, 0,
                                        0);
                        // Returns true so the back press is consumed and the activity stays open
                        // behind the popup.
                        k = true;
                    } else {
                        LogUtils.s("Back");
                        BaseWebFragment.mFragmentWebView.goBack();
                        // Returns false without calling the base class once the web view has gone
                        // back.
                        k = false;
                    }

                } else if (current == mClassLinearLayout) {
                    if (!BaseWebFragment1.isBack) {
                        LogUtils.s("finish");
                        mIsDeleterPopup
                                .showAtLocation(mTabContainerLinearLayout, Gravity.BOTTOM, 0,
                                        0);
                        k = true;
                    } else {
                        LogUtils.s("Back");
                        BaseWebFragment1.mFragmentWebView.goBack();
                        k = false;
                    }
                } else {
                    LogUtils.s("finish");
                    mIsDeleterPopup
                            .showAtLocation(mTabContainerLinearLayout, Gravity.BOTTOM, 0, 0);
                    k = true;
                }

            } else {
                k = super.onKeyDown(keyCode, event);
            }

        } else {
            k = super.onKeyDown(keyCode, event);
        }


        return k;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calls ButterKnife inject again after the base onCreate; initView also injects, so the
        // fields point at the views of the current layout either way.
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
    }

    /**
     * Seconds left on the splash counter. Each message 5 decreases it by one and writes the new
     * value, so starting at 3 it shows 2s, 1s and 0s one second apart, and the next message,
     * finding 0, ends the splash.
     */
    int tv_count = 3;
    /**
     * Drives the splash timeline: message 4 arrives one second after initView and message 5 then
     * repeats every second until the count runs out. onDestroy removes any pending messages so
     * none arrive after the activity is gone.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    // Schedules the first countdown tick before loading the image, so the
                    // countdown starts one second after the overlay appears.
                    handler.sendMessageDelayed(handler.obtainMessage(5), 1000);
                    // Uses the image URL from Config.loadingIma when it is set and not empty, and
                    // the bundled leapertop01 image otherwise.
                    if(Config.loadingIma !=null&&!StringTools.isEmpty(Config.loadingIma.androidimg))
                    LoadImageUtil.getInstance().load(Config.loadingIma.androidimg,lan_Iv2);
                    else
                    lan_Iv2.setBackgroundResource(R.mipmap.leapertop01);
                    lan_Iv2.setVisibility(View.VISIBLE);
                    lan_Iv1.setVisibility(View.GONE);
                    count_ll.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    if (tv_count > 0) {
                        tv_count--;
                        count.setText(tv_count+"s");
                        handler.sendMessageDelayed(handler.obtainMessage(5), 1000);
                    } else {
                        Config.isstart=false;
                        if(!Config.isshowfi)
                        ProgressHelper.getInstance().show(MainActivity.this,true);
                        lan_Iv1.setVisibility(View.GONE);
                        lan_Iv2.setVisibility(View.GONE);
                        count_ll.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending splash messages so handleMessage cannot touch views after the activity has
        // been destroyed.
        handler.removeCallbacksAndMessages(null);
        UMShareAPI.get(this).release();
    }

    /**
     * Receives the tolovefrag broadcast registered in onResume and picks a tab from the
     * string_data extra. The extra must be present, since equals is called on it directly, and
     * values other than the three below do nothing.
     */
    public class ToLiveFrag extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String shopping = intent.getStringExtra("string_data");
            if (shopping.equals("applive")) {
                switchfrag();
            }else if(shopping.equals("shopfrag")){
                // Besides switching to the cart, this path also makes the tab bar visible in case
                // mySetvisible had hidden it.
                switchShop();
                mySetvisible(View.VISIBLE);
            }else if(shopping.equals("zixun")){
                switchzixun();
            }
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void switchfrag(){
        FragmentTransaction mFragmentTransaction = mFragmentManager
                .beginTransaction();
        hideAllFragment(mFragmentTransaction, mFragmentManager);

        if (fragmentLiveList == null) {
            fragmentLiveList = new FragmentLiveList();
            mFragmentTransaction.add(R.id.realtabcontent,fragmentLiveList, FragmentLiveList.class.getName());
        }
        setFitSystemWindow(true);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.b3a));
        } else {
            setHalfTransparent();
        }
        Config.isshop=false;
        current = mFindLinearLayout;
        zhibo_image.setImageResource(R.mipmap.zhibo_pressed);
        zhibo_textView.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
        mFragmentTransaction.show(fragmentLiveList);

        mFragmentTransaction.commit();
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void switchShop(){
        FragmentTransaction mFragmentTransaction = mFragmentManager
                .beginTransaction();
        hideAllFragment(mFragmentTransaction, mFragmentManager);

            if (mShoppingFragment == null) {
                mShoppingFragment = new ShoppingFragment();
                mFragmentTransaction.add(R.id.realtabcontent,
                        mShoppingFragment, ShoppingFragment.class.getName());


            }
            setFitSystemWindow(true);
            if (Build.VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.b3a));
            } else {
                setHalfTransparent();
            }
            current = mShoppingLinearLayout;
            Config.isshop=true;
            mShoppingFragment.onFragmentClick();
            mShoppingImageView.setImageResource(R.mipmap.shopping_pressed);
            mShoppingTextView.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
            mFragmentTransaction.show(mShoppingFragment);


        mFragmentTransaction.commit();
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void switchzixun(){
        FragmentTransaction mFragmentTransaction = mFragmentManager
                .beginTransaction();
        hideAllFragment(mFragmentTransaction, mFragmentManager);

        if (mClassifyFragment == null) {
            mClassifyFragment = new ClassifyFragment();
            mFragmentTransaction.add(R.id.realtabcontent,
                    mClassifyFragment, ClassifyFragment.class.getName());
        }

        setFitSystemWindow(true);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.b3a));
        } else {
            setHalfTransparent();
        }
        Config.isshop=false;
        current = mClassLinearLayout;
        mClassifyImageView.setImageResource(R.mipmap.seek_pressed);
        mClassifyTextView.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
        mFragmentTransaction.show(mClassifyFragment);

        mFragmentTransaction.commit();
    }
    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        Log.i("Infoss", "onSaveInstanceState  恢复Fragment");
        if (current != null) {
            onFastClick(current);
        }
    }
    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS is sent when the user presses home or opens recent apps;
     * onResume calls this and onPause undoes it.
     */
    private static void registerHomeKeyReceiver(Context context) {
        mHomeKeyReceiver              = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    /**
     * 注销系统回调；
     * @param context
     */
    private static void unregisterHomeKeyReceiver(Context context) {
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }
    /**
     * Listens only for the tolovefrag action, at the highest priority an IntentFilter can take.
     */
    private  void registerToLiveFrag(Context context) {
        toLiveFrag = new ToLiveFrag();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ObteRa.obtera.activity.tolovefrag");
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(toLiveFrag, filter);
    }
    /**
     * Skips unregistering when no receiver has been created; onPause calls this with the same
     * activity that registered it.
     */
    private void unregisterToLiveFrag(Context context) {
        //下面的步骤是用来注销广播接收器的
        if (toLiveFrag != null)
            context.unregisterReceiver(toLiveFrag);
    }
    //回到当前页面的时候显示
    @Override
    protected void onResume() {
        // Config.current acts as a one-shot request from elsewhere: 4 opens the cart and 1 opens
        // home, and it is reset to 0 so the switch happens only once. Other values leave the tab
        // unchanged.
        super.onResume();
        if(Config.current==4){
            Config.current=0;
            switchShop();
        }else if(Config.current==1){
            Config.current=0;
            switchhome();
        }
        // Registered on every resume and unregistered on every pause, so the two receivers are
        // active only while the activity is in the foreground.
        registerHomeKeyReceiver(this);
        registerToLiveFrag(this);
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void switchhome(){
        FragmentTransaction mFragmentTransaction = mFragmentManager
                .beginTransaction();
        hideAllFragment(mFragmentTransaction, mFragmentManager);
        if (mHomeFragment == null) {
            mHomeFragment = new HomeFragment();
            mFragmentTransaction.add(R.id.realtabcontent,
                    mHomeFragment, HomeFragment.class.getName());

        }
        Config.isshop=false;
        setFitSystemWindow(false);
        if (Build.VERSION.SDK_INT >= 21) {
            if(istransparent) {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.b3a));
            }
        } else {
            setStatusBarFullTransparent();
        }
        mHomeImageView.setImageResource(R.mipmap.home_pressed);
        mHomeTextView.setTextColor(ContextCompat.getColor(this,R.color.colorAccent));
        mFragmentTransaction.show(mHomeFragment);
        if (isHideTab) {
            isHideTab = false;
        }
        current = mHomeLinearLayout;
        mFragmentTransaction.commit();
    }
    @Override
    protected void onPause() {
        // Unregisters both receivers before the base onPause, pairing with the registrations in
        // onResume.
        unregisterToLiveFrag(this);
        unregisterHomeKeyReceiver(this);
        super.onPause();
    }
}
