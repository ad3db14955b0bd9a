/*
 * Resets a password for the phone number passed in the launching intent. Tapping save runs
 * setPassword, which validates the two inputs and only then calls submitNewPassword. That method
 * POSTs the phone number and new password on a pool thread and parses the JSON reply into
 * CheckLogin. A success reply toasts the server message, logs the user out and closes the screen;
 * an error reply only toasts.
 */
package com.ObteRa.obtera.activity;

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
import com.ObteRa.obtera.factory.ThreadPoolProxyFactory;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.regex.Pattern;

public class FindPasswordActivity extends BaseActivity {
    @InjectView(R.id.iv_base_back)
    ImageView mIv_back;
    @InjectView(R.id.tv_base_title)
    TextView mTv_title;
    @InjectView(R.id.new_password_find)
    EditText mEt_newPassword;
    @InjectView(R.id.new_agian_password_find)
    EditText mEt_newAgainPassword;
    @InjectView(R.id.bt_keep_password_find)
    Button mBt_keepPassword;

    /**
     * Hold the trimmed inputs between setPassword and the background submit; the submit sends
     * mNewAgainPassword, which equals mNewPassword once validation passes.
     */
    private String mNewAgainPassword;
    private String mNewPassword;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_findpassword);
        ButterKnife.inject(this);
    }

    @Override
    protected void initData() {
        mTv_title.setText("找回密码");
    }

    @Override
    protected void initEvent() {
        mIv_back.setOnClickListener(this);
        mBt_keepPassword.setOnClickListener(this);
    }
    //设置点击事件
    @Override
    protected void setOnButtonClickListener(View v) {
        switch (v.getId()) {
            case R.id.bt_keep_password_find:
                setPassword();//设置新密码
                break;
        }
    }
        //设置密码
    private void setPassword() {
        mNewPassword = mEt_newPassword.getText().toString().trim();
        mNewAgainPassword = mEt_newAgainPassword.getText().toString().trim();
        // Checks run in order and only the first failure is toasted: empty password, then the
        // pattern of 6 to 12 letters or digits (abc123 passes, abc12 and abc_123 fail), then an
        // empty repeat, then a mismatch.
        if (TextUtils.isEmpty(mNewPassword)) {
            ToastUtils.showShort(UIUtils.getContext(), "新密码输入不能为空！");
        }else if(!Pattern.compile("[A-Za-z0-9]{6,12}").matcher(mNewPassword).matches()){   //正则
            ToastUtils.showShort(FindPasswordActivity.this,"密码必须是6-12位 数字和字母");
        }
        else if (TextUtils.isEmpty(mNewAgainPassword)) {
            ToastUtils.showShort(UIUtils.getContext(), "请重复输入您的新密码！");
        }else if (!mNewPassword.equals(mNewAgainPassword)) {
            ToastUtils.showShort(UIUtils.getContext(), "两次密码输入必须一致! ");
        }else{
            submitNewPassword();//提交新密码
        }
    }
        //提交新密码
    private void submitNewPassword() {
        // postAsString blocks until the reply arrives, so it runs on a pool thread, and every
        // toast goes through uiThreadShowShort.
        ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The phone number comes from the launching intent's number extra.
                    String iphonenumber = getIntent().getStringExtra("number");   //获得手机号
                    String submitUrl = "https://www.shop.example/app/password/update.jhtml";
                    //请求获取数据
                        String jsonObject = OkHttpClientManager.postAsString(submitUrl,
                                new OkHttpClientManager.Param("iphone",iphonenumber),
                                new OkHttpClientManager.Param("newPass",mNewAgainPassword));
                        LogUtils.i("修改登录密码返回的JSON",jsonObject);
                    //json解析
                    Gson gson = new Gson();
                    CheckLogin checkLogin = gson.fromJson(jsonObject, CheckLogin.class);
                    // Only message types success and error produce feedback; any other type shows
                    // nothing and leaves the screen open.
                    if ("success".equals(checkLogin.getMessage().getType())) {
                        ToastUtils.uiThreadShowShort(FindPasswordActivity.this, checkLogin.getMessage().getContent());
                        UIUtils.logout(FindPasswordActivity.this);
                        finish();
                    } else if ("error".equals(checkLogin.getMessage().getType())) {
                        ToastUtils.uiThreadShowShort(FindPasswordActivity.this, checkLogin.getMessage().getContent());
                    }
                } catch (Exception e) {
                    // Network errors, parse errors and a reply without a message all end in the
                    // same generic toast.
                    e.printStackTrace();
                    ToastUtils.uiThreadShowShort(FindPasswordActivity.this, "网络连接失败，请稍后重试！");
                }
            }
        });
    }

}
