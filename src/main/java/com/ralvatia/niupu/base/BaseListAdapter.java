package com.ralvatia.niupu.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器的基类：子类保存自己的数据，并通过 getData 交给这里的 getItem
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater;

	public BaseListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public ArrayList<T> getData() {
		return null;
	}

	@Override
	public Object getItem(int position) {
		ArrayList<T> data = getData();
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
