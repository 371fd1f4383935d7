/*
 * Shows the user's saved sender or receiver addresses in a pull-to-refresh list and lets the user
 * pick, pin, edit, add or delete one. Each list action builds a JSON request string and runs it
 * through TaskHttpPost with a PostCallBackImpl tagged by a request code. That callback posts the
 * tag as a Handler message, and dealWithResult then switches on the tag to update the shared list,
 * the paging offset and the empty view. The item that an action targets is kept in the
 * mCurOperation fields, so a reply is matched to the most recent action only. Picking a complete
 * address caches it in preferences and returns it to the caller.
 */
package sjz.cn.bill.placeorder.placeorder_old;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.adapter.AdapterCommonAddress;
import sjz.cn.bill.placeorder.common.MessageEvent;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PrefBill;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.AddressInfo;
import sjz.cn.bill.placeorder.model.UserAddressInfo;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityFillAddress;

public class CommonAddressActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<RecyclerView> {

    //常用地址(寄件人还是收件人)
    public final static String KEY_OPEATION_ADDRESS_TYPE = "operation_address_type";
    /**
     * Declared key for an address extra; the extras this activity itself reads and writes use
     * other literal names such as "face_tag", "address_type" and "address_id_data".
     */
    public final static String KEY_ADDRESS_INFO = "address_info";
    public final static int ID_ADDRESS_TYPE_SENDER = 0;
    public final static int ID_ADDRESS_TYPE_RECEVIER = 1;
    /**
     * Refreshable view taken from mPullRefreshRecyclerView; its adapter reads mlistData directly,
     * so every change to that list must be followed by notifyDataSetChanged.
     */
    protected RecyclerView mRecyclerView;
    protected RecyclerView.Adapter mAddressAdapter;
    /**
     * LinkedList so SET_ADDRESS_TOP can move an entry to the front with addFirst.
     */
    protected LinkedList<UserAddressInfo> mlistData = new LinkedList<UserAddressInfo>();
    protected RecyclerView.LayoutManager mlayoutManager;
    protected PullToRefreshRecyclerView mPullRefreshRecyclerView;
    RelativeLayout mLayoutStatus;
    Dialog mDlgDelete;
    RelativeLayout mrlEmpty;
    RelativeLayout mrlcommonaddressitem;
    TextView mtvname, mtvphonemunber, mtvaddress;
    /**
     * Entry and position of the last clicked item; dealWithResult relies on these still naming
     * that item when the reply arrives.
     */
    private UserAddressInfo mCurOperationAddress;
    private int mCurOperationPosition;
    /**
     * View whose click opened the delete dialog; it is disabled while the delete request runs and
     * re-enabled in dealWithResult.
     */
    private View mCurDeleteView;
    /**
     * Preference key under which a picked address is cached; it is kept in step with
     * mAddressTypeId by initData.
     */
    private String send_or_receive = "sender_address";
    int mAddressTypeId = ID_ADDRESS_TYPE_SENDER;//寄件人为0，收件人为1
    /**
     * Page size for normal and refresh queries; a delete asks for only one row to fill the gap.
     */
    private final int MAX_COUNT_PER_REQUEST = 10;
    /**
     * Offset of the next page, equal to the number of rows loaded so far; for example, after two
     * full pages it is 20.
     */
    private int mItemIndexStart = 0;
    private final int QUERY_USER_ADDRESS = 1000;
    /**
     * Equals 1003, distinct from the other codes, so a query from offset 0 can be told apart and
     * clear the list before adding rows.
     */
    private final int REFRESH_USER_ADDRESS = QUERY_USER_ADDRESS + 3;
    private final int SET_ADDRESS_TOP = 1001;
    private final int DELETE_USER_ADDRESS = 1002;
    /**
     * Request codes 16 and 17 for the two ActivityFillAddress flows; onActivityResult reloads from
     * offset 0 for both.
     */
    private final int REQUEST_CODE_ADD = 0x10;
    private final int REQUEST_CODE_EDIT = 0x11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_address);
        mPullRefreshRecyclerView = findViewById(R.id.refresh_list_contianer);
        // PULL_FROM_END lets only a pull at the bottom start loading, which calls
        // onPullUpToRefresh to load the next page.
        mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshRecyclerView.setOnRefreshListener(this);
        mRecyclerView = mPullRefreshRecyclerView.getRefreshableView();
        mLayoutStatus = (RelativeLayout) findViewById(R.id.rl_public_progress);
        // The progress layout stays visible until the first reply reaches dealWithResult.
        mLayoutStatus.setVisibility(View.VISIBLE);
        mrlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        mrlcommonaddressitem = (RelativeLayout) findViewById(R.id.rl_common_address_item);
        mtvname = (TextView) findViewById(R.id.tv_name);
        mtvphonemunber = (TextView) findViewById(R.id.tv_phonenumber);
        mtvaddress = (TextView) findViewById(R.id.tv_address_detail);

        initData();
    }

    /**
     * Picks the address type from the launch extra, attaches the adapter and loads the first page.
     * Any tag other than "sender_address" selects the receiver type.
     */
    public void initData() {

        String address_tag = getIntent().getStringExtra("face_tag");
        if (address_tag.equals("sender_address")) {
            mAddressTypeId = ID_ADDRESS_TYPE_SENDER;
            send_or_receive = "sender_address";
        } else {
            mAddressTypeId = ID_ADDRESS_TYPE_RECEVIER;
            send_or_receive = "receiver_address";
        }

        // 使用LinearLayoutManager
        LinearLayoutManager LayoutManager = new LinearLayoutManager(this);
        mlayoutManager = LayoutManager;
        mRecyclerView.setLayoutManager(mlayoutManager);

        // 创建数据适配器
        mAddressAdapter = new AdapterCommonAddress(this, mlistData, (mAddressTypeId == ID_ADDRESS_TYPE_SENDER));
        mRecyclerView.setAdapter(mAddressAdapter);

        // The first load starts at offset 0, so it is sent as a refresh.
        query_common_address(mItemIndexStart, MAX_COUNT_PER_REQUEST);
    }

    /**
     * Returns the tapped address to the caller, but only if it is complete: name, an 11-character
     * phone number, location texts, province, city and area must all be set and both coordinates
     * non-zero. For example, a 10-digit phone number or a longitude of 0 shows a toast and leaves
     * the activity open.
     */
    public void itemClick(int position) {
        mCurOperationAddress = mlistData.get(position);
        mCurOperationPosition = position;
        String name = mCurOperationAddress.getName();
        String phoneNumber = mCurOperationAddress.getPhoneNumber();
        AddressInfo addressInfo = mCurOperationAddress.getUsedAddress();
        String location = addressInfo.location;
        String locationDetail = addressInfo.locationDetail;
        float lon = addressInfo.longitude;
        float lat = addressInfo.latitude;
        String province = addressInfo.province;
        String city = addressInfo.city;
        String area = addressInfo.area;

        if (null == name ||
                null == phoneNumber || phoneNumber.length() != 11 ||
                null == location || null == locationDetail ||
                lon == 0 || lat == 0 ||
                null == province || null == city || null == area) {
            Toast.makeText(CommonAddressActivity.this, "地址信息不完整", Toast.LENGTH_SHORT).show();
            return;
        }

        // A new UserAddressInfo is built from the checked fields and tagged with the current
        // address type before it is cached and returned.
        UserAddressInfo segmentAddressInfo = new UserAddressInfo();
        segmentAddressInfo.name = name;
        segmentAddressInfo.phoneNumber = phoneNumber;
        segmentAddressInfo.usedAddress = addressInfo;
        segmentAddressInfo.addressType = mAddressTypeId;
        segmentAddressInfo.addressId = mCurOperationAddress.addressId;

        setLocalCache(segmentAddressInfo);
        // The launch intent is reused as the result, so the caller gets its own extras back along
        // with "address_id_data".
        Intent intent = getIntent();
        intent.putExtra("address_id_data", segmentAddressInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Pins an address; the clicked view stays disabled until the reply, which blocks repeat taps.
     */
    public void itemClickTop(View view, int position) {
        mCurOperationAddress = mlistData.get(position);
        mCurOperationPosition = position;
        set_top_common_address(view, mCurOperationAddress);
    }

    /**
     * Opens the editor with the chosen entry; a RESULT_OK reply with data reloads the list from
     * the start.
     */
    public void itemClickEdit(int position) {
        mCurOperationAddress = mlistData.get(position);
        mCurOperationPosition = position;
        Intent intent = new Intent(this, ActivityFillAddress.class);
        intent.putExtra("address_type", mCurOperationAddress);
        startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    /**
     * Asks for confirmation before deleting. The dialog is built once and reused, and its confirm
     * handler reads mCurDeleteView and mCurOperationAddress when pressed, so it always targets the
     * latest clicked item.
     */
    public void itemClickDelete(View clickView, int position) {
        mCurOperationAddress = mlistData.get(position);
        mCurOperationPosition = position;
        mCurDeleteView = clickView;
        if (mDlgDelete == null) {
            mDlgDelete = new Dialog(this, R.style.transparentFrameWindowStyle);
            View mDialogView = View.inflate(this, R.layout.dialog_delete_common_address, null);
            View rl_cance_delete_address = mDialogView.findViewById(R.id.rl_cancel_delete_address);
            rl_cance_delete_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDlgDelete.dismiss();
                }
            });

            View rl_confirm_delete_address = mDialogView.findViewById(R.id.rl_confirm_delete_address);
            rl_confirm_delete_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delete_common_address(mCurDeleteView, mCurOperationAddress);
                    mDlgDelete.dismiss();
                }
            });
            // Utils.setDialogParams sets the dialog's content view and window options; it runs
            // once, when the dialog is first built.
            Utils.setDialogParams(CommonAddressActivity.this, mDlgDelete, mDialogView, true, true);
        }
        mDlgDelete.show();
    }

    /**
     * Opens the editor with an empty address of the current type, so the new entry is saved as
     * sender or receiver.
     */
    public void onAdd(View view) {
        Intent intent = new Intent(this, ActivityFillAddress.class);
        UserAddressInfo addressInfo = new UserAddressInfo();
        addressInfo.addressType = mAddressTypeId;
        intent.putExtra("address_type", addressInfo);
        startActivityForResult(intent, REQUEST_CODE_ADD);
    }

    private void setLocalCache(UserAddressInfo segmentAddressInfo) {
        PrefBill.saveSenderOrReceiverInfo(send_or_receive, segmentAddressInfo);
    }

    public void onBack(View view) {
        back(false, null);
    }

    /**
     * With opera false the result is RESULT_OK with no data; the shown callers all pass false.
     */
    private void back(boolean opera, Intent intent) {
        if (opera) {
            setResult(RESULT_CANCELED, intent);
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press ends the activity through back() before the key event is passed on to
        // the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back(false, null);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads a page of addresses of the current type. An offset of 0 is tagged REFRESH_USER_ADDRESS
     * and replaces the list; any other offset is tagged QUERY_USER_ADDRESS and appends. For
     * example, query(10, 10) sends startPos 10 and adds rows 10 to 19.
     */
    private void query_common_address(int start_index, int count) {
        String STRING_QUERY_COMMON_ADDRESS =
                "{\n" +
                        "    \"interface\": \"query_usual_address\",\n" +
                        "    \"addressType\": %d,\n" +
                        "    \"startPos\": %d,\n" +
                        "    \"maxCount\": %d\n" +
                        "}";
        String parmas = String.format(STRING_QUERY_COMMON_ADDRESS, mAddressTypeId, start_index, count);

        int what = (start_index == 0) ? REFRESH_USER_ADDRESS : QUERY_USER_ADDRESS;
        TaskHttpPost taskHttpPost = new TaskHttpPost(this, parmas, null, null, new PostCallBackImpl(what, null));
        taskHttpPost.execute();

    }

    /**
     * Asks the server to make this address the default; on success dealWithResult moves it to the
     * top of the list.
     */
    private void set_top_common_address(View view, UserAddressInfo userAddressInfo) {
        view.setEnabled(false);

        String STRING_SET_TOP_COMMON_ADDRESS =
                "{\n" +
                        "    \"interface\": \"set_default_post_address\",\n" +
                        "    \"addressId\": %d\n" +
                        "}";
        String parmas = String.format(STRING_SET_TOP_COMMON_ADDRESS, userAddressInfo.addressId);
        TaskHttpPost taskHttpPost = new TaskHttpPost(this, parmas, null, null, new PostCallBackImpl(SET_ADDRESS_TOP, view));
        taskHttpPost.execute();
    }

    /**
     * Sends the delete for one address id; the list is only changed once the reply comes back.
     */
    private void delete_common_address(View view, UserAddressInfo userAddressInfo) {
        view.setEnabled(false);
        String STRING_SET_DELETE_COMMON_ADDRESS =
                "{\n" +
                        "    \"interface\": \"delete_usual_address\",\n" +
                        "    \"addressId\": %d\n" +
                        "}";
        String parmas = String.format(STRING_SET_DELETE_COMMON_ADDRESS, userAddressInfo.addressId);
        TaskHttpPost taskHttpPost = new TaskHttpPost(this, parmas, null, null, new PostCallBackImpl(DELETE_USER_ADDRESS, view));
        taskHttpPost.execute();
    }

    /**
     * Handles every reply, in order: re-enable the view that started the request, hide the
     * progress layout, end any pull animation, then act on the request code. A tag of -1 or a null
     * response shows a network-error toast and changes nothing else.
     */
    private void dealWithResult(View operationView, int what, String result) {
        if (null != operationView)
            operationView.setEnabled(true);

        mLayoutStatus.setVisibility(View.GONE);
        mPullRefreshRecyclerView.onRefreshComplete();

        if (what == -1 || result == null) {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            JSONObject jsonObjectBase = new JSONObject(result);
            // A missing "returnCode" or malformed JSON throws JSONException, which is caught
            // below, so the list is left as it was.
            int returnCode = jsonObjectBase.getInt("returnCode");
            switch (what) {
                case QUERY_USER_ADDRESS:
                case REFRESH_USER_ADDRESS:
                    if (returnCode == 0) {
                        if (what == REFRESH_USER_ADDRESS) {
                            // On refresh the old rows and the offset are cleared only after a
                            // successful reply, so a failed refresh keeps the rows already shown.
                            mlistData.clear();
                            mItemIndexStart = 0;
                        }
                        JSONArray jsonArray = jsonObjectBase.getJSONArray("list");
                        List<UserAddressInfo> listResult = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            UserAddressInfo userAddressInfo = new UserAddressInfo();
                            AddressInfo addressInfo = new AddressInfo();
                            userAddressInfo.setAddressId(jsonObject.getInt("addressId"));
                            userAddressInfo.setName(jsonObject.getString("contactUserName"));
                            userAddressInfo.setPhoneNumber(jsonObject.getString("contactPhoneNumber"));
                            userAddressInfo.setAddressType(mAddressTypeId);
                            addressInfo.locationDetail = jsonObject.getString("addressDetail");
                            addressInfo.location = jsonObject.getString("address");
                            addressInfo.userInputAddress = jsonObject.getString("addressUserInput");
                            addressInfo.province = jsonObject.getString("regionProvince");
                            addressInfo.city = jsonObject.getString("regionCity");
                            addressInfo.area = jsonObject.getString("regionArea");
                            addressInfo.longitude = (float) jsonObject.getDouble("longitude");
                            addressInfo.latitude = (float) jsonObject.getDouble("latitude");
                            addressInfo.area = jsonObject.getString("regionArea");

                            userAddressInfo.setUsedAddress(addressInfo);

                            listResult.add(userAddressInfo);
                            mlistData.add(userAddressInfo);
                        }

                        // The offset moves by the number of rows received; an empty page leaves it
                        // unchanged, so a later pull asks for the same offset again.
                        if (listResult.size() > 0) {
                            mItemIndexStart += listResult.size();
                        }
                        mAddressAdapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(this, "查询出错", Toast.LENGTH_SHORT).show();
                        System.out.println("查询返回的returnCode:" + returnCode);
                    }
                    // The empty view follows the list size after every query reply, including
                    // failed ones.
                    if (mlistData.size() == 0) {
                        mrlEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mrlEmpty.setVisibility(View.GONE);
                    }
                    break;
                case SET_ADDRESS_TOP:
                    if (returnCode == 0) {
                        Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
                        // Removes the entry by object and reinserts it at the head, matching the
                        // server's new default order.
                        mlistData.remove(mCurOperationAddress);
                        mlistData.addFirst(mCurOperationAddress);
                        mAddressAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case DELETE_USER_ADDRESS:
                    // The id is read before the entry is removed, so it can be sent in the event
                    // below.
                    UserAddressInfo userAddressInfo = mlistData.get(mCurOperationPosition);
                    int addressId = userAddressInfo.addressId;
                    if (returnCode == 0) {
                        mlistData.remove(mCurOperationAddress);
                        // After a delete the offset is reset to the list size; with 10 rows loaded
                        // and one deleted it becomes 9, and query(9, 1) appends one row to fill
                        // the page.
                        mItemIndexStart = mlistData.size();
                        mAddressAdapter.notifyDataSetChanged();
                        if (mlistData.size() > 0) {//列表不为空时，补充查询1条
                            query_common_address(mItemIndexStart, 1);
                        } else {
                            mrlEmpty.setVisibility(View.VISIBLE);
                        }
                    } else if (returnCode == 46) {
                        Toast.makeText(this, "地址已删除", Toast.LENGTH_SHORT).show();
                        mlistData.remove(mCurOperationAddress);
                        mItemIndexStart = mlistData.size();
                        mAddressAdapter.notifyDataSetChanged();
                        mrlEmpty.setVisibility(mlistData.size() == 0 ? View.VISIBLE : View.GONE);
                    } else {
                        Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
                    }

                    // Other screens are notified of the deleted id only when the address is known
                    // to be gone.
                    if (returnCode == 0 || returnCode == 46) {
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.MSG_EVENT_TYPE_DEL_ADDRESS, addressId));
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply that carries data triggers a reload.
        if (null == data || resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_ADD) {
            query_common_address(0, MAX_COUNT_PER_REQUEST);
        } else if (requestCode == REQUEST_CODE_EDIT) {
            query_common_address(0, MAX_COUNT_PER_REQUEST);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        query_common_address(0, MAX_COUNT_PER_REQUEST);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Continues from the number of rows already loaded.
        query_common_address(mItemIndexStart, MAX_COUNT_PER_REQUEST);
    }

    /**
     * Turns a request's success callback into a Handler message whose what is the request code, so
     * dealWithResult runs on the looper of the thread that created the handler. The response text
     * is kept in a field between onSuccess and handleMessage.
     */
    class PostCallBackImpl extends Handler implements PostCallBack {
        String response = null;
        /**
         * Default -1 matches the network-error check in dealWithResult; the constructor always
         * replaces it.
         */
        int tag = -1;
        View operationView;

        public PostCallBackImpl(int flag, View view) {
            this.tag = flag;
            this.operationView = view;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Uses msg.what, which is the tag sent by onSuccess, and the stored response.
            dealWithResult(operationView, msg.what, response);
        }

        @Override
        public void onSuccess(String responseStr) {
            response = responseStr;
            sendEmptyMessage(tag);
        }
    }


}
