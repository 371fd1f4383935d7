/*
 * Lays out a picture with a logo frame stretched over it, tying the box height to its width
 * through the ratio published by CameraLogoActivity. init builds both image views and scales the
 * vertical padding by that ratio. onMeasure then fixes the height, and onDraw sizes the two images
 * to the same padded area. Callers fill the picture through getImageView and can change the
 * overlay through getMaskImageView.
 */
package sjz.cn.bill.placeorder.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.ccamera.CameraLogoActivity;

/**
 * 高度按宽度乘以高宽比计算的图片框，图片上叠加logo框
 */

public class RelativeLayoutFSBoxImage extends RelativeLayout {

    /**
     * Read once when the view is built and used only for padding; measuring and drawing read
     * CameraLogoActivity.mwhRatio again each time.
     */
    private float mImageRatio = CameraLogoActivity.mwhRatio;
    // 内部控件
    private ImageView ivImage;
    private ImageView ivMaskLogoImage;

    public RelativeLayoutFSBoxImage(Context context) {
        super(context);
        init(context);
    }

    public RelativeLayoutFSBoxImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RelativeLayoutFSBoxImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RelativeLayoutFSBoxImage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        ivImage = new ImageView(context);
        ivMaskLogoImage = new ImageView(context);
        ivMaskLogoImage.setImageResource(R.drawable.logo_orange_frame);
        // 添加子控件
        addView(ivImage);
        // Added after the picture so the logo frame is drawn on top of it.
        addView(ivMaskLogoImage);
        int padding = getPaddingLeft();
        // Horizontal padding keeps the left value and vertical padding is scaled by the ratio: a
        // padding of 20 at a ratio of 0.75 gives 15 above and below.
        setPadding(padding, (int) (padding * mImageRatio), padding, (int) (padding * mImageRatio));
        setBackgroundResource(R.drawable.shape_orange_r8);

    }

    /**
     * 重写onMeasure
     *
     * @see RelativeLayoutFSBoxImage#onDraw(Canvas)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height follows width: a width of 1000 at a ratio of 0.75 gives an exact height of 750,
        // whatever height the parent offered.
        int height = (int) (width * CameraLogoActivity.mwhRatio);
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * 设置子控件高宽比
     *
     * @see RelativeLayoutFSBoxImage#onMeasure(int, int)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LayoutParams layoutParams = (LayoutParams) ivImage.getLayoutParams();
        // Both images share one LayoutParams object, so they get the same size: a width of 1000
        // with 20 padding on each side gives 960 wide and 720 high at ratio 0.75.
        layoutParams.width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        layoutParams.height = (int) (layoutParams.width * CameraLogoActivity.mwhRatio);
        ivImage.setLayoutParams(layoutParams);
        ivMaskLogoImage.setLayoutParams(layoutParams);
        // The picture is cropped to fill the box while the frame is stretched to it, so the
        // frame's edges match the box whatever the picture's shape.
        ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivMaskLogoImage.setScaleType(ImageView.ScaleType.FIT_XY);

    }

    public ImageView getImageView() {
        return ivImage;
    }

    public ImageView getMaskImageView() {
        return ivMaskLogoImage;
    }
}
