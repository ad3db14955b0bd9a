/*
 * Promotion business card screen: it shows the invite code and an avatar taken from the intent or
 * from preferences, fetches a share URL, draws it as a QR code, and shares it with a compressed QR
 * image. initData starts the fetch through getDataForNet. The share click works only after that
 * fetch has filled mSharedUrl; before then it shows a toast.
 */
package com.ObteRa.obtera.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.ShareBean;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.utils.ImageUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

/**
 * 名片
 */
public class MyBusinessCardsActivity extends BaseActivity {

	@InjectView(R.id.iv_base_back)
	ImageView iv_back;
	@InjectView(R.id.iv_base_share)
	ImageView iv_share;
	@InjectView(R.id.iv_expandCode_cards)
	ImageView iv_expandCode;
	@InjectView(R.id.tv_base_title)
	TextView tv_title;
	@InjectView(R.id.tv_visitCode_cards)
	TextView tv_visitCode_cards;
	@InjectView(R.id.icon_myBusiness)
	ImageView iv_icon_myBusiness;
	@InjectView(R.id.my_iv_headImg01)
	ImageView my_iv_headImg01;
	private String url;
	/**
	 * Set only from a "success" share response; while it is empty, the share button shows a toast
	 * instead of sharing.
	 */
	private String mSharedUrl;
	private String headimg;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_business_cards);
		ButterKnife.inject(this);

	}

	@Override
	protected void initData() {
		tv_title.setText("推广名片");
		iv_share.setVisibility(View.VISIBLE);

		// The code view keeps its layout text when the intent carries no "visitCode" extra.
		String visitCode = getIntent().getStringExtra("visitCode");
		if (visitCode != null) {
			tv_visitCode_cards.setText(visitCode);
		}

		String iconUrl = getIntent().getStringExtra("iconUrl");
		headimg = (String) SPUtils.get(UIUtils.getContext(), "headImg", "");
		// Avatar choice: the intent's "iconUrl" comes first, then the stored "headImg", each
		// loaded by Picasso with c3 on error. With neither, the icon view is hidden and the other
		// image view shows c3.
		if (!TextUtils.isEmpty(iconUrl)) {
			iv_icon_myBusiness.setVisibility(View.VISIBLE);
			my_iv_headImg01.setVisibility(View.GONE);
			Picasso.with(UIUtils.getContext()).load(iconUrl).error(R.drawable.c3)
					.into(iv_icon_myBusiness);
		} else if (!TextUtils.isEmpty(headimg)) {
				iv_icon_myBusiness.setVisibility(View.VISIBLE);
				my_iv_headImg01.setVisibility(View.GONE);
				Picasso.with(UIUtils.getContext()).load(headimg).error(R.drawable.c3)
						.into(iv_icon_myBusiness);
		}else {
			iv_icon_myBusiness.setVisibility(View.GONE);
			my_iv_headImg01.setVisibility(View.VISIBLE);
			my_iv_headImg01.setImageResource(R.drawable.c3);
		}
		
		getDataForNet();
	}

	@Override
	protected void initEvent() {
		// The activity itself is the click listener for both the back and share views.
		iv_back.setOnClickListener(this);
		iv_share.setOnClickListener(this);
	}

	@Override
	protected void setOnButtonClickListener(View view) {
		switch (view.getId()) {
		case R.id.iv_base_share:

			if (!TextUtils.isEmpty(mSharedUrl)) {
				//生成二维码
				Bitmap qrBitmap = UIUtils.createQRImage(mSharedUrl,
						iv_expandCode.getWidth(), iv_expandCode.getHeight());

				//对图片进行质量压缩
				int qrBeforYuan =qrBitmap.getWidth()*qrBitmap.getHeight()/1024;
				Bitmap qrafterYaYuan = ImageUtils.ImageCompressL(qrBitmap);
				int qrafter=qrafterYaYuan.getWidth()*qrafterYaYuan.getHeight()/1024;
				//开始分享
				UIUtils.showShare(this, "一起赚钱，一起玩转", mSharedUrl, "好物家直播导购平台,过来看看吧",qrafterYaYuan);
			}else {
				ToastUtils.showShort(UIUtils.getContext(),"当前的分享码为空,请重新获取");
			}
			break;

		default:
			break;
		}

	}
	private void shared() {
		// The progress indicator is cancelled in both callbacks, before any parsing.
		final ProgressHelper instance = ProgressHelper.getInstance();
		instance.show(this,true);
		OkHttpClientManager.getAsyn("https://www.mall.example/app/member/profit/expand.jhtml",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						instance.cancel();
						ToastUtils.showShort(UIUtils.getContext(),"获取分享码失败,请检查网络后重试");
					}

					@Override
					public void onResponse(String json) {
						instance.cancel();
						if (json != null) {
							LogUtils.i("分享前拿到的json", json);
							// A response that contains the text 应用模式 is skipped without parsing
							// and without any message.
							if (!json.contains("应用模式")) {

								//解析
								ShareBean mShareBean = new Gson().fromJson(json, ShareBean.class);
								// Only a "success" message type sets mSharedUrl and shows the QR;
								// any other type leaves the previous state unchanged.
								if ("success".equals(mShareBean.getMessage().getType())
										) {
									mSharedUrl = mShareBean.getData().getUrl();

									Bitmap mBitmap = null;
									// 创建二维码
									mBitmap = UIUtils.createQRImage(mSharedUrl,
											iv_expandCode.getWidth(), iv_expandCode.getHeight());

									// The QR is shown only if createQRImage returned a bitmap.
									if (mBitmap != null) {

										iv_expandCode.setImageBitmap(mBitmap);
									}
								}

							}

						}else {
							ToastUtils.showShort(UIUtils.getContext(),"后台暂无数据");
						}
					}
				});

		}

	/**
	 * Delegates to shared(), which runs the share-code request.
	 */
	public void getDataForNet() {
		shared();

	}
}
