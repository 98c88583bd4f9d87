/*
 * Shows each string as a single line of text. The tag holds the TextView directly, because a row
 * has no other view to keep.
 */
package com.ralvatia.niupu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvatia.niupu.R;
import com.ralvatia.niupu.base.BaseListAdapter;


/**
 * 只有一行文字的列表（搜索历史、分类）
 */
public class OnlyTextAdapter extends BaseListAdapter<String> {


	public OnlyTextAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_only;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_only_text, null);
			tv_only = (TextView) convertView.findViewById(R.id.tv_only);
			convertView.setTag(tv_only);
		} else {
			tv_only = (TextView) convertView.getTag();
		}
		tv_only.setText(mData.get(position));
		return convertView;
	}
}
