/*
 * Tests the favourites list, and the refusal the three my-lists screens show when nobody is logged
 * in. Rows are read back per column, as the texts under one view id. Tapping a row opens a
 * two-item dialog: item 0 views the article and item 1 deletes the favourite on the server. The
 * last test deletes while a second page is loading, so the late page reply must neither bring the
 * deleted row back nor drop the other one.
 */
package com.android.lixin.newagriculture.mylists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.activity.MyCollectionActivity;
import com.android.lixin.newagriculture.app.activity.MyMessageActivity;
import com.android.lixin.newagriculture.app.activity.MyPublishActivity;
import com.android.lixin.newagriculture.app.activity.MyWebViewActivity;
import com.android.lixin.newagriculture.stub.StubServer;
import com.android.lixin.newagriculture.trade.TradeTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Issue 7 job 4: my favourites (open, delete); and what the my-lists screens show when the server refuses. */
public class MyCollectionTest extends TradeTestBase {

	private static List<String> titles(MyCollectionActivity c) {
		return column(c, R.id.recive_mycollection, R.id.tv_collection_title);
	}

	@Test
	public void favouritesOpenTheArticleOrAreDeletedOnTheServer() throws Exception {
		login("1");
		MyCollectionActivity c = open(tab(R.id.tab_mine), R.id.tv_mycollection, MyCollectionActivity.class);
		// User 1's two favourites, in this order.
		waitUntil(() -> titles(c).equals(Arrays.asList("水稻育秧期温度管理技巧", "小麦春季追肥怎么做才高产")));
		// Pulling up for more finds nothing further and gives the all-loaded toast.
		pull(c.findViewById(R.id.recive_mycollection), true);
		waitUntil(() -> "数据已经加载完成".equals(lastToast()));

		// Position 1 is the first favourite, 水稻育秧期温度管理技巧.
		tapRow(c.findViewById(R.id.recive_mycollection), 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 查看详情
		Intent article = next();
		assertOpens(MyWebViewActivity.class, article);
		// The intent carries the article's id, title, page URL for that id and author, joined so
		// one assertion shows all four.
		assertEquals("3 水稻育秧期温度管理技巧 " + StubServer.BASE + "/web/infomaturll?id=3 陈志强", article.getStringExtra("informationId") + " "
				+ article.getStringExtra("title") + " " + article.getStringExtra("url") + " " + article.getStringExtra("author"));

		tapRow(c.findViewById(R.id.recive_mycollection), 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 删除
		waitUntil(() -> "删除成功".equals(lastToast()));
		// Only the other favourite stays on screen, and favourite 2 is gone from the server's
		// list.
		assertEquals(Collections.singletonList("小麦春季追肥怎么做才高产"), titles(c));
		assertNull(StubServer.find(server.list("favorites"), "favoriteId", "2"));
	}

	@Test
	public void loggedOutUsersListsShowTheServersRefusal() {
		for (Class<? extends Activity> screen : Arrays.asList(MyPublishActivity.class, MyMessageActivity.class, MyCollectionActivity.class)) {
			// Toasts are cleared for each screen, so each refusal must come from that screen.
			ShadowToast.reset();
			// No login here, so each screen's first load is refused.
			launch(screen, null);
			waitUntil(() -> "请先登录".equals(lastToast()));
		}
	}

	@Test
	public void deletingWhileAPageLoadsRemovesOnlyThatFavourite() throws Exception {
		login("1");
		MyCollectionActivity c = launch(MyCollectionActivity.class, null);
		waitUntil(() -> titles(c).size() == 2);
		pull(c.findViewById(R.id.recive_mycollection), true);
		tapRow(c.findViewById(R.id.recive_mycollection), 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 删除, while page 2 is in flight
		// Two toasts in all show that both the page reply and the delete have been handled.
		waitUntil(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(Collections.singletonList("小麦春季追肥怎么做才高产"), titles(c));
	}
}
