/*
 * Shows and edits the signed-in user's profile: header image, phone, name, gender, birthday,
 * profession and real-name status. Data starts from the cached UserInfo in LocalConfig. Gender and
 * birthday edits go through PcenterLoader.modifyUserInfo and are written back to that cache only
 * after the server reports success. Name, profession, QR-code/header and real-name edits are
 * handed to other activities, and their results come back through onActivityResult. Once
 * certification status is 2, onResume locks the identity rows so they can no longer be edited.
 */
package sjz.cn.bill.placeorder.personal_center;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelin.pickerviewlibrary.TimePickerView;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseResponse;
import sjz.cn.bill.placeorder.personal_center.utils.PcenterLoader;
import sjz.cn.bill.placeorder.personal_center.utils.PopwindowUploadImage;
import sjz.cn.bill.placeorder.realname.register.ActivityRealNameIDCard;
import sjz.cn.bill.placeorder.ui.CircleImageView;

public class ActivityPersonalCenter extends BaseActivity {
    public static final String USER_NAME = "name";
    private ImageView mivHeader;
    TextView mtvPhone, mtvName, mtvRealName, mtvSex, mtvBirthday, mtvProfession,mtvRealNameLabel;
    RelativeLayout mrlRealNameClick,mrlTureNameClick,mrlBirthday, mrlSex, mrlSelectSex;
    ImageView mivRealNameArrow,mivName,mivBirthday;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to decide which
     * view to refresh.
     */
    private final int MODIFY_NAME = 4;
    private final int MODIFY_PROFESSION = 5;
    private final int MODIFY_ICARD_HEADER = 6;
    PopwindowUploadImage mPopUploadImage;
    LinearLayout mllBottomSelectSex;
    RadioButton mrbSexMale, mrbSexFemale;
    PcenterLoader mPcenterLoader;
    /**
     * Set once a new header image has been uploaded or returned from the QR-code screen; goBack
     * turns it into the result code sent to the caller.
     */
    boolean header_changed = false;
    Animation mAnimIn, mAnimOut;
    /**
     * Maps UserInfo.certificationStatus (keys 0 to 3) to the label shown in the real-name row; a
     * status outside these keys gives null from get.
     */
    Map<Integer, String> map = new HashMap<Integer, String>();
    TimePickerView mTimePickerView;
    private UserInfo mUserInfo;
    private final int PERMISSION_CODE_CAMERA_IDCARD = 0X101;

    RelativeLayout rl_status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info_home);
        rl_status = (RelativeLayout) findViewById(R.id.layout_status);
        mivHeader = (CircleImageView) findViewById(R.id.iv_header);
        mtvPhone = (TextView) findViewById(R.id.tv_phone_info);
        mrlTureNameClick= (RelativeLayout) findViewById(R.id.rl_turename_click);
        mtvName = (TextView) findViewById(R.id.tv_name_info);
        mivName = (ImageView) findViewById(R.id.iv_arrow_right);
        mrlSex = (RelativeLayout) findViewById(R.id.rl_sex);
        mrlSelectSex = (RelativeLayout) findViewById(R.id.dlg_select_sex);
        mtvSex = (TextView) findViewById(R.id.tv_sex_info);
        mllBottomSelectSex = (LinearLayout) findViewById(R.id.ll_bottom_sex_type);
        mrbSexMale = (RadioButton) findViewById(R.id.rb_sex_male);
        mrbSexFemale = (RadioButton) findViewById(R.id.rb_sex_female);
        mrlBirthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        mtvBirthday = (TextView) findViewById(R.id.tv_birthday_info);
        mivBirthday= (ImageView) findViewById(R.id.iv_arrow_right_birthday);
        mtvProfession = (TextView) findViewById(R.id.tv_profession_info);
        mtvRealName = (TextView) findViewById(R.id.tv_realname_info);
        mrlRealNameClick = (RelativeLayout) findViewById(R.id.rl_real_name_click);
        mivRealNameArrow= (ImageView) findViewById(R.id.iv_realname_arrow_right);
        mtvRealNameLabel= (TextView) findViewById(R.id.tv_real_name_label);
        initData();
    }

    private void initData() {
        // initData runs at the end of onCreate, after every view field is bound, because
        // updateUserInfo and the listeners below use those views.
        mPcenterLoader = new PcenterLoader(this, null);
        map.put(0, "去认证");
        map.put(1, "审核中");
        map.put(3, "审核未通过");
        map.put(2, "已认证");

        mUserInfo = LocalConfig.getUserInfo();
        if (mUserInfo.headerImageURL != null) {
            Utils.showImage(mivHeader, mUserInfo.headerImageURL, R.drawable.user_header);
        }
        if (mUserInfo.phoneNumber != null) {
            mtvPhone.setText(Utils.setPhoneSecret(mUserInfo.phoneNumber));
        }
        // An industry of -1 means no profession has been chosen, so the row keeps its layout text.
        if(mUserInfo.industry != -1){
            mtvProfession.setText(ActivityModifyProfession.getProfessionByNumber(mUserInfo.industry));
        }
        updateUserInfo(mUserInfo);
        /**时间选择器**/
        mTimePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        // The picker hands back a Date, which is formatted as yyyy-MM-dd before sending.
        // modify_user_info treats any String value as a birthday, so this is the only String it
        // receives.
        mTimePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                ActivityPersonalCenter.this.modify_user_info("birthday", format.format(date));
            }
        });
        // For app_show_type 3 the real-name row is relabelled as a membership status; the status
        // text and behaviour stay the same.
        if(LocalConfig.app_show_type == 3){
            mtvRealNameLabel.setText("会员状态");
        }
        mAnimIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        mAnimOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
        // The slide-out animation only moves the bottom sheet; the overlay around it is hidden
        // when the animation ends, so it stays visible while the sheet slides away.
        mAnimOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mrlSelectSex.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cache is re-read on every resume, so a certification finished in
        // ActivityRealNameIDCard shows up when the user returns. Status 1 greys out the real-name
        // row and disables it. Status 2 also refreshes name, gender and birthday and locks them.
        // Statuses 0 and 3 leave the rows clickable.
        UserInfo userInfo = LocalConfig.getUserInfo();
        mtvRealName.setText(map.get(userInfo.certificationStatus));
        int status = userInfo.certificationStatus;
        switch (status){
            case 1: // 审核中
                mrlRealNameClick.setEnabled(false);
                mtvRealName.setTextColor(Color.GRAY);
                break;
            case 2: // 已认证
                updateUserInfo(userInfo);
                disenabledAfterRealName();
                break;
            default:
                break;
        }
    }
    /**
     * Fields that are null, empty or unset are skipped, so the layout's own text stays. Gender 2
     * means unset, 1 shows male, and any other value shows female.
     */
    private void updateUserInfo(UserInfo userInfo){
        if (userInfo.trueName != null) {
            mtvName.setText(userInfo.trueName);
        }
        if (userInfo.gender != 2) {
            String genderShow;
            if(userInfo.gender == 1){
                genderShow = "男";
            }else{
                genderShow = "女";
            }
            mtvSex.setText(genderShow);
        }
        if(!TextUtils.isEmpty(userInfo.birthday)){
            mtvBirthday.setText(transBrithdayFormat(userInfo.birthday));
        }
    }
    /**
     * Disables the name, gender, birthday and real-name rows and hides their arrows; nothing
     * re-enables them in this activity.
     */
    private void disenabledAfterRealName(){
        mrlTureNameClick.setEnabled(false);
        mivName.setVisibility(View.GONE);
        mrlSex.setEnabled(false);
        mrlBirthday.setEnabled(false);
        mivBirthday.setVisibility(View.GONE);
        mrlRealNameClick.setEnabled(false);
        mivRealNameArrow.setVisibility(View.GONE);
    }

    public void click_choose_name(View v) {
        Intent intent = new Intent(this, ActivityModifyName.class);
        // Passes the shown name to the edit screen, which returns the new value under the extra
        // "key_name".
        intent.putExtra(USER_NAME, mtvName.getText().toString().trim());
        startActivityForResult(intent, MODIFY_NAME);
    }

    public void click_choose_birthday(View v) {
        if (mTimePickerView != null) {
            mTimePickerView.show();
        }
    }

    public void click_choose_profession(View v) {
        startActivityForResult(new Intent(this, ActivityModifyProfession.class), MODIFY_PROFESSION);
    }

    public void click_real_name(View view) {
        needCheckPermission(PERMISSION_CODE_CAMERA_IDCARD);
    }
    /**
     * checkPermission from BaseActivity asks for mCameraPermission. On grant, only the ID-card
     * request code opens the real-name flow. On refusal, a camera-permission dialog is shown
     * instead.
     */
    private void needCheckPermission(int type){
        super.checkPermission(mCameraPermission, new BaseActivity.CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                if(type == PERMISSION_CODE_CAMERA_IDCARD){
                    go_real_name();
                }
            }

            @Override
            public void onRefuse() {
                Utils.openCameraDialog(ActivityPersonalCenter.this);
            }
        });

    }
    private void go_real_name() {
        startActivity(new Intent(this, ActivityRealNameIDCard.class));
    }

    public void onClickUpdateHeader(View view) {
        // The popup is created once and reused. Its callback stores the uploaded URL in the cached
        // UserInfo before loading it into the header view, so a later getUserInfo sees the new
        // image.
        if (mPopUploadImage == null) {
            mPopUploadImage = new PopwindowUploadImage(this, new PopwindowUploadImage.OnUploadImageListener() {
                @Override
                public void onUploadResult(String url) {
                    UserInfo entity = LocalConfig.getUserInfo();
                    entity.headerImageURL = url;
                    LocalConfig.setUserInfo(entity);
                    Glide.with(ActivityPersonalCenter.this).load(Utils.getAbsoluteURL(entity.headerImageURL)).error(R.drawable.user_header).into(mivHeader);
                    header_changed = true;
                }
            });
        }
        mPopUploadImage.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Also serves as the click handler for the sheet's own rows. Male sends gender 1 and female
     * sends gender 0, then the sheet slides out. The radio buttons are set first because onSuccess
     * reads mrbSexMale to choose the shown text.
     */
    public void onClickSex(View v) {
        switch (v.getId()) {
            case R.id.layout_sex_male:
                mrbSexMale.setChecked(true);
                mrbSexFemale.setChecked(false);
                modify_user_info("gender", 1);
                mllBottomSelectSex.clearAnimation();
                mllBottomSelectSex.startAnimation(mAnimOut);
                break;
            case R.id.layout_sex_female:
                mrbSexMale.setChecked(false);
                mrbSexFemale.setChecked(true);
                modify_user_info("gender", 0);
                mllBottomSelectSex.clearAnimation();
                mllBottomSelectSex.startAnimation(mAnimOut);
                break;
            case R.id.rl_sex:
                // Opening the sheet preselects the radio that matches the text now shown; any text
                // other than the female label selects male.
                if (mtvSex.getText().toString().equals("女")) {
                    mrbSexFemale.setChecked(true);
                    mrbSexMale.setChecked(false);
                } else {
                    mrbSexMale.setChecked(true);
                    mrbSexFemale.setChecked(false);
                }
                mrlSelectSex.setVisibility(View.VISIBLE);
                mllBottomSelectSex.clearAnimation();
                mllBottomSelectSex.startAnimation(mAnimIn);
                break;
            // Any other view wired to this handler just dismisses the sheet.
            default:
                mllBottomSelectSex.clearAnimation();
                mllBottomSelectSex.startAnimation(mAnimOut);
                break;
        }
    }
    void goBack(){
        // A changed header finishes with RESULT_CANCELED and an unchanged one with RESULT_OK, so
        // callers read the codes in that sense.
        if (header_changed) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }
    public void backClick(View v) {
        goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the gender sheet, then the date picker. Only when neither is showing
        // does it finish through goBack, so the right result code is still set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mrlSelectSex.getVisibility() == View.VISIBLE) {
                mrlSelectSex.setVisibility(View.GONE);
                return true;
            }
            if (mTimePickerView != null && mTimePickerView.isShowing()) {
                mTimePickerView.dismiss();
                return true;
            }
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, including for the upload popup. Data from it
        // is forwarded before the switch, since its request codes are not handled here.
        if (resultCode != RESULT_OK)
            return;
        if (mPopUploadImage != null) {
            mPopUploadImage.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case MODIFY_NAME:
                if (data != null) {
                    String newName = data.getStringExtra("key_name");
                    mtvName.setText(newName);
                }
                break;
            case MODIFY_PROFESSION:
                if (data != null) {
                    String profession = data.getStringExtra("key_profession");
                    mtvProfession.setText(profession);
                }
                break;
            // The QR-code screen may have replaced the header, so the image is reloaded from the
            // cached URL rather than from the intent.
            case MODIFY_ICARD_HEADER:
                header_changed = true;
                Glide.with(this).load(Utils.getAbsoluteURL(LocalConfig.getUserInfo().headerImageURL)).error(R.drawable.user_header).into(mivHeader);
                break;
        }
    }

    /**
     * Called with "gender" and an Integer, or "birthday" and a String. The callback tells the
     * cases apart only by the value's runtime type. On failure only a toast is shown, and neither
     * the view nor the cache changes.
     */
    private void modify_user_info(String key, final Object modifyValue) {
        try {
            mPcenterLoader.modifyUserInfo(key, modifyValue, new BaseHttpLoader.CallBack<BaseResponse>() {

                @Override
                public void onSuccess(BaseResponse result) {
                    UserInfo userInfo = LocalConfig.getUserInfo();
                    if(modifyValue instanceof Integer){
                        String genderShow;
                        // The shown gender text follows the radio buttons, while the cache stores
                        // modifyValue itself.
                        if(mrbSexMale.isChecked()){
                            genderShow ="男";
                        }else{
                            genderShow ="女";
                        }
                        mtvSex.setText(genderShow);
                        userInfo.gender = (Integer)modifyValue;
                    }else if(modifyValue instanceof String){
                        // Example: a date picked in the picker is sent as "1990-05-07" and
                        // displayed as 1990年5月7日, while the cache keeps "1990-05-07".
                        mtvBirthday.setText(transBrithdayFormat((String) modifyValue));
                        userInfo.birthday = (String) modifyValue;
                    }
                    LocalConfig.setUserInfo(userInfo);
                }

                @Override
                public void onFailed(BaseResponse result) {
                    Toast.makeText(ActivityPersonalCenter.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a yyyy-MM-dd string into a year-month-day text with unpadded month and day. If parsing
     * or formatting throws, it returns an empty string, so the row is cleared rather than left
     * stale.
     */
    String transBrithdayFormat(String bitrhday) {
        SimpleDateFormat format = null;
        try {
            Date date = Utils.getStrToDate(bitrhday, "yyyy-MM-dd");
            format = new SimpleDateFormat("yyyy年M月d日");
            return format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    public void OnClickQrCode(View view){
        // Reuses the header request code, so a RESULT_OK from the QR-code screen reloads the
        // header and marks it changed.
        startActivityForResult(new Intent(mBaseContext,ActivityMyQrCode.class),MODIFY_ICARD_HEADER);
    }

    /**
     * 权限管理
     * @param view
     */
    public void click_choose_permission(View view){
        startActivity(new Intent(mBaseContext,ActivityPermissionList.class));
    }
}
