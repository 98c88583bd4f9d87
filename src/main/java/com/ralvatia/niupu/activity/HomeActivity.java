/*
 * Hosts the app's four bottom-bar tabs as fragments, sends the network requests those tabs need,
 * and fills the tab views from the replies. Each request goes out through sendRequest with a
 * NiupuHttpHandler bound to this activity. The reply comes back through onReqResponse, which
 * dispatches on the request's methodId. mCurPage is the shared state that decides whether a reply
 * may touch a fragment: most handlers update views only when the matching tab is current. The
 * public lists hold the parsed server data that the ramble and search tabs display, and
 * HomeInfinitePagerAdapter shows bannerlist as an image pager.
 */
package com.ralvatia.niupu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.adapter.AnchorAdapter;
import com.ralvatia.niupu.adapter.CartAdapter;
import com.ralvatia.niupu.autoscrollviewpager.RecyclingPagerAdapter;
import com.ralvatia.niupu.base.BaseEntity;
import com.ralvatia.niupu.base.BaseFragment;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.common.NiuPuCommonMethod;
import com.ralvatia.niupu.common.NiuPuLog;
import com.ralvatia.niupu.common.NiuPuRes;
import com.ralvatia.niupu.common.RequestUtils;
import com.ralvatia.niupu.common.UpdateManager;
import com.ralvatia.niupu.entity.Anchor;
import com.ralvatia.niupu.entity.AnchorList;
import com.ralvatia.niupu.entity.AnchorListEntity;
import com.ralvatia.niupu.entity.FavGoodEntity;
import com.ralvatia.niupu.entity.FavShopEntity;
import com.ralvatia.niupu.entity.HomepageBannerlistEntity;
import com.ralvatia.niupu.entity.MyCartEntity;
import com.ralvatia.niupu.entity.Shop;
import com.ralvatia.niupu.entity.ShopAnchorNewEntity;
import com.ralvatia.niupu.entity.UpDataEntity;
import com.ralvatia.niupu.fragment.MyInfoFragment;
import com.ralvatia.niupu.fragment.RambleShopFragment;
import com.ralvatia.niupu.fragment.SearchFragment;
import com.ralvatia.niupu.fragment.ShoppingCartFragment;
import com.ralvatia.niupu.handler.NiupuHttpHandler;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class HomeActivity extends NiupuBaseActivity {
	/**
	 * Tab indexes passed to setFragment and stored in mCurPage; GroupCheckListener maps each of
	 * the four bottom-bar buttons to one of them.
	 */
	private final int INDEX_RAMBLE_SHOP = 0;
	private final int INDEX_SEARCH = 1;
	private final int INDEX_SHOPPING_CART = 2;
	private final int INDEX_MY_INFO = 3;

	/**
	 * These buttons are kept so that onNewIntent can switch tabs by checking a button, which fires
	 * GroupCheckListener rather than calling setFragment directly.
	 */
	public RadioButton btn_ramble;
	public RadioButton btn_search;
	private RadioButton btn_cart;

	/**
	 * Index of the tab last passed to setFragment; reply handlers compare against it so that
	 * answers arriving after the user left a tab do not update that tab's views.
	 */
	private int mCurPage;

	/**
	 * Each fragment is created on its first visit in setFragment and then reused, so its fields
	 * keep their state across tab switches.
	 */
	private RambleShopFragment mRambleShopFragment;
	private SearchFragment mSearchFragment;
	private ShoppingCartFragment mShoppingCartFragment;
	private MyInfoFragment mMyInfoFragment;

	/**
	 * Time of the last back press in milliseconds; it stays 0 until the first press.
	 */
	long quit_time;

	/**
	 * Image source for HomeInfinitePagerAdapter, whose size is read once when the adapter is
	 * constructed.
	 */
	public ArrayList<HomepageBannerlistEntity.Banner> bannerlist = new ArrayList<HomepageBannerlistEntity.Banner>();
	/**
	 * Full anchor and store lists parsed from the latest store-list reply; they are only sampled,
	 * never shown directly.
	 */
	private ArrayList<Shop> shoplist = new ArrayList<Shop>();
	private ArrayList<Anchor> anchorlist = new ArrayList<Anchor>();

	/**
	 * Random samples of at most 8 entries from shoplist and anchorlist, exposed for the ramble
	 * tab.
	 */
	public ArrayList<Shop> mShoplist = new ArrayList<Shop>();
	public ArrayList<Anchor> mAnchorlist = new ArrayList<Anchor>();

	/**
	 * anchorAlllist holds every anchor, sorted; mAnchorLists regroups it into titled rows for the
	 * search tab's AnchorAdapter.
	 */
	public ArrayList<Anchor> anchorAlllist = new ArrayList<Anchor>();
	public ArrayList<AnchorList> mAnchorLists = new ArrayList<AnchorList>();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_home);
		initViews();

		// Shows the first tab without checking its button, then starts the update check, whose
		// reply arrives under REQ_METHOD_GET_UPDATA.
		setFragment(INDEX_RAMBLE_SHOP);
		isFirst = true;
		sendUpDataRequest();
	}

	private void initViews() {
		RadioGroup bottomBar = (RadioGroup) findViewById(R.id.group_bottom_bar);
		// Bottom-bar taps reach setFragment only through this listener.
		bottomBar.setOnCheckedChangeListener(new GroupCheckListener());

		btn_cart = (RadioButton) findViewById(R.id.btn_cart);
		btn_ramble = (RadioButton) findViewById(R.id.btn_ramble);
		btn_search = (RadioButton) findViewById(R.id.btn_search);
	}

	private void initData() {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The extra is trimmed before it is compared, so " cart " selects the cart tab. Any value
		// other than "cart" or "ramble_shop" is ignored.
		String changeFragment = intent.getStringExtra("changeFragment");
		if (changeFragment != null && changeFragment.trim().length() > 0) {
			if (changeFragment.trim().equals("cart")) {
				btn_cart.setChecked(true);
			} else if (changeFragment.trim().equals("ramble_shop")) {
				btn_ramble.setChecked(true);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here. Example: with quit_time 0, a press at 10000 ms
		// shows the toast. A press at 12500 ms is 2500 ms later, which is within 3000, so the app
		// quits. If the second press came at 14000 ms instead, it would be 4000 ms later, show the
		// toast again and start a new window.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			long curtime = System.currentTimeMillis();
			// a second back press within 3 seconds quits the app
			if (quit_time != 0 && curtime - quit_time <= 3000L) {
				quit();
				System.exit(0);
			} else {
				showToast(getString(R.string.exit_msg));
			}
			// Updated after both branches, so every press becomes the start of the next 3-second
			// window.
			quit_time = System.currentTimeMillis();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onReqResponse(Object obj, int methodId) {
		super.onReqResponse(obj, methodId);

		// Failed replies stop here after the base class has seen them.
		if (isFail(obj)) {
			return;
		}
		if (NiuPuRes.REQ_METHOD_GET_OWNER_STORE_LIST_NEW == methodId) {
			ShopAnchorNewEntity resp = (ShopAnchorNewEntity) obj;
			if (resp.success) {
				if (resp.result != null) {
					// All four lists are cleared so a refresh replaces the previous data instead
					// of appending to it.
					shoplist.clear();
					anchorlist.clear();
					mAnchorlist.clear();
					mShoplist.clear();
					// Each result entry contributes one Anchor plus all of its stores, if it has
					// any.
					for (int i = 0; i < resp.result.size(); i++) {
						Anchor mAnchor = new Anchor(resp.result.get(i).user_id,
								resp.result.get(i).user_name,
								resp.result.get(i).user_pic,
								resp.result.get(i).initial);
						anchorlist.add(mAnchor);
						if (resp.result.get(i).store != null)
							shoplist.addAll(resp.result.get(i).store);
					}

					// These hold the positions already picked, so the rejection loops below skip
					// repeats. The second bound in each loop ends it once every item is taken: 5
					// anchors yield all 5 in random order, while 20 anchors yield 8.
					ArrayList<Integer> iShoplist = new ArrayList<Integer>();
					ArrayList<Integer> iAnchorlist = new ArrayList<Integer>();

					// pick up to 8 distinct random anchors
					while (mAnchorlist.size() < 8 && mAnchorlist.size() < anchorlist.size()) {
						int index = new Random().nextInt(anchorlist.size());
						if (iAnchorlist.contains(index)) {
							continue;
						} else {
							iAnchorlist.add(index);
							mAnchorlist.add(anchorlist.get(index));
						}
					}

					// pick up to 8 distinct random shops
					while (mShoplist.size() < 8 && mShoplist.size() < shoplist.size()) {
						int index = new Random().nextInt(shoplist.size());
						if (iShoplist.contains(index)) {
							continue;
						} else {
							iShoplist.add(index);
							mShoplist.add(shoplist.get(index));
						}
					}
				}
				// This also runs when result is null, so an empty reply still ends the ramble
				// tab's pull-to-refresh.
				if (mCurPage == INDEX_RAMBLE_SHOP) {
					mRambleShopFragment.setShopAnchorData();
					mRambleShopFragment.mRefreshableView.finishRefresh();
				}
			} else {
				showToast(resp.msg);
			}
		} else if (NiuPuRes.REQ_METHOD_GET_OWNER_LIST == methodId) {
			AnchorListEntity resp = (AnchorListEntity) obj;
			if (resp.success) {
				// mAnchorLists is emptied on any tab but rebuilt only while the search tab is
				// current.
				mAnchorLists.clear();

				anchorAlllist.clear();
				anchorAlllist.addAll(resp.result);
				// Sorting uses Anchor's natural ordering, which keeps anchors that share an
				// initial next to each other for the grouping below.
				Collections.sort(anchorAlllist);

				if (mCurPage == INDEX_SEARCH) {
					String title = "";
					// Rows are filled in sorted order. A new row starts when the initial differs
					// from the previous anchor's initial (but not for the first anchor), or when
					// the current row has no free slot. Example: with initials A, A, B and free
					// slots left, both A anchors share the first row titled A, and B opens a
					// second row titled B.
					mAnchorLists.add(new AnchorList());
					for (int i = 0; i < anchorAlllist.size(); i++) {
						NiuPuLog.e("anchorAlllist.get(i).initial",
								anchorAlllist.get(i).initial + "");
						// start a new row when the initial changes or the current row is full
						if (!title.equals(anchorAlllist.get(i).initial)
								&& i != 0) {
							mAnchorLists.add(new AnchorList());
						} else {
							if (mAnchorLists
									.get(mAnchorLists.size() - 1).getNullIndex() == -1)
								mAnchorLists.add(new AnchorList());
						}
						mAnchorLists.get(mAnchorLists.size() - 1).addAnchor(
								anchorAlllist.get(i),
								mAnchorLists.get(mAnchorLists.size() - 1)
										.getNullIndex());
						mAnchorLists.get(mAnchorLists.size() - 1).title = anchorAlllist
								.get(i).initial;
						title = anchorAlllist.get(i).initial;
					}
					// The pinned header view and the AnchorAdapter are rebuilt on every reply. The
					// same adapter also serves as the list's scroll listener.
					View HeaderView = getLayoutInflater().inflate(
							R.layout.item_anchor_header,
							mSearchFragment.lv_search, false);
					mSearchFragment.lv_search.setPinnedHeader(HeaderView);
					mSearchFragment.customAdapter = new AnchorAdapter(this,
							mAnchorLists);
					mSearchFragment.lv_search
							.setAdapter(mSearchFragment.customAdapter);
					mSearchFragment.lv_search
							.setOnScrollListener(mSearchFragment.customAdapter);
				}
			} else {
				showToast(resp.msg);
			}
		} else if (NiuPuRes.REQ_METHOD_GET_CART == methodId) {
			MyCartEntity resp = (MyCartEntity) obj;
			if (resp.success) {
				// A null result switches to the empty-cart layout and stops, without checking
				// which tab is current.
				if (resp.result == null) {
					mShoppingCartFragment.txt_title.setText("购物车");
					mShoppingCartFragment.rlyt_no_goods.setVisibility(View.VISIBLE);
					mShoppingCartFragment.rlyt_has_goods
							.setVisibility(View.GONE);
					return;
				}
				if (mCurPage == INDEX_SHOPPING_CART) {
					// The adapter is created once and reused across reloads, with the fragment as
					// its listener. Example: 3 enabled items give a title ending in "(3)". The
					// total is shown after a yuan sign, formatted to two decimal places from
					// promotion_subtotal.
					if (resp.result.enable_object.size() > 0) {
						mShoppingCartFragment.rlyt_no_goods
								.setVisibility(View.GONE);
						mShoppingCartFragment.rlyt_has_goods
								.setVisibility(View.VISIBLE);
						if (mShoppingCartFragment.mAdapter == null) {
							mShoppingCartFragment.mAdapter = new CartAdapter(this);
							mShoppingCartFragment.mAdapter
									.setListener(mShoppingCartFragment);
						}
						mShoppingCartFragment.lv_cart
								.setAdapter(mShoppingCartFragment.mAdapter);
						mShoppingCartFragment.mAdapter
								.setData(resp.result.enable_object);
						mShoppingCartFragment.tv_all_price
								.setText("￥"
										+ NiuPuCommonMethod.twoDecimalPlaces(
												resp.result.promotion_subtotal));
						mShoppingCartFragment.txt_title.setText("购物车("
								+ resp.result.enable_object.size()
								+ ")");
					} else {
						mShoppingCartFragment.rlyt_no_goods
								.setVisibility(View.VISIBLE);
						mShoppingCartFragment.rlyt_has_goods
								.setVisibility(View.GONE);
					}

				}

			} else {
				showToast(resp.msg);
			}
		} else if (NiuPuRes.REQ_METHOD_DEL_CART_ITEM == methodId) {
			BaseEntity resp = (BaseEntity) obj;
			if (resp.success) {
				if (mCurPage == INDEX_SHOPPING_CART) {
					// A successful delete reloads the cart so the list and total match the server,
					// then shows the server's message.
					getCartList();
					showToast(resp.msg);
				}
			} else {
				showToast(resp.msg);
			}
		} else if (NiuPuRes.REQ_METHOD_UPDATE_CART_ITEM == methodId) {
			BaseEntity resp = (BaseEntity) obj;
			// Replies are counted whether they succeed or fail. Example: when changeCount is 3,
			// the third reply triggers one reload and resets both counters, rather than reloading
			// once per reply.
			if (mCurPage == INDEX_SHOPPING_CART) {
				// reload the cart once all pending quantity changes have answered
				mShoppingCartFragment.hasChange++;
				if (mShoppingCartFragment.hasChange == mShoppingCartFragment.changeCount) {
					getCartList();
					mShoppingCartFragment.hasChange = 0;
					mShoppingCartFragment.changeCount = 0;
				}
				if (!resp.success) {
					showToast(resp.msg);
				}
			}
		} else if (NiuPuRes.REQ_METHOD_FAV_GOOD == methodId) {
			FavGoodEntity resp = (FavGoodEntity) obj;
			if (resp.success) {
				if (resp.result != null) {
					// The button shows the favourite-goods count; a null result shows 0.
					if (mCurPage == INDEX_MY_INFO) {
						mMyInfoFragment.btn_my_good.setText(resp.result.size()
								+ "\n收藏的宝贝");
					}
				} else {
					if (mCurPage == INDEX_MY_INFO) {
						mMyInfoFragment.btn_my_good.setText("0" + "\n收藏的宝贝");
					}
				}
			}
		} else if (NiuPuRes.REQ_METHOD_GET_UPDATA == methodId) {
			UpDataEntity resp = (UpDataEntity) obj;
			if (resp.success) {
				if (resp.result != null) {
					// UpdateManager receives the download address as "url", app_type followed by
					// version_num as "name", and the id as "version".
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("url", resp.result.address);
					hashMap.put("name", resp.result.app_type
							+ resp.result.version_num);
					hashMap.put("version", resp.result.id + "");
					UpdateManager manager = new UpdateManager(this);
					manager.setData(hashMap);
					manager.checkUpdate();
				}
			} else {
				showToast(resp.msg);
			}

		} else if (NiuPuRes.REQ_METHOD_FAV_STORE == methodId) {
			FavShopEntity resp = (FavShopEntity) obj;
			if (resp.success) {
				if (resp.result != null) {
					if (mCurPage == INDEX_MY_INFO) {
						mMyInfoFragment.btn_my_shop.setText(resp.result.size()
								+ "\n收藏的店铺");
					}
				} else {
					if (mCurPage == INDEX_MY_INFO) {
						mMyInfoFragment.btn_my_shop.setText("0" + "\n收藏的店铺");
					}
				}
			}
		} else if (NiuPuRes.REQ_METHOD_HISTORY_GOOD == methodId) {
			FavGoodEntity resp = (FavGoodEntity) obj;
			if (resp.success) {
				if (resp.result != null) {
					if (mCurPage == INDEX_MY_INFO) {
						// create_time is in seconds, so it is scaled to milliseconds, and the age
						// is divided down to units of 30 days. The loop stops at the first item
						// older than 30 days and uses its index as the count. Example: ages of 2,
						// 10 and 45 days give count 2. Ages of 2 and 10 days reach the last index
						// with count 0, so count becomes the list size, 2.
						int count = 0;
						ArrayList<String> historyImageUrls = new ArrayList<String>();
						long now = System.currentTimeMillis();
						// count the items viewed within the last 30 days
						for (int i = 0; i < resp.result.size(); i++) {
							if (((now - resp.result.get(i).create_time * 1000L) / 1000.0f / 3600.0f / 24.0f / 30.0f) > 1.0f) {
								count = i;
								break;
							}
							if ((i == (resp.result.size() - 1)) && (count == 0)) {
								count = resp.result.size();
							}
						}
						mMyInfoFragment.tv_history_count.setText("您共浏览了"
								+ count + "个宝贝");
					}
				} else {
					if (mCurPage == INDEX_MY_INFO) {
						mMyInfoFragment.tv_history_count.setText("");
					}
				}
			}
		}
	}

	private class GroupCheckListener implements
			RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Checked ids other than the four bottom-bar buttons are ignored.
			switch (checkedId) {
				case R.id.btn_ramble:
					setFragment(INDEX_RAMBLE_SHOP);
					break;
				case R.id.btn_search:
					setFragment(INDEX_SEARCH);
					break;
				case R.id.btn_cart:
					setFragment(INDEX_SHOPPING_CART);
					break;
				case R.id.btn_myinfo:
					setFragment(INDEX_MY_INFO);
					break;
			}
		}

	}

	/**
	 * Records position in mCurPage before swapping, then puts the chosen fragment into
	 * R.id.fragment_content through replaceContent. Reply handlers rely on a fragment having been
	 * created here before they dereference it.
	 */
	public void setFragment(int position) {
		BaseFragment fragment = null;
		switch (position) {
			case INDEX_RAMBLE_SHOP:
				if (mRambleShopFragment == null) {
					mRambleShopFragment = new RambleShopFragment();
				}
				fragment = mRambleShopFragment;
				break;
			case INDEX_SEARCH:
				if (mSearchFragment == null) {
					mSearchFragment = new SearchFragment();
				}
				fragment = mSearchFragment;
				break;
			case INDEX_SHOPPING_CART:
				if (mShoppingCartFragment == null) {
					mShoppingCartFragment = new ShoppingCartFragment();
				}
				fragment = mShoppingCartFragment;
				break;
			case INDEX_MY_INFO:
				if (mMyInfoFragment == null) {
					mMyInfoFragment = new MyInfoFragment();
				}
				fragment = mMyInfoFragment;
				break;
			default:
				break;
		}
		mCurPage = position;
		if (fragment != null) {
			replaceContent(fragment, R.id.fragment_content);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// bStop is true between onStop and the next onResume.
		if (bStop) {
			bStop = false;
		}

		// The Baidu StatService onResume and onPause calls are paired so that time spent on this
		// screen is measured.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	boolean bStop;

	@Override
	protected void onStop() {
		super.onStop();
		bStop = true;
	}

	public void getShopAnchorList() {
		// Every request method follows the same pattern. It clears the shared mParams, fills the
		// same keys and values into a local map used only for RequestUtils.getRequestSign and into
		// mParams, which is sent, and passes the session stored in preferences. The signature
		// therefore covers exactly the entries that are sent.
		mParams.clear();

		Map<String, String> map = new HashMap<String, String>();
		sendRequest(MySharedPreferencesMgr.getString("session", ""),
				NiuPuRes.REQ_METHOD_GET_OWNER_STORE_LIST_NEW, null, mParams,
				new NiupuHttpHandler(this), false,
				RequestUtils.getRequestSign(map), true);
	}

	public void getAnchorList() {
		mParams.clear();

		Map<String, String> map = new HashMap<String, String>();
		// Asks for the first page of anchors, 100 per page.
		map.put("pageLimit", "100");
		map.put("nPage", "1");
		mParams.put("pageLimit", "100");
		mParams.put("nPage", "1");

		sendRequest(MySharedPreferencesMgr.getString("session", ""),
				NiuPuRes.REQ_METHOD_GET_OWNER_LIST, null, mParams, new NiupuHttpHandler(this),
				false, RequestUtils.getRequestSign(map), true);
	}

	public void getCartList() {
		mParams.clear();

		Map<String, String> map = new HashMap<String, String>();

		sendRequest(MySharedPreferencesMgr.getString("session", ""),
				NiuPuRes.REQ_METHOD_GET_CART, null, mParams, new NiupuHttpHandler(this), false,
				RequestUtils.getRequestSign(map), false);
	}

	public void delCart(String ident_id) {
		mParams.clear();

		// A delete sends an empty JSON object, which serializes as "{}", in the object field.
		com.google.gson.JsonObject mObject = new com.google.gson.JsonObject();

		Map<String, String> map = new HashMap<String, String>();
		map.put("ident_id", ident_id + "");
		map.put("object", mObject.toString());
		map.put("type", "goods");
		mParams.put("ident_id", ident_id + "");
		mParams.put("object", mObject.toString());
		mParams.put("type", "goods");

		sendRequest(MySharedPreferencesMgr.getString("session", ""),
				NiuPuRes.REQ_METHOD_DEL_CART_ITEM, null, mParams, new NiupuHttpHandler(this), false,
				RequestUtils.getRequestSign(map), true);
	}

	public void updataCart(String ident_id, int changeCount) {
		mParams.clear();

		// Example: changeCount 2 produces {"quantity":2,"adjunct":[]} as the object field.
		com.google.gson.JsonObject mObject = new com.google.gson.JsonObject();
		mObject.addProperty("quantity", changeCount);
		com.google.gson.JsonArray mArray = new com.google.gson.JsonArray();
		mObject.add("adjunct", mArray);

		Map<String, String> map = new HashMap<String, String>();
		map.put("ident_id", ident_id + "");
		map.put("object", mObject.toString());
		map.put("type", "goods");
		mParams.put("ident_id", ident_id + "");
		mParams.put("object", mObject.toString());
		mParams.put("type", "goods");

		sendRequest(MySharedPreferencesMgr.getString("session", ""),
				NiuPuRes.REQ_METHOD_UPDATE_CART_ITEM, null, mParams, new NiupuHttpHandler(this),
				false, RequestUtils.getRequestSign(map), true);
	}

	public void favGoodRequest() {
		mParams.clear();

		Map<String, String> map = new HashMap<String, String>();
		// The page limit of 10000 asks the server for the whole favourite list in a single reply.
		map.put("pagelimit", "10000");
		mParams.put("pagelimit", "10000");

		sendRequest(MySharedPreferencesMgr.getString("session", ""),
				NiuPuRes.REQ_METHOD_FAV_GOOD, null, mParams, new NiupuHttpHandler(this), false,
				RequestUtils.getRequestSign(map), true);
	}

	public void getFavInfo() {
		mParams.clear();

		Map<String, String> map = new HashMap<String, String>();
		// member_id falls back to an empty string when preferences hold none.
		map.put("member_id", MySharedPreferencesMgr.getString("member_id", ""));
		map.put("pagelimit", "10000");
		mParams.put("pagelimit", "10000");
		mParams.put("member_id", MySharedPreferencesMgr.getString("member_id", ""));

		sendRequest(MySharedPreferencesMgr.getString("session", ""),
				NiuPuRes.REQ_METHOD_FAV_STORE, null, mParams, new NiupuHttpHandler(this),
				false, RequestUtils.getRequestSign(map), true);
	}

	public void sendHisRequest() {
		mParams.clear();

		Map<String, String> map = new HashMap<String, String>();
		map.put("pagelimit", "10000");
		mParams.put("pagelimit", "10000");

		sendRequest(MySharedPreferencesMgr.getString("session", ""),
				NiuPuRes.REQ_METHOD_HISTORY_GOOD, null, mParams, new NiupuHttpHandler(this),
				false, RequestUtils.getRequestSign(map), true);
	}

	public void sendUpDataRequest() {
		mParams.clear();

		Map<String, String> map = new HashMap<String, String>();

		sendRequest(MySharedPreferencesMgr.getString("session", ""),
				NiuPuRes.REQ_METHOD_GET_UPDATA, null, mParams, new NiupuHttpHandler(this), false,
				RequestUtils.getRequestSign(map), true);
	}

	/**
	 * Shows bannerlist as pages of center-cropped images. The infinite loop is off by default;
	 * setInfiniteLoop turns it on and returns the adapter for chaining. When it is on, the count
	 * is Integer.MAX_VALUE and each position wraps by modulo onto the size captured at
	 * construction: with 3 banners, position 7 shows banner 1.
	 */
	public class HomeInfinitePagerAdapter extends RecyclingPagerAdapter {
		private Context context;
		private boolean isInfiniteLoop;
		private int size;

		public HomeInfinitePagerAdapter(Context context) {
			this.context = context;
			this.size = bannerlist.size();
			isInfiniteLoop = false;
		}

		@Override
		public int getCount() {
			// Infinite loop
			return isInfiniteLoop ? Integer.MAX_VALUE : size;
		}

		/**
		 * get really position
		 */
		private int getPosition(int position) {
			return isInfiniteLoop ? position % size : position;
		}

		@Override
		public View getView(int position, View view, ViewGroup container) {
			ViewHolder holder;
			// Recycled views carry their holder as the tag. Each view is a single ImageView whose
			// image is loaded from the banner's image_id, with bg_default shown until it loads.
			if (view == null) {
				holder = new ViewHolder();
				view = holder.imageView = new ImageView(context);
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			UrlImageViewHelper.setUrlDrawable(holder.imageView,
					bannerlist.get(getPosition(position)).image_id,
					R.drawable.bg_default);
			return view;
		}

		private class ViewHolder {
			ImageView imageView;
		}

		public boolean isInfiniteLoop() {
			return isInfiniteLoop;
		}

		public HomeInfinitePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
			this.isInfiniteLoop = isInfiniteLoop;
			return this;
		}

	}

}
