/*
 * RecyclerView adapter for the trace-source list. Each row shows a thumbnail, a status text, the
 * product name and an IoT code. The last row gets a 90dp bottom margin so it can scroll clear of
 * the bottom. A row click goes to the owning FragmentViewPager, the authorize button to
 * onBtnOneCallBack and the operate button to onBtnTwoCallBack, each with the holder's adapter
 * position at click time. The authorize button shows only for rows not in status 3 whose
 * currentUserId matches the logged-in user.
 */
package sjz.cn.bill.placeorder.trace_source.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.activity_vp.FragmentViewPager;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.trace_source.model.TraceSourceListBean;

public class TraceSourceListAdapter extends RecyclerView.Adapter<TraceSourceListAdapter.ViewHolder> {

    private Context mContext;
    private List<TraceSourceListBean> mList;

    /**
     * Receives row clicks through its onClick(int).
     */
    private FragmentViewPager fragment;
    /**
     * Must be set before either button is tapped; the click handlers call it without a null check.
     */
    private OnBtnClickCallBack onBtnClickCallBack;

    public TraceSourceListAdapter(Context mContext, List<TraceSourceListBean> mList, FragmentViewPager fragment) {
        this.mContext = mContext;
        this.mList = mList;
        this.fragment = fragment;
    }

    @Override
    public TraceSourceListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root and attachToRoot false, so the item root's layout_ attributes
        // are not resolved against the RecyclerView.
        return new TraceSourceListAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_trace_source_list, null, false));
    }

    @Override
    public void onBindViewHolder(TraceSourceListAdapter.ViewHolder holder, final int position) {
        // rl_bg's parent must be a RelativeLayout for this cast to work.
        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) holder.mrlBg.getLayoutParams();
        // Both branches set the margin because holders are recycled; a former last row moved
        // elsewhere would otherwise keep its 90dp.
        if (position==mList.size()-1) {//最后一项留出底部空间
            params.bottomMargin=Utils.dip2px(90);
        }else {
            params.bottomMargin=Utils.dip2px(0);
        }
        holder.mrlBg.setLayoutParams(params);
        final TraceSourceListBean data = mList.get(position);
        Utils.showImageWithoutCache(holder.mivPic, Utils.getAbsoluteURL(data.imageURLThumbnail));
        holder.mtvStatus.setText(data.getStatusDes());
        holder.mtvProduction.setText(data.productName);
        holder.mtvCode.setText("物联网编码："+data.lastZipCode);


        // Reset to the default text on every bind, since a recycled holder may still show the
        // status 3 text.
        holder.mtvOperate.setText("下一步");
        if (data.currentStatus==3) {
            holder.mtvAuthorize.setVisibility(View.GONE);
            holder.mtvOperate.setText("快速申请");
        }else {
           // Shows authorize only when the row's currentUserId equals the userId from
           // LocalConfig.getUserInfo().
           if (data.currentUserId!=LocalConfig.getUserInfo().userId) {//当前用户是否能操作
               holder.mtvAuthorize.setVisibility(View.GONE);
           }else {
               holder.mtvAuthorize.setVisibility(View.VISIBLE);
               holder.mtvAuthorize.setText("授权操作");
           }
        }
        holder.mtvAuthorize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so it reflects moves since the bind.
                // It is RecyclerView.NO_POSITION (-1) while a removal is still pending.
                onBtnClickCallBack.onBtnOneCallBack(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onClick(holder.getAdapterPosition());
            }
        });
        holder.mtvOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnClickCallBack.onBtnTwoCallBack(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {


        /** 图片 */
        ImageView mivPic;
        /** 状态 */
        TextView mtvStatus;
        /** 产品名称 */
        TextView mtvProduction;
        /** 编码 */
        TextView mtvCode;
        /** 授权操作 */
        TextView mtvAuthorize;
        /** 操作按钮 */
        TextView mtvOperate;

        /**
         * Row container whose bottom margin onBindViewHolder adjusts.
         */
        View mrlBg;

        ViewHolder(View view) {
            super(view);
            mtvCode= (TextView) view.findViewById(R.id.tv_code);
            mtvProduction= (TextView) view.findViewById(R.id.tv_name);
            mtvStatus= (TextView) view.findViewById(R.id.tv_status);
            mivPic= (ImageView) view.findViewById(R.id.iv_pic);
            mtvAuthorize= (TextView) view.findViewById(R.id.tv_authorize);
            mrlBg=view.findViewById(R.id.rl_bg);
            mtvOperate= (TextView) view.findViewById(R.id.tv_operate);
        }
    }

    public void setOnBtnClickCallBack(OnBtnClickCallBack onBtnClickCallBack) {
        this.onBtnClickCallBack = onBtnClickCallBack;
    }

    /**
     * onBtnOneCallBack is for the authorize button and onBtnTwoCallBack for the operate button.
     * Both receive the adapter position.
     */
    public interface OnBtnClickCallBack {
        void onBtnOneCallBack(int pos);
        void onBtnTwoCallBack(int pos);
    }


}
