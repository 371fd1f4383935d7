/*
 * Overlays the QR-scanning camera view with a finder frame, an animated scan ray, a torch button,
 * two hint lines and a local-picture button, all inflated from one layout. The host drives it:
 * onStartScan and onStopScan run the ray animation, setHint and setBlockHint change the text, and
 * getScanRect converts the ray view's on-screen bounds into a crop rectangle in camera preview
 * coordinates. Taps on the torch and picture icons go to the TopViewCallback set with
 * setTopViewCallback, which does the actual work and reports the torch state back for display.
 */
package sjz.cn.bill.placeorder.scan_qrcode.widget.ma;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.Utils;
import sjz.cn.bill.placeorder.scan_qrcode.widget.ScaleFinderView;
import sjz.cn.bill.placeorder.scan_qrcode.widget.ScanRayView;
import sjz.cn.bill.placeorder.scan_qrcode.widget.TorchView;

/**
 * Registers itself as TorchView's listener so torch taps arrive at onTorchStateSwitch.
 */
public class ToolScanTopView extends RelativeLayout implements IOnMaSDKDecodeInfo, TorchView.OnTorchClickListener {
    public static final String TAG = "ToolScanTopView";
    private ScaleFinderView scaleFinderView;
    private ScanRayView scanRayView;
    private TorchView torchView;
    private TextView mtvHint;
    private TextView mtvBlockHint;

    private ImageView mivPic;

    public ImageView getMivPic()
    {
        return mivPic;
    }

    public ToolScanTopView(Context context) {
        this(context, null);
    }

    public ToolScanTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here, so every construction path, from code or from XML,
     * inflates the layout through init.
     */
    public ToolScanTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot is true, so the layout's children become children of this RelativeLayout
        // and the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.view_ma_tool_top, this, true);

        scaleFinderView = (ScaleFinderView) this.findViewById(R.id.scale_finder_view);
        scanRayView = (ScanRayView) this.findViewById(R.id.scan_ray_view);
        // The ray view is paired with the finder view here, during construction and so before any
        // onStartScan call.
        scanRayView.setFinderView(scaleFinderView);
        torchView = (TorchView) findViewById(R.id.torch_view);
        torchView.setOnTorchClickListener(this);

        mtvHint = findViewById(R.id.txt_qr_barcode_tip);
        mtvBlockHint = findViewById(R.id.txt_qr_barcode_tip_down);

        mivPic = findViewById(R.id.iv_local_pic);
        mivPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker callback runs only if a callback has been set and
                // Utils.isFastClick(2000L) returns false; otherwise the tap is dropped.
                if(topViewCallback != null && Utils.isFastClick(2000L) == false) {
                    topViewCallback.getLocalPic(v);
                }
            }
        });
    }

    public void setLocalPicVisible(boolean show)
    {
        // GONE rather than INVISIBLE, so a hidden icon takes no space in the layout.
        mivPic.setVisibility(show ? VISIBLE : GONE);
    }

    public void setHint(CharSequence text) {
        mtvHint.setText(text);
    }

    public void setBlockHint(String text) {
        mtvBlockHint.setText(text);
    }

    // 开始扫描动画
    public void onStartScan() {
        scanRayView.startScaleAnimation();
    }

    // 停止扫描动画
    public void onStopScan() {
        scanRayView.stopScaleAnimation();
    }

    public float getCropWidth() {
        // Example: a ray view 500 px wide gives 550.0; before layout the width is 0, so the result
        // is 0.
        float width = scanRayView.getWidth();
        // 在 scanRayView 宽度基础上外扩 10%
        return width * 1.1f;
    }

    @Override
    public void onGetAvgGray(int arg0) {

    }

    @Override
    public void onGetMaPosition(int i, int i1, int i2) {

    }

    @Override
    public void onGetMaProportion(float v) {

    }

    @Override
    public void onGetMaProportionAndSource(float v, int i) {

    }

    @Override
    public void onGetRecognizeStage(int result) {

    }

    @Override
    public void onGetWhetherFrameBlur(float v, float v1, boolean b) {

    }

    @Override
    public void onGetWhetherFrameBlurSVM(boolean b, long l, long l1) {

    }

    @Override
    public void onLostMaPosition() {

    }

    /**
     * Returns null when camera is null, when the preview size is null, or when any exception is
     * thrown while reading parameters or building the rectangle; maxCropWidth and maxCropHeight
     * are the screen-side sizes the preview's height and width are scaled against.
     */
    public Rect getScanRect(Camera camera, int maxCropWidth, int maxCropHeight) {
        if(camera == null) {
            return null;
        }

        Rect rect = null;

        // 1.计算出扫描框在view中的位置
        final int[] onScreenLocation = new int[2];
        scanRayView.getLocationOnScreen(onScreenLocation);
        final Rect scanWindow = new Rect(onScreenLocation[0], onScreenLocation[1], onScreenLocation[0] + scanRayView.getWidth(), onScreenLocation[1] + scanRayView.getHeight());
        //稍微放大裁剪范围 5%
        try {
            // 2.计算出扫描框在Camera内容采集时的位置
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            if (previewSize == null) {
                return rect;
            }
            // Preview height pairs with the crop width and preview width with the crop height;
            // below, screen top and bottom become the rect's left and right while screen left and
            // right become its top and bottom.
            double widthRatio = (double) previewSize.height / maxCropWidth;
            double heightRatio = (double) previewSize.width / maxCropHeight;
            // Five percent of the ray view's size is added on each side, e.g. a 500 x 500 view
            // gets 25 px margins.
            int widthExt = (int) (scanRayView.getWidth() * 0.05);
            int heightExt = (int) (scanRayView.getHeight() * 0.05);

            Rect previewFrameRect = new Rect((int) ((scanWindow.top - heightExt) * heightRatio), (int) ((scanWindow.left - widthExt) * widthRatio), (int) ((scanWindow.bottom + heightExt) * heightRatio), (int) ((scanWindow.right + widthExt) * widthRatio));
            //兼容处理取景框超过预览尺寸
            previewFrameRect = new Rect(previewFrameRect.left < 0 ? 0 : previewFrameRect.left,
                    previewFrameRect.top < 0 ? 0 : previewFrameRect.top,
                    previewFrameRect.width() > previewSize.width ? previewSize.width : previewFrameRect.width(),
                    previewFrameRect.height() > previewSize.height ? previewSize.height : previewFrameRect.height());
            //按 4 对齐处理
            previewFrameRect = new Rect(previewFrameRect.left / 4 * 4, previewFrameRect.top / 4 * 4, previewFrameRect.right / 4 * 4, previewFrameRect.bottom / 4 * 4);

            // Both values take the larger of right and bottom, so the crop is square.
            int croppedWidth = Math.max(previewFrameRect.right, previewFrameRect.bottom);
            int croppedHeight = Math.max(previewFrameRect.right, previewFrameRect.bottom);

            // Half the difference between right and bottom, rounded down to a multiple of 4,
            // shifts back the start of the shorter side. Example: right 400 and bottom 300 give
            // 100 / 8 * 4 = 48, so the result is (left, top - 48, 400, 400).
            int diff = Math.abs(previewFrameRect.right - previewFrameRect.bottom) / 8 * 4;
            if (previewFrameRect.right > previewFrameRect.bottom) {
                rect = new Rect(previewFrameRect.left, previewFrameRect.top - diff, croppedWidth, croppedHeight);
            } else {
                rect = new Rect(previewFrameRect.left - diff, previewFrameRect.top, croppedWidth, croppedHeight);
            }

        }catch (Exception e) {

        }

        return rect;
    }


    protected TopViewCallback topViewCallback;

    public void setTopViewCallback(TopViewCallback topViewCallback) {
        this.topViewCallback = topViewCallback;
    }

    @Override
    public void onTorchStateSwitch() {
        // Nothing happens without a callback; otherwise turnTorch switches the light and its
        // return value is shown as the new torch state.
        if(null != topViewCallback){
            onTorchState(topViewCallback.turnTorch());
        }

    }

    /*
     * 显示闪光灯开关状态
     */
    private void onTorchState(boolean isOpen) {
        if(null != torchView){
            torchView.showTorchState(isOpen);
        }
    }

    /**
     * From this view, getLocalPic is called on a picture-icon tap and turnTorch on a torch tap; no
     * other method of the interface is called in this class.
     */
    public interface TopViewCallback {
        void scanSuccess();
        void getLocalPic(View view);
        boolean turnTorch();
        void turnEnvDetection(boolean isOpen);
        void stopPreview(boolean isReset);
        void startPreview();
        void clearSurface();
    }
}
