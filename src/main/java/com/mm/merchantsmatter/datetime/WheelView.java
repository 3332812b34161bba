package com.mm.merchantsmatter.datetime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮：显示当前项及上下各两项，上下拖动一项的高度换一项
 */
public class WheelView extends View {
	/**
	 * Five visible rows: the current item plus two above and two below.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private WheelAdapter adapter;
	private int currentItem = 0;
	private int textSize = 24;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private int scrollingOffset = 0;
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Re-applies the old index so it is clamped to the new item count; listeners fire only if
		// the clamping changes it.
		setCurrentItem(currentItem);
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// With no adapter or no items the index is left unchanged.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		// Listeners are told only about a real change, after the index has been clamped.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		// Each row is twice the text size, e.g. text size 24 gives 48 px rows and a 240 px view.
		return textSize * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSize);
		int length = adapter == null ? 4 : adapter.getMaximumLength();
		// Allows one extra digit width on each side, e.g. 4 digits is measured as 6 widths of "0".
		int width = (int) paint.measureText("0") * (length + 2);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		paint.setTextSize(textSize);
		paint.setColor(0xFF2F8FDB);
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
		// Subtracting the mid point of ascent and descent centres the text on the row;
		// scrollingOffset moves every row with the finger.
		float baseline = centerY + scrollingOffset - (paint.descent() + paint.ascent()) / 2;
		// Draws one extra row beyond each edge (-3..3) so partly scrolled rows show during a drag.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text != null) {
				paint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
				canvas.drawText(text, getWidth() / 2, baseline + i * itemHeight, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops the parent from taking over vertical drags on the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Only whole rows are applied while moving. For example, with 48 px rows, a drag of
			// 100 px up moves 2 items, lastY moves 96 px and the 4 px left over becomes the drawn
			// offset.
			int steps = (int) ((lastY - event.getY()) / itemHeight);
			lastY -= steps * itemHeight;
			setCurrentItem(currentItem + steps);
			scrollingOffset = (int) (event.getY() - lastY);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release the leftover drag rounds to the nearest row and the offset is reset.
			setCurrentItem(currentItem + Math.round((lastY - event.getY()) / itemHeight));
			scrollingOffset = 0;
			invalidate();
			break;
		}
		// Always consumes the event so the view keeps getting the rest of the gesture.
		return true;
	}
}
