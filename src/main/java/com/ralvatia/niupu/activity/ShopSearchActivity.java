/*
 * Searches the goods of one shop, given by the shop_id extra, by keyword and shows the results
 * page by page in an XListView. A new search, a pull refresh and a load-more each set pageNum and
 * sendType and then call getGoodsInfo. onReqResponse uses sendType to decide whether a page
 * replaces the shared goods list or is appended to it. Load-more is enabled only while the current
 * page is below the total. Failures go through stopPageLoad, which ends the list's loading state
 * and rolls back the page number after a load-more.
 */
package com.ralvatia.niupu.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.adapter.ShopGoodsListAdapter;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.common.NiuPuRes;
import com.ralvatia.niupu.common.RequestUtils;
import com.ralvatia.niupu.entity.GoodData;
import com.ralvatia.niupu.entity.MyShopGoodsEntity;
import com.ralvatia.niupu.handler.NiupuHttpHandler;
import com.ralvatia.niupu.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopSearchActivity extends NiupuBaseActivity implements XListView.IXListViewListener {

	private EditText edit_search;
	private XListView lv_shop_goodlist;
	private ShopGoodsListAdapter mAdapter;
	/**
	 * 1-based number of the page to request.
	 */
	private int pageNum = 1;
	/**
	 * The last trimmed search text; refresh and load-more send it again.
	 */
	private String key;
	private long shop_id;
	/**
	 * 0 means the first page replaces the list; 1 means the next page is appended.
	 */
	private int sendType = 0;
	/**
	 * Pages build up in this list, and the adapter is given this same list.
	 */
	private ArrayList<GoodData> goods = new ArrayList<GoodData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_shop_search);
		shop_id = this.getIntent().getLongExtra("shop_id", 0);
		initView();
		setListener();
	}

	private void initView() {
		edit_search = (EditText) findViewById(R.id.edit_search);
		lv_shop_goodlist = (XListView) findViewById(R.id.lv_shop_goodlist);
		lv_shop_goodlist.setXListViewListener(this);
		// Both pull gestures stay off until a reply shows that more pages exist.
		lv_shop_goodlist.setPullRefreshEnable(false);
		lv_shop_goodlist.setPullLoadEnable(false);
		mAdapter = new ShopGoodsListAdapter(ShopSearchActivity.this);
		lv_shop_goodlist.setAdapter(mAdapter);
	}

	private void setListener() {
		setOnClickListener(R.id.btn_back);
		setOnClickListener(R.id.btn_search_title);
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled. Returning false for any other action leaves
				// it to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) edit_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(ShopSearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					search();
					return true;
				}
				return false;
			}
		});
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

		case R.id.btn_search_title:
			search();
			break;

		default:
			break;
		}
	}

	private void search() {
		key = edit_search.getText().toString().trim();
		// A key that is empty or only whitespace shows a toast, sends nothing and keeps the
		// current results.
		if (key.length() > 0) {
			pageNum = 1;
			sendType = 0;
			// Load-more stays off until the new first page reports how many pages there are.
			lv_shop_goodlist.setPullLoadEnable(false);
			getGoodsInfo();
		} else {
			showToast("请输入关键字");
		}
	}

	@Override
	public void onReqResponse(Object obj, int methodId) {
		super.onReqResponse(obj, methodId);
		if (!super.isFail(obj)) {
			if (NiuPuRes.REQ_METHOD_GET_GOOD_SEARCH == methodId) {
				MyShopGoodsEntity resp = (MyShopGoodsEntity) obj;
				if (resp.success) {
					if (resp.result != null) {
						if (sendType == 0) {
							goods.clear();
							goods.addAll(resp.result.data);
							mAdapter.setData(goods);
							lv_shop_goodlist.stopRefresh();
						} else {
							goods.addAll(resp.result.data);
							mAdapter.setData(goods);
							lv_shop_goodlist.stopLoadMore();
						}
						// With cPage 1 and tPage 3, load-more is enabled; with cPage 3 and tPage
						// 3, it is turned off.
						if (resp.result.page.cPage < resp.result.page.tPage) {
							lv_shop_goodlist.setPullLoadEnable(true);
						} else {
							lv_shop_goodlist.setPullLoadEnable(false);
						}
					} else {
						showToast(resp.msg);
					}
				} else {
					showToast(resp.msg);
					stopPageLoad();
				}
			}
		}
	}

	@Override
	public void onErrResponse(Throwable error, String content, int type) {
		super.onErrResponse(error, content, type);
		// The type passed here is compared against the request's method id.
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
		if (sendType == 1) {
			pageNum--;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(ShopSearchActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(ShopSearchActivity.this);
	}

	@Override
	public void onRefresh() {
		reqNewData();
	}

	@Override
	public void onLoadMore() {
		// For example, page 1 becomes 2. If that request fails, stopPageLoad sets it back to 1.
		this.pageNum++;
		sendType = 1;
		getGoodsInfo();
	}

	/**
	 * Same reset as search, but it reuses the stored key instead of reading the text field.
	 */
	private void reqNewData() {
		this.pageNum = 1;
		sendType = 0;
		lv_shop_goodlist.setPullLoadEnable(false);
		getGoodsInfo();
	}

	public void getGoodsInfo() {
		mParams.clear();

		Map<String, String> map = new HashMap<String, String>();
		map.put("shop_id", shop_id + "");
		// 16 items per page. The map and mParams carry the same four pairs, so the signature
		// matches what is sent.
		map.put("pagelimit", "16");
		map.put("nPage", pageNum + "");
		map.put("key", key + "");
		mParams.put("key", key + "");
		mParams.put("shop_id", shop_id + "");
		mParams.put("pagelimit", "16");
		mParams.put("nPage", pageNum + "");
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_GET_GOOD_SEARCH, null, mParams, new NiupuHttpHandler(this), false, RequestUtils.getRequestSign(map), true);
	}
}
