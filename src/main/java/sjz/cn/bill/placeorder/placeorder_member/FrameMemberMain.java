/*
 * Fragment for the member order screen. It builds one shared BillInfo (mBillInfo) from locally
 * cached sender, receiver and goods data, then updates it from the results of picker activities.
 * Once all three parts are shown, it picks a box spec and asks for a price quote. For platform
 * type 1 the quote uses the riding distance from an AMap route; for other types the distance is 0.
 * Submitting first checks that service is open at both addresses. For type 2 it also checks that
 * the receiver is a member, then posts submit_bill; for types other than 1 a payment dialog
 * follows. Most requests go through TaskHttpPost with a PostCallBackImpl, whose integer tag routes
 * the response into dealWithResult. After a successful submit, clearPageShowInfo resets the views,
 * the bill and the completeness flags.
 */
package sjz.cn.bill.placeorder.placeorder_member;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.ActivityMain;
import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.BaseFragmentMain;
import sjz.cn.bill.placeorder.placeorder_old.CommonAddressActivity;
import sjz.cn.bill.placeorder.FillSenderInfoActivity;
import sjz.cn.bill.placeorder.GoodsTypeInfoActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.alipay.PayDialogUtil;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.GDLocationClient;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyLog;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PickupTimeInfo;
import sjz.cn.bill.placeorder.common.PickupTimeUtil;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PrefBill;
import sjz.cn.bill.placeorder.common.PriceDetailUtils;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.coupon.ActivityCouponBill;
import sjz.cn.bill.placeorder.map.CalculateCallBack;
import sjz.cn.bill.placeorder.map.MapUtils;
import sjz.cn.bill.placeorder.model.AddressInfo;
import sjz.cn.bill.placeorder.model.BillInfo;
import sjz.cn.bill.placeorder.model.DetailPriceBean;
import sjz.cn.bill.placeorder.model.GoodsInfo;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.model.SjzBoxSpecs;
import sjz.cn.bill.placeorder.model.SysConfigInfo;
import sjz.cn.bill.placeorder.model.UserAddressInfo;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.mybox_cooperation.ActivitySpecialCooperate;
import sjz.cn.bill.placeorder.placeorder.model.GoodsType;
import sjz.cn.bill.placeorder.placeorder_old.util.InviteMemberDialogUtil;
import sjz.cn.bill.placeorder.realname.register.ActivityRealNameIDCard;
import sjz.cn.bill.placeorder.scan_qrcode.tool.ToolsCaptureActivity;
import sjz.cn.bill.placeorder.signlock.activity.ActivitySignLockDetail;
import sjz.cn.bill.placeorder.signlock.model.ScanLockBean;
import sjz.cn.bill.placeorder.signlock.model.SignLockInfoBean;
import sjz.cn.bill.placeorder.ui.ImageCycleView;
import sjz.cn.bill.placeorder.ui.MyTextView;
import sjz.cn.bill.placeorder.ui.MyViewPagerTransform;
import sjz.cn.bill.placeorder.ui.RoundCornerImageView;

/**
 * The host builds the view through getFrameContent and calls the overridden hooks
 * initAgainBillData, keyBoardBack and showOnlyDirectMode; this fragment is also the click listener
 * for every row wired in initListener.
 */
public class FrameMemberMain extends BaseFragmentMain {
    /**
     * Intent extra key read by FillSenderInfoActivity and CommonAddressActivity; its value,
     * SENDER_ADDRESS or RECEIVER_ADDRESS, is also the key under which PrefBill stores and returns
     * the cached party.
     */
    public static final String FACE_TAG = "face_tag";
    public static final String SENDER_ADDRESS = "sender_address";
    public static final String RECEIVER_ADDRESS = "receiver_address";
    public static final String ADDRESS_INFO = "address_info";
    public static final String ADD_ADDRESS = "add_address";
    public static final String EDIT_ADDRESS = "edit_address";

    /**
     * Compared with mBillInfo.expressPlatformType; some methods compare that field with the
     * literals 1 and 2 instead, so these constants and those literals must stay equal.
     */
    public static final int BOX_TYPE_FASTPASS = 1;
    public static final int BOX_TYPE_POSTAL = 2;

    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them, and only the
     * address, goods and box codes trigger a new price quote.
     */
    private final int RESULT_GET_STARTADDRESS = 100;
    private final int RESULT_GET_ENDADDRESS = 101;
    private final int RESULT_GOODS_TYPE = 102;
    private final int RESULT_BOX_TYPE = 103;
    private final int RESULT_COUPON = 104;
    private final int RESULT_USE_SIGN_LOCK = 105;
    private final int RESULT_GET_SIGN_LOCK = 106;

    /**
     * Box spec currently chosen for the bill. While it is null query_price_direct does nothing;
     * submit_bill_server and get_price fall back to mNoBasin.
     */
    private SjzBoxSpecs mCurSjzBoxSpecs = null;

    private final int USER_NOT_MEMBER = 0;
    private final int USER_IS_MEMBER = 1;

    /**
     * Overwritten with the isMember field of each query_member_info response; a value of
     * USER_IS_MEMBER lets the submit go ahead.
     */
    private int isMember = USER_NOT_MEMBER;

    /**
     * Completeness flags: index 0 sender, 1 receiver, 2 goods. They are set only by
     * showSenderInfo, showReceiverInfo and showGoodsType and cleared by resetRuleShowSenderType,
     * and isInfoComplete needs all three true.
     */
    private boolean[] isShowSenderType = new boolean[3];

    /**
     * Filled by the PickupTimeUtil callback in show_pickup_time_block; its strDateTime becomes
     * rapidPickUpTime on submit, or an empty string while it is null.
     */
    PickupTimeInfo mPickupTimeInfo = null;
    public PickupTimeUtil mPickupTimeUtil = null;

    BillInfo mBillInfo = null;
    int mtype_face = -1;
    Gson mGson = new Gson();
    /**
     * Placeholder spec with id 0 and no specs type. getEnableBoxList puts it first in every box
     * list, and it replaces a null mCurSjzBoxSpecs when pricing or submitting.
     */
    SjzBoxSpecs mNoBasin = new SjzBoxSpecs(0, "无需快盆", 0);

    /**
     * Created lazily by the first get_price call, so the price-explain row does nothing until a
     * quote has been requested.
     */
    public PriceDetailUtils mPriceDetailUtils;

    /**
     * Lock chosen in ActivitySignLockDetail; its code, password and zip code are copied into the
     * bill on submit, and an empty code is sent while it is null.
     */
    SignLockInfoBean mCurSignLock = null;

    ImageCycleView micvAdv;
    /**
     * mAdvs and mImageList are filled together by add_adv_info, so index i in one matches index i
     * in the other; the page click handler maps an image back to its ad through the path.
     */
    List<SysConfigInfo> mAdvs = new ArrayList<>();
    List<ImageCycleView.ImageInfo> mImageList = new ArrayList<>();

    TextView mTvReadProtocol, mTvEstimatePrice;

    CheckBox mCbProtocol;

    TextView mtvTip;

    RelativeLayout mRlProtocol;

    private View mllCoupon;

    private TextView mtvCoupon;

    Button mBtnSubmitSend;

    View mRlBottomSendType = null;

    RelativeLayout mrlSignLock;
    RelativeLayout mrlSignLockContent;
    TextView mtvSignLock;
    TextView mtvSignLockPwd;

    ImageView mivGoodsTypeIconRight;
    RelativeLayout mrlFw, mrlAddressBlock, mrlComment, mrlEstimateTime, mrlBoxInfo;

    ImageView mivMsgFlag;

    View mProgressView;
    View mProgressLight;

    TextView mtvSrcAddress, mtvTargetAddress;
    TextView mtvSrcAddressDetail, mtvTargetAddressDetail;
    TextView mtvSrcNamePhone, mtvTargetNamePhone;
    TextView mtvGoodsType, mtvGoodsWeight, mtvGoodsComment;
    TextView mtvEstimateTime;

    View mrlEstimate;

    TextView mtvBoxValue;

    /**
     * Tags passed to PostCallBackImpl; each comes back as Message.what and selects the branch in
     * dealWithResult. Because the switch there uses case labels, two tags must not share a value
     * within that switch.
     */
    public final int QUERY_BILL_INFO = 10000;
    public final int QUERY_ADV = 30000;
    public final int REPORT_ADDRESS = 40000;
    public final int QUERY_OPEN_SERVICE = 6000;
    public final int QUERY_BOX_SPECS_AGAIN_BILL = 7000;
    public final int QUERY_GOODS_TYPE = 8000;
    public final int SUBMIT_BILL = 9000;
    private final int QUERY_RECEIVER_IS_MEMBER = 10000;
    private final int SCAN_SIGN_LOCK = 10001;

    /**
     * 显示顶部广告界面
     */
    private void showTopAdvs() {
        // Dot indicators are 10dp by 4dp, and MyViewPagerTransform animates page changes.
        micvAdv.setIndicationStyle(ImageCycleView.IndicationStyle.DRAWABLE, R.drawable.shape_oval_white_trans64, R.drawable.shape_white_solid_radius_2, 0.5f, Gravity.CENTER, new LinearLayout.LayoutParams(Utils.dip2px(10f), Utils.dip2px(4f)), new MyViewPagerTransform());
        micvAdv.setOnPageClickListener(new ImageCycleView.OnPageClickListener() {
            @Override
            public void onClick(View imageView, ImageCycleView.ImageInfo imageInfo) {
                // Finds the clicked ad by comparing its path with the image string. When nothing
                // matches, for example the default image whose path is null, i stays 0 and the
                // first ad is used.
                int i = 0;
                for (int j = 0; j < mAdvs.size(); j++) {
                    if (mAdvs.get(j).path != null && mAdvs.get(j).path.compareTo(imageInfo.image.toString()) == 0) {
                        i = j;
                        break;
                    }
                }
                SysConfigInfo info = mAdvs.get(i);

                // Links holding one of these markers open a fixed local page or an activity
                // instead of the link itself; checks run in order, so the first marker found wins.
                if ((info.link != null) && info.link.contains("$shared$")) {
                    Utils.load_web_page(getActivity(), "", "recommend_reward.html", "");
                } else if ((info.link != null) && info.link.contains("$cooperation$")) {
                    Intent intent = new Intent(getActivity(), ActivitySpecialCooperate.class);
                    startActivity(intent);
                } else if ((info.link != null) && info.link.contains("$midAutumn$")) {
                    // This page gets the URL-encoded JSON from getServiceInfo as its argument, so
                    // it receives the server address, user id and session id.
                    Utils.load_web_page(getActivity(), info.title, "midAutumn_activity.html", Utils.toURLEncoded(getServiceInfo()));
                } else {
                    Utils.load_web_page(getActivity(), info.title, info.link, null);
                }
            }
        });

        try {
            // Reads the response that the QUERY_ADV branch of dealWithResult saved under "config"
            // just before calling this method; each item adds its image and jump URL.
            String str = Utils.load(getActivity(), "config");
            if (str != null) {
                JSONObject jto = new JSONObject(str);
                JSONArray jarry = jto.getJSONArray("list");

                if (jarry != null) {
                    for (int i = 0; i < jarry.length(); i++) {
                        JSONObject jobj = jarry.getJSONObject(i);

                        add_adv_info(jobj.getString("imageURL"), jobj.getString("jumpURL"));
                    }
                }
            }

            // With no ads at all, a single default entry is added so the view never loads an empty
            // list; auto-cycling is turned off for it.
            if (mImageList.size() == 0) {
                micvAdv.setAutoCycle(false);
                add_adv_info(null, LocalConfig.ADV_DEFAULT_LINK);
            }

            // Starts near the middle of the virtual page range on a multiple of the list size, so
            // the first ad shows and there is room to swipe back. With 3 ads, 500 % 3 = 2, so
            // paging starts at 498, and 498 % 3 = 0.
            int itemPos = 500 % (mImageList.size() == 0 ? 1 : mImageList.size());
            micvAdv.setCurrentItem(500 - itemPos);

            // A single image does not rotate; more than one rotates every 5 seconds.
            if (mImageList.size() == 1) {
                micvAdv.setAutoCycle(false);
            } else {
                micvAdv.setAutoCycle(true);
                // 设置轮播时间
                micvAdv.setCycleDelayed(5000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        micvAdv.loadData(mImageList, new ImageCycleView.LoadImageCallBack() {
            @Override
            public ImageView loadAndDisplay(ImageCycleView.ImageInfo imageInfo) {
                // Each page is a rounded image with radius 8.
                ImageView imageView = new RoundCornerImageView(getActivity());
                ((RoundCornerImageView) imageView).setRadius(8);

                // A string holding a dot is treated as an image URL or path. The default entry's
                // image is a resource id whose string form has no dot, so it falls through to the
                // bundled drawable.
                if (imageInfo.image.toString().contains(".")) {
                    Utils.showImage(imageView, imageInfo.image.toString(), R.drawable.adv_default);
                } else {
                    imageView.setImageResource(R.drawable.adv_default);
                }
                return imageView;
            }
        });
    }

    /**
     * Builds JSON holding the server address, user id and session id with clientType and roleId
     * fixed at 1. If a put throws, the fields already added are still returned.
     */
    private String getServiceInfo() {
        String info = "";

        JSONObject jInfo = new JSONObject();
        try {
            jInfo.put("serverAddress", LocalConfig.getHTTPAddress());
            UserInfo userInfo = LocalConfig.getUserInfo();
            jInfo.put("userId", userInfo.userId);
            jInfo.put("clientType", 1);
            jInfo.put("sessionId", userInfo.sessionId);

            jInfo.put("roleId", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        info = jInfo.toString();
        return info;
    }

    /**
     * 显示广告
     *
     * @param img  广告图片的链接
     * @param link 广告图片的跳转链接
     */
    private void add_adv_info(String img, String link) {
        // Adds a new ad entry with the same index in both lists; a null image means the bundled
        // default drawable is shown.
        SysConfigInfo info = new SysConfigInfo();
        info.path = img;
        info.link = link;
        mAdvs.add(info);

        if (img == null) {
            mImageList.add(new ImageCycleView.ImageInfo(R.drawable.adv_default, null, null));
        } else {
            mImageList.add(new ImageCycleView.ImageInfo(info.path, null, null));
        }
    }

    @Override
    public View getFrameContent(LayoutInflater inflater) {
        // initView has to run first because initListener and initData use the fields it assigns.
        View view = inflater.inflate(R.layout.member_frame_main, null);

        initView(view);
        initListener(view);
        initData();

        return view;
    }

    private void initView(View view) {
        mProgressView = view.findViewById(R.id.progress_public_layout);
        mProgressLight = view.findViewById(R.id.rl_progress_light);

        mrlFw = (RelativeLayout) view.findViewById(R.id.rl_goto_fw);
        mrlAddressBlock = (RelativeLayout) view.findViewById(R.id.rl_goods_type);
        mrlComment = (RelativeLayout) view.findViewById(R.id.rl_goods_comment);
        mivGoodsTypeIconRight = (ImageView) view.findViewById(R.id.iv_goods_type);
        mtvGoodsComment = (TextView) view.findViewById(R.id.tv_goods_comment_value);

        mivMsgFlag = (ImageView) view.findViewById(R.id.iv_msg);

        mtvSrcAddress = (TextView) view.findViewById(R.id.tv_address_source);
        mtvSrcAddressDetail = (TextView) view.findViewById(R.id.tv_address_source_detail);

        mtvSrcNamePhone = (TextView) view.findViewById(R.id.tv_source_name_phone);

        mtvTargetAddress = (TextView) view.findViewById(R.id.tv_address_target);
        mtvTargetAddressDetail = (TextView) view.findViewById(R.id.tv_address_target_detail);

        mtvTargetNamePhone = (TextView) view.findViewById(R.id.tv_target_name_phone);

        mtvGoodsType = (TextView) view.findViewById(R.id.tv_choose_type);
        mtvGoodsWeight = (TextView) view.findViewById(R.id.tv_goods_weight);
        mrlSignLock = (RelativeLayout) view.findViewById(R.id.rl_sign_code);
        mrlSignLockContent = (RelativeLayout) view.findViewById(R.id.rl_sign_code_content);
        mtvSignLock = (TextView) view.findViewById(R.id.tv_sign_code);
        mtvSignLockPwd = (TextView) view.findViewById(R.id.tv_sign_code_pwd);

        mRlBottomSendType = view.findViewById(R.id.rl_bottom_sender_type);
        mRlBottomSendType.setVisibility(View.GONE);

        mTvEstimatePrice = ((MyTextView) view.findViewById(R.id.tv_price_number)).getTextView();

        mRlProtocol = (RelativeLayout) view.findViewById(R.id.vw_read);
        mCbProtocol = (CheckBox) view.findViewById(R.id.cb_read_protocol);
        mTvReadProtocol = (TextView) view.findViewById(R.id.tv_jump_protocol);

        mBtnSubmitSend = (Button) view.findViewById(R.id.btn_submit_bill);

        mllCoupon = view.findViewById(R.id.ll_coupon);
        mtvCoupon = (TextView) view.findViewById(R.id.tv_coupon);
        mtvTip = (TextView) view.findViewById(R.id.tv_tip);

        micvAdv = (ImageCycleView) view.findViewById(R.id.icv_adv);

        mrlEstimate = view.findViewById(R.id.rl_estimate);

        mrlEstimateTime = (RelativeLayout) view.findViewById(R.id.rl_estimate_time);
        mtvEstimateTime = (TextView) view.findViewById(R.id.tv_estimate_time);
        mrlBoxInfo = (RelativeLayout) view.findViewById(R.id.rl_box_value);
        mtvBoxValue = (TextView) view.findViewById(R.id.tv_box_value);
    }

    private void initData() {
        // Any certification status other than 2 opens the real-name prompt each time the view is
        // built.
        if (LocalConfig.getUserInfo().certificationStatus != 2) {
            show_certification_dialog();
        }
        // The ad and goods-type queries run asynchronously, while the cached local data is shown
        // at once without waiting for them.
        query_and_load_adv();
        query_goods_type();
        show_local_data();
    }

    // 弹出实名认证窗口
    private void show_certification_dialog() {
        // Confirming opens the ID-card real-name screen and closes the dialog; the close area only
        // closes it.
        final Dialog dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_frame_main_register_member, null);

        View btnConfirm = view.findViewById(R.id.tv_confirm);
        View rlClose = view.findViewById(R.id.rl_close);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityRealNameIDCard.class);
                FrameMemberMain.this.startActivity(intent);
                dialog.dismiss();
            }
        });

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Utils.setDialogParams(getActivity(), dialog, view, true, false);
        dialog.show();
    }

    /**
     * Every row routes to onClick here; the sign-lock content, estimate time and box rows are
     * found through fields set in initView.
     */
    private void initListener(View view) {
        ((RelativeLayout) view.findViewById(R.id.rl_address_source)).setOnClickListener(this);
        ((RelativeLayout) view.findViewById(R.id.rl_common_address_source)).setOnClickListener(this);
        ((RelativeLayout) view.findViewById(R.id.rl_address_target)).setOnClickListener(this);
        ((RelativeLayout) view.findViewById(R.id.rl_common_address_target)).setOnClickListener(this);
        ((RelativeLayout) view.findViewById(R.id.rl_choose_type)).setOnClickListener(this);
        mrlSignLockContent.setOnClickListener(this);
        mrlEstimateTime.setOnClickListener(this);
        mrlBoxInfo.setOnClickListener(this);
        view.findViewById(R.id.rl_price_explain).setOnClickListener(this);

        mRlProtocol.setOnClickListener(this);
        mTvReadProtocol.setOnClickListener(this);

        mBtnSubmitSend.setOnClickListener(this);

        mllCoupon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Calls the base class first so that clicks it handles still reach it before the switch
        // below.
        super.onClick(view);

        switch (view.getId()) {
            // Tapping anywhere on the protocol row flips the checkbox, and setBtnSubmitSend then
            // enables submit only while it is checked.
            case R.id.vw_read: {
                boolean isRead = mCbProtocol.isChecked();
                mCbProtocol.setChecked(!isRead);
                setBtnSubmitSend();
                break;
            }
            case R.id.tv_jump_protocol:
                Utils.load_web_page(getActivity(), "", "service_rule.html", "");
                break;
            case R.id.btn_submit_bill:
                // A coordinate of exactly 0.0 counts as an unset address, and such a bill is not
                // submitted.
                if (mBillInfo == null || (mBillInfo.sourceLatitude == 0.0f) || (mBillInfo.sourceLongitude == 0.0f)) {
                    MyToast.showToast(getActivity(), "发件地址错误，请检查发件地址", Toast.LENGTH_SHORT);
                    break;
                }

                if (mBillInfo == null || (mBillInfo.targetLatitude == 0.0f) || (mBillInfo.targetLongitude == 0.0f)) {
                    MyToast.showToast(getActivity(), "收件地址错误，请检查发件地址", Toast.LENGTH_SHORT);
                    break;
                }

                // Starts the submit chain. query_opening_service must answer openarea 3; then type
                // 1 submits directly, and type 2 checks the receiver's membership first.
                query_currentcity_open_service();

                break;
            case R.id.rl_sign_code_content:
                // Needs the host to be a BaseActivity for the camera permission check; refusing
                // opens the camera dialog instead of the scanner.
                if (getActivity() != null && getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).checkPermission(((BaseActivity) getActivity()).mCameraPermission, new BaseActivity.CallbackPermissionCheck() {
                        @Override
                        public void onGrant() {
                            Intent intent = new Intent(getActivity(), ToolsCaptureActivity.class);
                            // The scanner result returns under RESULT_USE_SIGN_LOCK, where the
                            // code is checked and sent to scan_qrcode_user.
                            intent.putExtra("scan_from_page", 12);

                            startActivityForResult(intent, RESULT_USE_SIGN_LOCK);
                        }
                        @Override
                        public void onRefuse() {
                            Utils.openCameraDialog(getActivity());
                        }
                    });
                }
                break;
            case R.id.rl_address_source:
            case R.id.rl_address_target:
            case R.id.rl_common_address_source:
            case R.id.rl_common_address_target:
                addressChoose(view.getId());
                break;
            case R.id.rl_box_value:
                Intent intent = new Intent(getActivity(), ActivityBoxTypeNew.class);
                // The current spec is passed only when there is no bill yet or the platform type
                // is 1; other platforms open the box screen without a preselected spec.
                if (mBillInfo == null || mBillInfo.expressPlatformType == 1) {
                    intent.putExtra("box_type", mCurSjzBoxSpecs);
                }
                startActivityForResult(intent, RESULT_BOX_TYPE);
                break;

            case R.id.ll_coupon:
                startActivityForResult(new Intent(getActivity(), ActivityCouponBill.class), RESULT_COUPON);
                break;

            case R.id.rl_estimate_time:
                show_pickup_time_block();
                break;

            case R.id.rl_choose_type:
                startActivityForResult(new Intent(getActivity(), GoodsTypeInfoActivity.class), RESULT_GOODS_TYPE);
                break;

            case R.id.rl_price_explain:
                // mBillInfo's platform type chooses the dialog content; the dialog exists only
                // once get_price has created mPriceDetailUtils.
                if (mPriceDetailUtils != null) {
                    mPriceDetailUtils.showDialog(mBillInfo.expressPlatformType);
                }
                break;
        }
    }

    /**
     * 收件人不是会员弹窗
     */
    private void showReceiverNotMember() {
        // DialogUtils type 2 shows two buttons; the right one opens the invite flow for the
        // receiver's phone number.
        final DialogUtils dialogUtils = new DialogUtils(getActivity(), 2);
        dialogUtils.setHint("收件人还不是快盆会员，无法使用快盆发件，点击获取快盆使用权。");
        dialogUtils.setDialogParams(true, true).setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
            @Override
            public void onClickRight() {
                dialogUtils.dismiss();
                registerMemberForReceiver();
            }

            @Override
            public void onClickLeft() {
                dialogUtils.dismiss();
            }
        }).show();
    }

    /**
     * 给收件人提供会员
     */
    private void registerMemberForReceiver() {
        // Callback type 1 confirms that the invite SMS was sent, 2 shows the registration-success
        // dialog, and 3 asks the sender to finish real-name certification; other values do
        // nothing.
        InviteMemberDialogUtil dialogUtil = new InviteMemberDialogUtil(getActivity(), mBillInfo.receiverPhoneNumber);
        dialogUtil.setCallBack(new InviteMemberDialogUtil.InviteMemberCallBack() {
            @Override
            public void onCallBack(int type) {
                switch (type) {
                    case 1:
                        new DialogUtils(getActivity(), 0).setDialogParams(true, true).setHint("邀请短信已经发送成功。").setHintLineSpace(0, 1.0f).setImageVisibility(false).show();
                        break;
                    case 2:
                        show_register_success_dialog();
                        break;
                    case 3:
                        new DialogUtils(getActivity(), 2).setDialogParams(true, false).setHint("你还未实名认证，无法邀请注册临时会员").setBtnRightText("去认证").setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                            @Override
                            public void onClickRight() {
                                Intent intent = new Intent(getActivity(), ActivityRealNameIDCard.class);
                                FrameMemberMain.this.startActivity(intent);
                            }

                            @Override
                            public void onClickLeft() {

                            }
                        }).show();
                        break;
                }
            }
        });
        dialogUtil.show();
    }

    private void show_register_success_dialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        final View view = LayoutInflater.from((this.getActivity())).inflate(R.layout.dialog_member_register_success, null);

        Button btnKnow = (Button) view.findViewById(R.id.btn_know);
        btnKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Utils.setDialogParams(getActivity(), dialog, view, true, false);
        dialog.show();
    }

    private void addressChoose(int viewId) {
        // Without a current AMap location, this only prompts for location service and permission
        // and shows a toast; the picker below opens anyway.
        if (GDLocationClient.mCurrentAmapLocation == null) {
            Utils.checkLocServerEnabled(getActivity());
            Utils.checkLocPermissionIsGranted(getActivity());
            Toast.makeText(getActivity(), "位置获取失败", Toast.LENGTH_SHORT).show();
        }

        // Manual entry opens FillSenderInfoActivity and the common-address rows open
        // CommonAddressActivity. Both report back under the start or end request code that matches
        // the side.
        switch (viewId) {
            case R.id.rl_address_source: {
                Intent intent = new Intent(getActivity(), FillSenderInfoActivity.class);
                intent.putExtra(FrameMemberMain.FACE_TAG, FrameMemberMain.SENDER_ADDRESS);
                startActivityForResult(intent, RESULT_GET_STARTADDRESS);
                break;
            }
            case R.id.rl_address_target: {
                Intent intent = new Intent(getActivity(), FillSenderInfoActivity.class);
                intent.putExtra(FrameMemberMain.FACE_TAG, FrameMemberMain.RECEIVER_ADDRESS);
                startActivityForResult(intent, RESULT_GET_ENDADDRESS);
                break;
            }
            case R.id.rl_common_address_source: {
                Intent intent = new Intent(getActivity(), CommonAddressActivity.class);
                intent.putExtra(FrameMemberMain.FACE_TAG, FrameMemberMain.SENDER_ADDRESS);
                startActivityForResult(intent, RESULT_GET_STARTADDRESS);
                break;
            }
            case R.id.rl_common_address_target: {
                Intent intent = new Intent(getActivity(), CommonAddressActivity.class);
                intent.putExtra(FrameMemberMain.FACE_TAG, FrameMemberMain.RECEIVER_ADDRESS);
                startActivityForResult(intent, RESULT_GET_ENDADDRESS);
                break;
            }
        }
    }

    /**
     * 显示本地存储的数据
     */
    private void show_local_data() {
        // Each step creates mBillInfo if needed and sets its completeness flag only when the
        // cached data is whole.
        show_cache_sender_info();
        show_cache_receiver_info();
        show_cache_goods_type();
    }

    /**
     * 显示本地存储的寄件人信息
     */
    private void show_cache_sender_info() {
        UserAddressInfo info = PrefBill.getLocalSenderOrReceiverInfo(SENDER_ADDRESS);
        AddressInfo addressInfo = info.getUsedAddress();

        // A cached party is shown only if name, phone, both address texts, nonzero coordinates and
        // province, city and area are all present; otherwise its row stays blank and its flag
        // stays false.
        if (info.name != null && info.phoneNumber != null && addressInfo.location != null && addressInfo.locationDetail != null && addressInfo.latitude != 0.0f && addressInfo.longitude != 0.0f
                && addressInfo.province != null && addressInfo.city != null && addressInfo.area != null) {
            if (mBillInfo == null) {
                mBillInfo = new BillInfo();
            }

            mBillInfo.senderName = info.name;
            mBillInfo.senderPhoneNumber = info.phoneNumber;
            mBillInfo.sourceAddress = addressInfo.location;
            mBillInfo.sourceAddressDetail = addressInfo.locationDetail;
            mBillInfo.sourceLatitude = addressInfo.latitude;
            mBillInfo.sourceLongitude = addressInfo.longitude;
            mBillInfo.sourceProvince = addressInfo.province;
            mBillInfo.sourceCity = addressInfo.city;
            mBillInfo.sourceArea = addressInfo.area;

            mBillInfo.sourceUserInputAddress = addressInfo.userInputAddress;

            showSenderInfo(mBillInfo);
        }
    }

    /**
     * 显示本地存储的收件人信息
     */
    private void show_cache_receiver_info() {
        UserAddressInfo info = PrefBill.getLocalSenderOrReceiverInfo(RECEIVER_ADDRESS);
        AddressInfo addressInfo = info.getUsedAddress();

        if (info.name != null && info.phoneNumber != null && addressInfo.location != null && addressInfo.locationDetail != null && addressInfo.latitude != 0.0f && addressInfo.longitude != 0.0f
                && addressInfo.province != null && addressInfo.city != null && addressInfo.area != null) {
            if (mBillInfo == null) {
                mBillInfo = new BillInfo();
            }

            mBillInfo.receiverName = info.name;
            mBillInfo.receiverPhoneNumber = info.phoneNumber;
            mBillInfo.targetAddress = addressInfo.location;
            mBillInfo.targetAddressDetail = addressInfo.locationDetail;
            mBillInfo.targetLatitude = addressInfo.latitude;
            mBillInfo.targetLongitude = addressInfo.longitude;
            mBillInfo.targetProvince = addressInfo.province;
            mBillInfo.targetCity = addressInfo.city;
            mBillInfo.targetArea = addressInfo.area;

            mBillInfo.targetUserInputAddress = addressInfo.userInputAddress;

            showReceiverInfo(mBillInfo);
        }
    }

    /**
     * 显示本地存储的物品信息
     */
    private void show_cache_goods_type() {
        // Cached goods with no ids or no type list are ignored, so the goods flag stays false.
        GoodsInfo goodsInfo = PrefBill.getLocalGoodsInfo();
        if (goodsInfo.goodsIds == null || goodsInfo.goodsIds.isEmpty() || goodsInfo.goodsType == null || goodsInfo.goodsType.isEmpty()) {
            return;
        }
        if (mBillInfo == null) {
            mBillInfo = new BillInfo();
        }
        mBillInfo.goodsType = goodsInfo.goodsType;
        mBillInfo.goodsTypeIds = goodsInfo.goodsIds;
        mBillInfo.objectWeight = goodsInfo.goodsWeight;
        mBillInfo.remarks = goodsInfo.goodsRemarks;

        // true makes showGoodsType display the cached type list directly rather than rebuilding it
        // from ids.
        showGoodsType(mBillInfo, true);
    }

    /**
     * mainPrice becomes the bill price and is shown after conversion by Utils.changeF2Y; the
     * detail dialog is refreshed only if it already exists.
     */
    private void showPriceDetail(DetailPriceBean bean) {
        if (mBillInfo != null) {
            mBillInfo.price = bean.mainPrice;
        }

        String strPrice = Utils.changeF2Y(bean.mainPrice);
        mTvEstimatePrice.setText(strPrice);

        if (mPriceDetailUtils != null) {
            mPriceDetailUtils.refreshData(bean);
        }
    }

    /**
     * The price quote and box-spec query proceed only when this is true.
     */
    private boolean isInfoComplete() {
        return (isShowSenderType[0] && isShowSenderType[1] && isShowSenderType[2]);
    }

    /**
     * 询价之前，发件收件物品信息必须填写正确
     */
    private void resetRuleShowSenderType() {
        for (int i = 0; i < isShowSenderType.length; i++) {
            isShowSenderType[i] = false;
        }
    }

    /**
     * Only drops the bill reference; the views and flags are cleared separately by
     * clearPageShowInfo.
     */
    private void resetFillBillInfo() {
        mBillInfo = null;
    }

    /**
     * Rebuilds the screen from a bill set by initAgainBillData or a query_bill response. Each part
     * is shown only when complete, which sets its flag. With all three flags set, box specs are
     * queried, and the bill is saved locally without waiting for that response.
     */
    private void createBillInfo() {
        mtype_face = -1;
        if (mBillInfo == null) return;
        // Clears part of the bill through the model before its fields are shown.
        mBillInfo.resetSomeArgs();

        if (!((mBillInfo.senderName == null) ||
                (mBillInfo.senderPhoneNumber == null) ||
                (mBillInfo.sourceAddress == null) ||
                (mBillInfo.sourceAddressDetail == null) ||
                (mBillInfo.sourceLatitude == 0.0f) ||
                (mBillInfo.sourceLongitude == 0.0f) ||
                (mBillInfo.sourceProvince == null) ||
                (mBillInfo.sourceCity == null) ||
                (mBillInfo.sourceArea == null))) {
            showSenderInfo(mBillInfo);
        }

        if (!((mBillInfo.receiverName == null) ||
                (mBillInfo.receiverPhoneNumber == null) ||
                (mBillInfo.targetAddress == null) ||
                (mBillInfo.targetAddressDetail == null) ||
                (mBillInfo.targetLatitude == 0.0f) ||
                (mBillInfo.targetLongitude == 0.0f) ||
                (mBillInfo.targetProvince == null) ||
                (mBillInfo.targetCity == null) ||
                (mBillInfo.targetArea == null))) {
            showReceiverInfo(mBillInfo);
        }

        if (mBillInfo.goodsTypeIds != null) {
            showGoodsType(mBillInfo, false);
        }

        if (!isInfoComplete()) {
            return;
        }

        // The QUERY_BOX_SPECS_AGAIN_BILL branch picks the spec matching this bill's specsType and
        // own-box flag and then requests the price.
        query_box_specs();

        saveLocalInfo(mBillInfo);
    }

    /**
     * 生成发件人信息
     */
    private void generateSenderInfo(UserAddressInfo userInfo) {
        // Copies a picker result into the sender half of the bill; onActivityResult has already
        // checked that every copied field is present.
        if (mBillInfo == null) {
            mBillInfo = new BillInfo();
        }

        mBillInfo.senderName = userInfo.name;
        mBillInfo.senderPhoneNumber = userInfo.phoneNumber;
        mBillInfo.sourceAddress = userInfo.usedAddress.location;
        mBillInfo.sourceAddressDetail = userInfo.usedAddress.locationDetail;

        mBillInfo.sourceUserInputAddress = userInfo.usedAddress.userInputAddress;

        mBillInfo.sourceLatitude = userInfo.usedAddress.latitude;
        mBillInfo.sourceLongitude = userInfo.usedAddress.longitude;
        mBillInfo.sourceProvince = userInfo.usedAddress.province;
        mBillInfo.sourceCity = userInfo.usedAddress.city;
        mBillInfo.sourceArea = userInfo.usedAddress.area;

        showSenderInfo(mBillInfo);
    }

    /**
     * 展示发件人信息
     */
    private void showSenderInfo(BillInfo info) {
        mtvSrcAddressDetail.setVisibility(View.GONE);
        mtvSrcAddress.setVisibility(View.VISIBLE);
        mtvSrcNamePhone.setVisibility(View.VISIBLE);

        mtvSrcNamePhone.setText(info.senderName + " " + info.senderPhoneNumber);
        String location = info.sourceAddress;
        // The typed-in address extra is appended after a space. For example, location "Main St"
        // plus input "Room 3" shows "Main St Room 3".
        location = TextUtils.isEmpty(info.sourceUserInputAddress) ? location : location + " " + info.sourceUserInputAddress;
        mtvSrcAddress.setText(location);
        // Marks the sender part complete for isInfoComplete.
        isShowSenderType[0] = true;
    }

    /**
     * 生成收件人信息
     */
    private void generateReceiverInfo(UserAddressInfo userInfo) {
        if (mBillInfo == null) {
            mBillInfo = new BillInfo();
        }

        mBillInfo.receiverName = userInfo.name;
        mBillInfo.receiverPhoneNumber = userInfo.phoneNumber;
        mBillInfo.targetAddress = userInfo.usedAddress.location;
        mBillInfo.targetAddressDetail = userInfo.usedAddress.locationDetail;

        mBillInfo.targetUserInputAddress = userInfo.usedAddress.userInputAddress;

        mBillInfo.targetLatitude = userInfo.usedAddress.latitude;
        mBillInfo.targetLongitude = userInfo.usedAddress.longitude;
        mBillInfo.targetProvince = userInfo.usedAddress.province;
        mBillInfo.targetCity = userInfo.usedAddress.city;
        mBillInfo.targetArea = userInfo.usedAddress.area;

        showReceiverInfo(mBillInfo);
    }

    /**
     * 展示收件人信息
     */
    private void showReceiverInfo(BillInfo info) {
        mtvTargetAddressDetail.setVisibility(View.GONE);
        mtvTargetAddress.setVisibility(View.VISIBLE);
        mtvTargetNamePhone.setVisibility(View.VISIBLE);

        mtvTargetNamePhone.setText(info.receiverName + " " + info.receiverPhoneNumber);
        String location = info.targetAddress;
        location = TextUtils.isEmpty(info.targetUserInputAddress) ? location : location + " " + info.targetUserInputAddress;
        mtvTargetAddress.setText(location);
        isShowSenderType[1] = true;
    }

    /**
     * 生成物品信息
     */
    private void generateGoodsType(GoodsInfo info) {
        if (mBillInfo == null) {
            mBillInfo = new BillInfo();
        }

        mBillInfo.objectWeight = info.goodsWeight;
        mBillInfo.remarks = info.goodsRemarks;

        mBillInfo.goodsType = info.goodsType;
        mBillInfo.goodsTypeIds = info.goodsIds;

        showGoodsType(mBillInfo, false);
    }

    /**
     * With isShowCache false, goodsType is rebuilt from the ids and the free-text goodsTypeOther,
     * so the list and the ids stay in step; with true, the cached list is shown as it is.
     */
    private void showGoodsType(BillInfo info, boolean isShowCache) {
        if (isShowCache) {
            mtvGoodsType.setText(Utils.getGoodsTypeStrByList(info.goodsType));
        } else {
            info.goodsType = Utils.getGoodsTypeListByStr(Utils.getGoodsTypeStrByList(getActivity(), info.goodsTypeIds, info.goodsTypeOther), false);
            mtvGoodsType.setText(Utils.getGoodsTypeStrByList(getActivity(), info.goodsTypeIds, info.goodsTypeOther));
        }
        mtvGoodsWeight.setVisibility(View.VISIBLE);
        // objectWeight is divided by 1000 before "公斤" is added; it is formatted with %d on submit,
        // so the division is integral and 2500 shows as 2.
        mtvGoodsWeight.setText(info.objectWeight / 1000 + "公斤");
        isShowSenderType[2] = true;

        setGoodsComment(info.remarks);
    }

    private void setGoodsComment(String comment) {
        // A null or blank remark hides the comment row instead of showing empty text.
        String remark = ((comment == null) ? "" : comment.trim());
        if (remark.isEmpty()) {
            mrlComment.setVisibility(View.GONE);
        } else {
            mrlComment.setVisibility(View.VISIBLE);
            mtvGoodsComment.setText(remark);
        }
    }

    /**
     * Used after a box-spec query. Only for platform type 1 does it look for a spec in the list;
     * other types keep the current spec.
     */
    private void showBoxInfo(BillInfo info, List<SjzBoxSpecs> list) {
        // A spec matches on specsType and on ownership: isUseSenderBox 0 wants a spec that is not
        // the user's own box, 1 wants the own-box copy that getEnableBoxList adds.
        if (mBillInfo.expressPlatformType == BOX_TYPE_FASTPASS) {
            for (SjzBoxSpecs specs : list) {
                if (info.specsType.equals(specs.specsType) && (((info.isUseSenderBox == 0) && !specs.isUserOwnBox) || ((info.isUseSenderBox == 1) && specs.isUserOwnBox))) {
                    mCurSjzBoxSpecs = specs;
                    break;
                }
            }

            // With no match and no earlier choice, the placeholder is used, so query_price_direct
            // can still run.
            if ((mCurSjzBoxSpecs == null) && list.contains(mNoBasin)) {
                mCurSjzBoxSpecs = mNoBasin;
            }
        }

        setTextBoxTypeValue(mCurSjzBoxSpecs);
    }

    /**
     * Fills the box row text and reads mBillInfo, so it must only be called once a bill exists.
     */
    private void setTextBoxTypeValue(SjzBoxSpecs specs) {
        String strTextBoxType;
        // When a last zip code is known it comes first, followed by two spaces and the box-type
        // text. A zip "A1" with a spec shows "A1" plus the type, and without a spec only "A1".
        if (mBillInfo.lastZipCode != null) {
            String boxSpecs = "";
            if (specs != null && specs.specsType != null) {
                boxSpecs = "  " + Utils.getBoxType(specs.specsType);
            }

            strTextBoxType = mBillInfo.lastZipCode + boxSpecs;
            mtvBoxValue.setText(strTextBoxType);
        } else {
            if (specs == null) {
                mtvBoxValue.setText("");
            } else {
                strTextBoxType = Utils.getBoxType(specs.specsType);
                mtvBoxValue.setText(strTextBoxType);
            }
        }
    }

    /**
     * Static, so the location checks below run once per process, not once per fragment instance.
     */
    private static boolean isFirstTime = true;

    @Override
    public void onResume() {
        super.onResume();
        // Checked on the first resume only; addressChoose and calculateRideLength prompt again
        // whenever the location is still missing.
        if (isFirstTime) {
            Utils.checkLocServerEnabled(getActivity());
            Utils.checkLocPermissionIsGranted(getActivity());
            isFirstTime = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are accepted here only with RESULT_CANCELED and only when every sender or
        // receiver field is filled and the coordinates are nonzero.
        if (requestCode == RESULT_GET_STARTADDRESS && resultCode == Activity.RESULT_CANCELED) {
            if (data != null) {
                UserAddressInfo userInfo = (UserAddressInfo) data.getSerializableExtra(FrameMemberMain.ADDRESS_INFO);
                if (userInfo != null &&
                        userInfo.name != null &&
                        userInfo.phoneNumber != null &&
                        userInfo.usedAddress != null &&
                        userInfo.usedAddress.latitude != 0.0f &&
                        userInfo.usedAddress.longitude != 0.0f &&
                        userInfo.usedAddress.location != null &&
                        userInfo.usedAddress.locationDetail != null &&
                        userInfo.usedAddress.province != null &&
                        userInfo.usedAddress.city != null &&
                        userInfo.usedAddress.area != null) {
                    generateSenderInfo(userInfo);
                }
            }
        } else if (requestCode == RESULT_GET_ENDADDRESS && resultCode == Activity.RESULT_CANCELED) {
            if (data != null) {
                UserAddressInfo userInfo = (UserAddressInfo) data.getSerializableExtra(FrameMemberMain.ADDRESS_INFO);
                if (userInfo != null &&
                        userInfo.name != null &&
                        userInfo.phoneNumber != null &&
                        userInfo.usedAddress != null &&
                        userInfo.usedAddress.latitude != 0.0f &&
                        userInfo.usedAddress.longitude != 0.0f &&
                        userInfo.usedAddress.location != null &&
                        userInfo.usedAddress.locationDetail != null &&
                        userInfo.usedAddress.province != null &&
                        userInfo.usedAddress.city != null &&
                        userInfo.usedAddress.area != null) {
                    generateReceiverInfo(userInfo);
                }
            }
        } else if (requestCode == RESULT_GOODS_TYPE && resultCode == Activity.RESULT_CANCELED) {
            if (data != null) {
                GoodsInfo goodsInfo = (GoodsInfo) data.getSerializableExtra(GoodsTypeInfoActivity.GOODSTYPE_TYPE);
                // Goods data is used only when both the type list and the ids are present.
                if (goodsInfo.goodsType != null && goodsInfo.goodsIds != null) {
                    generateGoodsType(goodsInfo);
                }
            }
        } else if (requestCode == RESULT_BOX_TYPE && resultCode == Activity.RESULT_CANCELED) {
            // generateBoxInfo handles a null data itself, so a cancelled box screen without extras
            // changes nothing.
            generateBoxInfo(data);
        } else if (requestCode == RESULT_USE_SIGN_LOCK) {
            // mContext comes from the base class; without it, or without extras, the scan result
            // is dropped.
            if (mContext == null) return;

            if (data == null) return;

            Bundle bundle = data.getExtras();
            if (bundle == null) return;

            // The scanned text is reduced to a code by Utils.getSjzScanCode and must pass
            // isLegal20Number before the server is asked about it.
            String accountNumber = Utils.getSjzScanCode(bundle.getString("extra_string"));
            if (Utils.isLegal20Number(accountNumber)) {
                scan_box_code_user(accountNumber);
            } else {
                MyToast.showToast(getActivity(), "无效的二维码");
            }
        } else if (requestCode == RESULT_GET_SIGN_LOCK) {
            // Unlike the pickers above, the sign-lock detail screen counts only with RESULT_OK.
            if (resultCode == Activity.RESULT_OK && data != null) {
                mCurSignLock = (SignLockInfoBean) data.getSerializableExtra("lock_info");
                if (mCurSignLock != null) {
                    mtvSignLock.setText(mCurSignLock.zipCode);
                    mtvSignLockPwd.setText(mCurSignLock.signLockPwd);
                }
            }
        }

        // Any cancelled address, goods or box result triggers a new quote; query_price_direct
        // returns early while a part or the spec is missing.
        if (resultCode == Activity.RESULT_CANCELED) {
            if ((requestCode == RESULT_GET_STARTADDRESS)
                    || (requestCode == RESULT_GET_ENDADDRESS)
                    || (requestCode == RESULT_GOODS_TYPE)
                    || (requestCode == RESULT_BOX_TYPE)) {
                query_price_direct();
            }
        }
    }

    /**
     * 获取快盆信息及快盆标签
     */
    private void generateBoxInfo(Intent data) {
        // Platform type defaults to 1 and labelId to 0 when the extras are missing.
        if (data != null) {
            if (mBillInfo == null) {
                mBillInfo = new BillInfo();
            }
            mBillInfo.expressPlatformType = data.getIntExtra("platform", 1);
            mBillInfo.zipCode = data.getStringExtra("zipCode");
            mBillInfo.lastZipCode = data.getStringExtra("lastZipCode");
            mBillInfo.boxCode = data.getStringExtra("boxCode");
            mBillInfo.labelId = data.getIntExtra("labelId", 0);
            // The estimate-time row is shown only for the fast-pass platform type.
            mrlEstimate.setVisibility(mBillInfo.expressPlatformType != BOX_TYPE_FASTPASS ? View.GONE : View.VISIBLE);
            SjzBoxSpecs sjzBoxSpecs = (SjzBoxSpecs) data.getSerializableExtra("box_type");
            // A returned spec replaces the current one; without it the previous spec and its text
            // stay.
            if (sjzBoxSpecs != null) {
                mCurSjzBoxSpecs = sjzBoxSpecs;
                setTextBoxTypeValue(sjzBoxSpecs);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void query_currentcity_open_service() {
        // Stays disabled until dealWithResult re-enables it on the QUERY_OPEN_SERVICE response,
        // which blocks double taps meanwhile.
        mBtnSubmitSend.setEnabled(false);

        // Locations are sent as "longitude,latitude", for example "114.5,38.0", and not escaped
        // because both values are numbers.
        String param = String.format("{\n" +
                        "\t\"interface\":\"query_opening_service\",\n" +
                        "\t\"sourceLocation\":\"%s\",\n" +
                        "\t\"destLocation\":\"%s\"\n" +
                        "}",
                mBillInfo.sourceLongitude + "," + mBillInfo.sourceLatitude,
                mBillInfo.targetLongitude + "," + mBillInfo.targetLatitude);
        new TaskHttpPost(getActivity(), param, null, null,
                new PostCallBackImpl(QUERY_OPEN_SERVICE)).execute();
    }

    /**
     * The response arrives under QUERY_BILL_INFO, where it replaces mBillInfo and runs
     * createBillInfo.
     */
    private void query_bill_info(int billId) {
        String param = String.format("{\n" +
                "\t\"interface\":\"query_bill\",\n" +
                "\t\"billId\":%d\n" +
                "}\n", billId);
        new TaskHttpPost(getActivity(), param, null, null, new PostCallBackImpl(QUERY_BILL_INFO)).execute();
    }

    /**
     * Needs all three parts and a box spec. Platform type 1 is priced by route distance; other
     * types are priced with distance 0.
     */
    private void query_price_direct() {
        if (!isInfoComplete() || mCurSjzBoxSpecs == null) {
            return;
        }

        // The bottom bar hides while the quote is pending and comes back only on a successful
        // price response.
        showOrHideBottom(false);
        if (mBillInfo.expressPlatformType == BOX_TYPE_FASTPASS) {
            calculateRideLength();
        } else {
            get_price(0);
        }
    }

    @SuppressWarnings("unchecked")
    private void query_goods_type() {
        // A plain literal with no format arguments; the response fills Utils.mHasHMapGoods in
        // dealWithResult.
        String param = String.format("{\"interface\":\"query_goods_type\"}");
        new TaskHttpPost(getActivity(), param, null, null, new PostCallBackImpl(QUERY_GOODS_TYPE)).execute();
    }

    @SuppressWarnings("unchecked")
    private void query_box_specs() {
        // queryAll 0 is sent, and the answer goes to getEnableBoxList through the
        // QUERY_BOX_SPECS_AGAIN_BILL tag.
        String param = new RequestBody()
                .addParams("interface", "query_box_specs")
                .addParams("queryAll", 0).getDataString();

        new TaskHttpPost(getActivity(), param, null, null, new PostCallBackImpl(QUERY_BOX_SPECS_AGAIN_BILL)).execute();
    }

    private void query_and_load_adv() {
        String param = "{\"interface\":\"query_advertisement\"}";
        new TaskHttpPost(getActivity(), param, null, null, new PostCallBackImpl(QUERY_ADV)).execute();
    }

    // 转义后放入 JSON 字符串中，null 保持不变
    private static String jsonEscape(String value) {
        if (value == null) {
            return null;
        }
        // JSONObject.quote adds surrounding quotes and escapes; removing the first and last
        // character leaves only the escaped body, so a"b becomes a\"b.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    @SuppressWarnings("unchecked")
    private void report_used_address() {
        // A null typed-in address becomes an empty string rather than the text null.
        String sourceInfo = (mBillInfo.sourceUserInputAddress == null) ? "" : mBillInfo.sourceUserInputAddress;
        String targetInfo = (mBillInfo.targetUserInputAddress == null) ? "" : mBillInfo.targetUserInputAddress;

        // Two entries, addressType 0 for the sender and 1 for the receiver, in the same field
        // order.
        String param = String.format("{\n" +
                        "    \"interface\": \"report_used_address\",\n" +
                        "    \"list\": [\n" +
                        "        {\n" +
                        "            \"name\": \"%s\",\n" +
                        "            \"phoneNumber\": \"%s\",\n" +
                        "            \"addressType\": 0,\n" +
                        "            \"lngAndLat\": \"%s\",\n" +
                        "            \"addressDetail\": \"%s\",\n" +
                        "            \"address\": \"%s\",\n" +
                        "            \"userInputAddress\": \"%s\",\n" +
                        "            \"province\": \"%s\",\n" +
                        "            \"city\": \"%s\",\n" +
                        "            \"area\": \"%s\"\n" +
                        "        },\n" +
                        "        {\n" +
                        "            \"name\": \"%s\",\n" +
                        "            \"phoneNumber\": \"%s\",\n" +
                        "            \"addressType\": 1,\n" +
                        "            \"lngAndLat\": \"%s\",\n" +
                        "            \"addressDetail\": \"%s\",\n" +
                        "            \"address\": \"%s\",\n" +
                        "            \"userInputAddress\": \"%s\",\n" +
                        "            \"province\": \"%s\",\n" +
                        "            \"city\": \"%s\",\n" +
                        "            \"area\": \"%s\"\n" +
                        "        }\n" +
                        "    ]\n" +
                        "}",
                jsonEscape(mBillInfo.senderName), jsonEscape(mBillInfo.senderPhoneNumber), mBillInfo.sourceLongitude + "," + mBillInfo.sourceLatitude,
                jsonEscape(mBillInfo.sourceAddressDetail), jsonEscape(mBillInfo.sourceAddress), jsonEscape(sourceInfo), jsonEscape(mBillInfo.sourceProvince), jsonEscape(mBillInfo.sourceCity), jsonEscape(mBillInfo.sourceArea),
                jsonEscape(mBillInfo.receiverName), jsonEscape(mBillInfo.receiverPhoneNumber), mBillInfo.targetLongitude + "," + mBillInfo.targetLatitude,
                jsonEscape(mBillInfo.targetAddressDetail), jsonEscape(mBillInfo.targetAddress), jsonEscape(targetInfo), jsonEscape(mBillInfo.targetProvince), jsonEscape(mBillInfo.targetCity), jsonEscape(mBillInfo.targetArea));

        new TaskHttpPost(getActivity(), param, null, null, new PostCallBackImpl(REPORT_ADDRESS)).execute();
    }

    @SuppressWarnings("unchecked")
    private void submit_bill_server() {
        // A visible light progress view means a distance or price request is still running, so a
        // submit is ignored until it finishes.
        if (mProgressLight.isShown()) {
            return;
        }

        mBtnSubmitSend.setEnabled(false);

        // Sent before the bill itself; REPORT_ADDRESS has no branch in dealWithResult, so only its
        // null-response toast can appear.
        report_used_address();

        mBillInfo.billType = 37;

        // An empty string is sent when no pickup time was chosen or it has no date text.
        mBillInfo.rapidPickUpTime = (mPickupTimeInfo != null) && !TextUtils.isEmpty(mPickupTimeInfo.strDateTime) ? mPickupTimeInfo.strDateTime : "";

        // isUseSenderBox is 1 only for the own-box copies made in getEnableBoxList.
        SjzBoxSpecs curSjzBoxSpecs = mCurSjzBoxSpecs == null ? mNoBasin : mCurSjzBoxSpecs;
        mBillInfo.isUseSenderBox = curSjzBoxSpecs.isUserOwnBox ? 1 : 0;
        mBillInfo.specsType = curSjzBoxSpecs.specsType;
        mBillInfo.specsId = curSjzBoxSpecs.specsId;

        String remarks = (mBillInfo.remarks == null) ? "" : mBillInfo.remarks;
        String sourceInfo = (mBillInfo.sourceUserInputAddress == null) ? "" : mBillInfo.sourceUserInputAddress;
        String targetInfo = (mBillInfo.targetUserInputAddress == null) ? "" : mBillInfo.targetUserInputAddress;

        // The joined ids are wrapped in brackets and inserted without quotes, so goodsType is sent
        // as a JSON array.
        String goodsTypeIdInfo = "[" + Utils.getGoodsTypeStrByList(mBillInfo.goodsTypeIds) + "]";
        // An empty code is sent without a lock; the lock fields go into the bill only when one was
        // chosen.
        String signCode = mCurSignLock == null ? "" : mCurSignLock.code;
        if (mCurSignLock != null) {
            mBillInfo.signLockCode = signCode;
            mBillInfo.signLockPwd = mCurSignLock.signLockPwd;
            mBillInfo.signLockZipCode = mCurSignLock.zipCode;
        }

        // Numeric fields use %d, so specsId, objectWeight, distance and labelId must be integral;
        // distance is the value saved by get_price.
        String param = String.format("{\n" +
                        "\t\"interface\":\"submit_bill\",\n" +
                        "\t\"sourceLngAndLat\": \"%s\",\n" +
                        "\t\"sourceAddress\": \"%s\",\n" +
                        "\t\"sourceAddressDetail\": \"%s\",\n" +
                        "\t\"sourceUserInputAddress\": \"%s\",\n" +
                        "\t\"sourceProvince\": \"%s\",\n" +
                        "\t\"sourceCity\": \"%s\",\n" +
                        "\t\"sourceArea\": \"%s\",\n" +
                        "\t\"targetLngAndLat\": \"%s\",\n" +
                        "\t\"targetAddress\": \"%s\",\n" +
                        "\t\"targetAddressDetail\": \"%s\",\n" +
                        "\t\"targetUserInputAddress\": \"%s\",\n" +
                        "\t\"targetProvince\": \"%s\",\n" +
                        "\t\"targetCity\": \"%s\",\n" +
                        "\t\"targetArea\": \"%s\",\n" +
                        "\t\"senderName\":\"%s\",\n" +
                        "\t\"senderPhoneNumber\":\"%s\",\n" +
                        "\t\"receiverPhoneNumber\":\"%s\",\n" +
                        "\t\"receiverName\":\"%s\",\n" +
                        "\t\"billType\":%d,\n" +
                        "\t\"goodsType\":%s,\n" +
                        "\t\"remarks\":\"%s\",\n" +
                        "\t\"rapidPickUpTime\":\"%s\",\n" +
                        "\t\"signLockCode\":\"%s\",\n" +
                        "\t\"isUseSenderBox\":%d,\n" +
                        "\t\"specsId\":%d,\n" +
                        "\t\"objectWeight\":%d,\n" +
                        "\t\"distance\":%d,\n" +
                        "\t\"labelId\":%d,\n" +
                        "\t\"expressPlatformType\":%d\n" +
                        "}\n",
                mBillInfo.sourceLongitude + "," + mBillInfo.sourceLatitude,
                jsonEscape(mBillInfo.sourceAddress),
                jsonEscape(mBillInfo.sourceAddressDetail),
                jsonEscape(sourceInfo),
                jsonEscape(mBillInfo.sourceProvince),
                jsonEscape(mBillInfo.sourceCity),
                jsonEscape(mBillInfo.sourceArea),
                mBillInfo.targetLongitude + "," + mBillInfo.targetLatitude,
                jsonEscape(mBillInfo.targetAddress),
                jsonEscape(mBillInfo.targetAddressDetail),
                jsonEscape(targetInfo),
                jsonEscape(mBillInfo.targetProvince),
                jsonEscape(mBillInfo.targetCity),
                jsonEscape(mBillInfo.targetArea),
                jsonEscape(mBillInfo.senderName),
                jsonEscape(mBillInfo.senderPhoneNumber),
                jsonEscape(mBillInfo.receiverPhoneNumber),
                jsonEscape(mBillInfo.receiverName),
                mBillInfo.billType,
                goodsTypeIdInfo,
                jsonEscape(remarks),
                mBillInfo.rapidPickUpTime,
                signCode,
                mBillInfo.isUseSenderBox, mBillInfo.specsId,
                mBillInfo.objectWeight,
                mBillInfo.distance,
                mBillInfo.labelId,
                mBillInfo.expressPlatformType);

        // Unlike the other requests, this one passes mProgressView to TaskHttpPost; the response
        // goes to submitSuccess.
        new TaskHttpPost(getActivity(), param, null, mProgressView, new PostCallBackImpl(SUBMIT_BILL)).execute();
    }

    /**
     * 获取订单的行车距离
     */
    public void calculateRideLength() {
        // A current AMap location is required before routing even though the route uses the bill's
        // own coordinates; without an activity, nothing is shown.
        if (getActivity() == null || GDLocationClient.mCurrentAmapLocation == null)  {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "定位中...", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // The light progress view stays up until query_price_result or one of the failure branches
        // hides it.
        mProgressLight.setVisibility(View.VISIBLE);
        try {
            LatLonPoint startPoint = new LatLonPoint(mBillInfo.sourceLatitude, mBillInfo.sourceLongitude);

            LatLonPoint endPoint = new LatLonPoint(mBillInfo.targetLatitude, mBillInfo.targetLongitude);
            MapUtils deliveryRoute = new MapUtils(getActivity());

            deliveryRoute.calculateRideLength(startPoint, endPoint, new CalculateCallBack() {
                @Override
                public void onResult(double dis) {
                    // A distance of 0 counts as a failed route, so the quote is not requested.
                    if (dis == 0) {
                        mProgressLight.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "距离计算失败，请重试", Toast.LENGTH_SHORT).show();
                    } else {
                        // Rounds to the nearest whole unit: 1234.6 becomes 1235 and 1234.4 becomes
                        // 1234.
                        get_price((int) (dis + 0.5));
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while routing hides the progress view and reports the bill as
            // incomplete.
            e.printStackTrace();
            mProgressLight.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "订单信息不全", Toast.LENGTH_SHORT).show();
            MyLog.toLog("计算距离异常：" + e.getMessage(), 3);
        }
    }

    private void get_price(int distance) {
        // Stored so submit_bill_server sends the same distance that was priced.
        mBillInfo.distance = distance;
        int specsId = mNoBasin.specsId;
        if (mCurSjzBoxSpecs != null) {
            specsId = mCurSjzBoxSpecs.specsId;
        }

        if (mPriceDetailUtils == null) {
            mPriceDetailUtils = new PriceDetailUtils(getActivity());
        }

        // The price depends on the target province, city and area, the distance, the weight and
        // the spec id; the response goes to query_price_result.
        mPriceDetailUtils.query_price_member_direct(mBillInfo.expressPlatformType, mBillInfo.targetProvince, mBillInfo.targetCity, mBillInfo.targetArea, distance, mBillInfo.objectWeight, specsId, new PriceDetailUtils.ResponseCallBack() {
            @Override
            public void onResponse(String response) {
                query_price_result(response);
            }
        });
    }

    private void query_price_result(String response) {
        // Hidden before the activity check so the progress view does not stay visible after a
        // detached or failed response.
        mProgressLight.setVisibility(View.GONE);
        if (getActivity() == null) {
            return;
        }

        if (response == null) {
            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_LONG).show();
            return;
        }

        try {
            JSONObject jResult = new JSONObject(response);
            int returnCode = jResult.getInt("returnCode");
            // returnCode 0 shows the price and the bottom bar, 7 and 4101 show toasts, and any
            // other code leaves the bar hidden without a message.
            switch (returnCode) {
                case 0:
                    // The whole response object is parsed into DetailPriceBean.
                    DetailPriceBean bean = mGson.fromJson(jResult.toString(), DetailPriceBean.class);
                    if (bean != null) {
                        showPriceDetail(bean);
                        showOrHideBottom(true);
                    }
                    break;
                case 7:
                    MyToast.showToast(getActivity(), "两个地址太近了，自己送过去吧");
                    break;
                case 4101:
                    MyToast.showToast(getActivity(), "该区域缺少计费规则，敬请期待");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void queryReceiverMemberInfo() {
        // The receiver's phone is escaped before it goes into the request; only platform type 2
        // reaches this check.
        String request = String.format("{\n" +
                        "\t\"interface\": \"query_member_info\",\n" +
                        "\t\"phoneNumber\": \"%s\"\n" +
                        "}",
                jsonEscape(mBillInfo.receiverPhoneNumber));
        // Uses its own callback rather than PostCallBackImpl, so dealWithResult does not re-enable
        // the submit button for this step.
        new TaskHttpPost(getActivity(), request, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                if (getActivity() != null) {
                    if (response == null) {
                        Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            JSONObject jResult = new JSONObject(response);
                            int returnCode = jResult.getInt("returnCode");
                            switch (returnCode) {
                                case 0:
                                    // Members go straight to submit_bill_server; anyone else gets
                                    // the invite-membership dialog and no bill is sent.
                                    isMember = jResult.getInt("isMember");
                                    if (isMember == USER_IS_MEMBER) {
                                        submit_bill_server();
                                    } else {
                                        showReceiverNotMember();
                                    }
                                    break;
                                default:
                                    MyToast.showToast(getActivity(), "收件人会员信息获取失败");
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).execute();
    }

    private void scan_box_code_user(String code) {
        // The scanned code is passed as the callback object so that dealWithScanSignLock can put
        // it in the lock info.
        String param = new RequestBody()
                .addParams("interface", "scan_qrcode_user")
                .addParams("qrCode", code).getDataString();

        new TaskHttpPost(mContext, param, null, null, new PostCallBackImpl(SCAN_SIGN_LOCK, code)).execute();
    }

    /**
     * The submit button is enabled exactly when the protocol box is checked.
     */
    private void setBtnSubmitSend() {
        boolean isProtocol = mCbProtocol.isChecked();
        mBtnSubmitSend.setEnabled(isProtocol);
    }

    /**
     * @param isShow false-隐藏，true-显示
     */
    private void showOrHideBottom(boolean isShow) {
        // Showing the bar hides the ad carousel; clearPageShowInfo makes the carousel visible
        // again.
        if (isShow) {
            if (mRlBottomSendType.getVisibility() != View.VISIBLE) {
                mRlBottomSendType.setVisibility(View.VISIBLE);
                micvAdv.setVisibility(View.GONE);
            }

            // Platform type 1 labels the button as placing an order; other types label it as
            // paying and show the tip.
            String sendType = mBillInfo.expressPlatformType == 1 ? "去下单" : "去付款";
            mBtnSubmitSend.setText(sendType);

            if (mBillInfo.expressPlatformType == 1) {
                mtvTip.setVisibility(View.INVISIBLE);
            } else {
                mtvTip.setVisibility(View.VISIBLE);
            }
        } else {
            mRlBottomSendType.setVisibility(View.GONE);
        }

        // isShown is true only when the bar and its parents are visible, so the checkbox rule is
        // applied only to a showing bar.
        if (mRlBottomSendType.isShown()) {
            setBtnSubmitSend();
        }
    }

    /**
     * The placeholder always comes first. On returnCode 0 each spec is added with item type 2, and
     * a spec with isExist 1 is added a second time as an own-box clone, so two specs with one
     * existing give four entries.
     */
    private List getEnableBoxList(JSONObject jResult) throws JSONException {
        List list = new ArrayList<>();
        list.add(mNoBasin);
        int returnCode = jResult.getInt("returnCode");
        if (returnCode == 0) {
            JSONArray jarry = jResult.getJSONArray("list");

            for (int i = 0; i < jarry.length(); i++) {
                JSONObject jobj = jarry.getJSONObject(i);

                SjzBoxSpecs boxInfo = mGson.fromJson(jobj.toString(), SjzBoxSpecs.class);
                if (boxInfo != null) {
                    boxInfo.setBoxItemType(2);
                    list.add(boxInfo);
                    // The clone keeps specsType and id, and it differs only in isUserOwnBox;
                    // showBoxInfo tells them apart by that flag.
                    if (boxInfo.isExist == 1) {
                        SjzBoxSpecs boxInfo1 = boxInfo.clone();

                        boxInfo1.isUserOwnBox = true;
                        list.add(boxInfo1);
                    }
                }
            }
        }
        return list;
    }


    /**
     * 4510 reports an unbound lock with its zip code; 4511 carries lock data; any other code shows
     * that the QR code is not a sign lock.
     */
    private void dealWithScanSignLock(int returnCode, JSONObject jResult, String code) throws JSONException {
        if (returnCode == 4510) {
            new DialogUtils(getActivity(), 1)
                    .setHint(String.format("未绑定签收锁 %s，请先绑定！", jResult.getString("zipCode")))
                    .setImageType(R.drawable.icon_failure)
                    .setDialogParams(true, true).show();
        } else if (returnCode == 4511) {
            ScanLockBean bean = mGson.fromJson(jResult.toString(), ScanLockBean.class);
            if (bean != null) {
                // An empty password shows the not-shared message and an empty image URL shows the
                // no-password message; only with both present does the detail screen open.
                if (TextUtils.isEmpty(bean.getSignLockPwd())) {
                    String hint = String.format("签收锁%s未共享使用，请先获得共享后再使用", bean.getZipCode());
                    new DialogUtils(getActivity(), 1)
                            .setHint(hint)
                            .setImageType(R.drawable.icon_failure)
                            .setDialogParams(true, true).show();
                } else if (TextUtils.isEmpty(bean.getSignLockImageURL())) {
                    String hint = String.format("签收锁%s未设置密码，请先设置密码再使用", bean.getZipCode());
                    new DialogUtils(getActivity(), 1)
                            .setHint(hint)
                            .setImageType(R.drawable.icon_failure)
                            .setDialogParams(true, true).show();
                } else if (!TextUtils.isEmpty(bean.getSignLockImageURL()) && !TextUtils.isEmpty(bean.getSignLockPwd())) {
                    // The detail screen returns the chosen lock under RESULT_GET_SIGN_LOCK;
                    // sign_lock_type 1 is passed along with it.
                    Intent intent = new Intent(mContext, ActivitySignLockDetail.class);
                    SignLockInfoBean boxInfo = new SignLockInfoBean();
                    boxInfo.code = code;
                    boxInfo.creationTime = bean.getCreationTime();
                    boxInfo.signLockImageURL = bean.getSignLockImageURL();
                    boxInfo.signLockPwd = bean.getSignLockPwd();
                    boxInfo.zipCode = bean.getZipCode();

                    intent.putExtra("lock_info", boxInfo);
                    intent.putExtra("sign_lock_type", 1);
                    startActivityForResult(intent, RESULT_GET_SIGN_LOCK);
                }
            }
        } else {
            MyToast.showToast(getActivity(), "非签收锁二维码");
        }
    }

    /**
     * Runs on the handler's thread for every PostCallBackImpl response, tagged by mode, with obj
     * taken from the message.
     */
    private void dealWithResult(int mode, String response, Object obj) {
        // The button is re-enabled before the activity check, so a submit or service check that
        // returns after detach still resets it.
        if ((mode == SUBMIT_BILL) || (mode == QUERY_OPEN_SERVICE)) {
            mBtnSubmitSend.setEnabled(true);
        }
        if (getActivity() == null) {
            return;
        }

        // A null response shows the network error; a JSON parse failure is caught and printed
        // without a toast.
        if ((mode == -1) || (response == null)) {
            Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_LONG).show();
            return;
        }

        try {
            JSONObject jResult = new JSONObject(response);
            int returnCode = jResult.getInt("returnCode");

            switch (mode) {
                case QUERY_OPEN_SERVICE: {
                    if (returnCode == 0) {
                        // openarea 0, 1 and 2 show toasts for the area not served; only 3 goes on,
                        // and platform types other than 1 and 2 go no further.
                        int openarea = jResult.getInt("openarea");
                        if (openarea == 1) {
                            Toast.makeText(getActivity(), "收件地址所在区域未开通服务,敬请期待...", Toast.LENGTH_SHORT).show();
                        } else if (openarea == 0) {
                            Toast.makeText(getActivity(), "您所在区域未开通服务,敬请期待...", Toast.LENGTH_SHORT).show();
                        } else if (openarea == 2) {
                            Toast.makeText(getActivity(), "发件地址所在区域未开通服务,敬请期待...", Toast.LENGTH_SHORT).show();
                        } else if (openarea == 3) {
                            if (mBillInfo.expressPlatformType == 1) {
                                submit_bill_server();
                            } else if (mBillInfo.expressPlatformType == 2) {
                                queryReceiverMemberInfo();
                            }
                        }
                    } else {
                        MyToast.showToast(getActivity(), "核对区域信息失败，请检查地址信息，并重试");
                    }

                    break;
                }
                case QUERY_BILL_INFO: {
                    if (returnCode == 0) {
                        // Replaces the whole bill with the server copy before createBillInfo shows
                        // it.
                        mBillInfo = mGson.fromJson(jResult.toString(), BillInfo.class);
                        createBillInfo();
                    }
                    break;
                }
                case QUERY_ADV: {
                    if (returnCode == 0) {
                        // The response is cached first because showTopAdvs reads it back from that
                        // cache.
                        Utils.save(getActivity(), "config", response);
                        showTopAdvs();
                    }
                    break;
                }
                case QUERY_BOX_SPECS_AGAIN_BILL: {
                    // No returnCode check is needed here, as getEnableBoxList returns just the
                    // placeholder when the code is nonzero.
                    List list = getEnableBoxList(jResult);
                    showBoxInfo(mBillInfo, list);
                    query_price_direct();
                    break;
                }
                case QUERY_GOODS_TYPE: {
                    if (returnCode == 0) {
                        JSONArray jarry = jResult.getJSONArray("list");
                        Gson gson = new Gson();
                        for (int i = 0; i < jarry.length(); i++) {
                            GoodsType goodsType = gson.fromJson(jarry.get(i).toString(), GoodsType.class);
                            // The last goods type in the list is marked as the "other" type.
                            if (i == jarry.length() - 1) {
                                goodsType.isOtherType = true;
                            }
                            // Stored in a shared static map keyed by goodsTypeId, so a repeated id
                            // overwrites the earlier entry.
                            Utils.mHasHMapGoods.put(goodsType.goodsTypeId, goodsType);
                        }
                    }
                    break;
                }
                case SUBMIT_BILL: {
                    submitSuccess(response);
                    break;
                }
                case SCAN_SIGN_LOCK: {
                    dealWithScanSignLock(returnCode, jResult, (String) obj);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On returnCode 0 the server fields that are present are copied into the bill; 42, 75, 2009
     * and 4101 have their own toasts, and other codes give a generic failure.
     */
    private void submitSuccess(String response) {
        try {
            JSONObject jResult = new JSONObject(response);
            int returnCode = jResult.getInt("returnCode");

            if (returnCode == 0) {
                if (jResult.has("creationTime")) {
                    mBillInfo.creationTime = jResult.getString("creationTime");
                }
                if (jResult.has("billId")) {
                    mBillInfo.billId = jResult.getInt("billId");
                }

                if (jResult.has("price")) {
                    // payedPrice starts as price and is then replaced by payedPrice when the
                    // response has both.
                    mBillInfo.payedPrice = mBillInfo.price = jResult.getInt("price");
                }

                if (jResult.has("payedPrice")) {
                    mBillInfo.payedPrice = jResult.getInt("payedPrice");
                }

                if (jResult.has("billCode")) {
                    mBillInfo.billCode = jResult.getString("billCode");
                }

                // The bill status is set to 16 here.
                mBillInfo.currentStatus = 16;
                int tp = mBillInfo.expressPlatformType;
                // The bill id and paid price are read as arguments before clearPageShowInfo sets
                // mBillInfo to null.
                if (tp != 1) doPay(mBillInfo.billId, mBillInfo.payedPrice); // "去付款": types other than 1 pay after submitting
                // Runs for every platform type, so the form is empty even while a payment dialog
                // is open.
                clearPageShowInfo();
            } else if (returnCode == 42) {
                MyToast.showToast(getActivity(), "该物品类型已不存在，请重新选择物品信息", Toast.LENGTH_SHORT);
            } else if (returnCode == 75) {
                MyToast.showToast(getActivity(), "预约取件时间不满足，请重新选择取件时间", Toast.LENGTH_SHORT);
            } else if (returnCode == 2009) {
                MyToast.showToast(getActivity(), "快盆正在使用中，请使用其他快盆下单", Toast.LENGTH_SHORT);
            } else if (returnCode == 4101) {
                MyToast.showToast(getActivity(), getActivity().getString(R.string.lack_area_cost_rules));
            } else {
                MyToast.showToast(getActivity(), "下单失败", Toast.LENGTH_SHORT);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    public void doPay(int billId, int price) {
        // The payment request sends coupon id 0 for the new bill.
        String paramJson = String.format(
                "{\n" +
                        "    \"interface\": \"pay_for_bill\",\n" +
                        "    \"userCouponId\": %d,\n" +
                        "    \"billId\": %d\n" +
                        "}", 0, billId);
        // Both payment outcomes only show a toast that points to the order list; the page is
        // already cleared.
        PayDialogUtil util = new PayDialogUtil(getActivity(), paramJson, price, false) {
            @Override
            public void onSuccess(String str) {
                Toast.makeText(getActivity(), "支付成功，到\"我的订单\"中查看订单信息", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int errorCode) {
                Toast.makeText(getActivity(), "支付失败，到\"我的订单\"中查看订单信息", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onIsReceiverWXResp(boolean isReceive) {
            }
        };
        util.setSubTitleText("快盆费用");
        // The payment dialog cannot be cancelled.
        util.setDlgCanceled(false);
        util.showPaymentDialog();
    }

    /**
     * Assumes the picker exists; keyBoardBack checks that before calling it.
     */
    public void cancel_time_select() {
        mPickupTimeUtil.dismiss();
    }

    /**
     * 页面上顶部获取订单信息接口，获取到数据后初始化输入框值
     */
    @Override
    public void initAgainBillData(int type_face, BillInfo billInfo) {
        // Clearing has to come before assigning the bill, because clearPageShowInfo sets mBillInfo
        // to null and resets the flags that createBillInfo sets again.
        this.mtype_face = type_face;
        clearPageShowInfo();
        this.mBillInfo = billInfo;
        createBillInfo();
    }

    @Override
    public boolean keyBoardBack() {
        // The time picker is closed first, then the price dialog; true means the back press was
        // used here.
        if (mPickupTimeUtil != null && mPickupTimeUtil.isShow()) {
            cancel_time_select();
            return true;
        } else if (mPriceDetailUtils != null && mPriceDetailUtils.getDialog() != null && mPriceDetailUtils.getDialog().isShowing()) {
            mPriceDetailUtils.getDialog().dismiss();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 清除所有数据，包括本地存储的数据
     */
    public void clearPageShowInfo() {
        // Resets each row to its hint and hides the bottom bar, the name lines, the weight and the
        // comment row.
        mtvSrcAddress.setText("");
        mtvSrcAddress.setHint("物品从哪里寄出");
        mtvSrcAddressDetail.setText("");

        mtvSrcNamePhone.setText("");
        mtvSrcNamePhone.setVisibility(View.GONE);

        mtvTargetAddress.setText("");
        mtvTargetAddress.setHint("物品寄到哪里去");
        mtvTargetAddressDetail.setText("");

        mtvTargetNamePhone.setText("");
        mtvTargetNamePhone.setVisibility(View.GONE);

        mtvGoodsType.setText("");
        mtvGoodsWeight.setVisibility(View.GONE);

        mivGoodsTypeIconRight.setVisibility(View.VISIBLE);

        mtvGoodsComment.setText("");
        mrlComment.setVisibility(View.GONE);
        // The false path does not read the bill, so it is safe to run before mBillInfo is cleared.
        this.showOrHideBottom(false);

        mPickupTimeInfo = null;
        mtvEstimateTime.setText("");
        mtvBoxValue.setText("");

        mtvSignLock.setText("");
        mtvSignLockPwd.setText("");

        mCurSjzBoxSpecs = null;
        mCurSignLock = null;

        resetFillBillInfo();

        // Clears the host activity's cache next to this fragment's own state.
        ActivityMain.clear_main_cache();

        // With the flags reset, no price query or box query runs until all three parts are shown
        // again.
        resetRuleShowSenderType();
        this.micvAdv.setVisibility(View.VISIBLE);
    }

    private void show_pickup_time_block() {
        // The picker is created once and reused; a null time from its callback leaves the current
        // choice unchanged.
        if (mPickupTimeUtil == null) {
            mPickupTimeUtil = new PickupTimeUtil(getActivity(), new PickupTimeUtil.CallBack() {
                @Override
                public void onCallBack(PickupTimeInfo timeInfo) {
                    if (timeInfo != null) {
                        mPickupTimeInfo = timeInfo;
                        mtvEstimateTime.setText(timeInfo.strDateTimeDes);
                    }
                }
            });
        }
        mPickupTimeUtil.show();
    }

    private void saveLocalInfo(BillInfo info) {
        // Saves under the same keys that show_cache_sender_info and show_cache_receiver_info read
        // on the next start.
        PrefBill.saveBillInfo(info, SENDER_ADDRESS, RECEIVER_ADDRESS);
    }

    /**
     * Handler built on the thread that creates it, the fragment's thread here, so dealWithResult
     * runs there whatever thread calls onSuccess. Each request gets its own instance, so the
     * stored response is not shared.
     */
    class PostCallBackImpl extends Handler implements PostCallBack {
        /**
         * Set in onSuccess just before the message is sent, so handleMessage reads the response of
         * this request.
         */
        String response = null;
        int tag = -1;
        Object obj;

        public PostCallBackImpl(int tag) {
            this.tag = tag;
        }

        public PostCallBackImpl(int tag, Object obj) {
            this.tag = tag;
            this.obj = obj;
        }

        /**
         * msg.what carries the tag, and msg.obj carries the extra object, or null for an empty
         * message.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dealWithResult(msg.what, response, msg.obj);
        }

        @Override
        public void onSuccess(String response) {
            this.response = response;

            // Without an extra object, an empty message with the tag is enough.
            if (this.obj == null) {
                this.sendEmptyMessage(this.tag);
            } else {
                Message msg = new Message();
                msg.what = this.tag;
                msg.obj = this.obj;

                this.sendMessage(msg);
            }
        }
    }

    @Override
    public void showOnlyDirectMode() {
        // Hides the rl_goto_fw row; the view may be null if this runs before getFrameContent.
        if (mrlFw != null) {
            mrlFw.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
