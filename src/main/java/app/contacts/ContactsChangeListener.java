package app.contacts;

import java.util.ArrayList;

/**
 * Receives group expand-state clicks and number checkbox changes, the latter together with an
 * items list.
 */
public interface ContactsChangeListener {
    void onGroupClicked(int groupPosition, boolean isExpanded);

    void onNumberChecked(String mobileNumber, boolean isChecked, ArrayList items);
}
