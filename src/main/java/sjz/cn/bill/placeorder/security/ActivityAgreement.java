/*
 * Shows the privacy and service agreements as two web pages in a swipeable pager with a title
 * indicator. The agree/disagree row stays hidden until a countdown runs out or either page is
 * scrolled to its bottom. A runnable reposts itself every second and works out the time left from
 * the time stamp taken in onCreate. Agreeing records the version passed in the launching intent,
 * marks consent, initialises the SDK, then revalidates a stored session or opens the login screen.
 * Disagreeing, or a quick second back press, finishes every tracked activity.
 */
package sjz.cn.bill.placeorder.security;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import magicindicator.MagicIndicator;
import magicindicator.ViewPagerHelper;
import magicindicator.buildins.commonnavigator.CommonNavigator;
import magicindicator.buildins.commonnavigator.abs.ConcreteCommonNaviatorAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.ActivityLogin;
import sjz.cn.bill.placeorder.ActivityMain;
import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.InitializeActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.InitSDK;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PrefUtils;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.ui.ScrollWebView;

public class ActivityAgreement extends BaseActivity {
	ScrollWebView mWebView;
	ScrollWebView mWebView2;
	
	Handler handler;
	Runnable runnable;
	
	TextView mTvTitle;
	TextView mtvBtnRight;
	ViewPager mViewpager;

	View mllOperation;
	TextView mtvTips;
	Button mbtnNo;
	Button mbtnOk;

	/**
	 * Seconds the agree/disagree row stays hidden after onCreate, unless a page is scrolled to its
	 * end first.
	 */
	static final int FORBID_TIME = 12;//禁止查看时间，单位s


	/**
	 * Pages for the pager, in the same order as mListTitle: index 0 is privacy, 1 is service.
	 */
	protected List<ScrollWebView> mListWeb = new ArrayList<>();

	protected List<String> mListTitle = new ArrayList<>();
	MagicIndicator mMagicIndicator;
	MyViewPagerAdapter myViewPageAdapter;

	/**
	 * Start of the countdown, set in onCreate; being static, it is shared by all instances and
	 * reset by each new onCreate.
	 */
	private static long mLastSuccessGetVerificationTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		ButterKnife.bind(this);

		handler = new Handler();
		mListTitle.add("隐私协议");
		mListTitle.add("服务协议");

		mLastSuccessGetVerificationTime = System.currentTimeMillis();
		// While time remains, each tick keeps the button row hidden, shows the seconds left and
		// reschedules itself; at zero or below it swaps the tip for the row and stops.
		runnable = new Runnable() {
			@Override
			public void run() {
				long ttt = countDownRestSeconds();
				if(ttt > 0){
					if(mllOperation.getVisibility() == View.VISIBLE){
						mllOperation.setVisibility(View.GONE);
					}
					mtvTips.setText(String.format("%sS后，或下拉到底查看",ttt));
					mtvTips.postDelayed(runnable, 1000);
				}else{
					mtvTips.setVisibility(View.GONE);
					mllOperation.setVisibility(View.VISIBLE);

					mtvTips.removeCallbacks(this);
					mtvTips.removeCallbacks(runnable);
				}
			}
		};
		// The first tick runs once the view is attached; later ticks are reposted through mtvTips.
		mbtnOk.post(runnable);




		mWebView = new ScrollWebView(mBaseContext);
		// With caching off, each open fetches the current agreement text from the server.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.loadUrl(LocalConfig.getHTTPAddress() + "/web/place_order/privacy_rules.html");
		mWebView2 = new ScrollWebView(mBaseContext);
		mWebView2.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView2.loadUrl(LocalConfig.getHTTPAddress() + "/web/place_order/sign_rules.html");


		// Content height is multiplied by getScale so it is in the same pixels as height and
		// scrollY. A gap of 5 or less counts as the bottom: content 1000 at scale 2.0 gives 2000,
		// height 800 plus scrollY 1196 gives 1996, a gap of 4, so the countdown stops and the
		// buttons appear.
		mWebView.setOnCustomScroolChangeListener(new ScrollWebView.ScrollInterface() {

			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {
				// 这里不能直接使用WbeView的getContentHeight()方法获取高度
				float webViewContentHeight = mWebView.getContentHeight()	* mWebView.getScale(); //webView的高度
				float webViewCurrentHeight = (mWebView.getHeight() + mWebView.getScrollY());//当前webView的高度
				System.out.println("" + (webViewContentHeight - webViewCurrentHeight));
				if ((webViewContentHeight - webViewCurrentHeight) <= 5) {
					mtvTips.removeCallbacks(runnable);
					mtvTips.setVisibility(View.GONE);
					mllOperation.setVisibility(View.VISIBLE);
					System.out.println("WebView滑动到了底端");
				}
			}
		});
		// Same bottom check for the service page; reaching the end of either page reveals the
		// buttons.
		mWebView2.setOnCustomScroolChangeListener(new ScrollWebView.ScrollInterface() {

			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {
				// 这里不能直接使用WbeView的getContentHeight()方法获取高度
				float webViewContentHeight = mWebView2.getContentHeight()	* mWebView2.getScale(); //webView的高度
				float webViewCurrentHeight = (mWebView2.getHeight() + mWebView2.getScrollY());//当前webView的高度
				System.out.println("" + (webViewContentHeight - webViewCurrentHeight));
				if ((webViewContentHeight - webViewCurrentHeight) <= 5) {
					mtvTips.removeCallbacks(runnable);
					mtvTips.setVisibility(View.GONE);
					mllOperation.setVisibility(View.VISIBLE);
					System.out.println("WebView滑动到了底端");
				}
			}
		});



		mListWeb.add(mWebView);
		mListWeb.add(mWebView2);



		mMagicIndicator = (MagicIndicator) findViewById(R.id.mi_indicator);
		mMagicIndicator.setBackgroundColor(Color.WHITE);
		CommonNavigator commonNavigator = new CommonNavigator(this);
		commonNavigator.setAdjustMode(true); //自适应模式
		// Tapping a title switches the pager page; ViewPagerHelper keeps the indicator in step
		// when the user swipes.
		commonNavigator.setAdapter(new ConcreteCommonNaviatorAdapter(this, mListTitle) {
			@Override
			public void clickTitleItem(int index) {
				mViewpager.setCurrentItem(index);
			}
		});
		mMagicIndicator.setNavigator(commonNavigator);
		ViewPagerHelper.bind(mMagicIndicator, mViewpager);




		myViewPageAdapter = new MyViewPagerAdapter();
		mViewpager.setAdapter(myViewPageAdapter);
		myViewPageAdapter.notifyDataSetChanged();



		mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {

			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		mViewpager.setCurrentItem(0);


	}


	/**
	 * 剩余禁止查看时间倒计时
	 * @return （s）
	 */
	private long countDownRestSeconds(){
		// Elapsed time is cut to whole seconds, so 4.7 s gives 4 and a result of 8; it reaches 0
		// at 12 s and goes negative after, which the ticker treats as done.
		long currentTime = System.currentTimeMillis();
		long DTime = (currentTime - mLastSuccessGetVerificationTime) / 1000;
		return FORBID_TIME - DTime;
	}


	public void onClickBack(View view){
		finish();
	}
	/**
	 * A fast repeat click is ignored. Consent is set before init is called.
	 */
	public void onClickAgree(View view){
		if(Utils.isFastClick()){
			return;
		}
		//存储上次同意的版本
		PrefUtils.setString("protocol_version_all", getIntent().getStringExtra("page_data"));
		InitSDK.getInstance().set_user_agree(true);//点击同意说明用户同意隐私协议
		InitSDK.getInstance().init();
		goLogin();
	}

	/**
	 * Records refusal and finishes this and every other tracked activity.
	 */
	public void onClickDisagree(View view){
		InitSDK.getInstance().set_user_agree(false);//点击不同意说明用户不同意隐私协议
		finish();
		ActivityManager.getInstance().finishAllActivity();
	}

	/**
	 * A non-empty stored session with a positive user id is checked on the server; otherwise the
	 * login screen opens with isAgree set and the initialise screen is finished.
	 */
	private void goLogin(){
		if(!TextUtils.isEmpty(LocalConfig.getUserInfo().sessionId) && LocalConfig.getUserInfo().userId > 0){
			user_login();
		}else{
			Intent it = new Intent(ActivityAgreement.this, ActivityLogin.class);//跳转到登录界面
			//添加专属数据
			it.putExtra("isAgree", true);
			startActivity(it);
			ActivityManager.getInstance().finishActivity(InitializeActivity.class);
			finish();
		}
	}

	/**
	 * A null response becomes returnCode -2, so it takes the login branch; returnCode 0 saves the
	 * returned user info and opens the main screen. A malformed body or missing returnCode throws
	 * JSONException, which is only printed, so this screen stays open.
	 */
	private void user_login() {
		String mPostUrl = String.format("{\n" +
				"\t\"interface\":\"user_login\"\n" +
				"}\n");
		TaskHttpPost taskHost = new TaskHttpPost(this, mPostUrl, null, null, new PostCallBack() {

			@Override
			public void onSuccess(String arg0) {
				try{
					if(arg0 == null){
						arg0 = "{\"returnCode\": -2}";
					}
					JSONObject jsonObj = new JSONObject(arg0);
					if(jsonObj.getInt("returnCode") == 0){
						//保存用户信息
						LocalConfig.saveUserInfo(null, jsonObj);
						Intent it = new Intent(mBaseContext, ActivityMain.class);

						startActivity(it);
						ActivityManager.getInstance().finishActivity(InitializeActivity.class);
						finish();
					}else{
						Intent it = new Intent(mBaseContext, ActivityLogin.class);
						//添加专属数据
						it.putExtra("isAgree", true);
						startActivity(it);
						ActivityManager.getInstance().finishActivity(InitializeActivity.class);
						finish();
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		}, "sjz_user_api");
		taskHost.execute();
	}


	/**
	 * Each web view is its own page key, so isViewFromObject is an identity check.
	 */
	class MyViewPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return mListWeb.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListWeb.get(position));
			return mListWeb.get(position);
		}
	}

	/**
	 * Time of the last back press that showed the exit toast; starting at 0, the first press
	 * always shows it.
	 */
	private long last_click_back_time = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Seconds are cut to whole numbers, so a second press 3.9 s later gives 3, not over 3, and
		// finishes all activities. A later press shows the toast again and restarts the window.
		if( keyCode ==KeyEvent.KEYCODE_BACK){
			if( (System.currentTimeMillis()- last_click_back_time)/1000 >3 ){
				//大于3秒
				last_click_back_time = System.currentTimeMillis();
				Toast.makeText( this, "再一次点击退出APP。", Toast.LENGTH_LONG).show();
				return true;
			}else{
				ActivityManager.getInstance().finishAllActivity();
			}

		}

		return super.onKeyDown(keyCode, event);
	}
}
