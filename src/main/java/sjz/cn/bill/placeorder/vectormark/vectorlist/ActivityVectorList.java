/*
 * Lists the user's vector-marking entries with a search filter view above the list, and opens
 * detail screens for adding or editing. Typing in the filter starts a debounce that runs OnSearch
 * once the text has been still for at least 600 ms. A long press opens a menu that either pins an
 * entry through the view model or shows its code picture in PopupWindowPic. The title-bar button
 * opens a help page. Any RESULT_OK from a started screen reloads the list from position 0.
 */
package sjz.cn.bill.placeorder.vectormark.vectorlist;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.l.base.view.recyclerview.OnItemViewClick;
import com.l.base.view.recyclerview.OnItemViewLongClick;

import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.activity_vp.ActivityBaseDataBindingList;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.databinding.BaseListDatabindingBinding;
import sjz.cn.bill.placeorder.databinding.VectorFilterViewBinding;
import sjz.cn.bill.placeorder.ui.PopuoWindowDropMenu;
import sjz.cn.bill.placeorder.vectormark.vectordetail.ActivityVectorDetail;
import sjz.cn.bill.placeorder.vectormark.vectordetail.model.VectorBean;
import sjz.cn.bill.placeorder.vectormark.vectordetail.utils.PopupWindowPic;
import sjz.cn.bill.placeorder.vectormark.vectorlist.filterview.VectorFilterViewModel;
import sjz.cn.bill.placeorder.vectormark.vectorlist.filterview.VectorListFilterView;
import sjz.cn.bill.placeorder.vectormark.vectorlist.vectoritem.VectorListAdapter;

public class ActivityVectorList extends ActivityBaseDataBindingList<VectorListViewModel> implements OnItemViewClick, OnItemViewLongClick {
    VectorFilterViewModel filterVm;
    VectorListFilterView vectorFilterView;
    PopuoWindowDropMenu popuoWindowDropMenu;
    PopuoWindowDropMenu popuoWindowRightMenu;
    PopupWindowPic popupWindowPic;


    /**
     * Last ACTION_DOWN position, recorded in dispatchTouchEvent before any child handles the
     * event, so the long-press menu can open where the finger is.
     */
    float mTouchX;
    float mTouchY;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((VectorListViewModel) mActivityViewModel).titleStr.set("向量打标");
        ((BaseListDatabindingBinding) mActivityDataBinding).rlRight.setVisibility(View.VISIBLE);
        vectorFilterView = new VectorListFilterView(mBaseContext);
        filterVm = new VectorFilterViewModel();
        vectorFilterView.setDataViewModel(filterVm);
        ((BaseListDatabindingBinding) mActivityDataBinding).flReservePlace.addView(vectorFilterView);

        // Initial load, starting from the first item.
        mActivityViewModel.queryList(0, true);
        // Fires from the filter view's add control; when isMax is true the entry limit has been
        // reached, so a toast shows instead of the detail screen opening.
        filterVm.add.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (((VectorListViewModel) mActivityViewModel).isMax.getValue()){
                    MyToast.showToast("管理的物联物品已达到系统上限");
                }else {
                    ActivityVectorDetail.startActivityForResult(ActivityVectorList.this, 555, 1, null);
                }
            }
        });
        ((VectorFilterViewBinding) vectorFilterView.dataBinding).etFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Records the latest text and time, then starts a poll on the UI thread; a newer
                // edit moves mLastFilterTime forward, so polls that are already pending keep
                // waiting.
                key = s.toString();
                mLastFilterTime = System.currentTimeMillis();
                //开始新的倒计时
                ((BaseListDatabindingBinding) mActivityDataBinding).rlRight.post(timeCount);
            }
        });

    }

    /**
     * Counts whole tenths of a second since the last edit and subtracts that from 5; for example,
     * 350 ms gives 5-3=2 and 600 ms gives 5-6=-1, the first negative result.
     */
    private long countDownRestSeconds() {
        long r = (System.currentTimeMillis() - mLastFilterTime) / 100;
        return 5 - r;
    }

    String key = "";
    /**
     * Re-posts itself every 100 ms until countDownRestSeconds goes negative, then searches with
     * the current key.
     */
    Runnable timeCount = new Runnable() {
        @Override
        public void run() {
            long l = countDownRestSeconds();
            if (l < 0) {
                ((VectorListViewModel) mActivityViewModel).OnSearch(key);
            } else {
                ((BaseListDatabindingBinding) mActivityDataBinding).tvRight.postDelayed(this, 100);
            }
        }
    };

    long mLastFilterTime = 0;


    @Override
    protected void initAdapter() {
        mAdapter = new VectorListAdapter();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mTouchX = ev.getX();
            mTouchY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The menu is built once, but its listener is replaced on every call so it captures this
     * press's positionList.
     */
    private void showPop(int positionList,View v) {
        if (popuoWindowDropMenu == null) {
            popuoWindowDropMenu = new PopuoWindowDropMenu(mBaseContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            List<String> mList = new ArrayList<String>();
            mList.add("置顶");
            mList.add("保存物联码");
            popuoWindowDropMenu.setmList(mList);
        }
        popuoWindowDropMenu.setListener(new PopuoWindowDropMenu.OnClickMenu() {
            @Override
            public void OnClick(int position) {
                switch (position) {
                    case 0:
                        ((VectorListViewModel) mActivityViewModel).setTop(positionList);
                        break;
                    case 1:
                        // Item 1 shows the chosen entry's code picture through showPic.
                        showPic(((VectorListViewModel) mActivityViewModel).listItemViewModels.get(positionList).data);
                        break;
                }
            }
        });
        popuoWindowDropMenu.showAtClick(v, mTouchX, mTouchY);
    }
    /**
     * Reuses one popup instance; setCode refreshes its picture before the popup is shown relative
     * to the page title.
     */
    public void showPic(VectorBean data) {
        if (popupWindowPic == null)
            popupWindowPic = new PopupWindowPic(mBaseContext);

        popupWindowPic.setCode(data);
        popupWindowPic.showAtLocation(((BaseListDatabindingBinding) mActivityDataBinding).tvPageTitle, Gravity.NO_GRAVITY, 0, 10, 1f);
    }
    @Override
    public void OnClickRight(View v) {
        super.OnClickRight(v);
        showMenu();
    }

    /**
     * The help menu and its listener are created only on the first call and then reused.
     */
    private void showMenu() {
        if (popuoWindowRightMenu == null) {
            popuoWindowRightMenu = new PopuoWindowDropMenu(mBaseContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            List<String> mList = new ArrayList<String>();
            mList.add("帮助");
            popuoWindowRightMenu.setmList(mList);
            popuoWindowRightMenu.setListener(new PopuoWindowDropMenu.OnClickMenu() {
                @Override
                public void OnClick(int position) {
                    if (position == 0) {
                        //帮助
                        Utils.load_web_page(mBaseContext, "", "vcode_marking_help.html", null);
                    }
                }
            });
        }
        popuoWindowRightMenu.showAsDropDown(((BaseListDatabindingBinding) mActivityDataBinding).ivRight, Utils.dip2px(17f), 0);

    }

    /**
     * Registers this activity as the view model's click and long-click listener, which routes
     * events to onClick and OnLongClick.
     */
    @Override
    protected void initListViewModel() {
        mActivityViewModel = new VectorListViewModel();
        mActivityViewModel.setItemListener(this);
        mActivityViewModel.setLongListener(this);
    }

    /**
     * Adding and editing both use request code 555; any successful result reloads from the start
     * without checking which code it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            mActivityViewModel.queryList(0, true);
        }
    }

    /**
     * Opens the tapped entry's bean in the detail screen, passing 3 as the mode argument, where
     * the add path passes 1 and null.
     */
    @Override
    public void onClick(int position) {
        ActivityVectorDetail.startActivityForResult(this, 555, 3, ((VectorListViewModel) mActivityViewModel).listItemViewModels.get(position).data);
    }

    @Override
    public boolean OnLongClick(int position,View v) {
        showPop(position,v);
        return true;
    }
}
