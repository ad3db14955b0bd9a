/*
 * Screen where a user asks for an email code and then binds an email address with it. A click on
 * the code button runs a blocking request on a pool thread, then posts one message per second to
 * the handler. The handler counts the button label down from 60 and restores the button at zero,
 * with the shared time field carrying the count between messages. A click on the save button
 * checks both inputs and posts the code and address; on success it marks the passed-in user info
 * as bound and closes. initData and initEvent use the fields injected in initView, so they depend
 * on it running first.
 */
package com.ObteRa.obtera.activity;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.CheckLogin;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.factory.ThreadPoolProxyFactory;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.KeyBoardUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class BindEmailActivity extends BaseActivity {
    @InjectView(R.id.iv_base_back)
    ImageView mIv_back;
    @InjectView(R.id.tv_base_title)
    TextView mTv_title;
    @InjectView(R.id.bt_getProving_email)
    Button mBt_sendProving;
    @InjectView(R.id.et_getProving_email)
    EditText mEt_provingStr;
    @InjectView(R.id.new_payPassword_email)
    EditText mEt_email;
    @InjectView(R.id.bt_keep_payPassword_email)
    Button mBt_keepEmail;
    /**
     * Codes for handler messages: SUCCESS is one countdown tick, and ERROR shows a generic error
     * toast.
     */
    private static final int SUCCESS = 1;
    private static final int ERROR = 0;
    /**
     * Seconds left in the countdown. It is read and changed only in the handler, and set back to
     * 60 when it reaches zero so the next request starts a full minute.
     */
    private int time = 60;
    /**
     * User info taken from the starting intent under the key "mInfo". Its bind flag is updated
     * after a successful bind.
     */
    UserInfoBean mInfo;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_bind_email);
        ButterKnife.inject(this);
    }

    @Override
    protected void initData() {
        mTv_title.setText("绑定邮箱");
        mInfo = (UserInfoBean) getIntent().getSerializableExtra("mInfo");
    }

    @Override
    protected void initEvent() {
        mIv_back.setOnClickListener(this);
        mBt_sendProving.setOnClickListener(this);
        mBt_keepEmail.setOnClickListener(this);
    }

    @Override
    protected void setOnButtonClickListener(View v) {
        switch (v.getId()) {
            case R.id.bt_getProving_email:
                // Rapid repeat taps only get a toast. Otherwise the button is disabled at once, so
                // a second request cannot start while the first is running.
                if (UIUtils.isFastDoubleClick()) {
                    ToastUtils.showShort(UIUtils.getContext(), "您的点击太频繁，请稍后操作");
                } else {
                    mBt_sendProving.setEnabled(false);
                    sendProving();
                }
                break;
            case R.id.bt_keep_payPassword_email:
                if (UIUtils.isFastDoubleClick()) {
                    ToastUtils.showShort(UIUtils.getContext(), "您的点击太频繁，请稍后操作");
                } else {
                    bindEmail();
                    // Hides the soft keyboard whether or not validation passed.
                    KeyBoardUtils.closeKeybord(v);
                }
                break;
        }
    }

    private void bindEmail() {
        // Both fields are trimmed, so input of only spaces counts as empty. The email is checked
        // first, so with both fields empty only the email message shows.
        String provingStr = mEt_provingStr.getText().toString().trim();
        if (TextUtils.isEmpty(mEt_email.getText().toString().trim())) {
            ToastUtils.showShort(UIUtils.getContext(), "邮箱不能为空");
        } else if (TextUtils.isEmpty(provingStr)) {
            ToastUtils.showShort(UIUtils.getContext(), "验证码不能为空！");
        } else {
            sendBindEmailRequest();
        }
    }

    private void sendBindEmailRequest() {
        // The progress dialog is cancelled in both callbacks, so it does not stay up after a
        // network error or a rejected code.
        final ProgressHelper mProgressHelper = ProgressHelper.getInstance();
        mProgressHelper.show(this, "正在上传,请稍后!", true);
        Map<String, String> params = new HashMap<>();
        // The fields are read again here, with the same trimming, so the values sent match the
        // ones bindEmail validated.
        params.put("captcha", mEt_provingStr.getText().toString().trim());
        params.put("email", mEt_email.getText().toString().trim());

        OkHttpClientManager.postAsyn("https://www.mall.example/app/member/email/bind.jhtml", new OkHttpClientManager.ResultCallback<CheckLogin>() {

            @Override
            public void onError(Request request, Exception e) {
                mProgressHelper.cancel();
                ToastUtils.showShort(UIUtils.getContext(), e.toString());
                LogUtils.i("绑定邮箱错误结果", e.toString());
            }

            @Override
            public void onResponse(CheckLogin response) {
                LogUtils.i("绑定邮箱信息", response.getMessage().getContent());
                mProgressHelper.cancel();
                // Only the type "success" counts as bound; otherwise the server's message is shown.
                if ("success".equals(response.getMessage().getType())) {
                    ToastUtils.showShort(UIUtils.getContext(), "绑定成功");
                    mInfo.getData().setBindEmail("binded");
                    finish();
                } else {
                    ToastUtils.showShort(UIUtils.getContext(), response.getMessage().getContent());
                    LogUtils.i("绑定邮箱失败信息", response.getMessage().getContent());
                }
            }
        }, (Map<String, String>) params);

    }

    /**
     * The code request blocks, so it runs on a pool thread. An empty reply or an exception returns
     * early and enables the button again, so no countdown starts.
     */
    private void sendProving() {
        ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
            @Override
            public void run() {
                //请求服务器，获得验证码
                try {
                    // Any non-empty reply counts as sent; its content is only logged.
                    String proving = OkHttpClientManager.getAsString("https://www.mall.example/app/member/send_email.jhtml");
                    if ("".equals(proving)) {
                        ToastUtils.uiThreadShowShort(UIUtils.getContext(), "服务器异常");
                        enableSendButton();
                        return;
                    } else {
                        LogUtils.i("绑定邮箱发送验证码的返回", proving);
                    }
                } catch (Exception e) {
                    ToastUtils.uiThreadShowShort(UIUtils.getContext(), "请检查您的网络连接");
                    e.printStackTrace();
                    enableSendButton();
                    return;
                }

                //点击之后，验证码按钮变灰
                UIUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        mBt_sendProving.setBackgroundResource(R.color.gray_d0d0d0);
                        mBt_sendProving.setEnabled(false);
                    }
                });
                //倒计时60秒
                for (int x = 60; x > 0; x--) {
                    handler.obtainMessage(SUCCESS).sendToTarget();
                    SystemClock.sleep(1000);
                }

            }
        });
    }

    /**
     * Posts to the main thread so the pool thread can call it after a failed request.
     */
    private void enableSendButton() {
        UIUtils.post(new Runnable() {
            @Override
            public void run() {
                mBt_sendProving.setEnabled(true);
            }
        });
    }

    /**
     * Created while the activity is constructed, so it uses the main looper; handleMessage runs
     * there and may change the button directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    time--;
                    if (time == 0) {
                        // Example: on the 60th tick time goes from 1 to 0, so the button turns
                        // red, gets its original text back, and time resets to 60.
                        mBt_sendProving.setEnabled(true);
                        mBt_sendProving.setBackgroundResource(R.color.red_FF3946);
                        mBt_sendProving.setText(R.string.login_sendProving);
                        time = 60;
                    } else {
                        mBt_sendProving.setText("剩余" + time + "秒");
                    }
                    break;
                case ERROR:
                    ToastUtils.showShort(UIUtils.getContext(), R.string.error);
                    break;
            }
        }
    };
}
