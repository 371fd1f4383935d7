/*
 * Runs the app's main screen: a drawer with the user's profile and a menu list, and a content area
 * that shows one of two order-entry fragments chosen by a static mode value. onCreate builds the
 * views, fills the mode-to-string map, attaches the fragment for the current mode, then starts
 * background services, push alias, notifications and per-mode cache keys. Menu taps either start
 * another activity or call changeMode, which updates mCurMode, swaps the visible fragment and
 * re-keys the cache. The mode is static, so other code reads it through getCurMode, and
 * init_app_settings resets it to the member mode on create and on destroy.
 */
package sjz.cn.bill.placeorder;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sjz.cn.bill.placeorder.adapter.LeftMenuAdapter;
import sjz.cn.bill.placeorder.bill_new.ActivityBillList;
import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.InitSDK;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.PrefBill;
import sjz.cn.bill.placeorder.common.PrefUtils;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.heartbeat_msg.TaskHeartBeat;
import sjz.cn.bill.placeorder.jpush.NotificationUtils;
import sjz.cn.bill.placeorder.jpush.TagAliasOperatorHelper;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.model.LeftMenuBean;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.mybox.activity.ActivityBoxList;
import sjz.cn.bill.placeorder.mybox_activitybuybox.ActivityBuyboxBills;
import sjz.cn.bill.placeorder.mybox_cooperation.ActivitySpecialCooperate;
import sjz.cn.bill.placeorder.mywallet.ActivityMyWallet;
import sjz.cn.bill.placeorder.network.websocket.WebSocketUtils;
import sjz.cn.bill.placeorder.personal_center.ActivityPersonalCenter;
import sjz.cn.bill.placeorder.placeorder.fragment.FrameMainOrder;
import sjz.cn.bill.placeorder.settings.ActivitySettings;
import sjz.cn.bill.placeorder.shareaward.PopupWindowShareAds;
import sjz.cn.bill.placeorder.shop.fragment.FrameShopMain;
import sjz.cn.bill.placeorder.trace_source.activity.ActivityTraceSourceList;
import sjz.cn.bill.placeorder.vectormark.vectorlist.ActivityVectorList;

/**
 * Every mode change goes through changeMode, which always ends by re-keying the cache and closing
 * the drawer, except when a null bill stops it early.
 */
public class ActivityMain extends BaseActivity {
    /**
     * Mode values 0 to 3; mHashModeStr maps each one to the string used as both fragment tag and
     * cache mode key.
     */
    public static final int MODE_DIRECT = 0;
    public static final int MODE_BEEHIVE = 1;
    public static final int MODE_MEMBER=2;
    public static final int MODE_SHOP=3;

    /**
     * Kinds of mode-change request, as passed to changeMode; each one expects a different type in
     * its second argument.
     */
    private static final int change_mode_shoporsend=1;
    private static final int change_mode_directorbee=2;
    private static final int change_mode_againbill=3;
    /**
     * Source retention means the annotation only lets lint check changeMode's argument at build
     * time and is gone at runtime.
     */
    @IntDef({change_mode_shoporsend,change_mode_directorbee,change_mode_againbill})
    @Retention(RetentionPolicy.SOURCE)
    @interface  ChangeType{};

    /**
     * Static, so it outlives this activity instance; the MODE_SHOP default is overwritten by
     * init_app_settings before any fragment is chosen.
     */
    private static  int mCurMode = MODE_SHOP;
    /**
     * Static but filled in initView, so lookups made before any ActivityMain has run initView
     * return null.
     */
    private static HashMap<Integer, String> mHashModeStr = new HashMap<>();
    FragmentManager fm;
    ImageView mivHeader = null;
    TextView mtvUserName = null;
    TextView mtvUserPhone = null;
    TextView mtvUserReal = null;
    View mLeftMenuView = null;
    /**
     * The fragment now on screen; page_add_images and changeMode set it, and back-key handling and
     * again-bill data go to it.
     */
    BaseFragmentMain mCurrentFrameMain=null;

    RelativeLayout rl_status;
    private DrawerLayout mDrawerLayout;
    RelativeLayout left_menu_layout;
    ListView mLeftListView;
    List<LeftMenuBean> mLeftListData;
    LeftMenuAdapter mLeftListAdapter;
    FrameMainOrder mMemberFramePlaceOrder = null;
    FrameShopMain mShopFramePlaceOrder =null;
    FrameLayout mflContent;

    private final String MODE_DIRECT_STRING = "mainpage_direct";
    private final String MODE_BEEHIVE_STRING = "mainpage_beehive";
    private final String MODE_MEMBER_STRING = "mainpage_member";
    private final String MODE_SHOP_STRING="mainpage_shop";

     /**
      * Only delegates to the superclass.
      */
     @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Request code for the personal-centre activity started from the profile header.
     */
    final int RC_OPEN_PERSONAL_CENTER = 100;

    public BaseFragmentMain getmCurrentFrameMain()
    {
        return mCurrentFrameMain;
    }

    /**
     * Refreshes the drawer profile on every resume, so changes made in other screens show when the
     * user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        show_user_header();
    }

    /**
     * initView must run first: it fills mHashModeStr, which init_cache_keys reads, and it assigns
     * the views that later steps use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        InitSDK.getInstance().checkIsInitSdk();
        startAllThread();
        init_jpush_alias();
        init_notify();
        init_cache_keys();
        clear_beehive_cache();

    }

    /**
     * initLeftLayout must come before the post at the end, since it assigns mtvUserName; posting
     * runs show_rules after the view is attached and laid out.
     */
    private void initView()
    {

        rl_status=(RelativeLayout) findViewById(R.id.layout_status);
       mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mflContent = (FrameLayout) findViewById(R.id.content_layout);
        // Forces member mode before page_add_images picks the first fragment.
        init_app_settings();
         mHashModeStr.put(MODE_DIRECT,MODE_DIRECT_STRING);
        mHashModeStr.put(MODE_BEEHIVE, MODE_BEEHIVE_STRING);
        mHashModeStr.put(MODE_MEMBER, MODE_MEMBER_STRING);
        mHashModeStr.put(MODE_SHOP, MODE_SHOP_STRING);
        initLeftLayout();
        initLeftData();
        initLeftListener();
        page_add_images();

        mtvUserName.post(()->{
             show_rules();
        });
    }

    private void init_notify(){
        // If notifications are turned off, sends the user to the system settings; the WebSocket
        // connection is started either way.
        if (!NotificationUtils.checkNotifySetting(mBaseContext)) {
            NotificationUtils.goToSet(mBaseContext);
        }
        WebSocketUtils.startConnect(getApplicationContext());
    }
    //显示规则
    private void show_rules()
    {
             // Only step of the rules display.
             showShareAds();
    }
    //首次登录时显示分享弹窗，关闭后查询待支付订单
    private  void showShareAds(){
        // The flag defaults to true, so a missing preference counts as a first login. The popup is
        // posted so it is shown against an attached anchor view, and the flag is cleared right
        // after showing, so it appears once. Either way query_bill_need_pay runs: on dismiss for a
        // first login, at once otherwise.
        boolean isFirstLogin = PrefUtils.getBoolean("isFirstLogin", true);
        if (isFirstLogin){
            mtvUserName.post(new Runnable() {
                @Override
                public void run() {
                    PopupWindowShareAds popupwindowShareAds = new PopupWindowShareAds(mBaseContext);
                    popupwindowShareAds.setOnDismissListenerPop(()->{
                        query_bill_need_pay();
                    });
                    popupwindowShareAds.showAtLocation(mtvUserName, Gravity.NO_GRAVITY, 0, 10);
                    PrefUtils.setBoolean("isFirstLogin",false);
                }
            });
        }else {
            query_bill_need_pay();
        }
    }
    /**
     * Static, so it can be called without an activity instance; starts the heartbeat task and the
     * location service.
     */
    public static  void startAllThread() {
        TaskHeartBeat.heartBeatStart();
        GDLocationClient.startLocationServer();
    }

    /**
     * Called from initView and onDestroy, so every new instance starts in member mode whatever
     * mode the last one left.
     */
    private void init_app_settings() {
        mCurMode = MODE_MEMBER;

    }
    private void init_jpush_alias()
    {
        TagAliasOperatorHelper.getInstance().setAlias(ActivityMain.this);
    }

    public static int getCurMode()
    {
        return mCurMode;
    }

    /**
     * Looks fragments up by tag first, so after the activity is recreated the existing ones are
     * reused, not added twice. The current mode's fragment is added if missing, the other is
     * hidden, and the chosen one is shown in a single committed transaction.
     */
    void page_add_images(){
        fm = getFragmentManager();
        mMemberFramePlaceOrder = (FrameMainOrder) fm.findFragmentByTag(MODE_MEMBER_STRING);
        mShopFramePlaceOrder = (FrameShopMain) fm.findFragmentByTag(MODE_SHOP_STRING);
        FragmentTransaction tran = fm.beginTransaction();
            if (getCurMode() == MODE_SHOP){

            if (mShopFramePlaceOrder == null) {
                mShopFramePlaceOrder=new FrameShopMain();
                tran.add(R.id.content_layout,mShopFramePlaceOrder, MODE_SHOP_STRING);
            }
            mCurrentFrameMain = mShopFramePlaceOrder;
            if (mMemberFramePlaceOrder != null) {
                tran.hide(mMemberFramePlaceOrder);
            }
        }
        else{
            if (mMemberFramePlaceOrder == null) {
                mMemberFramePlaceOrder = new FrameMainOrder();
                tran.add(R.id.content_layout,mMemberFramePlaceOrder, MODE_MEMBER_STRING);
            }
            mCurrentFrameMain = mMemberFramePlaceOrder;
            if (mShopFramePlaceOrder != null) {
                tran.hide(mShopFramePlaceOrder);
            }
        }
       tran.show(mCurrentFrameMain);
       tran.commit();

    }


    /**
     * Only delegates; the personal-centre result is not read here, and the profile is refreshed by
     * onResume.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Loads the avatar with Glide, falling back to the default drawable on error, and shows the
     * masked phone number. The name row is hidden when the true name is empty and shown otherwise.
     * The label reads verified or not verified; both cases use the same color.
     */
    void show_user_header(){
        UserInfo userInfo = LocalConfig.getUserInfo();
        Glide.with(this)
                .load(Utils.getAbsoluteURL(userInfo.headerImageURL))
                .error(R.drawable.user_header)
                .into(mivHeader);
        mtvUserPhone.setText(Utils.setPhoneSecret(userInfo.phoneNumber));
        boolean isRealName =  userInfo.isRealName();
        if (TextUtils.isEmpty(userInfo.trueName)){
            mtvUserName.setVisibility(View.GONE);
        }else{
            mtvUserName.setVisibility(View.VISIBLE);
            mtvUserName.setText(userInfo.trueName);
        }

        if (isRealName){mtvUserReal.setText("已实名"); mtvUserReal.setTextColor(ContextCompat.getColor(this, R.color.light_gray));}
        else{mtvUserReal.setText("未实名");mtvUserReal.setTextColor(ContextCompat.getColor(this, R.color.light_gray));}

    }

    //更新缓存key值
    private void init_cache_keys(){
        // Rebuilds the cache keys from the user id and the current mode's string, so cached data
        // stays separate per user and per mode.
        UserInfo userInfo = LocalConfig.getUserInfo();
        String mode = mHashModeStr.get(getCurMode());
        PrefBill.init_cache_keys(userInfo.userId, mode);
    }
    //清除当前模式的缓存
    public static void clear_main_cache() {
        // Static helper that clears the cache of whatever mode is current; the mode string comes
        // from the shared static map.
        UserInfo userInfo = LocalConfig.getUserInfo();
        String mode = mHashModeStr.get(getCurMode());
        PrefBill.clear_main_cache(userInfo.userId, mode);

    }
    public void clear_beehive_cache(){
        // Always clears the beehive-mode cache, whatever mode is current; onCreate calls it once
        // at start.
        UserInfo userInfo = LocalConfig.getUserInfo();
        String mode = MODE_BEEHIVE_STRING;
        PrefBill.clear_main_cache(userInfo.userId, mode);

    }

    /**
     * The menu layout is inflated without a parent and added to the drawer container with
     * match-parent size; the profile and list views are found inside it, and the drawer starts
     * closed.
     */
    private void initLeftLayout() {
        left_menu_layout = (RelativeLayout) findViewById(R.id.main_left_drawer_layout);
        mLeftMenuView = LayoutInflater.from(this).inflate(R.layout.item_menu, null);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        left_menu_layout.addView(mLeftMenuView, params);
        mtvUserPhone = (TextView) mLeftMenuView.findViewById(R.id.tv_user);
        mtvUserReal = (TextView)mLeftMenuView.findViewById(R.id.tv_real_name);
        mtvUserName = (TextView)mLeftMenuView.findViewById(R.id.tv_name);
        mivHeader = (ImageView) mLeftMenuView.findViewById(R.id.iv_header);
        mLeftListView = (ListView) mLeftMenuView.findViewById(R.id.left_listview);
        mDrawerLayout.closeDrawer(left_menu_layout);
    }
    /**
     * Menu row IDs matched in the click switch; they are not list positions, so the switch depends
     * on the row id the list reports.
     */
    final int ID_MY_WALLET = 1;
    final int ID_MY_BILLS = 0;
    final int ID_MY_BOX = 2;
    final int ID_ACTION_BILLS = 7;
    final int ID_TRACE_SOURCE = 8;
    final int ID_SHOPPINT_STORE=9;
    final int ID_SEND_GOODS=10;
    final int ID_MY_PERSONCENTER=11;
    final int ID_VECTOR_MARK=12;

    /**
     * The menu shows four rows in this order: bills, boxes, wallet, then the personal entry, which
     * opens ActivitySettings.
     */
    private void initLeftData() {
        mLeftListData = new ArrayList<>();
        mLeftListData.add(new LeftMenuBean(R.drawable.menu_icon_bill_v2, "我的订单", "", ID_MY_BILLS));
        mLeftListData.add(new LeftMenuBean(R.drawable.menu_icon_box_v2, "我的快盆", "", ID_MY_BOX));
        mLeftListData.add(new LeftMenuBean(R.drawable.menu_icon_wallet_v2, "我的钱包", "", ID_MY_WALLET));

        mLeftListData.add(new LeftMenuBean(R.drawable.menu_icon_mine_v2, "我的", "", ID_MY_PERSONCENTER));

        mLeftListAdapter = new LeftMenuAdapter(this, mLeftListData);
        mLeftListView.setAdapter(mLeftListAdapter);
    }
    private void initLeftListener() {

        mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Marks the tapped row as selected and redraws the list, then dispatches on the row
            // id. The shop and send-goods IDs switch mode in place rather than open a screen. An
            // id with no case leaves intent null, so nothing starts.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //对应到左侧菜单栏item id值单击触发对应点击事件功能
                mLeftListAdapter.setSelectedItem(position);
                mLeftListAdapter.notifyDataSetChanged();
                Intent intent = null;
                switch ((int) id) {
                    case ID_MY_WALLET:
                        intent = new Intent(ActivityMain.this, ActivityMyWallet.class);
                        break;
                    case ID_MY_BILLS:
                        intent = new Intent(ActivityMain.this, ActivityBillList.class);
                        break;
                    case ID_ACTION_BILLS:
                        intent = new Intent(ActivityMain.this, ActivityBuyboxBills.class);
                        break;
                    case ID_SHOPPINT_STORE:
                        changeMode(change_mode_shoporsend,ID_SHOPPINT_STORE);
                        break;
                    case ID_SEND_GOODS:
                        changeMode(change_mode_shoporsend,ID_SEND_GOODS);
                        break;
                    case ID_TRACE_SOURCE:
                        intent = new Intent(ActivityMain.this, ActivityTraceSourceList.class);
                        break;

                    case ID_MY_PERSONCENTER:
                        intent = new Intent(ActivityMain.this, ActivitySettings.class);
                        break;
                    case ID_MY_BOX:
                        intent = new Intent(ActivityMain.this, ActivityBoxList.class);
                        break;
                    case ID_VECTOR_MARK:
                        intent = new Intent(ActivityMain.this, ActivityVectorList.class);
                        break;
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * 显示菜单
     *
     * @param view
     */
    public void showMenu(View view) {

        // The drawer only opens or closes once checkPermission grants the base class's permission
        // set; a refusal shows the dialog explaining that the permissions are needed, and the text
        // passed here describes location, storage and phone-state use.
        checkPermission(permissions, new CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                if (mDrawerLayout.isDrawerOpen(left_menu_layout)){
                    mDrawerLayout.closeDrawer(left_menu_layout);
                }else{
                    mDrawerLayout.openDrawer(left_menu_layout);
                }
            }

            @Override
            public void onRefuse() {
                showNecessaryPermissionDlg(ActivityMain.this);
            }
        },"1.定位权限：需要您的同意才能获取位置信息，基于位置信息推荐附近的网点. \r\n\n 2.存储权限：需要您的同意才能使用存储权限，从本地上传图片或将图片下载到本地，用于图片上传和保存.\r\n\n 3.手机状态：需要您的同意才能获取手机状态，用于极光推送信息的初始化.");

    }


    /**
     * Records the mode before the switch so that a real change can be detected afterwards. Each
     * branch only assigns when the target differs from the current mode; for example, send-goods
     * from beehive mode keeps beehive, because both count as send modes.
     */
    private void changeMode(@ChangeType int type,Object object) {

        int curMode= getCurMode();

            switch (type) {
                case change_mode_shoporsend:
                    // The argument here is a menu row ID, not a mode.
                    int change_mode_str = (int) object;
                    if (change_mode_str==ID_SHOPPINT_STORE && getCurMode() !=MODE_SHOP)
                    {
                        mCurMode = MODE_SHOP;
                    }
                    else if (change_mode_str==ID_SEND_GOODS && getCurMode() != MODE_MEMBER && getCurMode() != MODE_BEEHIVE)
                    {
                        mCurMode = MODE_MEMBER;
                    }

                    break;
                case change_mode_directorbee:
                    // The argument here is a view id, compared with the direct and beehive
                    // buttons; direct maps to MODE_MEMBER.
                    int change_mode = (Integer) object;
                        if (change_mode == R.id.tv_mode_direct && getCurMode() != MODE_MEMBER && getCurMode() != MODE_DIRECT) {
                        mCurMode = MODE_MEMBER;
                    } else if (change_mode == R.id.tv_mode_beehive && getCurMode() != MODE_BEEHIVE) {
                        mCurMode = MODE_BEEHIVE;
                    }
                    break;
                case change_mode_againbill:
                    // A null bill returns at once, skipping the cache re-key and the drawer close
                    // below.
                    BillInfo orderInfo = (BillInfo) object;
                    if(orderInfo == null){
                        return;
                    }
                    // A direct bill in beehive mode moves to member mode; a non-direct bill in
                    // member or shop mode moves to beehive.
                    boolean isDirect = Utils.isDirectBill(orderInfo.deliveryType);
                    if (isDirect && getCurMode() != MODE_MEMBER && getCurMode() != MODE_DIRECT) {
                        mCurMode = MODE_MEMBER;
                    } else if (!isDirect && getCurMode() != MODE_BEEHIVE) {
                        mCurMode = MODE_BEEHIVE;
                    }
                    break;
                default:
                    break;
            }
        // Swaps fragments only when the mode really changed. Only member and shop have cases here,
        // so after a switch to beehive or direct, mCurrentFrameMain still points at the previous
        // fragment.
        if(curMode != getCurMode())
        {
            FragmentTransaction tran = fm.beginTransaction();
            BaseFragmentMain curFragment = mCurrentFrameMain;
            switch (getCurMode()){
                case MODE_MEMBER:
                    if (mMemberFramePlaceOrder == null)
                    {
                        mMemberFramePlaceOrder = new FrameMainOrder();
                        tran.add(R.id.content_layout, mMemberFramePlaceOrder, MODE_MEMBER_STRING);
                    }
                    mCurrentFrameMain = mMemberFramePlaceOrder;
                    break;
                case MODE_SHOP:
                    if (mShopFramePlaceOrder == null)
                    {
                        mShopFramePlaceOrder =new FrameShopMain();
                        tran.add(R.id.content_layout, mShopFramePlaceOrder, MODE_SHOP_STRING);
                    }
                    mCurrentFrameMain = mShopFramePlaceOrder;
                    break;

            }
            if (curFragment!=null && mCurrentFrameMain!= null) {
                // commitAllowingStateLoss lets this run even after the instance state has been
                // saved, where commit would throw.
                tran.hide(curFragment).show(mCurrentFrameMain).commitAllowingStateLoss();
            }
        }

        // Runs even when the mode did not change, so the cache keys always match the current mode
        // after any request.
        init_cache_keys();
        if (mDrawerLayout!=null && mDrawerLayout.isDrawerOpen(left_menu_layout)) {
            mDrawerLayout.closeDrawer(left_menu_layout);
        }
    }

    /**再来一单（旧页面调用）：切换模式，数据交给当前页面在onResume中初始化*/
    public void init_again_bill_data(int type_face, BillInfo billInfo) {
        // The mode switch comes first, so the bill data below goes to the fragment that is shown
        // after the switch.
        changeMode(change_mode_againbill, billInfo);
        if (mCurrentFrameMain != null) {
            mCurrentFrameMain.originType = type_face;
            mCurrentFrameMain.againBillInfo = billInfo;
            mCurrentFrameMain.isAgainBill = true;
        }
    }

    public void clear_page_show_info() {
        // Only acts when the current fragment is a FrameMain; other fragment types are left as
        // they are.
        if (mCurrentFrameMain instanceof FrameMain) {
            ((FrameMain) mCurrentFrameMain).clearPageShowInfo();
        }
    }

    /**
     * Passes the tapped view's id, which changeMode compares with R.id.tv_mode_direct.
     */
    public void click_choose_direct(View view) {
        changeMode(change_mode_directorbee, view.getId());
    }

    /**
     * Same path as the direct button; changeMode tells the two apart by view id.
     */
    public void click_choose_beehive(View view) {
        changeMode(change_mode_directorbee, view.getId());
    }

    /**
     * Empty click handler; the tap has no effect here.
     */
    public void click_blank_block(View view){

    }

    /**
     * Opens the personal centre for a result with RC_OPEN_PERSONAL_CENTER.
     */
    public void click_user_header(View view) {
        Intent intent = new Intent(ActivityMain.this,ActivityPersonalCenter.class);
        startActivityForResult(intent, RC_OPEN_PERSONAL_CENTER);
    }

    public void click_share_award(View view){
        // Opens the recommend-reward web page with the shared web parameters and an empty title.
        Utils.load_web_page(ActivityMain.this, "", "recommend_reward.html", Utils.getWebParams());
    }

    /**
     * Starts at zero, so the first back press always sees a huge gap and shows the exit hint.
     */
    private long last_click_back_time = 0;
    /**
     * Back is handled in order: the current fragment may consume it, then an open drawer is
     * closed, then a second press within the time window exits. The gap is cut to whole seconds
     * before the test; for example, a second press 2500 ms later gives 2 and finishes, and 3900 ms
     * gives 3, which still finishes, so the window is just under 4 seconds. After finish() the
     * event still goes on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果为返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCurrentFrameMain != null && mCurrentFrameMain.keyBoardBack()) {
                return true;
            }

            if(mDrawerLayout.isDrawerOpen(left_menu_layout)){
                mDrawerLayout.closeDrawer(left_menu_layout);
                return true;
            }
            long gap_time = System.currentTimeMillis() - last_click_back_time;
            gap_time /= 1000;
            if (gap_time > 3) {
                last_click_back_time = System.currentTimeMillis();
                Toast.makeText(ActivityMain.this,
                        "再一次点击退出系统。",
                        Toast.LENGTH_LONG)
                        .show();
                return true;
            }else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Resets the shared static mode to member before teardown, so code reading getCurMode
        // after this sees member mode.
        init_app_settings();
        super.onDestroy();
    }

    /**
     * Opens the special-cooperation screen; like the other click_ handlers it takes the tapped
     * view.
     */
    public void onSpecialCooperate(View v){
        Intent intent = new Intent(ActivityMain.this,ActivitySpecialCooperate.class);
        startActivity(intent);
    }
}
