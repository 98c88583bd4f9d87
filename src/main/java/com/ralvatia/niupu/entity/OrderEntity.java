/*
 * Holds an order's cart hash string, delivery address and total, plus per-store groups of slips,
 * each with products and shipping choices.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单类
 *
 */
public class OrderEntity extends BaseEntity implements Serializable {

    public Order result;

    public class Order {
        public String md5_cart_info;// md5_cart_info

        public Detail order_detail;// order_detail

        public Delivery delivery;// delivery

        /**
         * Items nest in this order: store, then slip, then item, then product. Each slip's
         * shipping list has entries with a type id and name, a fee and a store id.
         */
        public ArrayList<OrderItem> order_items = new ArrayList<OrderItem>();// order_items

        public class OrderItem {
            public long store_id;// store_id
            public String store_name;// store_name
            public ArrayList<Slips> slips = new ArrayList<Slips>();// slips
            public class Slips {
                public ArrayList<Item> items = new ArrayList<Item>();// items
                public ArrayList<Shipping> shipping = new ArrayList<Shipping>();// shipping
                public long slip_id;// slip_id
                public class Item {
                    public ArrayList<OrderProduct> product = new ArrayList<OrderProduct>();// product
                    public class OrderProduct {
                        public String image;// image
                        public String store_name;// store_name
                        public long goods_id;// goods_id
                        public long product_id;// product_id
                        /**
                         * subtotal is a String while buy_price and freight are floats, so totals
                         * need parsing before arithmetic.
                         */
                        public String subtotal;// subtotal
                        public String object_type;// object_type
                        public float freight;// freight
                        public String name;// name
                        public int quantity;// quantity
                        public float buy_price;// buy_price
                        public String spec_info;// spec_info
                        public String obj_ident;// obj_ident
                    }
                }
                public class Shipping {
                    public float money;// money
                    public String dt_name;// dt_name
                    public long dt_id;// dt_id
                    public long store_id;// store_id
                }
            }
        }

        /**
         * Detail holds only the order total.
         */
        public class Detail {
            // 总价
            public float total_amount;
        }
    }
}
