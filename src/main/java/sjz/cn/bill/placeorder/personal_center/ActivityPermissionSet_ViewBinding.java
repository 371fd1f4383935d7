/*
 * Wires ActivityPermissionSet's annotated views and its after-text-changed handler. The
 * constructor looks up each view id in the source and assigns the matching field. It also attaches
 * a TextWatcher to the phone input that forwards to AfterTextChangedName. unbind reverses all of
 * this and can run only once.
 */
package sjz.cn.bill.placeorder.personal_center;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;

public class ActivityPermissionSet_ViewBinding<T extends ActivityPermissionSet> implements Unbinder {
  protected T target;

  /**
   * The input view and its watcher are kept so that unbind can detach exactly the listener added
   * here.
   */
  private View metPhoneView;

  private TextWatcher metPhoneTextWatcher;

  public ActivityPermissionSet_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.et_input, "field 'metPhone' and method 'AfterTextChangedName'");
    target.metPhone = finder.castView(view, R.id.et_input, "field 'metPhone'", EditText.class);
    metPhoneView = view;
    // Only afterTextChanged is forwarded, matching the AFTER_TEXT_CHANGED callback declared on the
    // activity; the other two methods do nothing.
    metPhoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.AfterTextChangedName(p0);
      }
    };
    ((TextView) view).addTextChangedListener(metPhoneTextWatcher);
    target.mbtnOk = finder.findRequiredViewAsType(source, R.id.btn_ok, "field 'mbtnOk'", Button.class);
    target.mivHeader = finder.findRequiredViewAsType(source, R.id.iv_header, "field 'mivHeader'", ImageView.class);
    target.mtvPhone = finder.findRequiredViewAsType(source, R.id.tv_phone, "field 'mtvPhone'", TextView.class);
    target.mtvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'mtvName'", TextView.class);
    target.mrlUser = finder.findRequiredView(source, R.id.rl_user, "field 'mrlUser'");
    target.mrcv = finder.findRequiredViewAsType(source, R.id.rcv_list, "field 'mrcv'", RecyclerView.class);
    target.mvPg = finder.findRequiredView(source, R.id.v_pg, "field 'mvPg'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.metPhone = null;
    target.mbtnOk = null;
    target.mivHeader = null;
    target.mtvPhone = null;
    target.mtvName = null;
    target.mrlUser = null;
    target.mrcv = null;
    target.mvPg = null;

    ((TextView) metPhoneView).removeTextChangedListener(metPhoneTextWatcher);
    // With the watcher already removed above, these references can be dropped; later edits to the
    // field no longer call into the activity.
    metPhoneTextWatcher = null;
    metPhoneView = null;

    this.target = null;
  }
}
