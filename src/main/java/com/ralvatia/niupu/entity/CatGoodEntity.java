/*
 * Holds one page of goods for a category: result wraps a GoodData list and a Page with cPage and
 * tPage counters.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分类商品
 *
 */
public class CatGoodEntity extends BaseEntity implements Serializable {

    public CatGood result;

    public class CatGood {
        public Page page;
        public ArrayList<GoodData> data = new ArrayList<GoodData>();

        public class Page{
            public int cPage;
            public int tPage;
        }
    }
}
