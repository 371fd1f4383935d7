/*
 * Shows the user's name, gender and avatar, along with a rotating code image. Codes are fetched in
 * batches of MAX_COUNT through queryQrCode, and each code is drawn with the app logo in its
 * center. A Handler message advances to the next code every INTERVAL_TIME_REFRESH. Tapping the
 * image advances at once, and running out of codes fetches a new batch. Tapping the avatar opens
 * PopwindowUploadImage; a successful upload sets header_changed, so closing the screen returns
 * RESULT_OK.
 */
package sjz.cn.bill.placeorder.personal_center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.scanzbar_library.zbar.utils.CodeUtils;

import java.util.List;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.personal_center.model.UserCode;
import sjz.cn.bill.placeorder.personal_center.utils.PcenterLoader;
import sjz.cn.bill.placeorder.personal_center.utils.PopwindowUploadImage;

public class ActivityMyQrCode extends BaseActivity {

    private static final String TAG = "ActivityMyQrCode";
    final int MAX_COUNT = 10;
    final int MSG_WHAT = 0x1000;
    /**
     * 2 * 60 * 1000 = 120000 ms, so each code stays on screen for two minutes.
     */
    final int INTERVAL_TIME_REFRESH = 2 * 60 * 1000;
    ImageView mivHeader;
    View mllHeaderDef;
    ImageView mivQrCode;
    TextView mtvQrcode;
    TextView mtvName;
    TextView mtvSex;

    /**
     * The current batch from the last successful request, with curQrcodeIndex pointing at the code
     * on screen.
     */
    List<UserCode.CodeListBean> qrCodeList;
    int curQrcodeIndex = 0;

    boolean header_changed = false;

    /**
     * Each delayed MSG_WHAT moves on to the next code; createQrcode then schedules the following
     * one, which keeps the rotation going.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_WHAT) {
                updateCode(mivQrCode);
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);

        // Binding must follow setContentView and come before initData, because initData uses the
        // bound views.
        ButterKnife.bind(this);

        // Must be set before initData, which ends by calling requestCode.
        pcenterLoader = new PcenterLoader(this, null);

        initView();
        initData();
    }

    private void initView() {
    }

    PcenterLoader pcenterLoader;


    private void initData() {
        UserInfo userInfo = LocalConfig.getUserInfo();
        if (TextUtils.isEmpty(userInfo.trueName)) {
            mtvName.setVisibility(View.GONE);
        } else {
            mtvName.setText(userInfo.trueName);
        }

        //目前头像显示还是需要区分是否加载到图片的

        if (TextUtils.isEmpty(userInfo.headerImageURL)) {
            //直接隐藏
            mivHeader.setVisibility(View.GONE);
            mllHeaderDef.setVisibility(View.VISIBLE);
        } else {
            mivHeader.setVisibility(View.VISIBLE);
            mllHeaderDef.setVisibility(View.GONE);
            // When the URL is not empty, the avatar view is shown first, and the listener swaps
            // back to the default view only when loading fails.
            Glide.with(this).load(Utils.getAbsoluteURL(userInfo.headerImageURL)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    //头像下载失败 显示默认头像
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mivHeader.setVisibility(View.GONE);
                            mllHeaderDef.setVisibility(View.VISIBLE);
                        }
                    });
                    // Returning false lets Glide still pass the failure on to the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(mivHeader);
        }

        // A gender of 1 shows the first label; any other value, including an unset one, shows the
        // second.
        mtvSex.setText(userInfo.gender == 1 ? "男" : "女");

        //拿到code menu
        requestCode();
    }

    private void createQrcode(UserCode.CodeListBean codeListBean) {
        //先停下
        stopTask();
        //刷新
        int logoWidth = Utils.dip2px(100);
        int logoHeight = Utils.dip2px(100);
        Bitmap logo = BitmapFactory.decodeResource(mBaseContext.getResources(), R.drawable.app_logo);
        Bitmap bitmap = CodeUtils.createImage(codeListBean.code, logoWidth, logoHeight, logo);
        mivQrCode.setImageBitmap(bitmap);
        mtvQrcode.setText(codeListBean.lastZipCode);
        //重新开始
        startTask();
    }

    public void updateCode(View view) {
        curQrcodeIndex += 1;
        // With a batch of 10, the tap or timer after index 9 makes the index 10, so a new batch is
        // requested. A null list also triggers a request.
        if (qrCodeList == null || curQrcodeIndex >= qrCodeList.size()) {
            //从网络加载
            requestCode();
        } else {
            createQrcode(qrCodeList.get(curQrcodeIndex));
        }
    }

    PopwindowUploadImage mPopwindowUploadImage;

    /**
     * The popup is built once and reused on later taps.
     */
    public void onClickUpdateHeader(View view) {
        if (mPopwindowUploadImage == null) {
            String path = "path";
            mPopwindowUploadImage = new PopwindowUploadImage(this, path, new PopwindowUploadImage.OnUploadImageListener() {

                @Override
                public void onUploadResult(String headerImageURL) {
                    UserInfo userInfo = LocalConfig.getUserInfo();
                    userInfo.headerImageURL = headerImageURL;
                    LocalConfig.setUserInfo(userInfo);

                    Utils.showImage(mivHeader, userInfo.headerImageURL,R.drawable.icon_header_def);
                    mivHeader.setVisibility(View.VISIBLE);
                    mllHeaderDef.setVisibility(View.GONE);
                    header_changed = true;
                }
            });

        }
        mPopwindowUploadImage.showAtLocation(view, Gravity.NO_GRAVITY, 0, 10);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handed to the popup only once it has been created.
        if (mPopwindowUploadImage != null) {
            mPopwindowUploadImage.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void requestCode() {

        pcenterLoader.queryQrCode(MAX_COUNT, new BaseHttpLoader.CallBack<UserCode>() {
            @Override
            public void onSuccess(UserCode result) {


                // A returnCode of 0 replaces the whole batch and restarts it at index 0. If the
                // list is empty, nothing is drawn and no refresh is scheduled, so the rotation
                // stops until the image is tapped.
                if (result.returnCode == 0) {
                    Log.i(TAG, "onSuccess: ");
                    qrCodeList = result.codeList;
                    if (qrCodeList != null && qrCodeList.size() > 0) {
                        curQrcodeIndex = 0;
                        createQrcode(qrCodeList.get(curQrcodeIndex));
                    }
                } else {
                    MyToast.showToast("刷新失败，请检查您的网络");
                }
            }

            @Override
            public void onFailed(UserCode result) {
                MyToast.showToast("刷新失败，请检查您的网络");
            }
        });
    }

    private void startTask() {
        // A code that arrives after onDestroy schedules no further refresh.
        if (!isDestroyed()) {
            handler.sendEmptyMessageDelayed(MSG_WHAT, INTERVAL_TIME_REFRESH);
        }
    }

    private void stopTask() {
        handler.removeMessages(MSG_WHAT);
    }

    public void onBack(View view) {
        goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the popup is open, back only closes it and consumes the key, so the screen
            // stays open.
            if (mPopwindowUploadImage != null && mPopwindowUploadImage.isShowing()) {
                mPopwindowUploadImage.dismiss();
                return true;
            }
            goBack();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        if (header_changed) {
            // Without a changed avatar no result is set, so the caller gets Android's default
            // RESULT_CANCELED.
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        stopTask();
        super.onDestroy();
    }
}
