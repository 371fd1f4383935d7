/*
 * Opens the express tracking screen for the code passed in the "expressCode" extra. setViewModel
 * builds ExpressTraceVm, binds it to the layout and gives the adapter the view model's own mList.
 * Two observers follow: isRefreshFinished redraws the list, and isShow toggles the vPg view. The
 * first query then runs. Because the adapter and view model share one list object, the items the
 * model appends become visible on the next notifyDataSetChanged.
 */
package sjz.cn.bill.placeorder.bill_new.expresstrace;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill_new.expresstrace.item.ExpressItemAdapter;
import sjz.cn.bill.placeorder.databinding.ActivityExpresstraceBinding;

public class ActivityExpressTrace extends BaseActivity<ActivityExpresstraceBinding, ExpressTraceVm> {

    ExpressItemAdapter mAdapter;

    @Override
    protected void setViewModel() {
        String tempString = getIntent().getStringExtra("expressCode");
        mActivityViewModel = new ExpressTraceVm(this, tempString);
        mActivityDataBinding.setVm(mActivityViewModel);

        // 初始化适配器
        mAdapter = new ExpressItemAdapter();
        // The adapter keeps this same list instance rather than a copy, so the model's additions
        // need no further hand-off.
        mAdapter.setList(mActivityViewModel.mList);

        RecyclerView mRVContent = (RecyclerView) mActivityDataBinding.ptrList;
        mActivityViewModel.isRefreshFinished.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The Boolean value is ignored; any change redraws the whole list.
                mAdapter.notifyDataSetChanged();
            }
        });
        mActivityViewModel.isShow.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mActivityDataBinding.vPg.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
            }
        });
        mRVContent.setLayoutManager(new LinearLayoutManager(this));
        mRVContent.setAdapter(mAdapter);

        // load data from network
        mActivityViewModel.queryList(0, true);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_expresstrace;
    }

    public void onBack(View view) {
        finish();
    }
}
