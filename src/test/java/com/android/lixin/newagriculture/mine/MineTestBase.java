/*
 * Shared steps for the mine-tab and account tests. They drive real screens through Robolectric and
 * read results back from views, toasts, popups, dialogs, private fields and the test server's SMS
 * log. mineTab builds MainActivity and waits for the first seeded article before it optionally
 * logs in and switches tabs, so the switch happens with the user already logged in. toast, smsCode
 * and pick each wait until their condition appears. toast also clears the recorded toasts, so a
 * later call cannot match an earlier toast. photo must run while the photo dialog is the latest
 * dialog, because it clicks inside that dialog.
 */
package com.android.lixin.newagriculture.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.lixin.newagriculture.AppTestBase;
import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.MainActivity;
import com.android.lixin.newagriculture.stub.DeviceMediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

/** Steps the mine-tab and account tests share. */
abstract class MineTestBase extends AppTestBase {

	/**
	 * The main screen switched to the mine tab; the controller brings it back to the front later. The home tab is let finish
	 * loading first, as a user sees it; with a uid, that seed user has logged in (as LoginActivity saves it) meanwhile.
	 */
	ActivityController<MainActivity> mineTab(String uid) throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The title of the first article in the server's seeded data. The home tab counts as
		// loaded once the screen's texts include it.
		String firstArticle = server.db.getJSONArray("articles").getJSONObject(0).getString("informationTitle");
		waitUntil(() -> texts(main.get()).contains(firstArticle));
		if (uid != null) {
			login(uid);
		}
		main.get().findViewById(R.id.tab_mine).performClick();
		// The username view being shown marks the mine tab as displayed.
		waitUntil(() -> main.get().findViewById(R.id.tv_username).isShown());
		return main;
	}

	/** The screen comes back to the front, as when the screen opened from it closes. */
	static void back(ActivityController<? extends Activity> c) {
		// Runs the whole path from resumed through stopped and back to resumed, so work the screen
		// does in onRestart, onStart or onResume runs again.
		c.pause().stop().restart().start().resume();
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** A private field's value: state a screen keeps but does not show. */
	static Object field(Object owner, String name) {
		try {
			// getDeclaredField looks only at the object's own class, not its superclasses. A field
			// declared in a parent class throws NoSuchFieldException, which is rethrown unchecked.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits for the toast, then forgets the toasts shown so far. */
	static void toast(String text) {
		waitUntil(() -> ShadowToast.showedToast(text));
		// Resetting after the match makes a following toast call with the same text wait for a new
		// toast instead of matching this one.
		ShadowToast.reset();
	}

	/** The code the SMS replacement logged for that phone (the last one sent to it). */
	String smsCode(String phone) {
		waitUntil(() -> server.smsLog.stream().anyMatch(l -> l.startsWith(phone + ":")));
		// reduce((a, b) -> b) keeps the last matching line, so after two codes to the same phone
		// the newer one is returned. The wait above ensures get() has a match to return.
		String line = server.smsLog.stream().filter(l -> l.startsWith(phone + ":")).reduce((a, b) -> b).get();
		// The code is everything after the last '='. For example, a line ending in =4821 yields
		// 4821.
		return line.substring(line.lastIndexOf('=') + 1);
	}

	/** Waits for the job popup and taps the row showing text. */
	static void pick(String text) {
		waitUntil(() -> {
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p.isShowing();
		});
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popwindow);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row view is built fresh through getView with no recycled view, and its text
			// must equal the argument exactly.
			if (((TextView) adapter.getView(i, null, list).findViewById(R.id.tv_popwindow)).getText().toString().equals(text)) {
				// With a null view, position i and id i go to the list's item listener, as if row
				// i had been tapped.
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Reached only if no row's text matched, so the test fails with the missing text.
		throw new AssertionError("no row " + text);
	}

	/** Answers the open photo dialog: 相册 with a picked JPEG, or 拍照 cancelled. */
	static void photo(Activity a, boolean album) throws Exception {
		// Registered before the tap, so content queries to MediaStore.AUTHORITY go to
		// DeviceMediaStore.
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		ShadowDialog.getLatestDialog().findViewById(album ? R.id.tv_album : R.id.tv_photograph).performClick();
		File out = new File(a.getCacheDir(), "picked.jpg");
		// A 64×48 RGB JPEG is written in both branches, but only the album result carries its Uri.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
		// The result answers the intent the tapped button started. The album gets RESULT_OK with
		// the file Uri, and the camera gets RESULT_CANCELED with no data.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, album ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
				album ? new Intent().setData(Uri.fromFile(out)) : null);
	}
}
