/*
 * Shows a rating popup for one bill: the user picks one to five stars, selects tags for that star
 * level, may write a remark, and submits. When its data is set up it requests the comment types
 * once and sorts them by commentLevel into five buckets. The current rate picks which bucket feeds
 * the tag layout, and a final "写评论" tag is always added after the type names to reveal the remark
 * box. A star or submit click rebuilds the tags from the current rate, which drops the selected
 * positions. Submitting maps the selected positions back to type ids and posts them with the star
 * count, remark and billId; on success it notifies the listener and dismisses.
 */
package sjz.cn.bill.placeorder.bill_new.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.bill_new.model.CommentTypeBean;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.model.RequestBody;
import sjz.cn.bill.placeorder.mybox_activitybuybox.BasePopupWindow;
import sjz.cn.bill.placeorder.ui.RelativeLayoutRemark;

/**
 * 评价弹窗
 */
public class PopupWindowComments extends BasePopupWindow implements View.OnClickListener{


    private View mrlTitle;
    private View mrlContent;
    private View mbtnCancel;
    ImageView mivStar1, mivStar2, mivStar3, mivStar4, mivStar5;
    View mllDes;
    RelativeLayoutRemark mrlrk;
    TagFlowLayout mvTag;
    View mvProgress;
    TextView mbtnSubmit, mtvLabel;

    /**
     * Adapter over mlist; after mlist changes, notifyDataChanged must be called for the tag layout
     * to redraw.
     */
    TagAdapter<String> mTagAdapter;
    /**
     * Labels currently shown: the type names of the bucket for the current rate, in reply order,
     * then the trailing "写评论" entry.
     */
    List<String> mlist;
    /**
     * One bucket per star level, filled from the comment-type reply; index i in a bucket matches
     * tag position i while that bucket is shown, which generateIdStr relies on.
     */
    List<CommentTypeBean> mListDataStar1;
    List<CommentTypeBean> mListDataStar2;
    List<CommentTypeBean> mListDataStar3;
    List<CommentTypeBean> mListDataStar4;
    List<CommentTypeBean> mListDataStar5;
    /**
     * Holds the tag positions reported by the tag layout. It is cleared whenever the tags are
     * rebuilt, so positions do not outlive the tag list they came from.
     */
    Set<Integer> Idset;//被选中的位置
    /**
     * Current star count. Only setRate changes it and it assigns only 1..5; it starts at 5, so the
     * first tags come from the level-5 bucket.
     */
    int rate = 5;
    /**
     * Position of the "写评论" tag, equal to the size of the bucket shown; set by setData.
     */
    int lastPosition = 0;
    /**
     * Sent as userBillId on submit; stays 0 unless setBillId is called before submitting.
     */
    int billId = 0;
    /**
     * Called after a successful submit; set through setListener.
     */
    CommentResultListener listener;

    public PopupWindowComments(Context context) {
        super(context);
    }

    public void setBillId(int billId) {
        this.billId = billId;
    }

    @Override
    protected void initView() {
        mContentView = mInflater.inflate(R.layout.popupwindow_comments, null);
        mtvLabel = (TextView) (mContentView.findViewById(R.id.tv_label));
        mrlContent = mContentView.findViewById(R.id.rl_content);
        mrlTitle = mContentView.findViewById(R.id.rl_title);
        mbtnCancel = mContentView.findViewById(R.id.btn_cancel);
        mrlrk = (RelativeLayoutRemark) (mContentView.findViewById(R.id.et_remarks));
        mvTag = (TagFlowLayout) mContentView.findViewById(R.id.v_tag);
        mbtnSubmit = (TextView) (mContentView.findViewById(R.id.btn_submit));
        mllDes = mContentView.findViewById(R.id.ll_des);
        mivStar1 = (ImageView) mContentView.findViewById(R.id.iv_1);
        mivStar2 = (ImageView) mContentView.findViewById(R.id.iv_2);
        mivStar3 = (ImageView) mContentView.findViewById(R.id.iv_3);
        mivStar4 = (ImageView) mContentView.findViewById(R.id.iv_4);
        mivStar5 = (ImageView) mContentView.findViewById(R.id.iv_5);

        mvProgress = mContentView.findViewById(R.id.v_pg);
    }

    @Override
    protected void initData() {
        mlist = new ArrayList<>();
        mListDataStar1 = new ArrayList<>();
        mListDataStar2 = new ArrayList<>();
        mListDataStar3 = new ArrayList<>();
        mListDataStar4 = new ArrayList<>();
        mListDataStar5 = new ArrayList<>();

        // Each tag is a new TextView from tv_comment_type_flow, inflated against mvTag for its
        // layout params but not attached, since the flow layout adds it itself.
        mTagAdapter = new TagAdapter<String>(mlist) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tv_comment_type_flow,
                        mvTag, false);
                tv.setText(s);
                return tv;
            }
        };
        mvTag.setAdapter(mTagAdapter);
        // Keeps the reported positions for generateIdStr and shows the remark box only while the
        // last tag is among them; hiding the box keeps any typed text, which is still sent on
        // submit.
        mvTag.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                Idset = selectPosSet;
                if (selectPosSet.contains(lastPosition)) {
                    mrlrk.setVisibility(View.VISIBLE);
                } else {
                    mrlrk.setVisibility(View.GONE);
                }
            }
        });

        // Starts the comment-type request; until its reply arrives the tag list is empty.
        query_comments_type();
    }


    /**
     * 查询评价类型
     */
    private void query_comments_type() {
        String jsonBody = new RequestBody()
                .addParams("interface", "query_comment_type")
                .getDataString();
        // The callback fills the five buckets and then builds the tags for the current rate.
        TaskHttpPost mPost = new TaskHttpPost(mContext, jsonBody, null, null,new PostCallBack() {
            @Override
            public void onSuccess(String result) {
                // On an empty reply the buckets and tags stay empty; not even the "写评论" tag is
                // added.
                if (TextUtils.isEmpty(result)) {
                    MyToast.showToast(mContext, "未查询到数据请重试");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // A non-zero returnCode skips parsing but still reaches dealWithList, so only
                    // the "写评论" tag is shown.
                    if (json.getInt("returnCode") == 0) {
                        JSONArray jsonArray = json.getJSONArray("list");
                        Gson gson = new Gson();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CommentTypeBean bean = gson.fromJson(jsonArray.get(i).toString(), CommentTypeBean.class);
                            // Types whose commentLevel is outside 1..5 match no case and are
                            // dropped; each bucket keeps reply order.
                            switch (bean.commentLevel) {
                                case 1:
                                    mListDataStar1.add(bean);
                                    break;
                                case 2:
                                    mListDataStar2.add(bean);
                                    break;
                                case 3:
                                    mListDataStar3.add(bean);
                                    break;
                                case 4:
                                    mListDataStar4.add(bean);
                                    break;
                                case 5:
                                    mListDataStar5.add(bean);
                                    break;
                            }
                        }
                    }
                    dealWithList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mPost.execute();
    }

    /**
     * 处理数据
     */
    private void dealWithList() {
        // rate is always 1..5 here, so exactly one bucket is chosen.
        switch (rate) {
            case 1:
                setData(mListDataStar1);
                break;
            case 2:
                setData(mListDataStar2);
                break;
            case 3:
                setData(mListDataStar3);
                break;
            case 4:
                setData(mListDataStar4);
                break;
            case 5:
                setData(mListDataStar5);
                break;
        }
    }

    private void setData(List<CommentTypeBean> list) {
        // Rebuilds the labels in place, because mTagAdapter holds this same list object.
        mlist.clear();
        for (CommentTypeBean bean : list) {
            mlist.add(bean.commentTypeName);
        }
        // The extra tag comes after every type name, so its position equals list.size(); with
        // three types it is position 3.
        mlist.add("写评论");
        lastPosition = mlist.size() - 1;
        // With Idset null, generateIdStr returns an empty id string until the layout reports a new
        // selection.
        Idset = null;
        mTagAdapter.notifyDataChanged();
    }

    @Override
    protected void initListener() {
        mivStar1.setOnClickListener(this);
        mivStar2.setOnClickListener(this);
        mivStar3.setOnClickListener(this);
        mivStar4.setOnClickListener(this);
        mivStar5.setOnClickListener(this);

        // Each of these empty listeners makes its view clickable, so a tap on it is consumed there
        // and does nothing instead of reaching views beneath.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mrlTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mrlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mbtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupwindow.dismiss();
            }
        });
        // Submit goes through the same onClick as the stars, so it is followed by the tag rebuild
        // too.
        mbtnSubmit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_1:
                setRate(1);
                break;
            case R.id.iv_2:
                setRate(2);
                break;
            case R.id.iv_3:
                setRate(3);
                break;
            case R.id.iv_4:
                setRate(4);
                break;
            case R.id.iv_5:
                setRate(5);
                break;

            // The request body, including the ids taken from Idset, is built synchronously inside
            // query_submit_comment, before dealWithList below resets Idset.
            case R.id.btn_submit:
                query_submit_comment();
                break;
        }
        // Runs for every click, even when setRate returned early for the star already chosen, so
        // tapping the current star again still rebuilds the tags and drops the selection; after
        // submit it does the same while the request is pending.
        dealWithList();
    }

    /**
     * 设置星星数
     */
    public void setRate(int star) {
        // Each case returns at once if that star is already chosen. Otherwise stars up to the
        // chosen one turn orange and the rest gray; ratings 1 and 2 show mllDes, 3 to 5 hide it. A
        // value outside 1..5 changes nothing.
        switch (star) {
            case 1:
                if (rate == 1)
                    return;
                mivStar1.setImageResource(R.drawable.icon_star_orange);
                mivStar2.setImageResource(R.drawable.icon_star_gray);
                mivStar3.setImageResource(R.drawable.icon_star_gray);
                mivStar4.setImageResource(R.drawable.icon_star_gray);
                mivStar5.setImageResource(R.drawable.icon_star_gray);
                rate = 1;
                mtvLabel.setText("非常不满意");
                mllDes.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (rate == 2)
                    return;
                mivStar1.setImageResource(R.drawable.icon_star_orange);
                mivStar2.setImageResource(R.drawable.icon_star_orange);
                mivStar3.setImageResource(R.drawable.icon_star_gray);
                mivStar4.setImageResource(R.drawable.icon_star_gray);
                mivStar5.setImageResource(R.drawable.icon_star_gray);
                rate = 2;
                mtvLabel.setText("不满意");
                mllDes.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (rate == 3)
                    return;
                mivStar1.setImageResource(R.drawable.icon_star_orange);
                mivStar2.setImageResource(R.drawable.icon_star_orange);
                mivStar3.setImageResource(R.drawable.icon_star_orange);
                mivStar4.setImageResource(R.drawable.icon_star_gray);
                mivStar5.setImageResource(R.drawable.icon_star_gray);
                rate = 3;
                mtvLabel.setText("一般");
                mllDes.setVisibility(View.GONE);
                break;
            case 4:
                if (rate == 4)
                    return;
                mivStar1.setImageResource(R.drawable.icon_star_orange);
                mivStar2.setImageResource(R.drawable.icon_star_orange);
                mivStar3.setImageResource(R.drawable.icon_star_orange);
                mivStar4.setImageResource(R.drawable.icon_star_orange);
                mivStar5.setImageResource(R.drawable.icon_star_gray);
                rate = 4;
                mtvLabel.setText("满意");
                mllDes.setVisibility(View.GONE);
                break;
            case 5:
                if (rate == 5)
                    return;
                mivStar1.setImageResource(R.drawable.icon_star_orange);
                mivStar2.setImageResource(R.drawable.icon_star_orange);
                mivStar3.setImageResource(R.drawable.icon_star_orange);
                mivStar4.setImageResource(R.drawable.icon_star_orange);
                mivStar5.setImageResource(R.drawable.icon_star_orange);
                rate = 5;
                mtvLabel.setText("非常满意");
                mllDes.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 提交评论
     */
    private void query_submit_comment() {
        // Empty when no type tag is selected; the remark is read from the edit text whether or not
        // the remark box is visible.
        String typeId = generateIdStr();
        String jsonBody = new RequestBody()
                .addParams("interface", "comment_2_courier")
                .addParams("starCount", rate)
                .addParams("commentTypeId", typeId)
                .addParams("comment", mrlrk.getEditText().getText().toString())
                .addParams("userBillId", billId)
                .getDataString();
        TaskHttpPost mPost = new TaskHttpPost(mContext, jsonBody, null, mvProgress,
                new PostCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        if (TextUtils.isEmpty(result)) {
                            MyToast.showToast(mContext, mContext.getString(R.string.network_error));
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(result);
                            // Only returnCode 0 counts as success; listener is called without a
                            // null check, so setListener must have been called before this reply
                            // arrives.
                            if (json.getInt("returnCode") == 0) {
                                MyToast.showToast(mContext, "评论成功");
                                listener.onSuccess();
                                mPopupwindow.dismiss();
                            } else {
                                MyToast.showToast(mContext, "请重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        mPost.execute();
    }

    /**
     * 获取id字符串
     */
    private String generateIdStr() {
        // Copies the bucket for the current rate so positions index it the same way as the tags
        // that setData built from it.
        List<CommentTypeBean> list = new ArrayList<>();
        switch (rate) {
            case 1:
                list.addAll(mListDataStar1);
                break;
            case 2:
                list.addAll(mListDataStar2);
                break;
            case 3:
                list.addAll(mListDataStar3);
                break;
            case 4:
                list.addAll(mListDataStar4);
                break;
            case 5:
                list.addAll(mListDataStar5);
                break;
        }

        List<Integer> tempList = new ArrayList<>();
        // Null before any selection is reported and again after each tag rebuild.
        if (Idset == null)
            return "";
        for (int i : Idset) {
            // Positions at or past the bucket size are skipped, which drops the "写评论" tag.
            // Example: bucket ids 7, 9, 12 with positions {0, 2, 3} keep 7 and 12, since position
            // 3 is the write-comment tag.
            if (i < list.size()) {
                tempList.add(list.get(i).commentTypeId);
            }
        }
        if (tempList.size() < 1) {
            return "";
        }
        // Joins the ids with commas in the set's iteration order, giving "7,12" for the example
        // above; one id gives no comma.
        String result = tempList.get(0).toString();
        for (int i = 1; i < tempList.size(); i++) {
            result += "," + tempList.get(i);
        }
        return result;
    }

    /**
     * 设置评论结果监听
     */
    public void setListener(CommentResultListener listener) {
        this.listener = listener;
    }

    /**
     * Notified once a submit reply has returnCode 0, just before the popup is dismissed.
     */
    public interface CommentResultListener {
        void onSuccess();
    }
}
