/*
 * Lets the user choose goods types, a short description and a whole-number weight, then hands the
 * result back to the calling screen as a GoodsInfo extra. onCreate binds the views and calls
 * initData, which attaches a tag adapter to the shared mlist and starts the goods-type query. When
 * that query returns, the list is filled and the locally cached GoodsInfo is used to preselect
 * types and prefill both text fields. onFinish reads the selected adapter positions, maps them
 * back to ids through the name map, caches the result and returns it. onAdd and onDiv step the
 * weight within 1 to 20.
 */
package sjz.cn.bill.placeorder.placeorder_old;

import android.app.Activity;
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

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PrefBill;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.GoodsInfo;
import sjz.cn.bill.placeorder.placeorder.model.GoodsType;

public class GoodsTypeInfoActivity extends BaseActivity {
    /**
     * Intent extra key under which onFinish puts the GoodsInfo it builds.
     */
    public static String GOODSTYPE_TYPE = "goodstype_info_activity_goodtype";

    private TagFlowLayout mFlowLayout;
    private EditText metdescription;//描述
    /**
     * 用于区别输入表情之前的字符串
     */
    private String inputAfterText;
    private EditText metweighttext;
    View mProgressView;
    /**
     * Names of enabled goods types in server order; selection positions in mSelectSet index into
     * this list.
     */
    List<String> mlist;
    TagAdapter<String> mTagAdapter;
    /**
     * Positions in mlist currently selected, replaced by the flow layout's set on each selection
     * change.
     */
    Set<Integer> mSelectSet;
    HashMap<String, Integer> mHashMapIdByName;
    /**
     * Decrement and increment buttons for the weight; onDiv and onAdd disable them at the range
     * ends.
     */
    LinearLayout mllDiv;
    LinearLayout mllAdd;
    View dialogFail;
    private TextView mtvTips;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_info);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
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
                // Any weight edit, including the setText in onAdd and onDiv, re-enables both
                // buttons, so a disabled button stays off only until the next change.
                mllDiv.setEnabled(true);
                mllAdd.setEnabled(true);
            }
        });
        metdescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                inputAfterText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 判断是不是输入了表情和特殊字符
                if (Utils.isEmoji(s.toString())
                        || Utils.isSpecialChar(s.toString())) {
                    MyToast.showToast(GoodsTypeInfoActivity.this, getString(R.string.edit_input_special_char));
                    // setText here runs this watcher again, so the restored text goes through the
                    // same checks.
                    metdescription.setText(inputAfterText);
                    metdescription.setSelection(metdescription.getText()
                            .length());

                }
                // Input longer than 20 characters is cut to its first 20, and the keyboard is
                // hidden so typing stops at the limit.
                if (s.length() > 20) {
                    metdescription.setText(s.subSequence(0, 20));
                    metdescription.setSelection(metdescription.getText()
                            .length());
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(metdescription.getWindowToken(), 0);
                    MyToast.showToast(GoodsTypeInfoActivity.this, "只能输入20个字符");
                }

            }
        });
    }

    private void initData() {
        mlist = new ArrayList<>();
        // The adapter keeps a reference to mlist, so items appended later in initList appear after
        // notifyDataChanged.
        mTagAdapter = new TagAdapter<String>(mlist) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(GoodsTypeInfoActivity.this)
                        .inflate(R.layout.goods_type_flow_tv,
                                mFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        mFlowLayout.setAdapter(mTagAdapter);
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {

            @Override
            public void onSelected(Set<Integer> list) {
                mSelectSet = list;
            }

        });
        initList();
    }

    public void initList() {
        String postData = String.format("{\"interface\":\"query_goods_type\"}");
        new TaskHttpPost(this, postData, null, mProgressView, new PostCallBack() {
            @Override
            public void onSuccess(String value) {
                Log.i("ContentValues", "onSuccess: " + value);
                if (value == null) {
                    MyToast.showToast(GoodsTypeInfoActivity.this, "获取物品类型失败");
                    return;
                }
                try {
                    JSONObject jsonObj = new JSONObject(value);
                    // Only returnCode 0 fills the list; any other code shows a toast, and a parse
                    // failure only prints the stack trace.
                    if (jsonObj.getInt("returnCode") == 0) {
                        JSONArray e = jsonObj.getJSONArray("list");
                        // Also fills the description and weight fields from the cache as a side
                        // effect.
                        List<Integer> mIntegerList = showLocalData();
                        if (mSelectSet == null) {
                            mSelectSet = new HashSet<>();
                        }
                        Gson gson = new Gson();
                        for (int i = 0; i < e.length(); i++) {
                            GoodsType goodsType = gson.fromJson(e.get(i).toString(), GoodsType.class);
                            // The last entry of the server list is flagged as the "other" type.
                            if (i == e.length() - 1) {
                                goodsType.isOtherType = true;
                            }
                            // Every type, enabled or not, is stored in the shared map keyed by id.
                            Utils.mHasHMapGoods.put(goodsType.goodsTypeId, goodsType);
                            if (goodsType.enabled == 1) {
                                mlist.add(goodsType.goodsName);
                                if (mHashMapIdByName == null) {
                                    mHashMapIdByName = new HashMap<>();
                                }
                                if (mIntegerList.contains(goodsType.goodsTypeId)) {
                                    // The selected position is the index in mlist, not in the JSON
                                    // array: for entries A enabled, B disabled and C enabled and
                                    // cached, C lands at mlist index 1 and 1 is selected.
                                    mSelectSet.add(mlist.size() - 1);
                                }
                                // If two enabled types share a name, the later id overwrites the
                                // earlier, so both names resolve to it.
                                mHashMapIdByName.put(goodsType.goodsName, goodsType.goodsTypeId);
                            }
                        }
                        mTagAdapter.setSelectedList(mSelectSet);
                        mTagAdapter.notifyDataChanged();

                    } else {
                        MyToast.showToast(GoodsTypeInfoActivity.this, "获取物品类型失败");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * 获取本地缓存
     */
    private List<Integer> showLocalData() {
        GoodsInfo goodsInfo = PrefBill.getLocalGoodsInfo();
        showLocalDataGoodRemarks(goodsInfo);
        // Returns the cached ids that initList uses to preselect tags.
        return goodsInfo.goodsIds;
    }

    private void showLocalDataGoodRemarks(GoodsInfo goodsInfo) {
        if (goodsInfo.goodsRemarks != null) {
            metdescription.setText(goodsInfo.goodsRemarks);
            metdescription.setSelection(goodsInfo.goodsRemarks.length());
        }
        // Integer division turns the stored value back into the unit typed by the user: a cached
        // 3000 shows "3", and 2500 also shows "2".
        metweighttext.setText(goodsInfo.goodsWeight / 1000 + "");
    }

    /**
     * 缓存存储
     */
    private void saveLocalData(GoodsInfo goodsInfo) {
        PrefBill.saveGoodsInfo(goodsInfo);
    }

    /**
     * isError true returns RESULT_CANCELED carrying the intent; false returns RESULT_OK with no
     * data. onFinish passes true, so the chosen goods info travels with RESULT_CANCELED.
     */
    private void back(boolean isError, Intent intent) {
        if (isError) {
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    public void onBack(View view) {
        back(false, null);
    }

    public void onFinish(View view) {
        // At least one type must be selected; an empty or never-set selection stops here.
        if (mSelectSet == null || mSelectSet.size() <= 0) {
            MyToast.showToast(this, "请先选择至少一种物品类型");
            return;
        }
        String inputType = metdescription.getText().toString();
        int inputWeight;
        try {
            // Empty or non-numeric text fails to parse and aborts with a toast; the 1 to 20 bounds
            // are not checked here.
            inputWeight = Integer.parseInt(metweighttext.getText().toString().trim());
        } catch (Exception e) {
            MyToast.showToast(this, "请填写物品重量");
            e.printStackTrace();
            return;
        }
        List<Integer> goodsIds = new ArrayList<>();
        List<String> goodsTypeStr = new ArrayList<>();
        // Lists follow the set's iteration order; names and ids stay paired because both come from
        // the same position.
        for (int x : mSelectSet) {
            goodsTypeStr.add(mlist.get(x));
            goodsIds.add(mHashMapIdByName.get(mlist.get(x)));
        }
        // Reuses the launching intent, so any extras it already carried go back with the result.
        Intent intent = getIntent();
        GoodsInfo goodsInfo = new GoodsInfo();
        goodsInfo.goodsIds = goodsIds;
        goodsInfo.goodsType = goodsTypeStr;
        // Multiplied by 1000 for storage: entering 5 saves 5000, which showLocalDataGoodRemarks
        // shows again as 5.
        goodsInfo.goodsWeight = inputWeight * 1000;
        goodsInfo.goodsRemarks = inputType;
        // Cached before returning, so the next visit preselects these types and prefills the
        // fields.
        saveLocalData(goodsInfo);
        intent.putExtra(GOODSTYPE_TYPE, goodsInfo);
        back(true, intent);


    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent keyEvent) {
        // The back key returns RESULT_OK without data and still passes the event to the default
        // handling.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            back(false, null);
        }
        return super.onKeyDown(keycode, keyEvent);
    }

    public void onAdd(View view) {
        int mInputMiningLimit;
        try {
            mInputMiningLimit = Integer.parseInt(metweighttext.getText().toString().trim());
        } catch (NumberFormatException e) {
            MyToast.showToast(this, "请填写物品重量");
            return;
        }
        // Leaving the minimum again, so the decrement button is re-enabled.
        if (mInputMiningLimit == 1) {
            mllDiv.setEnabled(true);
        }
        int a = mInputMiningLimit + 1;
        // Stepping past 20 is refused and the text is left as is: 20 would become 21, so it stays
        // 20 and the increment button is disabled.
        if (a > 20) {
            mllAdd.setEnabled(false);
            MyToast.showToast(this, "当前是最大重量");
            return;
        }
        metweighttext.setText(Integer.toString(a));
    }

    public void onDiv(View view) {
        int mInputMiningLimit;
        try {
            mInputMiningLimit = Integer.parseInt(metweighttext.getText().toString().trim());
        } catch (NumberFormatException e) {
            MyToast.showToast(this, "请填写物品重量");
            return;
        }
        // Leaving the maximum again, so the increment button is re-enabled.
        if (mInputMiningLimit == 20) {
            mllAdd.setEnabled(true);
        }
        int a = mInputMiningLimit - 1;
        // Stepping below 1 is refused: 1 would become 0, so it stays 1 and the decrement button is
        // disabled.
        if (a < 1) {
            mllDiv.setEnabled(false);
            MyToast.showToast(this, "当前是最小重量");
            return;
        }
        metweighttext.setText(Integer.toString(a));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
