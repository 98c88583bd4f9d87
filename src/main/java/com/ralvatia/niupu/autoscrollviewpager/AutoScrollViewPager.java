/*
 * Turns pages by itself: scrollTask is posted on the main looper, moves one page, then posts
 * itself again after interval milliseconds. startAutoScroll removes any pending task before
 * posting, so only one chain runs at a time. While auto scroll is on, a touch down removes the
 * task and a lift or cancel starts the chain again.
 */
package com.ralvatia.niupu.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的ViewPager：每隔 interval 毫秒翻到下一页，手指按住时暂停
 */
public class AutoScrollViewPager extends ViewPager {

	/**
	 * The delay in milliseconds, both before the first turn and between turns. A change applies
	 * from the next post.
	 */
	private long interval = 2000;
	private boolean isAutoScroll = false;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			// The task posts itself again, so it keeps running until removeCallbacks is called.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		// Removing first stops a second call from starting a second chain that would turn pages
		// twice as often.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	// 翻到下一页；还没有adapter或已是最后一页时不动
	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		// With a looping InfinitePagerAdapter the end is practically never reached. With a finite
		// adapter the pages stop at the last one, but the task keeps being posted.
		if (adapter != null && getCurrentItem() + 1 < adapter.getCount()) {
			setCurrentItem(getCurrentItem() + 1, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// 按下时暂停，抬起后继续
		if (isAutoScroll && action == MotionEvent.ACTION_DOWN) {
			handler.removeCallbacks(scrollTask);
		} else if (isAutoScroll && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			// Restarting waits a full interval after the finger lifts before the next turn.
			startAutoScroll();
		}
		return super.dispatchTouchEvent(ev);
	}
}
