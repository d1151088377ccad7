/*
 * Takes the proxy's captured annotation class, member values, lazily built toString and hashCode,
 * and member methods, plus the invoked method and its arguments, and returns the call's result,
 * choosing by method name.
 */
package reflect.callable;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Lazy;
import lombok.SneakyThrows;

/**
 * Answers the calls on an annotation proxy: annotationType, toString and hashCode from the
 * captured state, equals member by member, and every other member from the value map.
 */
abstract class ProxyDispatch {
	/**
	 * SneakyThrows lets checked exceptions from Method.invoke escape without being declared.
	 */
	@SneakyThrows
	static Object invoke(Class annotationClass, Map values, Lazy toString, Lazy hashCode, List methods, Object proxy, Method method, Object[] args) {
		String name = method.getName();
		switch (name) {
			case "annotationType": return annotationClass;
			case "toString": return toString.getValue();
			case "hashCode": return hashCode.getValue();
		}
		// Compares with any instance of the annotation type by invoking each member on it and
		// using deepEquals, so array members compare by content.
		if (name.equals("equals") && args != null && args.length == 1) {
			if (!annotationClass.isInstance(args[0])) return false;
			for (Object m : methods) {
				if (!Objects.deepEquals(values.get(((Method) m).getName()), ((Method) m).invoke(args[0]))) return false;
			}
			return true;
		}
		if (values.containsKey(name)) return values.get(name);
		throw new UnsupportedOperationException("Method is not supported: " + method);
	}
}
