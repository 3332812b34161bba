/*
 * Shows the activity_tixian_record layout; the only control wired up is the back button, which
 * closes the screen.
 */
package com.mm.merchantsmatter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mm.merchantsmatter.R;

public class TixianRecordActivity extends Activity implements View.OnClickListener{
	Button ib_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian_record);
		init();
	}
	public void init(){
		ib_back=(Button) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only ib_back is registered in init, so the default branch is not reached from this
		// screen's own setup.
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		default:
			break;
		}
	}
}
