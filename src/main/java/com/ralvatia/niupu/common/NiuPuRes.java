/*
 * Maps the client's integer request IDs to complete endpoint URLs on two servers. Each
 * REQ_METHOD_* constant is a client-chosen ID, and each REQ_URL_* constant is either BASE_URL plus
 * a "method=..." query or BASE_URL2 plus a path that carries its own query. Callers pass an ID to
 * getUrl, whose switch pairs each ID with its URL and returns null for any ID without a case.
 * Adding an endpoint takes three steps: a new unique final ID, a URL constant built on one of the
 * bases, and a matching case in getUrl; missing any of them leaves the ID resolving to null.
 */
package com.ralvatia.niupu.common;

public class NiuPuRes {

	/**
	 * Ends with "?", so each REQ_URL_* built on it only appends "method=<api method>" to form the
	 * whole query string; for example REQ_URL_GET_LOGIN is this base followed by
	 * method=member.login.
	 */
	public static final String BASE_URL = "https://app-api.shop.example/openapi/cellphone/api?";
	
	/**
	 * Has no trailing slash or "?", so the URLs built on it supply a path starting with "/" and
	 * their own "?" part, as the 11xxx shop-owner and update endpoints do.
	 */
	public static final String BASE_URL2 = "https://cms-api.shop.example";
	
	/**
	 * Unlike the other IDs this field is not final, so it is not a compile-time constant and
	 * cannot be a case label in getUrl; with its value 10000 no case matches and getUrl returns
	 * null.
	 */
	public static int REQ_METHOD_POST = 10000;

	/**
	 * -----------------------------请求所用的常量------------------------------- <br>
	 * 说明：method是特指api中的method字段，id是接口的唯一ID，是我们client定义的常量 <br>
	 */

	/* ----1x start 首页、店铺店主------ */
	public static final int REQ_METHOD_GET_LOGIN = 10001; // method=member.login
	/**
	 * 首页banner
	 */
	public static final int REQ_METHOD_GET_BANNER_LIST = 10002; // method=homepage.banner.getbannerlist
	/**
	 * 店铺banner
	 */
	public static final int REQ_METHOD_GET_SHOP_STORE_INFO = 10003; // method=shop.getstoreinfo
	/**
	 * The IDs only have to be unique rather than consecutive: this block runs 10001 to 10012, the
	 * default-address ID is 100014, and the goods IDs pick up again at 10013.
	 */
	public static final int REQ_METHOD_GET_LOGOUT = 10004; // method=member.logout
	/**
	 * 获取验证码
	 */
	public static final int REQ_METHOD_GET_CELLPHONE_CODE = 10005; // method=member.getCellphoneCode
	/**
	 * 使用手机号进行购物类型注册
	 */
	public static final int REQ_METHOD_GET_SIGNUP = 10006; // method=member.signup
	/**
	 * 修改和重置密码
	 */
	public static final int REQ_METHOD_GET_SECURITY = 10007; // method=member.security
	/**
	 * 获取收货地址列表
	 */
	public static final int REQ_METHOD_GET_ADDRESS_LIST = 10008; // method=member.address.getlist
	/**
	 * 添加或修改收货地址
	 */
	public static final int REQ_METHOD_GET_SAVE_ADDR = 10009; // method=member.address.saveaddr
	/**
	 * 删除收获地址
	 */
	public static final int REQ_METHOD_GET_DEL_ADDR = 10010; // method=member.address.deladdr
	/**
	 * 所有店铺列表
	 */
	public static final int REQ_METHOD_GET_OWNER_STORE_LIST = 10011; // method=homepage.banner.getownerstorelist
	/**
	 * 店主列表
	 */
	public static final int REQ_METHOD_GET_OWNER_STORE = 10012; // method=homepage.banner.getownerstore
	/**
	 * 设置默认地址
	 */
	public static final int REQ_METHOD_GET_SET_DEV_ADD = 100014; // method=member.address.setdefault
	/* ----1x end------ */

	/* ----2x start 商品, 收藏, 历史记录, 店铺------ */
	public static final int REQ_METHOD_GET_GOOD_SEARCH = 10013; // 商品全文检索
	/**
	 * 商品基本信息
	 */
	public static final int REQ_METHOD_GET_GOOD = 10014;
	/**
	 * getUrl pairs IDs 10015 to 10017 with member.favorite.addgoods, member.favorite.delgoods and
	 * goods.get_extparams, all on BASE_URL.
	 */
	public static final int REQ_METHOD_GET_FAV_ADD_GOOD = 10015;
	public static final int REQ_METHOD_GET_FAV_DEL_GOOD = 10016;
	public static final int REQ_METHOD_GET_GOOD_EXTPARAMS = 10017;

	/**
	 * 购物车
	 */
	public static final int REQ_METHOD_SET_CART = 10018; // 设置购物车
	public static final int REQ_METHOD_GET_CART = 10019; // 获取购物车
	public static final int REQ_METHOD_DEL_CART_ITEM = 10020; // 删除有购物车商品
	public static final int REQ_METHOD_UPDATE_CART_ITEM = 10021; // 修改购物车商品
	/**
	 * Cart checkout resolves to cart.checkout; getUrl only resolves URLs and does not enforce any
	 * order between checkout and the order IDs that follow.
	 */
	public static final int REQ_METHOD_CART_CHECK_OUT = 10022; //校验购物车

	public static final int REQ_METHOD_ORDER_CREATE = 10023; //创建订单
	/**
	 * getUrl pairs this ID with payment.mobilepay.create_pay_multi, a payment method rather than
	 * an order.* one.
	 */
	public static final int REQ_METHOD_ORDER_CREATE_MULTI = 10024; // 创建多个新订单
	public static final int REQ_METHOD_MEMBER_RECOVER = 10025; // 找回密码
	// shop.goods.search.get是所有商品中搜索
	public static final int REQ_METHOD_GOODS_SEARCH = 10026; // 商圈商品全文检索
	// 所谓shop.search.get是搜索店铺
	public static final int REQ_METHOD_SHOPS_SEARCH = 10027; // 搜索店铺
	/**
	 * Resolves to shop.gettopcatgoods.
	 */
	public static final int REQ_METHOD_SHOP_CATS = 10028; // 店铺主营业务

	public static final int REQ_METHOD_FAV_STORE = 10029; // 店铺收藏列表
	public static final int REQ_METHOD_FAV_ADD_STORE = 10030; // 店铺收藏添加
	public static final int REQ_METHOD_FAV_DEL_STORE = 10031; // 店铺收藏删除

	public static final int REQ_METHOD_GET_GOODS_BYCAT = 10032; // 获取该商品分类下的所有商品列表

	public static final int REQ_METHOD_FAV_GOOD = 10033; // 商品收藏列表

	public static final int REQ_METHOD_ORDER_LIST = 10034; // 获取订单列表

	public static final int REQ_METHOD_HISTORY_GOOD = 10035; // 浏览历史商品
	public static final int REQ_METHOD_HISTORY_GOOD_DEL = 10036; // 删除浏览历史商品

	/**
	 * Resolves to homepage.banner.getstorelist. This is separate from
	 * REQ_METHOD_GET_OWNER_STORE_LIST (homepage.banner.getownerstorelist) and from the 11xxx owner
	 * IDs on BASE_URL2.
	 */
	public static final int REQ_METHOD_STORE_LIST = 10037; // 所有店铺列表

	public static final int REQ_METHOD_GOOD_DESCRIPTION = 10038; // 商品描述
	public static final int REQ_METHOD_GOOD_DISCUSS = 10039; // 商品咨询和评论

	/**
	 * Resolves to goods.get_regions, whereas REQ_METHOD_GET_ALL_REGIONS below resolves to
	 * goods.get_regions_all.
	 */
	public static final int REQ_METHOD_GET_REGIONS = 10040; // 获取地区商圈信息

	public static final int REQ_METHOD_ORDER_CANCEL = 10041; // 取消订单
	public static final int REQ_METHOD_ORDER_FINISH = 10042; // 确认收货

	public static final int REQ_METHOD_GET_NEXT_CAT = 10043; // 获取店铺二级分类

	public static final int REQ_METHOD_GET_ALL_REGIONS = 10044; // 获取全国城市信息

	public static final int REQ_METHOD_GET_ORDER_DETAIL = 10045; // 获取订单详情

	public static final int REQ_METHOD_GET_DELIVERY_DETAIL = 10046; // 查物流详情

	/* ----2x end------ */

	/* ---------店主 start 11xxx-------- */
	public static final int REQ_METHOD_GET_OWNER_LIST = 11001; // 得到所有店主列表
	public static final int REQ_METHOD_GET_OWNER_STORE_LIST_NEW = 11002; // 根据店主id得到店主名下的店铺列表
	public static final int REQ_METHOD_GET_OWNER_STORE_NEW = 11003; // 根据店主id得到店主信息
	/**
	 * Its URL ends with "?" and names no method, so whatever is appended to it forms the entire
	 * query.
	 */
	public static final int REQ_METHOD_GET_UPDATA = 11004; // 检查客户端是否需要更新
	/**
	 * Each REQ_URL_* is final and built only from final String constants and literals, so it is a
	 * compile-time constant string.
	 */
	public static final String REQ_URL_GET_LOGIN = BASE_URL
			+ "method=member.login";

	// 首页大图banner
	public static final String REQ_URL_GET_BANNER_LIST = BASE_URL
			+ "method=homepage.banner.getbannerlist";

	public static final String REQ_URL_GET_SHOP_STORE_INFO = BASE_URL
			+ "method=shop.getstoreinfo";

	public static final String REQ_URL_GET_LOGOUT = BASE_URL
			+ "method=member.logout";
	public static final String REQ_URL_GET_CELLPHONE_CODE = BASE_URL
			+ "method=member.getCellphoneCode";
	public static final String REQ_URL_GET_SIGNUP = BASE_URL
			+ "method=member.signup";
	public static final String REQ_URL_GET_SECURITY = BASE_URL
			+ "method=member.security";
	public static final String REQ_URL_GET_ADDRESS_LIST = BASE_URL
			+ "method=member.address.getlist";
	public static final String REQ_URL_GET_SAVE_ADDR = BASE_URL
			+ "method=member.address.saveaddr";
	public static final String REQ_URL_GET_DEL_ADDR = BASE_URL
			+ "method=member.address.deladdr";
	public static final String REQ_URL_GET_OWNER_STORE_LIST = BASE_URL
			+ "method=homepage.banner.getownerstorelist";
	public static final String REQ_URL_GET_OWNER_STORE = BASE_URL
			+ "method=homepage.banner.getownerstore";
	/**
	 * Paired in getUrl with the six-digit ID 100014, not 10014.
	 */
	public static final String REQ_URL_GET_SET_DEV_ADD = BASE_URL
			+ "method=member.address.setdefault";
	// 所有手机端首页
	public static final String REQ_URL_STORE_LIST = BASE_URL
			+ "method=homepage.banner.getstorelist";

	/* ----1x end------ */

	/* ----2x start 商品, 收藏, 历史记录, 店铺------ */
	// 商品全文检索, 普通商品和二手商品都会检索
	public static final String REQ_URL_GET_GOOD_SEARCH = BASE_URL
			+ "method=shop.goods.search.get";
	// 用于查询商品基本信息的接口
	public static final String REQ_URL_GET_GOOD = BASE_URL
			+ "method=goods.get_goods";

	/**
	 * Along with the delgoods URL below, it shares the member.favorite prefix with the store
	 * favorite URLs further down.
	 */
	public static final String REQ_URL_GET_FAV_ADD_GOOD = BASE_URL
			+ "method=member.favorite.addgoods";
	public static final String REQ_URL_GET_FAV_DEL_GOOD = BASE_URL
			+ "method=member.favorite.delgoods";
	public static final String REQ_URL_GET_GOOD_EXTPARAMS = BASE_URL
			+ "method=goods.get_extparams";

	/* 购物车REQ开始 */
	public static final String REQ_URL_SET_CART = BASE_URL
			+ "method=cart.set_cart";
	public static final String REQ_URL_GET_CART = BASE_URL
			+ "method=cart.get_cart";
	public static final String REQ_URL_DEL_CART_ITEM = BASE_URL
			+ "method=cart.delete_item";
	public static final String REQ_URL_UPDATE_CART_ITEM = BASE_URL
			+ "method=cart.update_item";
	public static final String REQ_URL_CART_CHECK_OUT = BASE_URL
			+ "method=cart.checkout";
	/* 购物车REQ结束 */

	// 会员下单
	public static final String REQ_URL_ORDER_CREATE = BASE_URL
			+ "method=order.create";

	// 多个订单支付
	public static final String REQ_URL_ORDER_CREATE_MULTI = BASE_URL
			+ "method=payment.mobilepay.create_pay_multi";

	// 找回密码的接口
	public static final String REQ_URL_MEMBER_RECOVER = BASE_URL
			+ "method=member.recover";

	// shop.goods.search.get是所有商品中搜索
	// 搜索商圈商品
	public static final String REQ_URL_GOODS_SEARCH = BASE_URL
			+ "method=goods.search.get";
	// 所谓shop.search.get是搜索店铺
	// 搜索所有与关键字数相关的店铺
	public static final String REQ_URL_SHOPS_SEARCH = BASE_URL
			+ "method=shop.search.get";

	// 获取店铺的主要经营业务
	public static final String REQ_URL_SHOP_CATS = BASE_URL
			+ "method=shop.gettopcatgoods";

	// 店铺获取和更新以及删除收藏的接口
	public static final String REQ_URL_FAV_STORE = BASE_URL
			+ "method=member.favorite.store";
	/**
	 * The store list, add and delete methods are member.favorite.store, addstore and delstore,
	 * each with its own ID from 10029 to 10031.
	 */
	public static final String REQ_URL_FAV_ADD_STORE = BASE_URL
			+ "method=member.favorite.addstore";
	public static final String REQ_URL_FAV_DEL_STORE = BASE_URL
			+ "method=member.favorite.delstore";

	// 在店铺中获取同一个分类下的商品
	public static final String REQ_URL_GET_GOODS_BYCAT = BASE_URL
			+ "method=shop.getgoodsbycat";
	// 获取商品收藏列表
	public static final String REQ_URL_FAV_GOOD = BASE_URL
			+ "method=member.favorite.goods";
	// 获取订单列表, 当前会员下订单列表
	public static final String REQ_URL_ORDER_LIST = BASE_URL
			+ "method=member.order.getlist";
	// 最近浏览商品
	public static final String REQ_URL_HISTORY_GOOD = BASE_URL
			+ "method=member.history.goods";
	// 删除最近浏览商品
	public static final String REQ_URL_HISTORY_GOOD_DEL = BASE_URL
			+ "method=member.history.delgoods";
	// 商品描述
	public static final String REQ_URL_GOOD_DESCRIPTION = BASE_URL
			+ "method=goods.get_description";
	/**
	 * A single method, goods.get_discuss, serves both inquiries and reviews under ID 10039.
	 */
	public static final String REQ_URL_GOOD_DISCUSS = BASE_URL
			+ "method=goods.get_discuss";

	// 获取地区商圈信息!
	public static final String REQ_URL_GET_REGIONS = BASE_URL
			+ "method=goods.get_regions";

	// 订单取消和确认收货
	public static final String REQ_URL_ORDER_CANCEL = BASE_URL
			+ "method=order.gocancel";
	/**
	 * Receipt confirmation uses order.gofinish, and cancellation above uses order.gocancel.
	 */
	public static final String REQ_URL_ORDER_FINISH = BASE_URL
			+ "method=order.gofinish";

	public static final String REQ_URL_GET_NEXT_CAT = BASE_URL
			+ "method=shop.getnextcat";
	
	/**
	 * Resolves to goods.get_regions_all, which is distinct from the business-district
	 * goods.get_regions.
	 */
	public static final String REQ_URL_GET_ALL_REGIONS = BASE_URL
			+ "method=goods.get_regions_all";
	
	/**
	 * 获取订单详情(根据订单ID)
	 */
	public static final String REQ_URL_GET_ORDER_DETAIL = BASE_URL
			+ "method=member.order.detail";
	/**
	 * 查物流详情
	 */
	public static final String REQ_URL_GET_DELIVERY_DETAIL = BASE_URL
			+ "method=member.order.delivery_detail";
	/* ----2x end------ */

	/* ---------店主------11-------- */
	public static final String REQ_URL_GET_OWNER_LIST = BASE_URL2
			+ "/home/getownerlist?method=getownerlist"; // 根据所有店主的列表
	/**
	 * getUrl maps REQ_METHOD_GET_OWNER_STORE_LIST_NEW (11002) to this constant, and the constant
	 * is used under this exact spelling.
	 */
	public static final String REQ_URL_GET_OWNER_SOTRE_LIST_NEW = BASE_URL2
			+ "/home/getownerstorelist?method=getownerstorelist"; // 根据店主的gid得到店铺的信息
	public static final String REQ_URL_GET_OWNER_STORE_NEW = BASE_URL2
			+ "/home/getownerstore?method=getownerstore"; // 获取店主信息

	/**
	 * Unlike the other BASE_URL2 URLs it has no method parameter, so the query is left empty after
	 * "?".
	 */
	public static final String REQ_URL_GET_UPDATA = BASE_URL2
			+ "/version/getinfo?"; // 检查客户端是否需要更新

	/**
	 * 根据请求id获取到请求的地址, format未被使用, 可以为null
	 * 
	 * @param format
	 *            , get请求参数拼装的格式
	 */
	public static String getUrl(int mId, String format) {
		// The format argument is ignored, so the result equals getUrl(mId) for any format,
		// including null.
		return getUrl(mId);
	}

	/**
	 * Resolves an ID by exact match in the switch. For example, 10044 yields
	 * REQ_URL_GET_ALL_REGIONS, while 10000, 11005 or any other value without a case yields null,
	 * so a null result means the ID is unknown.
	 */
	public static String getUrl(int mId) {
		String url;
		switch (mId) {
		case REQ_METHOD_GET_LOGIN:
			url = REQ_URL_GET_LOGIN;
			break;
		// The three owner cases and the update case return BASE_URL2 URLs, and every other case
		// returns a BASE_URL URL.
		case REQ_METHOD_GET_OWNER_LIST:
			url = REQ_URL_GET_OWNER_LIST;
			break;
		case REQ_METHOD_GET_OWNER_STORE_LIST_NEW:
			url = REQ_URL_GET_OWNER_SOTRE_LIST_NEW;
			break;
		case REQ_METHOD_GET_OWNER_STORE_NEW:
			url = REQ_URL_GET_OWNER_STORE_NEW;
			break;
		case REQ_METHOD_GET_BANNER_LIST:
			url = REQ_URL_GET_BANNER_LIST;
			break;
		case REQ_METHOD_GET_SHOP_STORE_INFO:
			url = REQ_URL_GET_SHOP_STORE_INFO;
			break;
		case REQ_METHOD_GET_GOOD_SEARCH:
			url = REQ_URL_GET_GOOD_SEARCH;
			break;
		case REQ_METHOD_GET_GOOD:
			url = REQ_URL_GET_GOOD;
			break;

		case REQ_METHOD_GET_FAV_ADD_GOOD:
			url = REQ_URL_GET_FAV_ADD_GOOD;
			break;
		case REQ_METHOD_GET_FAV_DEL_GOOD:
			url = REQ_URL_GET_FAV_DEL_GOOD;
			break;
		case REQ_METHOD_GET_GOOD_EXTPARAMS:
			url = REQ_URL_GET_GOOD_EXTPARAMS;
			break;

		case REQ_METHOD_GET_LOGOUT:
			url = REQ_URL_GET_LOGOUT;
			break;
		case REQ_METHOD_GET_CELLPHONE_CODE:
			url = REQ_URL_GET_CELLPHONE_CODE;
			break;
		case REQ_METHOD_GET_SIGNUP:
			url = REQ_URL_GET_SIGNUP;
			break;
		case REQ_METHOD_GET_SECURITY:
			url = REQ_URL_GET_SECURITY;
			break;
		case REQ_METHOD_GET_ADDRESS_LIST:
			url = REQ_URL_GET_ADDRESS_LIST;
			break;
		case REQ_METHOD_GET_SAVE_ADDR:
			url = REQ_URL_GET_SAVE_ADDR;
			break;
		case REQ_METHOD_GET_DEL_ADDR:
			url = REQ_URL_GET_DEL_ADDR;
			break;
		case REQ_METHOD_GET_OWNER_STORE_LIST:
			url = REQ_URL_GET_OWNER_STORE_LIST;
			break;
		case REQ_METHOD_GET_OWNER_STORE:
			url = REQ_URL_GET_OWNER_STORE;
			break;

		// This case label is 100014. The value 10014 already belongs to REQ_METHOD_GET_GOOD, and
		// two case labels with the same value would not compile.
		case REQ_METHOD_GET_SET_DEV_ADD:
			url = REQ_URL_GET_SET_DEV_ADD;
			break;

			// 购物车
		case REQ_METHOD_SET_CART:
			url = REQ_URL_SET_CART;
			break;
		case REQ_METHOD_GET_CART:
			url = REQ_URL_GET_CART;
			break;
		case REQ_METHOD_DEL_CART_ITEM:
			url = REQ_URL_DEL_CART_ITEM;
			break;
		case REQ_METHOD_UPDATE_CART_ITEM:
			url = REQ_URL_UPDATE_CART_ITEM;
			break;

		case REQ_METHOD_CART_CHECK_OUT:
			url = REQ_URL_CART_CHECK_OUT;
			break;
		case REQ_METHOD_ORDER_CREATE:
			url = REQ_URL_ORDER_CREATE;
			break;
		case REQ_METHOD_ORDER_CREATE_MULTI:
			url = REQ_URL_ORDER_CREATE_MULTI;
			break;
		case REQ_METHOD_MEMBER_RECOVER:
			url = REQ_URL_MEMBER_RECOVER;
			break;

		case REQ_METHOD_GOODS_SEARCH:
			url = REQ_URL_GOODS_SEARCH;
			break;
		case REQ_METHOD_SHOPS_SEARCH:
			url = REQ_URL_SHOPS_SEARCH;
			break;
		case REQ_METHOD_SHOP_CATS:
			url = REQ_URL_SHOP_CATS;
			break;

		case REQ_METHOD_FAV_ADD_STORE:
			url = REQ_URL_FAV_ADD_STORE;
			break;
		case REQ_METHOD_FAV_DEL_STORE:
			url = REQ_URL_FAV_DEL_STORE;
			break;

		// The order of the cases does not matter, because each one assigns url and breaks.
		case REQ_METHOD_FAV_STORE:
			url = REQ_URL_FAV_STORE;
			break;

		case REQ_METHOD_GET_GOODS_BYCAT:
			url = REQ_URL_GET_GOODS_BYCAT;
			break;
		case REQ_METHOD_FAV_GOOD:
			url = REQ_URL_FAV_GOOD;
			break;
		case REQ_METHOD_ORDER_LIST:
			url = REQ_URL_ORDER_LIST;
			break;

		case REQ_METHOD_HISTORY_GOOD:
			url = REQ_URL_HISTORY_GOOD;
			break;
		case REQ_METHOD_HISTORY_GOOD_DEL:
			url = REQ_URL_HISTORY_GOOD_DEL;
			break;
		case REQ_METHOD_STORE_LIST:
			url = REQ_URL_STORE_LIST;
			break;

		case REQ_METHOD_GOOD_DESCRIPTION:
			url = REQ_URL_GOOD_DESCRIPTION;
			break;
		case REQ_METHOD_GOOD_DISCUSS:
			url = REQ_URL_GOOD_DISCUSS;
			break;

		case REQ_METHOD_GET_REGIONS:
			url = REQ_URL_GET_REGIONS;
			break;

		case REQ_METHOD_ORDER_CANCEL:
			url = REQ_URL_ORDER_CANCEL;
			break;
		case REQ_METHOD_ORDER_FINISH:
			url = REQ_URL_ORDER_FINISH;
			break;

		case REQ_METHOD_GET_NEXT_CAT:
			url = REQ_URL_GET_NEXT_CAT;
			break;
		case REQ_METHOD_GET_ALL_REGIONS:
			url = REQ_URL_GET_ALL_REGIONS;
			break;
			
		case REQ_METHOD_GET_ORDER_DETAIL:
			url = REQ_URL_GET_ORDER_DETAIL;
			break;
		case REQ_METHOD_GET_DELIVERY_DETAIL:
			url = REQ_URL_GET_DELIVERY_DETAIL;
			break;
		case REQ_METHOD_GET_UPDATA:
			url = REQ_URL_GET_UPDATA;
			break;
		default:
			// Unknown IDs, including REQ_METHOD_POST, fall through to here, and the method returns
			// null instead of throwing.
			url = null;
			break;
		}
		// This is the single exit point, so url is always either a REQ_URL_* constant or null.
		return url;
	}
}
