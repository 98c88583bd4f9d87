/*
 * Shows a popup window, inflated from a layout, with two clickable rows: one row's click calls the
 * listener's shopClick and the other's calls goodsClick. The caller sets the width in the
 * constructor and must call setListener before either row can be clicked; showAsDropDown anchors
 * the popup below a view, and dismiss hides it.
 */
package com.ralvatia.niupu.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralvatia.niupu.R;

import java.util.ArrayList;

public class PopMenuNew {

	private Context context;
    private ArrayList<String> itemList = new ArrayList<String>();

    private PopListener mPopListener;
    private LinearLayout llyt_pop_shop,llyt_pop_good;
    private PopupWindow popupWindow;

    public PopMenuNew(Context context_, int showWidth) {
        this.context = context_;
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_popmenu_new, null);
        llyt_pop_shop = (LinearLayout) view.findViewById(R.id.llyt_pop_shop);
        llyt_pop_good = (LinearLayout) view.findViewById(R.id.llyt_pop_good);
        
        llyt_pop_shop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopListener.shopClick();
			}
		});
        
        llyt_pop_good.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopListener.goodsClick();
			}
		});

        // The width is in pixels, and the height wraps the inflated content.
        popupWindow = new PopupWindow(view, showWidth, LayoutParams.WRAP_CONTENT);
        // With a background drawable set, a touch outside the window can dismiss it once outside
        // touches are enabled.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void setListener(PopListener m_PopListener) {
        this.mPopListener = m_PopListener;
    }

    public interface PopListener {
    	void goodsClick();
    	void shopClick();
    }

    public void showAsDropDown(View v) {
        // Zero offsets place the popup directly below the anchor's bottom-left corner.
        popupWindow.showAsDropDown(v, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Focus and outside touch are set after the window is shown, so update() applies them to
        // the window already on screen.
        popupWindow.update();
    }

    public void dismiss() {
        this.popupWindow.dismiss();
    }

    
}
