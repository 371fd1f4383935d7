/*
 * Shows the user's messages in a pull-to-refresh list. Pulling down reloads from offset 0, and
 * pulling up asks MessageLoader for the next MAX_COUNT items from startPos. Each successful page
 * replaces or extends mListData, and startPos is then set to the list size. Tapping an item asks
 * the server to mark it read, updates its flags once that succeeds, and opens its url at once if
 * it has one.
 */
package sjz.cn.bill.placeorder.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.adapter.AdapterMessage;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.message.model.MessageListBean;
import sjz.cn.bill.placeorder.message.util.MessageLoader;
import sjz.cn.bill.placeorder.model.UserActivityMessage;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseResponse;

/**
 * 消息中心, opened from the main page header. Pages the messages from MessageLoader with
 * pull-down reload and pull-up paging; a tap opens the message's page.
 */
public class ActivityMessageList extends BaseActivity
        implements PullToRefreshBase.OnRefreshListener2<RecyclerView>,
        AdapterMessage.OnItemClickListener {

    /**
     * Page size, sent as maxCount on every request.
     */
    public static final int MAX_COUNT = 20;

    PullToRefreshRecyclerView mPullRefreshRecyclerView;
    RecyclerView mRecyclerView;
    AdapterMessage mAdapter;
    List<UserActivityMessage> mListData = new ArrayList<>();
    TextView mtvTitle;
    View mProgress;
    MessageLoader mLoader;

    /**
     * Offset of the next page; equals the list size after each successful load.
     */
    int startPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        mtvTitle = findViewById(R.id.tv_title);
        mtvTitle.setText("消息中心");
        mProgress = findViewById(R.id.progress_load);
        mPullRefreshRecyclerView = findViewById(R.id.list_view_message);
        // BOTH enables pull-down and pull-up; the two gestures arrive at onPullDownToRefresh and
        // onPullUpToRefresh below.
        mPullRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshRecyclerView.setOnRefreshListener(this);
        mRecyclerView = mPullRefreshRecyclerView.getRefreshableView();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // mListData is passed in here and later changed in place, with notifyDataSetChanged after
        // each change.
        mAdapter = new AdapterMessage(this, mListData, this, AdapterMessage.MessageType.SYSTEM_MESSAGE);
        mRecyclerView.setAdapter(mAdapter);

        mLoader = new MessageLoader(mBaseContext, mProgress);
        // Only this first load shows mProgress; the pull gestures pass false.
        queryMessage(0, true);
    }

    /**
     * queryType 0 reloads from the first page, any other value appends the next page.
     */
    private void queryMessage(final int queryType, boolean isNeedLoading) {
        if (queryType == 0) {
            // Resetting before the request makes a reload ask for the first page even after
            // several appended pages.
            startPos = 0;
        }
        mLoader.queryMessage(startPos, MAX_COUNT, isNeedLoading, new BaseHttpLoader.CallBack2<MessageListBean>() {
            @Override
            public void onSuccess(MessageListBean bean) {
                if (queryType == 0) {
                    mListData.clear();
                }
                if (bean.list != null) {
                    mListData.addAll(bean.list);
                }
                // Example: 20 are loaded, then a pull-up gets 7 more, so startPos becomes 27 and
                // the next pull-up asks from offset 27. A null list counts as an empty page.
                startPos = mListData.size();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(MessageListBean bean) {
                // 1004 means no (more) data.
                if (bean.returnCode == 1004) {
                    // On a reload, 1004 empties the list; when paging, it only reports that there
                    // is nothing more.
                    if (queryType == 0) {
                        mListData.clear();
                        startPos = 0;
                        mAdapter.notifyDataSetChanged();
                    } else {
                        MyToast.showToast(mBaseContext, "没有更多了");
                    }
                } else {
                    MyToast.showToast(mBaseContext, "请求失败");
                }
            }

            @Override
            public void onFinished() {
                // Runs after success or failure, so the pull indicator always stops; an empty list
                // then gets the no-messages toast, even after a failed request.
                mPullRefreshRecyclerView.onRefreshComplete();
                if (mListData.size() == 0) {
                    MyToast.showToast(mBaseContext, "暂无消息");
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        queryMessage(0, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        queryMessage(1, false);
    }

    @Override
    public void onClick(int position) {
        final UserActivityMessage message = mListData.get(position);
        // Marking read is asynchronous and a failure is ignored, which leaves the item shown as
        // unread.
        mLoader.readMessage(message.msgId, new BaseHttpLoader.CallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                message.isNew = UserActivityMessage.MSG_IS_OLD;
                message.read = UserActivityMessage.MSG_HAS_READ;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(BaseResponse data) {
            }
        });
        // The page opens without waiting for the read call.
        if (!TextUtils.isEmpty(message.url)) {
            Utils.load_web_page(this, message.title, message.url, null);
        }
    }

    public void clickBack(View v) {
        // RESULT_OK is returned on every back click.
        setResult(RESULT_OK);
        finish();
    }
}
