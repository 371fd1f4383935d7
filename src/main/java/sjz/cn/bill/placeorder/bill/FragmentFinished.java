/*
 * Shows finished bills in a pull-to-refresh list, loaded five at a time. Pulling down asks from
 * position 0 and replaces the list; pulling up asks from mStartPos and appends. Replies become
 * BillInfo objects in mListData, the same list the AdapterBillFinished built in onCreateView draws
 * from. The adapter is then notified and the no-data view switched. Loading finished bills also
 * deletes their stored notification counts, and taps go to BaseFragment.onItemClick with a
 * listener that ignores status changes.
 */
package sjz.cn.bill.placeorder.bill;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.adapter.AdapterBillFinished;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PrefUtils;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.model.BillInfo;

public class FragmentFinished extends BaseFragment implements PullToRefreshBase.OnRefreshListener2 {


    protected PullToRefreshRecyclerView mPullToRefreshRecyclerView;
    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mlayoutManager;
    AdapterBillFinished myAdapter;
    View mRootView;
    List<BillInfo> mListData;
    TextView mtv_no_data;
    /**
     * Offset of the next page, equal to the number of bills received since the last refresh. For
     * example, a refresh returning 5 and then a load returning 3 leave it at 8.
     */
    private int mStartPos = 0;
    /**
     * Sent as maxCount, the page size asked of the server.
     */
    public final int MAX_COUNT = 5;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only on the first call; later calls reuse the cached root, list and
        // adapter.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.frame_main_bill_viewpager_base, container, false);
            mtv_no_data = (TextView) mRootView.findViewById(R.id.tv_no_data);
            mPullToRefreshRecyclerView = (PullToRefreshRecyclerView) mRootView.findViewById(R.id.lv_prr_bill_list);
            // BOTH enables both pull directions, which reach the two refresh callbacks below.
            mPullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
            mPullToRefreshRecyclerView.setOnRefreshListener(this);
            mRecyclerView = mPullToRefreshRecyclerView.getRefreshableView();
            mlayoutManager = new LinearLayoutManager(mContext);
            mRecyclerView.setLayoutManager(mlayoutManager);
            if (mListData == null) mListData = new ArrayList<>(); // a list answered before the view was made stays
            // The adapter holds this same list object, so the in-place changes in
            // query_bill_user_list show once it is notified.
            myAdapter = new AdapterBillFinished(mContext, this, mListData);
            mRecyclerView.setAdapter(myAdapter);
        }
        return mRootView;
    }

    public void onItemClick(BillInfo billInfo) {
        // The listener ignores the result, so a changed status does not reload this list.
        super.onItemClick(billInfo, new BillStatusChangeListener() {
            @Override
            public void isChangeBillStatus(boolean isChange) {
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        query_bill_user_list(REFRESHING_BILL);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        query_bill_user_list(LOADING_BILL);
    }

    @Override
    public void query_bill_user_list(int loadType) {
        int startPos = 0;
        // A refresh asks from position 0; a load continues from mStartPos.
        if (loadType == REFRESHING_BILL) {
            startPos = 0;
        } else {
            startPos = mStartPos;
        }
        // The server gets TYPE_FRAGMENT_FINISHED as status, the start position and MAX_COUNT.
        String data = String.format("{\n\t\"interface\":\"query_bill_list_user\",\n\t\"status\":%d,\n\t\"startPos\":%d,\n\t\"maxCount\":%d\n}\n", TYPE_FRAGMENT_FINISHED, startPos, MAX_COUNT);
        new TaskHttpPost(mContext, data, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String resault) {
                if (mPullToRefreshRecyclerView != null) {
                    // The pull spinner is stopped first, so it stops even when the reply fails or
                    // is dropped.
                    mPullToRefreshRecyclerView.onRefreshComplete();
                }
                // A reply that arrives before onCreateView gets a list here, and onCreateView then
                // keeps it.
                if (mListData == null) {
                    mListData = new ArrayList<>();
                }
                if (mContext == null) {
                    return;
                }
                // A failed request keeps the current rows and shows the no-data view only if
                // nothing is loaded.
                if (resault == null) {
                    if (mListData.size() == 0 && mtv_no_data != null) {
                        mtv_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(resault);
                        int retCode = jsonObj.getInt("returnCode");
                        // Other return codes leave the list and mStartPos unchanged.
                        if (retCode == 0) {
                            JSONArray jsonArr = jsonObj.getJSONArray("list");
                            // The old rows are cleared only after a refresh reply succeeds, so a
                            // failed refresh keeps them on screen.
                            if (loadType == REFRESHING_BILL) {
                                mListData.clear();
                                mStartPos = 0;
                            }
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject obj = jsonArr.getJSONObject(i);
                                BillInfo bill = mGson.fromJson(obj.toString(), BillInfo.class);
                                // Removes the notification count stored for each finished bill.
                                PrefUtils.remove(ActivityMainBill.Notify_Time_Key+bill.billId);
                                mListData.add(bill);
                            }
                            // Advances by the number of bills actually received, so an empty page
                            // leaves the offset where it was and the next pull asks the same
                            // offset again.
                            mStartPos += jsonArr.length();
                            if (myAdapter != null) {
                                myAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after any non-null reply, including one that failed to parse.
                    if (mtv_no_data != null) {
                        if (mListData.size() == 0) {
                            mtv_no_data.setVisibility(View.VISIBLE);
                        } else {
                            mtv_no_data.setVisibility(View.GONE);
                        }
                    }

                }
            }
        }).execute();
    }


}
