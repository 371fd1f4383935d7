/*
 * Shows the shops of one business type: it reads a ShopTypeResult.ShopType from the
 * SHOPTYPE_KEY_TYPE extra and embeds a FrameSearchList fragment given that type's businessTypeId
 * and face_key_type 2. It also sets the title to the type's name.
 */
package sjz.cn.bill.placeorder.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.shop.fragment.FrameSearchList;
import sjz.cn.bill.placeorder.shop.model.ShopTypeResult;

public class ShopActivityShopSpecificType extends BaseActivity
{


    TextView mtvShopTypeTitle;
    ShopTypeResult.ShopType mShopType;
    public static final String SHOPTYPE_KEY_TYPE = "type_shop_type";

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_shoptype);
        mShopType = (ShopTypeResult.ShopType) getIntent().getSerializableExtra(SHOPTYPE_KEY_TYPE);
        // Without the extra neither the title nor the list is set up, leaving the bare layout on
        // screen.
        if (mShopType != null) {
            // initView must run first because it looks up mtvShopTypeTitle, which initData writes
            // to.
            initView();
            initData();
        }

    }


    private void initView()
    {
        mtvShopTypeTitle = (TextView) findViewById(R.id.tv_shoptype_title);
        FragmentTransaction fg = getSupportFragmentManager().beginTransaction();
        FrameSearchList frameSearchList = new FrameSearchList();
        Bundle args = new Bundle();
        args.putInt("face_key_type", 2);

        //按商铺类型查询
        args.putInt("shop_key_businesstypeid", mShopType.businessTypeId);
        frameSearchList.setArguments(args);
        fg.replace(R.id.fl_fragment_shoptype_list, frameSearchList).commitAllowingStateLoss();
    }

    private void initData()
    {
        mtvShopTypeTitle.setText(mShopType.name);


    }

    public void clickShopTypeBack(View view)
    {
        finish();
    }






}
