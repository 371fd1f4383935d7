/*
 * Fills one display list, mListData, from two asynchronous searches, both limited to the city
 * named in mtvCity. The nearby search keeps its result in mNearListData, and that result is shown
 * only while the search box is empty. Each change of the typed text starts a keyword search, and
 * its answer is shown only if the box still holds the same words. Choosing a city clears the box
 * and reruns the nearby search around the city centre. A tapped row fills the address object and
 * returns it to the caller.
 */
package sjz.cn.bill.placeorder.shop.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.model.CityBean;
import sjz.cn.bill.placeorder.shop.model.ShopReceiveAddressInfo;

/**
 * 选择收货地址（地图选点）
 * Lists the places near the current location, or the places matching the typed keywords in the
 * chosen city. Picking one returns the address under "shop_key_receive_address" with RESULT_OK:
 * address = place name, addressDetail = city + district + street, location = "lng,lat".
 */
public class ShopActivityChooseAddress extends BaseActivity {
    /**
     * Request code for ShopActivityChooseCity, matched in onActivityResult.
     */
    private static final int REQUEST_CITY = 601;

    TextView mtvCity;
    EditText metSearch;
    ListView mListView;
    TextView mtvNoData;
    View mViewProgress;

    /**
     * The adapter reads only this list. It is refilled in place, so the adapter keeps the same
     * reference.
     */
    List<PoiItem> mListData = new ArrayList<>();
    /**
     * The last nearby result, kept so that clearing the box can show it again without a new query.
     */
    List<PoiItem> mNearListData = new ArrayList<>();
    AddressAdapter mAdapter;
    ShopReceiveAddressInfo mReceiveAddressInfo;
    /**
     * Null until a city is picked. Once set, the nearby search centres on that city instead of the
     * device location.
     */
    CityBean mCurSelectedCityBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_choose_address);

        // An address passed in is edited and returned, so fields that onSelected does not set keep
        // their incoming values.
        mReceiveAddressInfo = (ShopReceiveAddressInfo) getIntent().getSerializableExtra("shop_key_receive_address");
        if (mReceiveAddressInfo == null) {
            mReceiveAddressInfo = new ShopReceiveAddressInfo();
        }
        initView();
        initData();
    }

    private void initView() {
        mtvCity = (TextView) findViewById(R.id.tv_shop_choose_city);
        metSearch = (EditText) findViewById(R.id.et_search);
        mListView = (ListView) findViewById(R.id.lv_address);
        mtvNoData = (TextView) findViewById(R.id.tv_no_data);
        mViewProgress = findViewById(R.id.progress_public_layout);

        mAdapter = new AddressAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mListData, the same list the adapter draws from.
                onSelected(mListData.get(position));
            }
        });
        metSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed, so a box holding only spaces counts as empty.
                String keywords = s.toString().trim();
                if (keywords.length() == 0) {
                    // An empty box shows the nearby places again.
                    updateListData(mNearListData);
                    return;
                }
                // Every change starts a new search. Answers for older text are dropped in the
                // callback.
                doQueryKeywords(keywords);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initData() {
        // City label order: the incoming address's city, then the current location's city,
        // otherwise the layout's own text.
        if (!TextUtils.isEmpty(mReceiveAddressInfo.regionCity)) {
            mtvCity.setText(mReceiveAddressInfo.regionCity);
        } else if (GDLocationClient.mCurrentAmapLocation != null) {
            mtvCity.setText(GDLocationClient.mCurrentAmapLocation.getCity());
        }
        doQueryAbout();
    }

    /**
     * 周边地点：3000 m around the current location, or around the centre of the chosen city.
     */
    private void doQueryAbout() {
        LatLonPoint centerPoint = null;
        if (mCurSelectedCityBean != null) {
            try {
                // LatLonPoint takes latitude first. A null or non-numeric centre field throws,
                // which leaves centerPoint null.
                centerPoint = new LatLonPoint(Double.parseDouble(mCurSelectedCityBean.centerLatitude), Double.parseDouble(mCurSelectedCityBean.centerLongitude));
            } catch (Exception e) {
                centerPoint = null;
            }
        } else if (GDLocationClient.mCurrentAmapLocation != null) {
            centerPoint = new LatLonPoint(GDLocationClient.mCurrentAmapLocation.getLatitude(), GDLocationClient.mCurrentAmapLocation.getLongitude());
        }
        // With no centre point there is no search, only a toast and the empty-state label.
        if (centerPoint == null) {
            MyToast.showToast(this, "没有获取到位置信息");
            checkEmpty();
            return;
        }
        // An empty keyword with the type from a string resource, so only the bound and the city
        // select places.
        PoiSearch.Query query = new PoiSearch.Query("", getString(R.string.address_search_type), mtvCity.getText().toString());
        // Results outside the city in the label are excluded.
        query.setCityLimit(true);
        query.setPageSize(30);
        query.setPageNum(0);
        // Sorted by distance from the 3000 m bound's centre.
        query.setDistanceSort(true);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setBound(new PoiSearch.SearchBound(centerPoint, 3000));
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // The progress view is hidden on both success and failure.
                mViewProgress.setVisibility(View.GONE);
                if (i == AMapException.CODE_AMAP_SUCCESS && poiResult != null) {
                    mNearListData.clear();
                    // Places missing any field used for display or return are skipped.
                    for (PoiItem poiItem : poiResult.getPois()) {
                        if (checkLocationInfoIsComplete(poiItem)) {
                            mNearListData.add(poiItem);
                        }
                    }
                    // With text in the box, the keyword results stay on screen and the nearby
                    // result is only cached.
                    if (metSearch.getText().toString().trim().length() == 0) {
                        updateListData(mNearListData);
                    }
                } else {
                    // On failure the cache is emptied. If keyword results are showing, only the
                    // empty-state label is rechecked.
                    mNearListData.clear();
                    if (metSearch.getText().toString().trim().length() == 0) {
                        updateListData(mNearListData);
                    } else {
                        checkEmpty();
                    }
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
            }
        });
        poiSearch.searchPOIAsyn();
        // Progress is shown only for the nearby search. The keyword search runs without it.
        mViewProgress.setVisibility(View.VISIBLE);
    }

    private void doQueryKeywords(final String keywords) {
        // No type filter and no bound: words and city alone select places, capped at 30 on the
        // first page.
        PoiSearch.Query query = new PoiSearch.Query(keywords, "", mtvCity.getText().toString());
        query.setCityLimit(true);
        query.setPageSize(30);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // An answer for words no longer in the box is dropped.
                if (!keywords.equals(metSearch.getText().toString().trim())) {
                    return;
                }
                // A failed search shows an empty list, not the previous results.
                List<PoiItem> list = new ArrayList<>();
                if (i == AMapException.CODE_AMAP_SUCCESS && poiResult != null) {
                    for (PoiItem poiItem : poiResult.getPois()) {
                        if (checkLocationInfoIsComplete(poiItem)) {
                            list.add(poiItem);
                        }
                    }
                }
                updateListData(list);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
            }
        });
        poiSearch.searchPOIAsyn();
    }

    private boolean checkLocationInfoIsComplete(PoiItem poiItem) {
        // Null checks come first because concatenating a null gives the text "null", which would
        // pass the isEmpty test below.
        if (poiItem.getTitle() == null || poiItem.getProvinceName() == null || poiItem.getCityName() == null
                || poiItem.getAdName() == null || poiItem.getSnippet() == null || poiItem.getLatLonPoint() == null)
            return false;
        // This is the same concatenation shown as the detail line. Example: three empty parts give
        // "", and the place is rejected.
        return !TextUtils.isEmpty(poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
    }

    private void updateListData(List<PoiItem> list) {
        // When given mListData itself, the clear is skipped; clearing first would empty the source
        // of addAll.
        if (list != mListData) {
            mListData.clear();
            mListData.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
        checkEmpty();
    }

    private void checkEmpty() {
        // The no-data label is visible exactly when mListData is empty.
        mtvNoData.setVisibility(mListData.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private void onSelected(PoiItem poiItem) {
        // Example: a place at longitude 116.4 and latitude 39.9 gives location "116.4,39.9".
        // Region fields come from the same place.
        mReceiveAddressInfo.address = poiItem.getTitle();
        mReceiveAddressInfo.addressDetail = poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet();
        // 经度在前，纬度在后
        mReceiveAddressInfo.location = poiItem.getLatLonPoint().getLongitude() + "," + poiItem.getLatLonPoint().getLatitude();
        mReceiveAddressInfo.regionProvince = poiItem.getProvinceName();
        mReceiveAddressInfo.regionCity = poiItem.getCityName();
        mReceiveAddressInfo.regionArea = poiItem.getAdName();
        Intent intent = new Intent();
        // The result goes back under the same key the address arrived under.
        intent.putExtra("shop_key_receive_address", mReceiveAddressInfo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void click_back(View v) {
        finish();
    }

    public void click_choose_city(View v) {
        startActivityForResult(new Intent(this, ShopActivityChooseCity.class), REQUEST_CITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing extra leaves the city and the list unchanged.
        if (requestCode == REQUEST_CITY && resultCode == RESULT_OK && data != null) {
            CityBean cityBean = (CityBean) data.getSerializableExtra("city");
            if (cityBean != null && cityBean.name != null) {
                mCurSelectedCityBean = cityBean;
                mtvCity.setText(cityBean.name);
                // Clearing the box fires onTextChanged, which may briefly show the previous nearby
                // list until the new search answers.
                metSearch.setText("");
                doQueryAbout();
            }
        }
    }

    /**
     * Reads the outer mListData directly, so updateListData's notify refreshes it.
     */
    class AddressAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // There is no holder, so both TextViews are looked up on every bind.
                convertView = LayoutInflater.from(ShopActivityChooseAddress.this).inflate(R.layout.shop_choose_address_lv_item, parent, false);
            }
            PoiItem poiItem = mListData.get(position);
            ((TextView) convertView.findViewById(R.id.tv_address_title)).setText(poiItem.getTitle());
            ((TextView) convertView.findViewById(R.id.tv_address_detail)).setText(poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
            return convertView;
        }
    }
}
