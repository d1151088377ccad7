/*
 * Stand-in for androidx.databinding.adapters.RadioGroupBindingAdapter of the data-binding adapters
 * library, which no registry here serves: the binding of android:onCheckedChanged.
 */
package androidx.databinding.adapters;

import android.widget.RadioGroup;

import androidx.databinding.InverseBindingListener;

public class RadioGroupBindingAdapter {
    /** Sets listener on view; attrChange, when given, also hears of each change (two-way binding). */
    public static void setListeners(RadioGroup view, RadioGroup.OnCheckedChangeListener listener, InverseBindingListener attrChange) {
        if (attrChange == null) {
            view.setOnCheckedChangeListener(listener);
            return;
        }
        view.setOnCheckedChangeListener((group, checkedId) -> {
            if (listener != null) {
                listener.onCheckedChanged(group, checkedId);
            }
            attrChange.onChange();
        });
    }
}
