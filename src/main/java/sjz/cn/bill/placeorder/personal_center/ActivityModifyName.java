/*
 * Lets the user edit their real name and save it through PcenterLoader.modifyUserInfo under the
 * key "trueName". The current name arrives in the "name" extra and prefills the field. A
 * successful save updates the cached UserInfo in LocalConfig, then finishes with RESULT_OK and the
 * new name under KEY_NAME. Going back with the button or the back key finishes with
 * RESULT_CANCELED.
 */
package sjz.cn.bill.placeorder.personal_center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseResponse;
import sjz.cn.bill.placeorder.personal_center.utils.PcenterLoader;

public class ActivityModifyName extends BaseActivity{
    /**
     * Extra key that carries the saved name back to the caller; the incoming name is read from a
     * different key, "name".
     */
    public static final String KEY_NAME = "key_name";
    RelativeLayout mrlSaveName;
    EditText metInputName;
    ImageView mivDelete;
    PcenterLoader mPcenterLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);

        mrlSaveName = (RelativeLayout) findViewById(R.id.rl_save_name);
        metInputName = (EditText) findViewById(R.id.et_input_name);
        mivDelete = (ImageView) findViewById(R.id.iv_delete);

        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        metInputName.setText(name);
        // Puts the cursor after the prefilled text so typing appends to the existing name.
        metInputName.setSelection(metInputName.getText().length());

        mPcenterLoader = new PcenterLoader(this,null);
    }

    public void click_back(View view){

        back(false,null);
    }

    public void click_save(View view){

        // TextUtils.isEmpty rejects only an empty string here, so a name made only of spaces is
        // still sent.
        final String name = metInputName.getText().toString();
        if(TextUtils.isEmpty(name)){
            Toast.makeText(this,"请输入您的姓名",Toast.LENGTH_SHORT).show();
            return;
        }
        mPcenterLoader.modifyUserInfo("trueName", name, new BaseHttpLoader.CallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {

                //更新本地userInfo
                UserInfo userInfo = LocalConfig.getUserInfo();
                userInfo.trueName = name;
                LocalConfig.setUserInfo(userInfo);

                //返回
                Intent intent = getIntent();
                intent.putExtra(KEY_NAME,name);
                back(true,intent);
            }

            @Override
            public void onFailed(BaseResponse result) {
                MyToast.showToast("修改失败");
            }
        });

    }

    public void click_delete(View view){
        metInputName.setText("");
    }

    private void back(boolean ok, Intent intent){
        if(ok){
            setResult(RESULT_OK,intent);
            finish();
        }else{
            setResult(RESULT_CANCELED);
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The result is set to canceled before the default back handling runs, so the caller sees
        // RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back(false,null);
        }

        return super.onKeyDown(keyCode, event);
    }
}
