/*
 * Binds category goods to rows showing the picture, the name, the price with two decimal places
 * and the monthly sales count. Row views are reused through a holder kept in the view's tag. When
 * image is null or blank, the picture is loaded from image_default_id instead, with bg_default as
 * the placeholder in both cases.
 */
package com.ralvatia.niupu.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvatia.niupu.R;
import com.ralvatia.niupu.base.BaseListAdapter;
import com.ralvatia.niupu.common.NiuPuCommonMethod;
import com.ralvatia.niupu.entity.GoodData;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;


/**
 * 分类商品列表：图片、名称、价格、月销量，点击由 CatsGoodActivity 处理
 */
public class CatGoodAdapter extends BaseListAdapter<GoodData> {


	public CatGoodAdapter(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is created only when a row is first inflated; recycled rows return it from
		// the tag and skip the findViewById calls.
		FullContentView fullNews = null;
		if (convertView == null) {
			fullNews = new FullContentView();
			convertView = mInflater.inflate(R.layout.listitem_cat_good, null);
			fullNews.img_goods1 = (ImageView) convertView.findViewById(R.id.img_goods1);
			fullNews.tv_good_name = (TextView) convertView.findViewById(R.id.tv_good_name);
			fullNews.tv_now_price = (TextView) convertView.findViewById(R.id.tv_now_price);
			fullNews.tv_month_count = (TextView) convertView.findViewById(R.id.tv_month_count);
			convertView.setTag(fullNews);
		} else {
			fullNews = (FullContentView) convertView.getTag();
		}
		GoodData good = mData.get(position);
		// 没有 image 时用 image_default_id
		if (good.image != null && good.image.trim().length() > 0) {
			UrlImageViewHelper.setUrlDrawable(fullNews.img_goods1, good.image, R.drawable.bg_default);
		} else {
			UrlImageViewHelper.setUrlDrawable(fullNews.img_goods1, good.image_default_id, R.drawable.bg_default);
		}
		// Concatenating with "" means a null name is shown as the text null instead of throwing.
		fullNews.tv_good_name.setText(good.name + "");
		fullNews.tv_now_price.setText("￥" + NiuPuCommonMethod.twoDecimalPlaces(good.price));
		fullNews.tv_month_count.setText("月销量：" + good.buy_m_count + "笔");
		return convertView;
	}

	class FullContentView {
		ImageView img_goods1;
		TextView tv_good_name;
		TextView tv_now_price;
		TextView tv_month_count;
	}
}
