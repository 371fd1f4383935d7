/*
 * Dialog listing the goods the user has picked, with a footer row and a clear button. The caller's
 * list goes straight to an AdapterSpecificShopSelectCommodity. Plus and minus taps from its rows
 * come back here, and the dialog forwards them to the OnSelectedDlgClickListener, stopping an add
 * once the stock is used up. The dialog changes no counts itself, except for that clamp, so the
 * listener changes the data and the caller then calls notifyDataChanged to refresh the rows.
 */
package sjz.cn.bill.placeorder.shop.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.shop.adapter.AdapterSpecificShopSelectCommodity;
import sjz.cn.bill.placeorder.shop.model.SpecificShopCommodityInfoBean;

public class SelectedCommodityDlg implements View.OnClickListener {

    Context mContext;

    Dialog mSelectedDlg;
    View mSelectedView;

    ListView mListView;
    AdapterSpecificShopSelectCommodity mAdapter;

    View mFooterView;
    TextView mtvFsboxFee;
    View mllClear;

    List<SpecificShopCommodityInfoBean> mListData;
    OnSelectedDlgClickListener mListener;

    //已选列表对话框的点击接口
    public interface OnSelectedDlgClickListener {
        /**
         * 加操作
         */
        void onAdd(final SpecificShopCommodityInfoBean bean);

        /**
         * 减操作
         */
        void onDiv(final SpecificShopCommodityInfoBean bean);

        void onClear();
    }

    /**
     * The raw List is expected to hold SpecificShopCommodityInfoBean items, because the adapter
     * callbacks receive them as that type; the constructor builds the dialog at once through init.
     */
    public SelectedCommodityDlg(final Context aContext, final List aList,
                                final OnSelectedDlgClickListener aListener) {
        mContext = aContext;
        mListData = aList;
        mListener = aListener;
        init();
    }

    /**
     * The dialog, views and footer are built only on the first call, guarded by the null check.
     * initData runs on every call, so each call adds the footer to the ListView again and installs
     * a new adapter.
     */
    public void init() {
        if (mSelectedDlg == null) {
            mSelectedDlg = new Dialog(mContext, R.style.transparentFrameWindowStyle);
            LayoutInflater inflate = LayoutInflater.from(mContext);
            mSelectedView = inflate.inflate(R.layout.shop_specificshop_dlg_selected_commodity, null);

            mFooterView = inflate.inflate(R.layout.shop_specificshop_selectedbox_dlg_footer, null);
            // Footer clicks go to onClick, which acts only on the clear view's id.
            mFooterView.setOnClickListener(this);

            initView();

            Utils.setDialogParams(mContext, mSelectedDlg, mSelectedView, false, true);
        }

        initData();
    }

    private void initView() {
        // Looked up in the footer rather than in mSelectedView, because the footer is inflated as
        // its own view.
        mtvFsboxFee = (TextView) mFooterView.findViewById(R.id.tv_specificshop_fsbox_price);

        mllClear = mSelectedView.findViewById(R.id.ll_specificshop_clear);
        mllClear.setOnClickListener(this);
        mListView = (ListView) mSelectedView.findViewById(R.id.lv_specificshop_selected);
    }

    private void initData() {
        // The footer is added before setAdapter; this ListView then shows it after the last row.
        mListView.addFooterView(mFooterView);
        mAdapter = new AdapterSpecificShopSelectCommodity(mContext, mListData);
        mListView.setAdapter(mAdapter);
        mAdapter.setSpecificCmdAddDivListener(new AdapterSpecificShopSelectCommodity.SpecificCmdAddDivListener() {
            @Override
            public void onAdd(SpecificShopCommodityInfoBean aBean) {
                // With stock 3 and 3 already picked, the count is held at 3, a toast is shown and
                // the listener is not called. With 2 picked, the tap goes to mListener.onAdd,
                // which does the increment.
                if (aBean.userSelectedCount >= aBean.restGoodsCount) {
                    aBean.userSelectedCount = aBean.restGoodsCount;
                    MyToast.showToast(mContext, "没有更多物品了");
                } else {
                    if (mListener != null)
                        mListener.onAdd(aBean);
                }
            }

            @Override
            public void onDiv(SpecificShopCommodityInfoBean aBean) {
                if (mListener != null)
                    mListener.onDiv(aBean);
            }
        });
    }

    /**
     * Checks isShowing so that repeated calls do not show the dialog again; dismiss uses the same
     * check.
     */
    public void show() {
        if (!mSelectedDlg.isShowing()){
            mSelectedDlg.show();
        }
    }

    public void dismiss() {
        if (mSelectedDlg.isShowing())
            mSelectedDlg.dismiss();
    }

    /**
     * Call this after the listener changes counts or the shared list, so that the rows redraw.
     */
    public void notifyDataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Only the clear button has a case; the listener does the clearing, and the caller then
     * refreshes with notifyDataChanged.
     */
    @Override
    public void onClick(View aView) {
        int viewId = aView.getId();
        switch (viewId){
            case R.id.ll_specificshop_clear:
                if (mListener != null)
                    mListener.onClear();
                break;
            default:
                break;
        }
    }
}
