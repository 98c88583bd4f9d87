/*
 * Shows one product's detail screen and lets the user favourite it, add it to the cart or buy it.
 * onCreate fires requests for the product, its extra parameters, the cart count and the first
 * comment page, and onReqResponse dispatches each reply by method id to fill the views. The
 * product reply also builds the image carousel, its dots and the option dialog. The dialog's
 * confirm calls addCart, and isAddCart then decides whether success opens the cart or only
 * refreshes the count. Three tabs (introduction, web description, comments) share indexOfTitle and
 * switch by tap or by horizontal swipe. Comment paging keeps its state in pageNum and sendType.
 */
package com.ralvatia.niupu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.adapter.GoodDesAdapter;
import com.ralvatia.niupu.adapter.InfinitePagerAdapter;
import com.ralvatia.niupu.autoscrollviewpager.AutoScrollViewPager;
import com.ralvatia.niupu.base.BaseEntity;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.common.NiuPuCommonMethod;
import com.ralvatia.niupu.common.NiuPuLog;
import com.ralvatia.niupu.common.NiuPuRes;
import com.ralvatia.niupu.common.RequestUtils;
import com.ralvatia.niupu.entity.GoodDescriptionEntity;
import com.ralvatia.niupu.entity.GoodDetailEntity;
import com.ralvatia.niupu.entity.GoodExtparamsEntity;
import com.ralvatia.niupu.entity.MyCartEntity;
import com.ralvatia.niupu.entity.ResultEntity;
import com.ralvatia.niupu.handler.NiupuHttpHandler;
import com.ralvatia.niupu.view.GoodDetailDialog;
import com.ralvatia.niupu.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the XListView listener so the comment list's pull-to-refresh and pull-to-load call
 * onRefresh and onLoadMore below.
 */
public class GoodAcitivity extends NiupuBaseActivity implements XListView.IXListViewListener {
	/**
	 * Read from the starting intent, 0 when the extra is missing; sent as goods_id with every
	 * product request.
	 */
	private long goods_id;
	private View v_good_introduction, v_good_detail, v_good_comment;
	private TextView tv_good_introduction, tv_good_detail, tv_good_comment;
	private ScrollView scroll_good_introduction;
	private WebView webview_good_detail;
	private XListView lv_good_comment;
	private LinearLayout llyt_scroll_cycle;
	private RelativeLayout rlyt_no_discuss;
	/** 广告图适配器 */
	private InfinitePagerAdapter mPageAdapter;
	/** 页面指示器资源(指示点是数组)用来指示当前页面是哪一个项目 */
	private ImageView[] tips;
	/**
	 * Stays null until a non-blank description arrives, so chooseTitle asks for the description
	 * again each time tab 1 opens until one has been loaded.
	 */
	private String webString;
	private GoodDesAdapter mAdapter;
	private ImageView img_good_collection;
	private TextView tv_good_collection, tv_now_price, tv_old_price, tv_month_count, tv_shop_name, tv_good_name, tv_star1, tv_star2, tv_star3;
	/**
	 * shopId and goods_shop come from the product reply and are passed to the shop screen; before
	 * that reply they hold 0 and null.
	 */
	private long shopId;
	private String goods_shop;
	/**
	 * Re-read from the count field on each button press; an unparseable entry turns into 0.
	 */
	private int buy_count = 1;
	/**
	 * Mirrors is_fav from the product reply and flips on each successful favourite add or delete;
	 * it decides which of the two requests a tap sends.
	 */
	private boolean is_collected = false;// 是否收藏
	/**
	 * One-based comment page; onLoadMore raises it, reqNewData resets it to 1, and stopPageLoad
	 * lowers it again after a failed load-more.
	 */
	private int pageNum = 1;
	private int sendType = 0;// 0.初始化；1.加载更多数据
	/**
	 * The one list handed to mAdapter by every setData call; replies either replace or extend it
	 * depending on sendType.
	 */
	private ArrayList<GoodDescriptionEntity.GoodDescription.GoodDes> comments = new ArrayList<GoodDescriptionEntity.GoodDescription.GoodDes>();// 商品评论列表
	private LinearLayout llyt_good_parameters;// 商品详细信息
	private TextView tv_cart_count;
	// 参数选择对话框
	private GoodDetailDialog mDialog;
	/**
	 * Editable, so the user can type any text here; every reader parses it inside a try block.
	 */
	private EditText tv_good_count;
	// 是否加入购物车
	private boolean isAddCart = true;
	/**
	 * Image count used to map the looping carousel's page position back to a dot index.
	 */
	private int size;
	private AutoScrollViewPager vp_good_introduction;// 广告图

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 注意：一定要在setContentView之前，否则会报错
		setContentView(R.layout.layout_good);
		// Registers this screen in the app-wide list that the cart paths walk to finish every
		// listed activity.
		mApp.mActivitys.add(this);
		goods_id = getIntent().getLongExtra("goods_id", 0);
		// 设置是否第一次打开页面
		isFirst = true;
		// Views must be bound before the requests go out, because the replies write straight into
		// them.
		initView();
		setListener();
		getData();// 商品详细信息
		getGoodExtparams();// 商品配置信息
		getCartList();

		// The list is still the empty one from its initializer here, so the first comment page is
		// fetched at once and the comment tab title can show the total before the tab is opened.
		if (comments == null || comments.size() == 0) {
			reqNewData();
		}
	}

	private void initView() {
		v_good_introduction = findViewById(R.id.v_good_introduction);
		v_good_detail = findViewById(R.id.v_good_detail);
		v_good_comment = findViewById(R.id.v_good_comment);

		tv_good_introduction = (TextView) findViewById(R.id.tv_good_introduction);
		tv_good_detail = (TextView) findViewById(R.id.tv_good_detail);
		tv_good_comment = (TextView) findViewById(R.id.tv_good_comment);

		scroll_good_introduction = (ScrollView) findViewById(R.id.scroll_good_introduction);

		webview_good_detail = (WebView) findViewById(R.id.webview_good_detail);
		lv_good_comment = (XListView) findViewById(R.id.lv_good_comment);
		rlyt_no_discuss = (RelativeLayout) findViewById(R.id.rlyt_no_discuss);

		vp_good_introduction = (AutoScrollViewPager) findViewById(R.id.vp_good_introduction);
		llyt_scroll_cycle = (LinearLayout) findViewById(R.id.llyt_scroll_cycle);
		tv_good_name = (TextView) findViewById(R.id.tv_good_name);
		img_good_collection = (ImageView) findViewById(R.id.img_good_collection);
		tv_good_collection = (TextView) findViewById(R.id.tv_good_collection);

		tv_now_price = (TextView) findViewById(R.id.tv_now_price);
		tv_old_price = (TextView) findViewById(R.id.tv_old_price);
		tv_month_count = (TextView) findViewById(R.id.tv_month_count);
		tv_good_count = (EditText) findViewById(R.id.tv_good_count);

		llyt_good_parameters = (LinearLayout) findViewById(R.id.llyt_good_parameters);

		tv_cart_count = (TextView) findViewById(R.id.tv_cart_count);

		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_star1 = (TextView) findViewById(R.id.tv_star1);
		tv_star2 = (TextView) findViewById(R.id.tv_star2);
		tv_star3 = (TextView) findViewById(R.id.tv_star3);
		// 如果该页面有ListView就需要设置,否则不需要设置
		lv_good_comment.setXListViewListener(this);
		// 设置允许下拉刷新或者加载
		lv_good_comment.setPullRefreshEnable(true);
		lv_good_comment.setPullLoadEnable(true);

		// Created once; later comment replies only swap its data through setData.
		mAdapter = new GoodDesAdapter(this);
		lv_good_comment.setAdapter(mAdapter);
	}

	/**
	 * 设置选择某一页面
	 * 
	 * @param index
	 */
	private void chooseTitle(int index) {
		// Everything is hidden and every title reset to the plain colour first, so exactly one tab
		// shows afterwards; an index outside 0..2 leaves all three hidden.
		scroll_good_introduction.setVisibility(View.GONE);
		webview_good_detail.setVisibility(View.GONE);
		lv_good_comment.setVisibility(View.GONE);
		rlyt_no_discuss.setVisibility(View.GONE);

		v_good_introduction.setVisibility(View.GONE);
		v_good_detail.setVisibility(View.GONE);
		v_good_comment.setVisibility(View.GONE);

		tv_good_introduction.setTextColor(getResources().getColor(R.color.res_cor3));
		tv_good_detail.setTextColor(getResources().getColor(R.color.res_cor3));
		tv_good_comment.setTextColor(getResources().getColor(R.color.res_cor3));

		switch (index) {
		case 0:
			scroll_good_introduction.setVisibility(View.VISIBLE);
			v_good_introduction.setVisibility(View.VISIBLE);
			tv_good_introduction.setTextColor(getResources().getColor(R.color.res_cor6));
			break;
		case 1:
			webview_good_detail.setVisibility(View.VISIBLE);
			// The web description is fetched lazily, only when this tab is first opened.
			if (webString == null) {
				// 获取商品描述
				getGoodDes();
			}

			v_good_detail.setVisibility(View.VISIBLE);
			tv_good_detail.setTextColor(getResources().getColor(R.color.res_cor6));
			break;
		case 2:
			// Shows the list even while it is empty. Only a comment reply with no data, arriving
			// while indexOfTitle is 2, swaps in the empty layout.
			if (comments == null || comments.size() == 0) {
				reqNewData();
			}

			lv_good_comment.setVisibility(View.VISIBLE);
			v_good_comment.setVisibility(View.VISIBLE);
			tv_good_comment.setTextColor(getResources().getColor(R.color.res_cor6));
			break;

		default:
			break;
		}
	}

	/**
	 * Changes only the icon and label; callers keep is_collected in step themselves.
	 */
	private void setCollect(boolean isCollected) {
		if (isCollected) {
			img_good_collection.setBackgroundResource(R.drawable.ic_shop_collection_yes);
			tv_good_collection.setText("已收藏");
		} else {
			img_good_collection.setBackgroundResource(R.drawable.ic_shop_collection_nor);
			tv_good_collection.setText("收藏");
		}
	}

	/**
	 * Current tab: 0 introduction, 1 description, 2 comments. Taps and swipes set it, and the
	 * comment reply and the touch handler read it.
	 */
	private int indexOfTitle = 0;

	/**
	 * Registers these view ids with the base class; treatClickEvent below switches on the same
	 * ids.
	 */
	private void setListener() {
		setOnClickListener(R.id.rlyt_good_introduction);
		setOnClickListener(R.id.rlyt_good_detail);
		setOnClickListener(R.id.rlyt_good_comment);
		setOnClickListener(R.id.btn_back);

		setOnClickListener(R.id.rlyt_to_choose_parameters);
		setOnClickListener(R.id.btn_good_reduce);
		setOnClickListener(R.id.btn_good_add);
		setOnClickListener(R.id.llyt_good_collection);

		setOnClickListener(R.id.btn_go_cart);
		setOnClickListener(R.id.rlyt_cart);
		setOnClickListener(R.id.btn_buy_now);

		setOnClickListener(R.id.rlyt_shop);
	}

	/**
	 * 参数选择对话框--初始化
	 * 
	 * @param result
	 */
	private void initDialog(String url, int stock_count, GoodDetailEntity.GoodDetail result) {

		// 参数选择对话框
		mDialog = new GoodDetailDialog(GoodAcitivity.this, R.style.dialog, url, stock_count, result);
		// The dialog is rebuilt on every product reply. Padding is removed and the width set to
		// MATCH_PARENT with bottom gravity, so it shows as a full-width panel along the bottom
		// edge.
		Window window = mDialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);

		// 参数选择对话框的监听
		GoodDetailDialog.MyDialogListener mListener = new GoodDetailDialog.MyDialogListener() {
			@Override
			public void finishClick() {
				// 点击蒙板，关闭dialog
				mDialog.dismiss();
			}

			@Override
			public void ensureClick() {
				// 确定
				int count = mDialog.getBuyCount();
				// Always adds the option chosen in the dialog to the cart. isAddCart is consulted
				// only when the cart reply arrives, to choose between opening the cart and
				// refreshing the count.
				addCart(mDialog.getProductId(), count);

				// Writes the chosen count back to the field, so the next opening of the dialog
				// starts from it.
				tv_good_count.setText(count + "");

				mDialog.dismiss();
			}

		};

		mDialog.setListener(mListener);
	}

	/**
	 * 获取商品信息
	 */
	public void getData() {
		// 商品详细信息
		mParams.clear();
		// map carries the same pairs as mParams and only map is signed, so any parameter added to
		// one must be added to the other or the signature will not match the sent values.
		Map<String, String> map = new HashMap<String, String>();
		map.put("goods_id", String.valueOf(goods_id));
		mParams.put("goods_id", String.valueOf(goods_id));
		// The session is read from preferences and is the empty string when no one is logged in.
		// The method id passed here is the one onReqResponse matches to handle the reply.
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_GET_GOOD, null, mParams, new NiupuHttpHandler(this), false,
				RequestUtils.getRequestSign(map), true);
	}

	/**
	 * 添加收藏
	 */
	public void addFav() {
		// 添加收藏
		mParams.clear();
		// Same shape as getData; its reply sets is_collected to true on success.
		Map<String, String> map = new HashMap<String, String>();
		map.put("goods_id", String.valueOf(goods_id));
		mParams.put("goods_id", String.valueOf(goods_id));
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_GET_FAV_ADD_GOOD, null, mParams, new NiupuHttpHandler(this), false,
				RequestUtils.getRequestSign(map), true);
	}

	/**
	 * 取消收藏
	 */
	public void delFav() {
		// 取消收藏
		mParams.clear();
		// Same shape as getData; its reply sets is_collected to false on success.
		Map<String, String> map = new HashMap<String, String>();
		map.put("goods_id", String.valueOf(goods_id));
		mParams.put("goods_id", String.valueOf(goods_id));
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_GET_FAV_DEL_GOOD, null, mParams, new NiupuHttpHandler(this), false,
				RequestUtils.getRequestSign(map), true);
	}

	/**
	 * 获取商品配置信息
	 */
	public void getGoodExtparams() {
		// 获取商品配置信息
		mParams.clear();
		// Its reply appends one row per non-blank parameter to llyt_good_parameters.
		Map<String, String> map = new HashMap<String, String>();
		map.put("goods_id", String.valueOf(goods_id));
		mParams.put("goods_id", String.valueOf(goods_id));
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_GET_GOOD_EXTPARAMS, null, mParams, new NiupuHttpHandler(this), false,
				RequestUtils.getRequestSign(map), true);
	}

	/**
	 * 获取商品描述
	 */
	public void getGoodDes() {
		// 获取商品描述
		mParams.clear();
		// Called from chooseTitle only while webString is null.
		Map<String, String> map = new HashMap<String, String>();
		map.put("goods_id", String.valueOf(goods_id));
		mParams.put("goods_id", String.valueOf(goods_id));
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_GOOD_DESCRIPTION, null, mParams, new NiupuHttpHandler(this), false,
				RequestUtils.getRequestSign(map), true);
	}

	/**
	 * 获取商品评论列表
	 */
	public void getGoodDis() {
		// 获取评论列表
		mParams.clear();
		Map<String, String> map = new HashMap<String, String>();
		map.put("goods_id", String.valueOf(goods_id));
		// Page size is fixed at 10, and nPage is the current pageNum; e.g. the third load asks for
		// items 21 to 30.
		map.put("pagelimit", "10");
		map.put("nPage", String.valueOf(pageNum));
		mParams.put("goods_id", String.valueOf(goods_id));
		mParams.put("pagelimit", "10");
		mParams.put("nPage", String.valueOf(pageNum));
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_GOOD_DISCUSS, null, mParams, new NiupuHttpHandler(this), false,
				RequestUtils.getRequestSign(map), true);
	}

	/**
	 * 获取购物车列表
	 */
	public void getCartList() {
		mParams.clear();
		// No parameters, so the signature is computed over an empty map.
		Map<String, String> map = new HashMap<String, String>();
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_GET_CART, null, mParams, new NiupuHttpHandler(this), false, RequestUtils.getRequestSign(map),
				true);

	}

	/**
	 * Starts again at page 1 in replace mode. Load-more is turned off until the reply works out
	 * whether more pages remain.
	 */
	private void reqNewData() {
		pageNum = 1;
		sendType = 0;
		lv_good_comment.setPullLoadEnable(false);
		getGoodDis();
	}

	/**
	 * 添加商品到购物车
	 * 
	 * @param productId
	 * @param buyCount
	 */
	public void addCart(long productId, int buyCount) {
		// 添加商品
		mParams.clear();
		// Builds the products value, e.g. product id 42 gives {"product_id":42,"adjunct":[]}, and
		// sends it as a string.
		JsonObject mObject = new JsonObject();
		mObject.addProperty("product_id", productId);
		JsonArray mArray = new JsonArray();
		mObject.add("adjunct", mArray);
		Map<String, String> map = new HashMap<String, String>();
		map.put("goods_id", String.valueOf(goods_id));
		map.put("products", mObject.toString());
		map.put("type", "goods");
		map.put("num", String.valueOf(buyCount));
		mParams.put("goods_id", String.valueOf(goods_id));
		mParams.put("products", mObject.toString());
		mParams.put("type", "goods");
		mParams.put("num", String.valueOf(buyCount));
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_SET_CART, null, mParams, new NiupuHttpHandler(this), false,
				RequestUtils.getRequestSign(map), true);
	}

	@Override
	protected void onStart() {
	    super.onStart();
	}
	
	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		// Only counts above 1 go down: "5" becomes 4, while "1" and unparseable text leave the
		// field unchanged.
		case R.id.btn_good_reduce:
			// 减, from the count in the field, which the user may have typed; it stays at least 1
			try {
				buy_count = Integer.valueOf(tv_good_count.getText().toString());
			} catch (Exception e) {
				buy_count = 0;
			}
			if (buy_count > 1) {
				buy_count--;
				tv_good_count.setText(buy_count + "");
			}
			break;
		// Unparseable or overflowing text parses to 0, so the field becomes 1; "3" becomes 4.
		case R.id.btn_good_add:
			// 加, from the count in the field
			try {
				buy_count = Integer.valueOf(tv_good_count.getText().toString());
			} catch (Exception e) {
				buy_count = 0;
			}
			buy_count++;
			tv_good_count.setText(buy_count + "");
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.rlyt_good_introduction:
			// 商品简介
			indexOfTitle = 0;
			chooseTitle(indexOfTitle);
			break;
		case R.id.rlyt_good_detail:
			// 商品详情
			indexOfTitle = 1;
			chooseTitle(indexOfTitle);
			break;
		case R.id.rlyt_good_comment:
			// 评论
			indexOfTitle = 2;
			chooseTitle(indexOfTitle);
			break;
		case R.id.llyt_good_collection:
			// 收藏、取消收藏
			if (MySharedPreferencesMgr.getString("session", "").trim().length() > 0) {
				if (is_collected) {
					delFav();
				} else {
					addFav();
				}
			} else {
				// 未登录,先登录
				Intent mIntent = new Intent(this, LoginActivity.class);
				startActivity(mIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		// REORDER_TO_FRONT brings an existing shop screen forward instead of stacking a new one,
		// and this screen then closes.
		case R.id.rlyt_shop:
			// 进入商铺
			Intent mIntent = new Intent(this, ShopGoodListActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mIntent.putExtra("shop_id", shopId);
			mIntent.putExtra("shop_name", goods_shop);
			startActivity(mIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		case R.id.rlyt_to_choose_parameters:
			// 选择配置信息(购买或者加入购物车)
			if (MySharedPreferencesMgr.getString("session", "").trim().length() > 0) {
				isAddCart = true;
				// mDialog is null until the product reply arrives, so taps before then do nothing.
				if (mDialog != null) {
					try {
						buy_count = Integer.valueOf(tv_good_count.getText().toString());
					} catch (Exception e) {
						buy_count = 0;
					}

					// An unreadable count reaches the dialog as 0.
					mDialog.setCount(buy_count);

					mDialog.show();
				}
			} else {
				// 未登录,先登录
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		// Opens the cart on the home screen, then finishes every registered activity, this one
		// included.
		case R.id.rlyt_cart:
			// 跳转到购物车页面
			toCart();
			for (int i = 0; i < mApp.mActivitys.size(); i++) {
				if (mApp.mActivitys.get(i) != null) {
					mApp.mActivitys.get(i).finish();
				}
			}
			break;
		case R.id.btn_buy_now:
			// 立即购买
			if (MySharedPreferencesMgr.getString("session", "").trim().length() > 0) {
				// false marks buy-now, so a successful add goes straight to the cart.
				isAddCart = false;
				if (mDialog != null) {
					try {
						buy_count = Integer.valueOf(tv_good_count.getText().toString());
					} catch (Exception e) {
						buy_count = 0;
					}

					mDialog.setCount(buy_count);

					mDialog.show();
				}
			} else {
				// 未登录,先登录
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		case R.id.btn_go_cart:
			// 加入购物车
			if (MySharedPreferencesMgr.getString("session", "").trim().length() > 0) {
				// true keeps the user here and only refreshes the cart badge after a successful
				// add.
				isAddCart = true;
				if (mDialog != null) {
					try {
						buy_count = Integer.valueOf(tv_good_count.getText().toString());
					} catch (Exception e) {
						buy_count = 0;
					}

					mDialog.setCount(buy_count);

					mDialog.show();
				}
			} else {
				// 未登录,先登录
				Intent loginIntent = new Intent(this, LoginActivity.class);
				startActivity(loginIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		default:
			break;
		}
	}

	private void toCart() {
		// HomeActivity reads changeFragment to pick its cart page; REORDER_TO_FRONT reuses a
		// running instance.
		Intent myIntent = new Intent(this, HomeActivity.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		myIntent.putExtra("changeFragment", "cart");
		startActivity(myIntent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@SuppressLint("NewApi")
	@Override
	public void onReqResponse(Object obj, int methodId) {
		super.onReqResponse(obj, methodId);
		// Every branch below runs only for replies the base class does not flag as failed.
		if (!isFail(obj)) {
			if (NiuPuRes.REQ_METHOD_GET_GOOD == methodId) {
				// 商品信息
				GoodDetailEntity resp = ((GoodDetailEntity) obj);
				if (resp.success) {
					if (resp.result != null) {
						tv_good_name.setText(resp.result.name);
						tv_shop_name.setText(resp.result.store_name);
						goods_shop = resp.result.store_name;
						shopId = resp.result.store_id;
						if (resp.result.store_info != null) {
							// The first three store entries fill the three scores; a missing
							// avg_point shows "4.9", and any entries after the third are ignored.
							for (int i = 0; i < resp.result.store_info.size(); i++) {
								if (i == 0) {
									if (resp.result.store_info.get(i).avg_point != null) {
										tv_star1.setText(resp.result.store_info.get(i).avg_point);
									} else {
										tv_star1.setText("4.9");
									}
								} else if (i == 1) {
									if (resp.result.store_info.get(i).avg_point != null) {
										tv_star2.setText(resp.result.store_info.get(i).avg_point);
									} else {
										tv_star2.setText("4.9");
									}
								} else if (i == 2) {
									if (resp.result.store_info.get(i).avg_point != null) {
										tv_star3.setText(resp.result.store_info.get(i).avg_point);
									} else {
										tv_star3.setText("4.9");
									}
								}
							}
						}

						// The carousel and its dots are built only once, so a repeated product
						// reply adds no duplicate dots.
						if (mPageAdapter == null) {
							mPageAdapter = new InfinitePagerAdapter(this).setInfiniteLoop(true);

							if (resp.result.images != null) {
								mPageAdapter.setData(resp.result.images);
								this.size = resp.result.images.size();

								// One dot per image, the first one focused.
								tips = new ImageView[size]; // 每张图片一个指示点
								for (int i = 0; i < tips.length; i++) {
									ImageView imageView = new ImageView(this);
									imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
									tips[i] = imageView;
									if (i == 0) {
										tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
									} else {
										tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
									}

									LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
									layoutParams.leftMargin = 5;
									layoutParams.rightMargin = 5;
									// 把每个小圆点加到小圆点的容器中
									llyt_scroll_cycle.addView(imageView, layoutParams);
								}

								vp_good_introduction.setAdapter(mPageAdapter);
								vp_good_introduction.setInterval(2000L);
								vp_good_introduction.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

									@Override
									public void onPageSelected(int position) {
										for (int i = 0; i < tips.length; i++) {
											// 设置当前小圆点背景为焦点色
											if (i == position % size) {
												tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
											} else {
												tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
											}
										}
									}

									@Override
									public void onPageScrolled(int arg0, float arg1, int arg2) {

									}

									@Override
									public void onPageScrollStateChanged(int arg0) {
									}
								});
							}
						}

						// Both prices are formatted with two decimals, and the market price is
						// struck through.
						tv_now_price.setText("￥" + NiuPuCommonMethod.twoDecimalPlaces(resp.result.price));
						tv_old_price.setText("￥" + NiuPuCommonMethod.twoDecimalPlaces(resp.result.mktprice));
						tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						tv_month_count.setText("月销量：" + resp.result.buy_m_count + "笔");

						// is_fav 0 means not favourited; any other value counts as favourited.
						if (resp.result.is_fav == 0) {
							is_collected = false;
						} else {
							is_collected = true;
						}

						setCollect(is_collected);

						// The dialog gets the first image URL, or null when there are no images,
						// together with the stock narrowed to int.
						initDialog(resp.result.images != null && resp.result.images.size() > 0 ? resp.result.images.get(0) : null, (int) resp.result.store, resp.result);
					} else {
						showToast("出错拉");
					}
				} else {
					showToast(resp.msg);
				}
			} else if (NiuPuRes.REQ_METHOD_GET_FAV_ADD_GOOD == methodId) {
				// 收藏
				BaseEntity resp = ((BaseEntity) obj);
				if (resp.success) {
					is_collected = true;
					setCollect(is_collected);
					showToast("收藏成功");
				} else {
					showToast(resp.msg);
				}
			} else if (NiuPuRes.REQ_METHOD_GET_FAV_DEL_GOOD == methodId) {
				// 取消收藏
				BaseEntity resp = ((BaseEntity) obj);
				if (resp.success) {
					is_collected = false;
					setCollect(is_collected);
					showToast("取消收藏成功");
				} else {
					showToast(resp.msg);
				}
			} else if (NiuPuRes.REQ_METHOD_GET_GOOD_EXTPARAMS == methodId) {
				// 商品配置信息
				GoodExtparamsEntity resp = ((GoodExtparamsEntity) obj);
				if (resp.success) {
					// Only parameters with a non-blank value become "name:  value" rows; rows are
					// appended, so each reply adds to any already shown.
					int size = resp.result.ext_attr.size();
					for (int i = 0; i < size; i++) {
						if (resp.result.ext_attr.get(i).value != null && resp.result.ext_attr.get(i).value.trim().length() > 0) {
							View mv = LayoutInflater.from(this).inflate(R.layout.item_good_exparams, null);
							TextView mTextView = (TextView) mv.findViewById(R.id.tv_content);
							mTextView.setText(resp.result.ext_attr.get(i).name + ":  " + resp.result.ext_attr.get(i).value);
							llyt_good_parameters.addView(mv);
						}
					}
				} else {
					showToast(resp.msg);
				}
			} else if (NiuPuRes.REQ_METHOD_SET_CART == methodId) {
				// 添加商品
				BaseEntity resp = ((BaseEntity) obj);
				// Buy-now jumps to the cart and finishes every registered activity; add-to-cart
				// stays here and re-fetches the cart badge.
				if (resp.success) {
					showToast("加入购物车成功");
					if (!isAddCart) {
						// 如果是直接购买，则跳转到购物车
						toCart();
						for (int i = 0; i < mApp.mActivitys.size(); i++) {
							if (mApp.mActivitys.get(i) != null) {
								mApp.mActivitys.get(i).finish();
							}
						}
					} else {
						// 刷新购物车数量
						getCartList();
					}
				} else {
					showToast(resp.msg);
				}
			} else if (NiuPuRes.REQ_METHOD_GOOD_DESCRIPTION == methodId) {
				// 商品描述信息
				ResultEntity resp = ((ResultEntity) obj);
				if (resp.success) {
					if (resp.result != null && resp.result.trim().length() > 0) {
						// The description is wrapped into a page before loading. Default zoom is
						// set only for low, medium and high density screens; any other density
						// keeps the WebView default.
						webString = NiuPuCommonMethod.getWebString(resp.result);

						WebSettings webSettings = webview_good_detail.getSettings();

						DisplayMetrics metrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(metrics);
						int mDensity = metrics.densityDpi;
						if (mDensity == DisplayMetrics.DENSITY_LOW) {
							webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
						} else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
							webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
						} else if (mDensity == DisplayMetrics.DENSITY_HIGH) {
							webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
						}

						webSettings.setBuiltInZoomControls(true);// 设置显示缩放按钮
						webSettings.setSupportZoom(true); // 支持缩放

						webview_good_detail.loadData(webString, "text/html", "utf-8");
					}
				} else {
					showToast(resp.msg);
				}
			} else if (NiuPuRes.REQ_METHOD_GOOD_DISCUSS == methodId) {
				// 获取评论列表
				GoodDescriptionEntity resp = ((GoodDescriptionEntity) obj);
				if (resp.success) {
					if (resp.result != null) {
						// With no comments, the list is emptied. The empty layout is shown only
						// when the comment tab is the current one.
						if (resp.result.total == 0) {
							tv_good_comment.setText("评论(0)");
							comments.clear();
							mAdapter.setData(comments);
							stopPageLoad();
							if (indexOfTitle == 2) {
								lv_good_comment.setVisibility(View.GONE);
								rlyt_no_discuss.setVisibility(View.VISIBLE);
							}
						} else {
							tv_good_comment.setText("评论(" + resp.result.total + ")");

							// Replace mode (refresh or first load) clears the list before adding;
							// load-more mode appends. Each ends its own list animation.
							if (sendType == 0) {
								comments.clear();
								comments.addAll(resp.result.data);
								mAdapter.setData(comments);

								lv_good_comment.stopRefresh();
							} else {
								comments.addAll(resp.result.data);
								mAdapter.setData(comments);
								lv_good_comment.stopLoadMore();
							}
						}

						// Load-more stays on while fewer comments are held than the total; e.g.
						// with a total of 23, 20 held keeps it on and 23 turns it off. A total of
						// 0 always turns it off.
						if (comments.size() < resp.result.total) {
							lv_good_comment.setPullLoadEnable(true);
						} else {
							lv_good_comment.setPullLoadEnable(false);
						}
					} else {
						// A reply without a result is treated like an empty page.
						stopPageLoad();
						if (indexOfTitle == 2) {
							lv_good_comment.setVisibility(View.GONE);
							rlyt_no_discuss.setVisibility(View.VISIBLE);
						}
					}
				} else {
					showToast(resp.msg);
					// A reply reporting failure also ends the list animation and undoes a
					// load-more page step.
					stopPageLoad();
				}
			} else if (NiuPuRes.REQ_METHOD_GET_CART == methodId) {
				MyCartEntity resp = ((MyCartEntity) obj);
				if (resp.success) {
					if (resp.result != null) {
						int count = 0;
						// Counts product entries across all groups and items, not purchase
						// quantities. A missing result or a failed reply shows 0.
						for (int i = 0; i < resp.result.enable_object.size(); i++) {
							for (int j = 0; j < resp.result.enable_object.get(i).items.size(); j++) {
								for (int k = 0; k < resp.result.enable_object.get(i).items.get(j).product.size(); k++) {
									count++;
								}
							}
						}

						tv_cart_count.setText(count + "");
					} else {
						tv_cart_count.setText("0");
					}
				} else {
					tv_cart_count.setText("0");
				}
			}
		}
	}

	/**
	 * 在onResume中开始广告图轮播，离开页面时在onPause中停止
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Statistics paging is paired with onPause below.
		StatService.onResume(this);
		// The carousel scrolls only while the screen is in the foreground.
		if (vp_good_introduction != null) {
			vp_good_introduction.startAutoScroll();
		}
	}

	/**
	 * 在onPause中停止广告图轮播
	 */
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		if (vp_good_introduction != null) {
			vp_good_introduction.stopAutoScroll();
		}
	}

	/**
	 * lastTime holds when a swipe last switched tabs and spaces switches at least one second
	 * apart. canMove is false while a second finger is down.
	 */
	private long lastTime = 0;
	private boolean canMove = true;

	@Override
	public void onRefresh() {
		// 下拉刷新
		reqNewData();
	}

	@Override
	public void onLoadMore() {
		// 上拉加载
		pageNum++;
		sendType = 1;
		getGoodDis();
	}

	@Override
	public void onErrResponse(Throwable error, String content, int type) {
		super.onErrResponse(error, content, type);
		// Only a failed comment request needs list cleanup here; other failures are left to the
		// base class.
		if (NiuPuRes.REQ_METHOD_GOOD_DISCUSS == type) {
			stopPageLoad();
		}
	}

	/**
	 * A page that failed or brought nothing ends the list's refresh or load-more; a load-more
	 * asks for the same page again next time.
	 */
	private void stopPageLoad() {
		lv_good_comment.stopRefresh();
		lv_good_comment.stopLoadMore();
		// Only load-more moved the page: e.g. a failed page 3 sets pageNum back to 2, so the next
		// pull asks for page 3 again.
		if (sendType == 1) {
			pageNum--;
		}
	}

	/**
	 * Distances are summed from ACTION_DOWN; xLast and yLast hold the previous move position.
	 */
	private float xDistance, yDistance, xLast, yLast;

	@SuppressLint("NewApi")
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// On the introduction tab, a touch inside the carousel band (extended down by the title
		// dimension) cannot swipe tabs, so the carousel keeps its own horizontal drags.
		boolean canGo = true;
		// 当前是商品简介，并且手指在展会图内，不可以滑动页面
		if (indexOfTitle == 0 && event.getY() < vp_good_introduction.getY() + vp_good_introduction.getHeight() + getResources().getDimensionPixelSize(R.dimen.title) && event.getY() > vp_good_introduction.getY()) {
			canGo = false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new gesture starts its distance totals from zero.
			xDistance = yDistance = 0f;
			xLast = event.getX();
			yLast = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = event.getX();
			final float curY = event.getY();

			// Sums the absolute steps, i.e. path length rather than net offset, so a zigzag still
			// counts toward the 300 px threshold.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);

			// A tab swipe needs a single pointer, no pending multi-touch lockout, and a touch
			// outside the carousel band.
			if (event.getPointerCount() == 1 && canMove && canGo) {
				// 手指向右划
				if (curX - xLast > 0 && xDistance > yDistance && xDistance > 300) {
					// 切换到上一页
					long thisTime = System.currentTimeMillis();
					// At most one switch per second; lastTime of 0 means no switch has happened
					// yet.
					if (lastTime == 0 || thisTime - lastTime > 1000) {
						if (indexOfTitle != 0) {
							indexOfTitle--;
							chooseTitle(indexOfTitle);
							lastTime = thisTime;
						} else {
							finish();
							overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						}
					}
				}
				// 手指向左划
				else if (curX - xLast < 0 && xDistance > yDistance && xDistance > 300) {
					// 切换到下一页
					long thisTime = System.currentTimeMillis();
					// Leftward goes forward a tab, with the same one-second spacing; on the last
					// tab (2) nothing happens.
					if (lastTime == 0 || thisTime - lastTime > 1000) {
						if (indexOfTitle != 2) {
							indexOfTitle++;
							chooseTitle(indexOfTitle);
							lastTime = thisTime;
						}
					}
				}
			}
			// Updated on every move, so the next step direction compares with this position.
			xLast = curX;
			yLast = curY;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// 当屏幕上已经有一个点被按住，此时再按下其他的点时触发。
			NiuPuLog.e("按下", "ACTION_POINTER_DOWN按下");
			// A second finger blocks swiping until the lockout is lifted after the fingers come
			// up.
			canMove = false;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			NiuPuLog.e("放开", "ACTION_POINTER_UP放开");
			// The count still holds the finger being lifted: 2 leaves one finger down.
			if (event.getPointerCount() == 2) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						canMove = true;
					}
				}, 1000);
			}
			break;
		default:
			break;
		}

		// The event is always passed on, so child views still receive it after a swipe has
		// switched tabs.
		return super.dispatchTouchEvent(event);
	}
}
