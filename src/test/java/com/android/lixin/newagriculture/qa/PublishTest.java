/*
 * Tests the publish menu and the three flows it leads to: asking a question with a category, an
 * expert and a photo, writing an article, and applying as an expert with qualification photos.
 * photo() taps the open dialog, writes a JPEG where the started intent points, delivers the
 * result, and returns the next activity the form starts for a result so the caller can check it.
 * Popups are found through the latest popup window, tracked in a one-slot array so each wait sees
 * a new popup rather than the one already handled. Results are checked on screen, through toasts,
 * and in the server's db arrays.
 */
package com.android.lixin.newagriculture.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.activity.ApplySelectExpertActivity;
import com.android.lixin.newagriculture.app.activity.ImageActivity;
import com.android.lixin.newagriculture.app.activity.LoginActivity;
import com.android.lixin.newagriculture.app.activity.MyMessageActivity;
import com.android.lixin.newagriculture.app.activity.MyPublishActivity;
import com.android.lixin.newagriculture.app.activity.PublishActivity;
import com.android.lixin.newagriculture.app.activity.PublishArticleActivity;
import com.android.lixin.newagriculture.app.activity.PublishQuestionActivity;
import com.android.lixin.newagriculture.app.activity.QualificationsActivity;
import com.android.lixin.newagriculture.app.util.SharedPreferencesUtil;
import com.android.lixin.newagriculture.stub.DeviceMediaStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Issue 5 jobs 6-9: the publish menu, publishing a question or an article, applying as an expert; then their checks. */
public class PublishTest extends QaTestBase {

	/** Answers the activity's photo dialog with a JPEG: 拍照 (written where the camera is asked to) or 从相册选择 (a picked file). */
	private static ShadowActivity.IntentForResult photo(Activity a, boolean camera) throws Exception {
		// Registered before the tap, so content queries to MediaStore.AUTHORITY reach
		// DeviceMediaStore.
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		ShadowDialog.getLatestDialog().findViewById(camera ? R.id.tv_photograph : R.id.tv_album).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		// For the camera, the file must sit at the path in EXTRA_OUTPUT, where the form asked for
		// it. For the album, any file works because its Uri is returned as data.
		File out = camera ? new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()) : new File(a.getCacheDir(), "picked.jpg");
		// The directory behind the camera's output path may not exist yet.
		out.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
		// The camera answers with no data, since its result is the file itself. The album answers
		// with the file's Uri.
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(out)));
		// The follow-up the form starts for a result, such as ImageActivity after a camera photo.
		return shadowOf(a).getNextStartedActivityForResult();
	}

	private static ListView popupList(PopupWindow[] seen, int listId) {
		// seen[0] holds the popup already used, so this waits for a different one. It starts as
		// null, so the first wait accepts any popup.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != seen[0]);
		seen[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return seen[0].getContentView().findViewById(listId);
	}

	/** Category 种植技术 and expert 农技专家 (job "4") chosen from their popups. */
	private PublishQuestionActivity questionForm() {
		PublishQuestionActivity form = launch(PublishQuestionActivity.class, null);
		PopupWindow[] seen = {null};
		form.findViewById(R.id.tv_questionkinds).performClick();
		ListView kinds = popupList(seen, R.id.lv_popwindow);
		// Four categories, with 种植技术 at position 0.
		assertEquals(4, kinds.getAdapter().getCount());
		kinds.performItemClick(null, 0, 0);
		form.findViewById(R.id.btn_selectexport).performClick();
		ListView experts = popupList(seen, R.id.lv_popwindowexpert);
		assertEquals(3, experts.getAdapter().getCount()); // the jobs of jobType "0"
		// Position 0 is 农技专家, which later reaches the server as expertsID 4.
		experts.performItemClick(null, 0, 0);
		assertEquals("种植技术 | 农技专家", ((TextView) form.findViewById(R.id.tv_questionkinds)).getText() + " | "
				+ ((TextView) form.findViewById(R.id.btn_selectexport)).getText());
		return form;
	}

	@Test
	public void menuShowsServerLabelsAndSendsLoggedOutUserToLogin() throws Exception {
		ActivityController<PublishActivity> shown = Robolectric.buildActivity(PublishActivity.class).setup();
		PublishActivity menu = shown.get();
		// Waiting for the three labels ensures the menu has its server labels before it is tapped.
		waitUntil(() -> texts(menu).contains("我要提问 | 发布求购 | 发表文章"));
		menu.findViewById(R.id.ll_question).performClick();
		// Logged out, the question row goes to login and the menu stays open.
		assertOpens(LoginActivity.class, next());
		assertFalse(menu.isFinishing());
		login("1"); // then back to the menu
		// The menu is paused and resumed, as when login closes over it, before it is tapped again.
		shown.pause().resume();
		menu.findViewById(R.id.ll_question).performClick();
		assertOpens(PublishQuestionActivity.class, next());
	}

	@Test
	public void cameraPhotoArrivesAfterTheFormIsRecreated() throws Exception {
		login("1");
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		ActivityController<PublishQuestionActivity> shown = Robolectric.buildActivity(PublishQuestionActivity.class).setup();
		((GridView) shown.get().findViewById(R.id.gv_addidcardphoto)).performItemClick(null, 0, 0);
		// The camera is chosen, and its intent's EXTRA_OUTPUT names the file the form will look
		// for.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_photograph).performClick();
		Intent camera = shadowOf(shown.get()).getNextStartedActivityForResult().intent;
		File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		// Created empty at the requested path, as the camera would leave it.
		out.createNewFile();
		PublishQuestionActivity form = shown.recreate().get(); // the system freed it while the camera ran
		// Request code 1 with no data. The recreated form must still find the photo and open
		// ImageActivity, so it has to keep the path across recreate.
		form.onActivityResult(1, Activity.RESULT_OK, null);
		assertOpens(ImageActivity.class, shadowOf(form).getNextStartedActivityForResult().intent);
	}

	@Test
	public void articleMenuIsGatedByPositionType() throws Exception {
		login("1");
		// Each listed positionType has its own refusal toast, and none of them may close the menu.
		String[][] gate = {{"0", "专家未提交资质"}, {"1", "资质审核中"}, {"2", "资质未通过审核，请重新提交"}, {"4", "用户被禁用"}};
		for (String[] g : gate) {
			SharedPreferencesUtil.putSharePre(RuntimeEnvironment.getApplication(), "positionType", g[0]);
			PublishActivity menu = launch(PublishActivity.class, null);
			menu.findViewById(R.id.ll_artical).performClick();
			assertEquals(g[1], lastToast());
			assertFalse(menu.isFinishing());
		}
		// No screen was started in any round.
		assertEquals(null, next());
	}

	@Test
	public void publishedQuestionWithPhotoReachesCategoryAskerAndExpert() throws Exception {
		login("1");
		PublishActivity menu = launch(PublishActivity.class, null);
		menu.findViewById(R.id.ll_question).performClick();
		assertOpens(PublishQuestionActivity.class, next());
		// With a user logged in, the menu opens the form and closes itself.
		assertTrue(menu.isFinishing());

		PublishQuestionActivity form = questionForm();
		GridView photos = form.findViewById(R.id.gv_addidcardphoto);
		photos.performItemClick(null, 0, 0); // the "add" cell
		ShadowActivity.IntentForResult rotate = photo(form, true);
		assertOpens(ImageActivity.class, rotate.intent);
		// ImageActivity is launched with the intent the form sent, turned left once and sent. Its
		// result is then fed back to the form by hand.
		ImageActivity image = launch(ImageActivity.class, rotate.intent);
		image.findViewById(R.id.tv_left).performClick();
		image.findViewById(R.id.tv_send).performClick();
		shadowOf(form).receiveResult(rotate.intent, shadowOf(image).getResultCode(), shadowOf(image).getResultIntent());
		// Two cells: the new photo and the add cell.
		assertEquals(2, photos.getAdapter().getCount());
		type(form, R.id.et_question_content, "叶子上有白粉怎么办？");
		form.findViewById(R.id.btn_publishquestion).performClick();
		waitUntil(() -> "发布问题成功".equals(lastToast()));
		assertTrue(form.isFinishing());

		// Index 15 is the new question, since the seeded data holds 15, as the next test asserts.
		JSONObject q = server.db.getJSONArray("questions").getJSONObject(15);
		// Category 1, expert 4 and one image reached the server.
		assertEquals("1|4|1", q.getString("firstCategoryId") + "|" + q.getString("expertsID") + "|" + q.getJSONArray("images").length());
		answerTab("叶子上有白粉怎么办？");
		MyPublishActivity mine = launch(MyPublishActivity.class, null);
		waitUntil(() -> texts(mine).contains("叶子上有白粉怎么办？"));
		// As user 2, the chosen expert, the question shows in the inbox's questions tab.
		login("2");
		MyMessageActivity inbox = launch(MyMessageActivity.class, null);
		inbox.findViewById(R.id.tv_myansque).performClick();
		waitUntil(() -> texts(inbox).contains("叶子上有白粉怎么办？"));
	}

	@Test
	public void questionNeedsCategoryExpertAndSomeContent() throws Exception {
		login("1");
		PublishQuestionActivity bare = launch(PublishQuestionActivity.class, null);
		bare.findViewById(R.id.btn_publishquestion).performClick();
		// Without a category the form refuses first, before any other field is checked.
		assertEquals("请选择问题类别", lastToast());
		PublishQuestionActivity form = questionForm();
		// Blank content counts as nothing to publish, so the question is refused and the server
		// still holds 15.
		type(form, R.id.et_question_content, "   ");
		form.findViewById(R.id.btn_publishquestion).performClick();
		assertEquals("你未发布任何内容，请至少完成一项进行发布", lastToast());
		assertEquals(15, server.db.getJSONArray("questions").length());
	}

	@Test
	public void categoryAndExpertAskedTogetherBothOpen() {
		PublishQuestionActivity form = launch(PublishQuestionActivity.class, null);
		form.findViewById(R.id.tv_questionkinds).performClick();
		form.findViewById(R.id.btn_selectexport).performClick();
		// Both popups must be up at once. shown() finds each list among the window manager's
		// views.
		waitUntil(() -> shown(form, R.id.lv_popwindow) && shown(form, R.id.lv_popwindowexpert));
	}

	private static boolean shown(Activity a, int listId) {
		// Searches every view added through the activity's window manager, which includes popup
		// content, for the list id.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) if (v.findViewById(listId) != null) return true;
		return false;
	}

	@Test
	public void refusedQuestionLeavesNoLoadingShowing() {
		login("1");
		launch(PublishQuestionActivity.class, null).findViewById(R.id.btn_publishquestion).performClick();
		assertEquals("请选择问题类别", lastToast());
		Dialog loading = ShadowDialog.getLatestDialog();
		// The refusal comes before anything is sent, so no loading dialog may be left showing.
		assertTrue(loading == null || !loading.isShowing());
	}

	@Test
	public void approvedExpertPublishesArticle() throws Exception {
		login("2");
		PublishActivity menu = launch(PublishActivity.class, null);
		menu.findViewById(R.id.ll_artical).performClick();
		// User 2 passes the article gate, so the menu opens the editor and closes.
		PublishArticleActivity editor = (PublishArticleActivity) follow(next());
		assertTrue(menu.isFinishing());
		editor.findViewById(R.id.btn_publisharticle).performClick();
		// An empty title is refused first, then an empty body.
		assertEquals("请输入文章标题", lastToast());
		type(editor, R.id.et_article_title, "夏季果园防旱要点");
		editor.findViewById(R.id.btn_publisharticle).performClick();
		assertEquals("请输入文章内容", lastToast());
		type(editor, R.id.et_article_text, "早浇水、覆草保墒。");
		editor.findViewById(R.id.btn_publisharticle).performClick();
		waitUntil(() -> "发布文章成功".equals(lastToast()));
		assertTrue(editor.isFinishing());

		JSONArray articles = server.db.getJSONArray("articles");
		// The last article is the new one, owned by user 2.
		assertEquals("2", articles.getJSONObject(articles.length() - 1).getString("uid"));
		MyPublishActivity mine = launch(MyPublishActivity.class, null);
		mine.findViewById(R.id.tv_myarticle).performClick();
		waitUntil(() -> texts(mine).contains("夏季果园防旱要点"));
	}

	@Test
	public void farmerAppliesAsExpertWithQualification() throws Exception {
		login("1");
		ApplySelectExpertActivity jobs = launch(ApplySelectExpertActivity.class, null);
		waitUntil(() -> texts(jobs).contains("农技专家 | 植保专家 | 兽医专家"));
		tapRow(jobs.findViewById(R.id.prlv_exert), 2); // 植保专家, after the list's header
		Intent[] form = new Intent[1];
		// Choosing a job makes a request first, so the form's intent is awaited and kept for
		// follow.
		waitUntil(() -> (form[0] = next()) != null);
		// Applying sets positionType 0 locally and jobID 5 on the server before the form opens.
		assertEquals("0", SharedPreferencesUtil.getSharePreStr(RuntimeEnvironment.getApplication(), "positionType"));
		assertEquals("5", server.user("1").getString("jobID"));
		QualificationsActivity apply = (QualificationsActivity) follow(form[0]);

		type(apply, R.id.et_expert_name, "李明");
		type(apply, R.id.et_expert_kinds, "植保");
		type(apply, R.id.et_expert_professional, "病虫害防治");
		type(apply, R.id.et_expert_address, "山东寿光");
		type(apply, R.id.et_expert_resume, "从事植保工作十年。");
		apply.findViewById(R.id.btn_submit_qualifications).performClick();
		assertEquals(0, server.db.getJSONArray("qualifications").length()); // no ID photo: nothing is sent
		((GridView) apply.findViewById(R.id.gv_addidcardphoto)).performItemClick(null, 0, 0);
		// The ID photo comes from the camera and the licence from the album.
		photo(apply, true);
		apply.findViewById(R.id.iv_license).performClick();
		photo(apply, false);
		apply.findViewById(R.id.btn_submit_qualifications).performClick();
		waitUntil(() -> "提交资质成功，请等待管理员审核".equals(lastToast()));
		assertTrue(apply.isFinishing());

		JSONObject z = server.db.getJSONArray("qualifications").getJSONObject(0);
		assertEquals("李明|1", z.getString("userName") + "|" + z.getJSONArray("certificateImages").length());
		// The licence photo reached the server as a non-empty qualificationImage.
		assertNotEquals("", z.getString("qualificationImage"));
		// After submitting, the server's user has positionType 1, the value the menu answers with
		// 资质审核中.
		assertEquals("1", server.user("1").getString("positionType"));
	}

	@Test
	public void qualificationFormChecksItsFields() throws Exception {
		login("1");
		QualificationsActivity apply = launch(QualificationsActivity.class, null);
		// Each step fills the field named in the previous step's refusal and expects the next
		// field's toast. The first step fills nothing.
		String[][] steps = {{null, "请输入姓名"}, {"et_expert_name", "请输入专家类型"}, {"et_expert_kinds", "请输入专业领域"},
				{"et_expert_professional", "请输入所在地域"}, {"et_expert_address", "请输入个人简历(100字以内)"}};
		for (String[] s : steps) {
			// Ids are looked up by name, so the table can hold field names as strings.
			if (s[0] != null) type(apply, apply.getResources().getIdentifier(s[0], "id", apply.getPackageName()), "x");
			apply.findViewById(R.id.btn_submit_qualifications).performClick();
			assertEquals(s[1], lastToast());
		}
	}
}
