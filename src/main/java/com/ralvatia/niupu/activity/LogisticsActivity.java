/*
 * Shows the shipping status for one order, whose id comes from the "order_id" intent extra.
 * Loading happens in two steps. onCreate requests the order detail. Its reply fills the carrier
 * name, the waybill number and one product row per order object, then requests the delivery detail
 * using shipping.delivery_id. That second reply builds a vertical timeline of tracking entries.
 * Product rows share goodsCount, isShow and views with the show-goods button, which toggles
 * between showing only the first row and showing all rows.
 */
package com.ralvatia.niupu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.common.NiuPuCommonMethod;
import com.ralvatia.niupu.common.NiuPuRes;
import com.ralvatia.niupu.common.RequestUtils;
import com.ralvatia.niupu.entity.DeliveryListEntity;
import com.ralvatia.niupu.entity.OrderDetailEntity;
import com.ralvatia.niupu.handler.NiupuHttpHandler;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LogisticsActivity extends NiupuBaseActivity {

	private TextView logistics_name;
	private TextView logistics_id;
	private LinearLayout llyt_good_item;
	private LinearLayout llyt_logistics_item;
	private Button btn_show_goods;
	private TextView tv_no_logistics;
	

	/**
	 * The order to track, read once in onCreate; it is 0 when the extra is missing.
	 */
	private long orderId;
	/**
	 * The number of order objects, set from the order detail reply; it stays 0 until that reply
	 * arrives.
	 */
	private int goodsCount = 0;
	/**
	 * True while all product rows are shown, false while only the first one is.
	 */
	private boolean isShow = false;
	/**
	 * Product rows in the order they were added, so index 0 is the row that stays visible when the
	 * list is collapsed.
	 */
	private ArrayList<View> views = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_logistics);
		orderId = getIntent().getLongExtra("order_id", 0);
		initView();
		setListener();
		// Only the order detail is requested here. The delivery request follows from its reply,
		// because it needs shipping.delivery_id.
		sendMyRequest();
	}

	private void initView() {
		logistics_name = (TextView) findViewById(R.id.logistics_name);
		logistics_id = (TextView) findViewById(R.id.logistics_id);
		llyt_good_item = (LinearLayout) findViewById(R.id.llyt_good_item);
		btn_show_goods = (Button) findViewById(R.id.btn_show_goods);
		llyt_logistics_item = (LinearLayout) findViewById(R.id.llyt_logistics_item);
		tv_no_logistics = (TextView) findViewById(R.id.tv_no_logistics);
		
	}

	private void setListener() {
		setOnClickListener(R.id.btn_back);
		setOnClickListener(R.id.btn_show_goods);
	}

	/**
	 * Sends the order detail request with the stored session (an empty string if none) and
	 * order_id. map mirrors mParams, so getRequestSign covers the same pair.
	 */
	public void sendMyRequest() {
		// 发送请求前应该清空请求参数
		mParams.clear();

		Map<String, String> map = new HashMap<String, String>();

		String session = MySharedPreferencesMgr.getString("session", "");
		// 将所有新的参数放入到HashMap和mParams中
		map.put("order_id", orderId + "");
		mParams.put("order_id", orderId + "");

		sendRequest(session, NiuPuRes.REQ_METHOD_GET_ORDER_DETAIL, null, mParams,
				new NiupuHttpHandler(this), false, RequestUtils.getRequestSign(map),true);

	}

	/**
	 * Requests the tracking entries for one delivery id. It is called only from the order detail
	 * reply.
	 */
	public void sendDeliveryRequest(String delivery_id) {
		// 发送请求前应该清空请求参数
		mParams.clear();

		Map<String, String> map = new HashMap<String, String>();

		// 将所有新的参数放入到HashMap和mParams中
		map.put("delivery_id", delivery_id);
		mParams.put("delivery_id", delivery_id);

		sendRequest(MySharedPreferencesMgr.getString("session", ""),
				NiuPuRes.REQ_METHOD_GET_DELIVERY_DETAIL, null, mParams, new NiupuHttpHandler(
						this), false, RequestUtils.getRequestSign(map),true);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		// 如果点击左边按钮
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_show_goods:
			// With a single product there is nothing to expand or collapse.
			if(goodsCount == 1){
				break;
			}
			// Collapsing hides every row except index 0 and restores the count label. For example,
			// goodsCount 3 gives "显示其余2件商品".
			if(isShow){
				btn_show_goods.setText("显示其余" + (goodsCount-1) + "件商品");
				for (int i = 0; i < views.size(); i++) {
					if(i!=0)
					views.get(i).setVisibility(View.GONE);
				}
				isShow = false;
			}else{
				// Expanding shows every row, including the first, which is already visible.
				for (int i = 0; i < views.size(); i++) {
					views.get(i).setVisibility(View.VISIBLE);
				}
				btn_show_goods.setText("隐藏商品");
				isShow = true;
			}
			break;
		
		}
	}

	@Override
	public void onReqResponse(Object obj, int methodId) {
		super.onReqResponse(obj, methodId);
		if (!isFail(obj)) {
			switch (methodId) {
			case NiuPuRes.REQ_METHOD_GET_DELIVERY_DETAIL:
				DeliveryListEntity resp = (DeliveryListEntity) obj;
				if (resp.success) {
					// Timeline rows: the first entry is drawn in green with no upper connector,
					// and later entries are drawn in grey. The lower connector is hidden only on
					// the last row. For 3 entries: row 0 is green with down only, row 1 is grey
					// with up and down, and row 2 is grey with up only.
					if(resp.result!=null){
						if(resp.result.size()>1){
							llyt_logistics_item.setVisibility(View.VISIBLE);
							tv_no_logistics.setVisibility(View.GONE);
							for (int i = 0; i < resp.result.size(); i++) {
								LItemView mItemView = new LItemView();
								View itemView = initLItemView(mItemView);
								if(i==0){
									mItemView.img_cycle.setBackgroundResource(R.drawable.ic_cycle_green);
									mItemView.v_up.setVisibility(View.INVISIBLE);
									mItemView.v_down.setVisibility(View.VISIBLE);
									mItemView.tv_context.setText(resp.result.get(i).context);
									mItemView.tv_context.setTextColor(getResources().getColor(R.color.res_cor17));
									mItemView.tv_time.setText(resp.result.get(i).time);
									mItemView.tv_time.setTextColor(getResources().getColor(R.color.res_cor17));
								}else{
									mItemView.img_cycle.setBackgroundResource(R.drawable.ic_cycle_grey);
									mItemView.v_up.setVisibility(View.VISIBLE);
									if(i!=resp.result.size()-1){
										mItemView.v_down.setVisibility(View.VISIBLE);
									}else {
										mItemView.v_down.setVisibility(View.INVISIBLE);
									}
									mItemView.tv_context.setText(resp.result.get(i).context);
									mItemView.tv_context.setTextColor(getResources().getColor(R.color.res_cor18));
									mItemView.tv_time.setText(resp.result.get(i).time);
									mItemView.tv_time.setTextColor(getResources().getColor(R.color.res_cor18));
								}
								llyt_logistics_item.addView(itemView);
							}
						}else if(resp.result.size() == 1){
							llyt_logistics_item.setVisibility(View.VISIBLE);
							tv_no_logistics.setVisibility(View.GONE);
							LItemView mItemView = new LItemView();
							View itemView = initLItemView(mItemView);
							mItemView.img_cycle.setBackgroundResource(R.drawable.ic_cycle_green);
							mItemView.v_up.setVisibility(View.INVISIBLE);
							mItemView.v_down.setVisibility(View.INVISIBLE);
							mItemView.tv_context.setText(resp.result.get(0).context);
							mItemView.tv_context.setTextColor(getResources().getColor(R.color.res_cor17));
							mItemView.tv_time.setText(resp.result.get(0).time);
							mItemView.tv_time.setTextColor(getResources().getColor(R.color.res_cor17));
							llyt_logistics_item.addView(itemView);
						}else{
							llyt_logistics_item.setVisibility(View.GONE);
							tv_no_logistics.setVisibility(View.VISIBLE);
							showToast("暂无物流信息");
						}
					}else{
						llyt_logistics_item.setVisibility(View.GONE);
						tv_no_logistics.setVisibility(View.VISIBLE);
						showToast("暂无物流信息");
					}
				} else {
					llyt_logistics_item.setVisibility(View.GONE);
					tv_no_logistics.setVisibility(View.VISIBLE);
					showToast(resp.msg);
				}
				break;
			case NiuPuRes.REQ_METHOD_GET_ORDER_DETAIL:
				OrderDetailEntity orderResp = (OrderDetailEntity) obj;
				if (orderResp.success) {
					
					// shipping is read without its own null check, so it must be present whenever
					// result is.
					if(orderResp.result != null){
						logistics_name.setText(orderResp.result.shipping.logi_name);
						logistics_id.setText("运单编号：" + orderResp.result.shipping.logi_no);
						final String storeName = orderResp.result.store_name;
						// The delivery request is sent as soon as the delivery id is known, before
						// the product rows are built.
						sendDeliveryRequest(orderResp.result.shipping.delivery_id);
						goodsCount = orderResp.result.order_objects.size();
						// The label counts the hidden rows; for example, 4 objects gives
						// "显示其余3件商品". With one object, the button says there are no more goods.
						if(goodsCount != 1){
							btn_show_goods.setText("显示其余" + (goodsCount-1) + "件商品");
						}else {
							btn_show_goods.setText("无更多商品");
						}
						// Each order object yields one row, built only from its first order item.
						// Every row starts hidden except index 0.
						for (int i = 0; i < orderResp.result.order_objects.size(); i++) {
							ItemView mItemView = new ItemView();
							View itemView = initItemView(mItemView);
							UrlImageViewHelper.setUrlDrawable(mItemView.img_cart_logo, orderResp.result.order_objects.get(i).order_items.get(0).products.image_default_id, R.drawable.bg_default);
							mItemView.tv_good_name.setText(orderResp.result.order_objects.get(i).order_items.get(0).products.name+"");
							// A null spec_info shows as empty text. The name is concatenated with
							// "", so a null name prints as "null".
							mItemView.tv_good_spec.setText(orderResp.result.order_objects.get(i).order_items.get(0).products.spec_info != null ? orderResp.result.order_objects.get(i).order_items.get(0).products.spec_info : "");
							mItemView.tv_now_price.setText(NiuPuCommonMethod.twoDecimalPlaces(orderResp.result.order_objects.get(i).order_items.get(0).price));
							mItemView.tv_old_price.setVisibility(View.GONE);
							mItemView.tv_buy_count.setText("x"+orderResp.result.order_objects.get(i).order_items.get(0).quantity);
							// goodId and storeName are final locals, so each row's listener opens
							// the product page for its own goods_id, passing the shop name.
							final long goodId = orderResp.result.order_objects.get(i).order_items.get(0).products.goods_id;
							
							itemView.setOnClickListener(new View.OnClickListener() {
							
								@Override
								public void onClick(View arg0) {
									Intent mIntent = new Intent(LogisticsActivity.this, GoodAcitivity.class);
									mIntent.putExtra("goods_id", goodId);
									mIntent.putExtra("goods_shop", storeName);
									startActivity(mIntent);
									LogisticsActivity.this.overridePendingTransition(R.anim.push_left_in,
											R.anim.push_left_out);
								}
							});
							views.add(itemView);
							if(i==0){
								itemView.setVisibility(View.VISIBLE);
							}else{
								itemView.setVisibility(View.GONE);
							}
							llyt_good_item.addView(itemView);
						}

					}else{
						showToast(orderResp.msg);
					}


				} else {
					showToast(orderResp.msg);
				}

			}
		}
	}

	/**
	 * Holders for the views looked up once in an inflated row. initItemView fills ItemView and
	 * initLItemView fills LItemView.
	 */
	class ItemView {
		ImageView img_cart_logo;
		RelativeLayout rlyt_cart_nor;
		TextView tv_good_name;
		TextView tv_good_spec;
		TextView tv_now_price;
		TextView tv_old_price;
		TextView tv_buy_count;
	}
	class LItemView {
		ImageView img_cycle;
		View v_up;
		View v_down;
		TextView tv_context;
		TextView tv_time;
	}
	/**
	 * Inflates an order row with no parent, fills the holder from it and returns the row. The
	 * caller must add the row to a container.
	 */
	private View initItemView(ItemView holder) {
		View convertView = LayoutInflater.from(this).inflate(R.layout.item_order, null);

		holder.img_cart_logo = (ImageView) convertView.findViewById(R.id.img_cart_logo);
		holder.rlyt_cart_nor = (RelativeLayout) convertView.findViewById(R.id.rlyt_cart_nor);
		holder.tv_good_name = (TextView) convertView.findViewById(R.id.tv_good_name);
		holder.tv_good_spec = (TextView) convertView.findViewById(R.id.tv_good_spec);
		holder.tv_now_price = (TextView) convertView.findViewById(R.id.tv_now_price);
		holder.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
		holder.tv_buy_count = (TextView) convertView.findViewById(R.id.tv_buy_count);

		return convertView;
	}
	/**
	 * Same pattern for one tracking timeline row inflated from listitem_logistics.
	 */
	private View initLItemView(LItemView holder) {
		View convertView = LayoutInflater.from(this).inflate(R.layout.listitem_logistics, null);
		holder.img_cycle = (ImageView) convertView.findViewById(R.id.img_cycle);
		holder.v_up = convertView.findViewById(R.id.v_up);
		holder.v_down = convertView.findViewById(R.id.v_down);
		holder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
		holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

		return convertView;
	}
	/**
	 * Page statistics are reported to StatService on every resume and pause.
	 */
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

}
