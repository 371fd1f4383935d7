/*
 * Lets the user search shops by keyword and keeps a per-user history of past keywords shown as
 * tappable tags. A search first sends a one-row probe to the server's search interface. On success
 * it moves the keyword to the front of the history, saves the history to preferences, and swaps
 * the history area for a FrameSearchList fragment given that keyword. Clearing the text box brings
 * the history view back. The history is read from preferences once in initData, then kept in
 * memory and written back after each successful search.
 */
package sjz.cn.bill.placeorder.shop.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PrefUtils;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.shop.fragment.FrameSearchList;

public class ShopActivitySearch extends BaseActivity
{

    EditText		metSearchShop;
    View			mrlHistorySearchLayout;
    TextView		mtvHistorySearchLabel;
    TagFlowLayout	mtflHistorySearch;
    View			mProgressView;
    View			mflFragmentLayout;

    List<String>	mListHistorySearch;
    /**
     * initData appends "_" and the user id, so each user gets a separate history; user id 42 gives
     * "local_key_history_search_42".
     */
    private String  KEY_HISTORY_SEARCH = "local_key_history_search";
    /**
     * Cap on saved keywords; saveHistorySearch drops the oldest one once an add takes the list
     * past it.
     */
    private final int SAVE_MAX_COUNT = 30;

    TagAdapter<String>	mTagAdapterHistorySearch;


    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_search_shop);
        initView();
        initData();
    }

    private void initView()
    {
        metSearchShop = (EditText) findViewById(R.id.et_shop_searchshop);
        mrlHistorySearchLayout = findViewById(R.id.rl_history_search);
        mtvHistorySearchLabel = (TextView) findViewById(R.id.tv_shop_history_search_label);
        mtflHistorySearch = (TagFlowLayout) findViewById(R.id.tfl_history_search);
        mProgressView = findViewById(R.id.progress_public_layout);
        mflFragmentLayout = findViewById(R.id.fl_fragment_search_list);
    }

    private void initData()
    {
        // Must run only once per instance, since += would append the user id a second time.
        KEY_HISTORY_SEARCH += "_" + LocalConfig.getUserInfo().userId;
        mListHistorySearch = getLocalHistorySearch();
        // The adapter draws each keyword of mListHistorySearch as a TextView tag inflated from the
        // history item layout.
        mTagAdapterHistorySearch = new TagAdapter<String>(mListHistorySearch) {

            @Override
            public View getView(FlowLayout parent, int position, String content) {

                TextView inflate = (TextView) LayoutInflater.from(mBaseContext).inflate(R.layout.shop_history_search_record_item, null);
                //设置内容
                inflate.setText(content);

                return inflate;
            }
        };

        mtflHistorySearch.setAdapter(mTagAdapterHistorySearch);
        mtflHistorySearch.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // Fills the box, puts the cursor at the end and searches at once without pressing
                // the search button.
                metSearchShop.setText(mListHistorySearch.get(position));
                metSearchShop.setSelection(metSearchShop.getText().length());
                keywordSearch(mListHistorySearch.get(position));
                return true;
            }
        });

        metSearchShop.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box returns to the history view; typing alone never starts a
                // search.
                if (s.length() == 0) {
                    showUi(false, "");
                }

            }
        });
    }

    // 自定义点击事件
    // 后退点击事件
    public void clickShopSearchBack(View view)
    {
        finish();
    }

    // 确定搜索点击事件
    public void clickShopSearchExecute(View view)
    {
        if (TextUtils.isEmpty(metSearchShop.getText())) {
            MyToast.showToast(this, "请输入您需要搜索的内容");
        } else {
            keywordSearch(metSearchShop.getText().toString());
        }
    }
    // 关键词搜索
    private void keywordSearch(final String keyword)
    {
        // JSONObject.quote wraps and escapes the keyword, so quotes or backslashes typed by the
        // user keep the body valid JSON. startPos 0 with maxCount 1 asks for a single row, and
        // only returnCode is checked here.
        String request = String.format("{\n" +
                "\t\"interface\": \"search\",\n" +
                "\t\"keyName\": %s,\n" +
                "\t\"startPos\": %d,\n" +
                "\t\"maxCount\": %d\n" +
                "}", JSONObject.quote(keyword),0,1);
        TaskHttpPost task = new TaskHttpPost(this, request, null, mProgressView, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                if (response == null) {
                    MyToast.showToast(mBaseContext, mBaseContext.getString(R.string.network_error));
                } else {
                    try {
                        JSONObject jobjRoot = new JSONObject(response);
                        int returnCode = jobjRoot.getInt("returnCode");
                        // Only a successful search is recorded in history and opens the result
                        // list.
                        if (returnCode == 0) {
                            //set local history search

                            saveHistorySearch(keyword);
                            mTagAdapterHistorySearch.notifyDataChanged();
                            showUi(true, keyword);
                        } else {
                            //返回不成功
                            MyToast.showToast(mBaseContext, "没有查询到相关数据");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyToast.showToast(mBaseContext, mBaseContext.getString(R.string.network_error));
                    }

                }
            }
        });
        task.execute();

    }

    private void showUi(boolean isResultUi, String keyword) {
        FragmentTransaction fg = getSupportFragmentManager().beginTransaction();
        if (isResultUi) {
            Utils.hideInputMethod(this, metSearchShop);
            mrlHistorySearchLayout.setVisibility(View.GONE);
            mflFragmentLayout.setVisibility(View.VISIBLE);
            FrameSearchList frameSearchList = new FrameSearchList();
            Bundle args = new Bundle();
            // face_key_type is 1 here and 2 in ShopActivityShopSpecificType, which passes a
            // business type id instead of a keyword.
            args.putInt("face_key_type", 1);

            //keyword search
            args.putString("shop_key_search_keyword", keyword);
            frameSearchList.setArguments(args);
            // Each search replaces the fragment with a new instance; commitAllowingStateLoss lets
            // the commit go through even if the reply arrives after the activity's state has been
            // saved.
            fg.replace(R.id.fl_fragment_search_list, frameSearchList).commitAllowingStateLoss();

        } else {
            mrlHistorySearchLayout.setVisibility(View.VISIBLE);
            mflFragmentLayout.setVisibility(View.GONE);
        }
    }

    // 从本地读取搜索记录
    private List getLocalHistorySearch()
    {
        List list = new ArrayList<>();

        // History is one string of keywords joined by "/", and a missing value yields an empty
        // list; "tea/noodles" reads back as [tea, noodles], and a keyword containing "/" itself
        // comes back as separate entries.
        String stringHistory = PrefUtils.getString(KEY_HISTORY_SEARCH, "");

        if (TextUtils.isEmpty(stringHistory)) return list;
        String[] strings = stringHistory.split("/");
        if (strings != null && strings.length > 0) {
            for (int i = 0; i < strings.length; i++) {
                if (i <= SAVE_MAX_COUNT) {
                    list.add(strings[i]);
                } else {
                    break;
                }
            }
        }
        return list;
    }

    // 保存搜索记录
    private void saveHistorySearch(String keyword)
    {
        // A repeated keyword is moved rather than duplicated: with [b, a], searching a gives [a,
        // b].
        if (mListHistorySearch.contains(keyword)) {
            mListHistorySearch.remove(keyword); //remove
        }
        mListHistorySearch.add(0, keyword);
        int i = mListHistorySearch.size();
        // A single add can take the list at most one past the cap, so removing the last item drops
        // the oldest keyword.
        if (i> SAVE_MAX_COUNT) {
            mListHistorySearch.remove(i-1);
        }
        // The list cannot be empty here because a keyword was just added at index 0.
        String saveString = mListHistorySearch.get(0);
        for (int j = 1; j < mListHistorySearch.size(); j++) {
            saveString += "/" + mListHistorySearch.get(j);
        }
        PrefUtils.setString(KEY_HISTORY_SEARCH, saveString);
    }

}
