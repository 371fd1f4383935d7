/*
 * Source-only annotation that limits an int to the listed NotificationSocketListener status
 * constants, checked by lint wherever it is applied.
 */
package sjz.cn.bill.placeorder.network.websocket;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({
        NotificationSocketListener.SOCKECT_STATUS_OPEN,
        NotificationSocketListener.SOCKECT_STATUS_FAIED,
})
@interface SOCKECTSTATUS {

}
