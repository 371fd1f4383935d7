/*
 * ButterKnife binding for ActicityLoginOffDeal. The constructor looks up each required view by id,
 * stores it in the activity's fields and attaches debounced click listeners that call the
 * activity's OnClick methods. unbind undoes all of it.
 */
package sjz.cn.bill.placeorder.security;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;

public class ActicityLoginOffDeal_ViewBinding<T extends ActicityLoginOffDeal> implements Unbinder {
  protected T target;

  private View billView;

  private View boxView;

  private View moneyView;

  private View signLockView;

  public ActicityLoginOffDeal_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredView throws if the id is absent, naming the description string, so the layout
    // must contain all six ids used here.
    target.mvPg = finder.findRequiredView(source, R.id.v_pg, "field 'mvPg'");
    View view;
    view = finder.findRequiredView(source, R.id.rl_bill, "field 'mrlBill' and method 'OnClickBill'");
    target.mrlBill = view;
    // A private reference to each clickable view is kept so unbind can remove its listener after
    // the activity's field is cleared.
    billView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a fast double tap does not open
    // the screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickBill(p0);
      }
    });
    target.mtvBill = finder.findRequiredViewAsType(source, R.id.tv_bill, "field 'mtvBill'", TextView.class);
    view = finder.findRequiredView(source, R.id.rl_box, "field 'mrlBox' and method 'OnClickBox'");
    target.mrlBox = view;
    boxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickBox(p0);
      }
    });
      view = finder.findRequiredView(source, R.id.rl_money, "field 'mrlMoney' and method 'OnClickMoney'");
      target.mrlMoney = view;
      moneyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
              target.OnClickMoney(p0);
          }
      });
      view = finder.findRequiredView(source, R.id.rl_sign_lock, "field 'mrlSignLock' and method 'OnClickSign'");
      target.mrlSignLock = view;
      signLockView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
              target.OnClickSign(p0);
          }
      });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mvPg = null;
    target.mrlBill = null;
    target.mtvBill = null;
    target.mrlBox = null;
      target.mrlMoney = null;
      target.mrlSignLock = null;

    // Removing the listeners drops their references to target, and nulling the fields lets the
    // views and the activity be released.
    billView.setOnClickListener(null);
    billView = null;

    boxView.setOnClickListener(null);
    boxView = null;

    moneyView.setOnClickListener(null);
    moneyView = null;

      signLockView.setOnClickListener(null);
      signLockView = null;

    this.target = null;
  }
}
