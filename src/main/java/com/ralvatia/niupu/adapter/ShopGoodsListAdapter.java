/*
 * Lays out a shop's goods two per list row: getCount turns the item count into a row count, and
 * getView maps row p to items 2p and 2p+1. The left cell of a row is always filled; the right cell
 * is filled only when its index exists and is blanked otherwise. setData swaps in the list and
 * builds the one Intent that every cell click reuses to open the goods screen with the goods id
 * and shop name, so setData must run before any click. setEdit shows a selection toggle on each
 * cell that writes isChoose straight onto the GoodData objects that getData hands back.
 */
package com.ralvatia.niupu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvatia.niupu.R;
import com.ralvatia.niupu.activity.GoodAcitivity;
import com.ralvatia.niupu.base.BaseListAdapter;
import com.ralvatia.niupu.common.NiuPuCommonMethod;
import com.ralvatia.niupu.entity.GoodData;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

/**
 * @Description 店铺商品列表
 */
public class ShopGoodsListAdapter extends BaseListAdapter<GoodData> {
	/**
	 * When true, getView shows the selection toggle on each cell; it changes only through setEdit,
	 * which redraws the list.
	 */
	private boolean isEdit = false;


	private ArrayList<GoodData> goods;
	private Activity context;

	/**
	 * One Intent shared by all click listeners, whose extras are overwritten on each click; it
	 * stays null until setData runs.
	 */
	private Intent mIntent;

	public ShopGoodsListAdapter(Activity mcontext) {
		super(mcontext);
		this.context = mcontext;
	}

	public void setData(ArrayList<GoodData> list) {
		// The new list is replaced at once, so goods ends up as the caller's own list object, and
		// edit-mode choices change that list.
		this.goods = new ArrayList<GoodData>();
		this.goods = list;
		mIntent = new Intent(context, GoodAcitivity.class);
		this.notifyDataSetChanged();
	}

	public ArrayList<GoodData> getData() {
		return goods;
	}


	/**
	 * Redraws so every visible row picks up the new toggle visibility and toggle listeners.
	 */
	public void setEdit(boolean is_edit) {
		this.isEdit = is_edit;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Each row holds two items, so the count rounds up: 5 items give 5/2 = 2, plus 1, = 3
		// rows; 4 items give 2 rows. A null list gives 0 rows.
		int count = 0;
		if(goods!=null){
			int size = this.goods.size();
			if (size % 2 == 0) {
				count = size / 2;
			} else {
				count = size / 2 + 1;
			}
		}
		return count;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FullContentView fullNews = null;
		if (convertView == null) {
			fullNews = new FullContentView();
			convertView = initFullNews(fullNews);
		} else {
			// A recycled row carries the holder that initFullNews stored as its tag, so its child
			// views are not looked up again.
			Object object = convertView.getTag();
			if (object instanceof FullContentView) {
				fullNews = (FullContentView) convertView.getTag();
			}
		}
		final FullContentView fullNewsf = fullNews;
		// Row 2, for example, shows items 4 and 5; the final copies let the click listeners below
		// use the indexes.
		final int myPos1 = position * 2;
		final int myPos2 = myPos1 + 1;

		// The listener is set again on every bind so a recycled row never opens the item it showed
		// before. The item is read from goods at click time.
		fullNews.rlyt_item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mIntent.putExtra("goods_id", goods.get(myPos1).goods_id);
				mIntent.putExtra("goods_shop", goods.get(myPos1).store_name);
				context.startActivity(mIntent);
				context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		// Appending "" makes a null name show as the text "null".
		fullNews.tv_goods_name1.setText(goods.get(myPos1).name+"");
		fullNews.tv_goods_price1.setText("￥"+NiuPuCommonMethod.twoDecimalPlaces(goods.get(myPos1).price));
		// When image is null or only whitespace, image_default_id is loaded instead, with
		// bg_default as the default drawable.
		if (goods.get(myPos1).image != null && goods.get(myPos1).image.trim().length() > 0) {
			UrlImageViewHelper.setUrlDrawable(fullNews.img_goods1, goods.get(myPos1).image, R.drawable.bg_default);
		} else {
			UrlImageViewHelper.setUrlDrawable(fullNews.img_goods1, goods.get(myPos1).image_default_id, R.drawable.bg_default);
		}

		if (isEdit) {
			fullNews.img_ischoose1.setVisibility(View.VISIBLE);
			if (goods.get(myPos1).isChoose) {
				fullNews.img_ischoose1.setBackgroundResource(R.drawable.ic_addr_checked);
			} else {
				fullNews.img_ischoose1.setBackgroundResource(R.drawable.ic_addr_nor);
			}

			// Flips the flag on the model and swaps the icon directly through fullNewsf, without
			// redrawing the list.
			fullNews.img_ischoose1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (goods.get(myPos1).isChoose) {
						fullNewsf.img_ischoose1.setBackgroundResource(R.drawable.ic_addr_nor);
						goods.get(myPos1).isChoose = false;
					} else {
						fullNewsf.img_ischoose1.setBackgroundResource(R.drawable.ic_addr_checked);
						goods.get(myPos1).isChoose = true;
					}
				}
			});

		} else {
			fullNews.img_ischoose1.setVisibility(View.GONE);
		}

		// With 5 items, row 2 has myPos2 = 5, which is not below 5, so its right cell is blanked.
		if (myPos2 < goods.size()) {
			fullNews.rlyt_item2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mIntent.putExtra("goods_id", goods.get(myPos2).goods_id);
					mIntent.putExtra("goods_shop", goods.get(myPos2).store_name);
					context.startActivity(mIntent);
					context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			
			// A filled right cell gets res_cor2; the blank branch below sets res_cor1 instead.
			fullNews.rlyt_item2.setBackgroundColor(context.getResources().getColor(R.color.res_cor2));
			fullNews.tv_goods_name2.setText(goods.get(myPos2).name+"");
			fullNews.tv_goods_price2.setText("￥"+NiuPuCommonMethod.twoDecimalPlaces(goods.get(myPos2).price));
			fullNews.img_goods2.setVisibility(View.VISIBLE);
			if (goods.get(myPos2).image != null && goods.get(myPos2).image.trim().length() > 0) {
				UrlImageViewHelper.setUrlDrawable(fullNews.img_goods2, goods.get(myPos2).image, R.drawable.bg_default);
			} else {
				UrlImageViewHelper.setUrlDrawable(fullNews.img_goods2, goods.get(myPos2).image_default_id, R.drawable.bg_default);
			}

			if (isEdit) {
				fullNews.img_ischoose2.setVisibility(View.VISIBLE);
				if (goods.get(myPos2).isChoose) {
					fullNews.img_ischoose2.setBackgroundResource(R.drawable.ic_addr_checked);
				} else {
					fullNews.img_ischoose2.setBackgroundResource(R.drawable.ic_addr_nor);
				}

				fullNews.img_ischoose2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (goods.get(myPos2).isChoose) {
							fullNewsf.img_ischoose2.setBackgroundResource(R.drawable.ic_addr_nor);
							goods.get(myPos2).isChoose = false;
						} else {
							fullNewsf.img_ischoose2.setBackgroundResource(R.drawable.ic_addr_checked);
							goods.get(myPos2).isChoose = true;
						}
					}
				});

			} else {
				fullNews.img_ischoose2.setVisibility(View.GONE);
			}
		} else {
			// Clears the second cell so a recycled row shows and opens nothing from an earlier item.
			fullNews.rlyt_item2.setOnClickListener(null);
			fullNews.rlyt_item2.setBackgroundColor(context.getResources().getColor(R.color.res_cor1));
			fullNews.tv_goods_name2.setText("");
			fullNews.tv_goods_price2.setText("");
			// INVISIBLE keeps the image's space in the row, while the toggle is removed with GONE.
			fullNews.img_goods2.setVisibility(View.INVISIBLE);
			fullNews.img_ischoose2.setVisibility(View.GONE);
		}

		return convertView;
	}

	private View initFullNews(FullContentView fullNews) {
		View convertView = mInflater.inflate(R.layout.listitem_shopgoodslist, null);
		fullNews.rlyt_item1 = (RelativeLayout) convertView.findViewById(R.id.rlyt_item1);
		fullNews.img_goods1 = (ImageView) convertView.findViewById(R.id.img_goods1);
		fullNews.tv_goods_name1 = (TextView) convertView.findViewById(R.id.tv_goods_name1);
		fullNews.tv_goods_price1 = (TextView) convertView.findViewById(R.id.tv_goods_price1);
		fullNews.img_ischoose1 = (ImageView) convertView.findViewById(R.id.img_ischoose1);

		fullNews.rlyt_item2 = (RelativeLayout) convertView.findViewById(R.id.rlyt_item2);
		fullNews.img_goods2 = (ImageView) convertView.findViewById(R.id.img_goods2);
		fullNews.tv_goods_name2 = (TextView) convertView.findViewById(R.id.tv_goods_name2);
		fullNews.tv_goods_price2 = (TextView) convertView.findViewById(R.id.tv_goods_price2);
		fullNews.img_ischoose2 = (ImageView) convertView.findViewById(R.id.img_ischoose2);
		// The holder is stored as the tag so getView can reuse it when this row view is recycled.
		convertView.setTag(fullNews);
		return convertView;
	}

	class FullContentView {
		RelativeLayout rlyt_item1,rlyt_item2;
		ImageView img_goods1,img_goods2;
		TextView tv_goods_name1,tv_goods_name2;
		TextView tv_goods_price1,tv_goods_price2;
		ImageView img_ischoose1,img_ischoose2;


	}
}
