/*
 * Holds the state of the express tracking screen: the code passed in by the activity, the fetched
 * ExpressBean in modelObserve, and the list of item view models that the adapter shares. initModel
 * creates the ExpressTraceModel, which fills these fields. The layout binds two commands, one to
 * copy the code to the clipboard and one to dial the courier from the loaded bean.
 */
package sjz.cn.bill.placeorder.bill_new.expresstrace;

import android.content.Context;
import android.text.TextUtils;

import androidx.databinding.ObservableField;

import com.l.base.binding.command.BindingAction;
import com.l.base.binding.command.BindingCommand;

import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.baseclass.baseviewmodel.BaseCommonViewModel;
import sjz.cn.bill.placeorder.bill_new.expresstrace.item.ExpressItemVm;
import sjz.cn.bill.placeorder.bill_new.expresstrace.model.ExpressBean;
import sjz.cn.bill.placeorder.common.ClipboardUtils;
import sjz.cn.bill.placeorder.common.Utils;

public class ExpressTraceVm extends BaseCommonViewModel<ExpressItemVm> {

    public Context context;

    public List<ExpressItemVm> mList = new ArrayList<>();
    public ObservableField<String> expressCode = new ObservableField<>("");
    /**
     * Starts with an empty ExpressBean, so makePhoneCourier can call get() before any response
     * without a null check on the bean.
     */
    public ObservableField<ExpressBean> modelObserve = new ObservableField<>(new ExpressBean());

    public BindingCommand copyBindingCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            onClickCopy();
        }
    });

    public BindingCommand callBindCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            makePhoneCourier();
        }
    });

    public ExpressTraceVm(Context context, String expressCode) {
        this.context = context;
        this.expressCode.set(expressCode);
    }

    @Override
    protected void initModel() {
        // This object is passed both as the model listener and as the view model whose fields the
        // model fills.
        mListModel = new ExpressTraceModel(this, this);
    }

    private void onClickCopy() {
        ClipboardUtils.copyText(context, expressCode.get());
    }

    private void makePhoneCourier() {
        String phone = modelObserve.get().getCourierPhone();
        // A null or empty courier phone, such as before the response arrives, skips the call.
        if (!TextUtils.isEmpty(phone)) {
            Utils.doCall(context, phone);
        }
    }

}
