/*
 * Runs a search screen with two modes: goods, shown in a paged pull-to-refresh XListView, or
 * shops, shown in a plain ListView. The starting mode and both keys come from the launching
 * Intent, and onCreate sends the first request for that mode. Later searches start from the title
 * button or the keyboard's search action. Goods requests carry a page number and a page size of
 * 30, and sendType decides whether the reply replaces or extends the goods list. Shop requests ask
 * for up to 100 results in one call. onReqResponse sorts replies by method id, and setTitleStatus
 * switches which list and hint are visible.
 */
package com.ralvatia.niupu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.adapter.ShopSearchAdapter;
import com.ralvatia.niupu.adapter.ThreeGoodsAdapter;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.common.NiuPuRes;
import com.ralvatia.niupu.common.RequestUtils;
import com.ralvatia.niupu.entity.GoodData;
import com.ralvatia.niupu.entity.SeachDetailEntity;
import com.ralvatia.niupu.entity.SeachShopEntity;
import com.ralvatia.niupu.handler.NiupuHttpHandler;
import com.ralvatia.niupu.view.PopMenuNew;
import com.ralvatia.niupu.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchDetailActivity extends NiupuBaseActivity implements
		XListView.IXListViewListener {
	private RelativeLayout rlyt_spinner_search;
	private XListView lv_search_goods;
	private ListView lv_search_shops;
	private ThreeGoodsAdapter mAdapter;
	private ShopSearchAdapter mShopAdapter;
	private boolean isGood = true;
	private String searchKey = "";
	private String searchKeyShop = "";
	private TextView tv_spinner_search;
	private EditText edit_search;
	private PopMenuNew mPopMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_search_detail);
		// A missing extra falls back to goods mode.
		isGood = getIntent().getBooleanExtra("is_good", true);
		searchKey = getIntent().getStringExtra("good_key");
		searchKeyShop = getIntent().getStringExtra("shop_key");
		initView();
		setListener();
		// The first request follows the mode taken from the Intent, and setTitleStatus then makes
		// the views match it.
		if (isGood) {
			reqNewData();
		} else {
			sendShopRequest();
		}
		// This has to come after initView, because it writes to the spinner text, both lists and
		// the edit hint.
		setTitleStatus(isGood);
	}

	private void initView() {
		rlyt_spinner_search = (RelativeLayout) findViewById(R.id.rlyt_spinner_search);
		tv_spinner_search = (TextView) findViewById(R.id.tv_spinner_search);
		edit_search = (EditText) this.findViewById(R.id.edit_search);
		lv_search_goods = (XListView) findViewById(R.id.lv_search_goods);
		lv_search_goods.setXListViewListener(this);
		lv_search_goods.setPullRefreshEnable(true);
		lv_search_goods.setPullLoadEnable(true);
		mAdapter = new ThreeGoodsAdapter(this);
		lv_search_goods.setAdapter(mAdapter);
		lv_search_shops = (ListView) findViewById(R.id.lv_search_shops);
		mShopAdapter = new ShopSearchAdapter(this);
		lv_search_shops.setAdapter(mShopAdapter);
	}

	private void setListener() {
		setOnClickListener(R.id.btn_back);
		setOnClickListener(R.id.rlyt_spinner_search);
		setOnClickListener(R.id.btn_search_title);
		lv_search_shops.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mShopAdapter's data directly, because no header views are
				// added to this plain ListView.
				Intent mIntent = new Intent(SearchDetailActivity.this,
						ShopGoodListActivity.class);
				mIntent.putExtra("shop_id", mShopAdapter.getData()
						.get(position).store_id);
				mIntent.putExtra("shop_name", mShopAdapter.getData()
						.get(position).store_name);
				startActivity(mIntent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action is consumed here; any other action returns
				// false, so default handling goes on.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					((InputMethodManager) edit_search.getContext()
							.getSystemService(
									Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(
									getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					search();
					return true;
				}
				return false;
			}
		});
	}

	public void sendRequest() {
		mParams.clear();
		// The same key, page and limit go into both the sign map and mParams, so the signature is
		// computed from the same values that are sent.
		Map<String, String> map = new HashMap<String, String>();
		map.put("key", searchKey);
		map.put("nPage", pageNum + "");
		map.put("pagelimit", "30");
		mParams.put("key", searchKey);
		mParams.put("nPage", pageNum + "");
		mParams.put("pagelimit", "30");
		// The session comes from shared preferences, with "" when none is stored.
		sendRequest(MySharedPreferencesMgr.getString("session", ""),
				NiuPuRes.REQ_METHOD_GOODS_SEARCH, null, mParams, new NiupuHttpHandler(
						this), false, RequestUtils.getRequestSign(map), true);
	}

	/**
	 * Starts over at page 1 with sendType 0, so the reply replaces the goods list. Load-more stays
	 * off until a reply shows that more pages exist.
	 */
	private void reqNewData() {
		pageNum = 1;
		sendType = 0;
		lv_search_goods.setPullLoadEnable(false);
		sendRequest();
	}

	/**
	 * No page number is sent, so a shop search is one request for at most 100 shops, with no
	 * load-more.
	 */
	public void sendShopRequest() {
		mParams.clear();
		Map<String, String> map = new HashMap<String, String>();
		map.put("key", searchKeyShop);
		map.put("pagelimit", "100");
		mParams.put("key", searchKeyShop);
		mParams.put("pagelimit", "100");
		sendRequest(MySharedPreferencesMgr.getString("session", ""),
				NiuPuRes.REQ_METHOD_SHOPS_SEARCH, null, mParams, new NiupuHttpHandler(
						this), false, RequestUtils.getRequestSign(map), true);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * pageNum is the page last asked for. sendType 0 means the reply replaces goods, and 1 means
	 * it appends.
	 */
	private int pageNum = 1, sendType = 0;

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
		case R.id.rlyt_spinner_search:
			// The popup is built once, on the first tap, and reused after that. Its width is 2.5
			// times the spinner row, so a 120 px row gives a 300 px menu.
			int width = rlyt_spinner_search.getWidth();
			if (null == mPopMenu) {
				mPopMenu = new PopMenuNew(this, (int) (width * 2.5));
				mPopMenu.setListener(new PopMenuNew.PopListener() {
					@Override
					public void shopClick() {
						// Picking a mode only switches the views and the hint. No request is sent;
						// the next search runs in the new mode.
						setTitleStatus(false);
						mPopMenu.dismiss();
					}

					@Override
					public void goodsClick() {
						setTitleStatus(true);
						mPopMenu.dismiss();
					}
				});
			}
			mPopMenu.showAsDropDown(rlyt_spinner_search);
			break;
		default:
			break;
		}
	}

	/**
	 * The text is trimmed first, so blank input shows a toast and sends nothing. Each mode keeps
	 * its own key, so switching modes does not overwrite the other one.
	 */
	private void search() {
		String key = edit_search.getText().toString().trim();
		if (key.length() > 0) {
			if (isGood) {
				searchKey = key;
				reqNewData();
			} else {
				searchKeyShop = key;
				sendShopRequest();
			}
		} else {
			showToast("请输入关键字");
		}
	}

	/**
	 * Holds every goods page loaded since the last refresh, and is handed to the adapter again
	 * after each reply.
	 */
	private ArrayList<GoodData> goods = new ArrayList<GoodData>();

	@Override
	public void onReqResponse(Object obj, int methodId) {
		super.onReqResponse(obj, methodId);
		if (isFail(obj))
			return;
		if (NiuPuRes.REQ_METHOD_GOODS_SEARCH == methodId) {
			SeachDetailEntity resp = (SeachDetailEntity) obj;
			if (resp.success) {
				if (resp != null) {
					// sendType 0 marks a refresh, so earlier pages are cleared before the new data
					// is added.
					if (sendType == 0) {
						goods.clear();
						goods.addAll(resp.result.data);
						mAdapter.setData(goods);
						lv_search_goods.stopRefresh();
					} else {
						goods.addAll(resp.result.data);
						mAdapter.setData(goods);
						lv_search_goods.stopLoadMore();
					}
					// For example, cPage 2 of tPage 5 turns load-more on, while cPage 5 of 5 turns
					// it off.
					if (resp.result.page.cPage < resp.result.page.tPage) {
						lv_search_goods.setPullLoadEnable(true);
					} else {
						lv_search_goods.setPullLoadEnable(false);
					}
				}
			} else {
				// A goods reply with success false still has to end the list's spinner and undo a
				// load-more page increment.
				showToast(resp.msg);
				stopPageLoad();
			}
		} else if (NiuPuRes.REQ_METHOD_SHOPS_SEARCH == methodId) {
			SeachShopEntity resp = (SeachShopEntity) obj;
			if (resp.success) {
				// A shop reply replaces the adapter data as a whole; a null result or null data
				// leaves the previous list on screen.
				if (resp.result != null) {
					if (resp.result.data != null) {
						mShopAdapter.setData(resp.result.data);

					}
				}
			} else {
				showToast(resp.msg);
			}
		}
	}

	/**
	 * The parameter shadows the field, and writing it back sets the mode that search() uses.
	 */
	private void setTitleStatus(boolean isGood) {
		this.isGood = isGood;
		if (isGood) {
			tv_spinner_search.setText("宝贝");
			lv_search_goods.setVisibility(View.VISIBLE);
			lv_search_shops.setVisibility(View.GONE);
			edit_search.setHint(getResources()
					.getString(R.string.search_your_goods));
		} else {
			tv_spinner_search.setText("店铺");
			lv_search_goods.setVisibility(View.GONE);
			lv_search_shops.setVisibility(View.VISIBLE);
			edit_search.setHint(getResources()
					.getString(R.string.search_your_shops));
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
	public void onRefresh() {
		reqNewData();
	}

	@Override
	public void onLoadMore() {
		// The page number is raised before sending, and sendType 1 makes the reply append to
		// goods.
		pageNum++;
		sendType = 1;
		sendRequest();
	}

	@Override
	public void onErrResponse(Throwable error, String content, int type) {
		super.onErrResponse(error, content, type);
		// Only goods-search errors need stopPageLoad, because the shop list has no refresh or
		// load-more state.
		if (NiuPuRes.REQ_METHOD_GOODS_SEARCH == type) {
			stopPageLoad();
		}
	}

	/**
	 * A page that failed or brought nothing ends the list's refresh or load-more; a load-more
	 * asks for the same page again next time.
	 */
	private void stopPageLoad() {
		lv_search_goods.stopRefresh();
		lv_search_goods.stopLoadMore();
		if (sendType == 1) {
			pageNum--;
		}
	}
}
