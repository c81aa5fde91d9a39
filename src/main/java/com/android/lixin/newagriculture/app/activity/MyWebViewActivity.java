/*
 * Shows one article or information item in a WebView and lets the user share it, favourite it or
 * open its comments. onCreate reads the title, page URL, type, id, author, source, comment count
 * and image list from the launching Intent, then builds the views, loads the page and wires the
 * click handlers, in that order. Favourite and share replies both come back through
 * responseDataCallback for the same service URL, and the flag field, set by favorite() or share(),
 * tells the callback which reply it is reading. A successful share from the share sheet calls
 * share(), which reports the share to the server.
 */
package com.android.lixin.newagriculture.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.andbase.util.AbLogUtil;
import com.android.lixin.newagriculture.app.adapter.MyGridViewAdapter;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.photoView.imagepage.ImagePagerActivity;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.android.lixin.newagriculture.app.view.MyGridView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWebViewActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private WebView wv_details;
	private TextView tv_title;
	private String title;
	private String url;
	private LinearLayout ll_share;
	private LinearLayout ll_collect;
	private RelativeLayout ll_comment;
	private String type;//文章类型
	private TextView tv_zuozhe; //作者
	private TextView tv_laiyuan; //来源
	private String articleID; //文章ID
	private String source; //来源
	private String author; //作者
	private String myurl; //从webView里面获取到的地址
	private String count;
	/**
	 * 1 after favorite(), 2 after share(); it holds only the latest request, so a reply is handled
	 * as whichever of the two was sent last.
	 */
	private int flag; 
	private String informationImage;
	private MyGridView gv_images;
	private LinearLayout ll_vasible;
	/**
	 * The images for the grid, which is filled only when type is not "0".
	 */
	private ArrayList<String> informationImages;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywebview);
		Intent intent = getIntent();
		// If the Intent is null, no view is looked up, no page is loaded and no listener is set,
		// so the screen stays blank.
		if(intent != null){
			title = intent.getStringExtra("title");
			url = intent.getStringExtra("url");
			type = intent.getStringExtra("type");
			articleID = intent.getStringExtra("informationId");
			informationImage = intent.getStringExtra("informationImage");
			source = intent.getStringExtra("source");
			author = intent.getStringExtra("author");
			count = intent.getStringExtra("count");
			informationImages = intent.getStringArrayListExtra("informationImages");
			initView();
			initData();
			initListener();
		}
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		wv_details = (WebView) findViewById(R.id.wv_details);
		ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_comment = (RelativeLayout) findViewById(R.id.ll_comment);
		tv_zuozhe = (TextView) findViewById(R.id.tv_zuozhe);
		ll_vasible = (LinearLayout) findViewById(R.id.ll_vasible);
		gv_images = (MyGridView) findViewById(R.id.gv_images);
		tv_laiyuan = (TextView) findViewById(R.id.tv_laiyuan);
		TextView tv_num = (TextView) findViewById(R.id.tv_num);
		// An empty or missing count shows 0; any other count string is shown as given.
		if(TextUtils.isEmpty(count)){
			tv_num.setText("0");
		}else{
			tv_num.setText(count);
		}
		// Both branches label author and source the same way. They fall back to 不详 (unknown) only
		// on null, so an empty string shows the bare label. Only types other than "0", including a
		// null type, also fill the image grid.
		if(type != null && type.equals("0")){
			if(author == null){
				tv_zuozhe.setText("作者:不详");
			}else{
				tv_zuozhe.setText("作者:" + author);
			}
			if(source == null){
				tv_laiyuan.setText("来源:不详");
			}else{
				tv_laiyuan.setText("来源:" + source);
			}
		}else{
			if(author == null){
				tv_zuozhe.setText("作者:不详");
			}else{
				tv_zuozhe.setText("作者:" + author);
			}
			if(source == null){
				tv_laiyuan.setText("来源:不详");
			}else{
				tv_laiyuan.setText("来源:" + source);
			}
			// The grid is left unset when the list is null or empty. The list is copied into an
			// array for the adapter, while a tap passes the original list plus the tapped
			// position, so tapping index 2 opens the pager on the third image.
			if(informationImages != null && informationImages.size() != 0){
				String[] information = new String[informationImages.size()];
				for (int i = 0; i < informationImages.size(); i++) {
					information[i] = informationImages.get(i);
				}
				gv_images.setAdapter(new MyGridViewAdapter(context, information));
				gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(context,ImagePagerActivity.class);
						intent.putExtra("image_urls", informationImages);
						intent.putExtra("image_index", position);
						context.startActivity(intent);
					}
				});
			}
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		this.finish();
	}
	

	private void initData() {
		tv_title.setText(title);
		wv_details.loadUrl(url);
		wv_details.getSettings().setJavaScriptEnabled(true);
		wv_details.getSettings().setLoadWithOverviewMode(true);
		// The client records the URL of the last finished page in myurl; the start and error
		// callbacks keep the default behaviour.
		wv_details.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				myurl = url;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}

	private void initListener() {
		iv_back.setOnClickListener(this);
		ll_collect.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		ll_comment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back: 
			finish();
			break;
		case R.id.ll_collect:
			favorite();  // 收藏
			break;
		case R.id.ll_share: // 分享
			// Stays empty for any type other than "0" or "1". Author and source are URL-encoded; a
			// null one becomes the text "null" in the link.
			String url = "";
			if("0".equals(type)){
				url = "http://www.agri-share.example:8080/web/infomaturll?id=" + articleID + "&author=" + Uri.encode(author) + "&source=" + Uri.encode(source);
			}else if("1".equals(type)){
				url = "http://www.agri-share.example:8080/web/artlDetaill?id=" + articleID + "&author=" + Uri.encode(author) + "&source=" + Uri.encode(source);
			}
			// The share sheet offers five platforms. It shares the article title, the
			// informationImage picture, the link built above as the target and a fixed text, and
			// each outcome goes to umShareListener.
			new ShareAction(this)
					.setDisplayList(SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA)
					.withTitle(title).withMedia(new UMImage(context, informationImage)).withTargetUrl(url)
					.withText("新三农").setCallback(umShareListener).open();
			break;
		case R.id.ll_comment:
			// The comment screen gets the type and the article id under the keys type and
			// articleID.
			Bundle bundle = new Bundle();
			bundle.putString("type", type);
			bundle.putString("articleID", articleID);
			MyApplication.openActivity(context, ArticleCommentActivity.class,bundle);
			break;
		default:
			break;
		}

	}

	/**
	 * Each outcome shows a toast naming the platform; only a success goes on to report the share
	 * to the server through share().
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			AbLogUtil.d("plat","platform"+platform);
			ToastUtil.showToast(context, platform + " 分享成功啦");
			share();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtil.showToast(context, platform + " 分享失败啦");
			if(t!=null){
				AbLogUtil.d("throw","throw:"+t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtil.showToast(context, platform + " 分享取消了");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the results of activities that the share SDK starts, so the SDK can deliver the
		// share outcome to umShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	public void favorite(){
		AbRequestParams params = new AbRequestParams();
		// The body is JSON text sent under the key json; with uid 12, article 5 and type 1 it
		// reads {"cmd":"favorite","uid":"12","articleId":"5","type":"1"}.
		String json = "{\"cmd\":\"favorite\",\"uid\":\""+MyApplication.getuId()+"\",\"articleId\":\""+articleID+"\",\"type\":\""+type+"\"}";
		params.put("json", json);
		Log.e("收藏文章...........", json);
		doPost(getString(R.string.service_url), params, true);
		// Marks the pending reply as a favourite reply for responseDataCallback.
		flag = 1;
	}
	
	public void share(){
		AbRequestParams params = new AbRequestParams();
		String json = "{\"cmd\":\"share\",\"uid\":\""+MyApplication.getuId()+"\"}";
		AbLogUtil.e("json", json);
		params.put("json", json);
		doPost(getString(R.string.service_url), params, true);
		// Marks the pending reply as a share reply, replacing any favourite mark.
		flag = 2;
	}
	
	@Override
	protected void responseDataCallback(String url,String content) {
		super.responseDataCallback(url, content);
		if(url.equals(getString(R.string.service_url)) && flag == 1){
			Log.e("收藏文章结果...........", content);
			try {
				JSONObject jsonObject = new JSONObject(content);
				String result = (String) jsonObject.get("result");
				String resultNote = (String) jsonObject.get("resultNote");
				if("0".equals(result)){
					ToastUtil.showToast(context, "收藏成功");
				}else{
					ToastUtil.showToast(context, resultNote);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(url.equals(getString(R.string.service_url)) && flag == 2){
		try {
			JSONObject jsonObject = new JSONObject(content);
			String result = (String) jsonObject.get("result");
			String resultNote = (String) jsonObject.get("resultNote");
			if("0".equals(result)){
				ToastUtil.showToast(context, resultNote);
			}else{
				ToastUtil.showToast(context, resultNote);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
 }
}
