/*
 * Lays out goods three per list row: getCount turns the item count into a row count rounded up,
 * and getView maps row p to items 3p, 3p+1 and 3p+2. The first cell is always filled, and the
 * second and third cells are filled or blanked depending on whether their index exists. setData
 * swaps in the list and builds the one Intent that each cell's click reuses to open the goods
 * screen with the goods id and shop name, so setData must run before any click.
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
 * @Description 三列商品列表
 */
public class ThreeGoodsAdapter extends BaseListAdapter<GoodData> {

	ArrayList<GoodData> goods;
	private Activity context;

	/**
	 * One Intent shared by all click listeners, whose extras are overwritten on each click; it
	 * stays null until setData runs.
	 */
	private Intent mIntent;

	public ThreeGoodsAdapter(Activity mcontext) {
		super(mcontext);
		this.context = mcontext;
	}

	public void setData(ArrayList<GoodData> list) {
		// The new list is replaced at once, so goods ends up as the caller's own list object.
		this.goods = new ArrayList<GoodData>();
		this.goods = list;
		mIntent = new Intent(context, GoodAcitivity.class);
		this.notifyDataSetChanged();
	}

	public ArrayList<GoodData> getData() {
		return goods;
	}

	@Override
	public int getCount() {
		// Rows hold three items, so the count rounds up: 7 items give 7/3 = 2, plus 1, = 3 rows; 6
		// items give 2 rows. A null list gives 0 rows.
		int count = 0;
		if(goods!=null){
			int size = this.goods.size();
			if (size % 3 == 0) {
				count = size / 3;
			} else {
				count = size / 3 + 1;
			}
		}
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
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
		// Row 2, for example, covers items 6, 7 and 8. Since p is below the rounded-up row count,
		// 3p is always a valid index.
		final int myPos1 = position * 3;
		final int myPos2 = myPos1 + 1;
		final int myPos3 = myPos1 + 2;
		// The listener is set again on every bind so a recycled row never opens an item it showed
		// before. The item is read from goods at click time.
		fullNews.rlyt_item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mIntent.putExtra("goods_id", goods.get(myPos1).goods_id);
				mIntent.putExtra("goods_shop", goods.get(myPos1).store_name);
				context.startActivity(mIntent);
				context.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		fullNews.tv_price1.setText("￥"
				+ NiuPuCommonMethod.twoDecimalPlaces(goods.get(myPos1).price));
		// The image is always taken from the image field, with no fallback field, and bg_default
		// as the default drawable.
		UrlImageViewHelper.setUrlDrawable(fullNews.img_goods1,
				goods.get(myPos1).image, R.drawable.bg_default);

		// A missing second or third item blanks its cell: its click does nothing, the price is
		// cleared, the image keeps its space but is hidden, and the goods block is removed.
		if (myPos2 < goods.size()) {
			// With 7 items, row 2 has myPos2 = 7 and myPos3 = 8, both past the end, so both of
			// those cells are blanked.
			fullNews.rlyt_item2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mIntent.putExtra("goods_id", goods.get(myPos2).goods_id);
					mIntent.putExtra("goods_shop", goods.get(myPos2).store_name);
					context.startActivity(mIntent);
					context.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			});
			fullNews.tv_price2.setText("￥"
					+ NiuPuCommonMethod.twoDecimalPlaces(goods.get(myPos2).price));
			fullNews.img_goods2.setVisibility(View.VISIBLE);
			// The goods block is shown again because a recycled row may have hidden it for a short
			// last row.
			fullNews.rlyt_good2.setVisibility(View.VISIBLE);
			UrlImageViewHelper.setUrlDrawable(fullNews.img_goods2,
					goods.get(myPos2).image, R.drawable.bg_default);
		} else {
			fullNews.rlyt_item2.setOnClickListener(null);
			fullNews.tv_price2.setText("");
			fullNews.img_goods2.setVisibility(View.INVISIBLE);
			fullNews.rlyt_good2.setVisibility(View.GONE);
		}

		// The third cell follows the same rule; with 8 items, row 2 fills its second cell and
		// blanks only its third.
		if (myPos3 < goods.size()) {
			fullNews.rlyt_item3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mIntent.putExtra("goods_id", goods.get(myPos3).goods_id);
					mIntent.putExtra("goods_shop", goods.get(myPos3).store_name);
					context.startActivity(mIntent);
					context.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			});
			fullNews.tv_price3.setText("￥"
					+ NiuPuCommonMethod.twoDecimalPlaces(goods.get(myPos3).price));
			fullNews.img_goods3.setVisibility(View.VISIBLE);
			fullNews.rlyt_good3.setVisibility(View.VISIBLE);
			UrlImageViewHelper.setUrlDrawable(fullNews.img_goods3,
					goods.get(myPos3).image, R.drawable.bg_default);
		} else {
			fullNews.rlyt_item3.setOnClickListener(null);
			fullNews.tv_price3.setText("");
			fullNews.img_goods3.setVisibility(View.INVISIBLE);
			fullNews.rlyt_good3.setVisibility(View.GONE);
		}

		return convertView;
	}

	private View initFullNews(FullContentView fullNews) {
		// Inflated with no parent; getView attaches and reuses this row view.
		View convertView = mInflater.inflate(R.layout.listitem_three_good,
				null);
		fullNews.rlyt_item1 = (RelativeLayout)convertView.findViewById(R.id.rlyt_item1);
		fullNews.img_goods1 = (ImageView) convertView
				.findViewById(R.id.img_goods1);
		fullNews.tv_price1 = (TextView) convertView
				.findViewById(R.id.tv_price1);
		fullNews.rlyt_good1 = (RelativeLayout) convertView
				.findViewById(R.id.rlyt_good1);

		fullNews.rlyt_item2 = (RelativeLayout)convertView.findViewById(R.id.rlyt_item2);
		fullNews.img_goods2 = (ImageView) convertView
				.findViewById(R.id.img_goods2);
		fullNews.tv_price2 = (TextView) convertView
				.findViewById(R.id.tv_price2);
		fullNews.rlyt_good2 = (RelativeLayout) convertView
				.findViewById(R.id.rlyt_good2);

		fullNews.rlyt_item3 = (RelativeLayout)convertView.findViewById(R.id.rlyt_item3);
		fullNews.img_goods3 = (ImageView) convertView
				.findViewById(R.id.img_goods3);
		fullNews.tv_price3 = (TextView) convertView
				.findViewById(R.id.tv_price3);
		fullNews.rlyt_good3 = (RelativeLayout) convertView
				.findViewById(R.id.rlyt_good3);

		// The holder is stored as the tag so getView can reuse it when this row view is recycled.
		convertView.setTag(fullNews);
		return convertView;
	}

	class FullContentView {
		RelativeLayout rlyt_item1,rlyt_item2,rlyt_item3;
		ImageView img_goods1, img_goods2, img_goods3;
		TextView tv_price1, tv_price2, tv_price3;
		RelativeLayout rlyt_good1, rlyt_good2, rlyt_good3;

	}
}
