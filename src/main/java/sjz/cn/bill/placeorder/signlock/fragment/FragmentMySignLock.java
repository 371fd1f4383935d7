/*
 * Handles the list of locks the user hosts (listType 0) and adds a scan button under it. A tap
 * opens the QR scanner. An OK result with a scanned string passes through Utils.getSjzScanCode,
 * and the code goes to the host ActivitySignLock's query_scan_code. A result without the string
 * shows a scan-error toast.
 */
package sjz.cn.bill.placeorder.signlock.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.scan_qrcode.tool.ToolsCaptureActivity;
import sjz.cn.bill.placeorder.signlock.activity.ActivitySignLock;

/**
 * 我的签收锁：the locks the user hosts, with a button to scan and bind a new one.
 */
public class FragmentMySignLock extends FragmentSignLockBase {

    /**
     * Kept different from the base's GO_DETAIL (535), so onActivityResult can tell the two results
     * apart.
     */
    private static final int SCAN_LOCK = 536;

    @Override
    protected int getListType() {
        // 0 selects the user's own locks. The base also uses it to set the adapter's isMine flag.
        return 0;
    }

    @Override
    protected void addViewInReservePlace() {
        // Calls super first, so whatever the base adds to the reserve place stays in place.
        super.addViewInReservePlace();
        TextView tvScan = new TextView(mContext);
        tvScan.setText("扫码绑定签收锁");
        tvScan.setGravity(Gravity.CENTER);
        tvScan.setTextSize(15);
        tvScan.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        // Padding and margins are given in dp and converted to pixels, so the button keeps its
        // size across screen densities.
        tvScan.setPadding(0, Utils.dip2px(12), 0, Utils.dip2px(12));
        tvScan.setBackgroundResource(R.drawable.btn_red_selector_shadow);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin = Utils.dip2px(20);
        params.topMargin = params.bottomMargin = Utils.dip2px(10);
        mFlReservePlace.addView(tvScan, params);
        tvScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, ToolsCaptureActivity.class), SCAN_LOCK);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK, such as a cancelled scan, are ignored without a message.
        if (requestCode == SCAN_LOCK && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null && data.getExtras().getString("extra_string") != null) {
                // The raw scanned text is converted before the query. The cast that follows
                // assumes the host activity is ActivitySignLock.
                String code = Utils.getSjzScanCode(data.getExtras().getString("extra_string"));
                ((ActivitySignLock) getActivity()).query_scan_code(this, code);
            } else {
                MyToast.showToast(mContext, getString(R.string.scan_error_qrcode));
            }
        }
    }
}
