// Stand-in for the app's backend server, which cannot be had: anchors, shops, shop categories,
// goods and shop search, hot shops and favourite shops.
package niupu.stub;

import static niupu.stub.StubServer.obj;
import static niupu.stub.StubServer.on;
import static niupu.stub.StubServer.page;
import static niupu.stub.StubServer.pages;

import com.google.gson.JsonNull;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import niupu.stub.StubServer.Call;
import niupu.stub.StubServer.Fail;

final class ShopMethods {

	static void register() {
		// 11001: anchors, pageLimit a page
		on("getownerlist", false, c -> {
			List<State.Anchor> all = c.st.cat.anchors;
			return page(all, c.num("nPage", 1), c.num("pageLimit", all.size() + 1));
		});
		// 11002: every anchor with its shops
		on("getownerstorelist", false, c -> {
			List<Object> l = new ArrayList<Object>();
			for (State.Anchor a : c.st.cat.anchors)
				l.add(obj("user_id", a.user_id, "user_name", a.user_name, "user_pic", a.user_pic, "initial", a.initial,
						"store", shopsOf(c.st, a.user_id)));
			return l;
		});
		// 11003: one anchor's shops
		on("getownerstore", false, c -> {
			long id = c.num("user_id", 0);
			State.Anchor a = c.st.cat.anchors.stream().filter(x -> x.user_id == id).findFirst()
					.orElseThrow(() -> new Fail("店主不存在"));
			return obj("user_id", a.user_id, "user_name", a.user_name, "store", shopsOf(c.st, a.user_id));
		});
		// 10013: a shop's goods whose name holds key
		on("shop.goods.search.get", false, c -> {
			State.Shop s = c.st.shop(c.num("shop_id", 0));
			String key = c.p("key", "");
			List<State.Good> l = new ArrayList<State.Good>();
			for (State.Good g : c.st.goods.values())
				if (g.store_id == s.store_id && g.name.contains(key))
					l.add(g);
			return goodsPage(c, l, 16);
		});
		// 10026: all goods whose name holds key
		on("goods.search.get", false, c -> {
			String key = c.p("key", "");
			List<State.Good> l = new ArrayList<State.Good>();
			for (State.Good g : c.st.goods.values())
				if (g.name.contains(key))
					l.add(g);
			return goodsPage(c, l, 30);
		});
		// 10027: shops whose name holds key
		on("shop.search.get", false, c -> {
			String key = c.p("key", "");
			List<Object> l = new ArrayList<Object>();
			for (State.Shop s : c.st.shops.values())
				if (s.store_name.contains(key))
					l.add(obj("store_id", s.store_id, "store_name", s.store_name, "logo", s.logo));
			long limit = c.num("pagelimit", 100), n = c.num("nPage", 1);
			return obj("data", page(l, n, limit), "page",
					obj("cPage", n, "tPage", pages(l.size(), limit)));
		});
		// 10032: a shop's goods of one category (0: all), sorted by orderby
		on("shop.getgoodsbycat", false, c -> {
			State.Shop s = c.st.shop(c.num("store_id", 0));
			long cat = c.num("custom_cat_id", 0);
			List<State.Good> l = new ArrayList<State.Good>();
			for (State.Good g : c.st.goods.values())
				if (g.store_id == s.store_id && (cat == 0 || g.custom_cat_id == cat))
					l.add(g);
			int orderby = (int) c.num("orderby", 0);
			Comparator<State.Good> by = null;
			if (orderby == 9) // 销量
				by = Comparator.comparingInt((State.Good g) -> g.buy_m_count).reversed();
			else if (orderby == 7) // 新品
				by = Comparator.comparingInt((State.Good g) -> g.listed_days_ago);
			else if (orderby == 2) // 人气
				by = Comparator.comparingInt((State.Good g) -> c.st.favCount(g)).reversed();
			else if (orderby == 5) // 价格, the up arrow
				by = Comparator.comparingDouble((State.Good g) -> g.price);
			else if (orderby == 4) // 价格, the down arrow
				by = Comparator.comparingDouble((State.Good g) -> g.price).reversed();
			if (by != null)
				l.sort(by);
			return goodsPage(c, l, 15);
		});
		// 10037: hot shops
		on("homepage.banner.getstorelist", false, c -> {
			List<Object> l = new ArrayList<Object>();
			for (State.Shop s : c.st.shops.values())
				if (s.hot)
					l.add(State.shopData(s));
			return page(l, 1, c.num("pageLimit", l.size() + 1));
		});
		// 10043: a shop's categories
		on("shop.getnextcat", false, c -> {
			State.Shop s = c.st.shop(c.num("store_id", 0));
			List<Object> l = new ArrayList<Object>();
			for (State.Cat k : s.cats)
				l.add(obj("custom_cat_id", k.custom_cat_id, "cat_name", k.cat_name, "store_id", s.store_id));
			return l;
		});
		// 10029: the member's favourite shops, newest first; "result":null when there are none
		on("member.favorite.store", true, c -> {
			List<Object> l = new ArrayList<Object>();
			for (long id : c.member.fav_shops)
				l.add(State.shopData(c.st.shops.get(id)));
			List<Object> p = page(l, c.num("nPage", 1), c.num("pagelimit", l.size() + 1));
			return p.isEmpty() ? JsonNull.INSTANCE : p;
		});
		// 10030
		on("member.favorite.addstore", true, c -> {
			State.Shop s = c.st.shop(c.num("store_id", 0));
			if (!c.member.fav_shops.contains(s.store_id))
				c.member.fav_shops.add(0, s.store_id);
			c.msg = "收藏成功";
			return null;
		});
		// 10031
		on("member.favorite.delstore", true, c -> {
			if (!c.member.fav_shops.remove((Long) c.num("store_id", 0)))
				throw new Fail("没有收藏该店铺");
			c.msg = "取消收藏成功";
			return null;
		});
	}

	static List<Object> shopsOf(State st, long userId) {
		List<Object> l = new ArrayList<Object>();
		for (State.Shop s : st.shops.values())
			if (s.user_id == userId)
				l.add(State.shopData(s));
		return l;
	}

	/** {page:{cPage, tPage}, data:[GoodData]} for page nPage of pagelimit. */
	static Map<String, Object> goodsPage(Call c, List<State.Good> all, long defLimit) {
		long limit = c.num("pagelimit", defLimit), n = c.num("nPage", 1);
		List<Object> data = new ArrayList<Object>();
		for (State.Good g : page(all, n, limit))
			data.add(c.st.goodData(g, c.st.listedAt(g)));
		return obj("page", obj("cPage", n, "tPage", pages(all.size(), limit)), "data", data);
	}
}
