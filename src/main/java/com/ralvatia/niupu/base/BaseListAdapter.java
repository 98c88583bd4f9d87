/*
 * Base for the list adapters. It holds the inflater and the data list, and counts rows from that
 * list.
 */
package com.ralvatia.niupu.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器的基类：保存列表数据，子类可以用自己的数据重写 setData / getData / getCount
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;

	protected ArrayList<T> mData;

	public BaseListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<T> list) {
		// The list is kept by reference, so later changes made to it by the caller appear after
		// the next notifyDataSetChanged.
		mData = list;
		notifyDataSetChanged();
	}

	public ArrayList<T> getData() {
		return mData;
	}

	@Override
	public int getCount() {
		// When no data has been set, the count is 0 and the list shows nothing.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
