// Stand-in for Umeng share's UMImage (com.umeng.socialize.media): an image given by a drawable
// resource or by a URL.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UMImage {
    private final Context context;
    private final int resId;
    private final String url;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.context = context;
        this.resId = 0;
        this.url = url;
    }

    /** The image's URL, or null for a resource image. */
    public String getUrl() {
        return url;
    }

    /** Decodes a resource image; null for a URL image. */
    public Bitmap toBitmap() {
        return resId != 0 ? BitmapFactory.decodeResource(context.getResources(), resId) : null;
    }
}
