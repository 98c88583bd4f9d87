/*
 * Exercises goods and shop search, shop pages, category listings and the anchor, hot and favourite
 * shop lists against the stub server's data. search types a key and taps the title's search
 * button, next checks and takes the next intent the screen started, rows renders every adapter row
 * off-screen to text, and wrapped strips the list's header and footer adapter so counts are of
 * data rows. Goods lists lay out several goods per row, so those counts are rows, not goods.
 */
package com.ralvatia.niupu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvatia.niupu.activity.CareActivity;
import com.ralvatia.niupu.activity.CatsGoodActivity;
import com.ralvatia.niupu.activity.GoodAcitivity;
import com.ralvatia.niupu.activity.LoginActivity;
import com.ralvatia.niupu.activity.SearchActivity;
import com.ralvatia.niupu.activity.SearchDetailActivity;
import com.ralvatia.niupu.activity.ShopGoodListActivity;
import com.ralvatia.niupu.activity.ShopListActivity;
import com.ralvatia.niupu.activity.ShopSearchActivity;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;
import com.ralvatia.niupu.manager.CareManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import niupu.stub.State;
import niupu.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchShopTest extends AppTestBase {

	@Test
	public void searchGoodsOrShopsByKeyHotWordAndHistory() {
		ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity a = c.get();
		((ViewGroup) a.findViewById(R.id.myvg)).getChildAt(0).performClick();
		Intent i = next(a, SearchDetailActivity.class);
		assertEquals("肉松饼", i.getStringExtra("good_key"));
		assertTrue(i.getBooleanExtra("is_good", false));
		ListView found = start(SearchDetailActivity.class, i).findViewById(R.id.lv_search_goods);
		waitFor(() -> wrapped(found).getCount() == 1);
		assertEquals("￥26.80\n", rows(found));
		search(a, "T恤");
		assertEquals("T恤", next(a, SearchDetailActivity.class).getStringExtra("good_key"));
		// Switching the menu to shops hides the goods area and sends later keys as shop_key with
		// is_good false.
		popMenu(a, R.id.llyt_pop_shop);
		assertEquals("店铺", text(a, R.id.tv_spinner_search));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.rlyt_search_goods).getVisibility());
		search(a, "阿宝");
		i = next(a, SearchDetailActivity.class);
		assertEquals("阿宝", i.getStringExtra("shop_key"));
		assertFalse(i.getBooleanExtra("is_good", true));
		// Pausing and resuming reloads the history, newest first.
		c.pause().resume();
		ListView history = a.findViewById(R.id.lv_search_history);
		assertEquals("阿宝\nT恤\n", rows(history));
		// Position 1 is the second newest key, sent as shop_key because the screen is still in
		// shop mode.
		history.performItemClick(null, 1, 1);
		assertEquals("T恤", next(a, SearchDetailActivity.class).getStringExtra("shop_key"));
	}

	@Test
	public void historyKeepsSixNewestAndClearsAndEmptyKeyCloses() {
		ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
		SearchActivity a = c.get();
		for (String k : "1 2 3 4 5 6 7".split(" "))
			search(a, k);
		c.pause().resume();
		// Seven searches keep only the six newest, so "1" is dropped.
		assertEquals("7\n6\n5\n4\n3\n2\n", rows((ListView) a.findViewById(R.id.lv_search_history)));
		a.findViewById(R.id.btn_clear_history).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.llyt_no_history).getVisibility());
		// Clearing stores an empty history rather than removing the key, so the default "x" is not
		// returned.
		assertEquals("", MySharedPreferencesMgr.getString("search_history", "x"));
		shadowOf(a).clearNextStartedActivities();
		// A blank key closes the screen, starting nothing and storing nothing.
		search(a, "  ");
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("", MySharedPreferencesMgr.getString("search_history", "x"));
	}

	@Test
	public void resultsGoodsThreeARowWithLoadMoreThenShops() throws Exception {
		// 42 hits for "T恤", two pages of 30
		addTShirts();
		SearchDetailActivity a = start(SearchDetailActivity.class,
				new Intent().putExtra("good_key", "包").putExtra("is_good", true));
		ListView lv = a.findViewById(R.id.lv_search_goods);
		waitFor(() -> wrapped(lv).getCount() == 2);
		search(a, "T恤");
		// The first page of 30 at three per row gives 10 rows; after load-more all 42 give 14, and
		// the footer's content is hidden as there are no more pages.
		waitFor(() -> wrapped(lv).getCount() == 10);
		// the second row on screen, reused from the one-cell row of the first search
		assertEquals("￥129.00\n￥129.00\n￥129.00\n", texts(lv.getChildAt(2)));
		footer(lv).performClick();
		waitFor(() -> wrapped(lv).getCount() == 14);
		assertEquals(View.GONE, footer(lv).findViewById(R.id.xlistview_footer_content).getVisibility());
		// back to "包": its one-cell row, reused from a full row, opens nothing from its empty cells
		search(a, "包");
		waitFor(() -> wrapped(lv).getCount() == 2);
		shadowOf(a).clearNextStartedActivities();
		lv.getChildAt(2).findViewById(R.id.rlyt_item2).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		popMenu(a, R.id.llyt_pop_shop);
		// Shop mode hides the goods list; shop results go in their own list.
		assertEquals(View.GONE, lv.getVisibility());
		search(a, "阿宝");
		ListView shops = a.findViewById(R.id.lv_search_shops);
		waitFor(() -> shops.getAdapter().getCount() == 2);
		assertEquals("阿宝的衣橱\n阿宝家居\n", rows(shops));
		// Position 1 is the second shop, so its id 202 and name go to the shop screen.
		shops.performItemClick(null, 1, 1);
		Intent i = next(a, ShopGoodListActivity.class);
		assertEquals(202L, i.getLongExtra("shop_id", 0));
		assertEquals("阿宝家居", i.getStringExtra("shop_name"));
		// Here an empty key shows a toast instead of closing the screen.
		search(a, "");
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shopShowsGoodsCategoriesAndLoadsASecondShop() {
		ActivityController<ShopGoodListActivity> c = Robolectric.buildActivity(ShopGoodListActivity.class,
				shopIntent(202, "阿宝家居")).setup();
		ShopGoodListActivity a = c.get();
		ListView lv = a.findViewById(R.id.lv_shop_goodlist);
		// Two rows of three goods, and the shop's categories fill the buttons in order; with only
		// two, the third button is hidden.
		waitFor(() -> wrapped(lv).getCount() == 2 && text(a, R.id.btn_classity1).equals("床品"));
		assertEquals("纯棉四件套\n￥19.90\n布艺收纳箱\n￥29.00\n竹制衣架套装\n￥159.00\n", rows(lv));
		assertEquals("收纳", text(a, R.id.btn_classity2));
		assertEquals(View.GONE, a.findViewById(R.id.btn_classity3).getVisibility());
		a.findViewById(R.id.btn_classity2).performClick();
		// A category button opens that category's goods, carrying its custom_cat_id and the shop's
		// id.
		Intent i = next(a, CatsGoodActivity.class);
		assertEquals(2022L, i.getLongExtra("custom_cat_id", 0));
		assertEquals(202L, i.getLongExtra("shop_id", 0));
		a.findViewById(R.id.rlyt_show_pop).performClick();
		ListView cats = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pop);
		assertEquals("床品\n收纳\n", rows(cats));
		// Not logged in, the favourite control starts the login screen instead of sending a
		// request.
		a.findViewById(R.id.llyt_collection).performClick();
		next(a, LoginActivity.class);
		// newIntent reloads the same screen for another shop, replacing its categories, goods and
		// title.
		c.newIntent(shopIntent(204, "贝贝零食铺"));
		waitFor(() -> text(a, R.id.btn_classity3).equals("辣味"));
		waitFor(() -> rows(lv).startsWith("原味混合坚果"));
		assertEquals("贝贝零食铺", text(a, R.id.txt_title));
	}

	@Test
	public void favouriteShopAddRemoveAndRefusal() {
		logIn();
		ActivityController<ShopGoodListActivity> c = Robolectric.buildActivity(ShopGoodListActivity.class,
				shopIntent(205, "橙子美妆")).setup();
		ShopGoodListActivity a = c.get();
		ShopGoodListActivity b = start(ShopGoodListActivity.class, shopIntent(205, "橙子美妆"));
		// Two screens open on the same shop, and both show it as favourited.
		waitFor(() -> text(a, R.id.tv_collection).equals("已收藏") && text(b, R.id.tv_collection).equals("已收藏"));
		a.findViewById(R.id.llyt_collection).performClick();
		waitFor(() -> text(a, R.id.tv_collection).equals("收藏"));
		assertEquals(Arrays.asList(201L), StubServer.state().favouriteShops("niupu"));
		// Screen b still shows the shop as favourited, so its tap asks for a removal that the
		// server refuses; the label stays unchanged.
		b.findViewById(R.id.llyt_collection).performClick();
		waitFor(() -> "没有收藏该店铺".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已收藏", text(b, R.id.tv_collection));
		a.findViewById(R.id.llyt_collection).performClick();
		waitFor(() -> text(a, R.id.tv_collection).equals("已收藏"));
		// Favouriting again puts the shop at the front of the user's list.
		assertEquals(Arrays.asList(205L, 201L), StubServer.state().favouriteShops("niupu"));
		c.newIntent(shopIntent(202, "阿宝家居"));
		waitFor(() -> rows((ListView) a.findViewById(R.id.lv_shop_goodlist)).startsWith("纯棉四件套"));
		// Loading another shop through newIntent resets the label to that shop's state.
		assertEquals("收藏", text(a, R.id.tv_collection));
	}

	@Test
	public void searchInsideAShop() throws Exception {
		// pages of 16: a load-more that fails stops, and the next one asks for the same page
		addTShirts();
		ShopGoodListActivity shop = start(ShopGoodListActivity.class, shopIntent(201, "阿宝的衣橱"));
		ListView goods = shop.findViewById(R.id.lv_shop_goodlist);
		// 42 goods in pages of 16 at two per row: the first page is 8 rows, and the retried second
		// page brings the list to 16 rows.
		waitFor(() -> wrapped(goods).getCount() == 8);
		failedLoadMoreThenRetry(shop, goods, 16);
		shop.findViewById(R.id.rlyt_search).performClick();
		ShopSearchActivity a = start(ShopSearchActivity.class, next(shop, ShopSearchActivity.class));
		search(a, "裤");
		ListView lv = a.findViewById(R.id.lv_shop_goodlist);
		waitFor(() -> wrapped(lv).getCount() == 1);
		assertEquals("休闲直筒裤\n￥19.90\n", rows(lv));
		search(a, "T恤");
		waitFor(() -> wrapped(lv).getCount() == 8);
		failedLoadMoreThenRetry(a, lv, 16);
		search(a, "");
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
	}

	/** A load-more with the backend down, then one with it up, which brings the next page of two-cell rows. */
	private static void failedLoadMoreThenRetry(NiupuBaseActivity a, ListView lv, int rows) {
		// offline runs the tap with the backend down; the list must stop loading so that the next
		// tap can ask again.
		offline(a, () -> footer(lv).performClick());
		assertFalse(loading(lv));
		footer(lv).performClick();
		waitFor(() -> a.i_curReqTimes == 0);
		assertEquals(rows, wrapped(lv).getCount());
	}

	@Test
	public void categoryGoodsSortTabs() {
		CatsGoodActivity a = start(CatsGoodActivity.class, shopIntent(206, "飞鱼运动"));
		ListView lv = a.findViewById(R.id.lv_cat_good);
		// the shop's three goods: each leads one of 人气, 销量, 新品; two share the lowest price
		String popular = "训练篮球鞋", sales = "轻便跑步鞋", newest = "运动速干衣";
		waitFor(() -> rows(lv).startsWith(popular));
		assertEquals("飞鱼运动", text(a, R.id.txt_title));
		// a refresh that fails stops
		offline(a, () -> pullDown(lv));
		assertFalse(loading(lv));
		// The last tab is tapped twice and must then lead with a different good, so a second tap
		// changes the order rather than reloading the same one.
		int[] tabs = { R.id.rlyt_top2, R.id.rlyt_top3, R.id.rlyt_top4, R.id.rlyt_top4 };
		String[] first = { sales, newest, newest, sales };
		for (int t = 0; t < tabs.length; t++) {
			a.findViewById(tabs[t]).performClick();
			String f = first[t];
			waitFor(() -> rows(lv).startsWith(f));
		}
		// Opens the good now at the top of the list, after the last sort.
		lv.performItemClick(null, 1, 0);
		assertEquals(5016L, next(a, GoodAcitivity.class).getLongExtra("goods_id", 0));
	}

	@Test
	public void anchorShopsFollowAndFollowedAnchors() {
		ShopListActivity a = start(ShopListActivity.class, new Intent().putExtra("my_id", 101L)
				.putExtra("anchor_name", "阿宝").putExtra("anchor_pic", "p.png"));
		ListView lv = a.findViewById(R.id.lv_shoplist);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("阿宝的衣橱\n阿宝家居\n", rows(lv));
		assertEquals("+关注", text(a, R.id.btn_care));
		// Following needs no login: CareManager records the anchor and the button label switches
		// at once.
		a.findViewById(R.id.btn_care).performClick();
		assertEquals("已关注", text(a, R.id.btn_care));
		assertTrue(new CareManager(a).hasCared(101));
		lv.performItemClick(null, 0, 0);
		assertEquals(201L, next(a, ShopGoodListActivity.class).getLongExtra("shop_id", 0));
		// followed from a list opened with no picture: kept all the same
		follow(108, "石头");
		ActivityController<CareActivity> c = Robolectric.buildActivity(CareActivity.class, new Intent()).setup();
		CareActivity care = c.get();
		ListView cl = care.findViewById(R.id.lv_care);
		// Both followed anchors are listed, including the one followed from a list opened with no
		// picture.
		assertEquals("阿宝\n已关注\n石头\n已关注\n", rows(cl));
		cl.performItemClick(null, 0, 0);
		Intent i = next(care, ShopListActivity.class);
		assertEquals(101L, i.getLongExtra("my_id", 0));
		// The picture stored when following is passed on to the shop list opened from the follow
		// list.
		assertEquals("p.png", i.getStringExtra("anchor_pic"));
		// unfollowed on its shop list, then 石头 unfollowed in the list: neither comes back
		c.pause();
		start(ShopListActivity.class, i).findViewById(R.id.btn_care).performClick();
		// On resume the follow list reloads, so the anchor unfollowed from its shop list is gone.
		c.resume();
		waitFor(() -> texts(cl).startsWith("石头"));
		assertEquals("石头\n已关注\n", texts(cl));
		// Unfollowing in the list only relabels the row; the row stays until the list reloads,
		// when the empty view shows.
		cl.getChildAt(0).findViewById(R.id.btn_care).performClick();
		assertEquals("石头\n+关注\n", texts(cl));
		assertEquals(0, new CareManager(care).getSize());
		c.pause().resume();
		assertEquals(View.VISIBLE, care.findViewById(R.id.rlyt_no_goods).getVisibility());
		// a row reused for another anchor shows that anchor's state
		c.pause();
		follow(101, "阿宝");
		c.resume();
		waitFor(() -> texts(cl).startsWith("阿宝"));
		// The reloaded row shows this anchor's own followed state, not the state left on the view
		// by the row it reuses.
		assertEquals("阿宝\n已关注\n", texts(cl));
	}

	/**
	 * Opens an anchor's shop list with no picture and taps follow.
	 */
	private static void follow(long anchor, String name) {
		start(ShopListActivity.class, new Intent().putExtra("my_id", anchor).putExtra("anchor_name", name))
				.findViewById(R.id.btn_care).performClick();
	}

	@Test
	public void hotShopsAndFavouriteShops() {
		ShopListActivity hot = start(ShopListActivity.class, new Intent().putExtra("is_hot", true));
		ListView lv = hot.findViewById(R.id.lv_shoplist);
		waitFor(() -> lv.getAdapter().getCount() == 5);
		assertEquals("阿宝的衣橱\n贝贝零食铺\n飞鱼运动\n乐乐数码\n木木茶舍\n", rows(lv));
		// In hot mode the list shows five shops and hides the follow button.
		assertEquals(View.GONE, hot.findViewById(R.id.btn_care).getVisibility());
		logIn();
		// Logged in, the list opened under this anchor name shows the user's favourite shops from
		// the state.
		ShopListActivity fav = start(ShopListActivity.class, new Intent().putExtra("anchor_name", "收藏的店铺"));
		ListView fl = fav.findViewById(R.id.lv_shoplist);
		waitFor(() -> fl.getAdapter().getCount() == 2);
		assertEquals("阿宝的衣橱\n橙子美妆\n", rows(fl));
	}

	/** 40 more goods like 5001 (a T恤 of 阿宝的衣橱) in the server's state. */
	private static void addTShirts() throws Exception {
		// The goods map is private to State, so it is reached through reflection; ids 6001 to 6040
		// all map to 5001's value, giving 40 more goods with the same data.
		Field f = State.class.getDeclaredField("goods");
		f.setAccessible(true);
		Map<Long, Object> goods = (Map<Long, Object>) f.get(StubServer.state());
		for (long id = 6001; id <= 6040; id++)
			goods.put(id, goods.get(5001L));
	}

	private static Intent shopIntent(long id, String name) {
		return new Intent().putExtra("shop_id", id).putExtra("shop_name", name);
	}

	private static void search(Activity a, String key) {
		((TextView) a.findViewById(R.id.edit_search)).setText(key);
		a.findViewById(R.id.btn_search_title).performClick();
	}

	private static void popMenu(Activity a, int item) {
		a.findViewById(R.id.rlyt_spinner_search).performClick();
		shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	private static Intent next(Activity a, Class<?> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Strips the header and footer adapter, when there is one, so counts and views come from the
	 * data adapter alone.
	 */
	private static ListAdapter wrapped(ListView lv) {
		ListAdapter ad = lv.getAdapter();
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/**
	 * The adapter's last item, which with load-more enabled is the footer.
	 */
	private static View footer(ListView lv) {
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	/** The text of every row the list's own adapter makes. */
	private static String rows(ListView lv) {
		// Each view is built with no view to reuse, so rows that are off screen are included,
		// unlike reading the list's on-screen children.
		ListAdapter ad = wrapped(lv);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ad.getCount(); i++)
			sb.append(texts(ad.getView(i, null, lv)));
		return sb.toString();
	}
}
