/*
 * Collects a contact name, phone number and map address for one of four modes chosen by the
 * launching intent's "face_tag": sender, receiver, adding a saved address, or editing one. The
 * form can be prefilled from the cached entry, the user's profile or a passed address, or filled
 * from a picked contact. The map address comes back from SenderAddressDetailActivity and is held
 * in mAddressInfo. On finish the fields are checked, wrapped in a UserAddressInfo, and then either
 * cached and returned to the caller (sender/receiver) or posted to the server (add/edit), with the
 * caller told by result code 0 plus the intent.
 */
package sjz.cn.bill.placeorder.placeorder_old;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PrefBill;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.AddressInfo;
import sjz.cn.bill.placeorder.model.UserAddressInfo;

/**
 * 填写寄件人信息界面
 */

public class FillSenderInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key under which the address picker returns its AddressInfo, read in onActivityResult.
     */
    public static final String LOCATION_INFO = "location_info";

    RelativeLayout mrlBack = null;
    RelativeLayout mrlFinish = null;
    TextView mtvSenderPhoneNumber = null;
    TextView mtvSenderName = null;
    EditText metSenderName = null;
    EditText metSenderPhoneNumber = null;
    EditText metSenderDetailAddress = null;
    TextView mtvShowAddress = null;
    RelativeLayout mrlChooseAddress;
    TextView mtvTitle = null;
    /**
     * Set only by showData with a complete cached or passed address, or by the picker result;
     * stays null until then, which makes isInfoFillComplete fail.
     */
    private AddressInfo mAddressInfo = null;
    /**
     * Server id of the address being edited; it is set only in edit mode and stays 0 otherwise.
     */
    int mAddressId = 0;

    /**
     * Snapshots of the form refreshed by getNewestFaceValue; onClick and showDataFromContact read
     * and write them after validation.
     */
    String name;
    String phoneNumber;
    String locationDes;
    String userInputAddress;

    String send_or_receive = "sender_address";

    //标记寄件人地址类型
    int mAddressTypeId = 0;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    public int RESULT_GET_ADDRESS = 1000;
    public int RESULT_GET_LOCAL_PHONE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_sender_info);
        // Views must be bound before initData writes into them and before initListener attaches
        // listeners.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mrlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mrlFinish = (RelativeLayout) findViewById(R.id.rl_finish);
        mtvTitle = (TextView) findViewById(R.id.tv_title);
        mtvSenderName = (TextView) findViewById(R.id.tv_sender_name);
        mtvSenderPhoneNumber = (TextView) findViewById(R.id.tv_sender_phone_number);
        metSenderName = (EditText) findViewById(R.id.et_fill_sendername);
        metSenderPhoneNumber = (EditText) findViewById(R.id.et_fill_senderphone);
        metSenderDetailAddress = (EditText) findViewById(R.id.et_fill_door_number);
        mtvShowAddress = (TextView) findViewById(R.id.tv_fill_address);
        mrlChooseAddress = (RelativeLayout) findViewById(R.id.rl_select_address);
    }

    /**
     * The label swap runs before the mode switch, so an added or edited address of type 1 also
     * gets receiver labels, not only receiver mode.
     */
    private void initData() {
        Intent intent = getIntent();
        send_or_receive = intent.getStringExtra("face_tag");
        mAddressTypeId = intent.getIntExtra("operation_address_type", 0);
        if (mAddressTypeId == 1 || send_or_receive.equals("receiver_address")) {
            mtvSenderName.setText("收件人姓名");
            mtvSenderPhoneNumber.setText("收件人电话");
            metSenderPhoneNumber.setHint("请填写收件人电话");
            metSenderName.setHint("请填写收件人姓名");
        }

        // In sender mode the profile name and phone are filled first, and showLocalData then
        // overwrites them only if the cached entry is complete. Add mode starts blank.
        switch (send_or_receive) {
            case "receiver_address":
                //收件地址
                mtvTitle.setText("收件信息");
                showLocalData();
                break;
            case "sender_address":
                //寄件地址
                metSenderName.setText(LocalConfig.getUserInfo().trueName);
                metSenderPhoneNumber.setText(LocalConfig.getUserInfo().phoneNumber);
                showLocalData();
                break;
            case "add_address":
                //添加地址
                mtvTitle.setText("添加常用地址");

                break;
            case "edit_address":
                //修改地址
                mtvTitle.setText("编辑常用地址");
                UserAddressInfo address = (UserAddressInfo) intent.getSerializableExtra("address_info");
                if (address != null) {
                    mAddressId = address.addressId;
                    showData(address);
                }
                break;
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
                // Only warns when the phone field loses focus with other than 11 characters; the
                // untrimmed text is measured and nothing is blocked, since real checking happens
                // in isInfoFillComplete.
                if (!hasFocus) {
                    if (metSenderPhoneNumber.getText().toString().length() != 11) {
                        MyToast.showToast(FillSenderInfoActivity.this, "手机号码错误");
                    }
                }
            }
        });
    }

    /**
     * A completed form reports result code 0 with the given intent; a plain back reports RESULT_OK
     * with no data. Callers tell the two apart by the code.
     */
    public void onBack(boolean isFillFace, Intent rIntent) {
        if (isFillFace) {

            setResult(0, rIntent);
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Checks run in order and stop at the first failure: name, phone presence, length exactly 11,
     * no leading 0, then an address with nonzero coordinates and non-empty location, detail,
     * province, city and area. The side effect of refreshing the field snapshots is what onClick
     * relies on afterward.
     */
    private boolean isInfoFillComplete() {
        getNewestFaceValue();
        if (TextUtils.isEmpty(name)) {
            return false;
        } else if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        } else if (phoneNumber.length() != 11) {
            return false;
        } else if (phoneNumber.startsWith("0")) {
            return false;
        } else if (mAddressInfo == null) {
            return false;
        } else if (mAddressInfo.latitude == 0.0f || mAddressInfo.longitude == 0.0f ||
                TextUtils.isEmpty(mAddressInfo.location) ||
                TextUtils.isEmpty(mAddressInfo.locationDetail) ||
                TextUtils.isEmpty(mAddressInfo.province) ||
                TextUtils.isEmpty(mAddressInfo.city) ||
                TextUtils.isEmpty(mAddressInfo.area)) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * 获取编辑框 地址位置 的最新数据
     */
    private void getNewestFaceValue() {
        // Name and phone are trimmed, so "  13912345678 " counts as 11 digits; the shown address
        // and the door number are kept as typed.
        name = metSenderName.getText().toString().trim();
        phoneNumber = metSenderPhoneNumber.getText().toString().trim();
        locationDes = mtvShowAddress.getText().toString();
        userInputAddress = metSenderDetailAddress.getText().toString();
    }

    /**
     * 展示本地数据
     */
    private void showLocalData() {
        // Reads the cached entry stored under the current mode's tag, so sender and receiver
        // caches are kept apart.
        UserAddressInfo info = PrefBill.getLocalSenderOrReceiverInfo(send_or_receive);
        showData(info);
    }

    /**
     * 展示数据到控件上
     */
    private void showData(UserAddressInfo info) {
        if (info.name != null && info.phoneNumber != null &&
                info.usedAddress.location != null) {
            if (info.usedAddress.locationDetail != null &&
                    info.usedAddress.latitude != 0.0f &&
                    info.usedAddress.longitude != 0.0f &&
                    info.usedAddress.province != null &&
                    info.usedAddress.city != null &&
                    info.usedAddress.area != null) {
                mAddressInfo = info.getUsedAddress();
                if (info.usedAddress.userInputAddress != null) {
                    metSenderDetailAddress.setText(info.usedAddress.userInputAddress);
                }
                metSenderName.setText(info.name);
                metSenderPhoneNumber.setText(info.phoneNumber);
                mtvShowAddress.setText(info.usedAddress.location);
            }
        }
    }

    /**
     * 写本地缓存
     */
    private void setLocalCache(UserAddressInfo info) {
        // Cached under the mode tag so the next visit in the same mode can be prefilled by
        // showLocalData.
        PrefBill.saveSenderOrReceiverInfo(send_or_receive, info);
    }

    @Override
    public void onClick(View v) {
        // The launching intent is reused as the result carrier, so the caller gets back its own
        // extras plus "address_info".
        Intent i = getIntent();
        switch (v.getId()) {
            case R.id.rl_back:
                onBack(false, null);
                break;
            case R.id.rl_finish:
                // isInfoFillComplete must run first; it refreshes name, phoneNumber and
                // userInputAddress, which the code below reads.
                if (isInfoFillComplete()) {
                    if (userInputAddress != null) {
                        // Writes the door number into the shared mAddressInfo object, so the same
                        // instance later embedded in UserAddressInfo carries it.
                        mAddressInfo.userInputAddress = userInputAddress;
                    } else {
                        mAddressInfo.userInputAddress = "";
                    }
                    UserAddressInfo info = new UserAddressInfo(mAddressId, mAddressTypeId, name, phoneNumber, mAddressInfo);
                    // Sender and receiver modes force addressType to 0 or 1, cache the entry and
                    // return it at once. Add and edit modes leave addressType untouched and return
                    // only after the server replies.
                    switch (send_or_receive) {
                        case "receiver_address":
                            //收件地址
                            info.addressType = 1;
                            setLocalCache(info);
                            i.putExtra("address_info", info);
                            onBack(true, i);

                            break;
                        case "sender_address":
                            //寄件地址
                            info.addressType = 0;
                            setLocalCache(info);
                            i.putExtra("address_info", info);
                            onBack(true, i);
                            break;
                        case "add_address":
                            //添加地址
                            report_common_address(v, info);
                            break;
                        case "edit_address":
                            //编辑地址
                            edit_common_address(v, info);
                            break;
                    }
                } else {
                    // Mirrors the first four checks of isInfoFillComplete with specific messages.
                    // When only the address parts fail, a toast appears only if the shown address
                    // text is empty.
                    if (TextUtils.isEmpty(name)) {
                        MyToast.showToast(this, "姓名为空");
                    } else if (TextUtils.isEmpty(phoneNumber)) {
                        MyToast.showToast(this, "手机号为空");
                    } else if (phoneNumber.length() != 11) {
                        MyToast.showToast(this, "手机号错误，暂不支持座机");
                    } else if (phoneNumber.startsWith("0")) {
                        MyToast.showToast(this, "手机号不能以0开头");
                    } else if (TextUtils.isEmpty(locationDes)) {
                        MyToast.showToast(this, "请选择地址");
                    }
                }
                break;
            case R.id.rl_select_address:
                Intent depatureIntent = new Intent(this, SenderAddressDetailActivity.class);
                //动态跳转到地址选择界面
                if (send_or_receive.equals("sender_address")) {//寄件人信息
                    depatureIntent.putExtra("face_tag", "sender_address");
                } else if (send_or_receive.equals("receiver_address")) {//收件人信息
                    depatureIntent.putExtra("face_tag", "receiver_address");
                } else {//添加常用地址
                    depatureIntent.putExtra("face_tag", "add_address");
                    depatureIntent.putExtra("operation_address_type", mAddressTypeId);
                }
                startActivityForResult(depatureIntent, RESULT_GET_ADDRESS);
                break;
            case R.id.rl_select_local_name:
                // Contacts are opened only after the read permission is granted; a refusal shows a
                // dialog instead.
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
        // A cancelled pick with no data returns here, so neither branch below runs without an
        // intent.
        if (data == null) {
            return;
        }
        // The picker signals a chosen location with result code 0, not RESULT_OK, matching the
        // convention of onBack(true, ...).
        if (requestCode == RESULT_GET_ADDRESS && resultCode == 0) {
            mAddressInfo = (AddressInfo) data.getSerializableExtra(LOCATION_INFO);
            mtvShowAddress.setText(mAddressInfo.location);
        } else if (requestCode == RESULT_GET_LOCAL_PHONE && resultCode == Activity.RESULT_OK) {
            try {
                ContentResolver reContentResolverol = getContentResolver();
                Uri contactData = data.getData();
                @SuppressWarnings("deprecation")
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                cursor.moveToFirst();
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String contactId =
                        cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                Cursor phone = reContentResolverol.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        "contact_id = " + contactId, null, null);
                if (phone != null) {
                    boolean isError = true;
                    try {
                        // Uses the first non-null number and stops. Any later numbers of the
                        // contact are ignored.
                        while (phone.moveToNext()) {
                            String strPhoneNumber =
                                    phone.getString(phone
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            if (strPhoneNumber != null) {
                                showDataFromContact(name, strPhoneNumber);
                                isError = false;
                                break;
                            }
                        }
                    } finally {
                        // The phone cursor is closed even if reading a column throws; that
                        // exception is then caught by the outer handler.
                        phone.close();
                    }
                    if (isError) {
                        MyToast.showToast(this, getString(R.string.local_contact_no_phone));
                    }
                    return;
                } else {
                    MyToast.showToast(this, getString(R.string.local_contact_no_phone));
                }
            } catch (Exception e) {
                // Any failure, such as a missing column or an empty cursor, is shown as the same
                // "no phone" message.
                MyToast.showToast(this, getString(R.string.local_contact_no_phone));
            }
        }
    }

    /**
     * Strips spaces, dashes and "+86" before checking. For example, "+86 139-1234-5678" becomes
     * "+86139-1234-5678", then "+8613912345678", then "13912345678", which is 11 characters
     * starting with 1 and is accepted.
     */
    private void showDataFromContact(String userName, String phone) {
        String oldPhoneNumber = phoneNumber;
        phoneNumber = phone.replaceAll(" ", "");
        phoneNumber = phoneNumber.replaceAll("-", "");
        phoneNumber = phoneNumber.replace("+86", "");
        if (phoneNumber != null && phoneNumber.length() == 11 && phoneNumber.startsWith("1")) {
            name = userName;
            metSenderName.setText(userName + "");
            metSenderPhoneNumber.setText(phoneNumber + "");
        } else {
            // On rejection the previous snapshot is restored, so phoneNumber keeps matching what
            // the form still shows.
            phoneNumber = oldPhoneNumber;
            MyToast.showToast(FillSenderInfoActivity.this, getString(R.string.local_contact_error_phone));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Reports a plain back result before the default handling, which then finishes the
            // activity as usual.
            onBack(false, null);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openContact() {

        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // The picked contact comes back in onActivityResult under RESULT_GET_LOCAL_PHONE.
        startActivityForResult(intent, RESULT_GET_LOCAL_PHONE);
    }

    private void report_common_address(final View view, final UserAddressInfo userAddressInfo) {
        //disable button
        view.setEnabled(false);

        AddressInfo addressInfo = userAddressInfo.getUsedAddress();
        // Coordinates go longitude first, for example longitude 114.5 and latitude 38.0 give
        // "114.5,38.0".
        String lngAndLat = addressInfo.longitude + "," + addressInfo.latitude;
        // JSONObject.quote wraps each string in quotes with JSON escaping, so a name containing a
        // quote still yields valid JSON. addressType is formatted unquoted as a number.
        String url = String.format("{\n" +
                        "    \"interface\": \"report_used_address\",\n" +
                        "    \"list\": [\n" +
                        "        {\n" +
                        "            \"name\": %s,\n" +
                        "            \"phoneNumber\": %s,\n" +
                        "            \"addressType\": %d,\n" +
                        "            \"lngAndLat\": %s,\n" +
                        "            \"addressDetail\": %s,\n" +
                        "            \"address\": %s,\n" +
                        "            \"userInputAddress\": %s,\n" +
                        "            \"province\": %s,\n" +
                        "            \"city\": %s,\n" +
                        "            \"area\": %s\n" +
                        "        }\n" +
                        "    ]\n" +
                        "}",
                JSONObject.quote(userAddressInfo.name), JSONObject.quote(userAddressInfo.phoneNumber),
                userAddressInfo.addressType, JSONObject.quote(lngAndLat),
                JSONObject.quote(addressInfo.locationDetail), JSONObject.quote(addressInfo.location),
                JSONObject.quote(addressInfo.userInputAddress),
                JSONObject.quote(addressInfo.province), JSONObject.quote(addressInfo.city),
                JSONObject.quote(addressInfo.area));

        TaskHttpPost httpPost = new TaskHttpPost(this, url, null, null, new PostCallBack() {

            @Override
            public void onSuccess(String result) {
                view.setEnabled(true);

                if (result == null) {
                    MyToast.showToast(FillSenderInfoActivity.this, getString(R.string.network_error));
                } else {
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        int returnCode = resultJson.getInt("returnCode");
                        if (returnCode == 0) {
                            // On success the unchanged launching intent is returned; the added
                            // address itself is not attached.
                            onBack(true, getIntent());
                        } else {
                            // Return code 52 means the address already exists; any other nonzero
                            // code gets a generic failure message.
                            if (returnCode == 52) {
                                MyToast.showToast(FillSenderInfoActivity.this, "此常用地址已存在");
                            } else {
                                MyToast.showToast(FillSenderInfoActivity.this, "添加失败");
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged; the button is already re-enabled, and
                        // the screen stays open for a retry.
                        e.printStackTrace();
                    }
                }
            }
        });
        httpPost.execute();
    }

    /**
     * Same flow as report_common_address, but it sends the addressId taken from mAddressId and
     * uses a flat object instead of a list.
     */
    private void edit_common_address(final View view, final UserAddressInfo userAddressInfo) {
        //disable button
        view.setEnabled(false);

        AddressInfo addressInfo = userAddressInfo.getUsedAddress();
        String lngAndLat = addressInfo.longitude + "," + addressInfo.latitude;
        String url = String.format("{\n" +
                        "\t\"interface\": \"modify_used_address\",\n" +
                        "\t\"addressId\": %d,\n" +
                        "\t\"name\": %s,\n" +
                        "\t\"phoneNumber\": %s,\n" +
                        "\t\"province\": %s,\n" +
                        "\t\"city\": %s,\n" +
                        "\t\"area\": %s,\n" +
                        "\t\"lngAndLat\": %s,\n" +
                        "\t\"address\": %s,\n" +
                        "\t\"addressDetail\": %s,\n" +
                        "\t\"userInputAddress\": %s\n" +
                        "}",
                userAddressInfo.addressId, JSONObject.quote(userAddressInfo.name),
                JSONObject.quote(userAddressInfo.phoneNumber),
                JSONObject.quote(addressInfo.province), JSONObject.quote(addressInfo.city),
                JSONObject.quote(addressInfo.area), JSONObject.quote(lngAndLat),
                JSONObject.quote(addressInfo.location), JSONObject.quote(addressInfo.locationDetail),
                JSONObject.quote(addressInfo.userInputAddress));

        TaskHttpPost httpPost = new TaskHttpPost(this, url, null, null, new PostCallBack() {

            @Override
            public void onSuccess(String result) {
                view.setEnabled(true);

                if (result == null) {
                    MyToast.showToast(FillSenderInfoActivity.this, getString(R.string.network_error));
                } else {
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        int returnCode = resultJson.getInt("returnCode");
                        // On success the edited UserAddressInfo is attached under "address_info"
                        // so the caller can update its copy without a reload.
                        if (returnCode == 0) {
                            Intent intent = getIntent();
                            intent.putExtra("address_info", userAddressInfo);
                            onBack(true, intent);
                        } else {
                            MyToast.showToast(FillSenderInfoActivity.this, "编辑失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        httpPost.execute();
    }
}
