// Stand-in for the app's backend server, which cannot be had: a good's detail, parameters,
// description and comments, favourite goods and the viewed-goods history.
package niupu.stub;

import static niupu.stub.StubServer.obj;
import static niupu.stub.StubServer.on;
import static niupu.stub.StubServer.page;

import com.google.gson.JsonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import niupu.stub.StubServer.Fail;

final class GoodsMethods {

	static void register() {
		// 10014: viewing a good while logged in puts it first in the member's history
		on("goods.get_goods", false, c -> {
			State.Good g = c.st.good(c.num("goods_id", 0));
			State.Shop s = c.st.shops.get(g.store_id);
			if (c.member != null) {
				c.member.history.removeIf(v -> v.goods_id == g.goods_id);
				State.Viewed v = new State.Viewed();
				v.goods_id = g.goods_id;
				v.time = State.now();
				c.member.history.add(0, v);
			}
			List<Object> products = new ArrayList<Object>();
			for (State.Product p : g.product)
				products.add(obj("product_id", p.product_id, "goods_id", g.goods_id, "spec_desc", p.spec_desc));
			String[] names = { "描述相符", "服务态度", "发货速度" };
			List<Object> storeInfo = new ArrayList<Object>();
			for (int i = 0; i < names.length; i++)
				storeInfo.add(obj("name", names[i], "avg_point", s.scores.get(i)));
			return obj("goods_id", g.goods_id, "store_id", g.store_id, "store", g.store, "avg_point",
					Double.parseDouble(s.scores.get(0)), "price", g.price, "mktprice", g.mktprice, "name", g.name,
					"store_name", s.store_name, "buy_m_count", g.buy_m_count, "images", g.images, "is_fav",
					c.member != null && c.member.fav_goods.contains(g.goods_id) ? 1 : 0, "spec", g.spec, "product",
					products, "store_info", storeInfo);
		});
		// 10015
		on("member.favorite.addgoods", true, c -> {
			State.Good g = c.st.good(c.num("goods_id", 0));
			if (!c.member.fav_goods.contains(g.goods_id))
				c.member.fav_goods.add(0, g.goods_id);
			c.msg = "收藏成功";
			return null;
		});
		// 10016
		on("member.favorite.delgoods", true, c -> {
			if (!c.member.fav_goods.remove((Long) c.num("goods_id", 0)))
				throw new Fail("没有收藏该商品");
			c.msg = "取消收藏成功";
			return null;
		});
		// 10017
		on("goods.get_extparams", false, c -> {
			List<Object> l = new ArrayList<Object>();
			for (Map.Entry<String, String> e : c.st.good(c.num("goods_id", 0)).ext_attr.entrySet())
				l.add(obj("name", e.getKey(), "value", e.getValue()));
			return obj("ext_attr", l);
		});
		// 10038: the description's HTML is the result
		on("goods.get_description", false, c -> c.st.good(c.num("goods_id", 0)).description);
		// 10039: comments newest first, time in seconds
		on("goods.get_discuss", false, c -> {
			List<State.Comment> all = c.st.good(c.num("goods_id", 0)).comments;
			List<Object> data = new ArrayList<Object>();
			for (State.Comment k : page(all, c.num("nPage", 1), c.num("pagelimit", 10)))
				data.add(obj("comment", k.comment, "author", k.author, "time", k.time));
			return obj("total", all.size(), "data", data);
		});
		// 10033: favourite goods, newest first; "result":null when the page is empty
		on("member.favorite.goods", true, c -> {
			List<Object> l = new ArrayList<Object>();
			for (long id : page(c.member.fav_goods, c.num("nPage", 1), c.num("pagelimit", 10))) {
				State.Good g = c.st.goods.get(id);
				l.add(c.st.goodData(g, c.st.listedAt(g)));
			}
			return l.isEmpty() ? JsonNull.INSTANCE : l;
		});
		// 10035: viewed goods, newest first, create_time the view time in seconds
		on("member.history.goods", true, c -> {
			List<Object> l = new ArrayList<Object>();
			for (State.Viewed v : page(c.member.history, c.num("nPage", 1), c.num("pagelimit", 10)))
				l.add(c.st.goodData(c.st.goods.get(v.goods_id), v.time));
			return l.isEmpty() ? JsonNull.INSTANCE : l;
		});
		// 10036
		on("member.history.delgoods", true, c -> {
			long id = c.num("goods_id", 0);
			if (!c.member.history.removeIf(v -> v.goods_id == id))
				throw new Fail("浏览记录中没有该商品");
			c.msg = "删除成功";
			return null;
		});
	}
}
