/*
 * Stateless function that turns an annotation set into a sequence of its descriptors. Its single
 * shared instance lets CompositeAnnotations flatten its delegates during iteration.
 */
package annotations;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.Sequence;

final class FlattenAnnotationsFunction extends Lambda implements Function1 {
	public static final FlattenAnnotationsFunction instance;

	FlattenAnnotationsFunction() {
		super(1);
	}

	public final Sequence toSequence( Annotations it) {
		Intrinsics.checkNotNullParameter(it, "it");
		return CollectionsKt.asSequence(it);
	}

	@Override
	public Object invoke(Object o) {
		// The untyped entry point casts to Annotations, so any other argument throws
		// ClassCastException.
		return toSequence((Annotations) o);
	}

	static {
		instance = new FlattenAnnotationsFunction();
	}
}
