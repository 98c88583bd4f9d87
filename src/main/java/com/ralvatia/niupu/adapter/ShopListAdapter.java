/*
 * Shows one shop per row, with its name and a round logo in the listitem_shoplist layout. setData
 * swaps in the list and redraws, getCount follows its size, and getView binds the row at the given
 * position.
 */
package com.ralvatia.niupu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvatia.niupu.R;
import com.ralvatia.niupu.base.BaseListAdapter;
import com.ralvatia.niupu.entity.Shop;
import com.ralvatia.niupu.view.CircleImageView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

/**
 * @Description 店铺列表
 */
public class ShopListAdapter extends BaseListAdapter<Shop> {

	ArrayList<Shop> shops;
	private Context context;


	public ShopListAdapter(Context context) {
		super(context);
	}
	public void setData(ArrayList<Shop> list){
		// The new list is replaced at once, so shops ends up as the caller's own list object.
		shops=new ArrayList<Shop>();
		this.shops=list;
		this.notifyDataSetChanged();
	}
	
	public ArrayList<Shop> getData(){
		return shops;
	}

	@Override
	public int getCount() {
		// A null list, before setData, shows no rows.
		return shops != null ? shops.size() : 0;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		FullContentView fullNews = null;
		if (convertView == null) {
			fullNews = new FullContentView();
			convertView = initFullNews(fullNews);
		} else {
			Object object = convertView.getTag();
			if (object instanceof FullContentView) {
				fullNews = (FullContentView) convertView.getTag();
			}
		}

		// Appending "" makes a null name show as the text "null".
		fullNews.tv_shop_name.setText(shops.get(position).store_name + "");
		// The logo comes from store_pic, or from image when store_pic is null or only whitespace.
		if(shops.get(position).store_pic!=null&&shops.get(position).store_pic.trim().length()>0) {
			UrlImageViewHelper.setUrlDrawable(fullNews.img_shoplist_logo, shops.get(position).store_pic, R.drawable.bg_default);
		}else {
			UrlImageViewHelper.setUrlDrawable(fullNews.img_shoplist_logo, shops.get(position).image, R.drawable.bg_default);
		}

		return convertView;
	}

	private View initFullNews(FullContentView fullNews) {
		View convertView = mInflater.inflate(R.layout.listitem_shoplist, null);

		fullNews.img_shoplist_logo = (CircleImageView) convertView.findViewById(R.id.img_shoplist_logo);
		fullNews.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);


		// The holder is stored as the tag so recycled rows skip the view lookups.
		convertView.setTag(fullNews);
		return convertView;
	}

	class FullContentView {
		TextView tv_shop_name;
		CircleImageView img_shoplist_logo;
	}
}
