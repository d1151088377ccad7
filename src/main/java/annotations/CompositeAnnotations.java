/*
 * Presents several annotation sets as one, in the order of the delegate list it is given.
 * Iteration flattens the delegates lazily, and lookup returns the first delegate's match. The set
 * counts as empty only when every delegate is empty.
 */
package annotations;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

import kotlin.reflect.jvm.internal.impl.name.FqName;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class CompositeAnnotations implements Annotations {
	private final List delegates;

	public CompositeAnnotations( List delegates) {
		Intrinsics.checkNotNullParameter(delegates, "delegates");
		this.delegates = delegates;
	}

	public CompositeAnnotations( Annotations... delegates) {
		this(ArraysKt.toList(delegates));
	}

	@Override
	public boolean hasAnnotation(FqName fqName) {
		Intrinsics.checkNotNullParameter(fqName, "fqName");
		// Stops at the first delegate that reports the name, so later delegates are never
		// consulted.
		Sequence sequence = CollectionsKt.asSequence(this.delegates);
		for (Iterator iterator = sequence.iterator(); iterator.hasNext();) {
			Annotations annotations = (Annotations) iterator.next();
			if (annotations.hasAnnotation(fqName)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean isEmpty() {
		Iterable delegates = this.delegates;
		// An empty delegate collection gives true, and so do delegates that are all empty; the
		// first non-empty delegate ends the loop with false.
		if(!(delegates instanceof Collection) || !((Collection)delegates).isEmpty()) {
			Iterator iterator = delegates.iterator();

			do {
				if(!iterator.hasNext()) {
					return true;
				}
			} while(((Annotations)iterator.next()).isEmpty());

			return false;
		} else {
			return true;
		}
	}

	@Override
	public Iterator iterator() {
		Sequence sequence = CollectionsKt.asSequence(this.delegates);
		return SequencesKt.flatMap(sequence, FlattenAnnotationsFunction.instance).iterator();
	}

	@Override
	public AnnotationDescriptor findAnnotation(FqName fqName) {
		Intrinsics.checkNotNullParameter(fqName, "fqName");
		// mapNotNull skips delegates that lack the name, and firstOrNull stops at the first hit,
		// giving null if no delegate has it.
		return (AnnotationDescriptor)SequencesKt.firstOrNull(SequencesKt.mapNotNull(CollectionsKt.asSequence(this.delegates), new FindAnnotationFunction(fqName)));
	}
}
