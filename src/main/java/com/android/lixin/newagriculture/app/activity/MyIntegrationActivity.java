/*
 * Shows the points total and sign-in records passed in the launching intent; nothing is fetched
 * here. initData sets the total and inflates one item_myintegration row per SignBean into ll_sign,
 * in list order.
 */
package com.android.lixin.newagriculture.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.bean.IntegralBean;

import java.util.List;

/**
 * 作用：我的积分。总积分与签到记录都来自我的页面传来的 "integral" 与 "sign"
 */
public class MyIntegrationActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_integral;   //总积分
    private LinearLayout ll_sign;   //签到记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myintegration);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        ll_sign = (LinearLayout) findViewById(R.id.ll_sign);
        tv_title.setText("我的积分");
        iv_back.setOnClickListener(this);
        initData();
    }

    private void initData() {
        // Both extras are null when the mine tab has had no points reply yet.
        String integral = getIntent().getStringExtra("integral");
        // A missing total shows "0" instead of an empty field.
        tv_integral.setText(integral == null ? "0" : integral);
        // The extra must be a serializable List of SignBean, such as an ArrayList; the cast is
        // unchecked.
        List<IntegralBean.SignBean> sign = (List<IntegralBean.SignBean>) getIntent().getSerializableExtra("sign");
        if (sign == null) {
            // Without records the list area stays empty and only the total shows.
            return;
        }
        for (IntegralBean.SignBean bean : sign) {
            // Inflating against ll_sign without attaching gives the row ll_sign's layout params;
            // addView then attaches it once.
            View item = getLayoutInflater().inflate(R.layout.item_myintegration, ll_sign, false);
            ((TextView) item.findViewById(R.id.tv_signtext)).setText(bean.signText);
            ((TextView) item.findViewById(R.id.tv_signnum)).setText(bean.signNum);
            ll_sign.addView(item);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
