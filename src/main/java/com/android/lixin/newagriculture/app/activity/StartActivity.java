/*
 * Shows a splash screen for two seconds and then opens MainActivity. Each time the screen becomes
 * visible it asks the server for a launch image and starts a timer, and onStop cancels that timer,
 * so leaving early skips the jump. A "1" result shows the bundled start image; any other result
 * loads the qidongimage URL into iv_ad.
 */
package com.android.lixin.newagriculture.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.util.AbLogUtil;
import com.android.lixin.newagriculture.app.MainActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.util.DataCleanManager;
import com.android.lixin.newagriculture.app.util.ImageLoaderUtil;
import com.android.lixin.newagriculture.app.util.MyAsyncHttpResponseHandler;
import com.android.lixin.newagriculture.app.util.SystemBarTintManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity {
    private Context context;
    private SystemBarTintManager tintManager;
    private ImageView iv_ad;  //广告页图片设置
    /**
     * Replaced on every onStart and cancelled in onStop, so only the latest schedule can fire.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        this.context=this;
        // The cache is cleared at every launch, before onStart asks for the launch image.
        DataCleanManager.clearAllCache(context);
        // 这里是控制APP启动页全屏显示的
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
        initData();

    }

    private void initView() {

        iv_ad=(ImageView)findViewById(R.id.iv_ad);
    }

    private void initData() {

    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the activity becomes visible. Each time, it fetches the image
        // again and schedules the timer, which onStop cancels.
        qidongye();
        toTask();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the splash (back, home or destroy) stops the pending jump to the main screen.
        timer.cancel();
    }

    /**
     * 启动页用Timer定时器在2s后跳进主页
     */
    private void toTask() {
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread 2000 ms after scheduling, then opens
                // MainActivity and closes the splash.
                MyApplication.openActivity(StartActivity.this, MainActivity.class);
                StartActivity.this.finish();
            }
        };
        timer.schedule(task, 2000);
    }

    /**
     * 获取广告图片
     */
    private void qidongye() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params=new RequestParams();
        String json = "{\"cmd\":\"qidongye\"}";
        params.put("json",json);
        client.post(this, getString(R.string.service_url), params,new MyAsyncHttpResponseHandler(this) {
           @Override
           public void success(int statusCode, Header[] headers, String content) {
               AbLogUtil.e("sgt",content);
               try {
                   JSONObject jsonObject=new JSONObject(content);
                   // The casts throw ClassCastException if result or resultNote is not a JSON
                   // string, and the JSONException catch does not cover that; a missing key throws
                   // JSONException and leaves iv_ad unchanged.
                   String result= (String) jsonObject.get("result");
                   String resultNote= (String) jsonObject.get("resultNote");
                   if ("1".equals(result)){
                       iv_ad.setImageResource(R.mipmap.ic_startimg);
                       // On the "1" branch the cache is cleared a second time, after the bundled
                       // image is set.
                       DataCleanManager.clearAllCache(context);

                   }else {
                       String image= (String) jsonObject.get("qidongimage");
                       ImageLoader.getInstance().displayImage(image, iv_ad,ImageLoaderUtil.DIO());
                   }
           }catch (JSONException e){
                   e.printStackTrace();
               }

           }
       });
    }
}
