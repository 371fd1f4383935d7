/*
 * Screen for entering a sender's name and phone number, either typed in or picked from the device
 * contacts. initData fills both EditTexts from a UserAddressInfo taken from the launch intent.
 * From then on, each edit is written back into that same object by the bound text watchers and
 * re-checked by checkComplete, which gates the confirm button. Picking a contact runs through a
 * READ_CONTACTS permission check, an ACTION_PICK request and onActivityResult, which passes the
 * first phone number found to showDataFromContact. Confirm returns the edited object as the
 * activity result.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.UserAddressInfo;

public class ActivityFillSenderInfo extends BaseActivity {

    /**
     * Request code for the contact picker; onActivityResult ignores results carrying any other
     * code.
     */
    private final int RESULT_GET_LOCAL_PHONE = 555;
    String senderName = "";
    /**
     * The last contact number accepted by showDataFromContact; it is restored when a newly picked
     * number is rejected.
     */
    String senderPhoneNumber = "";

    EditText metName;
    EditText metPhone;
    /******************************************
     *        UI
     ******************************************/
    View mvProgress;
    Button mbtnConfirm;
    UserAddressInfo userAddressInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_sender_name_phone);
        // Binding attaches the text watchers, so they are already live when initData sets any
        // text.
        ButterKnife.bind(this);
        initView();
        initData();
    }


    private void initView() {
    }

    private void initData() {
        Intent intent = getIntent();
        // userAddressInfo is assigned before any setText below because setText fires the watchers,
        // which write into this same instance.
        userAddressInfo = (UserAddressInfo) intent.getSerializableExtra("address_type");
        if(userAddressInfo!=null){
            if(!TextUtils.isEmpty(userAddressInfo.name)){
                // This setText fires AfterTextChangedName, which copies the same value back and
                // refreshes the confirm button.
                metName.setText(userAddressInfo.name);
            }
            if(!TextUtils.isEmpty(userAddressInfo.phoneNumber)){
                metPhone.setText(userAddressInfo.phoneNumber);
            }
        }

    }

    /**
     * Stores every edit, including partial or invalid ones, into userAddressInfo. The toast
     * appears only when exactly 11 characters fail Utils.isLegalPhoneNumber; shorter or longer
     * text gets no warning, and checkComplete alone decides the button state.
     */
    void AfterTextChangedPhone(Editable s) {
        String phoneText = s.toString();
        userAddressInfo.phoneNumber = phoneText;
        if (!TextUtils.isEmpty(phoneText)) {
            int len = phoneText.length();
            if (len == 11) {
                //判断是否是正确手机号
                boolean legalPhoneNumber = Utils.isLegalPhoneNumber(phoneText);
                if (!legalPhoneNumber) {
                    MyToast.showToast(mBaseContext, "请输入正确的手机号码");
                }
            }
        }
        checkComplete();
    }

    void AfterTextChangedName(Editable s) {
        userAddressInfo.name = s.toString();
        checkComplete();
    }

    /**
     * Runs after every name or phone edit, so the button tracks the current contents of
     * userAddressInfo.
     */
    private void checkComplete() {
        // The name is not trimmed, so a lone space counts as a name. The phone must pass
        // Utils.isLegalPhoneNumber no matter what the warning above did.
        if (TextUtils.isEmpty(userAddressInfo.name) || !Utils.isLegalPhoneNumber(userAddressInfo.phoneNumber)) {
            mbtnConfirm.setEnabled(false);
        } else {
            mbtnConfirm.setEnabled(true);
        }
    }

    /**
     * 隐藏输入框
     */
    private void hideInputSoftKeyBoard() {
        // Both fields are handled because either one may hold focus.
        Utils.hideInputMethod(mBaseContext, metName);
        Utils.hideInputMethod(mBaseContext, metPhone);
    }

    public void OnClickBlank(View view) {
        hideInputSoftKeyBoard();
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed pick carrying this screen's request code is handled; a cancelled picker
        // returns a different result code and is ignored.
        if (requestCode == RESULT_GET_LOCAL_PHONE && resultCode == RESULT_OK) {
            Cursor cursor = null;
            try {
                //---------------------联系人姓名--------------------
                ContentResolver reContentResolverol = getContentResolver();
                Uri contactData = data.getData();
                // The first row of the picked contact's URI supplies the display name and the _ID
                // used for the phone lookup.
                cursor = managedQuery(contactData, null, null, null, null);
                cursor.moveToFirst();
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                //------------------联系人联系方式----------------------------------
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Numbers are fetched from the common phone table by CONTACT_ID because the
                // contact row itself is not read for a number.
                Cursor phoneCursor = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId},
                        null);
                boolean successFlag = false;
                if (phoneCursor != null) {
                    // Stops at the first non-null number, so any further numbers of the same
                    // contact are never offered.
                    while (phoneCursor.moveToNext()) {
                        String strPhoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        if (strPhoneNumber != null) {
                            successFlag = true;
                            showDataFromContact(name, strPhoneNumber);
                            break;
                        }
                    }
                    phoneCursor.close();
                }
                // Reached when there is no phone cursor or no row with a number. A number that
                // showDataFromContact rejects does not reach here; it gets that method's own
                // toast.
                if (!successFlag) {
                    MyToast.showToast(this, getString(R.string.local_contact_no_info));
                }
            } catch (Exception e) {
                // Any exception while reading the contact, such as a missing column or an empty
                // cursor, gets the same toast as a contact with no number.
                MyToast.showToast(this, getString(R.string.local_contact_no_info));
            }
        }
    }


    private void showDataFromContact(String name, String phoneNumber) {
        String oldNumber = senderPhoneNumber;
        // Every space, every dash and every "+86" are removed before the check. For example, "+86
        // 138-0000-0000" becomes "13800000000", which has 11 digits and starts with 1, so it is
        // accepted.
        phoneNumber = phoneNumber.replaceAll(" ", "");
        phoneNumber = phoneNumber.replaceAll("-", "");
        phoneNumber = phoneNumber.replace("+86", "");
        senderPhoneNumber = phoneNumber;
        if (senderPhoneNumber != null && senderPhoneNumber.length() == 11 && senderPhoneNumber.startsWith("1")) {
            senderName = name;
            // Setting the text fires the watchers, which copy the name and number into
            // userAddressInfo and refresh the confirm button.
            metName.setText(senderName + "");
            metPhone.setText(senderPhoneNumber + "");
        } else {
            // A rejected number restores the previous senderPhoneNumber and leaves both EditTexts
            // unchanged.
            senderPhoneNumber = oldNumber;
            MyToast.showToast(this, getString(R.string.local_contact_error_phone));
        }
    }


    public void OnClickContact(View view) {
        // onGrant opens the system contact picker with RESULT_GET_LOCAL_PHONE as the request code;
        // onRefuse shows Utils.openContactDialog instead.
        checkPermission(new String[]{Manifest.permission.READ_CONTACTS}, new CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                Intent it1 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(it1, RESULT_GET_LOCAL_PHONE);
            }

            @Override
            public void onRefuse() {
                Utils.openContactDialog(mBaseContext);
            }
        });
    }

    public void OnClickConfirm(View view) {

        // Returns the same userAddressInfo instance the watchers have been updating, under the key
        // "address_id_data".
        setResult(RESULT_OK, new Intent().putExtra("address_id_data", userAddressInfo));
        finish();
    }
}
