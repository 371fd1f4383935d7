/*
 * Shows the user's saved receive addresses in a pull-to-refresh list loaded from the server's
 * query_receiver_info interface, and lets the user pick, add, edit or delete one. Each server call
 * runs through a TaskHttpPost whose PostCallBackImpl posts a message tagged with the request type.
 * dealWithResult then handles query, refresh and delete replies on the handler's thread and
 * updates mlistData, the adapter and the empty view. Add and edit open ShopActivityFillAddressInfo
 * for a result, and onActivityResult patches mlistData with the returned address.
 * mCurOperationAddress and mCurOperationPosition are set by the item callbacks and read later by
 * onActivityResult and dealWithResult.
 */
package sjz.cn.bill.placeorder.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.shop.adapter.AdapterShopReceiveAddress;
import sjz.cn.bill.placeorder.shop.model.ShopReceiveAddressInfo;

public class ShopActivityReceiveAddress extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<RecyclerView>, AdapterShopReceiveAddress.OnOperateItemListener {

    RelativeLayout mLayoutStatus;
    protected PullToRefreshRecyclerView mPullRefreshRecyclerView;
    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mlayoutManager;
    protected RecyclerView.Adapter mAddressAdapter;

    /**
     * List shared with the adapter; changes made here appear on screen only after
     * notifyDataSetChanged is called on mAddressAdapter.
     */
    protected LinkedList<ShopReceiveAddressInfo> mlistData = new LinkedList<>();

    RelativeLayout			mrlEmpty;
    /**
     * Read from the KEY_OPEATION_ADDRESS_TYPE extra in initData, and true when that extra is
     * missing; only when true does tapping an item return it to the caller.
     */
    boolean mIsFromPayment = true; //是否从支付界面调出列表界面
    Gson mGson = new Gson();
    private final int MAX_COUNT_PER_REQUEST = 10;
    /**
     * Start index handed to query_receiver_info; while it is 0 the next query is treated as a full
     * refresh that replaces the list.
     */
    private int mItemIndexStart = 0;
    /**
     * These tags travel as Message.what through PostCallBackImpl and select the branch in
     * dealWithResult; they must differ from -1, which dealWithResult treats as a network failure.
     */
    private final int QUERY_USER_ADDRESS = 1000;
    private final int REFRESH_USER_ADDRESS = 1003;
    private final int DELETE_RECEIVE_INFO = 1004;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_receive_address);


        mPullRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.refresh_list_contianer);
        // Only pull-down is enabled, and onPullDownToRefresh just ends the refresh animation, so
        // pulling down sends no request.
        mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshRecyclerView.setOnRefreshListener(this);
        mRecyclerView = mPullRefreshRecyclerView.getRefreshableView();


        mLayoutStatus = (RelativeLayout) findViewById(R.id.rl_public_progress);
        // The progress layout stays up until dealWithResult hides it when the first reply arrives.
        mLayoutStatus.setVisibility(View.VISIBLE);


        // 创建默认的线性LayoutManager
        mlayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mlayoutManager);
        mAddressAdapter = new AdapterShopReceiveAddress(this, mlistData);
        ((AdapterShopReceiveAddress) mAddressAdapter).setOnOperationItemListener(this);
        mRecyclerView.setAdapter(mAddressAdapter);

        mrlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        //获取相关数据
        initData();
    }

    public void initData() {
        mIsFromPayment = getIntent().getBooleanExtra(KEY_OPEATION_ADDRESS_TYPE, true);

        // mItemIndexStart is still 0 here, so this first load is tagged REFRESH_USER_ADDRESS and
        // clears the list before filling it.
        query_receiver_info(mItemIndexStart, MAX_COUNT_PER_REQUEST);
    }

    /**
     * Address and index of the item last tapped, edited or deleted; onActivityResult uses both to
     * replace an edited entry, and dealWithResult removes the address after a successful delete.
     */
    private ShopReceiveAddressInfo mCurOperationAddress;
    private int mCurOperationPosition;

    @Override
    public void itemClick(int position) {
        // Outside the payment flow a plain tap does nothing, while edit and delete still work.
        if (mIsFromPayment) {
            mCurOperationAddress = mlistData.get(position);
            mCurOperationPosition = position;
            //点击item后的将该地址信息传回到启动本activity的activity界面
            if (mCurOperationAddress.receiverName == null ||
                    mCurOperationAddress.receiverPhoneNumber == null || mCurOperationAddress.receiverPhoneNumber.length() != 11 ||
                    mCurOperationAddress.location == null || mCurOperationAddress.address == null || mCurOperationAddress.addressDetail == null ||
                    mCurOperationAddress.regionProvince == null || mCurOperationAddress.regionCity == null || mCurOperationAddress.regionArea == null) {
                // Reached when any name, phone, location, address or region field is null or the
                // phone is not exactly 11 characters; the screen stays open.
                Toast.makeText(this, "地址信息不完整", Toast.LENGTH_SHORT).show();
                return;
            }

            // The launching intent is reused as the result, so its own extras go back to the
            // caller together with the chosen address.
            Intent intent = getIntent();
            intent.putExtra(SHOP_KEY_ADDRESS_INFO, mCurOperationAddress);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * One key serves three uses: returning a picked address, sending an address to
     * ShopActivityFillAddressInfo, and reading the address it sends back.
     */
    public static final String SHOP_KEY_ADDRESS_INFO = "shop_key_receive_address";
    public static final String KEY_OPEATION_ADDRESS_TYPE = "operation_address_type"; //取值为true,或者false,

    @Override
    public void itemClickEdit(int position) {
        mCurOperationAddress = mlistData.get(position);
        mCurOperationPosition = position;
        //打开编辑界面编辑该地址信息
        Intent intent = new Intent(this, ShopActivityFillAddressInfo.class);
        // "shop_key_add_edit" is 1 for editing here and 0 in onAdd for a new address.
        intent.putExtra("shop_key_add_edit", 1);
        intent.putExtra(ShopActivityReceiveAddress.SHOP_KEY_ADDRESS_INFO, mCurOperationAddress);

        startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    @Override
    public void itemClickDelete(int position) {
        mCurOperationAddress = mlistData.get(position);
        mCurOperationPosition = position;
        //确认后删除该地址
        new DialogUtils(this, 2)
                .setDialogParams(true, false)
                .setHint("确定删除此收件地址吗？")
                .setBtnLeftText("取消").setBtnRightText("确定")
                .setBtnLeftTextColor(ContextCompat.getColor(this, R.color.app_main_color))
                .setBtnRightTextColor(ContextCompat.getColor(this, R.color.light_gray))
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickRight() {
                        deleteUsedAddress(position);
                    }

                    @Override
                    public void onClickLeft() {
                    }
                })
                .show();
    }

    private void deleteUsedAddress(final int position) {
        final ShopReceiveAddressInfo info = mlistData.get(position);
        // %d requires addressId to be an integral type, otherwise String.format throws before any
        // request is sent.
        String request = String.format("{\n" +
                "    \"interface\": \"delete_used_address\",\n" +
                "    \"addressId\": %d\n" +
                "}", info.addressId);
        TaskHttpPost task = new TaskHttpPost(this, request, null, null, new PostCallBackImpl(DELETE_RECEIVE_INFO,
                null) {
            @Override
            public void handleMessage(Message msg) {
                // dealWithResult removes mCurOperationAddress on success, so the field points at
                // this request's address only while the reply is handled, then is restored; a
                // selection made after the dialog opened stays intact.
                ShopReceiveAddressInfo current = mCurOperationAddress;
                mCurOperationAddress = info;
                super.handleMessage(msg);
                mCurOperationAddress = current;
            }
        });
        task.execute();
    }

    private final int REQUEST_CODE_ADD = 16;
    private final int REQUEST_CODE_EDIT = 17;

    //添加地址操作
    public void onAdd(View v) {
        Intent intent = new Intent(this, ShopActivityFillAddressInfo.class);
        intent.putExtra("shop_key_add_edit", 0);
        startActivityForResult(intent, REQUEST_CODE_ADD);

    }

    public void onBack(View v) {
        finish();
    }

    /**
     * 用户收件信息地址查询
     */
    private void query_receiver_info(int startPos, int maxCount) {
        String request = String.format("{\n" +
                "\t\"interface\": \"query_receiver_info\"\n" +
                "}");
        // startPos only decides how the reply is applied: 0 gives REFRESH_USER_ADDRESS, which
        // replaces the list, and any other value gives QUERY_USER_ADDRESS, which appends.
        int task = QUERY_USER_ADDRESS;
        if (startPos == 0) {
            //从头请求时刷新整个列表
            task = REFRESH_USER_ADDRESS;
        }

        TaskHttpPost taskHttpPost = new TaskHttpPost(this, request, null, null, new PostCallBackImpl(task, null));

        taskHttpPost.execute();
    }

    /**
     * Restores the UI first whatever the outcome (re-enables the view, hides progress, ends the
     * refresh), reports a network error for tag -1 or a null body, then branches on the tag;
     * returnCode 0 means success for queries and deletes alike.
     */
    private void dealWithResult(View operationView, int tag, String response) {
        // 请求结束，控件恢复可点击
        if (operationView != null) {
            operationView.setEnabled(true);
        }
        mLayoutStatus.setVisibility(View.GONE);
        mPullRefreshRecyclerView.onRefreshComplete();

        if (tag == -1 || response == null) {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            JSONObject jobjRoot = new JSONObject(response);
            int returnCode = jobjRoot.getInt("returnCode");

            if (tag == QUERY_USER_ADDRESS || tag == REFRESH_USER_ADDRESS) {
                if (returnCode == 0) {
                    // A refresh drops the old entries and resets the index before the reply is
                    // added.
                    if (tag == REFRESH_USER_ADDRESS) {
                        mlistData.clear();
                        mItemIndexStart = 0;
                    }
                    JSONArray jarr = jobjRoot.getJSONArray("list");
                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject jobj = jarr.getJSONObject(i);
                        ShopReceiveAddressInfo addressInfo = mGson.fromJson(jobj.toString(), ShopReceiveAddressInfo.class);
                        // contains relies on ShopReceiveAddressInfo.equals, so an address equal to
                        // one already listed is skipped.
                        if (!mlistData.contains(addressInfo)) {
                            mlistData.add(addressInfo);
                        }
                    }
                    if (mlistData.size() > 0) {
                        // After a refresh the index ends equal to the list size: a reply with 4
                        // addresses gives 0 + 4 = 4.
                        mItemIndexStart += mlistData.size();
                        mAddressAdapter.notifyDataSetChanged();
                    }

                } else {
                    System.out.println("查询返回的returnCode:" + returnCode);

                }

                // The empty view follows the list size even when returnCode is not 0.
                if (mlistData.size() == 0) {
                    mrlEmpty.setVisibility(View.VISIBLE);
                } else {
                    mrlEmpty.setVisibility(View.GONE);
                }
            } else if (tag == DELETE_RECEIVE_INFO) {
                if (returnCode == 0) {
                    // remove(Object) drops the first element equal to mCurOperationAddress, which
                    // the delete callback has pointed at the deleted address.
                    mlistData.remove(mCurOperationAddress);
                    // The index is reset to the remaining count so a later query starts after the
                    // items still shown.
                    mItemIndexStart = mlistData.size();
                    mAddressAdapter.notifyDataSetChanged();
                    if (mlistData.size() == 0) {
                        mrlEmpty.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (JSONException e) {
            // A malformed reply still redraws the list and matches the empty view to whatever is
            // already loaded.
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            mAddressAdapter.notifyDataSetChanged();
            mrlEmpty.setVisibility(mlistData.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less returns leave the list as it is.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        ShopReceiveAddressInfo info = (ShopReceiveAddressInfo) data.getSerializableExtra(SHOP_KEY_ADDRESS_INFO);
        if (requestCode == REQUEST_CODE_ADD) {
            mlistData.add(info);
        } else if (requestCode == REQUEST_CODE_EDIT) {
            // The new address goes in at the old index first, pushing the old entry down, then
            // remove(Object) drops the first element equal to mCurOperationAddress; [A, B, C]
            // edited at 1 with B2 is [A, B2, B, C] just before that removal.
            mlistData.add(mCurOperationPosition, info);

            mlistData.remove(mCurOperationAddress);
        }
        mAddressAdapter.notifyDataSetChanged();
        if (mlistData.size() == 0) {
            mrlEmpty.setVisibility(View.VISIBLE);
        } else {
            mrlEmpty.setVisibility(View.GONE);
        }

    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        //不做操作
        mPullRefreshRecyclerView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<RecyclerView> refreshView) {
        // Uses the current mItemIndexStart, so a non-zero index yields a QUERY_USER_ADDRESS reply
        // that appends rather than replaces.
        query_receiver_info(mItemIndexStart, MAX_COUNT_PER_REQUEST);
    }

    /**
     * A Handler created on the activity's thread: onSuccess stores the body and posts the tag as
     * msg.what, so handleMessage and dealWithResult run on that thread's looper rather than in the
     * caller of onSuccess.
     */
    class PostCallBackImpl extends Handler implements PostCallBack {
        /**
         * Holds the body received by onSuccess until the posted message is handled.
         */
        String response = null;
        int tag = -1;
        View operationView = null;

        public PostCallBackImpl(int tag, View operationView) {
            this.tag = tag;
            this.operationView = operationView;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is the tag given to the constructor, since onSuccess posts it unchanged.
            dealWithResult(operationView, msg.what, response);
        }

        @Override
        public void onSuccess(String response) {
            this.response = response;
            sendEmptyMessage(tag);

        }

    }
}
