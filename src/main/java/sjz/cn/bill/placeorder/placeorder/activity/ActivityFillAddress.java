/*
 * Collects a contact name, phone number and region/location for a sender or recipient address,
 * either starting fresh or editing an entry passed in through the intent. The form state builds up
 * in userAddressInfo, and mcurrentCity holds the city name and center coordinates handed to the
 * detail picker. A location can come from the cached AMap fix, from free text parsed by SmartParse
 * and then geocoded, from the region popup, or from the detail screen's result. Confirm first asks
 * the server whether the region is open, then sends an add or modify request. On success it
 * returns the saved UserAddressInfo with RESULT_OK.
 */
package sjz.cn.bill.placeorder.placeorder.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.map.MapUtils;
import sjz.cn.bill.placeorder.model.AddressInfo;
import sjz.cn.bill.placeorder.model.LocationBean;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.model.UserAddressInfo;
import sjz.cn.bill.placeorder.mybox_activitybuybox.model.City;
import sjz.cn.bill.placeorder.placeorder.PopupwindowOpenCityPick;
import sjz.cn.bill.placeorder.smart_address_parse.SmartObj;
import sjz.cn.bill.placeorder.smart_address_parse.SmartParse;

/**
 * 填充地址
 * 1. 新建；2：从已有地址修改
 *
 */
public class ActivityFillAddress extends BaseActivity {

    /**
     * Intent extra key. initData reads it as a Serializable UserAddressInfo, but
     * OnClickAddressDetail puts only the int addressType under the same key for the detail screen.
     */
    public static final String ADDRESS_TYPE = "address_type";
    /**
     * Key under which the saved UserAddressInfo, carrying the addressId the server returned, goes
     * back to the caller.
     */
    public static final String ADDRESS_ID_DATA = "address_id_data";

    /**
     * initData treats every value other than ADDRESS_TYPE_TARGET as a source address, not only
     * this one.
     */
    public static final int ADDRESS_TYPE_SOURCE = 0; // 寄件地址 -- 发件地址 -- 发货地址
    public static final int ADDRESS_TYPE_TARGET = 1; // 收件人地址 -- 收货地址

    private static final String TAG = "ActivityFillAddress";
    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell the
     * detail-picker result from the contact-picker result.
     */
    public int RESULT_GET_ADDRESS = 1000;
    public int RESULT_GET_LOCAL_PHONE = 1001;


    @BindView(R.id.et_name)
    EditText metName;
    @BindView(R.id.et_phone)
    EditText metPhone;

    @BindView(R.id.tv_city)
    TextView mtvCity;
    @BindView(R.id.tv_address)
    TextView mtvAddress;
    @BindView(R.id.et_address_input)
    EditText metAddressInput;

    @BindView(R.id.tv_title)
    TextView mtvTitle;

    @BindView(R.id.v_pg)
    View mvProgress;

    @BindView(R.id.btn_confirm)
    Button mbtnConfirm;

    @BindView(R.id.et_smart_address)
    EditText metSmartAddress;
    @BindView(R.id.btn_smart_address)
    Button mbtnSmartAddress;

    /**
     * Both helpers are created lazily on the first smart-parse click and then reused for later
     * clicks.
     */
    SmartParse mSmartParse;
    MapUtils mMapUtils;

    /**
     * Holds the whole UserAddressInfo received from the intent. Its addressType picks the title
     * and hints, and its addressId decides between edit and add on confirm.
     */
    UserAddressInfo addressType;
    /**
     * City name and center coordinates sent to ActivityFillAddressDetail. It starts as an empty
     * City and is refreshed by location, smart parse, the popup, edit prefill or the detail
     * result.
     */
    private City mcurrentCity = new City();
    /**
     * The last province, city and area chosen in the region popup.
     */
    private City province;
    private City city;
    private City area;

    /**
     * Live form state read by checkComplete and the save requests. showData swaps it for the
     * received object, so edits then write into that same instance.
     */
    UserAddressInfo userAddressInfo = new UserAddressInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be bound before initView and initData, because both touch the bound
        // fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_address);
        ButterKnife.bind(this);

        initView();
        initData();
    }

    /**
     * 拿到数据 进行初始化显示 进入该界面带来的信息有 type  addressId   address obj.
     */
    private void initData() {
        addressType = (UserAddressInfo) getIntent().getSerializableExtra(ADDRESS_TYPE);
        // Edit mode means addressId > 0 and a non-null usedAddress. Otherwise the screen is a new
        // entry, and only the target branch changes the hints.
        if (addressType.addressType == ADDRESS_TYPE_TARGET){
            userAddressInfo.addressType = ADDRESS_TYPE_TARGET;
            if (addressType.addressId > 0 && addressType.usedAddress != null ){
                mtvTitle.setText("收件地址"); // 编辑状态
            }else {
                mtvTitle.setText("新收件地址");
            }
            metName.setHint("请填写收件人的姓名");
            metPhone.setHint("请填写收件人的手机号码");
        } else {
            userAddressInfo.addressType = ADDRESS_TYPE_SOURCE;
            if (addressType.addressId > 0 && addressType.usedAddress != null ){
                mtvTitle.setText("寄件地址"); // 编辑状态
            }else {
                mtvTitle.setText("寄件地址");
            }
        }

        // Edit mode prefills from the received data. A new source address is filled from the
        // cached location, and a new target address starts with no location, so confirm stays
        // disabled.
        if (addressType.addressId > 0 && addressType.usedAddress != null ){
                showData();
        }else {
            // 寄件地址新建时重新定位
            if (addressType.addressType == ADDRESS_TYPE_SOURCE) generate_locate();
        }
    }

    /**
     * 初始化界面到上一界面所传数据
     */
    private void showData() {
        // Assigns the reference, not a copy. The setText calls below fire the after-text-changed
        // handlers, which write the same values back and run checkComplete, so a valid prefilled
        // entry enables confirm.
        userAddressInfo = addressType;

        // Seeds the detail picker with the stored city and coordinates so it opens around the
        // saved point.
        mcurrentCity.name = userAddressInfo.usedAddress.city;
        mcurrentCity.centerLongitude = userAddressInfo.usedAddress.longitude;
        mcurrentCity.centerLatitude = userAddressInfo.usedAddress.latitude;

        metName.setText(addressType.name);
        metPhone.setText(addressType.phoneNumber);
        metAddressInput.setText(addressType.usedAddress.userInputAddress);
        // The display string is a plain concatenation, e.g. province "A", city "B", area "C" shows
        // "ABC".
        mtvCity.setText(addressType.usedAddress.province + addressType.usedAddress.city+addressType.usedAddress.area);

        mtvAddress.setText(addressType.usedAddress.locationDetail+addressType.usedAddress.location);
        metAddressInput.setText(addressType.usedAddress.userInputAddress);
    }

    /**
     * 重新定位
     */
    private void generate_locate() {
        // Works only when GDLocationClient already holds a fix. No new location request is made
        // here, and without a fix nothing on screen or in the form changes.
        if (GDLocationClient.mCurrentAmapLocation != null) {
            AMapLocation aMapLocation = GDLocationClient.mCurrentAmapLocation;
            mcurrentCity.name = aMapLocation.getCity();
            mcurrentCity.centerLatitude = aMapLocation.getLatitude();
            mcurrentCity.centerLongitude = aMapLocation.getLongitude();

            mtvCity.setText(aMapLocation.getProvince()+aMapLocation.getCity()+aMapLocation.getDistrict());

            Log.d("testLocationgetStreet",aMapLocation.getStreet());
            Log.d("testLocationgetNum",aMapLocation.getStreetNum());
            Log.d("testLocationgetDescn",aMapLocation.getDescription());
            Log.d("testLocationaoi",aMapLocation.getAoiName());
            Log.d("testLocationpoi",aMapLocation.getPoiName());
            Log.d("testLocationadd",aMapLocation.getAddress());
            Log.d("testLocationdetail",aMapLocation.getLocationDetail());

            // The shown address is street + number + POI name, while the stored fields split it:
            // locationDetail is street + number and location is the POI name.
            mtvAddress.setText(aMapLocation.getStreet() + aMapLocation.getStreetNum() + aMapLocation.getPoiName());

            // usedAddress is created only when missing, so name and phone already in
            // userAddressInfo are kept.
            if (userAddressInfo.usedAddress == null) {
                userAddressInfo.usedAddress = new AddressInfo();
            }
            userAddressInfo.usedAddress.province = aMapLocation.getProvince();
            userAddressInfo.usedAddress.city = aMapLocation.getCity();
            userAddressInfo.usedAddress.area = aMapLocation.getDistrict();
            userAddressInfo.usedAddress.location = aMapLocation.getPoiName();
            userAddressInfo.usedAddress.locationDetail = aMapLocation.getStreet() + aMapLocation.getStreetNum();
            // AMap gives double coordinates, which are narrowed to float to fit AddressInfo.
            userAddressInfo.usedAddress.latitude = (float) aMapLocation.getLatitude();
            userAddressInfo.usedAddress.longitude = (float) aMapLocation.getLongitude();
        }
    }


    /**
     * Every keystroke copies the text into phoneNumber. The warning toast appears only once
     * exactly 11 characters are typed and the number is rejected, so partial input is not flagged.
     * Confirm still follows checkComplete on every change.
     */
    @OnTextChanged(value = R.id.et_phone, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void AfterTextChangedPhone(Editable editable) {
        String phone = editable.toString();
        userAddressInfo.phoneNumber = phone;

        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            if (!Utils.isLegalPhoneNumber(phone)) {
                Toast toast = Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
        checkComplete();
    }

    /**
     * 姓名、手机号、地址都有效时才允许确认
     */
    private void checkComplete() {
        // Confirm needs a non-empty name, a phone that Utils.isLegalPhoneNumber accepts, and any
        // non-null usedAddress. The free-text address input is not part of this check.
        if (!TextUtils.isEmpty(userAddressInfo.name)
                && Utils.isLegalPhoneNumber(userAddressInfo.phoneNumber)
                && userAddressInfo.usedAddress != null)
        {
            mbtnConfirm.setEnabled(true);

        } else {
            mbtnConfirm.setEnabled(false);
        }
    }

    @OnTextChanged(value = R.id.et_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void AfterTextChangedName(Editable editable) {
        // Same pattern as the phone handler: keep the model in step with the field, then recheck
        // the confirm state.
        userAddressInfo.name = editable.toString();
        checkComplete();
    }

    /**
     * Parses pasted text into name, phone and address. Name and phone are applied at once, even if
     * the address part fails. The address is then geocoded asynchronously and only filled in if
     * the callback succeeds.
     */
    public void onClickSmartParseAddress(View view) {
        if (TextUtils.isEmpty(metSmartAddress.getText())){
            MyToast.showToast(ActivityFillAddress.this,"请先输入");
            return;
        }
        if (mSmartParse == null) {
            mSmartParse = new SmartParse();
        }
        SmartObj smartObj = mSmartParse.smartAddressParse(ActivityFillAddress.this, metSmartAddress.getText().toString());
        Log.i(TAG, "dbg onClickSmartParseAddress: " + smartObj.toString());
        // Empty parsed fields leave the existing input untouched. The setText calls also fire the
        // text watchers, which set the same values again.
        if (!TextUtils.isEmpty(smartObj.getName())) {
            metName.setText(smartObj.getName());
            userAddressInfo.name = smartObj.getName();
        }
        if (!TextUtils.isEmpty(smartObj.getPhone())) {
            metPhone.setText(smartObj.getPhone());
            userAddressInfo.phoneNumber = smartObj.getPhone();
        }
        checkComplete();
        if (TextUtils.isEmpty(smartObj.getAddr())){
            MyToast.showToast("地址解析失败");
            return;
        }
        // 开始对解析出来的地址 进行查询操作 --- 查询ID 及 经纬度 信息
        if (mMapUtils == null) {
            mMapUtils = new MapUtils(ActivityFillAddress.this);
        }
        // The query string joins city, area and the parsed address, e.g. city "X", area "Y", addr
        // "Z" gives "XYZ". The city is also passed on its own to narrow the geocode search.
        String smartAddress = smartObj.getCity() + smartObj.getArea() + smartObj.getAddr();
        mMapUtils.getGeoCodeLatLng(smartAddress, smartObj.getCity(), new MapUtils.CallbackGeocodeLatlng() {
            @Override
            public void onGeocodeLatlng(boolean isSuccess, GeocodeResult geocodeResult) {
                if (isSuccess){
                    // 解析成功 -- 将地址信息 解析 并保存在地址
                    Log.i(TAG,"onGeocodeLatlng: " + geocodeResult);
                    // Only the first geocode hit is used. If any of province, city, district,
                    // coordinates or formatted address is null, the result is dropped with no
                    // message and the form stays as it was.
                    if (geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0){
                        GeocodeAddress geocodeAddress = geocodeResult.getGeocodeAddressList().get(0);
                        if (geocodeAddress.getProvince() != null && geocodeAddress.getCity() != null && geocodeAddress.getDistrict() != null && geocodeAddress.getLatLonPoint() != null && geocodeAddress.getFormatAddress() != null){
                            // 解析数据成功
                            mcurrentCity.name = geocodeAddress.getCity();
                            mcurrentCity.centerLatitude = geocodeAddress.getLatLonPoint().getLatitude();
                            mcurrentCity.centerLongitude = geocodeAddress.getLatLonPoint().getLongitude();

                            mtvCity.setText(geocodeAddress.getProvince()+geocodeAddress.getCity()+geocodeAddress.getDistrict());

                            mtvAddress.setText(smartObj.getAddr());

                            if (userAddressInfo.usedAddress == null) {
                                userAddressInfo.usedAddress = new AddressInfo();
                            }
                            userAddressInfo.usedAddress.province = geocodeAddress.getProvince();
                            userAddressInfo.usedAddress.city = geocodeAddress.getCity();
                            userAddressInfo.usedAddress.area = geocodeAddress.getDistrict();
                            // Geocoding gives no POI name, so location is set empty and the parsed
                            // street text goes into locationDetail. The stored coordinates are the
                            // geocoded point, narrowed to float.
                            userAddressInfo.usedAddress.location = "";
                            userAddressInfo.usedAddress.locationDetail = smartObj.getAddr();
                            userAddressInfo.usedAddress.latitude = (float) mcurrentCity.centerLatitude;
                            userAddressInfo.usedAddress.longitude = (float) mcurrentCity.centerLongitude;

                            checkComplete();
                        }
                    }
                }else {
                   // 解析失败
                    MyToast.showToast("地址解析失败");
                }
            }
        });
    }

    public void onBack(View view) {
        finish();
    }


    //地址选择：调用弹窗方式实现
    public void OnClickChooseCity(View view) {
        hideInputSoftKeyBoard();
        //地址选择：调用弹窗方式实现
        PopupwindowOpenCityPick popupAddrSelect = new PopupwindowOpenCityPick(ActivityFillAddress.this);
        popupAddrSelect.setOnSelectedListener(new PopupwindowOpenCityPick.OnSelectedListener() {
            @Override
            public void OnSelected(Bundle bundle) {
                province = (City) bundle.getSerializable("province");
                city = (City) bundle.getSerializable("city");
                area = (City) bundle.getSerializable("area");          //配送信息更新
                // Reads three City objects from the popup's bundle under the keys province, city
                // and area.
                mtvCity.setText(province.getName()+city.getName()+area.getName());

                // mcurrentCity now points at the picked city object, but with the area's center
                // coordinates, so the detail picker centers on the chosen district.
                mcurrentCity = city;
                mcurrentCity.centerLatitude = area.centerLatitude;
                mcurrentCity.centerLongitude = area.centerLongitude;

                userAddressInfo.usedAddress = null;
                mtvAddress.setText("");
                checkComplete();
            }
        });
        // Shows the popup anchored at mtvCity with a 10-pixel vertical offset and no gravity.
        popupAddrSelect.showAtLocation(mtvCity, Gravity.NO_GRAVITY, 0, 10);

    }

    /**
     * 隐藏键盘
     */
    private void hideInputSoftKeyBoard() {
        // Each field is passed in turn, so the keyboard is dismissed whichever of the three inputs
        // has focus.
        Utils.hideInputMethod(mBaseContext, metName);
        Utils.hideInputMethod(mBaseContext, metPhone);
        Utils.hideInputMethod(mBaseContext, metAddressInput);
    }

    public void OnClickContact(View view) {
        // 读取本地通讯录
        checkPermission(new String[]{Manifest.permission.READ_CONTACTS}, new CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, RESULT_GET_LOCAL_PHONE);
            }

            @Override
            public void onRefuse() {
                Utils.openContactDialog(mBaseContext);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Contact result: reads the picked contact's display name and _ID, queries its phone rows
        // by CONTACT_ID, and uses the first non-null "data1" value, which is the Phone.NUMBER
        // column. Any exception on the way ends in the same "no info" toast.
        if (requestCode == RESULT_GET_LOCAL_PHONE && resultCode == RESULT_OK) {
            try {
                ContentResolver reContentResolverol = getContentResolver();
                //URI：标识一个Content Provider里的数据。Uri.parse("content://XXXProvidertest")
                Uri contactData = data.getData();
                // managedQuery leaves this cursor's lifecycle to the activity. Only the phone
                // cursor below is closed here.
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                cursor.moveToFirst();
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                if (phone != null) {
                    boolean isSuccess = false;
                    // Stops at the first usable number, so a contact with several numbers always
                    // gives the first row returned.
                    while (phone.moveToNext()) {
                        String strPhoneNumber = phone.getString(phone.getColumnIndex("data1"));
                        if (strPhoneNumber != null) {
                            isSuccess = true;
                            showDataFromContact(name, strPhoneNumber);
                            break;
                        }
                    }
                    phone.close();
                    if (!isSuccess) {
                        MyToast.showToast(ActivityFillAddress.this, getString(R.string.local_contact_no_info));
                    }
                } else {
                    MyToast.showToast(ActivityFillAddress.this, getString(R.string.local_contact_no_info));
                }

            } catch (Exception e) {
                MyToast.showToast(ActivityFillAddress.this, getString(R.string.local_contact_no_info));
            }
        }else if (requestCode == RESULT_GET_ADDRESS && resultCode == RESULT_OK) {
            // The detail screen returns a LocationBean under "address_detail_data". It replaces
            // the whole usedAddress and refreshes mcurrentCity and the displayed region and
            // address.
            LocationBean locationBean = (LocationBean) data.getSerializableExtra("address_detail_data");

            mcurrentCity.name = locationBean.getCity();
            mcurrentCity.centerLatitude = locationBean.getLatitude();
            mcurrentCity.centerLongitude = locationBean.getLongitude();

            mtvCity.setText(locationBean.getProvince()+locationBean.getCity()+locationBean.getArea());

            mtvAddress.setText(locationBean.getLocationDetail()+locationBean.getLocationTitle());

            userAddressInfo.usedAddress = new AddressInfo(locationBean);
            checkComplete();
        }
    }

    /**
     * Normalizes a contact number and accepts it only if the result is 11 characters starting with
     * "1". Otherwise it restores the previous number and shows an error. Example: "+86
     * 138-0000-0000" loses spaces, then dashes, then "+86", giving "13800000000", which is
     * accepted.
     */
    private void showDataFromContact(String name, String phone) {

        String pre_phone = userAddressInfo.phoneNumber;
        //手机号过滤空格、-和+86
        userAddressInfo.phoneNumber = phone.replaceAll(" ", "");
        userAddressInfo.phoneNumber = userAddressInfo.phoneNumber.replaceAll("-", "");
        // replace removes every "+86", not just a leading one.
        userAddressInfo.phoneNumber = userAddressInfo.phoneNumber.replace("+86", "");
        if (userAddressInfo.phoneNumber != null && userAddressInfo.phoneNumber.length() == 11 && userAddressInfo.phoneNumber.startsWith("1")) {
            userAddressInfo.name = name;
            // Setting the views fires the text watchers, which store the values again and recheck
            // the confirm state.
            metName.setText("" + name);
            metPhone.setText("" + userAddressInfo.phoneNumber);

        } else {
            userAddressInfo.phoneNumber = pre_phone;
            MyToast.showToast(ActivityFillAddress.this, getString(R.string.local_contact_error_phone));
        }
    }

    public void OnClickAddressDetail(View view) {
        // Passes the current city and the int addressType. The detail result comes back in
        // onActivityResult under RESULT_GET_ADDRESS.
        if (mcurrentCity != null) {
            Intent intent = new Intent(this, ActivityFillAddressDetail.class);
            intent.putExtra("current_city_data",mcurrentCity);
            intent.putExtra(ActivityFillAddress.ADDRESS_TYPE,addressType.addressType);
            startActivityForResult(intent, RESULT_GET_ADDRESS);
        }else {
            MyToast.showToast(this,"请先选择所在城市区域");
        }
    }

    /**
     * Confirm goes through the open-region check first, and add or edit runs only if the server
     * returns 0.
     */
    public void OnClickConfirm(View view) {
        // 调用是否是开通城市 -- 城市开关
        check_open_area();
    }

    /**
     * Uses usedAddress's province, city and area without a null check. checkComplete enables
     * confirm only while usedAddress is non-null.
     */
    private void check_open_area() {
        String dataString = new RequestBody()
                .addParams("interface", "check_opened_region")
                .addParams("province", userAddressInfo.usedAddress.province) // 地址信息格式化 -- 可能产生逆推不出来的问题
                .addParams("city", userAddressInfo.usedAddress.city)
                .addParams("area",  userAddressInfo.usedAddress.area)
                .getDataString();

        new TaskHttpPost(this, dataString, null, mvProgress, new PostCallBack() {
            @Override
            public void onSuccess(String json) {
                // An empty reply counts as a network error. A reply that is not valid JSON, or
                // lacks returnCode, is only printed, with no toast.
                if (TextUtils.isEmpty(json)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int returnCode = jsonObject.getInt("returnCode");
                    if (returnCode == 0) {
                        // Edit versus add depends only on addressId > 0, unlike initData, which
                        // also requires usedAddress.
                        if (addressType.addressId > 0){
                            edit_usual_address();
                        }else {
                            add_usual_address();
                        }
                    } else if (returnCode == 6005) {
                        MyToast.showToast(mBaseContext, "该地址区域暂未开通服务");
                    } else if (returnCode == 6000) {
                        MyToast.showToast(mBaseContext, "非法的城市参数");
                    } else {
                        MyToast.showToast(mBaseContext, "请求失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * Copies the free-text input into usedAddress just before sending, so it is not saved until
     * confirm. It sends the full contact and address fields, keyed by addressId.
     */
    private void edit_usual_address() {
        userAddressInfo.usedAddress.userInputAddress = metAddressInput.getText().toString();
        String dataString = new RequestBody()
                .addParams("interface", "modify_usual_address")
                .addParams("addressId", userAddressInfo.addressId)
                .addParams("contactUserName", userAddressInfo.name)
                .addParams("contactPhoneNumber", userAddressInfo.phoneNumber)
                .addParams("regionProvince", userAddressInfo.usedAddress.province) // 地址信息格式化 -- 可能产生逆推不出来的问题
                .addParams("regionCity", userAddressInfo.usedAddress.city)
                .addParams("regionArea",  userAddressInfo.usedAddress.area)
                .addParams("longitude", userAddressInfo.usedAddress.longitude)
                .addParams("latitude",  userAddressInfo.usedAddress.latitude)
                .addParams("address", userAddressInfo.usedAddress.location)
                .addParams("addressDetail", userAddressInfo.usedAddress.locationDetail)
                .addParams("addressUserInput", userAddressInfo.usedAddress.userInputAddress)
                .getDataString();

        new TaskHttpPost(this, dataString, null, mvProgress, new PostCallBack() {
            @Override
            public void onSuccess(String json) {
                if (TextUtils.isEmpty(json)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int returnCode = jsonObject.getInt("returnCode");
                    if (returnCode == 0) {
                        MyToast.showToast(mBaseContext, "修改成功");
                        // The response's addressId is written back into userAddressInfo before it
                        // is returned to the caller and the screen closes.
                        int addressId = jsonObject.getInt("addressId");
                        userAddressInfo.addressId = addressId;
                        Intent intent = new Intent();
                        intent.putExtra(ADDRESS_ID_DATA,userAddressInfo);
                        setResult(RESULT_OK,intent);
                        finish();
                    } else if (returnCode == 6000) {
                        MyToast.showToast(mBaseContext, "姓名不能包含特殊字符");
                    } else if (returnCode == 6001) {
                        MyToast.showToast(mBaseContext, "请输入正确的手机号");
                    } else if (returnCode == 6002) {
                        MyToast.showToast(mBaseContext, "城市名称错误");
                    } else if (returnCode == 6003) {
                        MyToast.showToast(mBaseContext, "地址信息不能包含特殊字符");
                    } else if (returnCode == 6004) {
                        MyToast.showToast(mBaseContext, "经纬度数据错误");
                    } else if (returnCode == 7000) {
                        MyToast.showToast(mBaseContext, "无该地址类型");
                    } else {
                        MyToast.showToast(mBaseContext, "请求失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * Sends the same fields as the edit request, minus addressId and plus addressType. The new id
     * comes from the response.
     */
    private void add_usual_address() {
        // 详细地址
        userAddressInfo.usedAddress.userInputAddress = metAddressInput.getText().toString();
        String dataString = new RequestBody()
                .addParams("interface", "add_usual_address")
                .addParams("contactUserName", userAddressInfo.name)
                .addParams("contactPhoneNumber", userAddressInfo.phoneNumber)
                .addParams("addressType", addressType.addressType)
                .addParams("regionProvince", userAddressInfo.usedAddress.province) // 地址信息格式化 -- 可能产生逆推不出来的问题
                .addParams("regionCity", userAddressInfo.usedAddress.city)
                .addParams("regionArea",  userAddressInfo.usedAddress.area)
                .addParams("longitude", userAddressInfo.usedAddress.longitude)
                .addParams("latitude",  userAddressInfo.usedAddress.latitude)
                .addParams("address", userAddressInfo.usedAddress.location)
                .addParams("addressDetail", userAddressInfo.usedAddress.locationDetail)
                .addParams("addressUserInput", userAddressInfo.usedAddress.userInputAddress)
                .getDataString();

        new TaskHttpPost(this, dataString, null, mvProgress, new PostCallBack() {
            @Override
            public void onSuccess(String json) {
                if (TextUtils.isEmpty(json)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int returnCode = jsonObject.getInt("returnCode");
                    if (returnCode == 0) {
                        int addressId = jsonObject.getInt("addressId");
                        userAddressInfo.addressId = addressId;
                        Intent intent = new Intent().putExtra(ADDRESS_ID_DATA,userAddressInfo);
                        setResult(RESULT_OK,intent);
                        finish();
                    } else if (returnCode == 6000) {
                        MyToast.showToast(mBaseContext, "姓名不能包含特殊字符");
                    } else if (returnCode == 6001) {
                        MyToast.showToast(mBaseContext, "请输入正确的手机号");
                    } else if (returnCode == 6002) {
                        MyToast.showToast(mBaseContext, "城市名称错误");
                    } else if (returnCode == 6003) {
                        MyToast.showToast(mBaseContext, "地址信息不能包含特殊字符");
                    } else if (returnCode == 6004) {
                        MyToast.showToast(mBaseContext, "经纬度数据错误");
                    } else if (returnCode == 7000) {
                        MyToast.showToast(mBaseContext, "无该地址类型");
                    } else if (returnCode == 52) {
                        MyToast.showToast(mBaseContext, "该地址已添加，无需重复添加");
                    } else{
                        MyToast.showToast(mBaseContext, "请求失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    // 重新定位
    public void OnClickLocate(View view) {
        generate_locate();
    }

    /**
     * Tapping empty space only dismisses the keyboard and does not change any form state.
     */
    public void OnClickBlank(View view) {
        hideInputSoftKeyBoard();
    }

    /**
     * Empty, but onCreate still calls it before initData, so any setup added here runs before data
     * is shown.
     */
    private void initView() {}

}
