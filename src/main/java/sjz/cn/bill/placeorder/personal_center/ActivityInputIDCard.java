/*
 * Collects the data for real-name verification: the true name, the ID number and a photo of each
 * side of the ID card, then passes them to ActivitySubmitIDCardInfo. When the stored user has a
 * positive certificationStatus, the form is prefilled with the saved values, and status 3 shows
 * the refusal reason. Tapping a card image records which side is being edited and slides up a
 * picker. The camera shot or gallery image then goes to a system crop activity, and the cropped
 * file becomes that side's image. Emoji and special characters are rejected in the name field.
 */
package sjz.cn.bill.placeorder.personal_center;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.UserInfo;

public class ActivityInputIDCard extends BaseActivity implements View.OnClickListener {

    RelativeLayout mrlBack;
    EditText metIDNumber;
    EditText metName;
    ImageView mivIDCardFace;
    ImageView mivIDCardBack;
    RelativeLayout mrlNextStep;
    /**
     * Overlay holding the photo-source picker; mllBottomSelectHeader is the panel inside it that
     * slides in and out.
     */
    RelativeLayout mrlPhotoSelect;
    LinearLayout mllBottomSelectHeader;

    TextView mtvHintInfo;

    Animation mAnimIn, mAnimOut;

    /**
     * Request codes for onActivityResult. Both the camera (1) and the gallery (3) lead to the crop
     * step (2).
     */
    private final int TAKE_BIG_PICTURE = 1;
    private final int CROP_BIG_PICTURE = 2;
    private final int CHOOSE_BIG_PICTURE = 3;

    /**
     * Values stored in click_add_ID_card to record which card side the pending photo belongs to.
     */
    private final int CLICK_ID_CARD_FACE = 1;
    private final int CLICK_ID_CARD_BACK = 0;

    /**
     * Image passed to the crop step: either the camera's output Uri or the gallery selection.
     */
    Uri mSrcImgUri = null;
    /**
     * Uris of the accepted face and back images. nextPage requires both to be non-null.
     */
    Uri mResultImgFaceUri = null;
    Uri mResultImgBackUri = null;
    /**
     * Output Uri handed to the crop activity. It is copied into the face or back result only when
     * the crop returns RESULT_OK, so a cancelled crop keeps the previous image.
     */
    Uri mPendingCropUri = null;

    private int click_add_ID_card = CLICK_ID_CARD_FACE;
    private int mUserId = -1;
    /**
     * Text of the name field before the latest edit, restored when that edit adds an emoji or
     * special character.
     */
    private String inputAfterText;
    /**
     * Ensures the name TextWatcher is added only once, on the first focus, however often focus
     * returns.
     */
    private boolean mNameWatcherAdded = false;

    public static final String USER_INFO_KEY = "userinfo";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_id_card_info);
        initView();

        UserInfo userInfo = LocalConfig.getUserInfo();
        mUserId = userInfo.userId;
        // Only a positive certificationStatus prefills the form. Any null field leaves its view
        // empty and its result Uri null, so that side must be picked again.
        if(userInfo.certificationStatus > 0) {
            if(userInfo.trueName != null) metName.setText(userInfo.trueName);
            if(userInfo.IDNumber != null) metIDNumber.setText(userInfo.IDNumber);
            if(userInfo.idFaceImageURL != null) {
                Utils.showImage(mivIDCardFace, userInfo.idFaceImageURL, R.drawable.icon_add_id_image);
                mResultImgFaceUri = Uri.parse(userInfo.idFaceImageURL);
            }
            if(userInfo.idBackImageURL != null) {
                Utils.showImage(mivIDCardBack, userInfo.idBackImageURL, R.drawable.icon_add_id_image);
                mResultImgBackUri = Uri.parse(userInfo.idBackImageURL);
            }
            //如果是认证失败状态
            if(userInfo.certificationStatus == 3 && userInfo.realNameRefusedReason != null){
                mtvHintInfo.setText(userInfo.realNameRefusedReason);
            }
        }
    }

    private void initView() {
        mrlBack = (RelativeLayout)findViewById(R.id.rl_back);
        mrlBack.setOnClickListener(this);

        metIDNumber = (EditText)findViewById(R.id.et_id_number);


        mivIDCardFace = (ImageView)findViewById(R.id.iv_id_card_face);
        mivIDCardFace.setOnClickListener(this);

        mivIDCardBack = (ImageView)findViewById(R.id.iv_id_card_back);
        mivIDCardBack.setOnClickListener(this);

        mrlNextStep = (RelativeLayout)findViewById(R.id.rl_next_step);
        mrlNextStep.setOnClickListener(this);

        mtvHintInfo = (TextView) findViewById(R.id.tv_hint_info);

        mrlPhotoSelect = (RelativeLayout)findViewById(R.id.dlg_click_image);
        mllBottomSelectHeader = (LinearLayout)findViewById(R.id.ll_show_type);

        metName=(EditText)findViewById(R.id.et_name);
        metName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The watcher is attached only on first focus, so text set in onCreate is never
                // filtered.
                if (b && !mNameWatcherAdded) {
                    mNameWatcherAdded = true;
                    metName.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                            inputAfterText = s.toString();
                        }
                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }
                        @Override
                        public void afterTextChanged(Editable editable) {
                            // A rejected edit restores the previous text and moves the cursor to
                            // its end; for example, "abc" plus an emoji reverts to "abc". The
                            // setText call runs this watcher again, and the restored text passes
                            // the check.
                            if (Utils.isEmoji(editable.toString())||Utils.isSpecialChar(editable.toString())) {
                                metName.setText(inputAfterText);
                                metName.setSelection(metName.getText().length());
                            }

                        }
                    });
                }
            }
        });

        Utils.hideInputMethod(this, metName);
        Utils.hideInputMethod(this, metIDNumber);

        mAnimIn = AnimationUtils.loadAnimation(ActivityInputIDCard.this,
                R.anim.slide_in_from_bottom);
        mAnimOut = AnimationUtils.loadAnimation(ActivityInputIDCard.this,
                R.anim.slide_out_to_bottom);

        // The overlay is hidden only after the slide-out finishes, so the panel stays visible
        // while it animates away.
        mAnimOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mrlPhotoSelect.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        int edt_width = metIDNumber.getMeasuredWidth();
        float default_text_size = Utils.px2dip(metIDNumber.getTextSize() - Utils.dip2px(3));
        int wantSize = (int) Math.ceil(metIDNumber.getPaint().measureText("00000000000000000X"));
        if (edt_width < wantSize) {
            metIDNumber.setTextSize(default_text_size);
            metName.setTextSize(default_text_size);
        }

        metName.requestFocus();
        metName.setSelection(metName.getText().length());
    }


    /*
    图片选择
     */

    @Override
    public void onClick(View v) {
        // Both card images open the picker and differ only in the side they record. The gallery
        // and camera options hide the overlay at once, while cancel and any other id slide it out
        // first.
        Intent intent;
        switch(v.getId()) {
            case R.id.iv_id_card_face:
                click_add_ID_card = CLICK_ID_CARD_FACE;
                mrlPhotoSelect.setVisibility(View.VISIBLE);
                mllBottomSelectHeader.clearAnimation();
                mllBottomSelectHeader.startAnimation(mAnimIn);
                break;
            case R.id.iv_id_card_back:
                click_add_ID_card = CLICK_ID_CARD_BACK;
                mrlPhotoSelect.setVisibility(View.VISIBLE);
                mllBottomSelectHeader.clearAnimation();
                mllBottomSelectHeader.startAnimation(mAnimIn);
                break;
            case R.id.rl_back:
                back(false, null);
                break;
            case R.id.rl_next_step:
                nextPage();
                break;
            case R.id.layout_from_local:
                intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, CHOOSE_BIG_PICTURE);
                mrlPhotoSelect.setVisibility(View.GONE);
                break;
            case R.id.layout_take_photo:
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to a fresh temporary Uri kept in mSrcImgUri, because
                // onActivityResult crops that Uri and ignores the returned intent.
                mSrcImgUri = Utils.generate_temp_uri();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mSrcImgUri);
                startActivityForResult(intent, TAKE_BIG_PICTURE);
                mrlPhotoSelect.setVisibility(View.GONE);
                break;
            case R.id.layout_cancel:
                mllBottomSelectHeader.startAnimation(mAnimOut);
                break;
            default:
                mllBottomSelectHeader.startAnimation(mAnimOut);
                break;
        }
    }

    /*
    下一步
     */
    private void nextPage() {
        // Checks run in form order and stop at the first failure with a toast: name, ID format
        // through Utils.is_valid_id, face image, then back image.
        if(metName.getText().toString().trim() == null || metName.getText().toString().trim().equals("")) {
            Toast.makeText(ActivityInputIDCard.this, "请填写真实姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if(!Utils.is_valid_id(metIDNumber.getText().toString())) {
            Toast.makeText(ActivityInputIDCard.this, "身份证号码错误", Toast.LENGTH_SHORT).show();
            return;
        }
        if(mResultImgFaceUri == null) {
            Toast.makeText(ActivityInputIDCard.this, "请上传身份证正面照片", Toast.LENGTH_SHORT).show();
            return;
        }
        if(mResultImgBackUri == null) {
            Toast.makeText(ActivityInputIDCard.this, "请上传身份证反面照片", Toast.LENGTH_SHORT).show();
            return;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.trueName = metName.getText().toString().trim();
        userInfo.IDNumber = metIDNumber.getText().toString().trim();
        // Only the path part of each result Uri is passed on.
        userInfo.idFaceImageURL = mResultImgFaceUri.getPath();
        userInfo.idBackImageURL = mResultImgBackUri.getPath();

        Intent intent = new Intent(ActivityInputIDCard.this, ActivitySubmitIDCardInfo.class);
        // The extra key is USER_INFO_KEY followed by the user id, for example "userinfo42" for
        // user 42 (or "userinfo-1" if mUserId was never set), so the receiving screen must build
        // the same key.
        intent.putExtra(USER_INFO_KEY + mUserId, userInfo);
        startActivity(intent);
    }

    /*
    截图
     */
    private void cropImageUri(Uri uri, int requestCode) {
        // Sends the image to a system crop activity that writes a 570×360 JPEG. The output Uri for
        // the current side is chosen here and becomes the result Uri once the crop succeeds.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", Utils.getRateOfHW(this));
        intent.putExtra("outputX", 570);
        intent.putExtra("outputY", 360);
        intent.putExtra("scale", true);

        // The output file is named from whatever Utils.getPhotoPath returns for the source path,
        // plus a side suffix. If it returns /x/img, the face crop goes to /x/img_face.jpg, and
        // cropping the same source for the same side again overwrites that file.
        String originUri = uri.getPath();
        originUri = Utils.getPhotoPath(originUri);
        if(click_add_ID_card == CLICK_ID_CARD_FACE) {
            originUri = originUri + "_face" +  ".jpg";
            mPendingCropUri = Utils.generate_compatible_uri(new File(originUri));
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    mPendingCropUri);
        }
        else {
            originUri = originUri + "_back" + ".jpg";
            mPendingCropUri = Utils.generate_compatible_uri(new File(originUri));
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    mPendingCropUri);
        }

        // With return-data false, the crop writes to EXTRA_OUTPUT instead of returning a bitmap,
        // which is why the CROP_BIG_PICTURE result reads mPendingCropUri.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled step ends the flow here and leaves both side images unchanged.
        if(resultCode != RESULT_OK) return;

        switch(requestCode) {
            case TAKE_BIG_PICTURE:
                cropImageUri(mSrcImgUri, CROP_BIG_PICTURE);
                break;
            case CHOOSE_BIG_PICTURE:
                if(data == null) {
                    return;
                }
                mSrcImgUri = data.getData();
                if(mSrcImgUri != null) {
                    // When no file exists at the Uri's path, the MediaStore DATA column is queried
                    // for the real file path, which is then turned into a Uri with
                    // Utils.generate_compatible_uri. A missing row, a missing column or a null
                    // path abandons the pick silently.
                    String uri_path = mSrcImgUri.getPath();
                    File photo_file = new File(uri_path);
                    if(!photo_file.exists()) {
                        String[] filePathColumns = {MediaStore.Images.Media.DATA};
                        Cursor c = this.getContentResolver().query(mSrcImgUri, filePathColumns, null, null, null);
                        if(c == null) {
                            return;
                        }
                        if(!c.moveToFirst()) {
                            c.close();
                            return;
                        }
                        int columnIndex = c.getColumnIndex(filePathColumns[0]);
                        String imagePath = columnIndex < 0 ? null : c.getString(columnIndex);
                        c.close();
                        if(imagePath == null) {
                            return;
                        }
                        mSrcImgUri = Utils.generate_compatible_uri(new File(imagePath));
                    }
                    cropImageUri(mSrcImgUri, CROP_BIG_PICTURE);
                }
                break;
            case CROP_BIG_PICTURE:
                // click_add_ID_card still holds the side chosen before the picker opened, so the
                // crop is assigned to that side.
                if(click_add_ID_card == CLICK_ID_CARD_FACE) {
                    mResultImgFaceUri = mPendingCropUri;
                    Utils.showImage(mivIDCardFace, mResultImgFaceUri.getPath(), R.drawable.icon_add_id_image);
                }
                else if(click_add_ID_card == CLICK_ID_CARD_BACK) {
                    mResultImgBackUri = mPendingCropUri;
                    Utils.showImage(mivIDCardBack, mResultImgBackUri.getPath(), R.drawable.icon_add_id_image);
                }
                break;
            default:
                break;
        }
    }

    /*
    返回
     */
    private void back(boolean need_result, Intent result) {
        // When need_result is true, RESULT_CANCELED is returned with the given intent. Both
        // callers here pass false, so the calling screen always receives RESULT_OK.
        if(need_result) {
            setResult(RESULT_CANCELED, result);
            finish();
        }
        else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through back so it reports RESULT_OK, just like the on-screen back
        // button.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            back(false, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
