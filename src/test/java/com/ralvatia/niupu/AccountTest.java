/*
 * Drives the account screens under Robolectric by typing into fields and clicking buttons. Each
 * result is read from the toast shown, from the app's stored preferences, or from StubServer's
 * state. click waits until a screen closes or shows a toast, and login runs a whole LoginActivity.
 * next and assertOpens check the next recorded launch intent without starting it. Expected counts
 * and texts come from the member that the stub server is seeded with.
 */
package com.ralvatia.niupu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvatia.niupu.activity.*;
import com.ralvatia.niupu.base.BaseActivity;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;

import java.nio.file.Files;
import java.nio.file.Paths;

import niupu.stub.State;
import niupu.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The account jobs through their own screens against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

	private static String pref(String key) {
		// The default is "", so an empty result means the key is missing or was cleared.
		return MySharedPreferencesMgr.getString(key, "");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Clicks, then waits until the screen closes or shows a toast; returns the toast or "". */
	private static String click(Activity a, int id) {
		// Resetting ensures a toast from an earlier step is not taken as this click's result.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		waitFor(() -> a.isFinishing() || ShadowToast.shownToastCount() > 0);
		// "" is returned only when the screen closed without a toast; if it closed and showed one,
		// the toast text is returned.
		return a.isFinishing() && ShadowToast.shownToastCount() == 0 ? "" : ShadowToast.getTextOfLatestToast();
	}

	/** Logs in through LoginActivity; returns what it shows. */
	private static String login(String uname, String password) {
		LoginActivity a = start(LoginActivity.class, null);
		type(a, R.id.edit_mail, uname);
		type(a, R.id.edit_passwords, password);
		String toast = click(a, R.id.btn_login);
		// After the toast appears, this also waits for i_curReqTimes to reach 0 unless the screen
		// has closed, so callers can read preferences right away.
		waitFor(() -> a.isFinishing() || a.i_curReqTimes == 0);
		return toast;
	}

	private static Intent next(Activity a, int click) {
		a.findViewById(click).performClick();
		// This returns the next intent Robolectric recorded and removes it from the queue; nothing
		// is actually launched.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertOpens(Activity a, int click, Class<?> cls) {
		assertEquals(cls.getName(), next(a, click).getComponent().getClassName());
	}

	private static State st() {
		return StubServer.state();
	}

	@Test
	public void loginStoresTheMember() {
		assertEquals("登录成功", login("niupu", "123456"));
		// The session stored on the device must be one the stub server treats as logged in.
		assertTrue(st().loggedIn(pref("session")));
		assertEquals("niupu", pref("uname"));
		assertEquals("niupu", pref("uid"));
		// the password is not kept on the device
		assertEquals("", pref("password"));
		assertEquals("1", pref("member_id"));
		assertEquals("13800138000", pref("show_name"));
		// the next login screen is filled from the stored name only
		LoginActivity again = start(LoginActivity.class, null);
		assertEquals("niupu", text(again, R.id.edit_mail));
		assertEquals("", text(again, R.id.edit_passwords));
	}

	@Test
	public void loginRefusals() {
		assertEquals("用户名或密码错误", login("niupu", "wrong"));
		// A refused login stores no session.
		assertEquals("", pref("session"));
		// empty fields: the screen's own toast, nothing sent
		for (String[] in : new String[][] { { "", "123456", "请输入用户名" }, { "niupu", " ", "请输入密码" } }) {
			LoginActivity a = start(LoginActivity.class, null);
			type(a, R.id.edit_mail, in[0]);
			type(a, R.id.edit_passwords, in[1]);
			assertEquals(in[2], click(a, R.id.btn_login));
			// i_curState must not reach 3, and the screen stays open.
			assertNotEquals(3, a.i_curState);
			assertFalse(a.isFinishing());
		}
	}

	@Test
	public void registrationWithSmsCode() {
		String mobile = "13900139000";
		RegistrationActivity a = start(RegistrationActivity.class, null);
		type(a, R.id.edit_mobile, mobile);
		assertEquals("发送成功，请注意查收短信", click(a, R.id.btn_get_identifying_code));
		type(a, R.id.edit_passwords, "pw1234");
		// The code is read from the stub server for that mobile, so no real SMS is involved.
		type(a, R.id.edit_short_message, st().smsCode(mobile));
		assertEquals("注册成功", click(a, R.id.btn_registration));
		assertTrue(a.isFinishing());
		// The new account can log in with its mobile as the name.
		assertEquals("登录成功", login(mobile, "pw1234"));
		assertEquals(mobile, pref("show_name"));
	}

	@Test
	public void registrationRefusals() {
		RegistrationActivity a = start(RegistrationActivity.class, null);
		// no mobile: no code is asked for, and the button does not count down
		assertEquals("请输入手机号", click(a, R.id.btn_get_identifying_code));
		// A refused request must leave the code button clickable.
		assertTrue(a.findViewById(R.id.btn_get_identifying_code).isClickable());
		type(a, R.id.edit_mobile, "13900139000");
		click(a, R.id.btn_get_identifying_code);
		type(a, R.id.edit_passwords, "pw1234");
		// Prefixing "x" makes the code wrong while the rest of the form stays valid.
		type(a, R.id.edit_short_message, "x" + st().smsCode("13900139000"));
		assertEquals("验证码错误", click(a, R.id.btn_registration));
		// a taken mobile gets no code; a taken name (here the email) is refused
		type(a, R.id.edit_mobile, "13800138000");
		assertEquals("该手机号已注册", click(a, R.id.btn_get_identifying_code));
		// The button keeps its original label, so no countdown has started.
		assertEquals("获取验证码", text(a, R.id.btn_get_identifying_code));
		type(a, R.id.edit_mobile, "niupu@shop.example");
		assertEquals("该用户名已被注册", click(a, R.id.btn_registration));
		assertFalse(a.isFinishing());
		// The refused registrations must not have changed the existing member's password on the
		// stub server.
		assertEquals("123456", st().password("niupu"));
	}

	@Test
	public void forgottenPasswordThenLogin() {
		ForgetPasswordActivity a = start(ForgetPasswordActivity.class, null);
		type(a, R.id.edit_input_mobile, "13900000000");
		assertEquals("该手机号未注册", click(a, R.id.btn_reset));
		type(a, R.id.edit_input_mobile, "13800138000");
		assertEquals("修改成功", click(a, R.id.btn_reset));
		assertTrue(a.isFinishing());
		// After recovery the old password fails, and the one the stub server set must work.
		assertEquals("用户名或密码错误", login("niupu", "123456"));
		assertEquals("登录成功", login("niupu", st().recoveredPassword("13800138000")));
	}

	@Test
	public void changePasswordThenLogin() {
		logIn();
		ResetPasswordActivity a = start(ResetPasswordActivity.class, null);
		type(a, R.id.edit_old_passwords, "bad");
		type(a, R.id.edit_new_passwords, "654321");
		assertEquals("原密码错误", click(a, R.id.btn_reset));
		type(a, R.id.edit_old_passwords, "123456");
		assertEquals("修改成功", click(a, R.id.btn_reset));
		assertTrue(a.isFinishing());
		// Changing the password still leaves no password stored on the device.
		assertEquals("", pref("password"));
		assertEquals("登录成功", login("niupu", "654321"));
	}

	@Test
	public void logoutFromSettings() {
		logIn();
		String session = pref("session");
		// The controller is kept so the home screen can be paused and resumed around the settings
		// screen.
		ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = c.get();
		home.findViewById(R.id.btn_myinfo).performClick();
		// Waiting until the history count has loaded means the later resume must actively clear
		// it.
		waitFor(() -> home.findViewById(R.id.tv_history_count) != null && text(home, R.id.tv_history_count).length() > 0);
		c.pause();
		SettingActivty a = start(SettingActivty.class, null);
		assertEquals("退出成功", click(a, R.id.btn_exit_login));
		assertTrue(a.isFinishing());
		assertFalse(st().loggedIn(session));
		assertEquals("", pref("session"));
		assertEquals("niupu", pref("uname"));
		// back on My-info: no count of the member who left
		c.resume();
		// On resume after logout, the favourite count reads 0 and the history text is empty.
		assertEquals("0\n收藏的宝贝", text(home, R.id.btn_my_good));
		assertEquals("", text(home, R.id.tv_history_count));
	}

	private static HomeActivity myInfo() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.btn_myinfo).performClick();
		// The wait ends once tv_name exists, meaning the My-info page has been inflated.
		waitFor(() -> home.findViewById(R.id.tv_name) != null);
		return home;
	}

	/**
	 * When logged out, each of these opens LoginActivity; when logged in, each opens its own
	 * screen, in the same order as opens and extras below.
	 */
	private static final int[] GUARDED = { R.id.btn_my_good, R.id.btn_my_shop, R.id.btn_my_niuwan,
			R.id.rlyt_my_order, R.id.rlyt_nopayed, R.id.rlyt_ship, R.id.rlyt_shipped, R.id.rlyt_my_history };

	@Test
	public void myInfoLoggedOutOffersLogin() {
		HomeActivity home = myInfo();
		assertEquals(View.VISIBLE, home.findViewById(R.id.rlyt_hasnot_login).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.rlyt_has_login).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.btn_right).getVisibility());
		assertOpens(home, R.id.btn_to_login, LoginActivity.class);
		for (int id : GUARDED)
			assertOpens(home, id, LoginActivity.class);
	}

	@Test
	public void myInfoLoggedInShowsMemberAndCounts() {
		logIn();
		HomeActivity home = myInfo();
		// All three values load separately, so the wait covers each of them before any assertion
		// runs.
		waitFor(() -> text(home, R.id.tv_history_count).length() > 0 && text(home, R.id.btn_my_good).startsWith("3")
				&& text(home, R.id.btn_my_shop).startsWith("2"));
		assertEquals("13800138000\n(UID:niupu)", text(home, R.id.tv_name));
		// favourite goods 3, shops 2; history 2 items, one within 30 days
		assertEquals("3\n收藏的宝贝", text(home, R.id.btn_my_good));
		assertEquals("2\n收藏的店铺", text(home, R.id.btn_my_shop));
		assertEquals("您共浏览了1个宝贝", text(home, R.id.tv_history_count));
		assertEquals("0\n我的关注", text(home, R.id.btn_my_niuwan));
		Class<?>[] opens = { FavGoodActivity.class, ShopListActivity.class, CareActivity.class,
				OrderListActivity.class, OrderListActivity.class, OrderListActivity.class, OrderListActivity.class,
				FavGoodActivity.class };
		String[] extras = { null, null, null, null, "nopayed", "ship", "shipped", null };
		for (int i = 0; i < GUARDED.length; i++) {
			Intent it = next(home, GUARDED[i]);
			assertEquals(opens[i].getName(), it.getComponent().getClassName());
			// Only the last three order rows carry an order_type; the other rows must have none.
			assertEquals(extras[i], it.getStringExtra("order_type"));
		}
		assertEquals("收藏的店铺", next(home, R.id.btn_my_shop).getStringExtra("anchor_name"));
		// The default is true, so this passes only if the history row explicitly sends is_fav
		// false.
		assertFalse(next(home, R.id.rlyt_my_history).getBooleanExtra("is_fav", true));
		assertOpens(home, R.id.btn_right, SettingActivty.class);
	}

	@Test
	public void settingsVersionTextsAndScreens() throws Exception {
		SettingActivty a = start(SettingActivty.class, null);
		assertEquals("当前版本号: 1.0", text(a, R.id.tv_version_code));
		assertOpens(a, R.id.rlyt_change_password, ResetPasswordActivity.class);
		assertOpens(a, R.id.rlyt_myaddress, ReceiptAddressActivity.class);
		int[] rows = { R.id.rlyt_privacy, R.id.rlyt_service };
		String[] files = { "privacy", "service" };
		int[] titles = { R.string.privacy, R.string.service };
		for (int i = 0; i < 2; i++) {
			Intent it = next(a, rows[i]);
			// The row index, 0 or 1, is passed as the "text" extra and decides which title and
			// asset are shown.
			assertEquals(i, it.getIntExtra("text", -1));
			TextActivity t = Robolectric.buildActivity(TextActivity.class, it).setup().get();
			assertEquals(t.getString(titles[i]), text(t, R.id.txt_title));
			// the app decodes the asset with the default charset
			assertEquals(new String(Files.readAllBytes(Paths.get("src/main/assets/" + files[i] + ".txt"))),
					text(t, R.id.tv_content));
			t.findViewById(R.id.btn_back).performClick();
			// The back button finishes the text screen.
			assertTrue(t.isFinishing());
		}
	}

	@Test
	public void walletAndClassificationOpenAndGoBack() {
		for (Class<? extends BaseActivity> c : new Class[] { MyWalletActivity.class, ClassificationActivity.class }) {
			BaseActivity a = start(c, null);
			assertFalse(a.isFinishing());
			a.findViewById(R.id.btn_back).performClick();
			assertTrue(a.isFinishing());
		}
		// the wallet shows its own screen, not the password form
		assertNull(start(MyWalletActivity.class, null).findViewById(R.id.edit_old_passwords));
	}
}
