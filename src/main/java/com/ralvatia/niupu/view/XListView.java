/*
 * Adds its own header wrapper and footer, and drives the inner header's height from vertical drags
 * while the list's normal touch handling still runs. The header cycles through normal, ready and
 * loading states. Releasing it taller than its content height starts onRefresh, and stopRefresh
 * closes it. Load-more starts when a scroll stops on the footer or the footer is tapped. It runs
 * only while enabled and not already loading, and stopLoadMore ends it. The list registers itself
 * as the scroll listener and forwards both callbacks to the listener a caller sets.
 */
package com.ralvatia.niupu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvatia.niupu.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with pull-to-refresh and load-more. It adds one header of its own (so rows start at
 * position 1) and one footer.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	// 下拉距离与头部拉开高度之比
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no previous Y is known; it is set back to -1 when a drag ends.
	 */
	private float mLastY = -1;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	// 头部
	private View mHeaderView;
	private View mHeaderViewContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The super call is needed because the overridden setOnScrollListener only stores the
		// listener.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		// 头部放在一个容器里，通过它的高度拉开或收起（列表不会按 0 高度测量头部本身）
		LinearLayout header = new LinearLayout(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, header, false);
		header.addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// The content has a fixed height in the layout; the header starts closed (height 0).
		mHeaderViewHeight = mHeaderViewContent.getLayoutParams().height;
		// The header wrapper is added as a non-selectable item at position 0.
		addHeaderView(header, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// 点击底部加载更多（未开启时 startLoadMore 不做事）
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Load-more starts disabled: the footer row stays in the list, but its content is GONE.
		setPullLoadEnable(false);
		addFooterView(mFooterView, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// When refresh is disabled, onTouchEvent no longer grows the header; INVISIBLE hides its
		// content without changing its size.
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (enable) {
			// Enabling clears any load-more still marked as running and resets the footer text.
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void stopRefresh() {
		// The guard means a call without an active refresh leaves the header and its time text
		// untouched.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			setHeaderState(STATE_NORMAL);
			setHeaderVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The list keeps itself as the real listener and passes every call on.
		mScrollListener = l;
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		if (height < 0)
			height = 0;
		// Negative heights are clamped above, so a fast upward drag cannot push the header below
		// 0.
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		// 箭头朝下：下拉刷新；朝上：松开刷新
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		if (state == STATE_NORMAL)
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		else if (state == STATE_READY)
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
		else
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
	}

	private void setFooterState(int state) {
		if (state == STATE_LOADING) {
			mFooterHint.setVisibility(View.INVISIBLE);
			mFooterProgressBar.setVisibility(View.VISIBLE);
		} else {
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.INVISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// The height must exceed the content height strictly: with mHeaderViewHeight 60, a
			// header 70 high is ready, and one 60 high is normal.
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeping the selection at 0 holds the list at its top while the header grows, so the rows
		// do not scroll with the finger.
		setSelection(0);
	}

	// 松手后头部收起，正在刷新时停在头部高度
	private void resetHeaderHeight() {
		// During a refresh, a header taller than its content snaps back to the content height and
		// a shorter one is left as it is; otherwise it closes to 0.
		if (mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight)
			setHeaderVisibleHeight(mHeaderViewHeight);
		else if (!mPullRefreshing)
			setHeaderVisibleHeight(0);
	}

	private void startLoadMore() {
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			setFooterState(STATE_LOADING);
			// A listener must be set before load-more can trigger, since it is called without a
			// null check.
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If a move arrives without a preceding down, this seeds mLastY so the first delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// Example: a 90px downward move adds 90 / 1.8 = 50px to the header; once the
				// header is open, upward moves shrink it.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			}
			break;
		// Every other action, including up and cancel, ends the drag.
		default:
			mLastY = -1;
			// The header is only acted on while its row is still the first visible one.
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					mListViewListener.onRefresh();
				}
				resetHeaderHeight();
			}
			break;
		}
		// Events always reach ListView as well, so scrolling and row clicks keep working during a
		// pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动到底部时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Scroll callbacks are passed on unchanged.
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
