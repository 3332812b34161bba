package com.mm.merchantsmatter.activity;

import android.app.Application;

import com.mm.merchantsmatter.beans.UserInfo;

public class DemoApplication extends Application {

	public static UserInfo user;
}
