/*
 * Shows the details of one message. initView sets the layout and injects the view fields. initData
 * reads the message id from the launching intent, requests that message asynchronously, and fills
 * the text and image views from the parsed MessageDetailsBean. initEvent wires the back button to
 * the activity's own click handler. The view fields stay null until initView's injection has run,
 * so initData and initEvent depend on it running first.
 */
package com.ObteRa.obtera.activity;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.MessageDetailsBean;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

/**
 * 我的消息详情界面
 */
public class MyMessageDetailsActivity extends BaseActivity {


	@InjectView(R.id.iv_base_back)
	ImageView mIv_back;

	@InjectView(R.id.tv_base_title)
	TextView mTv_title;

	@InjectView(R.id.tv_type)
	TextView mTv_type;

	@InjectView(R.id.tv_sendPersonName)
	TextView mTv_sendPersonName;

	@InjectView(R.id.iv_descript)
	ImageView mIv_descript;

	@InjectView(R.id.tv_goodaName)
	TextView mTv_goodaName;

	@InjectView(R.id.tv_goodsNumber)
	TextView mTv_goodsNumber;

	@InjectView(R.id.tv_goodsMoney)
	TextView mTv_goodsMoney;

	@InjectView(R.id.tv_status)
	TextView mTv_status;

	@InjectView(R.id.tv_info)
	TextView mTv_info;

	@InjectView(R.id.tv_date)
	TextView mTv_date;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_my_message_details);
		ButterKnife.inject(this);
	}

	@Override
	protected void initData() {
		// If the intent has no "MessageID" extra, the id is 0, and 0 is still sent in the request.
		int id = getIntent().getIntExtra("MessageID",0);
		mTv_title.setText("消息详情");
		OkHttpClientManager.getAsyn("https://shop.example/app/member/message/view.jhtml?id=" + id,new OkHttpClientManager.ResultCallback<MessageDetailsBean>() {
			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(MyMessageDetailsActivity.this, "消息详情加载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(MessageDetailsBean response) {
				// When the response carries no data, every field except the title keeps its layout
				// default, and no error is shown.
				if (response.getData() != null){
					mTv_type.setText(response.getData().getTitle());
					mTv_sendPersonName.setText(response.getData().getReceiver());
					ImageLoader.getInstance().displayImage(response.getData().getPicImage(),mIv_descript);
					mTv_goodaName.setText(response.getData().getProductName());
					// The quantity is prefixed with "x", so 3 shows as "x3"; the price below gets
					// the yuan suffix "元".
					mTv_goodsNumber.setText("x"+response.getData().getQuantity());
					mTv_goodsMoney.setText(response.getData().getPrice()+"元");
					mTv_status.setText(response.getData().getOrderStatus());
					mTv_info.setText(response.getData().getContent());
					// create_date is concatenated with "" to make a string, because
					// UIUtils.timestampToDate takes text.
					mTv_date.setText(UIUtils.timestampToDate(response.getData().getCreate_date()+""));
				}

			}
		});
	}

	@Override
	protected void initEvent() {
		// The activity itself is the listener, so back clicks reach the onClick it inherits from
		// BaseActivity.
		mIv_back.setOnClickListener(this);
	}


}
