/*
 * Offers a publish menu with three entries: an article, a question and a purchase request. On
 * creation it posts a release command. When the reply's result is "0", the three texts it returns
 * become the entry labels; otherwise resultNote is toasted. Each tap needs a stored uid or opens
 * login instead. With a uid, question and purchase open their publish screens and close this menu,
 * while the article entry also needs positionType "3".
 */
package com.android.lixin.newagriculture.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.andbase.util.AbLogUtil;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.ReleaseBean;
import com.android.lixin.newagriculture.app.util.SharedPreferencesUtil;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.google.gson.Gson;

public class PublishActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_title;
	private String uid;
	private String positionType;
	/**
	 * Set to 1 by release(); responseDataCallback acts on a reply only while it is 1.
	 */
	private int flag;
	private LinearLayout ll_question; // 提问
	private LinearLayout ll_trade; // 求购
	private LinearLayout ll_artical; // 文章
	private TextView tv_question;
	private TextView tv_trade;
	private TextView tv_artical;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read each time the menu shows, so a login made from here counts when the user comes back.
		// uid and positionType are used only in onClick.
		positionType = SharedPreferencesUtil.getSharePreStr(context, "positionType");
		uid = SharedPreferencesUtil.getSharePreStr(context, "uid");
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_question = (LinearLayout) findViewById(R.id.ll_question);
		ll_trade = (LinearLayout) findViewById(R.id.ll_trade);
		ll_artical = (LinearLayout) findViewById(R.id.ll_artical);
		tv_question = (TextView) findViewById(R.id.tv_question);
		tv_trade = (TextView) findViewById(R.id.tv_trade);
		tv_artical = (TextView) findViewById(R.id.tv_artical);
	}
	
	private void initData() {
		tv_title.setText("发布");
		release();
	}
	
	private void initListener() {
		iv_back.setOnClickListener(this);
		ll_question.setOnClickListener(this);
		ll_trade.setOnClickListener(this);
		ll_artical.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_artical: // 文章
			// Without a stored uid, this opens login and keeps this screen open. The user can
			// retry after logging in: onResume reads the login again.
			if(uid == null || uid.equals("")){
				startActivity(new Intent(context,LoginActivity.class));
			}else{
				// Only 3 lets an article be published. 0 means the expert hasn't submitted
				// qualifications, 1 that the review is pending, 2 that the qualifications were
				// rejected and must be resubmitted, and 4 that the user is disabled. Any other
				// value does nothing.
				if(positionType.equals("0")){
					ToastUtil.showToast(context, "专家未提交资质");
				}else if(positionType.equals("1")){
					ToastUtil.showToast(context, "资质审核中");
				}else if(positionType.equals("2")){
					ToastUtil.showToast(context, "资质未通过审核，请重新提交");
				}else if(positionType.equals("3")){
					MyApplication.openActivity(context, PublishArticleActivity.class);
					finish();
				}else if(positionType.equals("4")){
					ToastUtil.showToast(context, "用户被禁用");
				}
			}
			break;
		case R.id.ll_question: // 提问
			if(uid == null || uid.equals("")){
				startActivity(new Intent(context,LoginActivity.class));
			}else{
				// Finishing after opening the next screen means that pressing back there doesn't
				// return to this menu.
				MyApplication.openActivity(context, PublishQuestionActivity.class);
				finish();
			}
			break;
		case R.id.ll_trade: // 求购
			if(uid == null || uid.equals("")){
				startActivity(new Intent(context,LoginActivity.class));
			}else{
				MyApplication.openActivity(context, PublishTradeActivity.class);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	
	public void release(){
		AbRequestParams params = new AbRequestParams();
		// The release command carries no uid, so the labels load the same way whether or not the
		// user is logged in.
		String json = "{\"cmd\":\"release\"}";
		AbLogUtil.e(context, json);
		params.put("json", json);
		doPost(getString(R.string.service_url), params, true);
		flag = 1;
	}
	
	@Override
	protected void responseDataCallback(String url,String content){
		super.responseDataCallback(url, content);
		if(url.equals(getString(R.string.service_url)) && flag == 1){
			// Gson maps the reply onto ReleaseBean. The labels keep their layout text until a
			// reply with result "0" arrives.
			ReleaseBean bean = new Gson().fromJson(content, ReleaseBean.class);
			if("0".equals(bean.result)){
				tv_artical.setText(bean.releasArticle);
				tv_question.setText(bean.releaseQuestion);
				tv_trade.setText(bean.releasDemand);
			}else{
				ToastUtil.showToast(context, bean.resultNote);
			}
		}
	}
}
