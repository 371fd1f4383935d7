/*
 * An Android screen where a buyer rates one order: a one-to-five star shop rating with text, a
 * good or bad rating of the courier with text, and a comment per ordered item shown through a list
 * adapter. The launch extras choose the path: from the detail screen the bill object arrives in
 * the intent and the screen fills at once, otherwise only the bill id arrives and the bill is
 * fetched by HTTP POST before filling. mShopBillInfo is shared state: submitting does nothing
 * until it is set, and the request builder reads its supplier id. Tap handlers only update fields
 * and icons, which are read when the comment JSON is built; an accepted reply sets RESULT_OK and
 * closes the screen.
 */
package sjz.cn.bill.placeorder.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.shop.adapter.AdapterShopCmdComment;
import sjz.cn.bill.placeorder.shop.model.ShopBillInfo;
import sjz.cn.bill.placeorder.shop.model.ShopCartBean;
import sjz.cn.bill.placeorder.shop.model.ShopCommodityComent;

public class ShopActivityComment extends BaseActivity {
    /**
     * Intent extra keys that a launching screen uses to pass the bill id, the serialized bill and
     * the launch source.
     */
    public static final String SHOP_KEY_BILLID = "shop_comment_key_billId";
    public static final String SHOP_KEY_SHOPINFO = "shop_comment_key_billinfo";
    public static final String SHOP_KEY_FROM_TYPE = "shop_from_type";

    /**
     * Launch source values; any value other than SHOP_COMMENT_FROM_DETAIL takes the fetch-by-id
     * path in initData.
     */
    public static final int SHOP_COMMENT_FROM_DETAIL = 1;
    public static final int SHOP_COMMENT_FROM_LIST = 2;

    ScrollView mScrollView;

    ImageView mivShopLogo;
    TextView mtvShopName;
    EditText metShopCommentShop;
    ListView mlvShopComment;

    ImageView mivShopSendBad;
    TextView mtvShopSendBad;
    ImageView mivShopSendGood;
    TextView mtvShopSendGood;
    EditText meteShopCommentSend;

    View mProgressView;

    /**
     * Star icons indexed 0 to 4, filled in initView in the same order as star0 to star4.
     */
    ImageView[] imageViews = new ImageView[5];
    /**
     * Zero-based index of the last highlighted star; the default 4 means all five stars, which is
     * sent as starCount 5.
     */
    int mCurShopStarNum = 4;
    /**
     * Courier rating sent as "praise": 1 after a tap on good, 2 after a tap on bad.
     */
    int mCurSendRate = 1;

    int mCurFromType = SHOP_COMMENT_FROM_DETAIL;

    ShopBillInfo mShopBillInfo;
    int mBillId;

    /**
     * initListCommodityComment clears and refills this same list object and then notifies the
     * adapter, so the reference is never swapped.
     */
    List<ShopCommodityComent> mListCommodityInfo;
    AdapterShopCmdComment mAdapterCmdComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_comment);
        // initView must run first because initData attaches the adapter to mlvShopComment.
        initView();
        initData();
    }

    private void initView() {
        mScrollView = findViewById(R.id.scroll_view);
        mivShopLogo = findViewById(R.id.iv_shop_comment_shoplogo);
        mtvShopName = findViewById(R.id.tv_shop_comment_shopname);
        metShopCommentShop = findViewById(R.id.et_shop_comment_shop);
        mlvShopComment = findViewById(R.id.lv_shopcomment_goods);
        mivShopSendBad = findViewById(R.id.iv_shop_comment_bad);
        mtvShopSendBad = findViewById(R.id.tv_shop_comment_bad);
        mivShopSendGood = findViewById(R.id.iv_shop_comment_good);
        mtvShopSendGood = findViewById(R.id.tv_shop_comment_good);
        meteShopCommentSend = findViewById(R.id.et_shop_comment_send);
        imageViews[0] = findViewById(R.id.star0);
        imageViews[1] = findViewById(R.id.star1);
        imageViews[2] = findViewById(R.id.star2);
        imageViews[3] = findViewById(R.id.star3);
        imageViews[4] = findViewById(R.id.star4);
        mProgressView = findViewById(R.id.progress_public_layout);
    }

    private void initData() {
        mListCommodityInfo = new ArrayList<>();
        // The adapter is attached while the list is still empty; a later notifyDataSetChanged
        // shows the items.
        mAdapterCmdComment = new AdapterShopCmdComment(this,mListCommodityInfo);
        mlvShopComment.setAdapter(mAdapterCmdComment);

        Intent intent = getIntent();
        // A missing extra counts as a launch from the detail screen.
        mCurFromType = intent.getIntExtra(SHOP_KEY_FROM_TYPE,SHOP_COMMENT_FROM_DETAIL);
        if (mCurFromType == SHOP_COMMENT_FROM_DETAIL) {
            mShopBillInfo = (ShopBillInfo) intent.getSerializableExtra(SHOP_KEY_SHOPINFO);
            // A missing bill id becomes 0, which is then sent as billId.
            mBillId = intent.getIntExtra(SHOP_KEY_BILLID,0);
            showUi(mShopBillInfo);
        } else {
            mBillId = intent.getIntExtra(SHOP_KEY_BILLID,0);
            queryBillDetail();
        }
    }

    private void showUi(ShopBillInfo shopBillInfo) {
        // With no bill the screen stays empty, and clickShopCommentSubmit stays blocked as well.
        if (shopBillInfo == null) {
            return;
        }
        mtvShopName.setText(shopBillInfo.supplier.getShopName());
        Glide.with(this).load(shopBillInfo.supplier.getShopLogo())
                .placeholder(R.drawable.app_logo)
                .into(mivShopLogo);
        initListCommodityComment(shopBillInfo);
    }

    private void initListCommodityComment(ShopBillInfo shopBillInfo) {
        // Clearing first keeps a second call from listing the items twice.
        mListCommodityInfo.clear();
        for (ShopCartBean.CartGoods shopCartGoods:shopBillInfo.goodsList) {
            // Each cart item becomes one comment entry carrying its goods id, name and image URL.
            ShopCommodityComent shopCommodityComent = new ShopCommodityComent(shopCartGoods.goodsId,shopCartGoods.name,shopCartGoods.imageURL);
            mListCommodityInfo.add(shopCommodityComent);
        }
        mAdapterCmdComment.notifyDataSetChanged();
    }

    /**
     * The parameter shadows the field of the same name. Every star up to and including the index
     * turns red: tapping star2 gives index 2, so stars 0 to 2 are red, 3 and 4 gray, and starCount
     * 3 is sent.
     */
    private void changeStarColor(int mCurShopStarNum) {
        for (int i = 0; i <= 4; i++) {
            if (i <= mCurShopStarNum) {
                imageViews[i].setImageResource(R.drawable.star_red);
            } else {
                imageViews[i].setImageResource(R.drawable.star_gray);
            }
        }
    }

    /**
     * Public with a View argument so it can serve as a layout onClick handler; an unknown id keeps
     * the previous count but still repaints.
     */
    public void click_star(View view) {
        switch (view.getId()) {
            case R.id.star0:
                mCurShopStarNum = 0;
                break;
            case R.id.star1:
                mCurShopStarNum = 1;
                break;
            case R.id.star2:
                mCurShopStarNum = 2;
                break;
            case R.id.star3:
                mCurShopStarNum = 3;
                break;
            case R.id.star4:
                mCurShopStarNum = 4;
                break;
            default:
                break;
        }
        changeStarColor(mCurShopStarNum);
    }

    public void clickShopCommentBack(View view) {
        finish();
    }

    public void clickShopCommentSubmit(View view) {
        // If the bill never loaded, the tap does nothing and shows no message.
        if (mShopBillInfo == null) {
            return;
        }
        sumbitComment();
    }

    public void clickShopCommentBad(View view) {
        isCommentGood(false);
        mCurSendRate = 2;
    }

    public void clickShopCommentGood(View view) {
        isCommentGood(true);
        mCurSendRate = 1;
    }

    /**
     * Highlights the chosen option in the main color and grays the other one, so exactly one
     * appears selected.
     */
    private void isCommentGood(boolean good) {
        if (good) {
            mtvShopSendGood.setTextColor(ContextCompat.getColor(this,R.color.app_main_color));
            mivShopSendGood.setImageResource(R.drawable.shop_comment_good_smile);
            mtvShopSendBad.setTextColor(ContextCompat.getColor(this,R.color.light_gray));
            mivShopSendBad.setImageResource(R.drawable.shop_comment_bad_cry_gray);
        } else {
            mtvShopSendBad.setTextColor(ContextCompat.getColor(this,R.color.app_main_color));
            mivShopSendBad.setImageResource(R.drawable.shop_comment_bad_cry);
            mtvShopSendGood.setTextColor(ContextCompat.getColor(this,R.color.light_gray));
            mivShopSendGood.setImageResource(R.drawable.shop_comment_good_smile_gray);
        }
    }

    private void queryBillDetail() {
        // JSON template whose %d is filled with mBillId below.
        String params = "{\n" +
                "\t\"interface\": \"query_buyer_bill_detail\",\n" +
                "\t\"billId\": %d\n" +
                "}";
        params = String.format(params,mBillId);
        TaskHttpPost taskHttpPost = new TaskHttpPost(this,params,null,mProgressView,new PostCallBack(){
            @Override
            public void onSuccess(String msg) {
                // A null reply is treated as a network failure: a toast is shown and the method
                // returns before showUi.
                if (null != msg) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        int code = jsonObject.getInt("returnCode");
                        // Gson maps the whole reply onto ShopBillInfo, so the bill fields sit at
                        // the top level of the response; a nonzero code leaves mShopBillInfo null,
                        // and the showUi call below then returns early.
                        if (code == 0) {
                            Gson gson = new Gson();
                            mShopBillInfo = gson.fromJson(msg,ShopBillInfo.class);
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON is only logged; showUi still runs with whatever
                        // mShopBillInfo holds.
                        e.printStackTrace();
                    }
                } else {
                    MyToast.showToast(mBaseContext, getString(R.string.network_error));
                    return;
                }
                showUi(mShopBillInfo);
            }
        });
        taskHttpPost.execute();
    }

    private void sumbitComment() {
        TaskHttpPost taskHttpPost = new TaskHttpPost(this,generateRequestParams(),null,mProgressView,new PostCallBack(){
            @Override
            public void onSuccess(String msg) {
                if (null != msg) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        int code = jsonObject.getInt("returnCode");
                        // return code 29 is accepted as a finished comment as well
                        if ((code == 0) || (code == 29)) {
                            // Tells the launching screen that the comment went through before this
                            // screen closes; any other code leaves the screen open with no
                            // message.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    MyToast.showToast(mBaseContext, mBaseContext.getString(R.string.network_error));
                }
            }
        });
        taskHttpPost.execute();
    }

    private String generateRequestParams() {
        // A JSONException is only logged, so a partly filled object can still be returned and
        // posted.
        JSONObject obj = new JSONObject();
        try {

            obj.put("interface", "comment");
            obj.put("billId", mBillId);
            // Only reached after clickShopCommentSubmit checked mShopBillInfo, so the bill is
            // loaded here.
            obj.put("supplierId", mShopBillInfo.supplier.supplierId);

            JSONObject shopCmdObj = new JSONObject();
            // Converts the zero-based star index to the 1 to 5 scale, so index 4 becomes 5.
            shopCmdObj.put("starCount", mCurShopStarNum + 1);
            // A null editor text is sent as an empty string instead of failing.
            shopCmdObj.put("description", (metShopCommentShop.getText() == null) ? "" : metShopCommentShop.getText().toString());
            obj.put("supplier", shopCmdObj);

            JSONObject sendCmdObj = new JSONObject();
            sendCmdObj.put("praise", mCurSendRate);
            sendCmdObj.put("description", (meteShopCommentSend.getText() == null) ? "" : meteShopCommentSend.getText().toString());
            obj.put("courier", sendCmdObj);

            // Goods comments sit under a "list" array wrapped in an object, not as a bare array.
            obj.put("goods", generateGoodListCommentInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    private JSONObject generateGoodListCommentInfo() throws JSONException {
        JSONObject objList = new JSONObject();
        JSONArray arrayList = new JSONArray();
        for (ShopCommodityComent shopCommodityComent:mListCommodityInfo) {
            JSONObject object = new JSONObject();
            object.put("goodsId",shopCommodityComent.goodsId);
            // Item stars are stored zero-based like the shop stars, so one is added here as well.
            object.put("starCount",shopCommodityComent.starCount + 1);
            object.put("description",shopCommodityComent.getDescription());
            arrayList.put(object);
        }
        objList.put("list",arrayList);
        return objList;
    }
}
