/*
 * Adapts RadioGroup's two-argument callback to CheckedChangeListener by adding the sourceId fixed
 * at construction, so one listener can serve several groups and tell them apart.
 */
package app.callback;

import android.widget.RadioGroup;

/**
 * A radio-group listener of a binding: hands the change on to the binding with the id of the
 * group's listener.
 */
public final class CheckedChangeHandler implements RadioGroup.OnCheckedChangeListener {
    private final CheckedChangeListener listener;
    /**
     * Passed on unchanged with every change.
     */
    private final int sourceId;

    public CheckedChangeHandler(CheckedChangeListener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        listener.onCheckedChanged(sourceId, group, checkedId);
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(int sourceId, RadioGroup group, int checkedId);
    }
}
