/*
 * Article publishing screen. submit checks the title and then the body, stopping at the first
 * empty one. releaseArticle posts a releaseArticle command with the stored uid through doPost. The
 * reply handler closes on result "0" and otherwise shows the server's resultNote.
 */
package com.android.lixin.newagriculture.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.andbase.util.AbLogUtil;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家发布文章：标题和正文都不能为空
 */
public class PublishArticleActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_title;
	private EditText et_article_title;
	private EditText et_article_text;
	private Button btn_publisharticle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_article);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_article_title = (EditText) findViewById(R.id.et_article_title);
		et_article_text = (EditText) findViewById(R.id.et_article_text);
		btn_publisharticle = (Button) findViewById(R.id.btn_publisharticle);
		tv_title.setText("发布文章");
		iv_back.setOnClickListener(this);
		btn_publisharticle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_publisharticle:
			submit();
			break;
		}
	}

	private void submit() {
		// The title is checked before the body is read, so a missing title is reported even when
		// the body is empty too.
		String articleTitle = et_article_title.getText().toString().trim();
		if (TextUtils.isEmpty(articleTitle)) {
			Toast.makeText(this, "请输入文章标题", Toast.LENGTH_SHORT).show();
			return;
		}
		String articleText = et_article_text.getText().toString().trim();
		if (TextUtils.isEmpty(articleText)) {
			Toast.makeText(this, "请输入文章内容", Toast.LENGTH_SHORT).show();
			return;
		}
		releaseArticle(articleTitle, articleText);
	}

	private void releaseArticle(String articleTitle, String articleText) {
		AbRequestParams params = new AbRequestParams();
		String json = null;
		try {
			// JSONObject escapes the typed text, so quotes or newlines in the article keep the
			// JSON valid.
			JSONObject request = new JSONObject();
			request.put("cmd", "releaseArticle");
			request.put("uid", MyApplication.getuId());
			request.put("articleTitle", articleTitle);
			request.put("articleText", articleText);
			json = request.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Logs the whole request, article text included, at error level under the tag
		// "PublishArticleActivity".
		AbLogUtil.e(context, json);
		params.put("json", json);
		doPost(getString(R.string.service_url), params, true);
	}

	@Override
	protected void responseDataCallback(String url, String content) {
		super.responseDataCallback(url, content);
		if (url.equals(getString(R.string.service_url))) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				// A reply missing result or resultNote throws JSONException, which is only
				// printed, leaving the screen open with no message.
				String result = (String) jsonObject.get("result");
				String resultNote = (String) jsonObject.get("resultNote");
				if ("0".equals(result)) {
					ToastUtil.showToast(context, "发布文章成功");
					// Closes only on success, so after an error the typed title and text remain
					// for another try.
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
