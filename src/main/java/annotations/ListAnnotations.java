/*
 * Annotation set backed directly by the list it is given. Lookups scan that list in order through
 * the shared helpers, so the first matching descriptor wins.
 */
package annotations;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.jvm.internal.impl.name.FqName;

import java.util.Iterator;
import java.util.List;

public final class ListAnnotations implements Annotations {
	private final List annotations;

	public ListAnnotations(List annotations) {
		Intrinsics.checkNotNullParameter(annotations, "annotations");
		this.annotations = annotations;
	}

	@Override
	public boolean hasAnnotation(FqName fqName) {
		return Annotations.AnnotationsHelper.hasAnnotation(this, fqName);
	}

	@Override
	public boolean isEmpty() {
		return this.annotations.isEmpty();
	}

	@Override
	public Iterator iterator() {
		// Returns the stored list's own iterator, so any later change to that list shows up here.
		return this.annotations.iterator();
	}

	@Override
	public AnnotationDescriptor findAnnotation(FqName fqName) {
		return Annotations.AnnotationsHelper.findAnnotation(this, fqName);
	}

	@Override
	public String toString() {
		return this.annotations.toString();
	}
}
