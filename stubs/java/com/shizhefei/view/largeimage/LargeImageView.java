// Stand-in for LargeImageView (com.shizhefei.view.largeimage), which Maven Central does not serve:
// shows a tall image scaled to the view's width, scrolled vertically, decoding only the visible band.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

import java.io.IOException;

public class LargeImageView extends View {
    private BitmapRegionDecoder mDecoder;
    private int mImageWidth;
    private int mImageHeight;
    private float mScrollY;
    private final GestureDetector mGestureDetector;
    private final Rect mSourceRect = new Rect();
    private final Rect mDestRect = new Rect();

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollImageBy(distanceY);
                return true;
            }
        });
    }

    /**
     * Only the file-factory form exists here; the library also accepts bitmaps, drawables and
     * resource ids.
     */
    public void setImage(FileBitmapDecoderFactory factory) {
        if (mDecoder != null) {
            mDecoder.recycle();
            mDecoder = null;
        }
        int[] info = factory.getImageInfo();
        mImageWidth = info[0];
        mImageHeight = info[1];
        mScrollY = 0;
        try {
            mDecoder = factory.made();
        } catch (IOException e) {
            mDecoder = null;
        }
        invalidate();
    }

    /** Image pixels per view pixel when the image fills the view's width. */
    private float imageScale() {
        return getWidth() > 0 && mImageWidth > 0 ? (float) mImageWidth / getWidth() : 1f;
    }

    private void scrollImageBy(float dy) {
        float scaledHeight = mImageHeight / imageScale();
        float max = Math.max(0, scaledHeight - getHeight());
        mScrollY = Math.max(0, Math.min(max, mScrollY + dy));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDecoder == null || mImageWidth <= 0 || mImageHeight <= 0 || getWidth() <= 0) {
            return;
        }
        float scale = imageScale();
        int top = (int) (mScrollY * scale);
        int bottom = Math.min(mImageHeight, (int) ((mScrollY + getHeight()) * scale));
        if (bottom <= top) {
            return;
        }
        mSourceRect.set(0, top, mImageWidth, bottom);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (scale / (options.inSampleSize * 2) >= 1) {
            options.inSampleSize *= 2;
        }
        // The whole visible band is decoded again on every draw, on the UI thread; the library
        // decodes tiles in the background and caches them.
        Bitmap band = mDecoder.decodeRegion(mSourceRect, options);
        if (band == null) {
            return;
        }
        mDestRect.set(0, 0, getWidth(), (int) ((bottom - top) / scale));
        canvas.drawBitmap(band, null, mDestRect, null);
        band.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDecoder != null) {
            mDecoder.recycle();
            mDecoder = null;
        }
    }
}
