/*
 * Shows one trace-source record and drives its three stages from the record's currentStatus: 1 is
 * photo taking, 2 is box packaging and 3 is a read-only finished view. The record arrives as a
 * serialized intent extra. Comparing its currentUserId with the logged-in user decides whether the
 * operation button appears and whether the photo grid accepts changes. Adding a photo runs a chain
 * of steps: location check, camera permission, camera capture to a file, a square crop, a file
 * upload, then a second request that registers the returned path and address with the record
 * before the grid gains the entry. Ending photo taking asks the server to start packaging, opens
 * the packaging screen and closes this one.
 */
package sjz.cn.bill.placeorder.trace_source.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.example.scanzbar_library.zbar.utils.CodeUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.GrabNotification;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.heartbeat_msg.NotifyActivity;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.trace_source.adapter.AdapterGridPhoto;
import sjz.cn.bill.placeorder.trace_source.fragment.FragmentTSBaseInfo;
import sjz.cn.bill.placeorder.trace_source.fragment.FragmentTSBoxProduct;
import sjz.cn.bill.placeorder.trace_source.model.PhotoInfo;
import sjz.cn.bill.placeorder.trace_source.model.TraceSourceDetailBean;

public class ActivityTraceSourceDetail extends NotifyActivity implements AdapterGridPhoto.GridPhotoListener {

    /**
     * On an authorization notification, any open QR dialog is closed first so the one-button hint
     * is not hidden behind it. The hint names the notification's zipCode, and its confirm callback
     * is what removes this user's rights.
     */
    @Override
    public void localMsgCallBack(GrabNotification notification) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        new DialogUtils(mBaseContext, 1).setDialogParams(true, false).setHint("订单" + notification.zipCode + "授权成功！")
                .setCallbackWithoutChoose(new DialogUtils.CallbackWithoutChoose() {
                    @Override
                    public void onCallback() {
                        // Marks the record as no longer held by this user and clears the
                        // permission flag, so the rebuilt UI hides the operation button and locks
                        // the photo grid.
                        tSDetailBean.currentUserId = -1;
                        isAbleToOperate = false;
                        showDiffUI();
                    }
                }).show();
    }

    TextView mtvTitle, mtvGrant, mtvStep1, mtvStep2, mtvStep3;
    Button mbtnOperation;
    View mProgressView;
    private View mrlProgress, mVIconStep1, mVIconStep2, mVIconStep3, mVLine1, mVLine2;
    RelativeLayout mrlBaseInfoContent, mrlBoxInfoContent;
    PullToRefreshScrollView mPtrScrollView;
    View mrlPhoto;
    GridView mGridView;

    /**
     * Set once in initData from the "data" extra and then changed in place (currentStatus,
     * currentUserId) as the stages move on. Both fragments receive this same object through their
     * argument bundles.
     */
    TraceSourceDetailBean tSDetailBean;

    FragmentTSBoxProduct mFragmentTSBoxProduct;
    FragmentTSBaseInfo mFragmentTSBase;
    AdapterGridPhoto mAdapter;
    List<PhotoInfo> mListData;
    /**
     * The QR grant dialog is built lazily on the first grant click and reused afterwards;
     * localMsgCallBack also dismisses it.
     */
    Dialog dialog;

    // 当前是否有权操作，默认无权限
    private boolean isAbleToOperate = false;

    /**
     * The three request codes must stay distinct because onActivityResult tells the camera and
     * crop results apart by these values.
     */
    final int REQUESTCODE_PACKAGE_PRODUCT = 256;//请求码：跳转包装
    final int TAKE_PHOTO_REQUEST_CODE = 333;//请求码：拍照跳转
    final int CROP_BIG_PICTURE = 555;//请求码：裁剪图片

    //图片存放的目录
    String uploadDirName = "trace_photo";
    /**
     * Output file of the full-size camera shot, set in takePhoto and used as the crop source once
     * the camera returns OK.
     */
    Uri fileUri = null;
    /**
     * Target file of the crop, set just before the crop is launched. It is consumed and cleared
     * after the upload and kept across recreation by onSaveInstanceState.
     */
    Uri mResultImgUri=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trace_source_detail);
        // initView has to run before initData, because initData calls showDiffUI, which writes to
        // the views found here.
        initView();
        initData();

        // Must run after initData. A restored crop URI is uploaded when the crop result arrives,
        // and that upload reads tSDetailBean.traceSourceId.
        onRestoreData(savedInstanceState);
    }

    private void initView() {
        mPtrScrollView = findViewById(R.id.ptr_sc_view);
        mtvTitle = findViewById(R.id.tv_title);
        mtvGrant = findViewById(R.id.tv_grant);
        mrlBaseInfoContent = findViewById(R.id.rl_base_info_content);
        mrlBoxInfoContent = findViewById(R.id.rl_box_info_content);
        mrlPhoto = findViewById(R.id.rl_camera_record);
        mGridView = findViewById(R.id.gv_photo);
        mbtnOperation = findViewById(R.id.btn_operation);
        mProgressView = findViewById(R.id.view_progress);

        mtvStep1 = findViewById(R.id.ll_1);
        mtvStep2 = findViewById(R.id.ll_2);
        mtvStep3 = findViewById(R.id.ll_3);

        mVIconStep1 = findViewById(R.id.v_status_icon1);
        mVIconStep2 = findViewById(R.id.v_status_icon2);
        mVIconStep3 = findViewById(R.id.v_status_icon3);

        mVLine1 = findViewById(R.id.v_1);
        mVLine2 = findViewById(R.id.v_2);

        mrlProgress = findViewById(R.id.rl_status_bar);
    }

    private void initData() {
        Intent intent = getIntent();
        tSDetailBean = (TraceSourceDetailBean) intent.getSerializableExtra("data");

        if (tSDetailBean != null) {
            // The user may operate only when the record's currentUserId equals the logged-in
            // userId. For example, a record held by user 12 and viewed by user 12 gives true; the
            // same record viewed by user 7 gives false, so no button is shown and the grid is
            // read-only.
            isAbleToOperate = tSDetailBean.currentUserId == LocalConfig.getUserInfo().userId;

            showDiffUI();
        } else {
            MyToast.showToast(this, "数据错误");
        }
    }

    /**
     * 根据状态显示不同的UI
     */
    private void showDiffUI() {

        // Runs on first load and again after an authorization notification. Each run creates new
        // fragments and a new grid adapter instead of updating the existing ones.
        setStatus(tSDetailBean.currentStatus);
    }

    /**
     * 根据状态显示UI
     */
    private void setStatus(int status) {
        // Stage 1 shows the photo grid with refresh disabled. Stage 2 hides the photo block, shows
        // the box fragment and enables pull-up refresh. Stage 3 shows base info, photos and boxes
        // without the button or progress bar. Any other value leaves the layout as inflated.
        switch (status) {
            // 拍摄
            case 1:
                mVIconStep2.setBackgroundResource(R.drawable.shape_round_yellow);
                mVIconStep3.setBackgroundResource(R.drawable.shape_round_gray);
                mVLine1.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_color));
                mtvStep2.setTextColor(ContextCompat.getColor(mBaseContext, R.color.middle_gray));
                mtvTitle.setText("拍摄记录");
                mbtnOperation.setText("结束拍摄");

                // Passing true only asks for the button; IsShowBtn still hides it unless the user
                // may operate.
                IsShowBtn(true);
                addPhotoInfo();
                setMode(false);
                break;

            // 快盒包装
            case 2:
                mVIconStep2.setBackgroundResource(R.drawable.shape_round_yellow);
                mVIconStep3.setBackgroundResource(R.drawable.shape_round_yellow);
                mVLine1.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_color));
                mVLine2.setBackgroundColor(ContextCompat.getColor(this, R.color.yellow_color));
                mtvStep2.setTextColor(ContextCompat.getColor(mBaseContext, R.color.middle_gray));
                mtvStep3.setTextColor(ContextCompat.getColor(mBaseContext, R.color.middle_gray));
                mtvTitle.setText("快盆包装");
                mbtnOperation.setText("继续包装");

                IsShowBtn(true);
                mrlPhoto.setVisibility(View.GONE);
                // false is passed as isFromList here; only the finished stage 3 passes true.
                addBoxInfo(false);
                setMode(true);
                break;

            case 3:
                mtvTitle.setText("产品溯源详情");

                addBaseInfo();
                addPhotoInfo();
                IsShowBtn(false);
                addBoxInfo(true);
                setMode(true);
                // The step progress bar is hidden only in stage 3, so stages 1 and 2 keep the
                // coloured icons and lines set above.
                mrlProgress.setVisibility(View.GONE);
                break;

            default:
                break;

        }
    }

    /**
     * 是否允许 结束拍摄 和 继续包装按钮
     *
     * @param isShow true 显示，false 不显示
     */
    private void IsShowBtn(boolean isShow) {
        // 有权操作
        if (isShow && isAbleToOperate) {
            // Both conditions are needed, so a permitted user in stage 3 still gets no button
            // because setStatus passes false there.
            mbtnOperation.setVisibility(View.VISIBLE);
        } else {
            // 无权操作
            mbtnOperation.setVisibility(View.GONE);
        }
    }

    // 设置刷新模式
    private void setMode(boolean b) {
        // true turns on pull-up loading for the box product list, and false disables pulling
        // entirely. Both stages that pass true call addBoxInfo first, so the fragment exists by
        // the time the listener fires.
        if (b) {
            mPtrScrollView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);

            mPtrScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    if (mFragmentTSBoxProduct != null) {
                        // The scroll view is handed to the fragment along with 401. This activity
                        // never ends the refresh indicator itself, so completing it is left to the
                        // fragment.
                        mFragmentTSBoxProduct.onRefresh(401, mPtrScrollView);
                    }
                }
            });

        } else {
            mPtrScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * 添加基本信息
     */
    private void addBaseInfo() {
        // setArguments comes after commit(), which works because commit only schedules the
        // transaction; the bundle is in place before the fragment attaches. The container is
        // replaced, so rebuilding the UI does not stack a second copy.
        mFragmentTSBase = new FragmentTSBaseInfo();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rl_base_info_content, mFragmentTSBase, "fragment").show(mFragmentTSBase).commit();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TSDetailData", tSDetailBean);
        mFragmentTSBase.setArguments(bundle);
    }

    /**
     * 添加快盒信息和产品列表
     *
     * @param isFromList 是否来自产品溯源列表
     */
    private void addBoxInfo(boolean isFromList) {
        // Tagged "fragment2" so it does not clash with the base-info fragment's tag. isFromList
        // tells the fragment whether it is shown in the finished stage 3 view.
        mFragmentTSBoxProduct = new FragmentTSBoxProduct();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.rl_box_info_content, mFragmentTSBoxProduct, "fragment2").show(mFragmentTSBoxProduct).commit();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TSDetailData", tSDetailBean);
        bundle.putBoolean("isFromList", isFromList);
        mFragmentTSBoxProduct.setArguments(bundle);
    }

    /**
     * 添加拍摄图片
     */
    private void addPhotoInfo() {
        // A new list is filled from the record's images, so later removals and additions change
        // mListData and not tSDetailBean.imageInfo_list.
        mListData = new ArrayList<>();
        mListData.addAll(tSDetailBean.imageInfo_list);

        mAdapter = new AdapterGridPhoto(this, mListData);
        // 有权操作
        if (isAbleToOperate && tSDetailBean.currentStatus == 1) {
            mAdapter.setFinishUplaodPhoto(false);
        } else {
            // 无权操作
            mAdapter.setFinishUplaodPhoto(true);
        }
        mAdapter.setGridPhotoListener(this);

        mGridView.setAdapter(mAdapter);
    }

    // 点击back键
    public void onClickBack(View v) {
        finish();
    }

    // 点击授权按钮
    public void onClickGrant(View v) {
        // The QR text is the record code plus a fixed suffix, for example code "ABC" becomes
        // "ABC/sjz_tracesource_grant". An absent or empty code only shows an error toast.
        if (tSDetailBean != null && !TextUtils.isEmpty(tSDetailBean.code)){
            String content = tSDetailBean.code + "/sjz_tracesource_grant";
            showQRCode(content);

        }else{
            MyToast.showToast(this,"数据出错");
        }
    }

    // 点击结束拍摄或者继续包装
    public void onSubmitOperation(View v) {

        // 结束拍摄
        if (tSDetailBean.currentStatus == 1) {
            query_start_pack();
        } else {
            // 包装
            Intent intent = new Intent(this, ActivityTraceSourcePackage.class);
            intent.putExtra("key_able_operation", isAbleToOperate);
            intent.putExtra("key_tracesource_id", tSDetailBean.traceSourceId);
            startActivityForResult(intent, REQUESTCODE_PACKAGE_PRODUCT);
        }
    }

    /**
     * 开始包装
     */
    private void query_start_pack() {
        // An empty response counts as a network error and any non-zero returnCode shows a generic
        // failure toast. Malformed JSON is only logged and changes nothing.
        RequestBody requestBody = new RequestBody().addParams("interface", "start_trace_source_pack")
                .addParams("traceSourceId", tSDetailBean.traceSourceId);
        String dataStr = requestBody.getDataString();

        TaskHttpPost task = new TaskHttpPost(this, dataStr, null, mProgressView, new PostCallBack() {
            @Override
            public void onSuccess(String dataStr) {
                if (TextUtils.isEmpty(dataStr)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                } else {
                    try {
                        JSONObject json = new JSONObject(dataStr);
                        if (json.getInt("returnCode") == 0) {
                            // The local status moves to 2 so the shared bean matches the server,
                            // even though this screen closes right after and passes RESULT_OK to
                            // its caller.
                            tSDetailBean.currentStatus = 2;

                            Intent intent = new Intent(ActivityTraceSourceDetail.this, ActivityTraceSourcePackage.class);
                            intent.putExtra("key_able_operation", isAbleToOperate);
                            intent.putExtra("key_tracesource_id", tSDetailBean.traceSourceId);
                            startActivityForResult(intent, REQUESTCODE_PACKAGE_PRODUCT);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            MyToast.showToast(mBaseContext, "请求失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        task.execute();
    }

    // 展示授权二维码
    private void showQRCode(String str) {
        // The dialog and its QR bitmap are built only on the first call. Later calls reshow the
        // same dialog, so the image always reflects the first str.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.transparentFrameWindowStyle);

            View view = LayoutInflater.from(this).inflate(R.layout.dialog_trace_source_grant, null);
            ImageView imgVQrcode = view.findViewById(R.id.iv_qrcode);
            view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The QR is a 275dp square converted to pixels. The app logo bitmap is passed to the
            // generator together with the content.
            int size = Utils.dip2px(275);
            imgVQrcode.setImageBitmap(CodeUtils.createImage(str, size, size,
                    BitmapFactory.decodeResource(getResources(), R.drawable.app_logo)));

            Utils.setDialogParams(this, dialog, view, true, true);
        }
        dialog.show();
    }

    // 删除图片
    @Override
    public void onDelete(final int position) {

        // Deleting needs a second confirmation; only the right-hand button sends the request, and
        // the left one just closes the dialog.
        new DialogUtils(this, 2).setDialogParams(true, false).setHint("确定删除该图片？")
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickRight() {
                        delete_photo(position);
                    }

                    @Override
                    public void onClickLeft() {

                    }
                }).show();
    }

    /**
     * 删除图片
     */
    private void delete_photo(final int position) {
        // The position captured when the dialog was shown selects both the imageId sent here and
        // the entry removed on success.
        RequestBody requestBody = new RequestBody().addParams("interface", "delete_trace_source_image")
                .addParams("traceSourceId", tSDetailBean.traceSourceId).addParams("imageId", mListData.get(position).imageId);
        String dataStr = requestBody.getDataString();

        TaskHttpPost task = new TaskHttpPost(this, dataStr, null, mProgressView, new PostCallBack() {
            @Override
            public void onSuccess(String dataStr) {
                if (TextUtils.isEmpty(dataStr)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                } else {
                    try {
                        JSONObject json = new JSONObject(dataStr);
                        int returnCode = json.getInt("returnCode");
                        // On success the entry is dropped locally and the grid is redrawn, without
                        // reloading the list from the server. Codes 1004 and 1022 get their own
                        // toasts and any other code gets a generic one.
                        if (returnCode == 0) {
                            mListData.remove(position);
                            mAdapter.notifyDataSetChanged();
                        } else if (returnCode==1004) {
                            MyToast.showToast(mBaseContext, "没找到相关数据");
                        }else if (returnCode==1022) {
                            MyToast.showToast(mBaseContext, "非法操作，溯源记录状态错误");
                        }else {
                            MyToast.showToast(mBaseContext, "删除失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        task.execute();
    }

    @Override
    public void onAdd() {
        // Location is checked before the camera opens because the registration step needs the
        // current address. uploadTimeAndLocation checks it again, since the shared static is read
        // only after capture and cropping have finished.
        if (GDLocationClient.mCurrentAmapLocation==null){
            Toast.makeText(this,"未获取到位置信息",Toast.LENGTH_SHORT).show();
            return;
        }

        //检查拍照权限
        super.checkPermission(mCameraPermission, new BaseActivity.CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                takePhoto();
            }

            @Override
            public void onRefuse() {
                Utils.openCameraDialog(ActivityTraceSourceDetail.this);
            }
        });
    }

    // 上传拍照图片
    private void uploadPhoto(Uri uri) {
        // The request carries no data string, only the cropped file's path. Success needs
        // returnCode 0 and a "path" key, and that server path is then registered with the record.
        TaskHttpPost task = new TaskHttpPost(this, null, uri.getPath(), mProgressView, new PostCallBack() {
            @Override
            public void onSuccess(String dataStr) {
                if (TextUtils.isEmpty(dataStr)) {
                    MyToast.showToast(ActivityTraceSourceDetail.this, getString(R.string.network_error));
                } else {
                    try {
                        JSONObject json = new JSONObject(dataStr);
                        if (json.getInt("returnCode") == 0 && json.has("path")) {
                            uploadTimeAndLocation(json.getString("path"));
                        } else {
                            MyToast.showToast(ActivityTraceSourceDetail.this, "上传图片失败！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        task.execute();
    }

    /**
     * Holds the address read when the registration request is sent; the response callback reads it
     * back to fill in the new PhotoInfo.
     */
    private String photoLocation;
    /**
     * 上传拍照时间和当时的位置信息
     */
    private void uploadTimeAndLocation(final String path) {
        if (GDLocationClient.mCurrentAmapLocation==null){
            MyToast.showToast(this, "正在获取位置信息，请稍后再试！");
            return;
        }

        // The address is read at registration time, after the upload has finished, and not at the
        // moment the photo was taken.
        photoLocation = GDLocationClient.mCurrentAmapLocation.getAddress();

        RequestBody requestBody = new RequestBody().addParams("interface", "upload_trace_source_image")
                .addParams("traceSourceId", tSDetailBean.traceSourceId).addParams("imageURL", path)
                .addParams("photoLocation", photoLocation);
        String dataStr = requestBody.getDataString();

        TaskHttpPost task = new TaskHttpPost(this, dataStr, null, mProgressView, new PostCallBack() {
            @Override
            public void onSuccess(String dataStr) {
                if (TextUtils.isEmpty(dataStr)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                } else {
                    try {
                        JSONObject json = new JSONObject(dataStr);
                        int returnCode = json.getInt("returnCode");
                        if (returnCode == 0) {
                            // The new grid entry is built locally. Its creationTime is the
                            // device's current time, its thumbnail is the uploaded path, and only
                            // imageId comes from the response.
                            PhotoInfo info = new PhotoInfo();
                            info.photoLocation = photoLocation;
                            info.creationTime = Utils.getCurTime();
                            info.imageURLThumbnail = path;
                            info.imageId = json.getInt("imageId");
                            mListData.add(info);
                            mAdapter.notifyDataSetChanged();
                        } else if (returnCode==1004) {
                            MyToast.showToast(mBaseContext, "没找到相关数据");
                        }else if (returnCode==1022) {
                            MyToast.showToast(mBaseContext, "非法操作，溯源记录状态错误");
                        } else {
                            MyToast.showToast(mBaseContext, "上传失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        task.execute();
    }

    // 开启照相机拍摄照片
    public void takePhoto() {
        // Needs mounted external storage. The trace_photo folder under the storage root is created
        // on first use.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File uploadDir = new File(Environment.getExternalStorageDirectory(), uploadDirName);
                if (!uploadDir.exists()) {
                    uploadDir.mkdirs();
                }
                //拍摄照片用于保存
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //照片名
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                // Names follow img_yyyyMMdd_HHmmss.jpg, so the timestamp has one-second
                // resolution.
                String fileName = "img_" + sDateFormat.format(new Date()) + ".jpg";
                File imgFile = new File(uploadDir, fileName);
                // The URI is kept in a field because the camera writes to this file instead of
                // returning image data; onActivityResult crops from it.
                fileUri = Utils.generate_compatible_uri(imgFile);
                intent.putExtra("orientation", 1);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
            } catch (Exception e) {
                // Any failure while preparing the file or launching the camera shows the same
                // storage toast.
                MyToast.showToast(ActivityTraceSourceDetail.this, "没有找到储存目录");
            }
        } else {
            MyToast.showToast(this, "没有储存卡");
        }
    }

    /**
     * 拍照及裁剪回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //拍照跳转
        if (requestCode == TAKE_PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
            if (fileUri != null) {
                cropImageUri(fileUri, CROP_BIG_PICTURE);
            }
        } else if (requestCode == CROP_BIG_PICTURE && resultCode == RESULT_OK) {
            if (mResultImgUri != null){
                uploadPhoto(mResultImgUri);
                // Cleared after starting the upload so a later crop result cannot send the same
                // file again and onSaveInstanceState stops saving it.
                mResultImgUri = null;
            }else{
                MyToast.showToast(this,"拍照失败，请重新尝试");
            }
        }
    }

    /**
     * 裁剪图片
     */
    private void cropImageUri(Uri orgUri, int requestCode) {
        // Requests a square 1:1 crop scaled to 168 by 168 pixels and written as JPEG to a file.
        // return-data is false, so the result intent carries no bitmap and the image must be read
        // from mResultImgUri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(orgUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// x方向上的比例
        intent.putExtra("aspectY", 1);// y方向上的比例
        intent.putExtra("outputX", 168);// 裁剪区的宽
        intent.putExtra("outputY", 168);
        intent.putExtra("scale", true);
        // The crop output file name is the original photo path with a "_tracesource.jpg" suffix
        // added, so the full-size shot is not overwritten.
        String photoPath = Utils.getPhotoPath(orgUri.getPath()) + "_tracesource.jpg";
        // Stored before the crop starts, so it is still known when the result arrives, even after
        // the activity is recreated.
        mResultImgUri = Utils.generate_compatible_uri(new File(photoPath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mResultImgUri);
        intent.putExtra("return-data", false);// 若为false则表示不返回数据
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);

    }


    /**
     * 保存裁剪结果路径，界面重建后仍可上传裁剪结果
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the crop target is saved. It is read back by onRestoreData, which onCreate calls
        // after initData.
        super.onSaveInstanceState(outState);
        if (mResultImgUri != null)
            outState.putParcelable("resultImgUri", mResultImgUri);
    }

    /**
     * Leaves mResultImgUri null on a fresh start, and also when the saved state lacks the key,
     * because getParcelable then returns null.
     */
    protected void onRestoreData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mResultImgUri = savedInstanceState.getParcelable("resultImgUri");
        }
    }
}
