/*
 * Guides the user through photographing both sides of an identity card, reading each side with the
 * OCR SDK and checking the fields. It then uploads both images and opens the face-sample screen.
 * Tapping a card panel checks camera permission and starts CameraActivity with request code 0 for
 * the front or 1 for the back. onActivityResult shows the saved image and passes the file to
 * recIDCard, whose callback stores the fields and sets that side's flag in mIsRecArr. When both
 * flags are true, the summary appears and the next button is enabled. The next button first checks
 * the ID number with the server, then uploads both files, and mIsUploadArr lets sampleFace run
 * only after both uploads succeed.
 */
package sjz.cn.bill.placeorder.realname.register;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.idcardquality.IDcardQualityProcess;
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

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.InitSDK;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyLog;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseResponse;
import sjz.cn.bill.placeorder.network.CommonHttpLoader;
import sjz.cn.bill.placeorder.network.UpLoadImageResponse;
import sjz.cn.bill.placeorder.realname.FileUtil;
import sjz.cn.bill.placeorder.realname.facedetect.ImageSaveUtil;

public class ActivityRealNameIDCard extends BaseActivity {
    private String TAG = "realnameIdcard";

    /**
     * Intent extra keys read by the face-sample screen: the first carries a UserInfo, the second
     * carries the raw expiry text from the back of the card.
     */
    public static final String KEY_IDCARD_INFO = "id_card_data_info";
    public static final String KEY_IDCARD_INFO_EXPILYDATE = "id_card_expirydate";
    private static boolean mIsFirstInitQualityProcess = true;

    @BindView(R.id.iv_clear_front)
    View mivClearFront;
    @BindView(R.id.iv_clear_back)
    View mivClearBack;
    @BindView(R.id.iv_idcard_front)
    ImageView mivIdcardFront;
    @BindView(R.id.iv_idcard_back)
    ImageView mivIdcardBack;
    @BindView(R.id.tv_tip_front)
    TextView mtvTipFront;
    @BindView(R.id.tv_tip_back)
    TextView mtvTipBack;
    @BindView(R.id.btn_next)
    Button mbtnNext;
    @BindView(R.id.tv_tips)
    TextView mtvTips;
    @BindView(R.id.tv_name)
    TextView mtvName;//真实姓名
    @BindView(R.id.tv_idnumber)
    TextView mtvIdNumber;//身份证号
    @BindView(R.id.tv_valid_time)
    TextView mtvValidTime;//有效期限
    @BindView(R.id.tv_progresstext)
    TextView mtvProgresstext;//识别的loading数据
    @BindView(R.id.ll_layout_progress)
    View mvProgress;//识别的loading view

    /**
     * Upload flags, index 0 for the front image and 1 for the back; OnClickNext resets both before
     * each upload round, and uploadFile's success callback sets them.
     */
    boolean[] mIsUploadArr = new boolean[]{false, false};
    CommonHttpLoader commonHttpLoader;
    /**
     * Filled from OCR results; mIdValidTime keeps the expiry words as recognised, while mBirthday
     * is converted by Utils.transIDCardBirthday.
     */
    String mIdValidTime, mBirthday, mIdSignTime, mIDNumber,mName;
    /**
     * Server paths returned by the uploads; the clear buttons reset them to an empty string.
     */
    String mPathImageFace, mPathImageBack;
    /**
     * Stays 2 until the front side is recognised, then becomes 1 when the gender words equal "男"
     * and 0 for any other value.
     */
    int mGender = 2;
    /**
     * Recognition flags, index 0 for the front and 1 for the back; successResult runs only when
     * both are true.
     */
    boolean[] mIsRecArr = new boolean[]{false, false};
    /**
     * Built on first use and then reused; dismissing it finishes the activity.
     */
    private Dialog mDialogOCRInitFailed;
    /**
     * Blocks a second camera launch while one is pending. A tap sets it; a refused permission or
     * any onActivityResult clears it.
     */
    boolean isOpenCamera = false;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_idcard);
        // Binding must come before iniView, because the views it touches are ButterKnife fields
        // and stay null until bound.
        ButterKnife.bind(this);
        iniView();
        initData();
    }

    private void initData() {
        // The loader is given the same progress view that recognition uses. The access token is
        // fetched only when the native OCR init flag is false, which mirrors the release check in
        // onDestroy.
        commonHttpLoader = new CommonHttpLoader(mBaseContext, mvProgress);
        if (!InitSDK.sInitOCRNativeSuccess) {
            initAccessTokenWithAkSk();
        }
    }

    private void iniView() {
        mtvTipFront.setText(Html.fromHtml("点击上传<font color=\"#fa7500\">人面像</font>"));
        mtvTipBack.setText(Html.fromHtml("点击上传<font color=\"#fa7500\">国徽面"));
        mtvTips.setText(Html.fromHtml("拍摄时，请确保身份证 <font color=\"#fa7500\">边框完整，字体清晰，亮度均匀</font>"));
    }

    /**
     * Posts to the UI thread because it is called from OCR SDK callbacks; the null check covers a
     * view that is not bound.
     */
    private void isShowProgress(final boolean isShowing) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mvProgress != null) {
                    if (isShowing) {
                        mvProgress.setVisibility(View.VISIBLE);
                    } else {
                        mvProgress.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void initAccessTokenWithAkSk() {
        // Success only logs. Failure hides the progress view and shows a dialog whose dismissal
        // closes this screen, so the user cannot go on without OCR.
        OCR.getInstance(getApplicationContext()).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // 调用成功，返回AccessToken对象
                Log.d("orc", "access token initialized");
            }

            @Override
            public void onError(OCRError error) {
                // 调用失败
                isShowProgress(false);
                // One specific SDK error code selects a separate string resource; any other code
                // gets the general init-failure message.
                if (error.getErrorCode() == 283602) {
                    showOCRInitFailForError(getString(R.string.ocr_init_failure_by_error_time));
                } else {
                    showOCRInitFailForError(getString(R.string.ocr_init_failure));
                }
                error.printStackTrace();
            }
        }, getApplicationContext());
    }

    private void showOCRInitFailForError(final String hint) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The hint text is set only when the dialog is first built, so later calls show
                // the dialog again with that first text.
                if (mDialogOCRInitFailed == null) {
                    mDialogOCRInitFailed = new Dialog(ActivityRealNameIDCard.this, R.style.transparentFrameWindowStyle);
                    View view = LayoutInflater.from(ActivityRealNameIDCard.this).inflate(R.layout.dlg_time_error_realname, null);
                    TextView tvHint = view.findViewById(R.id.tv_hint);
                    tvHint.setText(hint);
                    view.findViewById(R.id.rl_know).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialogOCRInitFailed.dismiss();
                        }
                    });
                    // Every way of dismissing the dialog, including the button at rl_know, ends in
                    // finish().
                    mDialogOCRInitFailed.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                    Utils.setDialogParams(ActivityRealNameIDCard.this, mDialogOCRInitFailed, view, true, false);
                }
                mDialogOCRInitFailed.show();
            }
        });
    }

    private Dialog mDialogQuit;

    /**
     * Built once. The quit button dismisses and finishes the activity; the cancel button only
     * dismisses.
     */
    private void showQuitDialog() {
        if (mDialogQuit == null) {
            mDialogQuit = new Dialog(this, R.style.transparentFrameWindowStyle);
            View view = LayoutInflater.from(this).inflate(R.layout.dlg_quit_realname, null);
            view.findViewById(R.id.rl_quit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialogQuit.dismiss();
                    finish();
                }
            });
            view.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialogQuit.dismiss();
                }
            });
            Utils.setDialogParams(ActivityRealNameIDCard.this, mDialogQuit, view, true, true);
        }
        mDialogQuit.show();
    }

    /**
     * type 0 means the front and 1 means the back; the same value becomes the request code in
     * idCardScanInit.
     */
    private void checkCameraPermission(final int type) {
        super.checkPermission(mCameraPermission, new CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                idCardScanInit(type);
            }

            @Override
            public void onRefuse() {
                // Resetting the guard lets the user tap again after leaving the permission
                // settings dialog.
                isOpenCamera = false;
                Utils.openCameraDialog(mBaseContext);
            }
        });
    }

    private void idCardScanInit(int type) {
        Intent intent = new Intent(mBaseContext, CameraActivity.class);
        // The camera writes to FileUtil.getSaveFile(type), and onActivityResult reads that same
        // file back, so both sides must use the same type index.
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                FileUtil.getSaveFile(type).getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                type == 0 ? CameraActivity.CONTENT_TYPE_ID_CARD_FRONT : CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
        // Native scanning is enabled only on API 23 and above, and only when the native OCR init
        // flag is set. With KEY_NATIVE_MANUAL, CameraActivity does not set up or release the model
        // itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (InitSDK.sInitOCRNativeSuccess) {
                try {
                    intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE, true);
                    // KEY_NATIVE_MANUAL设置了之后CameraActivity中不再自动初始化和释放模型
                    intent.putExtra(CameraActivity.KEY_NATIVE_MANUAL, true);
                    startActivityForResult(intent, type);
                } catch (Throwable e) {
                    intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE, false);
                    startActivityForResult(intent, type);
                }
            } else {
                intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE, false);
                startActivityForResult(intent, type);
            }
        } else {
            intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE, false);
            startActivityForResult(intent, type);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cleared for every result, including a cancelled camera, so the panels respond to taps
        // again.
        isOpenCamera = false;
        if ((requestCode == 0 || requestCode == 1) && resultCode == RESULT_OK && intent != null) {
            final File file = FileUtil.getSaveFile(requestCode);
            // Loading the bitmap first serves as a check. An unreadable file returns early and
            // leaves the previous image and flags as they were.
            if (ImageSaveUtil.loadBitmapFromPath(ActivityRealNameIDCard.this, file.getAbsolutePath()) == null)
                return;
            if (requestCode == 0) {
                // The bitmap is decoded a second time here, for display.
                mivIdcardFront.setImageBitmap(ImageSaveUtil.loadBitmapFromPath(ActivityRealNameIDCard.this, file.getAbsolutePath()));
                recIDCard("front", file);
            } else {
                mivIdcardBack.setImageBitmap(ImageSaveUtil.loadBitmapFromPath(ActivityRealNameIDCard.this, file.getAbsolutePath()));
                recIDCard("back", file);
            }
        }
    }

    /**
     * idCardSide must be "front" or "back". Any value other than "front" is handled as the back
     * side in the callbacks and in dealWithError.
     */
    private void recIDCard(final String idCardSide, final File file) {
        mtvProgresstext.setText("正在识别身份证信息...");
        mvProgress.setVisibility(View.VISIBLE);
        IDCardParams param = new IDCardParams();
        param.setImageFile(file);
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置是否检测身份证复印件
        param.setDetectRisk(true);
        param.setImageQuality(20);

        // The callback stores fields only when the side's check passes; every failure path goes
        // through dealWithError, which resets that side on the UI thread.
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                mvProgress.setVisibility(View.GONE);
                if (result != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("识别结果 onResult: ").append(result.toString()).append(", riskType = ");
                    sb.append(result.getRiskType() != null ? result.getRiskType() : "");
                    sb.append(", imageStatus = ").append(result.getImageStatus() != null ? result.getImageStatus() : "");
                    Log.i(TAG, sb.toString());
                    MyLog.toLog(sb.toString(), 1);
                    // The check methods show their own toast on failure, so dealWithError here
                    // only resets the view state.
                    if (idCardSide.equals("front")) {
                        if (checkIDCardFaceInfo(result)) {
                             mName = result.getName().getWords();//真实姓名
                            mIDNumber = result.getIdNumber().getWords();//身份证号码
                            mGender = result.getGender().getWords().equals("男") ? 1 : 0;
                            // The raw birthday words are converted by Utils before being stored,
                            // then passed to the face-sample screen.
                            mBirthday = Utils.transIDCardBirthday(result.getBirthday().getWords());//转换成生日
                            mIsRecArr[0] = true;
                            mivClearFront.setVisibility(View.VISIBLE);
                        } else {
                            dealWithError(idCardSide);
                        }
                    } else {
                        if (checkIDCardBackInfo(result)) {
                            mIdSignTime = result.getSignDate().getWords();
                            mIdValidTime = result.getExpiryDate().getWords();
                            mIsRecArr[1] = true;
                            mivClearBack.setVisibility(View.VISIBLE);
                        } else {
                            dealWithError(idCardSide);
                        }
                    }
                    // Checked after either side finishes. For example, a front recognised earlier
                    // plus a back recognised now makes both flags true and shows the summary.
                    if (mIsRecArr[0] && mIsRecArr[1]) {
                        successResult();
                    }
                } else {
                    // A null result resets this side without a toast, unlike onError, which also
                    // shows one.
                    dealWithError(idCardSide);
                }
            }

            @Override
            public void onError(OCRError error) {
                mvProgress.setVisibility(View.GONE);
                dealWithError(idCardSide);
                alertText("识别失败，请重试");
            }
        });
    }

    /**
     * 检查到正面身份证内容输入的合法性
     */
    private boolean checkIDCardFaceInfo(IDCardResult result) {
        // The word objects are null-checked before getWords is called on them, so a field the SDK
        // did not return fails with the retry message instead of throwing.
        if (result.getAddress() == null
                || result.getIdNumber() == null
                || result.getName() == null
                || result.getGender() == null
                || result.getEthnic() == null
                || result.getBirthday() == null) {
            alertText("识别失败，请重试");
            return false;
        }
        String address = result.getAddress().getWords();
        String idNumber = result.getIdNumber().getWords();
        String name = result.getName().getWords();
        String gender = result.getGender().getWords();
        String ethnic = result.getEthnic().getWords();
        String birth = result.getBirthday().getWords();
        String imageRiskType = result.getRiskType();
        String imageStatus = result.getImageStatus();

        // The risk type and image status are required as well, because the next step compares them
        // by value.
        if (TextUtils.isEmpty(address)
                || TextUtils.isEmpty(idNumber)
                || TextUtils.isEmpty(name)
                || TextUtils.isEmpty(gender)
                || TextUtils.isEmpty(ethnic)
                || TextUtils.isEmpty(birth)
                || TextUtils.isEmpty(imageRiskType)
                || TextUtils.isEmpty(imageStatus)) {
            alertText("识别失败，请重试");
            return false;
        }
        // Both must equal "normal". Any other value in either field is rejected with the message
        // asking for the original card.
        if (!imageRiskType.equals("normal") || !imageStatus.equals("normal")) {//非正常
            alertText("识别失败，请使用身份证原件");
            return false;
        }
        return true;
    }

    /**
     * 检查到背面身份证内容输入的合法性
     */
    private boolean checkIDCardBackInfo(IDCardResult result) {
        // The issuing authority is required here even though it is not stored.
        if (result.getSignDate() == null
                || result.getExpiryDate() == null
                || result.getIssueAuthority() == null) {
            alertText("识别失败，请重试");
            return false;
        }
        String signDate = result.getSignDate().getWords();
        String expiryDate = result.getExpiryDate().getWords();
        String issureAuthority = result.getIssueAuthority().getWords();
        String imageRiskType = result.getRiskType();
        String imageStatus = result.getImageStatus();
        if (TextUtils.isEmpty(signDate)
                || TextUtils.isEmpty(expiryDate)
                || TextUtils.isEmpty(issureAuthority)
                || TextUtils.isEmpty(imageRiskType)
                || TextUtils.isEmpty(imageStatus)) {
            alertText("识别失败，请重试");
            return false;
        }
        Log.i(TAG, "checkIDCardBackInfo: 签发时间 signDate = " + signDate);
        Log.i(TAG, "checkIDCardBackInfo: 过期时间 expiryDate = " + expiryDate);
        Log.i(TAG, "checkIDCardBackInfo: 签发机构 issueAuthority = " + issureAuthority);
        Log.i(TAG, "checkIDCardBackInfo: riskType = " + imageRiskType);
        Log.i(TAG, "checkIDCardBackInfo: 图片状态 imageStatus = " + imageStatus);
        if (!imageRiskType.equals("normal") || !imageStatus.equals("normal")) {//非正常
            alertText("识别失败，请使用身份证原件");
            return false;
        }
        // Expiry words containing "长期" skip the date check. Otherwise the text is parsed as
        // yyyyMMdd, and a parsed date earlier than the current time is rejected as expired; for
        // example, "20200101" is rejected on any later date.
        if (!expiryDate.contains("长期")) {
            try {
                Date mExpiryDate = Utils.getStrToDate(expiryDate, "yyyyMMdd");
                boolean isValid = mExpiryDate.getTime() >= System.currentTimeMillis();
                if (!isValid) {
                    alertText("身份证已过期，请上传有效的身份证证件！");
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                alertText("识别失败，请重试");
                return false;
            }
        }
        return true;
    }

    //成功后的结果展示
    private void successResult() {
        // The summary needs a name, number and expiry. The sign date may be missing, in which case
        // that part prints as empty.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mIDNumber)
                        && !TextUtils.isEmpty(mIdValidTime)) {
                    mtvName.setText("姓名：" + mName);
                    mtvIdNumber.setText("身份证号：" + mIDNumber);
                    mtvValidTime.setText("有效期限：" + formatValidTime(mIdSignTime, mIdValidTime));
                    showOrHideLayout(true);
                }
            }
        });
    }

    /**
     * For example, "20150101" and "20350101" become "2015.01.01-2035.01.01"; an expiry such as
     * "长期" is not eight characters and passes through unchanged.
     */
    private String formatValidTime(String startTime, String stopTime) {
        return addCharInDate(startTime) + "-" + addCharInDate(stopTime);
    }

    private String addCharInDate(String time) {
        // Only an eight-character value gets dots inserted; null or empty input becomes an empty
        // string.
        if (time != null && time.length() == 8) {
            time = time.substring(0, 4) + "." + time.substring(4, 6) + "." + time.substring(6, 8);
        }
        return TextUtils.isEmpty(time) ? "" : time;
    }

    /**
     * The next button is enabled only together with the visible summary, so it cannot be pressed
     * until both sides have passed.
     */
    private void showOrHideLayout(boolean isShow) {
        if (isShow) {
            mtvName.setVisibility(View.VISIBLE);
            mtvIdNumber.setVisibility(View.VISIBLE);
            mtvValidTime.setVisibility(View.VISIBLE);
            mbtnNext.setEnabled(true);
        } else {
            mtvName.setVisibility(View.GONE);
            mtvIdNumber.setVisibility(View.GONE);
            mtvValidTime.setVisibility(View.GONE);
            mbtnNext.setEnabled(false);
        }
    }

    /**
     * Resets only the named side's flag and image and hides the summary; the stored text fields
     * keep their values until the next successful recognition overwrites them.
     */
    private void dealWithError(final String idCardSide) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showOrHideLayout(false);
                if (idCardSide.equals("front")) {
                    mIsRecArr[0] = false;
                    mivClearFront.setVisibility(View.GONE);
                    mivIdcardFront.setImageResource(R.drawable.icon_idcard_front);
                } else {
                    mIsRecArr[1] = false;
                    mivClearBack.setVisibility(View.GONE);
                    mivIdcardBack.setImageResource(R.drawable.icon_idcard_back);
                }
            }
        });
    }

    /**
     * Posted to the UI thread because it is called from inside the OCR callbacks.
     */
    private void alertText(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mBaseContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Back navigation asks for confirmation through the quit dialog instead of leaving at once.
     */
    public void onBack(View view) {
        showQuitDialog();
    }

    @OnClick(R.id.ll_front)
    public void OnClickFront(View view) {
        // The guard ignores repeated taps until the camera result or a permission refusal clears
        // it.
        if (isOpenCamera) return;
        isOpenCamera = true;
        checkCameraPermission(0);
    }

    @OnClick(R.id.ll_back)
    public void OnClickBack(View view) {
        if (isOpenCamera) return;
        isOpenCamera = true;
        checkCameraPermission(1);
    }

    @OnClick(R.id.btn_next)
    public void OnClickNext(View view) {
        // The server checks the recognised ID number first. Only on success are both image files
        // uploaded; the two uploads run independently and may finish in either order.
        commonHttpLoader.checkIdCardNo(mIDNumber, new BaseHttpLoader.CallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                mIsUploadArr[0] = false;
                mIsUploadArr[1] = false;
                mtvProgresstext.setText("文件上传中...");
                uploadFile(0, FileUtil.getSaveFile(0).getAbsolutePath());
                uploadFile(1, FileUtil.getSaveFile(1).getAbsolutePath());
            }

            @Override
            public void onFailed(BaseResponse response) {
                // Return code 49 opens a dialog that offers a call to customer service, 51 shows a
                // wrong-number toast, and any other failure shows a general ID-info toast.
                if (response.returnCode == 49) {
                    new DialogUtils(ActivityRealNameIDCard.this, 2)
                            .setDialogParams(true, false)
                            .setCloseBtnVisible(true)
                            .setTitle("实名认证")
                            .setHint("该身份证已被他人实名认证，如有疑问，请和客服联系")
                            .setBtnLeftText("取消").setBtnRightText("联系客服")
                            .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                                @Override
                                public void onClickLeft() {
                                }

                                @Override
                                public void onClickRight() {
                                    // Calls the service number stored in the local user info.
                                    makeCall(ActivityRealNameIDCard.this, LocalConfig.getUserInfo().servicePhoneNumber);
                                }
                            }).show();

                } else if(response.returnCode == 51){
                    MyToast.showToast("身份证号码错误请重试");
                }else {
                    MyToast.showToast("身份证信息错误请重试");
                }
            }
        });

    }

    @OnClick(R.id.iv_clear_front)
    public void OnClickClearFront(View view) {
        mivIdcardFront.setImageResource(R.drawable.icon_idcard_front);
        mivClearFront.setVisibility(View.GONE);
        showOrHideLayout(false);
        mIsRecArr[0] = false;
        mPathImageFace = "";
    }

    @OnClick(R.id.iv_clear_back)
    public void OnClickClearBack(View view) {
        mivIdcardBack.setImageResource(R.drawable.icon_idcard_back);
        mivClearBack.setVisibility(View.GONE);
        showOrHideLayout(false);
        mIsRecArr[1] = false;
        mPathImageBack = "";
    }

    @Override
    protected void onDestroy() {
        if (!InitSDK.sInitOCRNativeSuccess) {
            OCR.getInstance(this).release();
        }
        super.onDestroy();
    }

    /**
     * Releases the camera's native OCR helper and the card quality model, which CameraActivity
     * does not release itself when KEY_NATIVE_MANUAL is set.
     */
    private void doClear() {
        CameraNativeHelper.release(); //释放OCR相关内容
        IDcardQualityProcess.getInstance().releaseModel();//释放质量检测模型
    }

    /**
     * target 0 stores the front path and target 1 the back path. sampleFace runs from whichever
     * success arrives second. A failure only shows a toast and leaves its flag false, so the user
     * must press next again, which restarts both uploads.
     */
    private void uploadFile(int target, String Path) {
        commonHttpLoader.upLoadFile(Path, new BaseHttpLoader.CallBack2<UpLoadImageResponse>() {
            @Override
            public void onSuccess(UpLoadImageResponse response) {
                if (target == 0) {
                    mPathImageFace = response.path;
                    Log.d("testSFZ", mPathImageFace);
                    mIsUploadArr[0] = true;
                } else {
                    mIsUploadArr[1] = true;
                    mPathImageBack = response.path;
                    Log.d("testSFZ", mPathImageBack);
                }
                if (mIsUploadArr[0] && mIsUploadArr[1]) {
                    sampleFace();
                }
            }

            @Override
            public void onFailed(UpLoadImageResponse response) {
                String hintText = response.getErrorInfo() + "上传文件失败";
                MyToast.showToast(mBaseContext, hintText);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void sampleFace() {
        // Packs the recognised fields and uploaded paths into a UserInfo. The expiry text travels
        // as a separate extra because UserInfo is not given a field for it here.
        Intent intent = new Intent(mBaseContext, ActivityRealNameFaceSample.class);
        UserInfo userInfo = new UserInfo();
        userInfo.idFaceImageURL = mPathImageFace;
        userInfo.idBackImageURL = mPathImageBack;
        userInfo.trueName = mName;
        userInfo.IDNumber = mIDNumber;
        userInfo.gender = mGender;
        userInfo.birthday = mBirthday;
        intent.putExtra(KEY_IDCARD_INFO, userInfo);
        intent.putExtra(KEY_IDCARD_INFO_EXPILYDATE, mIdValidTime);
        startActivity(intent);
    }


}
