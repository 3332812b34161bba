/*
 * Binds its rows in onActivityCreated through getView(), which returns the layout inflated in
 * onCreateView. onStart then fills the name and phone number from stored preferences, so edits
 * made on other screens show each time the tab becomes visible. onClick routes each row's click by
 * view id to one explicit Intent.
 */
package com.mm.merchantsmatter.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mm.merchantsmatter.R;
import com.mm.merchantsmatter.activity.InformationActivity;
import com.mm.merchantsmatter.activity.MyCouponsActivity;
import com.mm.merchantsmatter.activity.MyOrderActivity;
import com.mm.merchantsmatter.activity.MyWalletActivity;
import com.mm.merchantsmatter.activity.MyewmActivity;
import com.mm.merchantsmatter.tools.ImageLruCache;
import com.mm.merchantsmatter.tools.Preference;

/**
 * "Mine" tab. It shows the merchant's name and phone number and opens the wallet, orders, coupons,
 * QR code and profile screens.
 */
public class FragmentHomeThree extends Fragment implements View.OnClickListener{

	View view;
	TextView tv_name4;
	TextView tv_tel4;
	RelativeLayout rel_wdqb;
	RelativeLayout rel_wddd;
	RelativeLayout rel_wdjsb;
	RelativeLayout rel_wdewm;
	RelativeLayout rel_infor;

	private ScrollView sView;
	ImageView iv_logo;
	private LinearLayout mLayout;
	private ImageLruCache lruCache;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragmenthomethree, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lruCache = ImageLruCache.getInstance();
		mLayout = (LinearLayout) getView().findViewById(R.id.LinearLayout1);
		tv_name4 = (TextView) getView().findViewById(R.id.tv_name4);
		tv_tel4 = (TextView) getView().findViewById(R.id.tv_tel4);
		rel_wdqb = (RelativeLayout) getView().findViewById(R.id.rel_wdqb);
		rel_wddd = (RelativeLayout) getView().findViewById(R.id.rel_wddd);
		rel_wdjsb = (RelativeLayout) getView().findViewById(R.id.rel_wdjsb);
		rel_wdewm = (RelativeLayout) getView().findViewById(R.id.rel_wdewm);
		rel_infor = (RelativeLayout) getView().findViewById(R.id.rel_infor);
		rel_wdqb.setOnClickListener(this);
		rel_wddd.setOnClickListener(this);
		rel_wdjsb.setOnClickListener(this);
		rel_wdewm.setOnClickListener(this);
		rel_infor.setOnClickListener(this);

	}

	/**
	 * onStart runs on every return to the tab, and after onActivityCreated the first time, so the
	 * TextViews are already bound here.
	 */
	public void onStart() {
		super.onStart();
		String username = Preference.GetPreference(getActivity(), "username");
		// A missing or empty name keeps whatever text the layout already has.
		if(username!=null && !("".equals(username))){
			tv_name4.setText(username);
		}

		// Unlike the name, the phone number is written without a check, so an empty stored value
		// replaces the layout's text.
		String usermobi = Preference.GetPreference(getActivity(), "usermobi");
		tv_tel4.setText(usermobi);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Cases compare R.id values, so a row reaches this switch only if onActivityCreated set
		// this fragment as its listener.
		switch (v.getId()) {
		case R.id.rel_wdqb:
			// 跳转
			intent = new Intent();
			intent.setClass(getActivity(), MyWalletActivity.class);
			startActivity(intent);
			break;
		case R.id.rel_wddd:
			// 跳转
			intent = new Intent();
			intent.setClass(getActivity(), MyOrderActivity.class);
			startActivity(intent);
			
			break;
		case R.id.rel_wdjsb:
			// 跳转
			intent = new Intent();
			intent.setClass(getActivity(), MyCouponsActivity.class);
			startActivity(intent);
			break;
		case R.id.rel_wdewm:
			// 跳转
			intent = new Intent();
			intent.setClass(getActivity(), MyewmActivity.class);
			startActivity(intent);
			break;
		case R.id.rel_infor:
			Intent infor = new Intent();
			// The extra is the String "2", not an int, so the receiving screen must read it with
			// getStringExtra.
			infor.putExtra("flag", "2");
			infor.setClass(getActivity(), InformationActivity.class);
			startActivity(infor);
			break;

		default:
			break;
		}

	}

	
	/**
	 * Computes how far the content overhangs the scroll view. Content 1200 px tall in an 800 px
	 * view gives 400, and the view scrolls to y = 400, the bottom. When the content fits, the
	 * result is 0 or less and no scroll is made. Both measured heights are zero before layout,
	 * which also gives 0 and no scroll.
	 */
	private Runnable infos = new Runnable() {// 将ScrollView滚动到底部
		@Override
		public void run() {
			int i = mLayout.getMeasuredHeight()-sView.getHeight();
			if (i>0) {
				sView.scrollTo(0, i);
			}
			
		}
	};

}
