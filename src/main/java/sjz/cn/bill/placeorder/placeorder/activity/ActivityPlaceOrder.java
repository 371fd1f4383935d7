/*
 * Hosts one place-order fragment chosen by the "page_type_data" extra and sets the page title to
 * match. initData picks FragmentPlaceOrderPost for type 2 and FragmentPlaceOrderFast for types 1,
 * 6 and 10. It passes the fragment the page type, the BillInfo and, when present, the box info as
 * arguments, then adds it to content_layout. Activity results are handed on to that fragment.
 */
package sjz.cn.bill.placeorder.placeorder.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.mybox.model.ScanBoxInfoNew;
import sjz.cn.bill.placeorder.placeorder.fragment.FragmentPlaceOrderFast;
import sjz.cn.bill.placeorder.placeorder.fragment.FragmentPlaceOrderPost;
import sjz.cn.bill.placeorder.placeorder.fragment.FragmentPlaceeOrderBase;

public class ActivityPlaceOrder extends BaseActivity {

    FragmentManager fm;

    /**
     * Fragment shown in content_layout, either a new instance or the one the FragmentManager
     * restored.
     */
    FragmentPlaceeOrderBase frameMainPlaceOrder;

    FrameLayout mflContent;

    TextView mtvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);
        mflContent = findViewById(R.id.content_layout);
        mtvTitle = findViewById(R.id.tv_page_title);
        initData();

    }

    private void initData() {
        Intent dataIntent = getIntent();
        // When the extra is missing, the page falls back to type 1.
        int pageType = dataIntent.getIntExtra("page_type_data", 1);
        BillInfo billInfo = (BillInfo) dataIntent.getSerializableExtra("page_data");
        ScanBoxInfoNew.BoxInfo boxInfo = (ScanBoxInfoNew.BoxInfo) dataIntent.getSerializableExtra("page_data_token");
        fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Bundle bd = new Bundle();
        switch (pageType) {
            case 1://同城急送
                mtvTitle.setText("同城急送");
                frameMainPlaceOrder = new FragmentPlaceOrderFast();
                break;
            case 2:
                mtvTitle.setText("网点寄件");
                frameMainPlaceOrder = new FragmentPlaceOrderPost();
                break;
            case 6:
                mtvTitle.setText("普通寄件");
                frameMainPlaceOrder = new FragmentPlaceOrderFast();
                break;
            case 10:
                mtvTitle.setText("批量寄件");
                frameMainPlaceOrder = new FragmentPlaceOrderFast();
                break;
        }
        bd.putInt("page_type_data", pageType);
        bd.putSerializable("page_data", billInfo);
        // The box info argument is added only when the caller supplied one.
        if (boxInfo != null) {
            bd.putSerializable("page_data_token", boxInfo);
        }
        // After the activity is recreated, the FragmentManager has already re-attached the old
        // fragment. That fragment is reused and the new instance and its arguments are dropped, so
        // the same container never holds two fragments.
        Fragment restored = fm.findFragmentById(R.id.content_layout);
        if (restored instanceof FragmentPlaceeOrderBase) {
            frameMainPlaceOrder = (FragmentPlaceeOrderBase) restored;
            return;
        }
        frameMainPlaceOrder.setArguments(bd);
        transaction.add(R.id.content_layout, frameMainPlaceOrder).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code, so results of activities started
        // through this activity reach the fragment.
        frameMainPlaceOrder.onActivityResult(requestCode, resultCode, data);
    }

    public void onBack(View view) {
        finish();
    }

}
