package reflect.callable;

import b2.l_2;

public abstract class CallableUtils {

	/**
	 * Arity is the size of the parameter list, so zero parameters gives 0.
	 */
	public static final int getArity(MethodCallable callable) {
		l_2.f(callable, "<this>");
		return callable.getParameters().size();
	}
}
