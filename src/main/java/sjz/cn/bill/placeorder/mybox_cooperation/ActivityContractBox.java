/*
 * Shows every box code in one cooperation contract as a grid, with the contract id taken from the
 * launching intent. The contract detail is fetched on open, and a pull from the top fetches it
 * again until the first successful load turns pulling off. A successful reply is parsed into a
 * CooperationBill, and each box's code list is flattened into the list the grid adapter reads.
 */
package sjz.cn.bill.placeorder.mybox_cooperation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.mybox_cooperation.adapter.AdapterGradBox;
import sjz.cn.bill.placeorder.mybox_cooperation.model.CooperationBill;
import sjz.cn.bill.placeorder.network.CommonHttpLoader;
import sjz.cn.bill.placeorder.ui.GridViewForScrollView;

/**
 * 快盒码 页面
 * 通过合同id 查询合同中的所有快盒
 */
public class ActivityContractBox extends BaseActivity {

    @BindView(R.id.tv_page_title) TextView mtvPageTitle;

    @BindView(R.id.tv_box_count) TextView mtvBoxCount;
    @BindView(R.id.v_src) PullToRefreshScrollView mPtr;
    @BindView(R.id.rl_content) View mrlContent;
    @BindView(R.id.v_pg) View mvProgress;
    @BindView(R.id.gv_view) GridViewForScrollView mGridView;

    CommonHttpLoader mCommonLoader;

    AdapterGradBox mAdapterGrad;
    /**
     * Backing list shared by reference with mAdapterGrad; it is only cleared and refilled, never
     * replaced, so the adapter keeps seeing the current codes.
     */
    List<String> mListBox;

    /**
     * Read from the "contractId" extra; 0 (the default) or a negative value ends the activity in
     * onCreate.
     */
    int mContractId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperate_contract_box);
        ButterKnife.bind(this);

        mContractId = getIntent().getIntExtra("contractId", 0);
        if (mContractId <= 0) {
            MyToast.showToast(this, "未查询到相关信息");
            finish();
            // Returning skips initView and initData, so no request is sent for an invalid id.
            return;
        }

        // initView must run first: it creates the list and adapter that the request's callback
        // fills.
        initView();
        initData();
    }

    private void initView() {
        mPtr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPtr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                query_bill_detail();
            }
        });
        mListBox = new ArrayList<>();
        mAdapterGrad = new AdapterGradBox(this, mListBox);
        mGridView.setAdapter(mAdapterGrad);
    }

    private void initData() {
        mCommonLoader = new CommonHttpLoader(this, mvProgress);
        query_bill_detail();
    }

    private void query_bill_detail() {
        String data = new RequestBody()
                .addParams("interface", "query_contract_detail")
                .addParams("contractId", mContractId).getDataString();
        new TaskHttpPost(mBaseContext, data, null, mvProgress, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                // Called before any check so the pull-to-refresh header stops on empty replies,
                // error codes and parse failures alike.
                mPtr.onRefreshComplete();
                if (TextUtils.isEmpty(result)) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    int resultCode = json.getInt("returnCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        // Gson reads the bill's fields from the top level of the reply, beside
                        // returnCode.
                        CooperationBill bill = gson.fromJson(result, CooperationBill.class);
                        showData(bill);
                        return;
                    } else {
                        MyToast.showToast(mBaseContext, "查询详情失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    private void showData(CooperationBill bill) {
        // After the first successful load pulling is disabled, so the page cannot be refreshed
        // again.
        mPtr.setMode(PullToRefreshBase.Mode.DISABLED);

        mListBox.clear();
        for (CooperationBill.Box box : bill.boxes) {
            // Boxes that are null or carry no code list are skipped; e.g. boxes with codes [a, b],
            // null and [c] yield a, b, c.
            if (box != null && box.zipCodes != null) {
                mListBox.addAll(box.zipCodes);
            }
        }
        mAdapterGrad.notifyDataSetChanged();
        mtvBoxCount.setText(bill.getContractBoxInfo());
    }

    /**
     * Public with one View parameter, the signature Android needs for a handler named in a
     * layout's onClick attribute.
     */
    public void onBack(View v) {
        finish();
    }
}
