/*
 * Fills six view fields of ActivityMyQrCode from the source through the Finder. findRequiredView
 * fails with the given description if a view is missing. The avatar image and the default avatar
 * layout both route debounced clicks to onClickUpdateHeader, and the code image routes its clicks
 * to updateCode. unbind clears the fields, detaches those three listeners and drops the target, so
 * a second call throws.
 */
package sjz.cn.bill.placeorder.personal_center;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;

public class ActivityMyQrCode_ViewBinding<T extends ActivityMyQrCode> implements Unbinder {
  protected T target;

  /**
   * Holds the three clicked views so unbind can detach their listeners.
   */
  private View view2131231151;

  private View view2131231152;

  private View view2131231410;

  public ActivityMyQrCode_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.iv_header, "field 'mivHeader' and method 'onClickUpdateHeader'");
    target.mivHeader = finder.castView(view, R.id.iv_header, "field 'mivHeader'", ImageView.class);
    view2131231152 = view;
    // DebouncingOnClickListener ignores clicks that come too soon after one another, so quick
    // repeat taps call onClickUpdateHeader only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUpdateHeader(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_header_def, "field 'mllHeaderDef' and method 'onClickUpdateHeader'");
    target.mllHeaderDef = view;
    view2131231410 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUpdateHeader(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_grant_code, "field 'mivQrCode' and method 'updateCode'");
    target.mivQrCode = finder.castView(view, R.id.iv_grant_code, "field 'mivQrCode'", ImageView.class);
    view2131231151 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateCode(p0);
      }
    });
    // These three views only get fields; no click handling is attached to them.
    target.mtvQrcode = finder.findRequiredViewAsType(source, R.id.tv_qrcode, "field 'mtvQrcode'", TextView.class);
    target.mtvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mtvName'", TextView.class);
    target.mtvSex = finder.findRequiredViewAsType(source, R.id.tv_sex, "field 'mtvSex'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; calling it twice is treated as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mivHeader = null;
    target.mllHeaderDef = null;
    target.mivQrCode = null;
    target.mtvQrcode = null;
    target.mtvName = null;
    target.mtvSex = null;

    view2131231152.setOnClickListener(null);
    view2131231152 = null;
    view2131231410.setOnClickListener(null);
    view2131231410 = null;
    view2131231151.setOnClickListener(null);
    view2131231151 = null;

    this.target = null;
  }
}
