/*
 * Lets the customer rate the deliveryman of a bill and optionally share a promotion afterwards.
 * onCreate binds the views, then reads the BillInfo extra and calls query_bill. Its response fills
 * the deliveryman header and enables the finish button. If the bill is not yet shared, it also
 * fetches share content, which reveals a banner once valid. Stars, tags and free text are kept in
 * fields and posted together by rate_bill. A share runs dialog, onClick, umeng_share,
 * shareListener and then getCouponAfterShare, and it depends on onActivityResult forwarding
 * results to UMShareAPI.
 */
package sjz.cn.bill.placeorder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder._beehive.activity.Beehive_AutoBillActivity;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.SoftKeyBoardListener;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.BillInfo;

/**
 * Keeps all rating and share state in instance fields that the view callbacks and the network
 * callbacks read and write on the same activity instance.
 */
public class ActivityServiceComment extends BaseActivity implements View.OnClickListener {
	LinearLayout mllContentPage;
	ImageView mivHeaderImage;
	TextView mtvDeliverName;
	TextView mtvDeliverPhone;
	Button mbtnFinish;
	/**
	 * Index i holds view star{i}; both changeStarColor and click_star rely on this 0–4 mapping.
	 */
	ImageView[] imageViews = new ImageView[5];
	TextView mtvRateDescribe;
	TagFlowLayout mFlowLayout;
	List<String> mlistDataFlow;
	/**
	 * Holds the positions of the selected tags, replaced whole by the flow layout's listener; it
	 * stays null until the first selection, which rate_bill tolerates.
	 */
	Set<Integer> mlistDataSelected;
	ScrollView mScrollView;
	LinearLayout mllContent;
	EditText metComment;
	View mProgressView;
	ImageView mivShareBanner;
	/**
	 * Holds a rating of 1–5, or 0 once the last star is cleared; it starts at 3, so submitting
	 * without touching a star sends 3, and rate_bill refuses 0.
	 */
	int curStarNum = 3;
	private BillInfo mBillInfo;
	/**
	 * Recomputed on every submit as a bitmask of the selected tag positions and sent as rateType.
	 */
	int mSelectedIndex = 0; //已选中的标签
	RelativeLayout[] mrlShareArr;
	Gson mGson = new Gson();
	/**
	 * Filled only by a successful query_comment_share_content; umeng_share reads them, so they are
	 * null if that request never succeeded.
	 */
	String mShareBannerImage, mShareTitle, mShareJumpUrl, mShareContent, mShareTitleImage;

	SoftKeyBoardListener mSoftKeyBoardListener;

	int face_type = Beehive_AutoBillActivity.face_framemain;

	private UMShareAPI mShareAPI;
	Dialog mDlgShare;

	/** 各个平台的标志 */
	private final String weibo = "com.sina.weibo";
	private final String weiboLite = "com.sina.weibolite";
	/**
	 * Result code handed back to the calling activity after the server accepts a rating.
	 */
	public final static int FLAG_HAS_RATED = 256;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_comment);

		Intent intent = getIntent();
		// Overwrites the field's default with the caller's face tag, falling back to the same
		// default.
		face_type = intent.getIntExtra(Beehive_AutoBillActivity.KEY_FACE_TAG, Beehive_AutoBillActivity.face_framemain);

		mShareAPI = UMShareAPI.get(this);

		// Must exist before click_share fills its five slots on first use.
		mrlShareArr = new RelativeLayout[5];

		// initView must run first, because initData uses mbtnFinish and mFlowLayout and the
		// keyboard listener uses mllContentPage and metComment.
		initView();

		initData();

		setSoftKeyBoradListener();
	}

	private void initView() {
		mllContentPage = (LinearLayout) findViewById(R.id.rl_content_page);
		mivHeaderImage = (ImageView) findViewById(R.id.iv_deliver_header_image);
		mtvDeliverName = (TextView) findViewById(R.id.tv_deliver_name);
		mtvDeliverPhone = (TextView) findViewById(R.id.tv_deliver_phone);
		mbtnFinish = (Button) findViewById(R.id.btn_finish);

		imageViews[0] = (ImageView) findViewById(R.id.star0);
		imageViews[1] = (ImageView) findViewById(R.id.star1);
		imageViews[2] = (ImageView) findViewById(R.id.star2);
		imageViews[3] = (ImageView) findViewById(R.id.star3);
		imageViews[4] = (ImageView) findViewById(R.id.star4);
		mtvRateDescribe = (TextView) findViewById(R.id.tv_rate_describle);
		mFlowLayout = (TagFlowLayout) findViewById(R.id.tg_flowlayout);
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		mllContent = (LinearLayout) findViewById(R.id.ll_content);
		metComment = (EditText) findViewById(R.id.et_edit_comment);
		mivShareBanner = (ImageView) findViewById(R.id.iv_share_banner);
		// The banner stays hidden unless query_comment_share_content receives complete share
		// fields.
		mivShareBanner.setVisibility(View.GONE);

		mProgressView = findViewById(R.id.progress_public_layout);
	}

	private void initData() {
		// Finish stays disabled until bill details have been shown, so a missing BillInfo leaves
		// the rating impossible to submit.
		refreshFinishButton(false);
		setFlowData();
		mBillInfo = (BillInfo) getIntent().getSerializableExtra("key_bill_info");
		// Without a bill there is no billId to query, so only a toast is shown and no request is
		// sent.
		if (mBillInfo == null) {
			Toast.makeText(this, "订单信息获取错误", Toast.LENGTH_SHORT).show();
		} else {
			query_bill();
		}
	}

	/**
	 * 设置虚拟键盘的监听
	 */
	private void setSoftKeyBoradListener() {
		mSoftKeyBoardListener = new SoftKeyBoardListener(this);
		mSoftKeyBoardListener.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
			@Override
			public void keyBoardShow(int height) {
				// When the keyboard opens, the view scrolls to the bottom so the comment box stays
				// visible above it.
				mScrollView.fullScroll(View.FOCUS_DOWN);
				metComment.requestFocus();
			}

			@Override
			public void keyBoardHide(int height) {
				mScrollView.scrollTo(0, 0);
				metComment.requestFocus();
			}
		});
		// A tap on the page background hides the keyboard opened for the comment box.
		mllContentPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取一个InputMethodManager对象
				InputMethodManager imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
				//隐藏输入法
				imm.hideSoftInputFromWindow (metComment.getWindowToken(), 0);
			}
		});
	}

	/**
	 * 设置标签
	 */
	private void setFlowData() {
		mlistDataFlow = new ArrayList<>();
		mlistDataFlow.add("服务态度好");
		mlistDataFlow.add("业务熟练");
		mlistDataFlow.add("取件速度快");
		mlistDataFlow.add("上门快");
		mlistDataFlow.add("人长的帅");
		// Inflates one TextView per tag text, in list order, so a tag's position equals its index
		// in mlistDataFlow and its bit in rateType.
		mFlowLayout.setAdapter(new TagAdapter<String>(mlistDataFlow) {
			@Override
			public View getView(FlowLayout parent, int position, String s) {
				TextView tv = (TextView) LayoutInflater.from(ActivityServiceComment.this).inflate(R.layout.service_comment_flow_tv,
						mFlowLayout, false);
				tv.setText(s);
				return tv;
			}
		});
		mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
			@Override
			public void onSelected(Set<Integer> selectPosSet) {
				mlistDataSelected = selectPosSet;
			}
		});
	}

	/**
	 * @param position 星星被选择到的position
	 */
	private void changeStarColor(int position) {
		//点击的位置小于当前最大索引,对点击的位置和比他小的位置进行变色,大于点击的位置变色
		for (int i = 0; i <= 4; i++) {
			// Stars up to and including position turn red, the rest gray; position -1 turns all of
			// them gray.
			if (i <= position) {
				imageViews[i].setImageResource(R.drawable.star_red);
			} else {
				imageViews[i].setImageResource(R.drawable.star_gray);
			}
		}
		//获取被点击的星星等级,后面需要使用
		curStarNum = position + 1;
		if (curStarNum == 5) {
			mtvRateDescribe.setText("很满意");
		} else if (curStarNum == 4) {
			mtvRateDescribe.setText("满意");
		} else if (curStarNum == 3) {
			mtvRateDescribe.setText("一般");
		} else if (curStarNum == 1 || curStarNum == 2) {
			mtvRateDescribe.setText("差");
		} else {
			mtvRateDescribe.setText("");
		}
	}

	private void query_bill() {
		// Builds the request by formatting billId into a JSON template; billId is a number, so no
		// quoting is needed.
		String jsonRequest = String.format("{\n" +
				"\"interface\": \"query_bill\",\n" +
				"\"billId\": %d\n" +
				"}", mBillInfo.billId);
		// Passes mProgressView so a progress indicator covers this query, unlike the later
		// requests, which pass null.
		new TaskHttpPost(this, jsonRequest, null, mProgressView, new PostCallBack() {
			@Override
			public void onSuccess(String returnValue) {
				if (returnValue != null) {
					JSONObject jsonResponse;
					try {
						jsonResponse = new JSONObject(returnValue);
						int nResultCode = jsonResponse.getInt("returnCode");
						if (nResultCode == 0) {
							// Only on returnCode 0 is the intent's BillInfo replaced by the whole
							// response parsed with Gson; on null, parse errors or other codes the
							// intent copy stays.
							mBillInfo = mGson.fromJson(jsonResponse.toString(), BillInfo.class);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs in every case, so the header and finish button still come from the intent
				// copy if the query failed.
				showData(mBillInfo);
				// Share content is fetched only for bills whose isShared is 0.
				if (mBillInfo.isShared == 0) query_comment_share_content();
			}
		}).execute();
	}

	/**
	 * 显示订单详情
	 */
	private void showData(BillInfo billInfo) {
		// Each field is set only when present; the phone is masked through Utils.setPhoneSecret
		// before display.
		if (!TextUtils.isEmpty(billInfo.deliverymanHeaderImageURL)) {
			Utils.showImage(mivHeaderImage, billInfo.deliverymanHeaderImageURL, R.drawable.header_delivery_default);
		}
		if (billInfo.deliverymanTrueName != null) {
			mtvDeliverName.setText(billInfo.deliverymanTrueName);
		}
		if (billInfo.deliverymanPhoneNumber != null) {
			mtvDeliverPhone.setText(Utils.setPhoneSecret(billInfo.deliverymanPhoneNumber));
		}
		refreshFinishButton(true);
	}

	/**
	 * @param isEnable 完成按钮是否可点击
	 */
	private void refreshFinishButton(boolean isEnable) {
		mbtnFinish.setEnabled(isEnable);
	}

	//获取点击的通过改变星星颜色
	public void click_star(View view) {
		// Remains -1 for any view other than the five stars, and such clicks are ignored.
		int clickPos = -1;
		switch (view.getId()) {
			case R.id.star0:
				clickPos = 0;
				break;
			case R.id.star1:
				clickPos = 1;
				break;
			case R.id.star2:
				clickPos = 2;
				break;
			case R.id.star3:
				clickPos = 3;
				break;
			case R.id.star4:
				clickPos = 4;
				break;
		}
		if (clickPos != -1) {
			//如果已经是该等级则缩小1等级
			if (curStarNum == (clickPos + 1)) {
				changeStarColor(clickPos - 1);
			} else {
				changeStarColor(clickPos);
			}
		}
	}

	private void onBack() {
		finish();
	}

	public void click_back(View view) {
		onBack();
	}

	public void click_finish(View view) {
		// The button passed here is disabled by rate_bill itself while the request is running.
		rate_bill(view);
	}

	public void click_orderinfo(View view) {
		Intent intent = new Intent(this, ActivityServiceCommentOrderInfo.class);
		// Sends the current mBillInfo, which may already be the server-refreshed copy.
		intent.putExtra("key_bill_info", mBillInfo);
		startActivity(intent);
	}

	public void click_share(View view) {
		// The dialog is built once and reused; setShareIconWidth also registers this activity as
		// the click listener for each platform row.
		if (mDlgShare == null) {
			mDlgShare = new Dialog(this, R.style.transparentFrameWindowStyle);

			View viewDlg = View.inflate(this, R.layout.dlg_share_bill, null);
			Utils.setDialogParams(this, mDlgShare, viewDlg, false, true);

			RelativeLayout mrlWinxin = (RelativeLayout) viewDlg.findViewById(R.id.rl_share_to_wechat);
			RelativeLayout mrlFriendCircle = (RelativeLayout) viewDlg.findViewById(R.id.rl_share_to_circle);
			RelativeLayout mrlQQ = (RelativeLayout) viewDlg.findViewById(R.id.rl_share_to_qq);
			RelativeLayout mrlQzone = (RelativeLayout) viewDlg.findViewById(R.id.rl_share_to_qzone);
			RelativeLayout mrlWeibo = (RelativeLayout) viewDlg.findViewById(R.id.rl_share_to_weibo);

			mrlShareArr[0] = mrlWinxin;
			mrlShareArr[1] = mrlFriendCircle;
			mrlShareArr[2] = mrlQQ;
			mrlShareArr[3] = mrlQzone;
			mrlShareArr[4] = mrlWeibo;

			setShareIconWidth();
		}

		mDlgShare.show();
	}

	/**
	 * 设置分享图标的宽度
	 */
	private void setShareIconWidth() {
		// Sizes icons so about 4.5 fit the window after a 10dp margin; for example, a 1080px
		// window with dip2px(10) returning 30 gives (1080 − 30) / 4.5 = 233px.
		int shareIconWidth = (int) ((Utils.getWindowWidth(this) - Utils.dip2px(10)) / 4.5);
		for (int position = 0; position < mrlShareArr.length; position++) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mrlShareArr[position].getLayoutParams();
			params.width = shareIconWidth;
			if (position == 0) {
				// Only the first row gets the 10dp left margin that the width calculation
				// subtracted.
				params.leftMargin = Utils.dip2px(10);
			}
			mrlShareArr[position].setLayoutParams(params);
			mrlShareArr[position].setOnClickListener(this);
		}
	}

	/**
	 * 提交评价
	 */
	private void rate_bill(final View view) {
		// Disabled at once to block a second submit; every path either re-enables it or finishes
		// the activity.
		view.setEnabled(false);
		if (curStarNum == 0) {
			view.setEnabled(true);
			Toast.makeText(this, "请先给小哥打分吧", Toast.LENGTH_SHORT).show();
			return;
		}

		//将选中标签计算位运算值
		mSelectedIndex = 0;
		if (mlistDataSelected != null && mlistDataSelected.size() > 0) {
			for (int selectedPos : mlistDataSelected) {
				// Adds 2^position for each selected tag; for example, tags {0, 2} give 1 + 4 = 5.
				// The double from Math.pow is cast back to int by the compound assignment.
				mSelectedIndex += Math.pow(2, selectedPos);
			}
		}
		String rateDes = metComment.getText().toString();
		// JSONObject.quote escapes the comment and wraps it in quotes, which is why the %s
		// placeholder has none of its own.
		String jsonData = String.format("{\n" +
				"\t\"interface\":\"rate_bill\",\n" +
				"\t\"billId\":%d,\n" +
				"\t\"rateStar\":%d,\n" +
				"\t\"rateDescription\":%s,\n" +
				"\t\"rateType\":%d\n" +
				"}\n", mBillInfo.billId, curStarNum, JSONObject.quote(rateDes), mSelectedIndex);

		new TaskHttpPost(this, jsonData, null, null, new PostCallBack() {
			@Override
			public void onSuccess(String result) {
				// Re-enabled before the result is checked, so a network error or a rejection
				// leaves the user able to retry.
				view.setEnabled(true);
				if (result == null) {
					Toast.makeText(ActivityServiceComment.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
					return;
				}

				try {
					JSONObject jsonObj = new JSONObject(result);
					if (jsonObj.getInt("returnCode") == 0) {
						// FLAG_HAS_RATED must be set before finish so the caller receives it.
						setResult(FLAG_HAS_RATED);
						finish();
					} else {
						Toast.makeText(ActivityServiceComment.this, "评价失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed response shows no message; the button is already enabled again.
					e.printStackTrace();
				}
			}
		}).execute();
	}

	/**
	 * 获取分享banner图和内容
	 */
	private void query_comment_share_content() {
		String reqJson = "{\"interface\":\"query_comment_sharing_content\"}";
		new TaskHttpPost(this, reqJson, null, null, new PostCallBack() {
			@Override
			public void onSuccess(String result) {
				// A failed request leaves the banner hidden and the share fields null.
				if (result == null) return;

				try {
					JSONObject jsonObj = new JSONObject(result);
					if (jsonObj.getInt("returnCode") == 0) {
						mShareTitle = jsonObj.getString(("title"));
						mShareContent = jsonObj.getString(("content"));
						mShareJumpUrl = jsonObj.getString(("jump_url"));
						mShareBannerImage = jsonObj.getString(("png_one_url"));
						mShareTitleImage = jsonObj.getString(("png_two_url"));
						// The banner appears only when the image URLs and jump URL are non-empty,
						// the jump URL starts with "http", and title and content are present.
						if (!TextUtils.isEmpty(mShareBannerImage) && mShareTitle != null && mShareContent != null &&
								!TextUtils.isEmpty(mShareJumpUrl) && mShareJumpUrl.startsWith("http") && !TextUtils.isEmpty(mShareTitleImage)) {
							Utils.showImageWithoutCache(mivShareBanner, mShareBannerImage);
							mivShareBanner.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).execute();
	}

	//分享
	@Override
	public void onClick(View v) {
		// Falls back to WeChat for any view other than the five share rows.
		SHARE_MEDIA shareMedia = SHARE_MEDIA.WEIXIN;
		switch (v.getId()) {
			case R.id.rl_share_to_wechat:
				shareMedia = SHARE_MEDIA.WEIXIN;
				break;
			case R.id.rl_share_to_circle:
				shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
				break;
			case R.id.rl_share_to_qq:
				shareMedia = SHARE_MEDIA.QQ;
				break;
			case R.id.rl_share_to_qzone:
				shareMedia = SHARE_MEDIA.QZONE;
				break;
			case R.id.rl_share_to_weibo:
				shareMedia = SHARE_MEDIA.SINA;
				break;
			default:
				break;
		}
		// The dialog is dismissed before the share starts, including when the install check below
		// returns early.
		mDlgShare.dismiss();

		umeng_share(shareMedia);
	}

	/**
	 * 友盟分享
	 */
	private void umeng_share(SHARE_MEDIA platform) {
		//分享app应用
		SHARE_MEDIA tempPlat = platform;
		// The install check for Qzone looks for QQ; the original platform is still used for
		// sharing.
		if (platform==SHARE_MEDIA.QZONE){
			tempPlat = SHARE_MEDIA.QQ;
		}

		// For the known platforms a missing client shows a toast and stops; any other platform
		// goes ahead without the check.
		if (!mShareAPI.isInstall(ActivityServiceComment.this, tempPlat)) {
			if(SHARE_MEDIA.WEIXIN == tempPlat || tempPlat==SHARE_MEDIA.WEIXIN_CIRCLE){
				Toast.makeText(this, "请先安装微信应用", Toast.LENGTH_SHORT).show();
				return;
			}else if(SHARE_MEDIA.SINA == tempPlat){
				Toast.makeText(this, "请先安装新浪微博应用", Toast.LENGTH_SHORT).show();
				return;
			}else if(SHARE_MEDIA.QQ == tempPlat){
				Toast.makeText(this, "请先安装QQ应用", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		UMWeb web = new UMWeb(mShareJumpUrl);
		UMImage image = new UMImage(this, mShareTitleImage);
		web.setTitle(mShareTitle);
		web.setThumb(image);
		// Passes the original platform, so the Sina special case in generateShareContent also
		// works when the user chose Weibo.
		String description =  generateShareContent(platform,mShareJumpUrl,mShareContent);
		web.setDescription(description);
		new ShareAction(this).setPlatform(platform).withMedia(web).setCallback(shareListener).share();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			// mWXShareIsSuccess is set only when a WeChat share starts and is cleared by every
			// result, error or cancel.
			if (platform == SHARE_MEDIA.WEIXIN) {
				mWXShareIsSuccess = true;
				Log.i("share ", "onStart: " + "微信分享开始");
			}
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			mWXShareIsSuccess = false;
			Log.i("share ", "onResult: " + "微信分享成功");

			if (platform==SHARE_MEDIA.SINA && !isOnlyWeibolite() || platform==SHARE_MEDIA.QZONE){

			}

			// Asks for the coupon after any successful share, whatever the platform.
			getCouponAfterShare();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			mWXShareIsSuccess = false;
			Log.i("share ", "onError: " + "微信分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			mWXShareIsSuccess = false;
			Log.i("share ", "onError: " + "微信分享取消");
		}
	};


	//微信分享是否成功
	boolean mWXShareIsSuccess = false;

	private String generateShareContent(SHARE_MEDIA shareMedia, String url, String content) {
		return shareMedia == SHARE_MEDIA.SINA && isOnlyWeibolite() ? content + url : content;
	}

	private boolean isOnlyWeibolite() {
		// True only when the full Weibo package is absent and the Lite package is present.
		return !Utils.isAvilible(this, weibo) && Utils.isAvilible(this, weiboLite);
	}

	/**
	 * 分享成功，向服务器请求看是否可领取优惠券
	 */
	private void getCouponAfterShare() {
		// Asks the server whether this bill's share earns the coupon of activity type 2.
		String reqJson = String.format("{\n" +
				"\t\"interface\": \"get_activity_coupon\",\n" +
				"\t\"activityType\": 2,\n" +
				"\t\"billId\": %d\n" +
				"}", mBillInfo.billId);
		new TaskHttpPost(this, reqJson, null, null, new PostCallBack() {
			@Override
			public void onSuccess(String result) {
				if (result == null) {
					Toast.makeText(ActivityServiceComment.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
					return;
				}

				try {
					JSONObject jsonObj = new JSONObject(result);
					int returnCode = jsonObj.getInt("returnCode");
					// Code 0 splits on the success field, and 61 and 60 map to activity-ended and
					// coupons-exhausted messages; any other code gives no message.
					if (returnCode == 0) {
						int success = jsonObj.getInt("success");
						if (success == 1) {
							Toast.makeText(ActivityServiceComment.this, "成功领取优惠券，我的钱包->优惠券中查看", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ActivityServiceComment.this, "分享成功", Toast.LENGTH_SHORT).show();
						}
					} else if (returnCode == 61) {
						Toast.makeText(ActivityServiceComment.this, "此活动已结束", Toast.LENGTH_SHORT).show();
					} else if (returnCode == 60){
						Toast.makeText(ActivityServiceComment.this, "优惠券已被领完", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding to UMShareAPI lets share results returning from the platform apps reach
		// shareListener.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Releases the keyboard listener and then the Umeng instance before the activity is torn
		// down.
		if (mSoftKeyBoardListener != null){
			mSoftKeyBoardListener.onDestory();
		}
		UMShareAPI.get(this).release();
		super.onDestroy();
	}
}
