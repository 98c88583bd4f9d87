/*
 * Builds payment order strings as key="value" pairs joined with &, and signs them with SHA1WithRSA
 * using a Base64 PKCS8 private key. It also provides the matching sign_type fragment. A single
 * shared instance is returned by getInstance.
 */
package com.ralvatia.niupu.common;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单信息与签名
 */
public class AlipayTools {

	// 商户PID，发布前由商户填写
	private static final String PARTNER = "";
	// 商户收款账号，发布前由商户填写
	private static final String SELLER = "";
	// 商户私钥(pkcs8 格式，Base64)，发布前由商户填写；为空时不签名
	private static final String RSA_PRIVATE = "";
	// 支付结果的服务器异步通知地址，发布前由商户填写
	private static final String NOTIFY_URL = "";

	private static AlipayTools instance;

	private AlipayTools() {
	}

	public static AlipayTools getInstance() {
		// The instance is created on the first call, and every later call returns the same one.
		if (instance == null) {
			instance = new AlipayTools();
		}
		return instance;
	}

	/**
	 * 创建订单信息
	 */
	public String getOrderInfo(String tradeNo, String subject, String body, String price) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + tradeNo + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + NOTIFY_URL + "\"";
		// 服务接口名称，固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型，固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码，固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";
		// Each value is placed between double quotes exactly as passed, with no encoding, and the
		// pairs keep the fixed order above.
		return orderInfo;
	}

	/**
	 * 用商户私钥对订单信息做 RSA(SHA1WithRSA) 签名，结果 Base64；未配置私钥或签名失败时返回空串
	 */
	public String sign(String content) {
		if (TextUtils.isEmpty(RSA_PRIVATE)) {
			return "";
		}
		try {
			// The key text is Base64-decoded and then read as a PKCS8 private key.
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE,
					Base64.DEFAULT));
			PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(priPKCS8);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(priKey);
			// Signing uses the UTF-8 bytes of the content, the same charset the order string
			// declares.
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP gives the signature as one line with no line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, such as a key that cannot be read or a missing algorithm, is printed
			// and falls through to "".
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 签名方式
	 */
	public static String getSignType() {
		// This is static, unlike the other methods, and always returns the same fragment naming
		// RSA.
		return "sign_type=\"RSA\"";
	}
}
