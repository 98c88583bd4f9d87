/*
 * Carries two lists in result: stores as Shop entries and people as Anchor entries, both starting
 * empty once result exists.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Shop
 *
 */
public class ShopAnchorEntity extends BaseEntity implements Serializable {

    public ShopAnchor result;

    public class ShopAnchor implements Serializable {

        public ArrayList<Shop> storelist = new ArrayList<Shop>();
        public ArrayList<Anchor> ownerlist = new ArrayList<Anchor>();
    }

}
