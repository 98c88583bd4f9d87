/*
 * Holds a page of the member's orders: each order carries store, total and status, with items
 * nested under order objects, and pager gives the page position.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的订单
 *
 */
public class OrderMyListEntity extends BaseEntity implements Serializable {

    public OrderMyResult result;

    public class OrderMyResult {

        public ArrayList<MyOrder> data = new ArrayList<MyOrder>();// 需要的数据
        public Page pager;// 页数

        public class MyOrder {

            public long order_id;// order_id
            public long store_id;// store_id
            public String store_name;// store_name
            public float total_amount;// total_amount
            /**
             * order_status is a String here, unlike the int status codes in OrderDetailEntity.
             */
            public String order_status;// order_status
            /**
             * The item layout matches OrderDetailEntity's order_objects but uses its own inner
             * classes, so instances of one cannot be assigned to the other.
             */
            public ArrayList<OrderObjects> order_objects = new ArrayList<OrderObjects>();

            public class OrderObjects {
                public ArrayList<OrderItem> order_items = new ArrayList<OrderItem>();

                public class OrderItem {

                    public Product products;// product_info
                    public int quantity;// 商品数量
                    public float price;// 商品价格
                    public String name;// 商品名称
                    public float amount;// 小计

                    public class Product {
                        public String image_default_id;// 图片
                        public long product_id;// 货品id
                        public long goods_id;// 商品id
                        public String name;// 商品名称
                        public String spec_info;// 商品规格
                    }
                }
            }
        }

        public class Page {
            public int total;// 总页数
            public int current;// 当前页数
        }

    }
}
