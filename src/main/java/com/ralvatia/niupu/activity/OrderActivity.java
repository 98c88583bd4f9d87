/*
 * Drives checkout for the current cart. On creation it requests the checkout summary, which fills
 * the recipient, address, item list and total, builds the per-store shipping JSON and keeps the
 * cart MD5. Pressing pay sends an order-create request with delivery, payment, MD5 and shipping.
 * The ids in that reply feed a second request for a payment record, whose id and amount are signed
 * and handed to the Alipay SDK on a worker thread. The SDK result comes back through a main-thread
 * Handler, and the recipient can be replaced by an address picked in ReceiptAddressActivity.
 */
package com.ralvatia.niupu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.baidu.mobstat.StatService;
import com.google.gson.JsonObject;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.adapter.OrderAdapter;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.AlipayTools;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.common.NiuPuCommonMethod;
import com.ralvatia.niupu.common.NiuPuRes;
import com.ralvatia.niupu.common.RequestUtils;
import com.ralvatia.niupu.entity.AddressListEntity;
import com.ralvatia.niupu.entity.Delivery;
import com.ralvatia.niupu.entity.OrderCreateEntity;
import com.ralvatia.niupu.entity.OrderEntity;
import com.ralvatia.niupu.entity.OrderPayEntity;
import com.ralvatia.niupu.handler.NiupuHttpHandler;
import com.ralvatia.niupu.pay.PayResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class OrderActivity extends NiupuBaseActivity {
	private ListView lv_order;
	private TextView tv_order_name;
	private TextView tv_order_addr;
	private OrderAdapter mAdapter;
	private TextView tv_all_price;
	/**
	 * Cart digest copied from the checkout reply and sent back unchanged as md5_cart_info when
	 * creating the order; it is null until checkout succeeds.
	 */
	private String MD5;
	/**
	 * Per-store shipping choices built from the checkout reply; while it is null, the pay button
	 * does nothing.
	 */
	private JsonObject shipping;
	/**
	 * Recipient sent with the order, set either from the checkout reply or from a picked address;
	 * when it is null, pressing pay asks for an address instead.
	 */
	private Delivery mDelivery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_order);
		initView();
		setListener();
		// initView runs before getOrder so the views exist when the checkout reply writes to them.
		getOrder();

	}

	private void initView() {

		tv_order_name = (TextView) findViewById(R.id.tv_order_name);
		tv_order_addr = (TextView) findViewById(R.id.tv_order_addr);
		lv_order = (ListView) findViewById(R.id.lv_order);
		tv_all_price = (TextView) findViewById(R.id.tv_all_price);

		mAdapter = new OrderAdapter(this);
		lv_order.setAdapter(mAdapter);
	}

	private void setListener() {
		// Clicks on these ids are delivered to treatClickEvent.
		setOnClickListener(R.id.btn_back);
		setOnClickListener(R.id.rlyt_order_address);
		setOnClickListener(R.id.btn_to_pay);

	}

	public void getOrder() {

		// mParams is shared by every request in this activity, so each request builder clears it
		// first to drop keys left by an earlier call.
		mParams.clear();
		// Checkout sends no parameters, so its signature is computed over this empty map.
		Map<String, String> map = new HashMap<String, String>();
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_CART_CHECK_OUT, null,
				mParams, new NiupuHttpHandler(this), false,
				RequestUtils.getRequestSign(map),true);
	}

	public void createPay() {
		mParams.clear();
		// map mirrors mParams entry for entry and is used only to compute the request signature,
		// so a parameter added to one must be added to the other.
		Map<String, String> map = new HashMap<String, String>();
		JsonObject mObject = new JsonObject();
		mObject.addProperty("currency", "CNY");
		mObject.addProperty("pay_app_id", "alipay");
		mObject.addProperty("dis_point", "100");
		mObject.addProperty("is_tax", "true");
		mObject.addProperty("tax_company", "您好");
		// fastjson serializes whichever Delivery is current, whether it came from checkout or from
		// onActivityResult.
		map.put("delivery", JSON.toJSONString(mDelivery));
		map.put("payment", mObject.toString());
		map.put("md5_cart_info", MD5);
		// shipping and mDelivery are non-null here because treatClickEvent only calls this method
		// after checking both.
		map.put("shipping", shipping.toString());

		mParams.put("delivery", JSON.toJSONString(mDelivery));
        mParams.put("payment", mObject.toString());
        mParams.put("md5_cart_info", MD5);
	    mParams.put("shipping", shipping.toString());
	    
	    sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_ORDER_CREATE, null,
				mParams, new NiupuHttpHandler(this), false,
				RequestUtils.getRequestSign(map),true);

	}

	/**
	 * Requests the payment record for created orders: orderId is a comma-joined id list, and
	 * is_multi is 1 when it holds more than one id, as computed in onReqResponse.
	 */
	public void createPayMulti(String orderId, int is_multi) {
		mParams.clear();
		Map<String, String> map = new HashMap<String, String>();
		map.put("order_id", orderId);
		map.put("is_multi", is_multi + "");
		map.put("pay_app_id", "alipay");
		mParams.put("order_id", orderId);
		mParams.put("is_multi", is_multi + "");
		mParams.put("pay_app_id", "alipay");
		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_ORDER_CREATE_MULTI, null,
				mParams, new NiupuHttpHandler(this), false,
				RequestUtils.getRequestSign(map),true);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void treatClickEvent(int viewId) {
		super.treatClickEvent(viewId);
		switch (viewId) {

		case R.id.btn_back:
			finish();
			break;
		case R.id.rlyt_order_address:
			// 选择收货地址
			Intent mIntent = new Intent(this, ReceiptAddressActivity.class);
			mIntent.putExtra("is_from_order", 1);
			// Request code 0 is the one onActivityResult checks before reading the chosen address.
			startActivityForResult(mIntent, 0);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.btn_to_pay:
			// shipping is built from the order (10022): until it comes back there is nothing to pay
			if (shipping == null) {
				break;
			}
			if (mDelivery != null) {

				createPay();

			} else {
				showToast("请填写收货地址");
			}

			break;
		default:
			break;

		}

	}

	@Override
	public void onReqResponse(Object obj, int method) {
		super.onReqResponse(obj, method);
		// Replies that isFail rejects are dropped here without any message.
		if (!isFail(obj)) {
			if (NiuPuRes.REQ_METHOD_CART_CHECK_OUT == method) {
				OrderEntity resp = (OrderEntity) obj;
				if (resp.success) {

					// Rebuilt on each successful checkout reply, replacing any earlier value.
					shipping = new JsonObject();
					// Each store's entry is keyed by a number that starts at 799 and drops by one
					// per store, so the first store uses "799" and the second "798".
					int shippingKey = 799;
					for (int i = 0; i < resp.result.order_items.size(); i++) {
						long store_id = resp.result.order_items.get(i).store_id;
						JsonObject storeShipping = new JsonObject();
						for (int j = 0; j < resp.result.order_items.get(i).slips
								.size(); j++) {
							JsonObject slipShipping = null;
							if (resp.result.order_items.get(i).slips.get(j).shipping != null) {
								if (resp.result.order_items.get(i).slips
										.get(j).shipping.size() > 0) {

									for (int m = 0; m < resp.result.order_items
											.get(i).slips.get(j).shipping
											.size(); m++) {
										slipShipping = new JsonObject();
										slipShipping.addProperty("memo", "");
										slipShipping
												.addProperty(
														"shipping_id",
														resp.result.order_items
																.get(i).slips
																.get(j)
																.shipping
																.get(m).dt_id
																+ "");
									}
								}
							}
							storeShipping.add(String.valueOf(shippingKey),
									slipShipping);
						}
						// The finished object maps store id to an object of keyed {memo,
						// shipping_id} entries.
						shipping.add(store_id + "", storeShipping);
						shippingKey = shippingKey - 1;
					}

					// A null delivery leaves mDelivery unchanged, so pay stays blocked until an
					// address is picked.
					if (resp.result.delivery != null) {
						mDelivery = resp.result.delivery;
						tv_order_name.setText("收货人:"
								+ resp.result.delivery.ship_name + "     "
								+ resp.result.delivery.ship_mobile);
						tv_order_addr
								.setText(resp.result.delivery.ship_addr_area
										+ " " + resp.result.delivery.ship_addr);
					} else {
						showToast("请添加收货地址");
						tv_order_name.setText("请添加收货地址");
					}
					MD5 = resp.result.md5_cart_info;
					mAdapter.setData(resp.result.order_items);
					tv_all_price
							.setText("￥"
									+ NiuPuCommonMethod
											.twoDecimalPlaces(resp.result.order_detail.total_amount));
				} else {
					showToast(resp.msg);
				}
			} else if (NiuPuRes.REQ_METHOD_ORDER_CREATE == method) {
				OrderCreateEntity resp = (OrderCreateEntity) obj;
				if (resp.success) {
					String order_id = "";
					// Ids are joined with commas: ["A","B"] gives "A,B" with is_multi 1, while a
					// single order gives "A" with 0.
					int size = resp.result.orders.size();
					for (int i = 0; i < size; i++) {
						order_id += resp.result.orders.get(i);
						if (i != size - 1) {
							order_id += ",";
						}
					}
					createPayMulti(order_id, size > 1 ? 1 : 0);
				} else {
					showToast(resp.msg);
				}
			} else if (NiuPuRes.REQ_METHOD_ORDER_CREATE_MULTI == method) {// 跳转支付宝
				OrderPayEntity resp = (OrderPayEntity) obj;
				if (resp.success) {
					// Rounds to cents: money 12.345 becomes round(1234.5)=1235, then 12.35.
					// Anything below 0.005 rounds to 0 and is raised to 0.01, so the amount passed
					// on is never zero.
					float cost=Math.round(resp.result.money*100)/(float)100;
					if(cost<0.01){
						cost=0.01f;
					}
					// Two decimal places, for example "12.35", which is the price string pay puts
					// into the order info.
					String mStrCost=String.format("%.2f", cost);
					pay(resp.result.payment_id, "牛铺", "  ",mStrCost);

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
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private static final int SDK_PAY_FLAG = 1;

	public void pay(String order_id, String order_name, String order_desc,
			String order_price) {

		// 订单
		String orderInfo = AlipayTools.getInstance().getOrderInfo(order_id,
				order_name, order_desc, order_price);

		// 对订单做签名
		String sign = AlipayTools.getInstance().sign(orderInfo);
		// UTF-8 is always supported by Java, so this catch is not expected to run; if it did, the
		// signature would be appended unencoded.
		try {
			// 对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ AlipayTools.getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(OrderActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The result string is posted to mHandler so that it is handled on the main
				// thread, where views and finish may be touched.
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// resultStatus 为“9000”视为支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// RESULT_OK tells the screen that started this activity that payment went
					// through.
					setResult(RESULT_OK);
					finish();
				} else {

					// “8000”视为支付结果确认中，不提示
					if (TextUtils.equals(resultStatus, "8000")) {
					} else {
						// 其他值视为支付失败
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the address picker started with request code 0 is handled;
		// cancelling keeps the previous recipient.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			AddressListEntity.Address entity = (AddressListEntity.Address) data.getSerializableExtra("data");

			// A new Delivery replaces any delivery from checkout. region_id fills both ship_area
			// and area_id, and member_id is read from shared preferences.
			mDelivery = new Delivery();
			mDelivery.addr_id = entity.addr_id + "";
			mDelivery.ship_area = entity.region_id + "";
			mDelivery.ship_addr = entity.addr;
			mDelivery.ship_zip = entity.zip;
			mDelivery.ship_name = entity.name;
			mDelivery.ship_mobile = entity.mobile;
			mDelivery.area_id = entity.region_id + "";
			mDelivery.member_id = MySharedPreferencesMgr.getString("member_id","");
			mDelivery.ship_addr_area = entity.addr_name;
			tv_order_name.setText("收货人:" + entity.name + "     " + entity.mobile);

			tv_order_addr.setText(entity.addr_name + " " + entity.addr);
		}
	}

}
