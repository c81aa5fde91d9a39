/*
 * Collects an expert's qualification form, a set of ID photos and one license image, then posts
 * them all in one request. Both image targets share one picker dialog; the select field records
 * which target opened it, and onActivityResult routes the decoded bitmap by that value. ID photos
 * are kept as two lists, bitmaps for the grid adapter and files for upload, and the two are
 * appended together so their indexes match. The camera's output file is kept across recreation
 * through the saved instance state. Submission checks the text fields, then needs at least one ID
 * photo and a license image before it sends; a "0" result records pending review and closes the
 * screen.
 */
package com.android.lixin.newagriculture.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.util.AbLogUtil;
import com.android.lixin.newagriculture.app.adapter.IdCardPhotosAdapter;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.util.CameraUtils;
import com.android.lixin.newagriculture.app.util.ImageUtil;
import com.android.lixin.newagriculture.app.util.MyAsyncHttpResponseHandler;
import com.android.lixin.newagriculture.app.util.SharedPreferencesUtil;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class QualificationsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; both differ
	 * from PHOTOR_JIANQIE_ESOULT (0), so each result reaches exactly one branch.
	 */
	protected static final int CODE_CAMERA_REQUEST = 1; // 相机
	protected static final int CODE_GALLERY_REQUEST = 2;// 相册
	private ImageView iv_back;
	private TextView tv_title;
	private EditText et_expert_name;
	private EditText et_expert_kinds;
	private EditText et_expert_goodat;
	private EditText et_expert_professional;
	private EditText et_expert_address;
	private GridView gv_addidcardphoto;
	private ImageView iv_license;
	private EditText et_expert_resume;
	private Button btn_submit_qualifications;
	/**
	 * License image chosen by the user; sendQualification sends nothing while it is null.
	 */
	private Bitmap photoImage;
	private AlertDialog photoDialog;
	/**
	 * File the camera is told to write into; it is set just before the camera starts and read when
	 * the camera's result returns.
	 */
	private File cameraFile;
	private File imagefile;
	public static final int PHOTOR_JIANQIE_ESOULT = 0;
	private Bitmap photoBitmap;
	private IdCardPhotosAdapter idCardPhotosAdapter;
	/**
	 * idcardList and fileList grow together, one entry each per added ID photo, so index i in both
	 * describes the same photo; the adapter receives both lists.
	 */
	private List<Bitmap> idcardList = new ArrayList<Bitmap>();
	private List<File> fileList = new ArrayList<File>();
	/**
	 * Target of the next picked image: 0 adds it to the ID photo grid and 1 replaces the license
	 * image; any other value makes onActivityResult drop the image.
	 */
	private int select = 0;

	/*
	 * 解码图片时缩放的目标宽高
	 */
	private static final int ICON_WIDTH_AND_HEIGHT = 200;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qualifications);
		// The camera may run while this screen is destroyed and made again; cameraFile is kept.
		if (savedInstanceState != null) {
			cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
		}
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// File is Serializable, so the path set in onClick survives when the screen is rebuilt
		// while the camera runs.
		outState.putSerializable("cameraFile", cameraFile);
	}
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_expert_name = (EditText) findViewById(R.id.et_expert_name);
		et_expert_kinds = (EditText) findViewById(R.id.et_expert_kinds);
		et_expert_goodat = (EditText) findViewById(R.id.et_expert_goodat);
		et_expert_professional = (EditText) findViewById(R.id.et_expert_professional);
		et_expert_address = (EditText) findViewById(R.id.et_expert_address);
		gv_addidcardphoto = (GridView) findViewById(R.id.gv_addidcardphoto);
		iv_license = (ImageView) findViewById(R.id.iv_license);
		et_expert_resume = (EditText) findViewById(R.id.et_expert_resume);
		btn_submit_qualifications = (Button) findViewById(R.id.btn_submit_qualifications);
	}
	private void initData() {
		tv_title.setText("提交资质");
		// The adapter holds these same list objects, so later add calls plus notifyDataSetChanged
		// refresh the grid without a new adapter.
		idCardPhotosAdapter = new IdCardPhotosAdapter(context, idcardList,fileList);
		gv_addidcardphoto.setAdapter(idCardPhotosAdapter);
		gv_addidcardphoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// 点击最后的添加项时选择证件照片
				if(position==idcardList.size()){
					showPhotoDialog();
					// The dialog only reacts to later clicks, so select is already set before any
					// image can come back.
					select = 0;
				}
					
			}
		});
	}
	private void initListener() {
		iv_back.setOnClickListener(this);
		iv_license.setOnClickListener(this);
		btn_submit_qualifications.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// One listener serves the screen's own views and the three rows of the picker dialog,
		// which showPhotoDialog registers with this activity.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_submit_qualifications:
			submit();
			break;
		case R.id.iv_license:
			showPhotoDialog();
			select = 1;
			break;
		case R.id.tv_photograph:
			// 用当前时间命名拍照文件
			String name = DateFormat.format("yyyyMMdd_kkmmss",Calendar.getInstance(Locale.CHINA)) + ".jpg";
			// The photo goes to the top of external storage under a name of eight date digits, an
			// underscore, six time digits and ".jpg"; kk gives hours 01 to 24.
			cameraFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + name);
				
			//调用系统相机的代码
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("camerasensortype", 2);
			intent.putExtra("autofocus", true);// 自动对焦
			intent.putExtra("fullScreen", false);
			intent.putExtra("showActionIcons", false);
			// EXTRA_OUTPUT makes the camera write the full-size image to cameraFile instead of
			// returning it in the result, so the CODE_CAMERA_REQUEST branch reads it from disk.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(intent, CODE_CAMERA_REQUEST);
			
            // photoDialog is the dialog most recently built by showPhotoDialog, which is the one
            // showing these rows.
            photoDialog.dismiss();
			break;
			
		case R.id.tv_album:
			Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
			// 打开图库
			albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(albumIntent, CODE_GALLERY_REQUEST);

			photoDialog.dismiss();
			break;
		case R.id.tv_cancel:
            photoDialog.dismiss();
			break;
		default:
			break;
		}
	}
	private void submit() {
		// Required fields are checked in screen order and the first empty one stops the submit
		// with its own toast; goodCrops may be empty, and for introduction only emptiness is
		// checked.
		String userName = et_expert_name.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(QualificationsActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		String expertType = et_expert_kinds.getText().toString().trim();
		if (TextUtils.isEmpty(expertType)) {
			Toast.makeText(QualificationsActivity.this, "请输入专家类型", Toast.LENGTH_SHORT).show();
			return;
		}
		String goodCrops = et_expert_goodat.getText().toString().trim();
		String professionalField = et_expert_professional.getText().toString().trim();
		if (TextUtils.isEmpty(professionalField)) {
			Toast.makeText(QualificationsActivity.this, "请输入专业领域", Toast.LENGTH_SHORT).show();
			return;
		}
		String area = et_expert_address.getText().toString().trim();
		if (TextUtils.isEmpty(area)) {
			Toast.makeText(QualificationsActivity.this, "请输入所在地域", Toast.LENGTH_SHORT).show();
			return;
		}
		String introduction = et_expert_resume.getText().toString().trim();
		if (TextUtils.isEmpty(introduction) ) {
			Toast.makeText(QualificationsActivity.this, "请输入个人简历(100字以内)", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		sendQualification(userName, expertType, goodCrops, professionalField, area, introduction);
	}
	
	/**
	 * 显示选择照片来源的Dialog
	 */
	private void showPhotoDialog() {
		// /自定义的圆角dialog创建
		photoDialog = new AlertDialog.Builder(context, R.style.Dialog).create();
		// show() comes first because AlertDialog installs its own content when first shown; a
		// content view set on the window earlier would be replaced.
		photoDialog.show();
		//加载布局
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_imgresource, null);
		photoDialog.getWindow().setContentView(view);
		//通过view来寻找控件
		TextView tv_album = (TextView) view.findViewById(R.id.tv_album);
		tv_album.setOnClickListener(this);
		TextView tv_photograph = (TextView) view.findViewById(R.id.tv_photograph);
		tv_photograph.setOnClickListener(this);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		//得到窗体
		Window dialogWindow = photoDialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.Dialog);//动画，可以自定义
		dialogWindow.setGravity(Gravity.BOTTOM);//底部出现
		//拿到窗体以后设置大小
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		Point size = new Point();
		d.getSize(size);
		// With the bottom gravity set above, the dialog spans the full screen width at the foot of
		// the screen; its height is left to the layout.
		p.width = size.x; // 宽度设置为屏幕宽度
		dialogWindow.setAttributes(p);
	}

	/**
	 * Asks a crop activity for a square 1:1 crop scaled to 300 by 300; "return-data" makes it
	 * return the bitmap in the result extras, which the PHOTOR_JIANQIE_ESOULT branch reads from
	 * "data".
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", true);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTOR_JIANQIE_ESOULT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Each branch gets one bitmap and hands it to the target named by select; the camera
		// branch checks resultCode, while the crop and gallery branches only check that data came
		// back.
		switch (requestCode) {
		case PHOTOR_JIANQIE_ESOULT:
			//得到截取的图片
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The bitmap comes from the "data" extra because startPhotoZoom asked for
					// return-data.
					photoBitmap = extras.getParcelable("data");
					if(select ==0){
						idcardList.add(photoBitmap);
						// A file entry is added with every bitmap, keeping the two lists the same
						// length.
						fileList.add(imagefile);
						idCardPhotosAdapter.notifyDataSetChanged();
					}else if(select ==1){
						photoImage = photoBitmap;
						iv_license.setImageBitmap(photoBitmap);
					}
				}
			}
			break;
		case CODE_CAMERA_REQUEST:
			// cameraFile is the file named when the camera was launched; a cancelled shot has no photo.
			if (resultCode == RESULT_OK && cameraFile != null) {
				final String largePath = cameraFile.toString();
				BitmapFactory.Options option = new BitmapFactory.Options();
				//选择文件不加载到内存中，返回null,但可以得到一些信息，如宽和高，可以根据宽和高计算缩放比。
				option.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, this call returns null and fills only
				// option.outWidth and outHeight, which the next line uses to choose the sample
				// size.
				BitmapFactory.decodeFile(largePath, option);
				//根据宽和高计算缩放比例
				option.inSampleSize = ImageUtil.calculateInSampleSize(option, ICON_WIDTH_AND_HEIGHT, ICON_WIDTH_AND_HEIGHT);
				option.inJustDecodeBounds = false;
				//BitmapFactory.decodeFile(filePath) 函数的作用是将图片文件转换成为Bitmap对象，但是如果如果图片的尺寸大于手机屏幕的大小时，会报OOM异常，因此对于这张大小超出要求的图片，需要先对图片进行压缩。
				photoBitmap = BitmapFactory.decodeFile(largePath, option);
				if(select ==0){
					idcardList.add(photoBitmap);
					// The file, not the decoded bitmap, goes into fileList, so the upload sends
					// the camera's full-size image.
					fileList.add(cameraFile);
					idCardPhotosAdapter.notifyDataSetChanged();
				}else if(select ==1){
					photoImage = photoBitmap;
					iv_license.setImageBitmap(photoBitmap);
				}
			}
			break;
		case CODE_GALLERY_REQUEST:
			if (data != null) {
				String filePath = CameraUtils.getPhotoPathByLocalUri(this, data);
				// Only these six endings are accepted; a null path, or one ending in ".Jpg",
				// ".gif" or no extension, is skipped with no message.
				if (filePath != null && (filePath.endsWith(".jpg") || filePath.endsWith(".png") || filePath.endsWith(".PNG") || filePath.endsWith(".jpeg") || filePath.endsWith(".JPEG") || filePath.endsWith(".JPG"))) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(filePath, opts);
					opts.inSampleSize = ImageUtil.calculateInSampleSize(opts, ICON_WIDTH_AND_HEIGHT, ICON_WIDTH_AND_HEIGHT);
					opts.inJustDecodeBounds = false;
					// Same two-pass decode as the camera branch, sized to ICON_WIDTH_AND_HEIGHT.
					photoBitmap = BitmapFactory.decodeFile(filePath, opts);
					
 					File file = new File(filePath);
 					if(select ==0){
						idcardList.add(photoBitmap);
						fileList.add(file);
						idCardPhotosAdapter.notifyDataSetChanged();
					}else if(select ==1){
						photoImage = photoBitmap;
						iv_license.setImageBitmap(photoBitmap);
					}
							
				}
			}
			break;
		
		}
	}
	/**
	 * 提交资质
	 */
	
	private void sendQualification(String userName, String expertType,
			String goodCrops, String professionalField, String area,
			String introduction) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// When no ID photo or no license image has been added, nothing is sent and no message is shown.
		if(fileList.size()<=0 ||photoImage==null){
			return;
		}
		// The license image goes as a string field made from the downscaled or cropped bitmap,
		// while the ID photos go as their original files.
		String qualificationImage = ImageUtil.bitmaptoString(photoImage);
		// toArray keeps the order in which the photos were added.
		File[] file = fileList.toArray(new File[fileList.size()]);
		params.put("cmd", "sendQualification");
		params.put("zizhi.qualificationImage", qualificationImage);
		// uid comes from the application; the other text values are the trimmed inputs checked in
		// submit.
		params.put("zizhi.uid", MyApplication.getuId());
		params.put("zizhi.userName", userName);
		params.put("zizhi.expertType", expertType);
		params.put("zizhi.goodCrops", goodCrops);
		params.put("zizhi.professionalField", professionalField);
		params.put("zizhi.area", area);
		params.put("zizhi.introduction", introduction);
		try {
			// If a file cannot be found nothing is sent.
			params.put("zizhi.certificateImages", file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}
		AbLogUtil.e("params", params.toString());
		AbLogUtil.e("params1", qualificationImage);
		// Posted to the service_url resource; success receives the response body as a string.
		client.post(getString(R.string.service_url),params, new MyAsyncHttpResponseHandler(context) {
			@Override
			public void success(int statusCode, Header[] headers, String content) {
				try {
					JSONObject json = new JSONObject(content);
					String result = (String) json.get("result");
					String resultNote = (String) json.get("resultNote");
					// A result of "0" means accepted, and any other value shows the server's
					// resultNote. A body missing either key throws JSONException, which is only
					// printed, so no message appears.
					if ("0".equals(result)) {
						ToastUtil.showToast(QualificationsActivity.this.context, "提交资质成功，请等待管理员审核");
						// 资质审核中，我的页面据此提示
						SharedPreferencesUtil.putSharePre(QualificationsActivity.this.context, "positionType", "1");
						// The screen closes only on success, so after a rejection the form stays
						// filled for another try.
						QualificationsActivity.this.finish();
					} else {
						ToastUtil.showToast(QualificationsActivity.this.context, resultNote);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
}
