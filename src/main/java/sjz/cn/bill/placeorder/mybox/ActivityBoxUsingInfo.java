/*
 * Shows the details of one scanned box, which arrives as a serialized ScanBoxInfoNew under
 * SCAN_BOX_INFO. onCreate binds the views first and then fills them from that object. The
 * bill-detail button is shown only when the logged-in user is the bill's deliveryman or sender, or
 * has the recipient's contact phone. The buttons forward the bill to ActivityBillDetail, or the
 * whole scan info to ActivityLogisticsInfo.
 */
package sjz.cn.bill.placeorder.mybox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.mybox.model.ScanBoxInfoNew;

public class ActivityBoxUsingInfo extends BaseActivity {
	TextView mtvBoxCode, mtvLngLat, mtvLastTime;
	TextView mtvOwn;
	TextView mtvOperation;
	TextView mtvAction;
	Button mbtnBillDetail;
	ScanBoxInfoNew mScanBoxInfo;

	/**
	 * Intent key under which a ScanBoxInfoNew travels; ActivityLogisticsInfo reads it with this
	 * same constant, so both screens must agree on it.
	 */
	public static final String SCAN_BOX_INFO = "key_scan_box_info";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_box_using_info);

		// initView must run before initData, because initData writes into the views found there.
		initView();
		initData();

	}

	private void initView() {
		mtvBoxCode = findViewById(R.id.tv_box_code);
		mtvLngLat = findViewById(R.id.tv_lnglat);
		mtvLastTime = findViewById(R.id.tv_last_time);
		mtvOperation = findViewById(R.id.tv_operation_person);
		mtvOwn = findViewById(R.id.tv_own_person);
		mtvAction = findViewById(R.id.tv_action);
		mbtnBillDetail = findViewById(R.id.btn_bill_detail);
	}

	private void initData() {
		ScanBoxInfoNew scanBoxInfo = (ScanBoxInfoNew) getIntent().getSerializableExtra(SCAN_BOX_INFO);
		mScanBoxInfo = scanBoxInfo;
		// If any of the three objects is missing, a toast is shown and nothing else is filled in,
		// so the views keep their layout text and the button keeps its layout visibility.
		if (scanBoxInfo == null || scanBoxInfo.billInfo == null || scanBoxInfo.boxInfo == null) {
			Toast.makeText(this, "信息获取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// The three text fields are set only when non-null, so a missing value leaves the layout's
		// own text in place.
		if (scanBoxInfo.boxInfo.lastZipCode != null)
			mtvBoxCode.setText(scanBoxInfo.boxInfo.lastZipCode);
		if (scanBoxInfo.boxInfo.location != null)
			mtvLngLat.setText(scanBoxInfo.boxInfo.location);
		if (scanBoxInfo.boxInfo.time != null)
			mtvLastTime.setText(scanBoxInfo.boxInfo.time);
		// Appending "" makes each field a String, so a numeric value is shown as text instead of
		// going to the setText(int) overload.
		mtvOperation.setText(scanBoxInfo.boxInfo.id + "");
		mtvOwn.setText(scanBoxInfo.boxInfo.id2 + "");
		mtvAction.setText(scanBoxInfo.boxInfo.action + "");

		UserInfo userInfo = LocalConfig.getUserInfo();
		// Participant test, for example userId 7 with senderId 7 shows the button.
		// ActivityLogisticsInfo repeats the same three checks to decide what its adapter allows.
		if (userInfo.userId == scanBoxInfo.billInfo.deliverymanId
				|| userInfo.userId == scanBoxInfo.billInfo.senderId
				|| userInfo.phoneNumber.equals(scanBoxInfo.billInfo.targetContactPhoneNumber)) {
			mbtnBillDetail.setVisibility(View.VISIBLE);
		} else {
			mbtnBillDetail.setVisibility(View.GONE);
		}
	}




	public void click_back(View view) {
		finish();
	}

	public void click_bill_detail(View view) {
		Intent intent = new Intent(this, ActivityBillDetail.class);
		// Only the bill part is forwarded here, not the box part.
		intent.putExtra("key_bill_detail_info", mScanBoxInfo.billInfo);
		startActivity(intent);
	}

	public void click_logistics(View view) {
		Intent intent = new Intent(this, ActivityLogisticsInfo.class);
		// The whole scan info is forwarded under SCAN_BOX_INFO, so ActivityLogisticsInfo gets both
		// the bill and its addresses.
		intent.putExtra(ActivityBoxUsingInfo.SCAN_BOX_INFO, mScanBoxInfo);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
