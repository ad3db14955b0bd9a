/*
 * Settings screen that shows the app cache size, clears caches, shares a download link, opens the
 * password and about screens for a logged-in user, logs out, and can check for, download and
 * install a newer APK. initView inflates and injects the views before initData fills them. Every
 * confirmation prompt is an IsDeleterPopup kept in the one mIsDeleterPopup field, so each click
 * listener dismisses whichever popup was created last. The update path goes from upApp to the
 * download prompt to downloadApp, which installs only an archive whose package name and signatures
 * match the installed app.
 */
package com.ObteRa.obtera.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.UpAppBean;
import com.ObteRa.obtera.bean.UserInfoBean;
import com.ObteRa.obtera.manager.DataClearManager;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.popup.IsDeleterPopup;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.FileUtils;
import com.ObteRa.obtera.utils.JsonUtils;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.ObteRa.obtera.view.ColaProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.Arrays;

public class MyAppSetActivity extends BaseActivity {
	@InjectView(R.id.tv_base_title)
	TextView mTv_title;
	@InjectView(R.id.cache)
	TextView cache;
	private boolean isClean;
	IsDeleterPopup mIsDeleterPopup;
	/**
	 * Human-readable cache size, shown in the cache view and quoted in the clean-cache prompt; it
	 * is set to "0B" after a clean.
	 */
	String cacheSize;
	UserInfoBean mInfo = null;
	/**
	 * Download address from the latest update response; downloadApp reads it, so it must be set
	 * before the user confirms the download prompt.
	 */
	private String url;
	/**
	 * Request code sent with the install intent, so onActivityResult can recognise the installer's
	 * return.
	 */
	protected static final int REQUEST_CODE_INSTALL = 2;
	private String mTotalCacheSize_qian;
	private String mTotalCacheSize_hou;
	/**
	 * Re-read from preferences on each click that needs it, so a login or logout elsewhere is seen
	 * without reopening this screen.
	 */
	boolean islogin = false;

	@Override
	protected void initView() {
		// setContentView must come before ButterKnife.inject, because injection looks the ids up
		// in the inflated layout.
		setContentView(R.layout.activity_appset);
		//注入注解框架
		ButterKnife.inject(this);
	}
	@Override
	protected void initData() {
		// The size is measured from the app's internal cache directory and formatted as text for
		// display.
		cacheSize = FileUtils.toFileSizeString(FileUtils
				.getDirLength(getCacheDir()));
		// Stored user object; the password click handlers read it again instead of relying on this
		// copy.
		mInfo = (UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
		isClean = false;
		mTv_title.setText("设置");
		cache.setText(cacheSize);
	}

	@OnClick({R.id.appSet_bt_login, R.id.rl_clear_appset,
			R.id.rl_about_appset, R.id.rl_share_appset,R.id.parsona_rl_payword,R.id.parsona_rl_updatePassword,R.id.iv_base_back})
	public void myonclic(View v) {
		// Each id handled here must also be listed in the annotation and in the injector, or its
		// click never reaches this switch.
		switch (v.getId()) {
		case R.id.iv_base_back:// 返回键

			finish();
			break;
			
		case R.id.parsona_rl_payword:// 支付密码
		  //判断用户是否登录
		    islogin = (Boolean) SPUtils.get(MyAppSetActivity.this,"islogin", false);
			//登录信息
			mInfo=(UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
			// A logged-out user goes to the login screen. A logged-in user with no stored username
			// gets only a toast, because the username is passed as the "userName" extra.
			if (islogin) {
				if (mInfo == null|| StringTools.isEmpty(mInfo.getData().getUsername())) {
					ToastUtils.showShort(MyAppSetActivity.this, "用户信息获取失败");
				}else{
					// 设置支付密码
					Intent intent = new Intent(MyAppSetActivity.this,PaywordEditSetActivity.class);
					intent.putExtra("userName", mInfo.getData().getUsername());
					startActivity(intent);
				}
			} else {
				startActivity(new Intent(MyAppSetActivity.this,MyLoginActivity.class));
			}
			break;
			
		case R.id.parsona_rl_updatePassword:// 修改密码
		     //判断用户是否登录
		    islogin = (Boolean) SPUtils.get(MyAppSetActivity.this,"islogin", false);
		    //登录信息
			mInfo=(UserInfoBean) SPUtils.readProduct(UIUtils.getContext(), "user");
			// Same checks as the payment password case, but this one opens the login password
			// screen.
			if (islogin) {
				if (mInfo == null|| StringTools.isEmpty(mInfo.getData().getUsername())) {
					ToastUtils.showShort(MyAppSetActivity.this, "用户信息获取失败");
				} else {
					// 设置登录密码
					Intent intent = new Intent(MyAppSetActivity.this,SetPasswordActivity.class);
					intent.putExtra("userName", mInfo.getData().getUsername());
					startActivity(intent);
				}
			} else {
				startActivity(new Intent(MyAppSetActivity.this,MyLoginActivity.class));
			}
			break;
			
		case R.id.rl_clear_appset://清除缓存
			// Cleaning happens only after the user confirms in the popup.
			startCleanCacheDialog();
			break;
		case R.id.rl_about_appset://关于App
			islogin = (Boolean) SPUtils.get(MyAppSetActivity.this,"islogin", false);
			// The about screen also requires login and redirects to the login screen otherwise.
			if (islogin) {
				startActivity(new Intent(MyAppSetActivity.this,AboutAppActivity.class));
			} else {
				startActivity(new Intent(MyAppSetActivity.this,MyLoginActivity.class));
			}
			break;

		case R.id.rl_share_appset:// 分享应用
			showShare();
			break;
		case R.id.appSet_bt_login:// 退出登录
			// Logging out goes through a confirmation popup, whose button clicks are handled by
			// itemsOnClick.
			startLackOfBalanceDialog(itemsOnClick,"是否退出登录?");

			break;

		default:
			break;
		}
	}

	/**
	 * Fetches the latest release and compares its version with the installed versionCode. For
	 * example, installed 5 and server 6 shows the download prompt, while 6 and 6 gives the "latest
	 * version" toast. Errors and non-"success" responses are ignored silently.
	 */
	private void upApp() {
		OkHttpClientManager.getAsyn("https://www.mall.example/app/member/upAPP.jhtml", new OkHttpClientManager.ResultCallback<UpAppBean>() {
			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(UpAppBean bean) {
				//解析数据
				Log.i("Infoss", "json up App Bean:" + JsonUtils.translateToJson(bean));
				if ("success".equals(bean.getMessage().getType())) {
					PackageManager manager = getPackageManager();
					try {
						PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
						int version = info.versionCode;
						if (version < bean.getData().getVersion()) {
							startLackOfBalanceDialog(downOnClick,"是否下载更新App?");
							// url is assigned right after the popup is shown; the download starts
							// only on the user's click, and by then url is set.
							url = bean.getData().getUrl();
						}else{
							ToastUtils.showShort(MyAppSetActivity.this, "当前是最新版本");
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void downloadApp() {
		// Non-cancelable progress dialog that shows the download percent; it is dismissed on both
		// success and failure.
		final ColaProgress cp = ColaProgress.show(this, "下载开始!",
				true, false, null);
		cp.setCancelable(false);
		final HttpUtils http = new HttpUtils();
		// The APK always goes to this one path, which both the signature check and the install
		// intent use.
		final File file = new File(FileUtils.getCacheDir(), "lepa.apk");
		http.download(url , file.getAbsolutePath(),
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(
							ResponseInfo<File> responseInfo) {
						cp.dismiss();
						// The installer is launched only when the downloaded archive matches the
						// installed app's package and signing certificates.
						if (!matchesInstalledSignature(file)) {
							ToastUtils.showShort(MyAppSetActivity.this, "下载失败");
							return;
						}
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_DEFAULT);

						// A file Uri with the APK MIME type, so the system package installer
						// handles the view intent.
						intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
						startActivityForResult(intent, REQUEST_CODE_INSTALL);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showShort(MyAppSetActivity.this, "下载失败");
						cp.dismiss();
					}
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// Percent comes from bytes received, so 512 of 2048 gives 25. Multiplying
						// before dividing keeps integer math from truncating to 0.
						cp.setMessage((int) (current * 100 / total) + "%");
						super.onLoading(total, current, isUploading);
					}

				});
	}

	/**
	 * Reads the archive's package info with signatures. Returns true only when its package name
	 * equals this app's and its signature array equals the installed one element by element. An
	 * unreadable archive, missing signatures or an installed package that cannot be found all give
	 * false.
	 */
	private boolean matchesInstalledSignature(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_INSTALL:
				switch (resultCode) {

				}
				break;
		}
	}
	/**清除缓存提示弹窗*/
	private void startCleanCacheDialog() {
		// The listener acts on the popup's two button ids: negativeButton_isdeleter cleans the
		// cache and then dismisses, positiveButton_isdeleter only dismisses.
		mIsDeleterPopup = new IsDeleterPopup(MyAppSetActivity.this,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.negativeButton_isdeleter:// 确定
							cleanCache();
							mIsDeleterPopup.dismiss();
							break;
						case R.id.positiveButton_isdeleter:// 取消
							mIsDeleterPopup.dismiss();
							break;
						default:
							break;
						}
					}
				}, "缓存大小为:"+cacheSize+",是否清理缓存?");
		// The popup is anchored to the clear-cache row and shown at the bottom of the screen.
		mIsDeleterPopup.showAtLocation((View) this.findViewById(R.id.rl_clear_appset),Gravity.BOTTOM, 0, 0);
	}
  /**
   * Handler for the update prompt: the confirming button starts downloadApp before dismissing the
   * popup.
   */
  private View.OnClickListener downOnClick = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.negativeButton_isdeleter:// 确定
			downloadApp();
			mIsDeleterPopup.dismiss();
			break;
		case R.id.positiveButton_isdeleter:// 取消
			mIsDeleterPopup.dismiss();
			break;

		default:
			break;
		}
	}
};
  
  /**
   * Logout confirmation: clears the stored login through UIUtils.logout, ends the RongIM session,
   * resets the Config login and anchor flags, then closes this screen.
   */
  private View.OnClickListener itemsOnClick = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.negativeButton_isdeleter:// 确定
			UIUtils.logout(MyAppSetActivity.this);//退出登录,清除登录信息
			RongIM.getInstance().logout();
			Config.isLoginRongyun=false;
			Config.isfristlogin=true;
			Config.isAnchor=false;
			mIsDeleterPopup.dismiss();
			finish();
			break;
		case R.id.positiveButton_isdeleter:// 取消
			mIsDeleterPopup.dismiss();
			break;

		default:
			break;
		}
	}
};
	/**
	 * 清理缓存
	 */
	private void cleanCache() {

		try {
			//获取清理之前缓存大小
			String cachFileSize=FileUtils.getCachFileSize(FileUtils.getCacheDir());
			LogUtils.i("清理前的缓存大小为",cachFileSize);
			// Only when the formatted size is exactly "0b" does it report that there is nothing to
			// clean. Otherwise it deletes the internal cache directory, the external cache, and
			// ImageLoader's disk and memory caches.
			if ("0b".equals(cachFileSize)) {
				ToastUtils.showShort(UIUtils.getContext(),"亲,暂无缓存可清理!");
			}else {
				//删除本地缓存
				FileUtils.deleteDir(getCacheDir());
				UIUtils.startOnSucceedDialog(this, "已清理"+cachFileSize, 1000);
				ToastUtils.showShort(MyAppSetActivity.this, "已清理"+cachFileSize);
				//清除外部缓存和ImageLoader缓存
				DataClearManager.cleanExternalCache(this);
				ImageLoader.getInstance().clearDiskCache();
				ImageLoader.getInstance().clearMemoryCache();
				//重新给textview赋值
				cacheSize = "0B";
				cache.setText(cacheSize);
			}
		} catch (Exception e) {
			// Any exception from measuring or deleting is only logged, and no message reaches the
			// user.
			e.printStackTrace();
			LogUtils.i("获取清理前的缓存时抛出的异常",e.toString());
		}
	}
	
	/** 弹出提示框 */
	private void startLackOfBalanceDialog(View.OnClickListener clickListener, String str) {
		// Both the update and the logout prompts come through here and replace mIsDeleterPopup, so
		// their listeners dismiss this new popup.
		mIsDeleterPopup = new IsDeleterPopup(this,clickListener, str);
		mIsDeleterPopup     .showAtLocation((View) this.findViewById(R.id.rl_clear_appset),Gravity.BOTTOM, 0, 0);

	}
	/**
	 * 分享
	 */
	private void showShare() {

		// Shares a fixed title, download page link and message through UIUtils.showShare.
		UIUtils.showShare(this, "好物家",
				"https://www.mall.example/appdownload.html", "加入我们好物家大家庭吧~~");
	}
	
	
}
