/*
 * Tests the messages screen's two tabs, system messages and questions sent to an expert, against
 * the server's messages and questions. Messages load ten to a page. User 1 has eleven, so a pull
 * for more adds one row and a further pull reports no more data. Reading or deleting goes through
 * the row's dialog and is checked both on screen and in the server's list. Switching tabs or
 * pulling down must reload from the first page, and a late reply meant for one tab must not fill
 * the other.
 */
package com.android.lixin.newagriculture.mylists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.activity.MyMessageActivity;
import com.android.lixin.newagriculture.app.activity.MyWebViewActivity;
import com.android.lixin.newagriculture.stub.StubServer;
import com.android.lixin.newagriculture.trade.TradeTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Issue 7 job 3: system messages (paged, read, deleted) and the questions sent to an expert. */
public class MyMessageTest extends TradeTestBase {

	private static List<String> titles(MyMessageActivity m) {
		return column(m, R.id.prlv_message, R.id.tv_message_title);
	}

	/**
	 * The server's message with that id, or null once it has been deleted.
	 */
	private JSONObject message(String id) {
		return StubServer.find(server.list("messages"), "messageId", id);
	}

	@Test
	public void messagesPageAndAreReadOrDeletedOnTheServer() throws Exception {
		login("1");
		MyMessageActivity m = open(tab(R.id.tab_mine), R.id.tv_mymessage, MyMessageActivity.class);
		assertEquals("我的消息", text(m, R.id.tv_title));
		waitUntil(() -> titles(m).size() == 10);
		// The newest message, 系统通知11, comes first and is unread.
		assertEquals("系统通知11 | 未读", titles(m).get(0) + " | " + column(m, R.id.prlv_message, R.id.tv_message_state).get(0));
		pull(m.findViewById(R.id.prlv_message), true);
		waitUntil(() -> titles(m).size() == 11);
		pull(m.findViewById(R.id.prlv_message), true);
		waitUntil(() -> "没有更多数据了".equals(lastToast()));

		tapRow(m.findViewById(R.id.prlv_message), 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message("11").getString("messageContent"), shadowOf(dialog).getMessage().toString());
		// The positive button marks the message read on the server, and the negative one deletes
		// it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 阅读
		waitUntil(() -> "阅读成功".equals(lastToast()));
		assertEquals("1", message("11").getString("isRead"));
		// Position 2 is message 10. Deleting it moves message 9 up to second place.
		tapRow(m.findViewById(R.id.prlv_message), 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 删除
		waitUntil(() -> "删除成功".equals(lastToast()));
		assertEquals("系统通知11 系统通知9", titles(m).get(0) + " " + titles(m).get(1));
		assertNull(message("10"));

		// A fresh screen reloads from the server, so message 11 now shows as read and message 10
		// is absent.
		MyMessageActivity again = launch(MyMessageActivity.class, null);
		waitUntil(() -> titles(again).size() == 10);
		assertEquals("已读", column(again, R.id.prlv_message, R.id.tv_message_state).get(0));
		assertTrue(!titles(again).contains("系统通知10"));
	}

	@Test
	public void switchingTabsReloadsMessagesFromTheirFirstPage() throws Exception {
		login("1");
		MyMessageActivity m = launch(MyMessageActivity.class, null);
		waitUntil(() -> titles(m).size() == 10);
		pull(m.findViewById(R.id.prlv_message), true);
		waitUntil(() -> titles(m).size() == 11);
		// The switch to the questions tab comes while two pages of messages are shown. User 1 gets
		// no questions, so that tab reports no more data.
		m.findViewById(R.id.tv_myansque).performClick();
		waitUntil(() -> "没有更多数据了".equals(lastToast()));
		// Back on messages the list starts again at ten rows, not the eleven loaded before.
		m.findViewById(R.id.tv_mymessage).performClick();
		waitUntil(() -> titles(m).size() == 10);
	}

	@Test
	public void pullAfterReadingReloadsTheMessages() throws Exception {
		login("1");
		MyMessageActivity m = launch(MyMessageActivity.class, null);
		waitUntil(() -> titles(m).size() == 10);
		tapRow(m.findViewById(R.id.prlv_message), 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 阅读
		waitUntil(() -> "阅读成功".equals(lastToast()));
		// pull with false reloads from the top, and the first row must now show as read.
		pull(m.findViewById(R.id.prlv_message), false);
		waitUntil(() -> column(m, R.id.prlv_message, R.id.tv_message_state).indexOf("已读") == 0);
	}

	@Test
	public void receivedQuestionsTabListsQuestionsSentToTheExpertAndOpensThem() throws Exception {
		// User 2 has one system message and receives questions as an expert.
		login("2");
		MyMessageActivity m = open(tab(R.id.tab_mine), R.id.tv_mymessage, MyMessageActivity.class);
		waitUntil(() -> titles(m).size() == 1);
		m.findViewById(R.id.tv_myansque).performClick();
		// A full first page of ten questions, read from the question rows' own title view.
		waitUntil(() -> column(m, R.id.prlv_message, R.id.tv_answer_title).size() == 10);
		assertEquals("苹果树春季修剪要点有哪些？", column(m, R.id.prlv_message, R.id.tv_answer_title).get(0));
		// Clicks the detail area inside the first question row.
		rows(m.findViewById(R.id.prlv_message)).get(0).findViewById(R.id.ll_questiondetail).performClick();
		Intent page = next();
		assertOpens(MyWebViewActivity.class, page);
		assertEquals("12 " + StubServer.pageUrl("question12"), page.getStringExtra("informationId") + " " + page.getStringExtra("url"));
		// The page fetched from that URL must contain the question's title.
		assertTrue(page(page.getStringExtra("url")).contains("苹果树春季修剪要点有哪些？"));
	}

	@Test
	public void questionsTabIsNotConfusedWithTheMessages() throws Exception {
		login("2");
		MyMessageActivity m = launch(MyMessageActivity.class, null);
		waitUntil(() -> titles(m).size() == 1);
		pull(m.findViewById(R.id.prlv_message), true);
		m.findViewById(R.id.tv_myansque).performClick(); // the messages' page 2 is still in flight
		// Waiting half a second lets the late second page of messages arrive while the questions
		// tab is shown.
		MyPublishTest.settle();
		m.findViewById(R.id.tv_mymessage).performClick();
		waitUntil(() -> titles(m).size() == 1);
		m.findViewById(R.id.tv_myansque).performClick();
		waitUntil(() -> column(m, R.id.prlv_message, R.id.tv_answer_title).size() == 10);
		tapRow(m.findViewById(R.id.prlv_message), 2);
		// Tapping a question row opens no dialog, unlike a message row, so those rows were not
		// taken for messages.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
