/*
 * Resets the payment password in two steps: the code button asks the server to send a verification
 * code, and the save button validates the three input fields and posts the code with the new
 * password. Requesting a code runs on a pool thread, which then drives a 60-second button
 * countdown by posting one message per second to the handler. mSending stays true from the click
 * until that loop or a failure ends, so a second request cannot start meanwhile. The field
 * references set in initView must exist before any click or handler message arrives.
 */
package com.ObteRa.obtera.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseFragment;
import com.ObteRa.obtera.bean.CheckLogin;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.factory.ThreadPoolProxyFactory;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class FindPayPasswordFragment extends BaseFragment{
    private EditText mEt_inputProving;
    private Button mBt_getProving;
    private EditText mEt_newPassword;
    private EditText mEt_newAgainPasswrod;
    private Button mBt_keepPassword;
    private UserInfoBean user;

    private String mInputProving;
    private String mNewPassword;
    private String mNewAgainPassword;

    private static final int SUCCESS =1;
    private static final int ERROR =0;

    /**
     * Seconds left on the code button. The handler counts it down and puts it back to 60 when it
     * reaches zero, so the next request starts fresh.
     */
    private int time = 60;

    /**
     * Volatile because the click handler on the main thread sets it and the pool thread clears it.
     */
    private volatile boolean mSending = false;

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that created the fragment. That is what lets the background countdown update the button.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    ToastUtils.showShort(UIUtils.getContext(), R.string.error);
                    break;
                case SUCCESS:
                    // Worked example: the first of the 60 messages takes time from 60 to 59 and
                    // shows 59 seconds. The sixtieth takes it to 0, re-enables the button,
                    // restores its red background and label, and resets time for the next round.
                    time--;
                    if (time == 0) {
                        mBt_getProving.setEnabled(true);
                        mBt_getProving.setBackgroundResource(R.color.red_FF3946);
                        mBt_getProving.setText(R.string.login_sendProving);
                        time = 60;
                    } else {
                        mBt_getProving.setText("剩余" +time+ "秒");
                    }
                    break;
            }
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(UIUtils.getContext(), R.layout.fragment_find_paypassword,null);
        mEt_inputProving = (EditText) view.findViewById(R.id.et_getProving_find);
        mBt_getProving = (Button) view.findViewById(R.id.bt_getProving_find);

        mEt_newPassword = (EditText) view.findViewById(R.id.new_payPassword_find);
        mEt_newAgainPasswrod = (EditText) view.findViewById(R.id.new_agian_payPassword_find);

        mBt_keepPassword = (Button) view.findViewById(R.id.bt_keep_payPassword_find);

        return view;
    }

    @Override
    protected void initEvent() {
        mBt_keepPassword.setOnClickListener(this);
        mBt_getProving.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        user = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
    }

    @Override
    public void setOnButtonClickListener(View view) {
        switch (view.getId()){
            case R.id.bt_getProving_find://获取验证码

            // A tap that comes too fast only gets a toast. Otherwise a request starts, unless one
            // is already in flight.
            if (UIUtils.isFastDoubleClick()) {
                ToastUtils.showShort(UIUtils.getContext(), "您的点击太频繁，请稍后操作");
            } else if (!mSending) {

                // Set before the task is queued, so a second tap that lands before the pool thread
                // runs is already blocked.
                mSending = true;
                sendProving();

            }

                break;
            case R.id.bt_keep_payPassword_find:
                keepPayPassword();
                break;
        }
    }

    private void sendProving() {

        //重新发送验证码
        ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
            @Override
            public void run() {
                // 请求网络
                String url = "https://www.shop.example/app/member/password/send_code.jhtml";
                String result="";
                try{
                  result = OkHttpClientManager.getAsString(url);
                    // An empty body is treated as a server failure. On this path and on the
                    // exception path mSending is cleared so the button works again, and no
                    // countdown starts.
                    if("".equals(result)){
                        mSending = false;
                        ToastUtils.uiThreadShowShort(UIUtils.getContext(), "服务器异常");
                        return;
                    }else{
                        LogUtils.i("找回支付密码发送验证码的返回",result);
                    }
                }catch (Exception exception){
                    mSending = false;
                    ToastUtils.uiThreadShowShort(UIUtils.getContext(),"请检查您的网络连接");
                    exception.printStackTrace();
                    return;
                }
                // The button changes are posted to the UI thread because this runnable runs on the
                // pool.
                UIUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        mBt_getProving.setBackgroundResource(R.color.gray_d0d0d0);
                        mBt_getProving.setEnabled(false);
                    }
                });


                // Sends one tick a second for 60 seconds. This thread sleeps through the whole
                // countdown, and mSending is cleared only afterwards.
                for (int i=60 ; i>0 ; i--){
                    //发送Handler消息
                    handler.obtainMessage(SUCCESS).sendToTarget();
                    //睡眠1s
                    SystemClock.sleep(1000);
                }
                mSending = false;
            }
        });
    }

    private void keepPayPassword() {
        // isOK returns false when every check passes, so the request is sent only in that case.
        if(!isOK()){
            //进度条
            final ProgressHelper mProgressHelper = ProgressHelper.getInstance();
            mProgressHelper.show(getActivity(), "正在上传,请稍后!",true);
            Map<String, String> params = new HashMap<String ,String>();
            // The account name is the phone number saved in SPUtils, or an empty string if none
            // was stored.
            params.put("username", (String) SPUtils.get(UIUtils.getContext(),"phone",""));
            params.put("captcha", mEt_inputProving.getText().toString().trim());
            params.put("newPass", mEt_newPassword.getText().toString().trim());
            OkHttpClientManager.postAsyn("https://www.shop.example/app/member/password/retrieve.jhtml",
                    new OkHttpClientManager.ResultCallback<CheckLogin>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // The progress dialog is cancelled in both callbacks, so it does not
                            // stay up after the request ends.
                            mProgressHelper.cancel();
                            ToastUtils.showShort(UIUtils.getContext(),e.toString());
                            LogUtils.i("找回支付密码错误结果",e.toString());
                        }

                        @Override
                        public void onResponse(CheckLogin response) {
                            ToastUtils.showShort(UIUtils.getContext(), response.getMessage().getContent());

                            mProgressHelper.cancel();
                            // Only a message of type success closes the host activity. Any other
                            // type leaves the form open for a retry, and the server's message is
                            // toasted either way.
                            if ("success".equals(response.getMessage().getType())) {
                                ToastUtils.showShort(UIUtils.getContext(),response.getMessage().getContent());
                                LogUtils.i("找回支付密码成功信息",response.getMessage().getContent());
                                getActivity().finish();
                            } else {
                                ToastUtils.showShort(UIUtils.getContext(),response.getMessage().getContent());
                                LogUtils.i("找回支付密码失败信息",response.getMessage().getContent());
                            }
                        }
                    }, params);
        }
    }

    /**
     * Returns true when validation fails and false when it passes, toasting the first problem
     * found. The checks run in order: code present, new password present and at least 6 characters
     * after trimming, repeat present, then both passwords equal. Example: with a code entered and
     * new password 12345, the length 5 check fails, a toast is shown and it returns true.
     */
    public boolean isOK() {
        boolean isPass = false;
        mInputProving = mEt_inputProving.getText().toString().trim();
        mNewPassword = mEt_newPassword.getText().toString().trim();
        mNewAgainPassword = mEt_newAgainPasswrod.getText().toString().trim();
        if (TextUtils.isEmpty(mInputProving)){
            ToastUtils.showShort(UIUtils.getContext(), "验证码输入不能为空!");
        }else if (TextUtils.isEmpty(mNewPassword)) {
            ToastUtils.showShort(UIUtils.getContext(), "新密码输入不能为空！");
        } else if (mNewPassword.length() < 6) {
            ToastUtils.showShort(UIUtils.getContext(), "新密码输入不能少于6位！");
        } else if (TextUtils.isEmpty(mNewAgainPassword)) {
            ToastUtils.showShort(UIUtils.getContext(), "请重复输入您的新密码！");
        } else if (!mNewPassword.equals(mNewAgainPassword)) {
            ToastUtils.showShort(UIUtils.getContext(), "两次密码输入必须一致! ");
        } else {
            return isPass;
        }
        return !isPass;
    }
}
