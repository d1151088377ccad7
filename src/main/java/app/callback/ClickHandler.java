/*
 * Adapts View.OnClickListener to the Listener interface by adding the sourceId fixed at
 * construction; ManageContactsBindingImpl creates one with id 1 for its action button.
 */
package app.callback;

import android.view.View;

/**
 * A click listener of a binding: hands the click on to the binding with the id of the view's
 * listener.
 */
public final class ClickHandler implements View.OnClickListener {
    private final Listener listener;
    private final int sourceId;

    public ClickHandler(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(sourceId, view);
    }

    public interface Listener {
        void onClick(int sourceId, View view);
    }
}
