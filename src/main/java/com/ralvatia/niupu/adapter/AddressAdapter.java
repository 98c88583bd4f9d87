/*
 * Shows a list of delivery addresses, one row each with the name, phone, a combined address line
 * and a default-address label. When setStatus(true) puts the list in order mode, each row also
 * shows a selection image. Tapping that image marks it checked and passes the row position to the
 * listener from setListener. setData and setStatus both refresh the list, and each row keeps its
 * child views in a holder stored in its tag, so reused rows skip the lookups.
 */
package com.ralvatia.niupu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvatia.niupu.R;
import com.ralvatia.niupu.base.BaseListAdapter;
import com.ralvatia.niupu.entity.AddressListEntity;

import java.util.ArrayList;

public class AddressAdapter extends BaseListAdapter<AddressListEntity.Address> {

	private Context context;
	private MyAddrListener mListener;
	/**
	 * Starts false, so selection images stay hidden until setStatus(true) is called.
	 */
	private boolean fromOrder=false;

	public AddressAdapter(Context context) {
		super(context);
	}

	private ArrayList<AddressListEntity.Address> addresses;

	public void setData(ArrayList<AddressListEntity.Address> list) {
		addresses = new ArrayList<AddressListEntity.Address>();
		addresses = list;
		notifyDataSetChanged();
	}
	
	public void setStatus(boolean isFromOrder){
		fromOrder = isFromOrder;
		notifyDataSetChanged();
	}

	public void setListener(MyAddrListener m_listener){
		mListener=m_listener;
	}
	
	public ArrayList<AddressListEntity.Address> getData() {
		return addresses;
	}

	/**
	 * Returns 0 before setData or when the list is null, so getView is never asked for rows.
	 */
	public int getCount() {
		return addresses == null ? 0 : addresses.size();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		FullContentView fullNews = null;
		if (convertView == null) {
			fullNews = new FullContentView();
			convertView = initFullNews(fullNews);
		} else {
			Object object = convertView.getTag();
			if (object instanceof FullContentView) {
				fullNews = (FullContentView) object;
			}
		}
		// String concatenation turns a null field into the text "null".
		fullNews.tv_addr_name.setText(addresses.get(position).name + "");
		fullNews.tv_addr_mobile.setText(addresses.get(position).mobile + "");
		// The address line is addr_name, then a space, then addr.
		fullNews.tv_addr_detail.setText(addresses.get(position).addr_name + " " + addresses.get(position).addr);
		// Only the value 1 shows the default label; any other value hides it.
		if (addresses.get(position).def_addr == 1) {
			fullNews.tv_addr_def.setVisibility(View.VISIBLE);
		} else {
			fullNews.tv_addr_def.setVisibility(View.GONE);
		}
        if (!fromOrder) {
			fullNews.img_checked.setVisibility(View.GONE);

		}else {
			fullNews.img_checked.setVisibility(View.VISIBLE);
			// Every bind resets the image to the unchecked drawable, so a recycled row does not
			// keep a check from another position.
			fullNews.img_checked.setBackgroundResource(R.drawable.ic_addr_nor);
			final FullContentView mfullNews = fullNews;
			fullNews.img_checked.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mfullNews.img_checked.setBackgroundResource(R.drawable.ic_addr_checked);
					// The position is captured when the row is bound; the listener decides what
					// selecting it means.
					mListener.itemClick(position);
				}
			});
		}
		return convertView;
	}

	private View initFullNews(FullContentView fullNews) {
		View convertView = mInflater.inflate(R.layout.listitem_address, null);
		fullNews.tv_addr_name = (TextView) convertView
				.findViewById(R.id.tv_addr_name);
		fullNews.tv_addr_mobile = (TextView) convertView
				.findViewById(R.id.tv_addr_mobile);
		fullNews.tv_addr_def = (TextView) convertView
				.findViewById(R.id.tv_addr_def);
		fullNews.tv_addr_detail = (TextView) convertView
				.findViewById(R.id.tv_addr_detail);
		fullNews.img_checked = (ImageView) convertView
				.findViewById(R.id.img_checked);
		// The holder in the tag is what getView reads back when a row view is reused.
		convertView.setTag(fullNews);
		return convertView;
	}

	class FullContentView {
		TextView tv_addr_name;
		TextView tv_addr_mobile;
		TextView tv_addr_def;
		TextView tv_addr_detail;
		ImageView img_checked;
	}

	public interface MyAddrListener{
		void itemClick(int pos);
	}
}
