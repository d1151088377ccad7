/*
 * Joins two annotation sets without wrapping an empty one; if either set is empty, the other is
 * returned as it is.
 */
package annotations;

import kotlin.jvm.internal.Intrinsics;

public abstract class AnnotationSetsKt {
	public static final Annotations plus(Annotations first, Annotations second) {
		Intrinsics.checkNotNullParameter(first, "first");
		Intrinsics.checkNotNullParameter(second, "second");
		return first.isEmpty()?second:(second.isEmpty()?first:new CompositeAnnotations(new Annotations[]{first, second}));
	}
}
