/*
 * Models the cart as stores, each holding items whose products carry quantity, price and
 * identifiers, with cart-wide subtotal figures on MyCart.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.util.ArrayList;

/**
 * 我的购物车
 *
 */
public class MyCartEntity extends BaseEntity {

	public MyCart result;// 返回结果data

	public class MyCart {
		public ArrayList<Enable> enable_object = new ArrayList<Enable>();// 返回结果objects
		public float subtotal_prefilter;// 优惠减免
		public float promotion_subtotal;// 小计

		public class Enable {
			public long store_id;// 店铺id
			public String store_name;// 店铺名称
			public ArrayList<Item> items = new ArrayList<Item>();
			/**
			 * Starts false for each new store entry.
			 */
			public boolean isEdit = false;// State

			public class Item {
				// item
				public ArrayList<CartProduct> product = new ArrayList<CartProduct>();

				public class CartProduct {
					public String image;// 图片
					public long goods_id;// 商品id
					public long product_id;// 货品id
					/**
					 * Stock and subtotal are strings while buy_price is a float, so any arithmetic
					 * on them needs parsing first.
					 */
					public String store;// 库存
					public String name;// 商品名称
					public int quantity;// 商品数量
					public float buy_price;// 商品价格
					public String spec_info;// 商品规格
					public String subtotal;// 小计
					public String obj_ident;// obj_ident
					public int is_fav;// 是否收藏（1=收藏）（0=没收藏）
				}
			}
		}
	}
}
