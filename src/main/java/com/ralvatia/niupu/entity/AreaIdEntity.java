/*
 * Builds a flat list of region code and name pairs from a JSON response whose result object is
 * keyed by code.
 */
package com.ralvatia.niupu.entity;

import com.ralvatia.niupu.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 行政编码实体
 *
 */
public class AreaIdEntity extends BaseEntity implements Serializable {

	public ArrayList<AreaId> areaIdList = new ArrayList<AreaId>();

	/**
	 * Each key becomes local_id, and the local_name of its value becomes the name. The list is
	 * appended to and never cleared, so a second call adds duplicates. A missing result makes
	 * keys() throw NullPointerException.
	 */
	@Override
	public void paser(JSONObject jsonObject) throws Exception {
		JSONObject result = jsonObject.optJSONObject("result");
		success = jsonObject.optBoolean("success");
		Iterator<String> mIterator = result.keys();
		while (mIterator.hasNext()) {
			AreaId mAreaId = new AreaId();
			String key = mIterator.next();
			mAreaId.local_id = key;
			Object value = result.get(key);
			JSONObject mJsonObject = new JSONObject(value.toString());
			mAreaId.local_name = mJsonObject.getString("local_name");
			areaIdList.add(mAreaId);
		}
	}
}
