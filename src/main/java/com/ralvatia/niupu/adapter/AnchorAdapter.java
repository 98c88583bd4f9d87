/*
 * Shows anchors in titled sections, four to a row, for a PinnedHeaderListView. Each AnchorList
 * item carries a title and a four-slot anchors array. getView fills each slot or blanks it, and
 * tapping a filled slot opens ShopListActivity with that anchor's id, name and picture. A row
 * shows its section title only where the title changes from the row before. The adapter also
 * answers the PinnedHeaderAdapter queries: it gives the header state and text for a position, and
 * on each scroll it hands the first visible position to the list.
 */
package com.ralvatia.niupu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvatia.niupu.R;
import com.ralvatia.niupu.activity.ShopListActivity;
import com.ralvatia.niupu.entity.AnchorList;
import com.ralvatia.niupu.view.MyShopView;
import com.ralvatia.niupu.view.PinnedHeaderListView;

import java.util.ArrayList;

public class AnchorAdapter extends BaseAdapter implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

	private ArrayList<AnchorList> mData;
	
	private LayoutInflater mLayoutInflater;
	
	private Activity mContext;
	
	public AnchorAdapter(Activity pContext , ArrayList<AnchorList> pData){
		mContext = pContext;
		mData = pData;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder and row view are inflated on every call; convertView is not reused.
		ViewHolder viewHolder = new ViewHolder();
		View view = initFullNews(viewHolder);
		final AnchorList itemEntity = (AnchorList) getItem(position);
		// The loop reads indices 0 to 3 of anchors, so the array must hold at least four entries;
		// null entries become empty slots.
		for (int i = 0; i < 4; i++) {
			if(itemEntity.anchors[i] != null){
				viewHolder.mMyShopViews[i].setData(itemEntity.anchors[i].user_pic, itemEntity.anchors[i].user_name,itemEntity.anchors[i].user_id);
				// ii copies the loop index, so each click handler reads the slot it was bound to.
				final int ii = i;
				viewHolder.mMyShopViews[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent mIntent = new Intent(mContext, ShopListActivity.class);
						mIntent.putExtra("my_id", itemEntity.anchors[ii].user_id);
						mIntent.putExtra("anchor_name",itemEntity.anchors[ii].user_name);
						mIntent.putExtra("anchor_pic",itemEntity.anchors[ii].user_pic);
						mContext.startActivity(mIntent);
						mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				});
			}else{
				viewHolder.mMyShopViews[i].setEmpty();
			}
		}
		if(needTitle(position)){
			viewHolder.title.setText(itemEntity.title);
			viewHolder.title.setVisibility(View.VISIBLE);
		}else{
			viewHolder.title.setVisibility(View.GONE);
		}
		return view;
	}
	
	/**
	 * anchor1 to anchor4 and the array refer to the same views; the array lets getView index them
	 * in a loop.
	 */
	private class ViewHolder{
		 private TextView title;
		 private MyShopView anchor1;
		 private MyShopView anchor2;
		 private MyShopView anchor3;
		 private MyShopView anchor4;
		 private MyShopView[] mMyShopViews;
	}
	
	private View initFullNews(ViewHolder viewHolder) {
		View convertView = mLayoutInflater.inflate(R.layout.listitem_anchor,null);
		viewHolder.title = (TextView) convertView.findViewById(R.id.title);
		viewHolder.anchor1 = (MyShopView) convertView.findViewById(R.id.anchor1);
		viewHolder.anchor2 = (MyShopView) convertView.findViewById(R.id.anchor2);
		viewHolder.anchor3 = (MyShopView) convertView.findViewById(R.id.anchor3);
		viewHolder.anchor4 = (MyShopView) convertView.findViewById(R.id.anchor4);
		viewHolder.mMyShopViews = new MyShopView[4];
		viewHolder.mMyShopViews[0] = viewHolder.anchor1;
		viewHolder.mMyShopViews[1] = viewHolder.anchor2;
		viewHolder.mMyShopViews[2] = viewHolder.anchor3;
		viewHolder.mMyShopViews[3] = viewHolder.anchor4;
		convertView.setTag(viewHolder);
		return convertView;
	}
	
	@Override
	public int getCount() {
		return (mData != null) ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end, which needTitle and isMove rely on at the list edges.
		return ( mData != null && position < getCount()) ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Passes the first visible position so the list can move or swap its pinned header as
		// sections scroll by.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}

	// 0: header gone, 1: header visible, 2: header pushed up by the next section
	@Override
	public int getPinnedHeaderState(int position) {
		// An empty list or a negative position hides the header.
		if (getCount() == 0 || position < 0) {
			return PINNED_HEADER_GONE;
		}

		// Pushed up when the row is the last of its section. For example, with titles A, A, B,
		// position 1 is pushed up because the next row is B, while position 0 stays visible.
		return isMove(position) ? PINNED_HEADER_PUSHED_UP
				: PINNED_HEADER_VISIBLE;
	}

	@Override
	public void configurePinnedHeader(View headerView, int position, int alpaha) {
		// If the title is empty, the header keeps whatever text it already had.
		AnchorList itemEntity = (AnchorList) getItem(position);
		String headerValue = itemEntity.title;
		if (!TextUtils.isEmpty(headerValue)) {
			TextView headerTextView = (TextView) headerView.findViewById(R.id.tv_title_header);
			headerTextView.setText(headerValue);
		}
	}

	/**
	 * The first row always gets a title; after that, a row gets one only when its title and the
	 * previous row's title are both non-null and differ. With titles A, A, B, rows 0 and 2 get a
	 * title and row 1 does not.
	 */
	private boolean needTitle(int position) {
		if (position == 0) {
			return true;
		}
		if (position < 0) {
			return false;
		}
		AnchorList currentEntity = (AnchorList) getItem(position);
		AnchorList previousEntity = (AnchorList) getItem(position - 1);
		if (null == currentEntity || null == previousEntity) {
			return false;
		}
		String currentTitle =currentEntity.title;
		String previousTitle = previousEntity.title;
		if (null == previousTitle || null == currentTitle) {
			return false;
		}
		if (currentTitle.equals(previousTitle)) {
			return false;
		}
		return true;
	}


	/**
	 * True only when a next row exists and both titles are non-null and differ; the last row gives
	 * false because getItem returns null past the end.
	 */
	private boolean isMove(int position) {
		AnchorList currentEntity = (AnchorList) getItem(position);
		AnchorList nextEntity = (AnchorList) getItem(position + 1);
		if (null == currentEntity || null == nextEntity) {
			return false;
		}
		String currentTitle = currentEntity.title;
		String nextTitle = nextEntity.title;
		if (null == currentTitle || null == nextTitle) {
			return false;
		}
		if (currentTitle.equals(nextTitle)) {
			return false;
		}
		return true;
	}


	/**
	 * Scans rows in order and compares the upper-cased first letter of each title with section as
	 * a character code. For example, section 'B' (66) matches the first title that starts with b
	 * or B; the method returns -1 if no title matches.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mData.get(i).title.toUpperCase();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

}
