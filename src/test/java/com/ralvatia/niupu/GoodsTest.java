/*
 * Tests the goods page, favourites and browsing history against the stub server, checking both the
 * screens' text and the server's stored lists. Every helper that acts ends with settled, which
 * waits for the activity's i_curReqTimes to reach zero, so the next assertion reads the reply's
 * effect. The lists are XListViews behind a HeaderViewListAdapter. Row counts come from the
 * wrapped adapter; load-more clicks the adapter's last view, and pull-to-refresh drags the list.
 * Logged-out runs check that guarded actions open the login screen instead.
 */
package com.ralvatia.niupu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvatia.niupu.activity.FavGoodActivity;
import com.ralvatia.niupu.activity.GoodAcitivity;
import com.ralvatia.niupu.activity.HomeActivity;
import com.ralvatia.niupu.activity.LoginActivity;
import com.ralvatia.niupu.activity.ShopGoodListActivity;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.view.GoodDetailDialog;

import java.util.Arrays;

import niupu.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodsTest extends AppTestBase {

	/**
	 * Returns its argument so a start or a resume can be settled inline.
	 */
	private static <T extends NiupuBaseActivity> T settled(T a) {
		waitFor(() -> a.i_curReqTimes == 0);
		return a;
	}

	private static GoodAcitivity good(long id) {
		return settled(start(GoodAcitivity.class, new Intent().putExtra("goods_id", id)));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(NiupuBaseActivity a, int id) {
		a.findViewById(id).performClick();
		settled(a);
	}

	/** The XListView's adapter: its header, the screen's rows, its load-more footer. */
	private static HeaderViewListAdapter rows(Activity a, int id) {
		// The cast holds because the XListView wraps the screen's adapter with its header and
		// footer.
		return (HeaderViewListAdapter) ((ListView) a.findViewById(id)).getAdapter();
	}

	private static void loadMore(NiupuBaseActivity a, int id) {
		HeaderViewListAdapter ad = rows(a, id);
		// The adapter's last position is the load-more footer; clicking the view it returns asks
		// for the next page.
		ad.getView(ad.getCount() - 1, null, (ViewGroup) a.findViewById(id)).performClick();
		settled(a);
	}

	/** Drags the list down past its header's height and lets go. */
	private static void pullToRefresh(NiupuBaseActivity a, int id) {
		pullDown(a.findViewById(id));
		settled(a);
	}

	@Test
	public void goodPageShowsTheGoodItsDescriptionAndCommentPages() {
		logIn();
		GoodAcitivity a = good(5001);
		assertEquals("纯棉圆领T恤", text(a, R.id.tv_good_name));
		assertEquals("阿宝的衣橱", text(a, R.id.tv_shop_name));
		assertEquals("5.0 4.7 4.5", text(a, R.id.tv_star1) + " " + text(a, R.id.tv_star2) + " " + text(a, R.id.tv_star3));
		assertEquals("￥129.00 ￥193.50", text(a, R.id.tv_now_price) + " " + text(a, R.id.tv_old_price));
		assertEquals("月销量：48笔", text(a, R.id.tv_month_count));
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.llyt_scroll_cycle)).getChildCount());
		assertEquals(3, ((ViewGroup) a.findViewById(R.id.llyt_good_parameters)).getChildCount());
		assertEquals("0", text(a, R.id.tv_cart_count));
		assertEquals("评论(23)", text(a, R.id.tv_good_comment));
		// Opening the page puts this good at the head of the member's history on the server.
		assertEquals(Long.valueOf(5001), StubServer.state().history("niupu").get(0));

		click(a, R.id.rlyt_good_detail);
		// The description tab loads HTML into the WebView; the shadow keeps the last data loaded.
		assertTrue(shadowOf((WebView) a.findViewById(R.id.webview_good_detail)).getLastLoadData().data.contains("纯棉圆领T恤"));

		click(a, R.id.rlyt_good_comment);
		// Comments come ten a page: 10, then 20, then all 23 after the second load-more; a third
		// load-more adds nothing after the short last page.
		assertEquals(10, rows(a, R.id.lv_good_comment).getWrappedAdapter().getCount());
		loadMore(a, R.id.lv_good_comment);
		loadMore(a, R.id.lv_good_comment);
		assertEquals(23, rows(a, R.id.lv_good_comment).getWrappedAdapter().getCount());
		loadMore(a, R.id.lv_good_comment);
		assertEquals(23, rows(a, R.id.lv_good_comment).getWrappedAdapter().getCount());
		pullToRefresh(a, R.id.lv_good_comment);
		// A refresh drops the loaded pages and shows the first page again.
		assertEquals(10, rows(a, R.id.lv_good_comment).getWrappedAdapter().getCount());
	}

	@Test
	public void goodWithoutCommentsShowsTheEmptyView() {
		// Runs logged out: the comment count and the empty view need no member.
		GoodAcitivity a = good(5002);
		assertEquals("评论(0)", text(a, R.id.tv_good_comment));
		click(a, R.id.rlyt_good_comment);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlyt_no_discuss).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.lv_good_comment).getVisibility());
	}

	@Test
	public void favouriteAGoodFollowsTheServer() {
		logIn();
		GoodAcitivity a = good(5001);
		assertEquals("收藏", text(a, R.id.tv_good_collection));
		click(a, R.id.llyt_good_collection);
		assertEquals("已收藏", text(a, R.id.tv_good_collection));
		assertEquals(Long.valueOf(5001), StubServer.state().favouriteGoods("niupu").get(0));
		// A fresh page for the same good reads the collected state from the server's reply, not
		// from the first page.
		GoodAcitivity again = good(5001);
		assertEquals("已收藏", text(again, R.id.tv_good_collection));
		click(again, R.id.llyt_good_collection);
		assertEquals("收藏", text(again, R.id.tv_good_collection));
		assertFalse(StubServer.state().favouriteGoods("niupu").contains(5001L));
	}

	@Test
	public void loggedOutFavouriteAndCartOpenLogin() {
		GoodAcitivity a = good(5001);
		// When logged out each of these starts LoginActivity. getNextStartedActivity consumes that
		// intent, so each click is checked on its own.
		for (int id : new int[] { R.id.llyt_good_collection, R.id.btn_go_cart, R.id.btn_buy_now, R.id.rlyt_to_choose_parameters }) {
			click(a, id);
			assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		// Not even the choose-parameters row showed the spec dialog.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof GoodDetailDialog));
		// The seeded member's favourites and cart are unchanged by the logged-out clicks.
		assertEquals(Arrays.asList(5002L, 5010L, 5020L), StubServer.state().favouriteGoods("niupu"));
		assertEquals(0, StubServer.state().cartQuantity("niupu"));
	}

	@Test
	public void chooseSpecAndCountThenAddToCart() {
		logIn();
		GoodAcitivity a = good(5001);
		click(a, R.id.btn_go_cart);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		ViewGroup spec = (ViewGroup) d.findViewById(R.id.llyt_spec);
		((ViewGroup) spec.getChildAt(1)).getChildAt(1).performClick(); // 黑色
		((ViewGroup) spec.getChildAt(3)).getChildAt(1).performClick(); // L
		assertEquals("已选：\"黑色\" \"L\"", ((TextView) d.findViewById(R.id.tv_has_choose)).getText().toString());
		// The dialog's plus raises the count from 1 to 2 before confirming.
		d.findViewById(R.id.btn_good_add).performClick();
		d.findViewById(R.id.btn_good_detail_dialog_sure).performClick();
		settled(a);
		assertFalse(d.isShowing());
		// The server holds quantity 2; the page's badge reads 1 and its own count follows the
		// dialog's 2.
		assertEquals(2, StubServer.state().cartQuantity("niupu"));
		assertEquals("1", text(a, R.id.tv_cart_count));
		assertEquals("2", text(a, R.id.tv_good_count));
	}

	@Test
	public void cartRefusalsShowTheServerMessage() {
		logIn();
		GoodAcitivity a = good(5001);
		// minus stops at 1; a typed 0 is refused by the server
		click(a, R.id.btn_good_reduce);
		assertEquals("1", text(a, R.id.tv_good_count));
		((TextView) a.findViewById(R.id.tv_good_count)).setText("0");
		click(a, R.id.btn_go_cart);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_good_detail_dialog_sure).performClick();
		settled(a);
		// The server's refusal message is shown as the toast.
		assertEquals("购买数量不正确", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.tv_good_count)).setText("200");
		click(a, R.id.btn_buy_now);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_good_detail_dialog_sure).performClick();
		settled(a);
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		// Neither refusal reached the cart, and buy-now started no screen.
		assertEquals(0, StubServer.state().cartQuantity("niupu"));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void buyNowAddsToCartAndOpensTheCartTab() {
		logIn();
		GoodAcitivity a = good(5004);
		click(a, R.id.btn_buy_now);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_good_detail_dialog_sure).performClick();
		settled(a);
		assertEquals(1, StubServer.state().cartQuantity("niupu"));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// changeFragment tells HomeActivity which tab to show.
		assertEquals("cart", next.getStringExtra("changeFragment"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void shopRowOpensTheShop() {
		GoodAcitivity a = good(5004);
		click(a, R.id.rlyt_shop);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopGoodListActivity.class.getName(), next.getComponent().getClassName());
		// The good's shop id and name travel as extras, and the good page closes itself.
		assertEquals(202L, next.getLongExtra("shop_id", 0));
		assertEquals("阿宝家居", next.getStringExtra("shop_name"));
		assertTrue(a.isFinishing());
	}

	private static View row(FavGoodActivity a, int pos) {
		ListView lv = (ListView) a.findViewById(R.id.lv_fav_good);
		// Builds a fresh row view from the wrapped adapter. Each row shows two goods, each with
		// its own check cell, img_ischoose1 or img_ischoose2.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(pos, null, lv);
	}

	@Test
	public void favouritesDeleteCheckedThenEmptyViewLeadsToShops() {
		logIn();
		ActivityController<FavGoodActivity> c = Robolectric.buildActivity(FavGoodActivity.class, new Intent()).setup();
		FavGoodActivity a = settled(c.get());
		assertEquals(2, rows(a, R.id.lv_fav_good).getWrappedAdapter().getCount());
		// Row 0 holds the first two favourites; the check cells act once btn_right has turned on
		// delete mode.
		assertEquals("休闲直筒裤\n￥19.90\n原味混合坚果\n￥99.00\n", texts(row(a, 0)));
		click(a, R.id.btn_right);
		// Ticks the second good of row 0 and the first of row 1, then deletes both in one request.
		row(a, 0).findViewById(R.id.img_ischoose2).performClick();
		row(a, 1).findViewById(R.id.img_ischoose1).performClick();
		click(a, R.id.btn_fav_del);
		assertEquals(Arrays.asList(5002L), StubServer.state().favouriteGoods("niupu"));
		// After the delete, delete mode closes and row 0 shows the one good left.
		assertEquals(View.GONE, a.findViewById(R.id.rlyt_del).getVisibility());
		assertEquals("休闲直筒裤\n￥19.90\n", texts(row(a, 0)));
		click(a, R.id.btn_right);
		row(a, 0).findViewById(R.id.img_ischoose1).performClick();
		click(a, R.id.btn_fav_del);
		assertTrue(StubServer.state().favouriteGoods("niupu").isEmpty());
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlyt_no_goods).getVisibility());
		click(a, R.id.btn_to_shop);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("ramble_shop", next.getStringExtra("changeFragment"));
		// eleven favourites: a return or a delete after a load-more shows page 1 alone, once
		for (long id = 5020; id <= 5030; id++)
			click(good(id), R.id.llyt_good_collection);
		// pause then resume reloads the list as on returning to the screen.
		settled(c.pause().resume().get());
		// a pull to refresh leaves load-more on
		pullToRefresh(a, R.id.lv_fav_good);
		loadMore(a, R.id.lv_fav_good);
		// Eleven goods fill six rows, 5 full and 1 with one good. Resuming shows page one alone:
		// ten goods, 5 rows.
		assertEquals(6, rows(a, R.id.lv_fav_good).getWrappedAdapter().getCount());
		settled(c.pause().resume().get());
		assertEquals(5, rows(a, R.id.lv_fav_good).getWrappedAdapter().getCount());
		// Row 5 is the first row of page two; deleting its one good drops the list back to page
		// one's five rows.
		assertEquals(5, deleteFromPageTwo(a, "短筒靴\n￥89.00\n", R.id.img_ischoose1));
		assertEquals("户外折叠椅\n￥49.00\n登山背包\n￥99.00\n", texts(row(a, 0)));
		// the history of the same views: a delete after a load-more shows page 1 alone
		FavGoodActivity h = settled(start(FavGoodActivity.class, new Intent().putExtra("is_fav", false)));
		// Here the sixth row holds two goods; ticking only its second still leaves five rows.
		assertEquals(5, deleteFromPageTwo(h, "短筒靴\n￥89.00\n纯棉四件套\n￥19.90\n", R.id.img_ischoose2));
	}

	/** Loads page 2, ticks one cell of the sixth row (shown as row5) and deletes it; returns the rows then. */
	private static int deleteFromPageTwo(FavGoodActivity a, String row5, int cell) {
		loadMore(a, R.id.lv_fav_good);
		// Page one has five rows, so index 5 is the first row that load-more brought in.
		assertEquals(row5, texts(row(a, 5)));
		click(a, R.id.btn_right);
		row(a, 5).findViewById(cell).performClick();
		click(a, R.id.btn_fav_del);
		return rows(a, R.id.lv_fav_good).getWrappedAdapter().getCount();
	}

	@Test
	public void historyShowsThirtyDaysAndDeletesChecked() {
		logIn();
		FavGoodActivity a = settled(start(FavGoodActivity.class, new Intent().putExtra("is_fav", false)));
		assertEquals("最近浏览", text(a, R.id.txt_title));
		// The server's history also holds an older id that the list leaves out, so only one good
		// shows.
		assertEquals(1, rows(a, R.id.lv_fav_good).getWrappedAdapter().getCount());
		assertEquals("纯棉四件套\n￥19.90\n", texts(row(a, 0)));
		click(a, R.id.btn_right);
		row(a, 0).findViewById(R.id.img_ischoose1).performClick();
		click(a, R.id.btn_fav_del);
		// Deleting removes only the shown good; the older id stays on the server.
		assertEquals(Arrays.asList(5007L), StubServer.state().history("niupu"));
		assertEquals(0, rows(a, R.id.lv_fav_good).getWrappedAdapter().getCount());
	}
}
