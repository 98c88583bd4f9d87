/*
 * Holds one order's full detail: status codes, consignee, the items grouped in order objects,
 * payment records and shipping data, each as a nested inner class.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单详情
 *
 */
public class OrderDetailEntity extends BaseEntity implements Serializable {

	public OrderDetail result;

	public class OrderDetail {
		public long order_id;// order_id
		public String store_name;// 店铺名称
		public Consignee consignee;// consignee
		public int ship_status;// 物流状态（1=待发货，2=已发货，3=已收货，0=无需物流）
		public int pay_status;// 付款状态（'0','未付款','1','已付款','2','已付款至到担保方','3','部分付款','4','部分退款','5','全额退款'）
		public long delivery_time;// 收货时间
		/**
		 * Items are nested two deep: each order object holds order_items, and each item holds a
		 * products entry with image, ids and spec text.
		 */
		public ArrayList<OrderObjects> order_objects = new ArrayList<OrderObjects>();// order_objects
		public ArrayList<Paymentlists> paymentlists = new ArrayList<Paymentlists>();
        /**
         * The order-level amount is a float; each item has its own price and amount.
         */
        public float cur_amount;
        public Shipping shipping;

        public class Consignee {
			public String name;// 姓名
			public String area;// 城市
			public String mobile;// 手机号码
			public String addr;// 地址
		}

		public class OrderObjects {
            public ArrayList<OrderItem> order_items = new ArrayList<OrderItem>();// order_items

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

		/**
		 * Only the trade number of each payment record is kept.
		 */
		public class Paymentlists {
			public String trade_no;// 流水号
		}

        /**
         * Shipping carries carrier name, tracking number and fee for the whole order, not per
         * item.
         */
        public class Shipping {
            public String delivery_id;// 配送id
            public String logi_name;// 物流方式
            public float cost_shipping;// 配送费用
            public String logi_no;// 物流单号
        }
	}
}
