/*
 * Provides shared readers for the home tab's views. tabs joins the label of each strip entry.
 * page(main, index) finds a pager page by its horizontal offset, because the pager's child order
 * need not match page order. page(main, index, rows) polls until that page exists and lists the
 * given number of rows.
 */
package com.android.lixin.newagriculture.home;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.lixin.newagriculture.AppTestBase;
import com.android.lixin.newagriculture.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Steps the home and news tests share: reading the channel strip and the channel pages. */
abstract class HomeTestBase extends AppTestBase {

	/** The texts of the tab views (item_classification) in a strip, joined by " ". */
	static String tabs(ViewGroup strip) {
		StringBuilder sb = new StringBuilder();
		// Each tab must be a ViewGroup whose first child is a TextView; any other layout fails the
		// cast.
		for (int i = 0; i < strip.getChildCount(); i++) sb.append(i > 0 ? " " : "").append(((TextView) ((ViewGroup) strip.getChildAt(i)).getChildAt(0)).getText());
		return sb.toString();
	}

	/** The list of the home channel page at index (found by its place in the pager), or null before it is made. */
	static PullToRefreshListView page(Activity main, int index) {
		ViewGroup pager = main.findViewById(R.id.fl_home);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == index * pager.getWidth()) return pager.getChildAt(i).findViewById(R.id.prlv_consult);
		return null;
	}

	/** Waits until the home channel page at index lists that many rows; gives its list. */
	static PullToRefreshListView page(Activity main, int index, int rows) {
		// The page is looked up again on every poll because the pager may rebuild it between
		// checks.
		waitUntil(() -> page(main, index) != null && rows(page(main, index)).size() == rows);
		return page(main, index);
	}
}
