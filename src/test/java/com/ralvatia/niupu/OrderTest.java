/*
 * Drives the cart tab, order confirmation, payment, order list and logistics screens under
 * Robolectric against the stub server, and checks both what the screens show and what the server's
 * State records for the "niupu" user. Each test logs in, fills the cart through addToCart, taps
 * views found by id, and polls with waitFor until the asynchronous replies have landed. The
 * payment stub answers unpaid unless a test switches it, and the @After hook switches it back. row
 * and text are the shared readers for list rows and labels.
 */
package com.ralvatia.niupu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ralvatia.niupu.activity.AddAddressActivity;
import com.ralvatia.niupu.activity.GoodAcitivity;
import com.ralvatia.niupu.activity.HomeActivity;
import com.ralvatia.niupu.activity.LogisticsActivity;
import com.ralvatia.niupu.activity.OrderActivity;
import com.ralvatia.niupu.activity.OrderListActivity;
import com.ralvatia.niupu.activity.ReceiptAddressActivity;
import com.ralvatia.niupu.entity.AddressListEntity;
import com.ralvatia.niupu.view.GoodDetailDialog;
import com.ralvatia.niupu.view.MyDialog;

import java.util.Map;

import niupu.stub.State;
import niupu.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart tab, order confirmation and payment, the order list and logistics. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppTestBase {

	/**
	 * The stub server's live state, read directly after each screen action to check cart
	 * quantities and order statuses, so assertions do not depend only on what the screen chose to
	 * show.
	 */
	private final State st = StubServer.state();

	/**
	 * Runs after every test because orderList switches payments to paid; without this, later tests
	 * that expect a failed payment would see it succeed.
	 */
	@After
	public void unpaid() {
		PayTask.answerPaid(false);
	}

	@Test
	public void cartTab() {
		// setup() runs create, start and resume, so the tab buttons exist before the cart button
		// is clicked while still logged out.
		ActivityController<HomeActivity> hc = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = hc.get();
		home.findViewById(R.id.btn_cart).performClick();
		// A condition that is true at once just lets pending work run, so the empty-cart view is
		// in place before it is checked.
		waitFor(() -> true);
		assertEquals(View.VISIBLE, home.findViewById(R.id.rlyt_no_goods).getVisibility());
		logIn();
		addToCart(5001);
		addToCart(5004);
		// Pausing and resuming makes the cart tab reload; the goods were added from other screens,
		// so without it the title would not show the new count.
		hc.pause().resume();
		waitFor(() -> text(home, R.id.txt_title).equals("购物车(2)"));
		// 5001 costs 129.00 and 5004 costs 19.90, so 129.00 + 19.90 = 148.90; the cart total
		// carries no shipping.
		assertEquals("￥148.90", text(home, R.id.tv_all_price));
		ListView lv = (ListView) home.findViewById(R.id.lv_cart);
		assertTrue(texts(lv).contains("纯棉圆领T恤") && texts(lv).contains("纯棉四件套"));
		// 编辑 + 完成: 10021
		row(lv, 0).findViewById(R.id.btn_cart_edit).performClick();
		// Row 0 is the 129.00 item: one more of it takes the total from 148.90 to 277.90 and the
		// server's quantity from 2 to 3, sent only when the second edit tap finishes editing.
		row(lv, 0).findViewById(R.id.btn_good_add).performClick();
		row(lv, 0).findViewById(R.id.btn_cart_edit).performClick();
		waitFor(() -> text(home, R.id.tv_all_price).equals("￥277.90"));
		assertEquals(3, st.cartQuantity("niupu"));
		// The pay button only starts the order screen; its intent is checked but the screen is not
		// run here.
		home.findViewById(R.id.btn_to_pay).performClick();
		assertEquals(OrderActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// delete both rows after the dialog asks: 10020
		for (int i = 0; i < 2; i++) {
			// The title is read before each delete so the wait can tell that the server's reply
			// has changed the count in it.
			String title = text(home, R.id.txt_title);
			row(lv, 0).findViewById(R.id.btn_cart_edit).performClick();
			row(lv, 0).findViewById(R.id.btn_cart_del).performClick();
			// Deleting goes through a confirmation dialog; only its sure button sends the delete.
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d instanceof MyDialog && d.isShowing());
			d.findViewById(R.id.btn_dialog_sure).performClick();
			waitFor(() -> !text(home, R.id.txt_title).equals(title));
		}
		// With nothing left the title drops its count, and the empty view offers a button back to
		// the shopping tab.
		assertEquals("购物车", text(home, R.id.txt_title));
		assertEquals(0, st.cartQuantity("niupu"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.rlyt_no_goods).getVisibility());
		home.findViewById(R.id.btn_to_shop).performClick();
		assertTrue(((RadioButton) home.findViewById(R.id.btn_ramble)).isChecked());
	}

	@Test
	public void orderConfirmation() {
		logIn();
		addToCart(5001);
		addToCart(5004);
		// Built only as far as create, so the address pick and the pay tap below happen before
		// start and resume send the order request.
		ActivityController<OrderActivity> c = Robolectric.buildActivity(OrderActivity.class).create();
		OrderActivity order = c.get();
		// an address chosen and pay tapped before the order (10022) comes back: nothing to pay yet
		order.findViewById(R.id.rlyt_order_address).performClick();
		// An empty Address fed back as if the picker had returned OK.
		shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", new AddressListEntity().new Address()));
		order.findViewById(R.id.btn_to_pay).performClick();
		c.start().resume().visible();
		waitFor(() -> text(order, R.id.tv_all_price).length() > 0);
		// 129 + (19.9 + 8 shipping)
		assertEquals("￥156.90", text(order, R.id.tv_all_price));
		assertTrue(text(order, R.id.tv_order_name).contains("牛小铺"));
		assertTrue(texts(order.findViewById(R.id.lv_order)).contains("纯棉四件套"));
		// choose the address in order mode
		order.findViewById(R.id.rlyt_order_address).performClick();
		// In order mode the picker gets is_from_order = 1; tapping a row's check mark then
		// finishes it with that address as its result.
		Intent pick = shadowOf(order).getNextStartedActivity();
		assertEquals(1, pick.getIntExtra("is_from_order", 0));
		ReceiptAddressActivity addr = start(ReceiptAddressActivity.class, pick);
		ListView lv = (ListView) addr.findViewById(R.id.lv_address);
		waitFor(() -> lv.getAdapter().getCount() > 0);
		row(lv, 0).findViewById(R.id.img_checked).performClick();
		assertTrue(addr.isFinishing());
		// Hands the picker's result intent back to the order screen, as the framework would on
		// returning.
		shadowOf(order).receiveResult(pick, Activity.RESULT_OK, shadowOf(addr).getResultIntent());
		assertTrue(text(order, R.id.tv_order_addr).endsWith("文三路100号"));
		// 10023, 10024, then the payment, which answers unpaid
		int before = st.orders("niupu").size();
		order.findViewById(R.id.btn_to_pay).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		Map<Long, String> orders = st.orders("niupu");
		assertEquals(before + 2, orders.size());
		// The payment answered unpaid, so the order stays "nopayed", yet the cart is emptied and
		// the order screen stays open.
		assertEquals("nopayed", orders.values().iterator().next());
		assertEquals(0, st.cartQuantity("niupu"));
		assertFalse(order.isFinishing());
	}

	@Test
	public void payWithoutAddress() {
		logIn();
		// Opened with isAdd = 1 and an address whose addr_id is 1, the delete control removes that
		// address, so the order screen then finds none to use.
		AddressListEntity.Address a = new AddressListEntity().new Address();
		a.addr_id = 1;
		Activity del = start(AddAddressActivity.class, new Intent().putExtra("isAdd", 1).putExtra("address", a));
		del.findViewById(R.id.llyt_del_address).performClick();
		waitFor(() -> del.isFinishing());
		addToCart(5001);
		OrderActivity order = start(OrderActivity.class, null);
		waitFor(() -> text(order, R.id.tv_all_price).length() > 0);
		assertEquals("请添加收货地址", text(order, R.id.tv_order_name));
		order.findViewById(R.id.btn_to_pay).performClick();
		// The toast is shown as soon as pay is tapped, with no address to send.
		assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
		// Waits a full second of wall-clock time so that any order request would have reached the
		// server before the counts are checked: still the two seeded orders and the one cart item.
		long t = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > t);
		assertEquals(2, st.orders("niupu").size());
		assertEquals(1, st.cartQuantity("niupu"));
	}

	@Test
	public void changedCartRefused() {
		logIn();
		addToCart(5001);
		OrderActivity order = start(OrderActivity.class, null);
		waitFor(() -> text(order, R.id.tv_all_price).length() > 0);
		// The cart changes after the order screen has loaded, so the pay tap sends an order that
		// no longer matches it; the server refuses, no order is added and both items stay in the
		// cart.
		addToCart(5004);
		order.findViewById(R.id.btn_to_pay).performClick();
		waitFor(() -> "购物车已变化，请重新确认订单".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, st.orders("niupu").size());
		assertEquals(2, st.cartQuantity("niupu"));
	}

	@Test
	public void orderList() {
		logIn();
		addToCart(5001);
		OrderActivity order = start(OrderActivity.class, null);
		waitFor(() -> text(order, R.id.tv_all_price).length() > 0);
		order.findViewById(R.id.btn_to_pay).performClick();
		// The state starts with two orders, so three means the new unpaid order is stored.
		waitFor(() -> st.orders("niupu").size() == 3);
		// the unpaid tab, as My-info opens it
		OrderListActivity list = start(OrderListActivity.class,
				new Intent().putExtra("order_type", "nopayed"));
		ListView lv = (ListView) list.findViewById(R.id.lv_order_list);
		// The adapter's count includes the list's header and footer, so this waits for at least
		// one real order row.
		waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		assertTrue(texts(lv).contains("待付款") && texts(lv).contains("共1件商品  合计：￥129.00"));
		row(lv, 0).findViewById(R.id.btn_pay).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		PayTask.answerPaid(true);
		row(lv, 0).findViewById(R.id.btn_pay).performClick();
		// After a paid answer the list sets RESULT_OK; i_curReqTimes back at 0 is the sign, used
		// throughout these tests, that the screen has taken its reply.
		waitFor(() -> shadowOf(list).getResultCode() == Activity.RESULT_OK && list.i_curReqTimes == 0);
		// Cancelling marks the order "dead" on the server and leaves the unpaid tab with its empty
		// message.
		row(lv, 0).findViewById(R.id.btn_cancel).performClick();
		waitFor(() -> text(list, R.id.tv_cart1).equals("没有待付款商品T_T") && list.i_curReqTimes == 0);
		assertEquals("dead", st.orders("niupu").values().iterator().next());
		// the shipped tab: confirm receipt
		list.findViewById(R.id.rlyt_top4).performClick();
		waitFor(() -> lv.getVisibility() == View.VISIBLE && texts(lv).contains("休闲直筒裤"));
		// Confirming receipt moves order 150601000001 to "comment" and empties the shipped tab.
		row(lv, 0).findViewById(R.id.btn_receive_good).performClick();
		waitFor(() -> text(list, R.id.tv_cart1).equals("没有待收货商品T_T") && list.i_curReqTimes == 0);
		assertEquals("comment", st.orders("niupu").get(150601000001L));
		list.findViewById(R.id.rlyt_top1).performClick();
		waitFor(() -> lv.getVisibility() == View.VISIBLE);
		// The first tab lists all three orders the state now holds, whatever their status.
		waitFor(() -> lv.getAdapter().getCount() == 3 + lv.getHeaderViewsCount() + lv.getFooterViewsCount());
	}

	@Test
	public void logistics() {
		logIn();
		OrderListActivity list = start(OrderListActivity.class, new Intent().putExtra("order_type", "shipped"));
		ListView lv = (ListView) list.findViewById(R.id.lv_order_list);
		waitFor(() -> texts(lv).contains("休闲直筒裤"));
		// Tapping a shipped order's row starts the logistics screen; that intent is replayed to
		// build it.
		row(lv, 0).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		LogisticsActivity lg = start(LogisticsActivity.class, next);
		View steps = lg.findViewById(R.id.llyt_logistics_item);
		waitFor(() -> texts(steps).length() > 0);
		assertEquals("小铺快递", text(lg, R.id.logistics_name));
		assertEquals("运单编号：XP880001234", text(lg, R.id.logistics_id));
		// Steps are listed newest first: the delivery step leads and the pickup step comes later.
		assertTrue(texts(steps).startsWith("【西湖区】派送员正在派送"));
		assertTrue(texts(steps).contains("【杭州市】小铺快递 已揽收"));
		View goods = lg.findViewById(R.id.llyt_good_item);
		// Only the first good is shown at first; the button names how many are hidden and reveals
		// them when tapped.
		assertTrue(texts(goods).contains("纯棉圆领T恤") && !texts(goods).contains("休闲直筒裤"));
		assertEquals("显示其余1件商品", text(lg, R.id.btn_show_goods));
		lg.findViewById(R.id.btn_show_goods).performClick();
		assertTrue(texts(goods).contains("休闲直筒裤"));
		// an order not yet shipped: the no-logistics view
		LogisticsActivity none = start(LogisticsActivity.class,
				new Intent().putExtra("order_id", 150602000002L));
		waitFor(() -> none.findViewById(R.id.tv_no_logistics).getVisibility() == View.VISIBLE);
		assertEquals("暂无物流信息", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, none.findViewById(R.id.llyt_logistics_item).getVisibility());
	}

	/** Adds one of the good's first product to the cart through its detail screen (10018). */
	private void addToCart(long goodsId) {
		// The quantity before the add, so the wait below knows when the server has counted it.
		int n = st.cartQuantity("niupu");
		GoodAcitivity g = start(GoodAcitivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodAcitivity.class).putExtra("goods_id", goodsId));
		// The click is repeated inside the wait because it has no effect until the good's details
		// have loaded; the loop ends once the detail dialog is showing.
		waitFor(() -> {
			g.findViewById(R.id.btn_go_cart).performClick();
			return ShadowDialog.getLatestDialog() instanceof GoodDetailDialog && ShadowDialog.getLatestDialog().isShowing();
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_good_detail_dialog_sure).performClick();
		// and the screen has taken the reply, whose toast would otherwise come after a later one
		waitFor(() -> st.cartQuantity("niupu") > n && g.i_curReqTimes == 0);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The shown row for item i, laid out by the list. */
	private static View row(ListView lv, int i) {
		// getChildAt counts only views on screen, so the index adds the header count and subtracts
		// the first visible position; with one header and the list at the top, item 0 is child 1.
		waitFor(() -> lv.getChildCount() > lv.getHeaderViewsCount() + i);
		return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
	}
}
