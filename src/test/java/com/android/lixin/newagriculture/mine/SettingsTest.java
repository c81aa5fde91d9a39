/*
 * Tests the settings screen as user 1: its web pages, the cache size and clearing, the update
 * check and download, and feedback. settings() returns only after the update reply has set the
 * right-hand drawable on tv_update, so each test starts with that reply handled. A page row is
 * checked in two places: the title extra in the started intent, and the URL the WebView loaded,
 * which must be the server's page address for the given key.
 */
package com.android.lixin.newagriculture.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.lixin.newagriculture.DownFile.DownloadService;
import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.activity.SettingsActivity;
import com.android.lixin.newagriculture.app.activity.SuggestionActivity;
import com.android.lixin.newagriculture.app.activity.WebViewActivity;
import com.android.lixin.newagriculture.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Issue 3 job 9: settings' pages, cache, update check and feedback. */
public class SettingsTest extends MineTestBase {

	/** Settings once its update check has answered (the server's version is above the app's). */
	SettingsActivity settings() {
		login("1");
		SettingsActivity settings = launch(SettingsActivity.class, null);
		// Index 2 of getCompoundDrawables is the right-hand drawable. It stays null until the
		// update reply has been handled.
		waitUntil(() -> ((TextView) settings.findViewById(R.id.tv_update)).getCompoundDrawables()[2] != null);
		return settings;
	}

	void opensPage(SettingsActivity settings, int row, String title, String key) throws Exception {
		tap(settings, row);
		// peekNextStartedActivity leaves the intent queued, so it is still there for open below.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(title, page.getStringExtra("title"));
		WebView web = open(WebViewActivity.class).findViewById(R.id.wv_details);
		// The WebView must actually have loaded the server's page for that key, not merely been
		// started.
		assertEquals(StubServer.pageUrl(key), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aboutAndTermsOpenServerPages() throws Exception {
		SettingsActivity settings = settings();
		opensPage(settings, R.id.tv_aboutus, "关于我们", "aboutMe");
		opensPage(settings, R.id.tv_instruction, "使用条款", "terms");
	}

	@Test
	public void aboutTappedBeforeUpdateReplyLeavesUpdateFound() throws Exception {
		login("1");
		SettingsActivity settings;
		synchronized (server) { // the stub answers no request until 关于我们 is tapped
			settings = launch(SettingsActivity.class, null);
			tap(settings, R.id.tv_aboutus);
		}
		// Both the about page and the update marker must appear, so tapping a row before the
		// update reply must not drop that reply.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
				&& ((TextView) settings.findViewById(R.id.tv_update)).getCompoundDrawables()[2] != null);
		assertEquals("关于我们", next().getStringExtra("title"));
	}

	@Test
	public void clearCacheShowsSizeAndEmptiesIt() throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.dat"))) {
			// 3072 bytes are shown as 3072 / 1024 = 3.0KB, so this file must be all the cache
			// holds when the screen measures it.
			out.write(new byte[3072]);
		}
		SettingsActivity settings = settings();
		assertEquals("3.0KB", text(settings, R.id.tv_cache));
		tap(settings, R.id.ll_clearcache);
		toast("缓存清理完成");
		assertEquals("0.0KB", text(settings, R.id.tv_cache));
		// A second clear with nothing left gives the already-empty toast instead of the completion
		// toast.
		tap(settings, R.id.ll_clearcache);
		toast("你的缓存为0.0KB，无需清理");
	}

	@Test
	public void updateDownloadsApkThenPackageCheckRefusesIt() throws Exception {
		SettingsActivity settings = settings();
		tap(settings, R.id.rl_update);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog shows the app's version 1.0 and the server's 1.1.
		assertEquals("当前版本：1.0，发现新版本：1.1，是否更新？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		dialog.findViewById(R.id.tv_yes).performClick();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.progressBar1).getVisibility());
		Intent start = shadowOf(settings).getNextStartedService();
		// The service is started with the extra fag set to start and with the APK's URL on the
		// server.
		assertEquals("start", start.getStringExtra("fag"));
		assertEquals(StubServer.BASE + "/download/newagriculture-1.1.apk", start.getStringExtra("url"));
		// The service is created and run by hand with the captured intent, because Robolectric
		// only records started services.
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		toast("下载失败");
		File apk = new File(settings.getExternalFilesDir(null), "update.apk");
		// The downloaded file holds text rather than a package, which is why this run ends in the
		// failure toast above.
		assertEquals("stub apk: not a real package", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		// After the failure the progress bar is hidden again and the update marker is still set.
		assertEquals(View.GONE, settings.findViewById(R.id.progressBar1).getVisibility());
		assertNotNull(((TextView) settings.findViewById(R.id.tv_update)).getCompoundDrawables()[2]);
	}

	@Test
	public void suggestionNeedsTextAndIsStored() throws Exception {
		tap(settings(), R.id.tv_suggestion);
		SuggestionActivity suggestion = open(SuggestionActivity.class);
		tap(suggestion, R.id.btn_submit);
		toast("反馈内容不能为空");
		type(suggestion, R.id.et_suggestion, "希望增加天气预报");
		tap(suggestion, R.id.btn_submit);
		toast("提交成功，感谢您的反馈");
		assertTrue(suggestion.isFinishing());
		// The feedback is stored first in the server's suggestions, with uid 1, the logged-in
		// user.
		assertEquals("希望增加天气预报", server.list("suggestions").getJSONObject(0).getString("suggestionText"));
		assertEquals("1", server.list("suggestions").getJSONObject(0).getString("uid"));
	}
}
