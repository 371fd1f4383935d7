/*
 * Lets the user choose the box for an order, either a spec from the server list, the synthesized
 * "no box" entry or a scanned box, and returns the choice to the caller. initData builds the
 * adapter over the shared mBoxSpecsArr and starts query_box_specs. dealWithResult refills that
 * list and marks the selection passed in under BOX_TYPE. Tapping a row or the no-box option
 * finishes at once with the spec under BOX_TYPE. Scanning first checks camera permission, then
 * opens the capture screen; onActivityResult validates the code and query_box_platform asks the
 * server about it, and queryBoxSuccess returns the box data or shows an error toast.
 */
package sjz.cn.bill.placeorder.placeorder_old;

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

/**
 * 快盒分类
 */
public class ActivityBoxTypeNew extends BaseActivity {
    /**
     * SOURCE retention means this marker is dropped at compile time and lists no allowed values,
     * so nothing at runtime restricts mDataOrigin to the two constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DataOrigin {
    }

    /**
     * 数据来源于：创建单子界面
     */
    final public static int DATA_ORIGIN_CREATE_BILL = 0;
    /**
     * 数据来源于：跳转合作单位界面
     */
    final public static int DATA_ORIGIN_COOPERATION = 1;

    //区分订单数据
    final static public String DATA_ORIGIN = "data_origin";
    /**
     * Read from the launching intent in initData, defaulting to the create-bill origin, and handed
     * to the adapter.
     */
    private
    @DataOrigin
    int mDataOrigin = DATA_ORIGIN_CREATE_BILL;

    /**
     * Intent key used both ways: initData's caller passes the previous selection under it, and
     * every result this screen returns carries the chosen spec under it.
     */
    final static public String BOX_TYPE = "box_type";
    //扫描快盒的请求码
    private final int RESULT_BOX_VALUE = 103;

    Gson mGson = new Gson();
    //快盒分类网络数据
    List<SjzBoxSpecs> mBoxSpecsArr = null;
    ListView mBoxSpecsListView = null;
    /**
     * The adapter holds the same list instance as mBoxSpecsArr, so the list is refilled in place
     * (clear/addAll) and never reassigned, followed by notifyDataSetChanged.
     */
    SjzBoxSpecsOptAdapter mBoxAdapter = null;

    /**
     * Shows the selected or unselected icon for the no-box option, switched by setNoBasinSelect.
     */
    ImageView mivNoBasin;
    //不需要快盒,无与快盒的数据,合成一个
    SjzBoxSpecs mNoBasin = new SjzBoxSpecs(0, "无需快盆", 0);

    /**
     * Passed to the spec query so it is shown while that request runs; the scanned-box query
     * passes null instead.
     */
    View mProgressView;
    View mrlRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_type_member);

        mrlRight = findViewById(R.id.rl_right);
        mivNoBasin = findViewById(R.id.iv_no_basin);
        mBoxSpecsListView = findViewById(R.id.lv_box_specs);
        mProgressView = findViewById(R.id.progress_public_layout);

        // Must run after the views are looked up, because initData attaches the adapter to
        // mBoxSpecsListView.
        initData();
    }

    private void initData() {
        mDataOrigin = getIntent().getIntExtra(DATA_ORIGIN, DATA_ORIGIN_CREATE_BILL);

        mBoxSpecsArr = new ArrayList<>();
        mBoxAdapter = new SjzBoxSpecsOptAdapter(this, mBoxSpecsArr, mDataOrigin, true);
        mBoxSpecsListView.setAdapter(mBoxAdapter);

        init_box_list();
        query_box_specs();
    }

    //快盒
    private void init_box_list() {
        mBoxSpecsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes mBoxSpecsArr directly; a null entry shows a "choose a
                // type first" toast instead of returning.
                SjzBoxSpecs specs = mBoxSpecsArr.get(position);
                if (specs == null) {
                    Toast.makeText(ActivityBoxTypeNew.this, "请先选择快盆类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(BOX_TYPE, specs);
                back(true, intent);
            }
        });
    }

    //查询 box_specs
    private void query_box_specs() {
        // Asks the query_box_specs interface with queryAll set to 0.
        String sql = new RequestBody()
                .addParams("interface", "query_box_specs")
                .addParams("queryAll", 0)
                .getDataString();

        final TaskHttpPost post = new TaskHttpPost(this, sql, null, mProgressView,
                new PostCallBack() {
                    @Override
                    public void onSuccess(String mrString) {
                        dealWithResult(mrString);
                    }
                });
        post.execute();
    }

    private void dealWithResult(String mrString) {
        String boxType;
        // Entries are gathered in a local list and then swapped into mBoxSpecsArr. A null response
        // or a nonzero returnCode leaves the shown list empty. A JSONException part-way keeps the
        // entries parsed before it, e.g. two of five.
        List<SjzBoxSpecs> boxSpecses = new ArrayList<>();

        if (mrString != null) {
            try {
                JSONObject objectJSON = new JSONObject(mrString);
                int returnCode = objectJSON.getInt("returnCode");

                if (returnCode == 0) {
                    JSONArray jsonArray = objectJSON.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        objectJSON = jsonArray.getJSONObject(i);
                        // Each array element is turned back into a JSON string so Gson can map it
                        // onto SjzBoxSpecs.
                        boxType = objectJSON.toString();
                        SjzBoxSpecs sjzBoxSpecs = mGson.fromJson(boxType, SjzBoxSpecs.class);
                        if (sjzBoxSpecs != null) {
                            // Marks each server spec with item type 2 and as not user-owned before
                            // it is listed.
                            sjzBoxSpecs.setBoxItemType(2);
                            sjzBoxSpecs.isUserOwnBox = false;
                            boxSpecses.add(sjzBoxSpecs);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mBoxSpecsArr.clear();
        mBoxSpecsArr.addAll(boxSpecses);

        mBoxAdapter.notifyDataSetChanged();

        //设置上一个界面传过来的快盒样式
        SjzBoxSpecs lastSelect = (SjzBoxSpecs) getIntent().getSerializableExtra(BOX_TYPE);
        // Runs after the list has been refilled, so the adapter is given the previous selection
        // against the new entries. A spec equal to mNoBasin lights the no-box icon instead.
        if (lastSelect != null) {
            if (lastSelect.equals(mNoBasin)) {
                setNoBasinSelect(true);
            } else {
                mBoxAdapter.initSelectedBoxSpecs(lastSelect);
            }
        }
    }

    //无需快盒
    private void setNoBasinSelect(boolean isselect) {
        int resId = isselect ? R.drawable.icon_select_item : R.drawable.icon_unselect_item;
        mivNoBasin.setImageResource(resId);
    }

    final private int ERROR_CODE_BOX_IS_USING = 2009;
    final private int ERROR_CODE_BOX_CHECK_UNQUALITIED = 2018;

    private void scanBoxPlaceorder() {
        // The camera permission is checked first. A grant opens the scanner; a refusal shows the
        // camera dialog from Utils.
        super.checkPermission(mCameraPermission, new CallbackPermissionCheck() {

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


    private void doScan() {
        Intent intent = new Intent(ActivityBoxTypeNew.this, ToolsCaptureActivity.class);
        // The scan result comes back to onActivityResult under RESULT_BOX_VALUE.
        startActivityForResult(intent, RESULT_BOX_VALUE);
    }

    public void onBoxExplain(View view) {
        Utils.load_web_page(this, "", "user_guide.html", null);
    }

    public void onBack(View v) {
        back(false, null);
    }

    /**
     * Both branches finish the screen; only the hasResult branch attaches the given intent as
     * result data.
     */
    private void back(boolean hasResult, Intent data) {
        if (hasResult) {
            setResult(RESULT_CANCELED, data);
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    //点击无快盒
    public void onClickNoBasin(View v) {
        Intent intent = new Intent();
        intent.putExtra(BOX_TYPE, mNoBasin);
        back(true, intent);
    }

    //点击扫描快盒
    public void onClickScanBox(View v) {
        // The no-box icon and the list highlight (initSelectedItem(-1)) are cleared right away,
        // before any scan result arrives.
        scanBoxPlaceorder();

        setNoBasinSelect(false);

        mBoxAdapter.initSelectedItem(-1);
        mBoxAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from this screen's own scan request that carries extras is
        // handled; anything else is ignored.
        if (requestCode == RESULT_BOX_VALUE && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // The raw text under "extra_string" is normalized by Utils.getSjzScanCode and must
            // pass isLegalBoxCode before any request is sent.
            String boxCode = data.getExtras().getString("extra_string");
            boxCode = Utils.getSjzScanCode(boxCode);
            if (Utils.isLegalBoxCode(boxCode)) {
                query_box_platform(boxCode);
            } else {
                Toast.makeText(ActivityBoxTypeNew.this, getString(R.string.scan_error_qrcode), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void query_box_platform(final String boxCode) {
        // The box code is spliced into the JSON body by String.format inside the quoted "boxCode"
        // value.
        String sql = "{\n" +
                "\t\"interface\": \"query_express_platform\",\n" +
                "\t\"boxCode\": \"%s\"\n" +
                "}\n";
        sql = String.format(sql, boxCode);
        final TaskHttpPost post = new TaskHttpPost(this, sql, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String mrString) {

                // A null response is treated as a network failure and shows a toast.
                if (mrString == null) {
                    MyToast.showToast(ActivityBoxTypeNew.this, getString(R.string.network_error));
                    return;
                }
                queryBoxSuccess(mrString, boxCode);
            }
        });

        post.execute();
    }

    private void queryBoxSuccess(String mrString, String boxCode) {
        int returnCode;
        try {
            JSONObject jsonObject = new JSONObject(mrString);
            returnCode = jsonObject.getInt("returnCode");
            // On success, getInt/getString throw if a field is missing, which lands in the catch
            // below and shows no message.
            if (returnCode == 0) {
                //--查询到的订单数据-------------------------------------------------------------------
                int expressPlatformType = jsonObject.getInt("expressPlatformType");
                String zipCode = jsonObject.getString("zipCode");
                String lastZipCode = jsonObject.getString("lastZipCode");
                int labelId = jsonObject.getInt("labelId");
                Intent intent = new Intent();
                intent.putExtra("platform", expressPlatformType);
                intent.putExtra("zipCode", zipCode);
                intent.putExtra("lastZipCode", lastZipCode);
                intent.putExtra("labelId", labelId);
                intent.putExtra("boxCode", boxCode);
                // The whole response is also mapped onto SjzBoxSpecs with type set to 3 and added
                // under "box_type", the same key as BOX_TYPE, beside the separate platform, zip
                // and label extras.
                SjzBoxSpecs sjzBox = mGson.fromJson(mrString, SjzBoxSpecs.class);
                sjzBox.type = 3;
                intent.putExtra("box_type", sjzBox);
                back(true, intent);
            } else if (returnCode == 2007) {
                MyToast.showToast(ActivityBoxTypeNew.this, "快盆异常，请使用其他快盆");
            } else if (returnCode == 1017) {
                MyToast.showToast(ActivityBoxTypeNew.this, "快盆不在自己名下，无权操作此快盆");
            } else if (returnCode == 2009) {
                MyToast.showToast(ActivityBoxTypeNew.this, "快盆正在使用中，请使用其他快盆");
            } else if (returnCode == 2011) {
                MyToast.showToast(ActivityBoxTypeNew.this, "快盆使用次数已超过上限，请使用其他快盆");
            } else if (returnCode == 2015) {
                MyToast.showToast(ActivityBoxTypeNew.this, "快盆没有购买者，不可使用，请使用其他快盆");
            } else if (returnCode == 2018) {
                MyToast.showToast(ActivityBoxTypeNew.this, "快盆检验不合格，请使用其他快盆");
            } else if (returnCode == 888) {
                MyToast.showToast(ActivityBoxTypeNew.this, getString(R.string.scan_error_qrcode));
            } else {
                MyToast.showToast(ActivityBoxTypeNew.this, "未获取到该快盆信息");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key behaves like onBack: it finishes without result data and does not
        // pass the event on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back(false, null);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
