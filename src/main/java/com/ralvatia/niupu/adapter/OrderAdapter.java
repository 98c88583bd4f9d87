/*
 * Builds the order-confirmation rows, one per shop. Each row lists every product found under the
 * shop's slips and their items, plus one freight line per slip that has a shipping option. The
 * product views come from the static getItemView, which OrderListAdapter also calls.
 */
package com.ralvatia.niupu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvatia.niupu.R;
import com.ralvatia.niupu.base.BaseListAdapter;
import com.ralvatia.niupu.common.NiuPuCommonMethod;
import com.ralvatia.niupu.entity.OrderEntity;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;


/**
 * 确认订单：每个店铺一行，列出店铺下的货品和配送方式
 */
public class OrderAdapter extends BaseListAdapter<OrderEntity.Order.OrderItem> {


	public OrderAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FullContentView fullNews = null;
		if (convertView == null) {
			fullNews = new FullContentView();
			convertView = mInflater.inflate(R.layout.listitem_order, null);
			fullNews.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
			fullNews.llyt_good_item = (LinearLayout) convertView.findViewById(R.id.llyt_good_item);
			fullNews.tv_order_freight = (TextView) convertView.findViewById(R.id.tv_order_freight);
			convertView.setTag(fullNews);
		} else {
			fullNews = (FullContentView) convertView.getTag();
		}
		OrderEntity.Order.OrderItem shop = mData.get(position);
		fullNews.tv_shop_name.setText(shop.store_name + "");
		// Product views are cleared on every bind because a recycled row may still hold another
		// shop's products.
		fullNews.llyt_good_item.removeAllViews();
		// 配送方式：每个 slip 一条，如 “快递 ￥10.00”
		StringBuilder freight = new StringBuilder();
		for (int j = 0; j < shop.slips.size(); j++) {
			OrderEntity.Order.OrderItem.Slips slip = shop.slips.get(j);
			for (int k = 0; k < slip.items.size(); k++) {
				for (int m = 0; m < slip.items.get(k).product.size(); m++) {
					OrderEntity.Order.OrderItem.Slips.Item.OrderProduct product = slip.items.get(k).product.get(m);
					fullNews.llyt_good_item.addView(getItemView(mInflater, product.image, product.name, product.spec_info, product.buy_price, product.quantity));
				}
			}
			// Only the first shipping option of each slip is shown. A slip with a null or empty
			// shipping list adds no freight line.
			if (slip.shipping != null && slip.shipping.size() > 0) {
				OrderEntity.Order.OrderItem.Slips.Shipping shipping = slip.shipping.get(0);
				// A newline goes only between entries. Two slips give "A ￥x\nB ￥y" with no newline
				// at the end.
				if (freight.length() > 0) {
					freight.append("\n");
				}
				freight.append(shipping.dt_name).append(" ￥").append(NiuPuCommonMethod.twoDecimalPlaces(shipping.money));
			}
		}
		// The text is empty when no slip has a shipping option.
		fullNews.tv_order_freight.setText(freight.toString());
		return convertView;
	}

	// 一个货品的 item_order，OrderListAdapter 也用
	static View getItemView(LayoutInflater inflater, String image, String name, String spec, float price, int quantity) {
		View itemView = inflater.inflate(R.layout.item_order, null);
		UrlImageViewHelper.setUrlDrawable((ImageView) itemView.findViewById(R.id.img_cart_logo), image, R.drawable.bg_default);
		((TextView) itemView.findViewById(R.id.tv_good_name)).setText(name + "");
		((TextView) itemView.findViewById(R.id.tv_good_spec)).setText(spec);
		((TextView) itemView.findViewById(R.id.tv_now_price)).setText("￥" + NiuPuCommonMethod.twoDecimalPlaces(price));
		// The old-price field is always hidden here, whatever the caller passes.
		itemView.findViewById(R.id.tv_old_price).setVisibility(View.GONE);
		((TextView) itemView.findViewById(R.id.tv_buy_count)).setText("x" + quantity);
		return itemView;
	}

	class FullContentView {
		TextView tv_shop_name;
		LinearLayout llyt_good_item;
		TextView tv_order_freight;
	}
}
