/*
 * Lets the user pick a street-level address within one city using the AMap POI search. onCreate
 * reads the city and address type, sets up the list and listeners, then starts a nearby search
 * around the city center and caches its results in mListNear. Each text change runs a keyword
 * search, and clearing the text brings the cached nearby list back. Both searches turn POI items
 * into LocationBean and pass them to showList, which refills the adapter's list and switches
 * between the list and the empty hint.
 */
package sjz.cn.bill.placeorder.placeorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.LocationBean;
import sjz.cn.bill.placeorder.mybox_activitybuybox.model.City;
import sjz.cn.bill.placeorder.placeorder.adapter.AddressSearchAdapter;

/**
 * 选择详细地址：进入时列出所在城市中心附近的地点，输入关键字后在该城市内搜索。
 * 选中一项后以 "address_detail_data"（LocationBean）返回。
 */
public class ActivityFillAddressDetail extends BaseActivity {

    RecyclerView mrcvList;
    EditText metSearch;
    RelativeLayout mrlList;
    TextView mtvCancel;
    TextView mtvLocationTips;
    View mllHint;
    ImageView mivClear;
    ImageView mivIconSearch;
    RelativeLayout mrlLocationPoint;
    View mbtnBack;

    /**
     * May be null; getCityName then returns "" and the nearby search is skipped.
     */
    City mCurrentCity;
    /**
     * Only picks the search hint: target gets the recipient wording, and any other value gets the
     * sender wording.
     */
    int mAddressType;

    /**
     * The adapter holds this exact list, so showList refills it in place rather than replacing it.
     */
    List<LocationBean> mListData = new ArrayList<>();
    /**
     * Holds the last successful nearby results so that clearing the search box can show them again
     * without a new query.
     */
    List<LocationBean> mListNear = new ArrayList<>();
    AddressSearchAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_address_detail);
        ButterKnife.bind(this);

        mCurrentCity = (City) getIntent().getSerializableExtra("current_city_data");
        mAddressType = getIntent().getIntExtra(ActivityFillAddress.ADDRESS_TYPE, ActivityFillAddress.ADDRESS_TYPE_SOURCE);
        initView();
        initListener();
        // Runs after initView because the empty-center branch and the search callback both call
        // showList, which needs mAdapter.
        queryNearby();
    }

    private void initView() {
        metSearch.setHint(mAddressType == ActivityFillAddress.ADDRESS_TYPE_TARGET ? "请输入收件地址" : "请输入寄件地址");
        mrcvList.setLayoutManager(new LinearLayoutManager(this));
        // Choosing a row hides the keyboard, returns the bean with RESULT_OK and closes the
        // screen.
        mAdapter = new AddressSearchAdapter(this, mListData, new AddressSearchAdapter.OnSelectedListener() {
            @Override
            public void onSelected(LocationBean bean) {
                Utils.hideInputMethod(mBaseContext, metSearch);
                Intent intent = new Intent();
                intent.putExtra("address_detail_data", bean);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mrcvList.setAdapter(mAdapter);
        // Clear and cancel start hidden to match the empty box; afterTextChanged toggles them from
        // then on.
        mivClear.setVisibility(View.GONE);
        mtvCancel.setVisibility(View.GONE);
    }

    private void initListener() {
        mbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                metSearch.setText("");
            }
        });
        mtvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged, which restores the nearby list, and
                // the keyboard is hidden as well.
                metSearch.setText("");
                Utils.hideInputMethod(mBaseContext, metSearch);
            }
        });
        metSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty; any other change starts a new search, and
                // querySearch drops late answers for older keywords.
                String keywords = s.toString().trim();
                boolean searching = keywords.length() > 0;
                mivClear.setVisibility(searching ? View.VISIBLE : View.GONE);
                mtvCancel.setVisibility(searching ? View.VISIBLE : View.GONE);
                // The nearby-location header is hidden while keyword results are shown.
                mrlLocationPoint.setVisibility(searching ? View.GONE : View.VISIBLE);
                if (searching) {
                    querySearch(keywords);
                } else {
                    showList(mListNear);
                }
            }
        });
    }

    private String getCityName() {
        // Returns "" when no city or name is known, and querySearch then drops the city limit.
        return mCurrentCity == null || mCurrentCity.name == null ? "" : mCurrentCity.name;
    }

    /**
     * 城市中心 3000 米内的地点，按距离排序
     */
    private void queryNearby() {
        // A center of 0,0 counts as unknown, so no nearby query runs and the still-empty cache is
        // shown with the hint.
        if (mCurrentCity == null || (mCurrentCity.centerLatitude == 0 && mCurrentCity.centerLongitude == 0)) {
            mtvLocationTips.setText("没有获取到位置信息，请输入地址搜索");
            showList(mListNear);
            return;
        }
        mtvLocationTips.setText("附近地址");
        // Uses empty keywords and the category from the address_search_type string, limited to the
        // city and sorted by distance, fetching the first page of up to 30 items.
        PoiSearch.Query query = new PoiSearch.Query("", getString(R.string.address_search_type), getCityName());
        query.setCityLimit(true);
        query.setPageSize(30);
        query.setPageNum(0);
        query.setDistanceSort(true);
        PoiSearch poiSearch = new PoiSearch(this, query);
        // Limits results to a 3000 meter radius around the city center.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mCurrentCity.centerLatitude, mCurrentCity.centerLongitude), 3000));
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int code) {
                // Only a successful answer replaces the cache; a failure keeps the earlier nearby
                // list.
                if (code == AMapException.CODE_AMAP_SUCCESS && poiResult != null) {
                    mListNear.clear();
                    mListNear.addAll(toLocationList(poiResult.getPois(), null));
                }
                // Results are shown only while the box is still empty, so a late nearby answer
                // doesn't cover keyword results.
                if (TextUtils.isEmpty(metSearch.getText().toString().trim())) {
                    showList(mListNear);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int code) {
            }
        });
        poiSearch.searchPOIAsyn();
    }

    /**
     * 在当前城市内按关键字搜索
     */
    private void querySearch(final String keywords) {
        PoiSearch.Query query = new PoiSearch.Query(keywords, "", getCityName());
        // Without a city name the search isn't limited to a city.
        query.setCityLimit(!TextUtils.isEmpty(getCityName()));
        query.setPageSize(30);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int code) {
                // 结果返回时输入已变化的，丢弃
                if (!keywords.equals(metSearch.getText().toString().trim())) {
                    return;
                }
                List<LocationBean> list = new ArrayList<>();
                // A failed search shows an empty list, which brings up the hint.
                if (code == AMapException.CODE_AMAP_SUCCESS && poiResult != null) {
                    // Passes the keywords along so each bean records what the user typed.
                    list = toLocationList(poiResult.getPois(), keywords);
                }
                showList(list);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int code) {
            }
        });
        poiSearch.searchPOIAsyn();
    }

    private List<LocationBean> toLocationList(List<PoiItem> poiItems, String userInput) {
        List<LocationBean> list = new ArrayList<>();
        if (poiItems == null) {
            return list;
        }
        for (PoiItem poiItem : poiItems) {
            // Items missing any of these are skipped, so the list can be shorter than the page. A
            // null snippet becomes "", and a null userInput, as from the nearby search, becomes
            // "".
            if (poiItem.getTitle() == null || poiItem.getProvinceName() == null || poiItem.getCityName() == null
                    || poiItem.getAdName() == null || poiItem.getLatLonPoint() == null) {
                continue;
            }
            String snippet = poiItem.getSnippet() == null ? "" : poiItem.getSnippet();
            list.add(new LocationBean(poiItem.getTitle(), snippet, userInput == null ? "" : userInput,
                    poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude(),
                    poiItem.getProvinceName(), poiItem.getCityName(), poiItem.getAdName()));
        }
        return list;
    }

    private void showList(List<LocationBean> list) {
        // If mListData itself were passed in, clear would empty it before the copy, so the copy is
        // skipped and only the views are refreshed.
        if (list != mListData) {
            mListData.clear();
            mListData.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
        // The hint and the list never show together: an empty list shows the hint, otherwise the
        // list is shown.
        mllHint.setVisibility(mListData.isEmpty() ? View.VISIBLE : View.GONE);
        mrlList.setVisibility(mListData.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
