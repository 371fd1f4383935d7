/*
 * Lists outstanding items fetched from the server: unhandled orders with a count, boxes, wallet
 * and sign lock, each row shown only when its count or flag is positive. ButterKnife binds views
 * and click handlers through the generated binding before initView builds the loader. The query
 * reruns on every onResume, and its result is kept in data for OnClickBill.
 */
package sjz.cn.bill.placeorder.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill_new.ActivityBillList;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.mybox.activity.ActivityBoxList;
import sjz.cn.bill.placeorder.mywallet.ActivityMyBalance;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.CommonHttpLoader;
import sjz.cn.bill.placeorder.security.model.LoginOffDealBean;
import sjz.cn.bill.placeorder.signlock.activity.ActivitySignLock;

public class ActicityLoginOffDeal extends BaseActivity {

    View mvPg;

    View mrlBill;
    TextView mtvBill;


    View mrlBox;

    View mrlMoney;

    View mrlSignLock;

    CommonHttpLoader commonHttpLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_off_deal);
        ButterKnife.bind(this);
        initView();
    }


    private void initView() {
        // The loader needs mvPg already bound, so this runs after ButterKnife.bind.
        commonHttpLoader = new CommonHttpLoader(mBaseContext,mvPg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on every resume refreshes the rows after the user returns from one of the
        // screens opened here.
        queryDeal();
    }

    public void onBack(View view) {
        finish();
    }

    private void queryDeal() {
        commonHttpLoader.queryLoginOffDeal(new BaseHttpLoader.CallBack<LoginOffDealBean>() {
            @Override
            public void onSuccess(LoginOffDealBean result) {
                // Kept for OnClickBill, which reads it; data stays null until a query succeeds.
                data = result;
                showData(result);
            }

            @Override
            public void onFailed(LoginOffDealBean result) {
                MyToast.showToast(mBaseContext,"查询失败");
            }

        });
    }

    LoginOffDealBean data;

    private void showData(LoginOffDealBean result) {
        // The order row sums four counts; e.g. 2 posted, 1 received and no rent-box orders shows a
        // count of 3 in the label.
        if(result.countPostBill + result.countReceiveBill + result.countReceiveRentBoxBill + result.countPostRentBoxBill > 0) {
            mrlBill.setVisibility(View.VISIBLE);
            mtvBill.setText(String.format("订单未处理(%d)",result.countPostBill + result.countReceiveBill + result.countReceiveRentBoxBill + result.countPostRentBoxBill));
        } else {
            mrlBill.setVisibility(View.GONE);
        }
        if(result.haveLabel > 0) {
            mrlBox.setVisibility(View.VISIBLE);
        } else {
            mrlBox.setVisibility(View.GONE);
        }
        if(result.haveWallet > 0) {
            mrlMoney.setVisibility(View.VISIBLE);
        } else {
            mrlMoney.setVisibility(View.GONE);
        }
        if(result.haveSignLock > 0) {
            mrlSignLock.setVisibility(View.VISIBLE);
        } else {
            mrlSignLock.setVisibility(View.GONE);
        }
    }

    public void OnClickBill(View view) {
        Intent i = new Intent(mBaseContext,ActivityBillList.class);
        // Picks the first list that has items, in this order: posted gives 0, received 1, posted
        // rent-box 2; any other case, including only received rent-box orders, gives 3. E.g. no
        // posted but 2 received orders opens page type 1.
        if(data.countPostBill > 0) {
            i.putExtra("page_type_data",0);
        } else if(data.countReceiveBill > 0) {
            i.putExtra("page_type_data",1);
        } else if(data.countPostRentBoxBill > 0) {
            i.putExtra("page_type_data",2);
        } else {
            i.putExtra("page_type_data",3);
        }
        startActivity(i);
    }

    public void OnClickBox(View view) {
        Intent i = new Intent(mBaseContext,ActivityBoxList.class);
        startActivity(i);
    }

    public void OnClickMoney(View view) {
        Intent i = new Intent(mBaseContext, ActivityMyBalance.class);
        startActivity(i);
    }

    public void OnClickSign(View view) {
        Intent i = new Intent(mBaseContext, ActivitySignLock.class);
        startActivity(i);
    }
}
