/*
 * Shows the user's receiving addresses and lets them add, edit, delete or mark one as default.
 * onResume calls getData, which loads the list on a pool thread and posts LOADING and FINISH
 * messages to a main-thread Handler; the Handler shows or closes progress and either creates the
 * adapter or refreshes it. Delete stores an id in mPosition_if, shows a confirm popup and then
 * posts to the server; setting a default posts the whole entry. Both actions reload the list
 * through getData when they succeed. When started with isClickItem true, tapping a row saves that
 * entry under "address" in SPUtils and closes the screen.
 */
package com.ObteRa.obtera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.AddressBean;
import com.ObteRa.obtera.bean.AddressBean.DataEntity;
import com.ObteRa.obtera.bean.AddressBean.DataEntity.AreaEntity;
import com.ObteRa.obtera.bean.AddressBean.DataEntity.CityAreaEntity;
import com.ObteRa.obtera.bean.CheckLogin;
import com.ObteRa.obtera.common.AddressComparator;
import com.ObteRa.obtera.factory.ThreadPoolProxyFactory;
import com.ObteRa.obtera.helper.ProgressHelper;
import com.ObteRa.obtera.manager.OkHttpClientManager;
import com.ObteRa.obtera.manager.OkHttpClientManager.Param;
import com.ObteRa.obtera.manager.OkHttpClientManager.ResultCallback;
import com.ObteRa.obtera.popup.IsDeleterPopup;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.SPUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAddressActivity extends BaseActivity
{
	@InjectView(R.id.iv_base_back)
	ImageView mIv_back;
	@InjectView(R.id.address_lv)
	ListView mListView;
	@InjectView(R.id.add_address)
	TextView add_address;
	@InjectView(R.id.ll_host_leave)
	LinearLayout ll_host_leave;
	@InjectView(R.id.tv_base_title)
	TextView mTv_title;
	@InjectView(R.id.iv_color_thread)
	ImageView mIv_colorThread;
	private List<DataEntity> mList;
	private MyAdapter mMyAdapter;
	/**
	 * Read from the launching Intent; when true the list acts as a picker rather than only a
	 * management screen.
	 */
	private boolean mIsClickItem;
	/**
	 * Guard checked by setDefultAddress, which does nothing while this is false; the row's default
	 * button sets it true just before calling.
	 */
	private boolean mIsUpdateDefultAddress = false;
	protected static final int LOADING = 1;
	protected static final int FINISH = 2;
	/**
	 * Holds the server id of the address chosen for deletion, not a list position; the row's
	 * delete button writes it and deleteAddress reads it.
	 */
	private int mPosition_if;
	private IsDeleterPopup mIsDeleterPopup;
	/**
	 * Points at the last row drawn as default, or at the entry most recently made default on the
	 * server.
	 */
	private DataEntity isDefaultBean;
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case LOADING:
					ProgressHelper.getInstance().show(MyAddressActivity.this, true);
					break;
				case FINISH:
					// The IOException path in getData sends FINISH without a list, so mList keeps
					// its old contents and the view just redraws them while progress closes.
					if (msg.obj != null)
					{
						mList = (List<DataEntity>) msg.obj;
					}
					// The first FINISH attaches a new adapter; later ones only notify it, because
					// the adapter reads mList directly each time.
					if (mMyAdapter == null)
					{
						mMyAdapter = new MyAdapter();
						mListView.setAdapter(mMyAdapter);
					}
					else
					{
						mMyAdapter.notifyDataSetChanged();
					}
					ProgressHelper.getInstance().cancel();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void initView()
	{
		setContentView(R.layout.activity_address);
		ButterKnife.inject(this);
	}

	@Override
	protected void onResume()
	{
		// Reloading on every resume refreshes the list after returning from AddAddressActivity,
		// whether the user added or edited an entry.
		getData();
		super.onResume();
	}

	@Override
	protected void initData()
	{
		mIsClickItem = getIntent().getBooleanExtra("isClickItem", false);
		mList = new ArrayList<DataEntity>();
		mTv_title.setText("收货地址管理");
	}

	/** 给控件设置监听 */
	@Override
	protected void initEvent()
	{
		mListView.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int p, long item)
			{
				LogUtils.i("条目被点击了");
				// Outside picker mode a row tap only logs. In picker mode the tapped entity is
				// saved under the same "address" key that default rows also write, and the screen
				// finishes.
				if (mIsClickItem)
				{
					LogUtils.i("点击的位置position", p + ",和getItem(p).getAddress:" + mMyAdapter.getItem(p).getAddress() + "   " + mMyAdapter.getItem(p).getId());
					SPUtils.saveProduct(MyAddressActivity.this, "address", mMyAdapter.getItem(p));
					finish();
				}
			}
		});
	}

	private OnClickListener itemsOnClick = new OnClickListener()
	{

		public void onClick(View v)
		{
			switch (v.getId())
			{
				// As wired here, the positive button only closes the popup; the negative button
				// performs the delete for mPosition_if and then closes it.
				case R.id.positiveButton_isdeleter:
					mIsDeleterPopup.dismiss();
					break;
				case R.id.negativeButton_isdeleter:
					deleteAddress();
					mIsDeleterPopup.dismiss();
					break;
				default:
					break;
			}
		}
	};

	private class MyAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			// A null mList counts as zero rows.
			return mList != null ? mList.size() : 0;
		}

		@Override
		public DataEntity getItem(int p)
		{
			return mList != null ? mList.get(p) : null;
		}

		@Override
		public long getItemId(int p)
		{
			// Every row reports id 0, so the item-click listener cannot use its id argument to
			// tell rows apart.
			return 0;
		}

		@Override
		public View getView(final int p, View v, ViewGroup parent)
		{
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder as a tag, so the findViewById lookups
			// run only when a row is first inflated.
			if (v == null)
			{
				holder = new ViewHolder();
				v = View.inflate(MyAddressActivity.this, R.layout.address_lv_item, null);
				holder.mll_setDefultAddress = (LinearLayout) v.findViewById(R.id.ll_setDefult_address);
				holder.mTv_name = (TextView) v.findViewById(R.id.address_tv_name);
				holder.mTv_numbder = (TextView) v.findViewById(R.id.address_tv_numbder);
				holder.mTv_address = (TextView) v.findViewById(R.id.address_tv_address);
				holder.mCb_setaddress = (ImageView) v.findViewById(R.id.address_cb_setaddress);
				holder.mBt_revise = (LinearLayout) v.findViewById(R.id.address_bt_revise);
				holder.mBt_delete = (LinearLayout) v.findViewById(R.id.address_bt_delete);
				holder.mTV_area = (TextView) v.findViewById(R.id.address_tv_area);
				holder.mTV_authentication = (TextView) v.findViewById(R.id.address_tv_authentication);
				holder.mTv_defultAddress = (TextView) v.findViewById(R.id.address_tv_defult);
				holder.tv_mr = (TextView) v.findViewById(R.id.tv_mr);
				v.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) v.getTag();
			}

			final DataEntity data = getItem(p);
			holder.mTv_name.setText(data.getConsignee());
			holder.mTv_numbder.setText(data.getPhone());
			// The province is read without a null check, while city and area fall back to "". For
			// example, province A, no city, area C and detail D give "A  C D" with a doubled
			// space.
			String provinceName = data.getProvinceArea().getName();
			String carriesName = "";
			String AreaName = "";
			CityAreaEntity cityArea = data.getCityArea();
			if (cityArea != null)
			{
				carriesName = cityArea.getName();
			}
			AreaEntity area = data.getArea();
			if (area != null)
			{
				AreaName = area.getName();
			}
			String detile = data.getAddress();
			holder.mTV_area.setText(provinceName + " " + carriesName + " " + AreaName + " " + detile);
			if (data.getIsVerify())
			{
				holder.mTV_authentication.setVisibility(View.GONE);
			}
			else
			{
				holder.mTV_authentication.setVisibility(View.GONE);
			}
			if (!data.isIsDefault())
			{
				holder.mCb_setaddress.setBackgroundResource(R.drawable.select_no);
				holder.mTv_defultAddress.setVisibility(View.GONE);
				holder.tv_mr.setTextColor(getResources().getColor(R.color.tv_back));
			}
			else
			{
				// Drawing a default row also saves it to SPUtils and to isDefaultBean. This
				// happens every time the row is bound, not only when the default changes.
				holder.mCb_setaddress.setBackgroundResource(R.drawable.select_yes);
				SPUtils.saveProduct(MyAddressActivity.this, "address", data);
				isDefaultBean = data;
				holder.mTv_defultAddress.setVisibility(View.GONE);
				holder.tv_mr.setTextColor(getResources().getColor(R.color.dd42));
			}
			holder.mll_setDefultAddress.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mIsUpdateDefultAddress = true;
					setDefultAddress(data);
				}
			});
			holder.mBt_revise.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Opens the editor with the entry serialized as reviseData, plus isRevise, its
					// id and its position. The list refreshes through onResume when the editor
					// closes.
					Intent intent = new Intent(MyAddressActivity.this, AddAddressActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("reviseData", getItem(p));
					intent.putExtras(bundle);
					intent.putExtra("isRevise", true);
					intent.putExtra("id", getItem(p).getId());
					intent.putExtra("position", p);
					startActivityForResult(intent, 1);
				}
			});
			holder.mBt_delete.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Records the id before the popup opens, because the popup's negative button
					// calls deleteAddress, which takes no arguments.
					mPosition_if = getItem(p).getId();
					startLackOfBalanceDialog();
				}
			});
			return v;
		}

		private class ViewHolder
		{
			LinearLayout mll_setDefultAddress;
			TextView tv_mr;
			TextView mTV_authentication;
			TextView mTV_area;
			TextView mTv_defultAddress;
			TextView mTv_numbder;
			TextView mTv_name;
			TextView mTv_address;
			ImageView mCb_setaddress;
			LinearLayout mBt_revise;
			LinearLayout mBt_delete;
		}
	}

	/**
	 * Also reached from the listeners set in the view injector; add opens a blank
	 * AddAddressActivity.
	 */
	@OnClick({ R.id.add_address, R.id.iv_base_back })
	public void myonclic(View v)
	{
		switch (v.getId())
		{
			case R.id.add_address:
				startActivity(new Intent(this, AddAddressActivity.class));
				break;
			case R.id.iv_base_back:
				finish();
				break;

			default:
				break;
		}
	}

	private void getData()
	{
		final String ADDRESS = "https://www.shop.example/app/member/receiver/getReceivers.jhtml";
		ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable()
		{
			@Override
			public void run()
			{
				// Sent from the pool thread so the progress dialog is shown by the Handler on the
				// main thread.
				handler.obtainMessage(LOADING).sendToTarget();
				try
				{
					String addressJson = OkHttpClientManager.getAsString(ADDRESS);
					LogUtils.i("收货地址的JSON", addressJson);
					// The body is rejected if it is empty, "null", "error" or contains a closing
					// html tag. Progress is then cancelled directly, no FINISH is sent, and the
					// adapter keeps its current rows.
					if (!"".equals(addressJson) && !"null".equals(addressJson) && !"error".equals(addressJson) && !addressJson.contains("</html>"))
					{
						Gson gson = new Gson();
						AddressBean fromJson = gson.fromJson(addressJson, AddressBean.class);
						final List<DataEntity> list = fromJson.getData();
						// Sorted with AddressComparator before display, so list positions follow
						// that order, not the server's.
						Collections.sort(list, new AddressComparator());
						// An empty result shows the empty layout ll_host_leave and hides the
						// colour line. The visibility changes go through UIUtils.post because this
						// code runs off the main thread.
						if (list.size() == 0)
						{
							UIUtils.post(new Runnable()
							{
								@Override
								public void run()
								{
									ll_host_leave.setVisibility(View.VISIBLE);
									mIv_colorThread.setVisibility(View.GONE);
								}
							});
						}
						else
						{
							UIUtils.post(new Runnable()
							{
								@Override
								public void run()
								{
									ll_host_leave.setVisibility(View.GONE);
									mIv_colorThread.setVisibility(View.VISIBLE);
								}
							});
						}
						handler.obtainMessage(FINISH, list).sendToTarget();
					}
					else
					{
						ProgressHelper.getInstance().cancel();
					}
				}
				catch (IOException e)
				{
					// A network failure shows a toast and still sends FINISH, so the progress
					// dialog closes.
					ToastUtils.uiThreadShowShort(UIUtils.getContext(), "请检查您的网络连接");
					e.printStackTrace();
					handler.obtainMessage(FINISH).sendToTarget();
				}
			}

		});
	}

	public void startLackOfBalanceDialog()
	{
		mIsDeleterPopup = new IsDeleterPopup(this, itemsOnClick, null);
		// The popup is anchored at the bottom, using a view with id address_tv_defult found in the
		// activity's view tree.
		mIsDeleterPopup.showAtLocation((View) findViewById(R.id.address_tv_defult), Gravity.BOTTOM, 0, 0);
	}

	private void deleteAddress()
	{
		final String DELETE_ADDRESS = "https://www.shop.example/app/member/receiver/delete.jhtml";
		ThreadPoolProxyFactory.getNormalThreadPoll().execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// The server receives the stored id as a string under "id".
					String json = OkHttpClientManager.postAsString(DELETE_ADDRESS, new Param("id", mPosition_if + ""));
					LogUtils.s(json);
					final CheckLogin checkLogin_json = new Gson().fromJson(json, CheckLogin.class);
					// On "success" the list reloads through getData on another pool task. On
					// "error" the server's message is shown; other types show nothing. Any
					// exception, parse errors included, gives the network-connection toast.
					if ("success".equals(checkLogin_json.getMessage().getType()))
					{
						ToastUtils.uiThreadShowShort(UIUtils.getContext(), "删除成功");
						getData();
					}
					else if ("error".equals(checkLogin_json.getMessage().getType()))
					{
						ToastUtils.uiThreadShowShort(UIUtils.getContext(), checkLogin_json.getMessage().getContent());
					}
				}catch (Exception e)
				{
					ToastUtils.uiThreadShowShort(UIUtils.getContext(), "请检查您的网络连接");
					e.printStackTrace();
				}
			}
		});
	}

	private void setDefultAddress(final DataEntity areaEntity)
	{
		if (mIsUpdateDefultAddress)
		{
			final ProgressHelper instance = ProgressHelper.getInstance();
			instance.show(this, "正在设置默认收货地址...", true);
			Map<String, String> params = new HashMap<String, String>();
			params.put("consignee", areaEntity.getConsignee());
			params.put("phone", areaEntity.getPhone());
			params.put("address", areaEntity.getAddress());
			// A missing area, zip code or ID card is sent as an empty string, so every parameter
			// is present.
			params.put("areaId", areaEntity.getArea() == null ? "" : areaEntity.getArea().getId() + "");
			params.put("zipCode", areaEntity.getZipCode() == null ? "" : areaEntity.getZipCode());
			params.put("idCard", areaEntity.getIdCard() == null ? "" : areaEntity.getIdCard());
			params.put("isVerify", areaEntity.getIsVerify() + "");
			// isDefault is always sent as "true", and the remaining fields repeat the entry
			// unchanged, so only the default flag changes.
			params.put("isDefault", true + "");
			params.put("id", areaEntity.getId() + "");

			LogUtils.i("提交的收货地址信息");
			LogUtils.i("id", areaEntity.getId() + "");
			LogUtils.i("consignee", areaEntity.getConsignee());
			LogUtils.i("phone", areaEntity.getPhone());
			LogUtils.i("address", areaEntity.getAddress());
			LogUtils.i("areaId", areaEntity.getId() + "");
			LogUtils.i("zipCode", areaEntity.getZipCode() == null ? "没填邮编" : areaEntity.getZipCode());
			LogUtils.i("idCard", areaEntity.getIdCard() == null ? "没填身份证号码" : areaEntity.getIdCard());
			LogUtils.i("isVerify", areaEntity.getIsVerify() + "");
			LogUtils.i("isDefault", params.get("isDefault") + "");
			OkHttpClientManager.postAsyn("https://www.shop.example/app/member/receiver/update_receiver.jhtml", new ResultCallback<String>()
			{
				@Override
				public void onError(Request request, Exception e)
				{
					ToastUtils.showShort(UIUtils.getContext(), "请检查您的网络连接");
					instance.cancel();
				}

				@Override
				public void onResponse(String response)
				{
					// The dialog is closed before parsing, so it closes whatever type the response
					// carries.
					instance.cancel();
					Gson gson = new Gson();
					LogUtils.i("添加或者修改返回的JSON", response);
					final CheckLogin result = gson.fromJson(response, CheckLogin.class);
					if ("success".equals(result.getMessage().getType()))
					{
						ToastUtils.showShort(UIUtils.getContext(), "修改默认地址成功");
						// Once the server confirms, the entry becomes the saved "address" and the
						// list reloads, so the check mark moves to the new default.
						isDefaultBean = areaEntity;
						SPUtils.saveProduct(MyAddressActivity.this, "address", isDefaultBean);
						getData();
					}
					else if ("error".equals(result.getMessage().getType()))
					{
						ToastUtils.showShort(UIUtils.getContext(), result.getMessage().getContent());
					}
				}
			}, params);
		}
	}
}
