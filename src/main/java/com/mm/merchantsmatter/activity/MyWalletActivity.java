/*
 * Wallet menu screen. init binds the back button and three rows to this activity's onClick.
 * Depending on the clicked view's id, onClick either finishes the screen or opens TixianActivity
 * or TixianRecordActivity.
 */
package com.mm.merchantsmatter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mm.merchantsmatter.R;

public class MyWalletActivity extends Activity implements View.OnClickListener{

	Button ib_back;
	RelativeLayout rel_txsq;
	RelativeLayout rel_txjl;
	RelativeLayout rel_bdyhk;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);
		init();
	}
	public void init(){
		ib_back = (Button) findViewById(R.id.ib_back);
		rel_txsq = (RelativeLayout) findViewById(R.id.rel_txsq);
		rel_txjl = (RelativeLayout) findViewById(R.id.rel_txjl);
		rel_bdyhk = (RelativeLayout) findViewById(R.id.rel_bdyhk);
		ib_back.setOnClickListener(this);
		rel_txsq.setOnClickListener(this);
		rel_txjl.setOnClickListener(this);
		rel_bdyhk.setOnClickListener(this);
	}
	
	/**
	 * ib_back finishes this screen and returns to the previous one. The row cases start their
	 * activity on top without finishing this one, so pressing back from them comes back here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.rel_txsq:
			Intent intent0 = new Intent();
			intent0.setClass(MyWalletActivity.this, TixianActivity.class);
			startActivity(intent0);
			break;
		case R.id.rel_txjl:
			Intent intent1 = new Intent();
			intent1.setClass(MyWalletActivity.this, TixianRecordActivity.class);
			startActivity(intent1);
			break;
		

		default:
			break;
		}
	}
}
