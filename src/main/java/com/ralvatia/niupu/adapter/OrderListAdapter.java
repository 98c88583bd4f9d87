/*
 * Binds each of the user's orders to a row showing the store, a status text from getOrderStatus,
 * one product view per order item, and the total item count and amount. Order status decides which
 * action buttons are visible. Button clicks pass the order id as a string to OrderListener, and a
 * click on the row opens LogisticsActivity.
 */
package com.ralvatia.niupu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvatia.niupu.R;
import com.ralvatia.niupu.activity.LogisticsActivity;
import com.ralvatia.niupu.base.BaseListAdapter;
import com.ralvatia.niupu.common.NiuPuCommonMethod;
import com.ralvatia.niupu.entity.OrderMyListEntity;


/**
 * 我的订单：每个订单一行（店铺、状态、商品、合计），
 * 待付款可取消或付款，已发货可确认收货，点击订单查看物流
 */
public class OrderListAdapter extends BaseListAdapter<OrderMyListEntity.OrderMyResult.MyOrder> {

	/**
	 * This context starts the logistics screen and is cast to Activity for the transition, so the
	 * adapter must be built with an Activity.
	 */
	private Context context;
	private OrderListener mListener;

	public OrderListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public void setListener(OrderListener listener) {
		mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FullContentView fullNews = null;
		if (convertView == null) {
			fullNews = new FullContentView();
			convertView = mInflater.inflate(R.layout.listitem_order_list, null);
			fullNews.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
			fullNews.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
			fullNews.llyt_good_item = (LinearLayout) convertView.findViewById(R.id.llyt_good_item);
			fullNews.tv_order_price = (TextView) convertView.findViewById(R.id.tv_order_price);
			fullNews.rlyt_btn = (RelativeLayout) convertView.findViewById(R.id.rlyt_btn);
			fullNews.btn_cancel = (Button) convertView.findViewById(R.id.btn_cancel);
			fullNews.btn_pay = (Button) convertView.findViewById(R.id.btn_pay);
			fullNews.btn_receive_good = (Button) convertView.findViewById(R.id.btn_receive_good);
			convertView.setTag(fullNews);
		} else {
			fullNews = (FullContentView) convertView.getTag();
		}
		final OrderMyListEntity.OrderMyResult.MyOrder order = mData.get(position);
		// The id is turned into a string once and captured by all three button listeners.
		final String orderId = order.order_id + "";
		fullNews.tv_shop_name.setText(order.store_name + "");
		fullNews.tv_order_status.setText(NiuPuCommonMethod.getOrderStatus(order.order_status));

		fullNews.llyt_good_item.removeAllViews();
		// The count adds up quantities, not rows. Two items with quantities 2 and 3 show "共5件商品".
		int count = 0;
		for (int i = 0; i < order.order_objects.size(); i++) {
			for (int j = 0; j < order.order_objects.get(i).order_items.size(); j++) {
				OrderMyListEntity.OrderMyResult.MyOrder.OrderObjects.OrderItem item = order.order_objects.get(i).order_items.get(j);
				// Product rows reuse OrderAdapter.getItemView, with the picture taken from
				// products.image_default_id.
				fullNews.llyt_good_item.addView(OrderAdapter.getItemView(mInflater, item.products.image_default_id, item.name,
						item.products.spec_info, item.price, item.quantity));
				count += item.quantity;
			}
		}
		fullNews.tv_order_price.setText("共" + count + "件商品  合计：￥" + NiuPuCommonMethod.twoDecimalPlaces(order.total_amount));

		// 待付款：取消、付款；已发货：确认收货
		fullNews.btn_cancel.setVisibility(View.GONE);
		fullNews.btn_pay.setVisibility(View.GONE);
		fullNews.btn_receive_good.setVisibility(View.GONE);
		// Only "nopayed" and "shipped" show the button bar; any other status hides the whole bar.
		if ("nopayed".equals(order.order_status)) {
			fullNews.rlyt_btn.setVisibility(View.VISIBLE);
			fullNews.btn_cancel.setVisibility(View.VISIBLE);
			fullNews.btn_pay.setVisibility(View.VISIBLE);
		} else if ("shipped".equals(order.order_status)) {
			fullNews.rlyt_btn.setVisibility(View.VISIBLE);
			fullNews.btn_receive_good.setVisibility(View.VISIBLE);
		} else {
			fullNews.rlyt_btn.setVisibility(View.GONE);
		}
		// Listeners are attached on every bind whatever the visibility, so each one always
		// captures the order currently shown.
		fullNews.btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.cancleClick(orderId);
			}
		});
		fullNews.btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.payClick(orderId);
			}
		});
		fullNews.btn_receive_good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.receiveClick(orderId);
			}
		});

		// 点击订单查看物流
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context, LogisticsActivity.class);
				// The order_id extra is put as order.order_id itself, not the string form given to
				// the listener.
				mIntent.putExtra("order_id", order.order_id);
				context.startActivity(mIntent);
				((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		return convertView;
	}

	class FullContentView {
		TextView tv_shop_name;
		TextView tv_order_status;
		LinearLayout llyt_good_item;
		TextView tv_order_price;
		RelativeLayout rlyt_btn;
		Button btn_cancel;
		Button btn_pay;
		Button btn_receive_good;
	}

	public interface OrderListener {
		void cancleClick(String orderId);

		void receiveClick(String orderId);

		void payClick(String orderId);
	}
}
