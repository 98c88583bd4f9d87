/*
 * Arranges visible children into wrapped rows with a fixed gap read from resources. onMeasure and
 * onLayout both call placeChildren: once to compute the height, and once to set child positions.
 * Because both passes share that method, they always break rows in the same places.
 */
package com.ralvatia.niupu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralvatia.niupu.R;

/**
 * Lays its children out left to right and starts a new row when the next child would not fit.
 */
public class MyViewGroup extends ViewGroup {

	// 子控件之间的间距
	private int mMargin;

	public MyViewGroup(Context context) {
		this(context, null);
	}

	public MyViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMargin = context.getResources().getDimensionPixelSize(R.dimen.mygroup_margin);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Each child may take up to the full width and any height, so it reports its natural size,
		// which placeChildren then reads back.
		measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(width, placeChildren(width, false));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		placeChildren(r - l, true);
	}

	/**
	 * 从左到右排列子控件，放不下就换行；layout 为 true 时摆放它们，返回所需的高度
	 */
	private int placeChildren(int width, boolean layout) {
		int x = mMargin;
		int y = mMargin;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// The x > mMargin test keeps a child that starts a row on that row even if it is too
			// wide, so it never leaves an empty row behind. Example: width 300, margin 10, x 200
			// and w 100 give 310 > 300, so the child wraps.
			if (x + w + mMargin > width && x > mMargin) {
				x = mMargin;
				y += rowHeight + mMargin;
				rowHeight = 0;
			}
			if (layout)
				child.layout(x, y, x + w, y + h);
			x += w + mMargin;
			rowHeight = Math.max(rowHeight, h);
		}
		// With no visible children the result is 2 * mMargin.
		return y + rowHeight + mMargin;
	}
}
