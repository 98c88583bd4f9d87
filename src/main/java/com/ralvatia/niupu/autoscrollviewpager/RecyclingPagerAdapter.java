package com.ralvatia.niupu.autoscrollviewpager;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 可复用页面的PagerAdapter：移除的页面按类型保存，下次创建同类型页面时交给 getView 复用
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	// 每种类型回收的页面
	private SparseArray<ArrayList<View>> mScrapViews = new SparseArray<ArrayList<View>>();

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = null;
		ArrayList<View> scrap = mScrapViews.get(getItemViewType(position));
		if (scrap != null && scrap.size() > 0) {
			convertView = scrap.remove(scrap.size() - 1);
		}
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		int type = getItemViewType(position);
		ArrayList<View> scrap = mScrapViews.get(type);
		if (scrap == null) {
			scrap = new ArrayList<View>();
			mScrapViews.put(type, scrap);
		}
		scrap.add(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 页面类型，默认只有一种
	 */
	public int getItemViewType(int position) {
		return 0;
	}

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public abstract int getCount();
}
