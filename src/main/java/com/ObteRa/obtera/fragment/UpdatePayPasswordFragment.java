/*
 * Changes the payment password. initView finds three inputs and a save button, initEvent makes the
 * fragment the button's click listener, and a click on bt_keep_payPassword runs keepPayPassword.
 * That calls isOK, which reads and trims the inputs into fields and checks them. Only when isOK
 * returns false does keepPayPassword show a progress dialog and post oldPass and newPass
 * asynchronously. The response's message type decides whether the activity is finished or only a
 * toast is shown.
 */
package com.ObteRa.obtera.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseFragment;
import com.ObteRa.obtera.bean.CheckLogin;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 说明：修改支付密码
 */
public class UpdatePayPasswordFragment extends BaseFragment {

    /**
     * Compared against checkLogin.getMessage().getType(); any other type, including null, takes
     * the failure branch.
     */
    private static final String SUCCESS = "success";

    private EditText mEt_oldPassword;
    private EditText mEt_newPassword;
    private EditText mEt_newAgainPassword;
    private Button mBt_keepPassword;
    /**
     * Filled by isOK and read by updatePayPassword, so the request carries the values from the
     * latest check; the repeated entry is only compared and never sent.
     */
    private String mOldPasswrod;
    private String mNewPassword;
    private String mNewAgainPassword;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(UIUtils.getContext(), R.layout.fragment_update_paypassword, null);
        mEt_oldPassword = (EditText) view.findViewById(R.id.old_payPassword);
        mEt_newPassword = (EditText) view.findViewById(R.id.new_payPassword);
        mEt_newAgainPassword = (EditText) view.findViewById(R.id.new_agian_payPassword);
        mBt_keepPassword = (Button) view.findViewById(R.id.bt_keep_payPassword);
        return view;
    }

    @Override
    protected void initEvent() {
        mBt_keepPassword.setOnClickListener(this);
    }

    @Override
    public void setOnButtonClickListener(View view) {
        switch (view.getId()) {
            case R.id.bt_keep_payPassword:
                //确认按钮，发送 验证网络数据
                keepPayPassword();
                break;
        }
    }

    private void keepPayPassword() {
        // isOK returns true when a check failed, so false here means every check passed.
        boolean isEmpty = isOK();
        if (!isEmpty) {
            ProgressHelper.getInstance().show(getActivity(), true);
            updatePayPassword();
        }
    }

    private void updatePayPassword() {
        Map<String, String> params = new HashMap<>();
        params.put("oldPass", mOldPasswrod);
        params.put("newPass", mNewPassword);

        OkHttpClientManager.postAsyn("https://www.shop.example/app/member/password/payment/update.jhtml", new OkHttpClientManager.ResultCallback<CheckLogin>() {

            @Override
            public void onError(Request request, Exception e) {
                // Both callbacks cancel the dialog first, so it closes whether the request fails
                // or gets a response.
                ProgressHelper.getInstance().cancel();
                LogUtils.i("提现返回来的Exception", e.toString());
                ToastUtils.showShort(UIUtils.getContext(), e.toString());
            }

            @Override
            public void onResponse(CheckLogin checkLogin) {
                ProgressHelper.getInstance().cancel();
                LogUtils.i("提现返回来的JSON", checkLogin.toString());
                String success = checkLogin.getMessage().getType();
                if (SUCCESS.equals(success)) {
                    ToastUtils.showShort(UIUtils.getContext(), checkLogin.getMessage().getContent());
                    LogUtils.i("找回支付密码成功信息", checkLogin.getMessage().getContent());
                    // On success the hosting activity is finished, which ends this screen.
                    getActivity().finish();
                } else {
                    LogUtils.i("找回支付密码失败信息", checkLogin.getMessage().getContent());
                    ToastUtils.showShort(UIUtils.getContext(), checkLogin.getMessage().getContent());
                }
            }
        }, params);
    }

    /**
     * 校验新老密码
     */
    public boolean isOK() {
        // isOK starts false, and each failed check shows a toast and returns its negation, true.
        // The checks run in order and stop at the first failure. Example: old "123456", new
        // "abc12" and repeat "abc12" pass the empty and same-as-old checks but fail the length
        // check (5 < 6), so the user sees only that toast. Trimming means " 1234567 " counts as 7
        // characters.
        boolean isOK = false;
        mOldPasswrod = mEt_oldPassword.getText().toString().trim();
        mNewPassword = mEt_newPassword.getText().toString().trim();
        mNewAgainPassword = mEt_newAgainPassword.getText().toString().trim();

        if (TextUtils.isEmpty(mOldPasswrod)) {
            ToastUtils.showShort(UIUtils.getContext(), "原密码输入为空!");
            return !isOK;
        }
        if (TextUtils.isEmpty(mNewPassword)) {
            ToastUtils.showShort(UIUtils.getContext(), "新密码输入不能为空！");
            return !isOK;
        }

        if (mOldPasswrod.equals(mNewPassword)) {
            ToastUtils.showShort(UIUtils.getContext(), "新密码输入不能为原密码！");
            return !isOK;
        }

        if (mNewPassword.length() < 6) {
            ToastUtils.showShort(UIUtils.getContext(), "新密码输入不能少于6位！");
            return !isOK;
        }
        if (TextUtils.isEmpty(mNewAgainPassword)) {
            ToastUtils.showShort(UIUtils.getContext(), "请重复输入您的新密码！");
            return !isOK;
        }
        if (!mNewPassword.equals(mNewAgainPassword)) {
            ToastUtils.showShort(UIUtils.getContext(), "两次密码输入必须一致! ");
            return !isOK;
        }
        return isOK;
    }
}
