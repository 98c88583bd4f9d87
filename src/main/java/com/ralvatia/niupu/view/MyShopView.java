/*
 * A vertical, centered tile inflated from item_ramble_shop into itself, showing a picture loaded
 * by URL above a name. setData fills and shows the tile and remembers pic, name and id for the
 * getters; setEmpty clears all three and hides the content while keeping its space.
 */
package com.ralvatia.niupu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.ralvatia.niupu.R;

/**
 * A shop or anchor tile: round picture above the name. It keeps the id, name and picture it
 * shows so a click handler can read them.
 */
public class MyShopView extends LinearLayout {

	private ImageView img_head;
	private TextView tv_name;
	private long mId;
	private String mName;
	private String mPic;

	public MyShopView(Context context) {
		this(context, null);
	}

	public MyShopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		LayoutInflater.from(context).inflate(R.layout.item_ramble_shop, this, true);
		img_head = (ImageView) findViewById(R.id.img_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
	}

	public void setData(String pic, String name, long id) {
		mPic = pic;
		mName = name;
		mId = id;
		// Makes a tile visible again after setEmpty hid it, so tiles can be reused.
		setVisibility(View.VISIBLE);
		tv_name.setText(name);
		UrlImageViewHelper.setUrlDrawable(img_head, pic, R.drawable.bg_default);
	}

	// 空位：不显示内容，但仍占位
	public void setEmpty() {
		mPic = null;
		mName = null;
		mId = 0;
		tv_name.setText("");
		img_head.setImageDrawable(null);
		// After this the getters return null, null and 0.
		setVisibility(View.INVISIBLE);
	}

	public long getMyId() {
		return mId;
	}

	public String getMyName() {
		return mName;
	}

	public String getPic() {
		return mPic;
	}
}
