/*
 * Shows the service agreement text from a string resource on one screen, with a back button that
 * closes the activity.
 */
package com.mm.merchantsmatter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mm.merchantsmatter.R;

/**
 * 服务协议
 */
public class AgreementActivity extends Activity implements View.OnClickListener {
	Button ib_back;
	TextView text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		init();
	}

	public void init() {
		ib_back = (Button) findViewById(R.id.ib_back);
		text = (TextView) findViewById(R.id.text);
		// The agreement body comes from a string resource, so its wording can change without
		// touching this code.
		text.setText(R.string.agreement);
		ib_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		default:
			break;
		}
	}
}
