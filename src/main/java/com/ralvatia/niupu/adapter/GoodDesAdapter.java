/*
 * Binds product comments to rows showing the author, the time as "yyyy-MM-dd HH:mm" and the
 * comment text. Row views are reused through a holder kept in the view's tag.
 */
package com.ralvatia.niupu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvatia.niupu.R;
import com.ralvatia.niupu.base.BaseListAdapter;
import com.ralvatia.niupu.entity.GoodDescriptionEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 商品评论列表：作者、时间、评论内容
 */
public class GoodDesAdapter extends BaseListAdapter<GoodDescriptionEntity.GoodDescription.GoodDes> {

	/**
	 * One formatter is reused for every row. It formats in the device's default time zone, so the
	 * same comment may show different clock times on different devices.
	 */
	private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public GoodDesAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FullContentView fullNews = null;
		if (convertView == null) {
			fullNews = new FullContentView();
			convertView = mInflater.inflate(R.layout.listitem_good_des, null);
			fullNews.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			fullNews.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			fullNews.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			convertView.setTag(fullNews);
		} else {
			fullNews = (FullContentView) convertView.getTag();
		}
		GoodDescriptionEntity.GoodDescription.GoodDes des = mData.get(position);
		fullNews.tv_name.setText(des.author + "");
		// time 是秒
		fullNews.tv_time.setText(mFormat.format(new Date(des.time * 1000)));
		fullNews.tv_comment.setText(des.comment + "");
		return convertView;
	}

	class FullContentView {
		TextView tv_name;
		TextView tv_time;
		TextView tv_comment;
	}
}
