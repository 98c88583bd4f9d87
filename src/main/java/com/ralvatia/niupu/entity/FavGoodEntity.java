/*
 * Carries favourited goods as GoodData entries in result, a list that starts empty.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的收藏
 *
 */
public class FavGoodEntity extends BaseEntity implements Serializable {
    public ArrayList<GoodData> result = new ArrayList<GoodData>();

}
