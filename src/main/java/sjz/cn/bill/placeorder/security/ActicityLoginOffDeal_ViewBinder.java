/*
 * Hands ButterKnife an ActicityLoginOffDeal_ViewBinding that fills an ActicityLoginOffDeal's view
 * fields and click handlers from the given source.
 */
package sjz.cn.bill.placeorder.security;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ActicityLoginOffDeal_ViewBinder implements ViewBinder<ActicityLoginOffDeal> {
    @Override
    public Unbinder bind(Finder finder, ActicityLoginOffDeal target, Object source) {
        return new ActicityLoginOffDeal_ViewBinding<>(target, finder, source);
    }
}
