/*
 * Shows a single supply or demand listing, fetched by its id. initData reads the demandId extra
 * and posts a demandDetails request with flag set to 1. When the result is "0",
 * responseDataCallback fills the title, type, price, time, address and contact views. The parsed
 * content is kept in screeningContentList, and a tap on the picture uses it to open
 * ImagePagerActivity on that one image.
 */
package com.android.lixin.newagriculture.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.bean.DemandDetailsBean;
import com.android.lixin.newagriculture.app.photoView.imagepage.ImagePagerActivity;
import com.android.lixin.newagriculture.app.util.ImageLoaderUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TradeDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_demand_icon;
    private TextView tv_demand_title;
    private TextView tv_demand_type;
    private TextView tv_demand_price;
    private TextView tv_demand_time;
    private TextView tv_demand_address;
    private TextView tv_information_kinds;
    private TextView tv_information_name;
    private TextView tv_information_phone;
    private TextView tv_information_details;
    private int nowPage = 1;
    /**
     * Never assigned in this class, so it stays false and demandDetails always passes false to
     * doPost.
     */
    private boolean showProgress;

    private AlertDialog alertDialog;
    /**
     * Set to 1 once the details request is sent; the reply is parsed only while it is 1.
     */
    private int flag;
    private String demandId;
    /**
     * Null until a details reply is parsed; it keeps the parsed content even when the result is
     * not "0".
     */
    private DemandDetailsBean.ScreeningContentBean screeningContentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tradedetails);

        initView();
        initData();
        initListener();

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_demand_icon = (ImageView) findViewById(R.id.iv_demand_icon);
        iv_demand_icon.setOnClickListener(this);
        tv_demand_title = (TextView) findViewById(R.id.tv_demand_title);
        tv_demand_type = (TextView) findViewById(R.id.tv_demand_type);
        tv_demand_price = (TextView) findViewById(R.id.tv_demand_price);
        tv_demand_time = (TextView) findViewById(R.id.tv_demand_time);
        tv_demand_address = (TextView) findViewById(R.id.tv_demand_address);
        tv_information_kinds = (TextView) findViewById(R.id.tv_information_kinds);
        tv_information_name = (TextView) findViewById(R.id.tv_information_name);
        tv_information_phone = (TextView) findViewById(R.id.tv_information_phone);
        tv_information_details = (TextView) findViewById(R.id.tv_information_details);
    }

    private void initData() {
        tv_title.setText("供求详情");
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves demandId null, and string concatenation then sends the text
            // "null" as the id.
            demandId = intent.getStringExtra("demandId");
            demandDetails();
        }

    }

    private void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_demand_icon:
                // screeningContentList is null until a details reply with content has been parsed,
                // and until then a tap opens nothing.
                if (screeningContentList == null) {
                    break;
                }
                Intent intent = new Intent(context, ImagePagerActivity.class);
                // Passes a one-item list with index 0, so the pager opens on this listing's only
                // image.
                String demandImage = screeningContentList.demandImage;
                ArrayList<String> imageUrls = new ArrayList<>();
                imageUrls.add(demandImage);
                intent.putExtra("image_urls", imageUrls); // 图片url
                intent.putExtra("image_index", 0); // 用户点击的图片
                context.startActivity(intent);
                break;

        }
    }

    private void showdialog(String imageurl) {
        // The dialog is shown first and only then has its window content swapped for
        // layout_setting, because the dialog builds its own layout the first time show() runs.
        alertDialog = new AlertDialog.Builder(context, R.style.Dialog).create();
        alertDialog.setView(new EditText(context));
        alertDialog.show();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_setting, null);
        ImageView iv_image_setting = (ImageView) view.findViewById(R.id.iv_image_setting);
        // The shared ImageLoader loads the URL into the inflated view with the app's common
        // display options.
        ImageLoader.getInstance().displayImage(imageurl, iv_image_setting, ImageLoaderUtil.DIO());

        alertDialog.getWindow().setContentView(view);//这里设置显示dialog
        Window dialogWindow = alertDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.Dialog);//添加动画

        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);


    }

    /**
     * 供求详情
     */
    public void demandDetails() {
        AbRequestParams mAbRequestParams = new AbRequestParams();
        String json = "{\"cmd\":\"demandDetails\"," +
                "\"demandId\":\"" + demandId + "\"}";
        mAbRequestParams.put("json", json);
        doPost(getString(R.string.service_url), mAbRequestParams, showProgress);
        // The reply handler checks flag == 1, which holds only after this line has run.
        flag = 1;

    }

    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);
        // Other requests use the same service_url, so flag 1 is what marks this reply as demand
        // details.
        if (url.equals(getString(R.string.service_url)) && flag == 1) {
            Gson gson = new Gson();
            DemandDetailsBean demandDetailsBean = gson.fromJson(content, DemandDetailsBean.class);
            // Stored before the result check, so the image tap works whenever content came back,
            // whatever the result.
            screeningContentList = demandDetailsBean.screeningContentList;
            String result = demandDetailsBean.result;
            // Only result "0" fills the views; any other result leaves them as the layout set them
            // and shows no message.
            if ("0".equals(result)) {
                ImageLoader.getInstance().displayImage(screeningContentList.demandImage, iv_demand_icon, ImageLoaderUtil.DIO());
                tv_demand_title.setText(screeningContentList.demandName);
                // A demand value of "1" shows 求; any other value, null included, shows 供.
                if ("1".equals(screeningContentList.demand)) {
                    tv_demand_type.setText("求");
                } else {
                    tv_demand_type.setText("供");
                }
                // A null price appears as "￥:null" because of string concatenation.
                tv_demand_price.setText("￥:" + screeningContentList.demandPrice);
                tv_demand_time.setText(screeningContentList.demandTime);
                tv_demand_address.setText(screeningContentList.demandAddress);
                tv_information_kinds.setText(screeningContentList.demandCategory);
                tv_information_name.setText(screeningContentList.demandPeople);
                tv_information_phone.setText(screeningContentList.demandPhone);
                tv_information_details.setText(screeningContentList.demandDetailedText);

            }


        }
    }
}
