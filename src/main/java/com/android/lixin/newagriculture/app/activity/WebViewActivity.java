/*
 * Shows the page at the intent's "url" extra with its "title" extra in the title bar; only the
 * back button has a handler.
 */
package com.android.lixin.newagriculture.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.base.BaseActivity;

/**
 * A plain page screen: "title" in the title bar and the page at "url" in a WebView, with links
 * opening inside it.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private WebView wv_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        wv_details = (WebView) findViewById(R.id.wv_details);
        iv_back.setOnClickListener(this);
        tv_title.setText(getIntent().getStringExtra("title"));
        // JavaScript is on so that pages that build their content with script still render.
        wv_details.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, a clicked link would be handed to another app instead of
        // loading here.
        wv_details.setWebViewClient(new WebViewClient());
        wv_details.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
