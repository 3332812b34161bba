/*
 * Highlights the selected label: the TextView at index num gets the fixed color #FC8E24 and every
 * other one gets the gray_dark color resource, so a num outside the list range leaves all of them
 * gray.
 */
package com.mm.merchantsmatter.tools;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.widget.TextView;

import com.mm.merchantsmatter.R;

import java.util.List;

public class TextChangeColor {
	/**
	 * 改变按钮顶部文字的颜色
	 * 
	 * @param tViewList
	 * @param num 选中的位置
	 */
	@SuppressLint("ResourceAsColor")
	public static void changeTextColor(List<TextView> tViewList, int num) {

		for (int i = 0; i < tViewList.size(); i++) {

			if (num == i) {
				tViewList.get(i).setTextColor(Color.parseColor("#FC8E24"));
			} else {
				tViewList.get(i).setTextColor(tViewList.get(i).getResources()
						.getColor(R.color.gray_dark));
			}
		}

	}

}
