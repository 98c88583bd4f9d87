/*
 * Turns an HTTP response body into a typed entity chosen by the request id. The HttpEntity
 * overload reads the body as text and passes it to the String overload, which picks an entity
 * class in a switch and parses it with fastjson. Whenever no entity results (unknown id, invalid
 * JSON or a parse error), the raw text is returned instead. Callers therefore get a BaseEntity, a
 * String or null, and must check the type. The all-regions response is also written to shared
 * preferences with a timestamp.
 */
package com.ralvatia.niupu.common;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ralvatia.niupu.application.NiuPuApp;
import com.ralvatia.niupu.base.BaseEntity;
import com.ralvatia.niupu.entity.AddressListEntity;
import com.ralvatia.niupu.entity.AllCityEntity;
import com.ralvatia.niupu.entity.AnchorListEntity;
import com.ralvatia.niupu.entity.AreaIdEntity;
import com.ralvatia.niupu.entity.CatGoodEntity;
import com.ralvatia.niupu.entity.DeliveryListEntity;
import com.ralvatia.niupu.entity.FavGoodEntity;
import com.ralvatia.niupu.entity.FavShopEntity;
import com.ralvatia.niupu.entity.GoodDescriptionEntity;
import com.ralvatia.niupu.entity.GoodDetailEntity;
import com.ralvatia.niupu.entity.GoodExtparamsEntity;
import com.ralvatia.niupu.entity.HomepageBannerlistEntity;
import com.ralvatia.niupu.entity.LoginEntity;
import com.ralvatia.niupu.entity.MyCartEntity;
import com.ralvatia.niupu.entity.MyShopGoodsEntity;
import com.ralvatia.niupu.entity.OrderCreateEntity;
import com.ralvatia.niupu.entity.OrderDetailEntity;
import com.ralvatia.niupu.entity.OrderEntity;
import com.ralvatia.niupu.entity.OrderMyListEntity;
import com.ralvatia.niupu.entity.OrderPayEntity;
import com.ralvatia.niupu.entity.ResultEntity;
import com.ralvatia.niupu.entity.SeachDetailEntity;
import com.ralvatia.niupu.entity.SeachShopEntity;
import com.ralvatia.niupu.entity.ShopAnchorEntity;
import com.ralvatia.niupu.entity.ShopAnchorNewEntity;
import com.ralvatia.niupu.entity.ShopCatsEntity;
import com.ralvatia.niupu.entity.ShopListEntity;
import com.ralvatia.niupu.entity.ShopStoreInfoEntity;
import com.ralvatia.niupu.entity.UpDataEntity;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class JsonPaserFactory {

	/**
	 * Returns the parsed entity, or the content string itself when no entity is produced; a null
	 * content always ends as null, because the fallback copies content.
	 */
	public static Object paserObj(String content, int reqId) {
		NiuPuLog.e("return=", content);
		Object obj = null;
		Class<?> clas = null;
		JSONObject object;
		try {
			// Building the JSONObject first means text that is not a JSON object throws here and
			// reaches the raw-string fallback; the object itself is used only by the regions case.
			object = new JSONObject(content);

			// 按请求编号选择要解析成的实体类
			switch (reqId) {
			case NiuPuRes.REQ_METHOD_GET_LOGIN:
				clas = LoginEntity.class;
				break;

			case NiuPuRes.REQ_METHOD_GET_BANNER_LIST:
				clas = HomepageBannerlistEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GET_SHOP_STORE_INFO:
				clas = ShopStoreInfoEntity.class;
				break;
			// Actions mapped to BaseEntity get no payload-specific type, but the result still
			// passes the BaseEntity cast below.
			case NiuPuRes.REQ_METHOD_GET_LOGOUT:
				clas = BaseEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GET_CELLPHONE_CODE:
				clas = BaseEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GET_SIGNUP:
				clas = BaseEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GET_SECURITY:
				clas = BaseEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GET_ADDRESS_LIST:
				clas = AddressListEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GET_SAVE_ADDR:
				clas = BaseEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GET_DEL_ADDR:
				clas = BaseEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GET_OWNER_STORE_LIST:
				clas = ShopAnchorEntity.class;

				break;
			case NiuPuRes.REQ_METHOD_GET_OWNER_STORE:
				clas = ShopListEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GET_GOOD_SEARCH:
				clas = MyShopGoodsEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GET_GOOD:
				clas = GoodDetailEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GET_FAV_ADD_GOOD:
				clas = BaseEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GET_FAV_DEL_GOOD:
				clas = BaseEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GET_GOOD_EXTPARAMS:
				clas = GoodExtparamsEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_SET_CART:
				clas = BaseEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GET_CART:
				clas = MyCartEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_DEL_CART_ITEM:
				clas = BaseEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_UPDATE_CART_ITEM:
				clas = BaseEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_CART_CHECK_OUT:
				clas = OrderEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_ORDER_CREATE:
				clas = OrderCreateEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_ORDER_CREATE_MULTI:
				clas = OrderPayEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_MEMBER_RECOVER:
				clas = BaseEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GOODS_SEARCH:
				clas = SeachDetailEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_SHOPS_SEARCH:
				clas = SeachShopEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_SHOP_CATS:
				clas = ShopCatsEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_FAV_STORE:
				clas = FavShopEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_FAV_ADD_STORE:
				clas = BaseEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_FAV_DEL_STORE:
				clas = BaseEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GET_GOODS_BYCAT:
				clas = CatGoodEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_FAV_GOOD:
				clas = FavGoodEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_ORDER_LIST:
				clas = OrderMyListEntity.class;
				break;
			// The history list reuses FavGoodEntity, and the store list below reuses
			// FavShopEntity, so each pair of responses must share one shape.
			case NiuPuRes.REQ_METHOD_HISTORY_GOOD:
				clas = FavGoodEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_HISTORY_GOOD_DEL:
				clas = BaseEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_STORE_LIST:
				clas = FavShopEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GOOD_DESCRIPTION:
				clas = ResultEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GOOD_DISCUSS:
				clas = GoodDescriptionEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GET_REGIONS:
				// 手动解析，不走 fastjson
				BaseEntity areaIdEntity = new AreaIdEntity();
				areaIdEntity.paser(object);
				// obj is set directly and clas stays null, so the fastjson step is skipped; if
				// paser throws, the catch clears obj and the raw text is returned.
				obj = areaIdEntity;
				break;
			case NiuPuRes.REQ_METHOD_ORDER_CANCEL:
				clas = BaseEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_ORDER_FINISH:
				clas = BaseEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GET_NEXT_CAT:
				clas = ShopCatsEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GET_ALL_REGIONS:
				// The cache write below runs before parsing, so the raw text is stored even if
				// fastjson later fails on it.
				clas = AllCityEntity.class;
				// 缓存全部地区数据及缓存时间
				MySharedPreferencesMgr.setString(
						"all_regions", content);
				MySharedPreferencesMgr.setLong("all_regions_time",
						System.currentTimeMillis());
				break;
			case NiuPuRes.REQ_METHOD_GET_ORDER_DETAIL:
				clas = OrderDetailEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GET_DELIVERY_DETAIL:
				clas = DeliveryListEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GET_OWNER_LIST:
				clas = AnchorListEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GET_OWNER_STORE_LIST_NEW:
				clas = ShopAnchorNewEntity.class;
				break;

			case NiuPuRes.REQ_METHOD_GET_OWNER_STORE_NEW:
				clas = ShopListEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GET_UPDATA:
				clas = UpDataEntity.class;
				break;
			case NiuPuRes.REQ_METHOD_GET_SET_DEV_ADD:
				clas = BaseEntity.class;
				break;
			// Unknown ids leave clas null, so the content string comes back unparsed.
			default:
				break;
			}

			if (clas != null) {
				// The cast requires every mapped class to be a BaseEntity type; a
				// ClassCastException or a fastjson error lands in the catch and yields the raw
				// string.
				obj = (BaseEntity) JSON.parseObject(content, clas);
			}

		} catch (Exception e) {
			e.printStackTrace();
			NiuPuLog.e("解析错误", e.toString());
			obj = null;
		}
		// Covers every path with no entity (unknown id, failed parse, caught exception), so a
		// string is returned instead of null unless content was null.
		if (obj == null) {
			obj = content;
		}
		return obj;
	}

	/**
	 * Reads the body as text, using UTF-8 when the entity declares no charset, then delegates to
	 * the String overload; a null entity or an IOException while reading returns null rather than
	 * a string. Reading consumes the body stream, so a non-repeatable entity cannot be read again
	 * afterwards.
	 */
	public static Object paserObj(HttpEntity entity, int reqId) {
		// Gated on NiuPuApp.isDebugMode, which is separate from NiuPuLog.isDebug; it prints the
		// entity object's toString, not the body.
		if (NiuPuApp.isDebugMode && entity != null) {
			Log.e("httpDebug", "return==" + entity.toString());
		}
		String content = null;
		Object obj = null;
		if (entity != null) {
			try {
				content = EntityUtils.toString(entity, "UTF-8");
				obj = paserObj(content, reqId);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;

	}

}
