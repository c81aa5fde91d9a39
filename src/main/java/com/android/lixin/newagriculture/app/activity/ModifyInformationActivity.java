/*
 * Lists the profile changes a user can make: four rows open their own editing screens, and the job
 * row runs a two-request exchange with the server. getJobList posts getJobList and sets flag to 2.
 * A reply with result "0" fills jobList and opens a drop-down of jobs under the job row. Choosing
 * a job stores its id, type and name, posts changeProfess with the user id and job id, and sets
 * flag to 1. Both requests go to the same URL, so responseDataCallback tells the replies apart
 * only by flag.
 */
package com.android.lixin.newagriculture.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.andbase.util.AbLogUtil;
import com.android.lixin.newagriculture.app.adapter.PopWindowAdapter;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.JobListBean;
import com.android.lixin.newagriculture.app.util.SharedPreferencesUtil;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyInformationActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_modifyname;
	private TextView tv_modifyphone;
	private TextView tv_bindphone;
	private TextView tv_modifypwd;
	private TextView tv_modifyjob;
	private PopupWindow popupWindow;
	private List<JobListBean.JobBean> jobList = new ArrayList<>();
	/**
	 * Index of the last job picked in the drop-down; it stays -1 until one is chosen.
	 */
	private int clickPosition = -1 ;
	/**
	 * Job id sent as professID in changeProfess.
	 */
	private String myProfessID;
	private int screenWidth;
	/**
	 * 1 after changeProfess and 2 after getJobList; the callback reads it to choose how to parse
	 * the reply.
	 */
	private int flag;
	/**
	 * Type of the picked job; "0" sends the user on to the qualification screen after a successful
	 * change.
	 */
	private String jobType;
	private String jobName;
	private int screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_information);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_modifyname = (TextView) findViewById(R.id.tv_modifyname);
		tv_modifyphone = (TextView) findViewById(R.id.tv_modifyphone);
		tv_bindphone = (TextView) findViewById(R.id.tv_bindphone);
		tv_modifypwd = (TextView) findViewById(R.id.tv_modifypwd);
		tv_modifyjob = (TextView) findViewById(R.id.tv_modifyjob);
	}

	private void initData() {
		tv_title.setText("修改资料");
		WindowManager wm = getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	private void initListener() {
		iv_back.setOnClickListener(this);
		tv_modifyname.setOnClickListener(this);
		tv_modifyphone.setOnClickListener(this);
		tv_bindphone.setOnClickListener(this);
		tv_modifypwd.setOnClickListener(this);
		tv_modifyjob.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_modifyname:
			MyApplication.openActivity(context, ModifyNameActivity.class);
			break;
		case R.id.tv_modifyphone:
			MyApplication.openActivity(context, ModifyPhoneActivity.class);
			break;
		case R.id.tv_bindphone:
			MyApplication.openActivity(context, BindPhoneActivity.class);
			break;
		case R.id.tv_modifypwd:
			MyApplication.openActivity(context, ModifyPwdActivity.class);
			break;
		case R.id.tv_modifyjob:
			getJobList();
			break;
		default:
			break;
		}
	}

	public void showPopupWindow() {
		// 点击弹出位置
		// 加载popupWindow的布局文件
		View myView = getLayoutInflater().inflate(R.layout.popupwindow, null);
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(myView, screenWidth, 300, true);
		popupWindow
				.setBackgroundDrawable(getResources().getDrawable(R.color.white));
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(tv_modifyjob);
		ListView lv_popwindow = (ListView) myView
				.findViewById(R.id.lv_popwindow);
		// The adapter gets jobList from the latest reply, and the click handler indexes that same
		// list, so a row position maps straight to a job.
		lv_popwindow.setAdapter(new PopWindowAdapter(context, jobList));
		lv_popwindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				myProfessID = jobList.get(position).jobID;
				jobType = jobList.get(position).jobType;
				jobName = jobList.get(position).jobName;
				if (clickPosition != position) {
					clickPosition = position;
				}
				// changeProfess reads myProfessID, and the callback reads jobType and jobName, so
				// all three must be set before this call.
				changeProfess();
				popupWindow.dismiss();
			}
		});
	}
	private void changeProfess() {
		AbRequestParams params = new AbRequestParams();
		String json = null;
		try {
			json = "{\"cmd\":\"changeProfess\",\"uid\":\""
					+ MyApplication.getuId() + "\"," + "\"professID\":\""
					+ myProfessID + "\"" + "}";
		} catch (Exception e) {
			e.printStackTrace();
		}
		AbLogUtil.e(context, json);
		params.put("json", json);
		doPost(getString(R.string.service_url), params, true);
		// Marks the next reply as the answer to changeProfess.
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
		AbLogUtil.e(context, json);
		params.put("json", json);
		doPost(getString(R.string.service_url), params, true);
		flag = 2;
	}

	@Override
	protected void responseDataCallback(String url, String content) {
		super.responseDataCallback(url, content);
		if (url.equals(getString(R.string.service_url)) && flag == 1) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(content);
				// A missing key makes get throw JSONException, which is caught below. For example,
				// a success reply without allowedType stores nothing and the screen stays open.
				String result = (String) jsonObject.get("result");
				String resultNote = (String) jsonObject.get("resultNote");
				if ("1".equals(result)) {
					ToastUtil.showToast(context, resultNote);
				} else {
					String allowedType = (String) jsonObject.get("allowedType");
					// jobType "0" stores the server's allowedType as positionType and moves to
					// QualificationsActivity. Any other type immediately stores the job name as
					// myProfess and "1" as jobType.
					if ("0".equals(jobType)){
                        ToastUtil.showToast(context, "更改角色申请成功，请前往资质提交页面提交资质信息");
                        SharedPreferencesUtil.putSharePre(context, "positionType", allowedType);
						MyApplication.openActivity(context,QualificationsActivity.class);
						finish();
					} else {
						ToastUtil.showToast(context, "更改角色成功");
						SharedPreferencesUtil.putSharePre(context, "myProfess", jobName);
						SharedPreferencesUtil.putSharePre(context, "jobType", "1");
						finish();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (url.equals(getString(R.string.service_url)) && flag == 2) {
			Gson gson = new Gson();
			JobListBean bean = gson.fromJson(content, JobListBean.class);
			// Unlike changeProfess, this command reports success as "0". Any other result only
			// shows its note, and no drop-down opens.
			if ("0".equals(bean.result)) {
				jobList = bean.jobList;
				showPopupWindow();
			} else {
				ToastUtil.showToast(context, bean.resultNote);
			}
		}
	}
}
