/*
 * Shows the member's profile page: each time it resumes, it reads the stored session and switches
 * between a logged-in panel and a log-in prompt. When logged in, it fills the name and UID line
 * and the follow count, and asks the host activity to start the favourite and history requests.
 * onCreateView only binds the views. initData and then initListener run on every resume, so both
 * can rely on those bound views. Every click that needs an account re-checks the session at click
 * time and opens the login screen instead when the session is blank.
 */
package com.ralvatia.niupu.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.activity.CareActivity;
import com.ralvatia.niupu.activity.FavGoodActivity;
import com.ralvatia.niupu.activity.LoginActivity;
import com.ralvatia.niupu.activity.OrderListActivity;
import com.ralvatia.niupu.activity.SettingActivty;
import com.ralvatia.niupu.activity.ShopListActivity;
import com.ralvatia.niupu.base.BaseFragment;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.manager.CareManager;

@SuppressLint("ValidFragment")
public class MyInfoFragment extends BaseFragment implements OnClickListener{
	private Button  btn_to_login,btn_right;
	private RelativeLayout rlyt_has_login,rlyt_hasnot_login;
	private TextView tv_name;
	private RelativeLayout rlyt_my_order ;
	private RelativeLayout rlyt_my_history ;

	private LinearLayout rlyt_nopayed ;
	private LinearLayout rlyt_ship ;
	private LinearLayout rlyt_shipped ;
	private Button btn_my_niuwan ;
	public Button btn_my_good,btn_my_shop ;
	
	public TextView tv_history_count;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public MyInfoFragment(){
		bQuit = true;
	}
	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState); 
        setUserVisibleHint(true);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v =  inflater.inflate(
				R.layout.layout_fragment_myinfo, 
				container,false); 
		rlyt_has_login = (RelativeLayout) v.findViewById(R.id.rlyt_has_login);
		rlyt_hasnot_login = (RelativeLayout) v.findViewById(R.id.rlyt_hasnot_login);
		btn_to_login = (Button) v.findViewById(R.id.btn_to_login);
		btn_right = (Button) v.findViewById(R.id.btn_right);

		btn_my_good = (Button) v.findViewById(R.id.btn_my_good);
		btn_my_shop = (Button) v.findViewById(R.id.btn_my_shop);
		tv_name = (TextView) v.findViewById(R.id.tv_name);
		rlyt_my_order = (RelativeLayout) v.findViewById(R.id.rlyt_my_order);
		rlyt_my_history = (RelativeLayout) v.findViewById(R.id.rlyt_my_history);
		btn_my_niuwan = (Button) v.findViewById(R.id.btn_my_niuwan);
		
		tv_history_count = (TextView) v.findViewById(R.id.tv_history_count);
		
		rlyt_nopayed = (LinearLayout) v.findViewById(R.id.rlyt_nopayed);
		rlyt_ship = (LinearLayout) v.findViewById(R.id.rlyt_ship);
		rlyt_shipped = (LinearLayout) v.findViewById(R.id.rlyt_shipped);
		return v;
	}
	
	
	private void initData(){
		// A session made only of whitespace counts as logged out, because trim() turns "  " into
		// "" and its length is 0.
		if(MySharedPreferencesMgr.getString("session", "").trim().length()>0){
			rlyt_has_login.setVisibility(View.VISIBLE);
			rlyt_hasnot_login.setVisibility(View.GONE);
			
			// For a stored show_name "abc" and uid "42", the label reads "abc" on one line and
			// "(UID:42)" on the next. A missing key yields an empty part, not null, because "" is
			// passed as the default.
			tv_name.setText(MySharedPreferencesMgr.getString("show_name", "")+"\n"+"(UID:"+MySharedPreferencesMgr.getString("uid", "")+")");
			btn_right.setVisibility(View.VISIBLE);
			
			// The follow count is read locally from a new CareManager on each resume. For a size
			// of 3, the button shows "3" above the caption.
			CareManager mCareManager = new CareManager(mAct);
			btn_my_niuwan.setText(mCareManager.getSize()+"\n我的关注");
			// The favourite-goods, favourite-shop and history counts are not written in this
			// method. This branch only asks the host activity to start those requests, and the
			// buttons and the history counter are public fields that code outside this class can
			// set.
			mAct.favGoodRequest();
			mAct.getFavInfo();
			mAct.sendHisRequest();
		}else{
			// Logged out, the counters are reset to zero and the history line is cleared, as for a
			// member who has viewed nothing. The same view objects survive across resumes, so this
			// clears counts left from an earlier session.
			rlyt_has_login.setVisibility(View.GONE);
			rlyt_hasnot_login.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.GONE);
			btn_my_good.setText("0\n收藏的宝贝");
			btn_my_shop.setText("0\n收藏的店铺");
			btn_my_niuwan.setText("0\n我的关注");
			tv_history_count.setText("");
		}
	}
	/**
	 * Runs on every resume. This is harmless because setOnClickListener replaces a view's previous
	 * listener rather than adding another, so one click still fires onClick once.
	 */
	private void initListener(){
		btn_to_login.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_my_good.setOnClickListener(this);
		btn_my_shop.setOnClickListener(this);
		
		rlyt_my_order.setOnClickListener(this);
		rlyt_my_history.setOnClickListener(this);
		btn_my_niuwan.setOnClickListener(this);
		
		rlyt_nopayed.setOnClickListener(this);
		rlyt_ship.setOnClickListener(this);
		rlyt_shipped.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloading here rather than in onCreateView makes a login or logout done in another
		// activity show up when the user comes back to this page.
		initData();
		initListener();
		 // Paired with StatService.onPause below, so the statistics library sees when this page
		 // starts and stops being shown.
		 StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		 StatService.onPause(this);
	}
	@Override
	public void onClick(View v) {
		// Built up front because every account-gated case below falls back to this same login
		// intent, and the log-in button uses it directly.
		Intent mIntent = new Intent(mAct,LoginActivity.class);
		switch(v.getId()){
		// The settings button is shown only while logged in (see initData), so this case does no
		// session check of its own.
		case R.id.btn_right://设置
			Intent settingIntent = new Intent(mAct,SettingActivty.class);
			startActivity(settingIntent);
			mAct.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.btn_to_login://去登陆
			startActivity(mIntent);
			mAct.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.btn_my_good://我的宝贝
			// The session is read again here instead of using what initData saw. A session cleared
			// since the last resume therefore sends the user to login.
			if(MySharedPreferencesMgr.getString("session", "").trim().length()>0){
				Intent favGoodIntent = new Intent(mAct,FavGoodActivity.class);
				startActivity(favGoodIntent);
				mAct.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}else{
				startActivity(mIntent);
				mAct.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		case R.id.btn_my_shop://我的牛铺
			if(MySharedPreferencesMgr.getString("session", "").trim().length()>0){
				Intent favShopIntent = new Intent(mAct,ShopListActivity.class);
				// ShopListActivity receives its title through anchor_name. This case passes the
				// favourite-shops caption with no other extra, while the tiles in
				// RambleShopFragment use the same key with different extras.
				favShopIntent.putExtra("anchor_name", "收藏的店铺");
				startActivity(favShopIntent);
				mAct.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}else{
				startActivity(mIntent);
				mAct.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break; 
		case R.id.btn_my_niuwan://我的牛玩
			if(MySharedPreferencesMgr.getString("session", "").trim().length()>0){
				Intent careIntent = new Intent(mAct,CareActivity.class);
				startActivity(careIntent);
				mAct.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}else{
				startActivity(mIntent);
				mAct.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		// The full order list is opened with no order_type extra. The three status rows below open
		// the same activity with "nopayed", "ship" or "shipped".
		case R.id.rlyt_my_order://全部订单
			if(MySharedPreferencesMgr.getString("session", "").trim().length()>0){
				Intent orderIntent = new Intent(mAct,OrderListActivity.class);
				startActivity(orderIntent);
				mAct.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}else{
				startActivity(mIntent);
				mAct.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		case R.id.rlyt_nopayed:
			if(MySharedPreferencesMgr.getString("session", "").trim().length()>0){
				Intent orderIntent = new Intent(mAct,OrderListActivity.class);
				orderIntent.putExtra("order_type", "nopayed");
				startActivity(orderIntent);
				mAct.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}else{
				startActivity(mIntent);
				mAct.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		case R.id.rlyt_ship:
			if(MySharedPreferencesMgr.getString("session", "").trim().length()>0){
				Intent orderIntent = new Intent(mAct,OrderListActivity.class);
				orderIntent.putExtra("order_type", "ship");
				startActivity(orderIntent);
				mAct.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}else{
				startActivity(mIntent);
				mAct.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		case R.id.rlyt_shipped:
			if(MySharedPreferencesMgr.getString("session", "").trim().length()>0){
				Intent orderIntent = new Intent(mAct,OrderListActivity.class);
				orderIntent.putExtra("order_type", "shipped");
				startActivity(orderIntent);
				mAct.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}else{
				startActivity(mIntent);
				mAct.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		case R.id.rlyt_my_history://足迹
			if(MySharedPreferencesMgr.getString("session", "").trim().length()>0){
				Intent historyIntent = new Intent(mAct,FavGoodActivity.class);
				// The footprint entry reuses FavGoodActivity, the screen behind the
				// favourite-goods button, but passes is_fav=false. That button sends no such
				// extra.
				historyIntent.putExtra("is_fav", false);
				startActivity(historyIntent);
				mAct.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}else{
				startActivity(mIntent);
				mAct.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		}
	}
}
