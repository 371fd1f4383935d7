/*
 * Shows the box packing of one trace-source record: box counts per spec in three labels with a
 * total, and a list of boxes. The data comes from the packInfo of the bean in the arguments when
 * isFromList is true. Otherwise it comes from query_trace_source_pack_list requests, each fetching
 * MAX_COUNT rows from a start offset. The host drives paging through onRefresh, passing a refresh
 * or load code and its pull-to-refresh view. mlistData backs the adapter and mMapSpecs feeds
 * showBoxSpecs; a refresh rebuilds both, while a load appends rows.
 */
package sjz.cn.bill.placeorder.trace_source.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.trace_source.adapter.AdapterBoxProductFinishDetail;
import sjz.cn.bill.placeorder.trace_source.model.BoxProductInfo;
import sjz.cn.bill.placeorder.trace_source.model.SpecsInfo;
import sjz.cn.bill.placeorder.trace_source.model.TraceSourceDetailBean;

public class FragmentTSBoxProduct extends Fragment {

    TraceSourceDetailBean tSBean;

    /**
     * Request codes passed to onRefresh and queryPackList; LOADING_BOX_LIST is 401.
     */
    public final int REFRESHING_BOX_LIST = 400, LOADING_BOX_LIST = REFRESHING_BOX_LIST + 1;

    View mllBoxContent;
    ListView mListView;
    TextView mtvTotalCount;
    TextView[] mtvCount;
    /**
     * Maps spec type to box count. The TreeMap keeps its keys sorted, which fixes the order in
     * which showBoxSpecs fills its three labels.
     */
    TreeMap mMapSpecs = new TreeMap();

    /**
     * Handed to the adapter in initView, so it is cleared and filled in place, followed by
     * notifyDataSetChanged, rather than replaced.
     */
    protected List<BoxProductInfo> mlistData = new ArrayList<>();
    AdapterBoxProductFinishDetail mAdapter;
    /**刷新时间*/
    private long mLastRefreshTime = 0;
    private final int MAX_COUNT = 10;
    Gson mGson = new Gson();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_trace_source_box_product_info, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mllBoxContent = view.findViewById(R.id.ll_box_info_content);
        mtvTotalCount = (TextView) view.findViewById(R.id.tv_total_count);
        mtvCount = new TextView[3];
        mtvCount[0] = (TextView) view.findViewById(R.id.tv_count_1);
        mtvCount[1] = (TextView) view.findViewById(R.id.tv_count_2);
        mtvCount[2] = (TextView) view.findViewById(R.id.tv_count_3);
        mListView = (ListView) view.findViewById(R.id.lv_box_list);
        mAdapter = new AdapterBoxProductFinishDetail(getActivity(), mlistData);
        mListView.setAdapter(mAdapter);
    }

    private void initData() {
        Bundle bundle = getArguments();
        tSBean = (TraceSourceDetailBean) bundle.getSerializable("TSDetailData");
        boolean isFromList = bundle.getBoolean("isFromList");
        // When opened from a list, the bean already carries packInfo and no request is made.
        // Otherwise a first page is fetched with no progress view and no pull-to-refresh view.
        if (isFromList){
            initBoxInfo();
        } else {
            queryPackList(REFRESHING_BOX_LIST, false, null);
        }
    }

    /**无箱产品查看更多箱信息*/
    private boolean isPermissionQueryMoreBox(){
        // Returns false only when the bean and packInfo exist, currentStatus is 3 and
        // totalBoxCount is at most 1. For example, status 3 with two boxes returns true, and so
        // does any missing data.
        if (tSBean == null || tSBean.packInfo == null
                || tSBean.currentStatus != 3 || tSBean.packInfo.totalBoxCount > 1){
            return true;
        }
        return false;
    }

    private void clickFoldSwitch( View v, View mLlContent, ImageView mIvSwitch) {
        // Toggles on the current visibility of the content: a shown panel collapses with the
        // full-corner background and a down arrow, and a hidden one expands with the top-corner
        // background and an up arrow.
        if (mLlContent.isShown()) {
            v.setBackgroundResource(R.drawable.bg_light_white_corner_shape_8);
            mLlContent.setVisibility(View.GONE);
            mIvSwitch.setImageResource(R.drawable.arrow_down);
        } else {
            v.setBackgroundResource(R.drawable.bg_light_white_lt_rt_shape_8);
            mLlContent.setVisibility(View.VISIBLE);
            mIvSwitch.setImageResource(R.drawable.arrow_up);
        }
    }

    public void onRefresh(int what, PullToRefreshScrollView pullToRefreshScrollView) {
        // A load is sent only while the box content is visible. A load code with hidden content,
        // like any unknown code, falls to the else branch and only stops the spinner.
        if (mllBoxContent.isShown()
                && what == LOADING_BOX_LIST){
            queryPackList(what, false, pullToRefreshScrollView);
        }else if (what == REFRESHING_BOX_LIST){
            queryPackList(what, false, pullToRefreshScrollView);
        } else {
            //刷新结束
            if (pullToRefreshScrollView != null){
                pullToRefreshScrollView.onRefreshComplete();
            }
        }
    }

    /**
     * 查询装箱信息
     */
    public void queryPackList(final int what, final boolean isShowProgress, final PullToRefreshScrollView pullToRefreshScrollView) {
        if (!isPermissionQueryMoreBox()){
            //刷新结束
            if (pullToRefreshScrollView != null){
                pullToRefreshScrollView.onRefreshComplete();
            }
            return;
        }
        //距上次刷新不足2秒时不重复刷新
        if (System.currentTimeMillis() - mLastRefreshTime > 2000
                || what != REFRESHING_BOX_LIST) {

        } else {
            //刷新结束
            if (pullToRefreshScrollView != null){
                pullToRefreshScrollView.onRefreshComplete();
            }
            return;
        }
        int startPos = 0;
        if (what == REFRESHING_BOX_LIST) {
        } else if (what == LOADING_BOX_LIST) {
            // A load continues after the rows already held: with 20 rows it asks for up to 10 rows
            // from offset 20.
            startPos = mlistData.size();
        }
        String body = String.format("{\n" +
                "\t\"interface\": \"query_trace_source_pack_list\",\n" +
                "\t\"traceSourceId\": %d,\n" +
                "\t\"startPos\": %d,\n" +
                "\t\"maxCount\": %d\n" +
                "}", tSBean.traceSourceId, startPos, MAX_COUNT);
        TaskHttpPost task = new TaskHttpPost(getActivity(),
                body,
                null, null, new PostCallBack() {
            @Override
            public void onSuccess(String info) {
                // Stamped on every callback, including a null network-error reply, so any response
                // restarts the 2000 ms refresh window.
                mLastRefreshTime = System.currentTimeMillis();
                //刷新结束
                if (pullToRefreshScrollView != null){
                    pullToRefreshScrollView.onRefreshComplete();
                }
                if (mlistData == null) mlistData = new ArrayList<>();
                // If the fragment is no longer attached, it returns here after stopping the
                // spinner, without toasts or parsing.
                if (getActivity() == null) return;
                if (info == null) {
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jObject = new JSONObject(info);
                        int Code = jObject.getInt("returnCode");
                        if (Code == 0) {
                            // A refresh replaces the list and reloads the spec counts from this
                            // response, while a load only appends rows.
                            if (what == REFRESHING_BOX_LIST){
                                //刷新
                                mlistData.clear();
                                // Runs after the clear, so a missing specsInfo_list throws into
                                // the catch below with the list already emptied.
                                getBoxCount(jObject);
                            }
                            JSONArray jsonArray = jObject.getJSONArray("boxInfo_list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String jsonString = jsonArray.get(i).toString();
                                BoxProductInfo record = mGson.fromJson(jsonString, BoxProductInfo.class);
                                mlistData.add(record);
                            }
                            if (mAdapter != null)
                                mAdapter.notifyDataSetChanged();
                        } else {
                            // A non-zero returnCode leaves the list unchanged and shows the
                            // server's errorMsg.
                            Toast.makeText(getActivity(), "查询失败：" + jObject.getString("errorMsg"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Parse failures are printed and reported. Rows added before the failure
                        // stay in the list.
                        e.printStackTrace();
                        if (mAdapter != null)
                            mAdapter.notifyDataSetChanged();
                        Toast.makeText(getActivity(), "查询失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        task.execute();
    }

    /**
     * 初始化装箱信息
     */
    private void initBoxInfo(){
        if (tSBean == null || tSBean.packInfo == null){
            return;
        }
        if (tSBean.packInfo.specsInfo_list != null) {
            //设置总箱数
            for (int i = 0; i < tSBean.packInfo.specsInfo_list.size(); i++) {
                SpecsInfo specsInfo = tSBean.packInfo.specsInfo_list.get(i);
                // A repeated specsType overwrites the earlier count, so only the last one is kept.
                mMapSpecs.put(specsInfo.specsType, specsInfo.boxCount);
            }
            showBoxSpecs();
        }
        if (tSBean.packInfo.boxInfo_list != null) {
            mlistData.addAll(tSBean.packInfo.boxInfo_list);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新
     * 获取箱数，如s规格100，L规格20，XL规格5
     * @param jsonObject
     * @throws JSONException
     */
    private void getBoxCount(JSONObject jsonObject)
            throws JSONException {
        // Cleared first so that spec types absent from this response do not keep old counts.
        mMapSpecs.clear();
        JSONArray jsonArray = jsonObject.getJSONArray("specsInfo_list");
        for (int i = 0; i < jsonArray.length(); i++) {
            SpecsInfo specsInfo = mGson.fromJson(jsonArray.getJSONObject(i).toString(), SpecsInfo.class);
            mMapSpecs.put(specsInfo.specsType, specsInfo.boxCount);
        }
        showBoxSpecs();
    }

    /**
     * 展示装箱规格
     */
    private void showBoxSpecs() {
        // Entries come in sorted key order, and only the first three fill the labels. Example: S
        // 100, L 20 and XL 5 show as L, S, XL with a total of 125.
        Iterator<Map.Entry<String, Integer>> entries = mMapSpecs.entrySet().iterator();
        int i = 0, totalCount = 0;
        while (entries.hasNext() && i < 3) {
            Map.Entry<String, Integer> entry = entries.next();
            mtvCount[i].setText(entry.getKey() + "：" + entry.getValue());
            i++;
            // The total sums only the entries shown, so a fourth spec is neither displayed nor
            // counted.
            totalCount += entry.getValue();
        }
        // When fewer than three specs exist, the leftover labels are blanked so that text from an
        // earlier refresh does not remain.
        for (; i < 3; i++) {
            mtvCount[i].setText("");
        }
        mtvTotalCount.setText("总数：" + totalCount);
    }
}
