/*
 * Builds a browse page with two grids of tappable tiles, eight shop tiles and eight anchor tiles,
 * each grid split into two rows of four. The tiles are created once per view in initShopAnchor and
 * filled by setShopAnchorData from the host activity's mShoplist and mAnchorlist. When no shops
 * are cached yet, the page asks the host to load them instead. Pull-to-refresh and the initial
 * load both go through the host's getShopAnchorList.
 */
package com.ralvatia.niupu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.activity.ShopGoodListActivity;
import com.ralvatia.niupu.activity.ShopListActivity;
import com.ralvatia.niupu.base.BaseFragment;
import com.ralvatia.niupu.view.MyShopView;
import com.ralvatia.niupu.view.RefreshableView;
import com.ralvatia.niupu.view.RefreshableView.RefreshListener;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class RambleShopFragment extends BaseFragment implements OnClickListener,RefreshListener{
	public LinearLayout llyt_anchor1,llyt_anchor2,llyt_shop1,llyt_shop2;
	private RelativeLayout rlyt_anchor_more,rlyt_shop_more;
	public  ArrayList<MyShopView>  shopViews = new ArrayList<MyShopView> ();
	public ArrayList<MyShopView> anchorViews = new ArrayList<MyShopView> ();
	
	public RefreshableView mRefreshableView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	
	public RambleShopFragment(){
		bQuit = true;
	}
	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState); 
        setUserVisibleHint(true);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v =  inflater.inflate(
				R.layout.layout_fragment_ramble_shop, 
				container,false); 
		initShopAnchor(v);
		/**
		 * 漫店
		 */
		if(mAct.mShoplist == null || mAct.mShoplist.size() == 0){
			mAct.getShopAnchorList();
		}else{
			setShopAnchorData();
		}
		return v;
	}

	public void initShopAnchor(View v){
		mRefreshableView  = (RefreshableView) v.findViewById(R.id.refresh_root);
		mRefreshableView.setRefreshListener(this);
		
		llyt_anchor1 = (LinearLayout) v.findViewById(R.id.llyt_anchor1);
		llyt_anchor2 = (LinearLayout) v.findViewById(R.id.llyt_anchor2);
		llyt_shop1 = (LinearLayout) v.findViewById(R.id.llyt_shop1);
		llyt_shop2 = (LinearLayout) v.findViewById(R.id.llyt_shop2);
		rlyt_anchor_more = (RelativeLayout) v.findViewById(R.id.rlyt_anchor_more);
		rlyt_shop_more = (RelativeLayout) v.findViewById(R.id.rlyt_shop_more);
		rlyt_anchor_more.setOnClickListener(this);
		rlyt_shop_more.setOnClickListener(this);
		// onCreateView can run again on the same fragment instance while these lists are fields.
		// Clearing them keeps exactly eight entries per list, each matching a tile in the current
		// layout, instead of adding eight more each time.
		shopViews.clear();
		anchorViews.clear();
		for(int i=0;i<8;i++){
			// The tile is final so the click listener can capture it. The listener reads id and
			// name when tapped, so it always opens whatever setData last stored.
			final  MyShopView mMyShopView = new MyShopView(mAct);
			shopViews.add(mMyShopView);
			// Every tile gets weight 1.0 in a row of four, so the four tiles split the row width
			// equally.
			LayoutParams mParams = new  LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,1.0f);
			mMyShopView.setLayoutParams(mParams);
			mMyShopView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent mIntent = new Intent(mAct,ShopGoodListActivity.class);
					mIntent.putExtra("shop_id", mMyShopView.getMyId());
					mIntent.putExtra("shop_name", mMyShopView.getMyName());
					startActivity(mIntent);
					mAct.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			});
			// Indices 0 to 3 go to the first row and 4 to 7 to the second.
			if(i<4){
				llyt_shop1.addView(mMyShopView);
			}else{
				llyt_shop2.addView(mMyShopView);
			}
		}
		
		for(int i=0;i<8;i++){
			final MyShopView mMyShopView = new MyShopView(mAct);
			anchorViews.add(mMyShopView);
			LayoutParams mParams = new  LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,1.0f);
			mMyShopView.setLayoutParams(mParams);
			mMyShopView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent mIntent = new Intent(mAct,ShopListActivity.class);
					// The anchor tile passes my_id, anchor_name and anchor_pic to
					// ShopListActivity, while the shop tile above passes shop_id and shop_name to
					// ShopGoodListActivity.
					mIntent.putExtra("my_id", mMyShopView.getMyId());
					mIntent.putExtra("anchor_name", mMyShopView.getMyName());
					mIntent.putExtra("anchor_pic", mMyShopView.getPic());
					startActivity(mIntent);
					mAct.overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			});
			if(i<4){
				llyt_anchor1.addView(mMyShopView);
			}else{
				llyt_anchor2.addView(mMyShopView);
			}
		}
	}
	
	/**
	 * Fills the eight tiles of each kind; tiles past the end of a shorter list are left empty.
	 */
	public void setShopAnchorData(){
		if(mAct.mShoplist == null || mAct.mAnchorlist == null){
			return;
		}
		// With five shops, tiles 0 to 4 get data and tiles 5 to 7 are set empty. Entries past the
		// eighth are never shown.
		for(int i=0;i<shopViews.size();i++){
			if(i < mAct.mShoplist.size()){
				shopViews.get(i).setData(mAct.mShoplist.get(i).store_pic, mAct.mShoplist.get(i).store_name, mAct.mShoplist.get(i).store_id);
			}else{
				shopViews.get(i).setEmpty();
			}
		}
		for(int i=0;i<anchorViews.size();i++){
			if(i < mAct.mAnchorlist.size()){
				anchorViews.get(i).setData(mAct.mAnchorlist.get(i).user_pic, mAct.mAnchorlist.get(i).user_name, mAct.mAnchorlist.get(i).user_id);
			}else{
				anchorViews.get(i).setEmpty();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		 StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		 StatService.onPause(this);
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rlyt_anchor_more:
			// This entry starts no activity; it only checks the host activity's btn_search
			// control.
			mAct.btn_search.setChecked(true);
			break;
		case R.id.rlyt_shop_more:
			Intent mIntent = new Intent(mAct,ShopListActivity.class);
			// The popular-shops list is requested with is_hot=true and gets its title through the
			// same anchor_name extra as the anchor tiles.
			mIntent.putExtra("is_hot", true);
			mIntent.putExtra("anchor_name", "人气店铺");
			startActivity(mIntent);
			mAct.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		}
	}

	@Override
	public void onRefresh(RefreshableView view) {
		// Only starts a reload through the host. Nothing in this class ends the refresh or refills
		// the tiles afterwards.
		mAct.getShopAnchorList();
	}
}
