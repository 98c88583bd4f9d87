/*
 * Carries a store's custom categories in result, each with its category id, name and owning store
 * id; the list starts empty.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Shop
 *
 */
public class ShopCatsEntity extends BaseEntity implements Serializable {

    public ArrayList<ShopCats> result = new ArrayList<ShopCats>();

    public class ShopCats {
        public long custom_cat_id;
        public String cat_name;
        public long store_id;
    }


}
