/*
 * Shows either the user's favourite goods or their recent browsing history in a list that supports
 * pull-to-refresh and load-more. The is_fav intent extra picks the mode and defaults to
 * favourites. Pages of 10 are fetched through the base activity's sendRequest. pageNum and
 * sendType (0 replaces the list, 1 appends to it) are set before each fetch and read again in
 * onReqResponse to decide what happens to the shared goods list. In edit mode the user ticks
 * items. Deleting sends one request per ticked item and reloads page 1 once the number of replies
 * matches the number of requests sent.
 */
package com.ralvatia.niupu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.adapter.ShopGoodsListAdapter;
import com.ralvatia.niupu.base.BaseEntity;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.common.NiuPuRes;
import com.ralvatia.niupu.common.RequestUtils;
import com.ralvatia.niupu.entity.FavGoodEntity;
import com.ralvatia.niupu.entity.GoodData;
import com.ralvatia.niupu.handler.NiupuHttpHandler;
import com.ralvatia.niupu.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FavGoodActivity extends NiupuBaseActivity implements
		XListView.IXListViewListener {
	private XListView lv_fav_good;
	private ShopGoodsListAdapter mAdapter;
	private RelativeLayout rlyt_del, rlyt_no_goods;
	private TextView txt_title;
	private Button btn_right;
	/**
	 * Toggled by the right-hand button and passed to the adapter, which uses it to show the
	 * per-item choose controls.
	 */
	private boolean isEdit = false;
	/**
	 * delCount is the number of delete requests sent in the current batch, and getCount is the
	 * number of delete replies received so far. The page-1 reload fires when the two are equal.
	 */
	private int delCount = 0, getCount = 0;
	/**
	 * Backing list handed to the adapter. A reply with sendType 0 replaces its contents and
	 * sendType 1 appends to them. Delete reads each item's isChoose flag from this list.
	 */
	private ArrayList<GoodData> goods = new ArrayList<GoodData>();
	/**
	 * Chooses between the favourites and history endpoints for every fetch and delete.
	 */
	private boolean isFav = true;
	/**
	 * pageNum is the page sent as nPage, starting at 1. sendType records whether the pending fetch
	 * should replace the list (0) or append to it (1).
	 */
	private int pageNum = 1, sendType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_fav_good);
		// Read before initView and before onResume's first fetch, which both depend on the mode.
		isFav = getIntent().getBooleanExtra("is_fav", true);
		initView();
		setListener();
	}

	private void initView() {
		lv_fav_good = (XListView) findViewById(R.id.lv_fav_good);
		lv_fav_good.setXListViewListener(this);
		lv_fav_good.setPullRefreshEnable(true);
		lv_fav_good.setPullLoadEnable(true);
		mAdapter = new ShopGoodsListAdapter(this);
		lv_fav_good.setAdapter(mAdapter);
		rlyt_del = (RelativeLayout) findViewById(R.id.rlyt_del);
		txt_title = (TextView) findViewById(R.id.txt_title);
		btn_right = (Button) findViewById(R.id.btn_right);
		rlyt_no_goods = (RelativeLayout) findViewById(R.id.rlyt_no_goods);
	}

	private void setListener() {
		setOnClickListener(R.id.btn_back);
		setOnClickListener(R.id.btn_right);
		setOnClickListener(R.id.btn_fav_del);
		setOnClickListener(R.id.btn_to_shop);
	}

	/**
	 * No-argument overload that fetches one favourites page. The signing map and mParams carry the
	 * same two values. For example, the second page sends nPage "2" and pagelimit "10".
	 */
	public void sendRequest() {
		mParams.clear();
		Map<String, String> map = new HashMap<String, String>();
		map.put("nPage", String.valueOf(pageNum));
		map.put("pagelimit", "10");
		mParams.put("nPage", String.valueOf(pageNum));
		mParams.put("pagelimit", "10");
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_FAV_GOOD, null, mParams,
				new NiupuHttpHandler(this), false,
				RequestUtils.getRequestSign(map), true);
	}

	/**
	 * Removes one favourite. The goods id is sent and signed as its decimal string.
	 */
	public void sendDelRequest(long goodId) {
		mParams.clear();
		Map<String, String> map = new HashMap<String, String>();
		map.put("goods_id", String.valueOf(goodId));
		mParams.put("goods_id", String.valueOf(goodId));
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_GET_FAV_DEL_GOOD, null, mParams, new NiupuHttpHandler(
				this), false, RequestUtils.getRequestSign(map), true);
	}

	/**
	 * Same paging parameters as the favourites fetch, sent to the history endpoint instead.
	 */
	public void sendHisRequest() {
		mParams.clear();
		Map<String, String> map = new HashMap<String, String>();
		map.put("nPage", String.valueOf(pageNum));
		map.put("pagelimit", "10");
		mParams.put("nPage", String.valueOf(pageNum));
		mParams.put("pagelimit", "10");
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_HISTORY_GOOD, null, mParams,
				new NiupuHttpHandler(this), false,
				RequestUtils.getRequestSign(map), true);
	}

	/**
	 * History counterpart of sendDelRequest, with one request per goods id.
	 */
	public void sendHisDelRequest(long goodId) {
		mParams.clear();
		Map<String, String> map = new HashMap<String, String>();
		map.put("goods_id", String.valueOf(goodId));
		mParams.put("goods_id", String.valueOf(goodId));
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_HISTORY_GOOD_DEL, null, mParams,
				new NiupuHttpHandler(this), false,
				RequestUtils.getRequestSign(map), true);
	}

	/**
	 * Refresh goes back to page 1 in replace mode, with load-more turned off until the reply.
	 */
	private void reqNewFavData() {
		pageNum = 1;
		sendType = 0;
		this.lv_fav_good.setPullLoadEnable(false);
		sendRequest();
	}

	/**
	 * History counterpart of reqNewFavData: back to page 1 in replace mode, with load-more off
	 * until the reply arrives.
	 */
	private void reqNewHisData() {
		pageNum = 1;
		sendType = 0;
		this.lv_fav_good.setPullLoadEnable(false);
		sendHisRequest();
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
			break;
		case R.id.btn_right:
			if (mAdapter != null) {
				// Flips edit mode and shows the delete bar only while editing. The button label
				// and colour switch between the two states.
				isEdit = !isEdit;
				mAdapter.setEdit(isEdit);
				if (isEdit) {
					rlyt_del.setVisibility(View.VISIBLE);
					btn_right.setText("完成");
					btn_right.setTextColor(getResources().getColor(
							R.color.res_cor6));
				} else {
					rlyt_del.setVisibility(View.GONE);
					btn_right.setText("编辑");
					btn_right.setTextColor(getResources().getColor(
							R.color.res_cor11));
				}
			}
			break;
		case R.id.btn_to_shop:
			Intent myIntent = new Intent(FavGoodActivity.this,
					HomeActivity.class);
			// REORDER_TO_FRONT brings an existing HomeActivity forward instead of stacking a new
			// one. The extra asks it to show the ramble_shop fragment, and this screen then
			// finishes.
			myIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			myIntent.putExtra("changeFragment", "ramble_shop");
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			startActivity(myIntent);
			this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			finish();
			break;
		case R.id.btn_fav_del:
			// Sends one delete request per chosen item. delCount and getCount are reset first so
			// the reply counting starts over.
			delCount = 0;
			getCount = 0;
			// If nothing is ticked, delCount stays 0 and no request is sent, so no reply arrives
			// and no reload happens.
			for (int i = 0; i < goods.size(); i++) {
				if (goods.get(i).isChoose) {
					if (isFav) {
						sendDelRequest(goods.get(i).goods_id);
					} else {
						sendHisDelRequest(goods.get(i).goods_id);
					}
					delCount++;
				}
			}
			// Edit mode ends as soon as the requests are sent, without waiting for their replies.
			isEdit = false;
			mAdapter.setEdit(isEdit);
			if (isEdit) {
				rlyt_del.setVisibility(View.VISIBLE);
			} else {
				rlyt_del.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onReqResponse(Object obj, int methodId) {
		super.onReqResponse(obj, methodId);
		if (!isFail(obj)) {
			if (NiuPuRes.REQ_METHOD_FAV_GOOD == methodId) {
				FavGoodEntity resp = (FavGoodEntity) obj;
				if (resp.success) {
					// No result: on a load-more page this is the end of paging, so load-more stops;
					// on a first page or a reload, the empty view appears.
					if (resp.result == null) {
						if (sendType == 1) {
							this.lv_fav_good.setPullLoadEnable(false);
							lv_fav_good.setVisibility(View.VISIBLE);
							rlyt_no_goods.setVisibility(View.GONE);
						} else {
							showToast("没有收藏的宝贝");
							lv_fav_good.setVisibility(View.GONE);
							rlyt_no_goods.setVisibility(View.VISIBLE);
						}
					} else {
						lv_fav_good.setVisibility(View.VISIBLE);
						rlyt_no_goods.setVisibility(View.GONE);
						// In replace mode the list is cleared and refilled and the refresh
						// indicator stops. In append mode the page is added and the load-more
						// indicator stops. Load-more is re-enabled in both cases.
						if (sendType == 0) {
							lv_fav_good.setPullLoadEnable(true);
							goods.clear();
							goods.addAll(resp.result);
							mAdapter.setData(goods);
							lv_fav_good.stopRefresh();
						} else {
							lv_fav_good.setPullLoadEnable(true);
							goods.addAll(resp.result);
							mAdapter.setData(goods);
							lv_fav_good.stopLoadMore();
						}
					}
				} else {
					showToast(resp.msg);
				}
			} else if (NiuPuRes.REQ_METHOD_GET_FAV_DEL_GOOD == methodId) {
				BaseEntity resp = (BaseEntity) obj;
				// getCount is increased before success is checked, so failed replies also count
				// toward the batch. The reload runs when the reply that brings getCount up to
				// delCount succeeds. For example, with 3 ticked items, delCount is 3 and a
				// successful third reply refetches page 1 in replace mode.
				getCount++;
				if (resp.success) {
					if (getCount == delCount) {
						pageNum = 1;
						sendType = 0;
						sendRequest();
						getCount = 0;
					}
				} else {
					showToast(resp.msg);
				}
			} else if (NiuPuRes.REQ_METHOD_HISTORY_GOOD == methodId) {
				FavGoodEntity resp = (FavGoodEntity) obj;
				if (resp.success) {
					// Keeps entries from the page until it meets the first one older than 30 days.
					// That entry and every entry after it on the page are dropped.
					if (resp.result != null) {
						lv_fav_good.setVisibility(View.VISIBLE);
						rlyt_no_goods.setVisibility(View.GONE);
						ArrayList<GoodData> data = new ArrayList<GoodData>();
						long now = System.currentTimeMillis();
						for (int i = 0; i < resp.result.size(); i++) {
							// create_time is in seconds, so multiplying by the long literal 1000l
							// gives milliseconds in long arithmetic. The age is then divided down
							// into 30-day months. For example, an entry created 45 days ago gives
							// 1.5, which is greater than 1, so the loop stops.
							if ((now - resp.result.get(i).create_time * 1000l)
									/ 1000f / 3600.0f / 24.0f / 30.0f > 1) {
								break;
							}
							data.add(resp.result.get(i));
						}
						// The filtered page replaces or extends goods in the same way as
						// favourites. If every entry was filtered out, the list stays visible and
						// simply gets no new items.
						if (sendType == 0) {
							lv_fav_good.setPullLoadEnable(true);
							goods.clear();
							goods.addAll(data);
							mAdapter.setData(goods);
							lv_fav_good.stopRefresh();
						} else {
							lv_fav_good.setPullLoadEnable(true);
							goods.addAll(data);
							mAdapter.setData(goods);
							lv_fav_good.stopLoadMore();
						}
					} else {
						// A null result is handled as for favourites: load-more stops when
						// appending, and the empty view shows on a first page or reload.
						if (sendType == 1) {
							this.lv_fav_good.setPullLoadEnable(false);
							lv_fav_good.setVisibility(View.VISIBLE);
							rlyt_no_goods.setVisibility(View.GONE);
						} else {
							showToast("没有浏览历史");
							lv_fav_good.setVisibility(View.GONE);
							rlyt_no_goods.setVisibility(View.VISIBLE);
						}
					}
				} else {
					showToast(resp.msg);
				}
			} else if (NiuPuRes.REQ_METHOD_HISTORY_GOOD_DEL == methodId) {
				BaseEntity resp = (BaseEntity) obj;
				// History deletes use the same reply counting as favourite deletes and reload the
				// history list from page 1.
				getCount++;
				if (resp.success) {
					if (getCount == delCount) {
						pageNum = 1;
						sendType = 0;
						sendHisRequest();
						getCount = 0;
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
		// Reloads from page 1, replacing the list, on every resume, so returning from another
		// screen shows the server's list once.
		pageNum = 1;
		sendType = 0;
		if (isFav) {
			sendRequest();
		} else {
			sendHisRequest();
			// The title changes only in history mode. In favourites mode the layout's own title
			// stays.
			txt_title.setText("最近浏览");
		}
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh resets to page 1 in replace mode for whichever list is shown.
		if (isFav) {
			reqNewFavData();
		} else {
			reqNewHisData();
		}
	}

	@Override
	public void onLoadMore() {
		if (isFav) {
			// pageNum is increased before the request. For example, after page 1 a load-more asks
			// for page 2 with sendType 1, so the results are appended.
			pageNum++;
			sendType = 1;
			sendRequest();
		} else {
			pageNum++;
			sendType = 1;
			sendHisRequest();
		}
	}
}
