/*
 * Starts the app under Robolectric from its launcher activity, idles two seconds so the splash can
 * start its next activity, and builds that activity, cast to HomeActivity. Once the shop tab's
 * eighth anchor view has a name, it prints the screen's texts and saves a PNG drawing of the decor
 * view.
 */
package com.ralvatia.niupu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ralvatia.niupu.activity.HomeActivity;
import com.ralvatia.niupu.fragment.RambleShopFragment;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: launches the manifest's launcher activity against the stub
 * backend, follows it to HomeActivity, prints what the screen shows and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		// This advances simulated time, so delayed posts from the splash that fall due within two
		// seconds run here, before the next started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		View root = home.getWindow().getDecorView();
		// This fails with a ClassCastException unless fragment_content holds a RambleShopFragment
		// at this point.
		RambleShopFragment tab = (RambleShopFragment) ((HomeActivity) home).getSupportFragmentManager()
				.findFragmentById(R.id.fragment_content);
		waitFor(() -> tab.anchorViews.get(7).getMyName() != null);
		System.out.println("== " + home.getClass().getSimpleName() + " ==\n" + texts(root));
		// A zero width or height, as from a view that has not been laid out, makes createBitmap
		// throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/start.png");
	}
}
