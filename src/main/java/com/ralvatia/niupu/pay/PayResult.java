/*
 * Parses the raw payment result once in the constructor, pulling out resultStatus and result by
 * finding key={ and the following }; delimiter.
 */
package com.ralvatia.niupu.pay;

/**
 * 支付结果，格式为 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	// 取 key={...} 中的内容，没有该项时返回 null
	private static String getValue(String rawResult, String key) {
		String prefix = key + "={";
		int start = rawResult.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = rawResult.indexOf("};", start);
		if (end < 0) {
			// The last field has no trailing semicolon, so the final closing brace ends it; e.g.
			// result={ok} at the end yields ok.
			end = rawResult.lastIndexOf("}");
		}
		return rawResult.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
