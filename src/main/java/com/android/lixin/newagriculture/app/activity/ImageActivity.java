package com.android.lixin.newagriculture.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.util.BitMapUtil;
import com.android.lixin.newagriculture.app.util.ProgressDialog;
import com.android.lixin.newagriculture.app.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * Shows the image at the "url" path, lets it be turned in 90-degree steps and saves it as a JPEG
 * in the external storage root. It returns result code 121 with "name" and "code" extras: 0 gives
 * back the original path, 1 gives the saved file name.
 */
public class ImageActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_image;
	private ImageView tv_quxiao, tv_left, tv_right, tv_send;
	private Bitmap bitmap, rotatedBitmap;
	private String url;
	private Matrix matrix;
	private static final int ICON_WIDTH_AND_HEIGHT = 200;
	private Dialog dialog;
	//判断是否双击发送
	private int code = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		initView();
		dialog = ProgressDialog.createLoadingDialog(context, "保存图片中.....");
		matrix = new Matrix();
		url = getIntent().getStringExtra("url");
		// Decodes with both bounds at 1200 (200 + 1000).
		bitmap = BitMapUtil.getBitmap(url, (ICON_WIDTH_AND_HEIGHT + 1000),
				(ICON_WIDTH_AND_HEIGHT + 1000));
		// A rotation of 0 simply shows the decoded image through the same path as the turn
		// buttons.
		rotaingImageView(0);
	}

	private void initView() {
		iv_image = (ImageView) findViewById(R.id.iv_image);
		tv_quxiao = (ImageView) findViewById(R.id.tv_quxiao);
		tv_left = (ImageView) findViewById(R.id.tv_left);
		tv_right = (ImageView) findViewById(R.id.tv_right);
		tv_send = (ImageView) findViewById(R.id.tv_send);

		tv_quxiao.setOnClickListener(this);
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_send.setOnClickListener(this);
	}

	private Bitmap rotaingImageView(float angle) {
		// bitmap already holds the previous rotation, so only the new step is applied
		matrix.setRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		// run() is called directly, so this executes synchronously on the calling thread.
		new Runnable() {
			@Override
			public void run() {
				iv_image.setImageBitmap(rotatedBitmap);
			}
		}.run();
		return rotatedBitmap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_quxiao:
			Intent intent = new Intent();
			intent.putExtra("name", url);
			intent.putExtra("code", 0);
			setResult(121, intent);
			finish();
			break;
		case R.id.tv_left:
			// Positive degrees turn clockwise on screen, negative counter-clockwise.
			bitmap = rotaingImageView(90);
			break;
		case R.id.tv_right:
			bitmap = rotaingImageView(-90);
			break;
		case R.id.tv_send:
			dialog.show();
			// code is 1 only while a save is under way. Once a save has returned its file the screen
			// is finishing and its bitmap recycled: a quick second tap saves (and deletes) nothing.
			if(code == 1 || isFinishing()){
				break;
			}
			// kk is the 24-hour hour on every API level, so a name repeats only within the same
			// second. saveBitmap deletes an existing file of the same name.
			String name = DateFormat.format("yyyyMMdd_kkmmss",
					Calendar.getInstance(Locale.CHINA))
					+ ".jpg";
			code = 1;
			try {
				saveBitmap(bitmap, name);
			} catch (Exception e) {
				// Nothing was saved: the screen stays, so the image can be sent again or cancelled.
				e.printStackTrace();
				code = 0;
				dialog.dismiss();
				ToastUtil.showToast(context, "图片保存失败");
				break;
			}
			code = 0;
			Intent result = new Intent();
			result.putExtra("name", name);
			result.putExtra("code", 1);
			setResult(121, result);
			dialog.dismiss();
			finish();
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("name", url);
			intent.putExtra("code", 0);
			setResult(121, intent);
			finish();
		}
		// Every key is consumed, and back returns the same result as cancel.
		return true;
	}

	/**
	 * 保存图片
	 * 
	 * @param bitmap
	 *            图片
	 * @throws IOException
	 */

	private void saveBitmap(Bitmap bitmap, String bitName) throws IOException {
		// 路径
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/" + bitName);
		if (file.exists()) {
			file.delete();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality is 90. After a successful write the bitmap is taken off the view and
			// recycled, so it can no longer be drawn.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				out.flush();
				out.close();
				if (!bitmap.isRecycled()) {
					iv_image.setImageDrawable(null);
					bitmap.recycle();
				}
			} else {
				throw new IOException("JPEG not written: " + bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
}
