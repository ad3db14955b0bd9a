/*
 * Collects a withdrawal request: the holder name, card number, bank, amount and pay password are
 * read from the form, checked, and posted to the cash save endpoint. initData fills the name from
 * the stored user and builds a list of bank names from the bank_list extra. Tapping the bank field
 * opens a picker over those names, and the chosen index is kept so the matching bank id can be
 * sent later. On a success reply the screen passes the amount to AskCashWaitActivity and closes,
 * while two known failure texts open a real-name prompt or a low-balance prompt.
 */
package com.ObteRa.obtera.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.BankListBean;
import com.ObteRa.obtera.bean.CheckLogin;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.popup.IsDeleterPopup;
import com.ObteRa.obtera.popup.LackOfBalacePopup;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.bigkoo.pickerview.OptionsPickerView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 提现界面
 */
public class AskCashActivity extends BaseActivity {
    protected static final int FINISH = 2;
    protected static final int LOADING = 1;
    ImageView mIv_back;
    TextView mTv_title;
    TextView mBt_askCash;
    // personal
    private EditText mEt_memberName;
    private EditText mEt_blockNumber;
    private TextView mEt_bankName;
    private EditText mEt_askMoney;
    private EditText mEt_payPassword;
    private TextView mTv_canAskMoney;
    private LackOfBalacePopup mLackOfBalacePopup;
    private IsDeleterPopup isTrueNamePopup;
    private String mMemberName;
    private String mString;
    private String mBankName;
    private String mAskMoney;
    private String mPayPassword;
    private OptionsPickerView pvTakeGoods;
    UserInfoBean mData;
    /**
     * Index of the bank chosen in the picker, used to read the same position in bankInfo_list; it
     * stays 0 until a choice is made.
     */
    private int selectBankID;
    private String trueName;
    /**
     * Display names kept in the same order as bankInfo_list, so a picker index is also an index
     * into that list.
     */
    private ArrayList<String> bankName_list;
    private ArrayList<BankListBean.DataEntitys.DataEntity> bankInfo_list;
    private Object bankName;
    TextView get_all;

    @Override
    protected void initView() {
        // Every findViewById below needs this layout set first, and initData and initEvent use the
        // fields bound here.
        setContentView(R.layout.activity_ask_cash);
        mIv_back = (ImageView) findViewById(R.id.iv_base_back);
        mTv_title = (TextView) findViewById(R.id.tv_base_title);
        mBt_askCash = (TextView) findViewById(R.id.bt_ask_cash);
        // personal
        mEt_memberName = (EditText) findViewById(R.id.et_memberName_ask);
        mEt_blockNumber = (EditText) findViewById(R.id.et_blockNumber_ask);
        mEt_bankName = (TextView) findViewById(R.id.et_bankName_ask);
        mEt_askMoney = (EditText) findViewById(R.id.et_askMoney_ask);
        mEt_payPassword = (EditText) findViewById(R.id.et_payPassword_ask);
        mTv_canAskMoney = (TextView) findViewById(R.id.tv_canAskMoney_askCash);
        get_all= (TextView) findViewById(R.id.get_all);
        pvTakeGoods = new OptionsPickerView(this);
    }

    @Override
    protected void initData() {
        mTv_title.setText("提现");
        String canAskMoneyString = getIntent().getStringExtra("canAskMoney");
        mData = (UserInfoBean) SPUtils.readProduct(this, "user");
        // When the stored user has a name, it is filled in and the field is made non-focusable so
        // the holder name cannot be typed over.
        if (!StringTools.isEmpty(mData.getData().getName() + "")) {
            mEt_memberName.setText(mData.getData().getName());
            mEt_memberName.setFocusable(false);
        }
        // The amount passed in by the caller is shown as-is; the get_all button later copies this
        // same text into the amount field.
        mTv_canAskMoney.setText(canAskMoneyString);

        //列表数据
        bankInfo_list = (ArrayList<BankListBean.DataEntitys.DataEntity>) getIntent().getSerializableExtra("bank_list");
        bankName_list = new ArrayList<String>();
        // With a null or empty bank_list extra, bankName_list stays empty and nothing is logged.
        if (bankInfo_list != null && bankInfo_list.size() != 0) {
            for (int i = 0; i < bankInfo_list.size(); i++) {
                bankName_list.add(bankInfo_list.get(i).getDepositBank());
                LogUtils.i("银行", bankName_list.get(i));
            }
        }
    }

    private void setBankData() {
        // Each tap on the bank field sets the current name list on the same picker before showing
        // it.
        pvTakeGoods.setPicker(bankName_list);
        pvTakeGoods.b("选择银行");
        pvTakeGoods.a(false);
        pvTakeGoods.a(0);
        pvTakeGoods.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                LogUtils.i("options1", options1 + "");
                // options1 is the row in bankName_list; storing it ties the shown name to the
                // bankInfo_list entry sent as bankId in askCash. For example, choosing the second
                // row stores 1, and the request then sends bankInfo_list.get(1).getId().
                selectBankID =options1;
                mEt_bankName.setText(bankName_list.get(options1));
            }
        });
        //弹出界面
        pvTakeGoods.d();
    }

    @Override
    protected void initEvent() {
        mIv_back.setOnClickListener(this);
        mBt_askCash.setOnClickListener(this);
        mEt_bankName.setOnClickListener(this);
        get_all.setOnClickListener(this);
    }

    @Override
    protected void setOnButtonClickListener(View v) {
        switch (v.getId()) {
            case R.id.iv_base_back:
                finish();
                break;
            case R.id.et_bankName_ask:
                setBankData();
                break;
            case R.id.get_all:
                String balance_all=mTv_canAskMoney.getText().toString();
                // Copies the displayed withdrawable amount, so the request can cover the whole
                // balance without retyping it.
                mEt_askMoney.setText(balance_all);
                break;
            case R.id.bt_ask_cash:
                // askCash sends the values that isEditTextEmpty reads from the form, so the check
                // must run first; the request goes out only when it returns true.
                if (isEditTextEmpty()) {
                    askCash();
                }
                break;
        }
    }

    /**
     * 余额不足弹窗
     */
    public void startLackOfBalanceDialog() {
        // The positive button opens RechargeActivity and the negative one only closes; both
        // dismiss the popup held in mLackOfBalacePopup.
        mLackOfBalacePopup = new LackOfBalacePopup(AskCashActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.positiveButton_lack:
                        Intent intent = new Intent(AskCashActivity.this, RechargeActivity.class);
                        startActivity(intent);
                        mLackOfBalacePopup.dismiss();
                        break;
                    case R.id.negativeButton_lack:
                        mLackOfBalacePopup.dismiss();
                        break;
                }
            }
        });
        // The popup is placed at the bottom, anchored on the iv_lack_succesd view of this layout.
        mLackOfBalacePopup.showAtLocation((View) findViewById(R.id.iv_lack_succesd), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 提交提现信息
     */
    public void askCash() {
        // 提交网络请求
        ProgressHelper.getInstance().show(this, true);
        // Values come from the fields set in isEditTextEmpty, and method is always the fixed text
        // general.
        Map<String, String> okHttpParams = new HashMap<String, String>();
        // bankId comes from the bank entry at the picker's index and is turned into text by
        // appending an empty string.
        okHttpParams.put("bankId", bankInfo_list.get(selectBankID).getId()+"");
        okHttpParams.put("payer", mMemberName);// 开户名称
        okHttpParams.put("account", mString);
        okHttpParams.put("method", "general");
        okHttpParams.put("amount", mAskMoney);
        okHttpParams.put("password", mPayPassword); // 提现密码
        String url = "https://www.shop.example/app/member/cash/save.jhtml";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<CheckLogin>() {
            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                LogUtils.i("提现返回来的Exception", e.toString());
                ToastUtils.showShort(UIUtils.getContext(), e.toString());
            }

            @Override
            public void onResponse(CheckLogin response) {
                // The progress dialog is cancelled first in both callbacks, so it does not stay up
                // after either a reply or an error.
                ProgressHelper.getInstance().cancel();
                LogUtils.i("提现返回来的JSON", response.toString());
                // Only a message type of success counts as done; any other type shows the server's
                // message text as a toast.
                if ("success".equals(response.getMessage().getType())) {
                    LogUtils.i("AskCashActivity_提现的成功信息", response.getMessage().getContent());
                    ToastUtils.showShort(UIUtils.getContext(), response.getMessage().getContent());
                    //跳转界面
                    Intent intent = new Intent(AskCashActivity.this, AskCashWaitActivity.class);
                    // The typed amount is passed as price so the waiting screen can show it, and
                    // finish removes this form from the back stack.
                    intent.putExtra("price",mAskMoney);
                    startActivity(intent);
                    finish();
                } else {
                    LogUtils.i("AskCashActivity_提现的失败信息", response.getMessage().getContent());
                    ToastUtils.showShort(UIUtils.getContext(), response.getMessage().getContent());
                    // The follow-up prompt is chosen by exact match on the server's message text,
                    // so a reply with any other wording gets only the toast.
                    if ("没有通过实名认证的账户不能提现".equals(response.getMessage().getContent())) {
                        isTrueNameApprove();
                    } else if ("账户可提现余额不足".equals(response.getMessage().getContent())) {
                        // 账户可提现余额不足
                        startLackOfBalanceDialog();
                    }
                }

            }
        }, okHttpParams);
    }

    /**
     * 提示先通过实名认证
     */
    public void isTrueNameApprove() {
        // Here the negative button opens TrueNameApproveActivity, while the positive one only
        // closes the prompt.
        isTrueNamePopup = new IsDeleterPopup(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.positiveButton_isdeleter:
                        isTrueNamePopup.dismiss();
                        break;
                    case R.id.negativeButton_isdeleter:
                        startActivity(new Intent(AskCashActivity.this, TrueNameApproveActivity.class));
                        isTrueNamePopup.dismiss();
                        break;
                }
            }
        }, "请先通过实名认证...");
        isTrueNamePopup.showAtLocation((View) findViewById(R.id.iv_lack_succesd), Gravity.BOTTOM, 0, 0);
    }


    /**
     * Despite its name, this returns true only when every check passes. It also stores the trimmed
     * field values in the m-prefixed fields that askCash sends.
     */
    public boolean isEditTextEmpty() {
        mMemberName = mEt_memberName.getText().toString().trim();
        mString = mEt_blockNumber.getText().toString().trim();
        mBankName = mEt_bankName.getText().toString().trim();
        mAskMoney = mEt_askMoney.getText().toString().trim();
        mPayPassword = mEt_payPassword.getText().toString().trim();
        // The && chain stops at the first check that returns false, so later checks and their
        // messages are not evaluated. lowestTenYuan therefore runs on the amount only after the
        // amount is known to be non-empty.
        return UIUtils.editTextIsNull(mMemberName, "亲,开户名称不能为空!")
                && UIUtils.editTextIsNull(mString, "亲,提现卡号不能为空!")
                && UIUtils.editTextIsNull(mBankName, "亲,开户银行不能为空!")
                && UIUtils.editTextIsNull(mAskMoney, "亲,提现金额不能为空!")
                && UIUtils.lowestTenYuan(mAskMoney, "亲,提现金额不能少于10元!")
                && UIUtils.editTextIsNull(mPayPassword, "亲,支付密码不能为空!");

    }

}
