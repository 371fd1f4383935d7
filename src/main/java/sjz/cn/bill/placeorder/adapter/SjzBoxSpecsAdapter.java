/*
 * Fills a list with one row per SjzBoxSpecs, showing the type name, the size in parentheses and
 * the weight limit, and marks the one spec held in selectedBoxSpecs. setSelectedItem only stores
 * the choice. The check mark and text colours change only when getView runs again for the rows,
 * and getView compares each row's bean to the choice with equals.
 */
package sjz.cn.bill.placeorder.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class SjzBoxSpecsAdapter extends BaseAdapter {

	private  Context context;
	private  List<SjzBoxSpecs> list;
	//记录选中的item,用于选中item的显示，
	private SjzBoxSpecs selectedBoxSpecs = null;


	public SjzBoxSpecsAdapter(Context context, List<SjzBoxSpecs> list) {
		this.context = context;
		this.list = list;
	}
	//定义选中item的方法
	public void setSelectedItem(SjzBoxSpecs item) {
		this.selectedBoxSpecs=item;
	}
	//定义得到选中item内容的方法
	public SjzBoxSpecs getSelectedBoxSpecs() {
		return selectedBoxSpecs;
	}
	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position):null;
	}
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// A new row is inflated only when there is no convertView to reuse. Its views are looked
		// up once and kept in the tag, so a reused row only rebinds.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.beehive_item_box_specs_delivery_item, null);

			viewHolder.tv_box_type = (TextView) convertView.findViewById(R.id.tv_box_type);
			viewHolder.tv_box_size = (TextView) convertView.findViewById(R.id.tv_box_size);
			viewHolder.tv_middle_basin_weight = (TextView) convertView.findViewById(R.id.tv_middle_basin_weight);
			viewHolder.iv_middle_ok = (ImageView) convertView.findViewById(R.id.iv_middle_ok);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// getCount returns 0 for a null list, so this get is not reached when the list is null.
		SjzBoxSpecs bean = list.get(position);
		viewHolder.tv_box_type.setText(Utils.getBoxType(bean.specsType));
		viewHolder.tv_box_size.setText("(" + bean.specsSize +")");
		// The limit shown is specsWeight divided by 1000. If specsWeight is an integer type, the
		// result is truncated, so 2500 shows as 2.
		viewHolder.tv_middle_basin_weight.setText("限重： " + bean.specsWeight/1000 +"公斤");

		// When nothing is selected, equals(null) is false, so every row is unmarked. INVISIBLE
		// keeps the check mark's space, so the row layout does not shift between states.
		if (bean.equals(selectedBoxSpecs)) {//判断当前view是否被选中
			viewHolder.iv_middle_ok.setVisibility(View.VISIBLE);
			viewHolder.tv_box_type.setTextColor(Color.BLACK);
			viewHolder.tv_box_size.setTextColor(Color.BLACK);
		} else {
			viewHolder.iv_middle_ok.setVisibility(View.INVISIBLE);
			viewHolder.tv_box_type.setTextColor(Color.DKGRAY);
			viewHolder.tv_box_size.setTextColor(Color.DKGRAY);
		}

		return convertView;
	}

	class ViewHolder {
		public TextView tv_box_size;
		public TextView tv_box_type;
		public TextView tv_middle_basin_weight;
		public ImageView iv_middle_ok;
	}
}
