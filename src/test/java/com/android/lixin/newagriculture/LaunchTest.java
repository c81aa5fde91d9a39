/*
 * Starts the app through the splash and checks that the home tab is filled from the stub, that the
 * splash image falls back to the bundled one, that the splash opens the main screen exactly once,
 * and that each bottom tab shows its page. startApp and shown are the shared steps. started is a
 * one-slot array so the wait lambdas can store the intent they find.
 */
package com.android.lixin.newagriculture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.android.lixin.newagriculture.app.MainActivity;
import com.android.lixin.newagriculture.app.activity.PublishActivity;
import com.android.lixin.newagriculture.app.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start (splash, then the home tab filled from the server) and the bottom tabs. Also README's start command. */
public class LaunchTest extends AppTestBase {
	/**
	 * An array and not a local, since lambdas may only capture effectively final variables.
	 */
	private final Intent[] started = new Intent[1];

	private MainActivity startApp() throws Exception {
		StartActivity start = launch(StartActivity.class, null);
		// Stores and tests in one step, so the intent that next consumed is not lost.
		waitUntil(() -> (started[0] = next()) != null);
		assertOpens(MainActivity.class, started[0]);
		// The splash must finish itself so that back does not return to it.
		assertTrue(start.isFinishing());
		return (MainActivity) follow(started[0]);
	}

	/** Whether the tab whose page holds this view is the one shown. */
	private static boolean shown(MainActivity main, int viewId) {
		View view = main.findViewById(viewId);
		// isShown also needs every ancestor to be visible, so a view in a hidden tab's page gives
		// false.
		return view != null && view.isShown();
	}

	@Test
	public void splashOpensHomeTabFilledFromServer() throws Exception {
		MainActivity main = startApp();
		waitUntil(() -> shown(main, R.id.binner));
		String firstTitle = server.db.getJSONArray("articles").getJSONObject(0).getString("informationTitle");
		// The search hint and the 热门 channel come from separate replies, so the test waits for
		// both.
		waitUntil(() -> texts(main).contains(server.db.optString("searchText")) && texts(main).contains("热门"));
		String screen = texts(main);
		System.out.println("Activity reached: " + main.getClass().getSimpleName());
		System.out.println("On screen: " + screen);
		assertTrue(screen.contains("热门"));
		assertTrue(screen.contains(server.db.getJSONArray("channels").getJSONObject(0).getString("firstCategoryName")));
	}

	@Test
	public void splashShowsBundledImageWhenServerHasNone() throws Exception {
		// Without a startImage entry, the splash must fall back to the bundled mipmap.
		server.db.remove("startImage");
		StartActivity start = launch(StartActivity.class, null);
		ImageView ad = start.findViewById(R.id.iv_ad);
		waitUntil(() -> ad.getDrawable() != null);
		assertEquals(R.mipmap.ic_startimg, shadowOf(ad.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void splashLeftOpensNothingAndSplashComeBackToOpensMainOnce() throws Exception {
		// A splash destroyed early must open nothing, while a second one that is stopped and
		// restarted must open the main screen.
		Robolectric.buildActivity(StartActivity.class).setup().pause().stop().destroy();
		Robolectric.buildActivity(StartActivity.class).setup().pause().stop().restart().resume();
		Thread.sleep(2500);
		waitUntil(() -> (started[0] = next()) != null);
		assertOpens(MainActivity.class, started[0]);
		// A second intent would mean the splash opened the main screen twice.
		assertNull(next());
	}

	@Test
	public void tabsShowTheirFragmentsAndPublishOpensMenu() throws Exception {
		MainActivity main = launch(MainActivity.class, null);
		main.findViewById(R.id.tab_answer).performClick();
		waitUntil(() -> shown(main, R.id.lz_pager));
		assertFalse(shown(main, R.id.binner));
		main.findViewById(R.id.tab_trade).performClick();
		waitUntil(() -> shown(main, R.id.prlv_trade));
		main.findViewById(R.id.tab_mine).performClick();
		waitUntil(() -> shown(main, R.id.ll_myintegration));
		main.findViewById(R.id.tab_publish).performClick();
		// The publish tab opens PublishActivity as a new screen and leaves the mine page shown
		// below it.
		Intent menu = next();
		assertNotNull(menu);
		assertOpens(PublishActivity.class, menu);
		waitUntil(() -> shown(main, R.id.ll_myintegration));
		main.findViewById(R.id.tab_home).performClick();
		waitUntil(() -> shown(main, R.id.binner));
	}
}
