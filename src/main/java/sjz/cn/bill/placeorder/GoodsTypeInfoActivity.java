/*
 * Lets the user pick goods types, enter a remark and a whole-number weight, then returns the
 * choice as a GoodsInfo extra. onCreate wires the views and input watchers, then initData builds
 * the tag adapter and initList posts "query_goods_type". The response fills mlist, the name-to-id
 * map and the preselected positions taken from the locally saved GoodsInfo. onFinish maps the
 * selected positions back through mlist and mHashMapIdByName, saves the result locally and
 * finishes with it, while onAdd and onDiv step the weight between 1 and 20. mSelectSet is shared
 * between the flow layout's select listener and the network callback.
 */
package sjz.cn.bill.placeorder;

import static android.content.ContentValues.TAG;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PrefBill;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.GoodsInfo;
import sjz.cn.bill.placeorder.placeorder.model.GoodsType;

public class GoodsTypeInfoActivity extends BaseActivity {
    /**
     * Intent extra key under which onFinish puts the GoodsInfo result.
     */
    public static String GOODSTYPE_TYPE = "goodstype_info_activity_goodtype";
    private TagFlowLayout mFlowLayout;
    TagAdapter<String> mTagAdapter;
    private EditText metdescription;

    private EditText metweighttext;
    LinearLayout mllAdd;
    LinearLayout mllDiv;

    View dialogFail;
    View mProgressView;
    /**
     * Description text as it was before the latest edit, restored when an edit adds an emoji or
     * special character.
     */
    private String inputAfterText;


    /**
     * Selected tag positions, as indexes into mlist; initList seeds it from local data and the
     * flow layout's select listener replaces it wholesale.
     */
    Set<Integer> mSelectSet;
    /**
     * Maps an enabled goods type's display name to its id, and if two types share a name the later
     * one wins. It is created lazily in initList only once an enabled type is seen, so it stays
     * null until then.
     */
    HashMap<String, Integer> mHashMapIdByName;
    /**
     * Names of enabled goods types in response order; this is the list the tag adapter displays.
     */
    List<String> mlist;

    private TextView mtvTips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_info);

        mFlowLayout =  findViewById(R.id.id_flowlayout);
        metdescription = (EditText) findViewById(R.id.et_description);
        metweighttext = (EditText) findViewById(R.id.et_fill_weight);
        mProgressView = findViewById(R.id.progress_public_layout);

        dialogFail = findViewById(R.id.dlg_fail);

        mtvTips = (TextView) findViewById(R.id.tv_tips);
        mllDiv = (LinearLayout) findViewById(R.id.ll_div);
        mllAdd = (LinearLayout) findViewById(R.id.ll_add);

        initData();

        metweighttext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit re-enables both stepper buttons, undoing the disabled state that onAdd
                // or onDiv set at the 20 or 1 limit.
                mllDiv.setEnabled(true);
                mllAdd.setEnabled(true);
            }
        });

       //监听输入
        metdescription.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot of the text before the change, so afterTextChanged can roll back to it.
                inputAfterText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rejected input reverts to the previous text with the cursor at its end; the
                // setText call runs this watcher again with the old text.
                if (Utils.isEmoji(s.toString()) || Utils.isSpecialChar(s.toString())) {
                    MyToast.showToast(GoodsTypeInfoActivity.this, getString(R.string.edit_input_special_char));
                    metdescription.setText(inputAfterText);
                    metdescription.setSelection(metdescription.getText().length());
                }

                // Text longer than 20 characters is cut to its first 20, so pasting 25 characters
                // keeps 20; the keyboard is then hidden and a toast shown. The setText call
                // re-enters this watcher with 20 characters, which passes the check.
                if (s.length() > 20) {
                    metdescription.setText(s.subSequence(0, 20));
                    metdescription.setSelection(metdescription.getText().length());
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(metdescription.getWindowToken(), 0);
                    MyToast.showToast(GoodsTypeInfoActivity.this, "只能输入20个字符");
                }
            }
        });

    }

    private void initData() {
        mlist = new ArrayList<>();
        // The adapter reads mlist directly, and initList appends to that same list before calling
        // notifyDataChanged.
        mTagAdapter = new TagAdapter<String>(mlist) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(GoodsTypeInfoActivity.this)
                        .inflate(R.layout.goods_type_flow_tv, mFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        mFlowLayout.setAdapter(mTagAdapter);
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // The layout hands over its full selection set, which replaces the field,
                // including a set seeded by initList.
                mSelectSet = selectPosSet;
            }
        });
        initList();
    }

    /**
     * Posts the query and rebuilds the tag list when returnCode is 0. A null result or any other
     * return code shows a failure toast, and JSON errors are only printed.
     */
    public void initList() {
        String json = String.format("{\"interface\":\"query_goods_type\"}");
        new TaskHttpPost(GoodsTypeInfoActivity.this, json, null, mProgressView, new PostCallBack() {
            @Override
            public void onSuccess(String result) {

                Log.i(TAG, "onSuccess: " + result);
                if (result == null) {
                    MyToast.showToast(GoodsTypeInfoActivity.this, "获取物品类型失败");
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(result);
                    if (jo.getInt("returnCode") == 0) {
                        JSONArray jsonArray = jo.getJSONArray("list");
                        // Loading the saved GoodsInfo also refills the remark and weight fields
                        // before any tags are added.
                        List<Integer> localData = showLocalData();
                        if (mSelectSet == null)
                            mSelectSet = new HashSet<Integer>();

                        Gson gson = new Gson();
                        GoodsType goodsType;
                        for (int i = 0; i < jsonArray.length(); i++) {
                             goodsType = gson.fromJson(jsonArray.get(i).toString(), GoodsType.class);
                            // The last entry of the response is flagged as the "other" type,
                            // whether or not it is enabled.
                            if (i == jsonArray.length() - 1)
                                goodsType.isOtherType = true;
                            // Every type, enabled or not, is cached by id in the shared Utils map.
                            Utils.mHasHMapGoods.put(goodsType.goodsTypeId, goodsType);
                            if (goodsType.enabled == 1) {
                                mlist.add(goodsType.goodsName);                               
                                if (mHashMapIdByName == null) {
                                    mHashMapIdByName = new HashMap<String, Integer>();
                                }
                                if (localData.contains(goodsType.goodsTypeId)) {
                                    // The position is mlist.size() - 1 because the name was just
                                    // appended, so selected indexes match adapter positions; the
                                    // third enabled type gets position 2.
                                    mSelectSet.add(mlist.size() - 1);
                                }
                                mHashMapIdByName.put(goodsType.goodsName, goodsType.goodsTypeId);

                            }
                        }
                        // Pushes the preselected positions into the adapter before the views are
                        // refreshed.
                        mTagAdapter.setSelectedList(mSelectSet);
                        mTagAdapter.notifyDataChanged();

                    } else {
                        MyToast.showToast(GoodsTypeInfoActivity.this, "获取物品类型失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).execute();

    }

    /**
     * Returns the saved goods ids, which initList uses to preselect tags, and on the way restores
     * the remark and weight into the edit texts.
     */
    private List<Integer> showLocalData() {
        GoodsInfo mLocalGoodsInfo = PrefBill.getLocalGoodsInfo();
        showLocalDataGoodRemarks(mLocalGoodsInfo);

        return mLocalGoodsInfo.goodsIds;
    }

    private void showLocalDataGoodRemarks(GoodsInfo mLocalGoodsInfo) {
        if (mLocalGoodsInfo.goodsRemarks != null) {
            metdescription.setText(mLocalGoodsInfo.goodsRemarks);
            metdescription.setSelection(mLocalGoodsInfo. goodsRemarks.length());
        }
        // The saved weight is stored ×1000 (see onFinish), so integer division gives the shown
        // whole number: 3000 shows "3" and 2500 shows "2".
        metweighttext.setText("" + mLocalGoodsInfo.goodsWeight / (1000));
    }

    private void saveLocalData(GoodsInfo mGoodsInfo) {
        PrefBill.saveGoodsInfo(mGoodsInfo);
    }

    public void onBack(View view)
    {
        back(false,null);

    }

    /**
     * With isfinish true, the given intent is returned under RESULT_CANCELED; otherwise RESULT_OK
     * is set with no data. The activity finishes in both branches.
     */
    private void back(boolean isfinish,Intent intent) {
        if (isfinish){
            setResult(RESULT_CANCELED,intent);

            finish();
        }else {
            setResult(RESULT_OK);

            finish();
        }

    }


    /**
     * Needs at least one selected tag and a weight that parses as an integer; otherwise a toast is
     * shown and nothing is saved.
     */
    public void onFinish(View view) {

        if (mSelectSet != null && mSelectSet.size() > 0) {
            String remakeText = metdescription.getText().toString();
            int weight;
            try {
                // Any parse failure, including empty text, aborts with a prompt to fill in the
                // weight.
                weight = Integer.parseInt(metweighttext.getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
                MyToast.showToast(GoodsTypeInfoActivity.this, "请填写物品重量");
                return;
            }
            List<Integer> goodIds = new ArrayList<>();

            List<String> mChoosStringts = new ArrayList<>();

            // Each selected position maps to a name through mlist and to an id through
            // mHashMapIdByName, so the two result lists stay index-aligned in the set's iteration
            // order.
            for (int i : mSelectSet) {
                mChoosStringts.add(mlist.get(i));
                goodIds.add(mHashMapIdByName.get(mlist.get(i)));
            }

            // The starting intent is reused to carry the result, so its existing extras travel
            // back as well.
            Intent intent = getIntent();
            GoodsInfo goodsInfo = new GoodsInfo();
            goodsInfo.goodsIds = goodIds;
            goodsInfo.goodsType = mChoosStringts;
            // The weight is stored ×1000, so 3 becomes 3000, matching the division in
            // showLocalDataGoodRemarks.
            goodsInfo.goodsWeight = weight * 1000;
            goodsInfo.goodsRemarks = remakeText;

            // Saved before returning, so the next visit preselects these tags and refills the
            // fields.
            saveLocalData(goodsInfo);
            intent.putExtra(GOODSTYPE_TYPE, goodsInfo);
            back(true,intent);

        } else {
            MyToast.showToast(GoodsTypeInfoActivity.this, "请先选择至少一种物品类型");
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back sets RESULT_OK and finishes, then still passes the key on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back(false,null);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds one to the weight, up to 20. At 20 the add button is disabled and the text is left
     * alone, since 21 fails the check and the field keeps "20".
     */
    public void onAdd(View view) {
        String weightstr = metweighttext.getText().toString().trim();
        int weightNum;
        try {
            weightNum = Integer.parseInt(weightstr);
        } catch (NumberFormatException e) {
            MyToast.showToast(this, "请填写物品重量");
            return;
        }
        // From 1 the minus button is re-enabled, since the value is about to leave the lower
        // limit.
        if (weightNum == 1) {
            mllDiv.setEnabled(true);
        }
        weightNum = weightNum + 1;
        if (weightNum > 20) {
            mllAdd.setEnabled(false);
            MyToast.showToast(this, "当前是最大重量");
        } else {
            metweighttext.setText(Integer.toString(weightNum));
        }


    }

    /**
     * Mirrors onAdd downward with a floor of 1. From 1 the value would become 0, so the minus
     * button is disabled and the text stays "1".
     */
    public void onDiv(View view) {
        String weightstr = metweighttext.getText().toString().trim();
        int weightNum;
        try {
            weightNum = Integer.parseInt(weightstr);
        } catch (NumberFormatException e) {
            MyToast.showToast(this, "请填写物品重量");
            return;
        }

        if (weightNum == 20) {
            mllAdd.setEnabled(true);
        }
        weightNum = weightNum - 1;
        if (weightNum < 1) {
            mllDiv.setEnabled(false);
            MyToast.showToast(this, "当前是最小重量");
        } else {
            metweighttext.setText(Integer.toString(weightNum));
        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
