/*
 * Renders a shopping cart as one row per shop. Each row holds a freshly inflated item view for
 * every product, taken in order from all of that shop's items. The isEdit flag is kept on the shop
 * entity and switches those item views between the display panel and the edit panel. While a shop
 * is being edited, quantity changes wait in mCounts. When the shop's button is pressed again, each
 * product whose pending count differs from its quantity is written back to the entity and the
 * changes are passed to changeClick. Deletions go straight to delClick.
 */
package com.ralvatia.niupu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvatia.niupu.R;
import com.ralvatia.niupu.base.BaseListAdapter;
import com.ralvatia.niupu.common.NiuPuCommonMethod;
import com.ralvatia.niupu.entity.MyCartEntity;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购物车：每个店铺一行，店铺下每个货品一条 item_cart。
 * 点“编辑”后可用 -/+ 改数量或删除，点“完成”把数量变了的货品交给 changeClick。
 */
public class CartAdapter extends BaseListAdapter<MyCartEntity.MyCart.Enable> {

	/**
	 * Both the finish-edit click and the delete click call this without a null check, so
	 * setListener must be called before the list is shown.
	 */
	private MyCartListener mListener;
	// 编辑中的数量，key 为 obj_ident
	private HashMap<String, Integer> mCounts = new HashMap<String, Integer>();

	public CartAdapter(Context context) {
		super(context);
	}

	public void setListener(MyCartListener listener) {
		mListener = listener;
	}

	@Override
	public void setData(ArrayList<MyCartEntity.MyCart.Enable> list) {
		// Clearing the pending counts first stops edits keyed by an obj_ident from an earlier list
		// from carrying over. The refresh that super.setData triggers then already shows the
		// original quantities.
		mCounts.clear();
		super.setData(list);
	}

	/**
	 * 店铺下所有 items 的货品，按顺序排成一列
	 */
	private ArrayList<MyCartEntity.MyCart.Enable.Item.CartProduct> getProducts(MyCartEntity.MyCart.Enable shop) {
		// Products from every item are joined in item order, so the j passed to delClick is a
		// position in this flat list. For example, items with 2 and 3 products give j from 0 to 4.
		ArrayList<MyCartEntity.MyCart.Enable.Item.CartProduct> products = new ArrayList<MyCartEntity.MyCart.Enable.Item.CartProduct>();
		for (int i = 0; i < shop.items.size(); i++) {
			products.addAll(shop.items.get(i).product);
		}
		return products;
	}

	// 编辑中的数量，没改过时为原数量
	private int getEditCount(MyCartEntity.MyCart.Enable.Item.CartProduct product) {
		Integer count = mCounts.get(product.obj_ident);
		// A product with quantity 3 that has not been touched returns 3. After one press of + the
		// map holds 4, and 4 is returned.
		return count == null ? product.quantity : count;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FullContentView fullNews = null;
		if (convertView == null) {
			fullNews = new FullContentView();
			convertView = mInflater.inflate(R.layout.listitem_cart, null);
			fullNews.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
			fullNews.btn_cart_edit = (Button) convertView.findViewById(R.id.btn_cart_edit);
			fullNews.llyt_cart_item = (LinearLayout) convertView.findViewById(R.id.llyt_cart_item);
			convertView.setTag(fullNews);
		} else {
			fullNews = (FullContentView) convertView.getTag();
		}
		// The product list is rebuilt on every bind and captured by the click listener. The finish
		// handler therefore compares against the same products the row shows.
		final MyCartEntity.MyCart.Enable shop = mData.get(position);
		final ArrayList<MyCartEntity.MyCart.Enable.Item.CartProduct> products = getProducts(shop);
		fullNews.tv_shop_name.setText(shop.store_name + "");
		// Because the edit state lives on the shop entity, a recycled convertView still gets the
		// right label and panel for whichever shop it now shows.
		fullNews.btn_cart_edit.setText(shop.isEdit ? "完成" : "编辑");
		fullNews.btn_cart_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shop.isEdit) {
					// 完成：收集数量有变化的货品
					ArrayList<UpdateCartCount> list = new ArrayList<UpdateCartCount>();
					for (int j = 0; j < products.size(); j++) {
						MyCartEntity.MyCart.Enable.Item.CartProduct product = products.get(j);
						int count = getEditCount(product);
						// Only products whose count really changed are sent. Pressing + then − on
						// quantity 2 stores 3 and then 2, which equals quantity, so nothing is
						// sent for that product.
						if (count != product.quantity) {
							UpdateCartCount update = new UpdateCartCount();
							update.identId = product.obj_ident;
							update.count = count;
							list.add(update);
							// Writing the count back makes the display panel show the new value
							// after the refresh, and makes it the baseline for the next edit.
							product.quantity = count;
						}
						// Every product's pending entry is removed, changed or not, so this shop
						// leaves nothing behind in mCounts.
						mCounts.remove(product.obj_ident);
					}
					shop.isEdit = false;
					// The list is refreshed before the listener is called, and the listener gets
					// an empty list when nothing changed.
					notifyDataSetChanged();
					mListener.changeClick(list);
				} else {
					shop.isEdit = true;
					notifyDataSetChanged();
				}
			}
		});

		// Product views are removed and rebuilt on every bind, because a recycled row may still
		// hold another shop's products.
		fullNews.llyt_cart_item.removeAllViews();
		for (int j = 0; j < products.size(); j++) {
			fullNews.llyt_cart_item.addView(getItemView(position, j, shop.isEdit, products.get(j)));
		}
		return convertView;
	}

	// 一个货品的 item_cart
	private View getItemView(final int i, final int j, boolean isEdit, final MyCartEntity.MyCart.Enable.Item.CartProduct product) {
		View itemView = mInflater.inflate(R.layout.item_cart, null);
		ImageView img_cart_logo = (ImageView) itemView.findViewById(R.id.img_cart_logo);
		RelativeLayout rlyt_cart_nor = (RelativeLayout) itemView.findViewById(R.id.rlyt_cart_nor);
		RelativeLayout rlyt_cart_edit = (RelativeLayout) itemView.findViewById(R.id.rlyt_cart_edit);
		TextView tv_good_name = (TextView) itemView.findViewById(R.id.tv_good_name);
		TextView tv_good_spec = (TextView) itemView.findViewById(R.id.tv_good_spec);
		TextView tv_now_price = (TextView) itemView.findViewById(R.id.tv_now_price);
		TextView tv_buy_count = (TextView) itemView.findViewById(R.id.tv_buy_count);
		TextView tv_good_spec2 = (TextView) itemView.findViewById(R.id.tv_good_spec2);
		Button btn_good_reduce = (Button) itemView.findViewById(R.id.btn_good_reduce);
		Button btn_good_add = (Button) itemView.findViewById(R.id.btn_good_add);
		final TextView tv_good_count = (TextView) itemView.findViewById(R.id.tv_good_count);
		Button btn_cart_del = (Button) itemView.findViewById(R.id.btn_cart_del);

		UrlImageViewHelper.setUrlDrawable(img_cart_logo, product.image, R.drawable.bg_default);
		tv_good_name.setText(product.name + "");
		tv_good_spec.setText(product.spec_info);
		tv_now_price.setText("￥" + NiuPuCommonMethod.twoDecimalPlaces(product.buy_price));
		// Both panels are filled on every bind. The display panel shows the stored quantity and
		// the edit panel shows the pending count; visibility decides which one is seen.
		tv_buy_count.setText("x" + product.quantity);
		tv_good_spec2.setText(product.spec_info);
		tv_good_count.setText(getEditCount(product) + "");

		if (isEdit) {
			rlyt_cart_nor.setVisibility(View.GONE);
			rlyt_cart_edit.setVisibility(View.VISIBLE);
		} else {
			rlyt_cart_nor.setVisibility(View.VISIBLE);
			rlyt_cart_edit.setVisibility(View.GONE);
		}

		btn_good_reduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 最少一件，再少请删除
				int count = getEditCount(product);
				// The count never drops below 1. When the count is 1, pressing − writes nothing
				// and leaves the text unchanged.
				if (count > 1) {
					mCounts.put(product.obj_ident, count - 1);
					// Only the text is updated, with no notifyDataSetChanged, so the row is not
					// rebuilt during editing. The value kept in mCounts survives a rebind.
					tv_good_count.setText((count - 1) + "");
				}
			}
		});
		btn_good_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is no upper limit; each press adds one to the pending count, starting from
				// the stored quantity.
				int count = getEditCount(product) + 1;
				mCounts.put(product.obj_ident, count);
				tv_good_count.setText(count + "");
			}
		});
		btn_cart_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// i is the shop's list position and j is the index in the flat product list built
				// by getProducts.
				mListener.delClick(product.obj_ident, product.product_id, i, j);
			}
		});
		return itemView;
	}

	class FullContentView {
		TextView tv_shop_name;
		Button btn_cart_edit;
		LinearLayout llyt_cart_item;
	}

	public interface MyCartListener {
		void delClick(String identId, long productId, int i, int j);

		void changeClick(ArrayList<UpdateCartCount> list);
	}

	/**
	 * 要改数量的货品：obj_ident 和新数量
	 */
	public static class UpdateCartCount {
		public String identId;
		public int count;
	}
}
