/*
 * Shows a scanned box pack passed in as a ScanBoxPackInfo under the "page_data" extra. The first
 * BillInfo in its list supplies the status, receiver, box code and box photo, and the whole list
 * fills a box list whose items open ActivityBillDetail. The sign bar appears only for status 8
 * when the user is the receiver or signing is permitted. Confirming in a dialog posts the sign
 * request for the pack, or for the first bill, and closes the screen on success. A missing or
 * empty list ends the activity at once.
 */
package sjz.cn.bill.placeorder.bill_new;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill_new.adapter.PackBoxAdapter;
import sjz.cn.bill.placeorder.bill_new.model.Label;
import sjz.cn.bill.placeorder.bill_new.util.BillLoader;
import sjz.cn.bill.placeorder.bill_new.util.BillUtils;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.model.ScanBoxPackInfo;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseResponse;
import sjz.cn.bill.placeorder.ui.ListViewForScrollView;

public class ActivityBillDetailScanBox extends BaseActivity {

    @BindView(R.id.rl_address)
    View rlAddress;
    @BindView(R.id.tv_bill_status)
    TextView tvBillStatus;
    @BindView(R.id.tv_updatetime)
    TextView tvUpdataTime;
    @BindView(R.id.tv_delivery_type)
    TextView tvDeliveryType;
    @BindView(R.id.tv_rec_name_and_phone)
    TextView tvReceiverNamePhone;
    @BindView(R.id.tv_rec_address)
    TextView tvReceiverAddress;
    @BindView(R.id.v_pg)
    View progress;

    @BindView(R.id.ll_pack_box)
    View llPackBox;
    @BindView(R.id.tv_pack_title)
    TextView tvPackTitle;
    @BindView(R.id.tv_box_code)
    TextView tvBoxCode;
    @BindView(R.id.iv_box_pic)
    ImageView ivBoxPic;

    @BindView(R.id.lv_box)
    ListViewForScrollView listViewBox;
    @BindView(R.id.ll_arrive_bottom)
    View llArrive;

    /**
     * Created in onCreate and replaced with a new loader on each sign request.
     */
    BillLoader billLoader;
    List<BillInfo> listDataPackBox;
    PackBoxAdapter packBoxAdapter;
    /**
     * First bill of the pack and the source of every header field; it is set only in
     * dealwithResult.
     */
    BillInfo mBillInfo;
    ScanBoxPackInfo mScanBoxPack;

    PullToRefreshScrollView mPrsv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail_scan_box_arrive);
        ButterKnife.bind(this);
        billLoader = new BillLoader(this, progress);

        initData();
    }

    public void onBack(View view) {
        finish();
    }

    @OnClick(R.id.btn_confirm_sign)
    public void onClickSign(View view) {
        // Two-button confirm dialog in which only the right button submits; the left one just
        // closes it.
        new DialogUtils(mBaseContext, 2)
                .setDialogParams(true, false)
                .setCloseBtnVisible(true)
                .setHint("您的物品已送达，如有快盆，请将快盆归还云途达，感谢您的配合")
                .setBtnLeftText("取消")
                .setBtnRightText("确认收件")
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickLeft() {
                    }

                    @Override
                    public void onClickRight() {
                        query_signed(mBillInfo);

                    }
                })
                .show();

    }


    @OnClick(R.id.iv_box_pic)
    public void onClickBoxPic(final View view) {
        // Opening the full-size photo needs storage permission; if it is refused, the storage
        // settings dialog is shown instead.
        checkStoragePermission(new CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                Utils.showBigImage(view.getContext(), Utils.getAbsoluteURL(mBillInfo.customsLockPath1));
            }

            @Override
            public void onRefuse() {
                Utils.openStorageDialog(view.getContext());
            }
        });
    }


    /**
     * Signs the whole pack when it has a positive nodalpointBillPackId, otherwise signs the given
     * bill by its billId; with a pack id of 0 and billId 57, the request sends 57.
     */
    private void query_signed(BillInfo billInfo) {
        billLoader = new BillLoader(mBaseContext, progress);
        int id = billInfo.billId;
        if (mScanBoxPack.nodalpointBillPackId > 0)
            id = mScanBoxPack.nodalpointBillPackId;
        billLoader.querySigned(id, new BaseHttpLoader.CallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                MyToast.showToast(mBaseContext, "确认收件成功");
                // Success closes the screen; failure keeps it open and shows a toast.
                finish();
            }

            @Override
            public void onFailed(BaseResponse baseResponse) {
                MyToast.showToast(mBaseContext, "确认收件失败");
            }
        });
    }

    private void initData() {
        mPrsv = findViewById(R.id.pr_sv);
        // Pull-to-refresh is turned off, so the scroll view only hosts the content.
        mPrsv.setMode(PullToRefreshBase.Mode.DISABLED);
        rlAddress.setVisibility(View.GONE);
        mScanBoxPack = (ScanBoxPackInfo) getIntent().getSerializableExtra("page_data");

        dealwithResult(mScanBoxPack);

    }


    private void dealwithResult(ScanBoxPackInfo eBillPackInfo) {
        // Requires a non-empty list, because mBillInfo and showData rely on element 0.
        if (eBillPackInfo != null && eBillPackInfo.list != null && eBillPackInfo.list.size() > 0) {
            mBillInfo = eBillPackInfo.list.get(0);
            showData();
        } else {
            MyToast.showToast("缺少订单信息");
            finish();
        }
    }


    private void showData() {
        tvBillStatus.setText(Utils.getBillStatusDes(mBillInfo.currentStatus, mBillInfo.deliveryType));
        tvUpdataTime.setText(mBillInfo.creationTime);
        tvDeliveryType.setText("普通");
        tvReceiverNamePhone.setText(mBillInfo.receiverName + "  " + mBillInfo.receiverPhoneNumber);
        // Province, city, area and detail are formatted together, then the target address and the
        // user's input are appended as they are.
        tvReceiverAddress.setText(BillUtils.formatCompleteDetailAddress(mBillInfo.targetProvince, mBillInfo.targetCity, mBillInfo.targetArea, mBillInfo.getTargetAddressDetail()) + mBillInfo.getTargetAddress() + mBillInfo.getTargetAddressUserInput());

        // The title shows the number of bills in the pack, in red.
        tvPackTitle.setText(Html.fromHtml(String.format("物品信息(<font color='#F14845'>%d</font>)", mScanBoxPack.list.size())));

        Label labelSign = mBillInfo.getBoxLabel();
        // The box code falls back to empty text when the bill has no box label.
        tvBoxCode.setText(labelSign != null ? labelSign.zipCode : "");
        Glide.with(this).load(Utils.getAbsoluteURL(mBillInfo.customsLockPath1)).into(ivBoxPic);
        // The adapter and click listener are set up only once. The adapter shares
        // mScanBoxPack.list, so the clicked position indexes the same list.
        if (packBoxAdapter == null) {
            listDataPackBox = mScanBoxPack.list;
            packBoxAdapter = new PackBoxAdapter(this, listDataPackBox);
            listViewBox.setAdapter(packBoxAdapter);
            listViewBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    BillInfo billInfo = mScanBoxPack.list.get(i);
                    Intent intent = new Intent(ActivityBillDetailScanBox.this, ActivityBillDetail.class);
                    intent.putExtra("page_data", billInfo.billId);
                    // Passes the bill id together with a marker extra set to 1 that names this
                    // screen as the source.
                    intent.putExtra("from_scan_box_detail_to_bill", 1);
                    startActivity(intent);
                }
            });
        }
        // The sign bar shows only when the status is 8 and either the receiver phone matches the
        // logged-in user's or permitSignBill is 1.
        if (mBillInfo.currentStatus == 8 && (mBillInfo.receiverPhoneNumber.equals(LocalConfig.getUserInfo().phoneNumber) || mBillInfo.permitSignBill == 1)) {
            llArrive.setVisibility(View.VISIBLE);
        } else
            llArrive.setVisibility(View.GONE);
    }
}
