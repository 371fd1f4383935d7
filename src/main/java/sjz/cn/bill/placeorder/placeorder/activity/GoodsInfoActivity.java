/*
 * Lets the user describe a shipment: one goods type (the last enabled type takes free text),
 * recommended or custom remarks, a weight of 1 to 20 KG, whether to use a delivery box, and an
 * optional cropped photo. onCreate binds the views and styles the two radio groups, then initList
 * fetches types and remarks from the server. Its callback reads the last saved GoodsInfo from
 * PrefBill to preselect items and restore the weight and box choice. Photos go from takePhoto to
 * the camera, then to cropping in onActivityResult, with srcFile and cropFile shared across those
 * calls and kept in the saved state. OnClickConfirm builds a GoodsInfo, stores it in PrefBill and
 * returns it under GOODSTYPE_TYPE.
 */
package sjz.cn.bill.placeorder.placeorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PrefBill;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.common.photo_util.PhotoUtil;
import sjz.cn.bill.placeorder.model.GoodsInfo;
import sjz.cn.bill.placeorder.placeorder.model.GoodsRecommendRemark;
import sjz.cn.bill.placeorder.placeorder.model.GoodsType;
import sjz.cn.bill.placeorder.ui.RadioGroupLayout;
import sjz.cn.bill.placeorder.ui.RoundImageView;

/**
 * @describe :填写要寄的物与数量的界面
 */

public class GoodsInfoActivity extends BaseActivity {

    /**
     * Labels for mrgTypes, kept index-aligned with mgoodsTypeList so a selected index picks both
     * the label and its GoodsType.
     */
    List<String> mListData = new ArrayList<>();
    /**
     * Index of the chosen goods type in mgoodsTypeList; a negative value from the radio group
     * means nothing is chosen.
     */
    int mSelectListIndex = 0;
    ArrayList<GoodsType> mgoodsTypeList = new ArrayList<>();
    /**
     * Remark labels, index-aligned with mRemarkTypeList; mRemarkSelectListIndex holds indices into
     * both.
     */
    List<String> mListRemarks = new ArrayList<>();
    List<Integer> mRemarkSelectListIndex = new ArrayList<>();
    ArrayList<GoodsRecommendRemark> mRemarkTypeList = new ArrayList<>();
    public static String GOODSTYPE_TYPE = "goodstype_info";
    @BindView(R.id.et_input_type)
    EditText metInputType;
    @BindView(R.id.btn_weight_reduce)
    ImageView mbtnReduce;
    @BindView(R.id.btn_weight_add)
    ImageView mbtnAdd;
    @BindView(R.id.tv_weight)
    TextView mtvWeight;
    @BindView(R.id.et_remarks)
    EditText metRemarks;
    @BindView(R.id.progress_public_layout)
    View mvProgress;
    @BindView(R.id.rl_btn_photo)
    View mvTakePhoto;
    /**
     * Looked up in initView rather than through an annotation, as are mrgRemarks and mrgTypes.
     */
    RoundImageView mivPhoto;
    @BindView(R.id.ll_pic)
    View mllPic;
    @BindView(R.id.btn_confirm)
    Button mbtnConfirm;
    @BindView(R.id.rl_package_type)
    View mrlPackageType;
    @BindView(R.id.iv_box_use)
    ImageView mivBoxUse;
    @BindView(R.id.iv_box_no)
    ImageView mivBoxNo;
    RadioGroupLayout mrgRemarks;
    RadioGroupLayout mrgTypes;

    /**
     * Whole kilograms; clicks keep it within 1..20 and confirm converts it to grams.
     */
    int weight = 1;
    int mPackageType = 1;//快递箱包装类型
    private boolean isPicToken = false;

    File srcFile;
    File cropFile;
    /**
     * Request codes that tell the camera result apart from the crop result in onActivityResult.
     */
    final int TAKE_PHOTO_REQUEST_CODE = 333;
    final int CROP_BIG_PICTURE = 555;
    String path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_goods_info);
        ButterKnife.bind(this);

        // initView must run before initData, which styles mrgTypes and mrgRemarks; onRestoreData
        // runs last so it can draw into mivPhoto.
        initView();
        initData();
        onRestoreData(savedInstanceState);
    }

    private void initData() {
        // Shared item layout for both groups: 32dp high, with a 12dp bottom margin and a 15dp left
        // margin, converted to pixels.
        int h = Utils.dip2px(32);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                h);
        params.bottomMargin = Utils.dip2px(12);
        params.leftMargin = Utils.dip2px(15);

        mrgTypes.setBackgroundAndTextColor(R.drawable.shape_solid_gray_r16, R.drawable.shape_solid_orange_r16, R.color.bg_color_black, R.color.white);
        mrgTypes.setTvStyle(R.style.hot_city_text, params);
        mrgTypes.setCancelable(false);
        mrgTypes.setLine_num(3);
        mrgTypes.setSelectNum(1);
        mrgTypes.setBold(true);

        mrgRemarks.setBackgroundAndTextColor(R.drawable.shape_solid_gray_r16, R.drawable.shape_solid_orange_r16, R.color.bg_color_black, R.color.white);
        mrgRemarks.setTvStyle(R.style.hot_city_text, params);
        mrgRemarks.setCancelable(false);
        mrgRemarks.setLine_num(3);
        mrgRemarks.setSelectNum(1000);
        mrgRemarks.setBold(true);

        // Draws the default box choice at once; showLocalDataGoodRemarks redraws it with the saved
        // value after the server answers.
        setPackageType(mPackageType);
        initList();

        //判断是否展示箱子类型
        int page_type = getIntent().getIntExtra("page_type_data", 0);
        // Only a page_type_data of 22 hides the box row; a missing extra reads as 0 and keeps it
        // visible.
        if (page_type == 22) {
            mrlPackageType.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mrgTypes = (RadioGroupLayout) findViewById(R.id.rg_types);
        mivPhoto = (RoundImageView) findViewById(R.id.iv_goods_pic);
        mrgRemarks = (RadioGroupLayout) findViewById(R.id.rg_remarks);
    }


    /**
     * Posts query_goods_type; a null result means a network error, returnCode 1004 means no types,
     * and any other non-zero code is a failure toast.
     */
    public void initList() {
        String json = String.format("{\"interface\":\"query_goods_type\"}");
        TaskHttpPost task = new TaskHttpPost(this, json, null, mvProgress, new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                if (result == null) {
                    MyToast.showToast(GoodsInfoActivity.this, getString(R.string.network_error));
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int returnCode = jsonObject.getInt("returnCode");
                        if (returnCode == 0) {
                            // Both arrays must be present on success, otherwise getJSONArray
                            // throws and the JSONException is only printed, leaving the groups
                            // empty.
                            JSONArray array1 = jsonObject.getJSONArray("list");
                            JSONArray array2 = jsonObject.getJSONArray("recommendRemarks");
                            // Restores the weight and box choice as a side effect and yields the
                            // saved selections used below.
                            GoodsInfo info = showLocalData();
                            initGoodsType(info, array1);
                            initRemarksType(info, array2);

                        } else if (returnCode == 1004) {
                            MyToast.showToast(GoodsInfoActivity.this, "暂无可选的物品类型");
                        } else {
                            MyToast.showToast(GoodsInfoActivity.this, "获取物品类型失败");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        task.execute();
    }

    /**
     * Fills the type lists from the server array, preselects the saved type and wires mrgTypes.
     */
    private void initGoodsType(GoodsInfo info, JSONArray array1) throws JSONException {
        List<Integer> tmpIds = info.goodsIds;
        Gson gson = new Gson();
        for (int i = 0; i < array1.length(); i++) {
            String json = array1.get(i).toString();
            GoodsType goodsType = gson.fromJson(json, GoodsType.class);
            //没有启用即不展示
            if (goodsType.enabled == 1) {
                mgoodsTypeList.add(goodsType);
                mListData.add(goodsType.goodsName);
            }
        }

        //默认选中，已选择物品类型ID显示选中索引
        for (int i = 0; i < mgoodsTypeList.size(); i++) {
            if (tmpIds.contains(mgoodsTypeList.get(i).goodsTypeId)) {
                mSelectListIndex = i;
                // The last enabled type is the custom one; with 5 enabled types, index 4 shows
                // metInputType filled with the saved goodsTypeOther, or empty when that is null.
                if (i == mgoodsTypeList.size() - 1) {
                    //自定义类型
                    metInputType.setVisibility(View.VISIBLE);
                    String goodsTypeOtherName = TextUtils.isEmpty(info.goodsTypeOther) ? "" : info.goodsTypeOther;
                    metInputType.setText(goodsTypeOtherName);
                    metInputType.setSelection(goodsTypeOtherName.length());
                }
            }
        }
        mrgTypes.setCancelable(false);

        // Keeps mSelectListIndex in step with taps and shows the text box only for the last type.
        mrgTypes.setOnClickListenerLatestItem(new RadioGroupLayout.OnClickLastestItem() {
            @Override
            public void onLatestClick(boolean b, int selectIndex) {
                mSelectListIndex = selectIndex;
                //最后一个为自定义类型
                metInputType.setVisibility(selectIndex == mListData.size() - 1 ? View.VISIBLE : View.GONE);
            }
        });
        // The default index and data must be set before initView draws the group.
        mrgTypes.setDefaultSelectIndex(mSelectListIndex);
        mrgTypes.setData(mListData);
        mrgTypes.initView();
    }

    /**
     * Builds the remark list from server strings plus a trailing custom entry, then restores saved
     * selections and custom text.
     */
    private void initRemarksType(GoodsInfo info, JSONArray array2) throws JSONException {
        List<GoodsRecommendRemark> tmpRemarks = info.goodsRemarksList;
        for (int i = 0; i < array2.length(); i++) {
            String json = array2.getString(i);
            // Ids follow position from 1; with 3 server remarks the ids are 1, 2 and 3, and the
            // custom entry gets id 4 at index 3. Each remark string is passed as both string
            // arguments.
            GoodsRecommendRemark goodsRecommendRemark = new GoodsRecommendRemark(i + 1, json, json);
            mRemarkTypeList.add(goodsRecommendRemark);
            mListRemarks.add(json);
        }
        //最后一个类型为自定义备注
        GoodsRecommendRemark personalRe = new GoodsRecommendRemark(array2.length() + 1, "自定义备注", "");
        // indexOf uses GoodsRecommendRemark's equals to find the saved custom entry, whose
        // non-empty text is restored into metRemarks.
        int selectRecommendIndex = tmpRemarks.indexOf(personalRe);
        //显示自定义备注
        if (selectRecommendIndex > -1 && selectRecommendIndex < tmpRemarks.size()) {
            if (!TextUtils.isEmpty(tmpRemarks.get(selectRecommendIndex).inputText)) {
                //个性化备注内容
                personalRe.inputText = tmpRemarks.get(selectRecommendIndex).inputText;
                metRemarks.setText(personalRe.inputText);
                metRemarks.setSelection(personalRe.inputText.length());
                metRemarks.setVisibility(View.VISIBLE);
            }
        }

        // Appended last, so confirm treats the last index as the custom remark.
        mRemarkTypeList.add(personalRe);
        mListRemarks.add(personalRe.remarkType);

        // Saved remarks are matched against the fresh list through equals to rebuild the
        // preselected indices.
        for (int i = 0; i < mRemarkTypeList.size(); i++) {
            if (tmpRemarks.contains(mRemarkTypeList.get(i))) {
                mRemarkSelectListIndex.add(i);
            }
        }
        mrgRemarks.setOnClickListenerLatestItem(new RadioGroupLayout.OnClickLastestItem() {
            @Override
            public void onLatestClick(boolean isChecked, int index) {
                // Shows metRemarks while the reported item is checked and hides it otherwise.
                metRemarks.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        mrgRemarks.setSelectList(mRemarkSelectListIndex);
        mrgRemarks.setData(mListRemarks);
        mrgRemarks.initView();

    }

    /**
     * 1 highlights "use box"; any other value highlights "no box".
     */
    public void setPackageType(int pt) {
        mPackageType = pt;
        if (pt == 1) {//使用
            mivBoxUse.setImageResource(R.drawable.mark_checked_red);
            mivBoxNo.setImageResource(R.drawable.mark_checked_gray);
        } else {//不使用
            mivBoxUse.setImageResource(R.drawable.mark_checked_gray);
            mivBoxNo.setImageResource(R.drawable.mark_checked_red);
        }
    }

    private GoodsInfo showLocalData() {
        //默认展示上次保存的物品类型
        GoodsInfo info = PrefBill.getLocalGoodsInfo();
        //展示上次保存的物品重量及包装类型
        showLocalDataGoodRemarks(info);
        return info;
    }

    private void showLocalDataGoodRemarks(GoodsInfo info) {
        // Integer division turns grams into whole KG, so 2500 shows as 2KG. A value under 1000
        // gives 0 and is not clamped here; the next add or reduce click brings it back to 1.
        mtvWeight.setText(info.goodsWeight / 1000 + "KG");
        weight = info.goodsWeight / 1000;
        mPackageType = info.goodsPackageType;
        setPackageType(mPackageType);
        setBtnImageColor(weight);
    }

    /**
     * Asks for camera permission through BaseActivity; a refusal opens the camera permission
     * dialog instead of the camera.
     */
    public void OnTakePhoto(View v) {
        super.checkPermission(mCameraPermission, new CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                takePhoto();
            }

            @Override
            public void onRefuse() {
                Utils.openCameraDialog(mBaseContext);
            }
        });

    }

    @OnClick(R.id.ll_box_use)
    public void onClickBoxUse(View v) {
        setPackageType(1);
    }

    @OnClick(R.id.ll_box_no)
    public void onClickBoxNo(View v) {
        setPackageType(0);
    }

    @OnClick(R.id.tv_box_package_protocol)
    public void onClickBoxExplain() {
        Utils.load_web_page(this, "", "using_direction.html", null);
    }

    public void OnClickReduce(View v) {
        // Steps by one KG; setWeight clamps the result, so reducing at 1 leaves 1.
        weight--;
        setWeight();
    }

    public void OnClickAdd(View v) {
        weight++;
        setWeight();
    }

    private void setWeight() {
        // Clamps to 1..20; for example 20 plus one becomes 21, then 20.
        if (weight < 1) {
            weight = 1;
        } else if (weight > 20) {
            weight = 20;
        }
        setBtnImageColor(weight);
        mtvWeight.setText(weight + "KG");
    }

    public void onBack(View v) {
        finish();
    }

    public void takePhoto() {
        // Both files are created on the first take only and reused by later takes.
        if (srcFile == null || cropFile == null) {
            srcFile = PhotoUtil.createFile();
            cropFile = PhotoUtil.createOutFile();
        }
        Intent intent = PhotoUtil.getTakePhotoIntent(this, srcFile);
        this.startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
    }


    public void setBtnImageColor(int weight) {
        // At or below 1 the reduce icon switches to its plain variant, at or above 20 the add icon
        // turns gray, and otherwise both are black.
        if (weight <= 1) {
            mbtnReduce.setImageResource(R.drawable.icon_reduce_weight);
            mbtnAdd.setImageResource(R.drawable.icon_add_weight_black);

        } else if (weight >= 20) {
            mbtnReduce.setImageResource(R.drawable.icon_reduce_weight_black);
            mbtnAdd.setImageResource(R.drawable.icon_add_weight_gray);

        } else {
            mbtnReduce.setImageResource(R.drawable.icon_reduce_weight_black);
            mbtnAdd.setImageResource(R.drawable.icon_add_weight_black);
        }
    }

    /**
     * Hides the take-photo button once a cropped photo is shown and records that in isPicToken.
     */
    private void setPhotoStatus(boolean flag) {
        if (flag) {
            mvTakePhoto.setVisibility(View.GONE);
            isPicToken = true;
        } else {
            mvTakePhoto.setVisibility(View.VISIBLE);
            isPicToken = false;
        }
    }


    /**
     * Both the crop path and the source path survive recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onRestoreData reads; "resultImgUri" holds a file path.
        if (cropFile != null) {
            outState.putString("resultImgUri", cropFile.getAbsolutePath());
        }
        if (srcFile != null) {
            outState.putString("srcImgPath", srcFile.getAbsolutePath());
        }
    }

    /**
     * Rebuilds srcFile and cropFile so camera and crop results can still be handled after
     * recreation; a saved crop path means a photo was already shown, so it is reloaded and the
     * button hidden.
     */
    protected void onRestoreData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String srcImgPath = savedInstanceState.getString("srcImgPath");
            if (srcImgPath != null) {
                srcFile = new File(srcImgPath);
            }
            String resultImgUri = savedInstanceState.getString("resultImgUri");
            if (resultImgUri != null) {
                cropFile = new File(resultImgUri);
                Glide.with(this).load(cropFile.getPath()).placeholder(R.drawable.icon_default_image_with_bg).into(mivPhoto);
                setPhotoStatus(true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A camera result moves on to cropping only when both files exist; the crop screen writes
        // into cropFile.
        if (requestCode == TAKE_PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
            if (srcFile != null && cropFile != null) {
                Intent cropIntent = PhotoUtil.getCropIntent(this, srcFile, cropFile);
                if (cropIntent != null) {
                    this.startActivityForResult(cropIntent, CROP_BIG_PICTURE);
                }

            }
        } else if (requestCode == CROP_BIG_PICTURE && resultCode == RESULT_OK) {

            // Caches are skipped so a new crop written to the same path is not shown from a stale
            // cached image.
            Glide.with(this)
                    .load(cropFile.getAbsolutePath())
                    .error(R.drawable.icon_default_image_with_bg)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(mivPhoto);
            setPhotoStatus(true);
        }
    }

    public void OnClickConfirm(View v) {
        // A negative index means no type is selected, so a toast is shown and the screen stays
        // open.
        mSelectListIndex = mrgTypes.getSelectIndex();
        if (mSelectListIndex >= 0) {
            confirm(path);
        } else {
            MyToast.showToast(mBaseContext, "请选择物品类型");
        }

    }

    /**
     * Packs the current choices into a new GoodsInfo; only one type id and name are sent, even
     * though the fields are lists.
     */
    private void confirm(String path) {
        //提交物品类型
        List<Integer> goodIds = new ArrayList<>();
        List<String> goodNames = new ArrayList<>();
        goodIds.add(mgoodsTypeList.get(mSelectListIndex).goodsTypeId);
        goodNames.add(mgoodsTypeList.get(mSelectListIndex).goodsName);

        Intent intent = getIntent();
        GoodsInfo goodsInfo = new GoodsInfo();
        //快递物品类型和类型ID
        goodsInfo.goodsIds = goodIds;
        goodsInfo.goodsType = goodNames;
        //物品重量#单位：克#
        goodsInfo.goodsWeight = weight * 1000;
        //自定义物品类型
        if (mSelectListIndex == mgoodsTypeList.size() - 1) {
            // Custom type text is read only when the last type is selected; otherwise
            // goodsTypeOther is left unset.
            goodsInfo.goodsTypeOther = metInputType.getText().toString();
        }

        //备注类型
        List<GoodsRecommendRemark> remarks = new ArrayList<>();
        // For the last index the custom text from metRemarks is written into the shared entry of
        // mRemarkTypeList, so that entry is changed as well.
        for (Integer index : mRemarkSelectListIndex) {
            GoodsRecommendRemark recommendRemark = mRemarkTypeList.get(index);
            //自定义备注文本
            if (index == mRemarkTypeList.size() - 1) {
                String inputText = metRemarks.getText().toString();
                inputText = TextUtils.isEmpty(inputText) ? "" : inputText;
                recommendRemark.inputText = inputText;
            }
            remarks.add(mRemarkTypeList.get(index));
        }
        //选中的备注类型列表及备注文本
        goodsInfo.goodsRemarksList = remarks;
        goodsInfo.goodsRemarks = getRemarks(remarks);

        //快递箱包装类型
        goodsInfo.goodsPackageType = mPackageType;

        // Saved before returning so the next visit preselects these choices through showLocalData.
        PrefBill.saveGoodsInfo(goodsInfo);
        //将物品类型及重量等信息传回
        intent.putExtra(GOODSTYPE_TYPE, goodsInfo);
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * Joins the non-empty inputText values with commas; texts "A", "" and "B" give "A,B", and an
     * empty list gives "".
     */
    public String getRemarks(List<GoodsRecommendRemark> selectRemarks) {
        String tmpRemarks = "";
        for (GoodsRecommendRemark recommendRemark :
                selectRemarks) {
            if (TextUtils.isEmpty(recommendRemark.inputText)) {
                continue;
            }
            if (!TextUtils.isEmpty(tmpRemarks)) {
                tmpRemarks += ",";
            }
            tmpRemarks += recommendRemark.inputText;
        }
        return tmpRemarks;
    }
}
