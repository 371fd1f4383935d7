/*
 * EditText whose input connection reports key events to a listener set by setWatchDeleteEvent, so
 * backspace from a soft keyboard can be observed. onCreateInputConnection wraps the base class's
 * connection in MyInputConnection. Its sendKeyEvent calls the listener first and then forwards the
 * event. deleteSurroundingText turns most delete requests into DEL key presses that go through
 * that same path. Every other override forwards to the wrapped connection when it exists and
 * otherwise returns a fixed default.
 */
package sjz.cn.bill.placeorder.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * 可以拦截删除键的输入框
 */

public class EditTextWatchDel extends EditText {
    public EditTextWatchDel(Context context) {
        super(context);
    }

    public EditTextWatchDel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWatchDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * mutable is true, so InputConnectionWrapper allows setTarget later. The wrapped connection
     * may be null, which the target checks in each method handle.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new MyInputConnection(super.onCreateInputConnection(outAttrs),true);
    }

    /**
     * Keeps its own reference to the wrapped connection in target so each method can test for null
     * before delegating to the superclass, which forwards to that same connection.
     */
    private class MyInputConnection extends InputConnectionWrapper {
        InputConnection target = null;
        public MyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
            this.target = target;
        }
        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if(keyListener!=null){
                keyListener.onKey(EditTextWatchDel.this,event.getKeyCode() ,event);
            }
            if(target!=null){
                return super.sendKeyEvent(event);
            }
            return true;
        }
        /**
         * Returns true whatever the wrapped connection reports, because the result of
         * super.finishComposingText is discarded.
         */
        public boolean finishComposingText () {
            if(target!=null){
                super.finishComposingText();
            }
            return true;
        }
        /**
         * With no wrapped connection, this and getTextAfterCursor report empty text instead of
         * null.
         */
        public CharSequence getTextBeforeCursor (int n, int flags) {
            if(target!=null){
                return super.getTextBeforeCursor(n, flags);
            }else{
                return "";
            }
        }
        public CharSequence getTextAfterCursor (int n, int flags) {
            if(target!=null){
                return super.getTextAfterCursor(n, flags);
            }else{
                return "";
            }
        }
        public boolean commitText (CharSequence text, int newCursorPosition) {
            if(target!=null){
                return super.commitText(text, newCursorPosition);
            }else{
                return true;
            }
        }
        public boolean commitCompletion (CompletionInfo text) {
            if(target!=null){
                return super.commitCompletion(text);
            }else{
                return true;
            }
        }
        /**
         * A request is rerouted to DEL key events whenever beforeLength is 0 or 1 or afterLength
         * is 0, whatever the other value. So (1,0), (5,0) and (0,3) each become one DEL press.
         * Only calls such as (2,1), with both lengths nonzero and beforeLength above 1, reach the
         * wrapped connection unchanged.
         */
        public boolean deleteSurroundingText (int beforeLength, int afterLength) {
            // magic: in latest Android, deleteSurroundingText(1, 0) will be called for backspace
            if (beforeLength == 1 || afterLength == 0 || beforeLength == 0) {
                // The up event is sent only if the down event returned true, since && stops at the
                // first false. Both go through sendKeyEvent above, so the listener hears the press
                // and, when that succeeds, the release.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            if(target!=null){
                return super.deleteSurroundingText(beforeLength, afterLength);
            }else {
                return true;
            }
        }
        public CharSequence getSelectedText (int flags) {
            if(target!=null){
                return super.getSelectedText(flags);
            }else{
                return "";
            }
        }
        public int getCursorCapsMode (int reqModes) {
            if(target!=null){
                return super.getCursorCapsMode(reqModes);
            }else{
                return 0;
            }
        }
        /**
         * Returns null rather than an empty ExtractedText when there is no wrapped connection.
         */
        public ExtractedText getExtractedText (ExtractedTextRequest request, int flags) {
            if(target!=null){
                return super.getExtractedText(request, flags);
            }else{
                return null;
            }
        }
        public boolean setComposingText (CharSequence text, int newCursorPosition) {
            if(target!=null){
                return super.setComposingText(text, newCursorPosition);
            }else{
                return true;
            }
        }
        public boolean setComposingRegion (int start, int end) {
            if(target!=null){
                return super.setComposingRegion(start, end);
            }else{
                return true;
            }
        }
        public boolean commitCorrection (CorrectionInfo correctionInfo) {
            if(target!=null){
                return super.commitCorrection(correctionInfo);
            }else{
                return true;
            }
        }
        public boolean setSelection (int start, int end) {
            if(target!=null){
                return super.setSelection(start, end);
            }else{
                return true;
            }
        }
        public boolean performEditorAction (int editorAction) {
            if(target!=null){
                return super.performEditorAction(editorAction);
            }else{
                return true;
            }
        }
        public boolean performContextMenuAction (int id) {
            if(target!=null){
                return super.performContextMenuAction(id);
            }else{
                return true;
            }
        }
        public boolean beginBatchEdit () {
            if(target!=null){
                return super.beginBatchEdit();
            }else{
                return true;
            }
        }
        public boolean endBatchEdit () {
            if(target!=null){
                return super.endBatchEdit();
            }else{
                return true;
            }
        }
        public boolean clearMetaKeyStates (int states) {
            if(target!=null){
                return super.clearMetaKeyStates(states);
            }else{
                return true;
            }
        }
        public boolean reportFullscreenMode (boolean enabled) {
            if(target!=null){
                return super.reportFullscreenMode(enabled);
            }else{
                return true;
            }
        }
        public boolean performPrivateCommand (String action, Bundle data) {
            if(target!=null){
                return super.performPrivateCommand(action, data);
            }else{
                return true;
            }
        }
        public boolean requestCursorUpdates (int cursorUpdateMode) {
            if(target!=null){
                return super.requestCursorUpdates(cursorUpdateMode);
            }else{
                return true;
            }
        }
    }

    /**
     * Called from sendKeyEvent for every key event the input connection sees, not only DEL. It is
     * null until setWatchDeleteEvent is called, and while null, events are only forwarded.
     */
    View.OnKeyListener keyListener;
    /**
     * 设置监听删除事件
     * @param keyListener
     */
    public void setWatchDeleteEvent(OnKeyListener keyListener){
        this.keyListener = keyListener;
    }
}
