/*
 * Lists coupons in a pull-to-refresh list, loaded page by page from the query_coupon interface.
 * onCreate reads the price, the mode and any current coupon from the Intent, builds the adapter
 * and starts the first load. Pulling down reloads from offset zero and pulling up appends the next
 * page; every response also shows or hides the empty-result view. In selection mode, tapping a
 * coupon returns it to the caller; in view-only mode taps do nothing and the cancel button is
 * hidden.
 */
package sjz.cn.bill.placeorder.placeorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.placeorder.adapter.CouponAdapter;
import sjz.cn.bill.placeorder.placeorder.model.CouponListBean;
import sjz.cn.bill.placeorder.ui.LoadingResultView;

public class ActivityCoupon extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {

	PullToRefreshRecyclerView mptr;
	TextView mbtnCancel;
	View mvProgress;
	LoadingResultView mvResult;
	RecyclerView mrcv;
    CouponAdapter mAdapter;
	List<CouponListBean> mListData = new ArrayList<CouponListBean>();
    CouponListBean mCoupon;

	/**
	 * mstartPos is the paging offset sent to the server: refreshes reset it to 0 and each
	 * successful load sets it to the list size. maxCount is the page size.
	 */
	private int mstartPos = 0,maxCount = 10;
	/**
	 * Time of the last response. It stays 0 until one arrives, so the first refresh is never
	 * throttled.
	 */
	private long mlastRefreshTime;
	int price = 0;
	int mCouponType = 1;
	public static final String COUPON_DATA = "coupon_data";
	public static final String PIRCE_DATA = "price_predict";
	public static final String COUPON_TYPE = "coupon_type";//1：选择优惠券（有取消按钮，能选择）；2：查看优惠券（无取消按钮，不能选择）；
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_new);
		mptr = (PullToRefreshRecyclerView) findViewById(R.id.ptr_list);
		mbtnCancel = (TextView) findViewById(R.id.btn_cancel);
		mvProgress = findViewById(R.id.v_pg);
		mvResult = (LoadingResultView) findViewById(R.id.lrv_result);
        // The empty-result view's callback runs a full refresh with the loading indicator shown.
        mvResult.setCallBack(new LoadingResultView.CallBack() {

            @Override
            public void onCallBack() {
                query_coupon_list(0, true);

            }
        });
		mptr.setMode(PullToRefreshBase.Mode.BOTH);
		mptr.setOnRefreshListener(this);
		mrcv = mptr.getRefreshableView();
		// The listener reads mCouponType when a coupon is tapped, not when the listener is
		// created, so the mode read from the Intent further down still applies.
		mAdapter = new CouponAdapter(this, mListData, new CouponAdapter.OnSelectedListener() {

            @Override
            public void onSelected(int pos) {
                if (mCouponType == 1) {
                    Intent intent = new Intent();
                    intent.putExtra(COUPON_DATA,mListData.get(pos));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
		mrcv.setLayoutManager(new LinearLayoutManager(this));
		mrcv.setAdapter(mAdapter);
		// This price is sent with every query and is also passed to the adapter.
		price = getIntent().getIntExtra(PIRCE_DATA,0);
		mCouponType = getIntent().getIntExtra(COUPON_TYPE,mCouponType);
		mAdapter.setPrice(price);
		query_coupon_list(0,true);
		// The coupon passed in by the caller, which may be absent, is handed to the adapter as the
		// current choice.
		mCoupon = (CouponListBean) getIntent().getSerializableExtra(COUPON_DATA);
		mAdapter.setCurrentData(mCoupon);
		if(mCouponType == 2){
			mbtnCancel.setVisibility(View.GONE);
		}
		mbtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel returns RESULT_OK without an Intent, so the caller gets no coupon extra,
				// unlike after a selection.
				setResult(RESULT_OK);
				finish();
			}
		});
	}


	/**
	 * 查询优惠券
     * @param method 0：下拉刷新；1：上拉加载
     * @param showLoading 是否显示loading
	 */
    private void query_coupon_list(final int method, boolean showLoading) {
		// A refresh within 2000 ms of the last response only stops the spinner. For example, a
		// response at t=10000 and a pull at t=11500 give 1500, which is ≤ 2000, so the method
		// returns without a request.
		if(method==0){
			if(System.currentTimeMillis()-mlastRefreshTime<=2000){
				mptr.onRefreshComplete();
				return;
			}
			mstartPos = 0;
		}
		String data = new RequestBody().addParams("interface", "query_coupon")
				.addParams("price",price).addParams("queryType", 0)
                .addParams("startPos", mstartPos)
                .addParams("maxCount", maxCount)
                .getDataString();
		// A null view means TaskHttpPost shows no progress indicator; pull gestures pass false.
		View pg = null;
		if(showLoading){
			pg = mvProgress;
		}
		new TaskHttpPost(this, data,null,pg, new PostCallBack() {
			
			@Override
			public void onSuccess(String resp) {
				// The time is recorded for every response, including an empty one, so the throttle
				// also counts failed attempts.
				mlastRefreshTime = System.currentTimeMillis();
				mptr.onRefreshComplete();
				if(TextUtils.isEmpty(resp)){
					MyToast.showToast(mBaseContext, getString(R.string.network_error));
				}else{
					try {
						JSONObject json = new JSONObject(resp);
						int returnCode = json.getInt("returnCode");
						if(returnCode==0){
							JSONArray arr = json.getJSONArray("list");
							List<CouponListBean> list = new ArrayList<CouponListBean>();
							for(int i=0;i<arr.length();i++){
								list.add(new Gson().fromJson(arr.get(i).toString(),CouponListBean.class));
							}
							// A refresh replaces the list and a load-more appends to it. For
							// example, two pages of 10 leave mstartPos at 20 for the next request.
							if(method==0){
								mListData.clear();
							}
							mListData.addAll(list);
							mstartPos = mListData.size();
							mAdapter.notifyDataSetChanged();
						}else if (returnCode == 1004){
							MyToast.showToast(mBaseContext, "暂无可用优惠券");
						}
						else {
							MyToast.showToast(mBaseContext, "请求失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs after every response, including error toasts and JSON failures, so the
				// empty view always matches the list.
				checkEmpty();
			}
		}).execute();
	}

    private void checkEmpty() {
        if (mListData.size() > 0) {
            mvResult.setVisibility(View.GONE);
        } else {
            mvResult.setVisibility(View.VISIBLE);
        }
    }
	
	public void onBack(View v){
		finish();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		query_coupon_list(0,false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		query_coupon_list(1,false);
	}

}
