/*
 * Pairs one region code with its display name; AreaIdEntity fills both.
 */
package com.ralvatia.niupu.entity;

/**
 * 行政编码实体
 *
 */
public class AreaId {
	public String local_id;
	public String local_name;
}
