/*
 * Runs the app's main screen: a bottom bar of five radio-button tabs that swaps four content
 * fragments inside one frame layout and opens a separate publish screen for the middle tab.
 * onCreate registers a push-message receiver, tints the status bar, registers this activity in
 * BaseActivity's activity list and then shows the home tab. Fragments are created only the first
 * time their tab is chosen; later switches hide every created fragment and show the chosen one,
 * with mFragment remembering which is current. The back key needs two presses within two seconds
 * before BaseActivity.exit() is called. onResume and onPause keep the static isForeground flag in
 * step with JPush.
 */
package com.android.lixin.newagriculture.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.activity.PublishActivity;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.fragment.AnswerFragment;
import com.android.lixin.newagriculture.app.fragment.HomeFragment;
import com.android.lixin.newagriculture.app.fragment.MyFragment;
import com.android.lixin.newagriculture.app.fragment.TradeFragment;
import com.android.lixin.newagriculture.app.util.ExampleUtil;
import com.android.lixin.newagriculture.app.util.StatusBarUtil;
import com.android.lixin.newagriculture.app.util.SystemBarTintManager;
import com.android.lixin.newagriculture.app.util.ToastUtil;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private RadioButton tab_home, tab_answer, tab_publish, 
			tab_trade, tab_mine;

	private FrameLayout FrameAct_FragmentGroup;
	/**
	 * Starts as a fragment that is never added, not null, because the tab switch compares it with
	 * the still-null homeFragment: null != null would be false, and the first home selection would
	 * then never create anything.
	 */
	private Fragment mFragment = new Fragment();
	private SystemBarTintManager tintManager;
	private RelativeLayout activity_main;
	private ImageView Iv_home_bg;
	private Context context;
	private HomeFragment homeFragment;// 首页fragment
	private AnswerFragment answerFragment;// 答疑fragment
	private TradeFragment tradeFragment;// 交易fragment
	private MyFragment myFragment;// 我的fragment
	/**
	 * Holds 0 until the first back press, so that first press always falls into the toast branch.
	 */
	private double mkeyTime;// 第一次按返回键时间
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Registered before anything else in onCreate and unregistered in onDestroy, so the
		// receiver lives exactly as long as this activity.
		registerMessageReceiver();
		context = MainActivity.this;
		//让状态栏透明
		steepWindow();
		// Adds this activity to the shared list that BaseActivity.exit() works through; onDestroy
		// removes it again.
		BaseActivity.activities.add(this);
		initView();
		initData();
		initListener();
		
	}

	/**
	 * On KitKat and later, makes the status and navigation bars translucent and paints a tint in
	 * the theme colour behind the status bar. On older releases it hands the work to StatusBarUtil
	 * instead.
	 */
	private void steepWindow() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			//创建状态栏的管理实例
			tintManager = new SystemBarTintManager(this);
			//设置一个颜色给系统栏
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.theme));
			//激活状态栏设置
			tintManager.setStatusBarTintEnabled(true);

        } else {
			StatusBarUtil.setTranslucent(this, 0);
		}
	}

	private void initView() {

		FrameAct_FragmentGroup = (FrameLayout) findViewById(R.id.FrameAct_FragmentGroup);
		tab_home = (RadioButton) findViewById(R.id.tab_home);
		tab_answer = (RadioButton) findViewById(R.id.tab_answer);
		tab_publish = (RadioButton) findViewById(R.id.tab_publish);
		tab_trade = (RadioButton) findViewById(R.id.tab_trade);
		tab_mine = (RadioButton) findViewById(R.id.tab_mine);
		Iv_home_bg = (ImageView) findViewById(R.id.Iv_home_bg);

	}

	private void initData() {
		// Called directly because setChecked only changes the button's state and does not fire the
		// click listener that normally runs selectStyle.
		selectStyle(R.id.tab_home);
		tab_home.setChecked(true);
	}

	private void initListener() {
		tab_home.setOnClickListener(this);
		tab_answer.setOnClickListener(this);
		tab_publish.setOnClickListener(this);
		tab_trade.setOnClickListener(this);
		tab_mine.setOnClickListener(this);

	}

	@Override
    protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// Static, so code outside this activity can read whether the main screen is currently in
		// front.
		isForeground = true;
    }

	@Override
    protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		isForeground = false;
    }

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// High priority makes this receiver get the ordered broadcast ahead of any lower-priority
		// receivers for the same action.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mMessageReceiver);
		BaseActivity.activities.remove(this);
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles only the custom-message action. The extras line is appended only when
			// ExampleUtil reports the extras string as non-empty.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

		// All five tab ids go to selectStyle; the publish tab is handled there as a launch rather
		// than a fragment switch.
		switch (v.getId()) {
			case R.id.tab_home:
			case R.id.tab_answer:
			case R.id.tab_publish:
			case R.id.tab_trade:
			case R.id.tab_mine:
				selectStyle(v.getId());
				break;

			default:
				break;
		}

	}

	/**
	 * 点击响应效果
	 */
	private void selectStyle(int ID) {
		// Each fragment tab does nothing when its fragment is already current. Otherwise
		// clearFragment hides every existing fragment in its own transaction, and this one either
		// adds the new fragment (first visit) or shows the kept instance. Example: home is current
		// and answer is tapped, so home is hidden, AnswerFragment is created and added, and
		// mFragment becomes answerFragment.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		switch (ID) {
			case R.id.tab_home:
				if (mFragment != homeFragment) {
					clearFragment();
					if(homeFragment == null){
						homeFragment = new HomeFragment();
						ft.add(R.id.FrameAct_FragmentGroup, homeFragment);
					}else{
						ft.show(homeFragment);
					}
					mFragment = homeFragment;
				}
				break;
			case R.id.tab_answer:
				if (mFragment != answerFragment) {
					clearFragment();
					if(answerFragment == null){
						answerFragment = new AnswerFragment();
						ft.add(R.id.FrameAct_FragmentGroup, answerFragment);
					}else{
						ft.show(answerFragment);
					}
					mFragment = answerFragment;
				}
				break;
			// Opens PublishActivity without touching mFragment, so the fragment that was showing
			// stays visible underneath.
			case R.id.tab_publish:
				MyApplication.openActivity(context,PublishActivity.class);
				break;
			case R.id.tab_trade:
				if (mFragment != tradeFragment) {
					clearFragment();
					if(tradeFragment == null){
						tradeFragment = new TradeFragment();
						ft.add(R.id.FrameAct_FragmentGroup, tradeFragment);
					}else{
						ft.show(tradeFragment);
					}
					mFragment = tradeFragment;
				}
				break;
			case R.id.tab_mine:
				if (mFragment != myFragment) {
					clearFragment();
					if(myFragment == null){
						myFragment = new MyFragment();
						ft.add(R.id.FrameAct_FragmentGroup, myFragment);
					}else{
						ft.show(myFragment);
					}
					mFragment = myFragment;
				}
				break;
		}
		ft.commit();
	}

	/**
	 * Hides only fragments that have already been created, so tabs that were never visited are
	 * skipped.
	 */
	private void clearFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (homeFragment != null) {
			ft.hide(homeFragment);
		}
		if (answerFragment != null) {
			ft.hide(answerFragment);
		}
		if (tradeFragment != null) {
			ft.hide(tradeFragment);
		}
		if (myFragment != null) {
			ft.hide(myFragment);
		}
		ft.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a first press at time t stores t and shows a toast. A second press at
			// t+1500 ms exits. A press at t+2500 ms shows the toast again and restarts the window.
			// The key is consumed in both cases.
			if(System.currentTimeMillis() - mkeyTime >2000){
				mkeyTime = System.currentTimeMillis();
				ToastUtil.showToast(context,"再按一次退出程序");
			}
			else{
				BaseActivity.exit();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	//for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.android.lixin.newagriculture.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static boolean isForeground = false;
}
