/*
 * Collects the steps the Q&A tests share. NEWEST is the question answerTab waits for. answerTab
 * fills main and tab for later lookups. The static helpers find a row by its text, read one of its
 * TextViews, and check that an intent opens a page in WebViewActivity that then loads its URL.
 */
package com.android.lixin.newagriculture.qa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.lixin.newagriculture.AppTestBase;
import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.MainActivity;
import com.android.lixin.newagriculture.app.activity.WebViewActivity;
import com.android.lixin.newagriculture.stub.StubServer;

/** Steps the Q&A tests share: opening the Q&A tab, finding a row by its text, checking an opened page. */
abstract class QaTestBase extends AppTestBase {
	/**
	 * Its appearance is the sign that the tab's first list has loaded.
	 */
	static final String NEWEST = "苹果树春季修剪要点有哪些？"; // question 12, first in category 1
	MainActivity main;
	View tab; // the Q&A tab's root (the home tab has views of the same ids)

	/** The app's main screen, switched to the Q&A tab once its first category's questions show. */
	void answerTab(String shown) {
		main = tab(R.id.tab_answer);
		waitUntil(() -> texts(main).contains(shown));
		// The pager's parent becomes the scope for lookups by id, so they find the Q&A tab's views
		// rather than the home tab's.
		tab = (View) main.findViewById(R.id.lz_pager).getParent();
	}

	/** The list row (the view with rowId) that shows text. */
	static View row(Activity a, String text, int rowId) {
		// Finds the view showing the text and climbs to the ancestor whose id is rowId. If no
		// ancestor has that id, the climb runs off the top and fails.
		View v = text(a.getWindow().getDecorView(), text);
		while (v.getId() != rowId) v = (View) v.getParent();
		return v;
	}

	static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The intent opens WebViewActivity with that title, and the screen loads the page. */
	static void opensPage(Intent intent, String title, String pageKey) throws Exception {
		assertOpens(WebViewActivity.class, intent);
		assertEquals(title, intent.getStringExtra("title"));
		assertEquals(StubServer.pageUrl(pageKey), intent.getStringExtra("url"));
		// Starting the intent's activity and reading the WebView's last loaded URL checks that the
		// screen really loads what the intent carries.
		WebView web = follow(intent).findViewById(R.id.wv_details);
		assertEquals(StubServer.pageUrl(pageKey), shadowOf(web).getLastLoadedUrl());
	}
}
