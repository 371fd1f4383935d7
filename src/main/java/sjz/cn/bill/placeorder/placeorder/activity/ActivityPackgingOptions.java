/*
 * Lets the user pick how an order is packed and sends that choice back to the caller. The caller
 * passes a PackgingInfo under PACKGING_INFO and a page type that hides some rows. The current
 * packageType gets a selected marker: 0 for no basin, 1 for box fit, 2 for a scanned box. Tapping
 * no basin or box fit edits the shared data object and finishes at once. Scanning checks camera
 * permission, opens the scanner, validates the code and asks the server about the box; on success
 * it fills data from the box info and finishes, and every finish returns that same object with
 * RESULT_OK.
 */
package sjz.cn.bill.placeorder.placeorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.mybox.model.ScanBoxInfoNew;
import sjz.cn.bill.placeorder.placeorder.model.PackgingInfo;
import sjz.cn.bill.placeorder.scan_qrcode.tool.ToolsCaptureActivity;

/**
 * 选择包装方式界面
 */
public class ActivityPackgingOptions extends BaseActivity {

    /**
     * Intent extra key used for both the incoming data and the result, so the caller reads its
     * answer under the same key it sent.
     */
    public static final String PACKGING_INFO = "packing_info_data";

    /**
     * Page types come from the "page_type_data" extra: NEED_BOX hides the no-basin row, FREE hides
     * nothing, and SCAN leaves only the scan row visible.
     */
    public static final int PAGE_TYPE_NEED_BOX = 1;

    public static final int PAGE_TYPE_FREE = 2;

    public static final int PAGE_TYPE_SCAN = 3;

    ImageView mivBoxFit;

    ImageView mivNoBasin;

    ImageView mivBoxScan;

    View mvProgress;

    View mrlNeedBox;

    View mrlNoBasin;

    View mrlScan;


    /**
     * The packaging choice being edited. onCreate replaces it with the caller's object, the click
     * handlers and the scan callback change it, and finishWithResultOk returns it.
     */
    PackgingInfo data = new PackgingInfo();

    /**
     * Result intent, filled only in finishWithResultOk.
     */
    Intent intent = new Intent();

    /**
     * Request code for the scanner activity; onActivityResult ignores results with any other code.
     */
    private int RESULT_BOX_VALUE = 333;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packging_options);
        // Binding has to come after setContentView so that the views it looks up exist.
        ButterKnife.bind(this);
        // This is null if the caller left out the extra, and initView reads data.packageType
        // without a check, so callers must always pass a PackgingInfo.
        data = (PackgingInfo) getIntent().getSerializableExtra(PACKGING_INFO);

        // When the extra is missing, the page falls back to NEED_BOX.
        int pageType = getIntent().getIntExtra("page_type_data", PAGE_TYPE_NEED_BOX);

        switch (pageType) {
            case PAGE_TYPE_NEED_BOX:
                mrlNoBasin.setVisibility(View.GONE);
                break;
            case PAGE_TYPE_FREE:

                break;
            case PAGE_TYPE_SCAN:
                mrlNoBasin.setVisibility(View.GONE);
                mrlNeedBox.setVisibility(View.GONE);
                break;
        }
        initView();
    }

    private void initView() {
        // A packageType other than 0, 1 or 2 leaves every icon unchanged.
        switch (data.packageType) {
            case 0:
                mivNoBasin.setImageResource(R.drawable.icon_selected_orange);
                break;
            case 1:
                mivBoxFit.setImageResource(R.drawable.icon_selected_orange);
                break;
            case 2:
                mivBoxScan.setImageResource(R.drawable.icon_scan_orange);
                break;
        }
    }

    public void onBack(View view) {
        finish();
    }

    public void onClickScanBox(View view) {
        // Camera permission is checked first; if it is refused, the app's camera dialog is shown
        // instead of the scanner.
        checkPermission(mCameraPermission, new CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                Intent openCameraIntent = new Intent(mBaseContext, ToolsCaptureActivity.class);
                startActivityForResult(openCameraIntent, RESULT_BOX_VALUE);
            }

            @Override
            public void onRefuse() {
                Utils.openCameraDialog(mBaseContext);
            }
        });


    }

    public void onClickNoBasin(View view) {
        // Clearing specsId drops the box spec left from an earlier scan, but labelId is kept here,
        // unlike in onClickBoxFit.
        data.packageType = 0;
        data.specsId = 0;
        finishWithResultOk();
    }

    public void onClickBoxFit(View view) {
        data.packageType = 1;
        data.specsId = 0;
        data.labelId = 0;
        finishWithResultOk();
    }

    /**
     * 关闭当前页面并返回前一页面，参数为选择的包装数据
     */
    private void finishWithResultOk() {
        intent.putExtra(PACKGING_INFO, data);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only scanner results for this request code that came back OK with extras are handled.
        // Here the parameter data is the Intent and hides the PackgingInfo field.
        if (requestCode == RESULT_BOX_VALUE && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // The raw text under "extra_string" is reduced by getSjzScanCode and must pass
            // isLegalBoxCode before any network request is made.
            String scanResult = Utils.getSjzScanCode(data.getExtras().getString("extra_string"));
            if (!Utils.isLegalBoxCode(scanResult)) {
                Toast.makeText(this, getString(R.string.scan_error_qrcode), Toast.LENGTH_SHORT).show();
            } else {
                query_box_info(scanResult);
            }
        }
    }

    private void query_box_info(final String qrCode) {
        // The request asks the scan_qrcode_user interface about this code, and the task is given
        // mvProgress as its progress view.
        String dataString = new RequestBody().addParams("interface", "scan_qrcode_user").addParams("qrCode", qrCode).getDataString();
        TaskHttpPost taskHttp = new TaskHttpPost(mBaseContext, dataString, null, mvProgress, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                // An empty reply is treated as a network failure and leaves the page open.
                if (TextUtils.isEmpty(result)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        int returnCode = object.getInt("returnCode");
                        // returnCode 0 means the box can be used. Its fields are copied into data,
                        // which here is the PackgingInfo field, along with packageType 2 and the
                        // scanned code, and then the page finishes with the result.
                        if (returnCode == 0) {
                            Gson gson = new Gson();
                            ScanBoxInfoNew.BoxInfo boxInfo = gson.fromJson(object.getString("boxInfo"), ScanBoxInfoNew.BoxInfo.class);
                            data.packageType = 2;
                            data.code = qrCode;
                            data.lastZipCode = boxInfo.lastZipCode;
                            data.platformType = boxInfo.platformType;
                            data.specs = boxInfo.specsType;
                            data.specsId = boxInfo.specsId;
                            data.labelId = boxInfo.labelId;
                            finishWithResultOk();

                        } else if (returnCode == 2001) {
                            // Each non-zero code, whether listed or not, only shows a toast and
                            // keeps the page open so another box can be scanned.
                            MyToast.showToast(mBaseContext, "该快盆在使用中，请选择其他快盆");
                        } else if (returnCode == 4510 || returnCode == 4512 || returnCode == 4622 || returnCode == 4623 || returnCode == 4624 || returnCode == 4625 || returnCode == 4626 || returnCode == 4525) {
                            MyToast.showToast(mBaseContext, "该二维码为签收锁，请扫描快盆二维码");
                        } else if (returnCode == 2007) {
                            MyToast.showToast(mBaseContext, "该快盆异常，请选择其他快盆");
                        } else if (returnCode == 2011) {
                            MyToast.showToast(mBaseContext, "该快盆超出使用次数上限，请选择其他快盆");
                        } else {
                            MyToast.showToast(mBaseContext, getString(R.string.scan_error_qrcode));
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged: no toast appears and the page stays
                        // open.
                        e.printStackTrace();
                    }


                }
            }
        });
        taskHttp.execute();
    }

}
