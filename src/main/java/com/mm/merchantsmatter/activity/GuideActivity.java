/*
 * Shows four intro pages in a ViewPager, and the image on the last page opens LoginActivity. init
 * inflates every page up front, and the adapter serves them from the shared views list.
 */
package com.mm.merchantsmatter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.merchantsmatter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends Activity implements View.OnClickListener {
	ViewPager viewpager;
	ImageView iv_go;
	List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		init();
	}

	public void init() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		LayoutInflater inflater = LayoutInflater.from(this);
		views.add(inflater.inflate(R.layout.item01, null));
		views.add(inflater.inflate(R.layout.item02, null));
		views.add(inflater.inflate(R.layout.item03, null));
		View item04 = inflater.inflate(R.layout.item04, null);
		views.add(item04);
		iv_go = (ImageView) item04.findViewById(R.id.iv_go);
		iv_go.setOnClickListener(this);
		viewpager.setAdapter(new GuideAdapter());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_go:
			Intent intent = new Intent();
			intent.setClass(GuideActivity.this, LoginActivity.class);
			startActivity(intent);
			// Finishing removes the guide from the back stack, so pressing back on the login
			// screen does not return here.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Each page view is its own key: instantiateItem adds the prebuilt view and returns it, which
	 * lets isViewFromObject compare by identity.
	 */
	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}
	}
}
