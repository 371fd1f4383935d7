/*
 * Runs the ID-card step of real-name verification. The user photographs the front and back of the
 * card through the OCR SDK camera, each image is recognised and validated, and after confirmation
 * both images are uploaded and the recognised data is handed to FaceDetectActivity. Control flows
 * from onClick through checkCameraPermission and idCardScanInit to CameraActivity, then
 * onActivityResult, recIDCard and the check methods, and finally successResult, which reveals the
 * confirmation section. The confirm button starts two uploads; when both succeed, a delayed
 * MSG_SUCCESS makes mHandler start face detection. The flag arrays mIsRecArr and mIsUploadArr are
 * shared across these callbacks. The OCR token and the native quality model are set up in onCreate
 * and the model is released in onDestroy.
 */
package sjz.cn.bill.placeorder.realname;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.MApplication;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.realname.facedetect.Configs;
import sjz.cn.bill.placeorder.realname.facedetect.FaceDetectActivity;
import sjz.cn.bill.placeorder.realname.facedetect.ImageSaveUtil;

/**
 * 身份证识别
 */
public class IDCardActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "IDCardActivity";
    //身份证信息
    public static final String KEY_IDCARD_INFO = "id_card_data_info";
    /**
     * Extra key for the back-side expiry text, sent next to the UserInfo extra stored under
     * KEY_IDCARD_INFO.
     */
    public static final String KEY_IDCARD_INFO_EXPILYDATE = "id_card_expirydate";
    /**
     * Message code for the delayed hand-off to face detection; it is posted only once both uploads
     * have succeeded.
     */
    private static final int MSG_SUCCESS = 0x100;

    /**
     * Static, so it outlives one instance. onDestroy sets it false, so a later instance that
     * already has an OCR token reruns initQualityProcess for the model the earlier onDestroy
     * released. While it is still true, an instance that finds a token does no native init.
     */
    private static boolean mIsFirstInitQualityProcess = true;

    LinearLayout mllCheckIDCardInfo;  //检查身份证信息布局
    ImageView mivIDCardFace; //上传身份证正面
    ImageView mivIDCardBack; //上传身份证反面
    RelativeLayout mrlBack; //返回
    TextView mtvHintIDCard; //不对的信息点此识别
    TextView mtvName, mtvIDNumber; // 姓名+身份证号码
    Button mbtnConfirmIDCardInfo; //确认身份证信息按钮
    TextView mtvSubmitHint; //取消并重新提交身份证
    private View mViewProgress; // 正在识别的Progress
    private TextView mtvProgress;
    private View mViewRecognizeSuccess; //识别成功提示
    /**
     * Index 0 is the front and 1 the back. successResult runs only when both are true, and
     * dealWithError clears the failing side.
     */
    boolean[] mIsRecArr = {false, false}; // 识别是否成功
    /**
     * Same indexing as mIsRecArr. The confirm button resets both, each upload callback sets its
     * own side, and the hand-off happens only when both are true.
     */
    boolean[] mIsUploadArr = {false, false}; // 是否上传成功

    /**
     * Paths come from the "path" field of the upload response, not from the local capture files.
     */
    String mPathImageFace; //上传后返回的文件路径
    String mPathImageBack;
    String mName, mBirthday, mIDNumber, mIdValidTime; //姓名，生日，身份证号码，有效期
    /**
     * Stays 2 until a front side passes validation, which then sets 1 for "男" and 0 for any other
     * text.
     */
    int mGender = 2; // 性别(0女，1男)


    //显示退出提示
    private Dialog mDialogQuit;
    //显示OCR初始化失败
    private Dialog mDialogOCRInitFailed;
    //拍照权限
    private String[] permission = new String[]{Manifest.permission.CAMERA};
    /**
     * Makes onWindowFocusChanged size the layout only once, on the first focus, when the views
     * have been measured.
     */
    boolean mIsFirstMeasure = true;

    /**
     * On MSG_SUCCESS, packs the uploaded paths and recognised fields into a UserInfo and opens
     * FaceDetectActivity with it and the expiry string.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_SUCCESS:
                    // 跳转到 活体识别
                    Intent intent = new Intent(IDCardActivity.this, FaceDetectActivity.class);
                    UserInfo mTempUser = new UserInfo();
                    mTempUser.idFaceImageURL = mPathImageFace;
                    mTempUser.idBackImageURL = mPathImageBack;
                    mTempUser.trueName = mName;
                    mTempUser.IDNumber = mIDNumber;
                    mTempUser.gender = mGender;
                    mTempUser.birthday = mBirthday;
                    intent.putExtra(IDCardActivity.KEY_IDCARD_INFO, mTempUser);
                    intent.putExtra(IDCardActivity.KEY_IDCARD_INFO_EXPILYDATE, mIdValidTime);
                    startActivity(intent);

                    // Drops any further queued MSG_SUCCESS so face detection is not opened twice,
                    // then hides the success banner.
                    mHandler.removeMessages(MSG_SUCCESS);
                    mViewRecognizeSuccess.setVisibility(View.GONE);
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initView must run before
        // initData hides the confirmation section.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard);
        initView();
        initData();

        //OCR初始化 Token
        if (!MApplication.isOCRInitSuccess()) { // 没有获取到Token
            // The progress view stays visible through the whole init chain;
            // initOCRCamerNativeHelper or the time-error path hides it.
            this.isShowProgress(true); // 开启加载中
            initAccessTokenWithAkSk();
        } else if (!mIsFirstInitQualityProcess) {
            // The token is already present but an earlier instance released the native model, so
            // only the quality model is initialised again; both callbacks just hide the progress
            // view.
            isShowProgress(true);
            CameraNativeHelper.initQualityProcess(IDCardActivity.this, new CameraNativeHelper.CameraNativeInitCallback() {
                @Override
                public void onError(int errorCode, Throwable e) {
                    isShowProgress(false);
                }

                @Override
                public void onSuccess() {
                    isShowProgress(false);
                }
            });
        }
    }

    // 显示加载状态
    private void isShowProgress(final boolean isShowing) {
        // Posted to the UI thread because SDK callbacks call this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mViewProgress != null) {
                    if (isShowing) mViewProgress.setVisibility(View.VISIBLE);
                    else mViewProgress.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 用明文ak，sk初始化
     */
    private void initAccessTokenWithAkSk() {
        // Requests the OCR access token. On success, and on every error except one code, it goes
        // on to the native model init, so that init is tried even without a token.
        OCR.getInstance(this).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                result.getAccessToken();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IDCardActivity.this.initOCRCamerNativeHelper(); //本地图片识别的初始化
                    }
                });

            }

            @Override
            public void onError(OCRError error) {
                // Only this code, marked by its comment as a wrong system clock, stops the chain
                // and shows the dialog whose button finishes the activity.
                if(error.getErrorCode() == 283602) { //系统时间有误
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IDCardActivity.this.isShowProgress(false);
                            IDCardActivity.this.showOCRInitFailForErrorTime();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IDCardActivity.this.initOCRCamerNativeHelper(); //本地图片识别的初始化
                        }
                    });
                }
                error.printStackTrace();
            }
        }, getApplicationContext(), Configs.apiKey, Configs.secretKey);
    }

    /**
     * 初始化图片识别（本地）
     */
    private void initOCRCamerNativeHelper() {
        // Initialises the local quality-control model with the license held by the OCR singleton.
        // On success it sets the application-level flag, so later instances skip the token
        // request.
        CameraNativeHelper.init(IDCardActivity.this, OCR.getInstance(IDCardActivity.this).getLicense(),
                new CameraNativeHelper.CameraNativeInitCallback() {
                    @Override
                    public void onError(int errorCode, Throwable e) {
                        String msg;
                        // Maps the three codes it knows to messages; any other code is shown as
                        // its number.
                        switch (errorCode) {
                            case 10:
                                msg = "加载so失败，请确保apk中存在ui部分的so";
                                break;
                            case 11:
                                msg = "授权本地质量控制token获取失败";
                                break;
                            case 12:
                                msg = "本地质量控制";
                                break;
                            default:
                                msg = String.valueOf(errorCode);
                        }
                        final String errorMsg = msg;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast
                                        .makeText(IDCardActivity.this, "本地图片质量控制初始化错误，错误原因：" + errorMsg, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                        // Called outside the runnable; isShowProgress posts to the UI thread
                        // itself.
                        IDCardActivity.this.isShowProgress(false);
                    }

                    @Override
                    public void onSuccess() {
                        // Set only after the native model is ready, so a failed native init makes
                        // the next instance fetch a token again.
                        MApplication.setORCToken(true);
                        IDCardActivity.this.isShowProgress(false);
                    }
                });
    }

    private void initView() {
        // Both card images and the back and confirm controls route their clicks to onClick.
        mivIDCardFace = (ImageView) findViewById(R.id.iv_id_card_face);//上传身份证正面
        mivIDCardFace.setOnClickListener(this);
        mivIDCardBack = (ImageView) findViewById(R.id.iv_id_card_back); //上传身份证反面
        mivIDCardBack.setOnClickListener(this);
        mrlBack = (RelativeLayout) findViewById(R.id.rl_back); //返回
        mrlBack.setOnClickListener(this);
        mbtnConfirmIDCardInfo = (Button) findViewById(R.id.btn_confirm_idcard_info); // 确认信息
        mbtnConfirmIDCardInfo.setOnClickListener(this);

        mllCheckIDCardInfo = (LinearLayout) findViewById(R.id.ll_check_idcard_info);
        mtvName = (TextView) findViewById(R.id.tv_name); // 姓名
        mtvIDNumber = (TextView) findViewById(R.id.tv_id_number); // 身份证号码
        mtvHintIDCard = (TextView) findViewById(R.id.tv_hint_idcard); // 不对的信息点此识别
        mtvSubmitHint = (TextView) findViewById(R.id.tv_submit_hint); // 提交身份证照片为了核对 ...

        mViewProgress = findViewById(R.id.progress_public_layout);
        // The text view inside the shared progress layout; its text is switched between the
        // recognition and upload messages.
        mtvProgress = (TextView) mViewProgress.findViewById(R.id.tv_progress);
        mtvProgress.setText("正在识别身份证信息...");
        // Shown only after both uploads succeed and hidden again by the handler.
        mViewRecognizeSuccess = findViewById(R.id.dlg_recognize_success);
        mViewRecognizeSuccess.setVisibility(View.GONE);
    }

    private void initData() {
        // The confirmation section stays hidden until both sides are recognised.
        showOrHideLayout(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // rl_cancel, rl_quit and rl_know belong to the dialog views, which register this activity
        // as their click listener.
        switch (v.getId()) {
            case R.id.rl_back: //返回
                showQuitDialog();
                break;
            case R.id.rl_cancel: //取消退出
                mDialogQuit.dismiss();
                break;
            case R.id.iv_id_card_face: // 身份证正面
                checkCameraPermission(0);
                break;
            case R.id.iv_id_card_back: // 身份证反面
                checkCameraPermission(1);
                break;
            case R.id.btn_confirm_idcard_info: //确认身份证信息
                // Both flags are reset so an earlier partial upload cannot satisfy the both-sides
                // check. The two uploads then run independently and may finish in either order.
                mIsUploadArr[0] = mIsUploadArr[1] = false;
                mtvProgress.setText("文件上传中...");
                // Uploads the local files that CameraActivity wrote to FileUtil.getSaveFile for
                // each side.
                uploadFile(0, FileUtil.getSaveFile(0).getAbsolutePath());// 正面照片
                uploadFile(1, FileUtil.getSaveFile(1).getAbsolutePath()); // 反面照片
                break;
            case R.id.rl_quit: // 退出
                mDialogQuit.dismiss();
                finish();
                break;
            case R.id.rl_know: // 退出
                mDialogOCRInitFailed.dismiss();
                finish();
                break;
        }
    }

    /**
     * 检查拍照权限
     */
    private void checkCameraPermission(final int type) {
        // Uses BaseActivity.checkPermission. On grant, both images become unclickable until
        // onActivityResult turns them back on, so a second camera cannot be launched meanwhile.
        super.checkPermission(permission, new CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                isImageClickable(false); // 点击之后不可点
                idCardScanInit(type);
            }

            @Override
            public void onRefuse() {
                showDialog();
            }
        });
    }

    /**
     * 身份证扫描初始化
     */
    private void idCardScanInit(int idCardType) {
        // The request code equals the side (0 front, 1 back); onActivityResult uses it to find the
        // file and the view.
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                FileUtil.getSaveFile(idCardType).getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE,
                true);
        // KEY_NATIVE_MANUAL设置了之后CameraActivity中不再自动初始化和释放模型
        // 请手动使用CameraNativeHelper初始化和释放模型
        intent.putExtra(CameraActivity.KEY_NATIVE_MANUAL,
                true);

        String contentType;
        // Any value other than 0 is treated as the back.
        if(idCardType == 0) {
            contentType = CameraActivity.CONTENT_TYPE_ID_CARD_FRONT;
        } else {
            contentType = CameraActivity.CONTENT_TYPE_ID_CARD_BACK;
        }
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                contentType);
        startActivityForResult(intent, idCardType);
    }


    /**
     * 上传文件(0正面，1反面)
     *
     * @param idCardSide 0正，1反
     */
    private void uploadFile(final int idCardSide, String path) {
        // Posts the file at path, with the shared progress view passed in. The callback reads
        // returnCode and path from the JSON response.
        TaskHttpPost taskHttpPost = new TaskHttpPost(this, null, path,
                mViewProgress, new PostCallBack() {
            @Override
            public void onSuccess(String strJSON) {
                try {
                    // A null response body is reported as a network error and sets no flag.
                    if (strJSON != null) {
                        JSONObject jsonObject = new JSONObject(strJSON);
                        if (jsonObject.getInt("returnCode") == 0) {
                            String picPath = jsonObject.getString("path");
                            if (idCardSide == 0) {
                                mPathImageFace = picPath;
                                mIsUploadArr[0] = true;

                            } else {
                                mIsUploadArr[1] = true;
                                mPathImageBack = picPath;
                            }

                            // Example: the front finishes first and sets [0], nothing happens yet;
                            // the back then sets [1], so the banner appears and MSG_SUCCESS fires
                            // after 2000 ms.
                            if (mIsUploadArr[0] && mIsUploadArr[1]) {
                                // 跳转到 活体识别
                                mViewRecognizeSuccess.setVisibility(View.VISIBLE);
                                mHandler.sendEmptyMessageDelayed(MSG_SUCCESS, 2000);
                            }

                        } else {
                            // A non-zero returnCode leaves this side's flag false, so there is no
                            // hand-off until the user confirms again, which resets both flags.
                            Toast.makeText(IDCardActivity.this, "证件上传失败！",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(IDCardActivity.this, getString(R.string.network_error),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is treated like a rejected upload.
                    e.printStackTrace();
                    Toast.makeText(IDCardActivity.this, "证件上传失败！",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        taskHttpPost.execute();
    }


    /**
     * 身份证扫描结果
     */
    private void recIDCard(final String idCardSide, File imageFile) {
        // The same progress view was used with the upload text, so the recognition text is set
        // again first.
        mtvProgress.setText("正在识别身份证信息...");
        mViewProgress.setVisibility(View.VISIBLE); // 加载中...
        IDCardParams param = new IDCardParams();
        // The back side of the card is sent as "back"; onResult only checks for "front", so any
        // other side string follows the back branch.
        param.setImageFile(imageFile);
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置风险检测
        param.setDetectRisk(true);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(20);

        // The result goes through the matching check method, which shows its own toast on failure,
        // so onResult adds none.
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                mViewProgress.setVisibility(View.GONE); // 取消加载中...
                if (result != null) {
                    Log.i(TAG, "识别结果 onResult: "+result.toString() + ", riskType = "
                            + (result.getRiskType() != null ? result.getRiskType() : "") + ", imageStatus = "
                            + (result.getImageStatus() != null ? result.getImageStatus() : ""));
                    if (idCardSide.equals("front")) { // 身份证正面
                        // 验证
                        if (checkIDCardFaceInfo(result)) {
                            // 保存识别出的身份信息
                            mName = result.getName().getWords();
                            mIDNumber = result.getIdNumber().getWords();
                            // checkIDCardFaceInfo has already rejected null or empty fields, so
                            // these getWords calls have values to read.
                            mGender = result.getGender().getWords().equals("男") ? 1 : 0;
                            mBirthday = Utils.transIDCardBirthday(result.getBirthday().getWords());
                            mIsRecArr[0] = true;
                        }else {
                            dealWithError(idCardSide);
                        }
                    }else { // 身份证反面
                        if (checkIDCardBackInfo(result)) {
                            // Kept as the raw SDK text, which can be the long-term marker rather
                            // than a date.
                            mIdValidTime = result.getExpiryDate().getWords();
                            mIsRecArr[1] = true;
                        }else {
                            dealWithError(idCardSide);
                        }
                    }

                    // Either side may finish first. If the back succeeds, then the front, the
                    // second success finds both flags true and shows the confirmation.
                    if (mIsRecArr[0] && mIsRecArr[1]) successResult();
                } else {
                    // A null result resets the side without a toast.
                    dealWithError(idCardSide);
                }
            }
            @Override
            public void onError(OCRError error) {
                // Unlike the null-result case, an SDK error also shows the retry toast.
                mViewProgress.setVisibility(View.GONE); // 取消加载中...
                // 对识别结果错误进行处理
                dealWithError(idCardSide);
                // 提示重新识别
                alertText("识别失败，请重试");
            }
        });
    }

    /**
     * 识别身份证正面
     * @return true 可以上传身份证正面 否则不能上传
     */
    private boolean checkIDCardFaceInfo(final IDCardResult idCardResult) {
        // Returns true only when all six fields are present and non-empty, and both riskType and
        // imageStatus equal "normal". Each failing branch shows its own toast.
        boolean isCanTouchToPost = false;
        if (idCardResult.getAddress() != null && idCardResult.getIdNumber() != null
                && idCardResult.getName() != null && idCardResult.getGender() != null
                && idCardResult.getEthnic() != null && idCardResult.getBirthday() != null) {
            String address = idCardResult.getAddress().getWords(); // 地址
            String idNumber = idCardResult.getIdNumber().getWords(); //身份号
            String name = idCardResult.getName().getWords(); //姓名
            String gender = idCardResult.getGender().getWords(); //性别
            String ethnic = idCardResult.getEthnic().getWords(); //民族
            String birthday = idCardResult.getBirthday().getWords(); //出生日期

            String riskType = idCardResult.getRiskType(); //风险类型
            String imageStatus = idCardResult.getImageStatus(); //图像状态（正常、屏幕翻拍、复印件）

            if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(idNumber) && !TextUtils.isEmpty(name)
                    && !TextUtils.isEmpty(gender) && !TextUtils.isEmpty(ethnic) && !TextUtils.isEmpty(birthday)
                    && !TextUtils.isEmpty(riskType) && !TextUtils.isEmpty(imageStatus)) {
                // Example: riskType "normal" with a different imageStatus gives the original-card
                // toast and returns false.
                if (riskType.equals("normal") && imageStatus.equals("normal")) {
                    isCanTouchToPost = true;
                } else {
                    alertText("识别失败，请使用身份证原件");
                }
            } else {
                // 身份信息未识别完全 提示重新识别
                alertText("识别失败，请重试");
            }
        } else {
            // 身份信息未识别完全 提示重新识别
            alertText("识别失败，请重试");
        }

        return isCanTouchToPost;
    }

    /**
     * 识别身份证反面
     * @return true 可以上传身份证反面 否则不能上传
     */
    private boolean checkIDCardBackInfo(final IDCardResult idCardResult) {
        // Starts true, and every failure path sets it false; only a fully valid card, or one whose
        // expiry has the long-term marker, keeps it true.
        boolean isCanTouchToPost = true;
        if (idCardResult.getSignDate() != null && idCardResult.getExpiryDate() != null
                && idCardResult.getIssueAuthority() != null) {
            String signDate = idCardResult.getSignDate().getWords(); // 签发日期
            String expiryDate = idCardResult.getExpiryDate().getWords(); // 失效日期
            String issueAuthority = idCardResult.getIssueAuthority().getWords(); // 签发机关

            String riskType = idCardResult.getRiskType(); //风险类型
            String imageStatus = idCardResult.getImageStatus(); //图像状态（正常、屏幕翻拍、复印件）

            if (!TextUtils.isEmpty(signDate) && !TextUtils.isEmpty(expiryDate) && !TextUtils.isEmpty(issueAuthority)
                    && !TextUtils.isEmpty(riskType) && !TextUtils.isEmpty(imageStatus)) {
                if (riskType.equals("normal") && imageStatus.equals("normal")) {
                    // Expiry text containing "长期" skips the date check and passes.
                    if (!expiryDate.contains("长期")) {
                        // 判断有效期是否到期
                        try {
                            // Parsed as yyyyMMdd and compared with now. Example: "20200101" is
                            // before the current time, so the expired toast is shown and false is
                            // returned.
                            Date expireDate = Utils.getStrToDate(expiryDate, "yyyyMMdd");
                            if (expireDate.getTime() < System.currentTimeMillis()) {
                                alertText("身份证已过期，请上传有效的身份证证件！");
                                isCanTouchToPost = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            alertText("识别失败，请重试");
                            isCanTouchToPost = false;
                        }
                    }
                } else {
                    alertText("识别失败，请使用身份证原件");
                    isCanTouchToPost = false;
                }
            } else {
                alertText("识别失败，请重试");
                isCanTouchToPost = false;
            }
        } else {
            alertText("识别失败，请重试");
            isCanTouchToPost = false;
        }

        return isCanTouchToPost;
    }

    /**
     * 对OCR识别失败进行处理
     */
    private void dealWithError(final String idCardSide) {
        // On the UI thread it hides the confirmation section, even if the other side is still
        // valid. It clears this side's flag and restores its placeholder, so that side must be
        // scanned again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOrHideLayout(View.GONE);
                if (idCardSide.equals("front")) {
                    mIsRecArr[0] = false;
                    mivIDCardFace.setImageResource(R.drawable.bg_id_card_face);
                } else {
                    mIsRecArr[1] = false;
                    mivIDCardBack.setImageResource(R.drawable.bg_id_card_back);
                }
            }
        });
    }

    /***
     * 成功之后的结果处理
     */
    private void successResult() {
        // The confirmation is shown only when the name and ID number are both non-empty.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mIDNumber)) {
                    mtvName.setText(mName);
                    mtvIDNumber.setText(mIDNumber);
                    showOrHideLayout(View.VISIBLE);
                    mtvHintIDCard.setText("信息识别错误？点击身份证正/反面重新识别");
                }
            }
        });
    }

    /**
     * 显示提交信息的 检查身份证信息界面
     */
    private void showOrHideLayout(int isVisible) {
        // The three views are always toggled together.
        mllCheckIDCardInfo.setVisibility(isVisible);
        mbtnConfirmIDCardInfo.setVisibility(isVisible);
        mtvSubmitHint.setVisibility(isVisible);
    }

    /**
     * 是否可以点击上传图片
     */
    private void isImageClickable(boolean isVisible) {
        // Sets clickability for both card images at once; it is disabled before the camera opens
        // and re-enabled when it returns.
        mivIDCardFace.setClickable(isVisible);
        mivIDCardBack.setClickable(isVisible);
    }

    /**
     * 显示退出Dialog
     */
    private void showQuitDialog() {
        // Created once and reused; its quit and cancel rows go through onClick.
        if (mDialogQuit == null) {
            mDialogQuit = new Dialog(IDCardActivity.this, R.style.transparentFrameWindowStyle);
            View view = LayoutInflater.from(IDCardActivity.this).inflate(R.layout.dlg_quit_realname, null);
            view.findViewById(R.id.rl_quit).setOnClickListener(IDCardActivity.this);
            view.findViewById(R.id.rl_cancel).setOnClickListener(IDCardActivity.this);
            Utils.setDialogParams(IDCardActivity.this, mDialogQuit, view, true, true);
        }

        mDialogQuit.show();
    }


    /**
     * 显示fail信息
     */
    private void showOCRInitFailForErrorTime() {
        // Built once like the quit dialog; its only row, rl_know, finishes the activity through
        // onClick.
        if (mDialogOCRInitFailed == null) {
            mDialogOCRInitFailed = new Dialog(IDCardActivity.this, R.style.transparentFrameWindowStyle);
            View view = LayoutInflater.from(IDCardActivity.this).inflate(R.layout.dlg_time_error_realname, null);
            view.findViewById(R.id.rl_know).setOnClickListener(IDCardActivity.this);
            Utils.setDialogParams(IDCardActivity.this, mDialogOCRInitFailed, view, true, false);
        }
        mDialogOCRInitFailed.show();
    }

    /**
     * 重写OnActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-enables the images for any result, including a cancel, because checkCameraPermission
        // disabled them.
        if (requestCode == 0 || requestCode == 1) {
            isImageClickable(true); // 相机返回后恢复可点
        }
        // 识别身份证正反面照片
        if ((requestCode == 0 || requestCode == 1) && resultCode == Activity.RESULT_OK) {
            // The image is read from the save file, but a null Intent still skips recognition.
            if (data != null) {
                // The request code doubles as the side index for the save file.
                File imageFile = FileUtil.getSaveFile(requestCode);
                // 显示LocalImage
                Bitmap bitmap = ImageSaveUtil.loadBitmapFromPath(this,
                        imageFile.getAbsolutePath());
                // If the bitmap fails to load, the preview is not updated and recognition is not
                // started.
                if (bitmap != null) {
                    if (requestCode == 0) {
                        mivIDCardFace.setImageBitmap(bitmap);
                        recIDCard("front", imageFile);
                    } else {
                        mivIDCardBack.setImageBitmap(bitmap);
                        recIDCard("back", imageFile);
                    }
                }
            }
        } else if (resultCode == 4096) {
            // This camera result code leads to the same permission-denied dialog as a refused
            // permission.
            showDialog();
        }
    }

    /**
     * Informational only; the button closes the dialog without doing anything else.
     */
    void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true)
                .setTitle("拍照权限被拒绝")
                .setMessage("您需要在系统权限设置中允许拍照")
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
        builder.create().show();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mIsFirstMeasure) {
            mIsFirstMeasure = false;
            // 信息认证 横线结合
            View mrlProcessFirst = findViewById(R.id.rl_realname_first);
            View mtvProcessFirst = findViewById(R.id.tv_realname_first);
            View mvwDivider12 = findViewById(R.id.vw_divider_12);
            View mvwDivider23 = findViewById(R.id.vw_divider_23);

            // These widths come from the first measured layout, which is why the code runs on
            // window focus.
            int widthLayout = mrlProcessFirst.getMeasuredWidth();
            int widthImage = mtvProcessFirst.getMeasuredWidth();
            int widthHeight = mtvProcessFirst.getMeasuredHeight();

            // Example: a 120 px step layout with a 40 px label gives -(80)/2 = -40, so each
            // divider extends 40 px under its neighbouring step.
            int margin = - (widthLayout - widthImage) / 2;

            RelativeLayout.LayoutParams param12 = (RelativeLayout.LayoutParams) mvwDivider12.getLayoutParams();
            param12.leftMargin = margin;
            param12.rightMargin = margin;
            // Half the label height places each divider at the label's vertical middle.
            param12.topMargin = widthHeight / 2;
            mvwDivider12.setLayoutParams(param12);

            RelativeLayout.LayoutParams param23 = (RelativeLayout.LayoutParams) mvwDivider23.getLayoutParams();
            param23.leftMargin = margin;
            param23.rightMargin = margin;
            param23.topMargin = widthHeight / 2;
            mvwDivider23.setLayoutParams(param23);

            // 设置身份证的大小
            int widthIDCard = mivIDCardFace.getWidth();
            // Height is width divided by 1.6, the card's aspect ratio. Example: 800 px wide gives
            // 500 px.
            int heightIDCard = (int) (widthIDCard / 1.6);

            RelativeLayout.LayoutParams paramsIDFace = (RelativeLayout.LayoutParams) mivIDCardFace.getLayoutParams();
            paramsIDFace.height = heightIDCard;
            mivIDCardFace.setLayoutParams(paramsIDFace);

            RelativeLayout.LayoutParams paramsIDBack = (RelativeLayout.LayoutParams) mivIDCardBack.getLayoutParams();
            paramsIDBack.height = heightIDCard;
            mivIDCardBack.setLayoutParams(paramsIDBack);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the native model and marks the static flag, so the next instance re-initialises
        // it. The pending MSG_SUCCESS is removed so face detection does not start after the
        // activity is gone.
        super.onDestroy();
        // 释放内存资源
        CameraNativeHelper.release();
        mIsFirstInitQualityProcess = false;
        mHandler.removeMessages(MSG_SUCCESS);
    }

    /**
     * Posts the toast to the UI thread so the SDK and recognition callbacks can call it.
     */
    private void alertText(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(IDCardActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
