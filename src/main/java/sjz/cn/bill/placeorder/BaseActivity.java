/*
 * Base activity for the app's screens: it binds an optional data-binding layout, registers the
 * screen with ActivityManager, picks a status bar style and wraps runtime permission requests
 * behind a single CallbackPermissionCheck. It also hosts shared flows that subclasses and pushed
 * events call into. These include dialing through a virtual number, answering sign-lock share
 * requests, and the pay flow (query bill, ask to pay, show PopupWindowPayBill). It also covers
 * cancelling orders that nobody grabbed or that timed out. Network calls go through TaskHttpPost,
 * whose pending tasks for this class are cancelled in onDestroy. Subclasses extend it through
 * getLayoutId, setViewModel and OnRefresh.
 */
package sjz.cn.bill.placeorder;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.l.base.view.BaseMvvmViewModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.bill_new.ActivityBillDetail;
import sjz.cn.bill.placeorder.bill_new.ActivityBillList;
import sjz.cn.bill.placeorder.bill_new.ActivityBillLogistcs;
import sjz.cn.bill.placeorder.bill_new.pop.PayResultDialog;
import sjz.cn.bill.placeorder.bill_new.pop.PopupWindowPayBill;
import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.Constants;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.ForegroundCallbacks;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PermissionsChecker;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PrefUtils;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.model.UserActivityMessage;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.CommonHttpLoader;
import sjz.cn.bill.placeorder.placeorder.fragment.FrameMainOrder;
import sjz.cn.bill.placeorder.placeorder.model.CouponListBean;
import sjz.cn.bill.placeorder.placeorder_old.ActivityLoginInputPhoneNumber;
import sjz.cn.bill.placeorder.placeorder_old.ActivityLoginInputVerificationCode;
import sjz.cn.bill.placeorder.shop.activity.ShopActivitySpecificShopPay;
import sjz.cn.bill.placeorder.signlock.activity.ActivitySetLockPwd;
import sjz.cn.bill.placeorder.signlock.activity.ActivitySignLockDetail;
import sjz.cn.bill.placeorder.signlock.activity.SignLockInterface;
import sjz.cn.bill.placeorder.signlock.model.SignLockInfoBean;
import sjz.cn.bill.placeorder.statusbar.StatusBar;

/**
 * D is the binding created from getLayoutId and VM the view model a subclass is expected to assign
 * in setViewModel. Implementing ForegroundCallbacks.Listener only adds empty hooks here.
 */
public class BaseActivity<D extends ViewDataBinding, VM extends BaseMvvmViewModel> extends AppCompatActivity implements ForegroundCallbacks.Listener {
    private final static String TAG = BaseActivity.class.getSimpleName();
    /**
     * The permission groups below are matched by reference in the two-argument checkPermission to
     * choose an explanation text, so callers must pass these exact arrays to get a hint.
     */
    public String[] mLocationPermission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public String[] mCameraPermission = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    protected String[] mReadContactPermissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS};
    public String[] mStoragePermission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public String[] mCameraAndLocationPermission = new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    protected D mActivityDataBinding;
    protected VM mActivityViewModel;
    protected Context mBaseContext;
    protected CommonHttpLoader mLoader;
    /**
     * Only one pending permission callback is kept; each checkPermission call overwrites it, so
     * two overlapping requests deliver both results to the later callback.
     */
    CallbackPermissionCheck mCallback;
    PermissionsChecker mPChecker;
    /**
     * Request code shared by every permission request from this class; onRequestPermissionsResult
     * ignores any other code.
     */
    private final int PERMISSION_CHECKER_REQUEST_CODE = 4096;
    /**
     * Built once on first use and then reused, so the settings prompt is never stacked twice.
     */
    private Dialog mDlgNecessaryPms = null;
    /**
     * Kept across calls so onActivityResult can push the chosen coupon or score option back into
     * the popup that launched the picker.
     */
    PopupWindowPayBill mPopupWindowPay = null;
    DialogUtils mdialogGoPay = null;
    /**
     * Created lazily on the UI thread and reused, so repeated no-grab or pickup-timeout events
     * reuse one dialog each instead of opening new ones.
     */
    DialogUtils dialogUtilsNoGrab, dialogUtilsPickTimeout;
    /*定位,存储,电话状态*/
    public String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * Result of a permission check: onGrant when every requested permission is held or granted,
     * onRefuse otherwise.
     */
    public static interface CallbackPermissionCheck {
        public void onGrant();

        public void onRefuse();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0, the default, skips data binding entirely, and setViewModel is then not
        // called either, so a subclass that overrides only setViewModel gets no call.
        if (getLayoutId() != 0) {
            mActivityDataBinding = DataBindingUtil.setContentView(this, getLayoutId());
            setViewModel();
        }
        // The phone-number login screen is never added to ActivityManager, and onDestroy applies
        // the same test so the add and remove calls stay paired.
        if (!(this instanceof ActivityLoginInputPhoneNumber))
            ActivityManager.getInstance().addActivity(this);
        setStatusBarColor();
        // mBaseContext is assigned after setStatusBarColor, so that method must use this rather
        // than mBaseContext.
        mBaseContext = this;
        // The automatic first-run permission check only runs for builds where
        // LocalConfig.isNormalMarket is true.
        if (LocalConfig.isNormalMarket())
            applicationCheckPms();

    }

    private void applicationCheckPms() {//检测app权限
        // Runs only once per install and only from ActivityMain: the preference flag is cleared as
        // soon as the check is started, whatever the user then answers.
        if (PrefUtils.getBoolean("first_auto_check_pms_application", true) && this instanceof ActivityMain) {
            if (mDlgNecessaryPms == null || !mDlgNecessaryPms.isShowing()) {
                checkNecessaryPermission(this);
                PrefUtils.setBoolean("first_auto_check_pms_application", false);
            }
        }
    }

    /**
     * Subclasses return their layout resource; the default 0 makes onCreate skip binding.
     */
    protected int getLayoutId() {
        return 0;
    }

    /**
     * Hook called right after the binding is created; subclasses create mActivityViewModel here.
     */
    protected void setViewModel() {
    }

    /**
     * Chooses the status bar style from the concrete subclass: white for both login screens (only
     * on API 21 or higher), a title bar colour or white for ActivityMain depending on
     * LocalConfig.app_show_type, the main colour for the shop pay screen, and white for all
     * others.
     */
    private void setStatusBarColor() {
        if (this instanceof ActivityLoginInputPhoneNumber || this instanceof ActivityLoginInputVerificationCode) {
            if (Build.VERSION.SDK_INT >= 21) {
                StatusBar.setStatusBar(this, Color.WHITE);
            }
        } else if (this instanceof ActivityMain) {
            // With app_show_type 3 the main screen uses a white bar with mode 0; any other value
            // uses the title bar colour with mode 1.
            if (LocalConfig.app_show_type != 3)
                StatusBar.setStatusBar(this, ContextCompat.getColor(this, R.color.title_bar_color), 1, true);
            else
                StatusBar.setStatusBar(this, Color.WHITE, 0, true);
        } else if (this instanceof ShopActivitySpecificShopPay) {
            StatusBar.setStatusBar(this, ContextCompat.getColor(this, R.color.app_main_color), 1, false);
        } else {
            StatusBar.setStatusBar(this, Color.WHITE);
        }
    }

    /**
     * Switches between the white style while a drawer is open and the title bar colour style used
     * by ActivityMain when it closes.
     */
    protected void setDrawerLayoutStatusBarColor(boolean isOpen) {
        if (isOpen) {
            StatusBar.setStatusBar(this, Color.WHITE, 0, true);

        } else {
            StatusBar.setStatusBar(this, ContextCompat.getColor(this, R.color.title_bar_color), 1, true);

        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Every subclass that restores instance state calls ActivityMain.startAllThread, not only
        // ActivityMain itself.
        ActivityMain.startAllThread();
    }

    @Override
    protected void onDestroy() {
        if (!(this instanceof ActivityLoginInputPhoneNumber))
            ActivityManager.getInstance().removeActivity(this);

        // Cancels the network tasks registered for this class before the base teardown, so their
        // callbacks are not delivered to a destroyed screen.
        cancelTaskPost();
        super.onDestroy();
    }

    /**
     * Tasks are grouped in TaskHttpPost.mTaskHashMap by the activity's class name, not by
     * instance, so every task stored under this class name is cancelled and the entry removed.
     */
    private void cancelTaskPost() {
        String key = this.getClass().getName();
        List<TaskHttpPost> linkedList = TaskHttpPost.mTaskHashMap.get(key);
        if (linkedList != null) {
            for (TaskHttpPost taskHttpPost : linkedList) {
                taskHttpPost.cancel(true);
            }
            TaskHttpPost.mTaskHashMap.remove(key);
            // The list is emptied after it has been unmapped, so anything still holding a
            // reference to it sees no tasks.
            linkedList.clear();
        }
    }

    /**
     * Shows the given hint, if it is non-empty, before requesting location permissions.
     */
    public void checkLocationPermission(final CallbackPermissionCheck callback, String hint) {
        checkPermission(mLocationPermission, callback, hint);
    }

    public void checkCameraPermission(final CallbackPermissionCheck callback, String hint) {
        checkPermission(mCameraPermission, callback, hint);
    }

    /**
     * Uses the two-argument overload, which supplies the built-in storage explanation.
     */
    public void checkStoragePermission(final CallbackPermissionCheck callback) {
        checkPermission(mStoragePermission, callback);
    }

    public void checkCameraAndLocationPermission(final CallbackPermissionCheck callback) {
        checkPermission(mCameraAndLocationPermission, callback);
    }

    /**
     * The hint is chosen by array identity: passing mStoragePermission gives the storage text,
     * while a new array with the same contents, such as the one built in makeCall, matches nothing
     * and gets null, so no explanation dialog is shown.
     */
    public void checkPermission(final String[] permission, final CallbackPermissionCheck callback) {
        checkPermission(permission, callback, permission == mCameraPermission ? "1.相机权限使用说明：用于扫描，拍照场景.\r\n\n 2.存储权限使用说明：用于读取本地图片，以及下载图片到本地等场景"
                : permission == mLocationPermission ? "1.位置权限使用说明：用于获取周围推荐，地图展示等场景." : permission == mStoragePermission ? "1.存储权限使用说明：" +
                        "用于读取本地图片，以及下载图片到本地等场景"
                : permission == mCameraAndLocationPermission ? "1.相机权限使用说明：用于拍摄图片，扫描等场景.\r\n\n 2.位置权限使用说明：用于记录拍摄的地址，周围推荐等场景." :
                permission == mReadContactPermissions ? "1.手机状态使用说明：用于极光推送等初始化场景.\r\n\n 2.读取联系人信息使用说明：用于用户信息的填写，便于快速填写联系人信息.\r\n\n" +
                        "3.通讯录使用说明：用于快速联系通讯录中联系人等场景." : null);
    }

    /**
     * If nothing is missing, onGrant runs at once. Otherwise, on API 23 or higher, an explanation
     * dialog is shown first when the hint is non-empty, or the system request is made directly.
     * Below API 23 a missing permission cannot be requested at runtime, so onRefuse is called.
     */
    public void checkPermission(final String[] permission, final CallbackPermissionCheck callback, String hint) {
        if (mPChecker == null) mPChecker = new PermissionsChecker(this);
        mCallback = callback;
        if (mPChecker.lacksPermissions(permission)) {
            if (!TextUtils.isEmpty(hint) && Build.VERSION.SDK_INT >= 23) {
                showPermissionHintDlg(hint, permission, PERMISSION_CHECKER_REQUEST_CODE);
            } else if (Build.VERSION.SDK_INT >= 23)
                requestPermissions(permission, PERMISSION_CHECKER_REQUEST_CODE);
            else if (mCallback != null) mCallback.onRefuse();
        } else {
            if (mCallback != null) mCallback.onGrant();
        }
    }

    /**
     * Only the right button goes on to the system request. The left button just closes the dialog,
     * and in that case the stored callback is never called.
     */
    private void showPermissionHintDlg(String hint, final String[] permissions, final int requestCode) {
        new DialogUtils(this, 2, hint)
                .setDialogParams(true, false)
                .setTitle("权限说明")
                .setHintTextSize(12)
                .setHintGravity(Gravity.LEFT)
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickRight() {
                        if (Build.VERSION.SDK_INT >= 23)
                            requestPermissions(permissions, requestCode);
                    }

                    @Override
                    public void onClickLeft() {

                    }
                }).show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are delivered only when the checker and a callback exist; onGrant requires every
        // entry in grantResults to be granted according to the checker.
        if (requestCode == PERMISSION_CHECKER_REQUEST_CODE) {
            if (mPChecker != null && mCallback != null) {
                if (mPChecker.hasAllPermissionsGranted(grantResults)) {
                    mCallback.onGrant();
                } else {
                    mCallback.onRefuse();
                }
                return;
            }
        }
    }

    /**
     * Shows a tip through Utils using mBaseContext, so it must not be called before onCreate has
     * run.
     */
    public void showTips(String message) {
        Utils.showTips(mBaseContext, message);
    }

    /**
     * Posted to the UI thread so it can be called from push or background code; the bill id
     * travels as the int extra "page_data".
     */
    public void startBillActivity(int userBillId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mBaseContext, ActivityBillLogistcs.class);
                intent.putExtra("page_data", userBillId);
                mBaseContext.startActivity(intent);
            }
        });
    }

    /**
     * Needs both call and phone-state permissions. The platform's service number is dialled
     * directly, while any other number is first swapped for a virtual number from the server. If
     * permission is refused, Utils.openCallDialog is shown instead.
     */
    public void makeCall(final Context context, final String phoneNumber) {//直拨与虚拟拨打
        String[] permissions = new String[]{Manifest.permission.CALL_PHONE
                , Manifest.permission.READ_PHONE_STATE};
        checkPermission(permissions, new CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                if (isServerPhoneNumber(phoneNumber))//打平台
                    Utils.doCall(context, phoneNumber);
                else//打配送，走虚拟号码
                    getVirtualPhoneNumber(phoneNumber);
            }

            @Override
            public void onRefuse() {
                Utils.openCallDialog(context);
            }
        });
    }

    /**
     * True only for a non-empty number equal to the current user's servicePhoneNumber, so an empty
     * or null number always takes the virtual-number path.
     */
    private boolean isServerPhoneNumber(String phoneNumber) {
        return !TextUtils.isEmpty(phoneNumber) && phoneNumber.equals(LocalConfig.getUserInfo().servicePhoneNumber);
    }

    /**
     * Asks the server to pair the logged-in user's number as caller with the given callee. Both
     * values are inserted into the JSON text as they are, with no escaping.
     */
    private void getVirtualPhoneNumber(final String phoneNumber) {
        final UserInfo userInfo = LocalConfig.getUserInfo();
        String dataString = String.format("{\n" +
                "\t\"interface\": \"query_virtual_phone_number\",\n" +
                "\t\"caller\": \"%s\",\n" +
                "\t\"callee\": \"%s\"\n" +
                "}", userInfo.phoneNumber, phoneNumber);
        new TaskHttpPost(this, dataString, null, null, new PostCallBack() {
            @Override
            public void onSuccess(final String response) {
                // A null response is treated as a network error; an empty string would instead
                // fail to parse and only be printed.
                if (response == null) {
                    Toast.makeText(BaseActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int returnCode = jsonObject.getInt("returnCode");
                        // On success, a short notice tells the user which login number to dial
                        // from. It is set to close itself after 2000 ms, and its callback dials
                        // the returned vPhoneNumber. Any non-zero returnCode shows a busy message.
                        if (returnCode == 0) {
                            final String virtualPhone = jsonObject.getString("vPhoneNumber");
                            new DialogUtils(BaseActivity.this, 0).setHint("请使用登录号码：" + userInfo.phoneNumber + "\u62E8\u6253")
                                    .setAutoDismissMills(2000).setDialogParams(true, false)
                                    .setCallbackWithoutChoose(new DialogUtils.CallbackWithoutChoose() {
                                        @Override
                                        public void onCallback() {
                                            Utils.doCall(BaseActivity.this, virtualPhone);
                                        }
                                    }).show();
                        } else {
                            MyToast.showToast(BaseActivity.this, "系统忙线中，请稍后再试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBecameForeground() {
    }

    @Override
    public void onBecameBackground() {
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Refresh hook for subclasses, invoked by bilStatusChanged, payForBill and a successful
     * cancelBill; the base version does nothing.
     */
    protected void OnRefresh() {

    }

    //第一次启动时检查应用权限
    private void checkNecessaryPermission(final Context context) {
        // Requests the location, storage and phone-state group without an explanation dialog. Only
        // a refusal leads to the settings prompt; a grant needs no action.
        checkPermission(permissions, new CallbackPermissionCheck() {
            @Override
            public void onGrant() {

            }

            @Override
            public void onRefuse() {
                showNecessaryPermissionDlg(context);
            }
        });
    }

    //提示打开应用权限
    public void showNecessaryPermissionDlg(final Context context) {
        // The dialog is built once and stays bound to the context passed on the first call; later
        // calls only re-show it if it is hidden.
        if (mDlgNecessaryPms == null) {
            mDlgNecessaryPms = new AlertDialog.Builder(context).setTitle("手机缺少定位、存储、获取电话状态权限")
                    .setMessage("您需要在系统权限设置中打开").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Routes to a vendor-specific permission screen for three families of
                            // device brands, compared in lower case, and otherwise to the app's
                            // detail settings page.
                            String brand = Build.BRAND;//手机品牌
                            if (TextUtils.equals(brand.toLowerCase(), "redmi") || TextUtils.equals(brand.toLowerCase(), "xiaomi")) {//小米
                                Utils.gotoMiuiPermission(context);//适配小米
                            } else if (TextUtils.equals(brand.toLowerCase(), "meizu")) {
                                Utils.gotoMeizuPermission(context);
                            } else if (TextUtils.equals(brand.toLowerCase(), "huawei") || TextUtils.equals(brand.toLowerCase(), "honor")) { //华为
                                Utils.gotoHuaweiPermission(context);
                            } else {
                                Utils.getAppDetailSettingIntent(context);
                            }
                        }
                    }).setCancelable(false).create();
        }
        // Guard keeps repeated refusals from calling show on a dialog already on screen.
        if (!mDlgNecessaryPms.isShowing())
            mDlgNecessaryPms.show();
    }

    /**
     * Answers another user's request to share a sign lock: the right button sends authStatus 1
     * (agree), the left sends 2 (disagree).
     */
    public void dealSignLockAuth(final UserActivityMessage bean) {
        String hint = String.format("快盆用户%s %s申请签收锁 %s的共享,是否同意？", bean.userName, bean.getSecretPhone(), bean.zipCode);
        new DialogUtils(this, 2).setDialogParams(true, true).setHint(
                hint).setBtnRightText("同意").setBtnLeftText("不同意")
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickRight() {
                        query_deal_auth(bean, 1);
                    }

                    @Override
                    public void onClickLeft() {
                        query_deal_auth(bean, 2);
                    }
                }).show();
    }

    /**
     * Posts the decision with the request code and the requesting user's id. Success is silent;
     * only a non-zero returnCode or an empty response shows a message.
     */
    private void query_deal_auth(UserActivityMessage bean, int status) {
        String dataString = new RequestBody().addParams("interface", "confirm_sign_lock_auth")
                .addParams("code", bean.code).addParams("authStatus", status).addParams("authedUserId", bean.authedUserId)
                .getDataString();
        new TaskHttpPost(this, dataString, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                } else {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getInt("returnCode") != 0)
                            MyToast.showToast(mBaseContext, "处理失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }

    public void showDealSignLockInfo(final UserActivityMessage bean) {

        String hint = "";
        // authStatus selects the message: 0 request still pending, 1 accepted, 2 refused, 3 your
        // share was revoked. Any other value leaves the hint empty, but the dialog is still shown.
        switch (bean.authStatus) {
            case 0:
                hint = String.format("向快盆用户%s %s申请签收锁 %s的共享,暂未处理", bean.userName, bean.getSecretPhone(), bean.zipCode);
                break;
            case 1:
                hint = String.format("快盆用户%s %s已同意签收锁 %s共享申请", bean.userName, bean.getSecretPhone(), bean.zipCode);
                break;
            case 2:
                hint = String.format("快盆用户%s %s不同意 签收锁 %s共享申请", bean.userName, bean.getSecretPhone(), bean.zipCode);
                break;
            case 3:
                hint = String.format("快盆用户%s %s取消了您的 签收锁 %s的共享权限", bean.userName, bean.getSecretPhone(), bean.zipCode);
                break;
            default:
                hint = "";
                break;

        }
        new DialogUtils(this, 1).setDialogParams(true, true).setHint(
                hint).setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // When a share was revoked (status 3), the host implements SignLockInterface and
                // the revoked zip code equals the lock it is showing, the lock password and lock
                // detail screens are closed so the user loses access to that lock.
                if (bean.authStatus == 3 && BaseActivity.this instanceof SignLockInterface) {
                    SignLockInfoBean currentSignLockInfoBean = ((SignLockInterface) BaseActivity.this).getCurrentSignLockInfo();
                    if (currentSignLockInfoBean != null) {
                        if (TextUtils.equals(bean.zipCode, currentSignLockInfoBean.zipCode)) {
                            ActivityManager.getInstance().finishActivity(ActivitySetLockPwd.class);
                            ActivityManager.getInstance().finishActivity(ActivitySignLockDetail.class);
                        }
                    }
                }
            }
        }).show();

    }

    /**
     * A null address shows as an empty text; the dialog is closed only by its button, via the two
     * true flags passed to Utils.setDialogParams.
     */
    public void showDetailAddressDlg(String addressDetail) {
        final Dialog dlg = new Dialog(this, R.style.notitleDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_common_addressdetail, null);
        TextView tvHint = (TextView) view.findViewById(R.id.tv_hint);
        Button btn = (Button) view.findViewById(R.id.btn_know);
        tvHint.setText(addressDetail == null ? "" : addressDetail);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        Utils.setDialogParams(this, dlg, view, true, true);
        dlg.show();
    }

    /**
     * Null views are ignored. The click reads the view's current text, so the dialog always shows
     * what the TextView displays at click time.
     */
    public void setLookAddressDetailListener(TextView tvTargetAddress) {
        if (tvTargetAddress == null) return;
        tvTargetAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view instanceof TextView) {
                    showDetailAddressDlg(((TextView) view).getText().toString());
                }
            }
        });
    }

    /**
     * The popup is created once and reused, but its listener and bill are replaced on every call,
     * so results always refer to the latest bill.
     */
    public void showPopupwindowPay(BillInfo billInfo) {
        if (mPopupWindowPay == null)
            mPopupWindowPay = new PopupWindowPayBill(mBaseContext, true);

        mPopupWindowPay.setListener(new PopupWindowPayBill.OnPaySuccess() {
            @Override
            public void onSuccess() {
                // After a successful payment, the result dialog's onPay refreshes whichever screen
                // hosts it: the main order fragment's pending-bill query, or OnRefresh on the bill
                // list or bill detail screen.
                new PayResultDialog(mBaseContext, 0, new PayResultDialog.OnResultCallBack() {
                    @Override
                    public void onPay() {
                        if (mBaseContext instanceof ActivityMain)
                            ((FrameMainOrder) ((ActivityMain) mBaseContext).getmCurrentFrameMain()).query_bill_need_pay();
                        else if (mBaseContext instanceof ActivityBillList)
                            ((ActivityBillList) mBaseContext).OnRefresh();
                        else if (mBaseContext instanceof ActivityBillDetail)
                            ((ActivityBillDetail) mBaseContext).OnRefresh();
                    }
                }).show();
            }

            @Override
            public void onFailed() {
                MyToast.showToast(mBaseContext, "支付失败");
                if (mBaseContext instanceof ActivityBillDetail) {
                    ((ActivityBillDetail) mBaseContext).OnRefresh();
                }
            }
        });
        mPopupWindowPay.setmBillInfo(billInfo);
        // Anchored to the window's decor view with a 10 pixel vertical offset; the popup decides
        // its own size and placement inside.
        mPopupWindowPay.showAtLocation(this.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 10);
    }

    /**
     * A new dialog is built on every call and stored in mdialogGoPay; only "go to pay" acts, via
     * goPay with the same bill, which may be null.
     */
    public void showGoPay(final BillInfo billInfo) {
        mdialogGoPay = new DialogUtils(mBaseContext, 2).setDialogParams(true, false)
                .setHint("存在待付款订单，现在去付款？").setBtnLeftText("暂不付款").setBtnRightText("去付款")
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickRight() {//去付款
                        goPay(billInfo);
                    }

                    @Override
                    public void onClickLeft() {

                    }
                }).setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                });
        mdialogGoPay.show();

    }

    /**
     * With a null bill, as sent by query_bill_need_pay, the user is taken to the bill list, or an
     * already open list switches to its send list. With a bill, the payment popup opens directly.
     */
    public void goPay(BillInfo billInfo) {
        if (billInfo == null) {
            if (!(mBaseContext instanceof ActivityBillList)) {
                startActivity(new Intent(mBaseContext, ActivityBillList.class));
            } else {
                ((ActivityBillList) ActivityManager.getInstance().currentActivity()).goSendList();
            }
        } else {
            showPopupwindowPay(billInfo);
        }
    }

    /**
     * Three separate UI-thread posts: query the bill and offer payment, then OnRefresh when the
     * bill list is on top, then the main screen's pending-bill query when this is ActivityMain.
     * They run in posting order.
     */
    public void payForBill(final int userBillId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                query_bill_detail(userBillId, true);
            }
        });
        if (ActivityManager.getInstance().currentActivity() instanceof ActivityBillList)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OnRefresh();
                }
            });
        if (mBaseContext instanceof ActivityMain)
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((FrameMainOrder) ((ActivityMain) mBaseContext).getmCurrentFrameMain()).query_bill_need_pay();
                }
            });
    }

    /**
     * Like payForBill but without the list and main-screen refreshes; it only queries the bill and
     * offers to pay it.
     */
    public void payForBillNotify(final int userBillId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                query_bill_detail(userBillId, true);
            }
        });
    }

    /**
     * Forwarded straight to the subclass's OnRefresh.
     */
    public void bilStatusChanged() {
        OnRefresh();
    }

    /**
     * The loader is created on first use and reused. justPay chooses between the go-pay dialog and
     * the pickup-completed payment reminder once the bill has loaded; a failed lookup only shows a
     * toast.
     */
    private void query_bill_detail(final int userBillId, final boolean justPay) {
        if (mLoader == null)
            mLoader = new CommonHttpLoader(this, null);
        mLoader.queryBillDetail(userBillId, false, new BaseHttpLoader.CallBack2<BillInfo>() {

            @Override
            public void onSuccess(BillInfo obj) {
                if (justPay)
                    showGoPay(obj);
                else
                    showPayForBillNotify(obj);
            }

            @Override
            public void onFailed(BillInfo obj) {
                MyToast.showToast(mBaseContext, "未查询到该订单，请刷新重试");

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Reminder that pickup is done and payment is due; "go to pay" opens the payment popup for
     * this bill.
     */
    private void showPayForBillNotify(final BillInfo billInfo) {
        new DialogUtils(mBaseContext, 2).setDialogParams()
                .setHint("神传手已完成取件，请尽快完成付款，以免影响派送")
                .setBtnRightText("去支付").setBtnLeftText("暂不支付")
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickRight() {//去付款
                        goPay(billInfo);
                    }

                    @Override
                    public void onClickLeft() {

                    }
                }).setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        }).show();
    }

    /**
     * Only the presence of at least one unpaid bill matters. The go-pay dialog is opened with a
     * null bill, so accepting it leads to the bill list rather than a specific payment. It is
     * skipped on the initialize and login screens.
     */
    public void query_bill_need_pay() {
        // QueryBillsUser任务待支付 当前status==4&&queryType==1
        query_bill_need_pay(new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int returnCode = jsonObject.getInt("returnCode");
                        if (returnCode == 0) {
                            JSONArray orderList = jsonObject.getJSONArray("list");
                            if (orderList.length() > 0 && !(mBaseContext instanceof InitializeActivity) && !(mBaseContext instanceof ActivityLogin)) {
                                showGoPay(null);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * maxCount is 1 and startPos 0 because the caller only needs to know whether any such bill
     * exists.
     */
    public void query_bill_need_pay(PostCallBack postCallBack) {
        RequestBody requestBody = new RequestBody().addParams("interface", "query_bills_user").addParams("queryType", 1)
                .addParams("startPos", 0).addParams("currentStatus", 4).addParams("maxCount", 1);
        new TaskHttpPost(this, requestBody.getDataString(), null, null, postCallBack).execute();
    }

    /**
     * The dialog is built once, but its callback is rebound on every event so that "cancel order"
     * always cancels the latest bill id. The isShowing check stops a second event from stacking
     * another dialog.
     */
    public void noGrab(final int userBillId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialogUtilsNoGrab == null) {
                    dialogUtilsNoGrab = new DialogUtils(mBaseContext, 2)
                            .setDialogParams()
                            .setHint("附近暂无空闲的神传手，是否继续等待？")
                            .setBtnRightText("继续等待").setBtnLeftText("取消订单");

                }
                dialogUtilsNoGrab.setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickRight() {//继续等待

                    }

                    @Override
                    public void onClickLeft() {//取消订单
                        cancelWaitGrabTimeOutBill(userBillId);
                    }
                });
                if (!dialogUtilsNoGrab.isShowing())
                    dialogUtilsNoGrab.show();
            }
        });
    }

    /**
     * Same pattern as noGrab for a bill whose pickup time has passed; cancelling here goes through
     * the same cancel request.
     */
    public void pickUpTimeout(final int userBillId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialogUtilsPickTimeout == null) {
                    dialogUtilsPickTimeout = new DialogUtils(mBaseContext, 2)
                            .setDialogParams()
                            .setHint("订单已超过取件时间，您可以免责取消，也可以继续等待！")
                            .setBtnRightText("继续等待").setBtnLeftText("取消订单");

                }
                dialogUtilsPickTimeout.setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickRight() {//继续等待

                    }

                    @Override
                    public void onClickLeft() {//取消订单
                        cancelWaitGrabTimeOutBill(userBillId);
                    }
                });
                if (!dialogUtilsPickTimeout.isShowing())
                    dialogUtilsPickTimeout.show();
            }
        });
    }

    private void cancelWaitGrabTimeOutBill(int userBillId) {
        cancelBill(userBillId);
    }

    /**
     * Sends a user cancel with cancelTypeId 0 and an empty description. Success shows a toast and
     * calls OnRefresh, each known non-zero returnCode maps to its own tip, and any other code
     * shows a generic failure toast.
     */
    private void cancelBill(int userBillId) {
        String dataString = String.format("{\n" +
                "\t\"interface\": \"%s\",\n" +
                "\t\"userBillId\": %d,\n" +
                "\t\"cancelTypeId\": %d,\n" +
                "\t\"cancelDescription\": \"%s\"\n" +
                "}", "cancel_bill_by_user", userBillId, 0, "");
        new TaskHttpPost(this, dataString, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                // As in getVirtualPhoneNumber, only null counts as a network error; unparseable
                // text is only printed.
                if (response == null) {
                    Toast.makeText(mBaseContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int returnCode = jsonObject.getInt("returnCode");
                        if (returnCode == 0) {
                            MyToast.showToast(mBaseContext, "订单取消成功");
                            OnRefresh();
                        } else if (returnCode == 0x49) {
                            Utils.showTips(mBaseContext, "不可频繁取消订单");
                        } else if (returnCode == 0x51) {
                            Utils.showTips(mBaseContext, "订单配送中,无法取消");
                        } else if (returnCode == 0x52) {
                            Utils.showTips(mBaseContext, "订单配送完成,无法取消");
                        } else if (returnCode == 0x50) {
                            Utils.showTips(mBaseContext, "该订单已取消");
                        } else if (returnCode == 0x03EC) {
                            Utils.showTips(mBaseContext, "该订单不存在");
                        } else if (returnCode == 0x040C) {
                            Utils.showTips(mBaseContext, "订单已被确认，无法取消");
                        } else if (returnCode == 0x03FE) {
                            Utils.showTips(mBaseContext, "当前订单状态无法取消");
                        } else {
                            Toast.makeText(mBaseContext, "取消订单失败！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coupon picker result: it is applied only when the pay popup exists and the result is OK.
        // A null intent clears the coupon, otherwise the serializable "coupon_data" extra is
        // applied.
        if (requestCode == Constants.REQUEST_CODE_START_FOR_RESULT_COUPONT_BASE && resultCode == RESULT_OK && mPopupWindowPay != null) {
            if (data == null) {
                mPopupWindowPay.setmCoupon(null);//取消优惠券不用
            } else {
                CouponListBean couponListBean = (CouponListBean) data.getSerializableExtra("coupon_data");
                mPopupWindowPay.setmCoupon(couponListBean);
            }
        } else if (requestCode == Constants.REQUEST_CODE_START_FOR_RESULT_SCORE && resultCode == RESULT_OK) {
            // Score choice result: "useScore" defaults to 0 when absent and is passed to the popup
            // only if one exists.
            int scoreType = data.getIntExtra("useScore", 0);//用于支付时使用积分的标识
            if (mPopupWindowPay != null)
                mPopupWindowPay.setUseScoreType(scoreType);
        }
    }
}
