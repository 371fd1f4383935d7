/*
 * Runs a camera screen that decodes QR, bar, Data Matrix and PDF417 codes, either live from the
 * preview or from an image picked in the gallery, and hands the decoded text back. Scanner
 * callbacks drive the screen: onStart sets the crop region and starts the animation, and onSuccess
 * goes through onScanSuccess, which stops the camera and passes the text to activityResult. The
 * launching intent's pageStatus decides the outcome. For 13 the text becomes a box code posted
 * through the HTTP loader, and otherwise the text is returned as this activity's result. The flags
 * isScanning, isPaused, isFirstStart and isResolvingLocalPic decide when lifecycle callbacks may
 * reopen the camera.
 */
package sjz.cn.bill.placeorder.scan_qrcode.tool;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.alipay.android.phone.scancode.export.adapter.MPRecognizeType;
import com.alipay.android.phone.scancode.export.adapter.MPScanError;
import com.alipay.android.phone.scancode.export.adapter.MPScanResult;
import com.alipay.android.phone.scancode.export.adapter.MPScanner;
import com.alipay.android.phone.scancode.export.listener.MPScanListener;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.placeorder.adapter.ScanAddListBean;
import sjz.cn.bill.placeorder.scan_qrcode.custom.widget.APTextureView;
import sjz.cn.bill.placeorder.scan_qrcode.util.ScanQrCodeHandler;
import sjz.cn.bill.placeorder.scan_qrcode.util.ScanQrCodeHttpLoader;
import sjz.cn.bill.placeorder.scan_qrcode.widget.ma.ToolScanTopView;

/**
 *  端内二维码 - 工具二维码
 */

public class ToolsCaptureActivity extends BaseActivity implements View.OnClickListener {

    private TextView mtvTitle;
    private TextView mtvLeft;
    private View mrlBack;
    private final String TAG = ToolsCaptureActivity.class.getSimpleName();
    private View coverView;
    private ToolScanTopView mScanView;
    private MPScanner mpScanner;
    private APTextureView mTextureView;
    private Rect scanRect;
    private boolean isPermissionGranted;
    /**
     * Set true only after openCameraAndStartScan returns without throwing, and cleared in
     * stopScan; it is volatile so a write is seen on every thread that reads it.
     */
    private volatile boolean isScanning;
    /**
     * True between onPause and onResume; the scanner's onStart and onError callbacks check it
     * before touching views or showing a toast.
     */
    private boolean isPaused;

    /**
     * Holds -1 when the intent lacks the extra; 12, 13 and 14 pick hints, and 13 also changes
     * result and back handling.
     */
    int pageStatus = 0;
    String signBoxCode = "";
    ScanAddListBean addedBean;

    private static final int REQUEST_CODE_PERMISSION = 1;

    private static final int REQUEST_CODE_PHOTO = 2;
    /**
     * Cleared by the first stopScan; until then onResume does not restart, because the permission
     * path in onCreate already starts the camera.
     */
    private boolean isFirstStart = true;
    /**
     * True while a gallery bitmap is being decoded, so onResume leaves the camera closed; onPause
     * clears it.
     */
    private boolean isResolvingLocalPic = false;
    /**
     * Subscription of the current bitmap decode, kept so the timeout fallback can dispose it.
     */
    Disposable mDisposable;
    /**
     * Result of the latest bitmap decode, null until one is found; onComplete reads it to decide
     * whether to restart.
     */
    MPScanResult mpScanResult;

    ScanQrCodeHttpLoader mHttpLoader;
    ScanQrCodeHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        // The scanner must exist before the permission check, since an already granted permission
        // calls startScan on it at once.
        initMPScanner();//初始化扫码对象

        checkCameraPermission();//相机权限

        initViews();//页面
        initData();
    }

    private void initMPScanner() {
        mpScanner = new MPScanner(this);
        mpScanner.setRecognizeType(MPRecognizeType.QR_CODE, MPRecognizeType.BAR_CODE, MPRecognizeType.DM_CODE, MPRecognizeType.PDF417_CODE);
        mpScanner.setMPScanListener(new MPScanListener() {      //设置扫码回调事件
            @Override
            public void onConfiguration() {     //初始化配置参数
                // Attaches the preview texture view as the scanner's output surface.
                mpScanner.setDisplayView(mTextureView);     //设置预览显示容器
            }

            /**
             * 提示 三方使用 预览界面进行提示UI显示
             * 如：悬浮框/提示信息 等
             */
            @Override
            public void onStart() {
                // The crop region and animation touch views, so they run on the UI thread, and are
                // skipped while paused or finishing.
                if (!isPaused) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                initScanRect();//扫描区域
                                // set scan region

                                mScanView.onStartScan();//扫描动画 // start anim
                            }
                        }
                    });
                }
            }

            /***
             * 成功
             * @param result
             */
            @Override
            public void onSuccess(MPScanResult result) {
                // Beeps before the result is processed, so the sound plays even if the result is
                // later rejected.
                mpScanner.beep();//扫码icon-声音

                onScanSuccess(result);//扫码结果
            }

            /***
             * 异常
             * @param error
             */
            @Override
            public void onError(MPScanError error) {
                if (!isPaused) {
                    // Errors show a toast only while the screen is not paused.
                    showToastRunOnUi(getString(R.string.camera_open_error));
                }
            }
        });
    }

    private void initViews() {
        mTextureView = findViewById(R.id.surfaceView);//相机预览
        mScanView = findViewById(R.id.top_view);
        coverView = findViewById(R.id.cover);
        coverView.setOnClickListener(this);

        mtvTitle = findViewById(R.id.tv_title);
        mtvLeft = findViewById(R.id.tv_left);

        mrlBack = findViewById(R.id.rl_back);
        mrlBack.setOnClickListener(this);

        mScanView.setTopViewCallback(topViewCallback);
    }

    /***
     * 相应控件点击回调
     */
    private ToolScanTopView.TopViewCallback topViewCallback = new ToolScanTopView.TopViewCallback() {
        @Override
        public boolean turnTorch() {
            return switchTorch();
        }

        @Override
        public void turnEnvDetection(boolean mturnOn) {

        }

        @Override
        public void getLocalPic(View view) {
            pickImageFromGallery(view);
        }

        @Override
        public void scanSuccess() {

        }

        @Override
        public void startPreview() {

        }

        @Override
        public void stopPreview(boolean clearSurface) {

        }

        @Override
        public void clearSurface() {

        }
    };

    /**
     * 初始化数据
     */
    private void initData() {
        Intent mintent = getIntent();

        // With no extra the value is -1, which matches no branch below, so the view keeps its
        // layout hint.
        pageStatus = mintent.getIntExtra("scan_from_page", -1);
        signBoxCode = mintent.getStringExtra("signBoxCode");
        if (pageStatus == 12) {
            mScanView.setHint("扫描签收锁上的二维码");
        } else if (pageStatus == 14) {
            mScanView.setHint("扫描快递气囊二维码");
        } else if (pageStatus == 13) {
            mtvLeft.setVisibility(View.VISIBLE);
            mScanView.setHint("");//中部 取消提示
            mtvTitle.setText("扫描快盆二维码");
        }


        // A previously scanned list from the caller, handed to the handler so new scans are added
        // to it.
        addedBean = (ScanAddListBean) mintent.getSerializableExtra("page_data");

        // onFinish returns the handler's result code and intent and closes the screen, and
        // onContinueScan reopens the camera through restartScan.
        mHandler = new ScanQrCodeHandler(this, new ScanQrCodeHandler.OnDealWithResult() {
            @Override
            public void onFinish(int resultCode, Intent mintent) {
                setResult(resultCode, mintent);
                finish();
            }

            @Override
            public void onPostRequest(int request, String str) {
                //无需再实现
            }

            @Override
            public void onSetHint(CharSequence str) {
                mScanView.setHint(str);
            }

            @Override
            public void onSetBlockHint(String str) {
                //无需再实现
            }

            @Override
            public void onContinueScan() {
                restartScan();
            }
        });
        // 增加已扫描数据。
        mHandler.setAddedBean(addedBean);
        // activityResult uses this loader to post box codes when pageStatus is 13.
        mHttpLoader = new ScanQrCodeHttpLoader(ToolsCaptureActivity.this, mHandler);
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        // Clearing this lets onResume restart the camera even if a bitmap decode was still
        // underway.
        isResolvingLocalPic = false;
        if (isScanning) {
            stopScan();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // Three guards: the first resume is skipped because onCreate already started, nothing
        // starts without permission, and nothing starts during a decode. On return from the
        // gallery, onActivityResult runs before onResume, so resolveQrcode has already set
        // isResolvingLocalPic and the camera stays closed until the decode ends.
        if (!isFirstStart && isPermissionGranted && !isResolvingLocalPic) {
            restartScan();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //释放
        mpScanner.release();
    }

    private void checkCameraPermission() {
        // When not yet granted, the request's answer arrives in onRequestPermissionsResult under
        // REQUEST_CODE_PERMISSION.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION);
        } else {//有权限
            onPermissionGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // Taking the shorter length keeps the loop within both arrays, including the empty
            // arrays Android delivers when a request is interrupted.
            int length = Math.min(permissions.length, grantResults.length);
            for (int i = 0; i < length; i++) {
                if (TextUtils.equals(permissions[i], Manifest.permission.CAMERA)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // On denial only a toast is shown; isPermissionGranted stays false, so
                        // onResume never opens the camera either.
                        showToastRunOnUi(getString(R.string.camera_no_permission));
                    } else {
                        onPermissionGranted();
                    }
                    return;
                }
            }
        }
    }

    private void onPermissionGranted() {
        isPermissionGranted = true;
        startScan();//扫码
    }

    /**
     * 扫码结果
     * @param result
     */
    private void onScanSuccess(MPScanResult result) {
        // Called both from the scanner callback and from the bitmap observer, which already runs
        // on the main thread; runOnUiThread runs the work at once in that case.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isScanning) {
                    // The camera is stopped before the result is handled, so no second code is
                    // decoded while it is processed.
                    stopScan();
                }
                if (result == null) {
                    // A null result is passed on as an empty string rather than skipped.
                    activityResult("");
                } else {
                    activityResult(result.getText());
                }
            }
        });
    }

    private void startScan() {
        try {
            mpScanner.openCameraAndStartScan();
            isScanning = true;
        } catch (Exception e) {
            // A failed open leaves isScanning false, so later restarts skip stopScan and simply
            // try to open again.
            isScanning = false;
            LoggerFactory.getTraceLogger().error(TAG, " start Scan: Exception " + e.getMessage());
        }
    }

    private void stopScan() {
        mpScanner.closeCameraAndStopScan();
        mScanView.onStopScan();
        isScanning = false;
        // After the first stop, onResume is allowed to restart the camera.
        if (isFirstStart) {
            isFirstStart = false;
        }
    }

    private void initScanRect() {
        // The region is computed once and cached; later starts reuse it and only reapply it to the
        // scanner.
        if (scanRect == null) {
            scanRect = mScanView.getScanRect(mpScanner.getCamera(),
                    mTextureView.getWidth(), mTextureView.getHeight());

            float cropWidth = mScanView.getCropWidth();
            LoggerFactory.getTraceLogger().debug(TAG, "cropWidth: " + cropWidth);
            if (cropWidth > 0) {
                WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                float screenWidth = manager.getDefaultDisplay().getWidth(); //屏幕的宽度
                float screenHeight = manager.getDefaultDisplay().getHeight();//屏幕的高度
                // The preview is zoomed by screen width over crop width, clamped to between 1 and
                // 1.5. With a 1080-pixel screen and a 600 crop, 1.8 is clamped to 1.5; with a 900
                // crop the scale is 1.2.
                float previewScale = screenWidth / cropWidth;
                if (previewScale < 1)
                    previewScale = 1;
                if (previewScale > 1.5f)
                    previewScale = 1.5f;
                LoggerFactory.getTraceLogger().debug(TAG, "previewScale: " + previewScale);
                Matrix matrix = new Matrix();
                // Scaling is about the screen centre, so the preview grows evenly on every side.
                matrix.setScale(previewScale, previewScale, (float) (screenWidth / 2), (float) (screenHeight / 2));
                mTextureView.setTransform(matrix);
            }
        }
        mpScanner.setScanRegion(scanRect);//扫描区域
    }

    /***
     * 再次扫码
     */
    private void restartScan() {
        // Stops only when running, so the camera is never opened twice; startScan then reopens it.
        if (isScanning) {
            stopScan();
        }
        startScan();
    }

    /***
     * 打开本地图片
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PHOTO) {
            // The result code is checked inside scanFromUri, so a cancelled pick takes its failure
            // path: a toast, then the camera restarts.
            scanFromUri(data, resultCode);
        }
    }

    private void pickImageFromGallery(View view) {
        // The camera is closed before the gallery opens; onResume or the decode path reopens it
        // later.
        if (isScanning) {
            stopScan();
        }
        checkStoragePermission(new CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_PHOTO);
            }

            @Override
            public void onRefuse() {
                // On refusal a dialog is shown instead of opening the gallery.
                Utils.openStorageDialog(ToolsCaptureActivity.this);
            }
        });

    }

    /***
     * 闪光灯开关
     * @return true : open , false : close
     */
    private boolean switchTorch() {
        return mpScanner.switchTorch();
    }

    private void scanFromUri(Intent data, int resultCode) {
        try {
            // A cancelled pick, missing data and an unreadable bitmap all raise the same message,
            // which the catch block shows before it restarts the camera.
            if (data != null && resultCode == RESULT_OK) {
                // The picked URI is resolved to a file path, wrapped back into a URI and loaded as
                // a bitmap.
                Bitmap bitmap = Utils.uri2Bitmap(this,
                        getRealPathFromURI(data.getData()));
                if (bitmap == null) {
                    throw new Exception("读取文件失败");
                }
                resolveQrcode(bitmap);
            } else {
                throw new Exception("读取文件失败");
            }
        } catch (Exception e) {
            showToastRunOnUi(e.getMessage());
            restartScan();
            e.printStackTrace();
        }
    }

    /***
     * 扫本地
     * @param bitmap
     */
    private void resolveQrcode(final Bitmap bitmap) {
        // Both are reset before each decode so the callbacks below only see this attempt.
        mpScanResult = null;
        mDisposable = null;
        // The emitter signals completion only after a result, so a bitmap with no readable
        // code emits nothing and ends only through the 2000 ms timeout below.
        Observable.create(new ObservableOnSubscribe<MPScanResult>() {
            @Override
            public void subscribe(ObservableEmitter<MPScanResult> emitter) throws Exception {
                mpScanResult = mpScanner.scanFromBitmap(bitmap);
                if (mpScanResult != null) {
                    emitter.onNext(mpScanResult);
                    emitter.onComplete();
                }
            }
        }).timeout(2000, TimeUnit.MILLISECONDS, new ObservableSource<MPScanResult>() {
            @Override
            public void subscribe(Observer<? super MPScanResult> observer) {
                Observable.just(true).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (mDisposable != null && !mDisposable.isDisposed()) {
                            mDisposable.dispose();
                        }
                        isResolvingLocalPic = false;
                        restartScan();
                        setLocalImageEnabled(true);
                        Log.i(TAG, "accept : timeout 超时");
                    }
                });
            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                isResolvingLocalPic = false;
                setLocalImageEnabled(true);
                Log.i(TAG, "run: doFinally");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MPScanResult>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Disabling the picker button while subscribed stops a second pick from starting a
                // parallel decode.
                mDisposable = d;
                isResolvingLocalPic = true;
                setLocalImageEnabled(false);
                Log.i(TAG, "onSubscribe: 订阅");

            }

            @Override
            public void onNext(MPScanResult result) {
                // onScanSuccess finds the camera already closed and sends the text on through
                // activityResult.
                onScanSuccess(result);
                Log.i(TAG, "onNext: 成功");
            }

            @Override
            public void onError(Throwable e) {
                // Any error, including one raised by the decoder, shows a not-found toast and
                // reopens the camera.
                showToastRunOnUi("未找到图片中二维码");
                restartScan();
                Log.i(TAG, "onError: 失败" + e.getMessage());
            }

            @Override
            public void onComplete() {
                Log.i(TAG, "onCompleted: 结束");
                // The camera restarts only when no decode result was stored.
                if (mpScanResult == null) {
                    restartScan();
                }
            }
        });
    }

    private void setLocalImageEnabled(boolean enable) {
        // Guarded because the top view may not provide the picture button.
        if (mScanView.getMivPic() != null) {
            mScanView.getMivPic().setEnabled(enable);
        }
    }

    /***
     * 点击事件
     * 控件 - 点击
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cover) {
            // Tapping the cover hides it and restarts scanning.
            v.setVisibility(View.GONE);
            restartScan();
        } else if (v.getId() == R.id.rl_back) {
            click_back(v);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back runs the same path as the back button; the key event still reaches the
            // superclass afterwards.
            click_back(null);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回；批量添加页带回已扫描列表
     * @param view
     */
    public void click_back(View view) {
        // For status 13 the handler's accumulated list is returned under "page_data" with
        // RESULT_OK; for other statuses the screen closes without setting a result.
        if (pageStatus == 13) {
            Intent mIntent = new Intent();
            mIntent.putExtra("page_data", mHandler.getmListAdd());
            setResult(RESULT_OK, mIntent);
        }
        finish();
    }


    private void showToastRunOnUi(final String tips) {
        // Posting through a view runs the toast on the UI thread, whatever thread the caller is
        // on.
        mtvTitle.post(new Runnable() {
            @Override
            public void run() {
                MyToast.showToast(tips);
            }
        });
    }

    private Uri getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        try {
            // A failed or null query falls back to the URI's own path; otherwise the DATA column
            // of the first row gives the file path.
            cursor = getContentResolver().query(contentUri, null, null, null, null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        String res;
        if (cursor == null) {
            res = contentUri.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                res = cursor.getString(index);
            } finally {
                // The cursor is closed even when reading the column throws.
                cursor.close();
            }
        }
        // The path is turned back into a URI through the shared helper, which Utils.uri2Bitmap
        // then loads.
        return Utils.generate_compatible_uri(new File(res));
    }

    /**
     * @param result
     */
    private void activityResult(String result) {

        // Results that arrive after finishing has begun, such as a late decode, are ignored.
        if (isFinishing()) return;

        if (pageStatus == 13) {
            // For status 13 the scanned text is reduced to a box code; a legal code is posted to
            // the server, and otherwise a tip is shown and scanning restarts from the tip's
            // callback.
            String boxCode = Utils.getSjzScanCode(result);

            if (Utils.isLegalBoxCode(boxCode)) {
                mHttpLoader.post_scan_code_post_add_box(boxCode);
            } else {
                Utils.showTips(mBaseContext, "该向量码不关联快盆产品", () -> {
                    restartScan();
                });

            }
        } else {
            // For every other status the raw text is returned under "extra_string" with RESULT_OK
            // and the screen closes.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("extra_string", result);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            Log.i(TAG, "activityResult: result = " + result);
            finish();
        }
    }

}
