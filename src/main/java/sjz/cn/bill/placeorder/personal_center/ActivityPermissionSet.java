/*
 * Lets the user grant one permission, either to a phone number they type (page_type_data 0) or to
 * a ScanUserBean passed in page_data. initData sets up the header for the mode, builds the
 * permission list and loads it. Selecting a row and editing the phone both run checkComplete,
 * which gates the OK button. OK opens a confirm dialog: in phone mode its right button runs
 * query_user, which stores the found user in data and chains into query_add; otherwise query_add
 * runs on the passed user. A successful grant sets RESULT_OK and finishes.
 */
package sjz.cn.bill.placeorder.personal_center;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.DialogUtils;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseListResponse;
import sjz.cn.bill.placeorder.network.BaseResponse;
import sjz.cn.bill.placeorder.personal_center.adapter.PermissionSetAdapter;
import sjz.cn.bill.placeorder.personal_center.model.PermissionBean;
import sjz.cn.bill.placeorder.personal_center.model.ScanUserBean;
import sjz.cn.bill.placeorder.personal_center.utils.PcenterLoader;

/**
 * Description: 新增权限   pageType=0 时输入手机号，否则显示传入的用户
 */
public class ActivityPermissionSet extends BaseActivity {
    EditText metPhone;
    Button mbtnOk;
    View mrlUser;
    TextView mtvName, mtvPhone;
    ImageView mivHeader;
    RecyclerView mrcv;
    @BindView(R.id.v_pg)
    View mvPg;
    PcenterLoader mLoader;
    DialogUtils dialogUtils;

    boolean isSelected = false;
    List<PermissionBean> mList = new ArrayList<>();
    PermissionSetAdapter mAdapter;
    /**
     * Index into mList of the chosen permission, -1 until a row is clicked; OnClickOK and
     * query_add read mList.get(selected), so they rely on the OK button being enabled only once
     * selected is set.
     */
    int selected = -1;

    /**
     * Target user: taken from the intent outside phone mode, and replaced by the query_user result
     * in phone mode.
     */
    ScanUserBean data;
    String phoneNumber = "";
    int userId = 0;

    int pageType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_set);
        ButterKnife.bind(this);
        // The loader is created before initData because initData ends by calling query_list.
        mLoader = new PcenterLoader(mBaseContext, mvPg);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        pageType = intent.getIntExtra("page_type_data", 0);
        data = (ScanUserBean) intent.getSerializableExtra("page_data");

        if (pageType == 0){
            metPhone.setVisibility(View.VISIBLE);
            mrlUser.setVisibility(View.GONE);
        }else {
            // Outside phone mode, data must have been passed in page_data; the header image is
            // loaded only when a URL is present, with user_header as the placeholder.
            mtvName.setText(data.userName);
            if (data.headerImageURL != null){
                Utils.showImage(mivHeader, data.headerImageURL, R.drawable.user_header);
            }
            mtvPhone.setText(Utils.setPhoneSecret(data.phoneNumber));
        }



        mAdapter = new PermissionSetAdapter(mBaseContext, mList, new PermissionSetAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                selected = position;
                mAdapter.setSelected(selected);
                mAdapter.notifyDataSetChanged();
                checkComplete();
            }
        });
        mrcv.setLayoutManager(new LinearLayoutManager(mBaseContext));
        mrcv.setAdapter(mAdapter);

        query_list();
    }

    /**
     * Disables the button first, then enables it only when a permission is selected and, in phone
     * mode, Utils.isLegalPhoneNumber accepts the typed text; in the other mode the selection alone
     * is enough.
     */
    private void checkComplete() {
        mbtnOk.setEnabled(false);
        if (selected != -1) {
            if (pageType == 0) {
                if (Utils.isLegalPhoneNumber(phoneNumber)) {
                    mbtnOk.setEnabled(true);
                } else {
                    mbtnOk.setEnabled(false);
                }
            }else {
                mbtnOk.setEnabled(true);
            }
        }
    }

    @OnTextChanged(value = R.id.et_input, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void AfterTextChangedName(Editable editable) {
        phoneNumber = editable.toString();
        // Hides the keyboard once 11 characters are typed, and re-checks the button on every
        // change, so a number that stops being legal disables it again.
        if (phoneNumber != null && phoneNumber.length() == 11){
            Utils.hideInputMethod(mBaseContext, metPhone);
        }
        checkComplete();
    }



    private void query_user() {
        mLoader.queryUser(phoneNumber, new BaseHttpLoader.CallBack<ScanUserBean>() {
            @Override
            public void onSuccess(ScanUserBean data1) {
                data = data1;
                query_add();
            }

            @Override
            public void onFailed(ScanUserBean data) {
                // Return code 2027 gets its own user-not-found message; any other failure gets a
                // generic one, and the grant is not attempted.
                if (data.returnCode == 2027) {
                    MyToast.showToast(mBaseContext, "用户不存在");
                } else {
                    MyToast.showToast(mBaseContext, "查找用户失败");
                }
            }
        });
    }


    private void query_add() {
        // Refuses to grant to the logged-in user's own id before any request is made.
        if (data.userId == LocalConfig.getUserInfo().userId) {
            MyToast.showToast(mBaseContext, "无法添加自己");
            return;
        }

        mLoader.addUser(data.userId, mList.get(selected).actionId, new BaseHttpLoader.CallBack<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data1) {
                // setResult and finish run only inside the tips callback, so
                // ActivityPermissionList reloads only once that callback fires.
                Utils.showTips(mBaseContext, "授权成功，您可以随时收回您的权限，以保证您的账号安全。", () -> {
                    setResult(RESULT_OK);
                    finish();
                });
            }

            @Override
            public void onFailed(BaseResponse data) {
                MyToast.showToast(mBaseContext, "添加失败");
            }
        });
    }






    private void query_list() {
        mLoader.queryPermissionAll(new BaseHttpLoader.CallBack<BaseListResponse<PermissionBean>>() {
            @Override
            public void onSuccess(BaseListResponse<PermissionBean> data) {
                // Appends without clearing, since this runs once from initData.
                mList.addAll(data.list);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(BaseListResponse<PermissionBean> data) {
                MyToast.showToast(mBaseContext, "权限列表请求失败");
            }
        });
    }



    public void onBack(View view) {
        finish();
    }

    public void OnClickOK(View view) {
        // The dialog is built once, and its right button checks pageType when it is clicked; the
        // hint is rebuilt on every OK press from the current phone text and the selected
        // permission.
        if (dialogUtils == null){
            dialogUtils = new DialogUtils(mBaseContext, 2)
                    .setDialogParams(true, true)
                    .setCloseBtnVisible(true)
                    .setCallbackNeedChoose(new DialogUtils.CallbackNeedChoose() {
                        @Override
                        public void onClickRight() {
                            if (pageType == 0){
                                query_user();
                            }else {
                                query_add();
                            }
                        }

                        @Override
                        public void onClickLeft() {

                        }
                    });
        }
        dialogUtils.setHint(String.format("确定添加%s的 %s 权限？", phoneNumber, mList.get(selected).description));
        dialogUtils.show();
    }
}
