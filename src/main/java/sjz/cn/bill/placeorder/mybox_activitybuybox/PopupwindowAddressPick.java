/*
 * Lets the user drill down from province to city to district inside a popup, fetching each level
 * from query_region with the parent's regionId. initData first requests provinces with parent 0. A
 * list click stores the index for the current level and requests the next level; the response
 * refills that level's cache list and switches the shared ListView to it through showLevel. The
 * province and city tabs return to a cached level. A district click packs the chosen City objects
 * into a Bundle, dismisses the popup and then notifies the listener.
 */
package sjz.cn.bill.placeorder.mybox_activitybuybox;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.mybox_activitybuybox.adapter.MyCityListAdapter;
import sjz.cn.bill.placeorder.mybox_activitybuybox.model.City;

/**
 * 省、市、区三级选择弹窗（ActivityAddressPick 的弹窗版）。
 * 选到区后把 "province"、"city"、"area" 三个 City 放进 Bundle 交给 OnSelectedListener 并关闭。
 */
public class PopupwindowAddressPick extends BasePopupWindow {

    /**
     * Optional; when it is unset, a completed choice just closes the popup.
     */
    private OnSelectedListener mListener;

    private View mrlContent, mrlTitle, mbtnCancel;
    private TextView mtvProvince, mtvCity, mtvArea;
    private View mvIndcPro, mvIndcCity, mvIndcArea;
    private ListView mlvCityList;
    private View mProgress;

    /**
     * The adapter shows mListCurrent, which showLevel refills from one of the three cache lists or
     * from a freshly parsed list.
     */
    private MyCityListAdapter mAdapter;
    private List<City> mListPro;
    private List<City> mListCity;
    private List<City> mListArea;
    private List<City> mListCurrent;
    /**
     * These are indices into mListPro and mListCity; -1 means nothing is chosen at that level, and
     * showLevel then skips scrolling.
     */
    private int selectedPro = -1;
    private int selectedCity = -1;
    /** 1 省，2 市，3 区 */
    private int currentSelectLevel = 1;

    public PopupwindowAddressPick(Context context) {
        super(context);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.mListener = listener;
    }

    public interface OnSelectedListener {
        void OnSelected(Bundle bundle);
    }

    @Override
    protected void initView() {
        // The outer content view also serves as the tap-outside area that initListener wires to
        // dismiss.
        mContentView = mInflater.inflate(R.layout.popupwindow_address_pick, null);
        mrlContent = mContentView.findViewById(R.id.rl_content);
        mrlTitle = mContentView.findViewById(R.id.rl_title);
        mbtnCancel = mContentView.findViewById(R.id.btn_cancel);
        mtvProvince = (TextView) mContentView.findViewById(R.id.tv_province);
        mtvCity = (TextView) mContentView.findViewById(R.id.tv_city);
        mtvArea = (TextView) mContentView.findViewById(R.id.tv_area);
        mvIndcPro = mContentView.findViewById(R.id.v_pro);
        mvIndcCity = mContentView.findViewById(R.id.v_city);
        mvIndcArea = mContentView.findViewById(R.id.v_area);
        mlvCityList = (ListView) mContentView.findViewById(R.id.lv_city_list);
        mProgress = mContentView.findViewById(R.id.pg_list);
    }

    @Override
    protected void initData() {
        // Needs initView to have run, because the adapter is attached to mlvCityList here and the
        // first query's answer writes to mtvProvince.
        mListPro = new ArrayList<>();
        mListCity = new ArrayList<>();
        mListArea = new ArrayList<>();
        mListCurrent = new ArrayList<>();
        mAdapter = new MyCityListAdapter(mListCurrent, mContext, new MyCityListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClicked(int index) {
                // The level decides which cache the index refers to; index is a position in
                // mListCurrent, which keeps that cache's order because showLevel copies it
                // unchanged.
                switch (currentSelectLevel) {
                    case 1:
                        selectedPro = index;
                        // A new province makes the old city index invalid; the city list itself is
                        // replaced only when the query answers.
                        selectedCity = -1;
                        mtvProvince.setText(mListPro.get(index).getName());
                        mtvProvince.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                        query_city_list(2, mListPro.get(index).getRegionId());
                        break;
                    case 2:
                        selectedCity = index;
                        mtvCity.setText(mListCity.get(index).getName());
                        mtvCity.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                        query_city_list(3, mListCity.get(index).getRegionId());
                        break;
                    case 3:
                        Bundle bundle = new Bundle();
                        // Reads through the stored indices, so the caches must still hold what was
                        // shown when the choices were made; selectedPro 3 and selectedCity 0 give
                        // the fourth province and the first city.
                        bundle.putSerializable("province", mListPro.get(selectedPro));
                        bundle.putSerializable("city", mListCity.get(selectedCity));
                        bundle.putSerializable("area", mListArea.get(index));
                        // Dismisses before the callback, so the listener runs with the popup
                        // already closed.
                        mPopupwindow.dismiss();
                        if (mListener != null) {
                            mListener.OnSelected(bundle);
                        }
                        break;
                }
            }
        });
        mlvCityList.setAdapter(mAdapter);
        query_city_list(1, 0);
    }

    @Override
    protected void initListener() {
        // 点击卡片外的区域关闭弹窗，卡片内的点击不向外传
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupwindow.dismiss();
            }
        });
        // This empty handler on the title and card swallows their clicks so they don't reach the
        // outer view and close the popup.
        View.OnClickListener consume = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        mrlTitle.setOnClickListener(consume);
        mrlContent.setOnClickListener(consume);
        mbtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupwindow.dismiss();
            }
        });
        mtvProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the cached provinces with the current pick highlighted. Only the city
                // and area labels are cleared; mListCity and mListArea keep their entries until a
                // new province's cities arrive.
                showLevel(1, mListPro, selectedPro);
                mtvCity.setText("");
                mtvArea.setText("");
            }
        });
        mtvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No cities are cached before a province is chosen, so the tab does nothing until
                // then.
                if (mListCity.isEmpty()) {
                    return;
                }
                showLevel(2, mListCity, selectedCity);
                mtvArea.setText("");
            }
        });
    }

    /**
     * 切到某一级，显示已缓存的列表并标出已选的一项
     */
    private void showLevel(int level, List<City> list, int selected) {
        // The list must not be mListCurrent itself, because mListCurrent is cleared before the
        // copy; callers pass a cache list or a freshly parsed one.
        currentSelectLevel = level;
        mListCurrent.clear();
        mListCurrent.addAll(list);
        // Passing -1 highlights nothing; an index highlights that row and the ListView scrolls to
        // it.
        mAdapter.setSelectedindex(selected);
        mAdapter.notifyDataSetChanged();
        setIndicator();
        if (selected >= 0) {
            mlvCityList.setSelection(selected);
        }
    }

    /**
     * Only the indicator under the current level's tab is visible.
     */
    private void setIndicator() {
        mvIndcPro.setVisibility(currentSelectLevel == 1 ? View.VISIBLE : View.INVISIBLE);
        mvIndcCity.setVisibility(currentSelectLevel == 2 ? View.VISIBLE : View.INVISIBLE);
        mvIndcArea.setVisibility(currentSelectLevel == 3 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 查询下一级地区：1 省（parentRegion 为 0），2 市，3 区
     */
    private void query_city_list(final int childRegionType, int parentRegion) {
        // The request carries only the interface name and the parent regionId; childRegionType 2
        // with a province's regionId asks for that province's cities.
        String params = new RequestBody()
                .addParams("interface", "query_region")
                .addParams("regionId", parentRegion)
                .getDataString();
        new TaskHttpPost(mContext, params, null, mProgress, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                // An empty response counts as a network error and leaves every cache and the shown
                // level unchanged.
                if (TextUtils.isEmpty(response)) {
                    MyToast.showToast(mContext, mContext.getString(R.string.network_error));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    // A non-zero returnCode stops here, so the previous level stays on screen.
                    if (json.getInt("returnCode") != 0) {
                        MyToast.showToast(mContext, "获取城市列表失败");
                        return;
                    }
                    List<City> list = new ArrayList<>();
                    JSONArray array = json.getJSONArray("list");
                    Gson gson = new Gson();
                    // Gson parses each array item into a City; a malformed item throws
                    // JsonSyntaxException, and the catch drops the whole list.
                    for (int i = 0; i < array.length(); i++) {
                        list.add(gson.fromJson(array.get(i).toString(), City.class));
                    }
                    switch (childRegionType) {
                        case 1:
                            mListPro.clear();
                            mListPro.addAll(list);
                            mtvProvince.setText("请选择");
                            mtvProvince.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_color));
                            break;
                        case 2:
                            mListCity.clear();
                            mListCity.addAll(list);
                            // A new city list also empties the district cache and label, so
                            // districts from the previous province are never paired with the new
                            // cities.
                            mListArea.clear();
                            mtvCity.setText("请选择");
                            mtvCity.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_color));
                            mtvArea.setText("");
                            break;
                        case 3:
                            mListArea.clear();
                            mListArea.addAll(list);
                            mtvArea.setText("请选择");
                            mtvArea.setTextColor(ContextCompat.getColor(mContext, R.color.app_main_color));
                            break;
                    }
                    // Shows the parsed list at its level with nothing selected; this also sets
                    // currentSelectLevel, so the next item click is read at the new level.
                    showLevel(childRegionType, list, -1);
                } catch (JSONException | JsonSyntaxException e) {
                    e.printStackTrace();
                    MyToast.showToast(mContext, "获取城市列表失败");
                }
            }
        }).execute();
    }
}
