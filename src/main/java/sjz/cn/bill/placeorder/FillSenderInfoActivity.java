/*
 * Collects a name, phone number and map-picked address for one of four modes chosen by the
 * launching intent's "face_tag" extra: sender, receiver, editing a saved common address, or adding
 * one. The address comes back from SenderAddressDetailActivity through onActivityResult. Name and
 * phone are typed, or filled from a picked system contact after a read-contacts permission check.
 * On finish, isInfoFillComplete snapshots the fields into the String members and validates them.
 * Sender and receiver modes cache the result in PrefBill and hand it back to the caller, while
 * edit and add modes post JSON to the server through TaskHttpPost and return only on a success
 * code.
 */
package sjz.cn.bill.placeorder;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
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

import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PrefBill;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.model.AddressInfo;
import sjz.cn.bill.placeorder.model.UserAddressInfo;
import sjz.cn.bill.placeorder.placeorder_old.SenderAddressDetailActivity;

public class FillSenderInfoActivity extends BaseActivity
		implements View.OnClickListener
{
	/**
	 * Snapshot of the form fields, refreshed by getNewestFaceValue before each validation;
	 * showDataFromContact also writes name and phoneNumber directly.
	 */
	String name;
	String phoneNumber;
	String locationDes;
	String userInputAddress;

	RelativeLayout mrlBack = null;
	RelativeLayout mrlFinish = null;
	EditText metSenderName;
	EditText metSenderPhoneNumber;
	EditText metSenderDetailAddress;
	TextView mtvShowAddress;
	TextView mtvTitle;
	TextView mtvSenderName;
	TextView mtvSenderPhoneNumber;
	RelativeLayout mrlChooseAddress;
	/**
	 * Extra key under which the address picker returns its AddressInfo to onActivityResult.
	 */
	public static final String LOCATION_INFO = "location_info";

	/**
	 * Server id of the address being edited; it stays 0 unless edit mode received an address_info
	 * extra, and is sent as addressId by edit_common_address.
	 */
	int mAddressId = 0;
	/**
	 * Mode string, overwritten in initData by the "face_tag" extra; the launching intent must
	 * supply that extra, since equals and the switch statements are called on it.
	 */
	String send_or_receive = "sender_address";
	/**
	 * Address type from the "operation_address_type" extra; 1 switches the labels to recipient
	 * wording and is forwarded to the picker in edit and add modes.
	 */
	int mAddressTypeId = 0;

	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell the address
	 * picker (1000) from the contact picker (1001).
	 */
	public int RESULT_GET_ADDRESS = 1000;
	public int RESULT_GET_LOCAL_PHONE = 1001;
	/**
	 * Currently chosen address; null until showData accepts a complete stored address or the
	 * picker returns one.
	 */
	private AddressInfo mAddressInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fill_sender_info);

		// Views must be looked up before initData fills them and before initListener attaches
		// listeners to them.
		initView();
		initData();
		initListener();
	}

	private void initView()
	{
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

	private void initData()
	{
		Intent intent = getIntent();
		send_or_receive = intent.getStringExtra("face_tag");
		mAddressTypeId = intent.getIntExtra("operation_address_type", 0);

		// Runs before the mode switch, so add or edit modes with type 1 also get the recipient
		// labels and hints, not only receiver mode.
		if (mAddressTypeId == 1 || send_or_receive.equals("receiver_address"))
		{
			mtvSenderName.setText("收件人姓名");
			mtvSenderPhoneNumber.setText("收件人电话");
			metSenderPhoneNumber.setHint("请填写收件人电话");
			metSenderName.setHint("请填写收件人姓名");
		}
		switch (send_or_receive)
		{
		// The logged-in user's name and phone are filled first; showLocalData then overwrites them
		// only if the cached sender info is complete.
		case "sender_address":
			metSenderName.setText(LocalConfig.getUserInfo().trueName);
			metSenderPhoneNumber.setText(LocalConfig.getUserInfo().phoneNumber);
			showLocalData();
			break;
		case "receiver_address":
			mtvTitle.setText("收件信息");
			showLocalData();
			break;
		case "edit_address":
			mtvTitle.setText("编辑常用地址");
			// Keeping the server id here lets the edit request target the same record.
			UserAddressInfo userAddressInfo = (UserAddressInfo) intent.getSerializableExtra("address_info");
			if (userAddressInfo != null)
			{
				mAddressId = userAddressInfo.addressId;
				showData(userAddressInfo);
			}
			break;
		case "add_address":
			mtvTitle.setText("添加常用地址");
			break;
		default:
			break;
		}
	}

	private void initListener()
	{
		mrlBack.setOnClickListener(this);
		mrlFinish.setOnClickListener(this);
		mrlChooseAddress.setOnClickListener(this);
		RelativeLayout rlSelectLocalContact = (RelativeLayout) findViewById(R.id.rl_select_local_name);
		rlSelectLocalContact.setOnClickListener(this);
		metSenderPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean hasFocus)
			{
				// Only the length is checked on blur, and the toast only warns; e.g. a 10-digit
				// entry triggers it but is not cleared. Full validation happens on finish.
				if (!hasFocus && metSenderPhoneNumber.getText().toString().length() != 11)
				{
					MyToast.showToast(FillSenderInfoActivity.this, "手机号码错误");
				}
			}
		});
	}

	/**
	 * With isfinish true the data intent is returned under result code 0, the value of
	 * RESULT_CANCELED; with false the caller gets RESULT_OK and no data.
	 */
	public void onBack(boolean isfinish, Intent intent)
	{
		if (isfinish)
		{
			setResult(0, intent);
			finish();
		}
		else
		{
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Returns whether the name, phone number and address are all filled in and valid.
	 */
	private boolean isInfoFillComplete()
	{
		// Fields are re-read first so validation sees the current text. The phone must be 11
		// characters and not start with "0", so "01234567890" fails. The address needs nonzero
		// coordinates and non-empty location, detail, province, city and area; the door number is
		// optional.
		getNewestFaceValue();
//		姓名或手机号缺失或无效
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11 ||
				phoneNumber.startsWith("0"))
		{
			return false;
		}
//		地址信息不完整
		if (mAddressInfo == null || mAddressInfo.latitude == 0 || mAddressInfo.longitude == 0  ||
				TextUtils.isEmpty(mAddressInfo.location) || TextUtils.isEmpty(mAddressInfo.locationDetail) ||
				TextUtils.isEmpty(mAddressInfo.province)  || TextUtils.isEmpty(mAddressInfo.city)||
				 TextUtils.isEmpty(mAddressInfo.area) )
		{
			return false;
		}
		return true;
	}

	private void getNewestFaceValue() {
		// Name and phone are trimmed, so "  13800138000 " passes the length check; the address
		// texts are kept as typed.
		name = metSenderName.getText().toString().trim();
		phoneNumber = metSenderPhoneNumber.getText().toString().trim();
		locationDes = mtvShowAddress.getText().toString();
		userInputAddress = metSenderDetailAddress.getText().toString();
	}

	private void showLocalData()
	{
		// PrefBill is keyed by the mode string, so sender and receiver keep separate cached
		// entries.
		showData(PrefBill.getLocalSenderOrReceiverInfo(send_or_receive));
	}

	private void showData(UserAddressInfo info)
	{
		// All-or-nothing: if any required value is null or a coordinate is 0, the form and
		// mAddressInfo are left untouched. Only null is checked here, so an empty string passes
		// but later fails isInfoFillComplete.
		if (info.name == null || info.phoneNumber == null || info.usedAddress.location == null ||
				info.usedAddress.locationDetail == null || info.usedAddress.latitude == 0 ||
				info.usedAddress.longitude == 0 || info.usedAddress.province == null ||
				info.usedAddress.city == null || info.usedAddress.area == null)
		{
			return;
		}
		// The finish path later writes userInputAddress into this same object before wrapping it.
		mAddressInfo = info.getUsedAddress();
		if (info.usedAddress.userInputAddress != null)
		{
			metSenderDetailAddress.setText(info.usedAddress.userInputAddress);
		}
		metSenderName.setText(info.name);
		metSenderPhoneNumber.setText(info.phoneNumber);
		mtvShowAddress.setText(info.usedAddress.location);
	}

	private void setLocalCache(UserAddressInfo userAddressInfo)
	{
		// Replaces the cache for the current mode, so the next launch in that mode prefills
		// through showLocalData.
		PrefBill.saveSenderOrReceiverInfo(send_or_receive, userAddressInfo);
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = getIntent();
		switch (view.getId())
		{
		case R.id.rl_back:
			onBack(false, null);
			break;
		case R.id.rl_finish:
			if (isInfoFillComplete()) {
				// The typed door number is copied into the address before it is wrapped into the
				// UserAddressInfo that is cached, returned or posted.
				if (userInputAddress != null) {
					mAddressInfo.userInputAddress = userInputAddress;
				} else {
					mAddressInfo.userInputAddress = "";
				}
				// addressType starts from mAddressTypeId and is overwritten with 0 or 1 in sender
				// and receiver modes before caching.
				UserAddressInfo info = new UserAddressInfo(mAddressId,
						mAddressTypeId, name, phoneNumber, mAddressInfo);
				switch (send_or_receive) {
					case "sender_address":
						info.addressType = 0;
						setLocalCache(info);

						intent.putExtra("address_info", info);
						onBack(true, intent);
						break;
					case "receiver_address":
						info.addressType = 1;
						setLocalCache(info);
						intent.putExtra("address_info", info);
						onBack(true, intent);
						break;
					case "edit_address":
						edit_common_address(view, info);
						break;
					case "add_address":
						report_common_address(view, info);
						break;
					default:
						break;
				}
				// This break is reached only on success; on failure control falls into the toast
				// ladder below.
				break;
			}
			else if (TextUtils.isEmpty(name)) {
				// Toasts follow the validation order, so only the first failing rule is reported.
				// If name and phone are valid and the address text is non-empty but the address is
				// incomplete, no toast appears.
				MyToast.showToast(this, "姓名为空");
			}
			else if (TextUtils.isEmpty(phoneNumber)) {
				MyToast.showToast(this, "手机号为空");
			}
			else if (phoneNumber.length() != 11) {
				MyToast.showToast(this, "手机号错误，暂不支持座机");
			}
			else if (phoneNumber.startsWith("0")) {
				MyToast.showToast(this, "手机号不能以0开头");
			}
			else if (TextUtils.isEmpty(locationDes)) {
				MyToast.showToast(this, "请选择地址");
			}

			break;
		case R.id.rl_select_address:
			Intent intentDetail = new Intent(this, SenderAddressDetailActivity.class);
			// Sender and receiver modes pass their own tag to the picker; edit and add modes both
			// open it as "add_address" with the address type.
			if (send_or_receive.equals("sender_address")) {
				intentDetail.putExtra("face_tag", "sender_address");
			} else if (send_or_receive.equals("receiver_address")) {
				intentDetail.putExtra("face_tag", "receiver_address");
			} else {
				intentDetail.putExtra("face_tag", "add_address");
				intentDetail.putExtra("operation_address_type", mAddressTypeId);
			}
			startActivityForResult(intentDetail, RESULT_GET_ADDRESS);
			break;

		case R.id.rl_select_local_name:
			// Permission handling is done by the base class; a grant opens the contact picker and
			// a refusal explains where to enable it.
			super.checkPermission(mReadContactPermissions, new CallbackPermissionCheck()
			{
				@Override
				public void onGrant()
				{
					openContact();
				}

				@Override
				public void onRefuse()
				{
					showDialog();
				}
			});

			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Returns early when a picker sends back no data intent, so mAddressInfo and the fields
		// stay as they were.
		if (data == null)
		{
			return;
		}
		// The picker's data is accepted under RESULT_CANCELED, matching how onBack in this class
		// returns data under code 0. mAddressInfo is replaced wholesale.
		if (requestCode == RESULT_GET_ADDRESS && resultCode == RESULT_CANCELED)
		{
			AddressInfo addressInfo = (AddressInfo) data.getSerializableExtra(LOCATION_INFO);
			mAddressInfo = addressInfo;
			mtvShowAddress.setText(mAddressInfo.location);
		}
		else if (requestCode == RESULT_GET_LOCAL_PHONE && resultCode == RESULT_OK)
		{
			try {
				String contactName = "";
				String contactPhone = "";

				ContentResolver reContentResolverol = getContentResolver();
				Uri contactData = data.getData();
				// The picked contact row supplies the display name and _ID; the _ID then selects
				// that contact's rows in the phone table.
				Cursor cursor = managedQuery(contactData, null, null, null,
						null);

				// try load from local contact
				cursor.moveToFirst();
				contactName = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				String contactId = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.PhoneLookup._ID));
				// visit the address book
				Cursor phone = reContentResolverol
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " = ?", new String[] { contactId }, null);
				boolean hasNumber = false;
				if (phone != null)
				{
					try
					{
						// The first row with a non-null number wins; for a contact with several
						// numbers, others are ignored.
						while (phone.moveToNext())
						{
							String strPhoneNumber = phone.getString(phone
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							if (strPhoneNumber != null)
							{
								contactPhone = strPhoneNumber;
								hasNumber = true;
								break;
							}
						}
					}
					finally
					{
						// Closing in finally releases the cursor even when reading a column
						// throws.
						phone.close();
					}

					if (!hasNumber)
					{
						MyToast.showToast(FillSenderInfoActivity.this,getString(R.string.local_contact_no_phone));
						return;
					}

				}
				else
				{
					MyToast.showToast(FillSenderInfoActivity.this, getString(R.string.local_contact_no_phone));
					return;
				}
				showDataFromContact(contactName, contactPhone);
			}
			catch (Exception e)
			{
				// Any failure while reading the contact is reported with the same "no phone"
				// message as a contact without numbers.
				MyToast.showToast(FillSenderInfoActivity.this, getString(R.string.local_contact_no_phone));
			}
		}

	}

	// 显示从通讯录获取的数据
	private void showDataFromContact(String name2, String phoneNumber)
	{
		// Kept so the member can be restored if the contact's number is rejected.
		String oldPhone = this.phoneNumber;
		// Spaces, dashes and the "+86" prefix are stripped: "+86 138-0013-8000" becomes
		// "+8613800138000" and then "13800138000", which is accepted.
		String phone = phoneNumber.replaceAll(" ", ""); // 去掉空格
		this.phoneNumber = phone.replaceAll("-", ""); // 去掉 -
		this.phoneNumber = this.phoneNumber.replace("+86", "");
		// Accepted numbers must be exactly 11 characters starting with "1"; landlines such as
		// "031112345678" are rejected and the old value restored.
		if (phoneNumber == null || this.phoneNumber.length() != 11 || !this.phoneNumber.startsWith("1"))
		{
			this.phoneNumber = oldPhone;
			MyToast.showToast(FillSenderInfoActivity.this, getString(R.string.local_contact_error_phone));
			return;
		}

		// The fields are rewritten too, because the finish path re-reads the EditTexts and would
		// otherwise discard these values.
		name = name2;
		metSenderName.setText("" + name2); // 显示名称
		metSenderPhoneNumber.setText("" + this.phoneNumber); // 显示电话号码
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key sets RESULT_OK with no data and finishes before default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			onBack(false, null);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(FillSenderInfoActivity.this);
		// The dialog only informs; its button does nothing beyond dismissing it.
		builder.setCancelable(true)
				.setTitle("读取通讯录权限被拒绝")
				.setMessage("您需要在系统权限设置中允许读取通讯录")
				.setNegativeButton("我知道了", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{ }
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	private void openContact()
	{
		// Contact choice returns through onActivityResult under RESULT_GET_LOCAL_PHONE.
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, RESULT_GET_LOCAL_PHONE);
	}

	/**
	 * interface for posting a new common address
	 */
	private void report_common_address(final View view, final UserAddressInfo info) {
		// The tapped finish button stays disabled until the callback runs, blocking duplicate
		// posts while the request is in flight.
		view.setEnabled(false);
		AddressInfo addressInfo = info.getUsedAddress();
		// Longitude comes first: latitude 38.04 and longitude 114.51 give "114.51,38.04".
		String lngAndLat = addressInfo.longitude + "," + addressInfo.latitude;

		// JSONObject.quote adds the surrounding quotes and escapes each string, so a name
		// containing a quote cannot break the body; addressType is inserted as a bare number.
		String body = String.format("{\n" +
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
				"}", JSONObject.quote(info.name), JSONObject.quote(info.phoneNumber), info.addressType,
				JSONObject.quote(lngAndLat), JSONObject.quote(addressInfo.locationDetail),
				JSONObject.quote(addressInfo.location), JSONObject.quote(addressInfo.userInputAddress),
				JSONObject.quote(addressInfo.province), JSONObject.quote(addressInfo.city),
				JSONObject.quote(addressInfo.area));
		// onSuccess receives the raw response text and treats null as a network error.
		TaskHttpPost task = new TaskHttpPost(this, body, null, null, new PostCallBack() {
			@Override
			public void onSuccess(String data)
			{
				view.setEnabled(true);
				if (data == null) {
					MyToast.showToast(FillSenderInfoActivity.this, getString(R.string.network_error));
				} else {
					try {
						JSONObject dataContnt = new JSONObject(data);
						int code = dataContnt.getInt("returnCode");
						// returnCode 0 means added, 52 means the address already exists, anything
						// else is a generic failure; a malformed response is only logged, with the
						// button already re-enabled.
						if (code == 0) {
							// Returns the launching intent as-is, without the new address
							// attached.
							onBack(true, getIntent());
						} else if (code == 52) {
							MyToast.showToast(FillSenderInfoActivity.this, "此常用地址已存在");
						} else {
							MyToast.showToast(FillSenderInfoActivity.this, "添加失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		task.execute();

	}

	/**
	 * interface for modifying an existing common address
	 */
	private void edit_common_address(final View view, final UserAddressInfo info) {
		view.setEnabled(false);
		AddressInfo addressInfo = info.getUsedAddress();
		String lngAndLat = addressInfo.longitude + "," + addressInfo.latitude;

		// addressId comes from mAddressId, so it is 0 when edit mode was opened without an
		// address_info extra.
		String body = String.format("{\n" +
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
				"}",info.addressId ,JSONObject.quote(info.name), JSONObject.quote(info.phoneNumber),
				JSONObject.quote(addressInfo.province), JSONObject.quote(addressInfo.city),
				JSONObject.quote(addressInfo.area), JSONObject.quote(lngAndLat),
				JSONObject.quote(addressInfo.location), JSONObject.quote(addressInfo.locationDetail),
				JSONObject.quote(addressInfo.userInputAddress));
		TaskHttpPost task = new TaskHttpPost(this, body, null, null, new PostCallBack() {
			@Override
			public void onSuccess(String data)
			{
				view.setEnabled(true);
				if (data == null) {
					MyToast.showToast(FillSenderInfoActivity.this, getString(R.string.network_error));
				} else {
					try {
						JSONObject dataContnt = new JSONObject(data);
						int code = dataContnt.getInt("returnCode");
						if (code == 0) {
							// On success the edited info is returned under address_info so the
							// caller can update its copy.
							Intent intent = getIntent();
							intent.putExtra("address_info", info);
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
		task.execute();
	}
}
