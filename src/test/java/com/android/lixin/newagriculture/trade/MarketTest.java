/*
 * Tests the market news screen, SituationActivity, reached from the trade tab or launched
 * directly. Its list pages ten then eleven rows and then reports no more data. A failed page stops
 * the spinner and is asked for again. The 价格信息 entry opens the price web page. titles reads the
 * list's title column, and opened checks a WebViewActivity intent, then returns page(url) so the
 * caller can look for text in the page.
 */
package com.android.lixin.newagriculture.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.activity.SituationActivity;
import com.android.lixin.newagriculture.app.activity.WebViewActivity;
import com.android.lixin.newagriculture.stub.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

/** Issue 6 jobs 5-6: the paged market news (行情) and the price page. */
public class MarketTest extends TradeTestBase {

	private static List<String> titles(SituationActivity s) {
		return column(s, R.id.prlv_sitution, R.id.tv_market_title);
	}

	/** The page the intent opens in WebViewActivity, after checking its title and URL. */
	private static String opened(Intent web, String title, String url) throws Exception {
		assertOpens(WebViewActivity.class, web);
		assertEquals(title, web.getStringExtra("title"));
		assertEquals(url, web.getStringExtra("url"));
		// Follows the intent and checks the started screen shows the same title.
		assertEquals(title, text(follow(web), R.id.tv_title));
		return page(url);
	}

	@Test
	public void marketNewsPagesAndRowOpensItsPage() throws Exception {
		SituationActivity s = open(TradeTest.tradeTab(), R.id.ll_situation, SituationActivity.class);
		assertEquals("市场行情", text(s, R.id.tv_title));
		// The first page holds ten items; the next adds one, and a third pull only toasts "没有数据了".
		waitUntil(() -> titles(s).size() == 10);
		assertEquals("草莓上市量增加价格走低", titles(s).get(0));
		pull(s.findViewById(R.id.prlv_sitution), true);
		waitUntil(() -> titles(s).size() == 11);
		assertEquals("本周全国小麦收购价小幅上涨", titles(s).get(10));
		pull(s.findViewById(R.id.prlv_sitution), true);
		waitUntil(() -> "没有数据了".equals(lastToast()));

		// The row at position 1 opens the page keyed market11, which contains the first title.
		tapRow(s.findViewById(R.id.prlv_sitution), 1);
		assertTrue(opened(next(), "资讯详情", StubServer.pageUrl("market11")).contains("草莓上市量增加价格走低"));
	}

	@Test
	public void failedPageStopsTheSpinnerAndIsAskedForAgain() throws Exception {
		SituationActivity s = launch(SituationActivity.class, null);
		PullToRefreshListView l = s.findViewById(R.id.prlv_sitution);
		waitUntil(() -> titles(s).size() == 10);
		String[] note = {"系统繁忙"};
		// While note[0] holds text, the marketList request fails with that message, as the toast
		// shows. Clearing it lets the retry succeed.
		failWhileSet("marketList", note);
		// Clears any spinner before pulling, so isRefreshing afterwards shows only how the failure
		// was handled.
		l.setRefreshing(false);
		pull(l, true);
		waitUntil(() -> "系统繁忙".equals(lastToast()));
		assertFalse(l.isRefreshing());
		note[0] = null;
		pull(l, true);
		// The retry brings the count to 11, so the failed page was asked for again rather than
		// skipped.
		waitUntil(() -> titles(s).size() == 11);
	}

	@Test
	public void pullDownTellsTheListItsRowsWentAndRefills() throws Exception {
		SituationActivity s = launch(SituationActivity.class, null);
		ListView list = ((PullToRefreshListView) s.findViewById(R.id.prlv_sitution)).getRefreshableView();
		waitUntil(() -> titles(s).size() == 10);
		// Passing false pulls down to refresh.
		pull(s.findViewById(R.id.prlv_sitution), false);
		// ListView's count matches the adapter's only once the list has been told its data
		// changed, so this catches rows cleared without notice.
		assertEquals(list.getAdapter().getCount(), list.getCount());
		waitUntil(() -> titles(s).size() == 10);
	}

	@Test
	public void pageAndPriceRepliesEachTakeTheirOwnBranch() throws Exception {
		SituationActivity s = launch(SituationActivity.class, null);
		waitUntil(() -> titles(s).size() == 10);
		pull(s.findViewById(R.id.prlv_sitution), true);
		s.findViewById(R.id.ll_price_information).performClick();
		Intent[] web = new Intent[1];
		// Keeps the first intent once caught, since a later next() would give null. The list must
		// also reach 11 while the price request is handled.
		waitUntil(() -> titles(s).size() == 11 && (web[0] != null || (web[0] = next()) != null));
		assertEquals(StubServer.pageUrl("price"), web[0].getStringExtra("url"));
		// No second intent is sent, so the page reply did not also open a page.
		assertNull(next());
	}

	@Test
	public void priceInformationOpensThePricePage() throws Exception {
		SituationActivity s = launch(SituationActivity.class, null);
		s.findViewById(R.id.ll_price_information).performClick();
		Intent[] web = new Intent[1];
		waitUntil(() -> (web[0] = next()) != null);
		assertTrue(opened(web[0], "价格信息", StubServer.pageUrl("price")).contains("今日农产品价格"));
	}
}
