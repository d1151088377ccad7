/*
 * Returns a callable's arity as the size of its parameter list, rejecting a null callable first.
 */
package reflect.callable;

import kotlin.jvm.internal.Intrinsics;

public abstract class CallableUtils {

	public static final int getArity(MethodCallable callable) {
		Intrinsics.checkNotNullParameter(callable, "<this>");
		return callable.getParameters().size();
	}
}
