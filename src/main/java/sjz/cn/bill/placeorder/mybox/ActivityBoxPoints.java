/*
 * Lists nearby box points and lets the user scan a box QR code to buy or rent it, choosing between
 * the two by an intent flag read once in onCreate. A pull from the list's end appends the next
 * page of points into the list the adapter shows. The scan path runs in a fixed order: camera
 * permission check, real-name status check, CaptureActivity, code extraction and validation, a
 * scan_qrcode_user POST, then scan_box_result, which picks a toast or a BoxUtils dialog from box
 * status, owner and the buy/rent flag.
 */
package sjz.cn.bill.placeorder.mybox;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.scanzbar_library.zbar.CaptureActivity;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.NodalPointBean;
import sjz.cn.bill.placeorder.mybox.model.ScanBoxInfoNew;
import sjz.cn.bill.placeorder.mybox.util.BoxUtils;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseListResponse;
import sjz.cn.bill.placeorder.network.CommonHttpLoader;
import sjz.cn.bill.placeorder.placeorder.adapter.RentPointAdapter;
import sjz.cn.bill.placeorder.placeorder.model.NodePointBean;

/**
 * 报箱点
 */
public class ActivityBoxPoints extends BaseActivity implements PullToRefreshBase.OnRefreshListener {
    PullToRefreshRecyclerView mptr_getbox_points;
    RecyclerView mrc_view;
    /**
     * Owned by this activity and handed to RentPointAdapter by reference, so rows are only ever
     * appended here and followed by notifyDataSetChanged.
     */
    List<NodePointBean> mListData;
    RentPointAdapter myAdapter;
    TextView mtv_no_data, mtv_tilte, mtvBuyOrRent;
    CommonHttpLoader mCHttpLoader;
    private View mViewProgress;
    BoxUtils mBoxUtils;
    /**
     * Set from the launching intent; any value other than BUY_BOX or RENT_BOX leaves the title
     * unchanged and makes scan_box_result do nothing.
     */
    int mFlag = 1;//1buy 2rent
    Gson mGson = new Gson();
    public static final String GET_BOX_POINT_INFO = "get_box_point_info";
    /**
     * Page size for each nearby-points request.
     */
    public static final int MAX_COUNT = 10;
    public static final int BUY_BOX = 1;
    public static final int RENT_BOX = 2;
    public static final String KEY_BUY_OR_RENT = "key_buy_rent";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_points);
        // A missing extra falls back to BUY_BOX, so buy mode is the default.
        mFlag = this.getIntent().getIntExtra(KEY_BUY_OR_RENT, BUY_BOX);
        initView();
        initData();
    }

    private void initView() {
        mtv_tilte = (TextView) findViewById(R.id.tv_title);
        mtvBuyOrRent = (TextView) findViewById(R.id.tv_buy_or_rent);
        mtv_no_data = (TextView) findViewById(R.id.tv_no_data);
        mtv_no_data.setVisibility(View.GONE);
        mViewProgress = findViewById(R.id.progress_public_layout);
        mptr_getbox_points = (PullToRefreshRecyclerView) findViewById(R.id.ptr_getbox_points);
        mrc_view = mptr_getbox_points.getRefreshableView();
    }

    private void initData() {
        mCHttpLoader = new CommonHttpLoader(this, mViewProgress);
        // Only rent mode rewrites the title and button text; buy mode keeps the layout's own text.
        if (mFlag == RENT_BOX) {
            mtv_tilte.setText("租赁点");
            mtvBuyOrRent.setText("租赁");
        }
        mListData = new ArrayList<>();
        myAdapter = new RentPointAdapter(this, mListData);
        // Pull only from the end, since each refresh appends a further page instead of reloading
        // the list.
        mptr_getbox_points.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mptr_getbox_points.setOnRefreshListener(this);
        mrc_view.setLayoutManager(new LinearLayoutManager(this));
        mrc_view.setAdapter(myAdapter);
        query_getbox_points_info();
    }

    private void choose_getbox_points(NodalPointBean p) {
        Intent intent = getIntent();
        intent.putExtra(GET_BOX_POINT_INFO, p);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        query_getbox_points_info();
    }

    public void click_back(View v) {
        finish();
    }

    public void click_buy_box(View v) {
        buy_rent_box();
    }

    //定位查询智能快箱点信息
    private void query_getbox_points_info() {
        // The current list size goes in as the offset, so with 10 rows loaded the next pull asks
        // for 10 more starting at 10; the first call from initData sends 0.
        mCHttpLoader.queryAroundNodalPoints(mListData.size(), MAX_COUNT, false, new BaseHttpLoader.CallBack2<BaseListResponse<NodePointBean>>() {
            @Override
            public void onSuccess(BaseListResponse<NodePointBean> respBase) {
                // A null or empty page adds nothing, yet the adapter is still notified.
                if (respBase.list != null && respBase.list.size() > 0) {
                    for (NodePointBean p : respBase.list) {
                        mListData.add(p);
                    }
                }
                myAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(BaseListResponse<NodePointBean> respBase) {
                MyToast.showToast(mBaseContext, "获取周围集散点失败");
            }

            @Override
            public void onFinished() {
                // The pull indicator is reset here rather than in the success or failure handler.
                mptr_getbox_points.onRefreshComplete();
            }
        });
    }


    String[] permission = {Manifest.permission.CAMERA};
    /**
     * Request code matched in onActivityResult to tell the scanner's result apart.
     */
    private final int SCAN_CODE = 0x100;

    private void buy_rent_box() {
        // Camera permission comes first; refusal opens the camera-settings dialog and no scan
        // starts.
        super.checkPermission(permission, new CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                scanCode();
            }

            @Override
            public void onRefuse() {
                Utils.openCameraDialog(ActivityBoxPoints.this);
            }
        });
    }

    private void scanCode() {
        // Any certification status other than 2 routes to Utils.yetNoRealName and stops before the
        // scanner opens.
        if (LocalConfig.getUserInfo().certificationStatus != 2) {
            Utils.yetNoRealName(this);
            return;
        }
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, SCAN_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is dropped before the request code is checked, so a cancelled scan
        // gives no feedback.
        if (data == null) {
            return;
        }
        if (requestCode == SCAN_CODE) {//扫描二维码
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // The raw scan text is read from the "extra_string" extra, then reduced to a box
                // code and checked before any request is sent.
                String result = bundle.getString("extra_string");
                String boxCode = Utils.getSjzScanCode(result);
                if (Utils.isLegalBoxCode(boxCode)) {
                    query_box_info(boxCode);
                } else {
                    Toast.makeText(this, getString(R.string.scan_error_qrcode), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void query_box_info(String boxCode) {
        // Builds the request body by hand, putting the box code into the qrCode field.
        String jsonData = String.format("{\n" +
                "\t\"interface\": \"scan_qrcode_user\",\n" +
                "\t\"qrCode\": \"%s\"\n" +
                "}", boxCode);
        new TaskHttpPost(this, jsonData, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String res) {
                if (res == null) {
                    Toast.makeText(ActivityBoxPoints.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    JSONObject jsonObjectQuery = new JSONObject(res);
                    int returnCode = jsonObjectQuery.getInt("returnCode");
                    switch (returnCode) {
                        case 0:
                        // Both return codes are parsed into ScanBoxInfoNew from the whole response
                        // and handled the same way.
                        case 2001:
                            ScanBoxInfoNew scanBoxInfo = mGson.fromJson(jsonObjectQuery.toString(), ScanBoxInfoNew.class);
                            if (scanBoxInfo != null) {
                                scan_box_result(mFlag, scanBoxInfo, boxCode);
                            } else {
                                Toast.makeText(ActivityBoxPoints.this, "获取快盆信息错误", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 888:
                            Toast.makeText(ActivityBoxPoints.this, getString(R.string.scan_error_qrcode), Toast.LENGTH_SHORT).show();
                            break;
                        // This group of return codes all gives the same sign-lock message.
                        case 4510:
                        case 4512:
                        case 4622:
                        case 4623:
                        case 4624:
                        case 4625:
                        case 4626:
                        case 4525:
                            MyToast.showToast(mBaseContext, "该二维码为签收锁，请扫描快盆二维码");
                            break;
                        default:
                            Toast.makeText(ActivityBoxPoints.this, "获取快盆状态错误", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).execute();
    }


    private void scan_box_result(int flag, ScanBoxInfoNew scanBoxInfo, String strQRcode) {
        // Without boxInfo no status or owner can be read, so the flow stops here.
        if (scanBoxInfo.boxInfo == null) {
            Toast.makeText(this, "快盆信息获取缺失", Toast.LENGTH_SHORT).show();
            return;
        }
        // Created lazily on the first usable scan and reused after that.
        if (mBoxUtils == null) {
            mBoxUtils = new BoxUtils(this);
        }
        int userId = LocalConfig.getUserInfo().userId;
        if (flag == BUY_BOX) {//buy box
            // Only statuses 0 and 2 are handled; any other status shows nothing.
            switch (scanBoxInfo.boxInfo.currentStatus) {
                case 0://0 free
                    // A buyerId of 0 marks a box with no owner, the only buy case that opens the
                    // BoxUtils dialog.
                    if (scanBoxInfo.boxInfo.buyerId == 0) {//无主
                        mBoxUtils.dlg_no_own(scanBoxInfo, strQRcode);
                    } else if (userId == scanBoxInfo.boxInfo.buyerId) {
                        Toast.makeText(this, "您已购买此快盆，请购买其他快盆", Toast.LENGTH_SHORT).show();
                    } else {//有主
                        Toast.makeText(this, "此快盆已被别人购买，请购买其他快盆", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2://2 hiring
                    Toast.makeText(this, "此快盆正在使用，请购买其他快盆", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else if (flag == RENT_BOX) {//rent box
            switch (scanBoxInfo.boxInfo.currentStatus) {
                case 0://0 free
                    // A box with no buyer can't be rented, and a box this user is already using is
                    // refused, so only an owned box in use by someone else (or no one) reaches
                    // BoxUtils.
                    if (scanBoxInfo.boxInfo.buyerId == 0) {
                        Toast.makeText(this, "此快盆没有购买者，只能进行购买，不可租赁", Toast.LENGTH_SHORT).show();
                    } else if (scanBoxInfo.boxInfo.currentUserId == userId) {
                        Toast.makeText(this, "您已租赁此快盆，请租赁其他快盆", Toast.LENGTH_SHORT).show();
                    } else {//有主
                        mBoxUtils.scan_box_result(scanBoxInfo, strQRcode);
                    }
                    break;
                case 2://2 hiring
                    Toast.makeText(this, "此快盆正在使用，请租赁其他快盆", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
