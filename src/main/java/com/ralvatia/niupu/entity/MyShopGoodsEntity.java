/*
 * Holds one page of a shop's goods: result wraps a GoodData list and a Page whose cPage and tPage
 * give the paging position.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.util.ArrayList;

/**
 * 店铺商品
 *
 */
public class MyShopGoodsEntity extends BaseEntity {

    public MyShop result;

    public class MyShop {
        public Page page;
        public ArrayList<GoodData> data = new ArrayList<GoodData>();

        public class Page {
            public int cPage;
            public int tPage;
        }
    }
}
