package sjz.cn.bill.placeorder;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/**
 * The device's web renderer, as far as the app's screenshot of a page needs it: the page takes the
 * view's size and is as tall as the view at scale 1 (WebView runs no script here and lays nothing out).
 */
@Implements(WebView.class)
public class ShadowShownWebView extends ShadowWebView {
    @RealObject
    private WebView shown;

    @Implementation
    protected void onMeasure(int widthSpec, int heightSpec) {
        ReflectionHelpers.callInstanceMethod(View.class, shown, "setMeasuredDimension",
                ReflectionHelpers.ClassParameter.from(int.class, View.MeasureSpec.getSize(widthSpec)),
                ReflectionHelpers.ClassParameter.from(int.class, View.MeasureSpec.getSize(heightSpec)));
    }

    /** The view takes its frame itself (the renderer that would take it is not here). */
    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return Reflector.reflector(ViewFrame.class, shown).setFrame(left, top, right, bottom);
    }

    @ForType(View.class)
    interface ViewFrame {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }

    @Implementation
    protected int getContentHeight() {
        return shown.getHeight();
    }

    @Implementation
    protected float getScale() {
        return 1f;
    }
}
