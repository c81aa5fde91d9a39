package com.android.lixin.newagriculture.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lixin.newagriculture.AppTestBase;
import com.android.lixin.newagriculture.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

/** Steps the home and news tests share: finding a text, reading and pulling a list. */
abstract class HomeTestBase extends AppTestBase {

	/** The first visible text view under root showing exactly text, or null. */
	static TextView text(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) return null;
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = text(((ViewGroup) root).getChildAt(i), text);
				if (t != null) return t;
			}
		return null;
	}

	/** The texts of the tab views (item_classification) in a strip, joined by " ". */
	static String tabs(ViewGroup strip) {
		StringBuilder sb = new StringBuilder();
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
		waitUntil(() -> page(main, index) != null && rows(page(main, index)) == rows);
		return page(main, index);
	}

	/** Rows in the list, without the pull header and footer. */
	static int rows(PullToRefreshListView list) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) list.getRefreshableView().getAdapter();
		return a == null ? 0 : a.getWrappedAdapter().getCount();
	}

	/** The list's row at index, as the user taps it (the pull header is position 0). */
	static void tapRow(PullToRefreshListView list, int index) {
		ListView lv = list.getRefreshableView();
		lv.performItemClick(null, index + 1, 0);
	}

	/** Pulls the list from the end (up = true) or from the top, as the user does. */
	@SuppressWarnings("unchecked")
	static void pull(PullToRefreshListView list, boolean up) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
		if (up) l.onPullUpToRefresh(list); else l.onPullDownToRefresh(list);
	}
}
