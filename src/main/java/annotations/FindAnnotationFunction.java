/*
 * Function object that looks up one fixed qualified name in whatever annotation set it is invoked
 * with; CompositeAnnotations uses it to search its delegates.
 */
package annotations;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.reflect.jvm.internal.impl.name.FqName;

final class FindAnnotationFunction extends Lambda implements Function1 {
final FqName fqName;

FindAnnotationFunction(FqName fqName) {
		super(1);
		this.fqName = fqName;
		}

public final AnnotationDescriptor find(Annotations it) {
		Intrinsics.checkNotNullParameter(it, "it");
		return it.findAnnotation(this.fqName);
		}

@Override
public Object invoke(Object o) {
	return find((Annotations) o);
}
}
