/*
 * Drives MainActivity's home tab against StubServer: the channel strip for logged-out and
 * logged-in users, paging of the hot list, the intents that a banner, a row or a channel tab
 * start, the category screen, and search. openHome launches the activity and waits for the strip
 * to reach the expected tab count, and every test first needs this step. It also sets main and
 * strip, which the test body then uses. pull(list, true) loads the next page and pull(list, false)
 * refreshes. Failures are injected by replacing a server command before a pull.
 */
package com.android.lixin.newagriculture.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.MainActivity;
import com.android.lixin.newagriculture.app.activity.Home_SecondActivity;
import com.android.lixin.newagriculture.app.activity.MyWebViewActivity;
import com.android.lixin.newagriculture.app.activity.SearchActivity;
import com.android.lixin.newagriculture.stub.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/** The home tab: banner, channel strip, channel pages, and what opens from it. */
public class HomeTest extends HomeTestBase {

	private MainActivity main;
	private LinearLayout strip;

	/**
	 * The expected count includes the leading 热门 tab, so a logged-out user gets 7: 热门 plus six
	 * server channels.
	 */
	private void openHome(int tabs) {
		main = launch(MainActivity.class, null);
		strip = main.findViewById(R.id.ll_classification);
		waitUntil(() -> strip.getChildCount() == tabs);
	}

	@Test
	public void homeShowsBannerChannelsAndPagesTheHotList() throws Exception {
		openHome(7);
		// a logged-out user gets the server's channels, after 热门
		assertEquals("热门 种植技术 畜牧养殖 水产渔业 植保农资 政策法规 市场行情", tabs(strip));
		assertEquals("搜索农业资讯", ((EditText) main.findViewById(R.id.et_search)).getHint().toString());
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.binner)).getChildCount());
		PullToRefreshListView hot = page(main, 0, 10);
		assertTrue(texts(main).contains("小麦春季追肥怎么做才高产"));
		// Each pull-up adds a page of 10 (10, then 20, then every article). A pull past the end
		// only toasts, and a pull-down brings the list back to the first 10.
		pull(hot, true);
		waitUntil(() -> rows(hot).size() == 20);
		// The total is read from the server's data, so the expected size follows whatever articles
		// it holds.
		int all = server.db.getJSONArray("articles").length();
		pull(hot, true);
		waitUntil(() -> rows(hot).size() == all);
		pull(hot, true);
		waitUntil(() -> "没有更多".equals(lastToast()));
		assertEquals(all, rows(hot).size());
		pull(hot, false);
		waitUntil(() -> rows(hot).size() == 10);
	}

	@Test
	public void loggedInUserSeesHisChannelsInHisOrder() throws Exception {
		login("1");
		// The stored order "3-1" must give 水产渔业 before 种植技术, so tabs follow the saved order rather
		// than id order.
		server.user("1").put("myChannels", "3-1");
		openHome(3);
		assertEquals("热门 水产渔业 种植技术", tabs(strip));
		text(strip, "水产渔业").performClick();
		// Page 1 belongs to the first of the user's own channels.
		page(main, 1, 2);
		assertTrue(texts(main).contains("池塘养鱼如何预防浮头"));
	}

	@Test
	public void bannerAndListRowOpenTheirArticle() throws Exception {
		openHome(7);
		// Clicking the banner container opens an article with type "0", while a list row further
		// down opens one with type "1".
		main.findViewById(R.id.binner).performClick();
		Intent banner = next();
		assertOpens(MyWebViewActivity.class, banner);
		assertEquals("2024年耕地地力保护补贴发放说明", banner.getStringExtra("title"));
		assertEquals(StubServer.BASE + "/web/infomaturll?id=21", banner.getStringExtra("url"));
		assertEquals("21", banner.getStringExtra("informationId"));
		assertEquals("0", banner.getStringExtra("type"));
		PullToRefreshListView hot = page(main, 0, 10);
		tapRow(hot, 3);
		Intent row = next();
		assertOpens(MyWebViewActivity.class, row);
		assertEquals("夏季猪舍防暑降温措施", row.getStringExtra("title"));
		assertEquals(StubServer.BASE + "/web/artlDetaill?id=13", row.getStringExtra("url"));
		// The five extras are joined so that one failure shows all of them.
		assertEquals("张海 畜牧兽医报 2960 1 13", row.getStringExtra("author") + " " + row.getStringExtra("source") + " "
				+ row.getStringExtra("count") + " " + row.getStringExtra("type") + " " + row.getStringExtra("informationId"));
		assertEquals(3, row.getStringArrayListExtra("informationImages").size());
	}

	@Test
	public void channelTabOpensItsCategoryScreen() throws Exception {
		openHome(7);
		strip.getChildAt(0).performClick();
		// Index 0 is 热门, so no intent is started.
		assertNull(next()); // 热门 has no categories
		strip.getChildAt(2).performClick();
		Intent intent = next();
		assertOpens(Home_SecondActivity.class, intent);
		// The tab at index 2 carries channel id 2 and three second categories, and the category
		// screen shows them after 全部, four tabs in all.
		assertEquals("2", intent.getStringExtra("firstCategoryId"));
		assertEquals("3", intent.getStringExtra("secondCategoryNum"));
		Activity second = follow(intent);
		LinearLayout tabs = second.findViewById(R.id.layout_tab);
		PullToRefreshListView list = second.findViewById(R.id.second_putf);
		waitUntil(() -> tabs.getChildCount() == 4 && rows(list).size() == 3);
		assertEquals("全部 生猪 家禽 牛羊", tabs(tabs));
		tabs.getChildAt(2).performClick();
		// The tab at index 2 filters the list down to one row.
		waitUntil(() -> rows(list).size() == 1);
		assertTrue(texts(second).contains("蛋鸡产蛋高峰期饲养管理"));
		tapRow(list, 1);
		assertEquals("14", next().getStringExtra("informationId"));
	}

	@Test
	public void pullsOnASecondCategoryLoadThatCategory() throws Exception {
		openHome(7);
		strip.getChildAt(1).performClick();
		Activity second = follow(next());
		LinearLayout tabs = second.findViewById(R.id.layout_tab);
		PullToRefreshListView list = second.findViewById(R.id.second_putf);
		// The first channel opens with a full page of 10, while its first real category has only 7
		// rows.
		waitUntil(() -> tabs.getChildCount() == 4 && rows(list).size() == 10);
		tabs.getChildAt(1).performClick();
		waitUntil(() -> rows(list).size() == 7);
		// A refresh keeps 7 rows, and loading more adds none and only toasts that loading is done.
		pull(list, false);
		waitUntil(() -> rows(list).size() == 7);
		pull(list, true);
		waitUntil(() -> "数据加载完成".equals(lastToast()));
		assertEquals(7, rows(list).size());
		server.cmd("InformationDetailsList", (req, f) -> StubServer.fail("服务器忙"));
		// Clears the refreshing state left by the earlier pull, so the next pull starts its own
		// refresh; after it fails, the list must no longer be refreshing.
		list.setRefreshing(false);
		pull(list, false);
		waitUntil(() -> "服务器忙".equals(lastToast()));
		assertFalse(list.isRefreshing());
	}

	@Test
	public void channelPageComesBackWithoutDoublesAndEndsAFailedPull() throws Exception {
		openHome(7);
		PullToRefreshListView hot = page(main, 0, 10);
		pull(hot, true);
		waitUntil(() -> rows(hot).size() == 20);
		ViewPager pager = main.findViewById(R.id.fl_home);
		// Moving three pages away without animation lets the pager drop page 0; coming back
		// rebuilds it.
		pager.setCurrentItem(3, false); // the 热门 page's view goes
		page(main, 3, 2);
		pager.setCurrentItem(0, false);
		// The rebuilt page must show the first 10 rows again, not the 20 loaded before or doubled
		// rows.
		PullToRefreshListView again = page(main, 0, 10);
		server.cmd("InformationDetailsList", (req, f) -> StubServer.fail("服务器忙"));
		again.setRefreshing(false);
		pull(again, true);
		waitUntil(() -> "服务器忙".equals(lastToast()));
		assertFalse(again.isRefreshing());
	}

	@Test
	public void searchListsMatchesByPagesAndOpensOne() throws Exception {
		openHome(7);
		EditText box = main.findViewById(R.id.et_search);
		shadowOf(main).setCurrentFocus(box); // Robolectric keeps the focus apart
		box.setText("的");
		// The keyboard's search action, not the tv_search button, starts SearchActivity here.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Activity search = open(SearchActivity.class);
		PullToRefreshListView list = search.findViewById(R.id.prlv_search);
		waitUntil(() -> rows(list).size() == 10);
		assertTrue(texts(search).contains("搜索结果"));
		pull(list, true);
		// Fourteen matches: a page of 10, then 4 more, and after that only the no-more toast.
		waitUntil(() -> rows(list).size() == 14);
		pull(list, true);
		waitUntil(() -> "没有更多数据了".equals(lastToast()));
		pull(list, false); // the rows go until the reply, and a layout meanwhile must not fail
		ListView rowsView = list.getRefreshableView();
		// Shrinking the list by one pixel forces a layout while the adapter is emptied for the
		// refresh.
		rowsView.layout(rowsView.getLeft(), rowsView.getTop(), rowsView.getRight(), rowsView.getBottom() - 1);
		waitUntil(() -> rows(list).size() == 10);
		tapRow(list, 1);
		Intent article = next();
		assertOpens(MyWebViewActivity.class, article);
		assertEquals("小麦春季追肥怎么做才高产", article.getStringExtra("title"));
		assertEquals("王建国", article.getStringExtra("author"));
	}

	@Test
	public void emptyBoxAndNoMatchOnlyTellTheUser() throws Exception {
		openHome(7);
		main.findViewById(R.id.tv_search).performClick();
		assertEquals("输入框为空，请输入", lastToast());
		// An empty box only toasts and starts no activity.
		assertNull(next());
		((EditText) main.findViewById(R.id.et_search)).setText("没有这个词");
		main.findViewById(R.id.tv_search).performClick();
		Activity search = follow(next());
		// A query with no match still opens SearchActivity, which toasts and lists nothing.
		waitUntil(() -> "暂无数据".equals(lastToast()));
		assertEquals(0, rows(search.findViewById(R.id.prlv_search)).size());
	}
}
