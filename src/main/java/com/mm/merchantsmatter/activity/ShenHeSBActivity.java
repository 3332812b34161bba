/*
 * Shows a fixed layout whose single button starts InformationActivity.
 */
package com.mm.merchantsmatter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mm.merchantsmatter.R;

/**
 * 未通过审核
 */
public class ShenHeSBActivity extends Activity {
    Button bt_cxtj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_shenhesb);
        bt_cxtj = (Button) findViewById(R.id.bt_cxtj);
        bt_cxtj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // This screen is not finished, so going back from InformationActivity returns
                // here.
                intent.setClass(ShenHeSBActivity.this, InformationActivity.class);
                startActivity(intent);
            }
        });
    }

}
