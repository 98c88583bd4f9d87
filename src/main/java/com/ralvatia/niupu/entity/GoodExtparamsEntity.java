/*
 * Holds a product's extra attributes as a list of NameValue pairs inside result.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.util.ArrayList;

/**
 * 商品参数
 *
 */
public class GoodExtparamsEntity extends BaseEntity{

    public GoodExtparams result;

    public class GoodExtparams {

        public ArrayList<NameValue> ext_attr = new ArrayList<NameValue>();
    }
}
