/*
 * Lets the user pick a box type for an order, either from the list the server returns or by
 * scanning a box's QR code, and hands the choice back to the calling screen. On start it reads the
 * data origin from the intent, attaches an adapter over an empty list and requests the available
 * box specs; the reply fills the list and re-marks any selection passed in under BOX_TYPE. Tapping
 * a list row or the no-basin option, or a successful scan lookup, puts a SjzBoxSpecs under
 * BOX_TYPE and finishes. A scan first checks camera permission, then opens the capture screen and
 * looks the code up on the server.
 */
package sjz.cn.bill.placeorder.placeorder_member;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.adapter.SjzBoxSpecsOptAdapter;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.model.SjzBoxSpecs;
import sjz.cn.bill.placeorder.scan_qrcode.tool.ToolsCaptureActivity;

public class ActivityBoxTypeNew extends BaseActivity {

    public static final String BOX_TYPE = "box_type";
    /**
     * This extra tells which flow opened the screen; its value is one of the two constants below
     * and is passed on to the adapter.
     */
    public static final String DATA_ORIGIN = "data_origin"; // 进入该页面的来源
    public static final int DATA_ORIGIN_CREATE_BILL = 0;    // 创建单子
    public static final int DATA_ORIGIN_COOPERATION = 1;    // 用户使用本人快盒与合作渠道对接
    /**
     * Source-only marker annotation with no members; it is not kept in compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DataOrigin { }

    private int mDataOrigin = DATA_ORIGIN_CREATE_BILL;

    /**
     * Request code for the scanner screen; onActivityResult acts only on results that carry this
     * code.
     */
    private final int RESULT_BOX_VALUE = 103;
    View mProgressView;

    Gson mGson = new Gson();
    List<SjzBoxSpecs> mBoxSpecsArr = null;      //存放所有盒型列表
    ListView mBoxSpecsListView = null;              //盒型列表View
    SjzBoxSpecsOptAdapter mBoxAdapter = null;       //盒型适配器
    ImageView mivNoBasin;
    View mrlRight;
    /**
     * Sentinel for the no-basin choice; an incoming BOX_TYPE extra is compared with it through
     * equals to restore its checked icon instead of a list row.
     */
    SjzBoxSpecs mNoBasin = new SjzBoxSpecs(0, "无需快盆", 0);
    private final int ERROR_CODE_BOX_IS_USING = 2009;                   // 快盆正在使用中，请使用其他快盆
    private final int ERROR_CODE_BOX_CHECK_UNQUALITIED = 2018;          // 快盆检验不合格，请使用其他快盆

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_box_type_member);

        mrlRight = findViewById(R.id.rl_right);
        mivNoBasin = (ImageView) findViewById(R.id.iv_no_basin);
        mBoxSpecsListView = (ListView) findViewById(R.id.lv_box_specs);
        mProgressView = findViewById(R.id.progress_public_layout);

        initData();
    }

    private void initData() {
        // When the extra is missing, the create-bill origin is used.
        mDataOrigin = getIntent().getIntExtra(ActivityBoxTypeNew.DATA_ORIGIN, DATA_ORIGIN_CREATE_BILL);

        // dealWithResult later clears and refills this same list object and then notifies the
        // adapter.
        mBoxSpecsArr = new ArrayList<SjzBoxSpecs>();
        mBoxAdapter = new SjzBoxSpecsOptAdapter(ActivityBoxTypeNew.this, mBoxSpecsArr, mDataOrigin, true);
        mBoxSpecsListView.setAdapter(mBoxAdapter);
        init_box_list();

        query_box_specs();
    }

    private void init_box_list() {
        mBoxSpecsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SjzBoxSpecs box = mBoxSpecsArr.get(position);
                // dealWithResult never adds null specs, so this guard shows a prompt only if a
                // null entry is present.
                if (box == null) {
                    Toast.makeText(ActivityBoxTypeNew.this, "请先选择快盆类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                // The chosen spec travels as a Serializable extra, and back(true, ...) returns it
                // with RESULT_CANCELED.
                intent.putExtra(BOX_TYPE, box);
                back(true, intent);
            }
        });
    }

    /**********************************************************
     * 函数介绍：请求个人可用盒型
     **********************************************************/
    private void query_box_specs() {
        RequestBody body = new RequestBody();
        body.addParams("interface","query_box_specs");
        body.addParams("queryAll",0);
        // The callback hands the raw reply straight to dealWithResult, which also copes with a
        // null reply.
        new TaskHttpPost(this,body.getDataString(),null, mProgressView, new PostCallBack() {
            @Override
            public void onSuccess(String strValue) {
                dealWithResult(strValue);
            }
        }).execute();
    }

    /**********************************************************
     * 函数介绍：解析盒型列表并恢复已选项
     **********************************************************/
    private void dealWithResult(String strValue) {
        // Entries are first gathered in a local list, so a null reply, a nonzero returnCode or a
        // parse failure still replaces what is shown. For example, a nonzero code clears all
        // earlier rows, and a JSONException on the third entry keeps only the first two.
        List<SjzBoxSpecs> boxSpecses = new ArrayList<>();
        try {
            if (strValue != null) {
                JSONObject json = new JSONObject(strValue);
                int returnCode = json.getInt("returnCode");
                if (returnCode == 0) {
                    JSONArray jsonArray = json.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject boxSpecsObj = jsonArray.getJSONObject(i);
                        SjzBoxSpecs specs = mGson.fromJson(boxSpecsObj.toString(), SjzBoxSpecs.class);
                        if (specs != null) {
                            // Each server spec is tagged with item type 2 and marked as not owned
                            // by the user before it is shown.
                            specs.setBoxItemType(2);
                            specs.isUserOwnBox = false;
                            boxSpecses.add(specs);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mBoxSpecsArr.clear();
        mBoxSpecsArr.addAll(boxSpecses);
        mBoxAdapter.notifyDataSetChanged();
        // The earlier selection is restored only after the refill, so the new entries are already
        // in the list when the adapter is told which spec to mark.
        SjzBoxSpecs specs = (SjzBoxSpecs) this.getIntent().getSerializableExtra(BOX_TYPE);
        if (specs != null) {
            if (specs.equals(mNoBasin)) {
                setNoBasinSelect(true);
            } else {
                mBoxAdapter.initSelectedBoxSpecs(specs);
            }
        }
    }

    /**
     * 设置无需快盆的选中状态
     */
    private void setNoBasinSelect(boolean isSelect) {
        // Only the icon changes here; no result is set and the screen stays open.
        int res = isSelect ? R.drawable.icon_select_item : R.drawable.icon_unselect_item;
        mivNoBasin.setImageResource(res);
    }

    /**
     * 扫描二维码下单
     */
    private void scanBoxPlaceorder() {
        // mCameraPermission comes from BaseActivity; if it is refused, the Utils camera dialog is
        // shown and no scan starts.
        super.checkPermission(mCameraPermission, new BaseActivity.CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                doScan();
            }

            @Override
            public void onRefuse() {
                Utils.openCameraDialog(ActivityBoxTypeNew.this);
            }
        });
    }

    /**
     * 执行扫码
     */
    private void doScan () {
        Intent intent = new Intent(this, ToolsCaptureActivity.class);
        startActivityForResult(intent, RESULT_BOX_VALUE);
    }

    public void onBack(View view) {
        back(false, null);
    }

    public void onBoxExplain(View view) {
        // Shows the box explanation page user_guide.html through Utils.load_web_page.
        Utils.load_web_page(this, "", "user_guide.html", null);
    }

    /**
     * With isfinish true the screen finishes with RESULT_CANCELED and the given intent, which
     * holds the selection. With false it finishes with RESULT_OK and no data; the back button and
     * back key take this path. The chosen box therefore arrives only with the canceled result
     * code.
     */
    private void back(boolean isfinish, Intent intent) {
        if (isfinish) {
            this.setResult(RESULT_CANCELED, intent);
            finish();
        } else {
            this.setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 点击无需快盆点击事件
     */
    public void onClickNoBasin(View view) {
        Intent intent = new Intent();
        intent.putExtra(BOX_TYPE, mNoBasin);
        back(true, intent);
    }

    /**
     * 点击扫码下单
     */
    public void onClickScanBox(View view) {
        // The no-basin icon and the list selection are cleared as soon as scanning starts, before
        // any scan result arrives, so a cancelled scan leaves nothing marked.
        scanBoxPlaceorder();
        setNoBasinSelect(false);
        mBoxAdapter.initSelectedItem(-1);
        mBoxAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the scanner request that have RESULT_OK and extras are handled;
        // anything else is ignored without a message.
        if (requestCode == RESULT_BOX_VALUE && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            String strResult = data.getExtras().getString("extra_string");
            // The raw text under extra_string is first reduced by Utils.getSjzScanCode and then
            // checked by Utils.isLegalBoxCode before any network call.
            strResult = Utils.getSjzScanCode(strResult);
            // 进行合法性校验
            if (Utils.isLegalBoxCode(strResult)) {
                query_box_platform(strResult);
            } else {
                Toast.makeText(this, getString(R.string.scan_error_qrcode), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /********************************************************************************
     * 函数介绍：请求指定的boxCode对应的快递平台
     ********************************************************************************/
    private void query_box_platform(final String boxCode) {
        // The request JSON is assembled by text formatting, with boxCode placed inside the quotes
        // of the boxCode field.
        String strReq = String.format("{\n" +
                "\t\"interface\": \"query_express_platform\",\n" +
                "\t\"boxCode\": \"%s\"\n" +
                "}\n", boxCode);

        // No progress view is passed for this lookup; a null reply shows the network-error toast
        // instead of being parsed.
        new TaskHttpPost(this,strReq,null, null, new PostCallBack() {
            @Override
            public void onSuccess(String strValue) {
                if (strValue == null) {
                    MyToast.showToast(ActivityBoxTypeNew.this, getString(R.string.network_error));
                } else {
                    queryBoxSuccess(strValue, boxCode);
                }
            }
        }).execute();
    }

    private void queryBoxSuccess(String strValue, String strResult) {
        try {
            JSONObject json = new JSONObject(strValue);
            int returnCode = json.getInt("returnCode");
            // On success all four fields are required. A missing key throws a JSONException that
            // is only printed, so the screen stays open with no message.
            if (returnCode == 0) {
                int expressPlatformType = json.getInt("expressPlatformType");
                String zipCode = json.getString("zipCode");
                String lastZipCode = json.getString("lastZipCode");
                int labelId = json.getInt("labelId");

                Intent intent = new Intent();
                intent.putExtra("platform", expressPlatformType);
                intent.putExtra("zipCode", zipCode);
                intent.putExtra("lastZipCode", lastZipCode);
                intent.putExtra("labelId", labelId);
                intent.putExtra("boxCode", strResult);
                // The whole reply is also parsed as a SjzBoxSpecs and its type set to 3, so the
                // intent carries both the separate platform fields and a spec marked as scanned.
                SjzBoxSpecs specs = mGson.fromJson(strValue, SjzBoxSpecs.class);
                specs.type = 3;
                intent.putExtra(BOX_TYPE, specs);

                back(true, intent);
            } else if (returnCode == 2007) {
                MyToast.showToast(this, "快盆异常，请使用其他快盆");
            } else if (returnCode == 1017) {
                MyToast.showToast(this, "快盆不在自己名下，无权操作此快盆");
            } else if (returnCode == ERROR_CODE_BOX_IS_USING) {
                MyToast.showToast(this, "快盆正在使用中，请使用其他快盆");
            } else if (returnCode == 2011) {
                MyToast.showToast(this, "快盆使用次数已超过上限，请使用其他快盆");
            } else if (returnCode == 2015) {
                MyToast.showToast(this, "快盆没有购买者，不可使用，请使用其他快盆");
            } else if (returnCode == ERROR_CODE_BOX_CHECK_UNQUALITIED) {
                MyToast.showToast(this, "快盆检验不合格，请使用其他快盆");
            } else if (returnCode == 888) {
                MyToast.showToast(this, getString(R.string.scan_error_qrcode));
            } else {
                MyToast.showToast(this, "未获取到该快盆信息");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The back key is consumed and takes the same path as onBack, finishing with RESULT_OK and
        // no data; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back(false, null); // 返回按钮监听
            ret = true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
