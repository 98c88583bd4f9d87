/*
 * Tests the home screen: the splash hand-off, the bottom tab bar, the first tab's shop and anchor
 * tiles, the anchor index with its letter bar, and the update offer. Expected data is read from
 * the stub catalogue file itself, so the tests follow whatever it holds. Some tests change the
 * server's private state by reflection before a refresh or a new start. idle runs the main looper
 * for a fixed time for delays, while waitFor waits on conditions that depend on server replies.
 */
package com.ralvatia.niupu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvatia.niupu.activity.HomeActivity;
import com.ralvatia.niupu.activity.ShopGoodListActivity;
import com.ralvatia.niupu.activity.ShopListActivity;
import com.ralvatia.niupu.activity.SplashActivity;
import com.ralvatia.niupu.entity.Anchor;
import com.ralvatia.niupu.entity.AnchorList;
import com.ralvatia.niupu.fragment.MyInfoFragment;
import com.ralvatia.niupu.fragment.RambleShopFragment;
import com.ralvatia.niupu.fragment.SearchFragment;
import com.ralvatia.niupu.fragment.ShoppingCartFragment;
import com.ralvatia.niupu.view.MyShopView;
import com.ralvatia.niupu.view.PinnedHeaderListView;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import niupu.stub.State;
import niupu.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

	@Test
	public void splashOpensHomeAndBottomBarSwitchesTabs() {
		SplashActivity splash = start(SplashActivity.class, null);
		// Runs 1100 ms of posted work so the splash's delayed start of HomeActivity fires.
		idle(1100);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		HomeActivity home = start(HomeActivity.class, next);
		assertTrue(tab(home) instanceof RambleShopFragment && home.findViewById(R.id.refresh_root).isShown());
		// Each pair is a tab button and a view only that tab's layout has; the ramble tab comes
		// last, switching back to the start.
		int[][] views = { { R.id.btn_search, R.id.lv_search }, { R.id.btn_cart, R.id.lv_cart },
				{ R.id.btn_myinfo, R.id.rlyt_hasnot_login }, { R.id.btn_ramble, R.id.refresh_root } };
		Class<?>[] tabs = { SearchFragment.class, ShoppingCartFragment.class, MyInfoFragment.class,
				RambleShopFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(views[i][0]).performClick();
			idle(100);
			// isVisible confirms the fragment is shown, not just attached.
			assertTrue(tabs[i].isInstance(tab(home)) && tab(home).isVisible());
			assertNotNull(home.findViewById(views[i][1]));
		}
	}

	@Test
	public void rambleShopTilesFromServerRefreshAndOpen() throws Exception {
		HomeActivity home = start(HomeActivity.class, null);
		RambleShopFragment f = (RambleShopFragment) tab(home);
		// Tiles fill from the server's reply; filled needs a name on every tile.
		waitFor(() -> filled(f));
		tilesMatch(f.shopViews, catalog("shops", "store_id", "store_name"));
		tilesMatch(f.anchorViews, catalog("anchors", "user_id", "user_name"));
		// pull to refresh: the emptied tiles are filled again from a new reply
		for (MyShopView v : f.shopViews)
			v.setEmpty();
		pull(f.mRefreshableView);
		// The header shows its refreshing text while the reply is pending, and its pull hint again
		// once the tiles are filled.
		assertTrue(texts(f.mRefreshableView).contains("正在刷新..."));
		waitFor(() -> filled(f));
		tilesMatch(f.shopViews, catalog("shops", "store_id", "store_name"));
		assertTrue(texts(f.mRefreshableView).contains("下拉刷新"));

		MyShopView shop = f.shopViews.get(5), anchor = f.anchorViews.get(2);
		shop.performClick();
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(ShopGoodListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(shop.getMyId(), i.getLongExtra("shop_id", -1));
		assertEquals(shop.getMyName(), i.getStringExtra("shop_name"));
		anchor.performClick();
		i = shadowOf(home).getNextStartedActivity();
		assertEquals(ShopListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(anchor.getMyId(), i.getLongExtra("my_id", -1));
		home.findViewById(R.id.rlyt_shop_more).performClick();
		i = shadowOf(home).getNextStartedActivity();
		assertEquals(ShopListActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(i.getBooleanExtra("is_hot", false));
		// three anchors left: a refresh fills their tiles and leaves the others empty
		Field cat = State.class.getDeclaredField("cat"), anchors = cat.getType().getDeclaredField("anchors");
		cat.setAccessible(true);
		anchors.setAccessible(true);
		List<?> all = (List<?>) anchors.get(cat.get(StubServer.state()));
		all.subList(3, all.size()).clear();
		pull(f.mRefreshableView);
		// Tiles from index 3 on turn INVISIBLE, so the wait ends once the refresh reply has been
		// applied.
		waitFor(() -> f.anchorViews.get(3).getVisibility() == View.INVISIBLE);
		assertEquals(View.VISIBLE, f.anchorViews.get(2).getVisibility());
		home.findViewById(R.id.rlyt_anchor_more).performClick();
		// The anchors' more row switches to the search tab rather than starting a screen.
		assertTrue(((RadioButton) home.findViewById(R.id.btn_search)).isChecked());
	}

	@Test
	public void anchorsTabListsByInitialAndSlideBarJumps() throws Exception {
		HomeActivity home = start(HomeActivity.class, null);
		home.findViewById(R.id.btn_search).performClick();
		// Waits for both the tab switch and the adapter the reply sets up.
		waitFor(() -> tab(home) instanceof SearchFragment && ((SearchFragment) tab(home)).customAdapter != null);
		idle(100);
		// the catalogue's anchors ordered by initial, "#" last, one section a initial
		List<JsonObject> want = new ArrayList<>();
		for (JsonElement e : catalogJson().getAsJsonArray("anchors"))
			want.add(e.getAsJsonObject());
		want.sort((a, b) -> key(a).compareTo(key(b)));
		StringBuilder exp = new StringBuilder(), got = new StringBuilder();
		for (JsonObject a : want)
			exp.append(a.get("initial").getAsString()).append(':').append(a.get("user_name").getAsString()).append(' ');
		// Rows may hold null cells, which are skipped.
		for (AnchorList row : home.mAnchorLists)
			for (Anchor a : row.anchors)
				if (a != null)
					got.append(row.title).append(':').append(a.user_name).append(' ');
		assertEquals(exp.toString(), got.toString());

		PinnedHeaderListView lv = ((SearchFragment) tab(home)).lv_search;
		// mHeaderView is private, so the pinned header's text is read by reflection.
		Field hf = PinnedHeaderListView.class.getDeclaredField("mHeaderView");
		hf.setAccessible(true);
		TextView header = (TextView) hf.get(lv);
		assertEquals(home.mAnchorLists.get(0).title, header.getText().toString());
		// touch "S" (the 19th of A-Z, #) on the letter bar
		View bar = home.findViewById(R.id.slideBar);
		long t = SystemClock.uptimeMillis();
		// With 27 equal slots, y 18.5/27 of the height is the centre of slot 19; for a bar 270 px
		// high that is y 185.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 18.5f / 27, 0));
		idle(100);
		TextView letter = (TextView) home.findViewById(R.id.float_letter);
		assertTrue(letter.isShown() && letter.getText().toString().equals("S"));
		// The list jumps so the S section starts at the first visible row, and the pinned header
		// follows it.
		int row = lv.getFirstVisiblePosition();
		assertEquals("S", home.mAnchorLists.get(row).title);
		assertTrue(row > 0);
		assertEquals("S", header.getText().toString());
		MyShopView first = (MyShopView) lv.getChildAt(0).findViewById(R.id.anchor1);
		first.performClick();
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(ShopListActivity.class.getName(), i.getComponent().getClassName());
		// The my_id the tile sends maps in the catalogue to the name the tile showed.
		assertEquals(first.getMyName(), catalog("anchors", "user_id", "user_name").get(i.getLongExtra("my_id", -1)));
	}

	@Test
	public void updateOfferedOnlyWhenServerVersionIsNewer() throws Exception {
		// the catalogue's version is the app's own (versionCode 1): a plain start offers nothing
		HomeActivity plain = start(HomeActivity.class, null);
		RambleShopFragment f = (RambleShopFragment) tab(plain);
		// Waits for the tiles and every request to settle, so an offer would have had time to
		// show.
		waitFor(() -> filled(f) && plain.i_curReqTimes == 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// a newer version in the server's state is offered at the next start
		Field cat = State.class.getDeclaredField("cat"), version = cat.getType().getDeclaredField("version");
		Field id = version.getType().getDeclaredField("id");
		cat.setAccessible(true);
		version.setAccessible(true);
		id.setAccessible(true);
		// Setting the id to 2 through reflection puts the server one version above the app.
		id.setLong(version.get(cat.get(StubServer.state())), 2);
		HomeActivity home = start(HomeActivity.class, null);
		// The offer comes from a reply, so the dialog is waited for.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		assertEquals(home.getString(R.string.soft_update_info), shadowOf(offer).getMessage().toString());
	}

	private static Fragment tab(HomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
	}

	private static boolean filled(RambleShopFragment f) {
		// getMyName stays null until a tile has been filled.
		for (MyShopView v : f.shopViews)
			if (v.getMyName() == null)
				return false;
		for (MyShopView v : f.anchorViews)
			if (v.getMyName() == null)
				return false;
		return true;
	}

	/** Eight distinct tiles, each showing the catalogue's name for its id. */
	private static void tilesMatch(List<MyShopView> tiles, Map<Long, String> cat) {
		HashSet<Long> ids = new HashSet<>();
		for (MyShopView v : tiles) {
			assertEquals(cat.get(v.getMyId()), v.getMyName());
			// Each tile shows its name and no other visible text.
			assertEquals(v.getMyName() + "\n", texts(v));
			ids.add(v.getMyId());
		}
		// Eight distinct ids, so no tile repeats an entry.
		assertEquals(8, ids.size());
	}

	private static String key(JsonObject a) {
		String s = a.get("initial").getAsString();
		// '~' sorts after the capital letters, so "#" comes last.
		return s.equals("#") ? "~" : s;
	}

	private static JsonObject catalogJson() throws Exception {
		// The path comes from the stub.catalog property, defaulting to stubs/catalog.json relative
		// to the working directory.
		return JsonParser.parseString(new String(Files.readAllBytes(
				Paths.get(System.getProperty("stub.catalog", "stubs/catalog.json"))), "UTF-8")).getAsJsonObject();
	}

	private static Map<Long, String> catalog(String list, String id, String name) throws Exception {
		Map<Long, String> m = new HashMap<>();
		for (JsonElement e : catalogJson().getAsJsonArray(list))
			m.put(e.getAsJsonObject().get(id).getAsLong(), e.getAsJsonObject().get(name).getAsString());
		return m;
	}

	/** Drags a finger down 390 px over the view and lets go. */
	static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		int[] acts = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { 10, 200, 400, 400 };
		for (int k = 0; k < acts.length; k++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k, acts[k], 50, ys[k], 0));
	}

	static void idle(long ms) {
		// Advances the looper clock and runs all work due within ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
