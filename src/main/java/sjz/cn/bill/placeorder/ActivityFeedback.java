/*
 * Collects free-text feedback in a remark box and posts it as `submit_user_opinion`. Pressing back
 * leaves at once when the box is empty; otherwise it asks whether to continue or quit. Submitting
 * empty text shows a hint. An accepted submission shows a short dialog and then closes the page.
 */
package sjz.cn.bill.placeorder;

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

import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.ui.RelativeLayoutRemark;

public class ActivityFeedback extends BaseActivity {
    EditText metInputFaceback;

    RelativeLayout mRlBack;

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
        mRlBack = (RelativeLayout) findViewById(R.id.rl_feedback_back);

    }

    public void click_back(View view) {
        // A new dialog is inflated on each back press. It is shown only when there is text.
        final Dialog dialog;

        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mDialogView = mInflater.inflate(R.layout.dlg_quit_feedback, null);

        int mResidue;
        mResidue = metInputFaceback.getText().toString().length();
        // With no text the page closes without asking, and the second check below is skipped.
        if (mResidue == 0) {
            finish();
        }

        if (mResidue != 0) {

            // 若是点击继续
            mDialogView.findViewById(R.id.rl_continue).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // 若是点击退出
            mDialogView.findViewById(R.id.rl_quit).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Quit drops the typed text and closes the page. Continue only dismisses the
                    // dialog.
                    dialog.dismiss();
                    finish();
                }
            });
            Utils.setDialogParams(this, dialog, mDialogView, true, false);
            dialog.show();
        }

    }

    // 提交反馈信息
    public void click_submit_faceback(View view) {

        // Only a length of zero is rejected, so whitespace-only text is still submitted.
        if (metInputFaceback.getText().toString().length() == 0) {
            showHintDlg(view, "请输入您的意见！", false);
        } else {
            submitFaceback(view, metInputFaceback.getText().toString());
        }

    }

    private void submitFaceback(final View view, String opinion) {
        String dataString;
        // The back area is disabled while the request is in flight and re-enabled first thing in
        // the reply handler, whatever the outcome.
        mRlBack.setEnabled(false);
        // `JSONObject.quote` escapes the opinion and adds its surrounding quotes, so the
        // placeholder itself has none.
        dataString = String.format("{\n" + "	\"interface\": \"%s\",\n" + "	\"content\": %s\n" + "}",
                "submit_user_opinion", JSONObject.quote(opinion));

        new TaskHttpPost(this, dataString, null, null, new PostCallBack() {

            @Override
            public void onSuccess(String returnStr) {
                mRlBack.setEnabled(true);
                if (returnStr == null) {
                    Toast.makeText(ActivityFeedback.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(returnStr);
                    int returnCode = jsonObject.getInt("returnCode");
                    // Codes 0 and 71 are both treated as success. Any other code, or an unparsable
                    // reply, shows nothing and leaves the text in place.
                    if ((returnCode == 0)
                            || (returnCode == 71)) {
                        showHintDlg(view, "提交成功！", true);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).execute();
    }

    private void showHintDlg(View view, String hint, final boolean isFinish) {
        // A two-second auto-dismissing hint without an image. Its callback closes the page only
        // when `isFinish` is true, so the empty-input hint keeps the user on the page.
        DialogUtils dialognew = new DialogUtils(ActivityFeedback.this, 0);
        dialognew.setDialogParams(true, false);
        dialognew.setAutoDismissMills(2000);

        dialognew.setHint(hint).setImageVisibility(false);
        dialognew.setCallbackWithoutChoose(new DialogUtils.CallbackWithoutChoose() {
            @Override
            public void onCallback() {

                if (isFinish) {
                    finish();
                }
            }
        });
        dialognew.show();
    }
}
