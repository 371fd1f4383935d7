/*
 * Collects the portrait photo for real-name registration. onCreate reads the ID data from the
 * intent and finishes without it. click_take_photo has the camera write into the fixed face file,
 * onActivityResult shows the photo and enables submit, and click_submit uploads the file and then
 * sends the returned path with the ID data to confirmRealname. The submit button follows
 * mHasFacePhoto; it is disabled while a request runs and enabled again on either failure.
 */
package sjz.cn.bill.placeorder.realname.register;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseResponse;
import sjz.cn.bill.placeorder.network.CommonHttpLoader;
import sjz.cn.bill.placeorder.network.UpLoadImageResponse;
import sjz.cn.bill.placeorder.personal_center.utils.PcenterLoader;
import sjz.cn.bill.placeorder.realname.FileUtil;
import sjz.cn.bill.placeorder.realname.facedetect.ImageSaveUtil;

/**
 * 实名认证第二步: 采集人像照片。
 * 身份证信息(姓名、号码、两面照片地址)由上一步通过 KEY_IDCARD_INFO 传入；
 * 拍照后上传人像照片, 再提交实名认证(confirmed_real_name), 成功后状态改为审核中。
 */
public class ActivityRealNameFaceSample extends BaseActivity {
    /**
     * Request code checked in onActivityResult to recognise the camera result.
     */
    private static final int REQUEST_TAKE_PHOTO = 3;
    // 人像照片使用的文件序号(0/1 是身份证正反面)
    private static final int FILE_FACE = 2;

    TextView mtvName;
    TextView mtvIdNumber;
    ImageView mivFace;
    Button mbtnSubmit;
    View mvProgress;

    /**
     * ID data from the previous step; it supplies the name, number and both ID image URLs sent
     * together with the face photo.
     */
    UserInfo mIdCardInfo;
    /**
     * Set only after a captured photo decodes; click_submit refuses to upload while it is false.
     */
    boolean mHasFacePhoto = false;
    CommonHttpLoader mCommonHttpLoader;
    PcenterLoader mPcenterLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_face_sample);
        mtvName = findViewById(R.id.tv_name);
        mtvIdNumber = findViewById(R.id.tv_idnumber);
        mivFace = findViewById(R.id.iv_face);
        mbtnSubmit = findViewById(R.id.btn_submit);
        mvProgress = findViewById(R.id.v_pg);

        // The extra must hold a Serializable UserInfo; when it is absent the activity finishes
        // below before any view is filled.
        mIdCardInfo = (UserInfo) getIntent().getSerializableExtra(ActivityRealNameIDCard.KEY_IDCARD_INFO);
        if (mIdCardInfo == null) {
            MyToast.showToast(mBaseContext, "身份证信息缺失，请重新识别");
            finish();
            return;
        }
        mtvName.setText("姓名：" + mIdCardInfo.trueName);
        mtvIdNumber.setText("身份证号：" + mIdCardInfo.IDNumber);
        // Submit stays disabled until a photo has been taken and decoded.
        mbtnSubmit.setEnabled(false);

        // Both loaders share the same progress view.
        mCommonHttpLoader = new CommonHttpLoader(mBaseContext, mvProgress);
        mPcenterLoader = new PcenterLoader(mBaseContext, mvProgress);
    }

    public void onBack(View view) {
        finish();
    }

    /**
     * 拍摄人像照片
     */
    public void click_take_photo(View view) {
        checkPermission(mCameraPermission, new CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                File file = FileUtil.getSaveFile(FILE_FACE);
                // Deleting first matters for onActivityResult: its file.exists() test then tells
                // whether the camera wrote a new photo, and a cancelled capture leaves no old
                // picture that could be submitted.
                if (file.exists()) {
                    file.delete();
                    mHasFacePhoto = false;
                    mbtnSubmit.setEnabled(false);
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT asks the camera to write the full-size photo to the face file
                // instead of returning only a thumbnail.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Utils.generate_compatible_uri(file));
                // resolveActivity returns null when no app handles image capture, and starting the
                // intent in that case would throw.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                } else {
                    MyToast.showToast(mBaseContext, "未找到可用的相机");
                }
            }

            @Override
            public void onRefuse() {
                Utils.openCameraDialog(mBaseContext);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled captures leave the current photo and button state
        // unchanged.
        if (requestCode != REQUEST_TAKE_PHOTO || resultCode != RESULT_OK) {
            return;
        }
        File file = FileUtil.getSaveFile(FILE_FACE);
        // 相机没有写入指定文件时, 使用返回的缩略图
        if (!file.exists() && data != null && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap) {
            saveBitmap((Bitmap) data.getExtras().get("data"), file);
        }
        // The bitmap is scaled down to about the screen width; a null result, including a missing
        // file, only shows a toast and keeps the earlier state.
        Bitmap bitmap = ImageSaveUtil.loadBitmapFromPath(mBaseContext, file.getAbsolutePath());
        if (bitmap == null) {
            MyToast.showToast(mBaseContext, "读取照片失败，请重新拍摄");
            return;
        }
        mivFace.setImageBitmap(bitmap);
        mHasFacePhoto = true;
        mbtnSubmit.setEnabled(true);
    }

    /**
     * Compresses at JPEG quality 90; a write error is only printed, and the decode that follows
     * decides whether a photo is usable.
     */
    private void saveBitmap(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传人像照片后提交实名认证
     */
    public void click_submit(View view) {
        if (!mHasFacePhoto) {
            MyToast.showToast(mBaseContext, "请先拍摄人像照片");
            return;
        }
        // Disabled before the upload so a second tap cannot start another request; each failure
        // callback enables it again.
        mbtnSubmit.setEnabled(false);
        mCommonHttpLoader.upLoadFile(FileUtil.getSaveFile(FILE_FACE).getAbsolutePath(), new BaseHttpLoader.CallBack2<UpLoadImageResponse>() {
            @Override
            public void onSuccess(UpLoadImageResponse response) {
                // The uploaded photo's server path, not the local file, goes into the
                // confirmation.
                submitRealName(response.path);
            }

            @Override
            public void onFailed(UpLoadImageResponse response) {
                MyToast.showToast(mBaseContext, response.getErrorInfo() + "上传文件失败");
                mbtnSubmit.setEnabled(true);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sends the name, number, both ID image URLs and the face path together in one confirmation
     * request.
     */
    private void submitRealName(final String faceWithUserPath) {
        mPcenterLoader.confirmRealname(mIdCardInfo.trueName, mIdCardInfo.IDNumber, mIdCardInfo.idFaceImageURL,
                mIdCardInfo.idBackImageURL, faceWithUserPath, new BaseHttpLoader.CallBack2<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        // Status 1 and the submitted fields are written to the stored user before
                        // the screen closes; the button stays disabled because the activity
                        // finishes.
                        UserInfo userInfo = LocalConfig.getUserInfo();
                        userInfo.certificationStatus = 1;
                        userInfo.trueName = mIdCardInfo.trueName;
                        userInfo.IDNumber = mIdCardInfo.IDNumber;
                        userInfo.idFaceImageURL = mIdCardInfo.idFaceImageURL;
                        userInfo.idBackImageURL = mIdCardInfo.idBackImageURL;
                        userInfo.idFaceWithUserImageURL = faceWithUserPath;
                        LocalConfig.setUserInfo(userInfo);
                        MyToast.showToast(mBaseContext, "提交成功，请等待审核");
                        finish();
                    }

                    @Override
                    public void onFailed(BaseResponse data) {
                        // Falls back to a generic message when the response or its error text is
                        // missing.
                        String error = data == null ? null : data.getErrorInfo();
                        MyToast.showToast(mBaseContext, TextUtils.isEmpty(error) ? "提交失败，请重试" : error);
                        mbtnSubmit.setEnabled(true);
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }
}
