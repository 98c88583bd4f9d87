/*
 * Holds one region code and name; getId/setId and getCity_name/setCity_name are aliases for
 * region_id and local_name.
 */
package com.ralvatia.niupu.entity;

import java.io.Serializable;

/**
 * Cityinfo对象
 *
 */
public class MyCityInfo implements Serializable {

	public String region_id;
	public String local_name;

	public MyCityInfo() {

	}

	public MyCityInfo(String region_id, String local_name) {
		this.region_id = region_id;
		this.local_name = local_name;
	}

	public String getId() {
		return region_id;
	}

	public void setId(String region_id) {
		this.region_id = region_id;
	}

	public String getCity_name() {
		return local_name;
	}

	public void setCity_name(String local_name) {
		this.local_name = local_name;
	}

	/**
	 * Prints both fields; for example, code "110000" and name "Beijing" give Cityinfo [id=110000,
	 * city_name=Beijing].
	 */
	@Override
	public String toString() {
		return "Cityinfo [id=" + region_id + ", city_name="
				+ local_name + "]";
	}

}
