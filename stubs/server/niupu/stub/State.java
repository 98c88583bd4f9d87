// Stand-in for the app's backend server, which cannot be had: its whole state in memory, loaded
// from the catalogue data file (System property stub.catalog, default stubs/catalog.json).
package niupu.stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static niupu.stub.StubServer.obj;

/**
 * Members, sessions, SMS codes, carts, addresses, favourites, history and orders over the
 * catalogue. Every method of the server works on this object with it locked. The data file's
 * lists run newest first; image names, spec ids and products are derived here.
 */
public class State {

	static final String IMG = "https://app-api.shop.example/images/";

	// ---- the data file's shapes ----
	static class Catalog {
		Version version;
		List<DlyType> dlytypes;
		List<Region> regions;
		List<Anchor> anchors;
		List<Shop> shops;
		List<Good> goods;
		List<Member> members;
	}

	static class Version {
		String address;
		long id;
		String version_num, app_type;
	}

	static class DlyType {
		long dt_id;
		String dt_name;
		double money, free_over;
	}

	static class Region {
		String region_id, local_name;
		List<Region> items;
	}

	static class Anchor {
		long user_id;
		String user_name, user_pic, initial;
	}

	static class Cat {
		long custom_cat_id;
		String cat_name;
	}

	static class Shop {
		long store_id, user_id;
		String store_name, image, store_pic, logo;
		boolean hot;
		List<String> scores;
		List<Cat> cats;
	}

	static class Option {
		String spec_value;
		long spec_value_id, private_spec_value_id;
	}

	static class Spec {
		long spec_id;
		String spec_name;
		List<Option> option;
	}

	static class SpecDesc {
		long spec_id, private_spec_value_id;
	}

	static class Product {
		long product_id;
		List<SpecDesc> spec_desc;
	}

	static class Comment {
		String author, comment;
		long time;
	}

	static class Good {
		long goods_id, store_id, custom_cat_id;
		String name, description;
		double price, mktprice;
		int buy_m_count, store, fav_count, listed_days_ago;
		/** spec name -> its values, as the data file gives them */
		Map<String, List<String>> specs;
		Map<String, String> ext_attr;
		List<Comment> comments;
		List<String> images;
		List<Spec> spec;
		List<Product> product;
	}

	static class Address {
		long addr_id;
		String name, mobile, zip, region_id, addr;
		int def_addr;
	}

	static class Viewed {
		long goods_id, time;
		int days_ago;
	}

	static class CartItem {
		long goods_id, product_id;
		int quantity;

		String ident() {
			return "goods_" + goods_id + "_" + product_id;
		}
	}

	static class Trace {
		int hours_ago;
		long time;
		String context;
	}

	static class Delivery {
		String delivery_id, logi_name, logi_no;
		List<Trace> trace;
	}

	static class OrderItem {
		long goods_id, product_id;
		int quantity;
		double price;
	}

	static class Order {
		long order_id, store_id, dt_id;
		String status;
		double cost_shipping;
		List<OrderItem> items;
		Delivery delivery;
	}

	static class Member {
		long member_id;
		String uname, password, mobile, email;
		List<Address> addresses = new ArrayList<Address>();
		List<Long> fav_goods = new ArrayList<Long>();
		List<Long> fav_shops = new ArrayList<Long>();
		List<Viewed> history = new ArrayList<Viewed>();
		List<Order> orders = new ArrayList<Order>();
		List<CartItem> cart = new ArrayList<CartItem>();
	}

	// ---- the state ----
	Catalog cat;
	Map<Long, Shop> shops;
	Map<Long, Good> goods;
	/** region_id -> its path of names, "省 市 区". */
	Map<String, String> regionPath;
	Map<String, Member> sessions;
	Map<String, String> smsCodes;
	Map<String, String> recovered;
	long nextMemberId, nextAddrId, nextOrderId, nextPaymentId;
	final Random random = new SecureRandom();

	State() {
		reset();
	}

	/** Restores the initial state from the data file. */
	public synchronized void reset() {
		String path = System.getProperty("stub.catalog", "stubs/catalog.json");
		try {
			cat = StubServer.GSON.fromJson(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8),
					Catalog.class);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the catalogue " + path, e);
		}
		long now = now();
		shops = new LinkedHashMap<Long, Shop>();
		for (Shop s : cat.shops) {
			s.image = IMG + "s" + s.store_id + ".png";
			s.store_pic = IMG + "s" + s.store_id + "pic.png";
			s.logo = IMG + "s" + s.store_id + "logo.png";
			shops.put(s.store_id, s);
		}
		goods = new LinkedHashMap<Long, Good>();
		Map<String, Long> specIds = new HashMap<String, Long>(), valueIds = new HashMap<String, Long>();
		for (Good g : cat.goods) {
			g.images = Arrays.asList(IMG + "g" + g.goods_id + "a.png", IMG + "g" + g.goods_id + "b.png");
			specs(g, specIds, valueIds);
			// comments two days apart
			for (int i = 0; i < g.comments.size(); i++)
				g.comments.get(i).time = now - (2 * i + 1) * 86400L;
			goods.put(g.goods_id, g);
		}
		for (Anchor a : cat.anchors)
			a.user_pic = IMG + "a" + a.user_id + ".png";
		regionPath = new HashMap<String, String>();
		paths(cat.regions, "");
		sessions = new HashMap<String, Member>();
		smsCodes = new HashMap<String, String>();
		recovered = new HashMap<String, String>();
		nextMemberId = nextAddrId = nextOrderId = 1;
		nextPaymentId = 9000000001L;
		for (Member m : cat.members) {
			nextMemberId = Math.max(nextMemberId, m.member_id + 1);
			for (Address a : m.addresses)
				nextAddrId = Math.max(nextAddrId, a.addr_id + 1);
			for (Viewed v : m.history)
				v.time = now - v.days_ago * 86400L;
			for (Order o : m.orders) {
				nextOrderId = Math.max(nextOrderId, o.order_id + 1);
				double sum = 0;
				for (OrderItem it : o.items) {
					it.price = goods.get(it.goods_id).price;
					sum += it.price * it.quantity;
				}
				o.cost_shipping = shippingCost(dlyType(o.dt_id), sum);
				if (o.delivery != null)
					for (Trace t : o.delivery.trace)
						t.time = now - t.hours_ago * 3600L;
			}
		}
	}

	/**
	 * The good's spec from its specs, spec and value ids numbered in the order of first use, and
	 * one product a combination of values, product_id goods_id*10+n.
	 */
	private static void specs(Good g, Map<String, Long> specIds, Map<String, Long> valueIds) {
		g.spec = new ArrayList<Spec>();
		List<List<SpecDesc>> combos = new ArrayList<List<SpecDesc>>();
		combos.add(new ArrayList<SpecDesc>());
		for (Map.Entry<String, List<String>> e : g.specs.entrySet()) {
			Spec s = new Spec();
			s.spec_id = specIds.computeIfAbsent(e.getKey(), k -> specIds.size() + 1L);
			s.spec_name = e.getKey();
			s.option = new ArrayList<Option>();
			for (String v : e.getValue()) {
				Option o = new Option();
				o.spec_value = v;
				o.spec_value_id = valueIds.computeIfAbsent(v, k -> valueIds.size() + 100L);
				o.private_spec_value_id = g.goods_id * 100 + s.spec_id * 10 + s.option.size();
				s.option.add(o);
			}
			List<List<SpecDesc>> next = new ArrayList<List<SpecDesc>>();
			for (List<SpecDesc> c : combos)
				for (Option o : s.option) {
					SpecDesc d = new SpecDesc();
					d.spec_id = s.spec_id;
					d.private_spec_value_id = o.private_spec_value_id;
					List<SpecDesc> l = new ArrayList<SpecDesc>(c);
					l.add(d);
					next.add(l);
				}
			combos = next;
			g.spec.add(s);
		}
		g.product = new ArrayList<Product>();
		for (List<SpecDesc> c : combos) {
			Product p = new Product();
			p.product_id = g.goods_id * 10 + g.product.size() + 1;
			p.spec_desc = c;
			g.product.add(p);
		}
	}

	private void paths(List<Region> list, String prefix) {
		if (list == null)
			return;
		for (Region r : list) {
			String p = prefix.length() == 0 ? r.local_name : prefix + " " + r.local_name;
			regionPath.put(r.region_id, p);
			paths(r.items, p);
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	// ---- accessors for tests ----

	/** The SMS code that 10005 made for this mobile, or null. */
	public synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/** The password that 10025 set for the member with this mobile, or null. */
	public synchronized String recoveredPassword(String mobile) {
		return recovered.get(mobile);
	}

	/** The current password of the member with this name, mobile or email, or null. */
	public synchronized String password(String uname) {
		Member m = findMember(uname);
		return m == null ? null : m.password;
	}

	/** Whether this session belongs to a logged-in member. */
	public synchronized boolean loggedIn(String session) {
		return bySession(session) != null;
	}

	/** Total quantity in the member's cart. */
	public synchronized int cartQuantity(String uname) {
		int n = 0;
		for (CartItem c : findMember(uname).cart)
			n += c.quantity;
		return n;
	}

	/** order_id -> status of the member's orders, newest first. */
	public synchronized Map<Long, String> orders(String uname) {
		Map<Long, String> m = new LinkedHashMap<Long, String>();
		for (Order o : findMember(uname).orders)
			m.put(o.order_id, o.status);
		return m;
	}

	/** The member's addresses as "name mobile, region path addr" with " (默认)" on the default. */
	public synchronized List<String> addresses(String uname) {
		List<String> l = new ArrayList<String>();
		for (Address a : findMember(uname).addresses)
			l.add(a.name + " " + a.mobile + ", " + regionPath.get(a.region_id) + " " + a.addr
					+ (a.def_addr == 1 ? " (默认)" : ""));
		return l;
	}

	/** goods_id of the member's favourite goods, newest first. */
	public synchronized List<Long> favouriteGoods(String uname) {
		return new ArrayList<Long>(findMember(uname).fav_goods);
	}

	/** store_id of the member's favourite shops, newest first. */
	public synchronized List<Long> favouriteShops(String uname) {
		return new ArrayList<Long>(findMember(uname).fav_shops);
	}

	/** goods_id of the member's viewed goods, newest first. */
	public synchronized List<Long> history(String uname) {
		List<Long> l = new ArrayList<Long>();
		for (Viewed v : findMember(uname).history)
			l.add(v.goods_id);
		return l;
	}

	// ---- lookups ----

	Member findMember(String name) {
		if (StubServer.blank(name))
			return null;
		for (Member m : cat.members)
			if (name.equals(m.uname) || name.equals(m.mobile) || name.equals(m.email))
				return m;
		return null;
	}

	Member bySession(String session) {
		return StubServer.blank(session) ? null : sessions.get(session);
	}

	String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(random.nextInt(10));
		return sb.toString();
	}

	Good good(long id) {
		Good g = goods.get(id);
		if (g == null)
			throw new StubServer.Fail("商品不存在");
		return g;
	}

	Shop shop(long id) {
		Shop s = shops.get(id);
		if (s == null)
			throw new StubServer.Fail("店铺不存在");
		return s;
	}

	static Address address(Member m, long addrId) {
		for (Address a : m.addresses)
			if (a.addr_id == addrId)
				return a;
		throw new StubServer.Fail("收货地址不存在");
	}

	static Order order(Member m, long orderId) {
		for (Order o : m.orders)
			if (o.order_id == orderId)
				return o;
		throw new StubServer.Fail("订单不存在");
	}

	Product product(Good g, long productId) {
		for (Product p : g.product)
			if (p.product_id == productId)
				return p;
		throw new StubServer.Fail("请选择商品规格");
	}

	DlyType dlyType(long dtId) {
		for (DlyType d : cat.dlytypes)
			if (d.dt_id == dtId)
				return d;
		throw new StubServer.Fail("配送方式不存在");
	}

	static double shippingCost(DlyType d, double goodsSum) {
		return goodsSum >= d.free_over ? 0 : d.money;
	}

	/** "颜色:白色、尺码:M" from the product's spec values. */
	String specInfo(Good g, long productId) {
		StringBuilder sb = new StringBuilder();
		for (SpecDesc d : product(g, productId).spec_desc)
			for (Spec s : g.spec)
				for (Option o : s.option)
					if (s.spec_id == d.spec_id && o.private_spec_value_id == d.private_spec_value_id)
						sb.append(sb.length() > 0 ? "、" : "").append(s.spec_name).append(':').append(o.spec_value);
		return sb.toString();
	}

	int favCount(Good g) {
		int n = g.fav_count;
		for (Member m : cat.members)
			if (m.fav_goods.contains(g.goods_id))
				n++;
		return n;
	}

	// ---- reply shapes shared by several methods ----

	/** GoodData; createTime is the listing time, or the view time for history. */
	Map<String, Object> goodData(Good g, long createTime) {
		Shop s = shops.get(g.store_id);
		return obj("goods_id", g.goods_id, "store_id", g.store_id, "create_time", createTime, "name", g.name, "price",
				g.price, "image", g.images.get(0), "image_default_id", g.images.get(0), "store_name", s.store_name,
				"buy_m_count", g.buy_m_count);
	}

	long listedAt(Good g) {
		return now() - g.listed_days_ago * 86400L;
	}

	/** Shop. */
	static Map<String, Object> shopData(Shop s) {
		return obj("store_id", s.store_id, "store_name", s.store_name, "user_id", s.user_id, "image", s.image,
				"store_pic", s.store_pic);
	}

	/** order_objects of MyOrder and OrderDetail: one object per line. */
	List<Object> orderObjects(Order o) {
		List<Object> l = new ArrayList<Object>();
		for (OrderItem it : o.items) {
			Good g = goods.get(it.goods_id);
			Map<String, Object> product = obj("image_default_id", g.images.get(0), "product_id", it.product_id,
					"goods_id", g.goods_id, "name", g.name, "spec_info", specInfo(g, it.product_id));
			List<Object> items = new ArrayList<Object>();
			items.add(obj("products", product, "quantity", it.quantity, "price", it.price, "name", g.name, "amount",
					StubServer.money(it.price * it.quantity)));
			l.add(obj("order_items", items));
		}
		return l;
	}

	static double total(Order o) {
		double sum = o.cost_shipping;
		for (OrderItem it : o.items)
			sum += it.price * it.quantity;
		return StubServer.money(sum);
	}
}
