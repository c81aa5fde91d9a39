/*
 * Shows the paged comment list for an article and lets the user post a new comment, both through
 * the same service URL. The article id and type come from the launching intent. Pull-down reloads
 * from page 1, pull-up asks for the next page, and flag records which request was sent last.
 * responseDataCallback first parses every reply as a comment list, then sends it to list handling
 * or post handling. A successful post clears the input box and reloads the list from page 1.
 */
package com.android.lixin.newagriculture.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.andbase.util.AbLogUtil;
import com.android.lixin.newagriculture.app.adapter.ArticleCommentsListAdapter;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.ArticleCommentsListBean;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleCommentActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_comment;
    private PullToRefreshListView prlv_comment;
    private Button btn_comment;
    /**
     * Starts false, so the first load and all pull refreshes run without a progress dialog; only
     * posting a comment shows one ("发布中...").
     */
    private boolean showProgress;
    private int nowPage = 1;
    /**
     * 1 for a list request and 2 for a comment post. It matters only when a reply has no
     * totalPage.
     */
    private int flag;
    private String articleID,type;
    private ArticleCommentsListAdapter articleCommentsListAdapter;
    private List<ArticleCommentsListBean.ArticleCommentsBean> articleCommentsList = new ArrayList<ArticleCommentsListBean.ArticleCommentsBean>();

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
        prlv_comment.setMode(PullToRefreshBase.Mode.BOTH);

        prlv_comment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Clears the list and notifies the adapter before the request, so old rows vanish
                // at once instead of when the reply arrives.
                nowPage = 1;
                articleCommentsList.clear();
                articleCommentsListAdapter.notifyDataSetChanged();
                showProgress = false;
                articleList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Advances the page before asking. If the reply fails, the callback steps nowPage
                // back so the next pull asks for the same page again.
                nowPage++;
                showProgress = false;
                articleList();
            }
        });

    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null){

            articleID = intent.getStringExtra("articleID");
            type = intent.getStringExtra("type");
            // The adapter is bound to articleCommentsList before the first request, so later
            // addAll and notify calls update the list the user sees.
            articleCommentsListAdapter = new ArticleCommentsListAdapter(context,articleCommentsList);
            prlv_comment.setAdapter(articleCommentsListAdapter);
            articleCommentsList.clear();
            articleList();

        }

    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        btn_comment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_comment:
                submit();
                break;
        }
    }
    private void submit(){
        String comment = et_comment.getText().toString().trim();
        // Input is trimmed first, so a comment of only spaces counts as empty and is never sent.
        if (TextUtils.isEmpty(comment)){
            ToastUtil.showToast(context,"请输入回答");
        }else {
            article(comment);
        }
    }
    private void articleList(){
        AbRequestParams params = new AbRequestParams();
        // nowPage is sent as a quoted string, just like the ids.
        String json = "{\"cmd\":\"articleList\",\"articleID\":\"" +articleID+"\",\"type\":\""+type+"\",\"nowPage\":\""+nowPage+"\"}";
        AbLogUtil.e(context,json);
        params.put("json",json);
        doPost(getString(R.string.service_url),params,showProgress);
        flag = 1;
    }
    private void article(String articleText){
        AbRequestParams params = new AbRequestParams();
        // 评论内容经过转义后再拼入json
        String json = "{\"cmd\":\"article\",\"uid\":\"" +MyApplication.getuId()+"\",\"articleID\":\""+ articleID+"\",\"articleText\":"+JSONObject.quote(articleText)+",\"type\":\""+type+"\"}";
        AbLogUtil.e(context,json);
        params.put("json",json);
        doPost(getString(R.string.service_url),params,"发布中...");
        // Both requests share service_url; responseDataCallback tells their replies apart.
        flag = 2;
    }

    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);
        // Only a list reply carries totalPage. A failure reply of either request has none, so flag
        // tells those apart.
        ArticleCommentsListBean bean = new Gson().fromJson(content,ArticleCommentsListBean.class);
        // Example: a successful post reply has no totalPage and flag is 2, so it falls to the else
        // branch. A failed list reply also has no totalPage but flag is 1, so it stays here and
        // its resultNote is shown.
        if (url.equals(getString(R.string.service_url)) && (bean.totalPage != null || flag == 1 && !"0".equals(bean.result))){
            if ("0".equals(bean.result)){
                int totalPage = Integer.parseInt(bean.totalPage);
                articleCommentsListAdapter.notifyDataSetChanged();
                // Zero pages means the article has no comments. The refresh is ended here because
                // the early return skips the call at the bottom.
                if (totalPage == 0){
                    ToastUtil.showToast(context,"暂无评论");
                    prlv_comment.onRefreshComplete();
                    return;
                }
                // Example: totalPage 3 and a pull-up to nowPage 4 adds nothing and shows the "no
                // more comments" toast. nowPage stays at 4, so later pulls keep asking beyond the
                // last page.
                if (nowPage <= totalPage){
                    articleCommentsList.addAll(bean.articleCommentsList);
                    articleCommentsListAdapter.notifyDataSetChanged();
                }else {
                    ToastUtil.showToast(context,"没有更多评论了");
                }
            }else {
                ToastUtil.showToast(context,bean.resultNote);
                // Rolls back the nowPage++ from a pull-up, so the failed page is requested again
                // next time.
                nowPage--;
            }
            prlv_comment.onRefreshComplete();
        }else if (url.equals(getString(R.string.service_url))){
            try {
                JSONObject jsonObject = new JSONObject(content);
                String result = (String) jsonObject.get("result");
                String resultNote = (String) jsonObject.get("resultNote");
                // On success the list is reset to page 1 and fetched again. The request sets flag
                // back to 1, so the reply that follows is read as a list.
                if ("0".equals(result)){
                    ToastUtil.showToast(context,"评论成功");
                    et_comment.setText("");
                    nowPage = 1;
                    articleCommentsList.clear();
                    articleList();
                    articleCommentsListAdapter.notifyDataSetChanged();
                }else {
                    ToastUtil.showToast(context,resultNote);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
