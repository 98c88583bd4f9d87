/*
 * Lets the user add a new delivery address, or edit, delete or make default an existing one,
 * depending on the "isAdd" intent extra (0 means a new address). The region tree in result comes
 * either from the server or from the stored "all_regions" JSON. It feeds the picker dialog and the
 * text lookup in getAreaId. Saving first runs getContent to read and check the form, then resolves
 * a region id and sends a signed request. Every reply arrives in onReqResponse, which shows a
 * toast and closes the screen after a successful save, delete or set-default.
 */
package com.ralvatia.niupu.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.base.BaseEntity;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.common.NiuPuCommonMethod;
import com.ralvatia.niupu.common.NiuPuLog;
import com.ralvatia.niupu.common.NiuPuRes;
import com.ralvatia.niupu.common.RequestUtils;
import com.ralvatia.niupu.entity.AddressListEntity;
import com.ralvatia.niupu.entity.AllCityEntity;
import com.ralvatia.niupu.handler.NiupuHttpHandler;
import com.ralvatia.niupu.view.CityDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddAddressActivity extends NiupuBaseActivity {
    /**
     * 0 opens an empty form for a new address. Any other value means editing, and initView then
     * reads mAddress, so the "address" extra must be present in that case.
     */
    private int type = 0;
    private TextView txt_title;
    private LinearLayout llyt_edit;
    private String name, mobile, area, address_detail, zip_code;
    private String cityId;
    /**
     * Stays 0 unless the screen edits an existing address. It is sent by the edit-mode save, by
     * delete and by set-default.
     */
    private long addr_id;
    private TextView tv_area;
    private EditText edit_people, edit_mobile, edit_address_detail, edit_zip_code;
    private AddressListEntity.Address mAddress;
    private CityDialog mCityDialog;
    private CityDialog.CityListener mCityListener;
    /**
     * A three-level tree: provinces, each with city items, each with district items. getAreaId
     * walks it, and a successful region request replaces its contents.
     */
    public ArrayList<AllCityEntity.CityInfoFirst> result = new ArrayList<AllCityEntity.CityInfoFirst>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_add_address);
        type = getIntent().getIntExtra("isAdd", 0);
        mAddress = (AddressListEntity.Address) getIntent().getSerializableExtra("address");
        initView();
        setListener();
        Long time = MySharedPreferencesMgr.getLong("all_regions_time");
        // The region list is requested only when more than a day (1000 * 60 * 60 * 24 = 86,400,000
        // ms) has passed since the stored "all_regions_time". Otherwise the cached "all_regions" is
        // used.
        if (System.currentTimeMillis() - time > 1000 * 60 * 60 * 24) {
            getAllAddrId();
        } else {
            result.addAll(JSON.parseObject(MySharedPreferencesMgr.getString("all_regions", ""), AllCityEntity.class).result);
        }
    }

    private void initView() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        llyt_edit = (LinearLayout) findViewById(R.id.llyt_edit);
        tv_area = (TextView) findViewById(R.id.tv_area);
        edit_people = (EditText) findViewById(R.id.edit_people);
        edit_mobile = (EditText) findViewById(R.id.edit_mobile);
        edit_address_detail = (EditText) findViewById(R.id.edit_address_detail);
        edit_zip_code = (EditText) findViewById(R.id.edit_zip_code);
        // In edit mode the stored values go into both the member strings and the inputs. cityId is
        // left unset, so unless the dialog is reopened the save looks up the id from the area
        // text.
        if (type == 0) {
            txt_title.setText("新增收货地址");
            llyt_edit.setVisibility(View.GONE);
        } else {
            txt_title.setText("编辑收货地址");
            llyt_edit.setVisibility(View.VISIBLE);
            addr_id = mAddress.addr_id;
            name = mAddress.name;
            mobile = mAddress.mobile;
            area = mAddress.addr_name;
            address_detail = mAddress.addr;
            zip_code = mAddress.zip;
            edit_people.setText(name);
            edit_mobile.setText(mobile);
            tv_area.setText(area);
            edit_address_detail.setText(address_detail);
            edit_zip_code.setText(zip_code);
        }
    }

    private void setListener() {
        setOnClickListener(R.id.btn_back);
        setOnClickListener(R.id.btn_right);
        setOnClickListener(R.id.llyt_area);
        setOnClickListener(R.id.llyt_set_my_address);
        setOnClickListener(R.id.llyt_del_address);
    }

    public void getAddAddress(boolean isAdd) {
        mParams.clear();
        // cityId is set only by the region dialog. An address edited without reopening the dialog
        // gets its region id by matching the area text instead, and with no match nothing is sent.
        if (cityId == null || cityId.length() == 0)
            cityId = getAreaId(area);
        if (cityId.length() == 0) {
            showToast("请选择区域");
            return;
        }
        // map only feeds RequestUtils.getRequestSign, while mParams is what is sent. Every field
        // is put into both, so the signature is computed over the same values that go out.
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        map.put("mobile", mobile);
        map.put("zipcode", zip_code);
        map.put("region_id", cityId);
        map.put("addr", address_detail);
        mParams.put("name", name);
        mParams.put("mobile", mobile);
        mParams.put("zipcode", zip_code);
        mParams.put("region_id", cityId);
        mParams.put("addr", address_detail);
        // Only an edit carries addr_id. A new address is saved without one.
        if (!isAdd) {
            map.put("addr_id", addr_id + "");
            mParams.put("addr_id", addr_id + "");
        }
        sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_GET_SAVE_ADDR, null, mParams, new NiupuHttpHandler(this), false, RequestUtils.getRequestSign(map), true);
    }

    public void setDefAddress() {
        mParams.clear();
        Map<String, String> map = new HashMap<String, String>();
        // Uses whatever addr_id holds. That is 0 unless initView copied it from the edited
        // address.
        map.put("addr_id", addr_id + "");
        mParams.put("addr_id", addr_id + "");
        sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_GET_SET_DEV_ADD, null, mParams, new NiupuHttpHandler(this), false, RequestUtils.getRequestSign(map), true);
    }

    public void getDelAddress() {
        mParams.clear();
        Map<String, String> map = new HashMap<String, String>();
        map.put("addr_id", addr_id + "");
        mParams.put("addr_id", addr_id + "");
        sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_GET_DEL_ADDR, null, mParams, new NiupuHttpHandler(this), false, RequestUtils.getRequestSign(map), true);
    }

    public void getAllAddrId() {
        mParams.clear();
        Map<String, String> map = new HashMap<String, String>();
        // Sends no fields. The signature is taken over an empty map, and mParams was just cleared.
        sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_GET_ALL_REGIONS, null, mParams, new NiupuHttpHandler(this), false, RequestUtils.getRequestSign(map), true);
    }

    /**
     * Copies all five inputs into the member fields, even when a check fails, and returns true
     * only if every check passes. getAddAddress relies on these fields, so this must run first.
     */
    private boolean getContent() {
        boolean contentIsTrue = false;
        name = edit_people.getText().toString();
        mobile = edit_mobile.getText().toString();
        address_detail = edit_address_detail.getText().toString();
        area = tv_area.getText().toString();
        zip_code = edit_zip_code.getText().toString();
        // The checks run in form order, and only the first failing one shows its toast. For
        // example, an empty name hides a bad phone number. The phone and zip values must also pass
        // the NiuPuCommonMethod format checks.
        if (name == null || name.trim().length() == 0)
            showToast("请输入收货人姓名");
        else if (mobile == null || mobile.trim().length() == 0 || !NiuPuCommonMethod.isMobile(mobile))
            showToast("请输入手机号码");
        else if (area == null || area.trim().length() == 0)
            showToast("请选择区域");
        else if (address_detail == null || address_detail.trim().length() == 0)
            showToast("请输入详细地址");
        else if (zip_code == null || zip_code.trim().length() == 0 || !NiuPuCommonMethod.isZip(zip_code))
            showToast("输入邮政编码");
        else
            contentIsTrue = true;
        return contentIsTrue;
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
                if (getContent()) {
                    getAddAddress(type == 0);
                }
                break;
            case R.id.llyt_area:
                // The dialog and its listener are built on the first tap only. Later taps reuse
                // them, so a previous selection stays in the dialog.
                if (mCityDialog == null) {
                    mCityDialog = new CityDialog(this, R.style.dialog);
                    Window dialogWindow = mCityDialog.getWindow();
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.setWindowAnimations(R.style.mystyle);
                    mCityListener = new CityDialog.CityListener() {

                        @Override
                        public void rightButtonClick() {
                            // Takes both the display text and the id from the dialog. The
                            // non-empty cityId then skips the text lookup in getAddAddress.
                            tv_area.setText(mCityDialog.getCity());
                            cityId = mCityDialog.getCityId();
                            mCityDialog.dismiss();
                        }

                        @Override
                        public void leftButtonClick() {
                            mCityDialog.dismiss();
                        }
                    };
                    mCityDialog.setListener(mCityListener);
                }
                mCityDialog.show();
                break;
            case R.id.llyt_set_my_address:
                setDefAddress();
                break;
            case R.id.llyt_del_address:
                getDelAddress();
                break;
        }
    }

    @Override
    public void onReqResponse(Object obj, int methodId) {
        super.onReqResponse(obj, methodId);
        // Only replies that isFail accepts are handled here. The method id tells which request the
        // reply belongs to.
        if (!isFail(obj)) {
            if (NiuPuRes.REQ_METHOD_GET_SAVE_ADDR == methodId) {
                BaseEntity resp = (BaseEntity) obj;
                // On success the toast depends on type, then the screen closes. Otherwise the
                // server message is shown and the form stays open.
                if (resp.success) {
                    String toast;
                    if (type == 0)
                        toast = "添加成功";
                    else
                        toast = "修改成功";
                    showToast(toast);
                    finish();
                } else
                    showToast(resp.msg);
            } else if (NiuPuRes.REQ_METHOD_GET_DEL_ADDR == methodId) {
                BaseEntity resp = (BaseEntity) obj;
                if (resp.success) {
                    showToast("删除成功");
                    finish();
                } else
                    showToast(resp.msg);
            } else if (NiuPuRes.REQ_METHOD_GET_SET_DEV_ADD == methodId) {
                BaseEntity resp = (BaseEntity) obj;
                if (resp.success) {
                    showToast("设置成功");
                    finish();
                } else
                    showToast(resp.msg);
            } else if (NiuPuRes.REQ_METHOD_GET_ALL_REGIONS == methodId) {
                AllCityEntity resp = (AllCityEntity) obj;
                if (resp.success) {
                    // Clearing first replaces the tree, so a refreshed list never doubles the
                    // entries loaded earlier.
                    result.clear();
                    result.addAll(resp.result);
                    NiuPuLog.e("刷新成功", "刷新成功");
                } else
                    showToast(resp.msg);
            }
        }
    }

    // Finds the region id of the district whose province, city and district names all occur in the address
    private String getAreaId(String Addr) {
        if (result != null) {
            for (int i = 0; i < result.size(); i++) {
                // Names are matched as substrings of the area text, and the tree is searched in
                // list order. The first district whose province, city and own name all occur wins.
                if (Addr.contains(result.get(i).local_name)) {
                    for (int j = 0; j < result.get(i).items.size(); j++) {
                        if (Addr.contains(result.get(i).items.get(j).local_name)) {
                            for (int k = 0; k < result.get(i).items.get(j).items.size(); k++) {
                                if (Addr.contains(result.get(i).items.get(j).items.get(k).local_name)) {
                                    return result.get(i).items.get(j).items.get(k).region_id;
                                }
                            }
                        }
                    }
                }
            }
        }
        // If the list is empty, or no province, city and district all occur in the text, no
        // region id ("") is returned.
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StatService.onResume here and StatService.onPause in onPause must be called as a pair
        // for the page statistics to count this screen.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
