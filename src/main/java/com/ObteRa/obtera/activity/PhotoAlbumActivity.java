/*
 * Shows the device's image buckets from AlbumHelper in a grid. Tapping a bucket opens
 * ImageGridActivity with that bucket's image list under EXTRA_IMAGE_LIST and closes this screen.
 * The helper is initialised with the application context in initView, before initData reads the
 * list.
 */
package com.ObteRa.obtera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.adapter.ImageBucketAdapter;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.ImageBucket;
import com.ObteRa.obtera.helper.AlbumHelper;

import java.io.Serializable;
import java.util.List;

public class PhotoAlbumActivity extends BaseActivity {
	private TextView tv_title;
	private ImageView iv_back;
	/**
	 * Grid positions index this list directly in the click handler, so it must be the same list
	 * the adapter was given.
	 */
	List<ImageBucket> dataList;
	
	GridView gridView;
	ImageBucketAdapter adapter;
	AlbumHelper helper;
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	/**
	 * Public static bitmap, decoded again from a resource each time initData runs.
	 */
	public static Bitmap bimap ;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_image_bucket);
		tv_title = (TextView) findViewById(R.id.tv_base_title);
		iv_back = (ImageView) findViewById(R.id.iv_base_back);


		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
	}

	@Override
	protected void initData() {
		tv_title.setText("相册");
		
		dataList = helper.getImagesBucketList(true);
		bimap = BitmapFactory.decodeResource( getResources(), R.mipmap.icon_addpic_focused );
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.notifyDataSetChanged();
				Intent intent = new Intent(PhotoAlbumActivity.this, ImageGridActivity.class);
				// The cast to Serializable throws at run time if imageList's concrete list type is
				// not serializable.
				intent.putExtra(EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
				startActivity(intent);
				finish();
			}

		});
	}
	
	@Override
	protected void initEvent() {
		// The activity itself is the listener, so back-icon clicks reach an onClick it inherits,
		// since none is declared here.
		iv_back.setOnClickListener(this);
	}
	  

}
