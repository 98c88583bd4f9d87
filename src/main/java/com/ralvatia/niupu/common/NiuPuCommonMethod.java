/*
 * Stateless static helpers that validate phone, email and six-digit input, format a float to two
 * decimals, add a scaling suffix to image URLs inside HTML, and map order status codes to display
 * labels.
 */
package com.ralvatia.niupu.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NiuPuCommonMethod {

	/** 用来判断电话号码是否符合规则 */
	public static boolean isMobile(String mobiles) {
		// Requires exactly 11 digits: a three-character prefix plus 8 digits; "13812345678"
		// matches, while "15412345678" fails because 15 may not be followed by 4.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/** 判断邮箱是否符合规则 */
	public static boolean isEmail(String email) {
		if (null == email || "".equals(email))
			return false;
		Pattern p = Pattern
				.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");// 复杂匹配
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/** 判断是否是6位数字（首位非0） */
	public static boolean isZip(String zipString) {
		// For example "100000" passes, while "012345" and "10000" fail.
		String str = "^[1-9][0-9]{5}$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(zipString);
		return m.matches();
	}

	/** 保留小数点后两位 */
	public static String twoDecimalPlaces(float mFloat) {
		// Uses the default locale and rounds half up, so 3.456f gives "3.46"; some locales print a
		// comma separator.
		return String.format("%.2f", mFloat);
	}

	/** 给网页中的图片地址加上缩放参数 */
	public static String getWebString(String string) {
		// For each host match, earlier text is copied unchanged, the URL runs up to the next
		// double quote, any query after '?' is dropped and the scaling suffix is added. The quote
		// stays in the remainder, so the attribute remains closed.
		if ( string != null ) {
			String headString = "";
			String appendString = "";
			String useString = string;
			while (useString.contains("img.shop.example")) {
				headString = useString.substring(0, useString.indexOf("img.shop.example"));
				appendString = appendString+headString;
				useString = useString.substring(useString.indexOf("img.shop.example"));
				// with no closing quote after it, the rest of the page is left as it is
				if (useString.indexOf("\"") < 0) {
					break;
				}

				String useImageUrl = useString.substring(0,useString.indexOf("\""));
				useString = useString.substring(useString.indexOf("\""));
				if (useImageUrl.contains("?")) {
					String useImageUrlWithoutQuery = useImageUrl.substring(0, useImageUrl.indexOf("?"));
					appendString = appendString + useImageUrlWithoutQuery+"@base@tag=imgScale&r=0&q=100&w=320&rotate=0";
				}else{
					appendString = appendString + useImageUrl+"@base@tag=imgScale&r=0&q=100&w=320&rotate=0";
				}

			}
			appendString = appendString + useString;
			NiuPuLog.e("处理后", appendString);
			return appendString;
		}
		else {
			return "";
		}
	}
	
	
	public static String getOrderStatus(String orderStatus) {
		// Matching is case-sensitive; unknown codes and null both give "".
		if (orderStatus!=null) {
			if (orderStatus.equals("nopayed")) {
				return "待付款";
			}else if (orderStatus.equals("dead")) {
				return "订单已取消";
			}else if (orderStatus.equals("ship")) {
				return "待发货";
			}else if (orderStatus.equals("shipped")) {
				return "商家已发货";
			}else if (orderStatus.equals("comment")) {
				return "待评论";
			}
			
		}
		return "";
	}

}
