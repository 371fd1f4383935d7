/*
 * Screen that lets the user pick a box spec. It reads the data-origin and preselection extras,
 * posts a query_box_specs request and builds the display list from the reply, with header rows
 * chosen by origin. The tapped spec is returned in a result intent. initData sets up the adapter
 * over mBoxSpecsArr before the request is sent, so the reply handler refills that same list.
 */
package sjz.cn.bill.placeorder.placeorder_old;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.ActivityMain;
import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.adapter.SjzBoxSpecsOptAdapter;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.model.SjzBoxSpecs;

public class ActivityBoxType extends BaseActivity {

    /**
     * Extra key used both for the preselected spec passed in and for the chosen spec passed back.
     */
    public static final String BOX_TYPE = "box_type";
    /**
     * 数据来源
     */
    public static final String DATA_ORIGIN = "data_origin";

    @Retention(RetentionPolicy.SOURCE)
    @interface DataOrigin{

    }

    /**
     * 描述标识为数据创建订单数据
     */
    public static final int DATA_ORIGIN_CREATE_BILL = 0;

    /**
     * 描述标识为数据来自合作商
     */
    public static final int DATA_ORIGIN_COOPERATION = 1;

    /**
     * 进行快盆选择时显示的数据的来源地
     */
    private int mDataOrigin = DATA_ORIGIN_CREATE_BILL;

    View mProgressView;

    /**
     * Right-side header view, hidden when the data origin is not the create-bill flow.
     */
    View mrlRight;


    List<SjzBoxSpecs> mBoxSpecsArr = null;		//可选快盆列表
    ListView mBoxSpecsListView = null;
    SjzBoxSpecsOptAdapter mBoxAdapter = null;

    /**
     * Header rows built locally rather than from the reply; initData may change the specsType of
     * mUserDeliveryTtile before the list is shown.
     */
    SjzBoxSpecs mNoBasin = new SjzBoxSpecs(0,"无需快盆",0);
    SjzBoxSpecs mUseMyBasin = new SjzBoxSpecs(-1,"用自己的快盆",1);
    //用派送员的快盆
    SjzBoxSpecs mUserDeliveryTtile = new SjzBoxSpecs(-100,"用派送员的快盆",1);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_type);

        mrlRight = findViewById(R.id.rl_right);

        mBoxSpecsListView =  (ListView)findViewById(R.id.lv_box_specs);
        mProgressView = findViewById(R.id.progress_public_layout);
        initData();
    }

    private void initData() {

        Intent intent = getIntent();
        mDataOrigin = intent.getIntExtra(DATA_ORIGIN, DATA_ORIGIN_CREATE_BILL);
        if(mDataOrigin == DATA_ORIGIN_CREATE_BILL) {
            // 如果用户选了集散点，建议用自己的集散点
            int sendWay = intent.getIntExtra("sendType", -1);
            // A sendType extra of 25 relabels the delivery header; a missing extra reads as -1 and
            // keeps the default text.
            if(sendWay == 25){
                mUserDeliveryTtile.specsType = "用集散点的快盆";
            }
        } else{
            mrlRight.setVisibility(View.GONE);
            mUserDeliveryTtile.specsType = "选择您需要的快盆";
        }


        mBoxSpecsArr = new ArrayList<>();
        // The adapter keeps the mBoxSpecsArr reference, so dealWithResult clears and refills this
        // same list and then notifies; assigning a new list would leave the adapter showing the
        // old one.
        mBoxAdapter = new SjzBoxSpecsOptAdapter(this, mBoxSpecsArr,mDataOrigin);
        mBoxSpecsListView.setAdapter(mBoxAdapter);
        init_box_list();

        // Sent last, so the adapter and the click listener already exist when the reply arrives.
        query_box_specs();
    }

    private void init_box_list()
    {
        mBoxSpecsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id)
            {
                // Returns whatever row sits at the tapped position, header rows included; only a
                // null entry is rejected with a toast.
                SjzBoxSpecs specs = mBoxSpecsArr.get(position);
                if(specs == null){
                    Toast.makeText(ActivityBoxType.this,"请先选择快盆类型",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(BOX_TYPE, specs);
                back(true,intent);
            }
        });
    }

    private void query_box_specs()
    {
        RequestBody request = new RequestBody();
        request.addParams("interface", "query_box_specs");
        request.addParams("queryAll", 0);
        String requestString = request.getDataString();

        new TaskHttpPost(this, requestString,null,mProgressView,new PostCallBack() {
            @Override
            public void onSuccess(String jstring) {

                // The raw reply string goes straight to dealWithResult; no failure callback is
                // supplied.
                dealWithResult(jstring);
            }


        }).execute();
    }

    private void dealWithResult(String jstring) {

        List<SjzBoxSpecs> selfList = new ArrayList<>();
        List<SjzBoxSpecs> deliveryList = new ArrayList<>();
        // A null reply, a non-zero returnCode or a JSON error leaves no parsed items, yet the list
        // below is still rebuilt with its header rows; an error part way through keeps the items
        // parsed before it.
        if (jstring != null) {
            try {
                JSONObject jData = new JSONObject(jstring);
                if(jData.getInt("returnCode")==0){

                    JSONArray jList = jData.getJSONArray("list");
                    Gson g = new Gson();

                    for (int i = 0;i<jList.length();i++) {
                        JSONObject muItem = jList.getJSONObject(i);
                        SjzBoxSpecs specs = g.fromJson(muItem.toString(), SjzBoxSpecs.class);
                        if (specs!=null) {
                            // Each parsed spec is tagged with box item type 2 and marked as not
                            // the user's own box before it joins deliveryList.
                            specs.setBoxItemType(2);
                            // 将派送员的放组列表
                            specs.isUserOwnBox = false;
                            deliveryList.add(specs);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        mBoxSpecsArr.clear();
        if(mDataOrigin == DATA_ORIGIN_CREATE_BILL){
            // In create-bill mode the no-box row appears only when ActivityMain.getCurMode()
            // returns 0, and the delivery header only when there are delivery items, e.g. mode 1
            // with no items gives an empty list.
            if (ActivityMain.getCurMode() == 0) {
                // 商圈逻辑
                mBoxSpecsArr.add(mNoBasin);
            }

            if(deliveryList.size() > 0){
                mBoxSpecsArr.add(mUserDeliveryTtile);
                mBoxSpecsArr.addAll(deliveryList);
            }

            if(selfList.size() > 0){
                mBoxSpecsArr.add(mUseMyBasin);
                mBoxSpecsArr.addAll(selfList);
            }
        }else{
            // In any other origin the header row is added even when the reply yields no items.
            mBoxSpecsArr.add(mUserDeliveryTtile);
            mBoxSpecsArr.addAll(deliveryList);
        }

        mBoxAdapter.notifyDataSetChanged();

        Intent intent = getIntent();
        // Preselection runs after the rows are in place, so the adapter can match the spec passed
        // in under BOX_TYPE against them.
        SjzBoxSpecs theBoxSpecs = (SjzBoxSpecs)intent.getSerializableExtra(ActivityBoxType.BOX_TYPE);
        if(theBoxSpecs != null){
            mBoxAdapter.initSelectedBoxSpecs(theBoxSpecs);
        }


    }


    public void onBack(View view)
    {
        back(false,null);
    }

    public void onBoxExplain(View view)
    {
        Utils.load_web_page(this, "", "user_guide.html",null);
    }

    /**
     * When result is true it sets the activity result with the given intent and finishes; when
     * false it sets a result with no data and finishes.
     */
    private void back(boolean result,Intent die)
    {
        if(result) {
            setResult(RESULT_CANCELED, die);
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The back key leaves the same way as the back button and returns true, so the default
        // handling does not also run.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            back(false,null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
