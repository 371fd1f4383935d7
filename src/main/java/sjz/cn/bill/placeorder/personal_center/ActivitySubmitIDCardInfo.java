/*
 * Lets the user supply a photo of themselves holding their ID card, then submits the real-name
 * details received from the previous screen. Tapping the photo area slides up a bottom sheet. The
 * camera or gallery result is passed to the system cropper, and a successful crop becomes
 * mResultImgUri and is shown. On submit, each of the three images is compared with the locally
 * stored UserInfo, and only changed ones are uploaded. Each upload fills one of the three path
 * fields, and submitIDInfo runs once all three are non-null. A successful submit writes the new
 * state back to LocalConfig and shows the success dialog.
 */
package sjz.cn.bill.placeorder.personal_center;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.ActivityManager;
import sjz.cn.bill.placeorder.common.LocalConfig;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.PostCallBack;
import sjz.cn.bill.placeorder.common.TaskHttpPost;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.model.UserInfo;
import sjz.cn.bill.placeorder.network.BaseHttpLoader;
import sjz.cn.bill.placeorder.network.BaseResponse;
import sjz.cn.bill.placeorder.personal_center.utils.PcenterLoader;

public class ActivitySubmitIDCardInfo extends BaseActivity implements View.OnClickListener 
{
	/**
	 * Request codes used to route results in onActivityResult.
	 */
	private final int TAKE_BIG_PICTURE = 1;
	private final int CROP_BIG_PICTURE = 2;
	private final int CHOOSE_BIG_PICTURE = 3;
	
	/**
	 * Tags passed to uploadIdFaceImage so a returned path is stored in the matching field.
	 */
	private final int ID_FACE_IMAGE = 100;
	private final int ID_BACK_IMAGE = 200;
	private final int ID_FACE_IMAGE_WITH_USER = 300;
	
	RelativeLayout mrlBack;
	ImageView  mivPhoto;
	LinearLayout mllExample;
	ImageView mivExample;

	LinearLayout mllTakePhoto;
	LinearLayout mllBottomSelectHeader;
	LinearLayout mllUploadSuccess;
	Button mbtnIKnow;
	RelativeLayout mrlSubmitInfo;
	
	RelativeLayout mrlPhotoSelect;
	Animation mAnimIn;
	Animation mAnimOut;
	
	/**
	 * Set by the camera or gallery branch and read when cropping starts.
	 */
	Uri mSrcImgUri = null;
	/**
	 * The photo that will be submitted; null means submit is refused with a toast.
	 */
	Uri mResultImgUri = null;
	Uri mCropImgUri = null;
	
	/**
	 * Filled either from the stored UserInfo when unchanged or from an upload response; all three
	 * must be non-null before the final request is sent.
	 */
	String mIdFaceImageURL = null;
	String mIdBackImageURL = null;
	String mIdFaceWithUserImageURL = null;
	
	PcenterLoader mHttpLoader;
	UserInfo mUserInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_id_card_info);
		
		initView();
		UserInfo user = LocalConfig.getUserInfo();
		// The extra key includes the current user id, so the sender must use the same key format.
		mUserInfo = (UserInfo)getIntent().getSerializableExtra("userinfo" + user.userId);
		
		// Already-certified users see their stored handheld photo and can resubmit without taking
		// a new one, because mResultImgUri is pre-set from the stored URL.
		if(user.certificationStatus > 0 && user.idFaceWithUserImageURL != null)
		{
			Utils.showImage(mivPhoto, user.idFaceWithUserImageURL, R.drawable.icon_add_id_image);
			mResultImgUri = Uri.parse(user.idFaceWithUserImageURL);
		}
	}
	
	
	private void initView() 
	{
		mrlBack = (RelativeLayout)findViewById(R.id.rl_back);
		mrlBack.setOnClickListener(this);
		
		mivPhoto = (ImageView)findViewById(R.id.iv_photo);
		mllExample = (LinearLayout)findViewById(R.id.ll_example);
		mivExample = (ImageView)findViewById(R.id.iv_example);
		
		mrlPhotoSelect = (RelativeLayout)findViewById(R.id.dlg_click_image);
		mllBottomSelectHeader = (LinearLayout)findViewById(R.id.ll_show_type);
		mllUploadSuccess = (LinearLayout)findViewById(R.id.dlg_upload_success);
		mbtnIKnow = (Button)findViewById(R.id.btn_know);
		mbtnIKnow.setOnClickListener(this);
		
		mllTakePhoto = (LinearLayout)findViewById(R.id.ll_take_photo);
		mllTakePhoto.setOnClickListener(this);
		
		mrlSubmitInfo = (RelativeLayout)findViewById(R.id.rl_submit_info);
		mrlSubmitInfo.setOnClickListener(this);
		
		// The overlay is hidden only when the slide-out ends, so the animation stays visible
		// before the sheet disappears.
		mAnimIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
		mAnimOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
		mAnimOut.setAnimationListener(new Animation.AnimationListener() 
		{
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				mrlPhotoSelect.setVisibility(View.GONE);
			}
		});
		mHttpLoader = new PcenterLoader(this, null);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
		
		// Makes the example and take-photo areas square by giving each a height equal to its
		// measured width. This runs on each focus change, when widths are already laid out.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mllExample.getLayoutParams();
		params.height = mllExample.getWidth();
		mllExample.setLayoutParams(params);
		
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mllTakePhoto.getLayoutParams();
		params1.height = mllTakePhoto.getWidth();
		mllTakePhoto.setLayoutParams(params1);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.ll_take_photo:
				openTakePhotoDialog();
				break;
			
			case R.id.layout_take_photo:
				// The camera writes the full-size image to the temp uri given as EXTRA_OUTPUT, and
				// the crop step later reads it from mSrcImgUri.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				mSrcImgUri = Utils.generate_temp_uri();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mSrcImgUri);
				startActivityForResult(intent, TAKE_BIG_PICTURE);
				
				// The overlay is hidden at once, without the slide-out animation.
				mrlPhotoSelect.setVisibility(View.GONE);
				break;
			
			case R.id.layout_from_local:
				Intent intent1 = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent1, CHOOSE_BIG_PICTURE);
				mrlPhotoSelect.setVisibility(View.GONE);
				break;
				
			case R.id.layout_cancel:
				mllBottomSelectHeader.startAnimation(mAnimOut);
				break;
				
			case R.id.btn_know:
				mllUploadSuccess.setVisibility(View.GONE);
				// Closes the earlier input screen as well, so the user leaves the whole flow.
				ActivityManager.getInstance().finishActivity(ActivityInputIDCard.class);
				finish();
				break;
				
			case R.id.rl_submit_info:
				submit_user_info(v);
				break;
				
			case R.id.rl_back:
				back(false, null);
				break;
				
			default:
				// Any other click dismisses the sheet with animation and hides the success dialog.
				mllBottomSelectHeader.startAnimation(mAnimOut);
				mllUploadSuccess.setVisibility(View.GONE);
				break;
		}
	}
	
	private void submit_user_info(final View v)
	{
		// The button stays disabled until every path of the flow either re-enables it or reaches
		// onFinished.
		if(mResultImgUri == null)
		{
			MyToast.showToast(this, "请上传手持证件照", Toast.LENGTH_SHORT);
			return;
		}
		v.setEnabled(false);
		// These are cleared on every attempt so leftovers from an earlier attempt cannot trigger
		// an early submit.
		mIdFaceImageURL = null;
		mIdBackImageURL = null;
		mIdFaceWithUserImageURL = null;
		
		int id_face_image_update = 0;
		int id_back_image_update = 0;
		int id_face_with_user_image_update = 0;
		
		// Only images that differ from the stored ones are uploaded again
		UserInfo userInfo = LocalConfig.getUserInfo();
		if(userInfo.idFaceImageURL != null && userInfo.idFaceImageURL.equals(mUserInfo.idFaceImageURL))
		{
			mIdFaceImageURL = userInfo.idFaceImageURL;
		}
		else
		{
			id_face_image_update = 1;
		}
		
		if(userInfo.idBackImageURL != null && userInfo.idBackImageURL.equals(mUserInfo.idBackImageURL))
		{
			mIdBackImageURL = userInfo.idBackImageURL;
		}
		else
		{
			id_back_image_update = 1;
		}
				
		// Compares the stored URL against the path of the current result uri. A photo restored in
		// onCreate came from that stored URL.
		if(userInfo.idFaceWithUserImageURL != null && userInfo.idFaceWithUserImageURL.equals(mResultImgUri.getPath()))
		{
			mIdFaceWithUserImageURL = userInfo.idFaceWithUserImageURL;
		}
		else
		{
			id_face_with_user_image_update = 1;
		}
		
		// Uploads run in parallel. For example, if the face and back images are unchanged but a
		// new handheld photo was cropped, only one upload starts, and its success completes the
		// third field and submits.
		if(id_face_image_update == 1)
		{
			uploadIdFaceImage(mUserInfo.idFaceImageURL, v, ID_FACE_IMAGE);
		}
		
		if(id_back_image_update == 1)
		{
			uploadIdFaceImage(mUserInfo.idBackImageURL, v, ID_BACK_IMAGE);
		}
		
		if(id_face_with_user_image_update == 1)
		{
			uploadIdFaceImage(mResultImgUri.getPath(), v, ID_FACE_IMAGE_WITH_USER);
		}
		
		// If nothing changed, no upload callback will fire, so the submit must be made here.
		if(id_face_with_user_image_update == 0 && id_face_image_update == 0 && id_back_image_update == 0)
		{
			submitIDInfo(v);
		}
	}
	
	private void submitIDInfo(final View v)
	{
		// Sends the name, ID number and the three image paths gathered above.
		mHttpLoader.confirmRealname(mUserInfo.trueName, mUserInfo.IDNumber, mIdFaceImageURL, mIdBackImageURL, mIdFaceWithUserImageURL, 
				new BaseHttpLoader.CallBack2<BaseResponse>(){

					@Override
					public void onSuccess(BaseResponse baseResponse) {
						// Storing the new paths locally makes the next submit treat these images
						// as unchanged and skip their uploads.
						UserInfo userInfo = LocalConfig.getUserInfo();
						userInfo.certificationStatus = 1;
						userInfo.IDNumber = mUserInfo.IDNumber;
						userInfo.idFaceImageURL = mIdFaceImageURL;
						userInfo.idBackImageURL = mIdBackImageURL;
						userInfo.idFaceWithUserImageURL = mIdFaceWithUserImageURL;
						
						LocalConfig.setUserInfo(userInfo);
						mllUploadSuccess.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFailed(BaseResponse baseResponse) {
						Toast.makeText(ActivitySubmitIDCardInfo.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinished() {
						// Re-enables the submit button whether the request succeeded or failed.
						v.setEnabled(true);
					}
		});
	}
	
	private void openTakePhotoDialog()
	{
		mrlPhotoSelect.setVisibility(View.VISIBLE);
		// Clears any running animation on the sheet before sliding it in.
		mllBottomSelectHeader.clearAnimation();
		mllBottomSelectHeader.startAnimation(mAnimIn);
	}
	
	private void uploadIdFaceImage(String imgPath, final View v, final int imageType)
	{
		new TaskHttpPost(this, null, imgPath, null, new PostCallBack()
		{
			@Override
			public void onSuccess(String jsonString) 
			{
				// A null response re-enables the button without any message.
				if(jsonString != null)
				{
					try {
						JSONObject js = new JSONObject(jsonString);
						// Success needs returnCode 0 and a "path" field; any other response shows
						// an upload failure and re-enables the button.
						if(js.getInt("returnCode") == 0)
						{
							if(!js.has("path"))
							{
								Toast.makeText(ActivitySubmitIDCardInfo.this, "上传图片失败", Toast.LENGTH_LONG).show();
								v.setEnabled(true);
							}
							else
							{
								if(imageType == ID_FACE_IMAGE)
								{
									mIdFaceImageURL = js.getString("path");
								}
								else if(imageType == ID_BACK_IMAGE)
								{
									mIdBackImageURL = js.getString("path");
								}
								else
								{
									mIdFaceWithUserImageURL = js.getString("path");
								}
								
								// Submit once all three image paths are known
								if(mIdFaceImageURL != null && mIdBackImageURL != null && mIdFaceWithUserImageURL != null)
								{
									submitIDInfo(v);
								}
							}
						}
						else
						{
							Toast.makeText(ActivitySubmitIDCardInfo.this, "上传图片失败", Toast.LENGTH_LONG).show();
							v.setEnabled(true);
						}
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
						Toast.makeText(ActivitySubmitIDCardInfo.this, "上传图片失败", Toast.LENGTH_LONG).show();
						v.setEnabled(true);
					}
				}
				else
				{
					v.setEnabled(true);
				}
			}
		}).execute();
	}
	
	private void cropImageUri(Uri uri, int requestCode) 
	{
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		// The aspect ratio comes from Utils.getRateOfHW, while the output size is fixed at 600 by
		// 600.
		intent.putExtra("aspectY", Utils.getRateOfHW(this));
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("scale", true);
		
		String path = uri.getPath();
		path = Utils.getPhotoPath(path);
		// The crop output goes to the source path plus "_face.jpg". mCropImgUri is set before
		// cropping because return-data is false, so the CROP result carries no image and the file
		// is read from here. It becomes mResultImgUri only when the crop succeeds.
		File file = new File(path + "_face.jpg");
		mCropImgUri = Utils.generate_compatible_uri(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImgUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed results are ignored, so any earlier photo stays selected.
		if (resultCode != RESULT_OK) 
		{
			return;
		}
		switch (requestCode)
		{
			case TAKE_BIG_PICTURE:
				cropImageUri(mSrcImgUri, CROP_BIG_PICTURE);
				break;
			
			case CHOOSE_BIG_PICTURE:
				if(data == null)
					return;
				
				// Gallery results may be content uris whose path is not a real file, which is why
				// the file check follows.
				mSrcImgUri = data.getData();
				if(mSrcImgUri != null)
				{
					String fileName = mSrcImgUri.getPath();
					File file = new File(fileName);
					if(!file.exists())
					{
						// Resolve the content uri to a real file path
						String[] proj = {MediaStore.Images.Media.DATA};
						Cursor cursor = getContentResolver().query(mSrcImgUri, proj,null,null,null);
						String path = null;
						if(cursor != null)
						{
							try {
								if(cursor.moveToFirst())
								{
									int idx = cursor.getColumnIndex(proj[0]);
									if(idx >= 0)
										path = cursor.getString(idx);
								}
							} finally {
								cursor.close();
							}
						}
						// If no file path can be resolved, cropping is skipped and the selection
						// is dropped.
						if(path == null)
							break;
						file = new File(path);
						mSrcImgUri = Utils.generate_compatible_uri(file);
					}
					cropImageUri(mSrcImgUri, CROP_BIG_PICTURE);
				}
				break;
				
			case CROP_BIG_PICTURE:
				// Only reached with RESULT_OK, so the file at mCropImgUri is taken as the cropped
				// image.
				if(mCropImgUri != null)
				{
					mResultImgUri = mCropImgUri;
					Utils.showImage(mivPhoto, mResultImgUri.getPath(), R.drawable.icon_add_id_image);
				}
				break;			
		}
	}
	
	/**
	 * With false, finishes with RESULT_OK and no data. With true, finishes with RESULT_CANCELED
	 * and the given data.
	 */
	private void back(boolean isHasResult, Intent data)
	{
		if(isHasResult)
		{
			setResult(RESULT_CANCELED, data);
			finish();
		}
		else	
		{
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(mllUploadSuccess.getVisibility() == View.VISIBLE)
			{
				return true;
			}
			
			// Back otherwise finishes with RESULT_OK, the same as the back bar.
			back(false, null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
}
