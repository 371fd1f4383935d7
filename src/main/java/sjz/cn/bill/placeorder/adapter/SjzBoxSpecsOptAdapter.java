/*
 * Drives a ListView of box specifications with four row layouts, where each item's `type` field
 * picks both the view type and the layout to inflate. One list position, `mSelectedBoxItem`, is
 * shared by the selection methods and `getView`. Only no-box rows and sub-item rows draw a
 * selected or unselected dot from it, so callers change it through `initSelectedItem` or
 * `clickTempSelectItem` and the redraw follows. `getView` recycles rows through per-type holders
 * that are cached in each view's tag. `mTypeOrigin` chooses how sub-item rows show their price: a
 * per-use price for value 0, otherwise a selling price.
 */
package sjz.cn.bill.placeorder.adapter;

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
import sjz.cn.bill.placeorder.model.SjzBoxSpecs;

public class SjzBoxSpecsOptAdapter extends BaseAdapter {

    private Context mContext;
    private List<SjzBoxSpecs> mList;
    private LayoutInflater mInflater;
    /**
     * A value of 0 makes sub-item rows show the weight limit and a per-use price. Any other value
     * hides the weight and divider and shows the selling price instead.
     */
    private int mTypeOrigin = 0;
	private int mSelectedBoxItem = -1;//箱型列表中选中的position
	/**
	 * Only the four-argument constructor sets this. It controls whether the `tvDes` hint line
	 * appears on no-box rows.
	 */
	boolean isShowHintInfo = false;
	
    /**
     * These constants are the values of `SjzBoxSpecs.type`. `getItemViewType` returns the type
     * unchanged, so every item's type must be 0 to 3 to fit `getViewTypeCount()` of 4 and to match
     * a case in `getView`.
     */
    public static final int BOXTYPE_NOBOX = 0;
    public static final int BOXTYPE_TITLE = 1;
    public static final int BOXTYPE_SUB_ITEM = 2;
    public static final int BOXTYPE_SCANBOX = 3;

    public SjzBoxSpecsOptAdapter(Context context, List<SjzBoxSpecs> list, int typeOrigin) {
        this.mContext = context;
        this.mList = list;
        this.mTypeOrigin = typeOrigin;

        mInflater = LayoutInflater.from(mContext);
    }
    
    public SjzBoxSpecsOptAdapter(Context mContext, List<SjzBoxSpecs> mList, int mTypeOrigin, boolean isShowHintInfo) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.mTypeOrigin = mTypeOrigin;
		this.mInflater = LayoutInflater.from(mContext);
		this.isShowHintInfo=isShowHintInfo;
	}

	//初始化选中的箱型
 	public void initSelectedItem(int selectedItem){
 		// The index is stored without a bounds check, and -1 means nothing is selected.
 		// `notifyDataSetChanged` makes visible rows redraw their dots against the new index.
 		mSelectedBoxItem=selectedItem;
 		notifyDataSetChanged();
 	}
 	 
 	//初始化选中的箱型
 	public void initSelectedBoxSpecs(SjzBoxSpecs boxSpecs) {
 		// This is a linear search with `equals`, and the first match wins. If nothing matches, the
 		// previous selection stays and no redraw is triggered.
 		for(int i=0; i<mList.size(); i++){
 			if(mList.get(i).equals(boxSpecs)){
 				initSelectedItem(i);
 				break;
 			}
 		}
 	}
 	
 	//返回选中的箱型列表position
 	public int getSelectedItem(){
 		return mSelectedBoxItem;
 	}
 	
 	//返回选中的箱型列表item
 	public SjzBoxSpecs getSelectedBoxSpec(){
 		// Returns null when nothing is selected. It also returns null when the stored index is no
 		// longer valid, for example index 5 after the list shrinks to 3 items.
 		if (getSelectedItem()!=-1 && getSelectedItem()<mList.size()) {
 			return mList.get(getSelectedItem());
 		}
 		return null;
 	}
 	
    public void clickTempSelectItem(int position) {
        // Has the same effect as `initSelectedItem`: it overwrites the index and refreshes the
        // list.
        mSelectedBoxItem = position;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Title items are not selectable
        if (mList.get(position).type == 1) {
            return false;
        }
        return super.isEnabled(position);
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The ListView uses this value to hand back only a recycled view of the same type. That is
        // why the `getTag` casts in `getView` match the holder class.
        return mList.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        ViewHolder1 vh1 = null;
        ViewHolder2 vh2 = null;
        ViewHolder3 vh3 = null;
        ViewHolder4 vh4 = null;
        // For a fresh row, the layout for its type is inflated and its child views are looked up
        // once into a holder stored with `setTag`. Of the four holder locals, only the one for
        // this type is non-null afterwards.
        if (convertView == null) {
            switch (type) {
                case BOXTYPE_NOBOX:
                    convertView = mInflater.inflate(R.layout.item_box_specs_type_group, null);
                    vh1 = new ViewHolder1();
                    vh1.itemView = convertView.findViewById(R.id.item_view);
                    vh1.ivDot = (ImageView) convertView.findViewById(R.id.iv_dot_basin);
                    vh1.tvBoxType = (TextView) convertView.findViewById(R.id.tv_box_type);
                    vh1.tvDes=(TextView)convertView.findViewById(R.id.tv_des);
                    convertView.setTag(vh1);
                    break;
                case BOXTYPE_TITLE:
                    convertView = mInflater.inflate(R.layout.item_box_specs_type_delivery_title, null);
                    vh2 = new ViewHolder2();
                    vh2.tvBoxType = (TextView) convertView.findViewById(R.id.tv_box_type);
                    convertView.setTag(vh2);
                    break;

                case BOXTYPE_SUB_ITEM:
                    convertView = mInflater.inflate(R.layout.item_box_specs_delivery_item, null);
                    vh3 = new ViewHolder3();
                    vh3.itemView = convertView.findViewById(R.id.item_view);
                    vh3.ivBoxLogo = (ImageView) convertView.findViewById(R.id.iv_box_logo);
                    vh3.tvBoxType = (TextView) convertView.findViewById(R.id.tv_box_type);
                    vh3.tvBoxSize = (TextView) convertView.findViewById(R.id.tv_box_size);
                    vh3.tvBoxLimitWeight = (TextView) convertView.findViewById(R.id.tv_middle_basin_weight);
                    vh3.vVerticalDivider = convertView.findViewById(R.id.v_vertical_divider);
                    vh3.tvBoxUsePrice = (TextView) convertView.findViewById(R.id.tv_box_use_price);
                    vh3.ivDot = (ImageView) convertView.findViewById(R.id.iv_dot_basin);
                    convertView.setTag(vh3);
                    break;

                case BOXTYPE_SCANBOX:
                    convertView = mInflater.inflate(R.layout.item_box_specs_type_scanbox, null);
                    vh4 = new ViewHolder4();
                    vh4.itemView = convertView.findViewById(R.id.item_view);
                    convertView.setTag(vh4);
                    break;         
            }
        } else {
            // For a recycled row, the cached holder is reused and no `findViewById` calls are
            // repeated.
            switch (type) {
                case BOXTYPE_NOBOX:
                    vh1 = (ViewHolder1) convertView.getTag();
                    break;
                case BOXTYPE_TITLE:
                    vh2 = (ViewHolder2) convertView.getTag();
                    break;
                case BOXTYPE_SUB_ITEM:
                    vh3 = (ViewHolder3) convertView.getTag();
                    break;
                case BOXTYPE_SCANBOX:
                    vh4 = (ViewHolder4) convertView.getTag();
                    break;                
            }
        }

        final SjzBoxSpecs sjzBoxSpecs = mList.get(position);
        switch (sjzBoxSpecs.type) {
            case BOXTYPE_NOBOX:
                vh1.tvBoxType.setText(Utils.getBoxType(sjzBoxSpecs.specsType));
                // The dot compares against the current selection on every bind. A recycled row
                // that was previously selected is therefore reset to the unselected image.
                if(mSelectedBoxItem==position){
                	vh1.ivDot.setImageResource(R.drawable.box_type_select);
                }else{
                	vh1.ivDot.setImageResource(R.drawable.box_type_not_select);
                }
                
                if(isShowHintInfo){
                	vh1.tvDes.setVisibility(View.VISIBLE);
                }else{
                	vh1.tvDes.setVisibility(View.GONE);
                }
                
                break;
            case BOXTYPE_TITLE:
                vh2.tvBoxType.setText(Utils.getBoxType(sjzBoxSpecs.specsType));
                break;

            case BOXTYPE_SUB_ITEM:
                vh3.tvBoxType.setText(Utils.getBoxType(sjzBoxSpecs.specsType));
                vh3.tvBoxSize.setText(sjzBoxSpecs.specsSize);
                // The stored weight is divided by 1000 before it is shown with the kilogram unit.
                vh3.tvBoxLimitWeight.setText("限重： " + (sjzBoxSpecs.specsWeight / 1000) + "公斤");

                // `mTypeOrigin` is fixed for the adapter's lifetime, so every sub-item row takes
                // the same branch. Hiding views in the sale branch without restoring them
                // therefore stays consistent across recycled rows.
                if (mTypeOrigin == 0) {//配送
                    vh3.tvBoxUsePrice.setText(Utils.changeF2Y(sjzBoxSpecs.specsPrice) + "元/次");
                } else {//售卖
                    vh3.tvBoxLimitWeight.setVisibility(View.GONE);
                    vh3.vVerticalDivider.setVisibility(View.GONE);
                    vh3.tvBoxUsePrice.setText("价格：" + Utils.formatMoney(sjzBoxSpecs.sellingPrice)+"元/个");
                }

                //箱型Logo图片用SjzBoxSpecs.photoURL获取，需要补齐为绝对路径
                Utils.showImageWithoutCache(vh3.ivBoxLogo, Utils.getAbsoluteURL(sjzBoxSpecs.photoURL));
                if(mSelectedBoxItem==position){
                	vh3.ivDot.setImageResource(R.drawable.box_type_select);
                }else{
                	vh3.ivDot.setImageResource(R.drawable.box_type_not_select);
                }

                break;

            case BOXTYPE_SCANBOX:
                // Scan-box rows bind no data and show their layout as inflated.
                break;


        }

        return convertView;
    }

    /**
     * This holder is for no-box rows: the label, an optional hint line, and the selection dot.
     */
    class ViewHolder1 {
        public View itemView;
        public TextView tvBoxType;
        public TextView tvDes;
        public ImageView ivDot;
    }

    class ViewHolder2 {
        public TextView tvBoxType;

    }

    /**
     * This holder is for sub-item rows, which carry the fullest layout: logo, name, size, weight,
     * divider, price and selection dot.
     */
    class ViewHolder3 {
        public View itemView;
        public TextView tvBoxType;
        public TextView tvBoxSize;
        public TextView tvBoxLimitWeight;
        public View vVerticalDivider;
        public TextView tvBoxUsePrice;
        public ImageView ivDot;
        public ImageView ivBoxLogo;
    }

    class ViewHolder4 {
        public View itemView;
    }
}
