/*
 * Common reply fields; paser is an empty hook that subclasses override for JSON.
 */
package com.ralvatia.niupu.base;

import org.json.JSONObject;

public class BaseEntity {

	public boolean success;

	public String method;

	public String msg;

	public long process_time;

	public void paser(JSONObject obj) throws Exception {

	}
}
