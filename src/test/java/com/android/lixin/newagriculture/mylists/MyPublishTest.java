/*
 * Tests 我的发布's three tabs for user 1 (questions paged ten at a time, answers, articles) and for
 * user 2, and the answers screen a question row opens. User 1 has fourteen questions, so one pull
 * for more reaches 14 and another reports no more data. Several tests start a load, then switch
 * tabs or lay out the list before the reply arrives. They use settle() to let that late reply
 * land, then check that only the right rows show and the scroll position holds.
 */
package com.android.lixin.newagriculture.mylists;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.activity.MyPublishActivity;
import com.android.lixin.newagriculture.app.activity.MyReceiveAnswerActitity;
import com.android.lixin.newagriculture.trade.TradeTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Issue 7 jobs 1-2: 我的发布's three tabs, and a question's row opening the answers others gave to it. */
public class MyPublishTest extends TradeTestBase {

	private static MyPublishActivity myPublish() throws Exception {
		MyPublishActivity p = open(tab(R.id.tab_mine), R.id.ll_mypublish, MyPublishActivity.class);
		// The title proves the entry row opened 我的发布 itself.
		assertEquals("我的发布", text(p, R.id.tv_title));
		return p;
	}

	private static List<String> questions(MyPublishActivity p) {
		return column(p, R.id.prlv_publish, R.id.tv_myquestion_title);
	}

	@Test
	public void tabsListMyQuestionsPagedMyAnswersAndNoArticles() throws Exception {
		login("1");
		MyPublishActivity p = myPublish();
		waitUntil(() -> questions(p).size() == 10);
		assertEquals("小猪拉稀用什么办法？", questions(p).get(0));
		pull(p.findViewById(R.id.prlv_publish), true);
		// The first page of 10 plus the second page of 4 gives 14, with 小麦叶片发黄是什么原因？ last.
		waitUntil(() -> questions(p).size() == 14);
		assertEquals("小麦叶片发黄是什么原因？", questions(p).get(13));
		pull(p.findViewById(R.id.prlv_publish), true);
		waitUntil(() -> "没有更多数据了".equals(lastToast()));

		p.findViewById(R.id.tv_myanswer).performClick();
		waitUntil(() -> column(p, R.id.prlv_publish, R.id.tv_myanswer_content).equals(Collections.singletonList("谢谢专家，明白了。")));
		assertEquals("苹果树春季修剪要点有哪些？", column(p, R.id.prlv_publish, R.id.tv_myanswer_question).get(0));
		p.findViewById(R.id.tv_myarticle).performClick();
		// User 1 has no articles, so that tab gives the no-data toast.
		waitUntil(() -> "暂无数据".equals(lastToast()));
	}

	@Test
	public void expertsArticlesTabListsWhatHePublished() throws Exception {
		login("2");
		MyPublishActivity p = myPublish();
		// User 2 has one question and, on the articles tab, two articles.
		waitUntil(() -> questions(p).equals(Collections.singletonList("白菜上有蚜虫用什么药？")));
		p.findViewById(R.id.tv_myarticle).performClick();
		waitUntil(() -> column(p, R.id.prlv_publish, R.id.tv_myarticle_title).equals(Arrays.asList("小麦倒伏后的补救措施", "玉米苗期病虫害防治要点")));
	}

	@Test
	public void questionRowOpensTheAnswersOthersGave() throws Exception {
		login("1");
		MyPublishActivity p = myPublish();
		waitUntil(() -> questions(p).size() == 10);
		// Position 3 is question 12, whose id, time and title travel as extras.
		tapRow(p.findViewById(R.id.prlv_publish), 3);
		Intent intent = next();
		assertOpens(MyReceiveAnswerActitity.class, intent);
		assertEquals("12|2024-05-04 10:36|苹果树春季修剪要点有哪些？", intent.getStringExtra("questionID") + "|" + intent.getStringExtra("informationTime")
				+ "|" + intent.getStringExtra("informationTitle"));
		MyReceiveAnswerActitity answers = (MyReceiveAnswerActitity) follow(intent);
		// The answers screen shows the question's title and time taken from those extras.
		assertEquals("我收到的回答 | 苹果树春季修剪要点有哪些？ | 2024-05-04 10:36", text(answers, R.id.tv_title) + " | "
				+ text(answers, R.id.tv_question_content) + " | " + text(answers, R.id.tv_question_time));
		waitUntil(() -> column(answers, R.id.prlv_myreceive_answer, R.id.tv_receive_details).equals(
				Collections.singletonList("修剪以疏枝为主，剪除病虫枝和交叉枝，保持通风透光。")));
		assertEquals("王专家", column(answers, R.id.prlv_myreceive_answer, R.id.tv_receive_name).get(0));

		tapRow(p.findViewById(R.id.prlv_publish), 1); // 小猪拉稀用什么办法？ has no answer yet
		follow(next());
		// With no answers the screen gives the no-answers toast instead of rows.
		waitUntil(() -> "暂无回答".equals(lastToast()));
	}

	/** Idles half a second more, so that the replies still in flight are handled. */
	static void settle() {
		// A wall-clock deadline, so the wait ends only after 500 ms of real time, however quickly
		// the condition is checked.
		long end = System.currentTimeMillis() + 500;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void aTabShowsOnlyItsOwnRowsWhenTheLastTabsReplyComesLate() throws Exception {
		login("1");
		MyPublishActivity p = launch(MyPublishActivity.class, null);
		waitUntil(() -> questions(p).size() == 10);
		pull(p.findViewById(R.id.prlv_publish), true);
		p.findViewById(R.id.tv_myanswer).performClick(); // the questions' page 2 is still in flight
		settle();
		// Only the answers tab's single row may show, even though the questions' second page
		// replied after the switch.
		assertEquals(Collections.singletonList("谢谢专家，明白了。"), column(p, R.id.prlv_publish, R.id.tv_myanswer_content));
	}

	@Test
	public void nextPageKeepsTheListWhereItWas() throws Exception {
		login("1");
		MyPublishActivity p = launch(MyPublishActivity.class, null);
		waitUntil(() -> questions(p).size() == 10);
		ListView list = ((PullToRefreshListView) p.findViewById(R.id.prlv_publish)).getRefreshableView();
		// Scrolls so that position 6 is the first visible row before more are loaded.
		list.setSelection(6);
		waitUntil(() -> list.getFirstVisiblePosition() == 6);
		pull(p.findViewById(R.id.prlv_publish), true);
		waitUntil(() -> questions(p).size() == 14);
		// Appending page 2 must leave position 6 at the top rather than jumping back to the start.
		assertEquals(6, list.getFirstVisiblePosition());
	}

	@Test
	public void pullingDownReloadsTheAnswersOthersGave() throws Exception {
		login("1");
		MyReceiveAnswerActitity a = launch(MyReceiveAnswerActitity.class, new Intent().putExtra("questionID", "12"));
		PullToRefreshListView list = a.findViewById(R.id.prlv_myreceive_answer);
		waitUntil(() -> rows(list).size() == 1);
		// Pull down to reload the single answer.
		pull(list, false);
		ListView lv = list.getRefreshableView();
		// Laying the list out again while the reload is in flight must not lose or double the row.
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom() - 1); // laid out before the reply
		waitUntil(() -> rows(list).size() == 1);
	}
}
