/*
 * Collects free-text feedback through a RelativeLayoutRemark, which supplies both the edit field
 * and the counter view and has a special-character filter applied. Back finishes at once when the
 * field is empty; otherwise it opens a continue/quit dialog. Submit rejects empty text with a
 * hint. Non-empty text is posted as submit_user_opinion, and the back layout is disabled until a
 * response callback arrives. A success code shows an auto-dismissing hint whose callback then
 * closes the screen.
 */
package sjz.cn.bill.placeorder.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.ui.RelativeLayoutRemark;

/**
 * 用户意见反馈界面
 */
public class ActivityFeedback extends BaseActivity {

    RelativeLayout mRlBack;
    EditText metInputFaceback;
    /**
     * Composite input view; metInputFaceback and mtvInputNumber are taken from it in onCreate
     * rather than looked up by id.
     */
    RelativeLayoutRemark mrlrk;
    TextView mtvInputNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mrlrk = (RelativeLayoutRemark) findViewById(R.id.rl_rk);
        metInputFaceback = mrlrk.getEditText();
        mtvInputNumber = mrlrk.getTextView();
        mrlrk.setSpecialCharFilter(this);
        // Disabled by submitFaceback while a request is pending and re-enabled first thing in its
        // callback.
        mRlBack = (RelativeLayout) findViewById(R.id.rl_feedback_back);
    }

    /**
     * 点击返回按钮
     * @param v 点击对象
     */
    public void click_back(View v){
        // The dialog and its view are built before the length check, so they are also created when
        // the field is empty and the screen just finishes.
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_quit_feedback, null);
        String content = metInputFaceback.getText().toString();
        int contentLength = content.length();
        /**
         * 如果metInputFaceback没有内容
         */
        if(contentLength == 0){
            this.finish();
        }
        // A separate test rather than an else: finish() above does not return from this method,
        // and this check is what stops the dialog from also being shown for empty input.
        if(contentLength != 0){
            /**
             * 点击继续按钮, dialog消失
             */
            view.findViewById(R.id.rl_continue).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            /**
             * 点击退出按钮, 结束activity, dialog消失
             */
            view.findViewById(R.id.rl_quit).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    ActivityFeedback.this.finish();
                }
            });
            /**
             * 设置dialog为模式对话框, 显示动画,
             */
            Utils.setDialogParams(this, dialog, view, true, false);
            dialog.show();
        }
    }

    /**
     * 点击提交按钮
     * @param view 点击对象
     */
    public void click_submit_faceback(final View view){
        String content = metInputFaceback.getText().toString();
        /**
         * 如果content长度为0,提示请输入您的意见
         */
        if(content.length() == 0){
            // isFinish is false, so the hint only dismisses and the user stays on the screen to
            // type.
            showHintDlg(view, "请输入您的意见！", false);
        }
        /**
         * 如果content长度不为0
         */
        else{
            submitFaceback(view, content);
        }
    }

    /**
     * 提交用户反馈
     * @param content 反馈内容
     */
    private void  submitFaceback(final View view, String content) {
        // Disabled before the request is sent; every callback path turns it back on before
        // anything else.
        mRlBack.setEnabled(false);
        // content is escaped and quoted as a JSON string
        String request = String.format("{\n" +
                "\t\"interface\": \"submit_user_opinion\",\n" +
                "\t\"content\": %s\n" +
                "}", JSONObject.quote(content));

        new TaskHttpPost(this, request, null, null, new PostCallBack() {
            @Override
            public void onSuccess(String response) {
                mRlBack.setEnabled(true);
                // A null response shows the network-error toast and leaves the typed text in place
                // for another try.
                if(response == null) {
                    Toast.makeText(ActivityFeedback.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int returnCode = jsonObject.getInt("returnCode");
                    // Codes 0 and 71 are both treated as success; any other code or a parse error
                    // leaves the screen unchanged with no message.
                    if(returnCode == 0 || returnCode == 71){
                        showHintDlg(view, "提交成功！", true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute();
    }

    /**
     * 显示提交反馈结构对话框
     * @param view
     */
    private void showHintDlg(View view, String hint, final boolean isFinish) {

        // Type-0 dialog without an image that dismisses itself after 2000 ms; its callback closes
        // the activity only when isFinish is true, which is the case only for the success hint.
        new DialogUtils(this, 0).setDialogParams(true, false)
                .setAutoDismissMills(2000)
                .setHint(hint)
                .setImageVisibility(false)
                .setCallbackWithoutChoose(new DialogUtils.CallbackWithoutChoose() {
                    @Override
                    public void onCallback() {
                        if (isFinish) {
                            ActivityFeedback.this.finish();
                        }
                    }
                })
                .show();
    }

}
