/*
 * Provides a base list screen whose state lives in a data-binding view model: the subclass
 * supplies the view model and adapter, and this class wires the pull-to-refresh list, the retry
 * view and the progress view to it. Pull-down, pull-up and retry all go to the view model's
 * queryList. The view model reports back through two observed values, isRefreshFinished and
 * isShow. The adapter is handed the view model's listItemViewModels list itself, so rows come from
 * whatever that list holds when the adapter is notified.
 */
package sjz.cn.bill.placeorder.activity_vp;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.l.base.view.recyclerview.BaseAdapter;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.baseclass.baseviewmodel.BaseCommonViewModel;
import sjz.cn.bill.placeorder.databinding.BaseListDatabindingBinding;
import sjz.cn.bill.placeorder.ui.LoadingResultView;

/**
 * 列表基类
 */
public abstract class ActivityBaseDataBindingList<LISTVM extends BaseCommonViewModel>
        extends BaseActivity<BaseListDatabindingBinding, LISTVM>
        implements PullToRefreshBase.OnRefreshListener2{

    protected PullToRefreshRecyclerView mptr;
    protected RecyclerView mrcv;
    protected BaseAdapter mAdapter;

    @Override
    protected void setViewModel() {
        //添加ViewModel
        initListViewModel();
        // initListViewModel runs first so the view model it prepares is the one handed to the
        // layout as its list model.
        mActivityDataBinding.setListModel(mActivityViewModel);
    }

    //重写 初始化列表ViewMode方法
    protected abstract void initListViewModel();

    @Override
    protected int getLayoutId() {
        return R.layout.base_list_databinding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView reads mActivityDataBinding and mActivityViewModel, so both must be ready once
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        //界面初始化工作
        initView();
    }

    //界面初始化工作
    private void initView() {
        //初始化默认界面
        mActivityDataBinding.lrvResult.setCallBack(new LoadingResultView.CallBack() {
            @Override
            public void onCallBack() {
                //重新请求列表数据
                mActivityViewModel.queryList(0, true);
            }
        });

        //初始化控件
        mptr = mActivityDataBinding.ptrList;
        // BOTH lets the list be pulled down to refresh and pulled up to load more, which reach the
        // two callbacks at the end of this class.
        mptr.setMode(PullToRefreshBase.Mode.BOTH);
        mptr.setOnRefreshListener(this);
        mrcv = mptr.getRefreshableView();
        mrcv.setLayoutManager(new LinearLayoutManager(mBaseContext));
        //添加数据适配器
        initAdapter();
        // initAdapter must have assigned mAdapter before this point, or this call fails with a
        // null reference.
        mAdapter.setList(mActivityViewModel.listItemViewModels);
        mrcv.setAdapter(mAdapter);

        //刷新回调
        mActivityViewModel.isRefreshFinished.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A false value is ignored; only true ends the pull animation and redraws the rows
                // from the shared list.
                if (aBoolean){
                    mptr.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        //状态展示控制器
        mActivityViewModel.isShow.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // isShow true shows the vPg view and false removes it from layout.
                mActivityDataBinding.vPg.setVisibility(aBoolean ?
                        View.VISIBLE : View.GONE);
            }
        });
    }

    //初始化列表数据适配器
    protected abstract void initAdapter();

    //点击事件
    public void onBack(View view) {
        finish();
    }

    //点击事件
    public void OnClickRight(View view) {

    }

    //刷新功能
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Query type 0 is a refresh and type 1 loads more; the false flag asks for no loading
        // view, unlike the retry callback, which passes true.
        mActivityViewModel.queryList(0,false);
    }

    //加载更多功能
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mActivityViewModel.queryList(1,false);
    }
}
