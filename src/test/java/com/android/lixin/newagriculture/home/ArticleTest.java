/*
 * Drives the article screen from the home tab's 热门 list: its page URL, header texts, image grid
 * and pager, and its favourite and share actions. It then drives the comment screen's paging and
 * posting, and ImageActivity's saving of a picked photo. openArticle and last are the shared
 * steps, and leaf writes a small JPEG to pick. Every check against the stub reads server.db.
 */
package com.android.lixin.newagriculture.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.MainActivity;
import com.android.lixin.newagriculture.app.activity.ArticleCommentActivity;
import com.android.lixin.newagriculture.app.activity.ImageActivity;
import com.android.lixin.newagriculture.app.activity.MyCollectionActivity;
import com.android.lixin.newagriculture.app.photoView.imagepage.ImagePagerActivity;
import com.android.lixin.newagriculture.stub.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The article screen (MyWebViewActivity) and its comments (ArticleCommentActivity). */
public class ArticleTest extends HomeTestBase {

	/** Opens the article in row index of the home tab's 热门 list. */
	private Activity openArticle(int index) throws Exception {
		MainActivity main = launch(MainActivity.class, null);
		// Position 0 of the list is the pull-to-refresh header, so the row at index sits at
		// position index + 1.
		tapRow(page(main, 0, 10), index + 1);
		return follow(next());
	}

	private static JSONObject last(JSONArray a) throws Exception {
		return a.getJSONObject(a.length() - 1);
	}

	@Test
	public void articleShowsPageAndImagesAndIsFavouredAndShared() throws Exception {
		login("1");
		Activity web = openArticle(2);
		WebView page = web.findViewById(R.id.wv_details);
		// Row 2 of the seed list is article 13, so its page URL ends in id=13.
		assertEquals(StubServer.BASE + "/web/artlDetaill?id=13", shadowOf(page).getLastLoadedUrl());
		String screen = texts(web);
		assertTrue(screen, screen.contains("夏季猪舍防暑降温措施") && screen.contains("作者:张海") && screen.contains("来源:畜牧兽医报") && screen.contains("2960"));
		GridView images = web.findViewById(R.id.gv_images);
		waitUntil(() -> images.getChildCount() == 3);
		// Tapping the second image passes index 1, which the pager intent must carry along with
		// all three URLs.
		images.performItemClick(images.getChildAt(1), 1, 1);
		Intent pager = next();
		assertOpens(ImagePagerActivity.class, pager);
		assertEquals(3, pager.getStringArrayListExtra("image_urls").size());
		assertEquals(1, pager.getIntExtra("image_index", -1));

		web.findViewById(R.id.ll_collect).performClick();
		waitUntil(() -> "收藏成功".equals(lastToast()));
		// Opening the favourites screen shows that the stub stored the favourite.
		Activity favorites = launch(MyCollectionActivity.class, null);
		waitUntil(() -> texts(favorites).contains("夏季猪舍防暑降温措施"));

		web.findViewById(R.id.ll_share).performClick();
		// Picks the second choice of the share dialog, then the confirm button of the dialog that
		// follows.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "分享成功".equals(lastToast()));
		// The stub records the share under the logged-in uid.
		assertEquals("1", last(server.db.getJSONArray("shares")).getString("uid"));
	}

	@Test
	public void commentsPageUpAndANewOneJoinsThem() throws Exception {
		login("1");
		Activity web = openArticle(0); // article 1, with 11 comments
		web.findViewById(R.id.ll_comment).performClick();
		Activity comments = open(ArticleCommentActivity.class);
		PullToRefreshListView list = comments.findViewById(R.id.prlv_comment);
		// The first page holds 10 of article 1's 11 comments; one pull up adds the eleventh, and a
		// second finds none left.
		waitUntil(() -> rows(list).size() == 10);
		pull(list, true);
		waitUntil(() -> rows(list).size() == 11);
		pull(list, true);
		waitUntil(() -> "没有更多评论了".equals(lastToast()));

		comments.findViewById(R.id.btn_comment).performClick();
		// An empty box is refused at once with a toast, so no wait is needed.
		assertEquals("请输入回答", lastToast());
		EditText box = comments.findViewById(R.id.et_comment);
		box.setText("今年就按这个方法追肥");
		comments.findViewById(R.id.btn_comment).performClick();
		// After posting, the list reloads from page one, back to 10 rows, and the box is emptied.
		waitUntil(() -> "评论成功".equals(lastToast()) && rows(list).size() == 10);
		assertEquals("", box.getText().toString());
		// The row joins the nickname, the time the stub stored and the text.
		assertTrue(texts(comments).contains("老农 | " + last(server.db.getJSONArray("articleComments")).getString("articleCommentsTime") + " | 今年就按这个方法追肥"));

		// The stub now answers the article command after 300 ms, so the reload below is still
		// pending when the comment is sent.
		server.cmd("article", (req, f) -> { Thread.sleep(300); return StubServer.ok(); });
		pull(list, false); // its reply comes while the comment below is under way
		box.setText("再追一次肥");
		comments.findViewById(R.id.btn_comment).performClick();
		long end = System.currentTimeMillis() + 1500;
		// Waits a fixed 1.5 s so that both replies have come in, in whatever order they arrive.
		waitUntil(() -> System.currentTimeMillis() > end);
		assertEquals("评论成功", lastToast());
		// The late reload leaves the list at one page of 10 rows, and the comment's toast is still
		// the last one.
		assertEquals(10, rows(list).size());
	}

	@Test
	public void imageSentWithTwoQuickTapsIsSavedOnce() throws Exception {
		ImageActivity image = launch(ImageActivity.class, new Intent().putExtra("url", leaf().getPath()));
		image.findViewById(R.id.tv_send).performClick();
		// The first tap saves the photo to external storage and sets the result with the saved
		// file's name.
		String name = shadowOf(image).getResultIntent().getStringExtra("name");
		File saved = new File(Environment.getExternalStorageDirectory(), name);
		// A zero timestamp marks the file, so any rewrite by the second tap would show.
		saved.setLastModified(0);
		image.findViewById(R.id.tv_send).performClick(); // before the screen has gone; its bitmap is recycled
		assertEquals(name, shadowOf(image).getResultIntent().getStringExtra("name"));
		assertEquals(0, saved.lastModified()); // neither written again nor deleted
		// The result's code stays 1, as the first tap set it.
		assertEquals(1, shadowOf(image).getResultIntent().getIntExtra("code", 0));
	}

	private static File leaf() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "leaf.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A blank 64x48 bitmap compressed as JPEG is enough for the screen to load.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return photo;
	}

	@Test
	public void imageThatCannotBeSavedIsNotReturnedAsSaved() throws Exception {
		File photo = leaf();
		File storage = Environment.getExternalStorageDirectory(); // not writable: a file where the folder should be
		// Replacing the directory with a plain file makes every save under it fail.
		storage.delete();
		storage.createNewFile();
		ImageActivity image = launch(ImageActivity.class, new Intent().putExtra("url", photo.getPath()));
		image.findViewById(R.id.tv_send).performClick();
		assertEquals("图片保存失败", lastToast());
		// A failed save must show a toast and keep the screen open instead of returning a result.
		assertFalse(image.isFinishing());
	}
}
