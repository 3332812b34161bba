/*
 * Shows a fixed layout and nothing else; it sends no requests and sets no listeners.
 */
package com.mm.merchantsmatter.activity;

import android.app.Activity;
import android.os.Bundle;

import com.mm.merchantsmatter.R;

/**
 * 已提交审核
 */
public class ShenHeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_shenhe);



    }
}
