package sjz.cn.bill.placeorder.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.UserActivityMessage;

public class AdapterMessage extends RecyclerView.Adapter<AdapterMessage.ViewHolder> {
    Context mContext;
    List<UserActivityMessage> mListData;
    LayoutInflater inflater;
    boolean mIsLastItem = false;
    OnItemClickListener mItemClickListener;
    //0系统消息，1签单记录
    int mCurMsgType;

    /**
     * Makes the last row show rl_tips. It calls no notify method, so the caller must refresh the
     * list for the change to appear.
     */
    public void show_invalid_coupon_block() {
        mIsLastItem = true;
    }

    /**
     * The context must be an Activity, since onBindViewHolder casts it to read the screen width.
     */
    public AdapterMessage(Context context, List<UserActivityMessage> mListData, OnItemClickListener itemClickListener, int type) {
        this.mContext = context;
        this.mListData = mListData;
        inflater = LayoutInflater.from(context);
        this.mItemClickListener = itemClickListener;
        this.mCurMsgType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_message, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        UserActivityMessage item = mListData.get(position);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        // Caps the title at the screen width minus 86dp. For example, a 1080px screen where
        // dip2px(86) returns 258 gives a limit of 822px.
        holder.tvInformation.setMaxWidth(mScreenWidth - Utils.dip2px(86));
        holder.tvInformation.setText(item.title);
        holder.llInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onClick(position);
                }
                // Hides the unread marker one second after the tap. Only the view changes here, so
                // a rebind shows the marker again unless the listener updates isNew or read.
                holder.llInformation.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.ivNew.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        });
        // Only the final row can show the tips block. Every other row hides it explicitly because
        // holders are recycled.
        if (mIsLastItem && mListData.size() - 1 == position) {
            holder.rlTips.setVisibility(View.VISIBLE);
        } else {
            holder.rlTips.setVisibility(View.GONE);
        }
        // The two types read unread state in opposite ways: isNew == 1 shows the marker, while
        // read == 1 hides it. Any other type leaves the status and marker as the previous bind
        // left them.
        if (mCurMsgType == MessageType.SYSTEM_MESSAGE) {
            //如果面对的是系统消息
            holder.mtvStatus.setVisibility(View.GONE);
            holder.ivNew.setVisibility(item.isNew == 1 ? View.VISIBLE : View.GONE);
        } else if (mCurMsgType == MessageType.SIGNLOCK_MESSAGE) {
            //如果面对的是签收运单
            holder.mtvStatus.setVisibility(View.VISIBLE);
            holder.mtvStatus.setText(item.getStatusDes());
            holder.ivNew.setVisibility(item.read == 1 ? View.GONE : View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        if (mListData != null) {
            return mListData.size();
        } else {
            return 0;
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    /**
     * These constants are grouped in an annotation type and are compared with mCurMsgType.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface MessageType {
        int SYSTEM_MESSAGE = 0;
        int SIGNLOCK_MESSAGE = 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llInformation;
        TextView tvInformation;
        TextView mtvStatus;
        ImageView ivNew;
        RelativeLayout rlTips;

        public ViewHolder(View view) {
            super(view);
            llInformation = (LinearLayout) view.findViewById(R.id.ll_message);
            tvInformation = (TextView) view.findViewById(R.id.tv_message);
            ivNew = (ImageView) view.findViewById(R.id.iv_new);
            rlTips = (RelativeLayout) view.findViewById(R.id.rl_tips);
            mtvStatus = (TextView) view.findViewById(R.id.tv_status);
        }
    }

}
