/*
 * Lets the user pick an address for an order from three sources: places near a center point, a
 * history list from the server, or a keyword search, optionally after choosing one of the cities
 * the server returns. onCreate binds the views, wires the listeners and runs initData, which reads
 * the launch intent to pick the history type and starts the history and nearby queries. Those
 * results land in cached lists that updateListData copies into the one list behind the
 * near/history ListView. Typed keywords drive an AMap POI search limited to the city shown in the
 * header, and tapping any entry copies it into an AddressInfo, puts it on the launch intent and
 * finishes. The city picker loads its list on first open, interleaves letter title rows, and uses
 * an A–Z sidebar built on the first window focus to jump within it.
 */
package sjz.cn.bill.placeorder.placeorder_old;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.adapter.AddressItemAdapter;
import sjz.cn.bill.placeorder.adapter.CityListAdapter;
import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.AddressInfo;
import sjz.cn.bill.placeorder.model.CityBean;
import sjz.cn.bill.placeorder.model.LocationBean;

/**
 * All picker state lives in fields shared by the listeners and the asynchronous callbacks. Each
 * callback therefore reads the UI as it is when it runs (header city name, search text, tab
 * colors), not as it was when its query started.
 */
public class SenderAddressDetailActivity extends BaseActivity {
    // 城市选择部分
    /*==========================================*/
    /*无字母标题的城市列表数据*/
    List<CityBean> mListCityNoTile;
    /*带字母标题的城市列表数据*/
    List<CityBean> mListCityAndTitle;
    /*城市列表数据*/
    List<CityBean> mListCity;
    /*城市列表展示数据*/
    List<CityBean> mListCityShowData;
    /*地址和历史列表数据*/
    List<LocationBean> mListData;
    /*地址和历史列表适配器*/
    AddressItemAdapter myNearAndHisAdapter;
    /*搜索列表数据*/
    List<LocationBean> mSearchListData;
    /*搜索列表适配器*/
    AddressItemAdapter mySearchAdapter;
    /*附近地址数据*/
    List<LocationBean> mNearListData;
    /*历史地址数据*/
    List<LocationBean> mHistoryListData;
    /*当前输入编辑框*/
    EditText metKeySearch;
    /* 取消布局*/
    LinearLayout mllCancel;
    /* 附近布局*/
    LinearLayout mllNearAddress;
    /* 历史布局*/
    LinearLayout mllHistoryAddress;

    /* 附近图标*/
    ImageView mivNearAddress;
    /*历史地址图标*/
    ImageView mivHistoryAddress;
    /*附近文字*/
    TextView mtvNearAddress;
    /*历史文字*/
    TextView mtvHistoryAddress;
    /*附近历史列表框*/
    ListView mNearHisListView;
    /*搜索列表框*/
    ListView mSearchListView;
    /*附近历史地址列表框父布局*/
    RelativeLayout mrlNearHisLayout;
    /*搜索布局*/
    RelativeLayout mrlSearchLayout;
    /*搜索图标提示布局*/
    RelativeLayout mrlSearchHint;
    /*城市列表框存在父布局*/
    RelativeLayout mrlCityList;
    /*选择城市布局*/
    RelativeLayout mrlCity;
    /**
     * Header showing the city that scopes both POI searches; doQueryAbout may overwrite it with
     * the located city.
     */
    TextView mtvCityName;
    ImageView mivCityName;
    /**
     * Holds the letter sidebar; hidden while the city filter has text and shown again when the
     * filter is emptied.
     */
    LinearLayout mllRightList;
    /* 选择城市输入框*/
    EditText metSearch;
    /**
     * The launch intent; itemCleck adds the chosen address to this same object and returns it as
     * the result.
     */
    Intent intent;

    /**
     * Reused for every selection; its fields are overwritten from the tapped LocationBean before
     * it is attached to the intent.
     */
    AddressInfo mSelectedAddressInfo = new AddressInfo();
    /**
     * Set from the face_tag extra in initData, and becomes null there if that extra is absent.
     */
    private String send_or_receive = "sender_address";
    private int id_history_address_type = 0;   //历史地址类型

    /*=================================*/
    /*城市列表框*/
    private ListView mCityListView = null;
    /*当前字母*/
    private TextView mCurrentGroupChar = null;
    /*右侧字母布局*/
    private LinearLayout mGroupLayout = null;
    /*每个字母的高度*/
    private int mGroupLetterHeight = 0;
    /*每个字母对应的城市索引*/
    private HashMap<String, Integer> mCurrentGroupLetterIndex = new HashMap<>();
    /* 列表适配器*/
    private CityListAdapter myCityListAdapter;
    /* 当前选择城市*/
    CityBean mCurSelectedCityBean = null;
    /**
     * Turns each city JSON object into a CityBean in dealWithCityList.
     */
    Gson mGson = new Gson();
    /**
     * A–Z sidebar letters, filled once by getAlphabet on the first window focus; the touch index
     * and the letter-to-row map both refer to positions in this list.
     */
    List<String> mListChar;
    /**
     * One sidebar TextView per entry of mListChar, in the same order, so a letter index also
     * selects its view here.
     */
    private List<TextView> mTextViewList = new ArrayList();
    /**
     * Index of the highlighted letter, or -1 when none is; hideCityList uses it to restore that
     * letter's background.
     */
    private int mSelectedLetterIndex = -1;
    /*首次获得焦点时创建右侧字母*/
    private boolean isFirst = true;
    /**
     * Progress overlay, shown only for a nearby query started with showProgress true and hidden
     * when that query answers or cannot start.
     */
    View mViewProgress;


    /**
     * initView must run before initListener and initData, because both use the views it looks up
     * and the queries started by initData update those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setSoftInputMode(
                /* 软键盘弹出时平移窗口 */
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        );

        setContentView(R.layout.activity_sender_address_detail);
        initView();
        initListener();
        initData();
    }

    /**
     * The location service and permission are checked only when no fix is cached, since
     * doQueryAbout cannot take a center point from the current location without one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (GDLocationClient.mCurrentAmapLocation == null) {
            Utils.checkLocServerEnabled(SenderAddressDetailActivity.this);
            Utils.checkLocPermissionIsGranted(SenderAddressDetailActivity.this);
        }

    }

    /**
     * 初始化数据文件
     */
    private void initData() {
        // Each adapter is bound to a list that is later cleared and refilled in place, never
        // reassigned, so notifyDataSetChanged keeps working; the near and history caches stay
        // separate and are copied in by updateListData.
        mNearListData = new ArrayList<>();
        mHistoryListData = new ArrayList<>();
        mListData = new ArrayList<>();
        myNearAndHisAdapter = new AddressItemAdapter(this, mListData);
        mNearHisListView.setAdapter(myNearAndHisAdapter);
        mSearchListData = new ArrayList<>();
        mySearchAdapter = new AddressItemAdapter(this, mSearchListData);
        mSearchListView.setAdapter(mySearchAdapter);


        mListCity = new ArrayList<>();
        mListCityAndTitle = new ArrayList<>();
        mListCityNoTile = new ArrayList<>();
        mListCityShowData = new ArrayList<>();
        mListChar = new ArrayList<>();

        myCityListAdapter = new CityListAdapter(this, mListCityShowData);
        mCityListView.setAdapter(myCityListAdapter);

        //获取intent中的面单类型
        intent = getIntent();
        if (intent != null) {
            // A missing face_tag leaves send_or_receive null, which reaches the last branch: the
            // common-address hint and the type from operation_address_type, defaulting to 0.
            send_or_receive = intent.getStringExtra("face_tag");
            // A sender screen keeps the layout's hint and history type 0.
            if ("sender_address".equals(send_or_receive)) {

            } else {
                if ("receiver_address".equals(send_or_receive)) {

                    metKeySearch.setHint("您要寄到哪儿");
                    id_history_address_type = 1;   //收件人地址
                } else {

                    metKeySearch.setHint("您的常用地址");
                    id_history_address_type = intent.getIntExtra("operation_address_type", 0);
                }

            }
            // History is fetched here once; the history tab fetches it again only while its cached
            // list is still empty.
            doQueryHistoryAddress();
        }
        // Only this first nearby search shows the progress overlay; refreshes from the tab or a
        // city change run without it.
        doQueryAbout(true);
    }


    /**
     * 初始化View
     */
    public void initView() {
        // Looks up every view by id; no other method may touch the view fields before this has
        // run.
        mrlCity = (RelativeLayout) findViewById(R.id.rl_city_name);
        mtvCityName = (TextView) findViewById(R.id.tv_city_name);
        mivCityName = (ImageView) findViewById(R.id.iv_city_mark);
        metKeySearch = (EditText) findViewById(R.id.et_address_search);
        mllCancel = (LinearLayout) findViewById(R.id.ll_cancel);
        mllNearAddress = (LinearLayout) findViewById(R.id.ll_near_address);
        mllHistoryAddress = (LinearLayout) findViewById(R.id.ll_history_address);
        mivNearAddress = (ImageView) findViewById(R.id.iv_near_address);
        mivHistoryAddress = (ImageView) findViewById(R.id.iv_history_address);
        mtvNearAddress = (TextView) findViewById(R.id.tv_near_address);
        mtvHistoryAddress = (TextView) findViewById(R.id.tv_history_address);

        mNearHisListView = (ListView) findViewById(R.id.list_view_address);
        mSearchListView = (ListView) findViewById(R.id.list_view_search_address);
        mrlNearHisLayout = (RelativeLayout) findViewById(R.id.rl_near_and_history_address);
        mrlSearchLayout = (RelativeLayout) findViewById(R.id.rl_city_search_result);
        mrlSearchHint = (RelativeLayout) findViewById(R.id.rl_search_icon_hint);
        mrlCityList = (RelativeLayout) findViewById(R.id.rl_city_list);
        metSearch = (EditText) findViewById(R.id.et_search);
        mllRightList = (LinearLayout) findViewById(R.id.ll_right_list);

        // 城市列表布局
        mCityListView = (ListView) findViewById(R.id.contactsList);
        mCurrentGroupChar = (TextView) findViewById(R.id.currentGroupLetter);
        mGroupLayout = (LinearLayout) findViewById(R.id.groupLettersLayout);
        mViewProgress = findViewById(R.id.progress_public_layout);
    }

    /**
     * 初始化事件监听
     */
    private void initListener() {
        //省市区选择事件
        mrlCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the picker highlights the header and requests the city list only while
                // none is loaded, so a failed or empty answer lets the next tap try again.
                mtvCityName.setTextColor(getResources().getColor(R.color.color_city_select));
                mivCityName.setImageResource(R.drawable.triangle_down_blue);
                mrlCityList.setVisibility(View.VISIBLE);
                if (mListCity.size() == 0) {
                    doQueryOpeningCity();
                }
            }
        });

        //取消按钮
        mllCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button first closes an open city picker; only when the picker is
                // already closed does it leave the screen without an address.
                if (mrlCityList.getVisibility() == View.VISIBLE) {
                    hideCityList();
                } else {
                    onBack(false, null);
                }
            }
        });
        //附近地址点击事件
        mllNearAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the tab styling, then shows the cached nearby places at once and starts
                // a refresh without the progress overlay.
                mllHistoryAddress.setBackgroundColor(getResources().getColor(R.color.background_gray));
                mtvHistoryAddress.setTextColor(Color.GRAY);
                mivHistoryAddress.setImageResource(R.drawable.history_clock_gray);

                mllNearAddress.setBackgroundColor(Color.WHITE);
                mtvNearAddress.setTextColor(Color.BLACK);
                mivNearAddress.setImageResource(R.drawable.near_mark_normal);

                updateListData(mNearListData);

                //更新附近地址列表
                doQueryAbout(false);
            }
        });
        // 历史地址点击事件
        mllHistoryAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the history tab as selected by turning its text black, which the history
                // callback tests with getDefaultColor before showing its answer; the cached list
                // is shown at once, even while a refetch of an empty cache is pending.
                mllNearAddress.setBackgroundColor(getResources().getColor(R.color.background_gray));
                mtvNearAddress.setTextColor(Color.GRAY);
                mivNearAddress.setImageResource(R.drawable.near_mark_gray);

                mllHistoryAddress.setBackgroundColor(Color.WHITE);
                mtvHistoryAddress.setTextColor(Color.BLACK);
                mivHistoryAddress.setImageResource(R.drawable.history_clock_normal);
                if (mHistoryListData.size() == 0) {
                    doQueryHistoryAddress();
                }


                updateListData(mHistoryListData);
            }
        });

        // 地址输入框输入事件
        metKeySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change starts a new asynchronous search; emptying the box only hides
                // the panel, and searches already running still answer.
                String keywords = s.toString().trim();
                if (keywords.length() == 0) {
                    mrlSearchLayout.setVisibility(View.GONE);
                    return;
                }
                // The search is scoped to the header city name at the moment of typing, and only
                // page 0 with up to 30 items is requested.
                String cityName = mtvCityName.getText().toString();
                PoiSearch.Query query = new PoiSearch.Query(keywords, "", cityName);
                query.setCityLimit(true);  //限制在当前城市
                query.setPageSize(30);
                query.setPageNum(0);
                PoiSearch poiSearch = new PoiSearch(SenderAddressDetailActivity.this, query);
                poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(PoiResult poiResult, int i) {
                        // Only status 1000 with at least one POI rebuilds the list; any other
                        // answer still shows the panel with the results it held before.
                        if (i == 1000 && poiResult != null && poiResult.getPois().size() > 0) {
                            // The box is checked again because it may have been emptied while the
                            // search ran; in that case the panel is hidden instead of showing
                            // results for the earlier text.
                            SenderAddressDetailActivity.this.hideCityList();
                            if (TextUtils.isEmpty(metKeySearch.getText())) {
                                mrlSearchLayout.setVisibility(View.GONE);
                                return;
                            }
                            mrlSearchLayout.setVisibility(View.VISIBLE);

                            // The list is rebuilt from scratch for each successful answer. POIs
                            // that fail checkLocationInfoIsComplete are dropped, and the detail is
                            // city + district + snippet, the same form used for nearby places.
                            mSearchListData.clear();
                            List<PoiItem> poiItems = poiResult.getPois();
                            for (int i1 = 0; i1 < poiItems.size(); i1++) {
                                PoiItem poiItem = poiItems.get(i1);
                                if (checkLocationInfoIsComplete(poiItem)) {
                                    String locationDetail = poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet();
                                    String userInputAddress = metKeySearch.getText().toString().trim();
                                    // Items must contain the box text as it is now, trimmed, in
                                    // their detail or title, matching the keywords of the query.
                                    if (locationDetail.contains(userInputAddress) || poiItem.getTitle().contains(userInputAddress)) {
                                        LocationBean locationBean = new LocationBean(poiItem.getTitle(), locationDetail, "", poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude(),
                                                poiItem.getProvinceName(), poiItem.getCityName(), poiItem.getAdName());
                                        mSearchListData.add(locationBean);
                                    }
                                }
                            }
                            mySearchAdapter.notifyDataSetChanged();
                        } else {
                            mrlSearchLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onPoiItemSearched(PoiItem poiItem, int i) {

                    }
                });
                poiSearch.searchPOIAsyn();

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redraws the search list after every edit, before any asynchronous answer has
                // arrived.
                mySearchAdapter.notifyDataSetChanged();
            }
        });

        //列表点击选择添加发件人事件
        mNearHisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each ListView passes its own backing list, so the position selects the entry the
                // user sees.
                itemCleck(mListData, position);
            }
        });
        //搜索点击选择添加发件人数据
        mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemCleck(mSearchListData, position);
            }
        });
        //省市县内搜索事件
        metSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty filter builds a flat list of city rows without titles. A city
                // matches when its name contains the text, when its upper-cased pinyin contains
                // the upper-cased text, or when its abbreviation equals the text ignoring case.
                // For example, 'bei' matches a pinyinLetter of 'BEIJING' through 'BEI', while the
                // abbreviation must match as a whole. The sidebar is hidden because its positions
                // refer to the titled list.
                List<CityBean> tmpList = new ArrayList<>();
                int inputTextLength = s.length();
                if (inputTextLength > 0) {
                    String keyStr = s.toString();
                    for (int i = 0; i < mListCityAndTitle.size(); i++) {
                        CityBean cityBean = mListCityAndTitle.get(i);
                        if (!cityBean.isTitle) {
                            boolean isOK = false;
                            if (cityBean.name.indexOf(keyStr) != -1) {
                                isOK = true;
                            } else if (cityBean.pinyinLetter.indexOf(keyStr.toUpperCase()) != -1) {
                                isOK = true;
                            } else if (cityBean.abbrLetter.equalsIgnoreCase(keyStr)) {
                                isOK = true;
                            }
                            if (isOK) {
                                tmpList.add(cityBean);
                            }
                        }
                    }
                    mListCityNoTile = tmpList;
                    updataCityList(mListCityNoTile);
                    mllRightList.setVisibility(View.GONE);
                    mrlSearchHint.setVisibility(View.GONE);
                } else {
                    // An empty filter restores the titled list and the sidebar, so the stored
                    // letter positions match the rows again.
                    mrlSearchHint.setVisibility(View.VISIBLE);
                    mllRightList.setVisibility(View.VISIBLE);
                    updataCityList(mListCityAndTitle);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mListCityShowData, which holds whichever list is on screen,
                // filtered or titled; tapping a title row does nothing.
                CityBean cityBean = mListCityShowData.get(position);
                if (!cityBean.isTitle) {
                    hideCityList();
                    mCurSelectedCityBean = cityBean;
                    mtvCityName.setText(cityBean.name);
                    // Clearing the filter fires the filter watcher's empty branch, which restores
                    // the titled list and sidebar for the next time the picker opens.
                    metSearch.setText("");
                    // The previous city's nearby places are dropped before the new city's search.
                    if (mNearListData != null) {
                        mNearListData.clear();
                        if (mtvNearAddress.getTextColors() == ColorStateList.valueOf(Color.BLACK))
                            updateListData(mNearListData);
                    }
                    // doQueryAbout then centers on this city's stored coordinates, unless the
                    // city's name is part of the located city's name, in which case the current
                    // position is used.
                    doQueryAbout(false);
                }
            }
        });

    }


    /**
     * 右侧字母的触摸事件
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Maps the finger's y offset to a letter by integer division. With a 520 px bar and 26
            // letters each letter is 20 px, so y = 95 gives index 4, 'E'. Because division
            // truncates toward zero, y between -19 and 0 still gives 0. Indexes outside the list
            // are ignored below.
            int letterIndex = (int) event.getY() / mGroupLetterHeight;
            //加上范围判断，否则手指滑出touch事件范围后有可能崩溃
            if (letterIndex > -1 && letterIndex < mListChar.size()) {
                String key = mListChar.get(letterIndex);
                // A letter with no city title has no map entry, so the list stays where it is, but
                // the letter is still shown in the middle.
                if (mCurrentGroupLetterIndex.containsKey(key)) {
                    int position = mCurrentGroupLetterIndex.get(key);
                    mCityListView.setSelectionFromTop(position, 0);
                }
                //显示中间的当前字母
                mCurrentGroupChar.setVisibility(View.VISIBLE);
                mCurrentGroupChar.setText(mListChar.get(letterIndex));
            }
            // ACTION_UP clears every highlight and hides the middle letter; MOVE and DOWN
            // highlight the touched letter only when its index is in range and otherwise change
            // nothing.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    //重置字母背景并隐藏当前字母
                    setSelectedBackGround(-1);
                    mCurrentGroupChar.setVisibility(View.INVISIBLE);
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_DOWN:
                    //加上范围判断，否则手指滑出touch事件范围后有可能崩溃
                    if (0 <= letterIndex && letterIndex < mListChar.size()) {
                        //设置字母列表的背景
                        setSelectedBackGround(letterIndex);
                        break;
                    }
                default:
                    break;
            }
            // Returning true keeps the sidebar receiving the MOVE and UP events of the same
            // gesture.
            return true;
        }
    };

    /**
     * 隐藏城市列表
     */
    private void hideCityList() {
        // Restores the header's closed look and resets the background of the highlighted letter;
        // mSelectedLetterIndex keeps its value.
        mrlCityList.setVisibility(View.GONE);
        mtvCityName.setTextColor(Color.BLACK);
        mivCityName.setImageResource(R.drawable.triangle_up_gray);

        //重置字母背景
        if (mSelectedLetterIndex >= 0 && mSelectedLetterIndex < mTextViewList.size())
            mTextViewList.get(mSelectedLetterIndex).setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_city_letter));
    }

    /**
     * 选择地址
     */
    private void itemCleck(List<LocationBean> listData, int position) {
        // Copies the tapped entry into the shared AddressInfo; latitude and longitude are narrowed
        // to float, which keeps about seven significant digits.
        LocationBean locationBean = listData.get(position);
        mSelectedAddressInfo.location = locationBean.getLocationTitle();
        mSelectedAddressInfo.locationDetail = locationBean.getLocationDetail();
        mSelectedAddressInfo.userInputAddress = locationBean.getUserInputAddress();
        mSelectedAddressInfo.latitude = (float) locationBean.getLatitude();
        mSelectedAddressInfo.longitude = (float) locationBean.getLongitude();
        mSelectedAddressInfo.province = locationBean.getProvince();
        mSelectedAddressInfo.city = locationBean.getCity();
        mSelectedAddressInfo.area = locationBean.getArea();
        "sender_address".equals(send_or_receive);
        // The launch intent goes back as the result, carrying the address under location_info.
        intent.putExtra("location_info", mSelectedAddressInfo);

        onBack(true, intent);
    }


    /**
     * Searches places of the configured type within 3000 m of a center point, sorted by distance.
     * The center is the cached location unless the header city is not part of the located city's
     * name. In that case the chosen city's center is used, or, when no city was chosen, the header
     * switches to the located city and the located point is kept.
     */
    private void doQueryAbout(boolean showProgress) {

        String city = mtvCityName.getText().toString();

        // Without a cached location amapCity stays empty, so any non-empty header takes the
        // chosen-city branch. For example, a located 'Shijiazhuang Shi' contains the header
        // 'Shijiazhuang', so the current position is used.
        String amapCity = "";
        LatLonPoint centerPoint = null;
        //直接使用缓存的位置进行查找
        if (GDLocationClient.mCurrentAmapLocation != null) {
            amapCity = GDLocationClient.mCurrentAmapLocation.getCity();
            centerPoint = new LatLonPoint(GDLocationClient.mCurrentAmapLocation.getLatitude(), GDLocationClient.mCurrentAmapLocation.getLongitude());
        }
        //检查amapCity是否包含 city,是的话直接查询,否则查询选择的城市
        if (amapCity.indexOf(city) == -1) {
            if (mCurSelectedCityBean != null) {
                centerPoint = new LatLonPoint(Double.parseDouble(mCurSelectedCityBean.centerLatitude), Double.parseDouble(mCurSelectedCityBean.centerLongitude));
            } else {
                if (GDLocationClient.mCurrentAmapLocation != null) {
                    mtvCityName.setText(GDLocationClient.mCurrentAmapLocation.getCity());
                    city = GDLocationClient.mCurrentAmapLocation.getCity();
                }
            }
        }


        // A null center means there is neither a cached location nor a chosen city; the overlay is
        // hidden and no search starts.
        if (centerPoint == null) {
            Toast.makeText(SenderAddressDetailActivity.this, "没有获取到位置信息", Toast.LENGTH_SHORT).show();
            mViewProgress.setVisibility(View.GONE);
            return;
        }
        String type = getString(R.string.address_search_type);
        PoiSearch.Query query = new PoiSearch.Query("", type, city);
        query.setCityLimit(true);  //限制在当前城市
        query.setPageSize(100);
        query.setPageNum(0);
        query.setDistanceSort(true);//需对周边结果进行排序
        PoiSearch poiSearch = new PoiSearch(SenderAddressDetailActivity.this, query);
        // The bound is a 3000 m circle around the center; the callback accepts only results that
        // carry a bound.
        poiSearch.setBound(new PoiSearch.SearchBound(centerPoint, 3000));
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                mViewProgress.setVisibility(View.GONE);
                // Failed answers and answers without a bound leave mNearListData untouched.
                if (i == AMapException.CODE_AMAP_SUCCESS && poiResult != null && poiResult.getBound() != null) {
                    List<PoiItem> poiItems = poiResult.getPois();
                    for (int i1 = 0; i1 < poiItems.size(); i1++) {
                        if (mNearListData == null)
                            mNearListData = new ArrayList<>();
                        // The list is cleared at the first item, inside the loop, so a result with
                        // no POIs keeps the previous nearby list instead of emptying it.
                        if (i1 == 0)
                            mNearListData.clear();

                        PoiItem poiItem = poiItems.get(i1);
                        if (checkLocationInfoIsComplete(poiItem)) {
                            String locationDetail = poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet();
                            LocationBean locationBean = new LocationBean(poiItem.getTitle(), locationDetail, "", poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude(),
                                    poiItem.getProvinceName(), poiItem.getCityName(), poiItem.getAdName());
                            mNearListData.add(locationBean);
                            Log.i("doi", "onPoiSearched: " + poiItem.getProvinceName() + "\t" + poiItem.getCityName() + "\t" + poiItem.getAdName());
                        }
                    }
                    if (mtvNearAddress.getTextColors() == ColorStateList.valueOf(Color.BLACK))
                        updateListData(mNearListData);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        // The overlay is shown after the asynchronous search starts, and the callback hides it.
        poiSearch.searchPOIAsyn();
        if (showProgress)
            mViewProgress.setVisibility(View.VISIBLE);

    }


    /**
     * Copies the given cache into mListData instead of handing the cache to the adapter, so later
     * edits to the near or history cache appear only after another call.
     */
    private void updateListData(List<LocationBean> listData) {
        mListData.clear();
        mListData.addAll(listData);
        myNearAndHisAdapter.notifyDataSetChanged();
    }


    /**
     * Copies into the adapter's list, so the source list keeps its own contents and the titled
     * list can be shown again after filtering.
     */
    private void updataCityList(List<CityBean> listData) {
        mListCityShowData.clear();
        mListCityShowData.addAll(listData);
        myCityListAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the result, with the given intent when hasData is true and without data otherwise, then
     * finishes.
     */
    public void onBack(boolean hasData, Intent sendResult) {
        if (hasData)
            setResult(Activity.RESULT_CANCELED, sendResult);
        else
            setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent
            event) {
        // The back key leaves without an address before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack(false, null);
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Posts the get_history_address request with the current history type as addressType; a
     * receiver screen, for example, sends 1.
     */
    private void doQueryHistoryAddress() {
        String postDataTemplate = "{\n" +
                "    \"interface\": \"get_history_address\",\n" +
                "    \"addressType\": %d\n" +
                "}";
        String postData = String.format(postDataTemplate, id_history_address_type);


        TaskHttpPost myTask = new TaskHttpPost(SenderAddressDetailActivity.this, postData, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                // A null answer is reported with a toast, while a non-zero returnCode is ignored
                // without a message.
                if (result == null) {
                    Toast.makeText(SenderAddressDetailActivity.this, "查询历史位置失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int returnCode = jsonObject.getInt("returnCode");
                    if (returnCode == 0) {
                        mHistoryListData.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = (JSONObject) jsonArray.get(i);
                            // lngAndLat holds 'longitude,latitude': element 1 becomes the latitude
                            // and element 0 the longitude, so '114.5,38.0' gives latitude 38.0.
                            // Entries that do not split into exactly two parts are skipped.
                            String lngAndLat = item.getString("lngAndLat");
                            String[] lngAndLatArry = lngAndLat.split(",");
                            if (lngAndLatArry.length == 2) {
                                LocationBean locationBean = new LocationBean(item.getString("location"), item.getString("locationDetail"), item.getString("userInputAddress"),
                                        Double.parseDouble(lngAndLatArry[1]), Double.parseDouble(lngAndLatArry[0]),
                                        item.getString("province"), item.getString("city"), item.getString("area"));
                                // The history list is cleared before each successful answer, so
                                // repeated queries do not duplicate entries.
                                mHistoryListData.add(locationBean);
                            }
                        }
                        // The answer is shown only while the history tab is selected, judged by
                        // its black text; otherwise it waits in mHistoryListData until the tab is
                        // clicked.
                        if (mtvHistoryAddress.getTextColors().getDefaultColor() == Color.BLACK)
                            updateListData(mHistoryListData);

                    }

                } catch (JSONException e) {
                    // A missing field ends the loop, leaving the entries parsed so far in the
                    // cleared history list without showing them.
                    e.printStackTrace();
                }
            }
        });
        myTask.execute();
    }

    /**
     * 判断数据是否完整
     *
     * @param poiItem POI对象
     * @return 数据完整时返回true
     */
    private boolean checkLocationInfoIsComplete(PoiItem poiItem) {
        // Rejects POIs missing any field that the list rows and AddressInfo use; once these are
        // non-null, the joined detail can be empty only if city, district and snippet are all
        // empty strings.
        if (poiItem.getTitle() == null || poiItem.getProvinceName() == null || poiItem.getCityName() == null
                || poiItem.getAdName() == null || poiItem.getSnippet() == null || poiItem.getLatLonPoint() == null)
            return false;

        // 城市、区县和地址拼接后为空的不显示
        String locationDetail = poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet();
        if (TextUtils.isEmpty(locationDetail)) {
            return false;
        }
        return true;
    }


    private void doQueryOpeningCity() {
        String postData = String.format("{\"interface\":\"query_opening_city\"}");
        TaskHttpPost myTask = new TaskHttpPost(SenderAddressDetailActivity.this, postData, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                // A null answer or a non-zero returnCode leaves mListCity empty, so the next tap
                // on the header asks again.
                if (result == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int returnCode = jsonObject.getInt("returnCode");
                    if (returnCode == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        dealWithCityList(jsonArray);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        myTask.execute();
    }

    /**
     * 处理城市列表
     */
    private void dealWithCityList(JSONArray jsonArray) {
        // Each element becomes a CityBean through Gson, and pinyinLetter is upper-cased once here
        // so the filter can compare it with upper-cased input; an element that cannot be read is
        // skipped.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                CityBean cityBean = mGson.fromJson(jsonObject.toString(), CityBean.class);
                cityBean.pinyinLetter = cityBean.pinyinLetter.toUpperCase();
                mListCity.add(cityBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Adds each city plus one title row per distinct non-empty firstLetter, using contains
        // (CityBean's equals) to skip duplicates, then sorts with CityBean's own ordering.
        for (int i = 0; i < mListCity.size(); i++) {
            CityBean cityBean = mListCity.get(i);

            if (!mListCityAndTitle.contains(cityBean))
                mListCityAndTitle.add(cityBean);
            String letter = cityBean.firstLetter;
            if (!TextUtils.isEmpty(letter)) {
                CityBean cityBeanTiltle = new CityBean(letter, letter, letter);
                cityBeanTiltle.isTitle = true;
                if (!mListCityAndTitle.contains(cityBeanTiltle))
                    mListCityAndTitle.add(cityBeanTiltle);
            }
        }
        Collections.sort(mListCityAndTitle);
        // Records, for each sidebar letter, the position of the first title row with that
        // firstLetter; letters without cities get no entry. Only letters already in mListChar are
        // mapped, so this depends on the sidebar having been built on the first window focus.
        for (int i = 0; i < mListChar.size(); i++) {
            for (int j = 0; j < mListCityAndTitle.size(); j++) {
                CityBean cityBean = mListCityAndTitle.get(j);
                if (cityBean.isTitle && mListChar.get(i).equalsIgnoreCase(cityBean.firstLetter)) {
                    mCurrentGroupLetterIndex.put(mListChar.get(i), j);
                    break;
                }
            }
        }

        updataCityList(mListCityAndTitle);
    }

    /**
     * 生成A-Z字母列表
     */
    private void getAlphabet() {
        // Appends the 26 letters; it is called only on the first window focus, so the list is
        // filled once.
        for (char c = 'A'; c <= 'Z'; c++) {
            mListChar.add(String.valueOf(c));
        }
    }

    /**
     * 设置字母背景
     */
    private void setSelectedBackGround(int selectedLetterIndex) {
        // Passing -1 matches no index, so every letter returns to a white background with black
        // text.
        mSelectedLetterIndex = selectedLetterIndex;
        for (int i = 0; i < mTextViewList.size(); i++) {
            TextView textView = mTextViewList.get(i);
            if (i == selectedLetterIndex) {
                textView.setBackgroundResource(R.drawable.bg_city_letter_press);
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setBackgroundColor(Color.WHITE);
                textView.setTextColor(Color.BLACK);
            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The layout height is known only after the window is laid out, so the sidebar is built on
        // the first focus rather than in onCreate; a 520 px bar, for example, gives 20 px per
        // letter.
        if (isFirst) {
            isFirst = false;
            getAlphabet();
            mGroupLetterHeight = mGroupLayout.getHeight() / mListChar.size();

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    mGroupLetterHeight);

            // Every letter gets the same fixed height, so the touch listener's y-by-height
            // division lines up with the views; the listener is attached to the whole layout, not
            // to each letter.
            for (int i = 0; i < mListChar.size(); i++) {
                TextView letter = new TextView(this);
                mTextViewList.add(letter);
                letter.setLayoutParams(layoutParams);
                letter.setPadding(20, 0, 20, 0);
                letter.setText(mListChar.get(i));
                letter.setTextColor(Color.BLACK);
                letter.setTextSize(12);
                mGroupLayout.addView(letter);
                mGroupLayout.setOnTouchListener(mTouchListener);
            }
        }
    }

}
