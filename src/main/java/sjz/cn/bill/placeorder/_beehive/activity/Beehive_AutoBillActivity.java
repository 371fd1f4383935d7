/*
 * Shows an auto-placed bill passed in through the intent, draws a QR code holding the bill id, and
 * shows one nearby nodal point fetched from the server. onCreate binds the views, then initData
 * reads the extras, fills the bill fields and starts the nodal-point request. The user can swap
 * the shown point through Beehive_NodalPointShowActivity, whose pick comes back in
 * onActivityResult, or open navigation to it. A pushed notification for this bill with state 128
 * hands the bill to the comment screen and closes this one. onDestroy restores message polling
 * through TaskQueryMessage.restore.
 */
package sjz.cn.bill.placeorder._beehive.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.scanzbar_library.zbar.utils.CodeUtils;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.ActivityServiceComment;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.GrabNotification;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.heartbeat_msg.NotifyActivity;
import sjz.cn.bill.placeorder.heartbeat_msg.TaskQueryMessage;
import sjz.cn.bill.placeorder.map.ActivityNavi;
import sjz.cn.bill.placeorder.map.MapUtils;
import sjz.cn.bill.placeorder.model.AddressInfo;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.model.NodalPointBean;

public class Beehive_AutoBillActivity extends NotifyActivity {
    public static final int IMAGE_WIDTH_HEIGHT = 275;
    /**
     * Request code for the nodal-point picker. onActivityResult only acts on results that carry
     * this code.
     */
    public static final int RESULT_GET_NODALPOINR_INFO=2000;

    /**
     * Intent extra key saying which screen this one was opened from. It takes one of the three
     * face_ values below (0, 1 or 2).
     */
    public static String KEY_FACE_TAG = "key_face_tag";
    public static int face_framemain = 0;
    public static int face_billdetail = 1;
    public static int face_auto_detail = 2;
    public int face_type = 0;
    /**
     * Copied from the bill extra in initData and compared against each incoming notification. It
     * stays 0 when no bill extra is passed.
     */
    int billId = 0;
    /**
     * Written into the QR payload as codeType.
     */
    int auto_type = 1;//自动下单的标志

    RelativeLayout mrlSenderInfo;
    ImageView mivArrowFold;
    TextView   mtvSenderName,mtvSenderPhone,mtvTargetAddress,mtvReceiverName,mtvReceiverPhone,mtvTargetAddress1,
               mtvTargetAddressDetail,mtvReceiverName1,mtvReceiverPhone1,mtvNodalName,mtvDistance,mtvDetailAddress,mtvNodalPhone;
    RelativeLayout mrlShowImage;
    ImageView mivQRcode;

    BillInfo mBillInfo;
    NodalPointBean mCurNodalPoint;

    Gson mGson=new Gson();


    //接到消息后的回调
    @Override
    public void localMsgCallBack(GrabNotification grabNotification) {
        // Notifications for other bills are ignored.
        if (billId == grabNotification.billId) {
            // Only the state that Utils.getCurrentState derives from the raw status matters here,
            // and only the value 128 acts.
            int curState = Utils.getCurrentState(grabNotification.currentStatus);
            if (curState == 128) {
                //跳转到评论页面
                Intent intent = new Intent(Beehive_AutoBillActivity.this, ActivityServiceComment.class);
                // Box, lock, zip and price values come only from the notification, so they are
                // copied onto the bill before it goes to the comment screen, and the status is set
                // to 129. This step relies on mBillInfo having been set from the intent.
                mBillInfo.boxCode = grabNotification.boxCode;
                mBillInfo.boxSpecsType = grabNotification.boxSpecsType;
                mBillInfo.lastZipCode =  grabNotification.lastZipCode;
                mBillInfo.lockCode =  grabNotification.lockCode;
                mBillInfo.price = grabNotification.price;
                mBillInfo.currentStatus = 129;
                intent.putExtra("key_bill_info", mBillInfo);
                intent.putExtra(KEY_FACE_TAG, face_auto_detail);
                startActivity(intent);
                // Finishing means the back key on the comment screen does not return here.
                finish();
            }
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beehive_activity_atuo_send_bill);
        // Must run before initData, because showData writes straight into these views.
        initView();
        initData();
    }

    private void initView(){
        mrlSenderInfo=(RelativeLayout) findViewById(R.id.rl_sender_info_hide);
        mivArrowFold=(ImageView) findViewById(R.id.iv_arrow_down);
        mtvSenderName=(TextView) findViewById(R.id.tv_sender_name);
        mtvSenderPhone=(TextView) findViewById(R.id.tv_sender_phone);
        mtvTargetAddress=(TextView) findViewById(R.id.tv_tar_address);
        mtvReceiverName=(TextView) findViewById(R.id.tv_receiver_name);
        mtvReceiverPhone=(TextView) findViewById(R.id.tv_receiver_phone);
        mtvTargetAddress1=(TextView) findViewById(R.id.tv_tar_address1);
        mtvTargetAddressDetail=(TextView) findViewById(R.id.tv_target_address_detail);
        mtvReceiverName1=(TextView) findViewById(R.id.tv_receiver_name1);
        mtvReceiverPhone1=(TextView) findViewById(R.id.tv_receiver_phone1);
        mtvNodalName=(TextView) findViewById(R.id.tv_nodal_name);
        mtvDistance=(TextView) findViewById(R.id.tv_distance);
        mtvDetailAddress=(TextView) findViewById(R.id.tv_detail_address);
        mtvNodalPhone=(TextView) findViewById(R.id.tv_nodal_phone);
        mrlShowImage=(RelativeLayout) findViewById(R.id.rl_show_image);
        mivQRcode=(ImageView) findViewById(R.id.iv_qrcode);

    }
    private void initData(){
        Intent intent=getIntent();
        // Falls back to face_framemain (0) when the extra is absent.
        face_type=intent.getIntExtra(KEY_FACE_TAG,face_framemain);
        mBillInfo=(BillInfo) intent.getSerializableExtra("key_bill_info");
        // Without a bill extra the bill fields and QR code stay empty, but the nodal-point query
        // below still runs.
        if(mBillInfo!=null){
            billId=mBillInfo.billId;
            showData(mBillInfo);
        }
        query_transport_info();
    }

    public void showData(BillInfo billInfo){
        try {
            mtvSenderName.setText(billInfo.senderName);
            // Phone numbers are masked by Utils.setPhoneSecret before display, both here and for
            // the receiver.
            mtvSenderPhone.setText(Utils.setPhoneSecret(billInfo.senderPhoneNumber));
            // The target text is the map address followed by the user-typed part, with no
            // separator between them. The folded and unfolded panels both show it.
            mtvTargetAddress.setText(billInfo.targetAddress+billInfo.targetUserInputAddress);
            mtvReceiverName.setText(billInfo.receiverName);
            mtvReceiverPhone.setText(Utils.setPhoneSecret(billInfo.receiverPhoneNumber));
            mtvTargetAddress1.setText(billInfo.targetAddress+billInfo.targetUserInputAddress);
            mtvTargetAddressDetail.setText(billInfo.targetAddressDetail);
            mtvReceiverName1.setText(billInfo.receiverName);
            mtvReceiverPhone1.setText(Utils.setPhoneSecret(billInfo.receiverPhoneNumber));
//               生成二维码
            JSONObject qrCodeJson=new JSONObject();
            // The payload becomes a compact JSON string. For example, bill 42 gives
            // {"codeType":1,"billId":42}.
            qrCodeJson.put("codeType",auto_type);
            qrCodeJson.put("billId",billInfo.billId);
            String qrcode=qrCodeJson.toString();
            // The code is square, with a side equal to the window width minus four side intervals.
            // For example, a 1080 px window with a 30 px interval gives 1080 - 120 = 960 px.
            int qrcode_width=Utils.getWindowWidth(this)-getResources().getDimensionPixelSize(R.dimen.ctrl_interval_left_or_right)*4;
            Bitmap bitmap= CodeUtils.createImage(qrcode,qrcode_width,qrcode_width,null);
            mivQRcode.setImageBitmap(bitmap);
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Makes the QR container square by setting its height to its measured width. This runs on
        // each focus change, after layout, so getWidth is no longer 0.
        ViewGroup.LayoutParams layoutParams = mrlShowImage.getLayoutParams();
        layoutParams.height=mrlShowImage.getWidth();
        mrlShowImage.setLayoutParams(layoutParams);
    }

    //展开单号信息明细
    public void click_unfoldInfo(View view){
        mrlSenderInfo.setVisibility(View.VISIBLE);
    }
    //折疊单号信息明细
    public void click_foldInfo(View view){
        mrlSenderInfo.setVisibility(View.GONE);
    }
    //点击空白区域收起单号信息明细
    public void click_empty_block(View view){
        // Tapping the blank area has the same effect as the fold arrow.
        mrlSenderInfo.setVisibility(View.GONE);
    }
    //点击更多集散点
    public void click_more(View view){
        Intent intent=new Intent(this, Beehive_NodalPointShowActivity.class);
        // The chosen point arrives in onActivityResult.
        startActivityForResult(intent,RESULT_GET_NODALPOINR_INFO);

    }

    //点击打开地图
    public void click_openMap(View view){
        Intent intent=new Intent(this, ActivityNavi.class);
        // Passes mCurNodalPoint, which is null until the nearby query or the picker has supplied a
        // point.
        intent.putExtra("targetAddressInfo",mCurNodalPoint);
        startActivity(intent);
    }


    /**
     * With true, RESULT_CANCELED is returned together with the given intent. With false, RESULT_OK
     * is returned with no data. Both paths finish the activity.
     */
    private void back(boolean isFinish, Intent intent) {
        if (isFinish) {
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    public void click_back(View view) {
        back(false, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            // The back key is consumed (returns true) and ends the screen with RESULT_OK, the same
            // as the back button.
            case KeyEvent.KEYCODE_BACK: // 监控/拦截/屏蔽返回键
                back(false, null);
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker reports a selection as RESULT_CANCELED plus a data intent. A plain back from
        // it gives RESULT_OK with no data, which leaves the current point unchanged.
        if(requestCode==RESULT_GET_NODALPOINR_INFO&&resultCode==Activity.RESULT_CANCELED&&data!=null){
            mCurNodalPoint=(NodalPointBean)data.getSerializableExtra(Beehive_NodalPointShowActivity.NODAL_POINT_INFO);
            showNodalInfo(mCurNodalPoint);
        }
    }

    //查询订单信息
    private void query_bill_info(final int billId){
        // The parameter shadows the billId field. The request body is a hand-formatted JSON string
        // with the id inserted through %d.
        String jsonData = String.format(
                "{\n" +
                        "\t\"interface\":\"query_bill\",\n" +
                        "\t\"billId\":%d\n" +
                        "}\n"
                ,billId);

        TaskHttpPost task=new TaskHttpPost(this, jsonData, null,null, new PostCallBack() {
            @Override
            public void onSuccess(String jsonResponse) {
                // A null response is dropped silently, with no toast.
                if(jsonResponse==null) return;
                try {
                    JSONObject jsonObj=new JSONObject(jsonResponse);
                    int retcode=jsonObj.getInt("returnCode");
                    if(retcode==0){
                        // Gson maps the top-level response fields onto BillInfo, replacing the
                        // bill shown so far.
                        mBillInfo=mGson.fromJson(jsonObj.toString(),BillInfo.class);
                        showData(mBillInfo);
                    }else{
                        Toast.makeText(Beehive_AutoBillActivity.this,"查询失败"+jsonObj.getString("errorMsg"),Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute();
    }

    //获取周围集散点 取第一条
    private void query_transport_info(){
        // Asks for one record starting at offset 0, so only the first point the server returns is
        // used.
        int startPos=0;
        int maxCount=1;

        // The current location string from GDLocationClient is inserted inside quotes, as a JSON
        // string.
        String jsonData=String.format(
                "{\n" +
                        "    \"interface\": \"query_transport_info\",\n" +
                        "    \"startPos\": %d,\n" +
                        "    \"maxCount\": %d,\n" +
                        "    \"currentLocation\": \"%s\"\n" +
                        "}",startPos,maxCount, GDLocationClient.getGdCurrentLocation());

       TaskHttpPost task=new TaskHttpPost(this, jsonData, null,null, new PostCallBack() {
            @Override
            public void onSuccess(String jsonResponse) {
                if(jsonResponse==null) {
                    Toast.makeText(Beehive_AutoBillActivity.this,"获取周围集散点失败",Toast.LENGTH_SHORT).show();
                    return ;
                }
                try {
                    JSONObject jsonObj=new JSONObject(jsonResponse);
                    int retCode=jsonObj.getInt("returnCode");
                    if(retCode==0){
                        JSONArray jsonArr=jsonObj.getJSONArray("list");
                        if(jsonArr!=null&&jsonArr.length()!=0){
                            JSONObject obj=jsonArr.getJSONObject(0);
                            mCurNodalPoint=mGson.fromJson(obj.toString(),NodalPointBean.class);
                            // Gson returns null here only for a JSON null element. In that case
                            // nothing is shown.
                            if(mCurNodalPoint==null) return;
                            //补上 usedaddress成员
                            AddressInfo addressInfo=new AddressInfo();
                            if(mCurNodalPoint.sourceLocation!=null) {
                                // sourceLocation is expected as "longitude,latitude". For example,
                                // "114.5,38.0" gives longitude 114.5 and latitude 38.0.
                                String[] loca = mCurNodalPoint.sourceLocation.split(",");
                                if(loca.length==2) {
                                    addressInfo.latitude = Float.parseFloat(loca[1]);  //纬度
                                    addressInfo.longitude = Float.parseFloat(loca[0]);//经度
                                }
                            }
                            // Zero for either coordinate means the location was absent or not two
                            // parts. The point is still kept in mCurNodalPoint, but usedAddress is
                            // not set and nothing is displayed.
                            if(addressInfo.latitude!=0&&addressInfo.longitude!=0){
                                addressInfo.location=mCurNodalPoint.sourceAddress;
                                addressInfo.locationDetail=mCurNodalPoint.sourceAddressDetail;
                                addressInfo.userInputAddress=mCurNodalPoint.sourceUserInputAddress;
                                addressInfo.province=mCurNodalPoint.sourceProvince;
                                addressInfo.city=mCurNodalPoint.sourceCity;
                                addressInfo.area=mCurNodalPoint.sourceArea;
                                // usedAddress is filled here because showNodalInfo and the map
                                // screen read the address from it, not from the source fields.
                                mCurNodalPoint.usedAddress=addressInfo;
                                showNodalInfo(mCurNodalPoint);
                            }
                        }else{
                            Toast.makeText(Beehive_AutoBillActivity.this,"周围无集散点",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(Beehive_AutoBillActivity.this,"获取周围集散点失败",Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
       task.execute();
    }

    /**
     * Requires nodalPoint.usedAddress to be set. Both callers pass points built with it.
     */
    private void showNodalInfo(NodalPointBean nodalPoint){
        mtvNodalName.setText(nodalPoint.capabilityName);
        MapUtils mapUtils=new MapUtils(this);
        // MapUtils computes the distance from the current location to the point and writes it into
        // mtvDistance.
        mapUtils.setShowDistance(mtvDistance, GDLocationClient.getGdCurrentLocation(), nodalPoint);
        mtvDetailAddress.setText(nodalPoint.usedAddress.locationDetail);
        mtvNodalPhone.setText(nodalPoint.phoneNumber);
    }

    @Override
    protected void onDestroy() {
        //恢复消息查询状态
        TaskQueryMessage.restore();
        super.onDestroy();
    }
}
