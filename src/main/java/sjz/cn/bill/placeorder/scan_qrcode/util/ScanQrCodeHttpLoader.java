/*
 * Sends a scanned box code to the server and passes the reply to ScanQrCodeHandler under message
 * type 265, which the handler treats as a box scan.
 */
package sjz.cn.bill.placeorder.scan_qrcode.util;

import android.content.Context;
import android.text.TextUtils;

import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;

public class ScanQrCodeHttpLoader {
    Context mContext;
    ScanQrCodeHandler mMyHandler;

    public ScanQrCodeHttpLoader(Context mContext, ScanQrCodeHandler myHandler) {
        this.mContext = mContext;
        this.mMyHandler = myHandler;
    }

    /**
     * 扫码放入快盆
     */
    public void post_scan_code_post_add_box(final String boxCode) {
        RequestBody body1 = new RequestBody().addParams("interface", "scan_qrcode_from_poststation").
                addParams("qrCode", boxCode);
        String json = body1.getDataString();//json化后的body数据
        // Only onSuccess is handled here, so a failed request sends the handler nothing and
        // scanning does not resume from this path.
        new TaskHttpPost(mContext, json, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                dealWithResult(265, response, boxCode);
            }
        }).execute();

    }


    private void dealWithResult(int what, String response, String boxCode) {
        // An empty reply becomes message -100, which the handler answers only by resuming
        // scanning.
        if (TextUtils.isEmpty(response)) {
            mMyHandler.sendEmptyMessage(-100);
            return;
        }

        mMyHandler.sendMessageByType(response, what, boxCode);
    }



}
