/*
 * Runs one JSON POST off the main thread and hands the reply back on it. doInBackground sends
 * either a file upload or a plain post. onPostExecute then hides the progress view, checks the
 * reply for an invalid-session code and calls the PostCallBack. Tasks built by the first two
 * constructors register in a static map keyed by the context's class name and are removed once
 * their result has been handled.
 */
package sjz.cn.bill.placeorder.common;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.InitializeActivity;
import sjz.cn.bill.placeorder.MApplication;
import sjz.cn.bill.placeorder.jpush.Logger;
import sjz.cn.bill.placeorder.jpush.TagAliasOperatorHelper;
import sjz.cn.bill.placeorder.security.ActivityAgreement;

public class TaskHttpPost extends AsyncTask<String, Integer, String> {

	/**
	 * Shared by all tasks: each context class name maps to its pending tasks, and an entry is
	 * removed when its list becomes empty.
	 */
	public static  HashMap<String, List<TaskHttpPost>> mTaskHashMap = new HashMap<>();
	
	private View mProgressView = null;
	private String mJsonData = null;
	private String  mPath = null;
	private String[] mParams;
	private MyProgressBar mProgressBar = new MyProgressBar();
	private Context mContext;
	
	private boolean mIsPay = false;//是否是支付

	//callback
	public PostCallBack mpcb = null;

	/**
	 * Service name passed to HttpUtil.httpPost when no file path is set; only the second
	 * constructor changes it.
	 */
	private String mSjzApi = "sjz_business_api";

	/**
	 * The list this task was added to. It stays null when the context is null or when the isPay
	 * constructor is used, since that constructor skips saveTask, and in that case
	 * deleteForHashMap does nothing.
	 */
	@SuppressWarnings("rawtypes")
	List mListTask;

	public TaskHttpPost(Context context, String jsonData, String path,
						View progressView, PostCallBack pcb) {

		mProgressView = progressView;
		mJsonData = jsonData;
		mPath = path;
		mpcb = pcb;
		mContext = context;
		
		mProgressBar.init(mProgressView);

		saveTask(context);
	}

	public TaskHttpPost(Context context, String jsonData, String path,
			View progressView, PostCallBack pcb, String sjz_api) {

		mProgressView = progressView;
		mJsonData = jsonData;
		mPath = path;
		mpcb = pcb;
		mContext = context;
		
		mProgressBar.init(mProgressView);
		
		mSjzApi = sjz_api;

		saveTask(context);
	}

	public TaskHttpPost(Context context, String jsonData, String path,
						View progressView, PostCallBack pcb, boolean isPay) {

		mProgressView = progressView;
		mJsonData = jsonData;
		mPath = path;
		mpcb = pcb;
		mContext = context;
		
		mProgressBar.init(mProgressView);
		
		mIsPay = isPay;
	}

	@SuppressWarnings("unchecked")
	private void saveTask(Context context){
		if(context == null)
			return;
		String name = context.getClass().getName();
		mListTask = mTaskHashMap.get(name);
		if(mListTask == null){
			mListTask = new ArrayList<TaskHttpPost>();
			mTaskHashMap.put(name, (List<TaskHttpPost>)mListTask);
		}
		// The contains check keeps the same task from being listed twice.
		if(!mListTask.contains(this))
			mListTask.add(this);
	}

	@SuppressWarnings("unchecked")
	private void deleteForHashMap(){
		if(mListTask == null)
			return;

		// Cancels before deregistering, and the map entry for the context class is dropped only
		// once its list is empty.
		cancel(true);
		mListTask.remove(this);
		if(mListTask.isEmpty() && (mContext != null)) {
			mTaskHashMap.remove(mContext.getClass().getName());
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(mProgressView != null){
			mProgressView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected String doInBackground(String... params) {

		mParams = params;
		String res = null;

		Logger.i("ContentValues", "doInBackground: 请求数据---"+mJsonData);
		MyLog.toLog("请求数据：" + mJsonData, 1);

		// A non-null path selects HttpUtil.postFile; otherwise the pay flag and service name go to
		// HttpUtil.httpPost.
		if (mPath != null)
			res = HttpUtil.postFile(mPath, mJsonData);
		else
			res = HttpUtil.httpPost(mJsonData, mIsPay, mSjzApi);

		Logger.i("ContentValues", "doInBackground: 获取结果---"+res);
		MyLog.toLog("获得结果：" + res, 1);
		return res;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if(mProgressView != null) {
			mProgressBar.dismiss();
		}

		// 检测session是否失效
		if (result != null && mContext != null) {
			// A reply that is not JSON, or that lacks returnCode, throws JSONException, which is
			// printed before falling through to the callback as normal.
			try {
				int code = new JSONObject(result)
						.getInt("returnCode");
				// On an invalid session the alias is cleared. Outside InitializeActivity and
				// ActivityAgreement, the method returns after reLogin and deleteForHashMap,
				// before the callback.
				if (Utils.isCodeInvaildSession(code)) {
					// 清除别名
					TagAliasOperatorHelper.getInstance().deleteAlias(MApplication.getAppContext());
					// session失效，重新登录
					if(!(mContext instanceof InitializeActivity)
							&& !(mContext instanceof ActivityAgreement)) {
						Utils.reLogin(mContext);
						deleteForHashMap();
						return;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The callback receives the result even when it is null, as after a failed request, but
		// only if a context was given.
		if(mpcb != null) {
			if (mContext != null)
				mpcb.onSuccess(result);
		}

		deleteForHashMap();
	}
}
