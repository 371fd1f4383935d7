/*
 * Lets the user set or change the password of the sign lock passed in the "lock_info" extra, and
 * requires a photo of that lock whose QR code matches the lock's code. Photo path: OnTakePhoto
 * checks the camera permission, takePhoto starts the camera writing to fileUri, onActivityResult
 * sends that file to cropImageUri, and the cropped file at mResultImgUri is scanned and, on a
 * match, marked accepted through setPhotoStatus. Saving path: the confirm button is enabled by
 * checkComplete only for a 3-character password plus an accepted photo. Confirming runs uploadPic,
 * whose returned path feeds set_pwd, and set_pwd hands the updated bean back as the result. The
 * cropped Uri and the accepted flag survive recreation through onSaveInstanceState and
 * onRestoreData.
 */
package sjz.cn.bill.placeorder.signlock.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.android.phone.scancode.export.adapter.MPScanResult;
import com.alipay.android.phone.scancode.export.adapter.MPScanner;
import com.bumptech.glide.Glide;
import com.dtr.zbar.build.ZBarDecoder;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.signlock.model.SignLockInfoBean;

public class ActivitySetLockPwd extends BaseActivity implements SignLockInterface {

    private static final String TAG = "ActivitySetpwd";
    View mllBaseInfo;
    TextView mtvLockCode;
    TextView mtvTime;
    EditText metPwd;
    private View mbtnTakePic;
    private View mbtnClear;
    ImageView mivLockPic;
    Button mbtnConfirm;
    View mvProgress;
    /**
     * Lock bean read from the intent; set_pwd writes the new password and image URL into it and
     * returns it as the result.
     */
    SignLockInfoBean data;
    /**
     * True only after a cropped photo's QR text equaled data.code, or after such a photo was
     * restored; it gates the confirm button.
     */
    private boolean isPicToken = false;
    /**
     * Mirror of the password field, kept current by the text watcher and sent by set_pwd.
     */
    String pwd;
    Dialog dialog;
    final int TAKE_PHOTO_REQUEST_CODE = 333;//拍照的请求码
    final int CROP_BIG_PICTURE = 555;//裁剪图片的请求码
    String uploadDirName = "sign_lock_photo";
    /**
     * Camera output file, set just before the camera starts so onActivityResult can hand it to the
     * crop screen.
     */
    Uri fileUri = null;
    /**
     * Crop output file, assigned before the crop starts; it is the file scanned, displayed, saved
     * across recreation and uploaded.
     */
    Uri mResultImgUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_lock_set_pwd);
        // The text watcher must be attached in initView before initData pre-fills the field, so
        // that the pre-filled password also reaches pwd and checkComplete.
        initView();
        initData();
        // Runs after initData so a saved photo state is laid over the freshly filled views; the
        // Bundle is null on a first launch.
        onRestoreData(savedInstanceState);
    }

    private void initView() {
        mtvLockCode = (TextView) findViewById(R.id.tv_lock_code);
        mtvTime = (TextView) findViewById(R.id.tv_time);
        metPwd = (EditText) findViewById(R.id.et_pwd);
        mivLockPic = (ImageView) findViewById(R.id.iv_lock_pic);
        mvProgress = findViewById(R.id.pg_list);
        mbtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mllBaseInfo = findViewById(R.id.ll_base_info);
        mbtnClear = findViewById(R.id.iv_btn_clear);
        mbtnTakePic = findViewById(R.id.rl_btn_photo);

        metPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the programmatic setText in initData, refreshes pwd and
                // re-evaluates the confirm button.
                pwd = s.toString();
                checkComplete();
                // Hides the keyboard once exactly 3 characters are entered, the length
                // checkComplete requires.
                if (!TextUtils.isEmpty(pwd) && pwd.length() == 3) {
                    Utils.hideInputMethod(mBaseContext, metPwd);
                }
            }
        });
    }

    private void initData() {
        data = (SignLockInfoBean) getIntent().getSerializableExtra("lock_info");
        // Without a bean nothing can be shown or sent, so the screen closes; the return keeps the
        // code below from dereferencing null.
        if (data == null) {
            MyToast.showToast(mBaseContext, "数据为空");
            finish();
            return;
        }
        mtvLockCode.setText(data.zipCode);
        mtvTime.setText(Utils.transDate2PointFormat(data.creationTime, "yyyy-MM-dd"));
        if (!TextUtils.isEmpty(data.signLockPwd)) {
            // setText fires afterTextChanged, which stores the existing password in pwd.
            metPwd.setText(data.signLockPwd);
        }
    }

    /**
     * 点击确定，更新签收锁密码
     */
    public void OnClickConfirm(View view) {
        // Only the right button proceeds, starting the upload and then the password reset; the
        // left button just closes the dialog.
        new DialogUtils(this, 2).setHint("确定修改签收锁 " + data.zipCode + "的密码?")
                .setDialogParams(true, true).setBtnLeftText("我再想想")
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickLeft() {
                    }

                    @Override
                    public void onClickRight() {
                        uploadPic();
                    }
                }).show();
    }

    /**
     * 拍照
     */
    public void OnTakePhoto(View view) {
        // The camera starts only when the permission is granted; a refusal shows a dialog about
        // the camera permission instead.
        super.checkPermission(mCameraPermission, new CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                takePhoto();
            }


            @Override
            public void onRefuse() {
                // 提示权限
                Utils.openCameraDialog(mBaseContext);
            }
        });
    }

    //清除照片
    public void OnClearPhoto(View view) {
        // In this dialog the left button is the confirming one: it forgets both photo Uris, shows
        // the gray placeholder and disables confirm.
        new DialogUtils(this, 2).setDialogParams(true, false)
                .setBtnLeftText("确定")
                .setBtnRightText("取消")
                .setHint("确认删除此照片吗？")
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickLeft() {

                        fileUri = null;
                        mResultImgUri = null;
                        mivLockPic.setImageResource(R.drawable.shape_gray_radius_5);
                        setPhotoStatus(false);
                    }

                    @Override
                    public void onClickRight() {
                    }
                }).show();
    }

    public void onBack(View view) {
        finish();
    }

    /**
     * 拍照或裁剪完成后
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the full photo is passed on to the crop screen; without fileUri there is
        // nothing to crop.
        if (requestCode == TAKE_PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
            if (fileUri != null) {
                cropImageUri(fileUri, CROP_BIG_PICTURE);
            }
        } else if (requestCode == CROP_BIG_PICTURE && resultCode == RESULT_OK) {

            // Crop result: the cropped file must decode to exactly the lock's code. An empty or
            // failed scan and a different code each only show a message and leave the previous
            // photo state unchanged.
            if (mResultImgUri != null) {
                String decodeResult = recognizedBitmap(mResultImgUri);
                if (TextUtils.isEmpty(decodeResult)) {
                    MyToast.showToast(mBaseContext, "无效的签收锁照片");
                } else if (decodeResult.equals(this.data.code)) {
                    Glide.with(this).load(mResultImgUri)
                            .error(R.drawable.icon_default_image_with_bg).into(mivLockPic);
                    setPhotoStatus(true);
                } else {
                    MyToast.showToast(mBaseContext, "签收锁二维码不匹配");
                }

            }
        }

    }

    /**
     * MPScanner（阿里云识别图片的类），
     */
    private String recognizedBitmap(Uri uri) {
        // Returns null if the Uri cannot be read as a bitmap or the scanner yields no result;
        // onActivityResult treats both as an invalid photo.
        String decodeResult = null;
        Bitmap bitmap = uri2Bitmap(this, uri);
        if (bitmap == null) {
            return null;
        }

        MPScanner scanner = new MPScanner(this);
        MPScanResult scanResult = scanner.scanFromBitmap(bitmap);
        if (scanResult != null) {
            decodeResult = scanResult.getText();
        }
        return decodeResult;
    }

    /**
     * Reads the full image through the content resolver at its original size; any exception is
     * printed and null returned.
     */
    private Bitmap uri2Bitmap(Context context, Uri uri) {
        Bitmap bitmap = null;
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    /**
     * Alternative decoder: loads a downscaled bitmap, converts it to YUV bytes and runs ZBar on
     * them, returning "" for a null Uri or an unreadable image.
     */
    private String decodePhoto(Uri imgUri) {
        String decodeResult = "";
        if (imgUri == null) {
            return decodeResult;
        }

        Bitmap bitmap = uri2Bitmap(imgUri);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            byte[] pixelYUVs = bitmap2YUVBytes(bitmap);
            decodeResult = decodeYUVByZbar(pixelYUVs, width, height);

            // bitmap2YUVBytes has already recycled the bitmap by this point; width and height were
            // read before that call.
            bitmap.recycle();
        }
        return decodeResult;
    }


    /**
     * Unlike the two-argument overload, this loads through MediaStore and shrinks the result with
     * getSmallerBitmap.
     */
    private Bitmap uri2Bitmap(Uri imgUri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(this.getApplicationContext()
                    .getContentResolver(), imgUri);
            bitmap = getSmallerBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private Bitmap getSmallerBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        // Integer count of 160000-pixel units. Example: 1000x800 gives 800000/160000 = 5, so both
        // sides scale by 1/sqrt(5) ≈ 0.447, to about 447x358, roughly 160000 pixels. Images under
        // 320000 pixels give 1 or 0 and are returned unscaled.
        int bitmapSize = bitmap.getWidth() * bitmap.getHeight() / 160000;
        if (bitmapSize > 1) {
            Matrix matrix = new Matrix();
            matrix.postScale((float) (1 / Math.sqrt(bitmapSize)), (float) (1 / Math.sqrt(bitmapSize)));
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }

        return bitmap;
    }

    /**
     * Produces a YUV 4:2:0 semi-planar buffer for ZBar and recycles the source bitmap, so callers
     * must not use it afterwards. Null input gives null.
     */
    private byte[] bitmap2YUVBytes(Bitmap bitmap) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            // Full-size luma plane plus one chroma pair per 2x2 block, with odd sizes rounded up
            // to even. Example: 5x3 gives 15 + 6*4/2 = 27 bytes, which matches 15 luma bytes plus
            // 6 VU pairs (rows 0 and 2, columns 0, 2 and 4).
            byte[] yuvData = new byte[width * height + (width % 2 == 0 ? width : width + 1)
                    * (height % 2 == 0 ? height : height + 1) / 2];
            encodeYUV420SP(yuvData, pixels, width, height);
            bitmap.recycle();

            return yuvData;
        }

        return null;
    }

    /**
     * Fills the luma plane row by row from index 0 and appends chroma pairs from index
     * width*height. argb must hold width*height pixels in row order.
     */
    private void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
        int frameSize = width * height;
        int yIndex = 0;
        int uvIndex = frameSize;
        int a;
        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                a = (argb[index] & 0xff000000) >> 24; // a is not used obviously
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = (argb[index] & 0xff);
                index++;

                // Fixed-point RGB to YUV: the weights are scaled by 256, +128 rounds before >>8,
                // luma is offset by 16 and chroma by 128. Example: white (255,255,255) gives Y =
                // (56228>>8)+16 = 235 and U = V = 128.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                // Clamps each value to 0..255 so the byte casts below cannot wrap.
                Y = Math.max(0, Math.min(Y, 255));
                U = Math.max(0, Math.min(U, 255));
                V = Math.max(0, Math.min(V, 255));
                yuv420sp[yIndex++] = (byte) Y;

                // Only the top-left pixel of each 2x2 block contributes chroma, and V is stored
                // before U.
                if (j % 2 == 0 && i % 2 == 0) {
                    yuv420sp[uvIndex++] = (byte) V;
                    yuv420sp[uvIndex++] = (byte) U;
                }
            }
        }
    }

    /**
     * Returns "" without decoding when the data is null or a dimension is not positive.
     */
    private String decodeYUVByZbar(byte[] data, int width, int height) {
        String decodeResult = "";
        if (data != null && width > 0 && height > 0) {
            ZBarDecoder zBarDecoder = new ZBarDecoder();
            decodeResult = zBarDecoder.decodeRaw(data, width, height);
        }
        Log.e("ActivitySetLockPwd", "decode by zbar, result = " + decodeResult);
        return decodeResult;
    }

    private void checkComplete() {
        // Confirm is enabled only for a password of exactly 3 characters together with an accepted
        // photo; any other combination disables it.
        if (!TextUtils.isEmpty(pwd) && pwd.length() == 3 && isPicToken) {
            mbtnConfirm.setEnabled(true);
        } else {
            mbtnConfirm.setEnabled(false);
        }
    }

    /**
     * Toggles between the take-photo and clear buttons. Accepting re-runs checkComplete, while
     * clearing disables confirm directly because no password alone can enable it.
     */
    private void setPhotoStatus(boolean isAddedPic) {
        if (isAddedPic) {
            mbtnTakePic.setVisibility(View.GONE);
            mbtnClear.setVisibility(View.VISIBLE);
            isPicToken = true;
            checkComplete();
        } else {
            mbtnTakePic.setVisibility(View.VISIBLE);
            mbtnClear.setVisibility(View.GONE);
            isPicToken = false;
            mbtnConfirm.setEnabled(false);
        }
    }

    public void takePhoto() {
        //判断是否挂载了SD卡
        String storageState = Environment.getExternalStorageState();
        // The photo file goes to a directory on external storage, so nothing is started unless
        // storage is mounted.
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            try {
                File savedir = new File(Environment.getExternalStorageDirectory(), uploadDirName);
                if (!savedir.exists()) {
                    savedir.mkdirs();
                }
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String time = format.format(new Date());
                // The file name is img_ followed by the capture time to the second.
                String picPath = "img_" + time + ".jpg";
                // Stored in the field because the camera result does not include the output Uri,
                // and onActivityResult needs it for the crop step.
                fileUri = Uri.fromFile(new File(savedir, picPath));
                intent.putExtra("orientation", 1);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file
                // name
                startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
            } catch (Exception e) {
                MyToast.showToast(this, "没有找到储存目录");
            }
        } else {
            //没有挂载SD卡，无法保存文件
            MyToast.showToast(this, "没有储存卡");
        }
    }

    /**
     * Asks a crop screen for a square 168x168 JPEG written to a file next to the photo rather than
     * returned in the intent.
     */
    private void cropImageUri(Uri uri, int requestCode) {

        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 168);
        intent.putExtra("outputY", 168);
        intent.putExtra("scale", true);

        final String imgPath = Utils.getPhotoPath(uri.getPath()) + "_tracecover.jpg";
        // Assigned before the crop screen starts so onActivityResult and onSaveInstanceState can
        // find the output.
        mResultImgUri = Uri.fromFile(new File(imgPath));

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mResultImgUri);
        // 裁剪结果写入文件，不通过intent返回
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        startActivityForResult(intent, requestCode);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("ActivitySetpwd", "onSaveInstanceState: start 开始了");
        // The cropped photo's Uri and whether it was accepted survive recreation, for example while
        // the camera or crop screen is in front.
        if (mResultImgUri != null) {
            // isPicToken is saved only when there is a photo Uri, so a restore never reports an
            // accepted photo without one.
            outState.putParcelable("resultImgUri", mResultImgUri);
            outState.putBoolean("isPicToken", isPicToken);
            Log.i("ActivitySetpwd", "onSaveInstanceState: " + mResultImgUri.getPath());
        }
        Log.i("ActivitySetpwd", "onSaveInstanceState: end 结束");

    }

    protected void onRestoreData(Bundle savedInstanceState) {
        Log.i("ActivitySetpwd", "onRestoreData: start 开始了");
        if (savedInstanceState != null) {
            mResultImgUri = savedInstanceState.getParcelable("resultImgUri");
            // A restored photo is shown as accepted, without a new scan, only if it was accepted
            // before.
            if (mResultImgUri != null && savedInstanceState.getBoolean("isPicToken", false)) {
                Glide.with(this).load(mResultImgUri)
                        .error(R.drawable.icon_default_image_with_bg)
                        .into(mivLockPic);

                setPhotoStatus(true);
                Log.i("ActivitySetpwd", "onRestoreData: " + mResultImgUri.getPath());
            }
        }

        Log.i("ActivitySetpwd", "onRestoreData: end 结束");
    }

    /**
     * First step of saving: uploads the cropped file and, if the upload succeeds, passes the
     * returned server path to set_pwd.
     */
    private void uploadPic() {
        if (mResultImgUri == null) {
            MyToast.showToast(mBaseContext, "上传图片失败！请重试");
            return;
        }

        // The progress view stays visible through the upload and is hidden on each failure path
        // below. On success it is handed to the set_pwd request instead.
        mvProgress.setVisibility(View.VISIBLE);

        final TaskHttpPost tast = new TaskHttpPost(this, null,
                mResultImgUri.getPath(), null, new PostCallBack() {

            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                    mvProgress.setVisibility(View.GONE);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("returnCode");
                    // Continues only when returnCode is 0 and a "path" field is present; anything
                    // else counts as a failed upload.
                    if (code != 0 || !json.has("path")) {
                        mvProgress.setVisibility(View.GONE);
                        MyToast.showToast(mBaseContext, "上传图片失败！");
                        return;
                    }
                    set_pwd(json.getString("path"));
                } catch (JSONException e) {
                    mvProgress.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        });
        tast.execute();
    }

    /**
     * Second step of saving: sends the lock code, the 3-character password and the uploaded image
     * path as a "reset_sign_lock_pwd" request.
     */
    private void set_pwd(final String imageURL) {
        String content = new RequestBody().addParams("interface", "reset_sign_lock_pwd")
                .addParams("code", data.code).addParams("pwd", pwd)
                .addParams("signLockImageURL", imageURL)
                .getDataString();

        TaskHttpPost httpPost = new TaskHttpPost(this, content, null, mvProgress, new PostCallBack() {

            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("returnCode");
                    if (code == 0) {
                        // The previous password is checked before it is overwritten below: an
                        // empty one means a first-time set, otherwise it is a change.
                        if (TextUtils.isEmpty(data.signLockPwd)) {
                            MyToast.showToast(mBaseContext, "设置成功");
                        } else {
                            MyToast.showToast(mBaseContext, "修改成功");
                        }
                        Intent intent = new Intent();
                        // The bean is updated only after returnCode 0 and is returned to the
                        // caller under the same "lock_info" key it arrived with.
                        data.signLockPwd = pwd;
                        data.signLockImageURL = imageURL;
                        intent.putExtra("lock_info", data);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (code == 1023) {
                        MyToast.showToast(mBaseContext, "非共享用户，无权操作此签收锁");
                    } else {
                        MyToast.showToast(mBaseContext, "请求失败请重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        httpPost.execute();
    }

    //点击查看示例：
    public void OnClickExample(View view) {
        // Kept in a field so the confirm listener inside the example layout can dismiss it.
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        View view1 = LayoutInflater.from(this).inflate(R.layout.dlg_sign_loc_set_example, null);
        TextView tv_confirm= (TextView) view1.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Utils.setDialogParams(this, dialog, view1, true, true);
        dialog.show();



    }

    @Override
    public SignLockInfoBean getCurrentSignLockInfo() {
        return data;
    }
}
