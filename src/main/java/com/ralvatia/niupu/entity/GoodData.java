/*
 * Describes one product listing shared by the category, search, favourite and shop result types,
 * with prices kept as float.
 */
package com.ralvatia.niupu.entity;

import java.io.Serializable;

/**
 * 商品数据
 *
 */
public class GoodData implements Serializable {

    public long goods_id;

    public int store_id;
    public long create_time;
    public String act_type;
    public String name;
    public float price;
    public float mktprice;
    public int promotion_id;
    public String image;
    public String image_default_id;
    public String area;
    public String store_name;
    public int buy_m_count;
    public String freight_bear;
    public int bid_count;

    /**
     * Starts false on every new instance and is not among the listing fields around it.
     */
    public boolean isChoose = false;
}
