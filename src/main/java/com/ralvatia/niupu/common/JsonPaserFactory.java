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

/**
 * Turns a JSON response into the entity class chosen by request id, falling back to the raw
 * response text.
 */
public class JsonPaserFactory {

	/**
	 * Returns the entity, or the unchanged content string when the id is unmapped or parsing
	 * fails, so callers must check the result's type.
	 */
	public static Object paserObj(String content, int reqId) {
		NiuPuLog.e("return=", content);
		Object obj = null;
		Class<?> clas = null;
		JSONObject object;
		try {
			// Content that is not a JSON object throws here, before any case runs, so such
			// responses are never cached or mapped.
			object = new JSONObject(content);

			// 按请求编号选择要解析成的实体类
			switch (reqId) {
			case 10001:
				clas = LoginEntity.class;
				break;

			case 10002:
				clas = HomepageBannerlistEntity.class;
				break;
			case 10003:
				clas = ShopStoreInfoEntity.class;
				break;
			case 10004:
				clas = BaseEntity.class;
				break;
			case 10005:
				clas = BaseEntity.class;
				break;
			case 10006:
				clas = BaseEntity.class;
				break;
			case 10007:
				clas = BaseEntity.class;
				break;
			case 10008:
				clas = AddressListEntity.class;
				break;
			case 10009:
				clas = BaseEntity.class;
				break;
			case 10010:
				clas = BaseEntity.class;
				break;
			case 10011:
				clas = ShopAnchorEntity.class;

				break;
			case 10012:
				clas = ShopListEntity.class;
				break;
			case 10013:
				clas = MyShopGoodsEntity.class;
				break;
			case 10014:
				clas = GoodDetailEntity.class;
				break;
			case 10015:
				clas = BaseEntity.class;
				break;
			case 10016:
				clas = BaseEntity.class;
				break;
			case 10017:
				clas = GoodExtparamsEntity.class;
				break;
			case 10018:
				clas = BaseEntity.class;
				break;
			case 10019:
				clas = MyCartEntity.class;
				break;
			case 10020:
				clas = BaseEntity.class;
				break;
			case 10021:
				clas = BaseEntity.class;
				break;
			case 10022:
				clas = OrderEntity.class;
				break;
			case 10023:
				clas = OrderCreateEntity.class;
				break;
			case 10024:
				clas = OrderPayEntity.class;
				break;
			case 10025:
				clas = BaseEntity.class;
				break;
			case 10026:
				clas = SeachDetailEntity.class;
				break;
			case 10027:
				clas = SeachShopEntity.class;
				break;
			case 10028:
				clas = ShopCatsEntity.class;
				break;
			case 10029:
				clas = FavShopEntity.class;
				break;
			case 10030:
				clas = BaseEntity.class;
				break;
			case 10031:
				clas = BaseEntity.class;
				break;
			case 10032:
				clas = CatGoodEntity.class;
				break;
			case 10033:
				clas = FavGoodEntity.class;
				break;
			case 10034:
				clas = OrderMyListEntity.class;
				break;
			case 10035:
				clas = FavGoodEntity.class;
				break;
			case 10036:
				clas = BaseEntity.class;
				break;
			case 10037:
				clas = FavShopEntity.class;
				break;
			case 10038:
				clas = ResultEntity.class;
				break;
			case 10039:
				clas = GoodDescriptionEntity.class;
				break;
			case 10040:
				// 手动解析，不走 fastjson
				BaseEntity baseEntity1 = new AreaIdEntity();
				baseEntity1.paser(object);
				obj = baseEntity1;
				break;
			case 10041:
				clas = BaseEntity.class;
				break;
			case 10042:
				clas = BaseEntity.class;
				break;
			case 10043:
				clas = ShopCatsEntity.class;
				break;
			case 10044:
				clas = AllCityEntity.class;
				// 缓存全部地区数据及缓存时间
				MySharedPreferencesMgr.setString(
						"all_regions", content);
				MySharedPreferencesMgr.setLong("all_regions_time",
						System.currentTimeMillis());
				break;
			case 10045:
				clas = OrderDetailEntity.class;
				break;
			case 10046:
				clas = DeliveryListEntity.class;
				break;
			case 11001:
				clas = AnchorListEntity.class;
				break;
			case 11002:
				clas = ShopAnchorNewEntity.class;
				break;

			case 11003:
				clas = ShopListEntity.class;
				break;
			case 11004:
				clas = UpDataEntity.class;
				break;
			// Six digits, so it is a separate id from 10014.
			case 100014:
				clas = BaseEntity.class;
				break;
			// Unknown ids leave both clas and obj null, so the raw content is returned.
			default:
				break;
			}

			if (clas != null) {
				// Every mapped class must extend BaseEntity; otherwise the cast throws and the raw
				// content is returned.
				obj = (BaseEntity) JSON.parseObject(content, clas);
			}

		} catch (Exception e) {
			e.printStackTrace();
			NiuPuLog.e("解析错误", e.toString());
			obj = null;
		}
		// Also covers a null parse result; with null content the method returns null.
		if (obj == null) {
			obj = content;
		}
		return obj;
	}

	/**
	 * Unlike the String overload, this returns null when entity is null or the body cannot be
	 * read.
	 */
	public static Object paserObj(HttpEntity entity, int reqId) {
		// Uses a separate flag from NiuPuLog.isDebug. It logs the entity object's description, not
		// the body.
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
