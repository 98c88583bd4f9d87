/*
 * Drives the receipt-address screens under Robolectric against the stub server. It checks both
 * what the screens show and the addresses the server then holds for the test member. Helpers open
 * a screen and block until its request counter i_curReqTimes drops to zero, so every assertion
 * sees settled replies. The list screen starts the edit screen with isAdd 1 from a row tap and
 * isAdd 0 from its right title button. send checks the reply's toast and that the edit screen
 * finished. Expected server lists are built from HOME and WANG, with the default one suffixed by
 * hand.
 */
package com.ralvatia.niupu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralvatia.niupu.activity.AddAddressActivity;
import com.ralvatia.niupu.activity.ReceiptAddressActivity;
import com.ralvatia.niupu.activity.SettingActivty;
import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.entity.AddressListEntity;

import java.util.Arrays;

import niupu.stub.State;
import niupu.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The address jobs: list, add with the region picker, edit, delete and set default. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest extends AppTestBase {

	/**
	 * The seeded default address and the one add() creates, in the form State.addresses returns
	 * them; the tests append the default marker themselves.
	 */
	private static final String HOME = "牛小铺 13800138000, 浙江省 杭州市 西湖区 文三路100号";
	private static final String WANG = "王五 13912345678, 广东省 深圳市 福田区 体育西路1号";

	/**
	 * Starts the activity and waits until every request sent at creation has answered, so callers
	 * read filled views; a reply that never comes fails through waitFor's timeout.
	 */
	private static <T extends NiupuBaseActivity> T open(Class<T> cls, Intent i) {
		T a = start(cls, i);
		waitFor(() -> a.i_curReqTimes == 0);
		return a;
	}

	/**
	 * Without the is_from_order extra the list opens for managing; with it set to 1 a row's check
	 * mark returns that address as the result (see the first test).
	 */
	private static ReceiptAddressActivity list(Intent i) {
		return open(ReceiptAddressActivity.class, i);
	}

	/** Taps row pos of the list and opens the edit screen it starts. */
	private static AddAddressActivity edit(int pos) {
		ReceiptAddressActivity l = list(new Intent());
		ListView lv = l.findViewById(R.id.lv_address);
		// Only the position is supplied; the row view passed is null.
		lv.performItemClick(null, pos, 0);
		// Robolectric records the launch instead of running it, so the intent is taken from the
		// shadow and opened by hand with its extras.
		Intent i = shadowOf(l).getNextStartedActivity();
		assertEquals(1, i.getIntExtra("isAdd", 0));
		return open(AddAddressActivity.class, i);
	}

	/**
	 * Sets the four form fields directly; the region is not a field and is only chosen through the
	 * area dialog.
	 */
	private static void type(Activity a, String name, String mobile, String addr, String zip) {
		((TextView) a.findViewById(R.id.edit_people)).setText(name);
		((TextView) a.findViewById(R.id.edit_mobile)).setText(mobile);
		((TextView) a.findViewById(R.id.edit_address_detail)).setText(addr);
		((TextView) a.findViewById(R.id.edit_zip_code)).setText(zip);
	}

	/** Clicks id and checks the reply's toast closed the screen. */
	private static void send(AddAddressActivity a, int id, String toast) {
		a.findViewById(id).performClick();
		// The toast and the finish both come from the reply, so the wait must come before reading
		// them.
		waitFor(() -> a.i_curReqTimes == 0);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	/** Adds 王五's address from the list's "新增", turning each wheel one step. */
	private static void add() {
		ReceiptAddressActivity l = list(new Intent());
		l.findViewById(R.id.btn_right).performClick();
		Intent i = shadowOf(l).getNextStartedActivity();
		// A default of -1 makes the check fail when the extra is missing, instead of matching the
		// 0 that add sends.
		assertEquals(0, i.getIntExtra("isAdd", -1));
		AddAddressActivity add = open(AddAddressActivity.class, i);
		type(add, "王五", "13912345678", "体育西路1号", "510620");
		// Tapping the area row opens the region dialog, one NumberPicker per level.
		add.findViewById(R.id.llyt_area).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		for (int id : new int[] { R.id.province, R.id.city, R.id.couny }) {
			// the wheel's "+" button: 浙江省 杭州市 西湖区 -> 广东省 深圳市 福田区
			NumberPicker p = d.findViewById(id);
			// The picker's increment button has no app id, so it is looked up by the framework's
			// id; one click moves the wheel one entry.
			p.findViewById(Resources.getSystem().getIdentifier("increment", "id", "android")).performClick();
		}
		// Confirming copies the three wheel values into tv_area, checked on the next line.
		d.findViewById(R.id.btn_city_done).performClick();
		assertEquals("广东省 深圳市 福田区", ((TextView) add.findViewById(R.id.tv_area)).getText().toString());
		send(add, R.id.btn_right, "添加成功");
	}

	private static State st() {
		return StubServer.state();
	}

	@Test
	public void listShowsDefaultAndOrderModeReturnsTheCheckedAddress() {
		logIn();
		SettingActivty settings = start(SettingActivty.class, new Intent());
		settings.findViewById(R.id.rlyt_myaddress).performClick();
		// Opens the list the way a user does, from the settings row, reusing the intent that row
		// started.
		ReceiptAddressActivity l = list(shadowOf(settings).getNextStartedActivity());
		ListView lv = l.findViewById(R.id.lv_address);
		View row = lv.getChildAt(0);
		assertEquals(View.GONE, l.findViewById(R.id.rlyt_no_address).getVisibility());
		// texts gives one line per visible non-empty TextView: name, mobile, the default label,
		// then area and street.
		assertEquals("牛小铺\n13800138000\n默认\n浙江省 杭州市 西湖区 文三路100号\n", texts(row));

		// In pick mode the check image is shown, and tapping it finishes the list with RESULT_OK
		// and the address instead of opening the editor.
		ReceiptAddressActivity pick = list(new Intent().putExtra("is_from_order", 1));
		View check = ((ListView) pick.findViewById(R.id.lv_address)).getChildAt(0).findViewById(R.id.img_checked);
		assertEquals(View.VISIBLE, check.getVisibility());
		check.performClick();
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		AddressListEntity.Address a = (AddressListEntity.Address) shadowOf(pick).getResultIntent()
				.getSerializableExtra("data");
		assertEquals(101001, a.region_id);
		assertEquals("浙江省 杭州市 西湖区", a.addr_name);
	}

	@Test
	public void addPicksTheRegionFromTheWheels() {
		logIn();
		add();
		// The new address goes after the existing one and does not take the default.
		assertEquals(Arrays.asList(HOME + " (默认)", WANG), st().addresses("niupu"));
	}

	@Test
	public void refusedFieldsShowTheirToastAndSendNothing() {
		logIn();
		AddAddressActivity add = open(AddAddressActivity.class, new Intent().putExtra("isAdd", 0));
		// Each case breaks only the first field checked, in order: an empty name, then a refused
		// mobile, then no region yet. The later fields stay valid, so each shows its own toast.
		String[][] cases = { { "", "13912345678", "请输入收货人姓名" }, { "王五", "12345678901", "请输入手机号码" },
				{ "王五", "13912345678", "请选择区域" } };
		for (String[] c : cases) {
			type(add, c[0], c[1], "体育西路1号", "510620");
			add.findViewById(R.id.btn_right).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// Confirming the picker without turning it still sets a region, so the next refusal comes
		// from the zip code alone: 012345 is refused where 510620 passed above.
		add.findViewById(R.id.llyt_area).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_city_done).performClick();
		type(add, "王五", "13912345678", "体育西路1号", "012345");
		add.findViewById(R.id.btn_right).performClick();
		assertEquals("输入邮政编码", ShadowToast.getTextOfLatestToast());
		// No request counted and the screen still open: every refusal stopped before sending.
		assertEquals(0, add.i_curReqTimes);
		assertFalse(add.isFinishing());
		// an edited address whose area names no known region asks for the region
		AddressListEntity.Address a = new AddressListEntity().new Address();
		a.addr_id = 1;
		a.name = "牛小铺";
		a.mobile = "13800138000";
		a.addr_name = "火星 北区";
		a.addr = "文三路100号";
		a.zip = "310012";
		AddAddressActivity edit = open(AddAddressActivity.class, new Intent().putExtra("isAdd", 1).putExtra("address", a));
		edit.findViewById(R.id.btn_right).performClick();
		assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
		assertEquals(0, edit.i_curReqTimes);
		// The server still holds only the seeded default, so nothing from this test reached it.
		assertEquals(Arrays.asList(HOME + " (默认)"), st().addresses("niupu"));
	}

	@Test
	public void editSetDefaultAndDeleteUntilTheListIsEmpty() {
		logIn();
		// the add screen fetched the regions: later screens today use the cached ones
		add();
		// Row 0 is the seeded default address, listed first.
		AddAddressActivity e = edit(0);
		assertEquals("牛小铺", ((TextView) e.findViewById(R.id.edit_people)).getText().toString());
		assertEquals("浙江省 杭州市 西湖区", ((TextView) e.findViewById(R.id.tv_area)).getText().toString());
		assertEquals(View.VISIBLE, e.findViewById(R.id.llyt_edit).getVisibility());
		((TextView) e.findViewById(R.id.edit_address_detail)).setText("文三路200号");
		send(e, R.id.btn_right, "修改成功");
		// Row 1 is the added address; making it default moves the marker off the first address on
		// the server, while the order stays.
		send(edit(1), R.id.llyt_set_my_address, "设置成功");
		assertEquals(Arrays.asList(HOME.replace("100号", "200号"), WANG + " (默认)"), st().addresses("niupu"));
		// Each delete reopens the list and removes what is at row 0, so two passes empty it.
		send(edit(0), R.id.llyt_del_address, "删除成功");
		send(edit(0), R.id.llyt_del_address, "删除成功");
		assertTrue(st().addresses("niupu").isEmpty());
		ReceiptAddressActivity l = list(new Intent());
		// With no addresses the list shows its empty layout and hides the list layout.
		assertEquals(View.VISIBLE, l.findViewById(R.id.rlyt_no_address).getVisibility());
		assertEquals(View.GONE, l.findViewById(R.id.rlyt_has_address).getVisibility());
	}
}
