/*
 * List-screen view model base whose subclass creates its list model in initModel, which the
 * constructor calls. OnSearch and queryList forward to mListModel; queryList first clears
 * isRefreshFinished and publishes isShow so the view can show a loading bar. When the model
 * reports a successful load, every item view model gets click and long-click listeners that
 * forward to whatever listeners the host has set. onFinished then recomputes isEmpty, hides the
 * bar, marks the refresh finished and shows any pending msg once as a toast.
 */
package sjz.cn.bill.placeorder.baseclass.baseviewmodel;

import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;

import com.l.base.model.BaseMvvmModel;
import com.l.base.model.IBaseModelListener;
import com.l.base.view.BaseItemViewModel;
import com.l.base.view.BaseMvvmViewModel;
import com.l.base.view.recyclerview.OnItemViewClick;
import com.l.base.view.recyclerview.OnItemViewLongClick;

import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.MApplication;
import sjz.cn.bill.placeorder.baseclass.basemodel.BaseCommonModel;
import sjz.cn.bill.placeorder.common.MyToast;

/**
 * @param <ITEM> 列表项的ViewModel
 */
public abstract class BaseCommonViewModel<ITEM extends BaseItemViewModel> extends BaseMvvmViewModel implements IBaseModelListener {
    /**
     * 列表类型数据Model
     */
    protected BaseCommonModel mListModel;
    /**
     * 列表数据
     */
    public List<ITEM> listItemViewModels = new ArrayList<>();
    /**
     * 标题
     */
    public ObservableField<String> titleStr = new ObservableField<>("");

    public ObservableField<String> rightStr = new ObservableField<>("");

    /**
     * 是否为空数据
     */
    public ObservableBoolean isEmpty = new ObservableBoolean(true);

    /**
     * 刷新动画结束标识 is  finish = true ::以刷新完毕
     */
    public MutableLiveData<Boolean> isRefreshFinished = new MutableLiveData<>();
    /**
     * Loading-bar flag: set from queryList's isShowBar and cleared in onFinished.
     */
    public MutableLiveData<Boolean> isShow = new MutableLiveData<>();

    public String[] path;

    public BaseCommonViewModel() {
        // Runs inside this superclass constructor, so a subclass's own field initializers have not
        // run yet when initModel executes and can overwrite what it assigns.
        initModel();
    }

    /**
     * 初始化数据模型
     */
    protected abstract void initModel();

    @Override
    protected void clearModel() {
    }


    /**
     * 根据key搜索
     */
    public void OnSearch(String searchKey) {
        // The key is stored on the model before the query, so the reload from page 0 is filtered;
        // unlike queryList this path leaves isRefreshFinished and isShow untouched.
        if (mListModel != null) {
            mListModel.mSearchKey = searchKey;
            mListModel.queryList(0, true);
        }
    }

    /**
     * 查询列表,第一次查询时，控制界面显示进度滚动条
     */
    public void queryList(int pageIndex, boolean isShowBar) {
        if (mListModel != null) {
            // setValue must be called on the main thread, so queryList must be too; onFinished
            // uses postValue instead and can run on any thread.
            isRefreshFinished.setValue(false);
            isShow.setValue(isShowBar);
            mListModel.queryList(pageIndex, isShowBar);
        }
    }

    /**
     * Listeners are attached again after each load, so items added by that load are wired as well.
     */
    @Override
    public void onLoadSuccess(BaseMvvmModel model, Object[] objects) {
        //初始化每行条目点击事件
        initItemClickListener();
    }

    @Override
    public void onLoadFailed(BaseMvvmModel model, Object[] data) {
    }

    /**
     * Message to show once as a toast in onFinished; it is reset to an empty string afterwards so
     * it is not repeated on the next finish.
     */
    public String msg;

    @Override
    public void onFinished(BaseMvvmModel model) {
        // A null list and an empty list both count as empty.
        isEmpty.set(listItemViewModels == null || listItemViewModels.size() == 0);
        isShow.postValue(false);
        isRefreshFinished.postValue(true);
        if (!TextUtils.isEmpty(msg)) {
            MyToast.showToast(MApplication.getAppContext(), msg);
            msg = "";
        }
    }


    /*
     * 表项目点击事件
     * */
    private void initItemClickListener() {
        for (ITEM itemModel : listItemViewModels) {
            itemModel.setListener(new OnItemViewClick() {
                @Override
                public void onClick(int position) {
                    // mListener is read at click time, so a listener set after the items were
                    // wired still receives clicks.
                    if (mListener != null) {
                        mListener.onClick(position);
                    }
                }
            });
            itemModel.setLongListener(new OnItemViewLongClick() {
                @Override
                public boolean OnLongClick(int position, View view) {
                    if (mLongListener != null) {
                        return mLongListener.OnLongClick(position, view);
                    }
                    // Returning false when no long-click listener is set leaves the event
                    // unconsumed.
                    return false;
                }
            });

        }
    }

    OnItemViewClick mListener;

    public void setItemListener(OnItemViewClick listener) {
        this.mListener = listener;
    }

    OnItemViewLongClick mLongListener;

    public void setLongListener(OnItemViewLongClick longListener) {
        this.mLongListener = longListener;
    }

    /**
     * 设置列表项的viewModel的position
     */
    public void resetItemViewModelPosition() {
        // Writes each item's list index into its position field. For example, after removing the
        // first of three items, the remaining two get positions 0 and 1, so clicks report their
        // current index.
        if (listItemViewModels == null) return;
        int len = listItemViewModels.size();
        for (int i = 0; i < len; i++) {
            listItemViewModels.get(i).position.set(i);
        }
    }
}
