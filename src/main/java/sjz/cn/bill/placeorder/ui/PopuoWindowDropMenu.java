/*
 * Popup drop-down menu that turns a list of strings into stacked rows inside ll_list. Tapping a
 * row reports its index to an optional OnClickMenu and then dismisses the popup through
 * mPopupwindow from BasePopupWindow. setmList needs mllList, which initView sets.
 */
package sjz.cn.bill.placeorder.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.mybox_activitybuybox.BasePopupWindow;

public class PopuoWindowDropMenu extends  BasePopupWindow {
    public PopuoWindowDropMenu(Context context, int width, int height) {
        super(context,width,height,false);
    }

    LinearLayout mllList;
    public void setListener(OnClickMenu listener) {
        this.listener = listener;
    }

    OnClickMenu listener;
    @Override
    protected void initView() {
        mContentView = mInflater.inflate(R.layout.popupwindow_drop_menu,null);
        mllList = mContentView.findViewById(R.id.ll_list);
        // Starts with an empty list so mList is never null before setmList is called.
        mList = new ArrayList<>();
    }

    List<String> mList;
    /**
     * Each call appends one row per string to mllList without clearing it, so a second call adds
     * rows after the existing ones. For example, ["A","B","C"] gives three rows, the separator is
     * hidden only under "C", and tapping "B" reports position 1.
     */
    public void setmList(List<String> mList) {
        this.mList = mList;
        for(int position = 0;position<mList.size();position++){
            String text = mList.get(position);
            View item = LayoutInflater.from(mContext).inflate(R.layout.item_drop_menu,null);
            TextView tv_text = item.findViewById(R.id.tv_text);
            View iv_line = item.findViewById(R.id.iv_line);
            tv_text.setText(text);

            // True only for the last entry, since position + 1 equals the size only at the final
            // index.
            if(mList.size() == position+1){
                iv_line.setVisibility(View.GONE);
            }
            // A final copy of the loop index, so each row's listener keeps its own position
            // instead of reading the changing loop variable.
            final int clickedPosition = position;
            tv_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        listener.OnClick(clickedPosition);
                    }
                    // The popup closes on every row tap, whether or not a listener is set.
                    mPopupwindow.dismiss();
                }
            });
            mllList.addView(item,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
    public interface OnClickMenu{
        void OnClick(int position);
    }
}
