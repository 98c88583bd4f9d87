/*
 * Carries favourited shops as Shop entries in result, a list that starts empty.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Shop
 *
 */
public class FavShopEntity extends BaseEntity implements Serializable {

    public ArrayList<Shop> result = new ArrayList<Shop>();

}
