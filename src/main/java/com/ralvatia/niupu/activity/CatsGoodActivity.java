/*
 * Lists a shop's goods in one custom category, 15 per page, with four sort tabs and
 * pull-to-refresh and load-more paging. A tab tap sets the highlight and the server sort code,
 * then reqNewData restarts at page 1. onLoadMore asks for the next page instead. sendType records
 * which kind of request is pending, so onReqResponse knows whether to replace or append goods and
 * which list animation to stop. Failed or rejected pages go through stopPageLoad, which also steps
 * the page number back after a failed load-more.
 */
package com.ralvatia.niupu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.adapter.CatGoodAdapter;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.common.NiuPuRes;
import com.ralvatia.niupu.common.RequestUtils;
import com.ralvatia.niupu.entity.CatGoodEntity;
import com.ralvatia.niupu.entity.GoodData;
import com.ralvatia.niupu.handler.NiupuHttpHandler;
import com.ralvatia.niupu.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CatsGoodActivity extends NiupuBaseActivity implements XListView.IXListViewListener {
    private TextView tv_top1, tv_top2, tv_top3, tv_top4, txt_title;
    private ImageView img_top4_arrow;
    private View v_top1, v_top2, v_top3, v_top4;
    private XListView lv_cat_good;
    /**
     * Both ids come from the intent extras and default to 0 when absent.
     */
    private long shop_id, custom_cat_id;
    private String shop_name;
    private CatGoodAdapter mAdapter;
    /**
     * The active sort tab, 0 to 3. The price tab reads it to tell a repeat tap from a switch.
     */
    private int titleIndex = 0;
    private boolean priceUp = false;
    /**
     * A server sort code set by setOrderBy. It starts at 2, the code for tab 0.
     */
    private int orderBy = 2;
    private int pageNum = 1;
    /**
     * 0 means the pending page replaces the list (refresh), 1 means it is appended (load more).
     */
    private int sendType = 0;
    /**
     * The single list handed to the adapter. Refreshes clear it and load-more pages are added to
     * it.
     */
    private ArrayList<GoodData> goods = new ArrayList<GoodData>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_cats_good);
        shop_id = getIntent().getLongExtra("shop_id", 0);
        custom_cat_id = getIntent().getLongExtra("custom_cat_id", 0);
        shop_name = getIntent().getStringExtra("shop_name");
        initView();
        setListener();
        getInfo();
        reqNewData();
    }

    private void initView() {
        tv_top1 = (TextView) findViewById(R.id.tv_top1);
        tv_top2 = (TextView) findViewById(R.id.tv_top2);
        tv_top3 = (TextView) findViewById(R.id.tv_top3);
        tv_top4 = (TextView) findViewById(R.id.tv_top4);
        v_top1 = findViewById(R.id.v_top1);
        v_top2 = findViewById(R.id.v_top2);
        v_top3 = findViewById(R.id.v_top3);
        v_top4 = findViewById(R.id.v_top4);
        img_top4_arrow = (ImageView) findViewById(R.id.img_top4_arrow);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(shop_name);
        lv_cat_good = (XListView) findViewById(R.id.lv_cat_good);
        lv_cat_good.setXListViewListener(this);
        lv_cat_good.setPullRefreshEnable(true);
        lv_cat_good.setPullLoadEnable(true);
        mAdapter = new CatGoodAdapter(this);
        lv_cat_good.setAdapter(mAdapter);
        lv_cat_good.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent mIntent = new Intent(CatsGoodActivity.this, GoodAcitivity.class);
                // The click position counts one row ahead of the data, so the data index is
                // position - 1.
                mIntent.putExtra("goods_id", mAdapter.getData().get(position - 1).goods_id);
                mIntent.putExtra("goods_shop", mAdapter.getData().get(position - 1).store_name);
                startActivity(mIntent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    private void setListener() {
        setOnClickListener(R.id.btn_back);
        setOnClickListener(R.id.rlyt_top1);
        setOnClickListener(R.id.rlyt_top2);
        setOnClickListener(R.id.rlyt_top3);
        setOnClickListener(R.id.rlyt_top4);
    }

    /**
     * The same five fields go into the signed map and into the sent parameters, so the signature
     * covers what is sent. The page size is fixed at 15.
     */
    public void getInfo() {
        mParams.clear();
        Map<String, String> map = new HashMap<String, String>();
        map.put("store_id", shop_id + "");
        map.put("custom_cat_id", custom_cat_id + "");
        map.put("orderby", orderBy + "");
        map.put("nPage", pageNum + "");
        map.put("pagelimit", 15 + "");
        mParams.put("store_id", shop_id + "");
        mParams.put("custom_cat_id", custom_cat_id + "");
        mParams.put("orderby", orderBy + "");
        mParams.put("nPage", pageNum + "");
        mParams.put("pagelimit", 15 + "");
        sendRequest(MySharedPreferencesMgr.getString("session", ""), NiuPuRes.REQ_METHOD_GET_GOODS_BYCAT, null, mParams, new NiupuHttpHandler(this), false, RequestUtils.getRequestSign(map), true);
    }

    private void reqNewData() {
        pageNum = 1;
        sendType = 0;
        // Load-more stays off until a reply shows more pages, so the user cannot load page 2
        // before page 1 has arrived.
        lv_cat_good.setPullLoadEnable(false);
        getInfo();
    }

    private void setTitleShow(int index) {
        // All four tabs are reset to the plain colour with their underline hidden, then only the
        // chosen tab is highlighted.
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
        }
    }

    /**
     * Maps a tab index to a server sort code. 0 gives 2, 1 gives 9, 2 gives 7, 3 gives 5, and 4
     * (not a tab, used for the reversed price order) gives 4. Any other index leaves orderBy
     * unchanged.
     */
    public void setOrderBy(int index) {
        switch (index) {
            case 0:
                orderBy = 2;
                break;
            case 1:
                orderBy = 9;
                break;
            case 2:
                orderBy = 7;
                break;
            case 3:
                orderBy = 5;
                break;
            case 4:
                orderBy = 4;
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
            case R.id.btn_back:
                finish();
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
                // Repeated taps on the price tab toggle the order. Coming from another tab,
                // priceUp becomes false, giving code 5 and the up arrow. A second tap makes it
                // true, giving code 4 and the down arrow, and a third tap goes back to code 5.
                if (titleIndex == 3)
                    priceUp = !priceUp ? true : false;
                else
                    priceUp = false;
                titleIndex = 3;
                setTitleShow(titleIndex);
                if (!priceUp) {
                    setOrderBy(titleIndex);
                    img_top4_arrow.setBackgroundResource(R.drawable.ic_sort_up);
                } else {
                    setOrderBy(4);
                    img_top4_arrow.setBackgroundResource(R.drawable.ic_sort_down);
                }
                reqNewData();
                break;
        }
    }

    @Override
    public void onReqResponse(Object obj, int methodId) {
        super.onReqResponse(obj, methodId);
        if (!isFail(obj)) {
            if (NiuPuRes.REQ_METHOD_GET_GOODS_BYCAT == methodId) {
                CatGoodEntity resp = (CatGoodEntity) obj;
                if (resp.success) {
                    if (resp.result != null) {
                        // A refresh clears the list before adding and stops the refresh header. A
                        // load-more appends the page and stops the footer.
                        if (sendType == 0) {
                            goods.clear();
                            goods.addAll(resp.result.data);
                            mAdapter.setData(goods);
                            lv_cat_good.stopRefresh();
                        } else {
                            goods.addAll(resp.result.data);
                            mAdapter.setData(goods);
                            lv_cat_good.stopLoadMore();
                        }
                        // Load-more is offered only while the current page is before the last. For
                        // example, cPage 2 of tPage 3 keeps it on, and cPage 3 of 3 turns it off.
                        if (resp.result.page.cPage < resp.result.page.tPage)
                            lv_cat_good.setPullLoadEnable(true);
                        else
                            lv_cat_good.setPullLoadEnable(false);
                    }
                } else {
                    showToast(resp.msg);
                    stopPageLoad();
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

    @Override
    public void onErrResponse(Throwable error, String content, int type) {
        super.onErrResponse(error, content, type);
        // The third argument carries the request method id, so only failures of the goods request
        // stop the list's loading.
        if (NiuPuRes.REQ_METHOD_GET_GOODS_BYCAT == type) {
            stopPageLoad();
        }
    }

    /**
     * A page that failed or brought nothing ends the list's refresh or load-more; a load-more
     * asks for the same page again next time.
     */
    private void stopPageLoad() {
        // Both are stopped because either kind of request may be pending.
        lv_cat_good.stopRefresh();
        lv_cat_good.stopLoadMore();
        if (sendType == 1) {
            pageNum--;
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 with the current sort code and replaces the list once the reply
        // arrives.
        reqNewData();
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request. stopPageLoad lowers it again if that page
        // fails, so the next load-more retries the same page.
        pageNum++;
        sendType = 1;
        getInfo();
    }
}
