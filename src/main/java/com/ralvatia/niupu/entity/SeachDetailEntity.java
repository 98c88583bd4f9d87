/*
 * Holds one page of product search hits: result wraps a GoodData list and a Page with cPage and
 * tPage counters.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品搜索
 *
 */
public class SeachDetailEntity extends BaseEntity implements Serializable {

    public SeachDetail result;


    public class SeachDetail {
        public ArrayList<GoodData> data = new ArrayList<GoodData>();
        public Page page;

        public class Page{
            public int cPage;
            public int tPage;
        }
    }
}
