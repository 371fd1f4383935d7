/*
 * Shows and edits one mark. The start methods put a page type and a VectorBean into the intent,
 * and setViewModel builds the view model from them. onCreate then wires a three-column photo grid,
 * text watchers and LiveData observers before initPage runs. The view model calls back through
 * onUiCallBack to redraw the grid, start drags, open images, add photos or finish. Photos travel
 * from the camera to the crop screen to the view model through onActivityResult, using the files
 * takePhoto creates, and any successful child result is passed back to this page's caller as
 * RESULT_OK.
 */
package sjz.cn.bill.placeorder.vectormark.vectordetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Collections;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.MyToast;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.common.photo_util.PhotoUtil;
import sjz.cn.bill.placeorder.databinding.VectorDetailActivityBinding;
import sjz.cn.bill.placeorder.map.ActivityNavi;
import sjz.cn.bill.placeorder.scan_qrcode.tool.ToolsCaptureActivity;
import sjz.cn.bill.placeorder.ui.RelativeLayoutRemark;
import sjz.cn.bill.placeorder.vectormark.vectordetail.model.VectorBean;
import sjz.cn.bill.placeorder.vectormark.vectordetail.piclist.VectorPicAdapter;
import sjz.cn.bill.placeorder.vectormark.vectordetail.piclist.VectorPicItemTouchCallBack;
import sjz.cn.bill.placeorder.vectormark.vectordetail.piclist.VectorPicItemTouchHelper;
import sjz.cn.bill.placeorder.vectormark.vectordetail.utils.PopupWindowPic;

public class ActivityVectorDetail extends BaseActivity<VectorDetailActivityBinding, VectorDetailViewModel>
        implements VectorDetailViewModel.onUiCallBack {

    VectorPicAdapter mAdapter;
    VectorPicItemTouchHelper itemTouchHelper;
    private final int REQUEST_SCAN_CODE = 555; //二维码扫描
    private final int REQUEST_TAKE_PIC = 666; //相机
    private final int REQUEST_CROP_PIC = 777; //裁剪
    /**
     * Both are set by takePhoto: srcFile receives the camera picture and cropFile the cropped
     * output that is later added to the view model.
     */
    File cropFile;
    File srcFile;

    @Override
    protected void setViewModel() {
        Intent intent = getIntent();
        // A missing page_type_data falls back to 1, and page_data is null if the caller put no
        // bean.
        int pageType = intent.getIntExtra("page_type_data", 1);
        VectorBean data = (VectorBean) intent.getSerializableExtra("page_data");
        mActivityViewModel = new VectorDetailViewModel(pageType, data, this);
        mActivityDataBinding.setVecoter(mActivityViewModel);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vector_detail_activity;
    }

    EditText metRemarks;
    RelativeLayoutRemark mrlRemarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new VectorPicAdapter();
        // The adapter is given the view model's listItemViewModels, the same list that onMove
        // reorders below.
        mAdapter.setList(mActivityViewModel.listItemViewModels);
        mActivityDataBinding.rcvPic.setItemAnimator(new DefaultItemAnimator());
        mActivityDataBinding.rcvPic.setLayoutManager(new GridLayoutManager(this, 3));
        mActivityDataBinding.rcvPic.setAdapter(mAdapter);

        itemTouchHelper = new VectorPicItemTouchHelper(new VectorPicItemTouchCallBack() {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Dropping onto the add tile is refused, so no photo can take its place.
                if (mActivityViewModel.listItemViewModels.get(target.getAdapterPosition()).isAdd) {
                    return false;
                }
                int from = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();
                // Moves one item by successive adjacent swaps so the others keep their order:
                // dragging from 1 to 3 swaps (1,2) then (2,3), which leaves the dragged item at 3
                // and shifts the old items at 2 and 3 down to 1 and 2.
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(mActivityViewModel.listItemViewModels, i, i + 1);
                    }
                } else {
                    for (int i = from; i > to; i--) {
                        Collections.swap(mActivityViewModel.listItemViewModels, i, i - 1);
                    }
                }
                // Positions held by the item view models are renumbered to match the new list
                // order before the adapter animates the move.
                mActivityViewModel.resetItemViewModelPosition();
                mAdapter.notifyItemMoved(from, to);
                return true;
            }
        });
        itemTouchHelper.attachToRecyclerView(mActivityDataBinding.rcvPic);

        mActivityDataBinding.etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                //即时判断输入情况
                mActivityViewModel.checkChanged();
            }
        });
        // Page type 3 disables remark editing here and, further down, gives the switch the unable
        // track drawable.
        mActivityDataBinding.etRemarks.getEditText().setEnabled(mActivityViewModel.pageType.get() != 3);

        mrlRemarks = findViewById(R.id.et_remarks);
        metRemarks = mrlRemarks.getEditText();
        metRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Copies typed remarks into tvRemarks; this also runs when the etRemarks observer
                // below calls setText, since a TextWatcher fires on programmatic changes too.
                mActivityViewModel.tvRemarks.set(editable.toString());
            }
        });
        mActivityViewModel.etRemarks.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                metRemarks.setText(s);
            }
        });
        // True shows vPg, and false removes it from the layout with GONE.
        mActivityViewModel.isShow.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                mActivityDataBinding.vPg.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
            }
        });
        mActivityDataBinding.swbtnWorkApply.setTrackResource(
                mActivityViewModel.pageType.get() == 3 ?
                        R.drawable.selector_track_unable : R.drawable.selector_track);
        // Runs last, after the adapter, drag helper and observers are attached, so whatever it
        // loads reaches them.
        mActivityViewModel.initPage();
    }


    public void OnClickBlank(View view) {
        Utils.hideInputMethod(this, mActivityDataBinding.etName);
        Utils.hideInputMethod(this, mActivityDataBinding.etRemarks.getEditText());
    }

    public void onBack(View view) {
        finish();
    }


    /**
     * onClickEdit calls this with request 999 so the edit page's result returns to
     * onActivityResult; the extra keys must match those read in setViewModel.
     */
    public static void startActivityForResult(Activity context, int requestCode, int pageType, VectorBean data) {
        Intent intent = new Intent(context, ActivityVectorDetail.class);
        intent.putExtra("page_type_data", pageType);
        intent.putExtra("page_data", data);
        context.startActivityForResult(intent, requestCode);
    }


    public static void startActivity(Context context, int pageType, VectorBean data) {
        Intent intent = new Intent(context, ActivityVectorDetail.class);
        intent.putExtra("page_type_data", pageType);
        intent.putExtra("page_data", data);
        context.startActivity(intent);
    }


    /**
     * Once camera permission is granted, opens the scanner, whose text comes back under
     * REQUEST_SCAN_CODE.
     */
    public void OnClickScan(View view) {
        super.checkPermission(mCameraPermission, new CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                Intent intent = new Intent(mBaseContext, ToolsCaptureActivity.class);
                startActivityForResult(intent, REQUEST_SCAN_CODE);
            }

            @Override
            public void onRefuse() {
                Utils.openCameraDialog(mBaseContext);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results fall through every branch; only RESULT_OK is acted on.
        if (requestCode == REQUEST_SCAN_CODE && resultCode == Activity.RESULT_OK) {
            if (data == null) return;
            Bundle bundle = data.getExtras();
            if (bundle == null) return;
            String this_ewm = bundle.getString("extra_string");
            if (TextUtils.isEmpty(this_ewm)) {
                MyToast.showToast("二维码或条形码数据为空");
                return;
            }
            //去掉二维码或条码中可能有的特殊字符
            char[] ch = this_ewm.toCharArray();
            // Rebuilds the scanned text without any char equal to 65279 and keeps all other chars
            // in order; text made only of such chars becomes empty and is still stored.
            StringBuilder buffer = new StringBuilder();
            for (char aCh : ch) {
                if (aCh != 65279) {
                    buffer.append(aCh);
                }
            }
            this_ewm = buffer.toString();
            mActivityViewModel.codeFromScanning.set(this_ewm);
        } else if (requestCode == REQUEST_TAKE_PIC && resultCode == Activity.RESULT_OK) {
            // Both files must come from the takePhoto call that started this camera request; if
            // either is unset, or the crop intent is null, the flow ends without a message.
            if (srcFile == null) return;
            if (cropFile == null) return;
            Intent intent = PhotoUtil.getCropIntent(this, srcFile, cropFile);
            if (intent != null) {
                startActivityForResult(intent, REQUEST_CROP_PIC);
            }
        } else if (requestCode == REQUEST_CROP_PIC && resultCode == Activity.RESULT_OK) {
            // cropFile was handed to the crop intent as its target, so it is the file added; an
            // unset field shows the crop-failed toast.
            if (cropFile != null) {
                mActivityViewModel.add(cropFile);
            } else {
                MyToast.showToast(mBaseContext, "照片裁剪失败");
            }
        } else if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            //更新以后从新查询
            mActivityViewModel.onRefresh();
        }

        // RESULT_OK from any request, scans and photos included, becomes this page's own result,
        // so the caller still sees OK if the page is later left with onBack.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
        }
    }


    /**
     * Opens another instance of this page with page type 2 for the same bean; its OK result
     * reaches the 999 branch above, which reloads through onRefresh.
     */
    public void onClickEdit(View view) {
        ActivityVectorDetail.startActivityForResult(this, 999, 2, mActivityViewModel.data);
    }

    /**
     * A path naming an existing local file is shown directly; anything else is treated as a server
     * path and made absolute with getAbsoluteURL.
     */
    @Override
    public void onShowBigImage(final String imageUrl) {
        super.checkStoragePermission(new CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                if (new File(imageUrl).exists()) {
                    Utils.showBigImage(mBaseContext, imageUrl);
                } else {
                    Utils.showBigImage(mBaseContext, Utils.getAbsoluteURL(imageUrl));
                }
            }

            @Override
            public void onRefuse() {
                Utils.openStorageDialog(ActivityVectorDetail.this);
            }
        });

    }

    /**
     * Camera permission gates takePhoto; if it is refused, openCameraDialog is shown instead.
     */
    @Override
    public void onAddPic() {
        super.checkPermission(mCameraPermission, new CallbackPermissionCheck() {
            @Override
            public void onGrant() {
                takePhoto();
            }

            @Override
            public void onRefuse() {
                Utils.openCameraDialog(mBaseContext);
            }
        });
    }

    /**
     * Redraws every cell, because the adapter is not told which items changed.
     */
    @Override
    public void onRefresh() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reports RESULT_OK before closing, so an opener using request 999 reaches its onRefresh
     * branch.
     */
    @Override
    public void onFinished() {
        setResult(RESULT_OK);
        finish();
    }


    /**
     * findViewHolderForAdapterPosition returns null when the cell at that position is not
     * currently laid out.
     */
    @Override
    public void onDrag(int position) {
        itemTouchHelper.startDrag(
                mActivityDataBinding.rcvPic.findViewHolderForAdapterPosition(position));
    }

    /**
     * Creates both files before the camera starts, because onActivityResult needs them to build
     * the crop intent; each call replaces the previous pair.
     */
    private void takePhoto() {

        srcFile = PhotoUtil.createFile();
        cropFile = PhotoUtil.createOutFile();

        Intent intent = PhotoUtil.getTakePhotoIntent(this, srcFile);
        startActivityForResult(intent, REQUEST_TAKE_PIC);
    }


    public void onClickLocation(View view) {
        Intent intent = new Intent(this, ActivityNavi.class);

        intent.putExtra("page_data", mActivityViewModel.data.getLocation());

        startActivity(intent);
    }

    /**
     * Created on first use in OnShowPic and reused afterwards.
     */
    PopupWindowPic popupWindowPic;

    public void OnShowPic(View view) {
        if (popupWindowPic == null) {
            popupWindowPic = new PopupWindowPic(mBaseContext);
        }
        // setCode runs on every show with the current bean, not only when the popup is first
        // built.
        popupWindowPic.setCode(mActivityViewModel.data);
        popupWindowPic.showAtLocation(mActivityDataBinding.btnConfirm, Gravity.NO_GRAVITY, 0, 10, 1.0f);
    }
}
