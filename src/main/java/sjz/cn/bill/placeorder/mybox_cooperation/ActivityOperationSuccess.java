/*
 * Confirmation screen opened by the order form after a successful payment. It shows its layout,
 * and both its back and confirm handlers just close it.
 */
package sjz.cn.bill.placeorder.mybox_cooperation;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;

public class ActivityOperationSuccess extends BaseActivity {
    Button mbtnConfirm;
    TextView mtvContent;
    TextView mtvContentVice;
    TextView mtvTitle;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_special_cooperation_success);
    }

    private void initView() {
        this.mtvTitle = (TextView) findViewById(R.id.tv_title);
        this.mtvContent = (TextView) findViewById(R.id.tv_content);
        this.mtvContentVice = (TextView) findViewById(R.id.tv_content_vice);
        this.mbtnConfirm = (Button) findViewById(R.id.btn_confirm);
    }

    /**
     * The order form finished itself before starting this screen, so closing here returns to
     * whatever screen lay beneath that form.
     */
    public void click_back(View view) {
        finish();
    }

    public void click_confirm(View view) {
        finish();
    }
}
