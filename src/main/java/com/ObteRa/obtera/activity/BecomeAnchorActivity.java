/*
 * Lets the user apply to become an anchor by entering a self-description and an invite code. The
 * submit click checks that both are non-empty, and then becomeAnchor posts them with the stored
 * user's id and a share link. A text watcher keeps a running length count for the description. The
 * reply is parsed for its data text, and only the 申请成功 reply sets Config.isAnchor and closes the
 * screen.
 */
package com.ObteRa.obtera.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.UIUtils;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class BecomeAnchorActivity extends BaseActivity {
    @InjectView(R.id.title)
    TextView title;
    @InjectView(R.id.mEditId)
    EditText mEditId;
    @InjectView(R.id.logining)
    TextView logining;
    @InjectView(R.id.visata)
    EditText visata;
    /**
     * Filled from the two input fields on each submit click and then sent by becomeAnchor as
     * anchor_title and visitCode.
     */
    String message = "";
    String visatacode = "";
    @InjectView(R.id.count)
    TextView count;

    @Override
    protected void initView() {
        setContentView(R.layout.anchor_activity);
        ButterKnife.inject(this);
    }

    @Override
    protected void initData() {
        title.setText("申请成为主播");
        // This listener is attached in initData rather than through @OnClick, so it exists only
        // after initView has run ButterKnife.inject.
        logining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                message = mEditId.getText().toString();
                visatacode = visata.getText().toString();
                // The description is checked before the invite code, so when both are empty only
                // the first prompt shows.
                if (StringTools.isEmpty(message)) {
                    Toast.makeText(BecomeAnchorActivity.this, "说点什么吧，让我们对你了解更多", Toast.LENGTH_SHORT).show();
                } else if (StringTools.isEmpty(visatacode)) {
                    Toast.makeText(BecomeAnchorActivity.this, "邀请码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    becomeAnchor();
                }
            }
        });
        mEditId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Here count is the activity's counter TextView, not the int parameter of the
                // other callbacks; a 15-character text shows 15/200.
                int length = s.toString().length();
                count.setText(length + "/200");
            }
        });

    }

    @OnClick({R.id.btnback})
    public void myonclic(View view) {
        onBackPressed();
    }

    public void becomeAnchor() {
        // The stored user supplies the memberId parameter sent with the request.
        UserInfoBean user = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
        // 提交网络请求
        ProgressHelper.getInstance().show(this, false);
        OkHttpClientManager.postAsyn("https://www.shop.example/app/live/applyAnchor.jhtml", new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                ProgressHelper.getInstance().cancel();
                // Network errors are only printed, so the user sees the dialog close with no
                // message.
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                ProgressHelper.getInstance().cancel();
                // An empty body, or one holding an HTML page, is treated as a failed application.
                if (TextUtils.isEmpty(response) || response.contains("</html>")) {
                    Toast.makeText(BecomeAnchorActivity.this, "申请失败", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject data = new JSONObject(response);
                        // getString throws JSONException when data is absent; the exception is
                        // caught and only printed. A data value other than the two handled texts
                        // gives no feedback and leaves the screen open.
                        String data1 = data.getString("data");
                        if (data1.equals("邀请码不正确")) {
                            Toast.makeText(BecomeAnchorActivity.this, "邀请码不正确", Toast.LENGTH_SHORT).show();
                        } else if (data1.equals("申请成功")) {
                            Toast.makeText(BecomeAnchorActivity.this, "您已提交申请", Toast.LENGTH_SHORT).show();
                            // The flag is set before finish, and only on the "申请成功" reply;
                            // MyDisributionsActivity hides the apply entry on its next onResume.
                            Config.isAnchor = true;
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new OkHttpClientManager.Param("memberId", user.getData().getId() + ""), new OkHttpClientManager.Param("visitCode", visatacode), new OkHttpClientManager.Param("anchor_title", message), new OkHttpClientManager.Param("share_url", "http://www.shop.example/appdownload.html"));
    }
}
