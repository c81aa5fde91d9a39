/*
 * Checks behaviour that every screen shares: the loading dialogs of overlapping requests, the
 * failure toast of a fragment's request, and the removal of destroyed activities from
 * BaseActivity.activities.
 */
package com.android.lixin.newagriculture;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.android.lixin.newagriculture.app.MainActivity;
import com.android.lixin.newagriculture.app.activity.SettingsActivity;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

/** What every screen gets from BaseActivity and BaseFragment: loading dialogs, failures, the exit list. */
public class BaseScreensTest extends AppTestBase {

	@Test
	public void twoRequestsAtOnceLeaveNoLoadingDialog() {
		CountDownLatch held = new CountDownLatch(1);
		// The stub blocks this command until the latch opens, so both requests are in flight and
		// both dialogs are up at once.
		server.cmd("getUpdata", (q, f) -> {
			held.await();
			return StubServer.fail("已是最新版本");
		});
		SettingsActivity settings = launch(SettingsActivity.class, null);
		settings.findViewById(R.id.tv_aboutus).performClick();
		waitUntil(() -> ShadowDialog.getShownDialogs().size() == 2);
		held.countDown();
		// The failure toast and a started screen together mean both replies have arrived.
		waitUntil(() -> "已是最新版本".equals(lastToast()) && next() != null);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void fragmentRequestFailureIsShown() {
		// With no server, the home fragment's first request fails and MyAsyncHttpResponseHandler
		// shows its toast.
		server.stop();
		launch(MainActivity.class, null);
		waitUntil(() -> "连接服务器失败".equals(lastToast()));
	}

	@Test
	public void destroyedScreensLeaveTheExitList() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
		// Destroyed in the reverse of creation order, and neither may stay in the static list.
		settings.destroy();
		main.destroy();
		assertFalse(BaseActivity.activities.contains(main.get()));
		assertFalse(BaseActivity.activities.contains(settings.get()));
	}
}
