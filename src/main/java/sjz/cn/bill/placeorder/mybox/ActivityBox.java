/*
 * Hosts a FragmentMyBox in its content area, closes on the back button and opens ActivityBoxPoints
 * from the buy button.
 */
package sjz.cn.bill.placeorder.mybox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.mybox.fragment.FragmentMyBox;

/**
 * 快箱界面，显示我的快箱
 */

public class ActivityBox extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box);

        initView();
        initData();

    }

    private void initView() {
        FragmentMyBox fragmentMyBox = new FragmentMyBox();
        // replace swaps out whatever fragment the fl_content container holds, so each onCreate
        // leaves a single FragmentMyBox there.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragmentMyBox).commit();
    }

    private void initData() {


    }

    public void click_back(View view) {
        finish();
    }

    public void onClickBuyBox(View view) {
        startActivity(new Intent(this, ActivityBoxPoints.class));
    }
}
