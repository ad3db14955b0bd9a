/*
 * Binds a list of group-buy participation records to recycled list rows. setData keeps its own
 * copy of the list, and getView chooses each row's status text and buttons from payStatus and
 * activeLogId.status. Rows with a live countdown get a java.util.Timer that posts a message each
 * second to a main-thread Handler, which redraws the remaining time through updateWallTime or
 * updateWallTime2. Timers and handlers are keyed by position in timerlist and handlerlist and are
 * also kept on the ViewHolder; the top of getView cancels both before a row is rebound. Row clicks
 * either start another activity after putting the record in Config.selectProduct, or pass the
 * position to one of the two listener interfaces the host registers.
 */
package com.ObteRa.obtera.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.activity.GoodsDetails;
import com.ObteRa.obtera.activity.JoinPayActivity;
import com.ObteRa.obtera.activity.JoinTeamDetail;
import com.ObteRa.obtera.activity.OrderOfferActivity;
import com.ObteRa.obtera.bean.OffereDatailBean;
import com.ObteRa.obtera.utils.Config;
import com.ObteRa.obtera.utils.StringTools;
import com.ObteRa.obtera.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 参团列表adapter
 */
public class OffereListAdapter extends BaseAdapter {

	private static String TAG = "RecordAdapter";
	private Context context;
	/**
	 * Starts empty, so getCount returns 0 before setData is called. setData replaces it with a
	 * shallow clone, so the records themselves are shared with the caller.
	 */
	ArrayList<OffereDatailBean> offereDataillist = new ArrayList<OffereDatailBean>();
	private Activity mActivity;
	private int resourceId;
	long time;
	// 由于定时器，在这里做个限制，避免执行两次定时器
	HashMap<String, Handler> handlerlist = new HashMap<String, Handler>();
	/**
	 * Keyed by position as a string (row 3 is "3"). Holds the countdown timer scheduled for that
	 * position; getView removes and cancels the entry before it binds the position again.
	 */
	HashMap<String, Timer> timerlist = new HashMap<String, Timer>();
	HashMap<String, Long> timelist = new HashMap<String, Long>();
	/**
	 * Shared by both countdown methods and overwritten on every tick. Holds the millisecond value
	 * returned by StringTools.getDistanceTime or getDistanceTime2.
	 */
	private long mSecond = 0;// 毫秒
	private String formatTime;
	private onMClickListener mListener = null;
	private OnMyCancleListener mcancleListener=null;

	public OffereListAdapter(Context mContext) {
		context = mContext;
	}

	/**
	 * A null argument is ignored and the current list stays. A non-null list is cloned, so later
	 * adds or removes on the caller's list don't change the row count until setData is called
	 * again.
	 */
	public void setData(ArrayList<OffereDatailBean> orderdataList2) {
		if (orderdataList2 != null) {
			offereDataillist = (ArrayList<OffereDatailBean>) orderdataList2
					.clone();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return offereDataillist == null ? 0 : offereDataillist.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past getCount returns null instead of reaching ArrayList.get.
		if (position < getCount()) {
			return offereDataillist.get(position);
		}
		return null;

	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids aren't stable across setData calls.
		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only once
		// per inflated row.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();

		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_listview_item, null);
			holder = new ViewHolder();
			holder.iamge = (ImageView) convertView.findViewById(R.id.order_iv_icon);
			holder.order_tv_id = (TextView) convertView.findViewById(R.id.order_tv_id);
			holder.order_tv_date = (TextView) convertView.findViewById(R.id.order_tv_date);
			holder.order_tv_day = (TextView) convertView.findViewById(R.id.order_tv_day);
			holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
			holder.order_time1 = (TextView) convertView.findViewById(R.id.order_time1);
			holder.tv_staus = (TextView) convertView.findViewById(R.id.tv_staus);
			holder.order_tv_name = (TextView) convertView.findViewById(R.id.order_tv_name);
			holder.guige_tv = (TextView) convertView.findViewById(R.id.guige_tv);
			holder.order_tv_total = (TextView) convertView.findViewById(R.id.order_tv_total);
			holder.total_price = (TextView) convertView.findViewById(R.id.total_price);
			holder.yunfei = (TextView) convertView.findViewById(R.id.yunfei);
			holder.shop_count = (TextView) convertView.findViewById(R.id.shop_count);
			holder.bt_applyForAfterSales = (Button) convertView.findViewById(R.id.bt_applyForAfterSales);
			holder.order_bt_cancel = (Button) convertView.findViewById(R.id.order_bt_cancel);
			holder.order_bt_pay = (Button) convertView.findViewById(R.id.order_bt_pay);
			holder.pay_agint = (Button) convertView.findViewById(R.id.pay_agint);
			holder.pay_cancel = (Button) convertView.findViewById(R.id.pay_cancel);
			holder.haspay_cancel = (Button) convertView.findViewById(R.id.haspay_cancel);
			holder.jifen_ll = (LinearLayout) convertView.findViewById(R.id.jifen_ll);
			holder.Linll = (LinearLayout) convertView.findViewById(R.id.Linll);

			holder.tv_ll = (LinearLayout) convertView.findViewById(R.id.tv_ll);

			holder.tv01 = (TextView) convertView.findViewById(R.id.tv01);
			holder.tv02 = (TextView) convertView.findViewById(R.id.tv02);

			// 结合viewHolder与view
			convertView.setTag(holder);

		}

		final OffereDatailBean selectProduct = offereDataillist.get(position);
		// Every view that a branch below can toggle is reset first. A recycled row would otherwise
		// keep the previous record's visibility, labels and status text.
		holder.shop_count.setVisibility(View.GONE);
		holder.guige_tv.setVisibility(View.VISIBLE); // 规格
		holder.jifen_ll.setVisibility(View.GONE);
		holder.order_tv_day.setVisibility(View.GONE);
		holder.order_time.setVisibility(View.GONE);
		holder.order_time1.setVisibility(View.GONE);
		holder.tv_ll.setVisibility(View.GONE);
		holder.bt_applyForAfterSales.setText("删除订单");
		holder.order_bt_cancel.setText("参团详情");
		holder.order_bt_pay.setText("支付邮费");
		holder.tv_staus.setText("");
		holder.bt_applyForAfterSales.setVisibility(View.GONE);
		holder.order_bt_cancel.setVisibility(View.GONE);
		holder.order_bt_pay.setVisibility(View.GONE);
		holder.pay_agint.setVisibility(View.GONE);
		holder.haspay_cancel.setVisibility(View.GONE);
		holder.pay_cancel.setVisibility(View.GONE);
		// 停止此位置和此行之前的定时器
		Timer oldTimer = timerlist.remove(position + "");
		if (oldTimer != null) {
			oldTimer.cancel();
		}
		// The handler is only emptied of queued messages, not removed from the map. A branch below
		// replaces it with put when this position needs a new countdown.
		Handler oldHandler = handlerlist.get(position + "");
		if (oldHandler != null) {
			oldHandler.removeCallbacksAndMessages(null);
		}
		if (holder.timer != null) {
			holder.timer.cancel();
			holder.timer = null;
		}
		if (holder.handler != null) {
			holder.handler.removeCallbacksAndMessages(null);
			holder.handler = null;
		}


		// A null record leaves the row in the reset state set above.
		if (selectProduct == null) {
			return convertView;
		}
		//期号
		if(!StringTools.isEmpty(selectProduct.activeLogId.periodNo)){
			holder.order_tv_id.setText(""+selectProduct.activeLogId.periodNo);
		}else{
			holder.order_tv_id.setText("");
		}
		//参团日期
		if(!StringTools.isEmpty(selectProduct.createDate)){
			holder.order_tv_date.setText(StringTools.convertData4(selectProduct.createDate));
		}
		//运费
		if (!StringTools.isEmpty(selectProduct.activeLogId.freight)) {
			holder.yunfei.setText("（运费"+ (UIUtils.afterTwo(selectProduct.activeLogId.freight)) + "）");
		} else {
			holder.yunfei.setText("（运费0.00）");
		}
		if(!StringTools.isEmpty(selectProduct.activeLogId.logoPath)){
			// Picasso loads the image asynchronously and shows defaltshop if the load fails. An
			// empty path sets defaltshop directly, without a request.
			Picasso.with(context).load(""+selectProduct.activeLogId.logoPath)
					.error(R.drawable.defaltshop)
					.into(holder.iamge);
		}else {
			holder.iamge.setImageResource(R.drawable.defaltshop);
		}
		//商品名称
		if(!StringTools.isEmpty(selectProduct.activeLogId.name)){
		holder.order_tv_name.setText(selectProduct.activeLogId.name);
		}else{
			holder.order_tv_name.setText("");
		}
		//商品单价
		if(!StringTools.isEmpty(selectProduct.activeLogId.singlePrice)){
			// singlePrice is parsed with Float.parseFloat and rounded to two places through
			// StringTools.getFloatTo. The float is then turned into text, which drops trailing
			// zeros: "9.90" shows as 9.9. A non-numeric price throws NumberFormatException.
			holder.total_price.setText(""+ (StringTools.getFloatTo(Float.parseFloat((selectProduct.activeLogId.singlePrice)), 2).floatValue()));
			holder.order_tv_total.setText(""+ (StringTools.getFloatTo(Float.parseFloat((selectProduct.activeLogId.singlePrice)), 2).floatValue()));
		}else{
			holder.total_price.setText("");
			holder.order_tv_total.setText("");

		}
		//判断是否付款成功，0为未付款，1为已付款，-1为用户手动取消，3为支付过期未支付成功
		if(selectProduct.payStatus.equals("1")&&selectProduct.userOrderId!=null){
		//规格
			if(selectProduct.userOrderId.productId!=null&&!StringTools.isEmpty(selectProduct.userOrderId.productId.specification_value)){
				holder.guige_tv.setVisibility(View.VISIBLE);

				holder.guige_tv.setText(selectProduct.userOrderId.productId.specification_value);
			}else{
				holder.guige_tv.setText("");

			}
			// Status "0" (参团中) is the only paid state with a countdown. It runs only when
			// ygProductId exists, both of its time fields are non-empty, and StringTools.disten
			// returns true.
			if(selectProduct.activeLogId.status.equals("0")){
				holder.order_tv_day.setVisibility(View.VISIBLE);
				holder.order_time.setVisibility(View.VISIBLE);
				holder.bt_applyForAfterSales.setVisibility(View.GONE);
				holder.order_bt_cancel.setVisibility(View.VISIBLE);
				holder.order_bt_pay.setVisibility(View.GONE);
				holder.tv_staus.setText("参团中");
				holder.order_bt_cancel.setTextColor(context.getResources().getColor(R.color.dd42));
				holder.order_bt_cancel.setBackgroundResource(R.drawable.icon_bgn_80_dd42);
				StringTools.convertData();
				String	nowTime = StringTools.convertData0();//当前时间
				if(selectProduct.ygProductId!=null) {

					if (!StringTools.isEmpty(selectProduct.ygProductId.activeStartTime) && !StringTools.isEmpty(selectProduct.ygProductId.activeTimePeriod)) {
						if (StringTools.disten(StringTools.convertData4(selectProduct.ygProductId.activeStartTime), selectProduct.ygProductId.activeTimePeriod)) {
							// The first draw happens right away, so the row doesn't stay blank
							// until the timer's first tick one second later.
							mSecond = StringTools.getDistanceTime(StringTools.convertData4(selectProduct.ygProductId.activeStartTime), selectProduct.ygProductId.activeTimePeriod, nowTime);
							updateWallTime(holder.order_time, selectProduct);
							if (offereDataillist.size() > position) {
								//防止崩溃
								if (selectProduct.activeLogId.status.equals("0") || selectProduct.activeLogId.status.equals("1") || selectProduct.activeLogId.status.equals("2")) {
									final ViewHolder finalHolder = holder;
									// The no-argument Handler binds to the Looper of the thread
									// running getView, which is the UI thread. handleMessage can
									// therefore update the TextView, which the Timer thread must
									// not touch.
									Handler doActionHandler = new Handler() {
										@Override
										public void handleMessage(Message msg) {
											super.handleMessage(msg);

											switch (msg.what) {
												case 1:
													updateWallTime(finalHolder.order_time, selectProduct);
													break;

												default:
													break;
											}
										}

									};
									// Replaces any earlier handler for this position, so the timer
									// below picks up the one that captures the current holder and
									// record.
									handlerlist.put(position + "", doActionHandler);
								}

							}
							//定时器
							if (offereDataillist.size() > position) {
								Timer timer = new Timer();
								final ViewHolder finalHolder1 = holder;
								final Handler finaldoActionHandler = handlerlist.get(position + "");
								// A Timer is built on every call. Any earlier timer for this
								// position or this row's view was cancelled at the start of
								// getView, so a fresh timer is scheduled with the holder, item
								// and handler of the current call.
								if (timerlist.get(position + "") == null) {
									// The first run comes after 1000 ms and then every 1000 ms on
									// the Timer's own thread. Once disten returns false, the task
									// cancels its timer and still sends one message, so
									// updateWallTime draws the all-zero text a last time.
									timer.schedule(new TimerTask() {
										@Override
										public void run() {
											Message msg = new Message();
											msg.what = 1;
											if (StringTools.disten(StringTools.convertData4(selectProduct.ygProductId.activeStartTime), selectProduct.ygProductId.activeTimePeriod)) {
												finaldoActionHandler.sendMessage(msg);
											} else {
												timer.cancel();
												finaldoActionHandler.sendMessage(msg);
											}
										}
									}, 1000, 1000);
									// The timer is stored both under the position and on the
									// holder, so either cancellation at the top of getView can
									// stop it.
									timerlist.put(position + "", timer);
									finalHolder1.timer = timer;
									finalHolder1.handler = finaldoActionHandler;

								}

							}

						}

					}
				}

			}
			// Statuses "1" and "2" show only the detail button with their status text and no
			// countdown. Each if tests a different string, so at most one of these status blocks
			// runs.
			if(selectProduct.activeLogId.status.equals("1")){

				holder.order_tv_day.setVisibility(View.GONE);
				holder.order_time.setVisibility(View.GONE);
				holder.bt_applyForAfterSales.setVisibility(View.GONE);
				holder.order_bt_cancel.setVisibility(View.VISIBLE);
				holder.order_bt_pay.setVisibility(View.GONE);
				holder.tv_staus.setText("即将揭晓");
				holder.order_bt_cancel.setTextColor(context.getResources().getColor(R.color.dd42));
				holder.order_bt_cancel.setBackgroundResource(R.drawable.icon_bgn_80_dd42);
			}
			if(selectProduct.activeLogId.status.equals("2")){

				holder.order_tv_day.setVisibility(View.GONE);
				holder.order_time.setVisibility(View.GONE);
				holder.bt_applyForAfterSales.setVisibility(View.GONE);
				holder.order_bt_cancel.setVisibility(View.VISIBLE);
				holder.order_bt_pay.setVisibility(View.GONE);
				holder.tv_staus.setText("开奖计算中");
				holder.order_bt_cancel.setTextColor(context.getResources().getColor(R.color.dd42));
				holder.order_bt_cancel.setBackgroundResource(R.drawable.icon_bgn_80_dd42);
			}


			// A winner whose order status is "0" gets the postage payment button and the two
			// prompt lines in tv_ll. A winner with any other order status sees only the detail
			// button. A non-winner gets the delete and detail buttons.
			if(selectProduct.activeLogId.status.equals("3")){
				holder.order_tv_day.setVisibility(View.GONE);
				holder.order_time.setVisibility(View.GONE);
				//中奖判断
				if(selectProduct.userOrderId.win){
					if(selectProduct.userOrderId.status.equals("0")){
						holder.bt_applyForAfterSales.setVisibility(View.GONE);
						holder.order_bt_cancel.setVisibility(View.VISIBLE);
						holder.order_bt_cancel.setTextColor(context.getResources().getColor(R.color.tv_back));
						holder.order_bt_cancel.setBackgroundResource(R.drawable.icon_bgn_80_b998);
						holder.order_bt_pay.setVisibility(View.VISIBLE);
						holder.order_bt_pay.setTextColor(context.getResources().getColor(R.color.dd42));
						holder.order_bt_pay.setBackgroundResource(R.drawable.icon_bgn_80_dd42);
						holder.tv_staus.setText("恭喜中奖");
						holder.tv_ll.setVisibility(View.VISIBLE);

						if(!StringTools.isEmpty(selectProduct.activeLogId.singlePrice)){
							// The price prompt appears only when singlePrice is set; otherwise
							// tv01 keeps whatever text it already had.
							holder.tv01.setText("恭喜"+(UIUtils.afterTwo(selectProduct.activeLogId.singlePrice)) + "元获取该宝贝！");
						}
						if(!StringTools.isEmpty(selectProduct.activeLogId.freight)) {
							// The freight keeps its decimals: a freight of "12.5" displays as 12.5.
							holder.tv02.setText("需支付" + new BigDecimal(selectProduct.activeLogId.freight).stripTrailingZeros().toPlainString() + "元邮费");
						}

					}else{
						holder.bt_applyForAfterSales.setVisibility(View.GONE);
						holder.order_bt_cancel.setVisibility(View.VISIBLE);
						holder.order_bt_cancel.setTextColor(context.getResources().getColor(R.color.dd42));
						holder.order_bt_cancel.setBackgroundResource(R.drawable.icon_bgn_80_dd42);

						holder.order_bt_pay.setVisibility(View.GONE);
						holder.tv_staus.setText("恭喜中奖");
					}
				}else{
					holder.bt_applyForAfterSales.setVisibility(View.VISIBLE);
					holder.bt_applyForAfterSales.setText("删除订单");
					holder.bt_applyForAfterSales.setTextColor(context.getResources().getColor(R.color.tv_back));
					holder.bt_applyForAfterSales.setBackgroundResource(R.drawable.icon_bgn_80_b998);
					holder.order_bt_cancel.setVisibility(View.VISIBLE);
					holder.order_bt_cancel.setTextColor(context.getResources().getColor(R.color.dd42));
					holder.order_bt_cancel.setBackgroundResource(R.drawable.icon_bgn_80_dd42);
					holder.bt_applyForAfterSales.setVisibility(View.VISIBLE);
					holder.order_bt_pay.setVisibility(View.GONE);
					holder.tv_staus.setText("再接再厉");
					holder.order_tv_day.setVisibility(View.GONE);
					holder.order_time.setVisibility(View.GONE);
				}

			}
			// Status "4" shows the failed state with the delete and detail buttons.
			if(selectProduct.activeLogId.status.equals("4")){
				holder.bt_applyForAfterSales.setVisibility(View.VISIBLE);
				holder.bt_applyForAfterSales.setTextColor(context.getResources().getColor(R.color.tv_back));
				holder.bt_applyForAfterSales.setBackgroundResource(R.drawable.icon_bgn_80_b998);
				holder.order_bt_pay.setVisibility(View.GONE);
				holder.order_bt_cancel.setVisibility(View.VISIBLE);
				holder.order_bt_cancel.setTextColor(context.getResources().getColor(R.color.dd42));
				holder.order_bt_cancel.setBackgroundResource(R.drawable.icon_bgn_80_dd42);
				holder.order_bt_pay.setVisibility(View.GONE);
				holder.tv_staus.setText("参团失败");
				holder.order_tv_day.setVisibility(View.GONE);
				holder.order_time.setVisibility(View.GONE);
			}
			holder.order_bt_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 支付
					context.startActivity(new Intent(context,JoinPayActivity.class));
				}
			});

			// This listener is set after the previous one, so it is the one in effect. The record
			// goes into the static Config.selectProduct before JoinPayActivity starts. The detail,
			// confirm and goods-detail clicks write the same field, so it holds the record of the
			// last row clicked.
			holder.order_bt_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 支付
					Intent intent=new Intent(context,JoinPayActivity.class);
					Config.selectProduct=selectProduct;
					context.startActivity(intent);
				}
			});

		}else if(selectProduct.activeLogId.status.equals("3")){
			holder.bt_applyForAfterSales.setVisibility(View.VISIBLE);
			holder.bt_applyForAfterSales.setTextColor(context.getResources().getColor(R.color.tv_back));
			holder.bt_applyForAfterSales.setBackgroundResource(R.drawable.icon_bgn_80_b998);
			holder.order_bt_cancel.setVisibility(View.VISIBLE);
			holder.order_bt_cancel.setTextColor(context.getResources().getColor(R.color.dd42));
			holder.order_bt_cancel.setBackgroundResource(R.drawable.icon_bgn_80_dd42);
			holder.order_bt_pay.setVisibility(View.GONE);
			holder.tv_staus.setText("参团失败");
			holder.order_tv_day.setVisibility(View.GONE);
			holder.order_time.setVisibility(View.GONE);
		}else if(selectProduct.payStatus.equals("-1")){
			holder.tv_staus.setText("已取消支付");
			holder.pay_cancel.setVisibility(View.GONE);
			holder.haspay_cancel.setVisibility(View.GONE);
			holder.haspay_cancel.setTextColor(context.getResources().getColor(R.color.tv_back));
			holder.haspay_cancel.setBackgroundResource(R.drawable.icon_bgn_80_b998);
			holder.order_bt_cancel.setVisibility(View.GONE);
			holder.bt_applyForAfterSales.setVisibility(View.VISIBLE);
			holder.bt_applyForAfterSales.setText("删除订单");
			holder.bt_applyForAfterSales.setTextColor(context.getResources().getColor(R.color.dd42));
			holder.bt_applyForAfterSales.setBackgroundResource(R.drawable.icon_bgn_80_dd42);

		}else if(selectProduct.payStatus.equals("3")){
			holder.tv_staus.setText("付款过期失败");
			holder.pay_cancel.setVisibility(View.GONE);
			holder.haspay_cancel.setVisibility(View.GONE);
			holder.order_bt_cancel.setVisibility(View.GONE);
			holder.bt_applyForAfterSales.setVisibility(View.VISIBLE);
			holder.bt_applyForAfterSales.setText("删除订单");
			holder.bt_applyForAfterSales.setTextColor(context.getResources().getColor(R.color.dd42));
			holder.bt_applyForAfterSales.setBackgroundResource(R.drawable.icon_bgn_80_dd42);
		}else{//未付款
			holder.tv_staus.setText("未支付");
			holder.haspay_cancel.setVisibility(View.GONE);
			holder.pay_cancel.setVisibility(View.VISIBLE);
			holder.pay_cancel.setTextColor(context.getResources().getColor(R.color.tv_back));
			holder.pay_cancel.setBackgroundResource(R.drawable.icon_bgn_80_b998);
			holder.order_bt_cancel.setVisibility(View.GONE);
			holder.order_bt_cancel.setTextColor(context.getResources().getColor(R.color.tv_back));
			holder.order_bt_cancel.setBackgroundResource(R.drawable.icon_bgn_80_b998);
			holder.pay_agint.setVisibility(View.VISIBLE);
			holder.pay_agint.setTextColor(context.getResources().getColor(R.color.dd42));
			holder.pay_agint.setBackgroundResource(R.drawable.icon_bgn_80_dd42);
			if(!StringTools.isEmpty(selectProduct.payTime)&&StringTools.disten2(StringTools.convertData4(selectProduct.payTime))) {
				holder.order_time1.setVisibility(View.VISIBLE);
				// Draws the remaining payment time at once, before the first timer tick.
				updateWallTime2(holder.order_time1, selectProduct);

				if (offereDataillist.size() > position) {
					//防止崩溃
					final ViewHolder finalHolder1 = holder;
					Handler doActionHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);

							switch (msg.what) {
								case 1:
									updateWallTime2(finalHolder1.order_time1, selectProduct);


									break;
								// Sent once, when disten2 turns false. It sets the record's
								// payStatus to "3" inside the adapter's list, so a later getView
								// on this record goes straight to the expired branch. This pass
								// redraws the row in that state directly, without
								// notifyDataSetChanged.
								case 2:

									selectProduct.payStatus = "3";
									finalHolder1.order_time1.setText("");
									finalHolder1.order_time1.setVisibility(View.GONE);
									finalHolder1.tv_staus.setText("付款过期失败");
									finalHolder1.pay_cancel.setVisibility(View.GONE);
									finalHolder1.pay_agint.setVisibility(View.GONE);
									finalHolder1.haspay_cancel.setVisibility(View.GONE);
									finalHolder1.order_bt_cancel.setVisibility(View.GONE);
									finalHolder1.bt_applyForAfterSales.setVisibility(View.VISIBLE);
									finalHolder1.bt_applyForAfterSales.setText("删除订单");
									finalHolder1.bt_applyForAfterSales.setTextColor(context.getResources().getColor(R.color.dd42));
									finalHolder1.bt_applyForAfterSales.setBackgroundResource(R.drawable.icon_bgn_80_dd42);
									break;
								default:
									break;
							}
						}

					};
					handlerlist.put(position + "", doActionHandler);
				}
				if (offereDataillist.size() > position) {
					final Handler finaldoActionHandler = handlerlist.get(position + "");
					Timer timer = new Timer();
					// Same rule as the group countdown: earlier timers for this position or row
					// were cancelled at the start of getView, so a fresh payment timer is
					// scheduled for the current item.
					if (timerlist.get(position + "") == null) {
						// Each tick sends what 1 while disten2 still holds. After that it cancels
						// its own timer and sends what 2, so the expiry redraw runs only once.
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								Message msg = new Message();
								if (StringTools.disten2(StringTools.convertData4(selectProduct.payTime))) {
									msg.what = 1;
								} else {
									msg.what = 2;
									timer.cancel();

								}
								finaldoActionHandler.sendMessage(msg);
							}
						}, 1000, 1000);
						timerlist.put(position + "", timer);
						holder.timer = timer;
						holder.handler = finaldoActionHandler;

					}
				}
			}


		}
		// The listeners are set again on every getView. Each one captures this call's
		// selectProduct and position, so a recycled row acts on the record it shows now.
		holder.order_bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//参团详情
				Intent intent=new Intent(context,JoinTeamDetail.class);
				Config.selectProduct=selectProduct;
				context.startActivity(intent);
			}
		});
			holder.pay_agint.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//确认订单
				 Intent	intent=new Intent(context,OrderOfferActivity.class);
					// string_id is always sent empty; the record itself goes through
					// Config.selectProduct.
					intent.putExtra("string_id", "");
					Config.selectProduct=selectProduct;
					context.startActivity(intent);
				}
			});

			holder.bt_applyForAfterSales.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


					// Deleting is left to the host, which gets the bound position. Without a
					// registered listener the click does nothing.
					if (mListener != null) {

						mListener.onMClickClick(v, position);
					}

				}
			});

			holder.Linll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 商品详情GoodsDetails

					Intent	intent=new Intent(context,GoodsDetails.class);
					Config.selectProduct=selectProduct;
					context.startActivity(intent);
				}
			});

			// Cancelling payment is also left to the host through mcancleListener, which gets the
			// position; without a listener the click does nothing.
			holder.pay_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//取消支付
					if (mcancleListener != null) {

						mcancleListener.onMClickClick(v, position);
					}
				}
			});

		return convertView;
	}

	//参团剩余时间
	private void updateWallTime(TextView mtextView, OffereDatailBean order) {
		// Called once on bind and then on each what 1 message. Both paths recompute mSecond from
		// the current time, so the text doesn't drift if a tick is late.
		String nowTime = StringTools.convertData0();//当前时间
		if(StringTools.disten(StringTools.convertData4(order.ygProductId.activeStartTime), order.ygProductId.activeTimePeriod)) {
			mSecond = StringTools.getDistanceTime(StringTools.convertData4(order.ygProductId.activeStartTime), order.ygProductId.activeTimePeriod, nowTime);
			// Splits mSecond into days, hours, minutes and seconds. Example: 90061000 ms gives day
			// 1, hour 1, min 1, s 1.
			long day = mSecond / (24 * 60 * 60 * 1000);
			long hour = (mSecond / (60 * 60 * 1000) - day * 24);
			long min = ((mSecond / (60 * 1000)) - day * 24 * 60 - hour * 60);
			long s = (mSecond / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

			// Days are folded into the hour count, so the 90061000 ms example shows as "25小时1分1秒".
			formatTime = (hour + day * 24) + "小时" + min + "分" + s + "秒";// "x时x分x秒"
			mtextView.setText (formatTime);
		}else{

			// Once disten returns false, a fixed all-zero text replaces the countdown.
			mtextView.setText ("0天0小时0分0秒");

		}
	}


	//支付剩余时间
	private void updateWallTime2(TextView mtextView, OffereDatailBean order) {
		// Used for the unpaid payment window, on bind and on each what 1 message.
		String nowTime = StringTools.convertData0();//当前时间
		if(!StringTools.isEmpty(order.payTime) &&  StringTools.disten2(StringTools.convertData4(order.payTime))) {
			mSecond = StringTools.getDistanceTime2(StringTools.convertData4(order.payTime),  nowTime);
			long day = mSecond / (24 * 60 * 60 * 1000);
			long hour = (mSecond / (60 * 60 * 1000) - day * 24);
			long min = ((mSecond / (60 * 1000)) - day * 24 * 60 - hour * 60);
			long s = (mSecond / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

			// Only minutes and seconds are written. Example: mSecond 905000 gives min 15 and s 5,
			// shown as "支付时间剩15分5秒".
			formatTime = "支付时间剩" +  min + "分" + s + "秒";
			mtextView.setText(formatTime);
		}else{

			// Clears and hides the view once payTime is empty or disten2 returns false.
			mtextView.setText ("");
			mtextView.setVisibility(View.GONE);
		}

	}


	/**
	 * Holds the views found once per inflated row and is stored on it with setTag. timer and
	 * handler tie the running countdown to the row view, so rebinding the row can stop it.
	 */
	private class ViewHolder {
		ImageView iamge;
		TextView order_tv_id;
		TextView order_tv_date;
		TextView tv_staus, order_tv_name, order_tv_total,total_price, yunfei, shop_count,order_tv_day,order_time,guige_tv,
				order_time1;
		TextView tv01,tv02;
		Button bt_applyForAfterSales, order_bt_cancel, order_bt_pay,pay_agint,pay_cancel,haspay_cancel;
		LinearLayout jifen_ll,Linll,tv_ll;
		Timer timer;
		Handler handler;

	}
	/**
	 * Called with the position from the getView call that last bound the clicked row.
	 */
	public interface onMClickListener {
		void onMClickClick(View v, int possition);// possition返回当前的possition
	}
	public void setonMClickListener(onMClickListener mListener) {

		this.mListener = mListener;
	}
	/**
	 * Called with the bound position when the cancel-payment button of an unpaid row is clicked.
	 */
	public interface OnMyCancleListener  {
		void  onMClickClick(View v ,int possition); //取消支付
	}

	/**
	 * Null is accepted; it turns the cancel-payment click into a no-op.
	 */
	public void setMcancleListener(OnMyCancleListener cancleListener) {
		this.mcancleListener = cancleListener;
	}
}
