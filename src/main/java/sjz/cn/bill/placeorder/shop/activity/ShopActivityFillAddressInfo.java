/*
 * Lets the user add a new receiver address or edit an existing one, and on success returns the
 * saved ShopReceiveAddressInfo to the calling screen with RESULT_OK. The mode and any existing
 * record come from the launching intent. The map location is filled in from
 * ShopActivityChooseAddress, and the phone number can be picked from the device contacts; both
 * arrive through onActivityResult. On Finish, getNewestFaceValue copies every view into the shared
 * mReceiveAddressInfo and the cached name/phone/location fields. The record is then checked and
 * posted as new_receiver_info or modify_receiver_info depending on mUiType.
 */
package sjz.cn.bill.placeorder.shop.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.shop.map.ShopActivityChooseAddress;
import sjz.cn.bill.placeorder.shop.model.ShopReceiveAddressInfo;

public class ShopActivityFillAddressInfo extends BaseActivity implements View.OnClickListener{

    public static final String LOCATION_INFO = "location_info";
    /**
     * Intent extra key holding UI_TYPE_ADD or UI_TYPE_EDIT; when the extra is absent the screen
     * runs in add mode.
     */
    public static final String SHOP_KEY_ADD_EDIT = "shop_key_add_edit";
    public static final int UI_TYPE_ADD = 0;    //新增
    public static final int UI_TYPE_EDIT = 1;   //编辑
    RelativeLayout mrlBack = null,mrlFinish = null;

    TextView mtvTitle;
    EditText metSenderName,metSenderPhoneNumber,metSenderDetailAddress;
    TextView mtvSenderName;
    TextView mtvSenderPhoneNumber;
    TextView mtvShowAddress;
    RelativeLayout mrlChooseAddress;

    private RadioGroup mrgSex;

    /**
     * The single record this screen edits; the views, the address picker result and the server
     * reply all write into it, and it is what gets returned.
     */
    ShopReceiveAddressInfo mReceiveAddressInfo;

    /**
     * Snapshot of the form taken by getNewestFaceValue; onClick's error messages read these, so
     * they are only current after that method runs.
     */
    String name,phoneNumber,locationDes,userInputAddress;

    int mUiType = UI_TYPE_ADD;

    /**
     * Request codes for startActivityForResult, 1000 for the address picker and 1001 for the
     * contact picker; onActivityResult tells the two results apart by them.
     */
    public int RESULT_GET_ADDRESS = 0x3e8;
    public int RESULT_GET_LOCAL_PHONE = RESULT_GET_ADDRESS+1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shop_activity_fill_address_info);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mrlBack = findViewById(R.id.rl_back);
        mrlFinish = findViewById(R.id.rl_finish);
        mtvTitle = findViewById(R.id.tv_title);

        mtvSenderName = findViewById(R.id.tv_sender_name);
        mtvSenderPhoneNumber = findViewById(R.id.tv_sender_phone_number);
        mrgSex = findViewById(R.id.rg_sender_type);

        metSenderName = findViewById(R.id.et_fill_sendername);
        metSenderPhoneNumber = findViewById(R.id.et_fill_senderphone);
        metSenderDetailAddress = findViewById(R.id.et_fill_door_number);
        mtvShowAddress = findViewById(R.id.tv_fill_address);
        mrlChooseAddress = findViewById(R.id.rl_select_address);
    }

    private void initData() {
        Intent intent = getIntent();
        mUiType = intent.getIntExtra(SHOP_KEY_ADD_EDIT,UI_TYPE_ADD);
        if (mUiType == UI_TYPE_EDIT){
            mtvTitle.setText("编辑地址");
            // In edit mode without this extra, info is null, so a blank record is created below
            // and the form stays empty under the edit title.
            ShopReceiveAddressInfo info = (ShopReceiveAddressInfo)intent.getSerializableExtra("shop_key_receive_address");
            if (info != null){
                mReceiveAddressInfo = info;
                showData(mReceiveAddressInfo);
            }
        }

        // Guarantees a non-null record, because getNewestFaceValue and onActivityResult write to
        // it without checking.
        if (mReceiveAddressInfo == null){
            mReceiveAddressInfo = new ShopReceiveAddressInfo();
        }
    }

    private void initListener() {
        mrlBack.setOnClickListener(this);
        mrlFinish.setOnClickListener(this);
        mrlChooseAddress.setOnClickListener(this);
        findViewById(R.id.rl_select_local_name).setOnClickListener(this);
        metSenderPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only warns when focus leaves the field with a length other than 11, an empty
                // field included; it does not block anything.
                if(!hasFocus){
                    String phoneNumber = metSenderPhoneNumber.getText().toString();
                    if(phoneNumber.length()!=11){
                        MyToast.showToast(ShopActivityFillAddressInfo.this,"手机号码错误");
                    }
                }
            }
        });
    }

    /**
     * On cancel no result is set, so the caller gets the activity's default result and no intent.
     */
    public void onBack(boolean isOk, Intent intent){
        if (isOk){
            setResult(RESULT_OK,intent);
        }
        finish();
    }

    private boolean isInfoFillComplete(){
        // Must run first so checkDataIsComplete sees what is on screen and onClick's fallback
        // messages see fresh values.
        getNewestFaceValue();

        if (mReceiveAddressInfo != null){
            if (mReceiveAddressInfo.checkDataIsComplete()) {
                return true;
            }
        }

        return false;
    }

    private void getNewestFaceValue(){
        name = metSenderName.getText().toString().trim();
        phoneNumber = metSenderPhoneNumber.getText().toString().trim();
        locationDes = mtvShowAddress.getText().toString();
        userInputAddress = metSenderDetailAddress.getText().toString();

        mReceiveAddressInfo.receiverName = name;
        mReceiveAddressInfo.receiverPhoneNumber = phoneNumber;
        mReceiveAddressInfo.address = locationDes;
        mReceiveAddressInfo.addressUserInput = userInputAddress;

        // Any state other than the female button, including no selection (id -1), is stored as 1.
        mReceiveAddressInfo.sex = (mrgSex.getCheckedRadioButtonId() == R.id.rb_gender_female? 0: 1);
    }

    private void showData(ShopReceiveAddressInfo info){
        // The views are filled only for a complete record; an incomplete one leaves the whole form
        // blank.
        if (info.checkDataIsComplete()){
            if (info.addressUserInput != null){
                metSenderDetailAddress.setText(info.addressUserInput);
            }

            metSenderName.setText(info.receiverName);
            metSenderPhoneNumber.setText(info.receiverPhoneNumber);
            mtvShowAddress.setText(info.address);

            // Only 1 and 0 change the radio group. Any other value leaves its current check as is.
            if (info.sex == 1){
                mrgSex.check(R.id.rb_gender_male);
            } else if (info.sex == 0){
                mrgSex.check(R.id.rb_gender_female);
            }

        }
    }

    @Override
    public void onClick(final View view) {
        Intent intent = null;
        switch (view.getId()){
            case R.id.rl_back:
                onBack(false,null);
                break;

            case R.id.rl_finish:
                // When the record is incomplete, checks run in order: name, empty phone, length,
                // leading zero, location; the first failure shows its toast. For "01234567890" the
                // length (11) passes and the leading-zero message shows. If none of these match,
                // the click produces no message.
                if (isInfoFillComplete()){
                    switch (mUiType){
                        case UI_TYPE_ADD:
                            report_common_address(view, mReceiveAddressInfo);
                            break;
                        case UI_TYPE_EDIT:
                            edit_common_address(view, mReceiveAddressInfo);
                            break;
                    }

                }else {
                    if (TextUtils.isEmpty(name)){
                        MyToast.showToast(this,"姓名为空");
                        return;
                    }
                    if (TextUtils.isEmpty(phoneNumber)){
                        MyToast.showToast(this,"手机号为空");
                        return;
                    }
                    if (phoneNumber.length() != 11){
                        MyToast.showToast(this,"手机号错误，暂不支持座机");
                        return;
                    }
                    if (phoneNumber.startsWith("0")){
                        MyToast.showToast(this,"手机号不能以0开头");
                        return;
                    }
                    if (TextUtils.isEmpty(locationDes)){
                        MyToast.showToast(this,"请选择地址");
                        return;
                    }

                }
                break;

            case R.id.rl_select_address:
                intent = new Intent(this, ShopActivityChooseAddress.class);
                // Hands the current record to the picker under the same key its result is read
                // from.
                intent.putExtra("shop_key_receive_address",mReceiveAddressInfo);
                startActivityForResult(intent,RESULT_GET_ADDRESS);
                break;

            case R.id.rl_select_local_name:
                // Permission handling comes from BaseActivity: when granted the contact picker
                // opens, and when refused Utils shows its contact dialog.
                super.checkPermission(mReadContactPermissions, new CallbackPermissionCheck() {
                    @Override
                    public void onGrant() {
                        openContact();
                    }
                    @Override
                    public void onRefuse() {
                        Utils.openContactDialog(mBaseContext);
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null result intent ends handling for both request codes.
        if (data == null) {
            return;
        }

        if (requestCode == RESULT_GET_ADDRESS && resultCode == RESULT_OK){
            // Only the six location fields are copied, so name, phone, sex and addressId typed or
            // loaded earlier are kept. The label text is updated too, because getNewestFaceValue
            // later reads address back from it.
            ShopReceiveAddressInfo addressInfoTemp = (ShopReceiveAddressInfo)data.getSerializableExtra("shop_key_receive_address");
            mReceiveAddressInfo.address = addressInfoTemp.address;
            mReceiveAddressInfo.addressDetail = addressInfoTemp.addressDetail;
            mReceiveAddressInfo.location = addressInfoTemp.location;
            mReceiveAddressInfo.regionProvince = addressInfoTemp.regionProvince;
            mReceiveAddressInfo.regionCity = addressInfoTemp.regionCity;
            mReceiveAddressInfo.regionArea = addressInfoTemp.regionArea;
            mtvShowAddress.setText(addressInfoTemp.address);
        }else if (requestCode == RESULT_GET_LOCAL_PHONE && resultCode == RESULT_OK){
            try {
                Uri contactData = data.getData();
                ContentResolver cr = getContentResolver();
                // The return of moveToFirst is ignored; an empty cursor makes getString throw,
                // which the catch below absorbs silently.
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                cursor.moveToFirst();
                String contactId = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));
                // Loads every phone row of the picked contact; the loop stops at the first
                // non-null number.
                Cursor phone = cr
                        .query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                        + " = " + contactId, null, null);
                if (phone != null) {
                    boolean hasSetPhoneNumber = false;
                    while (phone.moveToNext()) {
                        String strPhoneNumber = phone
                                .getString(phone
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        if (strPhoneNumber != null){
                            showDataFromContact(strPhoneNumber);
                            hasSetPhoneNumber = true;
                            break;
                        }
                    }
                    phone.close();
                    // Shown when rows exist but none had a non-null number.
                    if (!hasSetPhoneNumber){
                        MyToast.showToast(this, "没有获取到该联系人电话信息");
                    }
                } else {
                    MyToast.showToast(this, "没有获取到该联系人电话信息");
                }

            } catch (Exception e) {
            }
        }

    }

    private void showDataFromContact(String strPhoneNumber){
        // Keeps the previous cached value so a rejected number can be restored.
        String temp = phoneNumber;
        // Normalises the number by removing spaces, dashes and every "+86". For example "+86
        // 138-0013-8000" becomes "13800138000", which has 11 digits and starts with 1, so it is
        // accepted.
        phoneNumber = strPhoneNumber.replaceAll(" ", "");
        phoneNumber = phoneNumber.replaceAll("-", "");
        phoneNumber = phoneNumber.replace("+86", "");
        if (phoneNumber != null && (phoneNumber.length() == 11 && phoneNumber.startsWith("1"))) {
            metSenderPhoneNumber.setText(""+ phoneNumber);
        }else {
            // Rejected numbers leave both the field and the cached value as they were.
            phoneNumber = temp;
            MyToast.showToast(this, "手机号格式必须以1开头，11为数字");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes without a result before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            onBack(false,null);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openContact(){
        Intent intent=new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, RESULT_GET_LOCAL_PHONE);
    }

    // Escapes a value for use inside a JSON string literal; null stays null.
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // JSONObject.quote returns the value wrapped in double quotes with special characters
        // escaped, and the substring drops those outer quotes. For example a"b becomes "a\"b",
        // which is trimmed to a\"b.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    private void report_common_address(final View view, final ShopReceiveAddressInfo info) {
        // The button stays disabled until the response callback runs, so repeated taps do not
        // start a second request.
        view.setEnabled(false);

        // sex goes in as a bare number and every other field as an escaped string. A null field is
        // formatted by %s as the text null inside quotes.
        String reportJson = String.format("{\n" +
                "\t\"interface\": \"new_receiver_info\",\n" +
                "\t\"receiverName\": \"%s\",\n" +
                "\t\"sex\": %d,\n" +
                "\t\"receiverPhoneNumber\": \"%s\",\n" +
                "\t\"location\": \"%s\",\n" +
                "\t\"address\": \"%s\",\n" +
                "\t\"addressDetail\": \"%s\",\n" +
                "\t\"addressUserInput\": \"%s\",\n" +
                "\t\"regionProvince\": \"%s\",\n" +
                "\t\"regionCity\": \"%s\",\n" +
                "\t\"regionArea\": \"%s\"\n" +
                "}",
                escapeJson(info.receiverName), info.sex, escapeJson(info.receiverPhoneNumber), escapeJson(info.location), escapeJson(info.address), escapeJson(info.addressDetail), escapeJson(info.addressUserInput), escapeJson(info.regionProvince), escapeJson(info.regionCity), escapeJson(info.regionArea));
        new TaskHttpPost(this, reportJson, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String json) {
                // Re-enabled before any branch, so every outcome, including parse errors, frees
                // the button again.
                view.setEnabled(true);
                // A null response is reported as a network error.
                if (json == null){
                    MyToast.showToast(ShopActivityFillAddressInfo.this, getString(R.string.network_error));
                    return;
                }

                try {
                    JSONObject jResponse = new JSONObject(json);
                    // A missing returnCode throws JSONException, which is only logged, so the user
                    // sees no message.
                    int returnCode = jResponse.getInt("returnCode");
                    if (returnCode == 0){
                        // Stores the id the server assigned on the same record, so the caller
                        // receives it.
                        if (jResponse.has("addressId")) {
                            info.addressId = jResponse.getInt("addressId");
                        }
                        // The launching intent is reused as the result, so its original extras
                        // travel back along with the saved record.
                        Intent intent = getIntent();
                        intent.putExtra("shop_key_receive_address", info);
                        onBack(true, intent);
                    } else if (returnCode == 52){
                        MyToast.showToast(ShopActivityFillAddressInfo.this, "此常用地址已存在");
                    }else {
                        MyToast.showToast(ShopActivityFillAddressInfo.this, "添加失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    private void edit_common_address(final View view, final ShopReceiveAddressInfo info) {
        view.setEnabled(false);

        // Same request as in report_common_address, but for modify_receiver_info, with the numeric
        // addressId of the record being edited placed first.
        String reportJson = String.format("{\n" +
                "\t\"interface\": \"modify_receiver_info\",\n" +
                "\t\"addressId\": %d,\n" +
                "\t\"receiverName\": \"%s\",\n" +
                "\t\"sex\": %d,\n" +
                "\t\"receiverPhoneNumber\": \"%s\",\n" +
                "\t\"location\": \"%s\",\n" +
                "\t\"address\": \"%s\",\n" +
                "\t\"addressDetail\": \"%s\",\n" +
                "\t\"addressUserInput\": \"%s\",\n" +
                "\t\"regionProvince\": \"%s\",\n" +
                "\t\"regionCity\": \"%s\",\n" +
                "\t\"regionArea\": \"%s\"\n" +
                "}",
                info.addressId, escapeJson(info.receiverName), info.sex, escapeJson(info.receiverPhoneNumber), escapeJson(info.location), escapeJson(info.address), escapeJson(info.addressDetail), escapeJson(info.addressUserInput), escapeJson(info.regionProvince), escapeJson(info.regionCity), escapeJson(info.regionArea));
        new TaskHttpPost(this, reportJson, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String json) {
                view.setEnabled(true);
                if (json == null){
                    MyToast.showToast(ShopActivityFillAddressInfo.this, getString(R.string.network_error));
                    return;
                }

                try {
                    JSONObject jResponse = new JSONObject(json);
                    int returnCode = jResponse.getInt("returnCode");
                    // On success the reply's addressId, when present, replaces the one sent; there
                    // is no separate branch for code 52 here.
                    if (returnCode == 0){
                        if (jResponse.has("addressId")) {
                            info.addressId = jResponse.getInt("addressId");
                        }
                        Intent intent = getIntent();
                        intent.putExtra("shop_key_receive_address", info);
                        onBack(true, intent);
                    }else {
                        MyToast.showToast(ShopActivityFillAddressInfo.this, "编辑失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }
}
