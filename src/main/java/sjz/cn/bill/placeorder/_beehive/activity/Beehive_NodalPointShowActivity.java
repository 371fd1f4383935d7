/*
 * Lists nearby nodal points in pages of five, adds more as the user scrolls to the end, and
 * returns the tapped point to the caller. initData binds the adapter to mListData and loads the
 * first page, then initListener adds the tap and scroll handlers. The scroll listener records the
 * item count, and when scrolling stops on the last row it asks for the next page unless a load is
 * running or the end was reached. mStartPosition counts each record received, including dropped
 * ones, so every request continues at the server offset. A pick is returned as RESULT_CANCELED
 * with the launching intent carrying the bean.
 */
package sjz.cn.bill.placeorder._beehive.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder._beehive.adapter.Beehive_NodalPointAdapter;
import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.model.AddressInfo;
import sjz.cn.bill.placeorder.model.NodalPointBean;

public class Beehive_NodalPointShowActivity extends BaseActivity {
    public static final String NODAL_POINT_INFO="nodal_point_info";

    ListView mListView;
    View mViewProgress;

    /**
     * The adapter holds this same list, so rows are added here and then shown through
     * notifyDataSetChanged.
     */
    List<NodalPointBean> mListData;
    Beehive_NodalPointAdapter myAdapter;

    Gson mGson=new Gson();

    /*滚动加载*/
    private boolean mIsLoading = false;
    /**
     * The latest totalItemCount from onScroll. It is compared with the last visible position to
     * detect reaching the bottom.
     */
    private int mTatalItemCount = 0;
    /**
     * Server offset for the next page. It moves forward once for each record received that has
     * both coordinates nonzero, whether the point is listed or dropped.
     */
    private int mStartPosition=0;
    /**
     * Page size. A reply shorter than this marks the end of the data.
     */
    private final int MAXCOUNT=5;
    private boolean mIsEnd=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beehive_activity_nodal_point_show);
        initView();
        initData();
        initListener();
    }

    private void initView(){
        mListView=(ListView) findViewById(R.id.lv_point_list);
        mViewProgress=findViewById(R.id.progress_public_layout);
    }

    private void initData(){
        mListData=new ArrayList<>();
        myAdapter=new Beehive_NodalPointAdapter(this,mListData);
        mListView.setAdapter(myAdapter);
        query_transport_info();
    }

    private void initListener(){
//        点击结果返回 数据源 要知道position
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reuses the launching intent as the result, adding the chosen bean under
                // NODAL_POINT_INFO. The position indexes mListData, which matches the adapter
                // rows.
                Intent    intent=getIntent();
                if(intent!=null){
                    NodalPointBean  nodalPointBean=mListData.get(position);
                    intent.putExtra(NODAL_POINT_INFO,nodalPointBean);
                    back(true,intent);
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int lastVisiblePosition = mListView.getLastVisiblePosition();
                // Loads the next page only when scrolling has stopped, no request is running, the
                // end is not reached, and the last row is visible. For example, with 5 rows and
                // the last visible position at 4, the next page is fetched.
                if (!mIsLoading&&!mIsEnd&&scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastVisiblePosition == mTatalItemCount - 1) {
                    query_transport_info();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                mTatalItemCount = totalItemCount;
            }
        });
    }

    private void setIsLoading(boolean isLoading) {
        mIsLoading = isLoading;
    }

    /**
     * On true, returns RESULT_CANCELED together with the given intent, which the caller reads as a
     * selection. On false, returns RESULT_OK with no data.
     */
    private void back(boolean isfinish, Intent intent) {
        if (isfinish) {
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    public void click_back(View view) {
        back(false, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            // Consumes the back key, so the caller receives RESULT_OK without a selection.
            case KeyEvent.KEYCODE_BACK: // 监控/拦截/屏蔽返回键
                back(false, null);
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    //分页获取周围集散点
    synchronized  private void query_transport_info(){
        // Set before the request and cleared first thing in the callback. This stops the scroll
        // listener from firing overlapping page requests.
        setIsLoading(true);
        String jsonData=String.format(
                "{\n" +
                        "    \"interface\": \"query_transport_info\",\n" +
                        "    \"startPos\": %d,\n" +
                        "    \"maxCount\": %d,\n" +
                        "    \"currentLocation\": \"%s\"\n" +
                        "}",mStartPosition,MAXCOUNT, GDLocationClient.getGdCurrentLocation());

        TaskHttpPost task=new TaskHttpPost(this, jsonData, null,mViewProgress, new PostCallBack() {
            @Override
            public void onSuccess(String jsonResponse) {
                setIsLoading(false);
                if(jsonResponse==null) {
                    Toast.makeText(Beehive_NodalPointShowActivity.this,getString(R.string.network_error),Toast.LENGTH_SHORT).show();
                    return ;
                }
                try {
                    JSONObject jsonObj=new JSONObject(jsonResponse);
                    int retCode=jsonObj.getInt("returnCode");
                    if(retCode==0){
                        JSONArray jsonArr=jsonObj.getJSONArray("list");
                        // getJSONArray throws when "list" is missing instead of returning null, so
                        // that case lands in the catch below.
                        if(jsonArr==null) {
                            Toast.makeText(Beehive_NodalPointShowActivity.this,"周围无集散点",Toast.LENGTH_SHORT).show();

                        }else{
                            for(int i=0;i<jsonArr.length();i++) {
                                JSONObject obj=jsonArr.getJSONObject(i);
                                NodalPointBean  nodalPoint=mGson.fromJson(obj.toString(),NodalPointBean.class);
                                if(nodalPoint==null) continue;
                                //补上 usedaddress成员
                                AddressInfo addressInfo=new AddressInfo();
                                if(nodalPoint.sourceLocation!=null) {
                                    String[] loca = nodalPoint.sourceLocation.split(",");
                                    if(loca.length==2) {
                                        addressInfo.latitude = Float.parseFloat(loca[1]);  //纬度
                                        addressInfo.longitude = Float.parseFloat(loca[0]);//经度
                                    }
                                }
                                // Points without usable coordinates are dropped but still advance
                                // the offset. For example, a page of 5 with one point lacking
                                // coordinates adds 4 rows and moves mStartPosition from 0 to 5.
                                if(addressInfo.latitude!=0&&addressInfo.longitude!=0){
                                    addressInfo.location=nodalPoint.sourceAddress;
                                    addressInfo.locationDetail=nodalPoint.sourceAddressDetail;
                                    addressInfo.userInputAddress=nodalPoint.sourceUserInputAddress;
                                    addressInfo.province=nodalPoint.sourceProvince;
                                    addressInfo.city=nodalPoint.sourceCity;
                                    addressInfo.area=nodalPoint.sourceArea;
                                    nodalPoint.usedAddress=addressInfo;
                                }else{
                                    mStartPosition++;
                                    continue;
                                }
                                mListData.add(nodalPoint);
                                mStartPosition++;
                            }
                           // The empty message is shown only when nothing has been listed at all.
                           // An empty later page just ends the paging.
                           if(jsonArr.length()==0&&mListData.size()==0){
                               Toast.makeText(Beehive_NodalPointShowActivity.this,"周围无集散点",Toast.LENGTH_SHORT).show();
                           }
                           // A short page ends paging. For example, 3 records with MAXCOUNT 5 sets
                           // mIsEnd, and further scrolling loads nothing.
                           if(jsonArr.length()<MAXCOUNT){
                                mIsEnd=true;
                           }
                            myAdapter.notifyDataSetChanged();
                        }
                    }else{
                        Toast.makeText(Beehive_NodalPointShowActivity.this,"获取周围集散点失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Refreshes the list even on a parse failure, so any rows added before the
                    // exception are shown.
                    myAdapter.notifyDataSetChanged();
                    Toast.makeText(Beehive_NodalPointShowActivity.this,"获取周围集散点失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
        task.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
