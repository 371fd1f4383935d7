/*
 * Lets the user pick a city and hands it back to the calling screen as a "city" extra with
 * RESULT_OK. On start it sends two requests: one fills the hot-city grid and one fills the full
 * city list. dealWithCityList turns the full list into a sorted list with letter title rows and
 * maps each letter to the position of its title. The list's header shows the located city and the
 * hot-city grid. Typing in the search box swaps the list for matching cities only. The right-hand
 * letter bar is built on first window focus and scrolls the list to the touched letter.
 */
package sjz.cn.bill.placeorder.shop.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.adapter.CityListAdapter;
import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.CityBean;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.mybox_activitybuybox.model.HotCity;
import sjz.cn.bill.placeorder.shop.adapter.AdapterGlHotCity;

/**
 * 选择地址（城市）
 */
public class ShopActivityChooseCity extends BaseActivity {
    /**
     * Header row of the list holding the located-city line, the retry button, the loading GIF and
     * the hot-city grid; it is removed from the list while a search is active.
     */
    View mHeaderView;
    TextView mtvCurCity, mtvRetryLocate;
    GifImageView mGifLocationLoading;
    GridView mGridViewHotCity;

    RelativeLayout mrlCityList, mrlSearchHint;
    EditText metSearch;
    LinearLayout mllRightList;

    AdapterGlHotCity mAdapaterHotCity;//热门城市
    List<HotCity> mListGdHotCityData;
    List<CityBean> mListCity;
    List<String> mListChar;//城市首字母列表

    /**
     * The exact list instance the city adapter reads; it is only changed in place by
     * updataCityList, so the adapter never needs a new list.
     */
    List<CityBean> mListCityShowData;
    /**
     * Results of the most recent non-empty search: cities only, with no title rows.
     */
    List<CityBean> mListCityNoTile;
    /**
     * The full sorted list of cities plus one title row per first letter, used whenever the search
     * box is empty.
     */
    List<CityBean> mListCityAndTitle;

    private CityListAdapter myCityListAdapter;//当前显示数据

    //整理数据并实现点击
    private ListView mCityListView = null;

    //设置首字母和悬停部分
    private TextView mCurrentGroupChar = null;
    /**
     * Vertical bar that holds one TextView per letter; its measured height sets
     * mGroupLetterHeight.
     */
    private LinearLayout mGroupLayout = null;
    /**
     * Pixel height of each letter cell, found by integer division of the bar height by the letter
     * count.
     */
    private int mGroupLetterHeight = 0;
    /**
     * Maps a letter to the index of its title row in mListCityAndTitle, not counting the header;
     * letters with no cities have no key.
     */
    private HashMap<String, Integer> mCurrentGroupLetterIndex = new HashMap<String, Integer>();
    CityBean mCurSelectedCityBean = null;
    private int mHeaderViewHeight = 0;

    Gson mGson = new Gson();
    /**
     * Letter TextViews in the same order as mListChar, so a touch index is also an index into this
     * list.
     */
    private List<TextView> mTextViewList = new ArrayList();//右边所有textview

    private int mSelectedLetterIndex = -1;
    /**
     * Lets onWindowFocusChanged build the letter bar once, on the first focus change, when the
     * layout has been measured.
     */
    private boolean isFirst = true; // 判断是否是Oncreat里面
    View mViewProgress;

    /**
     * The order matters: listeners need the views from initView, and initData binds the adapters
     * and starts the network requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode keeps the list and search box visible above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.shop_activity_choose_city);

        initView();
        initListener();
        initData();
    }

    /**
     * These checks run only while no location is cached, so they repeat on every resume until one
     * arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (GDLocationClient.mCurrentAmapLocation == null) {
            Utils.checkLocServerEnabled(ShopActivityChooseCity.this);
            Utils.checkLocPermissionIsGranted(ShopActivityChooseCity.this);
        }
    }

    public void initView() {
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.shop_receive_address_choosecity_lv_header, null);
        mtvCurCity = (TextView) mHeaderView.findViewById(R.id.tv_shopcity_curcity);
        mtvRetryLocate = (TextView) mHeaderView.findViewById(R.id.tv_shopcity_retry_location);
        mGifLocationLoading = (GifImageView) mHeaderView.findViewById(R.id.iv_gif_shop_locate_loading);
        mGridViewHotCity = (GridView) mHeaderView.findViewById(R.id.gv_shopcity_hotcity);

        mrlCityList = (RelativeLayout) findViewById(R.id.rl_city_list);//城市列表
        mrlSearchHint = (RelativeLayout) findViewById(R.id.rl_search_icon_hint);//搜索框提示信息
        metSearch = (EditText) findViewById(R.id.et_search);//搜索框

        mllRightList = (LinearLayout) findViewById(R.id.ll_right_list);
        mCityListView = (ListView) findViewById(R.id.contactsList);
        mCurrentGroupChar = (TextView) findViewById(R.id.currentGroupLetter);
        mGroupLayout = (LinearLayout) findViewById(R.id.groupLettersLayout);

        // The header is added here, before initData calls setAdapter; older Android versions
        // require that order for header views.
        mCityListView.addHeaderView(mHeaderView);
        mViewProgress = findViewById(R.id.progress_public_layout);
    }

    private void initListener() {
        //监听搜索
        metSearch.addTextChangedListener(new TextWatcher() {
            // Runs on each keystroke and rebuilds the result from mListCityAndTitle, so deleting
            // characters widens the match again.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                List<CityBean> list = new ArrayList();
                if (s.length() > 0) {//按关键字过滤城市列表
                    String strS = s.toString();
                    for (int i = 0; i < mListCityAndTitle.size(); i++) {
                        CityBean cityBean = mListCityAndTitle.get(i);
                        if (cityBean.isTitle) {
                            continue;
                        }
                        // A city matches on a substring of its name, a substring of its pinyin
                        // (stored uppercase, so the query is uppercased; "sh" is searched as
                        // "SH"), or an abbreviation equal to the query ignoring case.
                        if (cityBean.name.indexOf(strS) != -1
                                || cityBean.pinyinLetter.indexOf(strS.toUpperCase()) != -1
                                || cityBean.abbrLetter.equalsIgnoreCase(strS)) {
                            list.add(cityBean);
                        }
                    }
                    mListCityNoTile = list;
                    updataCityList(mListCityNoTile);
                    // While results show, the header and letter bar are hidden, because letter
                    // positions refer to the full list, not to the results.
                    setHeaderViewShowHide(false);
                    mllRightList.setVisibility(View.GONE);
                    mrlSearchHint.setVisibility(View.GONE);
                } else {//还原
                    mrlSearchHint.setVisibility(View.VISIBLE);
                    setHeaderViewShowHide(true);
                    mllRightList.setVisibility(View.VISIBLE);
                    updataCityList(mListCityAndTitle);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // The empty click handler stops taps on the header's blank areas from reaching the list's
        // item-click listener.
        mHeaderView.setOnClickListener(new View.OnClickListener() {//阻止事件向下传递
            @Override
            public void onClick(View view) {
            }
        });

        mtvRetryLocate.setOnClickListener(new View.OnClickListener() {//点击重新定位
            @Override
            public void onClick(View view) {
                // Shows the loading GIF for one second and then restores the button. The handler
                // only reads the cached location and changes the text only if one exists.
                mGifLocationLoading.setVisibility(View.VISIBLE);
                mtvRetryLocate.setVisibility(View.GONE);
                mtvRetryLocate.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGifLocationLoading.setVisibility(View.GONE);
                        mtvRetryLocate.setVisibility(View.VISIBLE);
                    }
                }, 1000);
                if (GDLocationClient.mCurrentAmapLocation != null) {
                    mtvCurCity.setText(GDLocationClient.mCurrentAmapLocation.getCity());
                }
            }
        });

        //点击热门城市跳转页面
        mGridViewHotCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no header row, so the position indexes mListGdHotCityData directly.
                HotCity hotCity = mListGdHotCityData.get(position);

                // The returned bean carries only the name and center coordinates; other fields
                // stay at their defaults.
                CityBean cityBean = new CityBean();
                cityBean.name = hotCity.getRegionName();
                cityBean.centerLatitude = hotCity.getCenterLatitude();
                cityBean.centerLongitude = hotCity.getCenterLongitude();

                Intent intent = new Intent();
                intent.putExtra("city", cityBean);
                onBack(true, intent);
            }
        });

        mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // List positions include header rows. Subtracting the header count makes a tap on
                // the header give a negative index, which the bounds check below rejects.
                int index = position - mCityListView.getHeaderViewsCount();
                if (index < 0 || index >= mListCityShowData.size()) {
                    return;
                }
                CityBean cityBean = mListCityShowData.get(index);
                // Title rows are letter separators, so tapping one does nothing.
                if (cityBean.isTitle) {
                    return;
                }
                mCurSelectedCityBean = cityBean;
                Intent intent = new Intent();
                intent.putExtra("city", mCurSelectedCityBean);
                onBack(true, intent);
            }
        });
    }

    /**
     * Showing the header adds it only when the list has none, so repeated calls never add it
     * twice. Hiding uses removeHeaderView, which just returns false when the header is absent.
     */
    private void setHeaderViewShowHide(boolean isShow) {
        // The height is read once, on the first call, while the header is still attached.
        if (mHeaderViewHeight == 0) {
            mHeaderViewHeight = mHeaderView.getHeight();
        }
        if (isShow) {//显示
            if (mCityListView.getHeaderViewsCount() == 0) {
                mCityListView.addHeaderView(mHeaderView);
            }
        } else {//隐藏
            mCityListView.removeHeaderView(mHeaderView);
        }
    }

    /**
     * All lists start empty so the search watcher and touch handler can run before any response
     * arrives.
     */
    private void initData() {
        mListGdHotCityData = new ArrayList();
        mAdapaterHotCity = new AdapterGlHotCity(this, mListGdHotCityData);
        mGridViewHotCity.setAdapter(mAdapaterHotCity);

        mListCity = new ArrayList();
        mListChar = new ArrayList();
        mListCityAndTitle = new ArrayList();
        mListCityNoTile = new ArrayList();

        mListCityShowData = new ArrayList();//设置首次显示数据
        myCityListAdapter = new CityListAdapter(ShopActivityChooseCity.this, mListCityShowData);
        mCityListView.setAdapter(myCityListAdapter);

        // The two requests are independent and may finish in either order; hot cities only feed
        // the grid.
        doQueryHotCity();//请求获取热门城市数据

        doQueryOpeningCity();//请求获取所有城市数据
    }

    /**
     * Copies the data into the adapter's list instead of replacing the reference, because the
     * adapter keeps the list instance it was given. Callers must pass a list other than
     * mListCityShowData, since clear() runs first.
     */
    private void updataCityList(List<CityBean> data) {
        mListCityShowData.clear();
        mListCityShowData.addAll(data);
        myCityListAdapter.notifyDataSetChanged();
    }

    // 点击事件点击返回
    public void clickShopChooseCityBack(View v) {
        onBack(false, null);
    }

    /**
     * Without hasdata no result is set, so the caller receives the activity's default result and
     * no city.
     */
    public void onBack(boolean hasdata, Intent intent) {
        if (hasdata) {
            setResult(Activity.RESULT_OK, intent);
        }
        ShopActivityChooseCity.this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves without a result; super then handles the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack(false, null);
        }
        return super.onKeyDown(keyCode, event);
    }

    //请求热门城市列表
    private void doQueryHotCity() {
        // Asks for at most 9 hot cities.
        String jsonStr = new RequestBody().addParams("interface", "query_hot_cities").addParams("maxCount", 9).getDataString();
        TaskHttpPost task = new TaskHttpPost(ShopActivityChooseCity.this, jsonStr, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String json) {
                // An empty response shows a network-error toast. A non-zero returnCode or
                // malformed JSON leaves the grid empty and shows nothing.
                if (TextUtils.isEmpty(json)) {
                    MyToast.showToast(mBaseContext, mBaseContext.getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject js = new JSONObject(json);
                    int returnCode = js.getInt("returnCode");
                    if (returnCode == 0) {
                        JSONArray jsArray = js.getJSONArray("list");
                        for (int i = 0; i < jsArray.length(); i++) {
                            HotCity hotCity = new Gson().fromJson(jsArray.get(i).toString(), HotCity.class);
                            // Entries are appended to the list the grid adapter already holds, so
                            // one notifyDataSetChanged refreshes the grid.
                            mListGdHotCityData.add(hotCity);
                        }
                        mAdapaterHotCity.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute();
    }

    //请求开放城市列表
    private void doQueryOpeningCity() {
        String jsonStr = String.format("{\"interface\":\"query_opening_city\"}");
        // mViewProgress is passed to the task here, unlike the hot-city request, which passes
        // null.
        TaskHttpPost task = new TaskHttpPost(this, jsonStr, null, mViewProgress, new PostCallBack() {
            @Override
            public void onSuccess(String json) {
                // A null response returns silently; no toast is shown, unlike the hot-city
                // request.
                if (json == null) {
                    return;
                }
                try {
                    JSONObject js = new JSONObject(json);
                    int returnCode = 0;
                    returnCode = js.getInt("returnCode");
                    if (returnCode == 0) {
                        JSONArray jsArray = js.getJSONArray("list");
                        dealWithCityList(jsArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute();
    }

    /**
     * Builds the data behind the city list in three steps: parse and normalise the cities, add
     * title rows and sort, then index each letter's title row.
     */
    private void dealWithCityList(JSONArray jsArray) {
        for (int i = 0; i < jsArray.length(); i++) {
            try {
                JSONObject obj = (JSONObject) jsArray.get(i);
                CityBean cityBean = mGson.fromJson(obj.toString(), CityBean.class);
                // Uppercasing lets the search compare an uppercased query and lets title rows
                // built from firstLetter group cities whatever case the server sends.
                cityBean.firstLetter = cityBean.firstLetter.toUpperCase();
                cityBean.pinyinLetter = cityBean.pinyinLetter.toUpperCase();
                mListCity.add(cityBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < mListCity.size(); i++) {
            CityBean cityBean = mListCity.get(i);
            // contains relies on CityBean.equals, so a city equal to one already added is skipped.
            if (!mListCityAndTitle.contains(cityBean)) {
                mListCityAndTitle.add(cityBean);
            }
            String firstWord = cityBean.firstLetter;
            if (!TextUtils.isEmpty(firstWord)) {
                // A title row uses the letter for all three constructor values and is marked
                // isTitle. The contains check adds one title per distinct letter.
                CityBean title = new CityBean(firstWord, firstWord, firstWord);
                title.isTitle = true;
                if (!mListCityAndTitle.contains(title)) {
                    mListCityAndTitle.add(title);
                }
            }
        }

        // The order of cities and title rows comes from CityBean's own compareTo.
        Collections.sort(mListCityAndTitle);
        // mListChar is filled by getAlphabet here if onWindowFocusChanged has not filled it yet,
        // so letters are always indexed when the city list arrives.
        getAlphabet();
        // For each letter, the first matching title row in the sorted list is stored. For example,
        // a "B" title at index 5 gives "B" -> 5, and touching B scrolls to 5 plus the header
        // count.
        for (int i = 0; i < mListChar.size(); i++) {
            for (int j = 0; j < mListCityAndTitle.size(); j++) {
                CityBean cityBean = mListCityAndTitle.get(j);
                if (cityBean.isTitle) {
                    if (mListChar.get(i).equalsIgnoreCase(cityBean.firstLetter)) {
                        mCurrentGroupLetterIndex.put(mListChar.get(i), j);
                        break;
                    }
                }
            }
        }
        // The full list is shown only after sorting and indexing, so positions in the map match
        // what the adapter shows.
        updataCityList(mListCityAndTitle);
    }


    //构造首字母列表
    private void getAlphabet() {
        // The guard makes repeated calls harmless: whichever of this method's two callers runs
        // first fills it, with the 26 letters A to Z.
        if (!mListChar.isEmpty()) {
            return;
        }
        for (char i = 'A'; i <= 'Z'; i++) {
            mListChar.add(String.valueOf(i));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bar height is only known after layout, which is why this work waits for the first
        // focus change rather than onCreate.
        if (isFirst) {
            isFirst = false;
            getAlphabet();
            // 设置 右部首字母列表的高度

            // 获取每个Item的高度
            mGroupLetterHeight = (mGroupLayout.getHeight() / mListChar.size());
            // 设置容纳每个字母的容器
            // 设置容器属性
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, mGroupLetterHeight);

            // 将右边的字母容器添加到群组视图
            for (int i = 0; i < mListChar.size(); i++) {
                // Each cell is wrap_content wide and exactly one letter cell tall, so the letters
                // fill the bar top to bottom in A to Z order.
                TextView textView = new TextView(this);
                mTextViewList.add(textView);
                textView.setLayoutParams(layoutParams);
                textView.setPadding(10, 0, 10, 0);
                textView.setText(mListChar.get(i));
                textView.setTextColor(Color.BLACK);
                textView.setTextSize(12);
                mGroupLayout.addView(textView);
                // The same listener is set on each pass; only the last call matters.
                mGroupLayout.setOnTouchListener(mTouchListener);
            }
        }
    }

    // 重写OnTouch
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The cast applies to getY before the division. With 20 px cells, y = 95 gives 4
            // ("E"). y = -5 gives -5 / 20 = 0 because Java rounds toward zero, while y = -25 gives
            // -1 and is ignored.
            int currentIndex = (int) event.getY() / mGroupLetterHeight;
            if (currentIndex > -1 && currentIndex < mListChar.size()) {
                String key = mListChar.get(currentIndex);
                // Only letters that have cities scroll the list. The large floating letter still
                // shows for letters without cities.
                if (mCurrentGroupLetterIndex.containsKey(key)) {
                    int position = mCurrentGroupLetterIndex.get(key);
                    //显示定位在当前组的第一个item
                    mCityListView.setSelectionFromTop(position + mCityListView.getHeaderViewsCount(), 0);
                }
                mCurrentGroupChar.setVisibility(View.VISIBLE);
                mCurrentGroupChar.setText(mListChar.get(currentIndex));
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (currentIndex >= 0 && currentIndex < mListChar.size()) {
                        setSelectedBackGround(currentIndex);
                    }
                    break;
                // Releasing the finger clears every highlight and hides the floating letter.
                case MotionEvent.ACTION_UP:
                    setSelectedBackGround(-1);
                    mCurrentGroupChar.setVisibility(View.INVISIBLE);
                    break;
            }
            // Returning true takes the whole gesture, so MOVE and UP events keep arriving while
            // the finger moves over the letters.
            return true;
        }
    };

    // 设置右侧字母列表背景色
    private void setSelectedBackGround(int selectedIndex) {
        // An index of -1 matches no cell, so every letter goes back to black on white.
        mSelectedLetterIndex = selectedIndex;
        for (int i = 0; i < mTextViewList.size(); i++) {
            TextView view = mTextViewList.get(i);
            if (i == selectedIndex) {
                view.setBackgroundResource(R.drawable.bg_city_letter_press);
                view.setTextColor(Color.WHITE);
            } else {
                view.setBackgroundColor(Color.WHITE);
                view.setTextColor(Color.BLACK);
            }
        }
    }
}
