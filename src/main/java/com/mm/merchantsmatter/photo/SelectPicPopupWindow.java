package com.mm.merchantsmatter.photo;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
	}
}
