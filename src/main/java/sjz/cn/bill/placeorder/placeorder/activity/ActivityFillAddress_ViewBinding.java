/*
 * Binds ActivityFillAddress's views and routes their events to it. The name and phone EditTexts
 * get TextWatchers that forward each completed edit to AfterTextChangedName and
 * AfterTextChangedPhone. The smart-address button gets a debounced click that calls
 * onClickSmartParseAddress, and the other views are only looked up and stored. The constructor
 * keeps each listened-to view and its listener in private fields so that unbind can detach exactly
 * those listeners after nulling the target's fields.
 */
package sjz.cn.bill.placeorder.placeorder.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;

public class ActivityFillAddress_ViewBinding<T extends ActivityFillAddress> implements Unbinder {
  protected T target;

  /**
   * Kept beside nameTextWatcher so unbind removes the same watcher instance from the same view.
   */
  private View nameView;

  private TextWatcher nameTextWatcher;

  private View phoneView;

  private TextWatcher phoneTextWatcher;

  /**
   * Held only so unbind can clear the click listener set on it.
   */
  private View smartAddressView;

  public ActivityFillAddress_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View nameView2;
    // The view is fetched untyped first. It is then cast to EditText for the field, while the
    // untyped reference is used to attach the watcher. The description mentions both uses for the
    // error message.
    nameView2 = finder.findRequiredView(source, R.id.et_name, "field 'metName' and method 'AfterTextChangedName'");
    target.metName = finder.castView(nameView2, R.id.et_name, "field 'metName'", EditText.class);
    nameView = nameView2;
    // Only afterTextChanged does work and the other two callbacks are empty, so the target hears
    // once per edit, after the text is already updated.
    nameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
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
    target.mtvCity = finder.findRequiredViewAsType(source, R.id.tv_city, "field 'mtvCity'", TextView.class);
    target.mtvAddress = finder.findRequiredViewAsType(source, R.id.tv_address, "field 'mtvAddress'", TextView.class);
    target.metAddressInput = finder.findRequiredViewAsType(source, R.id.et_address_input, "field 'metAddressInput'", EditText.class);
    // mvProgress is the only plain View here; any view type with this id is accepted.
    target.mvProgress = finder.findRequiredView(source, R.id.v_pg, "field 'mvProgress'");
    target.mbtnConfirm = finder.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mbtnConfirm'", Button.class);
    target.mtvTitle = finder.findRequiredViewAsType(source, R.id.tv_page_title, "field 'mtvTitle'", TextView.class);
    View smartAddressView2;
    smartAddressView2 = finder.findRequiredView(source, R.id.btn_smart_address, "field 'mbtnSmartAddress' and method 'onClickSmartParseAddress'");
    target.mbtnSmartAddress = finder.castView(smartAddressView2, R.id.btn_smart_address, "field 'mbtnSmartAddress'", Button.class);
    smartAddressView = smartAddressView2;
    // DebouncingOnClickListener suppresses repeated taps in quick succession, so a burst of taps
    // reaches onClickSmartParseAddress once.
    smartAddressView2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSmartParseAddress(p0);
      }
    });
    target.metSmartAddress = finder.findRequiredViewAsType(source, R.id.et_smart_address, "field 'metSmartAddress'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.metName = null;
    target.metPhone = null;
    target.mtvCity = null;
    target.mtvAddress = null;
    target.metAddressInput = null;
    target.mvProgress = null;
    target.mbtnConfirm = null;
    target.mtvTitle = null;
    target.mbtnSmartAddress = null;
    target.metSmartAddress = null;

    ((TextView) nameView).removeTextChangedListener(nameTextWatcher);
    // Each watcher is removed before its references are dropped, because after nulling there would
    // be nothing left to remove it with.
    nameTextWatcher = null;
    nameView = null;
    ((TextView) phoneView).removeTextChangedListener(phoneTextWatcher);
    phoneTextWatcher = null;
    phoneView = null;
    // Clearing the click listener stops later taps from reaching a target whose view fields are
    // now null.
    smartAddressView.setOnClickListener(null);
    smartAddressView = null;

    this.target = null;
  }
}
