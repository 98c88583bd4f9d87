/*
 * Shows one shop's goods in a paged pull-to-refresh list, under a header bar with up to three
 * category shortcuts, a category popup, search and a favourite toggle. onCreate reads shop_id and
 * shop_name from the intent, builds the views and animations, then sends the goods, category and
 * favourites requests. Every response comes back through onReqResponse, which dispatches on the
 * method id. pageNum and sendType tell it whether to replace or append goods, and stopPageLoad
 * steps pageNum back when a load-more fails. onNewIntent reuses the activity for a different shop
 * by resetting this state and requesting again.
 */
package com.ralvatia.niupu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.adapter.ShopGoodsListAdapter;
import com.ralvatia.niupu.base.BaseEntity;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.common.NiuPuRes;
import com.ralvatia.niupu.common.RequestUtils;
import com.ralvatia.niupu.entity.FavShopEntity;
import com.ralvatia.niupu.entity.GoodData;
import com.ralvatia.niupu.entity.MyShopGoodsEntity;
import com.ralvatia.niupu.entity.ShopCatsEntity;
import com.ralvatia.niupu.handler.NiupuHttpHandler;
import com.ralvatia.niupu.view.PopCats;
import com.ralvatia.niupu.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopGoodListActivity extends NiupuBaseActivity implements PopCats.DisMissListener,XListView.IXListViewListener{
	
	/**
	 * Taken from the "shop_id" extra. It is sent as shop_id or store_id in the goods, category and
	 * favourite add/delete requests, and is compared with each favourite's store_id.
	 */
	private long shop_id;
	private String shop_name;
	/**
	 * Refilled from each category response. This same list object is passed to PopCats when the
	 * popup is first built.
	 */
	private ArrayList<ShopCatsEntity.ShopCats> shopCats = new ArrayList<ShopCatsEntity.ShopCats>();
	
	/**
	 * Natural height of the header bar. It sizes both the blank list header and the distance of
	 * both slide animations.
	 */
	private int head_height;
	

	/**
	 * Decides whether a tap on the collection area sends the delete request or the add request.
	 */
	private boolean is_collected = false;
	
	private Animation mAnimation_in;
	private Animation mAnimation_out;
	
	/**
	 * Lets onScroll start each slide only once per change, instead of on every scroll callback.
	 */
	private boolean isHeadShow = true;

	/**
	 * 1-based page sent as nPage. onLoadMore raises it, reqNewData resets it to 1, and
	 * stopPageLoad steps it back after a failed load-more.
	 */
	private int pageNum = 1;
	private int sendType=0;		//0刷新，1是加载更多
	
	private ArrayList<GoodData> goods = new ArrayList<GoodData>();
	
	private PopCats mPopMenu;
	
	private TextView txt_title;
	private Button btn_classity1;
	private Button btn_classity2;
	private Button btn_classity3;
	
	/**
	 * custom_cat_id for each shortcut button. These stay 0 until a category response sets them,
	 * and a response with fewer categories leaves the unused ones as they were.
	 */
	private long classityId1;
	private long classityId2;
	private long classityId3;
	
	private ImageView img_collection;
	private TextView tv_collection;
	private ImageView img_arrow;
	private LinearLayout llyt_myshop;
	private XListView lv_shop_goodlist;
	private ShopGoodsListAdapter mAdapter;
	
	/**
	 * Set once onNewIntent has reused this activity, so initView does not add a second spacer
	 * header to the same list.
	 */
	private boolean isOnNewIntent = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_shop_goodlist);
		shop_id = getIntent().getLongExtra("shop_id", 0);
		shop_name = getIntent().getStringExtra("shop_name");
		mApp.mActivitys.add(this);
		isOnNewIntent = false;
		initView();
		setListener();
		initAnim();
		// The three requests go out one after another. Each one clears and refills the shared
		// mParams just before its own sendRequest.
		getGoodsInfo();
		getCatsInfo();
		getFavStoreInfo();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// An intent for the same shop only replaces getIntent(). Nothing is reloaded.
		if(shop_id != getIntent().getLongExtra("shop_id", 0)){
			shop_id = getIntent().getLongExtra("shop_id", 0);
			shop_name = getIntent().getStringExtra("shop_name");
			
			mApp.mActivitys.add(this);
			isOnNewIntent = true;
			is_collected = false;
			setCollect(is_collected);
			// Dropped so the next popup tap builds a new PopCats with the new shop name.
			mPopMenu = null;
			
			initView();
			setListener();
			initAnim();
			// reqNewData is used here so pageNum returns to 1 and sendType to 0. The response then
			// replaces the previous shop's goods instead of appending to them.
			reqNewData();
			getCatsInfo();
			getFavStoreInfo();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initView(){
		llyt_myshop = (LinearLayout)findViewById(R.id.llyt_myshop);
		
		txt_title = (TextView)findViewById(R.id.txt_title);
		txt_title.setText(shop_name);
		
		btn_classity1 = (Button)findViewById(R.id.btn_classity1);
		btn_classity2 = (Button)findViewById(R.id.btn_classity2);
		btn_classity3 = (Button)findViewById(R.id.btn_classity3);
		img_collection = (ImageView)findViewById(R.id.img_collection);
		tv_collection = (TextView)findViewById(R.id.tv_collection);
		img_arrow = (ImageView)findViewById(R.id.img_arrow);
		
		// Measuring with UNSPECIFIED specs gives the header's natural height even before the first
		// layout pass, when getHeight would still be 0.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
	    int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); 
	    llyt_myshop.measure(w,h);
	    
		head_height = llyt_myshop.getMeasuredHeight();
		
		lv_shop_goodlist = (XListView)findViewById(R.id.lv_shop_goodlist);
		lv_shop_goodlist.setXListViewListener(this);
		lv_shop_goodlist.setPullRefreshEnable(true);
		lv_shop_goodlist.setPullLoadEnable(true);
		mAdapter = new ShopGoodsListAdapter(this);
		
		if(!isOnNewIntent){
			// A blank view as tall as the header bar reserves that space at the top of the list.
			View headView = new View(this);  
	        AbsListView.LayoutParams mLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,head_height);  
	        headView.setLayoutParams(mLayoutParams);
	        lv_shop_goodlist.addHeaderView(headView);
		}
		
		// initView creates a new adapter each time, so after onNewIntent the list stays empty
		// until the first page arrives.
		lv_shop_goodlist.setAdapter(mAdapter);
	}
	
	private void setListScrollListener(){
		lv_shop_goodlist.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				//显示
				if(firstVisibleItem < 1){
					if(!isHeadShow){
						// The header is hidden (GONE) by now, and a GONE view runs no animation.
						llyt_myshop.setVisibility(View.VISIBLE);
						llyt_myshop.startAnimation(mAnimation_out);
						isHeadShow = true;
					}
				//隐藏
				}else{
					if(isHeadShow){
						llyt_myshop.startAnimation(mAnimation_in);
						isHeadShow = false;
					}
				}
			}
		});
	}
	
	private void initAnim(){
		// Moves the bar up by its own height. For example, with a 120 px header it goes from 0 to
		// -120 over 300 ms, then the listener hides it.
		mAnimation_in = new TranslateAnimation(0, 0, 0, -head_height);
		mAnimation_in.setDuration(300);
		mAnimation_in.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// A TranslateAnimation does not move the view for good. Setting GONE keeps the bar
				// from snapping back into place when the slide ends.
				llyt_myshop.setVisibility(View.GONE);
			}
		});
		
		// Slides the header back down from one header height above; it is made VISIBLE as the
		// slide starts, and again at the end.
		mAnimation_out = new TranslateAnimation(0, 0, -head_height ,0);
		mAnimation_out.setDuration(300);
		mAnimation_out.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				llyt_myshop.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void setListener(){
		// The registered ids route their clicks to treatClickEvent.
		setOnClickListener(R.id.btn_back);
		setOnClickListener(R.id.btn_classity1);
		setOnClickListener(R.id.btn_classity2);
		setOnClickListener(R.id.btn_classity3);
		setOnClickListener(R.id.rlyt_show_pop);
		setOnClickListener(R.id.llyt_collection);
		setOnClickListener(R.id.rlyt_search);
		
		// The scroll listener is attached again on each call, so the new one replaces the earlier
		// one.
		setListScrollListener();
	}
	
	
	private void setCollect(boolean isCollected){
		if(isCollected){
			img_collection.setBackgroundResource(R.drawable.ic_shop_collection_yes);
			tv_collection.setText("已收藏");
		}else{
			img_collection.setBackgroundResource(R.drawable.ic_shop_collection_nor);
			tv_collection.setText("收藏");
		}
	}
	
	public void getGoodsInfo(){
		getGoodsInfo("");
	}
	
	/**
	 * An empty key asks for the shop's goods with no search text, 16 per page. map and mParams
	 * hold the same pairs: map is used only to compute the request signature, and mParams is what
	 * gets sent.
	 */
	public void getGoodsInfo(String key){
		mParams.clear();
		Map<String,String> map = new HashMap<String,String>();
		map.put("shop_id", shop_id+"");
		map.put("pagelimit", "16");
		map.put("nPage", pageNum+"");
		map.put("key",key+"" );
		mParams.put("key",key+"" );
		mParams.put("shop_id", shop_id+"");
		mParams.put("pagelimit", "16");
		mParams.put("nPage", pageNum+"");
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_GET_GOOD_SEARCH, null, mParams,new NiupuHttpHandler(this),false,RequestUtils.getRequestSign(map),true);
	}
	
	/**
	 * Load-more is disabled while page 1 is in flight. onReqResponse turns it back on if more
	 * pages remain.
	 */
	private void reqNewData() {
		pageNum = 1;
		sendType = 0;
		lv_shop_goodlist.setPullLoadEnable(false);
		getGoodsInfo();
	}
	
	public void getCatsInfo(){
		mParams.clear();
		Map<String,String> map = new HashMap<String,String>();
		map.put("store_id", shop_id+"");
		mParams.put("store_id", shop_id+"");
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_GET_NEXT_CAT, null, mParams,new NiupuHttpHandler(this),false,RequestUtils.getRequestSign(map),true);
	}
	
	/**
	 * Asks for the member's favourite store list. member_id is an empty string when none is
	 * stored.
	 */
	public void getFavStoreInfo(){
		mParams.clear();
		Map<String,String> map = new HashMap<String,String>();
		String memberId=MySharedPreferencesMgr.getString("member_id", "");
		map.put("member_id", memberId);
		mParams.put("member_id", memberId);
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_FAV_STORE, null, mParams,new NiupuHttpHandler(this),false,RequestUtils.getRequestSign(map),true);
	}

	/**
	 * The session goes both into the signed params and as sendRequest's first argument.
	 */
	public void addFavStoreInfo(){
		mParams.clear();
		Map<String,String> map = new HashMap<String,String>();
		String session=MySharedPreferencesMgr.getString("session", "");
		map.put("session", session);
		map.put("store_id", shop_id+"");
		mParams.put("session", session);
		mParams.put("store_id", shop_id+"");
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_FAV_ADD_STORE, null, mParams,new NiupuHttpHandler(this),false,RequestUtils.getRequestSign(map),true);
	}
	
	public void delFavStoreInfo(){
		mParams.clear();
		Map<String,String> map = new HashMap<String,String>();
		String session=MySharedPreferencesMgr.getString("session", "");
		map.put("session", session);
		map.put("store_id", shop_id+"");
		mParams.put("session", session);
		mParams.put("store_id", shop_id+"");
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_FAV_DEL_STORE, null, mParams,new NiupuHttpHandler(this),false,RequestUtils.getRequestSign(map),true);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		// Built for every click, but only the three category buttons use it.
		Intent mIntent = new Intent(ShopGoodListActivity.this,CatsGoodActivity.class);
		mIntent.putExtra("shop_id", shop_id);
		mIntent.putExtra("shop_name", shop_name);
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
			
		case R.id.rlyt_search:
			Intent searchIntent = new Intent(ShopGoodListActivity.this,ShopSearchActivity.class);
			searchIntent.putExtra("shop_id", shop_id);
			startActivity(searchIntent);
			break;
			
		case R.id.llyt_collection:
			// A blank or whitespace-only session counts as logged out, so the tap opens the login
			// screen instead of changing the favourite.
			if(MySharedPreferencesMgr.getString("session", "").trim().length()>0){
				if(is_collected)
					delFavStoreInfo();
				else
					addFavStoreInfo();
			}else{
				Intent loginIntent = new Intent(ShopGoodListActivity.this,LoginActivity.class);
				startActivity(loginIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
			
		case R.id.btn_classity1:
			mIntent.putExtra("custom_cat_id", classityId1);
			startActivity(mIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
			
		case R.id.btn_classity2:
			mIntent.putExtra("custom_cat_id", classityId2);
			startActivity(mIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
			
		case R.id.btn_classity3:
			mIntent.putExtra("custom_cat_id", classityId3);
			startActivity(mIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			break;

		case R.id.rlyt_show_pop:				
			// Built once per shop and then reused for later taps.
			if (mPopMenu == null) {
				mPopMenu = new PopCats(ShopGoodListActivity.this,shopCats,shop_name,ShopGoodListActivity.this);
			}
			// The arrow points up while the popup is open. disClick turns it back down when the
			// popup is dismissed.
			img_arrow.setBackgroundResource(R.drawable.ic_arrow_up);
			mPopMenu.showAsDropDown(llyt_myshop);
			break;
		}
	}
	
	
	@Override
	public void onReqResponse(Object obj, int methodId) {
		super.onReqResponse(obj, methodId);
		// Responses that isFail rejects stop here. A failed goods request ends its refresh through
		// onErrResponse.
		if (isFail(obj)){
			return;
		}
		
		if(NiuPuRes.REQ_METHOD_GET_GOOD_SEARCH==methodId) {
			MyShopGoodsEntity resp = (MyShopGoodsEntity)obj;
			if(resp.success){
				if(resp.result!=null){
					// Refresh replaces the list with the new page. Load-more appends the page to
					// the goods already shown.
					if(sendType==0){
						goods.clear();
						goods.addAll(resp.result.data);
						mAdapter.setData(goods);
						lv_shop_goodlist.stopRefresh();
					}else{
						goods.addAll(resp.result.data);
						mAdapter.setData(goods);
						lv_shop_goodlist.stopLoadMore();
					}
					// For example, cPage 2 of tPage 3 keeps load-more enabled, while cPage 3 of 3
					// turns it off.
					if(resp.result.page.cPage < resp.result.page.tPage){
						lv_shop_goodlist.setPullLoadEnable(true);
					}else{
						lv_shop_goodlist.setPullLoadEnable(false);
					}
				}
			}else{
				// The failure message is shown and the list's refresh or load-more is ended.
				showToast(resp.msg);
				stopPageLoad();
			}
		}else if(NiuPuRes.REQ_METHOD_FAV_STORE==methodId){
			FavShopEntity resp = (FavShopEntity)obj;
			if(resp.success){
				if(resp.result!=null){
					// Scanning stops at the first store_id that matches. If no store matches,
					// is_collected keeps its current value.
					for(int i=0;i<resp.result.size();i++){
						if(shop_id==resp.result.get(i).store_id){
							is_collected = true;
							setCollect(is_collected);
							break;
						}
					}
				}else{
					is_collected = false;
					setCollect(is_collected);
				}
			}
		}else if(NiuPuRes.REQ_METHOD_FAV_ADD_STORE==methodId){
			// is_collected changes only when the server reports success, so the icon matches the
			// server's state.
			BaseEntity resp = (BaseEntity)obj;
			if(resp.success){
				is_collected = true;
				setCollect(is_collected);
				showToast("收藏成功");
			}else{
				showToast(resp.msg);
			}
		}else if(NiuPuRes.REQ_METHOD_FAV_DEL_STORE==methodId){
			BaseEntity resp = (BaseEntity)obj;
			if(resp.success){
				is_collected = false;
				setCollect(is_collected);
				showToast("取消收藏成功");
			}else{
				showToast(resp.msg);
			}
		}else if(NiuPuRes.REQ_METHOD_GET_NEXT_CAT==methodId){
			ShopCatsEntity resp = (ShopCatsEntity)obj;
			if(resp.success&&resp.result!=null){
				
				shopCats.clear();
				shopCats.addAll(resp.result);
				
				// At most three categories get shortcut buttons, and any others appear only
				// through the popup's list. An empty result hides all three buttons.
				if(resp.result.size()==0){
					btn_classity1.setVisibility(View.GONE);
					btn_classity2.setVisibility(View.GONE);
					btn_classity3.setVisibility(View.GONE);
				}else if(resp.result.size()==1){
					btn_classity1.setVisibility(View.VISIBLE);
					btn_classity2.setVisibility(View.GONE);
					btn_classity3.setVisibility(View.GONE);
					
					btn_classity1.setText(resp.result.get(0).cat_name);
					classityId1 = resp.result.get(0).custom_cat_id;
				}else if(resp.result.size()==2){
					btn_classity1.setVisibility(View.VISIBLE);
					btn_classity2.setVisibility(View.VISIBLE);
					btn_classity3.setVisibility(View.GONE);
					
					btn_classity1.setText(resp.result.get(0).cat_name);
					btn_classity2.setText(resp.result.get(1).cat_name);
					
					classityId1 = resp.result.get(0).custom_cat_id;
					classityId2 = resp.result.get(1).custom_cat_id;
				}else if(resp.result.size()>=3){
					btn_classity1.setVisibility(View.VISIBLE);
					btn_classity2.setVisibility(View.VISIBLE);
					btn_classity3.setVisibility(View.VISIBLE);
					
					btn_classity1.setText(resp.result.get(0).cat_name);
					btn_classity2.setText(resp.result.get(1).cat_name);
					btn_classity3.setText(resp.result.get(2).cat_name);
					
					classityId1 = resp.result.get(0).custom_cat_id;
					classityId2 = resp.result.get(1).custom_cat_id;
					classityId3 = resp.result.get(2).custom_cat_id;
				}
			}
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onErrResponse(Throwable error, String content, int type) {
		super.onErrResponse(error, content, type);
		// Only a failed goods request has list state to undo. Other failures leave the screen as
		// it is.
		if (NiuPuRes.REQ_METHOD_GET_GOOD_SEARCH == type) {
			stopPageLoad();
		}
	}

	/**
	 * A page that failed or brought nothing ends the list's refresh or load-more; a load-more
	 * asks for the same page again next time.
	 */
	private void stopPageLoad() {
		lv_shop_goodlist.stopRefresh();
		lv_shop_goodlist.stopLoadMore();
		// For example, onLoadMore raised pageNum from 2 to 3. It goes back to 2 here, so the next
		// load-more asks for page 3 again.
		if (sendType == 1) {
			pageNum--;
		}
	}

	@Override
	public void disClick() {
		// Called by PopCats when the popup is dismissed.
		img_arrow.setBackgroundResource(R.drawable.ic_arrow_down);
		
	}
	
	

	@Override
	public void onRefresh() {
		reqNewData();
	}

	@Override
	public void onLoadMore() {
		// pageNum is raised before the request is sent, and stopPageLoad lowers it again if the
		// request fails.
		pageNum++;
		sendType = 1;
		getGoodsInfo();
	}


}
