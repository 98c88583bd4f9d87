/*
 * Holds one store's id, name, owner user id and two image strings.
 */
package com.ralvatia.niupu.entity;

/**
 * Shop
 *
 */
public class Shop {
	public long store_id;
	public String store_name;
	public long user_id;

    public String image;
    public String store_pic;
}
