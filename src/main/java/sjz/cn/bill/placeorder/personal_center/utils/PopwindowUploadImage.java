/*
 * Popup for changing the user's avatar: the user takes a photo or picks one from the album, after
 * a camera permission check. In both cases the image is cropped to 600 by 600, uploaded with
 * TaskHttpPost, and the returned URL is saved to the profile with modifyUserInfo before the
 * listener gets it. The popup starts activities through the host activity, so that activity must
 * pass its onActivityResult calls here. Results move from take or choose, to crop, to upload,
 * keyed by the three request codes. srcFile and cropFile are shared between launching an activity
 * and handling its result.
 */
package sjz.cn.bill.placeorder.personal_center.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import java.io.File;

import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.common.photo_util.PhotoUtil;
import sjz.cn.bill.placeorder.mybox_activitybuybox.BasePopupWindow;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseResponse;

/**
 * 修改头像弹框
 */
public class PopwindowUploadImage extends BasePopupWindow {
    /**
     * Host activity, used to start the camera, album and crop activities and to run the permission
     * check.
     */
    BaseActivity mActvity;

    View mrlShowType;
    View mrlTakePhoto;
    View mrlFromAblum;
    View mrlCancel;

    /**
     * Camera output file; the crop step reads it.
     */
    File srcFile;
    /**
     * Crop output file, reused by both the camera and album paths and uploaded after cropping.
     */
    File cropFile;

    OnUploadImageListener mUploadImageListener;
    /**
     * Field name read from the upload reply to get the file URL. It is "path" unless the
     * three-argument constructor supplies another name.
     */
    String mResultUrl = "path";


    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to pick the
     * next step.
     */
    public static final int TAKE_BIG_PICTURE = 1;   //拍照
    public static final int CROP_BIG_PICTURE = 2;   //剪裁
    public static final int CHOOSE_BIG_PICTURE = 3;   //选取相册


    PcenterLoader mPcenterLoader;


    public PopwindowUploadImage(BaseActivity context, String result_url, OnUploadImageListener listener) {
        super(context);
        mActvity = context;
        // The loader is built with a null root view.
        mPcenterLoader = new PcenterLoader(context, null);
        mResultUrl = result_url;
        mUploadImageListener = listener;
    }

    public PopwindowUploadImage(BaseActivity context, OnUploadImageListener listener) {
        super(context);
        mActvity = context;
        mPcenterLoader = new PcenterLoader(context, null);
        mUploadImageListener = listener;
    }

    @Override
    protected void initView() {
        mContentView = mInflater.inflate(R.layout.dlg_photo_select, null);
        // ButterKnife fills the four view fields through PopwindowUploadImage_ViewBinding, and it
        // throws if any of their ids is missing from dlg_photo_select.
        ButterKnife.bind(this, mContentView);
        //把默认的背景shape去掉
        if (mrlShowType != null) {
            mrlShowType.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void initData() {

    }

    private void takePhoto() {

        // The files are created once and then reused, so a later capture writes to the same source
        // and crop files.
        if (srcFile == null || cropFile == null) {
            srcFile = PhotoUtil.createFile();     //原图
            cropFile = PhotoUtil.createOutFile();    //剪裁后
        }
        Intent intent = PhotoUtil.getTakePhotoIntent(mContext, srcFile);
        mActvity.startActivityForResult(intent, TAKE_BIG_PICTURE);   //拍照
    }

    private void takeAblum() {
        Intent intent = PhotoUtil.getAlbumIntent();
        mActvity.startActivityForResult(intent, CHOOSE_BIG_PICTURE);  //从相册选择图片
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, which leaves the files and the popup as they
        // were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Intent intent;
        switch (requestCode) {
            case TAKE_BIG_PICTURE: //拍照

                // The camera wrote into srcFile; the crop reads it and writes a 600 by 600 result
                // to cropFile.
                if (srcFile != null && cropFile != null) {
                    intent = PhotoUtil.getCropIntent(mActvity, srcFile, cropFile, 600, 600);
                    if (intent != null) {
                        mActvity.startActivityForResult(intent, CROP_BIG_PICTURE);
                    }
                }

                break;
            case CROP_BIG_PICTURE:   //剪裁
                if (cropFile != null) {
                    // Only the cropped file is uploaded, never the uncropped source.
                    uploadHeader(cropFile.getAbsolutePath());
                }
                break;
            case CHOOSE_BIG_PICTURE:  //来自相册

                // An album result carries a content Uri in data, and the crop reads that Uri
                // directly. So this path needs only cropFile, which is created here if takePhoto
                // never ran.
                Uri uri = data.getData();

                if (cropFile == null) {
                    cropFile = PhotoUtil.createOutFile();
                }

                intent = PhotoUtil.getCropIntent(uri, cropFile, 600, 600);
                if (intent != null) {
                    mActvity.startActivityForResult(intent, CROP_BIG_PICTURE);
                }

                break;
        }
    }

    @Override
    protected void initListener() {
        // A tap on the root view, on the type area or on cancel only dismisses the popup.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupwindow.dismiss();
            }
        });

        mrlShowType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupwindow.dismiss();
            }
        });

        mrlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupwindow.dismiss();
            }
        });
        mrlTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup closes first, and the permission check then decides whether the camera
                // starts.
                mPopupwindow.dismiss();

                checkPms(TAKE_BIG_PICTURE);
            }
        });
        mrlFromAblum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupwindow.dismiss();
                checkPms(CHOOSE_BIG_PICTURE);
            }
        });
    }

    /**
     * Both the camera and the album paths require the host's camera permission set. If it is
     * refused, Utils.openCameraDialog is shown and nothing is launched.
     */
    private void checkPms(final int type) {
        mActvity.checkPermission(mActvity.mCameraPermission, new BaseActivity.CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                if (type == TAKE_BIG_PICTURE) {
                    takePhoto();
                } else {
                    takeAblum();
                }
            }

            @Override
            public void onRefuse() {
                Utils.openCameraDialog(mActvity);
            }
        });
    }


    /**
     * A null result, a non-JSON reply or a missing field throws into the catch, which shows the
     * generic failure toast. returnCode 0 moves on to binding, and any other code shows errInfo if
     * present.
     */
    private void uploadHeader(String path) {
        new TaskHttpPost(mContext, null, path, null, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (result == null) {
                        throw new Exception("upload fail");
                    }
                    JSONObject object = new JSONObject(result);
                    int returnCode = object.getInt("returnCode");
                    if (returnCode == 0) {
                        // With the default key, for example, a reply with returnCode 0 and a
                        // "path" string passes that string to bindHeader.
                        final String path = object.getString(mResultUrl); //从文件服务器返回的地址
                        bindHeader(path);
                    } else {
                        MyToast.showToast(object.has("errInfo") ? object.getString("errInfo") : "上传图片失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "上传图片失败", Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    /**
     * Saves the uploaded URL as headerImageURL. The listener is called only after the server
     * accepts it; on failure a toast is shown and the listener is not called.
     */
    private void bindHeader(final String path) {
        mPcenterLoader.modifyUserInfo("headerImageURL", path, new BaseHttpLoader.CallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (mUploadImageListener != null) {
                    mUploadImageListener.onUploadResult(path);
                }
            }

            @Override
            public void onFailed(BaseResponse response) {
                // Falls back to the generic message when the server gives no error text.
                String msg = response.getErrorInfo();
                if (TextUtils.isEmpty(msg)) {
                    msg = "上传图片失败";
                }
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Receives the avatar URL after it has been saved to the profile.
     */
    public interface OnUploadImageListener {
        void onUploadResult(String path);
    }
}
