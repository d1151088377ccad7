/*
 * Stand-in for androidx.databinding.adapters.TextViewBindingAdapter of the data-binding adapters
 * library, which no registry here serves: the binding of android:text.
 */
package androidx.databinding.adapters;

import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    /** Sets the text only when it changed, so a rebind with the same text leaves the view as it is. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == null ? oldText.length() == 0 : text instanceof Spanned ? text.equals(oldText) : TextUtils.equals(text, oldText)) {
            return;
        }
        view.setText(text);
    }
}
