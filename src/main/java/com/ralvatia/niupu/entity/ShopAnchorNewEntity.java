/*
 * Carries people with their stores: each entry has user id, name, picture and initial, plus a Shop
 * list. The outer result list has no initialiser and stays null until assigned.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Shop
 *
 */
public class ShopAnchorNewEntity extends BaseEntity implements Serializable {

    public ArrayList<ShopAnchorNew> result;

    public class ShopAnchorNew {

        public long user_id;
        public String user_name;
        public String user_pic;
        public String initial;

        public ArrayList<Shop> store = new ArrayList<Shop>();
    }

}
