/*
 * Holds one store's profile in result: id, names, image URL, favourite count, area, zip and two
 * phone fields.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

/**
 * 代言店铺
 *
 */
public class ShopStoreInfoEntity extends BaseEntity {

    public StoreInfo result;

    public class StoreInfo {

        public int store_id;
        public String store_name;
        public String img_url;
        public int fav_count;
        public String shop_name;
        public String area;
        public String zip;
        public String tel;
        public String company_ctel;
    }
}
