/*
 * onCreate binds views with ButterKnife, then fills the phone field and creates the loader that
 * onClickLoginOff uses. A tap on cancellation is ignored when Utils.isFastClick reports true;
 * otherwise the query result picks the next screen, and a failed query only shows a toast.
 */
package sjz.cn.bill.placeorder.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.CommonHttpLoader;
import sjz.cn.bill.placeorder.security.model.LoginOffDealBean;

/**
 * 账户与安全: shows the masked phone number and leads to account cancellation. Before the
 * cancellation screen opens, the pending items are queried; any pending item opens
 * ActicityLoginOffDeal instead.
 */
public class ActivitySecurity extends BaseActivity {

    View mvPg;

    TextView mtvPhone;

    CommonHttpLoader commonHttpLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        // setContentView must come first because ButterKnife.bind looks views up in the activity's
        // content.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mtvPhone = (TextView) findViewById(R.id.tv_phone);
        mtvPhone.setText(Utils.setPhoneSecret(LocalConfig.getUserInfo().phoneNumber));
        commonHttpLoader = new CommonHttpLoader(mBaseContext, mvPg);
    }

    public void onBack(View view) {
        finish();
    }

    //注销账户
    public void onClickLoginOff(View view) {
        if (Utils.isFastClick())
            return;
        commonHttpLoader.queryLoginOffDeal(new BaseHttpLoader.CallBack<LoginOffDealBean>() {
            @Override
            public void onSuccess(LoginOffDealBean result) {
                // Any non-zero bill sum, or any positive label, wallet or sign-lock value, counts
                // as pending: bill counts 0, 0, 1, 0 with all three flags 0 sum to 1, which is
                // above 0, so ActicityLoginOffDeal opens.
                boolean hasPending = result.countPostBill + result.countReceiveBill + result.countReceiveRentBoxBill
                        + result.countPostRentBoxBill > 0
                        || result.haveLabel > 0 || result.haveWallet > 0 || result.haveSignLock > 0;
                if (hasPending) {
                    startActivity(new Intent(mBaseContext, ActicityLoginOffDeal.class));
                } else {
                    startActivity(new Intent(mBaseContext, ActivityLoginOff.class));
                }
            }

            @Override
            public void onFailed(LoginOffDealBean result) {
                // The user stays on this screen and nothing is retried.
                MyToast.showToast(mBaseContext, "查询失败");
            }
        });
    }
}
