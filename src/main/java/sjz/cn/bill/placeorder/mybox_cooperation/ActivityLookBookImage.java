/*
 * Shows a remote image, passed as a url intent extra, in a LargeImageView that can pan a tall
 * picture, and lets the user save it. Glide downloads the image to a file. That file feeds both
 * the view, which decodes it through FileBitmapDecoderFactory, and a full-size Bitmap kept in
 * mBitmap, which onClickDownload saves. The progress view is shown before the request and hidden
 * on ready, failure or clear.
 */
package sjz.cn.bill.placeorder.mybox_cooperation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.shizhefei.view.largeimage.LargeImageView;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

import java.io.File;

import sjz.cn.bill.placeorder.BaseActivity;
import sjz.cn.bill.placeorder.R;
import sjz.cn.bill.placeorder.common.BitmapUtils;
import sjz.cn.bill.placeorder.common.Utils;

public class ActivityLookBookImage extends BaseActivity {
    LargeImageView ivLongImage;
    View mProgress;
    Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_load_longimage);
        this.ivLongImage = (LargeImageView) findViewById(R.id.iv_long_img);
        this.mProgress = findViewById(R.id.v_pg);
        String url = getIntent().getStringExtra("url");
        // Without the url extra no request is made and the image view stays empty.
        if (url != null) {
            loadImage(Utils.getAbsoluteURL(url));
        }
    }

    private void loadImage(String url) {
        this.mProgress.setVisibility(View.VISIBLE);
        // downloadOnly hands back the cached file rather than a decoded image, so the same file
        // can go both to the region decoder and to BitmapFactory.
        Glide.with(this).load(url).downloadOnly(new CustomTarget<File>() {
            @Override
            public void onResourceReady(File file, Transition<? super File> transition) {
                // A sample size of 1 decodes at full resolution, so a very tall image yields a
                // large bitmap. If decoding fails, decodeFile returns null, mBitmap stays null and
                // saving is skipped.
                ActivityLookBookImage.this.mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), ActivityLookBookImage.this.getBitmapOption(1));
                ActivityLookBookImage.this.ivLongImage.setImage(new FileBitmapDecoderFactory(file));
                ActivityLookBookImage.this.mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(Drawable drawable) {
                ActivityLookBookImage.this.mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadCleared(Drawable drawable) {
                ActivityLookBookImage.this.mProgress.setVisibility(View.GONE);
            }
        });
    }

    private BitmapFactory.Options getBitmapOption(int sampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = sampleSize;
        return options;
    }

    public void onClickBack(View view) {
        finish();
    }

    public void onClickDownload(View view) {
        // Download does nothing until the file has been decoded, and a repeat tap that
        // Utils.isFastClick flags within 2000 ms is dropped.
        if (Utils.isFastClick(2000L) || this.mBitmap == null) {
            return;
        }
        BitmapUtils.saveBitmap(this, this.mBitmap);
    }
}
