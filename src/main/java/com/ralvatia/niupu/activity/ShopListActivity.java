/*
 * Shows a list of shops in one of three modes chosen from intent extras: the hot shop list when
 * is_hot is set, the current member's favorite shops when my_id is 0, or the stores owned by one
 * user otherwise. onResume picks the mode and sends the matching request each time the screen
 * comes back, and onReqResponse routes each reply by method id into the one shared adapter.
 * Tapping a row opens that shop's goods list. The care button appears only in the owner mode; it
 * toggles a follow record kept by CareManager and redraws itself through setCare.
 */
package com.ralvatia.niupu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.adapter.ShopListAdapter;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.common.NiuPuRes;
import com.ralvatia.niupu.common.RequestUtils;
import com.ralvatia.niupu.entity.AnchorCare;
import com.ralvatia.niupu.entity.FavShopEntity;
import com.ralvatia.niupu.entity.ShopListEntity;
import com.ralvatia.niupu.handler.NiupuHttpHandler;
import com.ralvatia.niupu.manager.CareManager;

import java.util.HashMap;
import java.util.Map;

public class ShopListActivity extends NiupuBaseActivity {

	private ShopListAdapter mAdapter;
	private ListView lv_shoplist;
	private TextView txt_title;
	/**
	 * Anchor name from the intent; it is the first title shown and is saved in the follow record.
	 */
	private String name;
	private Button btn_care;
	private String pic;
	/**
	 * When true, the hot list is shown whatever user_id holds.
	 */
	private boolean isHot = false;
	/**
	 * Mirrors CareManager's state for user_id. onResume reads it again, and each tap on the care
	 * button flips it.
	 */
	private boolean hasCare = false;
	/**
	 * 0 is also the default when the my_id extra is missing, and onResume then switches to
	 * favorites mode.
	 */
	private long user_id;
	private RelativeLayout rlyt_no_goods;
	private CareManager mManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_shoplist);
		user_id = getIntent().getLongExtra("my_id", 0);
		name = getIntent().getStringExtra("anchor_name");
		pic = getIntent().getStringExtra("anchor_pic");
		isHot = getIntent().getBooleanExtra("is_hot", false);
		mApp.mActivitys.add(this);
		mManager = new CareManager(ShopListActivity.this);
		initView();
		setListener();
	}

	private void initView() {
		lv_shoplist = (ListView) findViewById(R.id.lv_shoplist);
		mAdapter = new ShopListAdapter(ShopListActivity.this);
		lv_shoplist.setAdapter(mAdapter);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(name);
		btn_care = (Button) findViewById(R.id.btn_care);
		rlyt_no_goods = (RelativeLayout) findViewById(R.id.rlyt_no_goods);
	}

	private void setListener() {
		setOnClickListener(R.id.btn_back);
		setOnClickListener(R.id.btn_care);
		setOnClickListener(R.id.btn_to_shop);
		lv_shoplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent(ShopListActivity.this, ShopGoodListActivity.class);
				// The position indexes the adapter's current data, which holds shops whichever
				// request filled it.
				mIntent.putExtra("shop_id", mAdapter.getData().get(position).store_id);
				mIntent.putExtra("shop_name", mAdapter.getData().get(position).store_name);
				startActivity(mIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	public void getStoreInfo() {
		// mParams is shared by every request method, so clearing it drops the pairs left by the
		// previous request.
		mParams.clear();

		// The map holds the same pairs as mParams, so the signature from getRequestSign covers
		// exactly the parameters that are sent.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id + "");
		mParams.put("user_id", user_id + "");
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_GET_OWNER_STORE_NEW, null, mParams, new NiupuHttpHandler(this), false, RequestUtils.getRequestSign(map), true);
	}

	public void getFavInfo() {
		mParams.clear();

		Map<String, String> map = new HashMap<String, String>();
		map.put("member_id", MySharedPreferencesMgr.getString("member_id", ""));
		mParams.put("member_id", MySharedPreferencesMgr.getString("member_id", ""));
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_FAV_STORE, null, mParams, new NiupuHttpHandler(this), false, RequestUtils.getRequestSign(map), true);
	}

	public void getHotInfo() {
		mParams.clear();

		Map<String, String> map = new HashMap<String, String>();
		// A limit of 1000 asks for the whole list in one page; this screen has no load-more.
		map.put("pageLimit", "1000");
		mParams.put("pageLimit", "1000");
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_STORE_LIST, null, mParams, new NiupuHttpHandler(this), false, RequestUtils.getRequestSign(map), true);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		case R.id.btn_back:
			finish();
			this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.btn_to_shop:
			Intent myIntent = new Intent(this, HomeActivity.class);
			// REORDER_TO_FRONT brings an existing HomeActivity forward instead of stacking a new
			// one, and the changeFragment extra passes it "ramble_shop".
			myIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			myIntent.putExtra("changeFragment", "ramble_shop");
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			startActivity(myIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		case R.id.btn_care:
			// The button is redrawn before the stored follow state changes. Two taps return both
			// to where they started.
			if (hasCare) {
				hasCare = false;
				setCare(hasCare);
				mManager.removeCare(user_id);
			} else {
				hasCare = true;
				setCare(hasCare);
				
				// The follow record keeps the id, name and picture taken from the intent.
				mManager.addCare(new AnchorCare(user_id, name, pic));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * false draws the add-follow style and true the followed style; only the background, text
	 * color and label change.
	 */
	private void setCare(boolean isCare) {
		if (!isCare) {
			btn_care.setBackgroundResource(R.drawable.bg_add_care);
			btn_care.setTextColor(getResources().getColor(R.color.res_cor6));
			btn_care.setText("+关注");
		} else {
			btn_care.setBackgroundResource(R.drawable.bg_cared);
			btn_care.setTextColor(getResources().getColor(R.color.res_cor3));
			btn_care.setText("已关注");
		}
	}

	@Override
	public void onReqResponse(Object obj, int methodId) {
		super.onReqResponse(obj, methodId);
		// Replies that isFail rejects get no handling here beyond the base class.
		if (!super.isFail(obj)) {
			if (NiuPuRes.REQ_METHOD_GET_OWNER_STORE_NEW == methodId) {
				ShopListEntity resp = (ShopListEntity) obj;
				if (resp.success) {
					if (resp.result != null) {
						// The server's user name replaces the anchor name taken from the intent.
						txt_title.setText(resp.result.user_name);
						// Owner mode does not touch the empty-list layout, so it keeps whatever
						// visibility it had.
						mAdapter.setData(resp.result.store);
						mAdapter.notifyDataSetChanged();
					}
				} else {
					showToast(resp.msg);
				}
			} else if (NiuPuRes.REQ_METHOD_FAV_STORE == methodId) {
				FavShopEntity resp = (FavShopEntity) obj;
				if (resp.success) {
					if (resp.result != null) {
						lv_shoplist.setVisibility(View.VISIBLE);
						rlyt_no_goods.setVisibility(View.GONE);
						mAdapter.setData(resp.result);
						mAdapter.notifyDataSetChanged();
					} else {
						lv_shoplist.setVisibility(View.GONE);
						rlyt_no_goods.setVisibility(View.VISIBLE);
						showToast("没有收藏的店铺");
					}
				} else {
					showToast(resp.msg);
				}
			} else if (NiuPuRes.REQ_METHOD_STORE_LIST == methodId) {
				// The hot list reply is parsed as the same entity type as favorites.
				FavShopEntity resp = (FavShopEntity) obj;
				if (resp.success) {
					if (resp.result != null) {
						mAdapter.setData(resp.result);
						mAdapter.notifyDataSetChanged();
					} else {
						showToast(resp.msg);
					}
				} else {
					showToast(resp.msg);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, so the list and the follow state reload each
		// time.
		if (!isHot) {
			// With no single user to follow, the care button is hidden in favorites mode.
			if (user_id == 0) {
				getFavInfo();
				btn_care.setVisibility(View.GONE);
			} else {
				getStoreInfo();
				btn_care.setVisibility(View.VISIBLE);
				// Reading the state from CareManager again picks up a follow change made on
				// another screen.
				hasCare = mManager.hasCared(user_id);
				setCare(hasCare);
			}
		} else {
			getHotInfo();
			btn_care.setVisibility(View.GONE);
		}
		// StatService.onResume pairs with the onPause call below.
		StatService.onResume(ShopListActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(ShopListActivity.this);
	}

	@Override
	public void onErrResponse(Throwable error, String content, int type) {
		super.onErrResponse(error, content, type);
	}
}
