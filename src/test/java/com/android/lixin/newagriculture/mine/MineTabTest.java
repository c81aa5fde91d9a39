/*
 * Exercises the mine tab's sign-in points, the points screen, the avatar upload from the gallery
 * or the camera, and the routing of the expert-application entry. mineTab(uid) gives a
 * MainActivity on that tab, logged in as uid or logged out for null, and back(controller) returns
 * to it so it reloads. Each test first changes the server's users and lists directly to set up its
 * case, then checks both the screens and the server's stored values. photo is called with false
 * for a shot that gives nothing and true for one that gives an image.
 */
package com.android.lixin.newagriculture.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.MainActivity;
import com.android.lixin.newagriculture.app.activity.ApplySelectExpertActivity;
import com.android.lixin.newagriculture.app.activity.LoginActivity;
import com.android.lixin.newagriculture.app.activity.MyInformationActivity;
import com.android.lixin.newagriculture.app.activity.MyIntegrationActivity;
import com.android.lixin.newagriculture.app.activity.QualificationsActivity;
import com.android.lixin.newagriculture.app.util.SharedPreferencesUtil;
import com.android.lixin.newagriculture.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Issue 3 jobs 5, 6, 7 and 10: the mine tab's sign-in and points, the points screen, my info's avatar, 申请专家. */
public class MineTabTest extends MineTestBase {

	@Test
	public void signInAddsPointsOnceADay() throws Exception {
		// Two screens for the same user: the first signs in, and the second still reads 签到, so its
		// tap reaches the server and is refused as a second sign-in that day.
		ActivityController<MainActivity> first = mineTab("1");
		ActivityController<MainActivity> second = mineTab("1");
		waitUntil(() -> texts(first.get()).contains("老农") && texts(second.get()).contains("签到"));
		tap(first.get(), R.id.ll_signin);
		waitUntil(() -> text(first.get(), R.id.tv_signin).equals("20"));
		// A seeded total of 15 plus the 5 for signing in gives 20.
		assertEquals("20", server.user("1").optString("integral"));
		tap(second.get(), R.id.ll_signin);
		toast("今天已经签到过了，明天再来吧");
		assertEquals("20", server.user("1").optString("integral"));
		back(first);
		// After reloading, the first screen keeps 20, so the refused sign-in added nothing.
		waitUntil(() -> text(first.get(), R.id.tv_signin).equals("20"));
	}

	@Test
	public void pointsReplyAfterASignInTapStillShows() throws Exception {
		ActivityController<MainActivity> main = mineTab("1");
		// The button reads 签到 before the first points reply too, so the total it keeps tells that reply came.
		waitUntil(() -> "15".equals(field(field(main.get(), "myFragment"), "integral")));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Seeds today's sign-in and a total of 20, as if the user had signed in elsewhere, so the
		// tap is refused while the reload brings 20.
		server.list("signs").put(new JSONObject().put("uid", "1").put("date", today).put("signNum", "+5").put("signText", today));
		server.user("1").put("integral", "20");
		int dialogs = ShadowDialog.getShownDialogs().size();
		synchronized (server) { // the stub answers neither until both are sent, each with its loading dialog
			back(main);
			tap(main.get(), R.id.ll_signin);
			// Two more dialogs means both requests are in flight before either is answered.
			waitUntil(() -> ShadowDialog.getShownDialogs().size() == dialogs + 2);
		}
		toast("今天已经签到过了，明天再来吧");
		waitUntil(() -> text(main.get(), R.id.tv_signin).equals("20"));
		// Once both replies arrive, neither leaves its loading dialog open.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void pointsScreenShowsTotalAndEntries() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Today's +5 entry added to the seeded +40 entry gives the total of 45.
		server.list("signs").put(new JSONObject().put("uid", "2").put("date", today).put("signNum", "+5").put("signText", today + " 每日签到"));
		server.user("2").put("integral", "45");
		ActivityController<MainActivity> main = mineTab("2");
		waitUntil(() -> text(main.get(), R.id.tv_signin).equals("45"));
		tap(main.get(), R.id.ll_myintegration);
		String screen = texts(open(MyIntegrationActivity.class));
		// The screen's texts are joined with " | ", total first, then each entry as its text and
		// points.
		assertTrue(screen, screen.contains("我的积分 | 45 | " + today + " 每日签到 | +5 | 2024-05-03 专家资质认证奖励 | +40"));
	}

	@Test
	public void myInfoShowsProfileAndUploadsAvatarFromGallery() throws Exception {
		ActivityController<MainActivity> main = mineTab("1");
		tap(main.get(), R.id.ll_myinfotmation);
		MyInformationActivity info = open(MyInformationActivity.class);
		assertTrue(texts(info).contains("老农 | 手机号 | 13800000001 | 职业 | 用户"));
		tap(info, R.id.ll_myicon);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
		// The album choice starts ACTION_PICK on external images and waits for a result.
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		File photo = new File(info.getCacheDir(), "photo.jpg");
		// Writes a real 400×400 JPEG into the cache so that decoding and upload succeed.
		Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF2E9E4F);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		toast("修改头像成功");
		String url = SharedPreferencesUtil.getSharePreStr(info, "userIcon");
		assertTrue(url, url.startsWith(StubServer.BASE + "/upload/"));
		assertEquals(url, server.user("1").getString("userIcon"));
		// Fetches the stored URL to confirm that the server serves the uploaded file as a JPEG.
		HttpURLConnection served = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, served.getResponseCode());
		assertEquals("image/jpeg", served.getContentType());
	}

	@Test
	public void applyExpertRoutesByJobAndQualification() throws Exception {
		// Routing: logged out gets a toast, user 1 gets the expert selection screen, user 2 is
		// already an expert, and positionType "1" means the application is under review.
		tap(mineTab(null).get(), R.id.tv_applyexpert);
		toast("用户未登录");
		tap(mineTab("1").get(), R.id.tv_applyexpert);
		open(ApplySelectExpertActivity.class);
		tap(mineTab("2").get(), R.id.tv_applyexpert);
		toast("你已是农技专家");
		server.user("2").put("positionType", "1");
		tap(mineTab("2").get(), R.id.tv_applyexpert);
		toast("资质审核中");
	}

	@Test
	public void applyExpertFollowsLoginFromHeader() throws Exception {
		// positionType "0" makes user 2 eligible to apply, so after logging in the button reads
		// 提交资质.
		server.user("2").put("positionType", "0");
		ActivityController<MainActivity> main = mineTab(null);
		tap(main.get(), R.id.rl_usermessage);
		open(LoginActivity.class);
		login("2");
		back(main);
		waitUntil(() -> texts(main.get()).contains("王专家"));
		assertEquals("提交资质", text(main.get(), R.id.tv_applyexpert));
		tap(main.get(), R.id.tv_applyexpert);
		open(QualificationsActivity.class);
	}

	@Test
	public void cancelledCameraOrAShotWithoutAnImageUploadsNoAvatar() throws Exception {
		login("1");
		String seeded = server.user("1").getString("userIcon");
		MyInformationActivity info = launch(MyInformationActivity.class, null);
		// A null result with request code 1 must neither crash nor upload anything.
		info.onActivityResult(1, Activity.RESULT_CANCELED, null); // recreated while the camera was open
		tap(info, R.id.ll_myicon);
		photo(info, false);
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device, a file holding no image decodes to nothing
		tap(info, R.id.ll_myicon);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_photograph).performClick();
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		// Text bytes, not an image, go to the camera's output path.
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			out.write("no image".getBytes());
		}
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // an upload, had one been sent, is answered
		// The failed shots leave the seeded icon unchanged.
		assertEquals(seeded, server.user("1").getString("userIcon"));
		tap(info, R.id.ll_myicon);
		photo(info, true);
		toast("修改头像成功");
		// A good shot for user 1 stores the icon as /upload/1.jpg.
		assertEquals(StubServer.BASE + "/upload/1.jpg", server.user("1").getString("userIcon"));
	}

	@Test
	public void qualificationNeedsLicenseSkipsCancelledShotThenShowsReview() throws Exception {
		server.user("2").put("positionType", "0");
		ActivityController<MainActivity> main = mineTab("2");
		tap(main.get(), R.id.tv_applyexpert);
		QualificationsActivity apply = open(QualificationsActivity.class);
		// Filling every text field leaves only the photos to decide whether the form can be sent.
		for (int id : new int[] {R.id.et_expert_name, R.id.et_expert_kinds, R.id.et_expert_professional, R.id.et_expert_address, R.id.et_expert_resume}) {
			type(apply, id, "x");
		}
		GridView grid = apply.findViewById(R.id.gv_addidcardphoto);
		grid.performItemClick(null, 0, 0);
		photo(apply, false);
		// A cancelled shot adds nothing, so the grid still has one item.
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		photo(apply, true);
		tap(apply, R.id.btn_submit_qualifications); // no license: nothing is sent
		tap(apply, R.id.iv_license);
		photo(apply, true);
		tap(apply, R.id.btn_submit_qualifications);
		toast("提交资质成功，请等待管理员审核");
		// The submitted qualification carries a non-empty image.
		assertNotEquals("", server.list("qualifications").getJSONObject(0).getString("qualificationImage"));
		back(main);
		// After submission, the same entry now reports the review in progress.
		tap(main.get(), R.id.tv_applyexpert);
		toast("资质审核中");
	}
}
