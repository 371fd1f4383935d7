/*
 * Shows the basic details of one trace-source record. onCreateView inflates the layout, binds ten
 * TextViews, then copies fields into them from the TraceSourceDetailBean stored under the
 * "TSDetailData" argument. The bean is kept in tSBean so that setStatus can later change its
 * status and redraw only the status line, which means setStatus needs onCreateView to have run
 * first.
 */
package sjz.cn.bill.placeorder.trace_source.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.trace_source.model.TraceSourceDetailBean;

public class FragmentTSBaseInfo extends Fragment {

    TraceSourceDetailBean tSBean;
    TextView
            mtvProductCode,
            mtvProductName,
            mtvProductOrigin,
            mtvProductCount,
            mtvProductDes,
            mtvBillStatus,
            mtvEnterpriseName,
            mtvEnterpriseAddress,
            mtvEnterpriseAddressDetail,
            mtvEnterprisePerson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_trace_source_base_info, container, false);
        // initView must run before initData, because initData writes into the TextViews that
        // initView binds; swapping the two would leave those views null.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mtvProductCode = (TextView) view.findViewById(R.id.tv_product_code);
        mtvProductName = (TextView) view.findViewById(R.id.tv_product_name);
        mtvProductOrigin = (TextView) view.findViewById(R.id.tv_product_origin);
        mtvProductCount = (TextView) view.findViewById(R.id.tv_product_count);
        mtvProductDes = (TextView) view.findViewById(R.id.tv_product_description);
        mtvBillStatus = (TextView) view.findViewById(R.id.tv_bill_status);
        mtvEnterpriseName = (TextView) view.findViewById(R.id.tv_enterprise_name);
        mtvEnterpriseAddress = (TextView) view.findViewById(R.id.tv_enterprise_address);
        mtvEnterpriseAddressDetail = (TextView) view.findViewById(R.id.tv_enterprise_address_detail);
        mtvEnterprisePerson = (TextView) view.findViewById(R.id.tv_enterprise_person);
    }

    private void initData() {
        Bundle bundle = getArguments();
        // The fragment's arguments must be set and must hold the bean under this key, with a
        // non-null companyInfo, or the reads below throw.
        tSBean = (TraceSourceDetailBean) bundle.getSerializable("TSDetailData");

        mtvProductCode.setText(tSBean.lastZipCode);
        mtvProductName.setText(tSBean.productName);
        mtvProductOrigin.setText(tSBean.sourceAddress);
        // Appending "" turns the count into text, because a bare int passed to setText would
        // select the string-resource overload instead.
        mtvProductCount.setText(tSBean.productCount + "");
        mtvProductDes.setText(tSBean.remark);
        mtvBillStatus.setText(tSBean.getStatusDes());
        mtvEnterpriseName.setText(tSBean.companyInfo.companyName);
        mtvEnterpriseAddress.setText(tSBean.companyInfo.companyAddress);
        mtvEnterprisePerson.setText(tSBean.companyInfo.companyLegalPerson);
        mtvEnterpriseAddressDetail.setText(tSBean.companyInfo.companyAddressDetail);
    }

    /**
     * Writes the new status into the bean held here and re-renders only the status text from
     * getStatusDes.
     */
    public void setStatus(int status){
        tSBean.currentStatus = status;
        mtvBillStatus.setText(tSBean.getStatusDes());
    }
}
