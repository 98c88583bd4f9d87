/*
 * Draws 27 labels in equal vertical slots. On each touch it maps the finger's y to a slot index,
 * then highlights that label through mChoose. It also writes the label to the attached TextView
 * and reports it to the listener. Both setTextView and setOnTouchLetterChangeListenner must be
 * called before the bar is touched, because they are used without null checks.
 */
package com.ralvatia.niupu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical letter bar A-Z and #. Touching it reports the letter under the finger and shows it in
 * the float TextView.
 */
public class SlideBar extends View {

	public interface OnTouchLetterChangeListenner {
		void onTouchLetterChange(MotionEvent event, String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextView;
	private OnTouchLetterChangeListenner mListenner;
	private int mChoose = -1;

	public SlideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listenner) {
		mListenner = listenner;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each label gets an equal slice of the height; the text size is 80% of the slice or of
		// the width, whichever is smaller.
		float singleHeight = (float) getHeight() / LETTERS.length;
		mPaint.setTextSize(Math.min(singleHeight * 0.8f, getWidth() * 0.8f));
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.RED : Color.GRAY);
			// The baseline sits one fifth of a slot above that slot's bottom, so the glyph is
			// roughly centred in the slot.
			canvas.drawText(LETTERS[i], getWidth() / 2f, singleHeight * (i + 1) - singleHeight * 0.2f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 手指所在的字母，超出上下边界时取首尾字母
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Example: height 540 and y 45 give 45 / 540 * 27 = 2.25, so index 2, "C"; y values
		// outside the bar are clamped to 0 or 26.
		index = Math.max(0, Math.min(index, LETTERS.length - 1));
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// On release the highlight clears, but the TextView and listener still get the letter
			// under the release point.
			mChoose = -1;
		} else if (index != mChoose) {
			mChoose = index;
		} else {
			// 同一个字母上移动不重复通知
			return true;
		}
		mTextView.setText(LETTERS[index]);
		mListenner.onTouchLetterChange(event, LETTERS[index]);
		invalidate();
		return true;
	}
}
