/*
 * Carries the result of placing an order: an orders list of strings and the total amount as a
 * float.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 创建订单
 *
 */
public class OrderCreateEntity extends BaseEntity implements Serializable {

	public OrderCreate result;
	
	public class OrderCreate {
		
		public ArrayList<String> orders= new ArrayList<String>();
		public float total_amount;
	}
}
