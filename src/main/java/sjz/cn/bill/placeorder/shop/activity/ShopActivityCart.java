/*
 * Lists the user's shopping cart grouped by supplier in a pull-to-refresh RecyclerView. From each
 * group the user can open the shop, pay for its goods or delete it, and the whole cart can also be
 * cleared. query_my_shopping_cart refills mlistData in place; the adapter holds the same list, so
 * a notifyDataSetChanged call is enough to redraw. Adapter callbacks pass a ShopCartBean, which is
 * turned into a ShopInfo and a commodity list for the next screen; returning from either screen
 * reloads the cart. Removals send remove_shopping_cart and, on success, edit the local list
 * without reloading.
 */
package sjz.cn.bill.placeorder.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.shop.adapter.AdapterShopCart;
import sjz.cn.bill.placeorder.shop.model.ShopCartBean;
import sjz.cn.bill.placeorder.shop.model.ShopInfo;
import sjz.cn.bill.placeorder.shop.model.SpecificShopCommodityInfoBean;

/**
 * Description：购物车页面
 */
public class ShopActivityCart extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<RecyclerView>, AdapterShopCart.OnCartCallback {
    protected PullToRefreshRecyclerView mPullRefreshRecyclerView;//可以上拉刷新的RecyclerView
    protected RecyclerView mRecyclerView;
    /**
     * This list is shared by reference with AdapterShopCart, so it is only cleared and refilled in
     * place, never reassigned.
     */
    protected LinkedList<ShopCartBean> mlistData = new LinkedList<>();
    protected RecyclerView.Adapter mShopCartAdapter;
    protected RecyclerView.LayoutManager mlayoutManager;

    RelativeLayout mLayoutStatus;
    RelativeLayout mrlEmpty;
    View mProgressView;

    Gson mGson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.shop_activity_cart);

        mPullRefreshRecyclerView = findViewById(R.id.ptr_shop_cart);
        // BOTH lets a pull in either direction start a refresh; both directions reload the whole
        // cart, with no paging.
        mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshRecyclerView.setOnRefreshListener(this);
        mRecyclerView = mPullRefreshRecyclerView.getRefreshableView();

        // mLayoutStatus and mProgressView look up the same view id. It is shown for the first
        // load, and the first response hides it.
        mLayoutStatus = (RelativeLayout) findViewById(R.id.rl_public_progress);
        mLayoutStatus.setVisibility(View.VISIBLE);
        mrlEmpty = findViewById(R.id.rl_empty);
        mProgressView = findViewById(R.id.rl_public_progress);

        mlayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mlayoutManager);

        mShopCartAdapter = new AdapterShopCart(this, mlistData);
        ((AdapterShopCart) mShopCartAdapter).setOnCartCallback(this);
        mRecyclerView.setAdapter(mShopCartAdapter);
        // Only the first load passes the progress view; refreshes and reloads pass null, so the
        // pull indicator is the only sign of loading.
        queryShopCart(mProgressView);
    }

    public void onBack(View view) {
        finish();
    }

    private void queryShopCart(View progressView) {
        String param = String.format("{\n" +
                "\t\"interface\": \"query_my_shopping_cart\",\n" +
                "\t\"supplierId\": 0\n" +
                "}");
        new TaskHttpPost(this, param, null, progressView, new PostCallBack() {

            @Override
            public void onSuccess(String s) {
                // Hiding the status view and ending the refresh come before any parsing, so the
                // indicator stops even on a null or bad response.
                mLayoutStatus.setVisibility(View.GONE);
                mPullRefreshRecyclerView.onRefreshComplete();
                if (s == null) {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                } else {
                    try {
                        JSONObject json = new JSONObject(s);
                        int ret = json.getInt("returnCode");
                        // Code 0 replaces the list with each listSupplier element parsed by Gson,
                        // and 1004 means an empty cart. Any other code leaves the list unchanged.
                        if (ret == 0) {
                            mlistData.clear();
                            JSONArray jsonArray = json.getJSONArray("listSupplier");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json2 = jsonArray.getJSONObject(i);
                                ShopCartBean infoBean = mGson.fromJson(json2.toString(), ShopCartBean.class);
                                mlistData.add(infoBean);
                            }
                            mShopCartAdapter.notifyDataSetChanged();

                        } else if (ret == 1004) {//没有购物车
                            mlistData.clear();
                            mShopCartAdapter.notifyDataSetChanged();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        MyToast.showToast(mBaseContext, getString(R.string.network_error));
                    }
                    // The empty view is updated after every non-null response. After a null
                    // response it keeps its previous state.
                    if (mlistData.size() == 0) {
                        mrlEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mrlEmpty.setVisibility(View.GONE);

                    }
                }
            }
        }).execute();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        queryShopCart(null);
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        queryShopCart(null);
    }

    @Override
    public void onGoPay(ShopCartBean bean) {
        Intent intent = new Intent(this, ShopActivitySpecificShopPay.class);
        intent.putExtra("key_specific_shopinfo", generateShopInfo(bean));
        // The cast is needed for putExtra; generateCommodityInfo builds an ArrayList, which is
        // Serializable.
        intent.putExtra("key_specific_selected_commodityinfo",
                (Serializable) generateCommodityInfo(bean));
        startActivityForResult(intent, REQUEST_GO_PAY);

    }


    /**
     * Both request codes lead to a full reload in onActivityResult, whatever the result code.
     */
    private final int REQUEST_CLICK_ITEM = 16;
    private final int REQUEST_GO_PAY = 17;

    /*点击购物车进入门店*/
    @Override
    public void onClickItem(ShopCartBean bean) {
        Intent intent = new Intent(this, ShopActivitySpecificShop.class);
        intent.putExtra("key_specific_shopinfo", generateShopInfo(bean));
        intent.putExtra("key_specific_selected_commodityinfo",
                (Serializable) generateCommodityInfo(bean));
        startActivityForResult(intent, REQUEST_CLICK_ITEM);
    }

    /*添加默认选中商品数量，用于购物车进入门店去结算*/
    private List<SpecificShopCommodityInfoBean> generateCommodityInfo(ShopCartBean bean) {
        List<SpecificShopCommodityInfoBean> list = new ArrayList<>();
        // Each cart line becomes a commodity with userSelectedCount set to the cart count, so a
        // line with count 3 opens the shop with 3 already selected.
        for (ShopCartBean.CartGoods goods : bean.listGoods) {
            SpecificShopCommodityInfoBean infoBean = new SpecificShopCommodityInfoBean();
            infoBean.name = goods.name;
            infoBean.imageURL = goods.imageURL;
            infoBean.userSelectedCount = goods.count;
            infoBean.goodsId = goods.goodsId;
            infoBean.restGoodsCount = goods.restGoodsCount;
            infoBean.myGoodsTypeId = goods.myGoodsTypeId;
            infoBean.salePrice = goods.salePrice;
            infoBean.otherFee = goods.otherFee;
            infoBean.otherFeeDescription = goods.otherFeeDescription;

            list.add(infoBean);
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CLICK_ITEM || requestCode == REQUEST_GO_PAY) {
            queryShopCart(null);
        }
    }

    /*通过购物车中门店的信息反向生成门店信息*/
    private ShopInfo generateShopInfo(ShopCartBean bean) {
        // Only four fields come from the cart entry; the rest of ShopInfo keeps its defaults.
        ShopInfo shopInfo = new ShopInfo();
        shopInfo.shopName = bean.shopName;
        shopInfo.supplierId = bean.supplierId;
        shopInfo.location = bean.location;
        shopInfo.saleCountCurMonth = bean.saleCountCurMonth;
        return shopInfo;
    }

    @Override
    public void onDelete(ShopCartBean bean) {
        final DialogUtils dialogUtils = new DialogUtils(this, 2);
        dialogUtils.setTitle("删除商家").
                setHint("确认删除该商家的所有物品?")
                .setBtnLeftText("取消").setBtnRightText("删除")
                .setDialogParams(true, true)
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickLeft() {

                        dialogUtils.dismiss();
                    }

                    @Override
                    public void onClickRight() {
                        dialogUtils.dismiss();
                        //删除商品
                        removeCommodity(bean.supplierId, bean);
                    }
                }).show();
    }

    /*购物车清空*/
    public void onClickCartClear(View view) {
        final DialogUtils dialogUtils = new DialogUtils(this, 2);
        dialogUtils.setTitle("清空商品").
                setHint("确定要清空所有物品?")
                .setBtnLeftText("取消").setBtnRightText("确定")
                .setDialogParams(true, true)
                .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                    @Override
                    public void onClickLeft() {
                        dialogUtils.dismiss();
                    }

                    @Override
                    public void onClickRight() {
                        dialogUtils.dismiss(); //删除购物车
                        // Supplier id 0 with a null bean means clear the whole cart.
                        removeCommodity(0, null);
                    }
                }).show();
    }

    /**
     * The lock covers only building and starting the task; the response is handled later in the
     * callback.
     */
    private synchronized void removeCommodity(final int supplierId, final ShopCartBean bean) {
        TaskHttpPost t = new TaskHttpPost(this, getRemoveParams(supplierId), null, mProgressView, new PostCallBack() {
            @Override
            public void onSuccess(String s) {
                if (s == null) {
                    MyToast.showToast(mBaseContext, mBaseContext.getString(R.string.network_error));
                } else {
                    try {
                        JSONObject json = new JSONObject(s);
                        int ret = json.getInt("returnCode");
                        if (ret == 0) {
                            // Id 0 empties the list. Otherwise the given bean is removed with
                            // LinkedList.remove(Object), which matches by equals.
                            if (supplierId == 0) {
                                mlistData.clear();
                            } else {
                                if (bean != null) {
                                    mlistData.remove(bean);
                                }
                            }
                            mShopCartAdapter.notifyDataSetChanged();
                            // The empty view is only ever shown here, because a removal cannot
                            // make the list non-empty again.
                            if (mlistData.size() == 0) {
                                mrlEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        t.execute();

    }

    private String getRemoveParams(int supplierId) {
        // The supplier id is written into the body through %d; 0 asks the server to clear the
        // whole cart.
        String param = String.format("{\n" +
                "\t\"interface\": \"remove_shopping_cart\",\n" +
                "\t\"supplierId\": %d\n" +
                "}", supplierId);
        return param;

    }

}
