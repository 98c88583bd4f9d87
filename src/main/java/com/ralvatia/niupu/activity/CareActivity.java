/*
 * Shows the anchors the user follows, as loaded by CareManager, and opens an anchor's shop list
 * when a row is tapped. The list is reloaded in onResume rather than onCreate, so it reflects
 * changes made on other screens. An empty list hides the ListView and shows a placeholder with a
 * button that brings the home screen forward on its shop tab.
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
import com.ralvatia.niupu.adapter.CareAdapter;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.entity.AnchorCare;
import com.ralvatia.niupu.manager.CareManager;

public class CareActivity extends NiupuBaseActivity {
    private ListView lv_care;
    private RelativeLayout rlyt_no_goods;
    private CareAdapter mAdapter;
    private CareManager mManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_care);
        initView();
        setListener();
    }

    private void initView() {
        lv_care = (ListView) findViewById(R.id.lv_care);
        rlyt_no_goods = (RelativeLayout) findViewById(R.id.rlyt_no_goods);
        // The adapter starts empty and is filled by initData on every resume.
        mAdapter = new CareAdapter(this);
        lv_care.setAdapter(mAdapter);
    }

    private void setListener() {
        setOnClickListener(R.id.btn_back);
        setOnClickListener(R.id.btn_to_shop);
        lv_care.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The position indexes the adapter data directly, with no header offset. The
                // anchor's id, name and picture are passed to ShopListActivity.
                AnchorCare mAnchorCare = mAdapter.getData().get(position);
                Intent mIntent = new Intent(CareActivity.this, ShopListActivity.class);
                mIntent.putExtra("my_id", mAnchorCare.user_id);
                mIntent.putExtra("anchor_name", mAnchorCare.user_name);
                mIntent.putExtra("anchor_pic", mAnchorCare.user_pic);
                startActivity(mIntent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    private void initData() {
        // A fresh CareManager is made on each call. A null list and an empty list both show the
        // placeholder.
        mManager = new CareManager(this);
        if (mManager.getList() != null && mManager.getList().size() > 0) {
            lv_care.setVisibility(View.VISIBLE);
            rlyt_no_goods.setVisibility(View.GONE);
            mAdapter.setData(mManager.getList());
        } else {
            lv_care.setVisibility(View.GONE);
            rlyt_no_goods.setVisibility(View.VISIBLE);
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
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_to_shop:
                Intent myIntent = new Intent(CareActivity.this, HomeActivity.class);
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing HomeActivity forward instead
                // of stacking a new one. The "changeFragment" extra asks it to switch to its shop
                // fragment, and then this screen finishes.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                myIntent.putExtra("changeFragment", "ramble_shop");
                startActivity(myIntent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
                break;
        }
    }

    @Override
    public void onReqResponse(Object obj, int methodId) {
        super.onReqResponse(obj, methodId);
        if (isFail(obj)) {}
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
