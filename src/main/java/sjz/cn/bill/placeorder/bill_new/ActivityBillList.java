/*
 * Shows orders in two view-pager tabs, labelled as sent by me and received by me, with a
 * FragmentBillSend in the first and a FragmentBillReceive in any other. The choice between
 * same-city express and outlet sending is broadcast on the default EventBus as a bill-type-change
 * MessageEvent. The popup menu on the right-hand button, goPostList and goSendList all post this
 * event. Activity results and pull refreshes are handed to the fragment on the current tab, which
 * then reloads.
 */
package sjz.cn.bill.placeorder.bill_new;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import sjz.cn.bill.placeorder.activity_vp.ActivityViewPager;
import sjz.cn.bill.placeorder.activity_vp.FragmentViewPager;
import sjz.cn.bill.placeorder.bill_new.fragment.FragmentBillReceive;
import sjz.cn.bill.placeorder.bill_new.fragment.FragmentBillSend;
import sjz.cn.bill.placeorder.bill_new.pop.PopupWindowMenu;
import sjz.cn.bill.placeorder.common.MessageEvent;
import sjz.cn.bill.placeorder.common.Utils;

public class ActivityBillList extends ActivityViewPager {

    @Override
    public void setTitle(TextView view) {
        mTvTitle.setText("订单");
    }

    @Override
    protected void init() {
        super.init();
        // page_type_data picks the starting state. 1 opens the second tab, 2 switches to outlet
        // sending on the first tab, 3 does both, and 0 or any other value leaves the defaults.
        int type = getIntent().getIntExtra("page_type_data", 0);
        // Posted to the view pager, so the tab change and the event run on the UI thread after
        // init returns.
        mViewpager.post(new Runnable() {
            @Override
            public void run() {
                switch (type){
                    case 1: // 我收的
                        mViewpager.setCurrentItem(1);
                        break;
                    case 3:
                        goPostList();
                        mViewpager.setCurrentItem(1);
                        break;
                    case 2: // 网点寄件
                        goPostList();
                        break;
                }
            }
        });
    }

    @Override
    public void initTabData(List tabs) {
        tabs.add("我寄的");
        tabs.add("我收的");

        // The bill-type button starts hidden, with same-city express as its default text; its text
        // follows the chosen type.
        mtvBtnRight.setText("同城急送");
        mtvBtnRight.setVisibility(View.GONE);
        mtvBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRight(v);
            }
        });
    }

    public void onClickRight(View v) {
        PopupWindowMenu popupWindowMenu = new PopupWindowMenu(this);
        popupWindowMenu.setOnSelectedListener(new PopupWindowMenu.OnSelectedListener() {
            @Override
            public void OnSelected(int selected) {
                if(selected == 1){
                    mtvBtnRight.setText("同城急送");
                }else{
                    mtvBtnRight.setText("网点寄件");
                }
                // The menu's selection is passed through as the event value. Any selection other
                // than 1, not just 2, is labelled as outlet sending.
                MessageEvent mEvent = new MessageEvent(MessageEvent.MSG_EVENT_TYPE_BILL_TYPE_CHANGE, selected);//(1,同城,其他,网点)
                EventBus.getDefault().post(mEvent);
            }
        });

        // The x offset is a negative 36 dp, converted to pixels for the screen density.
        popupWindowMenu.showAtLocation(v, -Utils.dip2px(36.0F), 0);
    }

    @Override
    public void initFragments(int count, List<FragmentViewPager> fragments) {
        // For a count of 2, index 0 gets the send fragment and index 1 the receive fragment; any
        // higher index also gets a receive fragment.
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                fragments.add(new FragmentBillSend());
            } else {
                fragments.add(new FragmentBillReceive());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 刷新列表
        int curIndex = mViewpager.getCurrentItem();
        if (curIndex >= 0 && curIndex < mListFragments.size()) { // 有效fragment索引
            // The result reaches the visible fragment before its list reloads, so it can act on
            // the result first.
            mListFragments.get(curIndex).onActivityResult(requestCode, resultCode, data);
            mListFragments.get(curIndex).queryData(0, true); // 从第一页开始查询
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void OnRefresh() {
        super.OnRefresh();

        // 刷新
        int curIndex = mViewpager.getCurrentItem();
        // Only the visible tab reloads on refresh; the other tab keeps its current data.
        if (curIndex >= 0 && curIndex < mListFragments.size()) // 有效fragment索引
            mListFragments.get(curIndex).queryData(0, true);
    }

    public void goSendList(){
        // Wrapped in runOnUiThread, so goSendList may be called from any thread. It returns to the
        // first tab with same-city express selected.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mViewpager.setCurrentItem(0);
                mtvBtnRight.setText("同城急送");

                // 发送事件
                MessageEvent mEvent = new MessageEvent(MessageEvent.MSG_EVENT_TYPE_BILL_TYPE_CHANGE, 1);//(1,同城,2,网点)
                EventBus.getDefault().post(mEvent);
            }
        });
    }

    public void goPostList(){
        // Unlike goSendList, this changes the button directly, so callers must already be on the
        // UI thread. The current tab stays as it is.
        mtvBtnRight.setText("网点寄件");

        // 发送事件
        MessageEvent mEvent = new MessageEvent(MessageEvent.MSG_EVENT_TYPE_BILL_TYPE_CHANGE, 2);//(1,同城,2,网点)
        EventBus.getDefault().post(mEvent);
    }
}
