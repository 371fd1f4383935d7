// Stand-in for Umeng share's ShareAction (com.umeng.socialize), which Maven Central does not serve.
// Hands the content on to Android's share sheet (ACTION_SEND chooser): a link as text (title,
// description, URL), a resource image as an image stream. The platform's client is preferred when it
// is installed. onStart is called when the sheet opens; UMShareAPI reports the outcome.
package com.umeng.socialize;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Unlike Umeng's ShareAction, which sends an image URL as the picture itself, this stub sends
     * a URL image only as its URL in plain text.
     */
    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        if (web != null) {
            StringBuilder text = new StringBuilder();
            if (!TextUtils.isEmpty(web.getTitle())) {
                text.append(web.getTitle()).append('\n');
                send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            }
            if (!TextUtils.isEmpty(web.getDescription())) {
                text.append(web.getDescription()).append('\n');
            }
            text.append(web.toUrl());
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, text.toString());
        } else if (image != null) {
            Uri stream = null;
            if (image.getUrl() != null) {
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, image.getUrl());
            } else {
                Bitmap bitmap = image.toBitmap();
                String inserted = bitmap == null ? null : MediaStore.Images.Media.insertImage(
                        activity.getContentResolver(), bitmap, "share", null);
                if (inserted == null) {
                    if (listener != null) {
                        listener.onError(platform, new IllegalStateException("image could not be stored for sharing"));
                    }
                    return;
                }
                stream = Uri.parse(inserted);
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, stream);
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            if (listener != null) {
                listener.onError(platform, new IllegalArgumentException("nothing to share"));
            }
            return;
        }
        if (platform != null && UMShareAPI.isPackageInstalled(activity, platform.getClientPackage())) {
            send.setPackage(platform.getClientPackage());
        }
        UMShareAPI api = UMShareAPI.get(activity);
        PendingIntent chosen = api.beginShare(activity, platform, listener);
        Intent chooser = Intent.createChooser(send, "分享到", chosen.getIntentSender());
        if (listener != null) {
            listener.onStart(platform);
        }
        activity.startActivityForResult(chooser, UMShareAPI.REQUEST_CODE_SHARE);
    }
}
