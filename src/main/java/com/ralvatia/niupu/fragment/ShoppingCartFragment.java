/*
 * Shows the logged-in user's shopping cart and turns the user's cart actions into calls on the
 * hosting activity (mAct), which does the loading, deleting and count updating. The view is
 * inflated in onCreateView and its controls are bound in initView. Each time the fragment resumes,
 * the cart is reloaded if a session string is stored, and page statistics are reported in step
 * with onResume and onPause. As the adapter's MyCartListener, it receives delete requests,
 * confirmed through one reused dialog, and batches of count changes, which it forwards one item at
 * a time.
 */
package com.ralvatia.niupu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.activity.OrderActivity;
import com.ralvatia.niupu.adapter.CartAdapter;
import com.ralvatia.niupu.base.BaseFragment;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.view.MyDialog;

import java.util.ArrayList;

@SuppressLint("ValidFragment") public class ShoppingCartFragment extends BaseFragment implements View.OnClickListener, CartAdapter.MyCartListener
{
	public TextView				txt_title;
	public ListView				lv_cart;
	public RelativeLayout		rlyt_no_goods;
	public RelativeLayout		rlyt_has_goods;
	public TextView				tv_all_price;
	public Button				btn_to_pay;
	public Button				btn_to_shop; 
	public CartAdapter			mAdapter;
	private MyDialog			myDialog;
	private String				mIdentId;
	public int					changeCount	= 0;
	public int					hasChange	= 0;
	public int					delI		= -1;
	public int					delJ		= -1;
	
	public ShoppingCartFragment()
	{
		// Sets the flag inherited from BaseFragment at construction, before any lifecycle callback
		// runs.
		bQuit = true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Marks the fragment as visible to the user again while its state is being saved.
		setUserVisibleHint(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.layout_fragment_shopping_cart, container, false);
		
		initView(v);
		
		return v;
	}
	
	private void initView(View v)
	{
		txt_title = (TextView) v.findViewById(R.id.txt_title);
		lv_cart = (ListView) v.findViewById(R.id.lv_cart);
		rlyt_no_goods = (RelativeLayout) v.findViewById(R.id.rlyt_no_goods);
		rlyt_has_goods = (RelativeLayout) v.findViewById(R.id.rlyt_has_goods);
		tv_all_price = (TextView) v.findViewById(R.id.tv_all_price);
		btn_to_pay = (Button) v.findViewById(R.id.btn_to_pay);
		btn_to_shop = (Button) v.findViewById(R.id.btn_to_shop);
		
		// Both buttons go to onClick, which tells them apart by view id.
		btn_to_pay.setOnClickListener(this);
		btn_to_shop.setOnClickListener(this);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// only logged-in users have a cart to load
		if (MySharedPreferencesMgr.getString("session", "").length() > 0)
		{
			mAct.getCartList();
		}
		// Paired with the StatService.onPause call in onPause so that each resume has a matching
		// pause report.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_to_shop:
			// Leaves navigation to the activity by checking its btn_ramble button.
			mAct.btn_ramble.setChecked(true);
			break; 
		case R.id.btn_to_pay:
				// Opens OrderActivity with a plain intent carrying no extras, then plays a
				// slide-left transition.
				Intent mIntent = new Intent(mAct, OrderActivity.class);
				startActivity(mIntent);
				mAct.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			break;
		default:
			break;
		} 
	}
	
	@Override
	public void delClick(String identId, long productId, int i, int j)
	{
		// The id is kept in a field rather than captured, because the dialog and its listener are
		// built only on the first call and reused after that. The left button reads whichever id
		// was stored last: tapping delete on item A, cancelling, then tapping delete on item B
		// deletes B.
		mIdentId = identId;
		if (myDialog == null)
		{
			myDialog = new MyDialog(mAct, R.style.niupu_dialog, R.drawable.bg_user_head, getString(R.string.del_good), getString(R.string.sure), getString(R.string.cancel));
			myDialog.setListener(new MyDialog.MyDialogListener()
			{
				@Override
				public void rightButtonClick()
				{
					myDialog.dismiss();
				}
				
				@Override
				public void leftButtonClick()
				{
					// The left button confirms: the activity deletes the stored cart entry, then
					// the dialog closes. The right button only closes it.
					mAct.delCart(mIdentId);
					myDialog.dismiss();
				}
			});
		}
		myDialog.show();
	}
	
	@Override
	public void changeClick(ArrayList<CartAdapter.UpdateCartCount> list)
	{
		// changeCount records how many updates this batch sent. An empty list sends none and sets
		// it to 0.
		changeCount = list.size();
		for (int i = 0; i < changeCount; i++)
		{
			mAct.updataCart(list.get(i).identId, list.get(i).count);
		}
	}
	
}
