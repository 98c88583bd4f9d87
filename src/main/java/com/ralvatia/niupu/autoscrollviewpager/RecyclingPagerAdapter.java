/*
 * Keeps removed pages in a scrap list and hands one back to getView as convertView the next time a
 * page is created. This lets subclasses rebind an existing view instead of building a new one.
 */
package com.ralvatia.niupu.autoscrollviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 可复用页面的PagerAdapter：移除的页面保存起来，下次创建页面时交给 getView 复用
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	// 回收的页面
	private ArrayList<View> mScrapViews = new ArrayList<View>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The most recently removed view is reused first. The first pages get null.
		View convertView = mScrapViews.isEmpty() ? null : mScrapViews.remove(mScrapViews.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// The view goes to scrap whatever position it had, so getView must fully rebind it for the
		// new position.
		mScrapViews.add((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the view itself, so identity comparison is enough.
		return view == object;
	}

	public abstract View getView(int position, View convertView, ViewGroup container);
}
