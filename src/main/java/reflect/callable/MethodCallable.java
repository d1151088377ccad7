/*
 * Declares a reflective callable that exposes its member, return type and parameter list, with a
 * nested helper that checks an argument array's length against that list before a call.
 */
package reflect.callable;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Type;
import java.util.List;

public interface MethodCallable {
	Object call(Object[] args) throws IllegalAccessException, InstantiationException, InvocationTargetException;

	List getParameters();

	Member getMember();

	Type getReturnType();

abstract class Checks {

	public Checks() {
	}

	public static void checkArgs(MethodCallable callable, Object[] args) {
		Intrinsics.checkNotNullParameter(args, "args");
		// A callable with two parameters given three arguments throws here; getArity itself
		// rejects a null callable.
		if (CallableUtils.getArity(callable) != args.length) {
			throw new IllegalArgumentException("Callable expects " + CallableUtils.getArity(callable) + " arguments, but " + args.length + " were provided.");
		}
	}
}
}
