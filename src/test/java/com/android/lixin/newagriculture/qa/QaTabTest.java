/*
 * Drives the app's Q&A tab, the question comment screen and question search through Robolectric
 * against the stub server. Each test checks three things: what shows on screen, which intents are
 * sent, and what the stub's db holds afterwards. A test opens the tab with answerTab or launches a
 * screen directly, then clicks views found through row. Replies arrive asynchronously, so every
 * expectation after a click or pull is polled with waitUntil. Rows are looked up again after each
 * reload, because a reload can remove the row a test was holding. Several tests send a second
 * request before the first one is answered, to prove both replies are still handled.
 */
package com.android.lixin.newagriculture.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.activity.QuestionCommentActivity;
import com.android.lixin.newagriculture.app.activity.SearchActivity;
import com.android.lixin.newagriculture.app.util.LazyViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;

/** Issue 5 jobs 1-5: the Q&A tab, likes, comments, question search and 真假难辨. */
public class QaTabTest extends QaTestBase {
	/**
	 * Climbs parents from a view inside a list row up to its PullToRefreshListView. The row must
	 * sit inside one, or the climb fails once it runs out of View parents.
	 */
	private static PullToRefreshListView list(View row) {
		while (!(row instanceof PullToRefreshListView)) row = (View) row.getParent();
		return (PullToRefreshListView) row;
	}

	@Test
	public void tabShowsCategoriesAndPagedQuestionsWithImages() throws Exception {
		// Waits until the newest question shows before touching the tab.
		answerTab(NEWEST);
		assertEquals("搜索种植、养殖问题", ((EditText) tab.findViewById(R.id.et_search)).getHint().toString());
		assertTrue(texts(main).contains("种植技术 | 病虫防治 | 畜禽养殖 | 土肥管理"));
		View row = row(main, NEWEST, R.id.ll_questiondetail);
		assertEquals("老农", rowText(row, R.id.tv_username));
		// The newest question carries two pictures, so its image grid's adapter has two items.
		assertEquals(2, ((GridView) row.findViewById(R.id.gv_answerimg)).getAdapter().getCount());
		// The first page holds ten questions.
		assertEquals(10, rows(list(row)).size());
		// Passing true pulls up for the next page, which adds two questions for 12. The row is
		// looked up again because the reload redraws the list.
		pull(list(row), true);
		waitUntil(() -> rows(list(row(main, NEWEST, R.id.ll_questiondetail))).size() == 12);
		assertEquals("小麦叶片发黄是什么原因？", rowText(rows(list(row(main, NEWEST, R.id.ll_questiondetail))).get(11), R.id.tv_answer_title));

		((ViewGroup) tab.findViewById(R.id.ll_classification)).getChildAt(2).performClick();
		assertEquals(2, ((LazyViewPager) tab.findViewById(R.id.lz_pager)).getCurrentItem());
		waitUntil(() -> texts(main).contains("小猪拉稀用什么办法？"));
	}

	@Test
	public void likeCountsOncePerUserAndReloads() throws Exception {
		// The like is recorded under uid "1", the value checked in the stored likes below.
		login("1");
		answerTab(NEWEST);
		row(main, NEWEST, R.id.ll_questiondetail).findViewById(R.id.tv_answer_thumbsup).performClick();
		// The list is briefly empty while it reloads, so the check also waits for NEWEST to be
		// back, with a like count of "1".
		waitUntil(() -> "点赞成功".equals(lastToast()) && texts(main).contains(NEWEST) // the list empties until its reload
				&& rowText(row(main, NEWEST, R.id.ll_questiondetail), R.id.tv_answer_thumbsup).equals("1"));
		// NEWEST is question 12, held at index 11 of the stub's questions array. Its likes array
		// must list the user once.
		assertEquals("[\"1\"]", server.db.getJSONArray("questions").getJSONObject(11).getJSONArray("likes").toString());

		// A second like by the same user is refused with a toast, and the stored likes stay at
		// one.
		row(main, NEWEST, R.id.ll_questiondetail).findViewById(R.id.tv_answer_thumbsup).performClick();
		waitUntil(() -> "您已经点过赞了".equals(lastToast()));
		assertEquals(1, server.db.getJSONArray("questions").getJSONObject(11).getJSONArray("likes").length());
	}

	@Test
	public void likeAndComingBackAfterPagingReloadPageOne() throws Exception {
		login("1");
		answerTab(NEWEST);
		// The same PullToRefreshListView is reused throughout, so rows(list) reflects each reload.
		PullToRefreshListView list = list(row(main, NEWEST, R.id.ll_questiondetail));
		pull(list, true);
		waitUntil(() -> rows(list).size() == 12);
		row(main, NEWEST, R.id.ll_questiondetail).findViewById(R.id.tv_answer_thumbsup).performClick();
		// A like while 12 rows show reloads page one only, so the count drops back to 10.
		waitUntil(() -> "点赞成功".equals(lastToast()) && rows(list).size() == 10);
		// Paging again to 12 means the trip to another category and back must reset the list.
		pull(list, true);
		waitUntil(() -> rows(list).size() == 12);
		LazyViewPager pager = tab.findViewById(R.id.lz_pager);
		// Jumps without animation to the third category and back to the first.
		pager.setCurrentItem(2, false); // swipes to category 3 and back
		pager.setCurrentItem(0, false);
		waitUntil(() -> texts(main).contains(NEWEST));
		// After returning, only the first page of ten is shown.
		assertEquals(10, rows(list(row(main, NEWEST, R.id.ll_questiondetail))).size());
	}

	@Test
	public void pullingUpKeepsTheListWhereItWas() throws Exception {
		answerTab(NEWEST);
		PullToRefreshListView list = list(row(main, NEWEST, R.id.ll_questiondetail));
		ListView view = list.getRefreshableView();
		// Scrolls so position 6 is first visible. After the next page is appended it must still be
		// 6, not back at the top.
		view.setSelection(6);
		waitUntil(() -> view.getFirstVisiblePosition() == 6);
		pull(list, true);
		waitUntil(() -> rows(list).size() == 12);
		assertEquals(6, view.getFirstVisiblePosition());
	}

	@Test
	public void likeWhileAPageLoadsIsStillLiked() throws Exception {
		login("1");
		answerTab(NEWEST);
		synchronized (server) { // the stub answers neither until both are sent
			row(main, NEWEST, R.id.ll_questiondetail).findViewById(R.id.tv_answer_thumbsup).performClick();
			// Running the main looper dry sends the like's request before the pull starts the page
			// request.
			shadowOf(Looper.getMainLooper()).idle();
			pull(list(row(main, NEWEST, R.id.ll_questiondetail)), true);
		}
		waitUntil(() -> "点赞成功".equals(lastToast()));
	}

	@Test
	public void tappingTrueOrFalseWhileTheTabLoadsDoesBoth() throws Exception {
		// Opens the tab without waiting for its list, unlike answerTab, so the click lands while
		// the categories still load.
		main = tab(R.id.tab_answer);
		main.getSupportFragmentManager().executePendingTransactions(); // the tab asks for its categories
		// Goes through main because tab is only set by answerTab.
		main.findViewById(R.id.ll_distinguish).performClick();
		// Both must happen: the list still fills, and the 真假难辨 page intent is still sent.
		waitUntil(() -> texts(main).contains(NEWEST));
		// A one-element array lets the lambda keep the intent it takes from next(), which gives
		// null while nothing is waiting.
		Intent[] page = new Intent[1];
		waitUntil(() -> (page[0] = next()) != null);
		opensPage(page[0], "真假难辨", "trueOrfalse");
	}

	@Test
	public void commentPostedWhileAPageLoadsStillPosts() throws Exception {
		login("2");
		// Launches the comment screen directly for question 12, without passing through the tab.
		QuestionCommentActivity comments = launch(QuestionCommentActivity.class, new Intent().putExtra("questionID", "12"));
		((EditText) comments.findViewById(R.id.et_comment)).setText("多施有机肥");
		// Posting and then pulling at once makes the two requests overlap; the post must still
		// succeed.
		comments.findViewById(R.id.btn_comment).performClick();
		pull(comments.findViewById(R.id.prlv_comment), true);
		waitUntil(() -> "评论成功".equals(lastToast()));
	}

	@Test
	public void commentsShowQuestionPageAndPostingAddsOne() throws Exception {
		login("2");
		// Adds ten comments on question 12 with times 08:00 to 08:09. The single-digit suffix only
		// works while i stays below 10. The comments then span pages: after one pull, 12 rows
		// show.
		for (int i = 0; i < 10; i++) {
			server.db.getJSONArray("questionComments").put(new JSONObject().put("commentId", "c" + i).put("questionId", "12").put("uid", "1")
					.put("text", "旧回答" + i).put("time", "2024-05-06 08:0" + i));
		}
		answerTab(NEWEST);
		row(main, NEWEST, R.id.ll_questiondetail).findViewById(R.id.tv_answer_comment).performClick();
		Intent open = next();
		assertEquals("12", open.getStringExtra("questionID"));
		QuestionCommentActivity comments = (QuestionCommentActivity) follow(open);
		// The header shows the question title, and the first page includes the last added comment,
		// "旧回答9".
		waitUntil(() -> texts(comments).contains(NEWEST) && texts(comments).contains("旧回答9"));
		PullToRefreshListView list = comments.findViewById(R.id.prlv_comment);
		pull(list, true);
		waitUntil(() -> rows(list).size() == 12);

		// With the box empty, the post is refused with a toast before any request.
		comments.findViewById(R.id.btn_comment).performClick();
		assertEquals("请输入回答", lastToast());
		((EditText) comments.findViewById(R.id.et_comment)).setText("  多施有机肥  ");
		comments.findViewById(R.id.btn_comment).performClick();
		waitUntil(() -> "评论成功".equals(lastToast()) && texts(comments).contains("多施有机肥"));
		// The stub's rendered page for question 12 now includes the new comment.
		assertTrue(server.db.getJSONObject("pages").getString("question12").contains("多施有机肥"));

		// Tapping the question header opens its web page titled NEWEST.
		comments.findViewById(R.id.ll_question).performClick();
		opensPage(next(), NEWEST, "question12");
	}

	@Test
	public void questionWithoutCommentsStillShowsAndOpens() throws Exception {
		String q = "西瓜嫁接用什么砧木好？"; // question 11, no comments
		QuestionCommentActivity comments = launch(QuestionCommentActivity.class, new Intent().putExtra("questionID", "11"));
		// A question with no comments answers with the "暂无评论" toast, yet the header is still
		// filled.
		waitUntil(() -> "暂无评论".equals(lastToast()));
		assertTrue(texts(comments).contains(q));
		comments.findViewById(R.id.ll_question).performClick();
		opensPage(next(), q, "question11");
	}

	@Test
	public void searchButtonAndKeyboardBothSearchQuestions() throws Exception {
		answerTab(NEWEST);
		EditText box = tab.findViewById(R.id.et_search);
		// An empty search box toasts instead of sending an intent.
		tab.findViewById(R.id.tv_search).performClick();
		assertEquals("输入框为空，请输入", lastToast());
		box.setText("黄");
		tab.findViewById(R.id.tv_search).performClick();
		Intent byButton = next();
		// Covers the keyboard path: with focus on the box, IME_ACTION_SEARCH must send the same
		// search as the button.
		box.requestFocus();
		shadowOf(main).setCurrentFocus(box); // Robolectric keeps the activity's focus apart from the views'
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent byKeyboard = next();
		// Both intents open SearchActivity with stag 1 and the typed text.
		for (Intent i : new Intent[]{byButton, byKeyboard}) {
			assertOpens(SearchActivity.class, i);
			assertEquals(1, i.getIntExtra("stag", -1));
			assertEquals("黄", i.getStringExtra("searchQuestionText"));
		}
		SearchActivity search = (SearchActivity) follow(byButton);
		// Both questions containing "黄" are listed.
		waitUntil(() -> texts(search).contains("大棚黄瓜徒长怎么控制？") && texts(search).contains("小麦叶片发黄是什么原因？"));
		ListView results = (ListView) views(search.getWindow().getDecorView(), v -> v instanceof ListView).get(0);
		// The item at position 1 opens question 3's page.
		results.performItemClick(results.getChildAt(1), 1, 0);
		opensPage(next(), "大棚黄瓜徒长怎么控制？", "question3");
	}

	@Test
	public void trueOrFalseOpensItsPage() throws Exception {
		answerTab(NEWEST);
		tab.findViewById(R.id.ll_distinguish).performClick();
		Intent[] page = new Intent[1];
		// The page intent may follow a request, so it is polled for rather than read at once.
		waitUntil(() -> (page[0] = next()) != null);
		opensPage(page[0], "真假难辨", "trueOrfalse");
	}
}
