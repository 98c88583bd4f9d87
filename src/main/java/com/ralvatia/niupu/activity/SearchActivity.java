/*
 * Search entry screen that switches between goods and shop search and opens SearchDetailActivity
 * with the chosen key. A fixed set of tag buttons, the stored search history list and the search
 * box or keyboard search action all lead to the same screen. The isGood flag, set from a popup
 * menu, decides whether the key is passed as "good_key" or "shop_key". History comes from a
 * HistoryManager that is rebuilt on every onResume, so history shown on return includes searches
 * made before leaving.
 */
package com.ralvatia.niupu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.adapter.OnlyTextAdapter;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.NiuPuRes;
import com.ralvatia.niupu.common.RequestUtils;
import com.ralvatia.niupu.entity.ShopStoreInfoEntity;
import com.ralvatia.niupu.handler.NiupuHttpHandler;
import com.ralvatia.niupu.manager.HistoryManager;
import com.ralvatia.niupu.view.MyViewGroup;
import com.ralvatia.niupu.view.PopMenuNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchActivity extends NiupuBaseActivity {

	// 搜索栏的商品／店铺弹出菜单控件布局
	private RelativeLayout rlyt_spinner_search;
	// 商品／店铺栏位
	private TextView tv_spinner_search;
	// 搜索栏内容
	private EditText edit_search;
	// 搜索按钮
	private Button btn_search_title;
	// 没有历史记录时显示的布局
	private LinearLayout llyt_no_history;
	// 历史记录布局
	private RelativeLayout rlyt_search_has_history;
	// 搜索宝贝时显示的布局
	private LinearLayout rlyt_search_goods;
	// 历史记录列表控件
	private ListView lv_search_history;
	/**
	 * mAdapter shows the history strings; the item listener reads the clicked key back from
	 * mAdapter.getData().
	 */
	private OnlyTextAdapter mAdapter;
	private ArrayList<String> list = new ArrayList<String>();
	// 弹出菜单
	private PopMenuNew mPopMenu;

	private HistoryManager mManager;

	/**
	 * true means goods search and false means shop search; the popup menu changes it, and every
	 * intent this screen starts carries it as "is_good".
	 */
	private boolean isGood = true;

	private MyViewGroup myvg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_search);
		initView();
		setListener();
		initData();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		myvg = (MyViewGroup) findViewById(R.id.myvg);
		rlyt_spinner_search = (RelativeLayout) findViewById(R.id.rlyt_spinner_search);
		tv_spinner_search = (TextView) findViewById(R.id.tv_spinner_search);
		btn_search_title = (Button) findViewById(R.id.btn_search_title);
		edit_search = (EditText) findViewById(R.id.edit_search);
		rlyt_search_goods = (LinearLayout) findViewById(R.id.rlyt_search_goods);
		edit_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// With text present the title button reads "搜索" and searches; when the trimmed
				// text is empty it reads "取消", which matches search() closing the screen on an
				// empty key.
				if (edit_search.getText().toString().trim().length() > 0) {
					btn_search_title.setText("搜索");
					btn_search_title.setTextColor(getResources().getColor(
							R.color.res_cor6));
				} else {
					btn_search_title.setText("取消");
					btn_search_title.setTextColor(getResources().getColor(
							R.color.res_cor11));
				}
			}

		});
		llyt_no_history = (LinearLayout) findViewById(R.id.llyt_no_history);
		rlyt_search_has_history = (RelativeLayout) findViewById(R.id.rlyt_search_has_history);
		lv_search_history = (ListView) findViewById(R.id.lv_search_history);
		mAdapter = new OnlyTextAdapter(this);
		lv_search_history.setAdapter(mAdapter);
		lv_search_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent(SearchActivity.this,
						SearchDetailActivity.class);
				// The history key goes under the extra that matches the current mode, so the same
				// history entry opens a goods or a shop search.
				if (isGood) {
					mIntent.putExtra("good_key", mAdapter.getData()
							.get(position));
				} else {
					mIntent.putExtra("shop_key", mAdapter.getData()
							.get(position));
				}
				mIntent.putExtra("is_good", isGood);
				startActivity(mIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}

		});
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		setOnClickListener(R.id.rlyt_spinner_search);
		setOnClickListener(R.id.btn_search_title);
		setOnClickListener(R.id.btn_clear_history);
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handleByActionId = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					handleByActionId = true;
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) edit_search
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden before searching; returning true marks only the
					// search action as handled, so other editor actions keep their default
					// behaviour.
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					search();
				}
				return handleByActionId;
			}

		});
	}

	/**
	 * 获取店铺信息
	 */
	public void getStoreInfo() {
		mParams.clear();
		Map<String, String> map = new HashMap<String, String>();
		map.put("store_id", "96");
		map.put("session", "YOUR_SESSION");
		mParams.put("store_id", "96");
		mParams.put("session", "YOUR_SESSION");
		sendRequest("", NiuPuRes.REQ_METHOD_GET_SHOP_STORE_INFO, null, mParams, new NiupuHttpHandler(this),
				false, RequestUtils.getRequestSign(map), true);
	}

	private void initData() {
		list.add("肉松饼");
		list.add("鱼豆腐");
		list.add("服装");
		list.add("冯提莫");
		list.add("大奶强");
		list.add("小智");
		for (int i = 0; i < list.size(); i++) {
			Button mButton = new Button(this);
			mButton.setText(list.get(i));
			mButton.setBackgroundResource(R.drawable.btn_angle);
			// A final copy of the loop index is captured because the anonymous listener cannot use
			// the changing loop variable.
			final int index = i;
			mButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(SearchActivity.this,
							SearchDetailActivity.class);
					// Tag buttons always send "good_key", even in shop mode, while "is_good"
					// carries the current flag.
					mIntent.putExtra("good_key", list.get(index));
					mIntent.putExtra("is_good", isGood);
					startActivity(mIntent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}

			});
			myvg.addView(mButton);
		}
	}

	private void initHistory() {
		mManager = null;
		// A new manager is created on each resume, so the visibility and list below reflect the
		// stored history at that moment; search() and clearing history rely on onResume having set
		// it.
		mManager = new HistoryManager(SearchActivity.this);
		if (mManager.getHistorySize() == 0) {
			llyt_no_history.setVisibility(View.VISIBLE);
			rlyt_search_has_history.setVisibility(View.GONE);
		} else {
			llyt_no_history.setVisibility(View.GONE);
			rlyt_search_has_history.setVisibility(View.VISIBLE);
		}
		mAdapter.setData(mManager.getData());
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 按搜索栏搜索key值
	 */
	private void search() {
		String key = edit_search.getText().toString().trim();
		// The key is saved to history before the detail screen opens, so it shows up on the next
		// onResume.
		if (key.length() > 0) {
			mManager.addHistory(key);
			Intent mIntent = new Intent(SearchActivity.this,
					SearchDetailActivity.class);
			if (isGood) {
				mIntent.putExtra("good_key", key);
				mIntent.putExtra("is_good", isGood);
			} else {
				mIntent.putExtra("shop_key", key);
				mIntent.putExtra("is_good", isGood);
			}
			startActivity(mIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			// An empty or whitespace-only key closes this screen instead of searching.
			finish();
		}
	}

	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		case R.id.btn_search_title:
			search();
			break;
		case R.id.rlyt_spinner_search:
			int width = rlyt_spinner_search.getWidth();
			if (mPopMenu == null) {
				// The popup is built once and reused; its width is 2.5 times the spinner's width
				// at the first click, for example 100 px gives 250 px.
				mPopMenu = new PopMenuNew(this, (int) (width * 2.5));
				mPopMenu.setListener(new PopMenuNew.PopListener() {

					@Override
					public void shopClick() {
						tv_spinner_search.setText("店铺");
						isGood = false;
						// Shop mode hides the goods-only panel and changes the hint; goodsClick
						// below restores both.
						rlyt_search_goods.setVisibility(View.INVISIBLE);
						edit_search.setHint(getResources().getString(
								R.string.search_your_shops));
						mPopMenu.dismiss();
					}

					@Override
					public void goodsClick() {
						tv_spinner_search.setText("宝贝");
						isGood = true;
						rlyt_search_goods.setVisibility(View.VISIBLE);
						edit_search.setHint(getResources().getString(
								R.string.search_your_goods));
						mPopMenu.dismiss();
					}

				});
			}
			mPopMenu.showAsDropDown(rlyt_spinner_search);
			break;
		case R.id.btn_clear_history:
			// Only the visibility is switched here; the adapter keeps its current rows until
			// initHistory reloads them on the next resume.
			mManager.clearHistory();
			llyt_no_history.setVisibility(View.VISIBLE);
			rlyt_search_has_history.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	@Override
	public void onReqResponse(Object resp, int method) {
		super.onReqResponse(resp, method);
		if (!isFail(resp)) {
			if (NiuPuRes.REQ_METHOD_GET_SHOP_STORE_INFO == method) {
				ShopStoreInfoEntity responeEntity = (ShopStoreInfoEntity) resp;
				boolean success = responeEntity.success;
			}
		}
	}

	// 页面统计
	@Override
	protected void onResume() {
		super.onResume();
		// History is reloaded before statistics are resumed, so returning from a search shows the
		// newly added key.
		initHistory();
		StatService.onResume(this);
	}

	// 页面统计
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onErrResponse(Throwable error, String info, int method) {
		super.onErrResponse(error, info, method);
	}
}
