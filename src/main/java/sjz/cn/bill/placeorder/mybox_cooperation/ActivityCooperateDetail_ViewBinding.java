/*
 * Binds the view fields of an ActivityCooperateDetail from its layout and wires one click handler.
 * The constructor looks up each view by id in obj through the Finder and assigns it to the target.
 * unbind later nulls those same fields, detaches the click listener and drops the target. The
 * binding keeps its own reference to the clickable view so that unbind can remove the listener.
 * Construction must come first, and unbind may run only once.
 */
package sjz.cn.bill.placeorder.mybox_cooperation;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import sjz.cn.bill.placeorder.R;

public class ActivityCooperateDetail_ViewBinding<T extends ActivityCooperateDetail> implements Unbinder {
    protected T target;
    /**
     * The tv_go_confirm_box view, kept so that unbind can still clear its click listener after the
     * target's field has been nulled.
     */
    private View viewGoConfirmBox;

    /**
     * Every lookup is required: Finder.findRequiredView throws IllegalStateException when the id
     * is absent from obj, with the quoted description in the message. A layout missing any of
     * these ids therefore fails here instead of leaving a null field.
     */
    public ActivityCooperateDetail_ViewBinding(final T target, Finder finder, Object obj) {
        this.target = target;
        target.mtvContractId = finder.findRequiredViewAsType(obj, R.id.tv_id, "field 'mtvContractId'", TextView.class);
        target.mtvStatus = finder.findRequiredViewAsType(obj, R.id.tv_status, "field 'mtvStatus'", TextView.class);
        target.mtvCount = finder.findRequiredViewAsType(obj, R.id.tv_count, "field 'mtvCount'", TextView.class);
        target.mtvSinglePrice = finder.findRequiredViewAsType(obj, R.id.tv_box_price, "field 'mtvSinglePrice'", TextView.class);
        target.mtvTotalPrice = finder.findRequiredViewAsType(obj, R.id.tv_fee, "field 'mtvTotalPrice'", TextView.class);
        target.mtvTimeCreate = finder.findRequiredViewAsType(obj, R.id.tv_time_create, "field 'mtvTimeCreate'", TextView.class);
        // Rows and containers are bound as plain View, with no cast.
        target.mrlTimeCreate = finder.findRequiredView(obj, R.id.rl_create_time, "field 'mrlTimeCreate'");
        target.mrlTimeContract = finder.findRequiredView(obj, R.id.rl_contract_time, "field 'mrlTimeContract'");
        target.mtvTimeContract = finder.findRequiredViewAsType(obj, R.id.tv_contract_time, "field 'mtvTimeContract'", TextView.class);
        target.mrlTimeProof = finder.findRequiredView(obj, R.id.rl_proof_time, "field 'mrlTimeProof'");
        target.mtvTimeProof = finder.findRequiredViewAsType(obj, R.id.tv_proof_time, "field 'mtvTimeProof'", TextView.class);
        target.mrlTimeProofCheck = finder.findRequiredView(obj, R.id.rl_proof_time_check, "field 'mrlTimeProofCheck'");
        target.mtvTimeProofCheck = finder.findRequiredViewAsType(obj, R.id.tv_proof_time_check, "field 'mtvTimeProofCheck'", TextView.class);
        target.mrlResultTime = finder.findRequiredView(obj, R.id.rl_result, "field 'mrlResultTime'");
        target.mtvResultTime = finder.findRequiredViewAsType(obj, R.id.tv_result, "field 'mtvResultTime'", TextView.class);
        target.mrlTimeAllot = finder.findRequiredView(obj, R.id.rl_allot_time, "field 'mrlTimeAllot'");
        target.mtvTimeAllot = finder.findRequiredViewAsType(obj, R.id.tv_allot_time, "field 'mtvTimeAllot'", TextView.class);
        target.mllProfit = finder.findRequiredView(obj, R.id.ll_profit, "field 'mllProfit'");
        target.mrlTime = finder.findRequiredView(obj, R.id.rl_first_time, "field 'mrlTime'");
        target.mtvFirstTime = finder.findRequiredViewAsType(obj, R.id.tv_first_time, "field 'mtvFirstTime'", TextView.class);
        target.mtvProfit = finder.findRequiredViewAsType(obj, R.id.tv_profit, "field 'mtvProfit'", TextView.class);
        target.mtvBoxRecover = finder.findRequiredViewAsType(obj, R.id.tv_box_recover, "field 'mtvBoxRecover'", TextView.class);
        target.mbtnCancel = finder.findRequiredViewAsType(obj, R.id.btn_cancel, "field 'mbtnCancel'", Button.class);
        target.mbtnApply = finder.findRequiredViewAsType(obj, R.id.btn_apply, "field 'mbtnApply'", Button.class);
        target.mbtnDetail = finder.findRequiredViewAsType(obj, R.id.btn_detail, "field 'mbtnDetail'", Button.class);
        target.msrc = finder.findRequiredViewAsType(obj, R.id.v_src, "field 'msrc'", ScrollView.class);
        target.mtvTips = finder.findRequiredViewAsType(obj, R.id.tv_tips, "field 'mtvTips'", TextView.class);
        target.llOther = finder.findRequiredView(obj, R.id.ll_other, "field 'llOther'");
        target.mtvConfirmBoxLabel = finder.findRequiredViewAsType(obj, R.id.tv_confirm_book_label, "field 'mtvConfirmBoxLabel'", TextView.class);
        // This id feeds both a field and a click method, so it is looked up once, and the
        // description names both for the error message.
        View findRequiredView = finder.findRequiredView(obj, R.id.tv_go_confirm_box, "field 'mtvGoConfirmBox' and method 'onClickGoConfirmBook'");
        // castView checks that the found view is a TextView and throws IllegalStateException with
        // this description if it is not.
        target.mtvGoConfirmBox = finder.castView(findRequiredView, R.id.tv_go_confirm_box, "field 'mtvGoConfirmBox'", TextView.class);
        this.viewGoConfirmBox = findRequiredView;
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
        // delivered, so a quick double tap calls onClickGoConfirmBook only once.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickGoConfirmBook();
            }
        });
        target.mvPg = finder.findRequiredView(obj, R.id.v_pg, "field 'mvPg'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws, because the last step below clears it.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mtvContractId = null;
        target.mtvStatus = null;
        target.mtvCount = null;
        target.mtvSinglePrice = null;
        target.mtvTotalPrice = null;
        target.mtvTimeCreate = null;
        target.mrlTimeCreate = null;
        target.mrlTimeContract = null;
        target.mtvTimeContract = null;
        target.mrlTimeProof = null;
        target.mtvTimeProof = null;
        target.mrlTimeProofCheck = null;
        target.mtvTimeProofCheck = null;
        target.mrlResultTime = null;
        target.mtvResultTime = null;
        target.mrlTimeAllot = null;
        target.mtvTimeAllot = null;
        target.mllProfit = null;
        target.mrlTime = null;
        target.mtvFirstTime = null;
        target.mtvProfit = null;
        target.mtvBoxRecover = null;
        target.mbtnCancel = null;
        target.mbtnApply = null;
        target.mbtnDetail = null;
        target.msrc = null;
        target.mtvTips = null;
        target.llOther = null;
        target.mtvConfirmBoxLabel = null;
        target.mtvGoConfirmBox = null;
        target.mvPg = null;
        // The listener is removed before the reference is dropped; otherwise the view would keep
        // the anonymous listener and, through it, the target activity.
        this.viewGoConfirmBox.setOnClickListener(null);
        this.viewGoConfirmBox = null;
        this.target = null;
    }
}
