package com.mm.merchantsmatter.activity;

import android.app.Activity;

public class GoodsActivity extends Activity {
}
