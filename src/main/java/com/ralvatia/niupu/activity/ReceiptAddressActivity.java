/*
 * Lists the user's saved shipping addresses, loading them from the server on every resume and
 * switching between the list panel and an empty panel. Tapping a row opens AddAddressActivity with
 * isAdd 1 and that address to edit; the right button opens it with isAdd 0 to add one. When
 * started with is_from_order set to 1, the adapter gets this activity as its listener, and
 * itemClick returns the chosen address as "data" with RESULT_OK and closes.
 */
package com.ralvatia.niupu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.adapter.AddressAdapter;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.common.NiuPuLog;
import com.ralvatia.niupu.common.NiuPuRes;
import com.ralvatia.niupu.common.RequestUtils;
import com.ralvatia.niupu.entity.AddressListEntity;
import com.ralvatia.niupu.handler.NiupuHttpHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 收货地址列表
 */
public class ReceiptAddressActivity extends NiupuBaseActivity implements AddressAdapter.MyAddrListener{

	private RelativeLayout rlyt_no_address;
	private RelativeLayout rlyt_has_address;
	private ListView lv_address;
	private AddressAdapter mAddressAdapter;
	/**
	 * 1 means the page was opened to pick an address for an order; any other value, including the
	 * default 0, only lists them.
	 */
	private int from = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_receipt_address);
		
		from = getIntent().getIntExtra("is_from_order", 0);
		
		initView();
		setListener();
		
		// The empty panel stays visible until the first response reports addresses.
		setFramShow(false);
		
	}

	private void initView() {
		rlyt_no_address = (RelativeLayout) findViewById(R.id.rlyt_no_address);
		rlyt_has_address = (RelativeLayout) findViewById(R.id.rlyt_has_address);
		lv_address = (ListView) findViewById(R.id.lv_address);
		mAddressAdapter = new AddressAdapter(this);
		lv_address.setAdapter(mAddressAdapter);
	}
	
	private void setListener() {
		setOnClickListener(R.id.btn_back);
		setOnClickListener(R.id.btn_right);
		
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent mIntent = new Intent(ReceiptAddressActivity.this, AddAddressActivity.class);
				mIntent.putExtra("isAdd", 1);
				// The position indexes the list set on the adapter by the last response.
				mIntent.putExtra("address", mAddressAdapter.getData().get(position));
				startActivity(mIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}
	
	//获取收货地址
	public void getAddress() {
		mParams.clear();
		// 参与签名的参数集合
		Map<String, String> map = new HashMap<String, String>();

		sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_GET_ADDRESS_LIST, null, mParams, new NiupuHttpHandler(
				this), false, RequestUtils.getRequestSign(map),true);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 点击事件监听回调
	 * 
	 * @param id
	 */
	@Override
	public void treatClickEvent(int id) {
		super.treatClickEvent(id);
		switch (id) {
		case R.id.btn_back:// 返回
			this.finish();
			break;
		case R.id.btn_right:// 新增地址
			Intent mIntent = new Intent(this, AddAddressActivity.class);
			mIntent.putExtra("isAdd", 0);
			startActivity(mIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}


	/**
	 * http返回回调
	 * 
	 * @param obj
	 * @param methodId
	 */
	@Override
	public void onReqResponse(Object obj, int methodId) {
		super.onReqResponse(obj, methodId);
		if (!isFail(obj)) {
			if (NiuPuRes.REQ_METHOD_GET_ADDRESS_LIST == methodId) {// 获取收货地址列表
				AddressListEntity resp = (AddressListEntity) obj;
				if (resp.success) {
					// A null or empty result shows the empty panel instead of the list.
					if(resp.result != null && resp.result.size() > 0){
						setFramShow(true);
						mAddressAdapter.setData(resp.result);
						// Selection mode is switched on only when opened from an order, and again
						// after every reload.
						if(from == 1){
							mAddressAdapter.setListener(ReceiptAddressActivity.this);
							mAddressAdapter.setStatus(true);
						}
					}else {
						setFramShow(false);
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
		// Reloading on each resume makes addresses added or edited in AddAddressActivity appear on
		// return.
		getAddress();
		//页面统计
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	private void setFramShow(boolean hasAddress){
		if(hasAddress){
			rlyt_no_address.setVisibility(View.GONE);
			rlyt_has_address.setVisibility(View.VISIBLE);
		}else {
			rlyt_no_address.setVisibility(View.VISIBLE);
			rlyt_has_address.setVisibility(View.GONE);
			
		}
	}
	@Override
	public void itemClick(int position) {
		NiuPuLog.e("地址", position + "");
		Intent in = new Intent();
		// The address at that position goes back to the caller under "data".
		in.putExtra("data", mAddressAdapter.getData().get(position));
		setResult(RESULT_OK, in);
		finish();
	}
}
