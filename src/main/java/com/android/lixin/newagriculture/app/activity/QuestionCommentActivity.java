/*
 * Shows one question and its paged comments, and lets the user post a new comment. The page
 * request and the comment post both go through doPost to the same service URL, so
 * responseDataCallback cannot tell replies apart by URL; it uses the presence of totalPage and the
 * flag of the last request sent. nowPage tracks the loaded page: pulling down resets it to 1 and
 * clears the list, pulling up advances it, and a failed page load steps it back. Each page reply
 * also refills the question header and stores onlineBean, which the header click needs.
 */
package com.android.lixin.newagriculture.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.andbase.util.AbLogUtil;
import com.android.lixin.newagriculture.app.adapter.CommentListAdapter;
import com.android.lixin.newagriculture.app.adapter.MyGridViewAdapter;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.AnswerBean;
import com.android.lixin.newagriculture.app.bean.CommentsListBean;
import com.android.lixin.newagriculture.app.util.ImageLoaderUtil;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.android.lixin.newagriculture.app.view.MyGridView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionCommentActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_title;
	private int nowPage = 1;
	private PullToRefreshListView prlv_comment;
	private ListView lv_comment;
	private EditText et_comment;
	private Button btn_comment;
	/**
	 * 1 after a page request, 2 after a comment post; responseDataCallback reads it to classify a
	 * reply that has no totalPage.
	 */
	private int flag;
	private boolean showProgress;
	private CommentListAdapter commentListAdapter;
	/**
	 * Holds every loaded page in order; the adapter built in initData keeps this same list, so
	 * clear or addAll followed by notifyDataSetChanged updates the view.
	 */
	private List<CommentsListBean.CommentBean> commentList = new ArrayList<CommentsListBean.CommentBean>();
	private String questionID;
	private LinearLayout ll_question;
	private ImageView iv_usericon;
	private TextView tv_username;
	private TextView tv_answer_time;
	private TextView tv_answer_title;
	private MyGridView gv_answerimg;
	/**
	 * Null until the first successful page reply, so header clicks are ignored before then.
	 */
	private AnswerBean.OnlineBean onlineBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questioncomment);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		prlv_comment = (PullToRefreshListView) findViewById(R.id.prlv_comment);
		et_comment = (EditText) findViewById(R.id.et_comment);
		btn_comment = (Button) findViewById(R.id.btn_comment);
		View headView = View.inflate(context, R.layout.head_fragment_answer,
				null);
		ll_question = (LinearLayout)headView.findViewById(R.id.ll_question);
		iv_usericon = (ImageView) headView.findViewById(R.id.iv_usericon);
		tv_username = (TextView) headView.findViewById(R.id.tv_username);
		tv_answer_time = (TextView) headView.findViewById(R.id.tv_answer_time);
		tv_answer_title = (TextView) headView.findViewById(R.id.tv_answer_title);
		gv_answerimg = (MyGridView) headView.findViewById(R.id.gv_answerimg);
		
		// BOTH enables pull-down to refresh and pull-up for the next page.
		prlv_comment.setMode(PullToRefreshBase.Mode.BOTH);
		prlv_comment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				nowPage = 1;
				commentList.clear();
				commentListAdapter.notifyDataSetChanged();
				showProgress = false;
				commentsList();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request; if the server reports failure,
				// responseDataCallback decrements it again, so a failed load of page 3 leaves
				// nowPage at 2.
				++nowPage;
				showProgress = false;
				commentsList();

			}

		});
		lv_comment = prlv_comment.getRefreshableView();
		// The header is added here, before initData sets the adapter, because older ListView
		// versions reject addHeaderView after setAdapter.
		lv_comment.addHeaderView(headView);

	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			questionID = intent.getStringExtra("questionID");
			commentListAdapter = new CommentListAdapter(context, commentList);
			lv_comment.setAdapter(commentListAdapter);
			commentList.clear();
			// The first page loads as soon as the screen opens; questionID comes from the
			// "questionID" extra and is sent with every request.
			commentsList();
		}
	}

	private void initListener() {
		iv_back.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		ll_question.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_comment:
			submit();
			break;
		case R.id.ll_question:
			// 问题详情尚未加载时忽略点击
			if (onlineBean == null) {
				break;
			}
			Bundle bundle = new Bundle();
			bundle.putString("title", onlineBean.informationTitle);
			bundle.putString("url", onlineBean.informationDetailsUrl);
			// Opens the question's detail page with the title and URL taken from the last page
			// reply.
			MyApplication.openActivity(context, WebViewActivity.class, bundle);
		default:
			break;
		}
	}

	private void submit() {
		String comment = et_comment.getText().toString().trim();
		if (TextUtils.isEmpty(comment)) {
			ToastUtil.showToast(context, "请输入回答");
			return;
		}
		postComments(comment);
	}

	private void commentsList() {
		AbRequestParams params = new AbRequestParams();
		// Both values are sent as JSON strings; page 2, for example, goes out as "nowPage":"2".
		String json = "{\"cmd\":\"commentsList\",\"questionID\":\"" + questionID
				+ "\",\"nowPage\":\"" + nowPage + "\"}";
		AbLogUtil.e(context, json);
		params.put("json", json);
		doPost(getString(R.string.service_url), params, showProgress);
		// The reply is handled later in responseDataCallback, which reads this flag.
		flag = 1;
	}

	private void postComments(String questionText) {
		AbRequestParams params = new AbRequestParams();
		String json = "{\"cmd\":\"postComments\",\"uid\":\""
				+ MyApplication.getuId() + "\",\"questionID\":\"" + questionID
				+ "\",\"questionText\":" + JSONObject.quote(questionText) + "}";
		AbLogUtil.e(context, json);
		params.put("json", json);
		// Unlike page loads, a post shows a progress message.
		doPost(getString(R.string.service_url), params, "发布中...");
		flag = 2;
	}

	@Override
	protected void responseDataCallback(String url, String content) {
		super.responseDataCallback(url, content);
		// Only a page of comments carries totalPage, so a comment's reply that comes back while a
		// page is loading still takes the comment branch. A failure reply carries none, so flag tells
		// those apart.
		CommentsListBean bean = new Gson().fromJson(content,
				CommentsListBean.class);
		// For example, a failed comment post has no totalPage and flag 2, so it skips this branch
		// and shows its resultNote in the else branch.
		if (url.equals(getString(R.string.service_url)) && (bean.totalPage != null || flag == 1 && !"0".equals(bean.result))) {
			if ("0".equals(bean.result)) {
				// A non-numeric totalPage throws NumberFormatException here.
				int totalPage = Integer.parseInt(bean.totalPage);
				commentListAdapter.notifyDataSetChanged();
				// The question header is refilled from every page, with comments or without.
				onlineBean = bean.onlineAsk;
				ImageLoader.getInstance().displayImage(onlineBean.imageIcon, iv_usericon, ImageLoaderUtil.DIO());
				tv_username.setText(onlineBean.userName);
				tv_answer_time.setText(onlineBean.informationTime);
				tv_answer_title.setText(onlineBean.informationTitle);
				String[] informationImages = onlineBean.informationImages;
				gv_answerimg.setAdapter(new MyGridViewAdapter(context, informationImages));
				// A question with no comments replies with totalPage 0: the header is still
				// filled, a "no comments" toast shows and the refresh spinner stops.
				if (totalPage == 0) {
					ToastUtil.showToast(context, "暂无评论");
					prlv_comment.onRefreshComplete();
					return;
				}
				// With totalPage 3, a pull-up to page 4 shows the "no more" toast and adds nothing.
				if (nowPage <= totalPage) {
					commentList.addAll(bean.commentsList);
					commentListAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.showToast(context, "没有更多评论了");
				}
			} else {
				ToastUtil.showToast(context, bean.resultNote);
				// Undoes the pull-up increment so the next pull-up asks for the same page again; a
				// failed first page sets it to 0, so the next pull-up asks for page 1.
				nowPage--;
			}
			prlv_comment.onRefreshComplete();
		} else if (url.equals(getString(R.string.service_url))) {
			try {
				JSONObject json = new JSONObject(content);
				String result = (String) json.get("result");
				String resultNote = (String) json.get("resultNote");
				if ("0".equals(result)) {
					ToastUtil.showToast(context, "评论成功");
					et_comment.setText("");
					// The list is cleared and requested again so the new comment shows.
					commentList.clear();
					nowPage = 1;
					// commentsList sets flag back to 1, so the reply is handled as a page of
					// comments.
					commentsList();
					commentListAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.showToast(context, resultNote);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
