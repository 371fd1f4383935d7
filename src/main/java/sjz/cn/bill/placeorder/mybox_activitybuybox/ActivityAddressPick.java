/*
 * Lets the user pick a province, a city and a district by drilling down three levels of regions
 * fetched from the server, or by tapping a hot city button that fills in province and city and
 * jumps straight to the district level. One ListView and one adapter show whichever level is
 * current; mListCurrent is refilled from mListPro, mListCity or mListArea and followed by
 * notifyDataSetChanged. currentSelectLevel decides what a row tap means and which indicator is
 * shown, and it only advances when a query_city_list response arrives. Choosing a district returns
 * the three chosen City objects as Serializable extras with RESULT_OK and finishes.
 */
package sjz.cn.bill.placeorder.mybox_activitybuybox;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.mybox_activitybuybox.adapter.MyCityListAdapter;
import sjz.cn.bill.placeorder.mybox_activitybuybox.model.City;
import sjz.cn.bill.placeorder.mybox_activitybuybox.model.HotCity;
import sjz.cn.bill.placeorder.ui.RadioGroupLayout;

public class ActivityAddressPick extends BaseActivity implements View.OnClickListener {
    private ListView mlvCityList;
    private TextView mtvProvince;
    private TextView mtvCity;
    private TextView mtvArea;
    private View mvIndcPro;
    private View mvIndcCity;
    private View mvIndcArea;
    private RadioGroupLayout mrglHotCity;
    private MyCityListAdapter mAdapter;
    /**
     * Last fetched regions for each level; mListCurrent is the list given to the adapter and is
     * only ever cleared and refilled, never reassigned.
     */
    private List<City> mListPro = new ArrayList<>();
    private List<City> mListCity = new ArrayList<>();
    private List<City> mListArea = new ArrayList<>();
    private List<City> mListCurrent = new ArrayList<>();
    private List<HotCity> mListHot = new ArrayList<>();
    /**
     * Indices into mListPro, mListCity and mListArea; -1 means nothing has been chosen at that
     * level yet.
     */
    private int selectedPro = -1;
    private int selectedCity = -1;
    private int selectedArea = -1;
    /**
     * 1 is province, 2 is city, 3 is district; read by the row click handler and by setIndicator.
     */
    private int currentSelectLevel = 1;
    /**
     * Non-null only while a hot city choice is being resolved; callbacks started with isHot drop
     * their result once this is cleared.
     */
    HotCity selectedHotCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_pick);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mlvCityList = findViewById(R.id.lv_city_list);
        mtvProvince = findViewById(R.id.tv_province);
        mtvCity = findViewById(R.id.tv_city);
        mtvArea = findViewById(R.id.tv_area);
        mvIndcPro = findViewById(R.id.v_pro);
        mvIndcCity = findViewById(R.id.v_city);
        mvIndcArea = findViewById(R.id.v_area);
        mrglHotCity = findViewById(R.id.rgl_hot_city);
        // Each hot city button is 56 by 29 dp with a 12 dp gap below it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(56), Utils.dip2px(29));
        layoutParams.bottomMargin = Utils.dip2px(12);
        mrglHotCity.setTvStyle(R.style.hot_city_text, layoutParams);
        mrglHotCity.setCancelable(false);
        mrglHotCity.setOnSelectListener(new RadioGroupLayout.onSelectListener() {
            @Override
            public void onSelect(int index) {
                // Only a real selection does anything; index -1 is ignored.
                if (index != -1) {
                    // Hot cities can load before provinces, and with no province list the hot
                    // city's parent can't be matched, so the selection is undone.
                    if (mListPro.isEmpty()) {
                        mrglHotCity.setSelectIndex(-1);
                        return;
                    }
                    selectedHotCity = mListHot.get(index);
                    // Matches the province whose regionId equals the hot city's parent; if none
                    // matches, selectedPro keeps its old value.
                    for (int i = 0; i < mListPro.size(); i++) {
                        if (mListPro.get(i).getRegionId() == selectedHotCity.getParentRegionId()) {
                            selectedPro = i;
                            mtvProvince.setText(mListPro.get(i).getName());
                            mtvProvince.setTextColor(ContextCompat.getColor(ActivityAddressPick.this, R.color.black));
                            break;
                        }
                    }
                    mtvCity.setClickable(true);
                    // isHot true makes the callback pick the hot city from the returned cities
                    // itself and chain into its districts instead of showing the city list.
                    query_city_list(2, selectedHotCity.getParentRegionId(), true);
                }
            }
        });
    }

    private void initData() {
        mAdapter = new MyCityListAdapter(mListCurrent, this, new MyCityListAdapter.OnItemClickListener() {
            @Override

            public void OnItemClicked(int index) {
                // The same row index means a province, city or district depending on the level
                // currently shown.
                switch (currentSelectLevel) {
                    case 1:
                        // The level stays at 1 until the city list for this province arrives, so a
                        // second tap before then picks another province.
                        selectedPro = index;
                        mtvProvince.setText(mListPro.get(selectedPro).getName());
                        mtvProvince.setTextColor(ContextCompat.getColor(ActivityAddressPick.this, R.color.black));
                        query_city_list(2, mListPro.get(selectedPro).getRegionId(), false);
                        break;
                    case 2:
                        // A manual city pick abandons the hot path; clearing selectedHotCity also
                        // makes any pending hot callback return early.
                        if (selectedHotCity != null) {
                            selectedHotCity = null;
                            mrglHotCity.setSelectIndex(-1);
                        }
                        selectedCity = index;
                        mtvCity.setText(mListCity.get(selectedCity).getName());
                        mtvCity.setTextColor(ContextCompat.getColor(ActivityAddressPick.this, R.color.black));
                        mtvCity.setClickable(true);
                        query_city_list(3, mListCity.get(selectedCity).getRegionId(), false);
                        break;
                    case 3:
                        // Final step, e.g. selectedPro 2, selectedCity 0 and row 5 return
                        // mListPro[2], mListCity[0] and mListArea[5] under "province", "city" and
                        // "area".
                        selectedArea = index;
                        mtvArea.setText(mListArea.get(selectedArea).getName());
                        Intent data = new Intent();
                        data.putExtra("province", (Serializable) mListPro.get(selectedPro));
                        data.putExtra("city", (Serializable) mListCity.get(selectedCity));
                        data.putExtra("area", (Serializable) mListArea.get(selectedArea));
                        setResult(RESULT_OK, data);
                        finish();
                        break;
                }
            }
        });
        mlvCityList.setAdapter(mAdapter);
        // Provinces (children of regionId 0) and hot cities are requested together and may arrive
        // in either order.
        query_city_list(1, 0, false);
        query_hot_city();
    }

    private void initListener() {
        mtvProvince.setOnClickListener(this);
        mtvCity.setOnClickListener(this);
    }

    /**
     * childRegionType is the level being fetched, parentRegion is the regionId whose children are
     * asked for, and isHot marks the hot city chain.
     */
    private void query_city_list(final int childRegionType, int parentRegion, final boolean isHot) {
        // Lists at and below the requested level are emptied before sending, so stale rows are not
        // shown or tapped while waiting; a level 1 request clears nothing here.
        switch (childRegionType) {
            case 2:
                mListCity.clear();
                mListArea.clear();
                mListCurrent.clear();
                mAdapter.notifyDataSetChanged();
                break;
            case 3:
                mListArea.clear();
                mListCurrent.clear();
                mAdapter.notifyDataSetChanged();
                break;
        }
        String params = new RequestBody()
                .addParams("interface", "query_region")
                .addParams("regionId", parentRegion)
                .getDataString();
        TaskHttpPost task = new TaskHttpPost(this, params, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                // Drops the result of a hot chain the user has already left.
                if (isHot && selectedHotCity == null) {
                    return;
                }
                if (TextUtils.isEmpty(response)) {
                    MyToast.showToast(ActivityAddressPick.this, getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // Only returnCode 0 counts as success. A malformed response gets the same
                    // failure toast.
                    if (json.getInt("returnCode") == 0) {
                        List<City> list = new ArrayList<>();
                        // Each element of "list" is turned into a City by Gson.
                        for (int i = 0; i < json.getJSONArray("list").length(); i++) {
                            list.add(new Gson().fromJson(json.getJSONArray("list").get(i).toString(), City.class));
                        }
                        switch (childRegionType) {
                            case 1:
                                mListPro.clear();
                                mListPro.addAll(list);
                                mListCurrent.clear();
                                mListCurrent.addAll(list);
                                mAdapter.setSelectedindex(-1);
                                mAdapter.notifyDataSetChanged();
                                mtvProvince.setText("请选择");
                                mtvProvince.setTextColor(ContextCompat.getColor(ActivityAddressPick.this, R.color.app_main_color));
                                currentSelectLevel = 1;
                                break;
                            case 2:
                                mListCity.clear();
                                mListCity.addAll(list);
                                // On the hot path the city list is never shown: the hot city is
                                // found by regionId and its districts are fetched at once, so the
                                // view goes from provinces straight to districts; if no city
                                // matches, selectedCity keeps its old value.
                                if(isHot){
                                    for (int i = 0; i < mListCity.size(); i++) {
                                        if (mListCity.get(i).getRegionId() == selectedHotCity.getRegionId()) {
                                            selectedCity = i;
                                            mtvCity.setText(mListCity.get(i).getName());
                                            mtvCity.setTextColor(ContextCompat.getColor(ActivityAddressPick.this, R.color.black));
                                            break;
                                        }
                                    }
                                    // The district request still carries isHot, so it too is
                                    // dropped if the hot choice is cleared meanwhile.
                                    query_city_list(3, selectedHotCity.getRegionId(), true);
                                } else {
                                    mListCurrent.clear();
                                    mListCurrent.addAll(list);
                                    mAdapter.setSelectedindex(-1);
                                    mAdapter.notifyDataSetChanged();
                                    mtvCity.setText("请选择");
                                    mtvCity.setTextColor(ContextCompat.getColor(ActivityAddressPick.this, R.color.app_main_color));
                                    currentSelectLevel = 2;
                                }
                                break;
                            case 3:
                                mListArea.clear();
                                mListArea.addAll(list);
                                mListCurrent.clear();
                                mListCurrent.addAll(list);
                                mAdapter.setSelectedindex(-1);
                                mAdapter.notifyDataSetChanged();
                                mtvArea.setText("请选择");
                                mtvArea.setTextColor(ContextCompat.getColor(ActivityAddressPick.this, R.color.app_main_color));
                                currentSelectLevel = 3;
                                break;
                        }
                        // Runs for every level, so after a hot city's cities arrive the indicator
                        // still shows the unchanged level until the districts come back.
                        setIndicator();
                        mlvCityList.smoothScrollToPosition(0);
                    } else {
                        MyToast.showToast(ActivityAddressPick.this, "获取城市列表失败");
                    }
                } catch (JSONException | JsonSyntaxException e) {
                    e.printStackTrace();
                    MyToast.showToast(ActivityAddressPick.this, "获取城市列表失败");
                }
            }
        });
        task.execute();
    }

    private void query_hot_city() {
        // Asks the server for at most 8 hot cities.
        String params = new RequestBody().addParams("interface", "query_hot_cities")
                .addParams("maxCount", 8)
                .getDataString();
        TaskHttpPost task = new TaskHttpPost(this, params, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String Response) {
                if (TextUtils.isEmpty(Response)) {
                    MyToast.showToast(ActivityAddressPick.this, getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(Response);
                    if (json.getInt("returnCode") == 0) {
                        List<HotCity> list = new ArrayList<>();
                        for (int i = 0; i < json.getJSONArray("list").length(); i++) {
                            list.add(new Gson().fromJson(json.getJSONArray("list").get(i).toString(), HotCity.class));
                        }
                        // Names are passed in the same order as mListHot, so button index i in
                        // onSelect maps to mListHot.get(i).
                        mListHot.addAll(list);
                        List<String> listString = new ArrayList();
                        for (HotCity hotCity : mListHot) {
                            listString.add(hotCity.getRegionName());
                        }
                        mrglHotCity.setData(listString);
                        mrglHotCity.initView();
                    } else {
                        MyToast.showToast(ActivityAddressPick.this, "获取城市列表失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute();
    }

    /**
     * Returns RESULT_CANCELED with no data.
     */
    public void OnCancel(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Shows exactly one of the three indicator views, matching currentSelectLevel; any other value
     * leaves them as they are.
     */
    public void setIndicator() {
        switch (currentSelectLevel) {
            case 1:
                mvIndcPro.setVisibility(View.VISIBLE);
                mvIndcCity.setVisibility(View.GONE);
                mvIndcArea.setVisibility(View.GONE);
                break;
            case 2:
                mvIndcPro.setVisibility(View.GONE);
                mvIndcCity.setVisibility(View.VISIBLE);
                mvIndcArea.setVisibility(View.GONE);
                break;
            case 3:
                mvIndcPro.setVisibility(View.GONE);
                mvIndcCity.setVisibility(View.GONE);
                mvIndcArea.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns to the cached province list without a request, drops any hot choice, blanks
            // the city and district labels and disables the city tab until a new city or hot city
            // is picked.
            case R.id.tv_province:
                if (selectedHotCity != null) {
                    selectedHotCity = null;
                    mrglHotCity.setSelectIndex(-1);
                }
                currentSelectLevel = 1;
                mtvProvince.setTextColor(ContextCompat.getColor(this, R.color.app_main_color));
                setIndicator();
                mtvArea.setText("");
                mtvCity.setText("");
                mtvCity.setClickable(false);
                mListCurrent.clear();
                mListCurrent.addAll(mListPro);
                // Highlights and scrolls to the previously chosen province.
                mAdapter.setSelectedindex(selectedPro);
                mAdapter.notifyDataSetChanged();
                mlvCityList.smoothScrollToPosition(selectedPro);
                break;
            // Shows the cached city list and highlights selectedCity; the district label is
            // blanked because a new city pick will refetch districts.
            case R.id.tv_city:
                currentSelectLevel = 2;
                mtvCity.setTextColor(ContextCompat.getColor(this, R.color.app_main_color));
                setIndicator();
                mtvArea.setText("");
                mListCurrent.clear();
                mListCurrent.addAll(mListCity);
                mAdapter.setSelectedindex(selectedCity);
                mAdapter.notifyDataSetChanged();
                mlvCityList.smoothScrollToPosition(selectedCity);
                break;
        }
    }

    /**
     * Closes without calling setResult here.
     */
    public void OnClickBlank(View v) {
        finish();
    }

    /**
     * Taps on the content and title do nothing, unlike OnClickBlank.
     */
    public void OnClickContent(View v) {}

    public void OnClickTitle(View v) {}
}
