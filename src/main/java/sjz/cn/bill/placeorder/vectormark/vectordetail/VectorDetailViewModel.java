/*
 * Backs a screen that creates, edits or shows one marked object with a name, scanned code,
 * remarks, a public flag and up to three pictures. The page type chosen in the constructor drives
 * initPage, which fills the observable fields and the picture list either from the passed bean or
 * from a detail query. Picture changes go through add and the delete callback. Each change keeps
 * an add-placeholder item last while there is room, then rebinds item listeners and rechecks the
 * button state. Saving uploads local files first, and only once every upload has returned a path
 * does it build the bean and call add or update.
 */
package sjz.cn.bill.placeorder.vectormark.vectordetail;

import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.MutableLiveData;

import com.l.base.model.BaseMvvmModel;
import com.l.base.view.recyclerview.OnItemViewLongClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.MApplication;
import sjz.cn.bill.placeorder.baseclass.basemodel.UpLoadFileModel;
import sjz.cn.bill.placeorder.baseclass.baseviewmodel.BaseCommonViewModel;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.vectormark.vectordetail.model.VectorBean;
import sjz.cn.bill.placeorder.vectormark.vectordetail.model.VectorDetailModel;
import sjz.cn.bill.placeorder.vectormark.vectordetail.model.VectorEditModel;
import sjz.cn.bill.placeorder.vectormark.vectordetail.piclist.VectorPicViewModel;

public class VectorDetailViewModel extends BaseCommonViewModel<VectorPicViewModel> {
    /**
     * Page types; VECTOR_DETAIL_NO_RIGHT exists only as constructor input and is stored as
     * VECTOR_DETAIL.
     */
    public static final int VECTOR_NEW = 1;
    public static final int VECTOR_EDIT = 2;
    public static final int VECTOR_DETAIL = 3;
    public static final int VECTOR_DETAIL_NO_RIGHT = 4;

    public ObservableInt pageType = new ObservableInt(VECTOR_NEW);
    public ObservableField<String> codeFromScanning = new ObservableField("");
    public ObservableField<String> name = new ObservableField("");
    public ObservableField<String> time = new ObservableField("");
    public ObservableField<String> addr = new ObservableField("");
    public ObservableField<String> codeHint = new ObservableField("扫描标识，标识会显示在主页中");
    public ObservableField<String> nameHint = new ObservableField("输入管理的对象名称，20个字符以内");
    public ObservableBoolean btnEnabled = new ObservableBoolean(false);
    public ObservableField<String> btnStr = new ObservableField("确定");
    public ObservableBoolean isPublic = new ObservableBoolean();

    public MutableLiveData<String> etRemarks = new MutableLiveData<>();
    public ObservableField<String> tvRemarks = new ObservableField("");

    /**
     * True only when the constructor received VECTOR_DETAIL itself, so a VECTOR_DETAIL_NO_RIGHT
     * page shows details with this flag false.
     */
    public ObservableBoolean isEditable = new ObservableBoolean(false);

    /**
     * Local picture files picked on this page, in the order they were added; their upload results
     * fill path by the same index.
     */
    public List<File> fileUri = new ArrayList<>();
    VectorBean data = new VectorBean();

    /**
     * Upper bound on picture items; add and initData append the placeholder only while the list is
     * below this size.
     */
    int maxPicCount = 3;
    int markId = 0;

    VectorEditModel editModel = new VectorEditModel(this, this);
    UpLoadFileModel fileModel = new UpLoadFileModel(this, this);
    VectorDetailModel detailModel = new VectorDetailModel(this, this);

    /**
     * The editable flag is computed before the remap, e.g. input 4 gives pageType 3 with
     * isEditable false, while input 3 gives pageType 3 with isEditable true.
     */
    public VectorDetailViewModel(int mPageType, VectorBean data, onUiCallBack listener) {
        this.listener = listener;
        this.data = data;
        isEditable.set(mPageType == VECTOR_DETAIL);
        if (mPageType == VECTOR_DETAIL_NO_RIGHT) {
            mPageType = VECTOR_DETAIL;
        }
        pageType.set(mPageType);

    }

    /**
     * Must run after construction. New pages start with a single placeholder, edit pages load the
     * passed bean, and detail pages show the passed bean at once and then query the server for
     * fresh data.
     */
    public void initPage() {
        switch (pageType.get()) {
            case VECTOR_NEW:
                titleStr.set("新建物联对象");
                codeHint.set("扫描标识，标识会显示在主页中");
                nameHint.set("输入管理的对象名称，20个字符以内");
                btnStr.set("确定");

                listItemViewModels.clear();
                listItemViewModels.add(new VectorPicViewModel("", true, false));
                initListListener();
                break;
            case VECTOR_EDIT:
                titleStr.set("编辑向量打标");
                codeHint.set("扫描标识，标识会显示在主页中");
                nameHint.set("输入管理的对象名称，20个字符以内");
                btnStr.set("保存");
                if (data == null) {
                    MyToast.showToast("暂无数据");
                    return;
                }
                initData();
                break;
            case VECTOR_DETAIL:
                titleStr.set("向量打标详情");
                codeHint.set("");
                nameHint.set("");
                rightStr.set("编辑");

                // A zero markId is treated as no record, so no query is sent.
                if (data == null || data.getMarkId() == 0) {
                    MyToast.showToast("暂无数据");
                } else {
                    markId = data.getMarkId();
                    setData(data);
                    onRefresh();
                }
                break;
        }

    }

    /**
     * Reloads by markId; the detail model hands the response to setData, which rebuilds the
     * picture list.
     */
    public void onRefresh() {
        detailModel.queryDetail(markId);
    }

    /**
     * Listeners capture their own item, so this must run again after every list change so that new
     * items get handlers.
     */
    public void initListListener() {
        for (VectorPicViewModel listItemViewModel : listItemViewModels) {
            listItemViewModel.setListener(new VectorPicViewModel.OnItemViewClick() {
                @Override
                public void onClick(String imagePath, boolean isAdd) {
                    if (isAdd) {
                        listener.onAddPic();
                    } else {
                        listener.onShowBigImage(imagePath);
                    }
                }

                @Override
                public void onDel() {
                    // Drops the first local file whose absolute path equals the removed item's
                    // url; server pictures have no entry in fileUri, so nothing else is removed
                    // for them.
                    listItemViewModels.remove(listItemViewModel);
                    for (int i = 0; i < fileUri.size(); i++) {
                        if (fileUri.get(i).getAbsolutePath().equals(listItemViewModel.imageUrl)) {
                            fileUri.remove(i);
                            break;
                        }
                    }

                    // Deleting from a full list of three pictures leaves no placeholder, so one is
                    // appended again.
                    if (!listItemViewModels.get(listItemViewModels.size() - 1).isAdd) {
                        listItemViewModels.add(new VectorPicViewModel("", true, false));
                    }
                    checkChanged();
                    initListListener();
                }
            });
            // Drag reordering is offered only on new and edit pages.
            if(pageType.get() != VECTOR_DETAIL) {
                listItemViewModel.setLongListener(new OnItemViewLongClick() {
                    @Override
                    public boolean OnLongClick(int position, View view) {
                        // The placeholder refuses the long press, so it cannot be dragged.
                        if (listItemViewModels.get(position).isAdd) {
                            return false;
                        }
                        listener.onDrag(position);
                        return true;
                    }
                });
            }
        }

        // Asks the UI to redraw the list after listeners are rebound.
        listener.onRefresh();
    }

    /**
     * Expects the placeholder to be the last item and swaps it for the new picture. With one
     * picture plus placeholder, the list becomes two pictures, 2 < 3 adds the placeholder back,
     * and the next add ends with three pictures and no placeholder.
     */
    public void add(File file) {
        fileUri.add(file);
        listItemViewModels.remove(listItemViewModels.size() - 1);
        listItemViewModels.add(new VectorPicViewModel(file.getAbsolutePath(), false, false));
        if (listItemViewModels.size() < maxPicCount) {
            listItemViewModels.add(new VectorPicViewModel("", true, false));
        }
        initListListener();
        checkChanged();
    }

    /**
     * Enables saving only with a non-empty name and a real picture as the first item.
     */
    public void checkChanged() {
        btnEnabled.set(!TextUtils.isEmpty(name.get()) && listItemViewModels.size() > 0 && !listItemViewModels.get(0).isAdd);
    }

    public void onClickSw(){
        isPublic.set(!isPublic.get());
    }

    /**
     * Shows the loading state before uploading; onFinished hides it.
     */
    public void addVector() {
        isShow.setValue(true);
        upLoadPic();
    }

    /**
     * Builds the bean from the form fields and sends it as a new record or an update, depending on
     * the page type.
     */
    private void newVector() {
        if (data == null) {
            data = new VectorBean();
        }
        data.setName(name.get());
        boolean isChanged = (fileUri != null && fileUri.size() > 0);

        // local files are replaced in order by their uploaded paths
        String files = "";
        int index = 0;
        for (VectorPicViewModel listItemViewModel : listItemViewModels) {
            // Items whose url is an existing local file take the next uploaded path, while server
            // urls are kept as they are. E.g. [a.jpg, /x.jpg, /y.jpg] with path [u1, u2] gives
            // "a.jpg|u1|u2" after the trailing separator is cut.
            if (isChanged && new File(listItemViewModel.imageUrl).exists()) {
                if (index < path.length) {
                    files += (path[index] + "|");
                    index++;
                }
            } else {
                files += (listItemViewModel.imageUrl + "|");
            }
        }
        files = files.substring(0, files.length() - 1);
        data.setFiles(files);
        data.setDescription(tvRemarks.get());
        data.setIsPublic(isPublic.get() ? 1 : 0);
        data.setCodeFromScanning(codeFromScanning.get());

        if (pageType.get() == VECTOR_NEW) {
            editModel.addVector(data);
        } else {
            editModel.updateVector(data, false);
        }


    }

    /**
     * Without local files the bean is saved directly. Otherwise one upload starts per file, tagged
     * with its index, and the fresh path array of the same size is what onLoadSuccess checks.
     */
    private void upLoadPic() {
        if (fileUri == null || fileUri.size() == 0) {
            newVector();
            return;
        }
        path = new String[fileUri.size()];
        for (int i = 0; i < fileUri.size(); i++) {
            fileModel.upLoadFile(fileUri.get(i).getPath(), i);
        }
    }

    @Override
    public void onLoadSuccess(BaseMvvmModel baseModel, Object[] params) {
        if (baseModel instanceof UpLoadFileModel) {
            // save only once every file has an uploaded path
            boolean isAllFinished = true;
            for (String path : path) {
                if (TextUtils.isEmpty(path)) {
                    isAllFinished = false;
                    break;
                }
            }
            if (isAllFinished) {
                newVector();
            }
        } else if (baseModel instanceof VectorEditModel) {
            // A successful add or update tells the UI the work is done.
            listener.onFinished();
        }
    }

    @Override
    public void onLoadFailed(BaseMvvmModel baseModel, Object[] params) {
        if (baseModel instanceof UpLoadFileModel) {
        } else if (baseModel instanceof VectorEditModel) {
        }
    }

    /**
     * Uses postValue so the loading flag can be cleared from any thread. The message set by a
     * model is shown once, then cleared so a later finish does not repeat it.
     */
    @Override
    public void onFinished(BaseMvvmModel baseModel) {
        isShow.postValue(false);
        if (!TextUtils.isEmpty(msg)) {
            MyToast.showToast(MApplication.getAppContext(), msg);
            msg = "";
        }
    }

    /**
     * Replaces the bean and every form field. It rebuilds the picture list from the pipe-separated
     * files without a placeholder, with each item built with its third flag set to true.
     */
    public void setData(VectorBean data) {
        this.data = data;
        name.set(this.data.getName());
        addr.set(this.data.getAddr());
        time.set(this.data.getCreationTime());
        codeFromScanning.set(this.data.getCodeFromScanning());
        etRemarks.setValue(this.data.getDescription());
        isPublic.set(this.data.getIsPublic() == 1);

        String filesStr = this.data.getFiles();
        // The pipe is escaped because split takes a regular expression; getFiles never returns
        // null, so split always has a string.
        String[] files = filesStr.split("\\|");
        listItemViewModels.clear();
        for (String str : files) {
            VectorPicViewModel item = new VectorPicViewModel(str, false, true);
            listItemViewModels.add(item);
        }
        initListListener();
    }

    @Override
    protected void initModel() {}

    /**
     * Fills the form from the current bean for editing, with items built with the flag false and a
     * trailing placeholder when under three. Unlike setData it appends to the list without
     * clearing it first.
     */
    public void initData() {
        name.set(data.name);
        addr.set(data.getAddr());
        time.set(data.getCreationTime());
        codeFromScanning.set(data.getCodeFromScanning());
        etRemarks.setValue(data.getDescription());
        isPublic.set(data.getIsPublic() == 1);

        String filesStr = data.getFiles();
        String[] files = filesStr.split("\\|");
        for (String str : files) {
            VectorPicViewModel item = new VectorPicViewModel(str, false, false);
            listItemViewModels.add(item);
        }
        if (listItemViewModels.size() < maxPicCount) {
            listItemViewModels.add(new VectorPicViewModel("", true, false));
        }

        initListListener();
    }

    /**
     * Receives UI requests; the constructor sets it, and the list listeners and onLoadSuccess call
     * it.
     */
    onUiCallBack listener;

    public interface onUiCallBack {
        void onRefresh();

        void onAddPic();

        void onShowBigImage(String imagePath);

        void onDrag(int position);

        void onFinished();
    }
}
