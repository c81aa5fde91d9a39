/*
 * Shows the signed-in user's profile (avatar, nickname, phone and a role line) from values in
 * shared preferences, and lets the user replace the avatar. Tapping the avatar row opens a bottom
 * dialog whose album and camera entries start an activity for a result. onActivityResult decodes
 * the chosen image down toward a 200-pixel box and hands the bitmap to changeUserIcon, which posts
 * it to the service and sets flag. On success, responseDataCallback stores the returned icon
 * address in preferences and shows the posted bitmap. cameraFile must survive between starting the
 * camera and its result, so it is saved with the instance state.
 */
package com.android.lixin.newagriculture.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.andbase.http.AbRequestParams;
import com.android.lixin.newagriculture.app.base.BaseActivity;
import com.android.lixin.newagriculture.app.base.MyApplication;
import com.android.lixin.newagriculture.app.util.CameraUtils;
import com.android.lixin.newagriculture.app.util.ImageLoaderUtil;
import com.android.lixin.newagriculture.app.util.ImageUtil;
import com.android.lixin.newagriculture.app.util.SharedPreferencesUtil;
import com.android.lixin.newagriculture.app.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的个人信息
 */
public class MyInformationActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title;
    // 剪裁结果
    public static final int PHOTOR_JIANQIE_ESOULT = 0;
    // 常量
    // 拍照
    protected static final int CODE_CAMERA_REQUEST = 1;
    // 图库
    protected static final int CODE_GALLERY_REQUEST = 2;
    /**
     * Target box passed to ImageUtil.calculateInSampleSize when decoding a camera or gallery photo.
     */
    private static final int ICON_WIDTH_AND_HEIGHT = 200;
    /**
     * Shows the avatar: it is loaded from the stored userIcon address in onStart and replaced by
     * photoBitmap after a successful upload.
     */
    private ImageView civ_myicon;
    private LinearLayout ll_myicon;
    /**
     * Holds the dialog last opened by showPhotoDialog; the album, camera and cancel handlers in
     * onClick dismiss it, and those entries exist only inside that dialog.
     */
    private AlertDialog photoDialog;
    // 照相获取图片
    private File cameraFile;
    private Button btn_modifyinformation;
    /**
     * Last decoded or cropped bitmap; the success branch of responseDataCallback shows it, so it
     * must still hold the posted image when the reply arrives.
     */
    private Bitmap photoBitmap;
    private File imagefile;
    private TextView tv_myname;
    private TextView tv_myphone;
    /**
     * Set to 1 once an avatar post is sent; responseDataCallback handles a service reply only
     * while it is 1, and nothing here resets it.
     */
    private int flag;
    private TextView tv_myjobkinds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinformation);
        // The camera may run while this screen is destroyed and made again; cameraFile is kept.
        if (savedInstanceState != null) {
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        }
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the read in onCreate: without it, a camera result that arrives after the
        // activity was recreated would find cameraFile null and be ignored by the camera branch.
        outState.putSerializable("cameraFile", cameraFile);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        civ_myicon = (ImageView) findViewById(R.id.civ_myicon);
        ll_myicon = (LinearLayout) findViewById(R.id.ll_myicon);
        btn_modifyinformation = (Button) findViewById(R.id.btn_modifyinformation);
        tv_myname = (TextView) findViewById(R.id.tv_myname);
        tv_myphone = (TextView) findViewById(R.id.tv_myphone);
        tv_myjobkinds = (TextView) findViewById(R.id.tv_myjobkinds);
    }

    private void initData() {
        tv_title.setText("我的资料");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start rather than once in onCreate, so values changed in preferences while
        // another screen was on top are shown on return.
        ImageLoader.getInstance().displayImage(SharedPreferencesUtil.getSharePreStr(context, "userIcon"), civ_myicon, ImageLoaderUtil.DIO());
        tv_myname.setText(SharedPreferencesUtil.getSharePreStr(context, "nickName"));
        tv_myphone.setText(SharedPreferencesUtil.getSharePreStr(context, "phoneNum"));
        String position = SharedPreferencesUtil.getSharePreStr(context, "positionType");
        String myPost = SharedPreferencesUtil.getSharePreStr(context, "myProfess");
        // A plain 用户 shows the role alone whatever positionType is; otherwise positionType 0 to 4
        // picks the suffix, with 3 adding none, and any other value leaves the text as it was.
        if (myPost.equals("用户")) {
            tv_myjobkinds.setText(myPost);
        } else if (position.equals("0")) {
            tv_myjobkinds.setText(myPost + "(未提交资质)");
        } else if (position.equals("1")) {
            tv_myjobkinds.setText(myPost + "(未审核)");
        } else if (position.equals("2")) {
            tv_myjobkinds.setText(myPost + "(未通过审核)");
        } else if (position.equals("3")) {
            tv_myjobkinds.setText(myPost);
        } else if (position.equals("4")) {
            tv_myjobkinds.setText(myPost + "(用户已被禁用)");
        }
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        ll_myicon.setOnClickListener(this);
        btn_modifyinformation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_myicon:
                showPhotoDialog();
                break;
            // 修改资料
            case R.id.btn_modifyinformation:
                MyApplication.openActivity(context, ModifyInformationActivity.class);
                break;
            // 更换头像中的相册
            case R.id.tv_album:
                // Picks an image from the media store; onActivityResult resolves the reply's data
                // to a file path.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, CODE_GALLERY_REQUEST);
                photoDialog.dismiss();
                break;
            case R.id.tv_photograph:// 更换头像中的拍照
                // 照相获取图片
                String filename = DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                cameraFile = new File(Environment.getExternalStorageDirectory().getPath() + "/" + filename);
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intentFromCapture.putExtra("camerasensortype", 2);
                intentFromCapture.putExtra("autofocus", true);//自动对焦
                intentFromCapture.putExtra("fullScreen", false);
                //设置Intent Extra中的参数，使调用之后的页面不展示ActionBar
                intentFromCapture.putExtra("showActionIcons", false);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));// 设置接收路径
                startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
                photoDialog.dismiss();
                break;
            case R.id.tv_cancel:// 更换头像中的取消
                photoDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 更换头像中的对话框
     */
    private void showPhotoDialog() {
        // A new dialog is built on each tap and replaces the previous one in photoDialog.
        photoDialog = new AlertDialog.Builder(context, R.style.Dialog).create();
        // The dialog is shown before its window content is set, since AlertDialog installs its own
        // layout when first shown and would replace content set earlier; the three entries route
        // back to this activity's onClick.
        photoDialog.show();
        LayoutInflater inflater = LayoutInflater.from(context);
        View selectResourceView = inflater.inflate(R.layout.dialog_select_imgresource, null);
        photoDialog.getWindow().setContentView(selectResourceView);
        // 相册
        TextView album = (TextView) selectResourceView.findViewById(R.id.tv_album);
        album.setOnClickListener(this);
        // 拍照
        TextView photograph = (TextView) selectResourceView.findViewById(R.id.tv_photograph);
        photograph.setOnClickListener(this);
        // 取消
        TextView cancel = (TextView) selectResourceView.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(this);

        // Anchors the window at the bottom and stretches it to the full width read from the
        // default display.
        Window window = photoDialog.getWindow();
        window.setWindowAnimations(R.style.Dialog);
        window.setGravity(Gravity.BOTTOM);
        WindowManager wm = this.getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        Point sizePoint = new Point();
        d.getSize(sizePoint);
        p.width = sizePoint.x;
        window.setAttributes(p);
    }

    /**
     * 剪裁图片
     */
    public void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a 1:1, 300 by 300 crop returned inline in the data extra, which
        // the PHOTOR_JIANQIE_ESOULT branch of onActivityResult reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTOR_JIANQIE_ESOULT);
    }

    /**
     * 头像压缩功能：想测试原图与压缩后的差别可以拿一张分辨率比较大的照片进行对比
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the crop and gallery branches, a cancelled result arrives with null data and the null
        // checks skip it; the camera branch checks resultCode.
        switch (requestCode) {

            // 剪裁结果
            case PHOTOR_JIANQIE_ESOULT:
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The cropped image comes back as a bitmap in the data extra because
                        // return-data was requested.
                        photoBitmap = extras.getParcelable("data");
                        changeUserIcon(photoBitmap);
                    }
                }
                break;

            // 图库
            case CODE_GALLERY_REQUEST:
                if (data != null) {
                    // Only paths ending in jpg, jpeg or png, in all-lower or all-upper case, are
                    // decoded; mixed case such as .Jpg, or a null path, is ignored with no
                    // message.
                    String picPath = CameraUtils.getPhotoPathByLocalUri(this, data);
                    if (picPath != null
                            && (picPath.endsWith(".jpg") || picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpeg") || picPath.endsWith(".JPEG") || picPath.endsWith(".JPG"))) {
                        Bitmap bm = null;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;//只去解析原图的大小，这个属性设置为true，解析成功后，width，height都可以从options中取到
                        // The first pass reads only the size into options, no pixels; the second
                        // decodes with the sample size derived from it toward
                        // ICON_WIDTH_AND_HEIGHT on each side, so a large photo is not loaded at
                        // full resolution.
                        BitmapFactory.decodeFile(picPath, options);
                        //待设置的宽和高
                        int width = ICON_WIDTH_AND_HEIGHT;
                        int height = ICON_WIDTH_AND_HEIGHT;
                        int sampleSize = ImageUtil.calculateInSampleSize(options, width, height);
                        options.inSampleSize = sampleSize;//设置请求的宽高
                        options.inJustDecodeBounds = false;//这里一定要设置为false，否则还是原图
                        //将图片缩放在一定的宽度
                        bm = BitmapFactory.decodeFile(picPath, options);//decodeFile()时把图片加载到内存

                        photoBitmap = bm;

                        changeUserIcon(photoBitmap);
                    }
                }

                break;

            // 拍照
            case CODE_CAMERA_REQUEST:
                // A cancelled shot has no photo.
                if (resultCode == RESULT_OK && cameraFile != null) {
                    // Same two-pass decode as the gallery branch, run on the file the camera wrote
                    // to cameraFile.
                    String picPath = cameraFile.toString();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    Bitmap bm = null;
                    options.inJustDecodeBounds = true;//只去解析原图的大小，这个属性设置为true，解析成功后，width，height都可以从options中取到
                    BitmapFactory.decodeFile(picPath, options);

                    int width = ICON_WIDTH_AND_HEIGHT;
                    int height = ICON_WIDTH_AND_HEIGHT;
                    int sampleSize = ImageUtil.calculateInSampleSize(options, width, height);
                    options.inSampleSize = sampleSize;//设置请求的宽高
                    options.inJustDecodeBounds = false;//这里一定要设置为false，否则还是原图
                    bm = BitmapFactory.decodeFile(picPath, options);//decodeFile()时把图片加载到内存
                    photoBitmap = bm;

                    changeUserIcon(photoBitmap);
                }
                break;
        }
    }

    //更改用户头像
    private void changeUserIcon(Bitmap userIcon) {
        // A file that holds no image decodes to no bitmap: there is no avatar to post.
        if (userIcon == null) {
            return;
        }
        // The request is a JSON string built by concatenation, with the bitmap turned into text by
        // ImageUtil.bitmaptoString; if that conversion throws, nothing is posted and flag stays as
        // it was.
        AbRequestParams params = new AbRequestParams();
        String json = null;
        try {
            json = "{\"cmd\":\"changeUserIcon\",\"uid\":\"" + MyApplication.getuId() + "\",\"userIcon\":\"" + ImageUtil.bitmaptoString(userIcon) + "\"}";
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        params.put("json", json);
        doPost(getString(R.string.service_url), params, true);
        // flag is raised only once a post has been issued, so a reply to some other request on
        // this screen is not taken as an avatar result.
        flag = 1;
    }

    @Override
    protected void responseDataCallback(String url, String content) {
        super.responseDataCallback(url, content);
        // Both the url match and flag == 1 are needed; result "1" means failure and its resultNote
        // is shown, and any other result is taken as success.
        if (url.equals(getString(R.string.service_url)) && flag == 1) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(content);
                String result = (String) jsonObject.get("result");
                String resultNote = (String) jsonObject.get("resultNote");
                if ("1".equals(result)) {
                    ToastUtil.showToast(context, resultNote);
                } else {
                    // The returned userIcon address is stored so later onStart calls load it,
                    // while the image on screen is set right away from the local photoBitmap
                    // rather than downloaded.
                    String userIcon = (String) jsonObject.get("userIcon");
                    ToastUtil.showToast(context, "修改头像成功");
                    SharedPreferencesUtil.putSharePre(context, "userIcon", userIcon);
                    civ_myicon.setImageBitmap(photoBitmap);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

}
