/*
 * Holds a three-level region tree: result lists top-level regions, each with second-level items,
 * and each of those lists MyCityInfo leaves. Every list starts empty, so a missing level iterates
 * as zero entries.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 行政编码实体
 *
 */
public class AllCityEntity extends BaseEntity implements Serializable {

	public ArrayList<CityInfoFirst> result = new ArrayList<CityInfoFirst>();

	public class CityInfoFirst implements Serializable {
		public String region_id;
		public String local_name;
		public ArrayList<CityInfoSecond> items = new ArrayList<CityInfoSecond>();

		public class CityInfoSecond implements Serializable {
			public String region_id;
			public String local_name;
			public ArrayList<MyCityInfo> items = new ArrayList<MyCityInfo>();
		}
	}

}
