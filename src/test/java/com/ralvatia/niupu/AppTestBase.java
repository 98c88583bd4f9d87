/*
 * Shared base for the Robolectric tests. Before each test it starts the stub server and resets its
 * state, and it offers helpers that drive the app's screens. Requests answer on the server's own
 * threads, so waitFor alternates running the main looper with short real sleeps until a condition
 * holds. logIn and offline build on that wait. pullDown, loading and texts simulate or read the
 * XListView and other views without a display.
 */
package com.ralvatia.niupu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.MySharedPreferencesMgr;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import niupu.stub.StubServer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Starts the stub backend, resets its state and the app's preferences before each test, and
 * waits on the main looper for replies that come back from the server's threads.
 */
public abstract class AppTestBase {

	@Before
	public void startBackend() {
		StubServer.start();
		// Reset follows start, so each test begins from the server's seeded state.
		StubServer.state().reset();
		// a phone's user touches the screen: no list keeps a selected row
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/** Runs the main looper until the condition holds (replies arrive from worker threads). */
	public static void waitFor(BooleanSupplier condition) {
		// The 15 s limit is wall-clock time, not looper time, because the replies come from real
		// threads.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting on the main looper");
			}
			// Advances the looper clock by 50 ms to run posted and delayed work, then sleeps 20 ms
			// so server threads can deliver.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A final idle runs anything the last reply posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in as the server's test member through the app's own login screen. */
	public static void logIn() {
		// set by tests that need a member; the login job itself is tested on its screen
		ActivityController<com.ralvatia.niupu.activity.LoginActivity> c = Robolectric
				.buildActivity(com.ralvatia.niupu.activity.LoginActivity.class).setup();
		Activity login = c.get();
		((TextView) login.findViewById(R.id.edit_mail)).setText("niupu");
		((TextView) login.findViewById(R.id.edit_passwords)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// The login screen finishes itself after a successful reply; if it never does, waitFor
		// fails on its timeout.
		waitFor(() -> login.isFinishing());
		// Takes the finished screen through its lifecycle so it is torn down before the test's own
		// screens start.
		c.pause().stop().destroy();
		// A finish alone is not taken as success; a stored session is required.
		if (MySharedPreferencesMgr.getString("session", "").isEmpty()) {
			throw new AssertionError("login failed");
		}
	}

	/** Drags the list down past its header's height and lets go. */
	public static void pullDown(View lv) {
		// Events are 10 ms apart and share x 10; the move goes from y 0 to y 600 and the up lets
		// go there.
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	/** Runs the step with the backend stopped, so that what it sends fails, and waits for the failures. */
	public static void offline(NiupuBaseActivity a, Runnable step) {
		((Runnable) System.getProperties().remove("niupu.stub.stopper")).run();
		try {
			step.run();
			// Waits until every request has failed, so the screen's error handling has run.
			waitFor(() -> a.i_curReqTimes == 0);
		} finally {
			StubServer.start();
		}
	}

	/** Whether the XListView still shows a refresh or a load-more under way. */
	public static boolean loading(ListView lv) {
		ListAdapter ad = lv.getAdapter();
		// Position 0 is the header and the last position the load-more footer. The list counts as
		// loading while the header hint reads the loading text or the footer hint is hidden.
		TextView header = ad.getView(0, null, lv).findViewById(R.id.xlistview_header_hint_textview);
		View footer = ad.getView(ad.getCount() - 1, null, lv).findViewById(R.id.xlistview_footer_hint_textview);
		return header.getText().toString().equals("正在加载...") || footer.getVisibility() != View.VISIBLE;
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup runs create, start and resume, so the screen has sent its first requests when this
		// returns.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** All the text that the visible views under root show, one line each. */
	public static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A hidden or gone view drops its whole subtree, and an empty TextView adds no line; a row
		// with name and price gives "name\nprice\n".
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), sb);
			}
		}
	}
}
