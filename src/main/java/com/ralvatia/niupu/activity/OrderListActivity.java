/*
 * Shows the user's orders in a paged, pull-to-refresh list filtered by four tabs and lets each row
 * cancel, confirm receipt or pay. Tab taps, horizontal swipes and onResume all set titleIndex,
 * restyle the tabs, map the index to ordertype and call reqNewData, which restarts at page 1;
 * onLoadMore instead raises pageNum and sets sendType to 1, so onReqResponse appends rather than
 * replaces. Every request reuses the shared mParams map, so each sender clears it first and builds
 * a separate signing map holding the same keys. Paying first asks the server for a payment id and
 * amount, then runs PayTask on a background thread and hands its result to mHandler.
 */
package com.ralvatia.niupu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baidu.mobstat.StatService;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.adapter.OrderListAdapter;
import com.ralvatia.niupu.base.BaseEntity;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.AlipayTools;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.common.NiuPuRes;
import com.ralvatia.niupu.common.RequestUtils;
import com.ralvatia.niupu.entity.OrderMyListEntity;
import com.ralvatia.niupu.entity.OrderPayEntity;
import com.ralvatia.niupu.handler.NiupuHttpHandler;
import com.ralvatia.niupu.pay.PayResult;
import com.ralvatia.niupu.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderListActivity extends NiupuBaseActivity implements XListView.IXListViewListener,
		OrderListAdapter.OrderListener {

	/**
	 * Tab 0..3. setTitleShow, setOrderBy and the empty-list message in onReqResponse all read it.
	 */
	private int titleIndex = 0;//标题索引
	/**
	 * 1-based page number sent as nPage; stopPageLoad lowers it again when a load-more page fails.
	 */
	private int pageNum = 1;//当前页
	/**
	 * 0 means refresh (replace the list), 1 means load more (append); onReqResponse and
	 * stopPageLoad both branch on it.
	 */
	private int sendType = 0;
	private XListView lv_order_list;
	private OrderListAdapter mAdapter;
	/**
	 * Holds every page loaded so far; the whole list is handed to the adapter after each response.
	 */
	private ArrayList<OrderMyListEntity.OrderMyResult.MyOrder> orders = new ArrayList<OrderMyListEntity.OrderMyResult.MyOrder>();
	private TextView tv_top1;
	private TextView tv_top2;
	private TextView tv_top3;
	private TextView tv_top4;
	private View v_top1;
	private View v_top2;
	private View v_top3;
	private View v_top4;
	private RelativeLayout rlyt_no_goods;
	private TextView tv_cart1;
	/**
	 * Filter sent with the list request; empty means all orders.
	 */
	private String ordertype="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_order_list);
		// getStringExtra gives null when the extra is absent, and onResume treats null like empty.
		ordertype = getIntent().getStringExtra("order_type");

		initView();
		setListener();
		isFirst = true;
	}

	private void initView() {
		lv_order_list = (XListView) findViewById(R.id.lv_order_list);
		lv_order_list.setXListViewListener(this);
		lv_order_list.setPullRefreshEnable(true);
		// reqNewData turns load-more off again until a response shows there are more pages.
		lv_order_list.setPullLoadEnable(true);
		mAdapter = new OrderListAdapter(this);
		mAdapter.setListener(this);
		lv_order_list.setAdapter(mAdapter);
		tv_top1 = (TextView) findViewById(R.id.tv_top1);
		tv_top2 = (TextView) findViewById(R.id.tv_top2);
		tv_top3 = (TextView) findViewById(R.id.tv_top3);
		tv_top4 = (TextView) findViewById(R.id.tv_top4);
		v_top1 = findViewById(R.id.v_top1);
		v_top2 = findViewById(R.id.v_top2);
		v_top3 = findViewById(R.id.v_top3);
		v_top4 = findViewById(R.id.v_top4);
		rlyt_no_goods = (RelativeLayout) findViewById(R.id.rlyt_no_goods);
		tv_cart1 = (TextView) findViewById(R.id.tv_cart1);
	}

	private void setListener() {
		setOnClickListener(R.id.btn_back);
		setOnClickListener(R.id.rlyt_top1);
		setOnClickListener(R.id.rlyt_top2);
		setOnClickListener(R.id.rlyt_top3);
		setOnClickListener(R.id.rlyt_top4);
		setOnClickListener(R.id.btn_to_shop);
	}

	// 获取我的订单列表
	public void sendRequest() {
		// Clearing drops keys left over from an earlier request, such as order_id, before this
		// one's keys go in.
		mParams.clear();
		// 参与签名的参数集合
		Map<String, String> map = new HashMap<String, String>();
		// The signing map must carry the same keys and values as mParams, or the signature will
		// not match what is sent.
		map.put("nPage", pageNum + "");
		// Page size is fixed at 10.
		map.put("pagelimit", "10");
		map.put("ordertype", ordertype);

		// 添加新参数
		mParams.put("nPage", pageNum + "");
		mParams.put("pagelimit", "10");
		mParams.put("ordertype", ordertype);

		// The session comes from shared preferences, defaulting to empty. The NiuPuRes method
		// constant is what onReqResponse and onErrResponse compare against to route the reply.
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_ORDER_LIST, null, mParams, new NiupuHttpHandler(
				this), false, RequestUtils.getRequestSign(map), true);
	}

	// 取消订单
	public void sendCancelRequest(String order_id) {
		mParams.clear();
		// 参与签名的参数集合
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", order_id);

		// 添加新参数
		mParams.put("order_id", order_id);

		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_ORDER_CANCEL, null, mParams, new NiupuHttpHandler(
				this), false, RequestUtils.getRequestSign(map), true);
	}

	// 确认收货
	public void sendFinishRequest(String order_id) {
		mParams.clear();
		// 参与签名的参数集合
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", order_id);

		// 添加新参数
		mParams.put("order_id", order_id);

		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_ORDER_FINISH, null, mParams, new NiupuHttpHandler(
				this), false, RequestUtils.getRequestSign(map), true);
	}
	/**
	 * Asks the server to create a payment for one order; payClick always passes 0 for is_multi.
	 * The CREATE_MULTI branch of onReqResponse then starts pay with the returned payment id and
	 * amount.
	 */
	public void createPayMulti(String orderId, int is_multi) {
		mParams.clear();
		// 参与签名的参数集合
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", orderId);
		map.put("is_multi", is_multi + "");
		map.put("pay_app_id", "alipay");

		// 添加新参数
		mParams.put("order_id", orderId);
		mParams.put("is_multi", is_multi + "");
		mParams.put("pay_app_id", "alipay");

		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_ORDER_CREATE_MULTI, null, mParams, new NiupuHttpHandler(
				this), false, RequestUtils.getRequestSign(map), true);
	}
	/**
	 * Restarts the current filter from page 1 in replace mode; load-more stays off until the
	 * response's pager shows more pages.
	 */
	private void reqNewData() {
		pageNum = 1;
		sendType = 0;
		lv_order_list.setPullLoadEnable(false);
		sendRequest();
	}

	/**
	 * Resets all four tabs to res_cor3 with hidden underlines, then highlights only the tab at
	 * index; an index outside 0..3 leaves every tab unhighlighted.
	 */
	private void setTitleShow(int index) {
		tv_top1.setTextColor(getResources().getColor(R.color.res_cor3));
		tv_top2.setTextColor(getResources().getColor(R.color.res_cor3));
		tv_top3.setTextColor(getResources().getColor(R.color.res_cor3));
		tv_top4.setTextColor(getResources().getColor(R.color.res_cor3));

		v_top1.setVisibility(View.GONE);
		v_top2.setVisibility(View.GONE);
		v_top3.setVisibility(View.GONE);
		v_top4.setVisibility(View.GONE);

		switch (index) {
		case 0:
			tv_top1.setTextColor(getResources().getColor(R.color.res_cor6));
			v_top1.setVisibility(View.VISIBLE);
			break;
		case 1:
			tv_top2.setTextColor(getResources().getColor(R.color.res_cor6));
			v_top2.setVisibility(View.VISIBLE);
			break;
		case 2:
			tv_top3.setTextColor(getResources().getColor(R.color.res_cor6));
			v_top3.setVisibility(View.VISIBLE);
			break;
		case 3:
			tv_top4.setTextColor(getResources().getColor(R.color.res_cor6));
			v_top4.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * An index outside 0..3 leaves ordertype unchanged.
	 */
	public void setOrderBy(int index) {
		switch (index) {
		case 0:
			ordertype = "";
			break;
		case 1:
			ordertype = "nopayed";
			break;
		case 2:
			ordertype = "ship";
			break;
		case 3:
			ordertype = "shipped";
			break;

		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		case R.id.btn_back:// 返回
			finish();
			break;
		case R.id.btn_to_shop:// 去购物
			Intent myIntent = new Intent(this, HomeActivity.class);
			// REORDER_TO_FRONT brings an existing HomeActivity instance forward instead of
			// stacking a new one.
			myIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			myIntent.putExtra("changeFragment", "ramble_shop");
			startActivity(myIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			this.finish();
			break;
		case R.id.rlyt_top1:
			titleIndex = 0;
			setTitleShow(titleIndex);
			setOrderBy(titleIndex);
			reqNewData();
			break;
		case R.id.rlyt_top2:
			titleIndex = 1;
			setTitleShow(titleIndex);
			setOrderBy(titleIndex);
			reqNewData();
			break;
		case R.id.rlyt_top3:
			titleIndex = 2;
			setTitleShow(titleIndex);
			setOrderBy(titleIndex);
			reqNewData();
			break;
		case R.id.rlyt_top4:
			titleIndex = 3;
			setTitleShow(titleIndex);
			setOrderBy(titleIndex);
			reqNewData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onReqResponse(Object obj, int methodId) {
		super.onReqResponse(obj, methodId);
		if (!isFail(obj)) {
			if (NiuPuRes.REQ_METHOD_ORDER_LIST == methodId) {// 订单列表
				OrderMyListEntity resp = (OrderMyListEntity) obj;
				if (resp.success) {
					if (resp.result != null) {
						lv_order_list.setVisibility(View.VISIBLE);
						rlyt_no_goods.setVisibility(View.GONE);
						if (sendType == 0) {// 下拉刷新
							// A refresh replaces everything already shown.
							orders.clear();
							orders.addAll(resp.result.data);
							mAdapter.setData(orders);
							lv_order_list.stopRefresh();
						} else {
							// A load-more page is appended to the pages already shown.
							orders.addAll(resp.result.data);
							mAdapter.setData(orders);
							lv_order_list.stopLoadMore();
						}
	
						// For example, with current 0 and total 3, 0+1<3 keeps load-more on; at
						// current 2, 3<3 fails and it turns off.
						if (resp.result.pager.current + 1 < resp.result.pager.total) {
							lv_order_list.setPullLoadEnable(true);
						} else {
							lv_order_list.setPullLoadEnable(false);
						}
					} else {
						// A null result counts as no orders: spinners stop, a failed load-more
						// page is rolled back, and the empty panel shows text for the current tab.
						stopPageLoad();
						lv_order_list.setVisibility(View.GONE);
						rlyt_no_goods.setVisibility(View.VISIBLE);
						switch (titleIndex) {
						case 0:
							tv_cart1.setText("没有商品T_T");
							break;
						case 1:
							tv_cart1.setText("没有待付款商品T_T");
							break;
						case 2:
							tv_cart1.setText("没有待发货商品T_T");
							break;
						case 3:
							tv_cart1.setText("没有待收货商品T_T");
							break;
	
						default:
							break;
						}
					}
				} else {
					showToast(resp.msg);
					stopPageLoad();
				}
			} else if (NiuPuRes.REQ_METHOD_ORDER_CANCEL == methodId) {// 取消订单
				BaseEntity resp = (BaseEntity) obj;
				if (resp.success) {
					showToast("取消成功");
					// Reloads the current tab from page 1 so the order's new state shows.
					reqNewData();
				} else {
					showToast(resp.msg);
				}
			} else if (NiuPuRes.REQ_METHOD_ORDER_FINISH == methodId) {// 确认收货
				BaseEntity resp = (BaseEntity) obj;
				if (resp.success) {
					showToast("确认收货成功");
					reqNewData();
				} else {
					showToast(resp.msg);
				}
			}  else if (NiuPuRes.REQ_METHOD_ORDER_CREATE_MULTI == methodId) {// 创建支付单
				OrderPayEntity resp = (OrderPayEntity) obj;
				if (resp.success) {
					// Rounds to two decimals and never pays less than 0.01; for example, 0.004
					// gives round(0.4)=0, so 0.0, which is raised to 0.01 and formatted as "0.01".
					float cost = (float) (Math.round(resp.result.money * 100)) / 100;
					if (cost < 0.01) {
						cost = (float) 0.01;
					}
					String mStrCost = String.format("%.2f", cost);
					pay(resp.result.payment_id, "牛埔", "描述", mStrCost);
				} else {
					showToast(resp.msg);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Reloads on every resume. An ordertype matching a tab first selects that tab; any other
		// non-empty value sends no request.
		if(ordertype == null || ordertype.trim().length() == 0){
			reqNewData();
		}else if(ordertype.equals("nopayed")){
				titleIndex = 1;
				setTitleShow(titleIndex);
				setOrderBy(titleIndex);
				reqNewData();
		}else if(ordertype.equals("ship")){
            titleIndex = 2;
			setTitleShow(titleIndex);
			setOrderBy(titleIndex);
			reqNewData();
		}else if(ordertype.equals("shipped")){
            titleIndex = 3;
			setTitleShow(titleIndex);
			setOrderBy(titleIndex);
			reqNewData();
		}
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
		// The page is raised before sending; stopPageLoad lowers it again if this page fails or
		// comes back empty.
		pageNum++;
		sendType = 1;
		sendRequest();
	}

	@Override
	public void onErrResponse(Throwable error, String content, int type) {
		super.onErrResponse(error, content, type);
		// Only the list request drives the refresh and load-more spinners.
		if (NiuPuRes.REQ_METHOD_ORDER_LIST == type) {
			stopPageLoad();
		}
	}

	/**
	 * A page that failed or brought nothing ends the list's refresh or load-more; a load-more
	 * asks for the same page again next time.
	 */
	private void stopPageLoad() {
		lv_order_list.stopRefresh();
		lv_order_list.stopLoadMore();
		// Only load-more changed pageNum, since refresh always sets it back to 1.
		if (sendType == 1) {
			pageNum--;
		}
	}

	@Override
	public void cancleClick(String orderId) {
		sendCancelRequest(orderId);
	}

	@Override
	public void receiveClick(String orderId) {
		sendFinishRequest(orderId);
	}

	@Override
	public void payClick(String orderId) {
		// Single-order payment, so is_multi is always 0 here.
		createPayMulti(orderId, 0);
	}
	/**
	 * 支付宝支付业务
	 */
	private static final int SDK_PAY_FLAG = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					reqNewData();
					// Lets a caller started for a result learn that payment went through.
					setResult(RESULT_OK);
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					if (TextUtils.equals(resultStatus, "8000")) {
						// 支付结果确认中，不提示

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						showToast("支付失败");
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * 支付宝支付业务
	 */
	public void pay(String tradeNum, String name, String desc, String price) {
		// AlipayTools builds the order string and signs it; if URL encoding throws, the raw
		// signature is used unchanged.
		String orderInfo = AlipayTools.getInstance().getOrderInfo(tradeNum, name, desc, price);
		// 对订单做签名
		String sign = AlipayTools.getInstance().sign(orderInfo);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + AlipayTools.getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(OrderListActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 滑动Variable
	 */
	private long lastTime = 0;// 上次切换时间
	/**
	 * Swipe state: total x and y movement since ACTION_DOWN plus the last pointer position.
	 */
	private float xDistance, yDistance, xLast, yLast;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			final float curY = ev.getY();

			// These sums are path lengths, not net displacement, so a zigzag of 200 px right and
			// 150 px left already counts as 350.
			xDistance += Math.abs(curX - xLast);
			yDistance += Math.abs(curY - yLast);
			if (curX > xLast && (xDistance > yDistance) && xDistance > 300) {
				long thisTime = System.currentTimeMillis();
				// lastTime 0 means no tab has been switched yet; otherwise at most one switch is
				// made per second.
				if (lastTime == 0 || (thisTime - lastTime) > 1000) {
					if (titleIndex != 0) {
						titleIndex--;
						setTitleShow(titleIndex);
						setOrderBy(titleIndex);
						reqNewData();
						lastTime = thisTime;
					}else {
						// Swiping right on the first tab leaves the page, using the reverse slide
						// animation.
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}
				}
			} else if (curX < xLast && (xDistance > yDistance) && xDistance > 300) {
				long thisTime = System.currentTimeMillis();
				if (lastTime == 0 || (thisTime - lastTime) > 1000) {
					if (titleIndex != 3) {
						titleIndex++;
						setTitleShow(titleIndex);
						setOrderBy(titleIndex);
						reqNewData();
						lastTime = thisTime;
					}
				}
			}
			xLast = curX;
			yLast = curY;

			break;
		}
		return super.dispatchTouchEvent(ev);
	}

}
