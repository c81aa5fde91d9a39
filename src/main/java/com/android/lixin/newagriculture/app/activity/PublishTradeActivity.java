/*
 * Screen for composing and publishing a supply or demand listing: title, details, price, contact
 * name, phone, address, a category, a supply/demand choice and an optional picture. The picture
 * comes from the camera or gallery through a bottom dialog and then ImageActivity (request 15),
 * whose returned file is decoded down-sampled into photoBitmap. The category comes from
 * ClassificationActivity (request 1000). On publish, the text fields are checked in order,
 * releaseDemand posts a JSON command with the encoded bitmap, and responseDataCallback reads the
 * server's result once flag marks a publish as sent.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.andbase.util.AbLogUtil;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.JobListBean;
import com.android.lixin.newagriculture.app.util.CameraUtils;
import com.android.lixin.newagriculture.app.util.ImageUtil;
import com.android.lixin.newagriculture.app.util.SharedPreferencesUtil;
import com.android.lixin.newagriculture.app.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishTradeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_title;
	private ImageView iv_information_icon;
	private LinearLayout ll_information_icon;
	private TextView tv_gong;
	private TextView tv_qiu;
	private EditText et_information_title;
	private EditText et_information_content;
	private LinearLayout ll_information_kinds;
	private EditText et_information_price;
	private EditText et_information_name;
	private EditText et_information_phone;
	private EditText et_information_address;
	private TextView tv_information_kinds;
	private Button btn_publishtrade;
	private TextView tv_demandText;

	/**
	 * 0 after a tap on tv_gong or when neither option was tapped (int default), 1 after a tap on
	 * tv_qiu; sent as a string under "demand".
	 */
	private int demand;
	private List<JobListBean.JobBean> jobList = new ArrayList<JobListBean.JobBean>();
	private int clickPsition = -1;
	private int screenWidth;
	private int screenHeight;
	// 拍照相机的释放地址和名称
	private File cameraFile;
	// 选择生成的图片的释放地址
	private File imagefile;

	/**
	 * Set by the crop result or by the request-15 decode; read only when the listing is posted.
	 */
	private Bitmap photoBitmap;

	private PopupWindow popupWindow;
	/**
	 * Rebuilt on every tap of the picture area; the dialog's three options dismiss it through
	 * onClick.
	 */
	private AlertDialog photoDialog;

	// 相机
	protected static final int CODE_CAMERA_REQUEST = 0x0001;
	// 相册请求
	protected static final int CODE_GALLERY_REQUEST = 0x0002;
	// 图像标准、高度
	private static final int ICON_WIDTH_AND_HEIGHT = 200;
	/**
	 * Request code for the crop screen started by startPhotoZoom, whose bitmap comes back in the
	 * "data" extra.
	 */
	public static final int PHOTOR_JIANQIE_ESOULT = 0;

	/**
	 * Result code the category screen must return for its extras to be read.
	 */
	public static final int MESSAGE_KIND = 1001;
	private String myProfess;
	/**
	 * Sent as "demandCategory"; while it is null, releaseDemand refuses to post.
	 */
	private String myProfessID;
	/**
	 * Set to 1 after a publish request, so responseDataCallback treats later service_url replies
	 * as publish results.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_trade);
		// The camera may run while this screen is destroyed and made again; cameraFile is kept.
		if (savedInstanceState != null) {
			cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
		}
		// initView must run first: initData and initListener use the views it looks up.
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target path, so the CODE_CAMERA_REQUEST branch can still find the photo
		// after the screen is recreated.
		outState.putSerializable("cameraFile", cameraFile);
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_information_icon = (ImageView) findViewById(R.id.iv_information_icon);
		ll_information_icon = (LinearLayout) findViewById(R.id.ll_information_icon);
		tv_gong = (TextView) findViewById(R.id.tv_gong);
		tv_qiu = (TextView) findViewById(R.id.tv_qiu);
		et_information_title = (EditText) findViewById(R.id.et_information_title);
		et_information_content = (EditText) findViewById(R.id.et_information_content);
		ll_information_kinds = (LinearLayout) findViewById(R.id.ll_information_kinds);
		et_information_price = (EditText) findViewById(R.id.et_information_price);
		et_information_name = (EditText) findViewById(R.id.et_information_name);
		et_information_phone = (EditText) findViewById(R.id.et_information_phone);
		et_information_address = (EditText) findViewById(R.id.et_information_address);
		tv_information_kinds = (TextView) findViewById(R.id.tv_information_kinds);
		btn_publishtrade = (Button) findViewById(R.id.btn_publishtrade);
		tv_demandText = (TextView) findViewById(R.id.tv_demandText);

	}

	private void initData() {
		tv_title.setText("信息发布");

		WindowManager wm = this.getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();

		// Shows whatever text is stored in shared preferences under "demandText".
		String demandText = SharedPreferencesUtil.getSharePreStr(context,
				"demandText");
		tv_demandText.setText(demandText);

	}

	private void initListener() {
		iv_back.setOnClickListener(this);
		ll_information_icon.setOnClickListener(this);
		tv_gong.setOnClickListener(this);
		tv_qiu.setOnClickListener(this);

		ll_information_kinds.setOnClickListener(this);
		btn_publishtrade.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Serves both this screen's views and the dialog's views, since showPhotoDialog registers
		// this activity as their listener.
		switch (v.getId()) {
		case R.id.btn_publishtrade:
			submit();
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_information_icon:
			showPhotoDialog();
			break;
		case R.id.tv_gong:
			tv_gong.setBackgroundColor(getResources().getColor(R.color.theme));
			tv_qiu.setBackgroundColor(getResources().getColor(R.color.textgray));
			demand = 0;
			break;
		case R.id.tv_qiu:
			tv_gong.setBackgroundColor(getResources()
					.getColor(R.color.textgray));
			tv_qiu.setBackgroundColor(getResources().getColor(R.color.red));
			demand = 1;
			break;

		case R.id.ll_information_kinds:
			// Request code 1000 is matched in onActivityResult together with result code
			// MESSAGE_KIND.
			MyApplication.openActivityForResult(PublishTradeActivity.this,
					ClassificationActivity.class, 1000);
			break;
		case R.id.tv_photograph:
			// Names have one-second resolution, so two photos taken in the same second share a
			// file. kk is the hour of the day (hh would repeat after twelve hours).
			String filename = DateFormat.format("yyyyMMdd_kkmmss",
					Calendar.getInstance(Locale.CHINA))
					+ ".jpg";

			// 释放地址和名字
			cameraFile = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/" + filename);

			// 通过启动一个已有的相机程序，来完成拍照功能
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			i.putExtra("camerasensortype", 2);
			i.putExtra("autofocus", true); // 自动对焦
			i.putExtra("fullScreen", false); // 非全屏
			i.putExtra("showActionIcons", false);

			// 注意这里，使用我们定义好的文件名生成Uri，这样对应的文件我们在拍照完成后把它转成bitmap在本地使用。
			i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));

			startActivityForResult(i, CODE_CAMERA_REQUEST);
			// photoDialog is always set here because these three ids exist only in the view that
			// showPhotoDialog inflates into it.
			photoDialog.dismiss();
			break;

		case R.id.tv_album:
			// 打开手机中的相册
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			// Picks any image from external media; the returned content Uri is turned into a file
			// path by CameraUtils.
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, CODE_GALLERY_REQUEST);
			photoDialog.dismiss();
			break;

		case R.id.tv_cancel:
			photoDialog.dismiss();
			break;

		default:
			break;
		}
	}

	private void showPhotoDialog() {
		// A new dialog each time; the previous instance is simply replaced in photoDialog.
		photoDialog = new AlertDialog.Builder(context, R.style.Dialog).create();
		photoDialog.show();
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_select_imgresource, null);
		// The custom layout is installed after show(), once the dialog's window exists, and
		// replaces its whole content.
		photoDialog.getWindow().setContentView(view);
		// 从相册中选取
		TextView tv_album = (TextView) view.findViewById(R.id.tv_album);
		tv_album.setOnClickListener(this);
		// 拍照
		TextView tv_photograph = (TextView) view
				.findViewById(R.id.tv_photograph);
		tv_photograph.setOnClickListener(this);
		// 取消
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		// 调整dialog背景大小
		Window dialogWindow = photoDialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.Dialog);
		// Anchored at the bottom and stretched to the screen width: on a 1080-pixel-wide display
		// p.width becomes 1080.
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		Point size = new Point();
		d.getSize(size);
		p.width = size.x; // 宽度设置为屏幕

		dialogWindow.setAttributes(p);

	}

	/**
	 * Asks the system crop screen for a square 300x300 crop; "return-data" makes it hand the
	 * bitmap back in the result extras rather than in a file.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop是设置在开启的Intent中设置显示的VIEW可裁剪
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
		// Each case decides from what it finds, a non-null intent or an existing file, rather than
		// from resultCode.
		switch (requestCode) {
		case PHOTOR_JIANQIE_ESOULT:
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					photoBitmap = bundle.getParcelable("data");
					iv_information_icon.setImageBitmap(photoBitmap);
				}
			}
			break;

		case CODE_CAMERA_REQUEST: // 当选择拍照时调用
			// If the camera was cancelled no file was written, exists() is false and nothing more
			// happens.
			String fileUrl = cameraFile.toString();
			if (new File(fileUrl).exists()) {
				Intent intent = new Intent(context, ImageActivity.class);
				intent.putExtra("url", fileUrl);
				startActivityForResult(intent, 15);
			}
			break;

		case CODE_GALLERY_REQUEST:
			if (data != null) {
				// Converts the picked content Uri into a filesystem path so ImageActivity can be
				// given a plain file path.
				String path = CameraUtils.getPhotoPathByLocalUri(this, data);
				if (new File(path).exists()) {
					Intent intent = new Intent(context, ImageActivity.class);
					intent.putExtra("url", path);
					startActivityForResult(intent, 15);
				}
			}
			break;
		 
		   // Result of ImageActivity, which both the camera and gallery branches start with
		   // request code 15. It returns a file name under the external storage root. A "code" of
		   // 0 loads no image, and a missing "code" reads as -1, so it loads the file like any
		   // other nonzero value.
		   case 15:
		    if (data == null) {
		    	break;
		    }
		    String name = data.getStringExtra("name");
		    int code=data.getIntExtra("code", -1);
		    if(code!=0){
		    	File file = new File(Environment.getExternalStorageDirectory().getPath()+"/"+name);
		    	String url=file.toString();
		    	if(file.toString()!=null){	
		    		// Two-pass decode: the first pass reads only the dimensions, then a sample
		    		// size is chosen for a 200x200 target so the full image is never loaded; an
		    		// inSampleSize of 4 turns a 4000x3000 photo into 1000x750.
		    		BitmapFactory.Options option = new BitmapFactory.Options();
		    		option.inJustDecodeBounds = true;
		    		BitmapFactory.decodeFile(url, option);
		    		option.inSampleSize = ImageUtil.calculateInSampleSize(option, ICON_WIDTH_AND_HEIGHT, ICON_WIDTH_AND_HEIGHT);
		    		option.inJustDecodeBounds = false;
		    		photoBitmap=BitmapFactory.decodeFile(url, option);
		    		iv_information_icon.setImageBitmap(photoBitmap);
		    	}
		    }
		    break;
		 
		default:
			break;
		}

		// Category results use request code 1000, which has no case in the switch, so they are
		// handled here once the switch has run.
		if (requestCode == 1000 && resultCode == MESSAGE_KIND && data != null) {
			myProfessID = data.getStringExtra("myProfessID");
			myProfess = data.getStringExtra("myProfess");
			tv_information_kinds.setText(myProfess);
		}

	}

	/**
	 * Checks the trimmed fields in screen order and stops at the first empty one with its own
	 * toast, so a field of only spaces counts as empty; the category is checked later in
	 * releaseDemand.
	 */
	private void submit() {
		// validate
		String title = et_information_title.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
			return;
		}
		String content = et_information_content.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入详细内容", Toast.LENGTH_SHORT).show();
			return;
		}
		String price = et_information_price.getText().toString().trim();
		if (TextUtils.isEmpty(price)) {
			Toast.makeText(this, "请输入价格", Toast.LENGTH_SHORT).show();
			return;
		}
		String people = et_information_name.getText().toString().trim();
		if (TextUtils.isEmpty(people)) {
			Toast.makeText(this, "请输入联系人姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		String phone = et_information_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
			return;
		}
		String address = et_information_address.getText().toString().trim();
		if (TextUtils.isEmpty(address)) {
			Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
			return;
		}
		releaseDemand(title, content, price, people, phone, address);

	}

	private void releaseDemand(String demandText, String demandDetailedText,
			String demandPrice, String demandPeople, String demandPhone,
			String demandAddress) {
		AbRequestParams params = new AbRequestParams();
		// json拼装
		if (myProfessID == null) {
			ToastUtil.showToast(context, "请选择供求类别");
		} else {
			// The progress dialog stays up until responseDataCallback dismisses it.
			showProgressDialog("发布中");
			String json = null;
			try {
				JSONObject request = new JSONObject();
				request.put("cmd", "releaseDemand");
				// The request carries the user id from MyApplication as a string, like every other
				// field.
				request.put("uid", String.valueOf(MyApplication.getuId()));
				// photoBitmap is null until a picture is cropped or decoded, and it is passed on as
				// it is.
				request.put("demandImage",
						String.valueOf(ImageUtil.bitmaptoString(photoBitmap)));
				request.put("demand", String.valueOf(demand));
				request.put("demandText", demandText);
				request.put("demandDetailedText", demandDetailedText);
				request.put("demandCategory", myProfessID);
				request.put("demandPrice", demandPrice);
				request.put("demandPeople", demandPeople);
				request.put("demandPhone", demandPhone);
				request.put("demandAddress", demandAddress);
				json = request.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Logs the full request body, including the encoded image string.
			AbLogUtil.e(context, json);
			params.put("json", json);
			// The reply arrives through responseDataCallback with this same URL.
			doPost(getString(R.string.service_url), params, false);
			flag = 1;
		}
	}

	/**
	 * Called by BaseActivity with the reply body; the progress dialog is closed for any URL, but
	 * only a service_url reply after a publish is parsed. A "result" of "0" shows success and
	 * closes the screen; any other value shows the server's "resultNote". A reply that is not
	 * valid JSON only prints a stack trace and leaves the screen open.
	 */
	protected void responseDataCallback(String url, String content) {
		super.responseDataCallback(url, content);
		dismissProgressDialog();
		if (url.equals(getString(R.string.service_url))) {
			if (flag == 1) {
				// 发布
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(content);
					String result = (String) jsonObject.get("result");
					String resultNote = (String) jsonObject.get("resultNote");
					if ("0".equals(result)) {
						ToastUtil.showToast(context, "发布供求信息成功");
						finish();
					} else {
						ToastUtil.showToast(context, resultNote);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
