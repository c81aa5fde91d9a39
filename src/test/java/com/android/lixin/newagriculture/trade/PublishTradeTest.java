/*
 * Tests PublishTradeActivity end to end. A publish chooses 求, takes a category from
 * ClassificationActivity and a gallery picture confirmed in ImageActivity, then fills the six
 * fields. The new demand must then appear in the stub's db, at the top of the trade list, in its
 * channel and on its details screen. Activity results are passed by hand: next takes the sent
 * intent, follow starts its target, and returnResult hands the target's result back to the form.
 * Two more tests check that a camera result survives the form being recreated, and that each
 * missing field or category stops with a toast before any request.
 */
package com.android.lixin.newagriculture.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.MainActivity;
import com.android.lixin.newagriculture.app.activity.ClassificationActivity;
import com.android.lixin.newagriculture.app.activity.ImageActivity;
import com.android.lixin.newagriculture.app.activity.PublishTradeActivity;
import com.android.lixin.newagriculture.app.activity.TradeDetailsActivity;
import com.android.lixin.newagriculture.stub.DeviceMediaStore;
import com.android.lixin.newagriculture.stub.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Issue 6 job 4: publishing a demand with a category and a gallery picture, and the form's own checks. */
public class PublishTradeTest extends TradeTestBase {
	/**
	 * Listed in the order the form checks them. fill sets the first values.length of them, so more
	 * than six values would run past the array.
	 */
	private static final int[] FIELDS = {R.id.et_information_title, R.id.et_information_content, R.id.et_information_price,
			R.id.et_information_name, R.id.et_information_phone, R.id.et_information_address};

	private static void fill(Activity a, String... values) {
		for (int i = 0; i < values.length; i++) {
			((EditText) a.findViewById(FIELDS[i])).setText(values[i]);
		}
	}

	/** Picks the photo from the gallery and leaves ImageActivity with that button (保存 or 取消). */
	private static void pickPhoto(PublishTradeActivity form, File photo, int button) throws Exception {
		// Opens the picture dialog and chooses the album entry.
		form.findViewById(R.id.ll_information_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
		Intent pick = next();
		// The gallery request targets the external images collection.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// Answers the request as a gallery would, with the photo's file URI.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent imageRequest = next();
		assertOpens(ImageActivity.class, imageRequest);
		// ImageActivity receives the file's path as "url".
		assertEquals(photo.getPath(), imageRequest.getStringExtra("url"));
		ImageActivity image = (ImageActivity) follow(imageRequest);
		image.findViewById(button).performClick();
		// Whichever button was pressed, ImageActivity's result goes back to the form.
		returnResult(form, imageRequest, image);
	}

	@Test
	public void publishedDemandWithPictureShowsInListChannelAndDetails() throws Exception {
		login("1");
		MainActivity main = TradeTest.tradeTab();
		PublishTradeActivity form = open(main, R.id.ll_publish, PublishTradeActivity.class);
		assertEquals("信息发布", text(form, R.id.tv_title));
		// Choosing 求 is stored as demand "1", as checked below.
		form.findViewById(R.id.tv_qiu).performClick();

		form.findViewById(R.id.ll_information_kinds).performClick();
		Intent kindRequest = next();
		ClassificationActivity kinds = (ClassificationActivity) follow(kindRequest);
		// Waits for the six categories. The row at position 2 is 蔬菜, stored as demandCategory "2".
		waitUntil(() -> column(kinds, R.id.prlv_classification, R.id.tv_popwindow).size() == 6);
		tapRow(kinds.findViewById(R.id.prlv_classification), 2);
		returnResult(form, kindRequest, kinds);
		assertEquals("蔬菜", text(form, R.id.tv_information_kinds));

		// Writes a real 64 by 48 JPEG to external storage, so the picked file can be decoded.
		File photo = new File(Environment.getExternalStorageDirectory(), "cucumber.jpg");
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		pickPhoto(form, photo, R.id.tv_send);
		Drawable saved = ((ImageView) form.findViewById(R.id.iv_information_icon)).getDrawable();
		pickPhoto(form, photo, R.id.tv_quxiao); // a second pick left with 取消 keeps the saved picture
		// The very same Drawable instance must remain after the cancelled pick.
		assertSame(saved, ((ImageView) form.findViewById(R.id.iv_information_icon)).getDrawable());

		fill(form, "求购黄瓜", "要新鲜顶花带刺的", "2元/斤", "老农", "13800000001", "山东省寿光市");
		form.findViewById(R.id.btn_publishtrade).performClick();
		waitUntil(() -> "发布供求信息成功".equals(lastToast()));
		assertTrue(form.isFinishing());
		JSONArray demands = server.db.getJSONArray("demands");
		JSONObject added = demands.getJSONObject(demands.length() - 1);
		// Checks the stored fields in this order: uid 1, demand 1 for 求, category 2, name and
		// text.
		assertEquals("1|1|2|求购黄瓜|要新鲜顶花带刺的", String.join("|", added.getString("uid"), added.getString("demand"),
				added.getString("demandCategory"), added.getString("demandName"), added.getString("demandDetailedText")));
		// The picture was uploaded to the stub under /upload/ and can be fetched with a non-empty
		// body.
		assertTrue(added.getString("demandImage").startsWith(StubServer.BASE + "/upload/"));
		assertTrue(page(added.getString("demandImage")).length() > 0);

		// Pulling down refreshes the trade list, and the new demand heads the first ten.
		pull(main.findViewById(R.id.prlv_trade), false);
		waitUntil(() -> TradeTest.names(main).size() == 10 && TradeTest.names(main).get(0).equals("求购黄瓜"));
		// Within the 蔬菜 channel the new demand also comes first.
		TradeTest.filter(main, f -> tapRow(f.findViewById(R.id.prgv_tilter), 1)); // 蔬菜
		waitUntil(() -> !TradeTest.names(main).isEmpty() && TradeTest.names(main).get(0).equals("求购黄瓜"));
		tapRow(main.findViewById(R.id.prlv_trade), 1);
		Intent detailsIntent = next();
		assertOpens(TradeDetailsActivity.class, detailsIntent);
		Activity details = follow(detailsIntent);
		waitUntil(() -> text(details, R.id.tv_demand_title).equals("求购黄瓜"));
		// The details join type, category and phone as the form gave them.
		assertEquals("求 | 蔬菜 | 13800000001", text(details, R.id.tv_demand_type) + " | " + text(details, R.id.tv_information_kinds)
				+ " | " + text(details, R.id.tv_information_phone));
	}

	@Test
	public void cameraPhotoArrivesAfterTheFormWasMadeAgain() throws Exception {
		// Registers DeviceMediaStore under MediaStore's authority before the form is built.
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		ActivityController<PublishTradeActivity> form = Robolectric.buildActivity(PublishTradeActivity.class).setup();
		form.get().findViewById(R.id.ll_information_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_photograph).performClick();
		Intent camera = next();
		// Creates the file at the output path the camera intent names, since a camera would write
		// there.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		photo.createNewFile();
		// After recreation the result must still map to the photo path, so the form keeps that
		// path across a rebuild.
		form.recreate();
		// The data is null because the camera writes to EXTRA_OUTPUT instead.
		shadowOf(form.get()).receiveResult(camera, Activity.RESULT_OK, null);
		Intent image = next();
		assertOpens(ImageActivity.class, image);
		assertEquals(photo.getPath(), image.getStringExtra("url"));
	}

	@Test
	public void emptyFieldOrNoCategoryStopsBeforeAnyRequest() throws Exception {
		login("1");
		PublishTradeActivity form = launch(PublishTradeActivity.class, null);
		String[] notes = {"请输入标题", "请输入详细内容", "请输入价格", "请输入联系人姓名", "请输入联系电话", "请输入地址"};
		String[] values = {"求购黄瓜", "要新鲜的", "2元/斤", "老农", "13800000001", "寿光"};
		// Each round clicks with the first i fields filled and expects notes[i]. For example, with
		// nothing filled it shows "请输入标题"; after the title is filled, the next click shows
		// "请输入详细内容".
		for (int i = 0; i < notes.length; i++) {
			form.findViewById(R.id.btn_publishtrade).performClick();
			assertEquals(notes[i], lastToast());
			fill(form, Arrays.copyOf(values, i + 1));
		}
		form.findViewById(R.id.btn_publishtrade).performClick();
		assertEquals("请选择供求类别", lastToast());
		// Gives any queued request a chance to arrive before counting. The stub still holds its 12
		// demands, so none was sent.
		waitUntil(() -> true);
		assertEquals(12, server.db.getJSONArray("demands").length());
	}
}
