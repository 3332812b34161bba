package com.mm.merchantsmatter.activity;

import android.app.Activity;

public class ForgetPwdActivity extends Activity {
}
