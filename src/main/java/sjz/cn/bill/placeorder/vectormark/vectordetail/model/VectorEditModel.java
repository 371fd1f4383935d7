/*
 * Sends new or changed records to the server and leaves a result text in the view model's msg
 * before reporting success or failure. The view model's onFinished shows that text.
 */
package sjz.cn.bill.placeorder.vectormark.vectordetail.model;

import com.l.base.model.IBaseModelListener;

import sjz.cn.bill.placeorder.baseclass.basemodel.BaseCommonModel;
import sjz.cn.bill.placeorder.baseclass.baseviewmodel.BaseCommonViewModel;
import sjz.cn.bill.placeorder.network.BaseResponse;
import sjz.cn.bill.placeorder.vectormark.utils.VectorHttpLoader;

public class VectorEditModel extends BaseCommonModel<BaseCommonViewModel, VectorHttpLoader> {

    public VectorEditModel(IBaseModelListener mListener, BaseCommonViewModel viewModel) {
        super(mListener, viewModel);
        mLoader = new VectorHttpLoader();
    }

    @Override
    protected void loadList() {

    }

    /**
     * On an unexpected reply the generic failure text is replaced when the return code is 85 or
     * 86, and failure is reported either way.
     */
    public void addVector(VectorBean data) {
        mLoader.addVector(data, new BaseModelCallBack<BaseResponse>() {
            @Override
            public void onSuccessDefault(BaseResponse response) {
                mViewModel.msg = "新建物联码成功";
                notifyLoadSuccess();
            }

            @Override
            public void onSuccessUnexpect(BaseResponse response) {
                mViewModel.msg = "新建物联码失败";
                if (response.returnCode == 85) {
                    mViewModel.msg = "向量打标码超出数量限制";
                }else if (response.returnCode == 86) {
                    mViewModel.msg = "扫描的二维码已打标，请勿重复打标";
                }
                notifyLoadFailed();
            }
        });
    }

    /**
     * isSetTop only picks the success or failure wording; the detail view model always passes
     * false.
     */
    public void updateVector(VectorBean data,boolean isSetTop){
        mLoader.updateVector(data, new BaseModelCallBack<BaseResponse>() {
            @Override
            public void onSuccessDefault(BaseResponse response) {
                if(isSetTop){
                    mViewModel.msg = "置顶成功";
                } else {
                    mViewModel.msg = "保存成功";
                }
                notifyLoadSuccess();
            }

            @Override
            public void onSuccessUnexpect(BaseResponse response) {
                if(isSetTop){
                    mViewModel.msg = "置顶失败";
                } else {
                    mViewModel.msg = "保存失败";
                }
                // Codes 85 and 86 override the wording chosen above, e.g. a failed save with code
                // 86 shows the code-86 text rather than the generic save failure.
                if (response.returnCode == 85) {
                    mViewModel.msg = "向量打标码超出数量限制";
                }else if (response.returnCode == 86) {
                    mViewModel.msg = "扫描的二维码已打标，请勿重复打标";
                }
                notifyLoadFailed();
            }
        });
    }
}
