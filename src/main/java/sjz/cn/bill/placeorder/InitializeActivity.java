/*
 * Runs the startup screen: it shows the first-run guide or queries app info from the server,
 * offers a forced APK update when the server version differs from the local one, then checks the
 * privacy agreement version, and finally sends the user to the main screen or the login screen.
 * Network replies come back through callbacks into requestSuccess, keyed by a request constant, so
 * each step starts the next. The APK download runs on an OkHttp background thread and reports
 * through sendMessage to mHandler, which updates the UI on the main thread. Download state
 * (mCurDownloadLength, mIsDownloading, file paths) is shared between downloadFile, writeApkToFile,
 * NetReceiver and mHandler, so an interrupted download can resume from the temp file.
 */
package sjz.cn.bill.placeorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.PrefUtils;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.encrypt.MD5;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.CommonHttpLoader;
import sjz.cn.bill.placeorder.security.ActivityAgreement;
import sjz.cn.bill.placeorder.ui.PopupWindowAgreement;

public class InitializeActivity extends BaseActivity 
{
	private TextView mtvProgressPrompt;
	private View mProgressView;
	private View mLayoutUpdate;
	private LinearLayout mll_retry;
	private TextView tvPromptIntroduce, tvMobilePrompt;
	private LinearLayout mll_poster;
	UserInfo mUserInfo;
	PopupWindowAgreement popupWindowAgreement;
	Intent mIntent;
    Handler handler = new Handler();
    long startRequestTime = 0;
	private FrameLayout mfl_content_guide;
	final int APP_TYPE_BOX = 1;

	final int REQUEST_QUERY_APP_INFO = 1;
	final int REQUEST_QUERY_LOGIN = 2;
	/**
	 * Opens whichever screen mIntent holds and closes this one; mIntent has to be assigned before
	 * this runnable is posted.
	 */
	Runnable setTime  = new Runnable()
    {
        @Override
        public void run()
        {
            startActivity(mIntent);
            finish();
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_initalize);

        // If this activity is launched again on top of an existing task, it finishes at once
        // rather than running startup a second time.
        if( !isTaskRoot() )//判断此activity是否是activity栈里面的task root
		{
			finish();
			return;
		}

		mll_poster = (LinearLayout) findViewById(R.id.ll_poster);
		mProgressView = findViewById(R.id.pb_status);
		mtvProgressPrompt = (TextView) findViewById(R.id.prompt_status);
		mLayoutUpdate = findViewById(R.id.layout_update);
		mLayoutUpdate.setVisibility(View.GONE);
		tvPromptIntroduce = (TextView) findViewById(R.id.tv_prompt);

		tvMobilePrompt = (TextView) findViewById(R.id.tv_mobile_prompt);
		tvMobilePrompt.setVisibility(View.GONE);

        mll_retry = (LinearLayout) findViewById(R.id.ll_layout);
		mll_retry.setClickable(false);//设置默认不可点击

		mfl_content_guide = (FrameLayout)findViewById(R.id.fl_content_guide);
		mUserInfo = LocalConfig.getUserInfo();
		startRequestTime = System.currentTimeMillis();

		// The guide is shown only while the stored flag is true; the guide's start button sets it
		// to false, so later launches go straight to query_app_info.
		if (PrefUtils.getBoolean("is_first_start", false))
		{
			mfl_content_guide.setVisibility(View.VISIBLE);
			showGuidePage();
		}else
		{
			mfl_content_guide.setVisibility(View.GONE);
			query_app_info();
		}

        if (LocalConfig.app_show_type == 3)
		{
			mll_poster.setVisibility(View.GONE);
		}else
		{
			mll_poster.setVisibility(View.GONE);
		}
	}

	private void showGuidePage()
	{
//		替换到InitialActivity内嵌的fragment(空白),fl_content
		FrameGuide frameGuide = new FrameGuide();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction mBeginTransaction = fragmentManager.beginTransaction();
		mBeginTransaction.replace(R.id.fl_content_guide, frameGuide);
		mBeginTransaction.commit();
	}

	/**
	 * Re-enabled only after a failed app-info query, so the retry area cannot start a second
	 * request while one is running.
	 */
	public void click_retry(View v)
	{
		mll_retry.setClickable(false);
		showStatus("正在加载数据,请稍后...", true);
        query_app_info();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
        unregisterIntentReceiver();
	}
	
	/**
	 * Bound to the update confirm button; calling downloadFile again after a network drop resumes
	 * from the temp file's current length.
	 */
	public void onDownloadAPK(View v)
	{
		mLayoutUpdate.setVisibility(View.GONE);
        showStatus("正在加载数据,请稍后...", true);
		downloadFile(mDownloadPath);
	}
	// / 服务器返回的数据处理
	private void requestSuccess(String result, int method)
	{
		try {
			// A null result is how the network task reports failure; the user is then offered a
			// retry instead of the startup continuing.
			if (method == REQUEST_QUERY_APP_INFO) 
			{
				if (result == null) {
					showStatus("请检查您的网络,点击重试", false);
					mll_retry.setClickable(true);
                    if( isFromGudie )
                    {
                        Toast.makeText(this, "请检查您的网络,点击重试!", Toast.LENGTH_SHORT).show();
                    }
					return;
				}
				JSONObject obj = new JSONObject(result);
				// A returnCode other than 0, or no version fields, skips the update check and
				// moves on to the privacy step.
				if (obj.getInt("returnCode") == 0) {
					// 查看当前客户端的版本是否需要下载更新
					if (obj.has("newVersion")&& obj.has("downloadPath"))
					{
						/// 需要更新
						if( obj.getString("newVersion").compareTo(Utils.get_local_version(getApplicationContext())) != 0 )
						{
							// On mobile data without Wi-Fi, a notice is shown before the download
							// because the APK is fetched over the paid connection.
							if(!Utils.is_wifi_connect(this) && Utils.is_mobile_connect(this))
							{
								tvMobilePrompt.setVisibility(View.VISIBLE);
							}
                            // The connectivity receiver is registered only on the update path, so
                            // network changes are watched only while an update may be downloading.
                            registerIntentReceiver();
							mfl_content_guide.setVisibility(View.GONE);
							mProgressView.setVisibility(View.GONE);
							mLayoutUpdate.setVisibility(View.VISIBLE);
							// The relative download path from the reply is joined to the server
							// base address with a slash.
							mDownloadPath = LocalConfig.getHTTPAddress()+ "/" + obj.getString("downloadPath");
							return;
						}
					}
				}

				query_privacy_version();
			}
			else if (method == REQUEST_QUERY_LOGIN)
			{
				// A null reply is turned into returnCode -2, so a failed login request falls
				// through to the login screen instead of failing to parse.
				if (result == null)
					result = "{\"returnCode\": -2}";
				JSONObject obj = new JSONObject(result);
				if (obj.getInt("returnCode") == 0) {
					// 执行登录
					LocalConfig.saveUserInfo(null, obj);
					mIntent = new Intent(this, ActivityMain.class);
				} else
				{
					mIntent = new Intent(this, ActivityLogin.class);
				}

//                查询版本信息后直接跳转到主页面的处理
                long currentTime = System.currentTimeMillis();
                // Time since onCreate began the startup; the splash stays on screen for at least
                // 3000 ms in total.
                long count = currentTime - startRequestTime;
                // For example, if the login reply comes after 1200 ms, the screen change is
                // delayed by another 1800 ms; after 3500 ms it is posted at once.
                if (count >= 3000)
                {
                    handler.post(setTime);
                }else
                {
                    handler.postDelayed(setTime,3000-count);
                }
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void query_privacy_version()
	{
		// The reply body is the agreement page content; it is read to a string and compared with
		// the last accepted version stored in preferences.
		new CommonHttpLoader(mBaseContext,null).getPrivacyVersion(new BaseHttpLoader.CallBack<ResponseBody>() {
			@Override
			public void onSuccess(ResponseBody responseBody)
			{
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(responseBody.byteStream()));
				StringBuilder stringBuilder = new StringBuilder();
				String line;
				String result = "";
				try {
					// Lines are joined without their line breaks; a read error leaves the result
					// empty, which skips the agreement.
					while((line = bufferedReader.readLine()) != null)
					{
						stringBuilder.append(line);
					}
					result = stringBuilder.toString();
					Log.d("getVersion",stringBuilder.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// An empty reply or one equal to the stored version means nothing new to accept,
				// so the startup goes on to login.
				if (TextUtils.isEmpty(result) || result.equals(PrefUtils.getString("protocol_version_all", "")))
				{
					goLogin();
					return;
				}

				final String finalResult = result;
				// Posting to the view's queue makes the agreement activity start on the UI thread,
				// since this callback may run on another thread.
				mProgressView.post(new Runnable() {
					@Override
					public void run()
					{
						Intent intent = new Intent(mBaseContext, ActivityAgreement.class);
						intent.putExtra("page_data", finalResult);
						startActivityForResult(intent,777);
					}
				});
			}

			@Override
			public void onFailed(ResponseBody body)
			{
				goLogin();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void goLogin()
	{
		// Without a stored session id and a positive user id there is nothing to log in with, so
		// the login screen opens directly.
		if (TextUtils.isEmpty(mUserInfo.sessionId) || mUserInfo.userId <= 0)
		{
			mIntent = new Intent(this, ActivityLogin.class);

			// After the guide the user has already waited, so the login screen opens at once;
			// otherwise a 2000 ms splash delay applies.
			if( isFromGudie )
            {
                handler.post(setTime);
                isFromGudie = false;
            }else
            {
                handler.postDelayed(setTime, 2000);
            }

		}else
		{
			user_login();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the agreement popup if it is still showing while the activity finishes, so it
		// does not outlive its window.
		if (isFinishing() && popupWindowAgreement != null && popupWindowAgreement.isShowing())
		{
			popupWindowAgreement.dismiss();
		}
	}

	private void query_app_info()
	{
		query_app_info(null);
	}

	boolean isFromGudie = false;
    /**
     * A non-null view means the call came from the guide's start button; the button stays disabled
     * until the reply arrives and isFromGudie switches to guide-specific handling.
     */
    public void query_app_info(final View view)
    {
    	if( view != null )
		{
			view.setEnabled(false);
			isFromGudie = true;
		}
        // Builds the request body as JSON with the interface name and the app type, which is 1
        // here.
        String params = String.format("{\n" +
                "\t\"interface\":\"query_app_info\",\"type\":%d}", APP_TYPE_BOX);
        TaskHttpPost taskHttpPost = new TaskHttpPost(this, params, null,null,new PostCallBack() {
            @Override
            public void onSuccess(String result)
            {
            	if( view != null )
            	{
            		view.setEnabled(true);
				}
                requestSuccess(result, REQUEST_QUERY_APP_INFO);
            }
        });
        taskHttpPost.execute();
    }

    private void user_login()
    {
        // The body names only the interface; the session itself is not part of this JSON string.
        String params = String.format("{\n" +
                "\t\"interface\":\"user_login\"\n}\n");
        TaskHttpPost taskHttpPost = new TaskHttpPost(this, params,null, null, new PostCallBack() {
            @Override
            public void onSuccess(String result)
            {
                requestSuccess(result, REQUEST_QUERY_LOGIN);
            }
        },"sjz_user_api");
        taskHttpPost.execute();
    }
    /**
     * Shows a status message, with the progress indicator visible while work is still going on and
     * hidden on failure.
     */
    void showStatus(String msg, boolean bProgress)
	{
		mtvProgressPrompt.setText(msg);
		if( bProgress )
			mProgressView.setVisibility(View.VISIBLE);
		else
			mProgressView.setVisibility(View.INVISIBLE);
	}
	private String mDownloadPath = null;
	public void downloadFile(String downloadPath)
	{
		mIsDownloading = false;
		// The cache file name is the MD5 of the URL, so each download URL has its own APK and temp
		// file.
		String fileName = MD5.enc32(downloadPath);
		mAPKPath = Utils.CACHE_FOLDER + fileName + ".apk";
        mTempApkPath = mAPKPath + ".temp";
		File apkFile = new File(mAPKPath);
		File tempApkFile = new File(mTempApkPath);
		
		// A finished APK from an earlier run is installed without downloading again.
		if( apkFile.exists() )
		{
			sendMessage(DO_INSTALL, -1);
			return ;
		}else if( tempApkFile.exists() )
		{
			// An existing temp file gives the byte offset to resume from; writeApkToFile seeks
			// there and skips the same number of bytes in the reply.
			mCurDownloadLength = tempApkFile.length();
		}else
		{
			File cacheFolder = new File(Utils.CACHE_FOLDER);
			if( !cacheFolder.exists() )
				cacheFolder.mkdirs();
		}
		
		// The request carries no range header, so the server sends the whole file and the bytes
		// already saved are discarded on the reading side.
		OkHttpClient mOkhttpClient = new OkHttpClient();
		Request request = new Request.Builder()
		  .url(downloadPath)
		  .build();
		Call call = mOkhttpClient.newCall(request);
		call.enqueue(new Callback()
		{
			@Override
			public void onFailure(Call arg0, IOException exception)
			{
				sendMessage(DO_DOWNLOAD_FAILED, -1);
			}
			
			@Override
			public void onResponse(Call arg0, Response response) throws IOException
			{
				// Non-2xx replies are closed and reported as a failed download without touching
				// the temp file.
				if (!response.isSuccessful())
				{
					response.close();
					sendMessage(DO_DOWNLOAD_FAILED, -1);
					return;
				}
				writeApkToFile(response);
			}
		});
	}
	
	// 公共资源
	private long mContentLength = 0;
	private long mCurDownloadLength = 0;
	private boolean mIsDownloading = false;
	/**
	 * Runs on the OkHttp callback thread; it streams the reply into the temp file from
	 * mCurDownloadLength and reports progress and the outcome through sendMessage.
	 */
	private synchronized void writeApkToFile(Response response)
	{
		InputStream is = null;
		byte[] buffer = new byte[5 * 1024];
		int len = 0;
		RandomAccessFile raf = null;
		File apkFile = null;
		try {
			// Set first inside the try, so an error anywhere in the streaming part is reported as
			// a network error that can be resumed.
			mIsDownloading = true;
			is = response.body().byteStream();
			mContentLength = response.body().contentLength();
			apkFile = new File(mTempApkPath);
			// The "rwd" mode writes content changes to storage as they happen, so the temp file
			// length is a reliable resume point after a failure.
			raf = new RandomAccessFile(apkFile, "rwd");//可读可写
			//seek
			raf.seek(mCurDownloadLength);
			//skip
			skipBytesFromStream(is, mCurDownloadLength);
			
			while ((len = is.read(buffer)) != -1)
			{
				raf.write(buffer, 0, len);
				mCurDownloadLength += len;
				// Progress is the percentage of the whole file, counting resumed bytes; for
				// example 512000 of 1024000 bytes gives 50.
				int progress = (int) ((float) mCurDownloadLength * 1.0f/ (float) mContentLength * 100f);
				Log.d("h_bl", "progress="+progress);
				sendMessage(DO_SHOW_PROGRESS, progress);
			}
			// Once streaming ends, later failures such as the rename count as a plain download
			// failure rather than a network error.
			mIsDownloading = false;

			//重命名
			if (!apkFile.renameTo(new File(mAPKPath)))
			{
				// Only the temp file with the full content is renamed to the final APK name, so an
				// existing APK file is always a finished download.
				mHandler.post(new Runnable() {
					@Override
					public void run()
					{
						Toast.makeText(getApplicationContext(), "重命名安装包失败。", Toast.LENGTH_LONG).show();
					}
				});
				sendMessage(DO_DOWNLOAD_FAILED, -1);
			}
			else
			{
				sendMessage(DO_INSTALL, -1);
			}

		} 
		catch (Exception exception)
		{
			// Network errors keep the temp file and the receiver can offer to continue; other
			// errors just show the failure message.
			if (mIsDownloading)
				sendMessage(DO_NET_EXCEPTION, -1);
			else
				sendMessage(DO_DOWNLOAD_FAILED, -1);
		} 
		finally 
		{
			if (is != null) 
				try {
					is.close();
				} catch (IOException e) 
				{
				}
			if (raf != null) 
				try {
					raf.close();
				} catch (IOException e) 
				{}
		}
	}

	private String mAPKPath = null;
	private String mTempApkPath = null;
	final int DO_INSTALL = 1;
	final int DO_SHOW_PROGRESS = 2;
	final int DO_DOWNLOAD_FAILED = 3;
	final int DO_NET_EXCEPTION = 4;
	

    /**
     * While a download is in progress, a restored connection shows the update panel again so the
     * user can resume, and a lost connection hides it.
     */
    class NetReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent == null || intent.getAction() == null )
			{
				Log.e("onReceive", "广播异常了");
				return ;
			}
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
			{
				if (Utils.is_network_enabled(context))
				{
					if (mIsDownloading) 
					{
						tvPromptIntroduce.setText("网络已恢复正常，点击【确定】继续更新");
						mLayoutUpdate.setVisibility(View.VISIBLE);
						tvMobilePrompt.setVisibility(Utils.is_mobile_connect(context) ? View.VISIBLE : View.GONE);
					}
				} 
				else
				{
					mLayoutUpdate.setVisibility(View.GONE);
				}
			} 
		}
	}

    /**
     * A fresh receiver is created on each call, and only the last one is kept for unregistering in
     * onDestroy.
     */
    private void registerIntentReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetRecevier = new NetReceiver();
		registerReceiver(mNetRecevier, filter);
	}

    private void unregisterIntentReceiver()
    {
        if( mNetRecevier != null )
            unregisterReceiver(mNetRecevier);
    }

    private NetReceiver mNetRecevier = null;
    
    //跳过   skipped 已经加载的
    private long skipBytesFromStream(InputStream inputStream, long n) {
        //定义了一个skipBuffer，这样就不用每次都重新定义一个byte[]
        byte[] skipBuffer = new byte[1024*2];
        
        // Reads and discards up to n bytes so the reply stream lines up with bytes already saved
        // in the temp file.
        if(n <= 0)
        {
            return 0;
        }
      //记录剩余跳过
        long remaining = n;
        //输入流实际读取的数据这个是实际读取的数据
        int nr;
        while(remaining > 0)
        {
            //返回读取到的字节数。如果到了文件的末尾，返回-1
            try {
				// Reads at most 2048 bytes per pass; for example n = 5000 takes reads of 2048,
				// 2048 and 904.
				nr = inputStream.read(skipBuffer, 0, (int) Math.min(skipBuffer.length, remaining));
			} catch (IOException e) {
				nr = -1;
				e.printStackTrace();
			}
            // The end of the stream or a read error stops skipping early and leaves the rest
            // counted in remaining.
            if(nr < 0)
            {
                break;
            }
            remaining -= nr;
            
        }
        // Returns the number of bytes actually skipped, which is less than n when the stream ends
        // first.
        return n - remaining;
    }
    
    /**
     * Lets background download code hand a status code and a progress value to mHandler so the UI
     * changes happen on the main thread.
     */
    void sendMessage(int status, int progress)
	{
    	Message msg = mHandler.obtainMessage();
    	msg.what = status;
    	msg.arg1 = progress;
        mHandler.sendMessage(msg);
	}

    /**
     * Created on the main thread, so its messages are handled on the main thread, where the views
     * may be changed.
     */
    Handler mHandler = new Handler()
	{
        public void handleMessage(Message msg)
		{
			switch( msg.what )
			{
			case DO_INSTALL:
				// Starts installing the finished APK and closes the startup screen.
				Utils.install(getApplicationContext(), mAPKPath);
				finish();
				break;
			case DO_SHOW_PROGRESS:
				String status = String.format("正在下载安装包(%d%%)，请稍后...", msg.arg1);
				showStatus(status,true);
				break;
			case DO_DOWNLOAD_FAILED:
                showStatus("下载安装包失败。", false);
				break;
			case DO_NET_EXCEPTION:
				showStatus("网络错误，请检查您的网络", false);
				break;
			}
			super.handleMessage(msg);
		}
	};
}
