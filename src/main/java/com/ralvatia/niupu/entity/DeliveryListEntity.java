/*
 * Carries a shipment's tracking history in result, one entry per event with its time and text; the
 * list starts empty.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 物流信息
 *
 */
public class DeliveryListEntity extends BaseEntity implements Serializable {


	public ArrayList<DeliveryList> result = new ArrayList<DeliveryList>();

	public class DeliveryList implements Serializable {
		public String time;
		public String context;
	}
}
