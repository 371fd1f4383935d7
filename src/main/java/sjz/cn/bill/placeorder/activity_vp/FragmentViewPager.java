/*
 * Provides a base page for ActivityViewPager: it inflates one shared layout with a reserve area, a
 * progress view, an empty-data panel, a retry result view and a pull-to-refresh list. Subclasses
 * set the list mode and adapter, may add views into the reserve area, and load data through
 * queryData. Pull-down, pull-up and the retry callback all end in queryData, with
 * QUERY_TYPE_REFRESH or QUERY_TYPE_LOADING. The root view is built once per fragment instance and
 * reused on later view creations, so setup and initData run a single time.
 */
package sjz.cn.bill.placeorder.activity_vp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.ui.LoadingResultView;

public abstract class FragmentViewPager extends Fragment implements PullToRefreshBase.OnRefreshListener2{

    /**
     * MAX_COUNT is a fixed 5 for each instance; nothing in this class reads it.
     */
    protected final int MAX_COUNT = 5;

    public static final int QUERY_TYPE_REFRESH = 0;//初始加载/刷新加载
    public static final int QUERY_TYPE_LOADING = 1; //加载更多
    /**
     * Keeps queryData's queryType argument, checked by lint, to the two constants above.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({QUERY_TYPE_REFRESH, QUERY_TYPE_LOADING})
    public @interface QueryType {
    }

    /**
     * Set by whichever onAttach overload the platform calls, and used for the list's layout
     * manager.
     */
    protected Context mContext;
    protected Gson mGson = new Gson();

    protected RelativeLayout mRootView;                           //跟布局
    protected FrameLayout mFlReservePlace;          //预留位置
    protected View mProgressView;				//进度条
    protected RelativeLayout mRlEmpty;                               //显示无数据展示
    protected ImageView mIvNoData;                                   //无数据图片展示
    protected TextView mTvNoData;                                    //无数据提示

    //刷新和动态界面
    protected PullToRefreshRecyclerView mPullRefreshRecyclerView;        //刷新控件
    protected RecyclerView mRecyclerView;                                //展示所需重用控件
    protected LoadingResultView mvResult;                               //动态界面切换

    /**
     * Empty hook called after the adapter is set, so a subclass can put views into
     * mFlReservePlace.
     */
    protected void addViewInReservePlace() {
    }
    public abstract void setModeAndAdapter(PullToRefreshRecyclerView mPullRefreshRecyclerView, RecyclerView mRecyclerView);
    public abstract void initData();
    public abstract void queryData(@QueryType int queryType, boolean show);
    public abstract void onClick(int vId);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Skipped when mRootView already exists, so a view created again after onDestroyView
        // returns the same root without repeating setup or initData.
        if (mRootView == null){
            mRootView = (RelativeLayout) inflater.inflate(R.layout.viewpager_base, container, false);
            mFlReservePlace = mRootView.findViewById(R.id.fl_reserve_place);

            mProgressView = mRootView.findViewById(R.id.pg_list);
            mRlEmpty = mRootView.findViewById(R.id.rl_empty);
            mIvNoData = mRootView.findViewById(R.id.iv_no_data);
            mTvNoData = mRootView.findViewById(R.id.tv_no_data);

            // Runs before mvResult is looked up, so only the empty panel is hidden here; the
            // result view keeps its state from the layout.
            hideOrShowEmptyView(false);
            //初始化默认界面
            mvResult = mRootView.findViewById(R.id.lrv_result);
            mvResult.setResult(1);
            mvResult.setCallBack(new LoadingResultView.CallBack() {
                @Override
                public void onCallBack() {
                    // Retry from the result view refreshes from the start and shows the loading
                    // view.
                    queryData(QUERY_TYPE_REFRESH,true);
                }
            });

            mPullRefreshRecyclerView = mRootView.findViewById(R.id.refresh_list_contianer);
            mPullRefreshRecyclerView.setOnRefreshListener(this);
            mRecyclerView = mPullRefreshRecyclerView.getRefreshableView();
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

            //内容适配器
            setModeAndAdapter(mPullRefreshRecyclerView,mRecyclerView);
            addViewInReservePlace();
            // initData comes last, after the list, result view and reserve area are all in place.
            initData();
        }
        return mRootView;
    }

    @Nullable
    public View getProgressView() {
        return mProgressView;
    }

    /**
     * height is a pixel value compared with the reserve area's measured height once layout has
     * run.
     */
    protected void setEmptyDataLayoutPadding(int height) {
        // 将无数据界面展示，适当的下移，避免视觉上的偏移
        if (mFlReservePlace == null || mRlEmpty == null) {
            return;
        }

        // 由于无法获取到准确的宽高，所以获取预留区域的View
        final ViewTreeObserver viewTreeObserver = mRootView.getViewTreeObserver();
        // Sizes are only known after layout, so the padding is computed in a one-time global
        // layout callback.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (viewTreeObserver.isAlive()) {
                    // The listener removes itself on its first call, so the padding is set once
                    // per call of this method.
                    FragmentViewPager.this.mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // With a 300 px reserve area and height 100, offSet is 200 and the empty panel
                // gets 200 px top padding; with a 50 px area it is -50, giving 50 px bottom
                // padding.
                int offSet = mFlReservePlace.getMeasuredHeight() - height;
                Log.d("testheight", String.valueOf(offSet));
                if (offSet > 0){
                    mRlEmpty.setPadding(0, offSet, 0, 0);
                } else {
                    mRlEmpty.setPadding(0, 0, 0, -offSet);
                }
            }
        });
    }

    /**
     * The empty-data panel is set to gone whatever isShow is; the flag only drives the result
     * view.
     */
    protected void hideOrShowEmptyView(boolean isShow) {
        // 无数据布局始终隐藏
        if (mRlEmpty != null) {
            mRlEmpty.setVisibility(View.GONE);
        }

        if (mvResult == null) {
            return;
        }
        // isShow true hides the result view and false shows it.
        if (isShow) {
            mvResult.setVisibility(View.GONE);
        } else {
            mvResult.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        queryData(QUERY_TYPE_REFRESH,false);
    }

    /**
     * 加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up always asks for the next page with QUERY_TYPE_LOADING and no loading view.
        queryData(QUERY_TYPE_LOADING,false);
    }
}
