/*
 * Generated Butter Knife binding for the login activity. The constructor looks up each required
 * view by id and assigns it to the activity's fields. For the phone and code fields it also
 * installs a focus listener and a text watcher that forward to the activity's handlers. `unbind`
 * nulls those fields and removes the listeners it added.
 */
package sjz.cn.bill.placeorder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

// Generated code from Butter Knife. Do not modify!
public class ActivityLogin_ViewBinding<T extends ActivityLogin> implements Unbinder {
  /**
   * Set to null by `unbind`, so a second `unbind` call fails with the "already cleared" exception.
   */
  protected T target;

  /**
   * The two input views and their watchers are kept so `unbind` can remove exactly the listeners
   * installed here.
   */
  private View phoneField;
  private TextWatcher phoneFieldWatcher;
  private View codeField;
  private TextWatcher codeFieldWatcher;

  public ActivityLogin_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description string names the field and methods bound to this id and is used in Butter
    // Knife's error if the view is missing from the layout.
    view = finder.findRequiredView(source, R.id.et_phone_number, "field 'metPhone', method 'onFocusChangedPhone', and method 'AfterTextChangedPhone'");
    target.metPhone = finder.castView(view, R.id.et_phone_number, "field 'metPhone'", EditText.class);
    phoneField = view;
    ((View) view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChangedPhone(p1);
      }
    });
    // Only `afterTextChanged` forwards, so the activity sees the full text after each edit; the
    // other two callbacks do nothing.
    phoneFieldWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(phoneFieldWatcher);
    target.mivClearPhone = finder.findRequiredView(source, R.id.iv_clear_phone, "field 'mivClearPhone'");
    target.mvDivider1 = finder.findRequiredView(source, R.id.v_divider_1, "field 'mvDivider1'");
    target.mvDivider2 = finder.findRequiredView(source, R.id.v_divider_2, "field 'mvDivider2'");
    target.mtvPhoneTip = finder.findRequiredViewAsType(source, R.id.tv_phone_input_tip, "field 'mtvPhoneTip'", TextView.class);
    view = finder.findRequiredView(source, R.id.et_verify_code, "field 'metCode', method 'onFocusChangedCode', and method 'AfterTextChangedCode'");
    target.metCode = finder.castView(view, R.id.et_verify_code, "field 'metCode'", EditText.class);
    codeField = view;
    ((View) view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChangedCode(p1);
      }
    });
    codeFieldWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.AfterTextChangedCode(p0);
      }
    };
    ((TextView) view).addTextChangedListener(codeFieldWatcher);
    target.mivClearCode = finder.findRequiredView(source, R.id.iv_clear_code, "field 'mivClearCode'");
    target.mtvGetCode = finder.findRequiredViewAsType(source, R.id.tv_get_verify_code, "field 'mtvGetCode'", TextView.class);
    target.mtvCodeTip = finder.findRequiredViewAsType(source, R.id.tv_code_input_tip, "field 'mtvCodeTip'", TextView.class);
    target.mbtnLogin = finder.findRequiredViewAsType(source, R.id.btn_login, "field 'mbtnLogin'", Button.class);
    target.mivAgree = finder.findRequiredViewAsType(source, R.id.iv_agreement, "field 'mivAgree'", ImageView.class);
    target.mProgressView = finder.findRequiredView(source, R.id.pg_list, "field 'mProgressView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since the listener removal below would otherwise run on
    // views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.metPhone = null;
    target.mivClearPhone = null;
    target.mvDivider1 = null;
    target.mvDivider2 = null;
    target.mtvPhoneTip = null;
    target.metCode = null;
    target.mivClearCode = null;
    target.mtvGetCode = null;
    target.mtvCodeTip = null;
    target.mbtnLogin = null;
    target.mivAgree = null;
    target.mProgressView = null;

    ((View) phoneField).setOnFocusChangeListener(null);
    ((TextView) phoneField).removeTextChangedListener(phoneFieldWatcher);
    // Listeners are detached from the view before the references are dropped, so later edits or
    // focus changes no longer reach the activity.
    phoneFieldWatcher = null;
    phoneField = null;
    ((View) codeField).setOnFocusChangeListener(null);
    ((TextView) codeField).removeTextChangedListener(codeFieldWatcher);
    codeFieldWatcher = null;
    codeField = null;

    this.target = null;
  }
}
