// Stand-in for the app's backend server, which cannot be had: the cart, checkout, orders,
// payment records and deliveries.
package niupu.stub;

import static niupu.stub.StubServer.blank;
import static niupu.stub.StubServer.money;
import static niupu.stub.StubServer.obj;
import static niupu.stub.StubServer.on;
import static niupu.stub.StubServer.page;
import static niupu.stub.StubServer.pages;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import niupu.stub.StubServer.Fail;

final class OrderMethods {

	static void register() {
		// 10018: adds num of the product to the cart
		on("cart.set_cart", true, c -> {
			State.Good g = c.st.good(c.num("goods_id", 0));
			JsonElement pid = json(c.p("products")).get("product_id");
			State.Product p = c.st.product(g, pid == null ? 0 : pid.getAsLong());
			int num = (int) c.num("num", 1);
			if (num < 1)
				throw new Fail("购买数量不正确");
			State.CartItem item = cartItem(c.member, "goods_" + g.goods_id + "_" + p.product_id);
			if (item == null) {
				item = new State.CartItem();
				item.goods_id = g.goods_id;
				item.product_id = p.product_id;
				c.member.cart.add(item);
			}
			if (item.quantity + num > g.store)
				throw new Fail("库存不足");
			item.quantity += num;
			c.msg = "加入购物车成功";
			return null;
		});
		// 10019: the cart by shop; null when it is empty
		on("cart.get_cart", true, c -> {
			if (c.member.cart.isEmpty())
				return null;
			List<Object> enable = new ArrayList<Object>();
			double sum = 0;
			for (Map.Entry<Long, List<State.CartItem>> e : byShop(c.st, c.member).entrySet()) {
				List<Object> items = new ArrayList<Object>();
				for (State.CartItem it : e.getValue()) {
					State.Good g = c.st.goods.get(it.goods_id);
					sum += g.price * it.quantity;
					items.add(obj("product", one(obj("image", g.images.get(0), "product_id", it.product_id, "name",
							g.name, "quantity", it.quantity, "buy_price", g.price, "spec_info",
							c.st.specInfo(g, it.product_id), "obj_ident", it.ident()))));
				}
				enable.add(obj("store_id", e.getKey(), "store_name", c.st.shops.get(e.getKey()).store_name, "items",
						items));
			}
			return obj("enable_object", enable, "promotion_subtotal", money(sum));
		});
		// 10020
		on("cart.delete_item", true, c -> {
			State.CartItem it = cartItem(c.member, c.p("ident_id"));
			if (it == null)
				throw new Fail("购物车中没有该商品");
			c.member.cart.remove(it);
			c.msg = "删除成功";
			return null;
		});
		// 10021: sets the quantity
		on("cart.update_item", true, c -> {
			State.CartItem it = cartItem(c.member, c.p("ident_id"));
			if (it == null)
				throw new Fail("购物车中没有该商品");
			JsonElement q = json(c.p("object")).get("quantity");
			int n = q == null ? 0 : q.getAsInt();
			if (n < 1)
				throw new Fail("购买数量不正确");
			if (n > c.st.goods.get(it.goods_id).store)
				throw new Fail("库存不足");
			it.quantity = n;
			c.msg = "修改成功";
			return null;
		});
		// 10022: the cart as an order to confirm, one slip a shop
		on("cart.checkout", true, c -> {
			if (c.member.cart.isEmpty())
				throw new Fail("购物车是空的");
			State.DlyType dt = c.st.cat.dlytypes.get(0);
			List<Object> orderItems = new ArrayList<Object>();
			double total = 0;
			for (Map.Entry<Long, List<State.CartItem>> e : byShop(c.st, c.member).entrySet()) {
				State.Shop s = c.st.shops.get(e.getKey());
				List<Object> items = new ArrayList<Object>();
				double sum = 0;
				for (State.CartItem it : e.getValue()) {
					State.Good g = c.st.goods.get(it.goods_id);
					sum += g.price * it.quantity;
					items.add(obj("product", one(obj("image", g.images.get(0), "name", g.name, "quantity", it.quantity,
							"buy_price", g.price, "spec_info", c.st.specInfo(g, it.product_id)))));
				}
				double ship = State.shippingCost(dt, sum);
				total += sum + ship;
				orderItems.add(obj("store_id", s.store_id, "store_name", s.store_name, "slips", one(obj("slip_id", 1,
						"items", items, "shipping",
						one(obj("money", ship, "dt_name", dt.dt_name, "dt_id", dt.dt_id))))));
			}
			State.Address a = null;
			for (State.Address x : c.member.addresses)
				if (x.def_addr == 1)
					a = x;
			Map<String, Object> delivery = a == null ? null
					: obj("member_id", String.valueOf(c.member.member_id), "ship_area", a.region_id, "ship_addr", a.addr,
							"ship_name", a.name, "ship_zip", a.zip, "ship_mobile", a.mobile, "addr_id",
							String.valueOf(a.addr_id), "area_id", a.region_id, "ship_addr_area",
							c.st.regionPath.get(a.region_id));
			return obj("md5_cart_info", cartMd5(c.member), "order_detail", obj("total_amount", money(total)), "delivery",
					delivery, "order_items", orderItems);
		});
		// 10023: one unpaid order a shop from the checked-out cart, which then leaves the cart
		on("order.create", true, c -> {
			if (c.member.cart.isEmpty())
				throw new Fail("购物车是空的");
			if (!cartMd5(c.member).equals(c.p("md5_cart_info")))
				throw new Fail("购物车已变化，请重新确认订单");
			JsonObject d = json(c.p("delivery"));
			String name = str(d, "ship_name"), mobile = str(d, "ship_mobile"), addr = str(d, "ship_addr");
			if (blank(name) || blank(mobile) || blank(addr))
				throw new Fail("请填写收货地址");
			JsonObject shipping = json(c.p("shipping"));
			Map<Long, List<State.CartItem>> groups = byShop(c.st, c.member);
			Map<Long, State.DlyType> dts = new LinkedHashMap<Long, State.DlyType>();
			for (long storeId : groups.keySet()) {
				State.DlyType dt = null;
				JsonElement slips = shipping.get(String.valueOf(storeId));
				if (slips != null && slips.isJsonObject())
					for (Map.Entry<String, JsonElement> e : slips.getAsJsonObject().entrySet())
						if (e.getValue().isJsonObject())
							dt = c.st.dlyType(Long.parseLong(str(e.getValue().getAsJsonObject(), "shipping_id")));
				if (dt == null)
					throw new Fail("请选择配送方式");
				dts.put(storeId, dt);
				for (State.CartItem it : groups.get(storeId))
					if (it.quantity > c.st.goods.get(it.goods_id).store)
						throw new Fail(c.st.goods.get(it.goods_id).name + " 库存不足");
			}
			List<String> ids = new ArrayList<String>();
			double total = 0;
			for (long storeId : groups.keySet()) {
				State.Order o = new State.Order();
				o.order_id = c.st.nextOrderId++;
				o.store_id = storeId;
				o.dt_id = dts.get(storeId).dt_id;
				o.status = "nopayed";
				o.items = new ArrayList<State.OrderItem>();
				double sum = 0;
				for (State.CartItem it : groups.get(storeId)) {
					State.Good g = c.st.goods.get(it.goods_id);
					State.OrderItem oi = new State.OrderItem();
					oi.goods_id = it.goods_id;
					oi.product_id = it.product_id;
					oi.quantity = it.quantity;
					oi.price = g.price;
					g.store -= it.quantity;
					sum += g.price * it.quantity;
					o.items.add(oi);
				}
				o.cost_shipping = State.shippingCost(dts.get(storeId), sum);
				c.member.orders.add(0, o);
				ids.add(String.valueOf(o.order_id));
				total += State.total(o);
			}
			c.member.cart.clear();
			c.msg = "下单成功";
			return obj("orders", ids, "total_amount", money(total));
		});
		// 10024: a payment id and the sum due for unpaid orders (order_id: a comma list)
		on("payment.mobilepay.create_pay_multi", true, c -> {
			int n = 0;
			double sum = 0;
			for (String id : c.p("order_id", "").split(",")) {
				if (blank(id))
					continue;
				State.Order o = State.order(c.member, parse(id));
				if (!"nopayed".equals(o.status))
					throw new Fail("订单 " + id + " 不是待付款状态");
				n++;
				sum += State.total(o);
			}
			if (n == 0)
				throw new Fail("订单不存在");
			return obj("money", money(sum), "payment_id", String.valueOf(c.st.nextPaymentId++));
		});
		// 10034: orders by type ('' all, nopayed, ship, shipped), newest first; null when none
		on("member.order.getlist", true, c -> {
			String type = c.p("ordertype", "");
			List<State.Order> l = new ArrayList<State.Order>();
			for (State.Order o : c.member.orders)
				if (blank(type) || type.equals(o.status))
					l.add(o);
			if (l.isEmpty())
				return null;
			long limit = c.num("pagelimit", 10), n = c.num("nPage", 1);
			List<Object> data = new ArrayList<Object>();
			for (State.Order o : page(l, n, limit))
				data.add(obj("order_id", o.order_id, "store_id", o.store_id, "store_name",
						c.st.shops.get(o.store_id).store_name, "total_amount", State.total(o), "order_status", o.status,
						"order_objects", c.st.orderObjects(o)));
			return obj("data", data, "pager", obj("total", pages(l.size(), limit), "current", n - 1));
		});
		// 10041: only an unpaid order; its goods go back to stock
		on("order.gocancel", true, c -> {
			State.Order o = State.order(c.member, c.num("order_id", 0));
			if (!"nopayed".equals(o.status))
				throw new Fail("只能取消待付款的订单");
			o.status = "dead";
			for (State.OrderItem it : o.items)
				c.st.goods.get(it.goods_id).store += it.quantity;
			c.msg = "订单已取消";
			return null;
		});
		// 10042: only a shipped order; it then waits for a comment
		on("order.gofinish", true, c -> {
			State.Order o = State.order(c.member, c.num("order_id", 0));
			if (!"shipped".equals(o.status))
				throw new Fail("只能确认已发货的订单");
			o.status = "comment";
			c.msg = "已确认收货";
			return null;
		});
		// 10045
		on("member.order.detail", true, c -> {
			State.Order o = State.order(c.member, c.num("order_id", 0));
			State.Delivery d = o.delivery;
			return obj("store_name", c.st.shops.get(o.store_id).store_name, "order_objects", c.st.orderObjects(o),
					"shipping", obj("delivery_id", d == null ? "" : d.delivery_id, "logi_name",
							d == null ? c.st.dlyType(o.dt_id).dt_name : d.logi_name, "logi_no",
							d == null ? "" : d.logi_no));
		});
		// 10046: a delivery's steps, newest first; none for an order not yet shipped
		on("member.order.delivery_detail", true, c -> {
			String id = c.p("delivery_id", "");
			List<Object> l = new ArrayList<Object>();
			if (blank(id))
				return l;
			for (State.Order o : c.member.orders)
				if (o.delivery != null && id.equals(o.delivery.delivery_id)) {
					SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					for (State.Trace t : o.delivery.trace)
						l.add(obj("time", f.format(new Date(t.time * 1000)), "context", t.context));
					return l;
				}
			throw new Fail("物流信息不存在");
		});
	}

	static State.CartItem cartItem(State.Member m, String ident) {
		for (State.CartItem it : m.cart)
			if (it.ident().equals(ident))
				return it;
		return null;
	}

	/** Cart lines by shop, shops in the order they came into the cart. */
	static Map<Long, List<State.CartItem>> byShop(State st, State.Member m) {
		Map<Long, List<State.CartItem>> groups = new LinkedHashMap<Long, List<State.CartItem>>();
		for (State.CartItem it : m.cart) {
			long storeId = st.goods.get(it.goods_id).store_id;
			groups.computeIfAbsent(storeId, k -> new ArrayList<State.CartItem>()).add(it);
		}
		return groups;
	}

	/** md5 of the cart's content, so order.create can see that it is the cart checked out. */
	static String cartMd5(State.Member m) {
		StringBuilder sb = new StringBuilder();
		for (State.CartItem it : m.cart)
			sb.append(it.ident()).append(':').append(it.quantity).append(';');
		return StubServer.md5(sb.toString());
	}

	static List<Object> one(Object o) {
		List<Object> l = new ArrayList<Object>();
		l.add(o);
		return l;
	}

	static JsonObject json(String s) {
		try {
			return JsonParser.parseString(s == null ? "" : s).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Fail("参数格式错误");
		}
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static long parse(String id) {
		try {
			return Long.parseLong(id.trim());
		} catch (NumberFormatException e) {
			throw new Fail("订单不存在");
		}
	}
}
