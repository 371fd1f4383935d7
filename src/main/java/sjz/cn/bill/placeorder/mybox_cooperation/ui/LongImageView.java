/*
 * Shows a tall image at the view's width and lets the user drag or fling it vertically, decoding
 * only the visible band of the image on each draw. setImg opens a BitmapRegionDecoder on the
 * stream and records the image size. onMeasure then derives mScale and the first band in mRect,
 * and onDraw decodes that band and scales it to fit the view. Touches go through the
 * GestureDetector: onScroll shifts and clamps mRect directly, while onFling starts mScroller and
 * computeScroll copies its position into mRect. setImg must be called before the first draw, or
 * onDraw throws.
 */
package sjz.cn.bill.placeorder.mybox_cooperation.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.io.IOException;
import java.io.InputStream;

public class LongImageView extends View implements View.OnTouchListener, GestureDetector.OnGestureListener
{
	private Context mContext;

	public LongImageView(Context context) {
		this(context, null);
	}

	public LongImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LongImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	private Rect mRect;//截取图片的区域
	private BitmapRegionDecoder mBitDecoder;//图片区域解码器
	private int mImageWidth;//图片的宽与高
	private int mImageHeight;
	private int mViewWidth;//控件的宽与高
	private int mViewHeight;
	private float mScale;//放大比例
	/**
	 * The last decoded band is handed back to the decoder as inBitmap, so the next band can reuse
	 * its memory instead of allocating a new bitmap each draw.
	 */
	private Bitmap mBitmap;
	private Scroller mScroller;
	private GestureDetector mGestureDetector;
	/**
	 * These decode options are shared by every onDraw call; setImg sets their bitmap config and
	 * mutability.
	 */
	private BitmapFactory.Options mOptions;
	
	private void init(){
		mScroller = new Scroller(mContext);
		mGestureDetector = new GestureDetector(mContext, this);
		
		mOptions = new BitmapFactory.Options();

		mRect = new Rect();

		setOnTouchListener(this);
	}
	
	/**
	 * 传入输入流
	 * @param is
	 */
	public void setImg(InputStream is){
		if (is == null) {
			return;
		}
		
		try {
			mBitDecoder = BitmapRegionDecoder.newInstance(is, false);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		mOptions.inJustDecodeBounds = true;//只加载头信息
		if (mBitDecoder != null) {
			mImageWidth = mBitDecoder.getWidth();
			mImageHeight = mBitDecoder.getHeight();
		}
		
		mOptions.inMutable = true;
		mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		mOptions.inJustDecodeBounds = false;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		mViewWidth = getMeasuredWidth();
		mViewHeight = getMeasuredHeight();
		
		mRect.left = 0;
		mRect.top = 0;
		mRect.right = mImageWidth;//将图片的宽高等比例缩放到和控件一样的大小
		
		// This is image pixels per view pixel. For example, a 1080-wide image in a 540-wide view
		// gives mScale 2, so an 800-high view needs a band 1600 image pixels tall.
		mScale = mImageWidth / (float)mViewWidth;
		mRect.bottom = (int) (mViewHeight * mScale);
		
		// When the image is no wider than the view, the band is just the view height in image
		// pixels, not the scaled height.
		if(mScale <= 1){
			mRect.bottom = mViewHeight;
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		if (mBitDecoder == null) {
			throw new RuntimeException("请先设置图片");
		}
		
		//设置解码模式
		mOptions.inBitmap = mBitmap;
		//加载指定区域
		mBitmap = mBitDecoder.decodeRegion(mRect, mOptions);
		// Scaling by 1/mScale shrinks the band back to view size; with mScale 2, the 1080x1600
		// band is drawn at 540x800.
		Matrix m = new Matrix();
		m.setScale(1 / mScale, 1 / mScale);
		canvas.drawBitmap(mBitmap, m, null);
	}

	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent arg0)
	{
		// A new touch halts a running fling so the drag takes over. Returning true lets the
		// detector keep receiving the rest of the gesture.
		if (mScroller != null && !mScroller.isFinished()) {
			mScroller.forceFinished(true);
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent arg0)
	{
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float distanceX,
	                        float distanceY)
	{
		//移动图片 左，上，右，下
		mRect.offset(0, (int) distanceY);
		//图片上下边界检测
		//移动下边界时
		if (mRect.bottom > mImageHeight) {
			// When the drag pushes past the image bottom, the band is pinned so its bottom edge
			// meets the image end and its height stays mViewHeight * mScale.
			mRect.bottom = mImageHeight;
			//对于小图的特殊处理 当缩放比例值为1时
			if (mScale == 1) {
				mRect.bottom = mViewHeight;
			}
			mRect.top = mImageHeight - (int) (mViewHeight * mScale);
		}
		
		//移动上边界时
		if (mRect.top < 0) {
			// Past the top, the band is reset to start at row 0 with its normal height.
			mRect.top = 0;
			mRect.bottom = (int) (mViewHeight * mScale);
		}
		// Redraw so that onDraw decodes the moved band.
		invalidate();
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0)
	{

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0)
	{
		return false;
	}

	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,final float velocityY)
	{

		// X range is 0..0, so flings are vertical only. Y is limited to 0..imageHeight -
		// viewHeight*mScale. velocityY is negated because an upward swipe moves the band down the
		// image.
		mScroller.fling(0, mRect.top, (int) velocityX, - (int) velocityY, 0, 0, 0, mImageHeight - (int)(mViewHeight * mScale));
		return false;
	}

	@Override
	public void computeScroll()
	{
		super.computeScroll();
		if (mScroller == null) {
			return;
		}
		
		if (mScroller.computeScrollOffset()) {
			// While a fling runs, the band top follows the scroller and the band height stays
			// mViewHeight * mScale.
			mRect.top = mScroller.getCurrY();
			mRect.bottom = mScroller.getCurrY() + (int) (mViewHeight * mScale);
			invalidate();
		}
	}
}
