/*
 * Holds one page of shop search hits, each with store id, name and logo, plus a Page with cPage
 * and tPage counters.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 店铺搜索
 *
 */
public class SeachShopEntity extends BaseEntity implements Serializable {

    public SeachShop result;


    public class SeachShop {
        public ArrayList<SeachShops> data = new ArrayList<SeachShop.SeachShops>();
        public Page page;

        /**
         * SeachShops is an inner class of SeachShop, so each instance needs an enclosing
         * SeachShop.
         */
        public class SeachShops {
            public long store_id;
            public String store_name;
            public String logo;
        }

        public class Page{
            public int cPage;
            public int tPage;
        }
    }
}
