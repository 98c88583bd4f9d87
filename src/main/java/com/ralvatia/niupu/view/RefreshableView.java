/*
 * Adds an inflated header as child 0 and hides it above the content with a negative top margin
 * equal to its height. onInterceptTouchEvent takes over a downward drag once the content is at its
 * top. onTouchEvent then moves the header by changing that margin. Releasing with the margin above
 * zero enters the refreshing state and calls the listener, and finishRefresh hides the header
 * again. While isRefreshing is set, no new pull starts.
 */
package com.ralvatia.niupu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvatia.niupu.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Vertical container with a pull-to-refresh header above its content. Pulling the content down
 * from its top past the header's height and releasing starts a refresh; finishRefresh closes the
 * header again.
 */
public class RefreshableView extends LinearLayout {

	public interface RefreshListener {
		void onRefresh(RefreshableView view);
	}

	private View mRefreshView;
	private ProgressBar progress;
	private TextView refresh_hint;
	private TextView refresh_time;
	private int mRefreshHeight;
	private int mTouchSlop;
	private float mDownY;
	private boolean isRefreshing = false;
	private RefreshListener mRefreshListener;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshView = LayoutInflater.from(context).inflate(R.layout.refresh_top_item, this, false);
		progress = (ProgressBar) mRefreshView.findViewById(R.id.progress);
		refresh_hint = (TextView) mRefreshView.findViewById(R.id.refresh_hint);
		refresh_time = (TextView) mRefreshView.findViewById(R.id.refresh_time);
		// 头部高度取布局里的固定值，用负的上边距藏起来
		mRefreshHeight = mRefreshView.getLayoutParams().height;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mRefreshHeight);
		lp.topMargin = -mRefreshHeight;
		// Index 0 keeps the header first, so the content is child 1, which is where isContentAtTop
		// looks.
		addView(mRefreshView, 0, lp);
	}

	public void setRefreshListener(RefreshListener listener) {
		mRefreshListener = listener;
	}

	public void finishRefresh() {
		isRefreshing = false;
		progress.setVisibility(View.GONE);
		refresh_hint.setText("下拉刷新");
		refresh_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		setHeaderMargin(-mRefreshHeight);
	}

	private int getHeaderMargin() {
		return ((LayoutParams) mRefreshView.getLayoutParams()).topMargin;
	}

	private void setHeaderMargin(int margin) {
		LayoutParams lp = (LayoutParams) mRefreshView.getLayoutParams();
		lp.topMargin = margin;
		// Setting the params again requests a layout, so the header and the content below it move
		// together.
		mRefreshView.setLayoutParams(lp);
	}

	// 内容已到顶部时才允许下拉
	private boolean isContentAtTop() {
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		// canScrollVertically(-1) is true while the content can still scroll up, so a pull is only
		// allowed when it cannot; no content counts as being at the top.
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y is used so the header's movement does not shift the reference point;
			// the down is recorded here because a child may consume it first.
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the gesture from the child, and the remaining moves go to
			// onTouchEvent; the drag must exceed the touch slop downward.
			if (!isRefreshing && ev.getRawY() - mDownY > mTouchSlop && isContentAtTop()) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isRefreshing) {
			// During a refresh, the header stays fully shown at margin 0 and touches get the
			// default handling.
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// 拉动距离的一半作为头部下移距离
			int margin = (int) ((ev.getRawY() - mDownY) / 2) - mRefreshHeight;
			// Example: header height 100 and a drag of 260 give 130 - 100 = 30, so releasing
			// refreshes; an upward drag is clamped so the header stays fully hidden.
			setHeaderMargin(Math.max(margin, -mRefreshHeight));
			refresh_hint.setText(margin > 0 ? "松开刷新" : "下拉刷新");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only an UP with the margin above 0 starts a refresh, which means the finger
			// travelled more than twice the header height; a CANCEL always closes the header.
			if (ev.getAction() == MotionEvent.ACTION_UP && getHeaderMargin() > 0) {
				isRefreshing = true;
				setHeaderMargin(0);
				progress.setVisibility(View.VISIBLE);
				refresh_hint.setText("正在刷新...");
				// A listener must be set before a pull can complete, since it is called without a
				// null check.
				mRefreshListener.onRefresh(this);
			} else {
				setHeaderMargin(-mRefreshHeight);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
