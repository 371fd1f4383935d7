/*
 * Shows the reasons a user can give for cancelling a bill and submits the cancellation. On create
 * it loads the reason list from `query_cancel_types` into an adapter-backed list, and, when a bill
 * id is passed, loads the bill's current status from `query_bill_detail_user`. Tapping a reason
 * enables the confirm button. Confirming opens a reusable dialog whose wording depends on that
 * status and the deduct rate. Confirming the dialog posts the cancel request, whose `returnCode`
 * decides whether the page closes with `RESULT_OK`, shows a tip and closes, opens the "too
 * frequent" dialog, or stays open with a failure toast. A soft-keyboard listener and the view
 * heights captured on first window focus drive the resizing of the scroll view and the confirm
 * area.
 */
package sjz.cn.bill.placeorder;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.adapter.CancelReasonAdapter;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.SoftKeyBoardListener;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.model.CancelBillReason;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.ui.RelativeLayoutRemark;

/**
 * 取消订单界面
 */
public class ActivityCancelBill extends BaseActivity{
    public static final int CANCEL_GRAB_BEFORE = 0;
    public static final int CANCEL_GRAB_AFTER = 1;
    public static final int RESULT_HAS_CANCELED_FAILED = 10;

    int mCancelType = CANCEL_GRAB_BEFORE;

    /**
     * 需要付钱取消订单时的当前订单状态
     */
    int mIndexNeedPayForCancelBill = 5;

    Dialog mDialogCancelBillFrequent;// 取消订单过于频繁时的提示

    /**
     * Built lazily on the first confirm and reused afterwards, so its buttons and callback are set
     * only once.
     */
    DialogUtils dialogUtilsCancelConfirm;  //dlg取消订单
    private int mPendingCancelId;
    private String mPendingCancelDes;

    Dialog mDialogCancelBillFailure;

    RelativeLayoutRemark mrlEtInputCancelReason;

    EditText metInputCancelReason;

    TextView mtvInputNumberRestrict;
    Button mbtnConfirmCancel;

    View mRlCancel;

    //进度条显示
    View mProgress;

    ListView mListView;
    CancelReasonAdapter myCancelReasonAdapter;

    /**
     * Backing list shared with `myCancelReasonAdapter`: the adapter's selected position is used
     * directly as an index into it, so entries must stay in server order and must not be
     * reordered.
     */
    List<CancelBillReason> mListData = new ArrayList<CancelBillReason>();

    public int[] mCancelReasonId;

    /**
     * `mBillId` 0 means no bill was passed, and the detail query is skipped. `pageType` 0 selects
     * the user endpoints and `platformType` 1; any other value selects `cancel_post_bill` and
     * `platformType` 2. `billCurrentStatus` stays -1 until the detail reply arrives, and `strFee`
     * stays empty until the reason list arrives.
     */
    int mBillId = 0;
    int pageType = 0;
    int billCurrentStatus = -1;
    String strFee="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_bill);
        initView();
        initData();
    }

    /**
     * Looks up the list, the remark box with its `EditText` and character counter, the confirm
     * area and button, and the shared progress view used by every request here.
     */
    private void initView() {
        mListView = (ListView) findViewById(R.id.lv_list_cancel_reason);

        // EditText 输入其他原因
        mrlEtInputCancelReason = (RelativeLayoutRemark) findViewById(R.id.rl_et_input_other_reason);

        metInputCancelReason = mrlEtInputCancelReason.getEditText();
        mtvInputNumberRestrict = mrlEtInputCancelReason.getTextView();
        mrlEtInputCancelReason.setSpecialCharFilter(this);

        mRlCancel = findViewById(R.id.rl_confirm_cancel);
        mbtnConfirmCancel = (Button) findViewById(R.id.btn_confirm_cancel);

        mProgress = findViewById(R.id.view_progress);
    }

    /**
     * Reads the bill id and page type from the launching intent and caches the reason box height
     * used by the keyboard layout code.
     */
    private void initData() {
        Intent intent = getIntent();
        mBillId = intent.getIntExtra("billId", 0);
        pageType = intent.getIntExtra("page_type_data", 0);
        mEditTextInputReasonHeight = getResources().getDimensionPixelSize(
                R.dimen.height_edt_input_cancel_reason);

        // `setListener` creates `myCancelReasonAdapter`, and the reason query's callback calls
        // `notifyDataSetChanged` on it, so the adapter must exist before the request is sent.
        setListener();
        query_bill_cancel_reason();
        // With no bill id the status stays -1, which the confirm dialog treats like any status
        // below 5.
        if (mBillId != 0)
            query_bill_detail();
    }

    /**查询订单详情
     *
     */
    private void query_bill_detail() {
        String dataString;
        // Requests the bill detail only to learn its current status for the confirm dialog text.
        dataString = new RequestBody().addParams("interface",
                "query_bill_detail_user").addParams("billId", mBillId)
                .getDataString();
        new TaskHttpPost(this, dataString, null,mProgress, new PostCallBack() {

            @Override
            public void onSuccess(String returnStr) {
                if (TextUtils.isEmpty(returnStr)) {
                    MyToast.showToast(mBaseContext,
                            getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(returnStr);
                    int returnCode = jsonObject
                            .getInt("returnCode");
                    // Any non-zero `returnCode` is ignored silently, leaving `billCurrentStatus`
                    // at -1.
                    if (returnCode == 0) {
                        Gson gson = new Gson();
                        // The whole reply object is mapped onto `BillInfo`, so `currentStatus` is
                        // read from its top level.
                        BillInfo billInfo = gson.fromJson(jsonObject.toString(),
                                BillInfo.class);
                        billCurrentStatus = billInfo.currentStatus;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }
    private void query_bill_cancel_reason() {
        String dataString;

        // `platformType` is derived from `pageType`: 0 gives 1, anything else gives 2.
        dataString = new RequestBody()
                .addParams("interface", "query_cancel_types")
                .addParams("platformType", pageType==0?1:2).getDataString();

        new TaskHttpPost(this, dataString, null,mProgress, new PostCallBack() {

            @Override
            public void onSuccess(String returnStr) {

                if (TextUtils.isEmpty(returnStr)) {
                    MyToast.showToast(mBaseContext,
                            getString(R.string.network_error));
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(returnStr);

                    int returnCode = jsonObject.getInt("returnCode");
                    // Each array element is converted to a `CancelBillReason` and appended to the
                    // list. The adapter is then told to redraw once, after the loop.
                    if (returnCode == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        Gson gson = new Gson();
                        CancelBillReason gotten;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            gotten = gson.fromJson(jsonArray.get(i).toString(),
                                    CancelBillReason.class);
                           // The rate comes from the top-level object, so every iteration writes
                           // the same value. For example, 20 gives "20%". If the list is empty,
                           // `strFee` stays empty.
                           strFee= jsonObject.getInt("deductRateForCancelingBill")+"%";
                            mListData.add(gotten);
                        }
                        myCancelReasonAdapter.notifyDataSetChanged();
                    }else{
                        // A non-zero `returnCode` leaves the list empty and only shows a toast.
                        MyToast.showToast(mBaseContext,"暂无数据");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    private void setListener() {
        // Binds the adapter to the list and handles reason taps. Choosing a reason is what enables
        // the confirm button.
        myCancelReasonAdapter = new CancelReasonAdapter(this, mListData);
        mListView.setAdapter(myCancelReasonAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter records the tapped position. `notifyDataSetChanged` makes the rows
                // redraw to show the new selection.
                myCancelReasonAdapter.setSelectItem(position);
                myCancelReasonAdapter.notifyDataSetChanged();
                setConfirmCancelEnable(true);
            }
        });
    }

    /**
     * Routes keyboard show and hide events to `OnSoftKeyBoard`. The listener is kept in a field so
     * `onDestroy` can release it.
     */
    private void initSoftKeyBoardLister() {
        mSoftKeyBoardListener = new SoftKeyBoardListener(this);
        OnSoftKeyBoard myOnSoftKeyBoard = new OnSoftKeyBoard();
        mSoftKeyBoardListener
                .setOnSoftKeyBoardChangeListener(myOnSoftKeyBoard);
    }

    private void setConfirmCancelEnable(boolean enable) {
        mbtnConfirmCancel.setEnabled(enable);
    }

    // 返回
    public void onBack(View view) {
        finish();
    }

    // 确认取消
    public void onConfirmCancel(View view) {
        // The adapter's selected position indexes `mListData` to get the reason's `cancelTypeId`.
        // The free text in the remark box is sent as the description alongside it.
        int mSelectedId = myCancelReasonAdapter.getSelectItem();

        // 弹出对话框确认取消订单
        dlgConfirmCancel(
                mListData.get(mSelectedId).cancelTypeId,
                metInputCancelReason.getText().toString());
    }

    private void dlgConfirmCancel(final int cancelId,final String cancelReasonDes) {

        // The default hint is kept when `pageType` is not 0, and also when the status is above 5.
        String hintWords = getString(R.string.cancel_bill_insist_grab_before);
        if(pageType == 0){
            // Status 1 gets a plain question. Statuses below 5, including -1 before the detail
            // reply, get the grab-before text. Status 5 gets the courier-duty text with the fee
            // filled in, for example "20%".
            if (billCurrentStatus == 1) {
                hintWords = "确认取消订单?";
            }else if(billCurrentStatus<5){
                hintWords = getString(R.string.cancel_bill_insist_grab_before);
            }
            else if (billCurrentStatus ==5 ) {
                hintWords = String.format(getString(
                        R.string.cancel_bill_grab_after_delieryman_duty), strFee);
            }
        }


        // The dialog and its right-button callback are built only on the first call. Later calls
        // only replace the hint and the pending reason.
        mPendingCancelId = cancelId;
        mPendingCancelDes = cancelReasonDes;
        if(dialogUtilsCancelConfirm ==null){
            dialogUtilsCancelConfirm = new DialogUtils(mBaseContext, 2)
                    .setDialogParams(true, true)
                    .setBtnLeftText("暂不取消")
                    .setBtnRightText("确定取消")
                    .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                        @Override
                        public void onClickRight() {
                            // The fields are read at click time, so the dialog sends the reason
                            // from the latest confirm press rather than from the press that first
                            // built it.
                            cancelBill(mPendingCancelId, mPendingCancelDes);
                        }

                        @Override
                        public void onClickLeft() {

                        }
                    });

        }
        dialogUtilsCancelConfirm.setHint(hintWords);
        // The hint is reset on every call because the status or the fee may have arrived since the
        // dialog was first built.
        dialogUtilsCancelConfirm.show();

    }

    private void showDlgCancelFrequent() {
        // Built once. The service phone number is read from `LocalConfig` at that moment, and both
        // buttons capture it.
        if (mDialogCancelBillFrequent == null) {
            final String serverPhoneNumber = LocalConfig.getUserInfo().servicePhoneNumber;

            mDialogCancelBillFrequent = new Dialog(this,
                    R.style.transparentFrameWindowStyle);
            LayoutInflater mInflater = LayoutInflater.from(this);
            View mDialogView = mInflater.inflate(
                    R.layout.dlg_cancel_bill_times_frequent, null);

            TextView mtvHint = (TextView) mDialogView.findViewById(R.id.tv_hint);
            if (!TextUtils.isEmpty(serverPhoneNumber)) {
                // The number is appended to the layout's existing hint text only when it is not
                // empty.
                mtvHint.setText(mtvHint.getText() + serverPhoneNumber);
            }

            // 关闭提示并退出界面
            mDialogView.findViewById(R.id.rl_cancel).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Closing this dialog also closes the page, so the user cannot retry
                            // the cancellation from it.
                            mDialogCancelBillFrequent.dismiss();
                            finish();
                        }


                    });

            mDialogView.findViewById(R.id.rl_call_server).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Places the call and dismisses the dialog, but keeps the page open.
                            makeCall(ActivityCancelBill.this, serverPhoneNumber);
                            mDialogCancelBillFrequent.dismiss();
                        }
                    });

            // Attaches the inflated view to the dialog. The two `true` flags are passed through to
            // the shared helper.
            Utils.setDialogParams(this, mDialogCancelBillFrequent, mDialogView,
                    true, true);
        }

        mDialogCancelBillFrequent.show();
    }


    // 取消订单
    private void cancelBill(int cancelReasonId,final String cancelReason) {
        // Builds the JSON body by hand. `JSONObject.quote` escapes the description and wraps it in
        // quotes, so the placeholder has no quotes of its own, while the ids are inserted as bare
        // integers.
        String dataString =null;
        if(pageType == 0){
             // `pageType` 0 posts `cancel_bill_by_user`, and every other value posts
             // `cancel_post_bill`, with the same fields.
             dataString = String
                    .format("{\n"
                                    + "	\"interface\": \"%s\",\n"
                                    + "	\"billId\": %d,\n"
                                    + "	\"cancelTypeId\": %d,\n"
                                    + "	\"cancelDescription\": %s\n"
                                    + "}", "cancel_bill_by_user",
                            mBillId, cancelReasonId, JSONObject.quote(cancelReason));

        }else{
             dataString = String
                    .format("{\n"
                                    + "	\"interface\": \"%s\",\n"
                                    + "	\"billId\": %d,\n"
                                    + "	\"cancelTypeId\": %d,\n"
                                    + "	\"cancelDescription\": %s\n"
                                    + "}", "cancel_post_bill",
                            mBillId, cancelReasonId, JSONObject.quote(cancelReason));
        }
        System.out.println(dataString);
        new TaskHttpPost(this, dataString, null,mProgress, new PostCallBack() {

            @Override
            public void onSuccess(String returnStr) {

                // Only `null` counts as a network error here. An empty reply makes the
                // `JSONObject` constructor throw and ends in the catch's failure toast.
                if (returnStr == null) {
                    Toast.makeText(ActivityCancelBill.this,
                            getString(R.string.network_error), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(returnStr);
                    int returnCode = jsonObject.getInt("returnCode");

                    // Success reports `RESULT_OK` to the caller and closes. Code 73 opens the "too
                    // frequent" dialog and leaves the page open.
                    if (returnCode == 0) {
                        setResult(RESULT_OK);
                        finish();
                    } else if (returnCode == 73) {
                        showDlgCancelFrequent();

                    } else if (returnCode == 81) {
                        // Codes 81, 82, 80, 1004, 1036 and 1022 each show a specific tip, and
                        // close the page through the tip's callback.
                        Utils.showTips(mBaseContext, "订单配送中,无法取消",new Utils.CallBackUtils(){

                            @Override
                            public void onBack() {
                                finish();
                            }
                        });

                    } else if(returnCode == 82){
                        Utils.showTips(mBaseContext, "订单配送完成,无法取消",new Utils.CallBackUtils(){

                            @Override
                            public void onBack() {
                                finish();
                            }
                        });
                    } else if (returnCode == 80) {
                        Utils.showTips(mBaseContext, "该订单已取消",new Utils.CallBackUtils(){

                            @Override
                            public void onBack() {
                                finish();
                            }
                        });

                    }
                    // 订单不存在
                    else if (returnCode == 1004) {
                        Utils.showTips(mBaseContext, "该订单不存在",new Utils.CallBackUtils(){

                            @Override
                            public void onBack() {
                                finish();
                            }
                        });
                    }
                    // 订单已被确认
                    else if (returnCode == 1036) {
                        Utils.showTips(mBaseContext, "订单已被确认，无法取消",new Utils.CallBackUtils(){

                            @Override
                            public void onBack() {
                                finish();
                            }
                        });
                    }
                    // 当前订单状态无法取消
                    else if (returnCode == 1022){

                        Utils.showTips(mBaseContext, "当前订单状态无法取消",new Utils.CallBackUtils(){

                            @Override
                            public void onBack() {
                                finish();
                            }
                        });
                    }
                    else {
                        // Any other code only toasts, so the user stays on the page and can
                        // confirm again.
                        Toast.makeText(ActivityCancelBill.this, "取消订单失败！",
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply is reported the same way as an unknown code.
                    Toast.makeText(ActivityCancelBill.this, "取消订单失败！",
                            Toast.LENGTH_SHORT).show();
                }

            }
        }).execute();
    }

    // 键盘弹出，一些布局尺寸的调整
    View mRootView, mRlTitle, mLlSvChild;
    /**
     * These heights are 0 until the first `onWindowFocusChanged` fills them in. The layout code
     * below depends on them being measured.
     */
    ScrollView mScrollView;
    int rootViewHeight = 0, scrollViewHeight = 0,
            llSvChildHeight = 0, btnConfirmHeight = 0;
    /**
     * Recomputed from dimension resources on each `setConfirmCancelMargin` call.
     */
    int marginTopBtnConfirm = 0, marginBottomBtnConfrim = 0;
    View mDlgInsistView;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The `mRootView` null check makes this run only once, on the first focus change, when the
        // views already have measured sizes. Later focus changes keep those first values even
        // after the layout is resized.
        if (mRootView == null) {
            mRootView = findViewById(R.id.root_view);
            mRlTitle = findViewById(R.id.rl_title);
            mScrollView = (ScrollView) findViewById(R.id.sv_view);
            mLlSvChild = findViewById(R.id.ll_sv_child);
            rootViewHeight = mRootView.getHeight();
            scrollViewHeight = mScrollView.getHeight();

            llSvChildHeight = mLlSvChild.getHeight();
            btnConfirmHeight = mbtnConfirmCancel.getHeight();
        }
    }

    /**
     * Receives show and hide events from `SoftKeyBoardListener` and keeps `mIsShowingKeyBoard` in
     * step with them.
     */
    class OnSoftKeyBoard
            implements
            SoftKeyBoardListener.OnSoftKeyBoardChangeListener {

        @Override
        public void keyBoardShow(int height) {
            mIsShowingKeyBoard = true;

            android.widget.RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mRlCancel
                    .getLayoutParams();

            // Gives the confirm area a fixed height of 46 + 24 + 43 = 113 dp, converted to pixels.
            layoutParams1.height = Utils.dip2px(46.0f) + Utils.dip2px(24.0f)
                    + Utils.dip2px(43.0f);
            mRlCancel.setLayoutParams(layoutParams1);
        }

        @Override
        public void keyBoardHide(int height) {
            // The flag is cleared before the call, so `setConfirmCancelMargin` takes its
            // keyboard-hidden branch, with the reason box at its resource height.
            mIsShowingKeyBoard = false;
            Resources res = getResources();
            setConfirmCancelMargin(res
                    .getDimensionPixelSize(R.dimen.height_edt_input_cancel_reason));
        }
    }

    /**
     * 输入其他原因的EditText的高度height_edt_input_cancel_reason
     */
    int mEditTextInputReasonHeight = 0;

    SoftKeyBoardListener mSoftKeyBoardListener;

    boolean mIsShowingKeyBoard = false;
    /**
     * The scroll view height seen the first time the keyboard branch runs. 0 means it has not been
     * recorded yet.
     */
    int mScrollViewInitHeightKeyBoardIsShow = 0;

    /**
     * 根据是否显示了自定义的EditText设置“确认取消”区域的高度和margin
     *
     * @param shouHeight 输入原因的EditText的高度，为0时表示未显示
     */
    private void setConfirmCancelMargin(int shouHeight) {
        // The margins are reset from resources first, so each call starts from the same base
        // values.
        Resources resources = getResources();

        marginTopBtnConfirm = resources
                .getDimensionPixelSize(R.dimen.margin_top_btn_cancel);

        marginBottomBtnConfrim = resources
                .getDimensionPixelSize(R.dimen.margin_bottom_btn_cancel);

        // With the keyboard hidden, the screen space left under the scroll content decides the
        // sizes. Either the confirm area shrinks to just the button and its margins and the scroll
        // view takes the rest, or the confirm area fills all leftover space.
        if (!mIsShowingKeyBoard) {
            if (shouHeight == 0) {
                // 隐藏了填写原因的EditText
                marginTopBtnConfirm = resources
                        .getDimensionPixelSize(R.dimen.margin_top_btn_cancel_no_edittext);

                // Example: root 1000 and content 700 leave 300, which is more than, say, 20 + 80 +
                // 20 = 120. The confirm area becomes 300 and the scroll view 700.
                int blankHeight = rootViewHeight - llSvChildHeight;

                int mbtnConfirmHeightNoEdittext = btnConfirmHeight
                        + marginTopBtnConfirm + marginBottomBtnConfrim;

                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mRlCancel
                        .getLayoutParams();
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mScrollView
                        .getLayoutParams();

                // 只够剩余“确定取消”的空间
                if (blankHeight <= mbtnConfirmHeightNoEdittext) {
                    // Not enough room: the confirm area gets exactly the button plus its margins,
                    // and the scroll view is cut to fit, so it scrolls.
                    layoutParams2.height = rootViewHeight
                            - mbtnConfirmHeightNoEdittext;
                    mScrollView.setLayoutParams(layoutParams2);

                    layoutParams1.height = mbtnConfirmHeightNoEdittext;
                    mRlCancel.setLayoutParams(layoutParams1);
                } else if (blankHeight > mbtnConfirmHeightNoEdittext) {

                    // Enough room: the confirm area takes all remaining height, and the scroll
                    // view is sized to its content.
                    layoutParams1.height = rootViewHeight - llSvChildHeight - 0;
                    mRlCancel.setLayoutParams(layoutParams1);

                    layoutParams2.height = llSvChildHeight;
                    mScrollView.setLayoutParams(layoutParams2);
                }

            } else {
                // Example with a box height of 200: 1000 - 700 - 200 = 100, which is at most 120.
                // The scroll view becomes 880 and the confirm area 120.
                int sizeNeedRemain = rootViewHeight - llSvChildHeight
                        - shouHeight;

                int blankHeight = marginTopBtnConfirm + btnConfirmHeight
                        + marginBottomBtnConfrim;

                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mRlCancel
                        .getLayoutParams();
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mScrollView
                        .getLayoutParams();

                // 只够剩余“确定取消”的空间
                if (sizeNeedRemain <= blankHeight) {
                    layoutParams2.height = rootViewHeight - blankHeight;
                    mScrollView.setLayoutParams(layoutParams2);

                    layoutParams1.height = blankHeight;
                    mRlCancel.setLayoutParams(layoutParams1);
                } else if (sizeNeedRemain > blankHeight) {
                    // Otherwise the confirm area takes what remains, and the scroll view grows by
                    // the box height.
                    layoutParams1.height = rootViewHeight - llSvChildHeight
                            - shouHeight;
                    mRlCancel.setLayoutParams(layoutParams1);

                    layoutParams2.height = llSvChildHeight
                            + shouHeight;
                    mScrollView.setLayoutParams(layoutParams2);
                }
            }

            // The margins are applied as padding inside the confirm area, because its height set
            // above already includes them.
            mRlCancel.setPadding(0, marginTopBtnConfirm, 0, marginBottomBtnConfrim);
        } else {
            RelativeLayout.LayoutParams layoutParamsScrollView = (RelativeLayout.LayoutParams) mScrollView
                    .getLayoutParams();
            // Recorded only once, so the later ± adjustments are always made from the same base
            // instead of adding up.
            if (mScrollViewInitHeightKeyBoardIsShow == 0) {
                mScrollViewInitHeightKeyBoardIsShow = layoutParamsScrollView.height;
            }

            if (shouHeight == 0) {// 软键盘弹出时EditText被隐藏，scrollview需要调整
                // Example: base 800 and box 150 give 650 when the box is hidden, and 950
                // otherwise.
                layoutParamsScrollView.height = mScrollViewInitHeightKeyBoardIsShow
                        - mEditTextInputReasonHeight;
            } else { // 软键盘弹出时shouHeight不等于0，进行调整
                layoutParamsScrollView.height = mScrollViewInitHeightKeyBoardIsShow
                        + mEditTextInputReasonHeight;
            }

            mScrollView.setLayoutParams(layoutParamsScrollView);
        }
    }

    @Override
    protected void onDestroy() {
        // Null check: the listener exists only if `initSoftKeyBoardLister` was called. It is
        // released before `super.onDestroy()`.
        if (mSoftKeyBoardListener != null) {
            mSoftKeyBoardListener.onDestory();
        }
        super.onDestroy();
    }
}
