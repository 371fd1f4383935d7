/*
 * Assigns the popup's four view fields by id from the source view, and sets them back to null on
 * unbind.
 */
package sjz.cn.bill.placeorder.personal_center.utils;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;

public class PopwindowUploadImage_ViewBinding<T extends PopwindowUploadImage> implements Unbinder {
  protected T target;

  public PopwindowUploadImage_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredView throws if an id is missing, and the field name is passed for its error
    // message.
    target.mrlShowType = finder.findRequiredView(source, R.id.rl_show_type, "field 'mrlShowType'");
    target.mrlTakePhoto = finder.findRequiredView(source, R.id.layout_take_photo, "field 'mrlTakePhoto'");
    target.mrlFromAblum = finder.findRequiredView(source, R.id.layout_from_local, "field 'mrlFromAblum'");
    target.mrlCancel = finder.findRequiredView(source, R.id.layout_cancel, "field 'mrlCancel'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding works only once, because target is set to null at the end and a second call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mrlShowType = null;
    target.mrlTakePhoto = null;
    target.mrlFromAblum = null;
    target.mrlCancel = null;

    this.target = null;
  }
}
