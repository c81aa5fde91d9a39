/*
 * Drives SortActivity against StubServer and checks the channel ids that leaving the screen sends
 * through the changeChannel command, and how the home strip reloads afterwards. cells reads the
 * grid's laid-out labels, tap moves one cell and runs the main looper past its animation, and back
 * sends a back key-down through onKeyDown. The first test records the sent string in a one-slot
 * array that the server handler fills. The second test enters through MainActivity's channel
 * button and returns a result to MainActivity.
 */
package com.android.lixin.newagriculture.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.MainActivity;
import com.android.lixin.newagriculture.app.activity.SortActivity;
import com.android.lixin.newagriculture.stub.StubServer;

import org.json.JSONArray;
import org.junit.Test;

import java.time.Duration;

/** Editing the home channels (SortActivity, from the home tab's channel button). */
public class ChannelSortTest extends HomeTestBase {

	/**
	 * Only children that exist as views are read, so a grid that has not been laid out yet gives
	 * fewer names, or an empty string.
	 */
	private static String cells(GridView grid) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getChildCount(); i++) sb.append(i > 0 ? " " : "").append(((TextView) grid.getChildAt(i).findViewById(R.id.text_item)).getText());
		return sb.toString();
	}

	/** Taps a cell and lets its move (a 50 ms wait, then a 300 ms flight) finish. */
	private static void tap(GridView grid, int position) {
		grid.performItemClick(grid.getChildAt(position), position, position);
		// 500 ms covers the 50 ms wait and the 300 ms flight; idling for less would check the
		// grids while the cell is still moving.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void back(Activity sort) {
		// Calls onKeyDown directly, so this goes through the activity's key handling rather than
		// the iv_back view's click listener.
		sort.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backSendsEachIdOnceAndNothingBeforeTheLists() throws Exception {
		login("1");
		// A one-element array lets the lambda store the id string; null here means nothing was
		// sent.
		String[] sent = new String[1];
		server.cmd("changeChannel", (req, f) -> { sent[0] = req.getString("mycChannelID"); return StubServer.ok(); });
		Activity sort = launch(SortActivity.class, null);
		GridView mine = sort.findViewById(R.id.userGridView);
		// Six cells means the lists have arrived, so back is pressed with the lists present.
		waitUntil(() -> mine.getChildCount() == 6);
		sort.findViewById(R.id.iv_back).performClick();
		waitUntil(() -> sent[0] != null);
		assertEquals("0-1-2-3-4-5", sent[0]);

		sent[0] = null; // now a slow reply without recommendedList
		server.cmd("columnsList", (req, f) -> {
			// The sleep holds the reply back so that back lands before any list exists.
			Thread.sleep(500);
			return StubServer.ok().put("mychannelList", new JSONArray("[{mychannelId:'3',mychannelName:'水产渔业'}]"));
		});
		Activity early = launch(SortActivity.class, null);
		back(early); // before the lists come
		// The wait runs for at least a second, well past the delayed reply, so a late send would
		// already be recorded when null is checked.
		long end = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > end && early.isFinishing());
		assertNull(sent[0]);
		Activity few = launch(SortActivity.class, null);
		GridView two = few.findViewById(R.id.userGridView);
		waitUntil(() -> two.getChildCount() == 2);
		back(few);
		waitUntil(() -> sent[0] != null);
		// With only channel 3 in the reply, the two cells are sent as "0-3", each id once.
		assertEquals("0-3", sent[0]);
	}

	@Test
	public void movedChannelsAreSavedAndHomeReloadsWithThem() throws Exception {
		login("1");
		MainActivity main = launch(MainActivity.class, null);
		LinearLayout strip = main.findViewById(R.id.ll_classification);
		waitUntil(() -> strip.getChildCount() == 6);
		main.findViewById(R.id.iv_sort).performClick();
		Intent intent = next();
		assertOpens(SortActivity.class, intent);
		Activity sort = follow(intent);
		GridView mine = sort.findViewById(R.id.userGridView), other = sort.findViewById(R.id.otherGridView);
		waitUntil(() -> mine.getChildCount() == 6 && other.getChildCount() == 1);
		assertEquals("热门 种植技术 畜牧养殖 水产渔业 植保农资 政策法规", cells(mine));
		assertEquals("市场行情", cells(other));
		// Tapping position 1 moves that cell to the end of the other grid; tapping other's
		// position 0 then appends it to the end of mine.
		tap(mine, 1);
		assertEquals("市场行情 种植技术", cells(other));
		tap(other, 0);
		assertEquals("热门 畜牧养殖 水产渔业 植保农资 政策法规 市场行情", cells(mine));
		assertEquals("种植技术", cells(other));
		back(sort);
		waitUntil(sort::isFinishing);
		assertEquals("频道更改成功", lastToast());
		// The server's record for user 1 now holds the new order, and channel 1 is no longer in
		// it.
		assertEquals("2-3-4-5-6", server.user("1").getString("myChannels"));
		// The result is RESULT_CANCELED, yet the strip is still expected to reload with the new
		// order.
		shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, new Intent());
		waitUntil(() -> tabs(strip).equals("热门 畜牧养殖 水产渔业 植保农资 政策法规 市场行情"));
		text(strip, "畜牧养殖").performClick();
		// The tab that now sits second must show its own three rows.
		page(main, 1, 3); // 畜牧养殖's articles, not 种植技术's
	}
}
