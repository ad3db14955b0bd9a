/*
 * Shows two pages in a ViewPager, a TJshopFrag and a ZbhuifangFrag. A row of two tabs selects the
 * page, and indicator bars follow whichever page is selected; a follow button toggles its own
 * background. initView binds the views, initData builds the pager, and myback handles the back
 * button, tab taps and the toggle.
 */
package com.ObteRa.obtera.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.adapter.MyFragmentPagerAdapter;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.fragment.TJshopFrag;
import com.ObteRa.obtera.fragment.ZbhuifangFrag;

import java.util.ArrayList;
import java.util.List;

/**
 * 预告直播
 * 
 */

public class PrevueLiveActivity extends BaseActivity {

	@InjectView(R.id.btnback)
	LinearLayout btnback;
	@InjectView(R.id.guanzhu)
	TextView guanzhu;

	@InjectView(R.id.viewBar1)
	View viewBar1;
	@InjectView(R.id.viewBar2)
	View viewBar2;

	@InjectView(R.id.viewpager)
	ViewPager viewpager;
	private List<Fragment> fragmentList;
	/**
	 * Starting page; it is only read, never updated as pages change.
	 */
	private  int currIndex = 0;
	/**
	 * Toggle state kept only in this activity; it starts false and is not sent anywhere.
	 */
	private boolean isguanzhu = false;
	TJshopFrag tJshopFrag = null;
	ZbhuifangFrag zbhuifangFrag = null;

	@Override
	protected void initView() {
		setContentView(R.layout.prevueactivity);
		ButterKnife.inject(this);

	}

	@Override
	protected void initData() {
		initViewPager();
	}

	@Override
	protected void initEvent() {

	}
	@OnClick({R.id.btnback, R.id.topLL1,R.id.topLL2 ,R.id.guanzhu})
	public void myback(View view) {

		switch (view.getId()) {
			case R.id.btnback:
				onBackPressed();
				break;// 返回
			case R.id.topLL1:
				viewpager.setCurrentItem(0);
				break;
			case R.id.topLL2:
				viewpager.setCurrentItem(1);
				break;
			case R.id.guanzhu:
				// Each tap flips the flag and swaps the drawable: from false it becomes true and
				// shows gz01, and from true it returns to false with gz02.
				if(isguanzhu)
				{
					isguanzhu = false;
					guanzhu.setBackground(getResources().getDrawable(R.drawable.gz02));
				}else
				{
					isguanzhu = true;
					guanzhu.setBackground(getResources().getDrawable(R.drawable.gz01));
				}
				break;
		}
	}

	/**
	 * 初始化TabViewPager
	 */

	private void initViewPager() {
		fragmentList = new ArrayList<Fragment>();
		tJshopFrag = new TJshopFrag();
		zbhuifangFrag = new ZbhuifangFrag();
		fragmentList.add(tJshopFrag);
		fragmentList.add(zbhuifangFrag);

		viewpager.setAdapter(new MyFragmentPagerAdapter(
				this.getSupportFragmentManager(), fragmentList));
		viewpager.setCurrentItem(currIndex, false);
		// The limit equals the page count (2), so both fragments stay alive while switching tabs.
		viewpager.setOffscreenPageLimit(fragmentList.size());

		// The listener's constructor also jumps to currIndex without animation, repeating the call
		// above.
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener(currIndex));

	}
	/**
	 * ViewPager切换监听方法
	 */

	class MyOnPageChangeListener implements
			android.support.v4.view.ViewPager.OnPageChangeListener {

		public MyOnPageChangeListener(int position) {
			viewpager.setCurrentItem(position, false);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			viewpager.setCurrentItem(position);

			// Only positions 0 and 1 exist, matching the two fragments; each shows its own bar and
			// hides the other.
			if (position == 0) {
				viewBar1.setVisibility(android.view.View.VISIBLE);
				viewBar2.setVisibility(View.INVISIBLE);
			} else if (position == 1) {
				viewBar2.setVisibility(android.view.View.VISIBLE);
				viewBar1.setVisibility(View.INVISIBLE);
			}
		}
	}

}
