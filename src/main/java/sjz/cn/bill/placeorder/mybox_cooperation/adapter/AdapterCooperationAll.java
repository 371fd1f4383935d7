/*
 * Binds a list of CooperationBill records to cards that show a batch number, a status text, a
 * formatted creation time and box info. The list is held by reference, so changes made by the
 * caller appear after a notify call. A tap reports the card's position to an optional OnClickItem
 * listener. The static getContractStatusDes turns a bill's currentStatus and contractType into the
 * status text, and other code can call it as well.
 */
package sjz.cn.bill.placeorder.mybox_cooperation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.mybox_cooperation.fragment.BaseFragmentCooperate;
import sjz.cn.bill.placeorder.mybox_cooperation.model.CooperationBill;

public class AdapterCooperationAll extends
        RecyclerView.Adapter<AdapterCooperationAll.ViewHolder> {
    Context mContext;
    List<CooperationBill> mListData;
    BaseFragmentCooperate mFragment;

    /**
     * The raw List is assigned without a copy and is assumed to hold CooperationBill items, since
     * onBindViewHolder casts each one when reading it.
     */
    public AdapterCooperationAll(BaseFragmentCooperate fragment, Context context, List list) {
        mFragment = fragment;
        mContext = context;
        mListData = list;
    }

    /**
     * Optional; until setListener is called, taps on items are ignored.
     */
    OnClickItem listener;

    @Override
    public int getItemCount() {
        // An empty list gives zero items. A null list is not checked here.
        return mListData.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; parent is
        // passed so the layout params are read.
        View v = LayoutInflater
                .from(mContext)
                .inflate(
                        R.layout.item_specail_cooperation_report,
                        parent,
                        false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    public void setListener(OnClickItem listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Only the first card gets a 12dp top padding. Later positions reset it to zero because
        // holders are reused, and a reused holder would otherwise keep the padding.
        final CooperationBill item = mListData.get(position);
        // 显示列表顶部的空白
        if (position == 0)
            holder.itemView.setPadding(0, Utils.dip2px(12), 0, 0);
        else
            holder.itemView.setPadding(0, 0, 0, 0);

        holder.tvContractNumber.setText(item.batchNumber);
        // Uses the shared status mapping below, so an unknown status shows an empty string.
        holder.mtvStatus.setText(getContractStatusDes(item));

        holder.tvCooperationApplyTime.setText(Utils.transDate2DelSecond(item.creationTime));
        holder.tvCooperationBoxInfo.setText(item.getContractBoxInfo());

        // The listener captures the position at bind time and passes that value to OnClick.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.OnClick(position);
            }
        });
    }


    /**
     * 根据状态设定静态字段的可见性
     */
    private void setShowTypeByStatus(ViewHolder holder, CooperationBill item) {
        switch (item.currentStatus) {
            case 6: //运营中
                holder.llCooperationStartTime.setVisibility(View.VISIBLE);
                holder.llCooperationInvalidTime.setVisibility(View.GONE);
                holder.tvCooperationStartTime.setText(Utils.transDate2DelSecond(item.startTime));
                holder.tvCooperationStatus.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_color));
                break;
            case 7: //结束
            case 8: //取消
                holder.llCooperationStartTime.setVisibility(View.VISIBLE);
                holder.llCooperationInvalidTime.setVisibility(View.VISIBLE);
                holder.tvCooperationStartTime.setText(Utils.transDate2DelSecond(item.startTime));
                holder.tvCooperationInvalidTime.setText(Utils.transDate2DelSecond(item.endTime));
                holder.tvCooperationStatus.setTextColor(ContextCompat.getColor(mContext, R.color.yellow_color));
                break;
            default:
                holder.llCooperationStartTime.setVisibility(View.GONE);
                holder.llCooperationInvalidTime.setVisibility(View.GONE);
                holder.tvCooperationStatus.setTextColor(ContextCompat.getColor(mContext, R.color.blue_color));
                break;
        }

    }

    private String getContractOrigin(CooperationBill item) {
        String type;
        switch (item.contractType) {
            case 1:
                type = "快盆APP";
                break;
            case 3:
                type = "快盆官网";
                break;
            case 6:
                type = "线下用户";
                break;
            case 7:
                type = "推广游戏";
                break;
            case 5:
                type = "京东众筹";
                break;
            default:
                type = "快盆APP";
                break;
        }
        return type;
    }

    /**
     * Looks up every child view once per holder, so binding only sets text and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mtvStatus, //申请书状态
                tvContractNumber, //合同编号
                tvCooperationApplyOrigin, //申请渠道
                tvCooperationApplyTime, //申请日期
                tvCooperationBoxInfo, //盆子信息
                tvCooperationStatus, //状态
                tvCooperationStartTime, //开始日期
                tvCooperationStartTimeLabel,
                tvCooperationInvalidTime; //结束日期
        /**
         * Containers for the start and end time rows, kept apart from the text views they wrap.
         */
        View llCooperationStartTime, //生效时间
                llCooperationInvalidTime; //失效时间
        public ViewHolder(View itemView) {
            super(itemView);
            mtvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            tvContractNumber = (TextView) itemView.findViewById(R.id.tv_contract_number);
            tvCooperationApplyOrigin = (TextView) itemView.findViewById(R.id.tv_cooperation_origin);
            tvCooperationApplyTime = (TextView) itemView.findViewById(R.id.tv_cooperation_apply_time);
            tvCooperationBoxInfo = (TextView) itemView.findViewById(R.id.tv_cooperation_box_info);
            tvCooperationStatus = (TextView) itemView.findViewById(R.id.tv_cooperation_status);
            llCooperationStartTime = itemView.findViewById(R.id.ll_cooperation_start_time);
            llCooperationInvalidTime = itemView.findViewById(R.id.ll_cooperation_invalid_time);
            tvCooperationStartTimeLabel = (TextView) itemView.findViewById(R.id.tv_cooperation_start_time_label);
            tvCooperationStartTime= (TextView) itemView.findViewById(R.id.tv_cooperation_start_time);
            tvCooperationInvalidTime= (TextView) itemView.findViewById(R.id.tv_cooperation_invalid_time);

        }
    }

    /**
     * Callback for a tapped card; position indexes the adapter's list.
     */
    public static interface OnClickItem {
        void OnClick(int position);
    }

    /**
     * Maps currentStatus to a label. Example: status 2 with contractType 3 gives "汇款凭证待上传", with
     * contractType 5 it gives "合同审核通过", and with contractType 1 it keeps the initial "备盆中".
     */
    public static String getContractStatusDes(CooperationBill item) {
        // This initial value is returned only for status 5, and for status 2 when contractType is
        // 1.
        String statusStr = "备盆中";
        switch (item.currentStatus) {
            case 0: //平台确认
                statusStr = "待审核";
                break;
            case 2:
                if (item.contractType != 1)
                    statusStr = item.contractType == 3 ? "汇款凭证待上传" : "合同审核通过";
                break;
            case 3:
                statusStr = "汇款凭证待审核";
                break;
            case 4:
                statusStr = "汇款凭证未通过";
                break;
            case 5:
                break;
            case 6: //运营中
                statusStr = "运营收益中";
                break;
            case 7: //结束
                statusStr = "合作结束";
                break;
            case 8: //取消
                statusStr = "合作取消";
                break;
            case 1: //未通过
                statusStr = "未通过";
                break;
            case 10: //待确认
                statusStr = "待确认";
                break;
            // Any status not listed, such as 9 or 11, gives an empty string and not the initial
            // value.
            default:
                statusStr = "";
                break;
        }
        return statusStr;
    }

}
