package com.mm.merchantsmatter.activity;

import android.app.Activity;

public class GhdianzhaoActivity extends Activity {
}
