/*
 * Album screen that shows a grid of ImageItem objects passed in through the intent under
 * EXTRA_IMAGE_LIST. The adapter gets mHandler and a text callback: it reports the selected count
 * for the button label and sends message 0 for the three-image limit toast. Pressing bt copies the
 * paths in adapter.map into the shared Bimp.drr list, keeping that list at three entries, and then
 * closes the screen.
 */
package com.ObteRa.obtera.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObteRa.obtera.R;
import com.ObteRa.obtera.adapter.ImageGridAdapter;
import com.ObteRa.obtera.base.BaseActivity;
import com.ObteRa.obtera.bean.ImageItem;
import com.ObteRa.obtera.helper.AlbumHelper;
import com.ObteRa.obtera.utils.Bimp;
import com.ObteRa.obtera.utils.LogUtils;
import com.ObteRa.obtera.utils.ToastUtils;
import com.ObteRa.obtera.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 相册界面
 */
public class ImageGridActivity extends BaseActivity {

	/**
	 * Callers must store a Serializable List<ImageItem> under this key.
	 */
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	List<ImageItem> dataList;
	GridView gridView;
	ImageGridAdapter adapter;
	AlbumHelper helper;
	Button bt;

	private ImageView iv_back;
	private TextView tv_title;

	/**
	 * The handler is created when the activity is constructed, so its messages are handled on the
	 * main thread; only what 0 does anything.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what){
				case 0:
					ToastUtils.showShort(UIUtils.getContext(),"最多选择3张图片");
					break;
			}
		}
	};


	@Override
	protected void initView() {
		setContentView(R.layout.activity_image_grid);

		tv_title = (TextView) findViewById(R.id.tv_base_title);
		bt = (Button) findViewById(R.id.bt);
		iv_back = (ImageView) findViewById(R.id.iv_base_back);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		gridView = (GridView) findViewById(R.id.gridview);
		// A transparent selector removes the grid's default press highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

	}

	@Override
	protected void initData() {
		tv_title.setText("相册");

		// This is an unchecked cast, so the extra must really hold ImageItem elements.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);

		adapter = new ImageGridAdapter(ImageGridActivity.this, dataList,mHandler);
		gridView.setAdapter(adapter);
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			public void onListen(int count) {
				// For example, a count of 2 turns the button label into "完成(2)".
				bt.setText("完成(" + count + ")");
			}
		});
	}

	@Override
	protected void initEvent() {
		iv_back.setOnClickListener(this);
		bt.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Item clicks only redraw the grid and change nothing here.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void setOnButtonClickListener(View v) {
		switch (v.getId()){
			case R.id.bt:
				ToastUtils.showShort(UIUtils.getContext(),"点击了");
				ArrayList<String> list = new ArrayList<String>();
				// The map's values are copied in the map's own iteration order.
				Collection<String> c = adapter.map.values();
				for (Iterator<String> it = c.iterator(); it.hasNext();) {
					list.add(it.next());
				}
				for (int i = 0; i < list.size(); i++) {
					LogUtils.i("路径", list.get(i));
					// The check counts entries already in Bimp.drr: with two present and three
					// chosen, only the first chosen path is added.
					if (Bimp.drr.size() < 3) {
						Bimp.drr.add(list.get(i));
					}
				}
				finish();
				break;
		}
	}
}
