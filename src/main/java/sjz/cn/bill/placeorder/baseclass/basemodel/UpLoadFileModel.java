/*
 * Uploads one file per call and stores the returned server path in the view model's path array at
 * the given slot, reporting the outcome through the listener.
 */
package sjz.cn.bill.placeorder.baseclass.basemodel;

import com.l.base.model.IBaseModelListener;

import sjz.cn.bill.placeorder.MApplication;
import sjz.cn.bill.placeorder.baseclass.baseviewmodel.BaseCommonViewModel;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.CommonHttpLoader;
import sjz.cn.bill.placeorder.network.UpLoadImageResponse;

public class UpLoadFileModel<VM extends BaseCommonViewModel> extends BaseCommonModel<VM, CommonHttpLoader> {

    public UpLoadFileModel(IBaseModelListener iListener, final VM viewModel) {
        super(iListener, viewModel);
        // Uses the application context, so the loader does not hold an activity.
        mLoader = new CommonHttpLoader(MApplication.getAppContext(), null);
    }

    /**
     * position must be a valid index into mViewModel.path. On failure the slot is set to "" and
     * the message uses a 1-based number, so position 0 yields "第1张图片上传失败" plus the error info.
     */
    public void upLoadFile(String filePath, final int position) {

        mLoader.upLoadFile(filePath, new BaseHttpLoader.CallBack2<UpLoadImageResponse>() {
            @Override
            public void onSuccess(UpLoadImageResponse response) {
                mViewModel.path[position] = response.path;
                notifyLoadSuccess();
            }

            @Override
            public void onFailed(UpLoadImageResponse response) {
                mViewModel.msg = String.format("第%d张图片上传失败", position + 1) + response.getErrorInfo();
                mViewModel.path[position] = "";
                notifyLoadFailed();
            }

            @Override
            public void onFinished() {
                notifyLoadFinished();
            }
        });

    }

    /**
     * Empty, so queryList does no loading here; this model is driven by upLoadFile.
     */
    @Override
    protected void loadList() {
    }
}
