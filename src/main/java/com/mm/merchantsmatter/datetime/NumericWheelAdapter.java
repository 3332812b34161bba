package com.mm.merchantsmatter.datetime;

/**
 * 数字滚轮的适配器：从 minValue 到 maxValue
 */
public class NumericWheelAdapter implements WheelAdapter {
	/**
	 * Items run from minValue to maxValue inclusive, so 1..12 gives 12 items.
	 */
	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public String getItem(int index) {
		// Returns null outside the range, and WheelView skips null rows, so nothing is drawn past
		// either end.
		if (index >= 0 && index < getItemsCount()) {
			return Integer.toString(minValue + index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// Both ends are measured because a negative minValue can be longer than maxValue, e.g. -10
		// against 5.
		return Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
	}
}
