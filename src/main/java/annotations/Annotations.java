/*
 * Defines an iterable set of annotation descriptors with lookup by qualified name, a shared empty
 * set, and a factory that picks either that empty set or a list-backed set. The lookup helpers
 * scan in iteration order and return the first descriptor whose name matches. hasAnnotation is
 * derived from findAnnotation, so an implementation only needs a working findAnnotation.
 */
package annotations;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMappedMarker;

import kotlin.reflect.jvm.internal.impl.name.FqName;

import java.util.Iterator;
import java.util.List;

public interface Annotations extends Iterable, KMappedMarker {
	Companion COMPANION = Companion.instance;

	boolean hasAnnotation(FqName fqName);

	boolean isEmpty();

	AnnotationDescriptor findAnnotation(FqName fqName);

	final class Companion {
		static final Companion instance;
		private static final Annotations empty;

		private Companion() {
		}

		public final Annotations create(List annotations) {
			Intrinsics.checkNotNullParameter(annotations, "annotations");
			// Any empty list yields the shared empty instance instead of a new wrapper.
			return annotations.isEmpty() ? empty : new ListAnnotations(annotations);
		}

		public final Annotations getEmpty() {
			return empty;
		}

		static {
			instance = new Companion();
			empty = new Annotations() {
				@Override
				public boolean isEmpty() {
					return true;
				}

				@Override
				public Iterator iterator() {
					return CollectionsKt.emptyList().iterator();
				}

				@Override
				public String toString() {
					return "EMPTY";
				}

				@Override
				public boolean hasAnnotation(FqName fqName) {
					return Annotations.AnnotationsHelper.hasAnnotation(this, fqName);
				}

				@Override
				public AnnotationDescriptor findAnnotation(FqName fqName) {
					Intrinsics.checkNotNullParameter(fqName, "fqName");
					// Nothing can match in an empty set, so after the null check the lookup
					// answers null at once.
					return null;
				}
			};
		}
	}

	abstract class AnnotationsHelper {
		public static AnnotationDescriptor findAnnotation(Annotations annotations, FqName fqName) {
			Intrinsics.checkNotNullParameter(fqName, "fqName");
			Iterator iterator = annotations.iterator();

			AnnotationDescriptor descriptor;
			// Linear scan that returns the first match, so with duplicate names the earliest
			// descriptor wins; an exhausted iterator gives null.
			do {
				if(!iterator.hasNext()) {
					return null;
				}

				descriptor = (AnnotationDescriptor)iterator.next();
			} while(!Intrinsics.areEqual(descriptor.getFqName(), fqName));

			return descriptor;
		}

		public static boolean hasAnnotation(Annotations annotations, FqName fqName) {
			Intrinsics.checkNotNullParameter(fqName, "fqName");
			return annotations.findAnnotation(fqName) != null;
		}
	}
}
