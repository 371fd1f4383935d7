/*
 * Grid adapter for trace-source photos, with an editable mode and a finished mode. In editable
 * mode the grid holds the photos plus one trailing "add" cell, up to maxCount cells in total. The
 * first photo has no delete control, later photos do, and only the add cell calls
 * GridPhotoListener.onAdd. In finished mode every cell is a plain photo and no click listeners are
 * set. Because views are recycled, getView sets every visibility on each bind.
 */
package sjz.cn.bill.placeorder.trace_source.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.trace_source.model.PhotoInfo;

/**
 * 溯源流程，Grid照片列表
 */
public class AdapterGridPhoto extends BaseAdapter {

    Context mContext;
    List<PhotoInfo> mListData;
    private GridPhotoListener mListener;

    /**
     * Caps the number of cells. Once the list reaches 10 photos, the add cell disappears.
     */
    int maxCount = 10;//最大上传数量
    /**
     * The setter does not call notifyDataSetChanged; the new mode applies the next time the grid
     * asks for its count and views.
     */
    boolean isFinishUplaodPhoto = false;//是否是完成上传照片页面

    public AdapterGridPhoto(Context context, List<PhotoInfo> listData) {
        this.mContext = context;
        this.mListData = listData;
    }

    /**
     * 设置是否完成上传照片页面
     * @param isFinishUplaodPhoto
     */
    public void setFinishUplaodPhoto(boolean isFinishUplaodPhoto) {
        this.isFinishUplaodPhoto = isFinishUplaodPhoto;
    }

    @Override
    public int getCount() {

        if (isFinishUplaodPhoto) {
            return mListData.size();
        } else {
            // In editable mode: 3 photos give 4 cells, with the last one as the add cell. 10 or
            // more photos give exactly 10. An empty list gives 1 cell, the add cell.
            return mListData.size() < maxCount ? mListData.size() + 1 : maxCount;
        }


    }

    @Override
    public Object getItem(int position) {
        // Position must be below the list size; the add cell at index size has no item.
        return mListData.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout_ attributes on the item root are not
            // applied against the grid.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_photo_trace_souce, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        showDiffOperationByStatus(holder, position);

        return convertView;
    }

    /**
     * 根据上传的状态，显示不同操作
     * @param holder
     * @param position
     */
    private void showDiffOperationByStatus(ViewHolder holder, int position) {


        if (!isFinishUplaodPhoto) {

            // The first photo shows its time but no delete control. With an empty list, position 0
            // skips this branch and becomes the add cell.
            if (position == 0 && mListData.size() != 0) { //拍照描述信息时
                holder.tvCameraTime.setVisibility(View.VISIBLE);
                holder.rlDelete.setVisibility(View.GONE);
                holder.ivAddPhoto.setVisibility(View.GONE);
                holder.tvCameraAddress.setVisibility(View.VISIBLE);

                showData(holder, position);

            } else if (position == getCount() - 1 && mListData.size() < maxCount) { //添加图片信息时
                holder.tvCameraTime.setVisibility(View.GONE);
                holder.rlDelete.setVisibility(View.GONE);
                holder.ivAddPhoto.setVisibility(View.VISIBLE);
                holder.tvCameraAddress.setVisibility(View.GONE);
                // Puts the placeholder shape in place so a recycled cell does not keep an earlier
                // photo.
                holder.ivPhoto.setImageResource(R.drawable.shape_gray_radius_5);
            } else { //展示图片信息时
                holder.tvCameraTime.setVisibility(View.VISIBLE);
                holder.rlDelete.setVisibility(View.VISIBLE);
                holder.ivAddPhoto.setVisibility(View.GONE);
                holder.tvCameraAddress.setVisibility(View.VISIBLE);

                showData(holder, position);
            }


            // Click listeners are set only in editable mode; finished mode leaves them untouched.
            setItemClickListener(holder, position);

        } else { //完成时，只显示图片
            holder.tvCameraTime.setVisibility(View.VISIBLE);
            holder.rlDelete.setVisibility(View.GONE);
            holder.ivAddPhoto.setVisibility(View.GONE);
            holder.tvCameraAddress.setVisibility(View.VISIBLE);

            showData(holder, position);
        }

        // Runs after every branch, so the address text ends up hidden whatever the branch set.
        holder.tvCameraAddress.setVisibility(View.GONE);

    }

    /**
     * 显示数据
     * @param holder
     * @param position
     */
    private void showData(ViewHolder holder, final int position) {
        PhotoInfo info = mListData.get(position);
        Utils.showImageWithoutCache(holder.ivPhoto, Utils.getAbsoluteURL(info.imageURLThumbnail), R.drawable.adv_default);

        holder.tvCameraTime.setText(info.creationTime);
        holder.tvCameraAddress.setText(info.photoLocation);
        // The delete listener is attached for every shown photo, but rlDelete is visible only on
        // photos after the first in editable mode.
        holder.rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDelete(position);
                }
            }
        });
    }

    /**
     * 点击事件
     * @param holder
     * @param position
     */
    private void setItemClickListener(ViewHolder holder,final int position) {
        // Uses the same test as the add branch, so only the add cell calls onAdd.
        if (position == getCount() - 1 && mListData.size() < maxCount) { //添加图片
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onAdd();
                    }
                }
            });
        } else { //空实现
            // The no-op listener replaces any onAdd listener a recycled add cell may still carry.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    public void setGridPhotoListener(GridPhotoListener listener) {
        this.mListener = listener;
    }

    class ViewHolder {

        /** 图片  */
        ImageView ivPhoto;
        /** 添加图片图标  */
        View ivAddPhoto;
        /** 拍摄时间 */
        TextView tvCameraTime;
        /** 删除 */
        View rlDelete;
        /** 拍摄地点 */
        TextView tvCameraAddress;

        /**
         * Stored because a BaseAdapter holder has no itemView of its own; setItemClickListener
         * needs the whole cell.
         */
        View itemView;

        public ViewHolder(View view) {
            this.itemView = view;

            ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
            ivAddPhoto = view.findViewById(R.id.iv_add_photo);
            tvCameraTime = (TextView) view.findViewById(R.id.tv_camera_time);
            tvCameraAddress = (TextView) view.findViewById(R.id.tv_camera_address);
            rlDelete = view.findViewById(R.id.rl_delete);
        }
    }

    /**
     * onAdd comes from the add cell; onDelete receives the photo's index in the list.
     */
    public interface GridPhotoListener {
        void onAdd();
        void onDelete(int position);
    }
}
