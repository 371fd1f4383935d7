/*
 * Shows one sign lock's details in one of two modes chosen by an intent extra: viewing the lock,
 * or using it, where a finish button hands the lock back as the result. onCreate reads the mode,
 * binds the views, then reads the serialized lock; showData lays out the screen and, for a viewed
 * lock the user owns, loads the paged list of users it is shared with. Pull-down reloads the first
 * page and the lock details, and pull-up appends the next page. Cancelling a share, toggling the
 * block state and unbinding each post a request and update the shared lock object or list;
 * password setting runs in a child screen whose result replaces the lock.
 */
package sjz.cn.bill.placeorder.signlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Constants;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.signlock.adapter.ShareUserAdapter;
import sjz.cn.bill.placeorder.signlock.model.ShareUserBean;
import sjz.cn.bill.placeorder.signlock.model.SignLockInfoBean;

/**
 * Implements SignLockInterface by handing out the lock object currently shown, which may be
 * replaced after a password change.
 */
public class ActivitySignLockDetail extends BaseActivity implements PullToRefreshBase.OnRefreshListener2
		,SignLockInterface{
	public static final String KEY_DATA="lock_info";
	public static final String KEY_TYPE="sign_lock_type";
	/**
	 * mCurType is compared against these values; a missing intent extra gives 0, so the screen
	 * falls back to LOOK_DETAIL.
	 */
	@Retention(RetentionPolicy.CLASS)
	public @interface SignLockType{
		int LOOK_DETAIL=0;//查看锁详情
		int USE_SIGN_LOCK=1;//使用签收锁
	}
	View mvProgress;
	ImageView mivLockPic;
	TextView mtvLockCode;
	TextView mtvTime;
	TextView mtvPwd;
	TextView mtvSetPwd;
	TextView mtvSheildOpenShare;
	TextView mtvBindUser;
	TextView mtvTimeLabel;
	/**
	 * Share list, bound-user row and finish bar are shown or hidden per mode and ownership in
	 * showData.
	 */
	View mllShare,mllBindUser,mrlFinish;
	ListView mlvShare;
	PullToRefreshScrollView mptr;
	Button mbtnUnbind;

	/**
	 * Lock being shown; set from the intent, patched by pull-down refresh and the block toggle,
	 * and replaced whole after a password change.
	 */
	SignLockInfoBean data;
	ShareUserAdapter mAdapter;
	/**
	 * Backs the adapter; its size also gives the next page's start position and blocks unbinding
	 * while it is non-empty.
	 */
	List<ShareUserBean> mListData=new ArrayList<>();
	Gson mGson;
	int mCurType=0;

	private final int REQUEST_CODE_SET=324;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_lock_detail);
		mCurType=getIntent().getIntExtra(KEY_TYPE,0);
		initView();
		initData();
	}

	private void initView() {
		mbtnUnbind = (Button) findViewById(R.id.btn_unbind);
		mtvTimeLabel = (TextView) findViewById(R.id.tv_time_label);
		mtvBindUser = (TextView) findViewById(R.id.tv_bind_user);
		mllBindUser=findViewById(R.id.ll_bind_user);
		mrlFinish=findViewById(R.id.rl_finish);

		mllShare=findViewById(R.id.ll_share);
		mtvSheildOpenShare= (TextView) findViewById(R.id.tv_shield_open_share);
		mtvLockCode = (TextView) findViewById(R.id.tv_lock_code);
		mtvTime = (TextView) findViewById(R.id.tv_time);
		mtvPwd = (TextView) findViewById(R.id.tv_lock_pwd);
		mtvSetPwd = (TextView) findViewById(R.id.tv_set_pwd);
		mivLockPic = (ImageView) findViewById(R.id.iv_lock_pic);

		mvProgress=findViewById(R.id.pg_list);
		mlvShare= (ListView) findViewById(R.id.lv_share);
		mptr= (PullToRefreshScrollView) findViewById(R.id.ptr_list);
		// Starts with both pull directions on; showData turns refreshing off for non-owners and
		// for use mode.
		mptr.setMode(PullToRefreshBase.Mode.BOTH);
		mptr.setOnRefreshListener(this);
		mAdapter=new ShareUserAdapter(mBaseContext, mListData, new ShareUserAdapter.OnCancelClickListener() {
			@Override
			public void OnCancel(final int position) {
				// The right button sends the cancel request for the entry at the clicked position;
				// the left button does nothing.
				new DialogUtils(mBaseContext,2)
						.setDialogParams(true, true)
						.setHint("确定取消签收锁 " +data.zipCode+"的共享?" )
				.setBtnLeftText("我再想想")
				.setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
					@Override
					public void onClickRight() {
						query_cancel_share(mListData.get(position));
					}

					@Override
					public void onClickLeft() {

					}
				}).show();
			}
		});
		mlvShare.setAdapter(mAdapter);
	}

	private void initData() {
		// On a null lock the screen shows a toast and closes before mGson is created or anything
		// is shown.
		data=(SignLockInfoBean) getIntent().getSerializableExtra(KEY_DATA);
		if(data==null){
			MyToast.showToast(mBaseContext,"数据为空");
			finish();
			return;
		}

		mGson=new Gson();
		// True so the first layout also loads the share list.
		showData(true);
	}

	/**
	 * Refresh paths pass false, because pull-down already requests the share list itself.
	 */
	private void showData(boolean isQueryShareList) {
		mtvLockCode.setText(data.zipCode);
		mtvTime.setText(Utils.transDate2PointFormat(data.creationTime,"yyyy-MM-dd"));
		mtvPwd.setText(data.signLockPwd);
		Utils.showImage(mivLockPic,data.signLockImageURL,R.drawable.icon_default_image_with_bg);
		if(mCurType==SignLockType.LOOK_DETAIL){
			if(data.isMine){
				mllShare.setVisibility(View.VISIBLE);
				mbtnUnbind.setVisibility(View.VISIBLE);
				if(isQueryShareList)
				query_share_list(0,true);
				mllBindUser.setVisibility(View.GONE);
				mtvTimeLabel.setText("绑定时间");
				showShieldOrOpenShare();
			}else{
				mllShare.setVisibility(View.GONE);
				mllBindUser.setVisibility(View.VISIBLE);
				mbtnUnbind.setVisibility(View.GONE);
				mtvBindUser.setText(data.hostName+" "+ Utils.setPhoneSecret(data.hostPhoneNumber));
				mtvTimeLabel.setText("共享时间");
				// A lock shared with this user has no share list, so refreshing is turned off.
				mptr.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			mrlFinish.setVisibility(View.GONE);
		}else{
			mllShare.setVisibility(View.GONE);
			mtvSetPwd.setVisibility(View.GONE);
			mrlFinish.setVisibility(View.VISIBLE);
			mptr.setMode(PullToRefreshBase.Mode.DISABLED);
		}

	}

	private void showShieldOrOpenShare() {
			mtvSheildOpenShare.setVisibility(View.VISIBLE);
			// enabled 0 gives the orange button labelled to lift the block; any other value gives
			// the gray one labelled to block temporarily.
			String text=data.enabled==0?"解除屏蔽":"临时屏蔽";
			int bg=data.enabled==0? R.drawable.shape_solid_orange_r8 :R.drawable.shape_solid_gray_r8;
		mtvSheildOpenShare.setText(text);
		mtvSheildOpenShare.setBackgroundResource(bg);
	}

	/**
	 * Copies only the password, image URL and creation time from the response, keeping every other
	 * field, then redraws with false so the list is not requested twice.
	 */
	private void query_lock_info() {
		String strJson=new RequestBody()
				.addParams("interface","query_sign_lock_detail")
				.addParams("code",data.code)
				.getDataString();
		TaskHttpPost task=new TaskHttpPost(this, strJson, null, null, new PostCallBack() {
			@Override
			public void onSuccess(String content) {
				if(TextUtils.isEmpty(content)){
					MyToast.showToast(mBaseContext,getString(R.string.network_error));
					return;
				}
				try {
					JSONObject json=new JSONObject(content);
					int returnCode=json.getInt("returnCode");
					if(0==returnCode){
						// The whole response object is parsed as a lock bean, so those fields are
						// read from the top level.
						SignLockInfoBean tmp=mGson.fromJson(content,SignLockInfoBean.class);
						data.signLockPwd=tmp.signLockPwd;
						data.signLockImageURL=tmp.signLockImageURL;
						data.creationTime=tmp.creationTime;
						showData(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		task.execute();

	}

	private void query_cancel_share(final ShareUserBean bean) {
		// Sends the lock code, the shared user's id and authStatus 3.
		String strJson=new sjz.cn.bill.placeorder.model.RequestBody()
				.addParams("interface","confirm_sign_lock_auth")
				.addParams("code",data.code)
				.addParams("authedUserId",bean.authedUserId)
				.addParams("authStatus",3)
				.getDataString();
		TaskHttpPost task=new TaskHttpPost(this, strJson, null, mvProgress, new PostCallBack() {
			@Override
			public void onSuccess(String content) {
				if(TextUtils.isEmpty(content)){
					MyToast.showToast(mBaseContext,getString(R.string.network_error));
					return;
				}
				try {
					JSONObject json=new JSONObject(content);
					int returnCode=json.getInt("returnCode");
					if(0==returnCode){
						MyToast.showToast(mBaseContext,"取消授权成功");
						// On success the first page is reloaded with the progress view, so the
						// removed user disappears from the list.
						query_share_list(0,true);
					}else if(returnCode==Constants.ERROR_CODE_SIGN_LOCK_HAS_BINDED_BILL){
						String hint=String.format("共享给%s %s的签收锁，存在未完成的订单，暂不能取消。"
								,bean.authedUserName,Utils.setPhoneSecret(bean.authedUserPhoneNumber));
						new DialogUtils(mBaseContext,1)
								.setDialogParams(true, true)
								.setHint(hint)
								.show();
					}else{
						MyToast.showToast(mBaseContext,"取消失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		task.execute();
	}

	public void onBack(View view) {
		finish();
	}

	public void OnClickSetPwd(View view) {
		Intent intent=new Intent(this,ActivitySetLockPwd.class);
		intent.putExtra(KEY_DATA,data);
		// The new lock comes back through onActivityResult under REQUEST_CODE_SET.
		startActivityForResult(intent, REQUEST_CODE_SET);
	}

	public synchronized void onClickShieldOpenShare(View view) {
		// Requests the flipped flag: enabled 0 sends 1, any other value sends 0.
		String json=String.format("{\n" +
				"\t\"interface\": \"enable_sign_lock\",\n" +
				"\t\"enabled\": %d,\n" +
				"\t\"code\": \"%s\"\n" +
				"}",data.enabled==0?1:0,data.code);
		TaskHttpPost task=new TaskHttpPost(this, json, null, mvProgress, new PostCallBack() {
			@Override
			public void onSuccess(String content) {
				// Only null is checked here; an empty string makes the JSONObject constructor
				// throw, which the catch below prints.
				if(content==null){
					MyToast.showToast(mBaseContext,getString(R.string.network_error));
					return;
				}
				try {
					JSONObject o=new JSONObject(content);
					int code=o.getInt("returnCode");
					if(code==0){
						// Increment then modulo 2 flips the local flag to match the request: 0
						// becomes 1, 1 becomes 0.
						data.enabled++;
						data.enabled%=2;
						showShieldOrOpenShare();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		task.execute();
	}

	public void onClickFinish(View view) {
		// Returns the lock, with any changes made here, to the caller with RESULT_OK.
		Intent intent=new Intent();
		intent.putExtra(KEY_DATA, data);
		setResult(RESULT_OK,intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUEST_CODE_SET&&resultCode==RESULT_OK){
			// The intent parameter shadows the field, hence this.data.
			this.data=(SignLockInfoBean)data.getSerializableExtra(KEY_DATA);
			// Redraws and reloads the share list, and marks this screen's result OK so the caller
			// sees that something changed.
			showData(true);
			setResult(RESULT_OK);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
		// Both requests run in parallel; the list part may be skipped by the two-second throttle
		// while lock details still reload.
		query_share_list(0,false);
		query_lock_info();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
		// Appends from startPos, which is the count already loaded.
		query_share_list(1,false);
	}
	/**
	 * Paging state: startPos is the next offset, maxCount the page size, lastRefreshTime the time
	 * of the last first-page response.
	 */
	int startPos=0;
	int maxCount=20;
	long lastRefreshTime=0;
	private void query_share_list(final int queryType, boolean isFirstEnter) {

		if (queryType == 0) {
			// A repeated pull-down within 2000 ms of the last first-page response is dropped; e.g.
			// one 1500 ms later returns at once, only ending the spinner.
			if (!isFirstEnter && System.currentTimeMillis() - lastRefreshTime < 2 * 1000) {
				//为0的时候，两秒内不再请求
				mptr.onRefreshComplete();
				return;
			}
		}
		// First-page loads always start at 0; pull-up continues at startPos.
		final int reqStartPos = queryType == 0 ? 0 : startPos;

		String strJson = new sjz.cn.bill.placeorder.model.RequestBody()
				.addParams("interface", "query_sign_lock_authed_list")
				.addParams("code",data.code)
				.addParams("startPos", reqStartPos).addParams("maxCount", maxCount)
				.getDataString();
		// The progress view is shown only on first entry; pulls rely on the pull-to-refresh
		// indicator.
		TaskHttpPost task=new TaskHttpPost(mBaseContext, strJson, null, isFirstEnter?mvProgress:null, new PostCallBack() {
			@Override
			public void onSuccess(String content) {
				// Ends the refresh indicator before any check, so it also stops on empty or failed
				// responses.
				mptr.onRefreshComplete();
				// The throttle timestamp is set whatever the outcome, so a failed first-page load
				// still blocks another for two seconds.
				if (queryType == 0)
					lastRefreshTime = System.currentTimeMillis();
				if (TextUtils.isEmpty(content)) {
					MyToast.showToast(mBaseContext,getString(R.string.network_error));
					return;
				}
				try {
					JSONObject json = new JSONObject(content);
					int returnCode = json.getInt("returnCode");
					if (0 == returnCode) {
						List<ShareUserBean> list = new ArrayList<>();
						JSONArray array = json.getJSONArray("list");
						Gson gson = new Gson();
						for (int i = 0; i < array.length(); i++) {
							list.add(gson.fromJson(array.get(i).toString(), ShareUserBean.class));
						}
						// A first page replaces the list and a later page appends; e.g. after 20
						// entries startPos becomes 20 for the next pull-up.
						if (queryType == 0)
							mListData.clear();
						mListData.addAll(list);
						startPos = mListData.size();
						mAdapter.notifyDataSetChanged();
					}else if(returnCode==1004){
						if (queryType == 0)
							mListData.clear();
						startPos = mListData.size();
						mAdapter.notifyDataSetChanged();
					} else {
						MyToast.showToast(mBaseContext,"请求失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		task.execute();
	}

	public void OnClickUnbind(View view) {
		// Checked against the loaded list only; the server's 4523 reply covers the same case if
		// the list is stale.
		if(mListData.size()>0){
			showDialogTips("签收锁存在共享，无法解绑，请取消共享后再解绑");
		}else{
			new DialogUtils(this,2)
					.setDialogParams(true,true)
					.setHint("确定解绑签收锁 "+data.zipCode+"?")
			.setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
				@Override
				public void onClickRight() {
						query_unbind();
				}

				@Override
				public void onClickLeft() {
					
				}
			}).show();
		}
	}

	/**
	 * Each known error code shows its own dialog; success closes the screen with RESULT_OK.
	 */
	private void query_unbind(){
		String strJson=new sjz.cn.bill.placeorder.model.RequestBody()
				.addParams("interface","unbind_sign_lock")
				.addParams("code",data.code)
				.getDataString();
		TaskHttpPost task=new TaskHttpPost(this, strJson, null, mvProgress, new PostCallBack() {
			@Override
			public void onSuccess(String content) {
				if(TextUtils.isEmpty(content)){
					MyToast.showToast(mBaseContext,getString(R.string.network_error));
					return;
				}
				try {
					JSONObject json=new JSONObject(content);
					int returnCode=json.getInt("returnCode");
					if(0==returnCode){
						MyToast.showToast(mBaseContext,"解绑成功");
						setResult(RESULT_OK);
						finish();
					}else if(returnCode==4523){
						showDialogTips("签收锁存在共享，无法解绑，请取消共享后再解绑");
					}else if(returnCode==1023){
						showDialogTips("不是锁主人无法解绑");
					}else if(returnCode==4510){
						showDialogTips("锁未被绑定");
					}else if(returnCode==Constants.ERROR_CODE_SIGN_LOCK_HAS_BINDED_BILL){
						showDialogTips("签收锁所在的订单未完成，无法解绑，待订单结束后再解绑");
					} else {
						MyToast.showToast(mBaseContext,"请求失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		task.execute();
	}

	private void showDialogTips(String content){
		new DialogUtils(this,1)
				.setDialogParams(true,true).setHint(content)
				.show();
	}

	@Override
	public SignLockInfoBean getCurrentSignLockInfo() {
		return data;
	}

}
