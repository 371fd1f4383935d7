/*
 * Strips emoji, other-symbol characters and a fixed set of ASCII punctuation from typed or pasted
 * text, and shows a toast whenever anything is removed.
 */
package sjz.cn.bill.placeorder.common;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入过滤: 去掉表情和特殊字符
 */
public class SpecialCharFilter implements InputFilter {
    private static final String SPECIAL_CHARS = "<>\"'\\|{}[]^~`$#%&*=";
    private Context mContext;

    public SpecialCharFilter(Context context) {
        mContext = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The builder is created only when the first special character appears; returning null
        // tells the framework to accept the input unchanged. Example: for "a<b" the builder starts
        // as "a", skips '<', appends 'b' and returns "ab".
        StringBuilder sb = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (isSpecialChar(c)) {
                if (sb == null) {
                    sb = new StringBuilder(source.subSequence(start, i));
                }
            } else if (sb != null) {
                sb.append(c);
            }
        }
        if (sb == null) {
            return null; // 没有需要过滤的字符
        }
        MyToast.showToast(mContext, "不支持输入表情或特殊字符");
        return sb.toString();
    }

    private static boolean isSpecialChar(char c) {
        // Both halves of a surrogate pair match, so an emoji outside the basic plane is dropped
        // whole rather than split.
        if (Character.isSurrogate(c))
            return true; // 表情等
        int type = Character.getType(c);
        if (type == Character.OTHER_SYMBOL)
            return true;
        return SPECIAL_CHARS.indexOf(c) >= 0;
    }
}
