/*
 * Carries one user's stores: result holds the user id, the name and a Shop list that starts empty.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Shop
 *
 */
public class ShopListEntity extends BaseEntity implements Serializable {

    public ShopList result;

    public class ShopList {

        public long user_id;
        public String user_name;
        public ArrayList<Shop> store = new ArrayList<Shop>();
    }

}
