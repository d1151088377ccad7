package annotations;

import types.AnnotationType;

import metadata.AnnotationProto;
import metadata.SourceElement;

import errors.ErrorUtils;
import names.FqName;
import resolve.DescriptorUtils;

import java.util.Map;

public interface AnnotationDescriptor {
	Map getAllValueArguments();

	AnnotationType getType();

	FqName getFqName();

	SourceElement getSource();

	/**
	 * Returns the annotation class's fully qualified name. It returns null when there is no class
	 * or the class is an error class.
	 */
	abstract class AnnotationFqNames {
		public static FqName resolveFqName(AnnotationDescriptor descriptor) {
			AnnotationProto annotationClass = DescriptorUtils.getAnnotationClass(descriptor);
			if(annotationClass != null) {
				// An error class is treated like a missing one, so no name is returned for it.
				if (ErrorUtils.isError(annotationClass)) {
					annotationClass = null;
				}

				if (annotationClass != null) {
					return DescriptorUtils.getFqName(annotationClass);
				}
			}

			return null;
		}
	}
}
