/*
 * Lets the user edit a nickname. initView inflates the layout and injects the views, and initData
 * fills the title and shows the complete button. It then loads the saved nickname into the input.
 * initEvent sends the back, complete and clear clicks to the activity, and BaseActivity dispatches
 * them to setOnButtonClickListener. Complete stores a valid name in SPUtils and finishes; clear
 * empties the input.
 */
package com.ObteRa.obtera.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;

public class EditUserNameActivity extends BaseActivity{
    @InjectView(R.id.iv_base_back)
    ImageView mIv_back;
    @InjectView(R.id.tv_base_title)
    TextView mTv_title;
    @InjectView(R.id.tv_base_complete)
    TextView mTv_complete;
    @InjectView(R.id.et_user_name)
    EditText et_name;
    @InjectView(R.id.clear_username)
    ImageView mClear_username;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_username);
        ButterKnife.inject(this);
    }

    @Override
    protected void initData() {
        mTv_title.setText("编辑昵称");
        mTv_complete.setVisibility(View.VISIBLE);
        // The empty default keeps editNickName non-null for the length checks below.
        String editNickName = (String)SPUtils.get(this,"nickname","");
        et_name.setText(editNickName);
        LogUtils.i("SP中的名字",editNickName);
        // The cursor moves to the end only for names shorter than 11 characters, e.g. a
        // 5-character name puts it at index 5.
        if(editNickName.length()<11){
            et_name.setSelection(editNickName.length());
        }
    }

    @Override
    protected void initEvent() {
        mIv_back.setOnClickListener(this);
        mTv_complete.setOnClickListener(this);
        mClear_username.setOnClickListener(this);
    }

    @Override
    protected void setOnButtonClickListener(View v) {
        switch (v.getId()){
            case R.id.clear_username:
                et_name.setText("");
                break;
            case R.id.tv_base_complete:
                // Accepts only non-empty text shorter than 12 characters, e.g. 11 characters are
                // saved and 12 are rejected; the text is stored under the key editnickname.
                if(!TextUtils.isEmpty(et_name.getText())&&et_name.getText().length()<12) {
                    SPUtils.put(UIUtils.getContext(), "editnickname", et_name.getText());
                    LogUtils.i("EditUserNameActivity_保存至SP中的昵称名字是", SPUtils.get(UIUtils.getContext(),"editnickname","")+"");
                    finish();
                }else{
                    ToastUtils.showShort(this,"昵称应为1-12个字符组成");
                    // The inherited isFinish flag is cleared when the name is rejected.
                    isFinish = false;
                }
                break;
        }
    }
}
