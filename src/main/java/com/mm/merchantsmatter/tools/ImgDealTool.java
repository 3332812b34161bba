package com.mm.merchantsmatter.tools;

import com.mm.merchantsmatter.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 网络图片的显示参数
 */
public class ImgDealTool {

	public static DisplayImageOptions getInterNetImg() {
		// Builds new options on each call; default_pic shows while loading, for an empty address
		// and on failure.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}
