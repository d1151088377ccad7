/*
 * Describes one annotation by its value arguments, type, qualified name and source. It also
 * supplies a helper that derives the qualified name from the annotation's class and yields null
 * whenever that class cannot be resolved.
 */
package annotations;

import kotlin.reflect.jvm.internal.impl.types.KotlinType;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;

import kotlin.reflect.jvm.internal.impl.types.error.ErrorUtils;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;

import java.util.Map;

public interface AnnotationDescriptor extends kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor {
	Map getAllValueArguments();

	KotlinType getType();

	FqName getFqName();

	SourceElement getSource();

	abstract class AnnotationFqNames {
		public static FqName resolveFqName(AnnotationDescriptor descriptor) {
			ClassDescriptor annotationClass = DescriptorUtilsKt.getAnnotationClass(descriptor);
			if(annotationClass != null) {
				// A class that ErrorUtils flags as an error yields no name, so it is cleared and
				// the method falls through to null.
				if (ErrorUtils.isError(annotationClass)) {
					annotationClass = null;
				}

				if (annotationClass != null) {
					return DescriptorUtilsKt.fqNameOrNull(annotationClass);
				}
			}

			return null;
		}
	}
}
