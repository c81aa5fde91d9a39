package com.android.lixin.newagriculture.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lixin.newagriculture.AppTestBase;
import com.android.lixin.newagriculture.app.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Steps the trade and "my lists" tests share: opening screens, reading, tapping and pulling lists, fetching a page. */
public abstract class TradeTestBase extends AppTestBase {

	/** The main screen switched to the given bottom tab. */
	protected static MainActivity tab(int tabId) {
		MainActivity main = launch(MainActivity.class, null);
		main.findViewById(tabId).performClick();
		return main;
	}

	/** Taps the view (once it is shown) and starts the screen it opens; checks which one. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Activity from, int viewId, Class<T> cls) throws Exception {
		waitUntil(() -> from.findViewById(viewId) != null);
		from.findViewById(viewId).performClick();
		Intent intent = next();
		assertOpens(cls, intent);
		return (T) follow(intent);
	}

	protected static void assertOpens(Class<?> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	private static AbsListView list(Activity a, int listId) {
		return (AbsListView) ((PullToRefreshAdapterViewBase<?>) a.findViewById(listId)).getRefreshableView();
	}

	/** The list's rows (headers and footers left out), as its adapter binds them. */
	protected static List<View> rows(Activity a, int listId) {
		AbsListView list = list(a, listId);
		ListAdapter adapter = list.getAdapter();
		int first = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		int end = adapter == null ? 0 : adapter.getCount() - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0);
		List<View> r = new ArrayList<>();
		for (int i = first; i < end; i++) {
			r.add(adapter.getView(i, null, list));
		}
		return r;
	}

	/** The text of view id in each row of the list. */
	protected static List<String> column(Activity a, int listId, int id) {
		List<String> r = new ArrayList<>();
		for (View row : rows(a, listId)) {
			r.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return r;
	}

	/** A tap on the row at that position of the list view (in a list, 1 is the first row under the pull header). */
	protected static void tapRow(Activity a, int listId, int position) {
		list(a, listId).performItemClick(null, position, 0);
	}

	/** Pulls the list up (next page) or down (reload), as the user does. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	protected static void pull(Activity a, int listId, boolean up) throws Exception {
		PullToRefreshBase view = a.findViewById(listId);
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(view);
		if (up) {
			l.onPullUpToRefresh(view);
		} else {
			l.onPullDownToRefresh(view);
		}
	}

	/** The HTML the server gives for the URL. */
	protected static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Hands the result the callee finished with back to the caller, as the system does. */
	protected static void returnResult(Activity caller, Intent request, Activity callee) {
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
