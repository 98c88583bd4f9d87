/*
 * Holds full product detail: price and stock figures, images, the spec options a buyer can pick,
 * products built from those specs, and store info.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.util.ArrayList;

/**
 * 商品详情
 *
 */
public class GoodDetailEntity extends BaseEntity {

    public GoodDetail result;

    public class GoodDetail {
        public long goods_id;
        public long store_id;
        /**
         * Stock is a float here, while store_freeze is a String and freez an int.
         */
        public float store;
        public int freez;
        public String store_freeze;
        public float avg_point;
        public float price;
        public float mktprice;
        public String name;
        public String unit;
        public float weight;
        public String area_from;
        public String store_name;
        public String gain_score;
        public int fav_count;
        public int comments_count;
        public int buy_m_count;
        public String dlytype_info;
        /**
         * Image entries are plain strings; the list starts empty.
         */
        public ArrayList<String> images = new ArrayList<String>();
        public String login_status;
        public int is_fav;
        public String freight_bear;
        public String act_type;
        public float current_price;

        /**
         * Spec_desc entries carry the same spec_id and private_spec_value_id fields as Spec and
         * Option, so a product's values can be matched against these lists by those two ids.
         */
        public ArrayList<Spec> spec = new ArrayList<Spec>();
        public ArrayList<Product> product = new ArrayList<Product>();
        public ArrayList<StoreInfo> store_info = new ArrayList<StoreInfo>();

        public class Spec {
            public long spec_id;
            public String spec_name;
            public ArrayList<Option> option = new ArrayList<Option>();

            public class Option {
                public String spec_value;
                public long private_spec_value_id;
                public long spec_value_id;
            }
        }

        /**
         * A Product pairs its own product_id with the parent goods_id.
         */
        public class Product {
            public long product_id;
            public long goods_id;

            public ArrayList<Spec_desc> spec_desc = new ArrayList<Spec_desc>();

            public class Spec_desc {
                public long private_spec_value_id;
                public long spec_id;
            }
        }

        public class StoreInfo {
            public String name;
            public String avg_point;
        }

    }
}
