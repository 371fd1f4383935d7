/*
 * Base model for paged lists. queryList throttles repeated refreshes, resets paging on a refresh
 * and calls the subclass's loadList. BaseModelCallBack then merges the loaded item view models
 * into mViewModel's list and advances startPos. It also sets the user message and reports success,
 * failure and completion to the listener held by BaseMvvmModel.
 */
package sjz.cn.bill.placeorder.baseclass.basemodel;

import com.l.base.model.BaseMvvmModel;
import com.l.base.model.IBaseModelListener;

import java.util.List;

import sjz.cn.bill.placeorder.baseclass.baseviewmodel.BaseCommonViewModel;
import sjz.cn.bill.placeorder.network.BaseResponse;

public abstract class BaseCommonModel<VM extends BaseCommonViewModel, LOADER> extends BaseMvvmModel<VM> {

    /**
     * Offset of the next page. It is reset to 0 on a refresh and set to the list size after each
     * successful load.
     */
    protected int startPos = 0;
    protected int maxCount = 20;
    protected long mLastRefreshTime = 0;
    /**
     * 0 means refresh, which clears the list, and 1 means load more. It is set by queryList and
     * reset to 0 in BaseModelCallBack.onFinished.
     */
    protected int mQueryDataTypeRefresh = 0;
    public String mSearchKey = "";
    protected VM mViewModel;
    protected LOADER mLoader;

    public BaseCommonModel(IBaseModelListener iListener, VM viewModel) {
        super(iListener);
        mViewModel = viewModel;
    }

    public void queryList(int type, boolean isClickType) {
        mQueryDataTypeRefresh = type;
        // Only a plain refresh is throttled. Type 0 without a click, less than 1000 ms after the
        // last finished load, is rejected. For example, a load that finished at 5000 ms and a pull
        // at 5600 ms give a gap of 600, so only onFinished fires with "请勿频繁刷新".
        if ((System.currentTimeMillis() - mLastRefreshTime > 1000)
                || mQueryDataTypeRefresh != 0 || isClickType) {

            if (type == 0) {
                startPos = 0;
            }
            loadList();
        } else {
            mViewModel.msg = "请勿频繁刷新";
            notifyLoadFinished();
        }
    }

    protected abstract void loadList();

    protected void notifyLoadSuccess() {
        if (mListener != null) {
            IBaseModelListener listener = mListener.get();
            if (listener != null) {
                listener.onLoadSuccess(this);
                listener.onFinished(this);
            }
        }
    }

    protected void notifyLoadFailed() {
        if (mListener != null) {
            IBaseModelListener listener = mListener.get();
            if (listener != null) {
                listener.onLoadFailed(this);
                listener.onFinished(this);
            }
        }
    }

    protected void notifyLoadFinished() {
        if (mListener != null) {
            IBaseModelListener listener = mListener.get();
            if (listener != null) {
                listener.onFinished(this);
            }
        }
    }


    public class BaseModelCallBack<T extends BaseResponse> implements BaseMvvmLoader.CallBack<T> {

        /**
         * Filled by the subclass callback before onSuccessDefault runs. Null or empty during a
         * load-more is read as the end of the data.
         */
        protected List viewModels = null;

        @Override
        public void onSuccessDefault(T response) {

            if (mQueryDataTypeRefresh == 0) {
                mViewModel.listItemViewModels.clear();
            }
            if (mQueryDataTypeRefresh == 1 && (viewModels == null || viewModels.size() == 0)) {
                mViewModel.msg = "没有更多了";
                notifyLoadFailed();
                return;
            }
            mViewModel.listItemViewModels.addAll(viewModels);//更新列表
            // startPos becomes the total item count, so 20 items followed by 15 more gives 35.
            startPos = mViewModel.listItemViewModels.size();
            notifyLoadSuccess();
        }

        @Override
        public void onSuccessUnexpect(T response) {
            // 1004 is treated as "no data". On a refresh the list is also cleared, and "暂无数据"
            // replaces "没有更多了". Any other code shows "加载失败".
            if (response.returnCode == 1004) {
                mViewModel.msg = "没有更多了";
                if (mQueryDataTypeRefresh == 0) {
                    mViewModel.listItemViewModels.clear();
                    mViewModel.msg = "暂无数据";
                }
            } else {
                mViewModel.msg = "加载失败";
            }
            notifyLoadFailed();
        }

        @Override
        public void onFinished() {
            // The throttle in queryList measures from this moment, when the last load finished.
            mLastRefreshTime = System.currentTimeMillis();
            mQueryDataTypeRefresh = 0;
            notifyLoadFinished();
        }
    }
}
