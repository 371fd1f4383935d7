/*
 * Binds ActivityFillSenderInfo's four view fields and forwards each completed edit of the name and
 * phone EditTexts to AfterTextChangedName and AfterTextChangedPhone. The constructor saves each
 * watched view together with its TextWatcher, so unbind can null the target's fields and then
 * remove those exact watchers. unbind may run once; a second call throws because target is already
 * null.
 */
package sjz.cn.bill.placeorder.placeorder.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;

public class ActivityFillSenderInfo_ViewBinding<T extends ActivityFillSenderInfo> implements Unbinder {
  protected T target;

  /**
   * Paired with nameTextWatcher so the watcher is removed from the same view it was added to.
   */
  private View nameView;

  private TextWatcher nameTextWatcher;

  private View phoneView;

  private TextWatcher phoneTextWatcher;

  public ActivityFillSenderInfo_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View nameView2;
    // The untyped view is kept for attaching the watcher, and the same object is also cast to
    // EditText for metName.
    nameView2 = finder.findRequiredView(source, R.id.et_name, "field 'metName' and method 'AfterTextChangedName'");
    target.metName = finder.castView(nameView2, R.id.et_name, "field 'metName'", EditText.class);
    nameView = nameView2;
    // The watchers start firing as soon as they are added, so any setText the activity makes after
    // binding reaches its handlers.
    nameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // Fires after the text has changed, so the handler reads the final contents.
        target.AfterTextChangedName(p0);
      }
    };
    ((TextView) nameView2).addTextChangedListener(nameTextWatcher);
    View phoneView2;
    phoneView2 = finder.findRequiredView(source, R.id.et_phone, "field 'metPhone' and method 'AfterTextChangedPhone'");
    target.metPhone = finder.castView(phoneView2, R.id.et_phone, "field 'metPhone'", EditText.class);
    phoneView = phoneView2;
    phoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.AfterTextChangedPhone(p0);
      }
    };
    ((TextView) phoneView2).addTextChangedListener(phoneTextWatcher);
    // mvProgress is stored as a plain View, so any view type with this id is accepted.
    target.mvProgress = finder.findRequiredView(source, R.id.v_pg, "field 'mvProgress'");
    target.mbtnConfirm = finder.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mbtnConfirm'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.metName = null;
    target.metPhone = null;
    target.mvProgress = null;
    target.mbtnConfirm = null;

    ((TextView) nameView).removeTextChangedListener(nameTextWatcher);
    // The watchers are removed before these references are cleared; otherwise they would stay on
    // views that outlive the binding.
    nameTextWatcher = null;
    nameView = null;
    ((TextView) phoneView).removeTextChangedListener(phoneTextWatcher);
    phoneTextWatcher = null;
    phoneView = null;

    this.target = null;
  }
}
