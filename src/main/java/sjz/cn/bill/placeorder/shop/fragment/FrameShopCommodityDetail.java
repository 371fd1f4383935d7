/*
 * Shows one commodity's image, name, monthly sales, price and selected count, and a paged,
 * filterable list of its comments loaded over HTTP. onCreateView reads the serialized commodity
 * from the arguments, initView binds the views, and initData creates the list and adapter, fills
 * the header and asks for the first page. Filter taps restart the comment query from position 0,
 * and pulling up appends the next page. The queries share mListComments, mShowType and mQuerySeq,
 * and only the newest request's reply is applied. The plus and minus taps are handed to the
 * hosting ShopActivitySpecificShop.
 */
package sjz.cn.bill.placeorder.shop.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.shop.activity.ShopActivitySpecificShop;
import sjz.cn.bill.placeorder.shop.adapter.AdapterShopCommentShow;
import sjz.cn.bill.placeorder.shop.model.ShopCommentBean;
import sjz.cn.bill.placeorder.shop.model.SpecificShopCommodityInfoBean;

/* 商品详情 fragment */
public class FrameShopCommodityDetail extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {

    Gson mGson = new Gson();

    /**
     * Comes from the "key_specific_commodityinfo" argument and is passed by reference to the
     * host's add and div. showOrHideDiv reads its userSelectedCount each time it runs.
     */
    SpecificShopCommodityInfoBean mCurCommodityInfo;

    ImageView mivCmdLogo;
    TextView mtvCmdName;
    TextView mtvMonthSales;
    TextView mtvCmdPrice;

    View mivDiv;
    View mivAdd;
    TextView mtvSelectedCount;

    PullToRefreshRecyclerView mPtr;
    List<ShopCommentBean> mListComments;
    AdapterShopCommentShow mAdapterComment;
    RecyclerView mRecyclerView;

    View mRootView;
    View mivCancel;

    TextView mtvCommentAll;
    TextView mtvCommentGood;
    TextView mtvCommentBad;

    View mllCommentGood;
    View mllCommentBad;

    /**
     * Page size sent as maxCount. Pull-up asks for the next page at the current list size, so
     * after 20 comments the request carries startPos 20.
     */
    final int MAX_COUNT = 20;

    /**
     * Sent to the server as showType; note that good is 2 and bad is 1.
     */
    final int SHOW_ALL = 0;
    final int SHOW_GOOD = 2;
    final int SHOW_BAD = 1;
    int mShowType = 0; // 0全部 2好评 1差评
    /**
     * Incremented for each request, and the callback keeps its own copy. If "all" (seq 1) is
     * pending when "good" is tapped (seq 2), the reply for seq 1 is dropped.
     */
    int mQuerySeq = 0; // 最近一次评论请求的序号

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_* attributes on the layout's root element are not
        // applied.
        mRootView = inflater.inflate(R.layout.shop_frame_commodity_detail, null);
        // A click listener makes the root clickable, so it consumes taps on its empty areas.
        mRootView.setOnClickListener(this);
        if (getArguments() != null) {
            mCurCommodityInfo = (SpecificShopCommodityInfoBean) getArguments().getSerializable("key_specific_commodityinfo");
        }
        // initView must run first: initData sets the adapter on mRecyclerView and showUi writes to
        // the bound views.
        initView(mRootView);
        initData();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View rootView) {

        mivCancel = rootView.findViewById(R.id.iv_specific_cmd_cancel);
        mivCancel.setOnClickListener(this);
        mivCmdLogo = (ImageView) rootView.findViewById(R.id.iv_specific_cmd_logo);
        mtvCmdName = (TextView) rootView.findViewById(R.id.tv_specificshop_name);
        mtvMonthSales = (TextView) rootView.findViewById(R.id.tv_specificshop_monthsales);
        mtvCmdPrice = (TextView) rootView.findViewById(R.id.tv_specificshop_price);

        mivDiv = rootView.findViewById(R.id.iv_specificshop_div);
        mivDiv.setOnClickListener(this);
        mivAdd = rootView.findViewById(R.id.iv_specificshop_add);
        mivAdd.setOnClickListener(this);
        mtvSelectedCount = (TextView) rootView.findViewById(R.id.tv_specificshop_count);

        mtvCommentAll = (TextView) rootView.findViewById(R.id.tv_shop_comment_all);
        mtvCommentAll.setOnClickListener(this);
        mtvCommentGood = (TextView) rootView.findViewById(R.id.tv_shop_comment_good);
        mtvCommentBad = (TextView) rootView.findViewById(R.id.tv_shop_comment_bad);
        mllCommentGood = rootView.findViewById(R.id.ll_shop_comment_good);
        mllCommentGood.setOnClickListener(this);
        mllCommentBad = rootView.findViewById(R.id.ll_shop_comment_bad);
        mllCommentBad.setOnClickListener(this);

        mPtr = (PullToRefreshRecyclerView) rootView.findViewById(R.id.ptr_specific_cmd_comments);
        mRecyclerView = mPtr.getRefreshableView();
        // Only pulling from the end loads more; onPullDownToRefresh does nothing.
        mPtr.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPtr.setOnRefreshListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


    }

    private void initData() {
        // Without the argument, nothing is shown and mListComments and mAdapterComment stay null.
        if (null == mCurCommodityInfo) {
            return;
        }
        mListComments = new ArrayList<>();
        mAdapterComment = new AdapterShopCommentShow(getActivity(), mListComments);
        mRecyclerView.setAdapter(mAdapterComment);
        showUi(mCurCommodityInfo);
        // 请求商品评论
        queryGoodsComments(0);

    }

    /**
     * 显示界面
     */
    private void showUi(SpecificShopCommodityInfoBean curCommodityInfo) {
        Glide.with(getActivity()).load(curCommodityInfo.getImageURL()).placeholder(R.drawable.icon_default_image_with_bg).into(mivCmdLogo);
        mtvCmdName.setText(mCurCommodityInfo.getName());
        mtvMonthSales.setText("月售" + mCurCommodityInfo.saleCountCurMonth);
        mtvCmdPrice.setText("￥" + Utils.changeF2Y(mCurCommodityInfo.salePrice));
        showOrHideDiv();
    }

    private void showOrHideDiv() {
        // A count of zero or less hides both the minus button and the count; a count of 3 shows
        // both, with "3". The add button stays visible either way.
        if (mCurCommodityInfo.userSelectedCount <= 0) {
            mivDiv.setVisibility(View.GONE);
            mtvSelectedCount.setVisibility(View.GONE);

        } else {
            mivDiv.setVisibility(View.VISIBLE);
            mtvSelectedCount.setVisibility(View.VISIBLE);
            mtvSelectedCount.setText("" + mCurCommodityInfo.userSelectedCount);
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_specific_cmd_cancel:
                // Asks the host to close this detail view; this only happens when the fragment is
                // attached to that activity type.
                if (null != getActivity() && getActivity() instanceof ShopActivitySpecificShop) {
                    ((ShopActivitySpecificShop) getActivity()).loadDetailFragment(false, 0);
                }
                break;
            case R.id.iv_specificshop_add:
                add();
                break;
            case R.id.iv_specificshop_div:
                div();
                break;

            case R.id.tv_shop_comment_all:
                // mShowType must be set before the query, because queryGoodsComments reads it into
                // the request.
                mShowType = SHOW_ALL;
                queryGoodsComments(0);
                showCommentTypeBackground(view, mtvCommentAll);
                break;
            case R.id.ll_shop_comment_good:
                mShowType = SHOW_GOOD;
                queryGoodsComments(0);
                showCommentTypeBackground(view, mtvCommentGood);
                break;
            case R.id.ll_shop_comment_bad:
                mShowType = SHOW_BAD;
                queryGoodsComments(0);
                showCommentTypeBackground(view, mtvCommentBad);
                break;

        }
    }

    // 显示全部、差评、好评背景
    private void showCommentTypeBackground(View view, TextView view1) {
        // Resets all three filters to gray, then highlights the tapped one. For good and bad, the
        // background goes on the container while the white text goes on its inner TextView.
        mtvCommentAll.setBackgroundResource(R.drawable.shape_gray_solid_radius_3);
        mllCommentBad.setBackgroundResource(R.drawable.shape_gray_solid_radius_3);
        mllCommentGood.setBackgroundResource(R.drawable.shape_gray_solid_radius_3);
        mtvCommentAll.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_gray));
        mtvCommentGood.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_gray));
        mtvCommentBad.setTextColor(ContextCompat.getColor(getActivity(), R.color.light_gray));
        view.setBackgroundResource(R.drawable.shape_solid_red_radius_3);
        view1.setTextColor(Color.WHITE);
    }


    /**
     * The count is changed by the host, not here; the display catches up when updateFragmentCount
     * is called.
     */
    public void add() {
        if (null != getActivity() && getActivity() instanceof ShopActivitySpecificShop) {
            ((ShopActivitySpecificShop) getActivity()).add(mCurCommodityInfo);
        }
    }

    public void div() {
        if (null != getActivity() && getActivity() instanceof ShopActivitySpecificShop) {
            ((ShopActivitySpecificShop) getActivity()).div(mCurCommodityInfo);
        }
    }

    /**
     * Re-reads userSelectedCount from the shared commodity object and refreshes the minus button
     * and count.
     */
    public void updateFragmentCount() {
        showOrHideDiv();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Continues from the current list size, so each pull-up appends one page.
        queryGoodsComments(mListComments.size());
    }

    /**
     * 请求商品评论
     */
    private synchronized void queryGoodsComments(final int startPos) {
        // A start of 0 means a first load or a filter change. The list is cleared at once so the
        // old filter's comments disappear while the reply is pending.
        if (startPos == 0) {
            mListComments.clear();
            mAdapterComment.notifyDataSetChanged();
        }
        final int seq = ++mQuerySeq;
        // The space flag in "% d" puts a leading space before non-negative numbers, which JSON
        // still accepts.
        String query_goods_comments =
                String.format("{\n" +
                                "\t\"interface\": \"query_goods_comments\",\n" +
                                "\t\"goodsId\": % d,\n" +
                                "\t\"showType\": % d,\n" +
                                "\t\"startPos\": % d,\n" +
                                "\t\"maxCount\": % d\n" +
                                "}"
                        , mCurCommodityInfo.goodsId, mShowType, startPos, MAX_COUNT);
        TaskHttpPost requestGoodsComments = new TaskHttpPost(getActivity(), query_goods_comments, null, null, new PostCallBack() {

            @Override
            public void onSuccess(String result) {
                // Ends the pull indicator before any early return, so it also stops for stale,
                // failed or detached replies.
                if (mPtr != null) mPtr.onRefreshComplete();

                if (null == getActivity()) return;
                // Only the reply to the latest query is used.
                if (seq != mQuerySeq) return;
                // A null result is treated as a network failure and shown as a toast.
                if (null == result) {
                    MyToast.showToast(getActivity(), getActivity().getString(R.string.network_error));
                    return;
                }
                dealWithResult(startPos, result);

            }
        });
        requestGoodsComments.execute();
    }

    private synchronized void dealWithResult(int startPos, String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // With a non-zero returnCode the list is left unchanged, but the adapter is still
            // notified below.
            if (jsonObject.getInt("returnCode") == 0) {
                JSONArray list = jsonObject.getJSONArray("list");

                // Counts are updated before the items are appended.
                showCommentsCount(startPos, jsonObject);

                for (int i = 0; i < list.length(); i++) {
                    // Each element is turned back into a JSON string and parsed by Gson into a
                    // ShopCommentBean.
                    ShopCommentBean data = mGson.fromJson(list.get(i).toString(), ShopCommentBean.class);
                    mListComments.add(data);
                }


            }
            mAdapterComment.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showCommentsCount(int startPos, JSONObject jsonObject) throws JSONException {
        // Counts are taken only from the first page of the "all" filter. Paging or switching to
        // good or bad keeps the labels as they were, and only the "all" label gets the "全部"
        // prefix.
        if (startPos == 0 && mShowType== SHOW_ALL) {
            mtvCommentAll.setText("全部" + jsonObject.getInt("countAll"));
            mtvCommentGood.setText("" + jsonObject.getInt("countGood"));
            mtvCommentBad.setText("" + jsonObject.getInt("countBad"));
        }
    }



}
