/*
 * Collects product details, company details, a picked address and a square camera photo, then
 * submits them as a new trace source item. Text watchers copy each field into a String member and
 * re-run checkComplete, which keeps confirm disabled until every value and the cropped photo
 * exist. The photo runs through takePhoto, the camera result, cropImageUri and the crop result.
 * Confirm uploads the cropped file, submits the form with the returned path and current location
 * address, then fetches the new item and opens its detail screen. A TraceSourceDetailBean passed
 * as the "data" extra prefills the form.
 */
package sjz.cn.bill.placeorder.trace_source.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.mybox_activitybuybox.PopupwindowAddressPick;
import sjz.cn.bill.placeorder.mybox_activitybuybox.model.City;
import sjz.cn.bill.placeorder.trace_source.model.TraceSourceDetailBean;

/**
 * checkPermission and mBaseContext are not declared here and come from BaseActivity.
 */
public class ActivityCreateTraceSource extends BaseActivity {

    private static final String TAG = "ActivityCreateTraceSour";

    /**
     * 要提交的数据
     */
    private String ProName;   // 产品名字
    private String ProDes;    // 产品描述
    private String ProNum;    // 产品数量
    private String SourceAddr;  // 产品原产地
    private String ComName;  //  企业名称
    private String Corporation;  //  法人
    private String ComAddr;    // 详细地址

    /**
     * Address text of the current location, read just before the form is submitted.
     */
    private String photoLocation;

    /* UI */
    private TextView mtvCity;
    private EditText
            metProdutionName,
            metSource,
            metNum, metDes,
            metCompanyName, metCompanyAddr, metCorporation;
    private ImageView mivPic;
    private View
            mbtnClear, mbtnTakePic,
            mProgressView;
    private Button mbtnConfirm;


    /**
     * True only after a crop result arrives or a cropped image is restored; checkComplete requires
     * it, so a prefilled form still needs a new photo.
     */
    private boolean isPicToken = false;

    /**
     * Start as empty City objects in initData and are replaced by the picker's selection; their
     * three names are concatenated into companyAddress on submit.
     */
    private City
            province,
            city,
            area;

    /**
     * Bean passed in the "data" extra, used only to prefill the form; null for a blank form.
     */
    private TraceSourceDetailBean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_trace_source);

        // initView must run first because both later steps use the views. initListener runs before
        // initData so that the prefill's setText calls fire the watchers and copy the values into
        // ProName, SourceAddr and the other members.
        initView();
        initListener();
        initData();

        // Runs last so the restored cropped image can be drawn into views that already exist and
        // can re-enable confirm.
        onRestoreData(savedInstanceState);
    }

    private void initData() {

        province = new City();
        city = new City();
        area = new City();

        // getSerializableExtra yields null when no extra was passed, which skips the prefill
        // below.
        data = (TraceSourceDetailBean) getIntent().getSerializableExtra("data");

        if (data != null) {
            metProdutionName.setText(data.productName);
            metSource.setText(data.sourceAddress);
            // Appending "" turns the numeric count into text; the metNum watcher then sets ProNum
            // from it.
            metNum.setText(data.productCount + "");
            metDes.setText(data.remark);

            // The prefill reads companyInfo without a null check, so any bean passed in must carry
            // it.
            metCompanyName.setText(data.companyInfo.companyName);

            mtvCity.setText(data.companyInfo.companyAddress);
            mtvCity.setTextColor(ContextCompat.getColor(this, R.color.black));

            // The stored address goes whole into province. city and area get a single space so
            // they have a name; on submit the concatenation yields that address followed by two
            // spaces.
            province.setName(data.companyInfo.companyAddress);
            city.setName(" ");
            area.setName(" ");

            metCompanyAddr.setText(data.companyInfo.companyAddressDetail);

            metCorporation.setText(data.companyInfo.companyLegalPerson);
        }
    }

    private void initView() {

        metProdutionName = (EditText) findViewById(R.id.et_name);
        metSource = (EditText) findViewById(R.id.et_source);
        metNum = (EditText) findViewById(R.id.et_num);
        metDes = (EditText) findViewById(R.id.et_des);
        metCompanyName = (EditText) findViewById(R.id.et_company_name);
        metCompanyAddr = (EditText) findViewById(R.id.et_company_address_detail);
        metCorporation = (EditText) findViewById(R.id.et_corporation);
        mtvCity = (TextView) findViewById(R.id.tv_company_address);
        mbtnClear = findViewById(R.id.iv_btn_clear);
        mbtnTakePic = findViewById(R.id.rl_btn_photo);
        mivPic = (ImageView) findViewById(R.id.iv_photo);
        mbtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mProgressView = findViewById(R.id.view_progress);
    }

    private void initListener() {

        // Each watcher below does its work only in afterTextChanged: it stores the field's full
        // text in the matching member and recomputes the confirm button.
        metProdutionName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ProName = s.toString();
                setBtnStatus();
            }
        });
        // Gives the product name field initial focus when the screen opens.
        metProdutionName.setFocusable(true);
        metProdutionName.setFocusableInTouchMode(true);
        metProdutionName.requestFocus();

        metSource.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                SourceAddr = s.toString();
                setBtnStatus();
            }
        });

        metNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ProNum = s.toString();

                // An empty count disables confirm directly. A count that parses to zero, such as
                // "0" or "000", shows a toast and also disables it. Any other value falls through
                // to the full check.
                if (TextUtils.isEmpty(ProNum)) {
                    mbtnConfirm.setEnabled(false);
                } else if (Integer.parseInt(ProNum) == 0) {
                    MyToast.showToast(ActivityCreateTraceSource.this, "请输入大于0的数字");
                    mbtnConfirm.setEnabled(false);
                } else {
                    setBtnStatus();
                }

            }
        });

        metDes.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ProDes = s.toString();
                setBtnStatus();
            }
        });

        metCompanyName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ComName = s.toString();
                setBtnStatus();
            }

        });

        metCompanyAddr.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ComAddr = s.toString();
                setBtnStatus();
            }
        });

        metCorporation.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Corporation = s.toString();
                setBtnStatus();
            }
        });
    }

    /**
     * Hides the soft keyboard for each of the seven text fields; called before the address picker
     * opens and on a tap on blank space.
     */
    private void hideInputSoftKeyBoard() {

        Utils.hideInputMethod(this, metProdutionName);
        Utils.hideInputMethod(this, metSource);
        Utils.hideInputMethod(this, metNum);
        Utils.hideInputMethod(this, metDes);
        Utils.hideInputMethod(this, metCompanyName);
        Utils.hideInputMethod(this, metCompanyAddr);
        Utils.hideInputMethod(this, metCorporation);
    }

    /**
     * Re-runs the full completeness check. It is called by the watchers and after an address pick,
     * so the button always reflects the latest state.
     */
    private void setBtnStatus() {
        if (checkComplete()) {
            mbtnConfirm.setEnabled(true);
        } else {
            mbtnConfirm.setEnabled(false);
        }

    }

    /**
     * The isEmpty test on ProNum comes before parseInt, so the && short-circuit keeps an empty
     * count from reaching parseInt.
     */
    private boolean checkComplete() {

        // Confirm is allowed only when every text field is non-empty, the count is not zero, all
        // three address parts have names, and a cropped photo exists.
        return !TextUtils.isEmpty(ProName) &&
                !TextUtils.isEmpty(SourceAddr) &&
                !TextUtils.isEmpty(ProNum) &&
                Integer.parseInt(ProNum) != 0 &&
                !TextUtils.isEmpty(ProDes) &&
                !TextUtils.isEmpty(ComName) &&
                !TextUtils.isEmpty(ComAddr) &&
                !TextUtils.isEmpty(Corporation) &&
                !province.isNameEmpty() &&
                !city.isNameEmpty() &&
                !area.isNameEmpty() &&
                isPicToken;
    }

    /**
     * True swaps the take-photo button for the clear button and marks the photo taken, but enables
     * confirm only if all other fields are complete. False restores the take-photo button and
     * disables confirm unconditionally.
     */
    private void setPhotoStatus(boolean isUnscramble) {
        if (isUnscramble) {
            mbtnTakePic.setVisibility(View.GONE);
            mbtnClear.setVisibility(View.VISIBLE);
            isPicToken = true;
            if (checkComplete()) {
                mbtnConfirm.setEnabled(true);
            }
        } else {
            mbtnTakePic.setVisibility(View.VISIBLE);
            mbtnClear.setVisibility(View.GONE);
            isPicToken = false;
            mbtnConfirm.setEnabled(false);
        }
    }

    /**
     * These request codes let onActivityResult tell the camera result from the crop result.
     */
    final int TAKE_PHOTO_REQUEST_CODE = 333;
    final int CROP_BIG_PICTURE = 555;         //裁剪返回
    /**
     * Camera photos are written to this folder under the external storage root.
     */
    String uploadDirName = "trace_photo";

    /**
     * Requires mounted external storage. The capture file is named "img_" plus a yyyyMMdd_HHmmss
     * timestamp and ".jpg". Any exception while preparing the file or starting the camera only
     * shows a toast.
     */
    public void takePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File imageStorageDir = new File(Environment.getExternalStorageDirectory(), uploadDirName);
                if (!imageStorageDir.exists()) {
                    imageStorageDir.mkdirs();
                }

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                String imageFileName = "img_" + timeStamp + ".jpg";
                File image = new File(imageStorageDir, imageFileName);
                // Kept in a field because the camera writes to this URI and returns no path;
                // onActivityResult crops it, and onSaveInstanceState keeps it if the activity is
                // recreated.
                fileUri = Utils.generate_compatible_uri(image);
                intent.putExtra("orientation", 1);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
            } catch (Exception e) {
                MyToast.showToast(ActivityCreateTraceSource.this, "没有找到储存目录");
            }
        } else {
            MyToast.showToast(ActivityCreateTraceSource.this, "没有储存卡");
        }
    }

    /**
     * 系统相机裁剪，图片为正方形
     */
    private void cropImageUri(Uri uri, int requestCode) {

        // Asks the crop activity for a 1:1 crop scaled to 168 by 168 pixels. The output goes to a
        // file named from Utils.getPhotoPath of the source path plus "_tracecover.jpg".
        // mResultImgUri is assigned inline so the crop result handler and uploadPic both read the
        // same file. With return-data false, the result arrives only as that file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 168);
        intent.putExtra("outputY", 168);
        intent.putExtra("scale", true);
        String path = Utils.getPhotoPath(uri.getPath()) + "_tracecover.jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mResultImgUri = Utils.generate_compatible_uri(new File(path)));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    /**
     * Only the camera permission is requested. When it is granted the camera opens; when it is
     * refused, Utils.openCameraDialog is shown instead.
     */
    private void openCameraOrAlbum() {

        checkPermission(permission, new CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                takePhoto();
            }

            @Override
            public void onRefuse() {
                Utils.openCameraDialog(ActivityCreateTraceSource.this);
            }
        });
    }

    Uri fileUri = null;
    Uri mResultImgUri = null;
    String[] permission = {Manifest.permission.CAMERA};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful camera result leads to the crop step, and a successful crop loads the
        // preview and marks the photo taken. Cancelled or failed results change nothing.
        if (requestCode == TAKE_PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
            if (fileUri != null)
                cropImageUri(fileUri, CROP_BIG_PICTURE);
        } else if (requestCode == CROP_BIG_PICTURE && resultCode == RESULT_OK) {
            if (null != mResultImgUri) {
                Glide.with(this).load(mResultImgUri)
                        .error(R.drawable.icon_default_image_with_bg)
                        .into(mivPic);
                setPhotoStatus(true);
            }
        }
    }

    /**
     * Starts the two-step submit: the photo is uploaded first, and the form is sent only after the
     * server returns its path.
     */
    public void OnConfirm(View view) {
        uploadPic();
    }

    public void click_clear_photo(View view) {
        new DialogUtils(ActivityCreateTraceSource.this, 2)
                .setDialogParams(true, false)
                .setBtnLeftText("确定")
                .setBtnRightText("取消")
                .setHint("确认删除此照片吗？")
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickRight() {

                    }

                    // The left button confirms the deletion: both URIs are dropped, the
                    // placeholder is shown again and confirm is disabled. The right button only
                    // closes the dialog.
                    @Override
                    public void onClickLeft() {
                        fileUri = null;
                        mResultImgUri = null;
                        mivPic.setImageResource(R.drawable.shape_gray_radius_5);
                        setPhotoStatus(false);
                    }
                })
                .show();
    }

    public void OnClickTakePhoto(View v) {

        // A photo can be taken only once a current location is known; submit_trace_source checks
        // this again because the location is read at send time.
        if (null == GDLocationClient.mCurrentAmapLocation) {
            MyToast.showToast(mBaseContext, "未获取到位置信息");
            return;
        }

        openCameraOrAlbum();
    }

    public void onBack(View view) {
        this.finish();
    }

    public void click_blank(View view) {

        hideInputSoftKeyBoard();
    }

    private void uploadPic() {
        if (null != mResultImgUri) {
            // Posts the cropped file alone. Success needs a non-empty response with returnCode 0
            // and a "path" key, and that path becomes the cover image. Every other outcome shows a
            // failure toast.
            new TaskHttpPost(ActivityCreateTraceSource.this, null, mResultImgUri.getPath(), null, new PostCallBack() {
                public void onSuccess(String de) {
                    if (TextUtils.isEmpty(de)) {
                        MyToast.showToast(ActivityCreateTraceSource.this, getString(R.string.network_error));
                    } else {
                        try {
                            JSONObject json = new JSONObject(de);
                            int returnCode = json.getInt("returnCode");
                            if (returnCode == 0 && json.has("path")) {
                                submit_trace_source(json.getString("path"));
                            } else {
                                MyToast.showToast(ActivityCreateTraceSource.this, "上传图片失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyToast.showToast(ActivityCreateTraceSource.this, "上传图片失败！");
                        }
                    }
                }

            }).execute();
        } else {
            MyToast.showToast(this, "上传图片失败！请重试");
        }
    }

    private void submit_trace_source(String coverPath) {

        // If no location is known at this point, nothing is sent and the uploaded image path is
        // not kept; the user has to confirm again, which uploads the photo again.
        if (null == GDLocationClient.mCurrentAmapLocation) {
            MyToast.showToast(this, "正在获取位置信息，请稍后再试！");
            return;
        }
        photoLocation = GDLocationClient.mCurrentAmapLocation.getAddress();

        // ProNum is parsed to an int here; checkComplete has already ensured it is non-empty and
        // not zero before confirm could be pressed.
        String data = new RequestBody()
                .addParams("interface", "submit_trace_source_item")
                .addParams("productName", ProName)
                .addParams("sourceAddress", SourceAddr)
                .addParams("productCount", Integer.parseInt(ProNum))
                .addParams("remark", ProDes)
                .addParams("companyId", LocalConfig.getUserInfo().getCompanyId())
                .addParams("companyName", ComName)
                .addParams("companyAddress", province.getName() + city.getName() + area.getName())
                .addParams("companyAddressDetail", ComAddr)
                .addParams("companyLegalPerson", Corporation)
                .addParams("imageURL", coverPath)
                .addParams("photoLocation", photoLocation)
                .getDataString();

        new TaskHttpPost(this, data, null, mProgressView, new PostCallBack() {
            @Override
            public void onSuccess(String result) {

                ActivityCreateTraceSource.this.dealwithresonse(result);
            }
        }).execute();
    }

    /**
     * On returnCode 0, setResult(RESULT_OK) is set before the detail query, so the caller sees
     * success even if that query fails. Any other code shows a retry toast; JSON errors are only
     * printed.
     */
    private void dealwithresonse(String response) {
        if (TextUtils.isEmpty(response)) {
            MyToast.showToast(ActivityCreateTraceSource.this, getString(R.string.network_error));
        } else {
            try {
                JSONObject json = new JSONObject(response);
                int returnCode = json.getInt("returnCode");
                if (returnCode == 0) {
                    MyToast.showToast(ActivityCreateTraceSource.this, "提交成功");

                    ActivityCreateTraceSource.this.setResult(RESULT_OK);

                    query_trace_source_detail(json.getInt("traceSourceId"));

                } else {
                    MyToast.showToast(ActivityCreateTraceSource.this, "请求失败请重试");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the item just created by its id. On returnCode 0 the whole response is parsed into a
     * TraceSourceDetailBean and the detail screen opens. The screen finishes whenever the JSON
     * parses, whatever the code. An empty response or a JSON error leaves it open.
     */
    private void query_trace_source_detail(int id) {

        String data = new RequestBody().addParams("interface", "query_trace_source_item")
                .addParams("traceSourceId", id)
                .getDataString();

        new TaskHttpPost(this, data, null, mProgressView, new PostCallBack() {
            @Override
            public void onSuccess(String response) {

                if (TextUtils.isEmpty(response)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                } else {
                    try {
                        JSONObject json = new JSONObject(response);
                        int returnCode = json.getInt("returnCode");
                        if (returnCode == 0) {

                            TraceSourceDetailBean data = new Gson().fromJson(response, TraceSourceDetailBean.class);

                            Intent intent = new Intent(mBaseContext, ActivityTraceSourceDetail.class);
                            intent.putExtra("data", data);
                            startActivity(intent);
                        }

                        ActivityCreateTraceSource.this.finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }

    /**
     * The picker's Bundle must hold City objects under "province", "city" and "area". They replace
     * the current three, their names are shown joined together, and the button state is
     * recomputed.
     */
    public void onClickPickCity(View view) {

        hideInputSoftKeyBoard();
        PopupwindowAddressPick popwindow = new PopupwindowAddressPick(this);

        popwindow.setOnSelectedListener(new PopupwindowAddressPick.OnSelectedListener() {
            @Override
            public void OnSelected(Bundle bundle) {

                province = (City) bundle.getSerializable("province");
                city = (City) bundle.getSerializable("city");
                area = (City) bundle.getSerializable("area");

                mtvCity.setText(province.getName() + city.getName() + area.getName());
                mtvCity.setTextColor(ContextCompat.getColor(mBaseContext, R.color.black));

                setBtnStatus();
            }
        });

        // Shown anchored at the address field with a vertical offset of 10.
        popwindow.showAtLocation(mtvCity, Gravity.NO_GRAVITY, 0, 10);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState: start 开始了");
        // Only the camera output URI and the cropped image URI are saved. The text fields are left
        // to the EditTexts' own state handling.
        if (fileUri != null) {
            // These keys must match the ones onRestoreData reads back.
            outState.putParcelable("fileUri", fileUri);
        }
        if (mResultImgUri != null) {
            outState.putParcelable("resultImgUri", mResultImgUri);
            Log.i(TAG, "onSaveInstanceState: " + mResultImgUri.getPath());
        }
        Log.i(TAG, "onSaveInstanceState: end 结束");
    }

    /**
     * Restores both URIs. fileUri comes back so that a camera result arriving after recreation can
     * still be cropped. A restored cropped image is redrawn and marks the photo taken. Address
     * picks and text members are not restored here.
     */
    protected void onRestoreData(Bundle savedInstanceState) {
        Log.i(TAG, "onRestoreData: start 开始了");
        if (savedInstanceState != null) {
            mResultImgUri = savedInstanceState.getParcelable("resultImgUri");
            fileUri = savedInstanceState.getParcelable("fileUri");

            if (null != mResultImgUri) {
                Glide.with(this).load(mResultImgUri)
                        .error(R.drawable.icon_default_image_with_bg)
                        .into(mivPic);
                setPhotoStatus(true);
            }

            Log.i(TAG, "onRestoreData: " + (mResultImgUri != null ? mResultImgUri.getPath() : null));
        }

        Log.i(TAG, "onRestoreData: end 结束");
    }
}
