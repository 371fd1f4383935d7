/*
 * Syncs system messages from the server into a local database, then pages them from that database
 * into a pull-to-refresh list. queryMessage posts the newest stored news id, saves the returned
 * messages, deletes the ids the server lists as disabled, and repeats while a full batch of
 * MAX_COUNT comes back. Only after that does query_message_from_local show rows. Each pull-up
 * loads the next local page starting at mStartPosition, and tapping an item marks it read and
 * opens its page.
 */
package sjz.cn.bill.placeorder.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.adapter.AdapterMessage;
import sjz.cn.bill.placeorder.common.DBUtils;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.UserActivityMessage;

/**
 * 系统消息Activity
 */
public class ActivityMessageSystem extends BaseActivity
		implements PullToRefreshBase.OnRefreshListener2<RecyclerView>,
		AdapterMessage.OnItemClickListener {
	protected PullToRefreshRecyclerView mPullRefreshRecyclerView;
	protected RecyclerView mRecyclerView;
	protected RecyclerView.LayoutManager mLayoutManager;
	protected RecyclerView.Adapter mMessageAdapter;
	List<UserActivityMessage> mListData;
	TextView mtvTitle;
	View mProgress;
	/**
	 * Offset of the next local page; it grows by the number of rows each local query returns, so
	 * pages never overlap.
	 */
	public int mStartPosition = 0;
	public static final int MESSAGE_TYPE = 0;
	//查询所有消息
	public static final int ALL_MASSAGE = 2;
	//降序
	public static final int DES_ORDER = 2;
	/**
	 * Batch size for both the server request and each local page; a result shorter than this ends
	 * syncing or paging.
	 */
	public static final int MAX_COUNT = 10;
	DBUtils dbUtils;
	Gson mGson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		dbUtils = new DBUtils(this);
		mGson = new Gson();
		mtvTitle = findViewById(R.id.tv_title);
		mPullRefreshRecyclerView = findViewById(R.id.list_view_message);
		// Only pull-up is enabled because new pages are appended at the end; it is switched to
		// DISABLED once the last local page is shown.
		mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshRecyclerView.setOnRefreshListener(this);
		mRecyclerView = mPullRefreshRecyclerView.getRefreshableView();

		mListData = new ArrayList<>();
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		// The adapter is given mListData itself, so a later addAll followed by
		// notifyDataSetChanged is enough to show new rows.
		mMessageAdapter = new AdapterMessage(this, mListData, this, MESSAGE_TYPE);
		mRecyclerView.setAdapter(mMessageAdapter);
		mProgress = findViewById(R.id.progress_load);
		initData();
	}

	private void initData() {
		mtvTitle.setText("系统信息");
		queryMessage();
	}

	/**
	 * 查询消息
	 */
	private void queryMessage() {
		// Read again on every call, so each repeated request asks for news after whatever the
		// previous pass stored.
		int lastNewsId = dbUtils.getLastNewsId();
		String params = String.format("{\n" +
				"	\"interface\": \"query_news\",\n" +
				"	\"lastNewsId\": %d,\n" +
				"	\"maxCount\": %d\n" +
				"}", lastNewsId, MAX_COUNT);
		new TaskHttpPost(this, params, null, null, new PostCallBack() {
			@Override
			public void onSuccess(String context) {
				if (context == null)
					return;
				try {
					JSONObject j = new JSONObject(context);
					int returnCode = j.getInt("returnCode");
					if (returnCode == 0) {
						// count is the number of items the server sent in list, not the number of
						// rows written.
						int count = addSystemNews(j);
						deleteSystemNews(j);
						// A full batch, for example 10 of 10, triggers another request; 7 of 10
						// ends the sync and shows the first local page. A non-zero returnCode or a
						// parse error stops here without loading the local list.
						if (count>=MAX_COUNT){
							queryMessage();
						}else {
							query_message_from_local();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).execute();
	}

	/**
	 * 添加消息
	 *
	 * @param j
	 * @throws JSONException
	 */
	private int addSystemNews(JSONObject j) throws JSONException {
		JSONArray list = j.getJSONArray("list");
		List<UserActivityMessage> msg = new ArrayList<>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject jsonObject = list.getJSONObject(i);
			UserActivityMessage infoBean = mGson.fromJson(jsonObject.toString(), UserActivityMessage.class);
			msg.add(infoBean);
		}
		if (msg.size() > 0) {
			dbUtils.addUserActivityMessage(msg);
		}
		return list.length();
	}

	/**
	 * 删除消息
	 *
	 * @param j
	 * @throws JSONException
	 */
	private void deleteSystemNews(JSONObject j) throws JSONException {
		JSONArray list = j.getJSONArray("disableList");
		String msgIds = "";
		// Builds a comma-separated id string, e.g. [5, 8, 13] becomes "5,8,13"; an empty array
		// leaves it empty, and then nothing is deleted.
		for (int i = 0; i < list.length(); i++) {
			if (i == 0)
				msgIds += list.getInt(i);
			else
				msgIds += "," + list.getInt(i);
		}
		if (!msgIds.equals("")) {
			dbUtils.deleteMessage(msgIds);
		}
	}

	/**
	 * 查询本地消息
	 */
	private void query_message_from_local() {
		//有数据加载则添加新数据到List中
		List<UserActivityMessage> activityMessage = dbUtils.getActivityMessage(MESSAGE_TYPE, ALL_MASSAGE, mStartPosition, MAX_COUNT, DES_ORDER);
		// Stops the pull-up spinner before the list is updated, including when the page comes back
		// empty.
		mPullRefreshRecyclerView.onRefreshComplete();
		if (!activityMessage.isEmpty()) {
			mListData.addAll(activityMessage);
		}
		mMessageAdapter.notifyDataSetChanged();
		// Example with 23 local rows: the offset goes 0, 10, 20, 23, and the third page returns 3
		// rows, which is below MAX_COUNT.
		mStartPosition += activityMessage.size();
		// A short page means local data is exhausted, so pull-up is disabled and no further page
		// can be requested.
		if (activityMessage.size() < MAX_COUNT) {
			((AdapterMessage) mMessageAdapter).show_invalid_coupon_block();
			mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
			return;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
		// Loads the next local page from the current offset; it does not contact the server again.
		query_message_from_local();
	}

	public void clickBack(View v) {
		finish();
	}

	@Override
	public void onClick(int position) {
		UserActivityMessage messageInfo = mListData.get(position);
		// Clears the new flag in memory and in the database by msgId, so the item stays read after
		// the list is rebuilt.
		messageInfo.isNew = 0;
		mMessageAdapter.notifyDataSetChanged();
		dbUtils.updateMessageStatus(messageInfo.msgId, 0);
		Utils.load_web_page(this, messageInfo.title, messageInfo.url, null);
	}
}
