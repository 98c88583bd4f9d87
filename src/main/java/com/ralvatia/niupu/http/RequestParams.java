/*
 * Collects string parameters in insertion order and renders them either as a UTF-8 URL-encoded
 * form body for POST and PUT or as an encoded query string for GET; putting an existing key
 * replaces its value but keeps its first position.
 */
package com.ralvatia.niupu.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数，按放入的顺序以 UTF-8 表单编码发送
 */
public class RequestParams {

	private static final String ENCODING = "UTF-8";

	private LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		urlParams.put(key, value);
	}

	public void clear() {
		urlParams.clear();
	}

	/**
	 * 表单编码的请求体
	 */
	public HttpEntity getEntity() {
		HttpEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(getParamsList(), ENCODING);
		} catch (UnsupportedEncodingException e) {
			// On failure the stack trace is printed and null is returned, which the client's
			// entity helper treats as no body.
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * 编码后的参数串，用于 GET 的查询部分
	 */
	String getParamString() {
		return URLEncodedUtils.format(getParamsList(), ENCODING);
	}

	private List<NameValuePair> getParamsList() {
		List<NameValuePair> lparams = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			lparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return lparams;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			if (result.length() > 0) {
				result.append("&");
			}
			// Unlike getParamString, pairs are joined raw without encoding, e.g. a=1&b=x y, so
			// this text is not the form sent on the wire.
			result.append(entry.getKey()).append("=").append(entry.getValue());
		}
		return result.toString();
	}
}
