/*
 * Tests the trade tab of MainActivity and TradeDetailsActivity against the stub server. The demand
 * list pages 10 then 12 and reports when it is done, the disclaimer toggles, and the 筛选 screen
 * filters by 供/求 or by channel. tradeTab, names and filter are static so the other trade tests
 * reuse them; filter runs the full round trip to FilterActivity and back. The details screen shows
 * every field and opens ImagePagerActivity at its one picture, while a tap opens nothing when the
 * demand has no details.
 */
package com.android.lixin.newagriculture.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.MainActivity;
import com.android.lixin.newagriculture.app.activity.FilterActivity;
import com.android.lixin.newagriculture.app.activity.TradeDetailsActivity;
import com.android.lixin.newagriculture.app.photoView.imagepage.ImagePagerActivity;
import com.android.lixin.newagriculture.stub.StubServer;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/** Issue 6 jobs 1-3: the trade tab's paged list and disclaimer, the 供/求 and channel filter, a demand's details. */
public class TradeTest extends TradeTestBase {

	static MainActivity tradeTab() {
		MainActivity main = tab(R.id.tab_trade);
		// The tab counts as ready once its first page of ten names shows.
		waitUntil(() -> names(main).size() == 10);
		return main;
	}

	static List<String> names(Activity a) {
		return column(a, R.id.prlv_trade, R.id.tv_demand_name);
	}

	/** Opens 筛选 from the trade tab, makes the choice there and hands its result back to the tab. */
	static void filter(MainActivity main, Consumer<FilterActivity> choice) throws Exception {
		main.findViewById(R.id.tv_filter).performClick();
		Intent request = next();
		FilterActivity filter = (FilterActivity) follow(request);
		// Waits for the six channels, so choice acts on a filled grid.
		waitUntil(() -> column(filter, R.id.prgv_tilter, R.id.tv_screening_text).size() == 6);
		assertEquals("筛选", text(filter, R.id.tv_title));
		choice.accept(filter);
		// Hands the filter's result back to main, which applies it to its list.
		returnResult(main, request, filter);
	}

	@Test
	public void tabPagesDemandsTogglesDisclaimerAndRowOpensDetails() throws Exception {
		MainActivity main = tradeTab();
		assertEquals(Arrays.asList("求购复合肥", "新鲜草莓采摘"), names(main).subList(0, 2));
		// The two newest rows are one 求 and one 供.
		assertEquals(Arrays.asList("求", "供"), column(main, R.id.prlv_trade, R.id.tv_demand_type).subList(0, 2));
		pull(main.findViewById(R.id.prlv_trade), true);
		waitUntil(() -> names(main).size() == 12);
		assertEquals("优质小麦5万斤", names(main).get(11));
		pull(main.findViewById(R.id.prlv_trade), true);
		// A third pull gets nothing new: a toast, and the count stays at 12.
		waitUntil(() -> "数据加载完成".equals(lastToast()));
		assertEquals(12, names(main).size());

		View disclaimer = main.findViewById(R.id.tv_shengming);
		assertEquals(View.GONE, disclaimer.getVisibility());
		main.findViewById(R.id.tv_show).performClick();
		assertEquals(View.VISIBLE, disclaimer.getVisibility());
		main.findViewById(R.id.tv_show).performClick();
		assertEquals(View.GONE, disclaimer.getVisibility());

		// The row at position 2 opens details for demand id 11.
		tapRow(main.findViewById(R.id.prlv_trade), 2);
		Intent details = next();
		assertOpens(TradeDetailsActivity.class, details);
		assertEquals("11", details.getStringExtra("demandId"));
	}

	@Test
	public void filterKeepsDemandOrSupplyRowsAndChannelListsItsEntries() throws Exception {
		MainActivity main = tradeTab();
		filter(main, f -> f.findViewById(R.id.tv_qiu).performClick());
		// The 4 求 and 6 供 rows together make up the ten of the first page, and each filter keeps
		// its own type in order.
		assertEquals(Arrays.asList("求购复合肥", "求购西瓜苗", "求购仔猪50头", "求购土豆10吨"), names(main));
		assertEquals(Collections.nCopies(4, "求"), column(main, R.id.prlv_trade, R.id.tv_demand_type));
		filter(main, f -> f.findViewById(R.id.tv_gong).performClick());
		assertEquals(Arrays.asList("新鲜草莓采摘", "有机肥出售", "鲜活草鱼", "散养土鸡出售", "红富士苹果批发", "大棚西红柿上市"), names(main));

		filter(main, f -> tapRow(f.findViewById(R.id.prgv_tilter), 1)); // 蔬菜
		// A channel choice is waited for, while the 供/求 results above are asserted at once.
		waitUntil(() -> names(main).equals(Arrays.asList("求购西瓜苗", "求购土豆10吨", "大棚西红柿上市")));
	}

	@Test
	public void supplyFilterPagesOnToTheNextPage() throws Exception {
		MainActivity main = tradeTab();
		filter(main, f -> f.findViewById(R.id.tv_gong).performClick());
		pull(main.findViewById(R.id.prlv_trade), true);
		// Paging with 供 on adds only the supply rows of the next page: six plus one gives 7,
		// ending with "优质小麦5万斤".
		waitUntil(() -> names(main).size() == 7);
		assertEquals("优质小麦5万斤", names(main).get(6));
	}

	@Test
	public void newChannelListsOnlyItsOwnRows() throws Exception {
		MainActivity main = tradeTab();
		// Switching channel replaces the rows rather than adding to them.
		filter(main, f -> tapRow(f.findViewById(R.id.prgv_tilter), 3)); // 畜禽
		waitUntil(() -> names(main).equals(Arrays.asList("求购仔猪50头", "散养土鸡出售")));
		filter(main, f -> tapRow(f.findViewById(R.id.prgv_tilter), 5)); // 农资
		waitUntil(() -> names(main).equals(Arrays.asList("求购复合肥", "有机肥出售")));
	}

	@Test
	public void marketButtonLeavesTheChannelForTheWholeList() throws Exception {
		MainActivity main = tradeTab();
		filter(main, f -> tapRow(f.findViewById(R.id.prgv_tilter), 1)); // 蔬菜
		waitUntil(() -> names(main).size() == 3);
		// Leaving the channel restores the full first page at once, and paging then goes on to 12.
		main.findViewById(R.id.ll_trade).performClick();
		assertEquals(10, names(main).size());
		pull(main.findViewById(R.id.prlv_trade), true);
		waitUntil(() -> names(main).size() == 12);
	}

	@Test
	public void detailsShowEveryFieldAndPictureOpensPagerAtIt() throws Exception {
		TradeDetailsActivity d = launch(TradeDetailsActivity.class, new Intent().putExtra("demandId", "3"));
		waitUntil(() -> text(d, R.id.tv_demand_title).equals("大棚西红柿上市"));
		String[] shown = new String[9];
		// The nine TextViews are read in this order and compared against one list below.
		int[] ids = {R.id.tv_title, R.id.tv_demand_type, R.id.tv_demand_price, R.id.tv_demand_time, R.id.tv_demand_address, R.id.tv_information_kinds,
				R.id.tv_information_name, R.id.tv_information_phone, R.id.tv_information_details};
		for (int i = 0; i < ids.length; i++) {
			shown[i] = text(d, ids[i]);
		}
		assertEquals(Arrays.asList("供求详情", "供", "￥:2.50元/斤", "2024-05-04 09:00", "山东省寿光市", "蔬菜", "王姐", "13900000013",
				"自家大棚种植，果形好，每天可供货3吨。"), Arrays.asList(shown));

		d.findViewById(R.id.iv_demand_icon).performClick();
		Intent pager = next();
		assertOpens(ImagePagerActivity.class, pager);
		// The pager gets the demand's single picture URL and starts at index 0, so its indicator
		// reads "1/1".
		assertEquals(Collections.singletonList(StubServer.image("demand3")), pager.getStringArrayListExtra("image_urls"));
		assertEquals(0, pager.getIntExtra("image_index", -1));
		assertEquals("1/1", text(follow(pager), R.id.indicator));
	}

	@Test
	public void pictureTapWithoutDetailsOpensNothing() {
		// Demand 99 yields no details, so tapping the picture sends no intent.
		TradeDetailsActivity d = launch(TradeDetailsActivity.class, new Intent().putExtra("demandId", "99"));
		d.findViewById(R.id.iv_demand_icon).performClick();
		assertNull(next());
	}
}
