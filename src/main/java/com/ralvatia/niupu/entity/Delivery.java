/*
 * Holds an order's shipping recipient, address, area, zip and phone, plus member and address ids,
 * all as strings.
 */
package com.ralvatia.niupu.entity;

/**
 * Order Delivery
 *
 */
public class Delivery {
	public String member_id;
	public String ship_area;
	public String ship_addr;
	public String ship_name;
	public String ship_zip;
	public String ship_mobile;
	public String addr_id;
	public String area_id;
	public String ship_addr_area;
}
