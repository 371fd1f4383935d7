/*
 * Copies a string to the system clipboard as plain text and toasts whether it succeeded.
 */
package sjz.cn.bill.placeorder.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {
    public static void copyText(Context context, String copy) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService can return null; then nothing is copied and the failure toast is shown.
        if(cm == null){
            MyToast.showToast("复制失败");
        }else {
            ClipData mClipData = ClipData.newPlainText("label", copy);
            cm.setPrimaryClip(mClipData);
            MyToast.showToast("复制成功");
        }

    }
}
