/*
 * Sets its content from the login layout and looks up a list view and a progress bar into fields.
 * onClick is overridden with an empty body, so clicks sent to this activity do nothing.
 */
package com.ObteRa.obtera.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.base.BaseActivity;

public class MyRecordsActivity extends BaseActivity {

	public static final String TAG = MyRecordsActivity.class.getSimpleName();

	private ProgressBar loadingProgressBar;

	private ListView groupListView;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_login);

		groupListView = (ListView) findViewById(R.id.lv_groups);
		loadingProgressBar = (ProgressBar) findViewById(R.id.pb_loading);

	}

	@Override
	public void onClick(View v) {

	}

}
