/*
 * Wraps a one-argument callback and passes each clicked contact item to it; a null item is
 * rejected before the callback runs.
 */
package app.callback;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.contacts.ContactsItem;

public final class ContactsItemClickHandler {
	private final Function1 clickListener;

	public ContactsItemClickHandler(Function1 clickListener) {
		Intrinsics.checkNotNullParameter(clickListener, "clickListener");
		this.clickListener=clickListener;
	}

	public final void onContactClicked(ContactsItem mllContactsItem) {
		Intrinsics.checkNotNullParameter(mllContactsItem, "mllContactsItem");
		this.clickListener.invoke(mllContactsItem);
	}
}
