package com.mm.merchantsmatter.activity;

import android.app.Activity;

public class AgreementActivity extends Activity {
}
