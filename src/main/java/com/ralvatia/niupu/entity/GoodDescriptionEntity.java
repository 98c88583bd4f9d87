/*
 * Holds comments on a product: result carries a total count and a list of entries, each with
 * comment text, author and a numeric time.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品描述
 *
 */
public class GoodDescriptionEntity extends BaseEntity implements Serializable {
	
	public GoodDescription result;
	public class GoodDescription implements Serializable {
		public int total;
		public ArrayList<GoodDes> data = new ArrayList<GoodDescriptionEntity.GoodDescription.GoodDes>();	
		public class GoodDes implements Serializable {
			public String comment;
			public String author;
			public long time;
		}
	}
}
