/*
 * Lets the user attach one photo to a bill and submit it as proof of sending a box back. A photo
 * comes from the camera or the gallery and goes through a crop step into cropFile before it is
 * shown and the confirm button is enabled. Confirming first uploads cropFile, then sends the path
 * returned by that upload together with billId in a second request. Only the success of that
 * second request ends the screen with RESULT_OK. The srcFile and cropFile paths are kept in the
 * saved-state bundle, so a result that arrives after the screen was rebuilt still finds its files.
 */
package sjz.cn.bill.placeorder.mybox_activitybuybox;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.common.photo_util.PhotoUtil;
import sjz.cn.bill.placeorder.model.RequestBody;

public class ActivitySendBack extends BaseActivity{

    private Button mbtnConfirm;
    private View mrlPhotoBtn;
    private ImageView mivPhoto;
    private ImageView mivBtnClear;
    private ImageView mivBtnLarge;
    /**
     * The three request codes route results in onActivityResult, so each must stay distinct.
     */
    final int TAKE_PHOTO_REQUEST_CODE = 333; //拍照返回
    final int ALBUM_PHOTO_REQUEST_CODE = 444; //相册返回
    final int CROP_BIG_PICTURE = 555; //裁剪返回
    File srcFile;
    File cropFile;
    /**
     * Chooser dialog; showDialog creates it on first use and reuses it afterwards.
     */
    Dialog dialog = null;
    /**
     * Only the camera permission is requested, and openCameraOrAlbum checks it before both the
     * camera path and the album path.
     */
    String[] permission = {Manifest.permission.CAMERA};

    /**
     * Zero is treated as no bill id from the intent, and confirming is refused in that case.
     */
    private int billId;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera and crop activities write into these files while this screen may be
        // destroyed, so their paths are saved and initData rebuilds the File fields from them.
        if (srcFile != null) outState.putString("srcFile", srcFile.getAbsolutePath());
        if (cropFile != null) outState.putString("cropFile", cropFile.getAbsolutePath());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_box_events_send_back);
        initView();
        initData(savedInstanceState);
    }

    private void initView() {
        mivPhoto = findViewById(R.id.iv_photo);
        mrlPhotoBtn = findViewById(R.id.rl_btn_photo);
        mivBtnClear = findViewById(R.id.iv_btn_clear);
        mivBtnLarge = findViewById(R.id.iv_btn_large);
        mbtnConfirm = findViewById(R.id.btn_confirm);
    }

    private void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        billId = intent.getIntExtra("billId", 0);
        boolean ConfirmOperateDone = intent.getBooleanExtra("ConfirmOperateDone", false);
        if (savedInstanceState != null) {
            String srcPath = savedInstanceState.getString("srcFile");
            String cropPath = savedInstanceState.getString("cropFile");
            if (srcPath != null) srcFile = new File(srcPath);
            if (cropPath != null) cropFile = new File(cropPath);
        }
        // When the caller passes ConfirmOperateDone, RESULT_OK is set at once, so leaving by back
        // still reports success; no photo is restored in that case.
        if (ConfirmOperateDone) {
            setResult(RESULT_OK);
        }else {
            // After recreation, a non-empty crop file means a crop had already finished, so it is
            // shown again; File.length returns 0 for a missing file, which skips it.
            if (savedInstanceState != null && cropFile != null && cropFile.length() > 0) showPhoto();
        }

        // This only shows a toast: the screen stays open, and OnConfirm checks billId again.
        if (0 == billId){
            MyToast.showToast(this, "订单信息错误，请重试");
        }
    }

    public void OnClickTakePhoto(View view) {
        showDialog();
    }

    private void showDialog() {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_photo_upload, null);
            Utils.setDialogParams(this,dialog,view);
        }
        dialog.show();
    }

    public void takePhoto() {
        // The file pair is created only when one of them is missing, so retakes reuse the same
        // paths, and both files exist before the crop step that follows the camera.
        if (srcFile == null || cropFile == null) {
            srcFile = PhotoUtil.createFile();
            cropFile = PhotoUtil.createOutFile();
        }
        Intent takeIntent = PhotoUtil.getTakePhotoIntent(this, srcFile);
        startActivityForResult(takeIntent, TAKE_PHOTO_REQUEST_CODE);
    }
    private void takeAlbum(){
        Intent albumIntent = PhotoUtil.getAlbumIntent();
        startActivityForResult(albumIntent, ALBUM_PHOTO_REQUEST_CODE);
    }
    private void openCameraOrAlbum(final boolean isUploadFromAlbum) {
        checkPermission(permission, new CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                // isUploadFromAlbum chooses the album over the camera. If the permission is
                // refused, Utils.openCameraDialog is shown instead and no picker starts.
                if (isUploadFromAlbum){
                    takeAlbum();
                }else {
                    takePhoto();
                }
            }

            @Override
            public void onRefuse() {
                Utils.openCameraDialog(ActivitySendBack.this);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled camera or crop, are ignored, and the
        // screen keeps its current photo state.
        if (resultCode == RESULT_OK) {
            if (requestCode == TAKE_PHOTO_REQUEST_CODE) {
                if (srcFile != null && cropFile != null) {
                    // The camera wrote into srcFile; the crop reads it and writes cropFile. A null
                    // crop intent stops the flow here.
                    Intent cropIntent = PhotoUtil.getCropIntent(this, srcFile, cropFile);
                    if (cropIntent != null) startActivityForResult(cropIntent, CROP_BIG_PICTURE);
                }
            } else if (requestCode == ALBUM_PHOTO_REQUEST_CODE && data != null) {
                //相册信息返回
                Uri uri = data.getData();
                // The album path needs no srcFile: the picked image's Uri is cropped straight into
                // cropFile.
                if (cropFile == null) {
                    cropFile = PhotoUtil.createOutFile();
                }
                Intent cropIntent = PhotoUtil.getCropIntent(uri, cropFile);
                if (cropIntent != null) startActivityForResult(cropIntent, CROP_BIG_PICTURE);
            } else if (requestCode == CROP_BIG_PICTURE) {
                // Only the crop result shows a photo, so an uncropped camera or album image never
                // reaches the preview.
                showPhoto();
            }
        }
    }

    private void showPhoto() {
        // Disk and memory caching are turned off because cropFile keeps its path across retakes,
        // and a cached entry for that path could show the previous image.
        Glide.with(this).load(cropFile.getAbsolutePath())
                .error(R.drawable.icon_default_image_with_bg)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(mivPhoto);
        setPhotoStatus(true);
    }
    /**
     * With a photo, the add-photo button hides, the enlarge and clear buttons appear, and confirm
     * is enabled; without one, all four are reversed.
     */
    private void setPhotoStatus(boolean hadPhoto) {
        if (hadPhoto) {
            mrlPhotoBtn.setVisibility(View.GONE);
            mivBtnLarge.setVisibility(View.VISIBLE);
            mivBtnClear.setVisibility(View.VISIBLE);
            mbtnConfirm.setEnabled(true);
        } else {
            mrlPhotoBtn.setVisibility(View.VISIBLE);
            mivBtnLarge.setVisibility(View.GONE);
            mivBtnClear.setVisibility(View.GONE);
            mbtnConfirm.setEnabled(false);
        }
    }

    public void onBack(View view) {
        finish();
    }

    public void onClickAlbum(View view) {
        // Dismisses the chooser built in showDialog before the permission check starts the picker.
        dialog.dismiss();
        openCameraOrAlbum(true);
    }

    public void onClickCamera(View view) {
        dialog.dismiss();
        openCameraOrAlbum(false);
    }

    public void OnConfirm(View view) {
        if (0 == billId){
            MyToast.showToast(this, "订单信息错误，请重试");
        }else {
            uploadPic();
        }
    }
    private void uploadPic() {
        if (cropFile != null) {
            TaskHttpPost taskHttpPost = new TaskHttpPost(this, null, cropFile.getPath(), null, new PostCallBack() {
                @Override
                public void onSuccess(String result) {
                    // An empty reply is treated as a network error and stops the flow here.
                    if (TextUtils.isEmpty(result)) {
                        MyToast.showToast(ActivitySendBack.this, getString(R.string.network_error));
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int returnCode = jsonObject.getInt("returnCode");
                        if (returnCode == 0 && jsonObject.has("path")) {
                            //返回地址;
                            String path = jsonObject.getString("path");
                            send_back(path);
                        } else {
                            // A reply with returnCode 0 but no path also lands here. The server's
                            // errInfo is shown when present, otherwise a fixed failure text.
                            String msg =jsonObject.has("errInfo") ? jsonObject.getString("errInfo") : "上传图片失败";
                            MyToast.showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyToast.showToast(ActivitySendBack.this,"上传图片失败！");
                    }
                }
            });
            taskHttpPost.execute();
        }else{
            MyToast.showToast(this,"上传图片失败！请重新添加");
        }
    }
    /**
     * Posts the send_back_buy_box request with billId and the uploaded image path. returnCode 0
     * shows a success dialog whose callback sets RESULT_OK and closes the screen. Codes 1017 and
     * 11, and any other code, show their own messages and leave the screen open.
     */
    private void send_back(String imageUrlPath) {
        RequestBody body = new RequestBody()
                .addParams("interface", "send_back_buy_box")
                .addParams("billId", billId)
                .addParams("sendBackImageURL", imageUrlPath);
        String dataString = body.getDataString();
        new TaskHttpPost(ActivitySendBack.this, dataString, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    MyToast.showToast(ActivitySendBack.this, getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int returnCode = jsonObject.getInt("returnCode");
                    if (returnCode == 0) {
                        new DialogUtils(ActivitySendBack.this, 0, "提交成功！")
                                .setDialogParams(true, false)
                                .setImageVisibility(false)
                                .setHintLineSpace(0, 1f)
                                .setNoOpDialogWrapContent()
                                .setCallbackWithoutChoose(new DialogUtils.CallbackWithoutChoose() {
                                    @Override
                                    public void onCallback() {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                })
                                .show();

                    } else if (returnCode == 1017) {
                        MyToast.showToast(ActivitySendBack.this, "当前订单状态不允许回寄快盒");
                    } else if (returnCode == 11) {
                        MyToast.showToast(ActivitySendBack.this, "缺少订单信息");
                    } else {
                        MyToast.showToast(ActivitySendBack.this, "提交失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }).execute();
    }

    /**
     * The left button confirms the deletion; the right button only closes the dialog.
     */
    public void click_clear_photo(View view) {
        new DialogUtils(this, 2)
                .setDialogParams(true, false)
                .setBtnLeftText("确定")
                .setBtnRightText("取消")
                .setHint("确认删除此照片吗？")
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickLeft() {
                        // files live outside the app's private dir, so delete them directly
                        if (srcFile != null) srcFile.delete();
                        // Nulling both fields makes the next takePhoto create a fresh file pair.
                        srcFile = null;
                        if (cropFile != null) cropFile.delete();
                        cropFile = null;
                        // Resetting the preview to the placeholder shape and disabling confirm
                        // keeps a deleted file from being uploaded.
                        mivPhoto.setImageResource(R.drawable.shape_blue_radius_8);
                        setPhotoStatus(false);
                    }

                    @Override
                    public void onClickRight() {
                    }
                })
                .show();
    }

    /**
     * Shows cropFile enlarged in a new dialog each time; tapping the rl_content area dismisses it.
     */
    public void click_look_large_photo(View view) {
        final Dialog dialog1 = new Dialog(this, R.style.notitleDialogStyle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_send_back_photo_large, null);
        dialogView.findViewById(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
        ImageView ivPhotoLarge = (ImageView) dialogView.findViewById(R.id.iv_photo_large);
        //图片高度固定
        ViewGroup.LayoutParams params = ivPhotoLarge.getLayoutParams();
        int screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // The height is fixed to two thirds of the screen width, multiplying before dividing: a
        // screen 1080 px wide gives 1080 * 2 / 3 = 720.
        params.height = screenWidth * 2 / 3;
        ivPhotoLarge.setLayoutParams(params);
        Glide.with(this)
                .load(cropFile.getAbsolutePath())
                .error(R.drawable.icon_default_image_with_bg)
                .into(ivPhotoLarge);
        Utils.setDialogParams(this, dialog1, dialogView, true, false);
        dialog1.show();

    }
}
