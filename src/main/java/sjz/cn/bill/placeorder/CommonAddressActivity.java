/*
 * Shows the user's saved sender or receiver addresses in a pull-to-refresh list loaded from the
 * server in pages, and lets the user pick one, make one the default, edit, add or delete. Each
 * server call posts JSON through TaskHttpPost with a PostCallBackImpl whose tag decides how
 * dealWithResult handles the reply. The item handlers record the tapped entry in
 * mCurOperationAddress and mCurOperationPosition, and the set-top and delete replies act on these
 * fields when they arrive. mItemIndexStart counts the loaded rows and is the start offset of the
 * next page. Picking an address caches it in preferences and returns it to the launching screen.
 */
package sjz.cn.bill.placeorder;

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

import sjz.cn.bill.placeorder.adapter.AdapterCommonAddress;
import sjz.cn.bill.placeorder.common.MessageEvent;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PrefBill;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.AddressInfo;
import sjz.cn.bill.placeorder.model.UserAddressInfo;
import sjz.cn.bill.placeorder.placeorder.activity.ActivityFillAddress;

/**
 * 常用地址
 */

public class CommonAddressActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<RecyclerView>{

    protected PullToRefreshRecyclerView mPullRefreshRecyclerView;
    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mlayoutManager;
    protected RecyclerView.Adapter mAddressAdapter;
    /**
     * Shared with the adapter; it is changed in place and each change is followed by
     * notifyDataSetChanged so the list redraws.
     */
    protected LinkedList<UserAddressInfo> mlistData = new LinkedList<>();
    RelativeLayout mLayoutStatus;
    RelativeLayout mrlEmpty;
    RelativeLayout mrlcommonaddressitem;
    /**
     * Preference key under which a picked address is cached, chosen in initData from the face_tag
     * extra.
     */
    private String send_or_receive = "sender_address";
    /**
     * Sent as addressType in every query and copied into each parsed or cached address.
     */
    int mAddressTypeId = 0;
    private final int MAX_COUNT_PER_REQUEST = 10;//每页项目个数
    /**
     * Offset of the next page, equal to the number of rows loaded so far; reset to 0 on a refresh
     * and to the row count after a delete.
     */
    private int mItemIndexStart = 0;
    /**
     * Entry of the last tap; the set-top and delete replies move or remove this object rather than
     * whatever sits at a position when the reply arrives.
     */
    private UserAddressInfo mCurOperationAddress;
    private int mCurOperationPosition;//当前被点击Item的position
    public static final String KEY_OPEATION_ADDRESS_TYPE = "operation_address_type";
    public static final String KEY_ADDRESS_INFO = "address_info";
    public static final int ID_ADDRESS_TYPE_SENDER = 0;
    public static final int ID_ADDRESS_TYPE_RECEVIER = 1;

    /**
     * A query starting at 0 is tagged REFRESH_USER_ADDRESS so the old rows are cleared first; any
     * other start is tagged QUERY_USER_ADDRESS and its rows are appended.
     */
    private final int QUERY_USER_ADDRESS = 1000;
    private final int REFRESH_USER_ADDRESS = 1003;
    private final int SET_ADDRESS_TOP = 1001;
    private final int DELETE_USER_ADDRESS = 1002;

    /**
     * Both request codes lead to a full reload from offset 0 when the fill-address screen returns
     * OK with data.
     */
    private final int REQUEST_CODE_ADD = 16;
    private final int REQUEST_CODE_EDIT = 17;

    TextView mtvname;
    TextView mtvphonemunber;
    TextView mtvaddress;

    Dialog mDlgDelete;
    /**
     * Kept in a field because the dialog's listeners are built once and must act on the button
     * from the latest tap.
     */
    private View mDeleteClickView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_address);
        mPullRefreshRecyclerView = findViewById(R.id.refresh_list_contianer);
        // Only pulling from the end is enabled, which loads the next page through
        // onPullUpToRefresh.
        mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshRecyclerView.setOnRefreshListener(this);
        mRecyclerView = mPullRefreshRecyclerView.getRefreshableView();
        mLayoutStatus = findViewById(R.id.rl_public_progress);
        // Stays visible until the first reply; dealWithResult hides it on every reply, success or
        // not.
        mLayoutStatus.setVisibility(View.VISIBLE);
        mrlEmpty = findViewById(R.id.rl_empty);
        mrlcommonaddressitem = findViewById(R.id.rl_common_address_item);
        mtvname = findViewById(R.id.tv_name);
        mtvphonemunber = findViewById(R.id.tv_phonenumber);
        mtvaddress = findViewById(R.id.tv_address_detail);
        initData();
    }

     public void initData(){

        Intent intent = getIntent();
        // Any face_tag other than sender_address selects the receiver list.
        if(intent.getStringExtra("face_tag").equals("sender_address")){
            mAddressTypeId = ID_ADDRESS_TYPE_SENDER;
            send_or_receive = "sender_address";
        }else {
            mAddressTypeId = ID_ADDRESS_TYPE_RECEVIER;
            send_or_receive = "receiver_address";
        }

        mlayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mlayoutManager);
        // The adapter gets the same list object and a flag that is true for the sender list.
        mAddressAdapter = new AdapterCommonAddress(this, mlistData, mAddressTypeId== ID_ADDRESS_TYPE_SENDER);
        mRecyclerView.setAdapter(mAddressAdapter);
        // The first load starts at offset 0, so its reply is handled as a refresh.
        query_common_address(mItemIndexStart, MAX_COUNT_PER_REQUEST);
    }

    /**Item点击事件  选择常用地址*/
    public void itemClick(int position){
        mCurOperationAddress = mlistData.get(position);
        mCurOperationPosition = position;
        String name = mCurOperationAddress.getName();
        String phoneNumber = mCurOperationAddress.getPhoneNumber();
        AddressInfo addressInfo = mCurOperationAddress.getUsedAddress();
        String location = addressInfo.location;
        String locationDetail = addressInfo.locationDetail; //详细地址
        float latitude = addressInfo.latitude;
        float longitude = addressInfo.longitude;
        String province = addressInfo.province;
        String city = addressInfo.city;
        String area = addressInfo.area;
        // The pick is refused with a toast when any text field is null, the phone number is not
        // exactly 11 characters, or either coordinate is exactly 0; for example a 10-digit number
        // keeps the screen open.
        if(name == null || phoneNumber == null || phoneNumber.length() != 11 ||location == null
                || locationDetail == null || latitude == 0 || longitude == 0 || province == null || city == null || area == null){
            Toast.makeText(this, "地址信息不完整", Toast.LENGTH_SHORT).show();
            return;
        }
        // A new object carrying the current address type is cached under send_or_receive and
        // returned as the address_id_data extra of the launching intent.
        UserAddressInfo userAddressInfoCache = new UserAddressInfo();
        userAddressInfoCache.name = name;
        userAddressInfoCache.phoneNumber = phoneNumber;
        userAddressInfoCache.usedAddress = addressInfo;
        userAddressInfoCache.addressType = mAddressTypeId;
        userAddressInfoCache.addressId = mCurOperationAddress.addressId;
        setLocalCache(userAddressInfoCache);

        Intent intent = getIntent();
        intent.putExtra("address_id_data", userAddressInfoCache);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 设置为首选地址
     */
    public void itemClickTop(View startView, int position){
        mCurOperationAddress = mlistData.get(position);
        mCurOperationPosition = position;
        // The tapped view is disabled until the reply arrives, and dealWithResult enables it
        // again.
        set_top_common_address(startView, mCurOperationAddress);
    }

    /**
     * 编辑
     */
    public void itemClickEdit(int position){//编辑地址
        mCurOperationAddress = mlistData.get(position);
        mCurOperationPosition = position;
        Intent intent = new Intent(this, ActivityFillAddress.class);
        // The existing entry is passed under address_type; on OK the whole list is reloaded from
        // offset 0.
        intent.putExtra("address_type", mCurOperationAddress);
        startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    /**
     * 点击删除
     */
    public void itemClickDelete(final View clickView, int position){
        mCurOperationAddress = mlistData.get(position);
        mCurOperationPosition = position;
        mDeleteClickView = clickView;
        // The dialog is built on the first delete and reused; the confirm listener reads
        // mDeleteClickView and mCurOperationAddress at click time, so it always deletes the entry
        // from the latest tap.
        if(mDlgDelete == null){
            mDlgDelete = new Dialog(this, R.style.transparentFrameWindowStyle);
            View  view = View.inflate(this, R.layout.dialog_delete_common_address, null);
            view.findViewById(R.id.rl_cancel_delete_address).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDlgDelete.dismiss();
                }
            });
            view.findViewById(R.id.rl_confirm_delete_address).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete_common_address(mDeleteClickView, mCurOperationAddress);
                    mDlgDelete.dismiss();
                }
            });
            Utils.setDialogParams(this, mDlgDelete, view, true, true);
        }
        mDlgDelete.show();
    }

    /**
     * 点击+号，添加新地址
     */
    public void onAdd(View view){
        Intent intent = new Intent(this, ActivityFillAddress.class);
        // A blank entry holding only the current type tells the fill screen which kind of address
        // to create.
        UserAddressInfo userAddressInfo = new UserAddressInfo();
        userAddressInfo.addressType = mAddressTypeId;
        intent.putExtra("address_type", userAddressInfo);
        startActivityForResult(intent, REQUEST_CODE_ADD);
    }

    private void setLocalCache(UserAddressInfo userAddressInfo) {
        PrefBill.saveSenderOrReceiverInfo(send_or_receive, userAddressInfo);
    }

    public void onBack(View view){
        back(false, null);
    }


    /**
     * true gives RESULT_CANCELED with the given data, false gives RESULT_OK with no data; both
     * callers here pass false.
     */
    private void back(boolean finish, Intent data){
        if(finish){
            setResult(RESULT_CANCELED, data);
            finish();
        }else{
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set to OK before the default key handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            back(false, null);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void query_common_address(int start, int max){
        String format = "{\n" +
                "    \"interface\": \"query_usual_address\",\n" +
                "    \"addressType\": %d,\n" +
                "    \"startPos\": %d,\n" +
                "    \"maxCount\": %d\n" +
                "}";
        String jsonData = String.format(format, mAddressTypeId, start, max);
        // Offset 0 means the reply replaces the list, any other offset means it is appended.
        int tag = (start == 0) ? REFRESH_USER_ADDRESS : QUERY_USER_ADDRESS;
        new TaskHttpPost(this, jsonData, null, null, new PostCallBackImpl(tag, null)).execute();
    }

    private void set_top_common_address(View startView, UserAddressInfo userAddressInfo){
        startView.setEnabled(false);
        String format = "{\n" +
                "    \"interface\": \"set_default_post_address\",\n" +
                "    \"addressId\": %d\n" +
                "}";
        String jsonData = String.format(format, userAddressInfo.addressId);
        new TaskHttpPost(this, jsonData, null, null, new PostCallBackImpl(SET_ADDRESS_TOP, startView)).execute();
    }

    private void delete_common_address(View startView, UserAddressInfo userAddressInfo){
        startView.setEnabled(false);
        String format = "{\n" +
                "    \"interface\": \"delete_usual_address\",\n" +
                "    \"addressId\": %d\n" +
                "}";
        String jsonData = String.format(format, userAddressInfo.addressId);
        new TaskHttpPost(this, jsonData, null, null, new PostCallBackImpl(DELETE_USER_ADDRESS, startView)).execute();
    }

    /**
     * One instance is made per request, so tag, operationView and response belong to that request;
     * onSuccess stores the body and sends a message carrying the tag, and handleMessage passes
     * them to dealWithResult on the handler's thread.
     */
    class PostCallBackImpl extends Handler implements PostCallBack{
        int tag = -1;
        View operationView;
        String response = null;

        public PostCallBackImpl(int tag, View operationView) {
            this.tag = tag;
            this.operationView = operationView;
        }
        @Override
        public void handleMessage(final Message msg){
            super.handleMessage(msg);
            dealWithResult(operationView, msg.what, response);
        }
        @Override
        public void onSuccess(String response){
            this.response = response;
            sendEmptyMessage(tag);
        }

    }

    /**
     * A null response skips all parsing and only shows the network-error toast, after the view,
     * progress layout and refresh animation are reset.
     */
    private void dealWithResult(View viewToEnable, int tag, String response){
        if(viewToEnable != null){
            viewToEnable.setEnabled(true);
        }
        mLayoutStatus.setVisibility(View.GONE);
        mPullRefreshRecyclerView.onRefreshComplete();
        if(tag != -1 && response != null){
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A reply without returnCode throws JSONException, which is only printed, so the
                // list stays unchanged.
                int returnCode = jsonObject.getInt("returnCode");
                switch (tag){
                    case QUERY_USER_ADDRESS:
                    case REFRESH_USER_ADDRESS:
                        if(returnCode == 0){
                            if(tag == REFRESH_USER_ADDRESS){
                                mlistData.clear();
                                mItemIndexStart = 0;
                            }
                            JSONArray list = jsonObject.getJSONArray("list");
                            List<UserAddressInfo> listInfos = new ArrayList<>();
                            // A missing key in any item throws and stops the loop, leaving items
                            // parsed before it already added to mlistData without a redraw.
                            for(int i = 0; i < list.length(); i++){
                                JSONObject jsonRes = list.getJSONObject(i);
                                UserAddressInfo dataItem = new UserAddressInfo();
                                AddressInfo addressInfo = new AddressInfo();
                                dataItem.setAddressId(jsonRes.getInt("addressId"));
                                dataItem.setName(jsonRes.getString("contactUserName"));
                                dataItem.setPhoneNumber(jsonRes.getString("contactPhoneNumber"));
                                dataItem.setAddressType(mAddressTypeId);

                                addressInfo.locationDetail = jsonRes.getString("addressDetail");
                                addressInfo.location = jsonRes.getString("address");
                                addressInfo.userInputAddress = jsonRes.getString("addressUserInput");
                                addressInfo.province = jsonRes.getString("regionProvince");
                                addressInfo.city = jsonRes.getString("regionCity");
                                addressInfo.area = jsonRes.getString("regionArea");
                                float longitude = (float)jsonRes.getDouble("longitude");
                                float latitude = (float)jsonRes.getDouble("latitude");
                                addressInfo.longitude = longitude;
                                addressInfo.latitude = latitude;
                                addressInfo.area = jsonRes.getString("regionArea");
                                dataItem.setUsedAddress(addressInfo);

                                listInfos.add(dataItem);
                                mlistData.add(dataItem);
                            }
                            // The offset grows by the page size; for example 10 loaded rows plus a
                            // 4-item page make the next pull start at 14. An empty refresh still
                            // redraws so the cleared list shows.
                            if(listInfos.size() > 0 || tag == REFRESH_USER_ADDRESS) {
                                mItemIndexStart += listInfos.size();
                                mAddressAdapter.notifyDataSetChanged();
                            }
                        }else{
                            Toast.makeText(this, "查询出错", Toast.LENGTH_SHORT).show();
                            System.out.println("查询返回的returnCode:" + returnCode);
                        }
                        // The empty view follows the row count after any query reply, including
                        // failed ones.
                        if(mlistData.size() == 0){
                            mrlEmpty.setVisibility(View.VISIBLE);
                        }else{
                            mrlEmpty.setVisibility(View.GONE);
                        }
                        break;
                    case SET_ADDRESS_TOP:
                        if(returnCode == 0){
                            Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
                            // The entry is moved to the front locally without querying again.
                            mlistData.remove(mCurOperationAddress);
                            mlistData.addFirst(mCurOperationAddress);
                            mAddressAdapter.notifyDataSetChanged();
                        }else{
                            Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case DELETE_USER_ADDRESS:
                        // The id for the event is read from the tapped position before the entry
                        // is removed.
                        int addressId = mlistData.get(mCurOperationPosition).addressId;
                        if(returnCode == 0) {
                            mlistData.remove(mCurOperationAddress);
                            // After a delete the offset becomes the row count and one item is
                            // fetched at that offset; for example 10 rows minus one gives start 9,
                            // count 1, tagged as an append.
                            mItemIndexStart = mlistData.size();
                            mAddressAdapter.notifyDataSetChanged();
                            if(mlistData.size() > 0){
                                query_common_address(mItemIndexStart, 1);
                            }else{
                                mrlEmpty.setVisibility(View.VISIBLE);
                            }
                        }else if(returnCode == 46){
                            mlistData.remove(mCurOperationAddress);
                            mItemIndexStart = mlistData.size();
                            mAddressAdapter.notifyDataSetChanged();
                            if(mlistData.size() == 0){
                                mrlEmpty.setVisibility(View.VISIBLE);
                            }
                            Toast.makeText(this, "地址已删除", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                        // Both outcomes that removed the row post a delete event with the address
                        // id.
                        if(returnCode == 0 || returnCode == 46){
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.MSG_EVENT_TYPE_DEL_ADDRESS, addressId));
                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results or results without data leave the list as it is.
        if(data == null || resultCode != RESULT_OK){
            return;
        }
        if(requestCode == REQUEST_CODE_ADD) {//新增地址
            query_common_address(0, MAX_COUNT_PER_REQUEST);
            return;
        }else if(requestCode == REQUEST_CODE_EDIT){//编辑地址
            query_common_address(0, MAX_COUNT_PER_REQUEST);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        query_common_address(0, MAX_COUNT_PER_REQUEST);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        // Continues from the number of rows already loaded, so the reply is appended.
        query_common_address(mItemIndexStart, MAX_COUNT_PER_REQUEST);
    }
}
