/*
 * Shows the activity_myanswer layout and does nothing else: no views are looked up and no data is
 * loaded.
 */
package com.android.lixin.newagriculture.app.activity;

import android.os.Bundle;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.base.BaseActivity;

/**
 * 类作用：我的回答
 */
public class MyAnswerActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myanswer);

    }
}
