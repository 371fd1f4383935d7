/*
 * TextureView subclass with no added behaviour: its three constructors pass straight to
 * TextureView, so it can be created in code or inflated from XML, with or without a default style
 * attribute.
 */
package sjz.cn.bill.placeorder.scan_qrcode.custom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 相机预览显示容器, 交给扫码对象 MPScanner.setDisplayView 使用
 */
public class APTextureView extends TextureView {

    public APTextureView(Context context) {
        super(context);
    }

    public APTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public APTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
