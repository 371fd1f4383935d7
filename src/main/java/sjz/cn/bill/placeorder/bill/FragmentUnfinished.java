/*
 * Shows the shipper's in-progress bills in a pull-to-refresh list, five per server page, via the
 * query_bill_list_user interface with status 0. Pulling down reloads from offset 0 and pulling up
 * appends from mStartPos. Each page is merged with mLocalListData, which is kept behind the server
 * rows, and the whole list is then sorted newest creation time first. The adapter shares mListData
 * and is notified in place. Item taps go to BaseFragment, and the tapped bill is remembered so
 * removePayedBill can drop it later.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.adapter.AdapterBillUnfinished;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.model.BillInfo;

public class FragmentUnfinished extends BaseFragment implements PullToRefreshBase.OnRefreshListener2{
    View mRootView;
    protected PullToRefreshRecyclerView mPullToRefreshRecyclerView;
    protected RecyclerView mRecyclerView;
    /**
     * Offset for the next pull-up page: set to 0 on a pull-down refresh, then advanced by the
     * number of rows each successful response returns.
     */
    private int mStartPos = 0;
    /**
     * Page size, sent to the server as maxCount.
     */
    public final int MAX_COUNT = 5;
    List<BillInfo> mListData;
    AdapterBillUnfinished myAdapter;
    protected RecyclerView.LayoutManager mlayoutManager;
    private Comparator mComparatorBillCTime;//进行中订单列表创建时间的排序器
    private BillInfo mCurClickBill;
    /**
     * Bills that every merge keeps after the server rows; pulled-up pages are inserted in front of
     * them.
     */
    private List<BillInfo> mLocalListData = new ArrayList<>();
    TextView mtv_no_data;//无订单界面

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built once and reused, so the widgets, adapter and comparator are bound
        // only on the first call.
        if(mRootView == null){
            mRootView = inflater.inflate(R.layout.frame_main_bill_viewpager_base, container, false);
            mtv_no_data = (TextView) mRootView.findViewById(R.id.tv_no_data);
            mPullToRefreshRecyclerView = (PullToRefreshRecyclerView) mRootView.findViewById(R.id.lv_prr_bill_list);
            // BOTH turns on pull-down and pull-up, which arrive at onPullDownToRefresh and
            // onPullUpToRefresh.
            mPullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
            // 设置事件监听器
            mPullToRefreshRecyclerView.setOnRefreshListener(this);
            //得到RecyclerView对象：
            mRecyclerView = mPullToRefreshRecyclerView.getRefreshableView();
            mlayoutManager = new LinearLayoutManager(mContext);
            mRecyclerView.setLayoutManager(mlayoutManager);
            if (mListData == null) mListData = new ArrayList<>(); // a list answered before the view was made stays
            mComparatorBillCTime = new Comparator<BillInfo>() {
                @Override
                public int compare(BillInfo lhs, BillInfo rhs) {
                    // Negating compareTo reverses the natural order, so the later creationTime
                    // sorts first: if lhs is later, compareTo is positive, the negation is
                    // negative, and lhs goes before rhs.
                    return -lhs.creationTime.compareTo(rhs.creationTime);
                }
            };
            // The adapter holds the same list object as mListData, so later code changes that list
            // in place and calls notifyDataSetChanged instead of replacing it.
            myAdapter = new AdapterBillUnfinished(mContext, this, mListData);
            mRecyclerView.setAdapter(myAdapter);
        }
        return mRootView;
    }

    /**
     * Removes the bill last passed to onItemClick, matched by List.remove's equals check; it does
     * nothing if no bill has been tapped yet.
     */
    public void removePayedBill(){
        if(mCurClickBill != null){
            mListData.remove(mCurClickBill);
            myAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Remembers the bill before delegating, which gives removePayedBill its target; the
     * status-change result is ignored.
     */
    public void onItemClick(BillInfo billInfo){
        mCurClickBill = billInfo;
        super.onItemClick(billInfo, new BaseFragment.BillStatusChangeListener() {
            @Override
            public void isChangeBillStatus(boolean isChanged) {

            }
        });
    }

    /**
     * Uses the same base handler as onItemClick but does not set mCurClickBill, so removePayedBill
     * will not remove this bill.
     */
    public void onPayment(BillInfo billInfo){
        super.onItemClick(billInfo, new BaseFragment.BillStatusChangeListener() {
            @Override
            public void isChangeBillStatus(boolean isChanged) {

            }
        });
    }

    @Override
    public void onConfirmBill(BillInfo billInfo) {
        super.onConfirmBill(billInfo);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Type 0 means reload from the first row.
        query_bill_user_list(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Type 1 means fetch the next page from mStartPos.
        query_bill_user_list(1);
    }

    /**
     * 查询货主进行中订单列表
     * @param loadingType 0：下拉刷新；1：再次获取更多
     */
    @Override
    public void query_bill_user_list(final int loadingType) {
        // Only 0 restarts at offset 0; any other value continues from mStartPos.
        int startPos = ( loadingType == 0 ? 0 : mStartPos );
        // For example, a pull-up after one full page sends startPos 5 and maxCount 5, with status
        // fixed at 0.
        final String jsonData = String.format("{\n" +
                "\t\"interface\":\"query_bill_list_user\",\n" +
                "\t\"status\":%d,\n" +
                "\t\"startPos\":%d,\n" +
                "\t\"maxCount\":%d\n" +
                "}\n", 0, startPos, MAX_COUNT);
        new TaskHttpPost(mContext, jsonData, null, null, new PostCallBack() {
            @Override
            public void onSuccess(final String response) {
                if(mPullToRefreshRecyclerView != null){
                    // The refresh indicator is stopped first, so it also ends on a non-zero
                    // returnCode or a parse error.
                    mPullToRefreshRecyclerView.onRefreshComplete();
                }
                if(mListData == null){
                    mListData = new ArrayList<>();
                }
                // Without a context the response is dropped and the empty-state view is left as it
                // is.
                if(mContext != null){
                    if (response != null) {
                        try {
                            List<BillInfo> tempList = new ArrayList<>();
                            JSONObject jsonObj = new JSONObject(response);
                            int returnCode = jsonObj.getInt("returnCode");
                            // A non-zero returnCode leaves mListData and mStartPos unchanged.
                            if (returnCode == 0) {
                                JSONArray jsonArr = jsonObj.getJSONArray("list");
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject oneObj = jsonArr.getJSONObject(i);
                                    BillInfo billInfo = mGson.fromJson(oneObj.toString(), BillInfo.class);
                                    tempList.add(billInfo);
                                }
                                // On refresh the list is rebuilt as server rows followed by the
                                // local bills. On load-more, new rows go in front of the local
                                // tail: with 5 server rows and 2 local ones (size 7), five new
                                // rows are inserted at index 5, giving 12. The sort below then
                                // reorders everything by time.
                                if (loadingType == 0) {
                                    mListData.clear();
                                    mStartPos = 0;
                                    mListData.addAll(tempList);
                                    mListData.addAll(mListData.size(), mLocalListData);
                                } else {
                                    if (mListData.size() > 0) {
                                        mListData.addAll(mListData.size() - mLocalListData.size(), tempList);
                                    } else {
                                        mListData.addAll(tempList);
                                        mListData.addAll(tempList.size(), mLocalListData);
                                    }
                                }
                                // For example, a refresh returning 5 rows sets the offset to 5,
                                // and a later pull-up returning 3 moves it to 8.
                                mStartPos = mStartPos + jsonArr.length();
                                // Before onCreateView runs, the rows are only stored; the adapter
                                // picks them up once it is created.
                                if (myAdapter != null && mComparatorBillCTime != null) {
                                    Collections.sort(mListData, mComparatorBillCTime);
                                    myAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            // Every parse step runs before the merge, so a malformed response
                            // leaves the list untouched.
                            e.printStackTrace();
                        }
                    }
                    // Shows the no-data view whenever the list is empty, including after a null or
                    // failed response.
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
