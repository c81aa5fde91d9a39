/*
 * Shows the user's favourites in a pull-to-refresh list, one page at a time, and lets each entry
 * be opened or deleted. getdata posts myFavoriteDriver for nowPager and sets flag to 1. Pulling
 * down clears the list and reloads page 1; pulling up asks for the next page. Choosing delete in
 * the item dialog posts deleteyFavorite, sets flag to 2 and remembers the row.
 * responseDataCallback uses flag, and whether the reply has totalPage, to either append a page or
 * remove that row.
 */
package com.android.lixin.newagriculture.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.app.adapter.MycollectionAdapter;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.bean.MycollectionBean;
import com.android.lixin.newagriculture.app.bean.RemovedataBean;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类作用：我的收藏
 */
public class MyCollectionActivity extends BaseActivity {

	private ImageView iv_back_my_collection;
	/**
	 * flag is 1 after a page request and 2 after a delete request; deleteIndex is the
	 * collectionlist index of the row being deleted.
	 */
	private int flag = 0,deleteIndex;
	private PullToRefreshListView recive_mycollection;
	/**
	 * Pages are numbered from 1 and sent to the server as a string.
	 */
	private int nowPager = 1;
	private MycollectionAdapter mycollectionAdapter;
	/**
	 * Backs the adapter; every change below is followed by notifyDataSetChanged so the list
	 * redraws.
	 */
	private List<MycollectionBean.DriverList> collectionlist = new ArrayList<MycollectionBean.DriverList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollection);

		this.initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		recive_mycollection = (PullToRefreshListView) findViewById(R.id.recive_mycollection);
		final ListView refreshableView = recive_mycollection.getRefreshableView();
		mycollectionAdapter = new MycollectionAdapter(context, collectionlist);
		recive_mycollection.setAdapter(mycollectionAdapter);
		// The first page is requested here, before the back button and refresh listeners are set
		// up.
		getdata();
		iv_back_my_collection = (ImageView) findViewById(R.id.iv_back_my_collection);
		iv_back_my_collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// BOTH enables pull-down (reload) as well as pull-up (next page).
		recive_mycollection.setMode(PullToRefreshBase.Mode.BOTH);
		final String[] items = { "查看详情", "删除", "取消" };
		refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				new AlertDialog.Builder(context).setTitle("请选择操作").setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								Bundle bundle = new Bundle();
								// The clicked position counts the header the pull-to-refresh list
								// adds, so collectionlist entry i sits at position i + 1; hence
								// position - 1 throughout.
								bundle.putString("title", collectionlist.get(position - 1).getArticleText());
								bundle.putString("url", collectionlist.get(position - 1).getArticleUrl());
								bundle.putString("type", collectionlist.get(position - 1).getType());
								bundle.putString("informationId", collectionlist.get(position - 1).getArticleId());
								bundle.putString("informationImage", collectionlist.get(position - 1).getInformationImage());
								bundle.putString("source",collectionlist.get(position-1).getSource());
								bundle.putString("author",collectionlist.get(position-1).getAuthor());
								bundle.putString("count",collectionlist.get(position-1).getCount());
								MyApplication.openActivity(context, MyWebViewActivity.class, bundle);
								break;
							case 1:
								//删除
								flag = 2;
								// The index is captured now and used when the delete reply
								// arrives, to remove the same row.
								deleteIndex=position-1;
								AbRequestParams params = new AbRequestParams();
								// favoriteId and uid are placed unescaped between literal quotes.
								String json = "{\"cmd\":\"deleteyFavorite\",\"favoriteId\":\"" + collectionlist.get(position - 1).getFavoriteId() + "\",\"uid\":\""
										+ MyApplication.getuId() + "\"}";
								params.put("json", json);
								doPost(getString(R.string.service_url), params);
								break;
							default:
								break;
						}
					}
				}).show();

			}
		});
		recive_mycollection.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clearing and redrawing before the request means the reply's items are appended
				// to an empty list, starting again from page 1.
				nowPager = 1;
				collectionlist.clear();
				mycollectionAdapter.notifyDataSetChanged();
				getdata();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling up past the last page is detected in the callback by comparing totalPage
				// with nowPager.
				nowPager++;
				getdata();
			}
		});
	}

	private void getdata() {
		flag = 1;
		AbRequestParams params = new AbRequestParams();
		String json = "{\"cmd\":\"myFavoriteDriver\",\"uid\":\"" + MyApplication.getuId() + "\",\"nowPage\":\"" + nowPager + "\"}";
		params.put("json", json);
		doPost(this.getString(R.string.service_url), params);
	}

	@Override
	protected void responseDataCallback(String url, String content) {
		super.responseDataCallback(url, content);
		// A page reply carries totalPage, so it is taken here even after a delete has set flag to 2.
		if (url.equals(getString(R.string.service_url)) && (flag == 1 || content.contains("\"totalPage\"")))
		{
			Gson gson = new Gson();
			MycollectionBean mycollectionBean = gson.fromJson(content, MycollectionBean.class);
			// A result of 1 means the server refused; its note is shown and the refresh spinner is
			// stopped.
			if (mycollectionBean.getResult().equals("1")) {
				ToastUtil.showToast(this, mycollectionBean.getResultNote());
				recive_mycollection.onRefreshComplete();
			} else if (Integer.parseInt(mycollectionBean.getTotalPage()) < nowPager) {
				ToastUtil.showToast(this, "数据已经加载完成");
				recive_mycollection.onRefreshComplete();
			} else {
				List<MycollectionBean.DriverList> driverList = mycollectionBean.getDriverList();
				// New items are appended, so earlier pages stay in the list.
				collectionlist.addAll(driverList);
				mycollectionAdapter.notifyDataSetChanged();
				recive_mycollection.onRefreshComplete();
			}
		}
		else if (url.equals(getString(R.string.service_url)) && flag == 2)
		{
			Gson gson = new Gson();
			RemovedataBean removedataBean = gson.fromJson(content, RemovedataBean.class);
			// A result of 1 reports the server's note and keeps the row; any other value removes
			// the row at deleteIndex.
			if (Integer.parseInt(removedataBean.getResult()) == 1) {
				ToastUtil.showToast(this, removedataBean.getResultNote());
			} else {
				collectionlist.remove(deleteIndex);
				mycollectionAdapter.notifyDataSetChanged();
				ToastUtil.showToast(this, "删除成功");
			}
		}
	}
}
