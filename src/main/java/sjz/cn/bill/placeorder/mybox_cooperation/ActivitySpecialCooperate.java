/*
 * Hosts the special-cooperation screen: a tab strip over a ViewPager, where each tab is a
 * FragmentAllCooperation that is given its tab index as its query type. On start it builds the
 * pages, binds the indicator and pager, and asks the server for one contract awaiting
 * confirmation, which it shows in a confirm dialog. Confirming the contract opens a contract web
 * page for a result. Returning from that page, or from the new-cooperation screen, re-queries
 * records in the fragment at pager position 1 or 0. The report and contract web pages get a JSON
 * string of server address, user and session built by getCooperationBookParams.
 */
package sjz.cn.bill.placeorder.mybox_cooperation;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import magicindicator.MagicIndicator;
import magicindicator.ViewPagerHelper;
import magicindicator.buildins.commonnavigator.CommonNavigator;
import magicindicator.buildins.commonnavigator.abs.ConcreteCommonNaviatorAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.jpush.Logger;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.mybox_cooperation.adapter.MyViewPagerAdapter;
import sjz.cn.bill.placeorder.mybox_cooperation.fragment.BaseFragmentCooperate;
import sjz.cn.bill.placeorder.mybox_cooperation.fragment.FragmentAllCooperation;
import sjz.cn.bill.placeorder.mybox_cooperation.model.CooperationBill;

/**
 * 特殊合作管理页面。
 */
public class ActivitySpecialCooperate extends BaseActivity {
    private static final String TAG = "ActivitySpecialCooperat";

    MyViewPagerAdapter myViewPageAdapter;
    List<String> mListTitle;
    /**
     * One fragment per tab title, in title order, so a list index equals both the ViewPager
     * position and the indicator index.
     */
    List<BaseFragmentCooperate> mListFragments;
    /**
     * Created on the first call to showConfirmBook and reused after that; rlCancel and rlConfirm
     * belong to its content view.
     */
    Dialog mDialogBook;
    MagicIndicator mMagicIndicator;
    ViewPager mViewpager;
    View rlCancel, rlConfirm;

    /**
     * Request code for the new-cooperation screen, matched in onActivityResult.
     */
    private final int RC_NEW_COOPERATION = 0x10; //发起新合作
    /**
     * Public and static so the web page started by goConfirmBook can return its result under this
     * code.
     */
    public static final int RC_CONFRIM_BOOK = 0x11; //确认合同
    /**
     * Parses the first contract returned by queryWaitConfirmContract into a CooperationBill.
     */
    Gson mGson=new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_cooperate);
        // Order matters: initIndicator needs the titles from initPagers and the pager from
        // initView, and initData needs the fragment list.
        initView();
        initPagers();
        initIndicator();
        initData();
        //获取待确认合同
        queryWaitConfirmContract();
    }

    private void initView() {
        mViewpager = findViewById(R.id.view_pager);
        mMagicIndicator = findViewById(R.id.mi_indicator);

    }

    private void initPagers() {
        String[] titles = getResources().getStringArray(R.array.special_cooperation_tab);
        // Arrays.asList gives a fixed-size list backed by the array, so titles are read here but
        // never added or removed.
        mListTitle = Arrays.asList(titles);

        mListFragments = new ArrayList<>();
        for (int i = 0; i < mListTitle.size(); i++) {
            // Each tab uses the same fragment class; setQueryType gives it the tab index i (0, 1,
            // 2…) as its query type, with this activity as the host.
            BaseFragmentCooperate fragment = new FragmentAllCooperation();
            fragment.setQueryType(this, i);
            mListFragments.add(fragment);
        }
    }

    /**
     * 确定指示器tab
     */
    private void initIndicator() {
        mMagicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode lays the tabs out to share the indicator's width rather than scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new ConcreteCommonNaviatorAdapter(this, mListTitle) {
            @Override
            public void clickTitleItem(int index) {
                // A tab tap only moves the pager; the indicator then follows the page change
                // through the binding below.
                mViewpager.setCurrentItem(index);
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Binds the indicator to the pager's scroll and selection, so swiping also moves the
        // highlighted tab.
        ViewPagerHelper.bind(mMagicIndicator, mViewpager);
    }

    private void initData() {
        // The adapter reads the same fragment list, so its page count equals the number of titles.
        myViewPageAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mListFragments);
        mViewpager.setAdapter(myViewPageAdapter);
        myViewPageAdapter.notifyDataSetChanged();
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each time a page is selected, that page's fragment re-queries its records with
                // 400 and false; the refreshes in onActivityResult pass true instead.
                mListFragments.get(position).queryCooperationRecord(400, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Starts on the first tab.
        mViewpager.setCurrentItem(0);
    }

    /**
     * The View parameter gives this method the signature of a click handler.
     */
    public void onBack(View view) {
        finish();
    }

    public void onKnowMoreCooperation(View view) {
        // Opens the cooperation information page with no parameters.
        Utils.load_web_page(this, "", "about_cooperation.html", null);
    }

    public void onNewCooperation(View view) {
        Intent intent = new Intent(this, ActivityNewSpecialCooperation.class);
        // The result comes back in onActivityResult under RC_NEW_COOPERATION.
        startActivityForResult(intent, RC_NEW_COOPERATION);
    }

    /**
     * 查看产出报表。要先有合作合同才能查看报表，否则给出提示
     */
    public void onCooperationReport(View view) {
        // The loop stops at the first fragment with a positive contract count. The no-contract
        // dialog is shown only when the last value read is exactly zero.
        int contractCount=0;
        for(BaseFragmentCooperate fragmentCooperate:mListFragments){
           contractCount=fragmentCooperate.getContractCount();
            if(contractCount>0)break;
        }
        if(contractCount==0){
            showNoContractDlg();
        }else{
            // Passing 0 leaves contractId out of the JSON, so the report page gets only server,
            // client type, user and session.
            Utils.load_web_page(this, "", "collaborate_income.html",
                    Utils.toURLEncoded(getCooperationBookParams(0)));
        }
    }

    private void showNoContractDlg() {
        // A hint dialog with no image that closes itself after 2000 ms.
        DialogUtils dialogToast = new DialogUtils(this, 0);
        dialogToast.setDialogParams(true, false)
                .setImageVisibility(false).
                setHint(getString(R.string.special_cooperation_no_data_hint)).
                setAutoDismissMills(2000).show();
    }

    /**
     * 显示待确认合同
     */
    public void showConfirmBook(final CooperationBill cooperationBill) {
        // The dialog and its two buttons are built once and kept, so later calls skip the inflate.
        if (mDialogBook == null) {
            mDialogBook = new Dialog(this, R.style.notitleDialogStyle);
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_coop_confirmbox, null);
            rlCancel = contentView.findViewById(R.id.rl_cancel);
            rlConfirm = contentView.findViewById(R.id.rl_confirm);
            Utils.setDialogParams(this, mDialogBook, contentView, true, true);
        }
        // Listeners are re-bound on every call, so Confirm opens the bill passed in most recently.
        // If the dialog is already showing, the call does nothing and the new bill is ignored.
        if (!mDialogBook.isShowing()) {
            rlCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialogBook.dismiss();
                }
            });
            rlConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialogBook.dismiss();
                    // The dialog is dismissed before the contract page opens, so it is not left
                    // behind that page.
                    goConfirmBook(cooperationBill);
                }
            });
            mDialogBook.show();
        }
    }

    /**
     * 网页方式显示合同
     */
    public void goConfirmBook(final CooperationBill cooperationBill) {
        // contractId must be positive or getCooperationBookParams leaves it out of the JSON.
        String jsonstring = getCooperationBookParams(cooperationBill.contractId);
        Logger.i(TAG, "contractId = " + cooperationBill.contractId);
        // The page is started for a result under RC_CONFRIM_BOOK, which triggers the refresh in
        // onActivityResult.
        Utils.load_web_page(this, "", "delivery_contract.html",
                Utils.toURLEncoded(jsonstring), cooperationBill.contractId, RC_CONFRIM_BOOK);
    }
    /**
     * @param contractId 合同id，大于0时才写入结果。结果JSON格式：
     *                   serverAddress	服务器地址
     *                   clientType	客户端类型
     *                   userId	用户id
     *                   sessionId	会话id
     *                   contractId	合同id
     */
    public static String getCooperationBookParams(int contractId) {
        //contractId	合同id
        UserInfo ui = LocalConfig.getUserInfo();
        // Every request from here sends client type 1.
        int clientType = 1;
        String jsonstring;
        // Example: contractId 25 adds "contractId":25 as a fifth key. Zero or a negative id gives
        // the four-key form used by the report page.
        if (contractId > 0) {
            // The JSON is built by String.format with no escaping, so the address and session id
            // go in exactly as LocalConfig returns them.
            jsonstring = String.format("{\"serverAddress\":\"%s\",\"clientType\":%d,\"userId\":%d,\"sessionId\":\"%s\",\"contractId\":%d}",
                    LocalConfig.getHTTPAddress(), clientType, ui.userId, ui.sessionId, contractId);
        } else {
            jsonstring = String.format("{\"serverAddress\":\"%s\",\"clientType\":%d,\"userId\":%d,\"sessionId\":\"%s\"}",
                    LocalConfig.getHTTPAddress(), clientType, ui.userId, ui.sessionId);
        }
        return jsonstring;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is refreshed whenever the new-cooperation screen returns with any result code
        // other than RESULT_OK.
        if (requestCode == RC_NEW_COOPERATION && resultCode != RESULT_OK) {
            //发起新合作返回后，刷新当前列表
            int index = mViewpager.getCurrentItem() == 1 ? 1 : 0;
            // Only position 1 refreshes itself. Any other current page, including a third tab,
            // refreshes the fragment at position 0.
            mListFragments.get(index).queryCooperationRecord(400, true);
        } else if (requestCode == RC_CONFRIM_BOOK) {
            //刚刚确认了合同，刷新合同管理列表
            queryWaitConfirmContract();
            // After a contract page, the query for waiting contracts runs again so another one can
            // be offered. Then the same fragment choice as above is refreshed.
            int index = mViewpager.getCurrentItem() == 1 ? 1 : 0;
            mListFragments.get(index).queryCooperationRecord(400, true);
        }
    }

    /**
     * 查询待确认的特殊合作合同，如果有的话显示出来
     */
    private void queryWaitConfirmContract() {
        // Requests at most one contract (startPos 0, maxCount 1) of query type 10, so the dialog
        // offers only one contract at a time.
        String body = new RequestBody().addParams("interface", "query_contract").
                addParams("queryType", 10).
                addParams("startPos", 0).
                addParams("maxCount", 1).getDataString();
        // The two null arguments are passed on to TaskHttpPost unchanged; the result is handled
        // only in onSuccess.
        TaskHttpPost task = new TaskHttpPost(this, body, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                JSONObject jo = null;
                try {
                    jo = new JSONObject(result);
                    // A non-zero returnCode ends the callback with no message and no dialog.
                    if (jo.getInt("returnCode") != 0) return;

                    JSONArray ja = jo.getJSONArray("list");
                    // An empty list means nothing is waiting and no dialog appears.
                    if (ja.length() > 0) {
                        // Only the first element is parsed. Any JSON or parse error lands in the
                        // catch below.
                        CooperationBill bill = mGson.fromJson(ja.get(0).toString(), CooperationBill.class);
                        showConfirmBook(bill);
                    }
                } catch (Exception e) {
                    // Errors are only printed, so a bad response leaves the screen unchanged.
                    e.printStackTrace();
                }


            }
        });
        task.execute();
    }

}
