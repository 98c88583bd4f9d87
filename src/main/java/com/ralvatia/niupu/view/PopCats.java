/*
 * Shows a shop's category names in a drop-down PopupWindow built once in the constructor.
 * showAsDropDown rebuilds the name list from shopCats each time and then shows the window. A tap
 * uses the same index into shopCats to start CatsGoodActivity with the category's ids and the shop
 * name, then dismisses the window. Every dismissal, by a tap or from outside, reaches the caller
 * through DisMissListener.
 */
package com.ralvatia.niupu.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralvatia.niupu.R;
import com.ralvatia.niupu.activity.CatsGoodActivity;
import com.ralvatia.niupu.adapter.OnlyTextAdapter;
import com.ralvatia.niupu.entity.ShopCatsEntity;

import java.util.ArrayList;

/**
 * Drop-down list of a shop's categories; a tapped category opens its goods in CatsGoodActivity.
 */
public class PopCats {

	private ArrayList<ShopCatsEntity.ShopCats> shopCats;
	private OnlyTextAdapter mAdapter;
	private PopupWindow popupWindow;

	public interface DisMissListener {
		void disClick();
	}

	public PopCats(final Context context, ArrayList<ShopCatsEntity.ShopCats> cats, final String shop_name,
			final DisMissListener listener) {
		// Only the reference is kept, so later changes the caller makes to the list are what
		// showAsDropDown reads.
		this.shopCats = cats;
		View view = LayoutInflater.from(context).inflate(R.layout.layout_popcats, null);
		ListView lv_pop = (ListView) view.findViewById(R.id.lv_pop);
		mAdapter = new OnlyTextAdapter(context);
		lv_pop.setAdapter(mAdapter);
		lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes shopCats directly; this lines up because showAsDropDown adds
				// names to the adapter in list order.
				ShopCatsEntity.ShopCats cat = shopCats.get(position);
				Intent mIntent = new Intent(context, CatsGoodActivity.class);
				mIntent.putExtra("shop_id", cat.store_id);
				mIntent.putExtra("custom_cat_id", cat.custom_cat_id);
				mIntent.putExtra("shop_name", shop_name);
				context.startActivity(mIntent);
				((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				// Dismissing here also fires the OnDismissListener, so disClick runs after a
				// selection as well as after an outside tap.
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A background is set so the window can respond to outside touches and close.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				listener.disClick();
			}
		});
	}

	public void showAsDropDown(View v) {
		// The caller refills the same list in place, so the names are read at each showing.
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < shopCats.size(); i++) {
			names.add(shopCats.get(i).cat_name);
		}
		mAdapter.setData(names);
		popupWindow.showAsDropDown(v, 0, 0);
		// These flags are set after the window is showing, so update() is needed to apply them to
		// it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}
}
