/*
 * Gives every Robolectric test a fresh stub backend, a saved login, and helpers that launch
 * screens, follow the intents they start, wait for asynchronous replies, and read or drive what is
 * on screen. A test launches an activity and acts on it, then calls waitUntil so the stub's
 * replies reach the main looper before it reads views or toasts. Started intents are consumed one
 * at a time through next, which open and follow build on. Lists are read through rows and driven
 * through tapRow and pull.
 */
package com.android.lixin.newagriculture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lixin.newagriculture.app.MainActivity;
import com.android.lixin.newagriculture.app.util.SharedPreferencesUtil;
import com.android.lixin.newagriculture.stub.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Base of the app's tests: a fresh stub backend per test, and the few steps every screen test takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Replaced before every test and stopped after it, so data that one test changes never reaches
	 * the next.
	 */
	protected StubServer server;

	@Before
	public void startServer() {
		server = StubServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Saves the seed user's login as LoginActivity does. */
	protected void login(String uid) {
		// The seed user's record from the stub; optString below saves "" for any field the record
		// lacks.
		JSONObject user = server.user(uid);
		Context app = RuntimeEnvironment.getApplication();
		for (String key : new String[] {"uid", "nickName", "userIcon", "phoneNum", "myProfess", "positionType", "jobType"}) {
			SharedPreferencesUtil.putSharePre(app, key, user.optString(key));
		}
		// Set last, once all the profile fields are in place.
		SharedPreferencesUtil.putSharePre(app, "isLogin", true);
	}

	/** Idles the main looper until the condition holds; fails after 10 s. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Running the queued main-thread tasks is what lets replies posted from request
			// threads reach their handlers.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws, so the loop ends here.
				fail("condition not met within 10 s");
			}
			try {
				// Gives background request threads time to answer before the next pass.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		// Points the intent at cls whatever it named before; its extras are kept.
		intent.setClass(RuntimeEnvironment.getApplication(), cls);
		// setup takes the activity through create, start and resume to visible before it is
		// returned.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next activity intent the app started, from any context; null if none. */
	protected static Intent next() {
		// Each call takes the intent off the queue, so a second call returns the following start,
		// or null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the activity that an intent of the app names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static Activity follow(Intent intent) throws ClassNotFoundException {
		// The intent must name a component, and its extras reach the new screen unchanged.
		return launch((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** The main screen switched to the given bottom tab. */
	protected static MainActivity tab(int tabId) {
		MainActivity main = launch(MainActivity.class, null);
		// The click switches tabs at once, but views the fragment loads later still need
		// waitUntil.
		main.findViewById(tabId).performClick();
		return main;
	}

	protected static void assertOpens(Class<?> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	/** The next screen the app opened, checked to be cls and started. */
	protected static <T extends Activity> T open(Class<T> cls) throws Exception {
		Intent intent = next();
		assertNotNull("no screen opened", intent);
		assertOpens(cls, intent);
		return cls.cast(follow(intent));
	}

	/** Taps the view (once it is shown) and starts the screen it opens; checks which one. */
	protected static <T extends Activity> T open(Activity from, int viewId, Class<T> cls) throws Exception {
		// Fragments can add the view after launch, so the tap waits until the view exists.
		waitUntil(() -> from.findViewById(viewId) != null);
		from.findViewById(viewId).performClick();
		return open(cls);
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The first visible text view under root showing exactly text. */
	protected static TextView text(View root, String text) {
		// Throws when no visible text view matches, since get(0) is called on an empty list.
		return (TextView) views(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text)).get(0);
	}

	/** The texts (and hints of empty fields) of the visible text views, joined by " | ". */
	protected static String texts(Activity activity) {
		List<String> r = new ArrayList<>();
		for (View view : views(activity.getWindow().getDecorView(), v -> v instanceof TextView)) {
			TextView tv = (TextView) view;
			// An empty field gives its hint instead, and views with neither are skipped.
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (text != null && text.length() > 0) {
				r.add(text.toString());
			}
		}
		return String.join(" | ", r);
	}

	/** The visible views under root that pass the test, in layout order. */
	protected static List<View> views(View root, Predicate<View> test) {
		List<View> r = new ArrayList<>();
		// A view that is not VISIBLE hides its whole subtree, so none of its children are tested.
		if (root.getVisibility() == View.VISIBLE) {
			if (test.test(root)) {
				r.add(root);
			}
			if (root instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
					// The walk is depth-first with each parent before its children, which gives
					// layout order.
					r.addAll(views(((ViewGroup) root).getChildAt(i), test));
				}
			}
		}
		return r;
	}

	/** The rows of a pull-to-refresh list or grid (headers and footers left out), as its adapter binds them. */
	protected static List<View> rows(PullToRefreshAdapterViewBase<?> view) {
		AbsListView list = view.getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		// With pull-to-refresh headers the adapter counts headers and footers too. Example: 1
		// header, 10 items and no footer give a count of 11 and positions 1 to 10.
		int first = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		int end = adapter == null ? 0 : adapter.getCount() - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0);
		List<View> r = new ArrayList<>();
		for (int i = first; i < end; i++) {
			// A null convert view makes the adapter build a fresh row for each position.
			r.add(adapter.getView(i, null, list));
		}
		return r;
	}

	/** A tap on the row at that position of the list view (in a list, 1 is the first row under the pull header). */
	protected static void tapRow(PullToRefreshAdapterViewBase<?> view, int position) {
		// The view passed is null and the id is 0, so listeners get position as the raw list
		// position.
		view.getRefreshableView().performItemClick(null, position, 0);
	}

	/** Pulls the list up (next page) or down (reload), as the user does. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	protected static void pull(PullToRefreshBase view, boolean up) throws Exception {
		// The listener field is private, so reflection reads it and the callback is called
		// directly, skipping the gesture and the refresh animation.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		// This is null when the screen set no OnRefreshListener2, and the call below then throws.
		PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(view);
		if (up) {
			l.onPullUpToRefresh(view);
		} else {
			l.onPullDownToRefresh(view);
		}
	}
}
