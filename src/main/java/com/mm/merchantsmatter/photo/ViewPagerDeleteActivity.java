package com.mm.merchantsmatter.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.tools.ImgDealTool;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * 查看图片，标记要删除的，返回 "deleteIndexs"（从小到大）
 */
public class ViewPagerDeleteActivity extends Activity implements View.OnClickListener {

	private ViewPager view_pager;
	private TextView photo_album_chooseNum;
	private Button btnBack;
	private Button btnCheck;
	private Button btnFinish;
	private ArrayList<Item> files;
	/**
	 * A TreeSet keeps the indexes unique and ascending for the result.
	 */
	private TreeSet<Integer> deleteIndexs = new TreeSet<Integer>();
	ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager_delete);
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// "files" must be present; showState and the pager read its size.
		files = getIntent().getParcelableArrayListExtra("files");
		int currentIndex = getIntent().getIntExtra("currentIndex", 0);
		init();
		// Must follow init, since the pager needs its adapter before it can move.
		view_pager.setCurrentItem(currentIndex);
		// Called directly because onPageSelected does not fire when the pager stays on its
		// starting page, e.g. index 0.
		showState(view_pager.getCurrentItem());
	}

	public void init() {
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		photo_album_chooseNum = (TextView) findViewById(R.id.photo_album_chooseNum);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnCheck = (Button) findViewById(R.id.btnCheck);
		btnFinish = (Button) findViewById(R.id.btnFinish);
		btnBack.setOnClickListener(this);
		btnCheck.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		view_pager.setAdapter(new PhotoPagerAdapter());
		view_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showState(position);
			}
		});
	}

	/**
	 * 第几张，以及这张是否已标记删除
	 */
	private void showState(int position) {
		// Shows a one-based position, e.g. "3/10".
		photo_album_chooseNum.setText((position + 1) + "/" + files.size());
		btnCheck.setText(deleteIndexs.contains(position) ? "取消删除" : "删除");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCheck:
			int position = view_pager.getCurrentItem();
			// The same button toggles: removing an existing mark, otherwise adding one.
			if (!deleteIndexs.remove(position)) {
				deleteIndexs.add(position);
			}
			showState(position);
			break;
		case R.id.btnBack:
		case R.id.btnFinish:
			back();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	// 两个调用者都直接读取 deleteIndexs，所以总要带上
	private void back() {
		Intent data = new Intent();
		// Indexes refer to positions in the "files" that were passed in; nothing is removed here.
		data.putIntegerArrayListExtra("deleteIndexs", new ArrayList<Integer>(deleteIndexs));
		// Back, Finish and the system back key all return RESULT_OK with the marks.
		setResult(RESULT_OK, data);
		finish();
	}

	class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ViewPagerDeleteActivity.this);
			// 服务器上的图是网址，本机的是文件路径
			String path = files.get(position).getPhotoPath();
			// The "http" prefix also matches https; other paths get a file scheme for the image
			// loader.
			if (!path.startsWith("http")) {
				path = "file://" + path;
			}
			imageLoader.displayImage(path, imageView, ImgDealTool.getInterNetImg());
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
