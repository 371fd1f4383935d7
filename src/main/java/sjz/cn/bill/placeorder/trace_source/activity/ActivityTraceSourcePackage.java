/*
 * Drives the packing step of one trace-source order: the screen lists boxes already packed, lets
 * the user scan a new box, enter a product name and weight, and send the pack, and it can delete
 * packs or end packing. When the window first gains focus, the screen measures how tall the list
 * may grow and then loads the first page. Pull-down reloads the list, and pull-up loads the next
 * page of ten. Every server reply updates the shared list `mListData` and the per-spec count map
 * `mMapSpecs` before the adapter, the summary counts and the button layout are redrawn. Adding a
 * box runs through the camera scanner, a `scan_qrcode_user` lookup, the input dialog and then
 * `add_trace_source_pack`.
 */
package sjz.cn.bill.placeorder.trace_source.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.mybox.model.ScanBoxInfoNew;
import sjz.cn.bill.placeorder.scan_qrcode.tool.ToolsCaptureActivity;
import sjz.cn.bill.placeorder.trace_source.adapter.AdapterBoxProductAdd;
import sjz.cn.bill.placeorder.trace_source.model.BoxProductInfo;
import sjz.cn.bill.placeorder.trace_source.model.SpecsInfo;

/**
 * Acts as the adapter's delete listener and as the pull-to-refresh listener for both directions,
 * so deletes, reloads and paging all reach this activity.
 */
public class ActivityTraceSourcePackage extends BaseActivity implements AdapterBoxProductAdd.OnDeleteListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * Intent extra holding the order id that goes into every request; if it is missing, `initData`
     * reads 0.
     */
    public static final String KEY_TRACESOURCE_ID = "key_tracesource_id"; // 单号
    /**
     * Intent extra that turns on adding, deleting and finishing; if it is missing, `initData`
     * reads true, so operation is allowed.
     */
    public static final String KEY_ISABLE_OPERATION = "key_able_operation"; // 能否操作
    
    int mTraceSourceId; // 当前的单号
    boolean isAbleToOperate; // 能否操作（添加快盒，提交打包）

    PullToRefreshRecyclerView mPtrView;
    View mllBoxSum;
    TextView mtvBoxSum, mtvBox5Count, mtvBox6Count, mtvBox10Count;
    /**
     * Holds the three spec-count labels in display order; `showBoxSpecs` fills them from the
     * sorted spec map and ignores any spec beyond the third.
     */
    TextView[] mTextViewBoxs = new TextView[3];

    List<BoxProductInfo> mListData;
    RecyclerView mRecyclerView;
    AdapterBoxProductAdd mAdapter;
    View mrlAddBox;
    Button mbtnFinish;
    /**
     * Request code for the scanner activity; `onActivityResult` acts only on results that carry
     * this code.
     */
    final int RESULT_BOX_VALUE = 0x10;
    Gson mGson = new Gson();
    int mStartPos = 0;
    /**
     * Page size sent as `maxCount` on each list query.
     */
    final int MAX_COUNT = 10;

    /**
     * Maps spec type (a String key) to its box count (an Integer value). Being a TreeMap, it
     * iterates in key order, which fixes which label shows which spec.
     */
    TreeMap mMapSpecs = new TreeMap();

    /**
     * Dialog views are kept as fields and reassigned each time a dialog is built, so they always
     * refer to the dialog opened most recently.
     */
    View vDlgView, vClose, llProductType, llProductWeight, llBtnConfirm;
    EditText edInputProductType, edInputProductWeight;
    Button btnDlgSubmit;
    /**
     * Product name and weight in kilograms typed into the dialog; the text watchers update them,
     * and `setDlgSubmitEnabled` and the submit click read them.
     */
    private String mInputProductType = "";
    private double mInputProductWeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trace_source_package);
        // Views must be found before `initData`, because that method hides buttons and sets the
        // adapter on the RecyclerView.
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.v_status_icon2).setBackgroundResource(R.drawable.shape_round_yellow);
        findViewById(R.id.v_status_icon3).setBackgroundResource(R.drawable.shape_round_yellow);
        findViewById(R.id.v_1).setBackgroundResource(R.color.yellow_color);
        findViewById(R.id.v_2).setBackgroundResource(R.color.yellow_color);
        ((TextView)findViewById(R.id.ll_2)).setTextColor(Color.BLACK);
        ((TextView)findViewById(R.id.ll_3)).setTextColor(Color.BLACK);
        mRlRoot = findViewById(R.id.rl_root);
        mllList = findViewById(R.id.ll_list);
        mllBoxSum = findViewById(R.id.ll_sum);
        mrlAddBox = findViewById(R.id.rl_add_box);
        mPtrView = (PullToRefreshRecyclerView) findViewById(R.id.ptr_box_list);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView = mPtrView.getRefreshableView();
        // BOTH enables pull-down, which reloads from position 0, and pull-up, which appends the
        // next page.
        mPtrView.setMode(PullToRefreshBase.Mode.BOTH);
        mPtrView.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(manager);

        mbtnFinish = (Button) findViewById(R.id.btn_finish);

        mtvBoxSum = (TextView) findViewById(R.id.tv_box_sum);
        mtvBox5Count = (TextView) findViewById(R.id.tv_box5_count);
        mtvBox6Count = (TextView) findViewById(R.id.tv_box6_count);
        mtvBox10Count = (TextView) findViewById(R.id.tv_box10_count);
        mTextViewBoxs[0] = mtvBox5Count;
        mTextViewBoxs[1] = mtvBox6Count;
        mTextViewBoxs[2] = mtvBox10Count;
    }

    private void initData() {
        Intent intent = getIntent();

        mTraceSourceId = intent.getIntExtra(KEY_TRACESOURCE_ID, 0);
        isAbleToOperate = intent.getBooleanExtra(KEY_ISABLE_OPERATION, true);

        // Hides the add row and the finish button when operation is off; the adapter gets the same
        // flag so it can limit deleting too.
        showDiffByPermission();

        mListData = new ArrayList<>();
        // The adapter shares this same list instance, so in-place edits followed by
        // `notifyDataSetChanged` are enough to refresh it.
        mAdapter = new AdapterBoxProductAdd(this, mListData, 0, isAbleToOperate);
        mAdapter.setOnDeleteListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void showDiffByPermission() {
        if (!isAbleToOperate) {
            mrlAddBox.setVisibility(View.GONE);
            mbtnFinish.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one page request and merges the reply into the list. A refresh starts at 0; paging
     * starts at the current list size. For example, with 10 rows loaded, pull-up asks for startPos
     * 10 and maxCount 10.
     */
    private synchronized void query_has_package_box(final boolean isRefresh ) {
        int startPos = isRefresh ? 0 : mListData.size();

        String request = String.format("{\n" +
                        "\t\"interface\": \"query_trace_source_pack_list\",\n" +
                        "\t\"traceSourceId\": %d,\n" +
                        "\t\"startPos\": %d,\n" +
                        "\t\"maxCount\": %d\n" +
                        "}"
                , mTraceSourceId, startPos, MAX_COUNT);

        new TaskHttpPost(this, request, null, null, new PostCallBack() {

            @Override
            public void onSuccess(String result) {
                // Ends the pull animation before any error check, so the spinner stops even when
                // the request fails.
                if (mPtrView != null) {
                    mPtrView.onRefreshComplete();
                }

                if (result == null)
                {
                    MyToast.showToast(ActivityTraceSourcePackage.this,getString(R.string.network_error));
                    return;
                }

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int retCode = jsonObj.getInt("returnCode");
                    if (retCode == 0) {
                        // Only a refresh clears the rows and rebuilds the spec counts. A page
                        // append keeps the existing rows and leaves the counts alone, because
                        // those come from the first page's `specsInfo_list`.
                        if (isRefresh) {
                            mListData.clear();
                        }

                        if (isRefresh) {
                            getBoxCount(jsonObj);
                        }

                        JSONArray boxInfoArray = jsonObj.getJSONArray("boxInfo_list");
                        for (int i = 0; i < boxInfoArray.length(); i++) {
                            // Each array element is parsed back to JSON text and mapped onto
                            // `BoxProductInfo` by Gson.
                            BoxProductInfo boxInfo = mGson.fromJson(boxInfoArray.get(i).toString(), BoxProductInfo.class);
                            mListData.add(boxInfo);
                        }
                        notifyDataSetChanged();
                        // The finish button is enabled only while at least one packed box is
                        // listed.
                        setBtnSumbitEnabled();
                    } else {
                        String errMsg = jsonObj.getString("errorMsg");
                        Toast.makeText(ActivityTraceSourcePackage.this, "查询失败：" + errMsg, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * Copies each spec's `boxCount` from `specsInfo_list` into the map, overwriting any earlier
     * count for the same spec type, and then redraws the summary.
     */
    private void getBoxCount(JSONObject returnJson) throws JSONException {
        JSONArray specInfoArray = returnJson.getJSONArray("specsInfo_list");
        for (int i = 0; i < specInfoArray.length(); i++) {
            SpecsInfo specsInfo = mGson.fromJson(specInfoArray.getJSONObject(i).toString(), SpecsInfo.class);
            mMapSpecs.put(specsInfo.specsType, specsInfo.boxCount);
        }
        showBoxSpecs();
    }

    /**
     * Walks the sorted map into at most three labels, shown as "type：count", and sums only the
     * counts it showed. With {A:2, B:0, C:3} the labels read A：2, B：0, C：3, the total is 5, and
     * the summary row is visible.
     */
    private void showBoxSpecs() {
        Iterator iterator = mMapSpecs.entrySet().iterator();
        int index = 0, sum = 0;
        while (iterator.hasNext() && index < mTextViewBoxs.length) {
            Map.Entry entry = (Map.Entry) iterator.next();
            mTextViewBoxs[index++].setText((String)entry.getKey() + "：" + (Integer)entry.getValue());

            sum += (Integer)entry.getValue();
        }

        mtvBoxSum.setText("总数：" + sum);

        // INVISIBLE rather than GONE keeps the row's space in the layout when the total is zero.
        if (sum == 0) {
            mllBoxSum.setVisibility(View.INVISIBLE);
        } else {
            mllBoxSum.setVisibility(View.VISIBLE);
        }
    }

    public void onClickBack(View view) {
        finish();
    }

    public void onClickAddBox(View view) {
        // The scanner opens only after camera permission is granted; a refusal shows the helper's
        // camera dialog instead.
        super.checkPermission(mCameraPermission, new BaseActivity.CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                doScanBox();
            }

            @Override
            public void onRefuse() {
                Utils.openCameraDialog(ActivityTraceSourcePackage.this);
            }
        });
    }

    /**
     * Asks the server to close packing for this order. On returnCode 0 it reports RESULT_OK to the
     * caller and closes; any other code keeps the screen open with a failure toast.
     */
    public void onClickFinish(View view) {
        String request = String.format("{\n" +
                "  \"interface\" : \"end_trace_source_pack\",\n" +
                "  \"traceSourceId\" : %d\n" +
                "}", mTraceSourceId);

        new TaskHttpPost(this, request, null, null, new PostCallBack() {

            @Override
            public void onSuccess(String result) {
                if (result == null)
                {
                    MyToast.showToast(ActivityTraceSourcePackage.this,getString(R.string.network_error));
                    return;
                }

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int retCode = jsonObj.getInt("returnCode");
                    if (retCode == 0) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        MyToast.showToast(ActivityTraceSourcePackage.this,"提交失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * Deletes on the server first, then updates the local state. Counts, list and buttons change
     * only after returnCode 0, so a failed delete leaves the screen unchanged.
     */
    @Override
    public void onDelete(final int position) {
        // The item is taken now, before the request, and the same position is removed in the
        // callback. This relies on the list not being reordered while the request is running.
        final BoxProductInfo boxProductInfo = mListData.get(position);

        String request = String.format("{\n" +
                "\t\"interface\": \"delete_trace_source_pack\",\n" +
                "\t\"traceSourceId\": %d,\n" +
                "\t\"packId\": %d\n" +
                "}", mTraceSourceId, boxProductInfo.packId);

        new TaskHttpPost(this, request, null, null, new PostCallBack() {

            @Override
            public void onSuccess(String result) {
                if (result == null)
                {
                    MyToast.showToast(ActivityTraceSourcePackage.this,getString(R.string.network_error));
                    return;
                }

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int retCode = jsonObj.getInt("returnCode");
                    if (retCode == 0) {
                        // Lowers the count for the removed box's spec by one and redraws the
                        // summary before the row itself is removed.
                        int count = (int)mMapSpecs.get(boxProductInfo.specsType);
                        mMapSpecs.put(boxProductInfo.specsType, count - 1);
                        showBoxSpecs();

                        mListData.remove(position);
                        notifyDataSetChanged();
                        setBtnSumbitEnabled();
                        MyToast.showToast(ActivityTraceSourcePackage.this,"删除成功");
                    } else {
                        MyToast.showToast(ActivityTraceSourcePackage.this,"删除失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    private void doScanBox() {
        Intent intent = new Intent(this, ToolsCaptureActivity.class);

        // The result comes back through `onActivityResult` with this request code.
        startActivityForResult(intent, RESULT_BOX_VALUE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_BOX_VALUE && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                // The scanner returns its text under "extra_string"; the helper turns it into a
                // box code, which must pass the legality check before any server call.
                String msg = Utils.getSjzScanCode(data.getExtras().getString("extra_string"));

                if (Utils.isLegalBoxCode(msg)) {
                    query_box_info(msg);
                } else {
                    MyToast.showToast(this, getString(R.string.scan_error_qrcode));
                }
            } else {
                MyToast.showToast(this, getString(R.string.scan_error_qrcode));
            }
        }
    }

    /**
     * Looks up a scanned code. Codes 2001 and 0 both carry box details and are passed on; 888
     * means the QR code is not recognised; any other code is a generic failure.
     */
    public void query_box_info(final String boxCode) {
        String request = String.format("{\n" +
                "\t\"interface\": \"scan_qrcode_user\",\n" +
                "\t\"qrCode\": \"%s\"\n" +
                "}", boxCode);

        new TaskHttpPost(this, request, null, null, new PostCallBack() {

            @Override
            public void onSuccess(String result) {
                if (result == null) {
                    Toast.makeText(ActivityTraceSourcePackage.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int returnCode = jsonObj.getInt("returnCode");

                    if (returnCode == 2001 || returnCode == 0) {
                        dealWithScanBox(boxCode, jsonObj);
                    } else if (returnCode == 888) {
                        Toast.makeText(ActivityTraceSourcePackage.this, getString(R.string.scan_error_qrcode), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ActivityTraceSourcePackage.this, "获取快盒信息失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * A reply that contains `deliveryType` marks the box as in use and stops here. Otherwise the
     * box can be packed only when `currentStatus` is 0.
     */
    private void dealWithScanBox(String boxCode, JSONObject jsonObj) throws JSONException {
        if (jsonObj.has("deliveryType")) {
            MyToast.showToast(this, "此快盒正在使用中，请扫描其他快盒");
        } else {
            ScanBoxInfoNew scanBoxInfo = mGson.fromJson(jsonObj.toString(), ScanBoxInfoNew.class);
            if (scanBoxInfo == null || scanBoxInfo.boxInfo == null) {
                MyToast.showToast(this, "获取快盒信息失败");
                return;
            }

            ScanBoxInfoNew.BoxInfo boxInfo = scanBoxInfo.boxInfo;
            if (boxInfo.currentStatus == 0) {
                // Copies the scanned box's codes, spec weight and spec type into a new pack entry.
                // The dialog later fills in the name, weight and address, and the server adds
                // `packId` and the image.
                BoxProductInfo boxProductInfo = new BoxProductInfo();
                boxProductInfo.boxCode = boxCode;
                boxProductInfo.zipCode = boxInfo.zipCode;
                boxProductInfo.lastZipCode = boxInfo.lastZipCode;
                boxProductInfo.boxSpecsWeight = boxInfo.boxSpecsWeight;
                boxProductInfo.specsType = boxInfo.specsType;

                // 打开选择商品Dlg
                showPackageDlg(boxProductInfo);
            } else {
                MyToast.showToast(this, "此快盒正在使用中，请扫描其他快盒");
            }
        }
    }

    private void showPackageDlg(final BoxProductInfo boxProductInfo) {
        // The inputs are activity fields shared by every dialog, so they are reset here; otherwise
        // a new dialog would start with the last box's values and could enable submit straight
        // away.
        mInputProductType = ""; // 清空之前记录
        mInputProductWeight = 0;

        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);

        LayoutInflater inflater = LayoutInflater.from(this);
        View mainView = inflater.inflate(R.layout.dlg_trace_source_package_product, null);

        initViewDlg(boxProductInfo, dialog, mainView);

        Utils.setDialogParams(this, dialog, mainView, true, true);
        dialog.show();
    }

    private void initViewDlg(final BoxProductInfo boxProductInfo, final Dialog dialog, View mainView) {
        vDlgView = mainView.findViewById(R.id.ll_dlg_view);
        vClose = mainView.findViewById(R.id.rl_close);
        llProductType = mainView.findViewById(R.id.ll_product_type);
        llProductWeight = mainView.findViewById(R.id.ll_product_weight);
        llBtnConfirm = mainView.findViewById(R.id.ll_btn_confirm);

        TextView tvBoxCode = (TextView) mainView.findViewById(R.id.tv_box_code);
        TextView tvBoxType = (TextView) mainView.findViewById(R.id.tv_box_type);
        edInputProductType = (EditText) mainView.findViewById(R.id.et_input_product_type);
        edInputProductWeight = (EditText) mainView.findViewById(R.id.et_input_package_weight);
        // The hint shows the spec weight divided by 1000, the same kilogram limit the weight
        // watcher enforces.
        edInputProductWeight.setHint(String.format("请输入%sKG以内的重量，例如：%s"
                , boxProductInfo.boxSpecsWeight / 1000, boxProductInfo.boxSpecsWeight / 1000));
        // Opens a numeric keyboard that allows a decimal point.
        edInputProductWeight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        btnDlgSubmit = (Button) mainView.findViewById(R.id.btn_confirm);

        // The dialog shows the box's `lastZipCode` as its code, not the raw scanned `boxCode`.
        tvBoxCode.setText(boxProductInfo.lastZipCode);
        tvBoxType.setText(boxProductInfo.specsType);

        initDlgListener(boxProductInfo, dialog);
    }

    private void initDlgListener(final BoxProductInfo boxProductInfo, final Dialog dialog) {
        edInputProductType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the typed name, or an empty string, and then re-checks whether submit may
                // be enabled.
                if (s.length() > 0) {
                    mInputProductType = s.toString();
                } else {
                    mInputProductType = "";
                }
                setDlgSubmitEnabled();
            }
        });

        edInputProductWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    try {
                        String st = s.toString();
                        // 小数点后面两位
                        int lastPoint = st.lastIndexOf(".");
                        // Accepts at most two digits after the last point. For "1.23", the point
                        // is at 1 and the length is 4, so 3 >= 3 passes. For "1.234", 3 >= 4 fails
                        // and the field is cleared.
                        if (lastPoint < 0 || (lastPoint + 2) >= (st.length() - 1)) {
                            double doubleNum = Double.parseDouble(s.toString());
                            // Rejects weights above the spec limit in kilograms. Clearing the
                            // field runs this watcher again with empty text, which resets the
                            // weight to 0.
                            if (doubleNum > (boxProductInfo.boxSpecsWeight / 1000)) {
                                edInputProductWeight.setText("");
                                MyToast.showToast(ActivityTraceSourcePackage.this,
                                        "输入数字超过最大重量 " + boxProductInfo.boxSpecsWeight / 1000 + "KG");
                            } else {
                                mInputProductWeight = doubleNum;
                            }
                        } else {
                            edInputProductWeight.setText("");
                            MyToast.showToast(ActivityTraceSourcePackage.this,"小数点后最多两位");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyToast.showToast(ActivityTraceSourcePackage.this,"请输入数字");
                        edInputProductWeight.setText("");
                    }
                } else {
                    mInputProductWeight = 0;
                }
                setDlgSubmitEnabled();
            }
        });

        btnDlgSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission needs a current location, because its address is sent as the pack
                // address.
                if (GDLocationClient.mCurrentAmapLocation == null) {
                    MyToast.showToast(view.getContext(), "未获取到位置信息");
                    return;
                }

                boxProductInfo.productDetailName = mInputProductType;
                // Converts kilograms to thousandths and truncates to int; for example, 2.5 kg is
                // sent as 2500.
                boxProductInfo.weight = (int) (mInputProductWeight * 1000);
                boxProductInfo.packAddress = GDLocationClient.mCurrentAmapLocation.getAddress();

                submitPackageInfo(boxProductInfo, dialog);
            }
        });

        vClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // A tap on the dialog body hides the soft keyboard when it appears to be open.
        vDlgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSoftKeyboardShowing(view.getContext())) {
                    Utils.hideInputMethod(view.getContext(), view);
                }
            }
        });

        // Empty listeners make these rows clickable, so a tap there is handled by the row instead
        // of being passed to an enclosing clickable view such as the dialog body, which hides the
        // keyboard.
        llProductType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        llProductWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        llBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    // 判断软键盘是否显示
    private boolean isSoftKeyboardShowing(Context context) {
        boolean show = false;
        if (context != null && context instanceof Activity) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            int height = decorView.getHeight();
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            // Treats the keyboard as shown when the visible frame ends above two thirds of the
            // decor height. For a height of 1800, the cutoff is 1200, so a visible bottom of 1000
            // counts as showing.
            if (height * 2 / 3 > r.bottom) {
                show = true;
            }
        }
        return show;
    }

    private void setDlgSubmitEnabled() {
        // Submit needs a non-empty product name and a weight above zero; both are updated by the
        // watchers.
        if (TextUtils.isEmpty(mInputProductType) || mInputProductWeight <= 0) {
            btnDlgSubmit.setEnabled(false);
        } else {
            btnDlgSubmit.setEnabled(true);
        }
    }

    /**
     * `JSONObject.quote` adds the surrounding quotes and escapes the name and address, which is
     * why those placeholders have no quotes. The box code is placed inside literal quotes as it
     * stands.
     */
    private void submitPackageInfo(final BoxProductInfo boxProductInfo, final Dialog dialog) {
        String request = String.format("{\n" +
                "\t\"interface\": \"add_trace_source_pack\",\n" +
                "\t\"traceSourceId\": %d,\n" +
                "\t\"boxCode\": \"%s\",\n" +
                "\t\"productDetailName\": %s,\n" +
                "\t\"weight\": %d,\n" +
                "\t\"packAddress\": %s\n" +
                "}", mTraceSourceId, boxProductInfo.boxCode, JSONObject.quote(boxProductInfo.productDetailName)
                , boxProductInfo.weight, JSONObject.quote(boxProductInfo.packAddress));

        new TaskHttpPost(this, request, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                if (result == null) {
                    Toast.makeText(ActivityTraceSourcePackage.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int returnCode = jsonObj.getInt("returnCode");

                    if (returnCode == 0) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // The server's `packId` is stored on the entry, because a later delete
                        // sends it back to identify the pack.
                        boxProductInfo.packId = jsonObj.getInt("packId");
                        boxProductInfo.boxImageURL = jsonObj.getString("boxImageURL");
                        mListData.add(boxProductInfo);

                        notifyDataSetChanged();
                        setBtnSumbitEnabled();

                        // Starts a new spec at 1 or adds one to the existing count, so the summary
                        // matches the list without a reload.
                        if (!mMapSpecs.containsKey(boxProductInfo.specsType)) {
                            mMapSpecs.put(boxProductInfo.specsType, 1);
                        } else {
                            int count = (int)mMapSpecs.get(boxProductInfo.specsType);
                            mMapSpecs.put(boxProductInfo.specsType, count + 1);
                        }
                        showBoxSpecs();
                    } else {
                        Toast.makeText(ActivityTraceSourcePackage.this, "添加失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    // 一进来就请求列表
    boolean isFirst = true;
    /**
     * Runs once, on the first focus change. By then the layout has been measured, so the root
     * height and view tops used for the maximum height are available before the first load.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (isFirst) {
            isFirst = false;
            mRecyclerViewMaxHeight = getRecyclerViewMaxHeight();
            query_has_package_box(true);
        }

    }

    View mRlRoot, mllList;
    int mRecyclerViewMaxHeight = 0;
    /**
     * Refreshes the adapter and then changes the layout. An empty list gets a fixed 80dp area with
     * the finish button just below it. Otherwise the list takes the computed maximum height and
     * the button is pinned to the bottom of the parent.
     */
    private void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();

        RelativeLayout.LayoutParams lpBtn = (RelativeLayout.LayoutParams) mbtnFinish.getLayoutParams();
        if (mListData.size() == 0) {
            LinearLayout.LayoutParams lpPtrView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpPtrView.height = Utils.dip2px(80);
            mPtrView.setLayoutParams(lpPtrView);

            // Each branch removes the rule the other branch adds, so switching between empty and
            // non-empty never leaves both rules on the button.
            lpBtn.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);  //取消相对于父布局底部
            lpBtn.addRule(RelativeLayout.BELOW,mllList.getId());
            mbtnFinish.setLayoutParams(lpBtn);
        } else {
            LinearLayout.LayoutParams lpPtrView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lpPtrView.height = mRecyclerViewMaxHeight;
            mPtrView.setLayoutParams(lpPtrView);

            lpBtn.removeRule(RelativeLayout.BELOW);  //取消位于列表下方
            lpBtn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mbtnFinish.setLayoutParams(lpBtn);
        }
    }

    /**
     * The space left for the list is the root's measured height minus the list block's top, the
     * refresh view's top and a bottom allowance. With a root of 2000, a block top of 300, a view
     * top of 100 and an allowance of 300 px, the list gets 1300.
     */
    private int getRecyclerViewMaxHeight() {
        int maxHeight = 0;
        // 最大高度： maxHeight = 父布局高度 - 列表布局top - 列表top - 底部占用高度
        int totalMarginHeight = isAbleToOperate ? Utils.dip2px(48) + Utils.dip2px(9) + Utils.dip2px(46) + Utils.dip2px(8) : Utils.dip2px(8);

        maxHeight = mRlRoot.getMeasuredHeight() - mllList.getTop() - mPtrView.getTop() - totalMarginHeight;
        return maxHeight;
    }

    private void setBtnSumbitEnabled() {
        if (mListData.size() == 0) {
            mbtnFinish.setEnabled(false);
        } else {
            mbtnFinish.setEnabled(true);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down reloads from position 0 and also rebuilds the spec counts.
        query_has_package_box(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up appends the next page, starting at the current number of rows.
        query_has_package_box(false);
    }
}
