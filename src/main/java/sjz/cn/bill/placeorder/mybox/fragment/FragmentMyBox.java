/*
 * Shows the user's purchased boxes as a paged pull-to-refresh list with a total-earnings row, as a
 * standalone fragment. onCreateView inflates the layout, wires the list, adapter and refresh
 * listener, and loads the first page. Pulling down reloads from offset 0, and pulling up continues
 * from mStartPos. query_box_list throttles requests and posts query_buy_box_list. Its callback
 * replaces or appends mlistData, advances mStartPos, updates the earnings text and toggles the
 * empty view. mlistData is shared with AdapterBoxMyBox, which also receives this fragment.
 */
package sjz.cn.bill.placeorder.mybox.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.mybox.ActivityBuyBoxRecordDetail;
import sjz.cn.bill.placeorder.mybox.adapter.AdapterBoxMyBox;
import sjz.cn.bill.placeorder.mybox.model.BoxInfoList;

public class FragmentMyBox extends Fragment implements PullToRefreshBase.OnRefreshListener2<RecyclerView> {
    /**
     * Codes for loadingType. Any other value is sent with startPos 0 and is still appended,
     * because only REFRESHING_BOX_LIST clears the list.
     */
    public static final int REFRESHING_BOX_LIST = 400;//下拉刷新
    public static final int LOADING_BOX_LIST = 401;//上拉加载
    /**
     * Page size, sent as maxCount.
     */
    public static final int MAX_COUNT = 10;

    Context mContext;
    protected RecyclerView.LayoutManager mlayoutManager;
    protected PullToRefreshRecyclerView mPullRefreshRecyclerView;
    protected RecyclerView mRecyclerView;
    protected RecyclerView.Adapter myAdapter;
    protected List<BoxInfoList> mlistData = new ArrayList<>();
    RelativeLayout mrl_empty;
    TextView mtv_no_data;

    /**
     * Time of the last handled reply in ms. It gates new queries for 2 seconds.
     */
    private long mLastRefreshTime = 0;
    /**
     * Offset for pull-up. It is reset only when a refresh reply arrives, not when the refresh is
     * sent.
     */
    private int mStartPos = 0;
    Gson mGson = new Gson();

    TextView mTvSumEarnings;
    RelativeLayout mRlSumEarnings;//总收益

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The stored context is used for toasts, and the callback stops early while it is null.
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This overload stores the context the same way.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout attributes from XML are not
        // applied.
        View layout = inflater.inflate(R.layout.viewpager_box_layout_mybox_list,null);
        mRlSumEarnings = layout.findViewById(R.id.rl_sum_earnings);
        // The earnings row stays hidden until a page with rows arrives.
        mRlSumEarnings.setVisibility(View.GONE);
        mTvSumEarnings = layout.findViewById(R.id.tv_sum_earnings);

        initEmptyView(layout);
        // false shows the empty view and hides the earnings row.
        hideOrShowEmptyView(false);

        mPullRefreshRecyclerView = layout.findViewById(R.id.refresh_list_contianer);
        mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);//支持下啦和上滑动刷新
        mPullRefreshRecyclerView.setOnRefreshListener(this);
        mRecyclerView = mPullRefreshRecyclerView.getRefreshableView();
        mlayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mlayoutManager);
        // The adapter holds mlistData, which is only ever changed in place.
        myAdapter = new AdapterBoxMyBox(this, getActivity(), mlistData);
        mRecyclerView.setAdapter(myAdapter);
        // Loads the first page as soon as the view is created.
        query_box_list(REFRESHING_BOX_LIST);
        return layout;
    }

    /**
     * Opens ActivityBuyBoxRecordDetail with the given id under the extra key labelId.
     */
    public void onLookDetail(int boxId){
        Intent intent = new Intent(getActivity(), ActivityBuyBoxRecordDetail.class);
        intent.putExtra("labelId", boxId);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        query_box_list(REFRESHING_BOX_LIST);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        query_box_list(LOADING_BOX_LIST);
    }

    public void query_box_list(final int loadingType) {
        // A query within 2000 ms of the last reply is dropped, and the spinner is closed.
        boolean canRefresh = System.currentTimeMillis() - mLastRefreshTime > 2 * 1000;
        if (!canRefresh) {
            if (mPullRefreshRecyclerView != null) {
                mPullRefreshRecyclerView.onRefreshComplete();
            }
            return;
        }

        int startPos = 0;
        if (loadingType == REFRESHING_BOX_LIST) {
            startPos = 0;
        } else if (loadingType == LOADING_BOX_LIST) {
            startPos = mStartPos;
        }

        // %d takes the two int values. A refresh always asks from 0, while a pull-up asks from the
        // current offset.
        String data = String.format("{\n" +
                "\t\"interface\": \"query_buy_box_list\",\n" +
                "\t\"startPos\": %d,\n" +
                "\t\"maxCount\": %d\n" +
                "}", startPos, MAX_COUNT);

        new TaskHttpPost(getActivity(), data, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                // Stamped on any reply, including errors.
                mLastRefreshTime = System.currentTimeMillis();
                if (mPullRefreshRecyclerView != null) {
                    mPullRefreshRecyclerView.onRefreshComplete();
                }
                if (mlistData == null) {
                    mlistData = new ArrayList<>();
                }

                // Once the context is gone, the callback stops after closing the spinner, before
                // any toast or view update.
                if (mContext == null) {
                    return;
                }

                // Only null is reported as a network error. An empty string goes on to JSON
                // parsing, which throws and is caught below.
                if (result == null) {
                    Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("returnCode");
                    if (code == 0) {
                        // totalProfit is optional. It is passed through Utils.changeF2Y and
                        // prefixed with ¥.
                        if (json.has("totalProfit")){
                            mTvSumEarnings.setText("¥ " + Utils.changeF2Y(json.getInt("totalProfit")));
                        }
                        // A refresh clears the rows and the offset here, on the reply, so a
                        // dropped or failed refresh keeps the old list. After two pages of 10 the
                        // offset is 20, and a refresh reply with 10 rows resets it to 0 and then
                        // sets it to 10.
                        if (loadingType == REFRESHING_BOX_LIST) {
                            mlistData.clear();
                            mStartPos = 0;
                        }

                        JSONArray listArray = json.getJSONArray("list");
                        for(int i=0;i<listArray.length();i++){
                            BoxInfoList info = mGson.fromJson(listArray.get(i).toString(), BoxInfoList.class);
                            mlistData.add(info);
                        }
                        // Grows by the rows received, so an empty page leaves it unchanged.
                        mStartPos += listArray.length();
                        if (null != myAdapter) {
                            myAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A nonzero returnCode shows the server's errorMsg and returns before the
                        // empty-view update.
                        Toast.makeText(mContext, "查询失败：" + json.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // No rows shows the empty view; otherwise the list and the earnings row are shown.
                if(mlistData.size() ==0) {
                    hideOrShowEmptyView(false);
                }else{
                    hideOrShowEmptyView(true);
                }
            }

        }).execute();
    }

    protected void initEmptyView(View v) {
        mrl_empty = v.findViewById(R.id.rl_empty);
        mtv_no_data = v.findViewById(R.id.tv_no_data);
    }

    /**
     * true hides the empty view and shows the earnings row; false does the reverse.
     */
    protected void hideOrShowEmptyView(boolean showRecyclerView){
        if(showRecyclerView){
            mrl_empty.setVisibility(View.GONE);
            mRlSumEarnings.setVisibility(View.VISIBLE);
        }else{
            mrl_empty.setVisibility(View.VISIBLE);
            mRlSumEarnings.setVisibility(View.GONE);
        }
    }
}
