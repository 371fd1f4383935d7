/*
 * Holds the filter bar's text and an add signal: clearing resets the text to empty, and an add
 * click posts true to observers of add.
 */
package sjz.cn.bill.placeorder.vectormark.vectorlist.filterview;

import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;

import com.l.base.view.BaseMvvmViewModel;

public class VectorFilterViewModel extends BaseMvvmViewModel {

    public ObservableField<String> filterStr = new ObservableField<>("");
    public MutableLiveData<Boolean> add = new MutableLiveData<>();

    public void OnClickClearEt() {
        filterStr.set("");
    }

    public void OnClickAdd(){
        // postValue lets this run off the main thread; observers receive the value later on the
        // main thread.
        add.postValue(true);
    }

    @Override
    protected void clearModel() {

    }
}
