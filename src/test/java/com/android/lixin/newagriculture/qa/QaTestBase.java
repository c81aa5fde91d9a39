package com.android.lixin.newagriculture.qa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lixin.newagriculture.AppTestBase;
import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.MainActivity;
import com.android.lixin.newagriculture.app.activity.WebViewActivity;
import com.android.lixin.newagriculture.stub.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Steps the Q&A tests share: finding views by text, pulling a list, checking an opened page. */
abstract class QaTestBase extends AppTestBase {
	static final String NEWEST = "苹果树春季修剪要点有哪些？"; // question 12, first in category 1
	MainActivity main;
	View tab; // the Q&A tab's root (the home tab has views of the same ids)

	/** The app's main screen, switched to the Q&A tab once its first category's questions show. */
	void answerTab(String shown) {
		main = launch(MainActivity.class, null);
		main.findViewById(R.id.tab_answer).performClick();
		waitUntil(() -> texts(main).contains(shown));
		tab = (View) main.findViewById(R.id.lz_pager).getParent();
	}

	/** The visible views under root that pass the test, in layout order. */
	static List<View> views(View root, Predicate<View> test) {
		List<View> r = new ArrayList<>();
		if (root.getVisibility() == View.VISIBLE) {
			if (test.test(root)) r.add(root);
			if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) r.addAll(views(((ViewGroup) root).getChildAt(i), test));
		}
		return r;
	}

	/** The list row (the view with rowId) that shows text. */
	static View row(Activity a, String text, int rowId) {
		View v = views(a.getWindow().getDecorView(), x -> x instanceof TextView && ((TextView) x).getText().toString().equals(text)).get(0);
		while (v.getId() != rowId) v = (View) v.getParent();
		return v;
	}

	static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Pulls the list from the end, as a user's pull-up does. */
	@SuppressWarnings("unchecked")
	static void pullUp(PullToRefreshBase<ListView> list) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullUpToRefresh(list);
	}

	/** The intent opens WebViewActivity with that title, and the screen loads the page. */
	static void opensPage(Intent intent, String title, String pageKey) throws Exception {
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(title, intent.getStringExtra("title"));
		assertEquals(StubServer.pageUrl(pageKey), intent.getStringExtra("url"));
		WebView web = follow(intent).findViewById(R.id.wv_details);
		assertEquals(StubServer.pageUrl(pageKey), shadowOf(web).getLastLoadedUrl());
	}
}
