/*
 * Supplies carousel pages, each an ImageView loaded from one URL in the list. With looping on, the
 * reported page count is huge and page positions are mapped back to URLs by remainder, so the
 * images repeat. Page views are recycled through RecyclingPagerAdapter.
 */
package com.ralvatia.niupu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvatia.niupu.R;
import com.ralvatia.niupu.autoscrollviewpager.RecyclingPagerAdapter;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

/**
 * 商品图片轮播，每页一张网络图片，可无限循环
 */
public class InfinitePagerAdapter extends RecyclingPagerAdapter {

	private Context context;
	private ArrayList<String> imageUrls;
	private boolean isInfiniteLoop = false;

	public InfinitePagerAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<String> list) {
		imageUrls = list;
	}

	public InfinitePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	/**
	 * 循环时页数为 Integer.MAX_VALUE，没有图片时为0
	 */
	@Override
	public int getCount() {
		// Returning 0 for an empty list keeps the pager empty, and it also stops getPosition from
		// taking a remainder by zero.
		if (imageUrls.size() == 0) {
			return 0;
		}
		return isInfiniteLoop ? Integer.MAX_VALUE : imageUrls.size();
	}

	// 页面位置对应的图片下标
	private int getPosition(int position) {
		// With 3 URLs and looping on, page 7 maps to 7 % 3 = 1, the second image.
		return isInfiniteLoop ? position % imageUrls.size() : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			// The scale type is set only when a view is created; recycled views already have it.
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		UrlImageViewHelper.setUrlDrawable(imageView, imageUrls.get(getPosition(position)), R.drawable.bg_default);
		return imageView;
	}
}
