/*
 * EditText that adds SpecialCharFilter after any input filters it already has, and draws its text
 * fake-bold whenever it is not empty. Each constructor calls init after the base constructor, so
 * filters set from XML attributes are kept.
 */
package sjz.cn.bill.placeorder.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import sjz.cn.bill.placeorder.common.SpecialCharFilter;

public class EditTextFilterSpecialChar  extends EditText {
    public EditTextFilterSpecialChar(Context context) {
        super(context);
        init(context);
    }

    public EditTextFilterSpecialChar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditTextFilterSpecialChar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds an array one longer than the current filters, copies the old ones in order and puts
     * SpecialCharFilter in the last slot. For example, one existing filter gives [old,
     * SpecialCharFilter]. A later setFilters call from outside replaces the whole array, including
     * this filter.
     */
    private void init(Context context){
        //过滤特殊字符
        InputFilter[] oldFilters = this.getFilters();
        int len = oldFilters.length;
        InputFilter[] inputFilters = new InputFilter[len+1];
        for(int i=0;i<inputFilters.length;i++){
            if(i==inputFilters.length-1){
                inputFilters[i] = new SpecialCharFilter(context);
            }else{
                inputFilters[i] = oldFilters[i];
            }
        }
        this.setFilters(inputFilters);
    }

    /**
     * Bold follows the content: an empty field uses the normal paint, and any text switches it to
     * fake bold. The check runs on each change, so clearing the field turns bold off again.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if(TextUtils.isEmpty(text)){
            getPaint().setFakeBoldText(false);
        }else{
            getPaint().setFakeBoldText(true);
        }
    }
}
