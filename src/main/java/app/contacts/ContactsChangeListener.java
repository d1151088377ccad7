package app.contacts;

import java.util.ArrayList;

/**
 * The ArrayList is raw, so callers must agree on element type.
 */
public interface ContactsChangeListener {
    void onCountChanged(int count, boolean value);

    void onLookupChanged(String lookUp, boolean value, ArrayList items);
}
