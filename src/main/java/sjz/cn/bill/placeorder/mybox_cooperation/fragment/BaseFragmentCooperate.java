/*
 * Abstract base for fragments that page through cooperation contract records from the server. It
 * defines the query-type codes sent in requests and the two load modes, and keeps the attaching
 * context. It also holds the running record count that subclasses set after each response and
 * getContractCount reports. Subclasses supply setQueryType, which picks the query type later
 * requests carry, and queryCooperationRecord, which performs the load.
 */
package sjz.cn.bill.placeorder.mybox_cooperation.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 此页面是获取合作数据的基础类
 */

public abstract class BaseFragmentCooperate extends Fragment {

    /**
     * Query-type codes are sent as the queryType field of the query request; the wait-confirm code
     * is 10, not the next number after 3.
     */
    public static final int CONTRACT_QUERY_TYPE_ALL = 0;            //所有
    public static final int CONTRACT_QUERY_TYPE_PROFIT = 1;         //有盈利
    public static final int CONTRACT_QUERY_TYPE_PREPARE_BOX = 2;    //待分盒
    public static final int CONTRACT_QUERY_TYPE_INVAILD = 3;        //已作废
    public static final int CONTRACT_QUERY_TYPE_WAIT_CONFRIM = 10;  //等待确定

    public static final int REFRESHING_BOX_LIST = 400;              //下拉刷新
    public static final int LOADING_BOX_LIST = 401;                 //上拉加载

    /**
     * Restricts loadType arguments to the two values above; with SOURCE retention this is checked
     * only at compile time, not at run time.
     */
    @IntDef({REFRESHING_BOX_LIST, LOADING_BOX_LIST})
    @Retention(RetentionPolicy.SOURCE)
    @interface LoadingType {
    }

    RelativeLayout mrl_empty;
    TextView mtv_no_data;
    Context mContext;
    /**
     * Total across all pages as reported by the server, not the number of items loaded so far.
     */
    protected int mTotalCount = 0;                              //总共有多少条记录

    //公共变量
    Gson mGson = new Gson();
    /**
     * Page size: each request asks for at most this many records, so one pull-up adds up to 5 more
     * items.
     */
    protected final int MAX_COUNT = 5;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Older Activity overload; both overloads store the context, so mContext is set whichever one
     * the framework calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    //公共函数

    /**
     * 设置不同的类型查询，以便取到不同的值
     * @param context       上下文
     * @param queryType     查询的类型
     */
    public abstract void setQueryType(Context context, int queryType);

    /**
     * 查询
     * @param loadType      是下拉刷新还是上拉加载
     * @param needProcess   要不要显示进度条
     */
    public abstract void queryCooperationRecord(@LoadingType int loadType, boolean needProcess);

    /**
     * 返回当前整个 TAB 显示总共有多少条记录
     * @return              总的记录值
     */
    public int getContractCount() {
        return mTotalCount;
    }
}
