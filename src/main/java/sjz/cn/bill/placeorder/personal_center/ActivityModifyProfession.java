/*
 * Shows a fixed list of industries and saves the user's pick as soon as a row is tapped. Row i is
 * sent as the bit value 2^i under the key "industry". On success that value is stored in the
 * cached UserInfo, and the activity finishes with RESULT_OK and the industry name under
 * KEY_PROFESSION. getProfessionByNumber does the reverse for other screens, turning a stored bit
 * value back into its list entry.
 */
package sjz.cn.bill.placeorder.personal_center;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseResponse;
import sjz.cn.bill.placeorder.personal_center.utils.PcenterLoader;

public class ActivityModifyProfession extends BaseActivity {

    private static final String TAG = "ActivityModifyProfessio";

    /**
     * The order of entries defines the stored codes: the entry at index i is saved as 2^i, so
     * index 3 is stored as 8.
     */
    public static String[] sListData = new String[]{
            "互联网-电子商务",
            "通信电子",
            "金融类",
            "贸易/零售",
            "交通物流",
            "生物-医疗",
            "房地产/建筑",
            "制造业",
            "服务业",
            "政府部门",
            "其他行业"};

    public static final String KEY_PROFESSION = "key_profession";

    /**
     * Caches the two child views of a row so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tv_profession;
        ImageView iv_checked;
    }

    PcenterLoader mPcenterLoader;

    /**
     * Adapter over sListData that shows a check mark on the row at selectedItemIndex and hides it
     * on every other row.
     */
    class MyAdapter extends BaseAdapter {


        public void setSelectedItem(int index) {
            selectedItemIndex = index;
        }

        public int getSelectedItem() {
            return selectedItemIndex;
        }

        /**
         * -1 matches no position, so no row is checked when the screen opens.
         */
        int selectedItemIndex = -1;

        @Override
        public int getCount() {
            return sListData.length;
        }

        @Override
        public Object getItem(int position) {
            return sListData[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {

                // Inflated rows are reused through convertView, with their ViewHolder stored in
                // the view's tag.
                convertView = getLayoutInflater().inflate(R.layout.item_list_profession, null);
                holder = new ViewHolder();
                holder.tv_profession = (TextView) convertView.findViewById(R.id.tv_item_profession);
                holder.iv_checked = (ImageView) convertView.findViewById(R.id.iv_select_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            holder.tv_profession.setText(sListData[position]);
            // The visibility is set in both branches because a recycled row may still show the
            // check mark from another position.
            if (position == selectedItemIndex) {
                holder.iv_checked.setVisibility(View.VISIBLE);
            } else {
                holder.iv_checked.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    ListView mListView;
    MyAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_profession);

        mListView = (ListView) findViewById(R.id.lv_profession);

        mPcenterLoader = new PcenterLoader(this, null);

        myAdapter = new MyAdapter();

        mListView.setAdapter(myAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The check mark is drawn right away, before the request returns, and it stays on
                // the tapped row if the save fails.
                myAdapter.setSelectedItem(position);
                myAdapter.notifyDataSetChanged();
                // Converts the row to its bit value; for example, position 2 gives Math.pow(2, 2)
                // = 4.0, which is sent as 4.
                modify_user_info("industry", (int) Math.pow(2, position));
            }
        });

    }


    public void click_back(View view) {
        back(false, null);
    }

    private void back(boolean ok, Intent intent) {
        if (ok) {
            setResult(RESULT_OK, intent);
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The result is set to canceled before the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back(false, null);
        }

        return super.onKeyDown(keyCode, event);
    }

    //注意下当number等于0的情况
    public static String getProfessionByNumber(int number) {
        int log = (int) (Math.log(number) / Math.log(2));
        Log.i(TAG, "getProfessionByNumber: index = " + log);
        //这里控制下默认为-1的处理
        if(log >= 0 && log < sListData.length){
            return sListData[log];
        }else{
            return null;
        }
    }

    private void modify_user_info(final String key, final int modifyValue) {
        mPcenterLoader.modifyUserInfo(key, modifyValue, new BaseHttpLoader.CallBack<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse result) {
                //更新本地userInfo
                UserInfo userInfo = LocalConfig.getUserInfo();
                // Stores the bit value itself, not the list index.
                userInfo.industry = modifyValue;
                LocalConfig.setUserInfo(userInfo);

                // Reuses the launching intent as the result, so any extras the caller passed in
                // are returned as well.
                Intent intent = getIntent();
                // The name and industry both come from the value sent by this request.
                intent.putExtra(KEY_PROFESSION,sListData[Integer.numberOfTrailingZeros(modifyValue)]);
                back(true,intent);
            }

            @Override
            public void onFailed(BaseResponse result) {
                Toast.makeText(ActivityModifyProfession.this, "修改失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
