/*
 * Holds a non-null callback with no arguments for a click, so it can be passed around and fetched
 * later.
 */
package app.callback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ClickListenerHolder {
	private final Function0 clickListener;

	public ClickListenerHolder(Function0 clickListener) {
		Intrinsics.checkNotNullParameter(clickListener, "clickListener");
		this.clickListener = clickListener;
	}

	public final Function0 getClickListener() {
		return this.clickListener;
	}
}
