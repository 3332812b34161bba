package com.mm.merchantsmatter.tools;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的提示框
 */
public class LoadDialogDao extends ProgressDialog {

	public LoadDialogDao(Context context, String message) {
		super(context);
		setMessage(message);
		// Back cannot close it, so it stays until code dismisses it.
		setCancelable(false);
	}
}
