/*
 * Runs a box purchase form: the user picks a box spec, a count, a receiver, a phone number, a
 * region and an address, then submits an order, optionally changes it, and pays. onCreate builds
 * the views and then either starts a fresh order, filling in the receiver and phone from the
 * stored user info, or reopens a bill handed in by the caller. Submitting locks the box spec and
 * count and sets isSubmited, after which Confirm sends only the fields that differ from the
 * boxBillInfo snapshot, or goes straight to payment when none differ. Leaving after submission
 * goes through a confirmation dialog, and jumpBack reports a result only after a payment or a
 * successful change.
 */
package sjz.cn.bill.placeorder.mybox_activitybuybox;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.alipay.PayDialogUtil;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.model.SjzBoxSpecs;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.mybox_activitybuybox.model.BoxBillInfo;
import sjz.cn.bill.placeorder.mybox_activitybuybox.model.City;
import sjz.cn.bill.placeorder.mybox_cooperation.ActivityNewSpecialCooperation;
import sjz.cn.bill.placeorder.ui.RelativeLayoutRemark;

public class ActivityBuyBox extends BaseActivity {
    /**
     * Intent extra key; when it is true, initData reads a BoxBillInfo from the "key_boxbills_info"
     * extra and opens the form in the already-submitted state.
     */
    public static String FROM_BILL_LIST="from_bill_list";
    TextView mtvBoxInfo;
    EditText metInputBoxCount;
    EditText metInputReceiver;
    EditText metInputPhoneNumber;
    EditText metInputAddress;
    RelativeLayoutRemark mrlRemarks;
    RelativeLayoutRemark mrlRAddress;
    EditText metInputRemark;
    TextView mtvInputNumberRestrict;
    Button mbtnConfirm;
    TextView mtvCity;
    TextView mtvTotalPrice;
    TextView mtvBoxPrice;
    TextView mtvBoxCountUnit;
    View progressView;
    /**
     * Copy of the order as last accepted by the server; checkChanged compares the current inputs
     * against it to build the change request, and modify_bill updates it after a change succeeds.
     */
    BoxBillInfo boxBillInfo;
    private String receiver = "";
    private String phonenumber = "";
    private City province,city,area;
    private String addressdetail = "";
    private String remark = "";
    /**
     * Set by forbidUIOperation once an order exists; it sends Confirm down the change/pay path
     * instead of submit_bill, and makes Back show the exit dialog.
     */
    private boolean isSubmited=false;
    private int boxCount = 0;
    private int billId = 0;
    /**
     * Amount handed to the payment dialog: count times unit price, e.g. 3 boxes at 500 gives 1500,
     * in whatever unit Utils.formatMoney formats.
     */
    private int price = 0;
    /**
     * Spec id sent to the server; setBoxSpecs replaces this starting value with the chosen spec's
     * id, and setData with the bill's.
     */
    private int boxId=1;
    private List<SjzBoxSpecs> mListBox = new ArrayList<>();
    SjzBoxSpecs selectedBox;
   private boolean mIsFromBillList = false;
    /**
     * Set by checkChanged when any field differs from boxBillInfo; OnConfirm reads it to pick
     * modify_bill or pay_bill.
     */
    private boolean hasChanged=false;
    /**
     * Set only after modify_bill succeeds, so jumpBack can tell the caller that a cancelled order
     * was still changed.
     */
    private boolean mIsModify=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_buy_box);
        // initView must run first, since initData writes into the fields and its setText calls
        // fire the watchers attached there.
        initView();
        initData();
    }

    private void initView() {
        metInputBoxCount = (EditText) findViewById(R.id.et_box_count);
        metInputReceiver = (EditText) findViewById(R.id.et_name);
        metInputPhoneNumber = (EditText) findViewById(R.id.et_phone);
        mbtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mtvCity = (TextView) findViewById(R.id.tv_city);
        mtvTotalPrice = (TextView) findViewById(R.id.tv_price);
        mtvBoxInfo = (TextView) findViewById(R.id.tv_box_info);
        mtvBoxPrice = (TextView) findViewById(R.id.tv_box_price);
        mtvBoxCountUnit = (TextView) findViewById(R.id.tv_unit);
        mrlRemarks = (RelativeLayoutRemark) findViewById(R.id.rl_remark);
        metInputRemark = mrlRemarks.getEditText();
        mtvInputNumberRestrict=mrlRemarks.getTextView();
        mrlRAddress = (RelativeLayoutRemark) findViewById(R.id.rl_address_detail);
        metInputAddress = mrlRAddress.getEditText();
        progressView = findViewById(R.id.pg_list);
        // The hint shows the allowed range from ActivityNewSpecialCooperation, the same bounds the
        // watcher and OnConfirm enforce.
        metInputBoxCount.setHint(String.format("请输入%d~%d的数量",ActivityNewSpecialCooperation.BuyBoxCountMin,ActivityNewSpecialCooperation.BuyBoxCountMax));
        metInputBoxCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field resets the count to zero and the total to zero, so the checks in
                // checkIsCompelete and OnConfirm see no valid count.
                if (!TextUtils.isEmpty(editable)) {
                    boxCount = Integer.parseInt(editable.toString());
                    // Out-of-range input is cleared instead of clamped; setText("") runs this
                    // watcher again through the empty branch, which zeroes boxCount and the total.
                    if ((boxCount > ActivityNewSpecialCooperation.BuyBoxCountMax) || (boxCount < ActivityNewSpecialCooperation.BuyBoxCountMin)) {
                        MyToast.showToast(ActivityBuyBox.this, String.format("请输入%d~%d的购买数量",ActivityNewSpecialCooperation.BuyBoxCountMin,ActivityNewSpecialCooperation.BuyBoxCountMax));
                        metInputBoxCount.setText("");
                    }
                    else {
                        // Before the spec list loads, selectedBox is null, so the count is stored
                        // but no total or price is worked out; setBoxSpecs fills in the total once
                        // a spec is chosen.
                        if (selectedBox != null) {
                            mtvTotalPrice.setText("￥" + Utils.formatMoney(boxCount * selectedBox.sellingPrice));
                            price=boxCount*selectedBox.sellingPrice;
                        }
                        mtvBoxCountUnit.setVisibility(View.VISIBLE);
                    }
                } else {
                    boxCount = 0;
                    mtvTotalPrice.setText("￥0.00");
                    mtvBoxCountUnit.setVisibility(View.GONE);
                }
                // Every watcher ends here so the Confirm button's look follows each edit.
                checkIsCompelete();
            }
        });
        metInputReceiver.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkIsCompelete();
            }
        });
        metInputPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Warns only once exactly 11 digits are typed and the first is not 1; shorter
                // input is left for OnConfirm to reject.
                if (editable.toString().trim().length() == 11) {
                    if (!editable.toString().trim().startsWith("1")) {
                        MyToast.showToast(ActivityBuyBox.this, "请输入正确的手机号码");
                    }
                }
                checkIsCompelete();

            }
        });
        metInputAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkIsCompelete();

            }
        });


    }

    private void initData() {
        Intent intent=getIntent();
        mIsFromBillList=intent.getBooleanExtra(FROM_BILL_LIST,false);
        // A reopened bill is shown and locked first; query_box_info still runs so the picker has
        // the spec list, but it leaves the bill's spec selected.
        if (mIsFromBillList){
            boxBillInfo= (BoxBillInfo) intent.getSerializableExtra("key_boxbills_info");
            waitPayUI(boxBillInfo);
            query_box_info();
        }else {
            query_box_info();
            UserInfo userInfo = LocalConfig.getUserInfo();
            metInputReceiver.setText(userInfo.trueName);
            metInputPhoneNumber.setText(userInfo.phoneNumber);
            // Focus goes to the count because the receiver and phone are already filled in from
            // the stored user info.
            metInputBoxCount.requestFocus();
        }
    }

    private void query_box_info() {
        String dataString=new sjz.cn.bill.placeorder.model.RequestBody().addParams("interface","query_buy_box_info").getDataString();
        new TaskHttpPost(this, dataString, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String json) {
                 if (TextUtils.isEmpty(json)){
                    MyToast.showToast(ActivityBuyBox.this,getString(R.string.network_error));
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("returnCode");
                    if (code == 0) {
                        // Each list entry is mapped to an SjzBoxSpecs with Gson and appended; the
                        // list is not cleared first, and this request runs once from initData.
                        for (int i = 0; i < jsonObject.getJSONArray("list").length(); i++) {
                            SjzBoxSpecs box = new Gson().fromJson(jsonObject.getJSONArray("list").get(i).toString(), SjzBoxSpecs.class);
                            mListBox.add(box);
                        }
                        if (mListBox.size() > 0) {
                            // A fresh order selects the first spec by default; a reopened bill
                            // keeps the spec that setData built from the bill.
                            if (!mIsFromBillList){
                               selectedBox = mListBox.get(0);
                                setBoxSpecs();
                            }
                            // With a single spec there is nothing to choose, so the arrow drawable
                            // is removed and the spec label stops responding to taps.
                            if (mListBox.size() == 1) {
                                mtvBoxInfo.setCompoundDrawables(null, null, null, null);
                                mtvBoxInfo.setClickable(false);
                            }

                        } else {
                            MyToast.showToast(ActivityBuyBox.this, "暂无快盆");
                        }

                    } else {
                        MyToast.showToast(ActivityBuyBox.this, "获取快盆信息失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).execute();
    }

    /**
     * Called only from OnConfirm after its checks pass, so province, city and area are set and the
     * cached text fields hold the trimmed input.
     */
    private void submit_bill() {
        String dataString=new RequestBody().addParams("interface","submit_buy_box_bill").
                addParams("goodsRemarks",remark).
                addParams("receiverPhoneNumber",phonenumber).
                addParams("receiverName",receiver).
                addParams("targetProvince",province.getRegionId()).
                addParams("targetCity",city.getRegionId()).
                addParams("targetArea",area.getRegionId()).
                addParams("targetAddress",addressdetail).
                addParams("specsId",boxId).
                addParams("buyCount",boxCount).
                getDataString();
        new TaskHttpPost(this, dataString, null, progressView, new PostCallBack() {
            @Override
            public void onSuccess(String json) {
                 if (TextUtils.isEmpty(json)){
                    MyToast.showToast(ActivityBuyBox.this,getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("returnCode");
                    if (code == 0) {
                        // The reply's billId and the just-submitted inputs become the boxBillInfo
                        // snapshot, and the form switches to the pay state.
                        waitPayUI(jsonObject);
                    }else if(code==2021){
                        MyToast.showToast(ActivityBuyBox.this,"活动已结束");
                    }else if(code==2022){
                        MyToast.showToast(ActivityBuyBox.this,"礼品已发放完毕");
                    } else if(code==2023){
                        MyToast.showToast(ActivityBuyBox.this,"活动暂未开始，敬请期待");
                    }else {
                        MyToast.showToast(ActivityBuyBox.this, "提交失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * The snapshot is built from the fields OnConfirm just read, not from the server reply; billId
     * keeps its previous value if the reply has none.
     */
    private void waitPayUI(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("billId")){
            billId=jsonObject.getInt("billId");
        }
        boxBillInfo=new BoxBillInfo();
        boxBillInfo.billId=billId;
        boxBillInfo.receiverName=receiver;
        boxBillInfo.receiverPhoneNumber=phonenumber;
        boxBillInfo.targetProvinceRegionId=province.getRegionId();
        boxBillInfo.targetCityRegionId=city.getRegionId();
        boxBillInfo.targetAreaRegionId=area.getRegionId();
        boxBillInfo.targetAddress=addressdetail;
        boxBillInfo.boxSpecsId=boxId;
        boxBillInfo.buyCount=boxCount;
        boxBillInfo.remarks=remark;
        forbidUIOperation();
    }

    /**
     * forbidUIOperation runs before the null check, so even an incomplete bill leaves the form
     * locked in the pay state.
     */
    private void waitPayUI(BoxBillInfo bill) {
        forbidUIOperation();
        if (bill==null){
            MyToast.showToast(this,"信息不完整");
            return;
        }
        // setData must come before showData: showData's setText calls fire the watchers, and the
        // count watcher computes the total from selectedBox, which setData builds.
        setData(bill);
        showData(bill);

    }

    /**
     * Locks only the spec and the count; receiver, phone, region, address and remark stay editable
     * and can still be changed through checkChanged.
     */
    private void forbidUIOperation() {
        isSubmited=true;
        mbtnConfirm.setText("去支付");
        checkIsCompelete();
        metInputBoxCount.setEnabled(false);
        mtvBoxInfo.setClickable(false);
        mtvBoxInfo.setCompoundDrawables(null,null,null,null);
    }

    private void setData(BoxBillInfo bill) {
        boxCount=bill.buyCount;
        billId=bill.billId;
        // The bill stores a unit price, so the amount due is rebuilt here; e.g. price 500 and
        // buyCount 4 give 2000.
        price=bill.price*bill.buyCount;
        boxId =bill.boxSpecsId;
        // A minimal spec built from the bill's fields stands in for the list entry, so the label
        // and total can be shown before or without the spec list.
        selectedBox=new SjzBoxSpecs();
        selectedBox.specsId=boxId;
        selectedBox.sellingPrice=bill.price;
        selectedBox.specsType=bill.specsType;
        selectedBox.specsSize=bill.boxSpecsSize;
        province=new City(bill.targetProvinceRegionId, bill.targetProvinceRegion);
        city=new City(bill.targetCityRegionId,bill.targetCityRegion);
        area=new City(bill.targetAreaRegionId,bill.targetAreaRegion);
    }

    private void showData(BoxBillInfo bill) {
        // The region label joins the province, city and area names without separators, the same
        // way OnChooseCity does.
        mtvBoxInfo.setText(bill.specsType+"("+bill.boxSpecsSize+")");
        mtvBoxPrice.setText("￥"+Utils.formatMoney(bill.price));
        metInputBoxCount.setText(bill.buyCount+"");
        metInputReceiver.setText(bill.receiverName);
        metInputPhoneNumber.setText(bill.receiverPhoneNumber);
        mtvCity.setText(bill.targetProvinceRegion+bill.targetCityRegion+bill.targetAreaRegion);
        metInputAddress.setText(bill.targetAddress);
        if (bill.remarks!=null){
            metInputRemark.setText(bill.remarks);
        }

    }

    private void pay_bill() {
        // The payment request carries only billId, so any change has to be sent through
        // modify_bill before this runs.
        String dataString=new RequestBody().addParams("interface","pay_for_buy_box_bill").addParams("billId",billId).getDataString();
        PayDialogUtil payDialogUtil = new PayDialogUtil(this, dataString, price,false) {
            @Override
            public void onIsReceiverWXResp(boolean isReceiverWXResp) {

            }

            @Override
            public void onSuccess(String json) {

                MyToast.showToast(ActivityBuyBox.this,"支付成功");
                    // A successful payment finishes the screen with RESULT_OK and the isPay flag.
                    jumpBack(false,true);
            }

            @Override
            public void onFailure(int code) {
                 // Payment failures use the same activity-specific codes as submission, with a
                 // generic failure toast for any other code.
                 if(code==2021){
                    MyToast.showToast(ActivityBuyBox.this,"活动已结束");
                }else if(code==2022){
                    MyToast.showToast(ActivityBuyBox.this,"礼品已发放完毕");
                } else if(code==2023){
                    MyToast.showToast(ActivityBuyBox.this,"活动暂未开始，敬请期待");
                }else {
                    MyToast.showToast(ActivityBuyBox.this, "支付失败");
                }
            }
        };
        payDialogUtil.setBtnConfirmText("确认支付");
        payDialogUtil.setDlgCanceled(false);
        payDialogUtil.showPaymentDialog();
    }

    /**
     * The checks run in a fixed order and the first failure shows a toast and returns; the cached
     * text fields are refreshed first so the checks and any request use the current input.
     */
    public void OnConfirm(View v){
        receiver = metInputReceiver.getText().toString().trim();
        phonenumber = metInputPhoneNumber.getText().toString().trim();
        addressdetail = metInputAddress.getText().toString().trim();
        remark = metInputRemark.getText().toString().trim();
        if (selectedBox == null) {
            MyToast.showToast(ActivityBuyBox.this, "请选择快盆");
            return;
        }
        if (TextUtils.isEmpty(metInputBoxCount.getText().toString())) {
            MyToast.showToast(this, String.format("请输入%d~%d的购买数量",ActivityNewSpecialCooperation.BuyBoxCountMin,ActivityNewSpecialCooperation.BuyBoxCountMax));
            return;
        }
        // Also covers a count removed by the watcher's range check, since that leaves boxCount at
        // zero.
        if ((boxCount > ActivityNewSpecialCooperation.BuyBoxCountMax) || (boxCount < ActivityNewSpecialCooperation.BuyBoxCountMin)) {
            MyToast.showToast(ActivityBuyBox.this, String.format("请输入%d~%d的购买数量",ActivityNewSpecialCooperation.BuyBoxCountMin,ActivityNewSpecialCooperation.BuyBoxCountMax));
            return;
        }
        if (TextUtils.isEmpty(receiver)){
            MyToast.showToast(this,"请输入姓名");
            return;
        }
        // Stricter than checkIsCompelete, which only needs a non-empty phone: exactly 11
        // characters, starting with 1.
        if (TextUtils.isEmpty(phonenumber)||phonenumber.length()!=11||!phonenumber.startsWith("1")){
            MyToast.showToast(this,"请输入正确的手机号码");
            return;
        }
        if (province==null||city==null||area==null){
            MyToast.showToast(this,"请选择所在城市");
            return;
        }
        if (TextUtils.isEmpty(addressdetail)){
            MyToast.showToast(this,"请输入详细地址信息");
            return;
        }
        if (isSubmited){
            // checkChanged must run before hasChanged is read, because it is what sets the flag.
            String dataString=checkChanged();
            if (hasChanged){
                modify_bill(dataString);
            }else {
                pay_bill();
            }
        }else {
        submit_bill();}
    }

    /**
     * On success the snapshot is updated to match what was sent and payment starts at once, so the
     * user pays for the changed order.
     */
    private void modify_bill(String dataString) {
        new TaskHttpPost(this, dataString, null, progressView, new PostCallBack() {
            @Override
            public void onSuccess(String json) {
                 if (TextUtils.isEmpty(json)){
                    MyToast.showToast(ActivityBuyBox.this,getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("returnCode");
                    if (code == 0) {
                        mIsModify=true;
                        boxBillInfo.receiverName=receiver;
                        boxBillInfo.receiverPhoneNumber=phonenumber;
                        boxBillInfo.targetProvinceRegionId=province.getRegionId();
                        boxBillInfo.targetCityRegionId=city.getRegionId();
                        boxBillInfo.targetAreaRegionId=area.getRegionId();
                        boxBillInfo.targetAddress=addressdetail;
                        boxBillInfo.boxSpecsId=boxId;
                        boxBillInfo.buyCount=boxCount;
                        boxBillInfo.remarks=remark;
                        pay_bill();
                    }else if(code==2021){
                        MyToast.showToast(ActivityBuyBox.this,"活动已结束");
                    }else if(code==2022){
                        MyToast.showToast(ActivityBuyBox.this,"礼品已发放完毕");
                    } else if(code==2023){
                        MyToast.showToast(ActivityBuyBox.this,"活动暂未开始，敬请期待");
                    }else if(code==11){
                        MyToast.showToast(ActivityBuyBox.this,"缺少订单信息");
                    }else if(code==1017){
                        MyToast.showToast(ActivityBuyBox.this,"当前订单状态不支持修改订单");
                    }else if(code==1009){
                        MyToast.showToast(ActivityBuyBox.this,"错误的快盆型号");
                    }else {
                        MyToast.showToast(ActivityBuyBox.this, "提交失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).execute();
    }

    /**
     * Builds the change request with billId and specsId always present, and adds each other field
     * only when it differs from boxBillInfo. A spec change sets hasChanged without adding
     * anything, since specsId is already in the request. A null snapshot remark never equals the
     * non-null trimmed remark, so it counts as a change.
     */
    private String checkChanged() {
        RequestBody requestBody=new RequestBody().addParams("interface","modify_buy_box_bill").addParams("billId",boxBillInfo.billId).addParams("specsId",boxId);
        if (boxId!=boxBillInfo.boxSpecsId){
            hasChanged=true;
        }
        if (!receiver.equals(boxBillInfo.receiverName)){
            requestBody.addParams("receiverName",receiver);
            hasChanged=true;
        }
        if (!phonenumber.equals(boxBillInfo.receiverPhoneNumber)){
            requestBody.addParams("receiverPhoneNumber",phonenumber);
            hasChanged=true;
        }
        if (boxCount!=boxBillInfo.buyCount){
            requestBody.addParams("buyCount",boxCount);
            hasChanged=true;
        }
        if (province.getRegionId()!=boxBillInfo.targetProvinceRegionId){
            requestBody.addParams("targetProvince",province.getRegionId());
            hasChanged=true;
        }
        if (city.getRegionId()!=boxBillInfo.targetCityRegionId){
            requestBody.addParams("targetCity",city.getRegionId());
            hasChanged=true;
        }
        if (area.getRegionId()!=boxBillInfo.targetAreaRegionId){
            requestBody.addParams("targetArea",area.getRegionId());
            hasChanged=true;
        }
        if (!addressdetail.equals(boxBillInfo.targetAddress)){
            requestBody.addParams("targetAddress",addressdetail);
            hasChanged=true;
        }

        if (!remark.equals(boxBillInfo.remarks)){
            requestBody.addParams("goodsRemarks",remark);
            hasChanged=true;
        }
        return requestBody.getDataString();
    }


    /**
     * The picker returns province, city and area in a Bundle; all three are stored together and
     * the joined names are shown in the city label.
     */
    public void OnChooseCity(View v){
        hideInputSoftKeyBoard();
        PopupwindowAddressPick popupwindowAddressPick = new PopupwindowAddressPick(this);
        popupwindowAddressPick.setOnSelectedListener(new PopupwindowAddressPick.OnSelectedListener() {
            @Override
            public void OnSelected(Bundle bundle) {
                province= (City) bundle.getSerializable("province");
                city= (City) bundle.getSerializable("city");
                area= (City) bundle.getSerializable("area");
                mtvCity.setText(province.getName()+city.getName()+area.getName());
                checkIsCompelete();
            }
        });
        popupwindowAddressPick.showAtLocation(mtvBoxInfo, Gravity.NO_GRAVITY,0,10);
    }

    public void onChooseBoxType(View v){
        hideInputSoftKeyBoard();
        PopupwindowBoxPick popupwindowBoxPick = new PopupwindowBoxPick(ActivityBuyBox.this, mListBox);
        popupwindowBoxPick.setOnBoxSelecedListener(new PopupwindowBoxPick.OnBoxSelectedListener() {
            @Override
            public void OnBoxSelected(SjzBoxSpecs box) {
                 // A null pick keeps the previous spec, but setBoxSpecs still runs and redraws the
                 // label and total from it.
                 if (box!=null){
                    selectedBox=box;

                }
                setBoxSpecs();
            }
        });
        // The current spec is passed to the picker so it can start on that item.
        popupwindowBoxPick.setSelectedItem(selectedBox).showAtLocation(mtvBoxInfo, Gravity.NO_GRAVITY, 0, 10);
    }

    /**
     * Only switches the Confirm background between gray and red; the button stays clickable, and
     * OnConfirm repeats the checks and shows the toasts. As a side effect it refreshes the cached
     * receiver, phone, address and remark fields.
     */
    private void checkIsCompelete() {
        receiver = metInputReceiver.getText().toString().trim();
        phonenumber = metInputPhoneNumber.getText().toString().trim();
        addressdetail = metInputAddress.getText().toString().trim();
        remark = metInputRemark.getText().toString().trim();
         if (TextUtils.isEmpty(receiver)){
            mbtnConfirm.setBackgroundResource(R.drawable.shape_gray_rt_rb_radius_24);
            return;
        }
        if (TextUtils.isEmpty(metInputBoxCount.getText().toString())) {
            mbtnConfirm.setBackgroundResource(R.drawable.shape_gray_rt_rb_radius_24);
             return;
        }
        if ((boxCount > ActivityNewSpecialCooperation.BuyBoxCountMax) || (boxCount < ActivityNewSpecialCooperation.BuyBoxCountMin)) {
            mbtnConfirm.setBackgroundResource(R.drawable.shape_gray_rt_rb_radius_24);
            return;
        }
        if (TextUtils.isEmpty(phonenumber)){
            mbtnConfirm.setBackgroundResource(R.drawable.shape_gray_rt_rb_radius_24);
            return;
        }
        if (province==null||city==null||area==null){
            mbtnConfirm.setBackgroundResource(R.drawable.shape_gray_rt_rb_radius_24);
            return;
        }
        if (TextUtils.isEmpty(addressdetail)){
            mbtnConfirm.setBackgroundResource(R.drawable.shape_gray_rt_rb_radius_24);
            return;
        }
        if (selectedBox == null) {
            mbtnConfirm.setBackgroundResource(R.drawable.shape_gray_rt_rb_radius_24);
             return;
        }
        mbtnConfirm.setBackgroundResource(R.drawable.shape_red_rt_rb_radius_24);
    }
    /**
     * Does nothing while no spec is selected; otherwise the total is recomputed from the current
     * boxCount, e.g. 2 boxes at 800 give 1600.
     */
    private void setBoxSpecs() {
        if (selectedBox != null) {
            boxId=selectedBox.specsId;
            mtvBoxPrice.setText("￥" + Utils.formatMoney(selectedBox.sellingPrice));
            mtvBoxInfo.setText(selectedBox.specsType + "(" + selectedBox.specsSize + ")");
            mtvTotalPrice.setText("￥" + Utils.formatMoney(boxCount * selectedBox.sellingPrice));
         }
    }
    public void OnClickBlank(View v){
        hideInputSoftKeyBoard();
    }
    /**
     * Hides the keyboard for each of the five inputs, since any one of them may have focus.
     */
    private void hideInputSoftKeyBoard() {
        Utils.hideInputMethod(this,metInputAddress);
        Utils.hideInputMethod(this,metInputBoxCount);
        Utils.hideInputMethod(this,metInputPhoneNumber);
        Utils.hideInputMethod(this,metInputReceiver);
        Utils.hideInputMethod(this,metInputRemark);
    }

    /**
     * Before submission there is no order to keep track of, so the screen simply closes.
     */
    public void onBack(View v){
        if (isSubmited){
            showExitDlg();
        }else {
            finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is intercepted, and only after submission; returning true stops the default
        // handling that would close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSubmited){
                showExitDlg();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showExitDlg() {
        // The hint tells the user that an unpaid order can be found in the activity order list and
        // is cancelled if not paid within 24 hours.
        new DialogUtils(this, 2)
                .setHint("确认取消后，未付款订单可以在活动订单中查询，24小时内未付款，系统自动取消订单。")
                .setDialogParams(true, true)
                .setBtnLeftText("我已知晓")
                .setBtnRightText("继续支付")
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickLeft() {
                        // Choosing the left button means leaving without paying.
                        jumpBack(true,false);
                    }

                    @Override
                    public void onClickRight() {
                    }
                }).show();
    }

    /**
     *
     * @param isCancel 取消
     * @param isPaied 已支付
     */
    private void jumpBack(boolean isCancel, boolean isPaied) {
         // A result is set only after a payment, or after a cancel that follows a successful
         // change; in any other case the screen finishes without calling setResult.
         if ((isCancel&&mIsModify)||isPaied){
            Intent intent=new Intent();
            if (isPaied){
                intent.putExtra("isPay",true);
            }
            intent.putExtra("billId",billId);
            setResult(RESULT_OK,intent);
        }
        finish();
    }
}
