/*
 * Runs the screen where a user writes and publishes a question: they choose a question category,
 * choose an expert, type text and attach photos, then post everything as one multipart request.
 * The category and expert lists are fetched through BaseActivity's doPost, and both replies come
 * back through responseDataCallback, which tells them apart by their content and by flag, then
 * shows a drop-down list for the choice. Each photo, from the gallery or the camera, first goes to
 * ImageActivity (request 12). Its result is decoded into a small preview and appended, with its
 * file, to the two lists the photo grid's adapter reads. sendOnline checks the chosen category,
 * the chosen expert and the content before uploading, and closes the screen when the server
 * reports success.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.andbase.util.AbLogUtil;
import com.android.lixin.newagriculture.andbase.util.AbStrUtil;
import com.android.lixin.newagriculture.app.adapter.ImageAddListAdapter;
import com.android.lixin.newagriculture.app.adapter.PopWindowExpertAdapter;
import com.android.lixin.newagriculture.app.adapter.PopWindowQuestionAdapter;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.JobListBean;
import com.android.lixin.newagriculture.app.bean.OnlinePageBean;
import com.android.lixin.newagriculture.app.util.CameraUtils;
import com.android.lixin.newagriculture.app.util.ImageUtil;
import com.android.lixin.newagriculture.app.util.MyAsyncHttpResponseHandler;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.google.gson.Gson;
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

public class PublishQuestionActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_title, tv_questionkinds;
	private EditText et_question_content;
	private Button btn_selectexport;
	private Button btn_publishquestion;
	private GridView gv_addidcardphoto;
	private PopupWindow popupWindow;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Index of the last category row picked in the popup; -1 until the user picks one.
	 */
	private int categoryPosition = -1;
	/**
	 * Index of the last expert row picked; -1 until the user picks one.
	 */
	private int expertPosition = -1;
	/**
	 * Set to 1 by onlinePage and 2 by getJobList, so it holds whichever request was sent last.
	 */
	private int flag;
	private List<JobListBean.JobBean> jobList = new ArrayList<JobListBean.JobBean>();
	private List<JobListBean.JobBean> allJobList = new ArrayList<JobListBean.JobBean>();
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	private Bitmap photoBitmap;
	/**
	 * Target edge in pixels for the sample size used when decoding a saved photo into its grid
	 * preview.
	 */
	private static final int ICON_WIDTH_AND_HEIGHT = 200;
	private ImageAddListAdapter imageAddListAdapter;
	private List<File> fileList = new ArrayList<File>();
	protected static final int CODE_GALLERY_REQUEST = 0x000002;
	protected static final int CODE_CAMERA_REQUEST = 0x000001;
	private AlertDialog photoDialog;
	private File cameraFile;
	/**
	 * Request code for the crop screen started by startPhotoZoom; its result is read in the
	 * matching onActivityResult branch.
	 */
	public static final int PHOTOR_JIANQIE_ESOULT = 0;
	/**
	 * Empty until an expert row is picked; sendOnline compares it with "" to block publishing
	 * without an expert.
	 */
	private String expertsID = "";
	private List<OnlinePageBean.FirstCategoryBean> firstCategoryList = new ArrayList<OnlinePageBean.FirstCategoryBean>();
	private File imagefile;
	/**
	 * Null until a category row is picked; TextUtils.isEmpty in sendOnline treats null and ""
	 * alike.
	 */
	private String problemCategoryID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_question);
		// A camera photo's file outlives the activity when the system recreates it for the result.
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
		// File is Serializable, so the path of a pending camera shot can be put in the Bundle and
		// restored in onCreate.
		outState.putSerializable("cameraFile", cameraFile);
	}

	private void initView() {

		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_questionkinds = (TextView) findViewById(R.id.tv_questionkinds);
		et_question_content = (EditText) findViewById(R.id.et_question_content);
		btn_selectexport = (Button) findViewById(R.id.btn_selectexport);
		btn_publishquestion = (Button) findViewById(R.id.btn_publishquestion);
		gv_addidcardphoto = (GridView) findViewById(R.id.gv_addidcardphoto);
	}

	private void initData() {
		tv_title.setText("发布问题");
		WindowManager windowManager = this.getWindowManager();
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		// The adapter holds these same list instances, so adding to bitmapList and fileList and
		// then calling notifyDataSetChanged is enough to refresh the grid.
		imageAddListAdapter = new ImageAddListAdapter(context, bitmapList, fileList);
		gv_addidcardphoto.setAdapter(imageAddListAdapter);
		gv_addidcardphoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last grid cell is the "add photo" entry
				if (position == bitmapList.size()) {
					showPhotoDialog();
				}

			}
		});

	}

	private void initListener() {
		iv_back.setOnClickListener(this);
		tv_questionkinds.setOnClickListener(this);
		btn_selectexport.setOnClickListener(this);
		btn_publishquestion.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_questionkinds:
			onlinePage();
			break;
		case R.id.btn_selectexport:
			getJobList();
			break;
		case R.id.btn_publishquestion:
			// Text that is only whitespace is cleared first, so the field is empty when
			// AbStrUtil.etTostr reads it.
			String trimmedContent = et_question_content.getText().toString().trim();
			if (TextUtils.isEmpty(trimmedContent)) {
				et_question_content.setText("");
			}
			String question_content = AbStrUtil.etTostr(et_question_content);
			sendOnline(question_content);
			break;
		// The album, photograph and cancel cases come from views inside the photo dialog. They are
		// only clickable after showPhotoDialog has created photoDialog.
		case R.id.tv_album:
			Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, null);
			openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(openAlbumIntent, CODE_GALLERY_REQUEST);
			photoDialog.dismiss();
			break;
		case R.id.tv_cancel:
			photoDialog.dismiss();
			break;
		case R.id.tv_photograph:
			// The name is a timestamp to the second, with kk as hour of day 01 to 24; two shots in
			// the same second get the same name and the second overwrites the first.
			String photoFileName = DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
			cameraFile = new File(Environment.getExternalStorageDirectory().getPath() + "/"
					+ photoFileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("camerasensortype", 2);
			intent.putExtra("autofocus", true);
			intent.putExtra("fullScreen", false);
			intent.putExtra("showActionIcons", false);
			// The camera writes the full image to cameraFile, so the camera result branch reads
			// cameraFile rather than the returned Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(intent, CODE_CAMERA_REQUEST);
			photoDialog.dismiss();
			break;
		}
	}

	private void sendOnline(String question_content) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		File[] file;
		// With no photos an empty array is sent, and its length of 0 feeds the empty-content check
		// below.
		if (fileList.size() <= 0) {
			file = new File[] {};
		} else {
			file = fileList.toArray(new File[fileList.size()]);
		}

		// Checks run in order: category, then expert, then content. For example, with both chosen,
		// empty text and no photos, only the third toast appears and nothing is posted.
		if (TextUtils.isEmpty(problemCategoryID)) {
			ToastUtil.showToast(context, "请选择问题类别");
		} else if ("".equals(expertsID)) {
			ToastUtil.showToast(context, "请选择专家");
		} else if ("".equals(question_content) && file.length == 0) {
			ToastUtil.showToast(context, "你未发布任何内容，请至少完成一项进行发布");
		} else {
			params.put("cmd", "sendOnline");
			params.put("wenti.uid", MyApplication.getuId());
			params.put("wenti.problemCategoryID", problemCategoryID);
			try {
				// RequestParams throws FileNotFoundException when a listed file is gone; returning
				// here skips the upload before the progress dialog is shown.
				params.put("wenti.questionImages", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				ToastUtil.showToast(context, "所选图片已不存在，发布失败");
				return;
			}
			params.put("wenti.questionText", question_content);
			params.put("wenti.expertsID", expertsID);
			AbLogUtil.e("params", params.toString());
			// The dialog is dismissed in both success and onFailure, so each path that ends the
			// request closes it.
			showProgressDialog("发布中...");
			httpClient.post(getString(R.string.service_url), params, new MyAsyncHttpResponseHandler(context) {
				@Override
				public void success(int statusCode, Header[] headers, String response) {
					dismissProgressDialog();
					try {
						JSONObject jsonObject = new JSONObject(response);
						// A "0" result means the question was stored; any other value shows the
						// server's resultNote. A missing key throws JSONException, which is only
						// logged after the dialog is already closed.
						String result = (String) jsonObject.get("result");
						String resultNote = (String) jsonObject.get("resultNote");
						if ("0".equals(result)) {
							ToastUtil.showToast(context, "发布问题成功");
							finish();
						} else {
							ToastUtil.showToast(context, resultNote);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					dismissProgressDialog();
				}
			});
		}
	}

	public void onlinePage() {
		AbRequestParams params = new AbRequestParams();
		String json = "{\"cmd\":\"onlinePage\"}";
		params.put("json", json);
		// doPost belongs to BaseActivity; the reply arrives in responseDataCallback, where flag 1
		// marks it as the category list.
		doPost(this.getString(R.string.service_url), params, true);
		flag = 1;
	}

	public void getJobList() {
		AbRequestParams params = new AbRequestParams();
		String json = null;
		try {
			json = "{\"cmd\":\"getJobList\"}";
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("json", json);
		// Uses the same service URL as onlinePage, so the reply is told apart by its "jobList" key
		// or by flag 2.
		doPost(this.getString(R.string.service_url), params, true);
		flag = 2;
	}

	@Override
	protected void responseDataCallback(String url, String content) {
		super.responseDataCallback(url, content);
		// Both requests post to the same service URL. A reply is told by the list it carries; one
		// carrying neither (a failure) by flag, which holds whichever of onlinePage (1) or
		// getJobList (2) was called last.
		if (url.equals(getString(R.string.service_url)) && (content.contains("\"firstCategoryList\"")
				|| flag == 1 && !content.contains("\"jobList\""))) {
			// Parsed with Gson into OnlinePageBean; a result of "0" carries the category list,
			// anything else carries resultNote.
			OnlinePageBean onlinePageBean = new Gson().fromJson(content, OnlinePageBean.class);
			if ("0".equals(onlinePageBean.result)) {
				firstCategoryList = onlinePageBean.firstCategoryList;
				// An empty category list opens no popup, so there is nothing to pick and
				// problemCategoryID stays unset.
				if(firstCategoryList.size()>0){
					showPopupWindow();
				}
			} else {
				ToastUtil.showToast(context, onlinePageBean.resultNote);
			}
		} else if (url.equals(getString(R.string.service_url)) && (content.contains("\"jobList\"") || flag == 2)) {
			JobListBean jobListBean = new Gson().fromJson(content, JobListBean.class);
			if ("0".equals(jobListBean.result)) {
				// jobList is cleared before refilling, so repeating the request does not duplicate
				// rows. It stays the same instance that the expert popup's click handler indexes
				// into.
				allJobList = jobListBean.jobList;
				jobList.clear();
				// Only jobs of type "0" are offered as experts
				for (int i = 0; i < allJobList.size(); i++) {
					if ("0".equals(allJobList.get(i).jobType)) {
						jobList.add(allJobList.get(i));
					}
				}
				showExpertPopupWindow();
			} else {
				ToastUtil.showToast(context, jobListBean.resultNote);
			}
		}
	}
	public void showPopupWindow() {

		View myView = this.getLayoutInflater().inflate(R.layout.popupwindow, null);
		// A full screen width popup that is focusable, replacing the one in popupWindow; with a
		// background drawable set, a touch outside it or the back key dismisses it.
		popupWindow = new PopupWindow(myView, screenWidth, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(tv_questionkinds);
		ListView lv_popwindow = (ListView) myView.findViewById(R.id.lv_popwindow);
		PopWindowQuestionAdapter adapter = new PopWindowQuestionAdapter(context, firstCategoryList);
		lv_popwindow.setAdapter(adapter);
		lv_popwindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions match firstCategoryList indexes because the adapter is built from
				// that same list.
				tv_questionkinds.setText(firstCategoryList.get(position).firstCategoryName);
				problemCategoryID = firstCategoryList.get(position).firstCategoryId;
				if (categoryPosition != position) {
					categoryPosition = position;
				}
				popupWindow.dismiss();
			}
		});
	}
	public void showExpertPopupWindow() {
		View myView = this.getLayoutInflater().inflate(R.layout.popupwindow_expert, null);
		// Width equals the button's measured width, so the expert list drops down flush under the
		// button; the button has been laid out by the time a click can reach here.
		popupWindow = new PopupWindow(myView, btn_selectexport.getMeasuredWidth(), LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(btn_selectexport);
		ListView lv_popwindowexpert = (ListView) myView.findViewById(R.id.lv_popwindowexpert);
		PopWindowExpertAdapter adapter = new PopWindowExpertAdapter(context, jobList);
		lv_popwindowexpert.setAdapter(adapter);
		lv_popwindowexpert.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				btn_selectexport.setText(jobList.get(position).jobName);
				// Storing jobID clears the expert check in sendOnline; the button text shows the
				// chosen jobName.
				expertsID = jobList.get(position).jobID;
				if (expertPosition != position) {
					expertPosition = position;

				}
				popupWindow.dismiss();
			}
		});
	}
	private void showPhotoDialog() {
		// A new dialog is built each time, and the field keeps the latest one so the album,
		// photograph and cancel cases in onClick can dismiss it.
		photoDialog = new AlertDialog.Builder(context, R.style.Dialog).create();
		// show() runs before setContentView because AlertDialog installs its own content when
		// first shown, which would replace a view set earlier.
		photoDialog.show();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_imgresource, null);
		photoDialog.getWindow().setContentView(view);
		TextView tv_album = (TextView) view.findViewById(R.id.tv_album);
		tv_album.setOnClickListener(this);
		TextView tv_photograph = (TextView) view.findViewById(R.id.tv_photograph);
		tv_photograph.setOnClickListener(this);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		Window dialogWindow = photoDialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.Dialog);
		dialogWindow.setGravity(Gravity.BOTTOM);
		// Stretch the bottom dialog to the full screen width
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		Point size = new Point();
		display.getSize(size);
		layoutParams.width = size.x;
		dialogWindow.setAttributes(layoutParams);
	}

	/**
	 * Asks a crop activity for a square 1:1 crop scaled to 300 by 300. With return-data true, the
	 * bitmap comes back under the "data" extra that the PHOTOR_JIANQIE_ESOULT branch reads.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTOR_JIANQIE_ESOULT);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CODE_GALLERY_REQUEST:
			if (data != null) {
				// CameraUtils turns the picked content Uri into a file path; the exists check
				// skips any path that has no file behind it.
				String path = CameraUtils.getPhotoPathByLocalUri(this, data);
				File file = new File(path);
				if (file.exists()) {
					Intent intent = new Intent(context, ImageActivity.class);
					intent.putExtra("url", path);
					startActivityForResult(intent, 12);
				}
			}
			break;

		case PHOTOR_JIANQIE_ESOULT:
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// The cropped bitmap and imagefile are appended together so both lists stay at
					// the same length.
					photoBitmap = bundle.getParcelable("data");
					bitmapList.add(photoBitmap);
					fileList.add(imagefile);
					imageAddListAdapter.notifyDataSetChanged();
				}
			}
			break;
		case CODE_CAMERA_REQUEST:
			// cameraFile was set when the shot started, or restored in onCreate if the activity
			// was recreated. A cancelled capture writes no file, so exists() fails and nothing is
			// opened.
			String url = cameraFile.toString();
			File file = new File(url);
			if (file.exists()) {
				Intent intent = new Intent(context, ImageActivity.class);
				intent.putExtra("url", url);
				startActivityForResult(intent, 12);
			}
			break;
		case 12:
			// Result from ImageActivity: name of the saved image in external storage
			if (data == null) {
				break;
			}
			String name = data.getStringExtra("name");
			// code defaults to -1 when the extra is missing. A name with code 0 is ignored, and
			// any other code adds the photo.
			int code = data.getIntExtra("code", -1);
			if (name != null && code != 0) {
				File savedFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + name);
				String savedPath = savedFile.toString();
				if (savedFile.toString() != null) {
					// The first decode with inJustDecodeBounds reads only the width and height.
					// ImageUtil picks a sample size from them, and the second decode builds the
					// reduced bitmap. For example, a sample size of 4 turns a 1600 by 1200 image
					// into a 400 by 300 bitmap.
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(savedPath, opts);
					opts.inSampleSize = ImageUtil.calculateInSampleSize(opts, ICON_WIDTH_AND_HEIGHT,
							ICON_WIDTH_AND_HEIGHT);
					opts.inJustDecodeBounds = false;
					photoBitmap = BitmapFactory.decodeFile(savedPath, opts);
					// bitmapList and fileList are parallel. Every add pairs one bitmap with its
					// file at the same index, and the adapter gets both lists, so they must always
					// grow and shrink together.
					bitmapList.add(photoBitmap);
					// Only the preview is downsampled; the full saved file is what sendOnline
					// uploads.
					fileList.add(savedFile);
					imageAddListAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}
}
