/*
 * Carries Anchor entries in result, a list that starts empty rather than null.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 牛人列表
 *
 */
public class AnchorListEntity extends BaseEntity implements Serializable {

    public ArrayList<Anchor> result = new ArrayList<Anchor>();

}
